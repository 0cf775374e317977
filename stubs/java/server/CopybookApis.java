/* A stand-in for the app's server (see StandInServer): the copybook catalogue, preview, deep study and cache. */
package server;

final class CopybookApis {

    private CopybookApis() {
    }

    static void register(StandInServer server) {
        // a picture of the data by the path another reply gave (a page, a character, a background…); nothing for others
        server.api("10120", request -> server.data.garbledPicture(request.get(0)));
    }
}
