/*
 * Applies a seek bar's progress to the page's calligraphy view and shows the value in `view`. Mode
 * 0 sets the line weight, and any other mode sets the alpha of the background color.
 */
package app.ui;

import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvevan.buyanshufa.PageshowwithbackActivity;

public final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final TextView view;
    public final PageshowwithbackActivity activity;
    public final int mode;

    public SeekBarChangeListener(PageshowwithbackActivity activity, TextView view, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar p1, int progress, boolean p3) {
        switch (mode) {
            case 0:
                // Progress maps linearly onto weight, so 50 gives 40.0 and 25 gives 20.0. The text
                // shows the float as it is, for example "20.0".
                float lw = 40f * progress / 50;
                activity.calligraphyView.setLineWeight(lw);
                String lws = "" + lw;
                view.setText(lws);
                break;
            default:
                // The remainder keeps the color's low 24 bits (red, green and blue), and progress
                // becomes the top byte. With progress 0x40 and a remainder of 0x00FF00, the result
                // is 0x4000FF00.
                int nowcolor = (activity.calligraphyView.getBackGroundColor()) % 0x1000000;
                int fc = progress * 0x1000000 + nowcolor;
                activity.calligraphyView.setBackGroundColor(fc);
                String pps = "" + progress;
                view.setText(pps);
                break;
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar p1) {
        // 用户开始触摸
        switch (mode) {
            default:
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar p1) {
        // 用户停止触摸
        switch (mode) {
            default:
                break;

        }
    }


}
