/*
 * Jobs for PageGlanceActivity, chosen by mode. Mode 2 loads the copybook's page list once from
 * api10041.php and picks the current page. It then takes that page's bitmap from a memory cache,
 * else from a file in a per-book folder, else from the network, and posts 1 to pictureHandler on
 * success or 0 on failure. Mode 0 fetches two text values for the current page from api10117.php
 * and signals loadHandler; mode 2 resets both values to "" first. Mode 1 scrolls the page strip to
 * its end, and any other mode exports the image and posts a result message.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.Handler;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.PageGlanceActivity;
import com.fenvevan.buyanshufa.PageImageView;
import com.fenvevan.buyanshufa.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PageGlanceTask implements Runnable {
    public final PageGlanceActivity activity;
    public final int mode;

    public PageGlanceTask(PageGlanceActivity pageGlanceActivity, int i) {
        this.mode = i;
        this.activity = pageGlanceActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                PageGlanceActivity pageGlanceActivity = this.activity;
                String str = pageGlanceActivity.pendingPageText;
                Handler handler = pageGlanceActivity.loadHandler;
                if (str == "" || pageGlanceActivity.pendingText == "") {
                    // The request body is bookId and the current page's id joined by "&". For
                    // example, book 12 with page id 5 sends "12&5".
                    String postApi = ((MyApplication) pageGlanceActivity.getApplication()).postApi(pageGlanceActivity.bookId + "&" + ((ImageFileInfo) pageGlanceActivity.bookmarkList.get(pageGlanceActivity.copyBookFlag)).id, "api10117.php", true, 0);
                    // A null reply still signals loadHandler, so the waiting side always learns
                    // that the request ended; both text fields keep their old values.
                    if (postApi == null) {
                        handler.sendMessage(handler.obtainMessage());
                        return;
                    }
                    if (postApi != "") {
                        // The reply must split on "_" into exactly two parts: the first goes to
                        // pendingPageText and the second to pendingText. For example, "3_abc"
                        // gives "3" and "abc". Replies such as "abc" or "a_b_c" leave both fields
                        // unchanged.
                        String[] split = postApi.split("_");
                        if (split.length == 2) {
                            pageGlanceActivity.pendingText = split[1];
                            pageGlanceActivity.pendingPageText = split[0];
                        }
                    }
                    handler.sendMessage(handler.obtainMessage());
                    return;
                }
                handler.sendMessage(handler.obtainMessage());
                return;
            case 1:
                // 66 is View.FOCUS_RIGHT, so the horizontal strip scrolls to its right end.
                this.activity.horizontalScrollView.fullScroll(66);
                return;
            case 2:
                PageGlanceActivity pageGlanceActivity2 = this.activity;
                pageGlanceActivity2.pendingText = "";
                pageGlanceActivity2.pendingPageText = "";
                // The page list is fetched once per activity. pagesLoaded stays false on any
                // failure, so a later mode-2 run tries again.
                if (!pageGlanceActivity2.pagesLoaded) {
                    String postApi2 = ((MyApplication) pageGlanceActivity2.getApplication()).postApi(pageGlanceActivity2.bookId, "api10041.php", true, 0);
                    boolean parsed = false;
                    if (postApi2 != null && !postApi2.equals("")) {
                        // Book types below 2 give every page item the value 1, and all others give
                        // 2. For example, type "0" gives 1 and type "3" gives 2.
                        int parseInt = Integer.parseInt(pageGlanceActivity2.bookType);
                        int i = 2;
                        if (parseInt < 2) {
                            i = 1;
                        }
                        try {
                            // Each element needs the keys page, height, width, Path and thumb. A
                            // missing key or bad JSON is caught and leaves parsed false, but items
                            // added before the failure remain in bookmarkList.
                            JSONArray jSONArray = new JSONArray(postApi2);
                            int length = jSONArray.length();
                            for (int i2 = 0; i2 < length; i2++) {
                                JSONObject jSONObject = jSONArray.getJSONObject(i2);
                                ImageFileInfo pageItem = new ImageFileInfo(jSONObject.getInt("page"), jSONObject.getInt("height"), jSONObject.getInt("width"), i, jSONObject.getString("Path"), jSONObject.getString("thumb"));
                                pageGlanceActivity2.bookmarkList.add(pageItem);
                            }
                            // An empty array counts as failure, the same as an empty or missing
                            // reply.
                            parsed = length > 0;
                        } catch (Exception unused) {
                        }
                    }
                    if (!parsed) {
                        pageGlanceActivity2.pictureHandler.sendEmptyMessage(0);
                        return;
                    }
                    // From source 3, the current page is the one whose id equals copyBookPage, and
                    // copyBookFlag keeps its old value if none matches. Any other source starts at
                    // the first page.
                    if (pageGlanceActivity2.fromSource == 3) {
                        int size = pageGlanceActivity2.bookmarkList.size();
                        int i3 = 0;
                        while (true) {
                            if (i3 >= size) {
                                break;
                            } else if (((ImageFileInfo) pageGlanceActivity2.bookmarkList.get(i3)).id == pageGlanceActivity2.copyBookPage) {
                                pageGlanceActivity2.copyBookFlag = i3;
                                break;
                            } else {
                                i3++;
                            }
                        }
                    } else {
                        pageGlanceActivity2.copyBookFlag = 0;
                        pageGlanceActivity2.copyBookPage = ((ImageFileInfo) pageGlanceActivity2.bookmarkList.get(0)).id;
                    }
                    pageGlanceActivity2.pagesLoaded = true;
                }
                // The current page's name is the key for the memory cache and the network fetch,
                // and its upper-case MD5 is the file name.
                String charSequence = ((ImageFileInfo) pageGlanceActivity2.bookmarkList.get(pageGlanceActivity2.copyBookFlag)).name.toString();
                pageGlanceActivity2.pageImageView = (PageImageView) pageGlanceActivity2.findViewById(R.id.div_main);
                Bitmap bitmap = (Bitmap) pageGlanceActivity2.bitmapCache.get(charSequence);
                MyApplication myApplication = (MyApplication) pageGlanceActivity2.getApplication();
                if (bitmap == null) {
                    String upperCase = AppUtils.md5(charSequence).toUpperCase();
                    // The folder is named by the MD5 of bookId followed by bookName, so each book
                    // keeps its page files apart in the app's files directory.
                    String str2 = pageGlanceActivity2.getApplicationContext().getFilesDir().getPath() + "/" + AppUtils.md5(pageGlanceActivity2.bookId + pageGlanceActivity2.bookName) + "/";
                    // A file that exists but fails to load is replaced from the network only when
                    // a network is available. A missing file is fetched without that check.
                    if (new File(str2, upperCase).exists()) {
                        bitmap = MyApplication.loadZippedBitmap(str2, upperCase);
                        if (bitmap == null && MyApplication.isNetworkAvailable(pageGlanceActivity2)) {
                            bitmap = myApplication.fetchPageImage(charSequence);
                            if (bitmap != null) {
                                File file = new File(str2);
                                if (!file.exists()) {
                                    // mkdir creates only the last folder level, which suffices
                                    // because getFilesDir is already present.
                                    file.mkdir();
                                }
                                myApplication.saveThumbnail(bitmap, str2, upperCase);
                            }
                        }
                    } else {
                        bitmap = myApplication.fetchPageImage(charSequence);
                        if (bitmap != null) {
                            File file2 = new File(str2);
                            if (!file2.exists()) {
                                file2.mkdir();
                            }
                            myApplication.saveThumbnail(bitmap, str2, upperCase);
                        }
                    }
                    if (bitmap != null) {
                        // Only successful loads are cached, so a page that failed is tried again
                        // on the next run.
                        pageGlanceActivity2.bitmapCache.put(charSequence, bitmap);
                    }
                }
                if (bitmap != null) {
                    // cachedBitmap is set before the message, so the handler for what 1 can read
                    // it.
                    pageGlanceActivity2.cachedBitmap = bitmap;
                    pageGlanceActivity2.pictureHandler.sendEmptyMessage(1);
                    return;
                }
                pageGlanceActivity2.pictureHandler.sendEmptyMessage(0);
                return;
            default:
                PageGlanceActivity pageGlanceActivity3 = this.activity;
                // Same export-and-report steps as the free-comparison screen, but the text goes
                // into displayName and resultHandler is signalled.
                if (pageGlanceActivity3.calligraphyImageView.exportImage(R.drawable.squareback2, pageGlanceActivity3.getString(R.string.page_save_dir))) {
                    pageGlanceActivity3.displayName = "图片保存成功！";
                } else {
                    pageGlanceActivity3.displayName = "图片保存失败！";
                }
                Handler handler2 = pageGlanceActivity3.resultHandler;
                handler2.sendMessage(handler2.obtainMessage());
                return;
        }
    }
}
