/* A stand-in for the app's server (see StandInServer): the calligraphy dictionary, its big view and the Chinese dictionaries' pages. */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class DictionaryApis {

    /** The app's "nothing chosen" for a style, calligrapher or book the work leans to. */
    private static final String NONE = "9999999";

    private DictionaryApis() {
    }

    static void register(StandInServer server) {
        Data data = server.data;
        Catalogue catalogue = server.catalogue;
        // a character's picture, charId&1 big or charId&2 small; nothing for an unknown id
        server.api("16006", request -> {
            JSONObject character = catalogue.character(request.get(0));
            if (character == null) {
                return "";
            }
            return data.garbledPicture(character.getString(request.get(1).equals("1") ? "Path" : "thumb"));
        });
        // the typed text, each character in its simplified form, which the dictionary is searched by first
        server.api("10126", request -> {
            StringBuilder text = new StringBuilder();
            for (char c : request.get(0).toCharArray()) {
                text.append(simplified(data, String.valueOf(c)));
            }
            return text.toString();
        });
        // the traditional and variant forms of a simplified character; an empty array where it has none
        server.api("10127", request -> {
            JSONArray forms = new JSONArray();
            JSONObject row = data.find("variants", "simp", request.get(0));
            if (row != null) {
                for (String form : forms(row)) {
                    if (!form.equals(request.get(0))) {
                        forms.put(new JSONObject().put("variant", form));
                    }
                }
            }
            return forms.toString();
        });
        // page&size&text&sort&font&dynasty[&authorId][&token]&styleId&material: the rows of the character as written
        // (21036–22036 and the accurate 26036–27036), or of others of its radical (23036–24036, 28036–29036, logged in)
        server.api("21036", request -> search(request, false, false, false));
        server.api("22036", request -> search(request, true, false, false));
        server.api("23036", request -> search(request, false, true, false));
        server.api("24036", request -> search(request, true, true, false));
        server.api("26036", request -> search(request, false, false, true));
        server.api("27036", request -> search(request, true, false, true));
        server.api("28036", request -> search(request, false, true, true));
        server.api("29036", request -> search(request, true, true, true));
        // startRow&size&charId|char&font&dynasty&styleId&bookId&authorId&step&relateStyle: the cursor form
        server.api("11036", request -> {
            JSONObject character = catalogue.character(request.get(2));
            return character == null ? "" : cursor(request, character.getString("trad"));
        });
        server.api("25036", request -> cursor(request, request.get(2)));
        // page&size: the font styles, the most used first
        server.api("10081", request -> Data.page(Data.byNumberDescending(data.rows("styles"), "times"),
                request.number(0, 1), request.number(1, 20), "id", "name", "times"));
        // the dynasties, the oldest first (the app adds its own 1 = all)
        server.api("10037", request -> Data.only(data.rows("dynasties"), "id", "name"));
        // bookId&tradChar: the character's pictures in that book, in page order
        server.api("10038", request -> {
            JSONArray pictures = new JSONArray();
            for (JSONObject row : data.where("chars", row -> row.optString("bookId").equals(request.get(0))
                    && row.optString("trad").equals(request.get(1)))) {
                pictures.put(new JSONObject().put("id", row.getString("id")).put("Path", row.getString("thumb")));
            }
            return pictures.length() == 0 ? "" : pictures.toString();
        });
        // charId: its page, place on the page, big picture and size
        server.api("10039", request -> {
            JSONObject character = catalogue.character(request.get(0));
            if (character == null) {
                return "";
            }
            return new JSONArray().put(new JSONObject().put("page", character.getInt("page"))
                    .put("offSet", character.getInt("offset")).put("Path", character.getString("Path"))
                    .put("size", character.getInt("size"))).toString();
        });
        // the WebView pages: a character's explanation (trad or trad+simp), Kangxi entries of up to four characters,
        // words and idioms holding the text (an idiom index where the text is empty)
        server.api("10032", request -> page("汉语字典", characterEntries(data, request.get(0)), request.get(0)));
        server.api("10100", request -> page("康熙字典", characterEntries(data, request.get(0)), request.get(0)));
        server.api("10101", request -> page("词典", wordEntries(data, "词", request.get(0)), request.get(0)));
        server.api("10033", request -> page("成语词典", wordEntries(data, "成语", request.get(0)), request.get(0)));
    }

    private static List<String> forms(JSONObject variants) throws JSONException {
        List<String> forms = new ArrayList<>();
        for (String field : new String[]{"trad", "variants"}) {
            JSONArray array = variants.getJSONArray(field);
            for (int i = 0; i < array.length(); i++) {
                forms.add(array.getString(i));
            }
        }
        return forms;
    }

    private static String simplified(Data data, String character) throws JSONException {
        for (JSONObject row : data.rows("variants")) {
            if (row.getString("simp").equals(character) || forms(row).contains(character)) {
                return row.getString("simp");
            }
        }
        return character;
    }

    /**
     * The rows of the character as written, filtered by font, starting dynasty, style, calligrapher and material (墨迹 =
     * booktype 1, 碑拓 = 0); or, for a token that works, those of other characters of its radical: leaving out all its
     * forms, or only the form written where the match is accurate.
     */
    private static Object search(Request request, boolean byAuthor, boolean sameRadical, boolean accurate) throws JSONException {
        StandInServer server = request.server;
        int field = 6;
        String author = byAuthor ? request.get(field++) : "";
        String token = sameRadical ? request.get(field++) : "";
        String style = request.get(field++);
        int material = request.number(field, 0);
        String text = request.get(2);
        Predicate<JSONObject> character = row -> row.optString("trad").equals(text);
        if (sameRadical) {
            List<JSONObject> known = server.data.where("chars", row -> row.optString("simp").equals(text) || row.optString("trad").equals(text));
            if (server.accounts.byToken(token) == null || known.isEmpty()) {
                return "";
            }
            String radical = known.get(0).optString("bushou");
            String simp = simplified(server.data, text);
            character = row -> row.optString("bushou").equals(radical)
                    && !(accurate ? row.optString("trad").equals(text) : row.optString("simp").equals(simp));
        }
        int font = request.number(4, 1);
        int dynasty = request.number(5, 1);
        List<JSONObject> rows = dictRows(server, character, book -> (font <= 1 || book.optInt("fontId") == font)
                && (dynasty <= 1 || book.optInt("dynastyId") >= dynasty)
                && (style.isEmpty() || style.equals("0") || book.optString("styleId").equals(style))
                && (author.isEmpty() || book.optString("authorId").equals(author))
                && (material == 0 || book.optString("booktype").equals(material == 1 ? "1" : "0")), request.number(3, 2));
        return Data.page(rows, request.number(0, 1), request.number(1, 20));
    }

    /** One dictionary row a character a book, the most viewed first (sort 1) or the oldest dynasty first (sort 2). */
    private static List<JSONObject> dictRows(StandInServer server, Predicate<JSONObject> character, Predicate<JSONObject> book,
                                             int sort) throws JSONException {
        Catalogue catalogue = server.catalogue;
        Map<String, JSONObject> firsts = new LinkedHashMap<>();
        for (JSONObject row : server.data.rows("chars")) {
            if (character.test(row) && book.test(catalogue.book(row.getString("bookId")))) {
                firsts.putIfAbsent(row.getString("bookId") + row.getString("trad"), row);
            }
        }
        List<JSONObject> chars = new ArrayList<>(firsts.values());
        Comparator<JSONObject> byTimes = Comparator.comparingLong(row -> -row.optLong("times"));
        chars.sort(sort == 2 ? Comparator.<JSONObject>comparingInt(row -> catalogue.book(row.optString("bookId")).optInt("dynastyId"))
                .thenComparing(byTimes) : byTimes);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : chars) {
            rows.add(catalogue.dictItem(row));
        }
        return rows;
    }

    /**
     * The character's rows (by either form) from startRow (from 1) on: those of the book the work leans to (step 1), of
     * its calligrapher (2), of its style (3, relateStyle: the style chosen, else the book's), then the rest (4); the
     * reply's startRow is the last row sent, and a reply without rows ends the list.
     */
    private static Object cursor(Request request, String text) throws JSONException {
        Catalogue catalogue = request.server.catalogue;
        int font = request.number(3, 1);
        int dynasty = request.number(4, 1);
        String bookId = request.get(6);
        String authorId = request.get(7);
        JSONObject leaning = catalogue.book(bookId);
        String relateStyle = !request.get(5).equals(NONE) && !request.get(5).isEmpty() ? request.get(5)
                : leaning != null ? leaning.getString("styleId") : NONE;
        List<JSONObject> rows = dictRows(request.server, row -> row.optString("trad").equals(text) || row.optString("simp").equals(text),
                book -> (font <= 1 || book.optInt("fontId") == font) && (dynasty <= 1 || book.optInt("dynastyId") >= dynasty), 1);
        Map<JSONObject, Integer> steps = new LinkedHashMap<>();
        for (JSONObject row : rows) {
            JSONObject book = catalogue.book(row.getString("bookid"));
            steps.put(row, book.getString("id").equals(bookId) ? 1 : book.getString("authorId").equals(authorId) ? 2
                    : book.getString("styleId").equals(relateStyle) ? 3 : 4);
        }
        rows.sort(Comparator.comparingInt(steps::get));
        int from = Math.max(request.number(0, 1), 1) - 1;
        int to = Math.min(from + request.number(1, 36), rows.size());
        JSONArray reply = new JSONArray().put(new JSONObject().put("step", from < to ? steps.get(rows.get(to - 1)) : request.number(8, 1))
                .put("relateStyle", relateStyle).put("startRow", Math.max(to, from)));
        if (from < to) {
            reply.put(new JSONArray(rows.subList(from, to)));
        }
        return reply.toString();
    }

    /** The entries of the characters of the text, each once (a character's traditional and simplified forms share one). */
    private static List<JSONObject> characterEntries(Data data, String text) {
        Set<JSONObject> entries = new LinkedHashSet<>();
        for (char c : text.toCharArray()) {
            String character = String.valueOf(c);
            entries.addAll(data.where("entries", row -> row.optString("kind").equals("字")
                    && (row.optString("word").equals(character) || row.optString("trad").equals(character))));
        }
        return new ArrayList<>(entries);
    }

    private static List<JSONObject> wordEntries(Data data, String kind, String text) {
        return data.where("entries", row -> row.optString("kind").equals(kind)
                && (row.optString("word").contains(text) || row.optString("trad").contains(text)));
    }

    private static byte[] page(String title, List<JSONObject> entries, String text) throws JSONException {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body><h1>").append(title).append("</h1>");
        if (entries.isEmpty()) {
            html.append("<p>未收录“").append(escape(text)).append("”。</p>");
        }
        for (JSONObject entry : entries) {
            String word = entry.getString("word");
            String trad = entry.getString("trad");
            html.append("<h2>").append(word).append(trad.equals(word) ? "" : "（" + trad + "）").append("</h2><p>拼音：")
                    .append(entry.getString("pinyin")).append("</p>");
            if (!entry.getString("radical").isEmpty()) {
                html.append("<p>部首：").append(entry.getString("radical")).append("</p>");
            }
            html.append("<p>释义：").append(entry.getString("meaning")).append("</p>");
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
