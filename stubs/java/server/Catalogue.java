/* A stand-in for the app's server (see StandInServer): the copybooks and their characters, as the app's lists show them. */
package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** Rows of books.json and chars.json, and the two row shapes most lists answer with. */
public final class Catalogue {

    private final Data data;

    Catalogue(Data data) {
        this.data = data;
    }

    public JSONObject book(String id) {
        return data.find("books", "id", id);
    }

    public JSONObject character(String id) {
        return data.find("chars", "id", id);
    }

    public List<JSONObject> charsOf(String bookId) {
        return data.where("chars", row -> row.optString("bookId").equals(bookId));
    }

    /** A book row: {id,thumb,name,author,years,font,style,authorId,times,size,booktype,chargingRate,noCharData}. */
    public static JSONObject bookRow(JSONObject book) throws JSONException {
        return Data.only(book, "id", "thumb", "name", "author", "years", "font", "style", "authorId", "times", "size",
                "booktype", "chargingRate", "noCharData");
    }

    /** A dictionary row of a character: {id,bookid,filePath,book,author,dynastyName,font,style,times,picNum,simp,trad,BookType}. */
    public JSONObject dictItem(JSONObject character) throws JSONException {
        JSONObject book = book(character.getString("bookId"));
        String trad = character.getString("trad");
        int pictures = data.where("chars", row -> row.optString("bookId").equals(book.optString("id"))
                && row.optString("trad").equals(trad)).size();
        return new JSONObject().put("id", character.getString("id")).put("bookid", book.getString("id"))
                .put("filePath", character.getString("thumb")).put("book", book.getString("name"))
                .put("author", book.getString("author")).put("dynastyName", book.getString("years"))
                .put("font", book.getString("font")).put("style", book.getString("style"))
                .put("times", character.getString("times")).put("picNum", String.valueOf(pictures))
                .put("simp", character.getString("simp")).put("trad", trad).put("BookType", book.getString("booktype"));
    }
}
