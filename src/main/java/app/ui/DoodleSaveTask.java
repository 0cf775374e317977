/*
 * Runs background work for the doodle screen, with the mode picking the job. Mode 0 calls postApi
 * when a network is available. Any other mode exports the drawing to the page save directory and
 * then signals the activity's strokeListener handler to show the result.
 */
package app.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.fenvevan.buyanshufa.CalligraphyImageView;
import com.fenvevan.buyanshufa.DoodleActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

public final class DoodleSaveTask implements Runnable {
    public final DoodleActivity activity;
    public final int mode;

    public DoodleSaveTask(DoodleActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                Activity a = this.activity;
                if (MyApplication.isNetworkAvailable(a)) { // 判断网络连接状态  
                    ((MyApplication) a.getApplication()).postApi("3", "api10025.php", false, 0);
                }
                break;
            default:
                DoodleActivity outer = this.activity;
                CalligraphyImageView v = outer.calligraphyView;
                String filepath = outer.getString(R.string.page_save_dir);
                // pendingText is set before the message is sent, because the handler gets an empty
                // message and reads the result text from the activity.
                if (v.exportImage(outer.rectangleBackground, filepath)) {
                    outer.pendingText = "图片保存成功！";
                } else {
                    outer.pendingText = "图片保存失败！";
                }
                Handler handler = outer.strokeListener;
                Message message = handler.obtainMessage();
                handler.sendMessage(message);
        }
    }
}
