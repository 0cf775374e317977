/*
 * Immutable holder for one ranked book entry; the constructor copies each argument unchanged into
 * a public final field.
 */
package app.ui;

public final class BookRecord {
    public final int rank;
    public final String bookId;
    public final String title;
    public final String author;
    public final String publisher;
    public final String coverUrl;
    public final String introduction;
    public final String purpose;
    public final String timesSelected;

    /**
     * Here rank and bookId come last, unlike the field order, and the category argument is stored
     * in purpose; no argument is checked for null.
     */
    public BookRecord(String title, String author, String publisher, String coverUrl, String introduction, String category, String timesSelected, int rank, String bookId) {
        this.title = title;
        this.author = author;
        this.publisher = publisher;
        this.coverUrl = coverUrl;
        this.introduction = introduction;
        this.purpose = category;
        this.timesSelected = timesSelected;
        this.rank = rank;
        this.bookId = bookId;
    }
}
