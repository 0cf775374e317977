/*
 * Keeps a color preview in step with one RGB seek bar. Each progress change scales the bar's 0–100
 * position to a 0–255 channel value and reads the other two channels from text views. It then
 * shows the new value in a label, paints the preview's background, and passes the components to
 * ViewHelper.applyLineColor along with the activity's calligraphy view. The touch start and stop
 * callbacks do nothing.
 */
package app.ui;

import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvevan.buyanshufa.ShowSealBigPictureActivity;

public final class ColorChannelSeekListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Selects the branch in onProgressChanged: 0 treats the moving bar as red, 1 as green, and any
     * other value as blue.
     */
    public final int channel;
    public final ShowSealBigPictureActivity activity;
    public final TextView valueViewA;
    public final TextView valueViewB;
    public final TextView valueLabel;
    public final TextView previewView;

    public ColorChannelSeekListener(ShowSealBigPictureActivity activity, TextView valueViewA, TextView valueViewB, TextView valueLabel, TextView previewView, int channel) {
        this.channel = channel;
        this.activity = activity;
        this.valueViewA = valueViewA;
        this.valueViewB = valueViewB;
        this.valueLabel = valueLabel;
        this.previewView = previewView;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (channel) {
            case 0: {
                // Integer division truncates, so progress 50 gives 12750 / 100 = 127, and progress
                // 100 gives exactly 255.
                int r = progress * 255 / 100;
                // The other two channels are not stored in this object; they are parsed back from
                // the text views each time, so the displayed text is the shared state.
                int g = ViewHelper.parseIntText(valueViewA);
                int b = ViewHelper.parseIntText(valueViewB);
                valueLabel.setText(ViewHelper.concatIntString(r, ""));
                previewView.setBackgroundColor(Color.rgb(r, g, b));
                // Red goes in already multiplied by 65536, so r = 255 becomes 16711680, next to
                // green, the constant 256, and blue.
                ViewHelper.applyLineColor(g, 256, r * 65536, b, activity.calligraphyView);
                break;
            }
            case 1: {
                int g = progress * 255 / 100;
                int r = ViewHelper.parseIntText(valueViewA);
                int b = ViewHelper.parseIntText(valueViewB);
                valueLabel.setText(ViewHelper.concatIntString(g, ""));
                previewView.setBackgroundColor(Color.rgb(r, g, b));
                ViewHelper.applyLineColor(g, 256, r * 65536, b, activity.calligraphyView);
                break;
            }
            default: {
                int b = progress * 255 / 100;
                int g = ViewHelper.parseIntText(valueViewA);
                int r = ViewHelper.parseIntText(valueViewB);
                valueLabel.setText(ViewHelper.concatIntString(b, ""));
                previewView.setBackgroundColor(Color.rgb(r, g, b));
                ViewHelper.applyLineColor(g, 256, r * 65536, b, activity.calligraphyView);
                break;
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Only a default branch exists, so starting or stopping a touch has no effect for any
        // channel.
        switch (channel) {
            default: break;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (channel) {
            default: break;
        }
    }

    private final void startTrackingRed(SeekBar seekBar) {
    }

    private final void stopTrackingRed(SeekBar seekBar) {
    }

    private final void startTrackingGreen(SeekBar seekBar) {
    }

    private final void stopTrackingGreen(SeekBar seekBar) {
    }

    private final void startTrackingBlue(SeekBar seekBar) {
    }

    private final void stopTrackingBlue(SeekBar seekBar) {
    }
}
