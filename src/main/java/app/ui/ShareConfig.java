/*
 * Immutable holder for thirteen share strings, all set once in the constructor. The constructor
 * takes context second, before url, which does not match the field order, so arguments must be
 * passed by that parameter order.
 */
package app.ui;

// 在构造函数中完成配置
public final class ShareConfig {
    public final String shareTitle, shareUrl, shareImage, shareText, shareAuthor, shareSource, shareDate,shareTag, shareContext,shareExtra,shareNote,shareFlag, shareLabel;

    public ShareConfig(String title,String context,  String url, String image, String text, String author,
                       String source, String date, String tag, String extra,
                       String note, String flag, String label) {
        shareTitle = title;
        shareUrl = url;
        shareImage = image;
        shareText = text;
        shareAuthor = author;
        shareSource = source;
        shareDate = date;
        shareTag = tag;
        shareContext = context;
        shareExtra = extra;
        shareNote = note;
        shareFlag = flag;
        shareLabel=label;
    }
}
