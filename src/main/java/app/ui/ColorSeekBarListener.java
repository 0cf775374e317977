package app.ui;

import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvevan.buyanshufa.DoodleActivity;

/**
 * A {@link SeekBar.OnSeekBarChangeListener} shared by three SeekBars in
 * {@link DoodleActivity} for adjusting the red, green, and blue channels of the
 * drawing color.
 * <p>
 * When the user drags a SeekBar:
 * <ol>
 *   <li>The progress (0-100) is scaled to the 0-255 range used by
 *       {@link android.graphics.Color}.</li>
 *   <li>The newly computed channel value is combined with the values of the
 *       other two channels read from their text views to form the new color.</li>
 *   <li>The scaled value is shown in a text view, the preview view's background
 *       is updated, and the drawing's line color is changed.</li>
 * </ol>
 */
public final class ColorSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    /**
     * Picks the channel this listener drives: 0 and 1 have their own branches, and every other
     * value takes the default branch.
     */
    public final int mode;
    public final DoodleActivity activity;

    /**
     * Read again on every progress change, so the numbers currently shown in these fields feed
     * each new color.
     */
    public final TextView greenField;
    public final TextView blueField;
    /**
     * The text view that displays the scaled value of the changed channel.
     */
    public final TextView hexField;
    /**
     * The preview view whose background color tracks the current selection.
     */
    public final TextView previewView;
    private void resetTrack(SeekBar seekbar) {}

    private void dragTrack(SeekBar seekbar) {}

    private void startTrack(SeekBar seekbar) {}

    private void moveTrack(SeekBar seekbar) {}

    private void stopTrack(SeekBar seekbar) {}

    private void finishTrack(SeekBar seekbar) {}

    public ColorSeekBarListener(DoodleActivity activity, TextView greenField, TextView blueField, TextView hexField, TextView previewView, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.greenField = greenField;
        this.blueField = blueField;
        this.hexField = hexField;
        this.previewView = previewView;
    }

    /**
     * fromUser is not checked, so programmatic setProgress calls also repaint the preview and
     * change the line color.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int i;
        int j;
        int k;
        switch (this.mode) {
            case 0:
                // Progress 0-100 maps to 0-255 with integer division, e.g. 50 * 255 / 100 = 127
                // and 100 gives 255; multiplying first keeps the loss to one rounding step.
                int m = progress * 255 / 100;
                // In this branch greenField supplies green and blueField blue, and the scaled
                // value is red.
                int n = ViewHelper.parseIntText(this.greenField);
                int i1 = ViewHelper.parseIntText(this.blueField);
                String str = ViewHelper.concatIntString(m, "");
                this.hexField.setText(str);
                this.previewView.setBackgroundColor(Color.rgb(m, n, i1));
                // m * 65536 equals m << 16, e.g. 127 * 65536 = 8323072; the channel values match
                // the Color.rgb call above, so the preview and the stroke agree.
                ViewHelper.applyLineColor(n, 256, m * 65536, i1, this.activity.calligraphyView);
                break;
            case 1:
                k = progress * 255 / 100;
                // In this branch greenField's value goes into the red slot, blueField's into blue,
                // and the scaled value is green.
                j = ViewHelper.parseIntText(this.greenField);
                i = ViewHelper.parseIntText(this.blueField);
                this.hexField.setText(ViewHelper.concatIntString(k, ""));
                this.previewView.setBackgroundColor(Color.rgb(j, k, i));
                ViewHelper.applyLineColor(k, 256, j * 65536, i, this.activity.calligraphyView);
                break;
            default:
                i = progress * 255 / 100;
                // In this branch blueField's value goes into red, greenField's into green, and the
                // scaled value is blue.
                k = ViewHelper.parseIntText(this.greenField);
                j = ViewHelper.parseIntText(this.blueField);
                String text = ViewHelper.concatIntString(i, "");
                this.hexField.setText(text);
                this.previewView.setBackgroundColor(Color.rgb(j, k, i));
                ViewHelper.applyLineColor(k, 256, j * 65536, i, this.activity.calligraphyView);
                break;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (this.mode) {
            default:
                break;
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.mode) {
            default:
                break;
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
        }
    }
}
