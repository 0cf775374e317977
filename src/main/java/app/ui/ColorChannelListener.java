/*
 * Updates one colour channel from a seek bar by scaling progress 0–100 to 0–255 and reading the
 * other two channels back from label text. It then paints a preview swatch and pushes the colour
 * to the activity's calligraphy image view. The mode set at construction picks the channel: 0 red,
 * 1 green, otherwise blue.
 */
package app.ui;

import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvevan.buyanshufa.WritingCalligraphyActivity;

public final class ColorChannelListener implements SeekBar.OnSeekBarChangeListener {
	public final int mode;
	public final WritingCalligraphyActivity activity;
	public final TextView redLabel;
	public final TextView greenLabel;
	public final TextView valueLabel;
	public final TextView preview;

	public ColorChannelListener(WritingCalligraphyActivity act, TextView tv1, TextView tv2, TextView tv3,
			TextView tv4, int mode) {
		this.mode = mode;
		activity = act;
		redLabel = tv1;
		greenLabel = tv2;
		valueLabel = tv3;
		preview = tv4;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		switch (mode) {
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		switch (mode) {
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int r, g, b, value;
		switch (mode) {
		case 0: {
			// Integer division truncates, so progress 50 gives 12750 / 100 = 127 and progress 100
			// gives 255.
			value = progress * 255 / 100;
			r = value;
			g = ViewHelper.parseIntText(redLabel);
			b = ViewHelper.parseIntText(greenLabel);
			valueLabel.setText(ViewHelper.concatIntString(value, ""));
			preview.setBackgroundColor(Color.rgb(r, g, b));
			// Passes green, the constant 256, red multiplied by 65536 and blue, in that order, to
			// the helper.
			ViewHelper.applyLineColor(g, 256, r * 65536, b, activity.calligraphyImageView);
			break;
		}
		case 1: {
			value = progress * 255 / 100;
			r = ViewHelper.parseIntText(redLabel);
			g = value;
			b = ViewHelper.parseIntText(greenLabel);
			valueLabel.setText(ViewHelper.concatIntString(value, ""));
			preview.setBackgroundColor(Color.rgb(r, g, b));
			ViewHelper.applyLineColor(g, 256, r * 65536, b, activity.calligraphyImageView);
			break;
		}
		default: {
			value = progress * 255 / 100;
			// In this mode redLabel is read into g and greenLabel into r.
			g = ViewHelper.parseIntText(redLabel);
			r = ViewHelper.parseIntText(greenLabel);
			b = value;
			valueLabel.setText(ViewHelper.concatIntString(value, ""));
			preview.setBackgroundColor(Color.rgb(r, g, b));
			ViewHelper.applyLineColor(g, 256, r * 65536, b, activity.calligraphyImageView);
		}
		}
	}
}
