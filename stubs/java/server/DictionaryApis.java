/* A stand-in for the app's server (see StandInServer): the calligraphy dictionary, its big view and the Chinese dictionaries' pages. */
package server;

import org.json.JSONObject;

final class DictionaryApis {

    private DictionaryApis() {
    }

    static void register(StandInServer server) {
        // a character's picture, charId&1 big or charId&2 small; nothing for an unknown id
        server.api("16006", request -> {
            JSONObject character = server.catalogue.character(request.get(0));
            if (character == null) {
                return "";
            }
            return server.data.garbledPicture(character.getString(request.get(1).equals("1") ? "Path" : "thumb"));
        });
    }
}
