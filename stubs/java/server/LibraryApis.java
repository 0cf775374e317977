/* A stand-in for the app's server (see StandInServer): calligraphers, famous copies, albums, videos, courses, help and questions. */
package server;

final class LibraryApis {

    private LibraryApis() {
    }

    static void register(StandInServer server) {
    }
}
