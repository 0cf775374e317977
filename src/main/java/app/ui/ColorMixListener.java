/*
 * Reacts to one of three colour sliders, and mode picks which channel this slider drives (0, 1 or
 * any other value). On each progress change it scales the slider position to a 0–255 channel value
 * and reads the other two channels as integers from two text views. It then shows the new value as
 * text, paints the swatch view with the combined RGB colour, and passes the values to
 * ViewHelper.applyLineColor for the activity's calligraphy image. Touch start and stop have no
 * effect in any mode.
 */
package app.ui;

import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvevan.buyanshufa.ShowShufaBigPictureActivity;

public final class ColorMixListener implements SeekBar.OnSeekBarChangeListener {
    public final ShowShufaBigPictureActivity activity;
    public final TextView firstValueView;
    public final TextView colorView;
    public final TextView hexTextView;
    public final TextView secondValueView;

    public final int mode;

    public ColorMixListener(ShowShufaBigPictureActivity activity, TextView first, TextView second,
                     TextView hex, TextView color, int channel) {
        mode = channel;
        this.activity = activity;
        firstValueView = first;
        secondValueView = second;
        hexTextView = hex;
        colorView = color;
    }

    private final void onRedTrackingStarted(SeekBar bar) {}

    private final void onRedTrackingStopped(SeekBar bar) {}

    private final void onGreenTrackingStarted(SeekBar bar) {}

    private final void onGreenTrackingStopped(SeekBar bar) {}

    private final void onBlueTrackingStarted(SeekBar bar) {}

    private final void onBlueTrackingStopped(SeekBar bar) {}

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        switch (mode) {
            case 0: {
                // The scaling is integer arithmetic and assumes a slider maximum of 100: progress
                // 50 gives 255*50/100 = 12750/100 = 127, and progress 100 gives 255.
                int r = 255 * progress / 100;
                int g = ViewHelper.parseIntText(firstValueView);
                int b = ViewHelper.parseIntText(secondValueView);
                String hex = ViewHelper.concatIntString(r, "");
                hexTextView.setText(hex);
                // Color.rgb builds an opaque colour, so the swatch always has full alpha.
                colorView.setBackgroundColor(Color.rgb(r, g, b));
                // Red is passed already multiplied by 256*256, so r = 2 arrives as 131072, and 256
                // is passed as a separate argument.
                ViewHelper.applyLineColor(g, 256, 256 * 256 * r, b, activity.calligraphyImage);
                break;
            }
            case 1: {
                int r = ViewHelper.parseIntText(firstValueView);
                int g = 255 * progress / 100;
                int b = ViewHelper.parseIntText(secondValueView);
                String hex = ViewHelper.concatIntString(g, "");
                hexTextView.setText(hex);
                colorView.setBackgroundColor(Color.rgb(r, g, b));
                ViewHelper.applyLineColor(g, 256, 256 * 256 * r, b, activity.calligraphyImage);
                break;
            }
            default: {
                // Which channel each of the two text views holds depends on the mode: in this
                // branch the first is read as green and the second as red.
                int g = ViewHelper.parseIntText(firstValueView);
                int r = ViewHelper.parseIntText(secondValueView);
                int b = 255 * progress / 100;
                String hex = ViewHelper.concatIntString(b, "");
                hexTextView.setText(hex);
                colorView.setBackgroundColor(Color.rgb(r, g, b));
                ViewHelper.applyLineColor(g, 256, 256 * 256 * r, b, activity.calligraphyImage);
                break;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        switch (mode) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        switch (mode) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }
    }
}
