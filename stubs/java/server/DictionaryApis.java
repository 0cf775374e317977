/* A stand-in for the app's server (see StandInServer): the calligraphy dictionary, its big view and the Chinese dictionaries' pages. */
package server;

final class DictionaryApis {

    private DictionaryApis() {
    }

    static void register(StandInServer server) {
    }
}
