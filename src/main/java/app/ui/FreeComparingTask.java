/*
 * Runnable with two jobs for FreeComparingActivity, chosen by mode. Mode 0 makes one API post when
 * the network is available, discards the reply and signals suLock. Any other mode exports the line
 * image to the page save directory, records a success or failure text in saveMessage and signals
 * saveHandler. The Handler messages carry no data, so the receiver has to read the activity's
 * fields.
 */
package app.ui;

import android.os.Handler;

import com.fenvevan.buyanshufa.FreeComparingActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

public final class FreeComparingTask implements Runnable {
    public final FreeComparingActivity activity;
    public final int mode;

    public FreeComparingTask(FreeComparingActivity freeComparingActivity, int i) {
        this.mode = i;
        this.activity = freeComparingActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                FreeComparingActivity freeComparingActivity = this.activity;
                // The post runs only with a network, but suLock is signalled either way, so the
                // waiting side always gets a message.
                if (MyApplication.isNetworkAvailable(freeComparingActivity)) {
                    ((MyApplication) freeComparingActivity.getApplication()).postApi("4", "api10025.php", false, 0);
                }
                Handler handler = freeComparingActivity.suLock;
                handler.sendMessage(handler.obtainMessage());
                return;
            default:
                FreeComparingActivity freeComparingActivity2 = this.activity;
                // saveMessage is written before the Handler is signalled, so the receiver sees the
                // result of this export ("image saved" or "image save failed").
                if (freeComparingActivity2.lineImageView.exportImage(R.drawable.squareback2, freeComparingActivity2.getString(R.string.page_save_dir))) {
                    freeComparingActivity2.saveMessage = "图片保存成功！";
                } else {
                    freeComparingActivity2.saveMessage = "图片保存失败！";
                }
                Handler handler2 = freeComparingActivity2.saveHandler;
                handler2.sendMessage(handler2.obtainMessage());
                return;
        }
    }
}
