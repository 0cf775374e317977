/*
 * Listens to one of three colour sliders on the big-picture screen. The mode picks which RGB
 * channel the slider drives, and the other two channels are read from the two text inputs. Each
 * move scales progress by 255/100, shows the result in the label, paints the preview swatch and
 * passes the same three channel values to the calligraphy view.
 */
package app.ui;

import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvevan.buyanshufa.ShowBigPictureActivity;

/**
 * 颜色拖动条监听器（模式0=红色, 1=绿色, 其他=蓝色）
 */
public final class ColorSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final int mode;

    public final ShowBigPictureActivity activity;
    public final TextView greenInput;
    public final TextView blueInput;
    public final TextView valueLabel;
    public final TextView colorPreview;
    public ColorSeekListener(ShowBigPictureActivity activity, TextView greenInput,
                             TextView blueInput, TextView valueLabel,
                             TextView colorPreview, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.greenInput = greenInput;
        this.blueInput = blueInput;
        this.valueLabel = valueLabel;
        this.colorPreview = colorPreview;
    }

    // ==================== 公共API ====================
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Touch start and touch stop do nothing in any mode.
        switch (mode) { case 0: case 1: case 2: default: }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        switch (mode) {
        case 0: {
            // Integer scaling: progress 50 gives 255*50/100 = 127, and progress 100 gives 255. In
            // mode 0 the slider value is red, greenInput's value is green and blueInput's value is
            // blue.
            int blue = (255 * progress) / 100;
            int red = ViewHelper.parseIntText(greenInput);
            int green = ViewHelper.parseIntText(blueInput);
            String frac = ViewHelper.concatIntString(blue, "");
            valueLabel.setText(frac);
            colorPreview.setBackgroundColor(Color.rgb(blue, red, green));
            // In every mode the arguments follow the preview's channels: green first, then 256,
            // then red times 65536 (red moved up 16 bits), then blue.
            ViewHelper.applyLineColor(red, 256, blue * 65536, green,
                activity.calligraphyImageView);
            break;
        }
        case 1: {
            int blue = (255 * progress) / 100;
            int red = ViewHelper.parseIntText(greenInput);
            int green = ViewHelper.parseIntText(blueInput);
            String frac = ViewHelper.concatIntString(blue, "");
            valueLabel.setText(frac);
            // Mode 1: the slider value is green, greenInput's value goes to red and blueInput's
            // value goes to blue.
            colorPreview.setBackgroundColor(Color.rgb(red, blue, green));
            ViewHelper.applyLineColor(blue, 256, red * 65536, green,
                activity.calligraphyImageView);
            break;
        }
        default: {
            int blue = (255 * progress) / 100;
            int red = ViewHelper.parseIntText(greenInput);
            int green = ViewHelper.parseIntText(blueInput);
            String frac = ViewHelper.concatIntString(blue, "");
            valueLabel.setText(frac);
            // Default mode: the slider value is blue, blueInput's value goes to red and
            // greenInput's value goes to green.
            colorPreview.setBackgroundColor(Color.rgb(green, red, blue));
            ViewHelper.applyLineColor(red, 256, green * 65536, blue,
                activity.calligraphyImageView);
            break;
        }
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (mode) { case 0: case 1: case 2: default: }
    }
}
