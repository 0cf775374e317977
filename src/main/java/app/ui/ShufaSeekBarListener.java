/*
 * Drives two sliders on ShowShufaBigPictureActivity, chosen by type, writing straight to its
 * calligraphyImage and echoing the value in the given label. Type 0 sets the line weight. Any
 * other type sets the alpha of the background color while keeping its RGB. All work happens in
 * onProgressChanged; starting and stopping a drag change nothing.
 */
package app.ui;

import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvevan.buyanshufa.ShowShufaBigPictureActivity;

public final class ShufaSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final TextView label;
    /**
     * 0 for the line-weight slider; any other value for the background-alpha slider.
     */
    public final int type;
    public final ShowShufaBigPictureActivity activity;

    public ShufaSeekBarListener(ShowShufaBigPictureActivity activity, TextView label, int type) {
        this.type = type;
        this.activity = activity;
        this.label = label;
    }

    private void onTouchDown(SeekBar seekBar) {
    }

    private void onTouchUp(SeekBar seekBar) {
    }

    private void onTouchMove(SeekBar seekBar) {
    }

    private void onTouchCancel(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float f;
        switch (type) {
            case 0: {
                // Scales progress by 0.8, so progress 50 gives weight 40.0, and the label shows
                // the float value.
                f = (float)progress*40f/50f;
                activity.calligraphyImage.setLineWeight(f);
                label.setText("" + f);
                break;
            }
            default: {
                // 保留RGB部分，用进度值替换透明度
                int background = (activity.calligraphyImage.getBackGroundColor()) & 0xFFFFFF;
                // Progress becomes the alpha byte: 128 on 0x123456 gives 0x80123456. Only progress
                // from 0 to 255 maps exactly onto that byte; at 255 the int result is negative,
                // which is still a valid ARGB color.
                background = background + 0x01000000*progress;
                activity.calligraphyImage.setBackGroundColor(background);
                label.setText("" + progress);
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // No type does anything when a drag starts or stops; updates happen on every progress
        // change.
        switch (type) {

            default: {

            }
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (type) {

            default: {

            }
        }
    }
}
