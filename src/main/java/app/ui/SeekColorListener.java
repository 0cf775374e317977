/*
 * Turns a 0–100 slider position into a 0–255 colour channel and combines it with the other two
 * channels, which are parsed from text views. It then shows the channel value, paints the preview
 * view and stores the resulting opaque colour under a key from AppUtils.stringKey. Each progress
 * change writes the preference immediately with apply, and the start and stop of touch tracking do
 * nothing.
 */
package app.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvevan.buyanshufa.MyApplication;

// Slider for one channel of the grid colour: mode 0 sets red, 1 green, anything else blue.
// The other two channels are read from the given text views and the result is stored in the preferences.
public final class SeekColorListener implements SeekBar.OnSeekBarChangeListener {

    /**
     * Picks the channel the slider drives, and with it which channels firstView and secondView
     * supply.
     */
    public final int mode;
    public final Activity activity;
    /**
     * In mode 0 the first view is green and the second blue; in mode 1 the first is red and the
     * second blue; in any other mode the first is green and the second red.
     */
    public final TextView firstView;
    public final TextView secondView;
    public final TextView valueText;
    public final TextView colorView;

    public SeekColorListener(Activity activity,
                             TextView firstView,
                             TextView secondView,
                             TextView valueText,
                             TextView colorView,
                             int mode) {
        this.mode = mode;
        this.activity = activity;
        this.firstView = firstView;
        this.secondView = secondView;
        this.valueText = valueText;
        this.colorView = colorView;
    }

    private void updateGreen(SeekBar seekBar) {
    }

    private void updateRed(SeekBar seekBar) {
    }

    private void updateMode(SeekBar seekBar) {
    }

    private void updateBlue(SeekBar seekBar) {
    }

    private void updateLabel(SeekBar seekBar) {
    }

    private void updateActivity(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (mode) {
            case 0: {
                // The multiplication comes before the integer division, so progress 50 gives 12750
                // / 100 = 127 and progress 100 gives 255.
                int scaled = progress * 255 / 100;
                int first = ViewHelper.parseIntText(firstView);
                int second = ViewHelper.parseIntText(secondView);
                String label = ViewHelper.concatIntString(scaled, "");
                // The label shows the 0–255 channel value, not the slider percentage.
                valueText.setText(label);
                colorView.setBackgroundColor(Color.rgb(scaled, first, second));
                SharedPreferences prefs = activity.getSharedPreferences(MyApplication.PREF_NAME, 0);
                SharedPreferences.Editor editor = prefs.edit();
                // The stored int uses the same channels as the preview: the slider's red value
                // takes the 65536 factor, green from firstView takes 256, and blue from secondView
                // is the added term.
                int color = ViewHelper.multiplyAddSum(first, 256, scaled * 65536 - 16777216, second);
                editor.putInt(AppUtils.stringKey("YingbiGridColor"), color);
                editor.apply();
                return;
            }
            case 1: {
                int scaled = progress * 255 / 100;
                int a = ViewHelper.parseIntText(firstView);
                int b = ViewHelper.parseIntText(secondView);
                String label = ViewHelper.concatIntString(scaled, "");
                valueText.setText(label);
                colorView.setBackgroundColor(Color.rgb(a, scaled, b));
                SharedPreferences prefs = activity.getSharedPreferences(MyApplication.PREF_NAME, 0);
                SharedPreferences.Editor editor = prefs.edit();
                // Here the slider's green value takes the 256 factor, red from firstView takes
                // 65536, and blue from secondView is added.
                int color = ViewHelper.multiplyAddSum(scaled, 256, a * 65536 - 16777216, b);
                editor.putInt(AppUtils.stringKey("YingbiGridColor"), color);
                editor.apply();
                return;
            }
            default: {
                int scaled = progress * 255 / 100;
                int a = ViewHelper.parseIntText(firstView);
                int b = ViewHelper.parseIntText(secondView);
                String label = ViewHelper.concatIntString(scaled, "");
                valueText.setText(label);
                colorView.setBackgroundColor(Color.rgb(b, a, scaled));
                SharedPreferences prefs = activity.getSharedPreferences(MyApplication.PREF_NAME, 0);
                SharedPreferences.Editor editor = prefs.edit();
                // Here the slider's blue value is the added term, green from firstView takes 256,
                // and red from secondView takes 65536.
                int color = ViewHelper.multiplyAddSum(a, 256, b * 65536 - 16777216, scaled);
                editor.putInt(AppUtils.stringKey("YingbiGridColor"), color);
                editor.apply();
                return;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        int kind = mode;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int kind = mode;
    }
}
