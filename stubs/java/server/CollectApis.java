/* A stand-in for the app's server (see StandInServer): collecting characters into a work (集字). */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class CollectApis {

    /** The id the app sends for a style, calligrapher or copybook tendency not chosen. */
    private static final String NO_TENDENCY = "9999999";

    private CollectApis() {
    }

    static void register(StandInServer server) {
        // text&styleId&authorId&bookId[&token]: for each character of the text its picture nearest the tendencies, the
        // most viewed among equals; a character the data lacks comes back as itself, id -1000 (the app writes it in its font)
        server.api("13099", CollectApis::collect);
        server.api("13100", CollectApis::collect);
        // text&bookId: every picture the copybook has of each character of the text, in the text's order
        server.api("13026", request -> {
            String text = request.get(0);
            List<JSONObject> chars = server.catalogue.charsOf(request.get(1));
            List<JSONObject> found = new ArrayList<>();
            for (int i = 0; i < text.length(); i++) {
                String c = text.substring(i, i + 1);
                for (JSONObject row : chars) {
                    if (isOf(row, c)) {
                        found.add(row);
                    }
                }
            }
            return Data.only(found, "id", "Path");
        });
        // charId_charId_…: the work's characters, each with its copybook, to be viewed one by one
        server.api("10125", request -> {
            List<JSONObject> rows = new ArrayList<>();
            for (String id : request.get(0).split("_")) {
                JSONObject character = server.catalogue.character(id);
                if (character != null) {
                    JSONObject book = server.catalogue.book(character.getString("bookId"));
                    rows.add(new JSONObject().put("id", id).put("bookId", book.getString("id")).put("bookName", book.getString("name"))
                            .put("bookType", book.getString("booktype")).put("Path", character.getString("Path")));
                }
            }
            return Data.only(rows);
        });
        // charId&size: a character's picture for a work, its size against the average of its copybook's characters, and
        // the copybook's type (0 a rubbing, light on dark; 1 ink on paper)
        server.api("14006", request -> {
            JSONObject character = server.catalogue.character(request.get(0));
            if (character == null) {
                return "";
            }
            List<JSONObject> ofBook = server.catalogue.charsOf(character.getString("bookId"));
            int sum = 0;
            for (JSONObject row : ofBook) {
                sum += row.getInt("size");
            }
            return new JSONArray().put(new JSONObject().put("Path", character.getString("Path"))
                    .put("size", character.getString("size")).put("avg", String.valueOf(sum / ofBook.size()))
                    .put("type", server.catalogue.book(character.getString("bookId")).getString("booktype"))).toString();
        });
    }

    private static Object collect(Request request) throws Exception {
        String text = request.get(0);
        List<JSONObject> chosen = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            String c = text.substring(i, i + 1);
            JSONObject best = null;
            int bestScore = -1;
            for (JSONObject character : request.server.data.where("chars", row -> isOf(row, c))) {
                int score = tendencies(request, request.server.catalogue.book(character.getString("bookId"))) * 1000000 + character.getInt("times");
                if (score > bestScore) {
                    best = character;
                    bestScore = score;
                }
            }
            chosen.add(best == null ? new JSONObject().put("id", "-1000").put("oChar", c).put("Path", c)
                    : new JSONObject().put("id", best.getString("id")).put("oChar", c).put("Path", best.getString("Path")));
        }
        return Data.only(chosen);
    }

    /** How near a copybook is to the tendencies sent: its own book first, then its calligrapher, then its style. */
    private static int tendencies(Request request, JSONObject book) {
        return (chose(request.get(3), book.optString("id")) ? 4 : 0) + (chose(request.get(2), book.optString("authorId")) ? 2 : 0)
                + (chose(request.get(1), book.optString("styleId")) ? 1 : 0);
    }

    private static boolean chose(String tendency, String value) {
        return !tendency.equals(NO_TENDENCY) && tendency.equals(value);
    }

    private static boolean isOf(JSONObject character, String c) {
        return character.optString("simp").equals(c) || character.optString("trad").equals(c);
    }
}
