/* A stand-in for the app's server (see StandInServer): paper backgrounds for sheets, grid paper and works. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class PaperApis {

    private static final String[] FIELDS = {"id", "typeId", "styleId", "name", "url", "flag"};
    /** The id the screen sends for "全部" (every type, every style). */
    private static final String ALL = "1";

    private PaperApis() {
    }

    static void register(StandInServer server) {
        Data data = server.data;
        server.api("10136", request -> Data.only(data.rows("paperTypes"), "id", "type"));
        server.api("10137", request -> Data.only(data.rows("paperStyles"), "id", "style"));
        // the backgrounds of a paper size, by its name ("A4", "四尺立轴"), the newest first
        server.api("10133", request -> {
            JSONObject type = data.find("paperTypes", "type", request.get(0));
            if (type == null) {
                return "";
            }
            return Data.only(newestFirst(data.where("paper", row -> row.optString("typeId").equals(type.optString("id")))), FIELDS);
        });
        // page (from 0)&size&typeId&styleId&sort (1 newest, 2 most used)[&words the name holds, apart by spaces];
        // a page with nothing is [] (the screen then says no background was found)
        server.api("11138", request -> {
            String typeId = request.get(2);
            String styleId = request.get(3);
            List<String> words = new ArrayList<>();
            for (String word : request.get(5).split(" ")) {
                if (!word.isEmpty()) {
                    words.add(word);
                }
            }
            List<JSONObject> found = data.where("paper", row -> (typeId.equals(ALL) || row.optString("typeId").equals(typeId))
                    && (styleId.equals(ALL) || row.optString("styleId").equals(styleId))
                    && words.stream().allMatch(row.optString("name")::contains));
            List<JSONObject> sorted = request.get(4).equals("2") ? Data.byNumberDescending(found, "times") : newestFirst(found);
            String page = Data.page(sorted, request.number(0, 0) + 1, request.number(1, 36), FIELDS);
            return page.isEmpty() ? "[]" : page;
        });
        // id&1: the background's pictures; id&2: the app used it again from its own copy. Each is a use of it.
        server.api("10134", request -> {
            JSONObject background = data.find("paper", "id", request.get(0));
            if (background == null) {
                return "";
            }
            background.put("times", background.optInt("times") + 1);
            if (!request.get(1).equals("1")) {
                return "";
            }
            JSONArray pictures = new JSONArray();
            JSONArray paths = background.getJSONArray("pictures");
            for (int i = 0; i < paths.length(); i++) {
                pictures.put(new JSONObject().put("url", paths.getString(i)));
            }
            return pictures.toString();
        });
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        List<JSONObject> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparing((JSONObject row) -> row.optString("published")).reversed());
        return sorted;
    }
}
