/* A stand-in for the app's server (see StandInServer): accounts, sign-in, points, privileges and shop links. */
package server;

final class AccountApis {

    private AccountApis() {
    }

    static void register(StandInServer server) {
    }
}
