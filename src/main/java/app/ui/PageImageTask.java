/*
 * Background jobs for a page-viewing fragment, with mode choosing the job. Mode 0 sets up the
 * application's character list and then messages compareHandler. Mode 1 scrolls the horizontal
 * strip to its right end directly. Mode 2 works out which page to show, stores it in preferences,
 * and looks for its bitmap in the memory cache, then on disk, then over the network, sending
 * cameraHandler 1 on success or 0 on failure. Any other mode exports the image view and passes a
 * success or failure text to photoHandler.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

import java.io.File;

public final class PageImageTask implements Runnable {
    public final PageTabFragment viewer;

    public final int mode;

    public PageImageTask(PageTabFragment fragment, int channel) {
        mode = channel;
        this.viewer = fragment;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                PageTabFragment fragment = viewer;
                ((MyApplication) fragment.getActivity().getApplication()).initCharList();
                // The message is sent only after initCharList returns, so the handler runs once
                // the list is set up.
                fragment.compareHandler.sendMessage(fragment.compareHandler.obtainMessage());
                break;
            }
            case 1: {
                // FOCUS_RIGHT scrolls to the far right end of the strip.
                viewer.horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                break;
            }
            case 2: {
                PageTabFragment fragment = viewer;
                MyApplication application = (MyApplication) fragment.getActivity().getApplication();
                if (application.getPageFileName(fragment.defaultPageNo) == "") {
                    fragment.defaultPageNo = application.getFirstPageId();
                }
                // A page number of 0 or below means there is nothing to show, and the handler gets
                // 0.
                if (fragment.defaultPageNo > 0) {
                    SharedPreferences.Editor editor = fragment.getActivity().getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE).edit();
                    // The preference key hashes the book id, the book name and a fixed suffix, so
                    // each book keeps its own last page.
                    editor.putInt(AppUtils.hashString(application.bookId + application.bookName + "DefaultPageNo"), fragment.defaultPageNo);
                    editor.apply();
                    String fileName = application.getPageFileName(fragment.defaultPageNo);
                    fragment.pageIndex = application.indexOfPage(fragment.defaultPageNo);
                    // Disk files are named by the upper-cased hash of the page file name, while
                    // the memory cache is keyed by the plain file name.
                    String userFileName = AppUtils.hashString(fileName).toUpperCase();
                    // Look in the memory cache first, then on disk, then on the network.
                    Bitmap bitmap = application.bitmapCache.get(fileName);
                    if (bitmap == null) {
                        if (new File(application.userDir, userFileName).exists()) {
                            bitmap = MyApplication.loadZippedBitmap(application.userDir, userFileName);
                            // A file that exists but does not load as a bitmap is downloaded again
                            // when the network is up, and the download is saved under the same
                            // name.
                            if (bitmap == null && MyApplication.isNetworkAvailable(fragment.getActivity())) {
                                Bitmap netBitmap = application.fetchPageImage(fileName);
                                if (netBitmap != null) {
                                    application.saveThumbnail(netBitmap, application.userDir, userFileName);
                                    bitmap = netBitmap;
                                }
                            }

                        } else if (MyApplication.isNetworkAvailable(fragment.getActivity())) {
                            bitmap = application.fetchPageImage(fileName);
                            if (bitmap != null) {
                                application.saveThumbnail(bitmap, application.userDir, userFileName);
                            }

                        }
                        // Only a bitmap that was found is cached, so a failed lookup is tried
                        // again on the next run.
                        if (bitmap != null) {
                            application.bitmapCache.put(fileName, bitmap);
                        }
                    }
                    if (bitmap != null) {
                        // The bitmap is stored on the fragment before the message is sent, so the
                        // handler finds it already set.
                        fragment.backgroundBitmap = bitmap;
                        fragment.cameraHandler.sendEmptyMessage(1);
                    } else {
                        fragment.cameraHandler.sendEmptyMessage(0);
                    }
                } else {
                    fragment.cameraHandler.sendEmptyMessage(0);
                }
                break;
            }
            default: {
                PageTabFragment fragment = viewer;
                if (fragment.calligraphyImageView.exportImage(R.drawable.squareback2, fragment.getActivity().getString(R.string.page_save_dir))) {
                    // pageFileName carries the success or failure text to photoHandler here.
                    fragment.pageFileName = "图片保存成功！";
                } else {
                    fragment.pageFileName = "图片保存失败！";
                }
                fragment.photoHandler.sendMessage(fragment.photoHandler.obtainMessage());
                break;
            }
        }
    }
}
