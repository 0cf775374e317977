/* A stand-in for the app's server (see StandInServer): the copybook catalogue, preview, deep study and cache. */
package server;

final class CopybookApis {

    private CopybookApis() {
    }

    static void register(StandInServer server) {
    }
}
