/* A stand-in for the app's server (see StandInServer): the copybook catalogue, preview, deep study and cache. */
package server;

import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class CopybookApis {

    /** The fields of a book row the catalogue reads; the collections and the 集字 picker read all but noCharData. */
    static final String[] ROW = {"id", "thumb", "name", "author", "years", "font", "style", "authorId", "times", "size",
            "booktype", "chargingRate", "noCharData"};
    static final String[] COLLECTION_ROW = Arrays.copyOf(ROW, ROW.length - 1);
    /** The app's structure codes 1–7 (StructureTabFragment), by the names chars.json gives. */
    static final List<String> STRUCTURES = Arrays.asList("独体", "左右", "上下", "左中右", "上中下", "半包围", "全包围");
    /** The app's "any style" and "any calligrapher" of the 集字 picker, and its 全部 list type. */
    static final String ANY = "9999999";
    static final int ALL_BOOKS = 3, VIP_BOOKS = 4;

    private CopybookApis() {
    }

    static void register(StandInServer server) {
        // a picture of the data by the path another reply gave (a page, a character, a background…); nothing for others
        Data data = server.data;
        Catalogue catalogue = server.catalogue;
        // the zips handed out by 22014, 11082 and 10083, by their url: the JSON inside and its password
        Map<String, String[]> zips = new HashMap<>();
        SecureRandom random = new SecureRandom();

        // a picture of the data by the path another reply gave (a page, a character, a background…); nothing for others
        server.api("10120", request -> data.garbledPicture(request.get(0)));

        // 全部, 名碑名帖, 尺牍题跋, VIP: page&size&font&dynasty&listType&sort, and 41024 its search [&keyword]
        server.api("55024", request -> Data.page(books(data, font(request.number(2, 1)).and(from(request.number(3, 1)))
                .and(list(data, request.number(4, ALL_BOOKS))), request.number(5, 1)), request.number(0, 1), request.number(1, 20), ROW));
        server.api("41024", request -> Data.page(books(data, font(request.number(2, 1)).and(from(request.number(3, 1)))
                .and(list(data, request.number(4, ALL_BOOKS))).and(words(request.get(6))), request.number(5, 1)),
                request.number(0, 1), request.number(1, 20), ROW));
        // one style's books (同风格碑帖): page&size&styleName&dynasty&sort
        server.api("39024", request -> Data.page(books(data, from(request.number(3, 1))
                .and(book -> book.optString("style").equals(request.get(2))), request.number(4, 1)),
                request.number(0, 1), request.number(1, 20), ROW));
        // an album's books: page&size&albumId&dynasty&sort
        server.api("40024", request -> {
            JSONObject album = data.find("albums", "id", request.get(2));
            if (album == null) {
                return "";
            }
            JSONArray ids = album.getJSONArray("bookIds");
            return Data.page(books(data, from(request.number(3, 1)).and(book -> holds(ids, book.optString("id"))),
                    request.number(4, 1)), request.number(0, 1), request.number(1, 20), ROW);
        });
        // the books to collect characters from (集字 in one book): page&size&font&dynasty&listType&sort; 33035 its search
        // page&size&keyword&font&dynasty&sort
        server.api("45024", request -> Data.page(books(data, withChars().and(font(request.number(2, 1)))
                .and(from(request.number(3, 1))).and(list(data, request.number(4, ALL_BOOKS))), request.number(5, 1)),
                request.number(0, 1), request.number(1, 20), COLLECTION_ROW));
        server.api("33035", request -> Data.page(books(data, withChars().and(words(request.get(2)))
                .and(font(request.number(3, 1))).and(from(request.number(4, 1))), request.number(5, 1)),
                request.number(0, 1), request.number(1, 20), COLLECTION_ROW));
        // the 集字 "碑帖倾向" picker: startRow&size&font&sort&style&author&dynasty&step&relateStyle[&keyword]
        server.api("37024", request -> picker(data, request, ""));
        server.api("38024", request -> picker(data, request, request.get(9)));

        // a book's pages, to preview (10041) or to study (11042): bookId → [{page,height,width,Path,thumb}]
        server.api("10041", request -> pages(catalogue.book(request.get(0))));
        server.api("11042", request -> pages(catalogue.book(request.get(0))));
        // the text of a page, simplified_traditional: bookId&page
        server.api("10117", request -> {
            List<JSONObject> chars = data.where("chars", c -> c.optString("bookId").equals(request.get(0))
                    && c.optInt("page") == request.number(1, -1));
            chars.sort(Comparator.comparingInt(c -> c.optInt("offset")));
            StringBuilder simplified = new StringBuilder();
            StringBuilder traditional = new StringBuilder();
            for (JSONObject c : chars) {
                simplified.append(c.getString("simp"));
                traditional.append(c.getString("trad"));
            }
            return chars.isEmpty() ? "" : simplified + "_" + traditional;
        });
        // may this book open for deep study: a VIP book only for the member this installation is signed in as, while he
        // holds privilege 20 (深度学习VIP碑帖)
        server.api("10142", request -> {
            JSONObject book = catalogue.book(request.get(0));
            if (book == null) {
                return "";
            }
            if (book.optInt("noCharData") != 0) {
                return "itsNoOK";
            }
            Accounts.Account member = request.member();
            return book.optInt("chargingRate") > 0 && (member == null || !member.holds("20")) ? "itsNotPermit" : "itsOK";
        });
        // the book's characters: bookId → [{jsonFile,jsonPass}], the zip fetched by 10121
        server.api("22014", request -> {
            JSONObject book = catalogue.book(request.get(0));
            if (book == null || book.optInt("noCharData") != 0) {
                return "";
            }
            JSONArray chars = new JSONArray();
            for (JSONObject c : catalogue.charsOf(book.getString("id"))) {
                chars.put(new JSONObject().put("id", c.getString("id")).put("stru", String.valueOf(STRUCTURES.indexOf(c.getString("stru")) + 1))
                        .put("page", c.getString("page")).put("simp", c.getString("simp"))
                        .put("trad", c.getString("trad")).put("offset", c.getString("offset")).put("bushou", c.getString("bushou"))
                        .put("size", c.getString("size")).put("Path", c.getString("Path")).put("pydid", c.getString("pydid"))
                        .put("pycode", c.getString("pycode")));
            }
            String url = hand(zips, random, "zips/chars/" + book.getString("id"), "chars.json", chars);
            return new JSONArray().put(new JSONObject().put("jsonFile", url).put("jsonPass", zips.get(url)[2])).toString();
        });
        // the 部件 of the book's characters: bookId → [{file,pass}], a zip of [{id,bujian}]
        server.api("11082", request -> {
            JSONObject book = catalogue.book(request.get(0));
            if (book == null || book.optInt("noCharData") != 0) {
                return "";
            }
            JSONArray chars = new JSONArray();
            for (JSONObject c : catalogue.charsOf(book.getString("id"))) {
                JSONArray parts = new JSONArray();
                for (JSONObject part : data.rows("bujian")) {
                    if (part.getString("chars").contains(c.getString("trad")) || part.getString("chars").contains(c.getString("simp"))) {
                        parts.put(part.getString("id"));
                    }
                }
                chars.put(new JSONObject().put("id", c.getString("id")).put("bujian", parts));
            }
            String url = hand(zips, random, "zips/bujian/" + book.getString("id"), "bujian.json", chars);
            return new JSONArray().put(new JSONObject().put("file", url).put("pass", zips.get(url)[2])).toString();
        });
        // the 部件 dictionary: "" → {file,pass}, a zip of [{id,name,url}] whose ids count from 1
        server.api("10083", request -> {
            JSONArray parts = new JSONArray(Data.only(data.rows("bujian"), "id", "name", "url"));
            String url = hand(zips, random, "zips/bujian", "dictionary.json", parts);
            return new JSONObject().put("file", url).put("pass", zips.get(url)[2]).toString();
        });
        // a zip handed out above, sent as it is; nothing for another url
        server.api("10121", request -> {
            String[] zip = zips.get(request.get(0));
            return zip == null ? "" : zip(zip[0], zip[1], zip[2]);
        });
        // a character's picture for the 集字 and sheet screens: charId&pixels → [{Path,size,avg,type}], size against the average
        // of its book's characters, type its book's (0 碑, white on black); the picture itself then comes by 10120
        server.api("14006", request -> {
            JSONObject character = catalogue.character(request.get(0));
            if (character == null) {
                return "";
            }
            JSONObject book = catalogue.book(character.getString("bookId"));
            int average = (int) catalogue.charsOf(book.getString("id")).stream().mapToInt(c -> c.optInt("size")).average().orElse(1);
            return new JSONArray().put(new JSONObject().put("Path", character.getString("Path")).put("size", character.getInt("size"))
                    .put("avg", average).put("type", book.getString("booktype"))).toString();
        });
    }

    static Predicate<JSONObject> font(int font) {
        return book -> font == 1 || book.optInt("fontId") == font;
    }

    /** The books from this dynasty on (1 = all dynasties). */
    static Predicate<JSONObject> from(int dynasty) {
        return book -> dynasty == 1 || book.optInt("dynastyId") >= dynasty;
    }

    /** 3 all books, 4 the VIP books, else the books that booklists.json puts in that list (1 名碑名帖, 2 尺牍题跋). */
    static Predicate<JSONObject> list(Data data, int listType) {
        return book -> {
            if (listType == ALL_BOOKS) {
                return true;
            }
            if (listType == VIP_BOOKS) {
                return book.optInt("chargingRate") > 0;
            }
            JSONObject lists = data.find("booklists", "bookId", book.optString("id"));
            return lists != null && holds(lists.optJSONArray("lists"), listType);
        };
    }

    static boolean holds(JSONArray array, Object value) {
        for (int i = 0; i < array.length(); i++) {
            if (array.opt(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Books whose name or calligrapher holds every word of the keyword. */
    static Predicate<JSONObject> words(String keyword) {
        return book -> {
            for (String word : keyword.trim().split(" +")) {
                if (!book.optString("name").contains(word) && !book.optString("author").contains(word)) {
                    return false;
                }
            }
            return true;
        };
    }

    static Predicate<JSONObject> withChars() {
        return book -> book.optInt("noCharData") == 0;
    }

    /** The books that pass, in the app's sort: 1 热度 (most read first), 2 年代 (oldest dynasty first), 3 最新发布. */
    static List<JSONObject> books(Data data, Predicate<JSONObject> test, int sort) {
        List<JSONObject> books = data.where("books", test);
        if (sort == 2) {
            books.sort(Comparator.comparingInt((JSONObject book) -> book.optInt("dynastyId")));
        } else if (sort == 3) {
            books.sort(Comparator.comparing((JSONObject book) -> book.optString("published")).reversed());
        } else {
            books = Data.byNumberDescending(books, "times");
        }
        return books;
    }

    /**
     * The 集字 picker: step 1 lists the books of the chosen style and calligrapher (relateStyle = that style), step 2 the
     * other books of the font (relateStyle = any style); startRow counts from 1 in the request and from 0 in the reply.
     * Once both steps are through, the reply is the cursor alone.
     */
    static String picker(Data data, Request request, String keyword) throws JSONException {
        String style = request.get(4);
        String author = request.get(5);
        Predicate<JSONObject> listed = withChars().and(font(request.number(2, 1))).and(from(request.number(6, 1)))
                .and(keyword.equals("") ? book -> true : words(keyword));
        Predicate<JSONObject> chosen = book -> (style.equals(ANY) || book.optString("styleId").equals(style))
                && (author.equals(ANY) || book.optString("authorId").equals(author));
        int sort = request.number(3, 1);
        List<List<JSONObject>> steps = Arrays.asList(books(data, listed.and(chosen), sort), books(data, listed.and(chosen.negate()), sort));
        int step = Math.min(Math.max(request.number(7, 1), 1), 2);
        int row = Math.max(request.number(0, 1) - 1, 0);
        int size = request.number(1, 20);
        List<JSONObject> rows = new ArrayList<>();
        while (rows.size() < size) {
            List<JSONObject> stepRows = steps.get(step - 1);
            while (row < stepRows.size() && rows.size() < size) {
                rows.add(stepRows.get(row++));
            }
            if (row < stepRows.size() || step == 2) {
                break;
            }
            step = 2;
            row = 0;
        }
        JSONArray reply = new JSONArray().put(new JSONObject().put("step", step)
                .put("relateStyle", step == 1 ? style : ANY).put("startRow", row));
        if (!rows.isEmpty()) {
            reply.put(new JSONArray(Data.only(rows, COLLECTION_ROW)));
        }
        return reply.toString();
    }

    static String pages(JSONObject book) throws JSONException {
        if (book == null) {
            return "";
        }
        JSONArray pages = new JSONArray();
        JSONArray dataPages = book.getJSONArray("pages");
        for (int i = 0; i < dataPages.length(); i++) {
            JSONObject page = dataPages.getJSONObject(i);
            pages.put(Data.only(page, "page", "height", "width", "Path", "thumb"));
        }
        return pages.toString();
    }

    /** Keeps a zip's content under its url, with a password made once per url, and gives the url. */
    static String hand(Map<String, String[]> zips, SecureRandom random, String url, String fileName, JSONArray content) {
        String password = zips.containsKey(url) ? zips.get(url)[2] : Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
        zips.put(url, new String[]{fileName, content.toString(), password});
        return url;
    }

    /** A zip of one file, encrypted with the password (zip standard encryption, as zip4j reads it in the app). */
    static byte[] zip(String fileName, String content, String password) throws IOException {
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        parameters.setFileNameInZip(fileName);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes, password.toCharArray())) {
            zip.putNextEntry(parameters);
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
