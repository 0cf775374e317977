/*
 * Maps a seek bar on PageGlanceActivity onto its calligraphy view. Mode 0 sets the line weight,
 * and any other mode sets the alpha byte of the background colour. Each change is echoed in the
 * label, while touch start and end do nothing.
 */
package app.ui;

import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvevan.buyanshufa.PageGlanceActivity;

public final class PageGlanceSeekListener implements SeekBar.OnSeekBarChangeListener {

	public final int mode;
	public final PageGlanceActivity activity;
	public final TextView label;

	public PageGlanceSeekListener(PageGlanceActivity activity, TextView label, int mode) {
		this.mode = mode;
		this.activity = activity;
		this.label = label;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (mode) {
			case 0:
				PageGlanceActivity a = activity;
				// Each step adds 0.8, e.g. progress 50 gives 40.0, which the label shows as
				// "40.0".
				float lineWeight = (float)progress * 40.0f / 50.0f;
				a.calligraphyImageView.setLineWeight(lineWeight);
				String text = "" + lineWeight;
				label.setText(text);
				return;

			default:
				PageGlanceActivity b = activity;
				// replace the alpha byte, keep the RGB part
				int backgroundColor = progress * 16777216 + (b.calligraphyImageView.getBackGroundColor() & 0xFFFFFF);
				b.calligraphyImageView.setBackGroundColor(backgroundColor);
				String textB = "" + progress;
				label.setText(textB);
				return;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		switch (mode) {
			case 0:
				return;
			default:
				return;
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		switch (mode) {
			case 0:
				return;
			default:
				return;
		}
	}

	private void hideBar(SeekBar seekBar) {
		return;
	}

	private void fadeThumb(SeekBar seekBar) {
		return;
	}

	private void settleThumb(SeekBar seekBar) {
		return;
	}

	private void pulseThumb(SeekBar seekBar) {
		return;
	}
}
