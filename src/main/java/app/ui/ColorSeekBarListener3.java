/*
 * Drives one colour channel of the calligraphy line colour from a 0–100 seek bar, with the mode
 * picking the channel: 0 red, 1 green, anything else blue. On each progress change the value is
 * scaled to 0–255 and shown as text. It is then merged with the other two channels, read from two
 * text views, to paint a swatch and recolour the page activity's calligraphy image. The two text
 * views supply different channels per mode, so their order in the constructor matters.
 */
package app.ui;

import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvevan.buyanshufa.PageGlanceActivity;

public final class ColorSeekBarListener3 implements SeekBar.OnSeekBarChangeListener {
    public final TextView greenView;
    public final int mode;
    public final PageGlanceActivity pageActivity;
    public final TextView redView;
    public final TextView valueView;
    public final TextView colorView;

    private final void handleFirstBar(SeekBar bar) {
    }

    private final void handleSecondBar(SeekBar bar) {
    }

    private final void handleThirdBar(SeekBar bar) {
    }

    private final void handleFourthBar(SeekBar bar) {
    }

    private final void handleFifthBar(SeekBar bar) {
    }

    private final void handleSixthBar(SeekBar bar) {
    }

    /**
     * textView4 becomes the swatch whose background shows the combined colour.
     */
    public ColorSeekBarListener3(PageGlanceActivity activity, TextView redView, TextView greenView, TextView valueView, TextView textView4, int i) {
        this.mode = i;
        this.pageActivity = activity;
        this.redView = redView;
        this.greenView = greenView;
        this.valueView = valueView;
        this.colorView = textView4;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        int alpha;
        switch (this.mode) {
            case 0:
                // Integer scaling truncates: progress 50 gives 50*255/100 = 12750/100 = 127, and
                // progress 100 gives 255.
                alpha = (i * 255) / 100;
                // In mode 0 redView supplies green and greenView blue; in mode 1 they supply red
                // and blue; in the default branch they supply green and red.
                int intText = ViewHelper.parseIntText(this.redView);
                int intText2 = ViewHelper.parseIntText(this.greenView);
                TextView textView = this.valueView;
                textView.setText(ViewHelper.concatIntString(alpha, ""));
                this.colorView.setBackgroundColor(Color.rgb(alpha, intText, intText2));
                // Across all three branches the red value is passed multiplied by 65536 (moved
                // into bits 16–23), the green value comes first and the blue value last.
                ViewHelper.applyLineColor(intText, 256, alpha * 65536, intText2, this.pageActivity.calligraphyImageView);
                return;
            case 1:
                alpha = (i * 255) / 100;
                int intText3 = ViewHelper.parseIntText(this.redView);
                int intText4 = ViewHelper.parseIntText(this.greenView);
                TextView textView22 = this.valueView;
                textView22.setText(ViewHelper.concatIntString(alpha, ""));
                this.colorView.setBackgroundColor(Color.rgb(intText3, alpha, intText4));
                ViewHelper.applyLineColor(alpha, 256, intText3 * 65536, intText4, this.pageActivity.calligraphyImageView);
                return;
            default:
                alpha = (i * 255) / 100;
                int intText5 = ViewHelper.parseIntText(this.redView);
                int intText6 = ViewHelper.parseIntText(this.greenView);
                TextView textView222 = this.valueView;
                textView222.setText(ViewHelper.concatIntString(alpha, ""));
                this.colorView.setBackgroundColor(Color.rgb(intText6, intText5, alpha));
                ViewHelper.applyLineColor(intText5, 256, intText6 * 65536, alpha, this.pageActivity.calligraphyImageView);
                return;
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // No mode reacts to a touch starting or stopping; only progress changes update the colour.
        switch (this.mode) {
            case 0:
            case 1:
            default:
                return;
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.mode) {
            case 0:
            case 1:
            default:
                return;
        }
    }
}
