/* A stand-in for the app's server (see StandInServer): favourite characters, copybooks, calligraphers, copies and seals. */
package server;

final class FavoriteApis {

    private FavoriteApis() {
    }

    static void register(StandInServer server) {
    }
}
