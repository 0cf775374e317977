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
			value = progress * 255 / 100;
			r = value;
			g = UiHelpers.parseIntText(redLabel);
			b = UiHelpers.parseIntText(greenLabel);
			valueLabel.setText(UiHelpers.concatIntString(value, ""));
			preview.setBackgroundColor(Color.rgb(r, g, b));
			UiHelpers.applyLineColor(g, 256, r * 65536, b, activity.calligraphyImageView);
			break;
		}
		case 1: {
			value = progress * 255 / 100;
			r = UiHelpers.parseIntText(redLabel);
			g = value;
			b = UiHelpers.parseIntText(greenLabel);
			valueLabel.setText(UiHelpers.concatIntString(value, ""));
			preview.setBackgroundColor(Color.rgb(r, g, b));
			UiHelpers.applyLineColor(g, 256, r * 65536, b, activity.calligraphyImageView);
			break;
		}
		default: {
			value = progress * 255 / 100;
			g = UiHelpers.parseIntText(redLabel);
			r = UiHelpers.parseIntText(greenLabel);
			b = value;
			valueLabel.setText(UiHelpers.concatIntString(value, ""));
			preview.setBackgroundColor(Color.rgb(r, g, b));
			UiHelpers.applyLineColor(g, 256, r * 65536, b, activity.calligraphyImageView);
		}
		}
	}
}
