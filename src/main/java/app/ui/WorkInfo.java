/*
 * Holds one work's metadata as a Serializable value. Identity fields such as author, book id,
 * cover and timestamps are final, while title, content, state and a few others can be changed
 * after construction. State is kept to the two values "0" and "1" through its getter and setter.
 */
package app.ui;

import java.io.Serializable;

import org.json.JSONArray;

public final class WorkInfo implements Serializable {

    /**
     * These fields are set once in the constructor and cannot be reassigned.
     */
    public final String author;
    public final String bookId;
    public final String cover;
    public final String coverUrl;
    public final String category;
    public final String subtitle;
    public final String fileName;

    public final String createdAt;
    public final String updatedAt;
    // 以下成员有可能发生变化
    public String title;
    public String content;
    public String summary;
    public String url;
    public String state;
    public String tag;
    public String note;

    /**
     * position always starts at 0 and chapters at null; neither is a constructor parameter, so
     * callers set them afterwards.
     */
    public int position;
    public JSONArray chapters;

    public WorkInfo(String titleIn, String authorIn, String bookIdIn, String coverIn, String coverUrlIn,
                    String categoryIn, String subtitleIn, String fileNameIn, String contentIn, String summaryIn,
                    String createdIn, String updatedIn, String urlIn, String stateIn, String tagIn, String noteIn) {
        // Arguments are assigned by name, not by order, so a caller has to match the long
        // parameter list exactly.
        title = titleIn; author = authorIn; bookId = bookIdIn; cover = coverIn; coverUrl = coverUrlIn;
        category = categoryIn; subtitle = subtitleIn; fileName = fileNameIn; content = contentIn;
        summary = summaryIn; createdAt = createdIn; updatedAt = updatedIn; url = urlIn; state = stateIn;
        position = 0; tag = tagIn; note = noteIn; chapters = null;
    }

    public final String getContent() {
        return content;
    }

    public final String getTitle() {
        return title;
    }

    public final String getState() {
        // Any stored value other than "0" or "1" reads as "0"; for example, a state of "2" is
        // returned as "0".
        return state.equals("0") || state.equals("1") ? state : "0";
    }

    public final void setState(String s) {
        // Only "0" is kept as it is; any other string, such as "2" or "true", is stored as "1".
        this.state = s.equals("0") ? "0" : "1";
    }

    public final String getCoverUrl() {
        return coverUrl;
    }
}
