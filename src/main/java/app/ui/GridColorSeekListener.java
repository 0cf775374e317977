/*
 * Grid colour editor for SettingFragment, where each instance watches one seek bar for one colour
 * channel. A change rescales the bar value, reads the other two components from text views, and
 * updates the value label and preview swatch. It then combines the components with
 * ViewHelper.multiplyAddSum and stores the result under the GridColor preference key. The stored
 * int is rewritten on every progress step, not only when dragging stops.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvevan.buyanshufa.MyApplication;

public final class GridColorSeekListener implements SeekBar.OnSeekBarChangeListener {
  /**
   * 0 selects the first channel branch, 1 the second and anything else the third.
   */
  public final int channel;
  public final SettingFragment host;
  public final TextView firstView;
  public final TextView secondView;
  public final TextView valueLabel;
  public final TextView colorView;

  public GridColorSeekListener(
      SettingFragment host,
      TextView firstView,
      TextView secondView,
      TextView valueLabel,
      TextView colorView,
      int channel) {
    this.channel = channel;
    this.host = host;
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
   * fromUser is not checked, so setting the progress from code also overwrites the saved grid
   * colour.
   */
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    switch (channel) {
      case 0:
        // Progress 80 becomes 80 * 255 / 100 = 204 through integer division; the other two
        // components are read back from the text views.
        int red = progress * 255 / 100;
        int green = ViewHelper.parseIntText(firstView);
        int blue = ViewHelper.parseIntText(secondView);
        String redStr = ViewHelper.concatIntString(red, "");
        valueLabel.setText(redStr);
        colorView.setBackgroundColor(Color.rgb(red, green, blue));
        // multiplyAddSum receives the factors 256 and 65536 along with the components, and its
        // result is the only value persisted.
        int packedColor = ViewHelper.multiplyAddSum(green, 256, red * 65536, blue);
        // host.getActivity() is dereferenced, so this listener needs the fragment to be attached
        // whenever the bar moves.
        SharedPreferences prefs = host.getActivity().getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String key = AppUtils.prefKey("GridColor");
        editor.putInt(key, packedColor);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so rapid progress steps do not block the UI thread on file writes.
        editor.apply();
        return;
      case 1:
        green = progress * 255 / 100;
        red = ViewHelper.parseIntText(firstView);
        blue = ViewHelper.parseIntText(secondView);
        String greenStr = ViewHelper.concatIntString(green, "");
        valueLabel.setText(greenStr);
        colorView.setBackgroundColor(Color.rgb(red, green, blue));
        packedColor = ViewHelper.multiplyAddSum(green, 256, red * 65536, blue);
        prefs = host.getActivity().getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
        key = AppUtils.prefKey("GridColor");
        editor.putInt(key, packedColor);
        editor.apply();
        return;
      default:
        blue = progress * 255 / 100;
        red = ViewHelper.parseIntText(firstView);
        green = ViewHelper.parseIntText(secondView);
        String blueStr = ViewHelper.concatIntString(blue, "");
        valueLabel.setText(blueStr);
        colorView.setBackgroundColor(Color.rgb(green, red, blue));
        packedColor = ViewHelper.multiplyAddSum(red, 256, green * 65536, blue);
        prefs = host.getActivity().getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
        key = AppUtils.prefKey("GridColor");
        editor.putInt(key, packedColor);
        editor.apply();
        return;
    }
  }
}
