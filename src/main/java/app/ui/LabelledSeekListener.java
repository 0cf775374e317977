/*
 * Connects one of four seek bars on JointPictureWithFullBackgroundActivity to an image adjustment
 * chosen by mode: 0 alpha, 1 hue, 2 contrast, and any other value scale. Each progress change
 * stores the derived value on the activity, shows the raw progress in the label and renders a
 * preview with the mode as the second argument. Touch start calls prepareWorkBitmap for the mode
 * before rendering. Touch end renders with 10 as the second argument, whatever the mode.
 */
package app.ui;

import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvevan.buyanshufa.JointPictureWithFullBackgroundActivity;

public final class LabelledSeekListener implements SeekBar.OnSeekBarChangeListener {

	public final int mode;
	public final JointPictureWithFullBackgroundActivity activity;
	public final TextView label;

	public LabelledSeekListener(JointPictureWithFullBackgroundActivity activity, TextView label, int mode) {
		this.mode = mode;
		this.activity = activity;
		this.label = label;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (mode) {
			case 0:
				JointPictureWithFullBackgroundActivity a = activity;
				// Inverted, so a higher progress means lower alpha, e.g. progress 55 gives 200.
				a.alphaValue = 255 - progress;
				// The label shows the raw progress, not the derived value, in every mode.
				String text = ViewHelper.concatIntString(progress, "");
				label.setText(text);
				a.renderPreview(Boolean.FALSE, 0);
				return;

			case 1:
				JointPictureWithFullBackgroundActivity b = activity;
				// Centred on 128, e.g. progress 128 gives 0 and progress 0 gives -128.
				b.hueValue = progress - 128;
				String textB = ViewHelper.concatIntString(progress, "");
				label.setText(textB);
				b.renderPreview(Boolean.FALSE, 1);
				return;

			case 2:
				JointPictureWithFullBackgroundActivity c = activity;
				// Starts at 0.5, e.g. progress 0 gives 0.5 and progress 255 gives 1.5.
				c.contrastFactor = 0.5f + (float)progress / 255.0f;
				String textC = ViewHelper.concatIntString(progress, "");
				label.setText(textC);
				c.renderPreview(Boolean.FALSE, 2);
				return;

			default:
				JointPictureWithFullBackgroundActivity d = activity;
				// Progress 128 gives 1.0 and progress 64 gives 0.5.
				d.scaleFactor = (float)progress / 128.0f;
				String textD = ViewHelper.concatIntString(progress, "");
				label.setText(textD);
				d.renderPreview(Boolean.FALSE, 3);
				return;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		switch (mode) {
			case 0:
				JointPictureWithFullBackgroundActivity a = activity;
				// The work bitmap for this mode is prepared before the first preview of the drag,
				// which is why the render follows it.
				JointPictureWithFullBackgroundActivity.prepareWorkBitmap(a, 0);
				a.renderPreview(Boolean.FALSE, 0);
				return;

			case 1:
				JointPictureWithFullBackgroundActivity b = activity;
				JointPictureWithFullBackgroundActivity.prepareWorkBitmap(b, 1);
				b.renderPreview(Boolean.FALSE, 1);
				return;

			case 2:
				JointPictureWithFullBackgroundActivity c = activity;
				JointPictureWithFullBackgroundActivity.prepareWorkBitmap(c, 2);
				c.renderPreview(Boolean.FALSE, 2);
				return;

			default:
				JointPictureWithFullBackgroundActivity d = activity;
				JointPictureWithFullBackgroundActivity.prepareWorkBitmap(d, 3);
				d.renderPreview(Boolean.FALSE, 3);
				return;
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Every mode ends the drag the same way, rendering with 10 in place of the mode.
		JointPictureWithFullBackgroundActivity a = activity;
		switch (mode) {
			case 0:
				Boolean f1 = Boolean.FALSE;
				int res1 = JointPictureWithFullBackgroundActivity.DEFAULT_MODE;
				a.renderPreview(f1, 10);
				return;
			case 1:
				Boolean f2 = Boolean.FALSE;
				int res2 = JointPictureWithFullBackgroundActivity.DEFAULT_MODE;
				a.renderPreview(f2, 10);
				return;
			case 2:
				Boolean f3 = Boolean.FALSE;
				int res3 = JointPictureWithFullBackgroundActivity.DEFAULT_MODE;
				a.renderPreview(f3, 10);
				return;
			default:
				Boolean f4 = Boolean.FALSE;
				int res4 = JointPictureWithFullBackgroundActivity.DEFAULT_MODE;
				a.renderPreview(f4, 10);
				return;
		}
	}
}
