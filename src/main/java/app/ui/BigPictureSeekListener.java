/*
 * Turns seek bar moves into drawing settings on the activity's calligraphy view and echoes the
 * value in a label. The mode fixed at construction picks line weight (0) or background alpha
 * (anything else).
 */
package app.ui;

import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvevan.buyanshufa.ShowSealBigPictureActivity;

public final class BigPictureSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final int mode;
    public final ShowSealBigPictureActivity activity;
    public final TextView valueText;

    public BigPictureSeekListener(ShowSealBigPictureActivity activity, TextView valueText, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.valueText = valueText;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (mode) {
        }
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (mode) {
        }
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
        switch (mode) {
        case 0: {
            // 线宽 = progress * 40 / 50
            float lineWeight = (float) 40 * progress / 50.0f;
            activity.calligraphyView.setLineWeight(lineWeight);
            valueText.setText(lineWeight + "");
            break;
        }
        default: {
            // 背景色：保留原颜色的低24位，高8位（透明度）由进度决定
            int backColor = 0;
            int oldBgColor = activity.calligraphyView.getBackGroundColor();
            oldBgColor = oldBgColor % (0x1000000); // 取出后6位
            // Progress lands in the top byte: progress 128 with an old colour of 0x336699 gives
            // 0x80336699. The int wraps past 127, and that wrap is what sets the sign bit.
            backColor = 0x1000000 * progress + oldBgColor;
            activity.calligraphyView.setBackGroundColor(backColor);
            valueText.setText(progress + "");
        }
        }
    }
}
