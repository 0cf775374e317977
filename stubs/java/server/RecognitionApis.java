/* A stand-in for the app's server (see StandInServer): recognising a written, photographed or cut character. */
package server;

final class RecognitionApis {

    private RecognitionApis() {
    }

    static void register(StandInServer server) {
    }
}
