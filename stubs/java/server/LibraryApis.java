/* A stand-in for the app's server (see StandInServer): calligraphers, famous copies, albums, videos, courses, help and questions. */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class LibraryApis {

    private static final Comparator<JSONObject> BY_PINYIN =
            Comparator.comparing(row -> row.optString("name"), Collator.getInstance(Locale.CHINA));

    private LibraryApis() {
    }

    static void register(StandInServer server) {
        Data data = server.data;
        // calligraphers: page&size&sort(1 heat, 2 dynasty, 3 pinyin)&keyword (words of a name, any of them)
        server.api("10058", request -> {
            String[] words = request.get(3).trim().split(" +");
            List<JSONObject> authors = data.where("authors", author -> {
                for (String word : words) {
                    if (author.optString("name").contains(word)) {
                        return true;
                    }
                }
                return false;
            });
            int sort = request.number(2, 1);
            if (sort == 2) {
                authors.sort(Comparator.comparingInt(author -> author.optInt("dynastyId")));
            } else if (sort == 3) {
                authors.sort(BY_PINYIN);
            } else {
                authors = Data.byNumberDescending(authors, "times");
            }
            return Data.page(authors, request.number(0, 1), request.number(1, 20), "id", "name", "years", "times");
        });
        // a calligrapher's books: page&size&authorId&sort(1 heat, 2 dynasty, 3 latest published)
        server.api("22058", request -> {
            List<JSONObject> books = data.where("books", book -> book.optString("authorId").equals(request.get(2)));
            int sort = request.number(3, 1);
            if (sort == 2) {
                books.sort(Comparator.comparingInt(book -> book.optInt("dynastyId")));
            } else if (sort == 3) {
                books.sort(Comparator.comparing((JSONObject book) -> book.optString("published")).reversed());
            } else {
                books = Data.byNumberDescending(books, "times");
            }
            return bookRows(books, request.number(0, 1), request.number(1, 20));
        });
        // favourite calligraphers of the installation's member: add (authorId), remove (authorId), list (page&size)
        server.api("10059", request -> {
            if (data.find("authors", "id", request.get(0)) == null) {
                return "";
            }
            Accounts.Account member = request.member();
            if (member == null) {
                return FavoriteApis.message("userloss");
            }
            return FavoriteApis.message(member.favourites("author").add(request.get(0)) ? "ok" : "hasadd");
        });
        server.api("10060", request -> {
            Accounts.Account member = request.member();
            if (member == null) {
                return FavoriteApis.message("userloss");
            }
            return FavoriteApis.message(member.favourites("author").remove(request.get(0)) ? "removeok" : "notadded");
        });
        server.api("10061", request -> favourites(request, "author", "authors", "id", "name", "years", "times"));
        // famous copies: page&size&category(1 all, else the font code)&sort(1 heat, 2 dynasty)
        server.api("10067", request -> {
            int font = request.number(2, 1);
            List<JSONObject> copies = data.where("copies", copy -> font == 1 || copy.optInt("fontId") == font);
            if (request.number(3, 1) == 2) {
                copies.sort(Comparator.comparingInt(copy -> copy.optInt("dynastyId")));
            } else {
                copies = Data.byNumberDescending(copies, "times");
            }
            return Data.page(copies, request.number(0, 1), request.number(1, 20), "id", "name", "author", "times");
        });
        // a copy favourited or not: copyId&state the screen knows (1 favourited: remove it, 2 not: add it)
        server.api("10068", request -> {
            if (data.find("copies", "id", request.get(0)) == null) {
                return "";
            }
            Accounts.Account member = request.member();
            if (member == null) {
                return FavoriteApis.message("userloss");
            }
            return FavoriteApis.favour(member, "copy", request.get(0), request.get(1).equals("1"));
        });
        server.api("10069", request -> {
            Accounts.Account member = request.member();
            if (member == null) {
                return FavoriteApis.message("userloss");
            }
            return FavoriteApis.message(member.favourites("copy").contains(request.get(0)) ? "hasadd" : "notadd");
        });
        server.api("10070", request -> favourites(request, "copy", "copies", "id", "name", "author", "times"));
        // albums: page&size&sort(1 heat, 2 pinyin)
        server.api("10124", request -> {
            List<JSONObject> albums = Data.byNumberDescending(data.rows("albums"), "times");
            if (request.number(2, 1) == 2) {
                albums.sort(BY_PINYIN);
            }
            return Data.page(albums, request.number(0, 1), request.number(1, 20), "id", "name", "url", "times");
        });
        // video folders and videos: page&size&font(1 all, 7 综合, else the font code)&level&parentId; haveVideo 1 = a folder
        server.api("10019", request -> {
            int font = request.number(2, 1);
            List<JSONObject> videos = data.where("videos", video -> (font == 1 || video.optInt("fontId") == font)
                    && video.optInt("level") == request.number(3, 1) && video.optString("parentId").equals(request.get(4)));
            return Data.page(videos, request.number(0, 1), request.number(1, 20),
                    "id", "name", "speaker", "book", "font", "times", "haveVideo");
        });
        // the member's courses ("") or a course's chapters (courseId), for the installation's member only
        server.api("10113", request -> {
            if (request.member() == null) {
                return "";
            }
            if (request.get(0).equals("")) {
                return Data.only(data.rows("courses"), "id", "name", "teacher");
            }
            JSONObject course = data.find("courses", "id", request.get(0));
            if (course == null) {
                return "";
            }
            JSONArray chapters = course.getJSONArray("chapters");
            return chapters.length() == 0 ? "" : chapters.toString();
        });
        // online help: page&size → {title,keywords,url}; the articles are web pages
        server.api("10123", request -> Data.page(data.rows("help"), request.number(0, 1), request.number(1, 20),
                "title", "keywords", "url"));
        // a question asked (答疑): recorded with the installation that asked it; an empty one is not taken
        server.api("10104", request -> {
            String question = String.join("&", request.params).trim();
            if (question.equals("")) {
                return "";
            }
            data.rows("questions").add(new JSONObject().put("installId", request.installId).put("question", question));
            return "ITSOK";
        });
    }

    private static String favourites(Request request, String kind, String table, String... fields) throws JSONException {
        Accounts.Account member = request.member();
        if (member == null) {
            return "";
        }
        List<JSONObject> rows = new ArrayList<>();
        for (String id : member.favourites(kind)) {
            JSONObject row = request.server.data.find(table, "id", id);
            if (row != null) {
                rows.add(row);
            }
        }
        return Data.page(rows, request.number(0, 1), request.number(1, 20), fields);
    }

    private static String bookRows(List<JSONObject> books, int page, int size) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject book : books) {
            rows.add(Catalogue.bookRow(book));
        }
        return Data.page(rows, page, size);
    }
}
