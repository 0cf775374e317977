/*
 * Work for a page viewer, chosen by mode. Mode 0 initializes the application's character list and
 * then pings cropTask. Mode 1 scrolls the horizontal view to its right end. Mode 2 resolves which
 * page to show, obtains its bitmap from a memory cache, a zipped file in userDir or the network,
 * and reports 1 or 0 to saveTask. Other modes export the drawing and report a status text through
 * compareTask.
 */
package app.ui;

import android.graphics.Bitmap;
import android.widget.HorizontalScrollView;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.PageImageView;
import com.fenvevan.buyanshufa.PageshowwithbackActivity;
import com.fenvevan.buyanshufa.R;

import java.io.File;

/**
 * PageshowwithbackActivity 的后台任务，按 mode 分派。
 */
public final class PageShowTask implements Runnable {
    /** 0=预加载数据，1=滚动到最右，2=加载页面图片，其他=保存图片 */
    public final int mode;
    public final PageshowwithbackActivity activity;

    public PageShowTask(PageshowwithbackActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        PageshowwithbackActivity a = activity;
        switch (mode) {
            case 0:
                ((MyApplication) a.getApplication()).initCharList();
                a.cropTask.sendMessage(a.cropTask.obtainMessage());
                break;
            case 1:
                a.horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                break;
            case 2: {
                MyApplication application = (MyApplication) a.getApplication();
                String initPage = application.getPageFileName(a.copyBookPage);
                // currentPage receives a character count. It is computed again below once
                // copyBookPage is final.
                a.currentPage = application.countCharsOnPage(a.copyBookPage);
                // When the requested page has no file name, copyBookPage falls back to the first
                // page id.
                if (initPage == "") {
                    a.copyBookPage = application.getFirstPageId();
                }
                // A non-positive id means no page is available, so saveTask gets 0.
                if (a.copyBookPage > 0) {
                    a.currentPage = application.countCharsOnPage(a.copyBookPage);
                    String currentPage = application.getPageFileName(a.copyBookPage);
                    a.pageId = application.indexOfPage(a.copyBookPage);
                    File zipFile;

                    // The on-disk name is the upper-case md5 of the page file name, so the same
                    // page always maps to the same file in userDir.
                    String pageName = AppUtils.md5(currentPage).toUpperCase();
                    a.pageImageView = (PageImageView) a.findViewById(R.id.div_main);

                    Bitmap initBitmap = (Bitmap) application.bitmapCache.get(currentPage);
                    // Lookup order is memory cache, then the zipped file in userDir, then the
                    // network if one is available. A downloaded bitmap is saved to userDir so
                    // later loads can skip the network.
                    if (initBitmap == null) {
                        zipFile = new File(application.userDir, pageName);
                        if (zipFile.exists()) {
                            initBitmap = MyApplication.loadZippedBitmap(application.userDir, pageName);
                            // A file that exists but yields no bitmap is replaced by a fresh
                            // download when online.
                            if (initBitmap == null && MyApplication.isNetworkAvailable(a)) {
                                initBitmap = application.fetchPageImage(currentPage);
                                if (initBitmap != null) {
                                    application.saveThumbnail(initBitmap, application.userDir, pageName);
                                }
                            }
                        } else if (MyApplication.isNetworkAvailable(a)) {
                            initBitmap = application.fetchPageImage(currentPage);
                            if (initBitmap != null) {
                                application.saveThumbnail(initBitmap, application.userDir, pageName);
                            }
                        }
                    }
                    // Only non-null bitmaps are cached, so a failed load is retried next time.
                    if (initBitmap != null) {
                        application.bitmapCache.put(currentPage, initBitmap);
                    }
                    if (initBitmap != null) {
                        // overlayBitmap is set before message 1 is sent, so the handler can read
                        // it.
                        a.overlayBitmap = initBitmap;
                        a.saveTask.sendEmptyMessage(1);
                    } else {
                        a.saveTask.sendEmptyMessage(0);
                    }
                } else {
                    a.saveTask.sendEmptyMessage(0);
                }
                break;
            }
            default:
                // The boolean from exportImage picks the status text. pageTag is set before
                // compareTask is messaged so its handler can show it.
                if (a.calligraphyView.exportImage(R.drawable.squareback2, a.getString(R.string.page_save_dir))) {
                    a.pageTag = "图片保存成功！";
                } else {
                    a.pageTag = "图片保存失败！";
                }
                a.compareTask.sendMessage(a.compareTask.obtainMessage());
                break;
        }
    }
}
