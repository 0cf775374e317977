/* A stand-in for the app's server (see StandInServer): collecting characters into a work (集字). */
package server;

final class CollectApis {

    private CollectApis() {
    }

    static void register(StandInServer server) {
    }
}
