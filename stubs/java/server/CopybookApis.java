/* A stand-in for the app's server (see StandInServer): the copybook catalogue, preview, deep study and cache. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class CopybookApis {

    private CopybookApis() {
    }

    static void register(StandInServer server) {
        // a page picture by the Path that api11042 or api10041 gave, or a character's by the Path of api10039; nothing for others
        server.api("10120", request -> {
            if (server.data.find("chars", "Path", request.get(0)) != null) {
                return server.data.garbledPicture(request.get(0));
            }
            for (JSONObject book : server.data.rows("books")) {
                JSONArray pages = book.getJSONArray("pages");
                for (int i = 0; i < pages.length(); i++) {
                    if (pages.getJSONObject(i).getString("Path").equals(request.get(0))) {
                        return server.data.garbledPicture(request.get(0));
                    }
                }
            }
            return "";
        });
    }
}
