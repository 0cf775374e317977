/*
 * Live colour mixer for ShowBigPictureOfflineActivity, where each listener instance drives one
 * colour channel from a seek bar. On every progress change it rescales the bar position with
 * integer maths and reads the other two components from two text views. It then shows the new
 * value in a label, paints a swatch and passes the colour to the activity's calligraphyView
 * through ViewHelper.applyLineColor.
 */
package app.ui;

import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvevan.buyanshufa.ShowBigPictureOfflineActivity;

public final class ColorPickerSeekListener implements SeekBar.OnSeekBarChangeListener {
  /**
   * 0 and 1 select their own branch; any other value is treated as the third channel.
   */
  public final int channel;
  public final ShowBigPictureOfflineActivity activity;
  public final TextView firstView;
  public final TextView secondView;
  public final TextView valueLabel;
  public final TextView colorView;

  public ColorPickerSeekListener(
      ShowBigPictureOfflineActivity activity,
      TextView firstView,
      TextView secondView,
      TextView valueLabel,
      TextView colorView,
      int channel) {
    this.channel = channel;
    this.activity = activity;
    this.firstView = firstView;
    this.secondView = secondView;
    this.valueLabel = valueLabel;
    this.colorView = colorView;
  }

  public final void onStartTrackingTouch(SeekBar seekBar) {
    switch (channel) {}
  }

  public final void onStopTrackingTouch(SeekBar seekBar) {
    switch (channel) {}
  }

  /**
   * Runs for user drags and for programmatic changes alike, since fromUser is not checked.
   */
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    switch (channel) {
      case 0:
        // Integer scaling with divisor 100: progress 50 gives 50 * 255 / 100 = 127, and progress
        // 100 gives 255.
        int red = progress * 255 / 100;
        // The other two components are parsed from the text views' current text rather than from
        // stored state, so those views act as the shared colour model.
        int green = ViewHelper.parseIntText(firstView);
        int blue = ViewHelper.parseIntText(secondView);
        String redStr = ViewHelper.concatIntString(red, "");
        valueLabel.setText(redStr);
        colorView.setBackgroundColor(Color.rgb(red, green, blue));
        ShowBigPictureOfflineActivity context = activity;
        // The components are passed together with the factors 256 and 65536 to ViewHelper, which
        // applies the result to the activity's calligraphyView.
        ViewHelper.applyLineColor(green, 256, red * 65536, blue, context.calligraphyView);
        return;
      case 1:
        green = progress * 255 / 100;
        red = ViewHelper.parseIntText(firstView);
        blue = ViewHelper.parseIntText(secondView);
        String greenStr = ViewHelper.concatIntString(green, "");
        valueLabel.setText(greenStr);
        colorView.setBackgroundColor(Color.rgb(red, green, blue));
        context = activity;
        ViewHelper.applyLineColor(green, 256, red * 65536, blue, context.calligraphyView);
        return;
      default:
        blue = progress * 255 / 100;
        red = ViewHelper.parseIntText(firstView);
        green = ViewHelper.parseIntText(secondView);
        String blueStr = ViewHelper.concatIntString(blue, "");
        valueLabel.setText(blueStr);
        colorView.setBackgroundColor(Color.rgb(green, red, blue));
        context = activity;
        ViewHelper.applyLineColor(red, 256, green * 65536, blue, context.calligraphyView);
        return;
    }
  }
}
