/* A stand-in for the app's server (see StandInServer): the seal dictionary and seal catalogues. */
package server;

final class SealApis {

    private SealApis() {
    }

    static void register(StandInServer server) {
    }
}
