/* A stand-in for the app's server (see StandInServer): paper backgrounds for sheets, grid paper and works. */
package server;

final class PaperApis {

    private PaperApis() {
    }

    static void register(StandInServer server) {
    }
}
