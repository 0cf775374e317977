/* A stand-in for the app's server (see StandInServer): favourite characters and copybooks. */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The app sends no token with these calls: they are the favourites of the account its installation is signed in as
 * ({@link Accounts#signedIn}, by the installId every call carries). Lists show the latest added first.
 */
final class FavoriteApis {

    private FavoriteApis() {
    }

    static void register(StandInServer server) {
        Accounts accounts = server.accounts;
        Catalogue catalogue = server.catalogue;
        // add (charId&2, the app's "not a favourite" state) or remove (charId&1) → {msg:addok|hasadd|removeok|notadded|userloss}
        server.api("10053", request -> {
            Accounts.Account account = request.member();
            if (account == null) {
                return message("userloss");
            }
            if (catalogue.character(request.get(0)) == null) {
                return "";
            }
            if (!request.get(1).equals("1") && !request.get(1).equals("2")) {
                return "";
            }
            return favour(account, "char", request.get(0), request.get(1).equals("1"));
        });
        server.api("10054", request -> {
            Accounts.Account account = request.member();
            if (account == null) {
                return "";
            }
            return message(account.favourites("char").contains(request.get(0)) ? "hasadd" : "notadd");
        });
        // page&size → dictionary rows of the favourite characters
        server.api("10055", request -> {
            List<JSONObject> rows = new ArrayList<>();
            for (String id : latestFirst(request.member(), "char")) {
                rows.add(catalogue.dictItem(catalogue.character(id)));
            }
            return Data.page(rows, request.number(0, 1), request.number(1, 20),
                    "id", "bookid", "filePath", "book", "author", "dynastyName", "font", "style", "simp", "trad", "BookType");
        });
        // a character's picture and place: charId → [{size,Path,copybookPage,offSet,simpleChineseChar,traditionalChineseChar}]
        server.api("10006", request -> {
            JSONObject character = catalogue.character(request.get(0));
            if (character == null) {
                return "";
            }
            return new JSONArray().put(new JSONObject().put("size", character.getInt("size")).put("Path", character.getString("Path"))
                    .put("copybookPage", character.getInt("page")).put("offSet", character.getInt("offset"))
                    .put("simpleChineseChar", character.getString("simp"))
                    .put("traditionalChineseChar", character.getString("trad"))).toString();
        });
        // copybooks: add (bookId → {msg:ok|hasadd}), remove (bookId → {msg:ok|notadded}), list (page&size → book rows)
        server.api("10047", request -> {
            Accounts.Account account = request.member();
            if (account == null || catalogue.book(request.get(0)) == null) {
                return "";
            }
            return message(account.favourites("book").add(request.get(0)) ? "ok" : "hasadd");
        });
        server.api("10049", request -> {
            Accounts.Account account = request.member();
            if (account == null) {
                return "";
            }
            return message(account.favourites("book").remove(request.get(0)) ? "ok" : "notadded");
        });
        server.api("21048", request -> {
            List<JSONObject> rows = new ArrayList<>();
            for (String id : latestFirst(request.member(), "book")) {
                rows.add(Catalogue.bookRow(catalogue.book(id)));
            }
            return Data.page(rows, request.number(0, 1), request.number(1, 20));
        });
    }

    static String message(String msg) throws JSONException {
        return new JSONObject().put("msg", msg).toString();
    }

    /** Adds the id to the account's favourites of that kind (addok|hasadd), or removes it (removeok|notadded). */
    static String favour(Accounts.Account account, String kind, String id, boolean remove) throws JSONException {
        LinkedHashSet<String> favourites = account.favourites(kind);
        if (remove) {
            return message(favourites.remove(id) ? "removeok" : "notadded");
        }
        return message(favourites.add(id) ? "addok" : "hasadd");
    }

    private static List<String> latestFirst(Accounts.Account account, String kind) {
        List<String> ids = account == null ? new ArrayList<>() : new ArrayList<>(account.favourites(kind));
        Collections.reverse(ids);
        return ids;
    }
}
