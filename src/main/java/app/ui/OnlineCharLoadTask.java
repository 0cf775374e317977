/*
 * Builds the list of character image entries for a text, either locally or by splitting the text
 * into two to four chunks and querying api13100 for each chunk. Mode 0 coordinates the work. It
 * splits pendingBookId, starts threads on itemListener1–3, and fetches the first chunk itself. It
 * then polls three activity flags every 500 ms and appends the chunk lists in order. Mode 1 fills
 * bookItems, mode 2 fills fontStyleItems and the default mode fills charItems, and each sets its
 * own flag to true when done. The combined results end up in authorItems, and mode 0 then notifies
 * itemListener11.
 */
package app.ui;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.OnlineCollectCharPrintingActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * OnlineCollectCharPrintingActivity 的后台任务，按 mode 分派。
 */
public final class OnlineCharLoadTask implements Runnable {
    /** 0=拆分文本并发起分段加载，1/2/其他=加载对应的一个分段 */
    public final int mode;
    public final OnlineCollectCharPrintingActivity activity;

    public OnlineCharLoadTask(OnlineCollectCharPrintingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        OnlineCollectCharPrintingActivity a = activity;
        switch (mode) {
            case 0:
                // With useFontAll set, no request is made. Each character of pendingBookId becomes
                // one entry with id "-1000", and the character goes into both the text slot and
                // the path slot.
                if (a.useFontAll) {
                    MyApplication application = (MyApplication) a.getApplication();
                    a.authorItems.clear();
                    for (int i = 0, len = a.pendingBookId.length(); i < len; i++) {
                        a.authorItems.add(new WorkInfo("-1000", "", "", "",
                                a.pendingBookId.substring(i, i + 1), "", "", "",
                                a.pendingBookId.substring(i, i + 1), "", "", "", "0", "0", "0", "0"));
                    }
                    // The text is stored under a fixed temp file name, hashed from a constant,
                    // once the entries are built.
                    AppUtils.writeText(application.tempDir + AppUtils.md5("forcommentsdfagaedasfew"),
                            a.pendingBookId);
                } else {
                    int lengthChar = 0;
                    // All three completion flags start true, so chunks that are not used count as
                    // already done. Each flag is cleared only just before its own thread starts.
                    boolean bFlag = true;
                    a.pendingBoolFlag = bFlag;
                    a.pendingSwitchFlag = bFlag;
                    a.pendingUseFontAll = bFlag;
                    // The chunk lists are emptied before any thread starts, so results from an
                    // earlier run do not leak into this merge.
                    a.bookItems.clear();
                    a.fontStyleItems.clear();
                    a.charItems.clear();
                    // Number of chunks: more than 200 chars gives 4, fewer than 100 gives 2, and
                    // anything from 100 to 200 gives 3.
                    if (a.pendingBookId.length() > 200) {
                        lengthChar = 4;
                    } else if (a.pendingBookId.length() < 100) {
                        lengthChar = 2;
                    } else {
                        lengthChar = 3;
                    }
                    // Example with length 250: lengthChar is 4 and charLength is 62.
                    int charLength = a.pendingBookId.length() / lengthChar;
                    // The first chunk takes length − (lengthChar − 1)·charLength chars, so it
                    // absorbs the remainder. With length 250 that is 64 chars (indices 0–63),
                    // followed by 64–125, 126–187 and 188–249. An empty text gives 2 empty chunks.
                    a.pendingAuthorName = a.pendingBookId.substring(0, a.pendingBookId.length() - (lengthChar - 1) * charLength);
                    a.pendingFontStyleName = a.pendingBookId.substring(a.pendingAuthorName.length(), a.pendingAuthorName.length() + charLength);
                    // This is cleared before the itemListener1 thread starts, so the wait below
                    // cannot pass until mode 1 sets it back.
                    a.pendingUseFontAll = false;
                    Thread thread = new Thread(a.itemListener1);
                    thread.start();
                    // A third chunk exists only when there are 3 or 4 chunks. Its start is the
                    // first chunk's length plus charLength.
                    if (lengthChar > 2) {
                        a.pendingAuthorFlag = a.pendingBookId.substring(a.pendingAuthorName.length() + charLength, a.pendingAuthorName.length() + charLength * 2);
                        a.pendingSwitchFlag = false;
                        thread = new Thread(a.itemListener2);
                        thread.start();
                    }
                    if (lengthChar > 3) {
                        // The fourth chunk exists only for texts over 200 chars and is filled by
                        // the default mode into charItems.
                        a.pendingFontStyleId = a.pendingBookId.substring(a.pendingAuthorName.length() + charLength * 2, a.pendingAuthorName.length() + charLength * 3);
                        a.pendingBoolFlag = false;
                        thread = new Thread(a.itemListener3);
                        thread.start();
                    }
                    MyApplication application = (MyApplication) a.getApplication();
                    a.authorItems.clear();
                    // The first chunk is fetched on this thread. The request body joins the chunk,
                    // fontStyleId, authorId, bookId and exchangeToken with '&', and the other
                    // modes use the same format with their own chunk.
                    String posted = application.postApi(a.pendingAuthorName + "&" + a.fontStyleId + "&" + a.authorId + "&" + a.bookId +
                            "&" + application.exchangeToken, "api13100.php", true, 0);
                    if (posted != null && !posted.equals("")) {
                        try {
                            JSONArray jsonArray = new JSONArray(posted);
                            // Each element needs "id", "Path" and "oChar". A missing key or bad
                            // JSON is swallowed, which keeps the entries added so far and skips
                            // refreshCanDownloadAll.
                            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String charId = jsonObject.getString("id");
                                String charPath = jsonObject.getString("Path");
                                String charText = jsonObject.getString("oChar");
                                a.authorItems.add(new WorkInfo(charId, "", "", "", charText, "", "", "", charPath, "", "", "", "0", "0", "0", "0"));
                            }
                            application.refreshCanDownloadAll();
                        } catch (Exception e) {

                        }
                        // 等待其余分段加载完成后合并结果
                        while (true) {
                            // The merge happens only once all three flags are true. It appends
                            // bookItems, then fontStyleItems, then charItems after the first
                            // chunk, so the entries follow the order of the text. When the first
                            // reply is null or empty, this wait and merge are skipped.
                            if (a.pendingUseFontAll && a.pendingSwitchFlag && a.pendingBoolFlag) {
                                for (int i = 0; i < a.bookItems.size(); i++) {
                                    WorkInfo item = (WorkInfo) a.bookItems.get(i);
                                    a.authorItems.add(item);
                                }
                                for (int i = 0; i < a.fontStyleItems.size(); i++) {
                                    WorkInfo item = (WorkInfo) a.fontStyleItems.get(i);
                                    a.authorItems.add(item);
                                }
                                for (int i = 0; i < a.charItems.size(); i++) {
                                    WorkInfo item = (WorkInfo) a.charItems.get(i);
                                    a.authorItems.add(item);
                                }
                                // The temp file is written only after a completed merge.
                                AppUtils.writeText(application.tempDir + AppUtils.md5("forcommentsdfagaedasfew"), a.pendingBookId);
                                break;
                            }
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                }
                // Sent on every mode-0 path, whether authorItems holds the full merge, only local
                // entries, or nothing.
                a.itemListener11.sendMessage(a.itemListener11.obtainMessage());
                break;
            case 1: {
                int defaultFlag = OnlineCollectCharPrintingActivity.defaultFlag;
                MyApplication application = (MyApplication) a.getApplication();
                // Fetches the second chunk, pendingFontStyleName, into bookItems.
                String posted = application.postApi(a.pendingFontStyleName + "&" + a.fontStyleId + "&" + a.authorId + "&" + a.bookId +
                        "&" + application.exchangeToken, "api13100.php", true, 0);
                if (posted != null && !posted.equals("")) {
                    try {
                        JSONArray jsonArray = new JSONArray(posted);
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String charId = jsonObject.getString("id");
                            String charPath = jsonObject.getString("Path");
                            String charText = jsonObject.getString("oChar");
                            WorkInfo item = new WorkInfo(charId, "", "", "", charText, "", "", "", charPath, "", "", "", "0", "0", "0", "0");
                            a.bookItems.add(item);
                        }
                        application.refreshCanDownloadAll();
                    } catch (Exception e) {

                    }
                }
                // Set even when the request or parsing fails, so the coordinator's wait still
                // completes. The merge then simply lacks this chunk's entries.
                a.pendingUseFontAll = true;
                break;
            }
            case 2: {
                int defaultFlag = OnlineCollectCharPrintingActivity.defaultFlag;
                MyApplication application = (MyApplication) a.getApplication();
                // Fetches the third chunk, pendingAuthorFlag, into fontStyleItems.
                String posted = application.postApi(a.pendingAuthorFlag + "&" + a.fontStyleId + "&" + a.authorId + "&" + a.bookId +
                        "&" + application.exchangeToken, "api13100.php", true, 0);
                if (posted != null && !posted.equals("")) {
                    try {
                        JSONArray jsonArray = new JSONArray(posted);
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String charId = jsonObject.getString("id");
                            String charPath = jsonObject.getString("Path");
                            String charText = jsonObject.getString("oChar");
                            WorkInfo item = new WorkInfo(charId, "", "", "", charText, "", "", "", charPath, "", "", "", "0", "0", "0", "0");
                            a.fontStyleItems.add(item);
                        }
                        application.refreshCanDownloadAll();
                    } catch (Exception e) {

                    }
                }
                // Set unconditionally, as in mode 1, releasing the coordinator's check on this
                // chunk.
                a.pendingSwitchFlag = true;
                break;
            }
            default: {
                int defaultFlag = OnlineCollectCharPrintingActivity.defaultFlag;
                MyApplication application = (MyApplication) a.getApplication();
                // Fetches the fourth chunk, pendingFontStyleId, into charItems.
                String posted = application.postApi(a.pendingFontStyleId + "&" + a.fontStyleId + "&" + a.authorId + "&" + a.bookId +
                        "&" + application.exchangeToken, "api13100.php", true, 0);
                if (posted != null && !posted.equals("")) {
                    try {
                        JSONArray jsonArray = new JSONArray(posted);
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String charId = jsonObject.getString("id");
                            String charPath = jsonObject.getString("Path");
                            String charText = jsonObject.getString("oChar");
                            WorkInfo item = new WorkInfo(charId, "", "", "", charText, "", "", "", charPath, "", "", "", "0", "0", "0", "0");
                            a.charItems.add(item);
                        }
                        application.refreshCanDownloadAll();
                    } catch (Exception e) {

                    }
                }
                // Last of the three flags the coordinator waits on, set whether or not entries
                // were added.
                a.pendingBoolFlag = true;
                break;
            }
        }
    }
}
