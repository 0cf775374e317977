/*
 * Runs one of two background jobs for the writing activity, chosen by mode: exporting the
 * calligraphy image into the directory named by a string resource and signalling the outcome
 * through the activity's handler, or sending an API request when the network is available.
 */
package app.ui;

import android.app.Activity;

import com.fenvevan.buyanshufa.CalligraphyImageView;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.WritingCalligraphyActivity;

public final class CalligraphyTask implements Runnable {

    // 0: save the image, otherwise: post the api request
    public final int mode;
    public final WritingCalligraphyActivity activity;
    public CalligraphyTask(WritingCalligraphyActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                WritingCalligraphyActivity act = this.activity;
                CalligraphyImageView calligraphyImageView = act.calligraphyImageView;
                String saveDir = act.getString(R.string.char_save_dir);
                // The success or failure text goes into pendingText before the message is sent,
                // because the message itself carries no data and that field is the only place the
                // outcome is recorded.
                if (calligraphyImageView.exportImage(act.squareBackground, saveDir))
                    act.pendingText = "图片保存成功！";
                else
                    act.pendingText = "图片保存失败！";
                act.shareClickListener.sendMessage(act.shareClickListener.obtainMessage());
                break;
            default:
                Activity act2 = this.activity;
                if (MyApplication.isNetworkAvailable(act2))
                    ((MyApplication) act2.getApplication()).postApi("1", "api10025.php", false, 0);
                break;
        }
    }
}
