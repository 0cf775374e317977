/*
 * Slider listener for the big-picture screen: mode 0 sets the calligraphy line weight, any other
 * mode sets the alpha of the view's background colour, and both modes echo the value in a label.
 */
package app.ui;

import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvevan.buyanshufa.ShowBigPictureActivity;

/**
 * 线条粗细拖动条监听器（模式0=线宽, 其他=背景透明度）
 */
public final class LineWeightSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final int mode;

    public final ShowBigPictureActivity activity;
    public final TextView valueLabel;
    public LineWeightSeekListener(ShowBigPictureActivity activity,
                                   TextView valueLabel, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.valueLabel = valueLabel;
    }

    // ==================== 公共API ====================
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (mode) { case 0: case 1: default: }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        switch (mode) {
        case 0: {
            // Maps progress to weight at 0.8 per step: progress 50 gives 40.0, shown as the text
            // "40.0".
            float weight = (progress * 40f) / 50f;
            activity.calligraphyImageView.setLineWeight(weight);
            String frac = "" + weight;
            valueLabel.setText(frac);
            break;
        }
        default: {
            ShowBigPictureActivity a = activity;
            // 16777216 is 2^24. For a non-negative colour, the remainder keeps the low 24 RGB bits
            // and progress becomes the top alpha byte. For example, progress 100 over 0x00FFFFFF
            // gives 0x64FFFFFF.
            int bgColor = progress * 16777216
                + a.calligraphyImageView.getBackGroundColor() % 16777216;
            a.calligraphyImageView.setBackGroundColor(bgColor);
            String frac = "" + progress;
            valueLabel.setText(frac);
            break;
        }
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (mode) { case 0: case 1: default: }
    }
}
