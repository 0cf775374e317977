/*
 * Background thread that fetches one entry's character image by its title and saves it through the
 * application.
 */
package app.ui;

import android.graphics.Bitmap;

import com.fenvevan.buyanshufa.MyApplication;

/**
 * 条目没有路径时，获取字图并保存
 */
public final class BitmapCacheThread extends Thread {
    public WorkInfo item;
    public MyApplication application;

    @Override
    public final void run() {
        WorkInfo entry = this.item;
        String id = entry.title;
        // The entry is fetched only when its summary is empty, and a null image is not saved.
        if (entry.summary.equals("")) {
            MyApplication app = this.application;
            Bitmap result = app.fetchCharImage(id, false);
            if (result != null) {
                app.savePageImage(id, result, false);
            }
        }
    }
}
