/*
 * Plain record of one video list entry's text fields, all held as strings, including the selection
 * count.
 */
package app.ui;

public final class VideoItemInfo {
   public String itemId;
   public String videoUrl;
   public String itemName;
   public String thumbUrl;
   public String description;
   public String videoTitle;
   public String speakerName;
   public String bookName;
   public String bookFont;
   public String selectedTimes;
   public String authorDynasty;
}
