/*
 * Applies a seek bar's progress as the photo transparency of a comparison image view, and saves it
 * under PhotoTransparentValue in the app's shared preferences. All four targets write the same
 * key. mode picks the type target is cast to: 0 FreeComparingActivity, 1 PageTabFragment, 2
 * PageGlanceActivity, and anything else PageshowwithbackActivity. Touch start and end do nothing.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.SeekBar;

import com.fenvevan.buyanshufa.FreeComparingActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.PageGlanceActivity;
import com.fenvevan.buyanshufa.PageshowwithbackActivity;

public final class TransparencyListener implements SeekBar.OnSeekBarChangeListener {

	public final int mode;
	/**
	 * Held as Object so one class can serve both activities and a fragment; a target that does not
	 * match mode throws ClassCastException on the first change.
	 */
	public final Object target;

	public TransparencyListener(int mode, Object target) {
		this.mode = mode;
		this.target = target;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (mode) {
			case 0:
				FreeComparingActivity a = (FreeComparingActivity) target;
				// Mode 0 is Context.MODE_PRIVATE.
				SharedPreferences prefs = a.getSharedPreferences(MyApplication.PREF_NAME, 0);
				SharedPreferences.Editor editor = prefs.edit();
				// The preference is written on every progress change, not only when the drag ends,
				// so the stored value always matches the view.
				ViewHelper.putIntPreference("PhotoTransparentValue", editor, progress);
				a.compareImageView.setTransparent(progress);
				return;

			case 1:
				PageTabFragment b = (PageTabFragment) target;
				// The fragment must be attached, since getActivity() returns null otherwise.
				SharedPreferences prefsB = b.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0);
				SharedPreferences.Editor editorB = prefsB.edit();
				ViewHelper.putIntPreference("PhotoTransparentValue", editorB, progress);
				b.compareImageView.setTransparent(progress);
				return;

			case 2:
				PageGlanceActivity c = (PageGlanceActivity) target;
				SharedPreferences prefsC = c.getSharedPreferences(MyApplication.PREF_NAME, 0);
				SharedPreferences.Editor editorC = prefsC.edit();
				ViewHelper.putIntPreference("PhotoTransparentValue", editorC, progress);
				c.compareImageView.setTransparent(progress);
				return;

			default:
				PageshowwithbackActivity d = (PageshowwithbackActivity) target;
				SharedPreferences prefsD = d.getSharedPreferences(MyApplication.PREF_NAME, 0);
				SharedPreferences.Editor editorD = prefsD.edit();
				ViewHelper.putIntPreference("PhotoTransparentValue", editorD, progress);
				// Every mode applies the same progress value to its view directly, with no
				// scaling.
				d.compareImageView.setTransparent(progress);
				return;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		switch (mode) {
			case 0:
				return;
			case 1:
				return;
			case 2:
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
			case 1:
				return;
			case 2:
				return;
			default:
				return;
		}
	}

	private void hideThumb(SeekBar seekBar) {
		return;
	}

	private void showThumb(SeekBar seekBar) {
		return;
	}

	private void lockBar(SeekBar seekBar) {
		return;
	}

	private void unlockBar(SeekBar seekBar) {
		return;
	}

	private void fadeBar(SeekBar seekBar) {
		return;
	}

	private void unfadeBar(SeekBar seekBar) {
		return;
	}

	private void pulseBar(SeekBar seekBar) {
		return;
	}

	private void settleBar(SeekBar seekBar) {
		return;
	}
}
