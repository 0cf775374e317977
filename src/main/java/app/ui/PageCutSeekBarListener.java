/*
 * Connects a seek bar on the page-cut picture screen to its calligraphy image view. Mode 0 sets
 * the line weight from the progress, any other mode sets the alpha of the view's background
 * colour, and both echo the value into valueView.
 */
package app.ui;

import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvevan.buyanshufa.ShowPageCutBigPictureActivity;

public final class PageCutSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
	public final ShowPageCutBigPictureActivity activity;
	public final TextView valueView;
	public final int mode;
	
	public PageCutSeekBarListener(ShowPageCutBigPictureActivity activity, TextView tv, int mode) {
		this.mode = mode;
		this.activity = activity;
		this.valueView = tv;
	}
	
	private final void onSeekStart(SeekBar bar) {
	}

	private final void onSeekStop(SeekBar bar) {
	}

	private final void onSeekChanged(SeekBar bar) {
	}

	private final void onSeekReset(SeekBar bar) {
	}

	@Override
	public final void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
		
		switch ( mode ) {
		case 0:
			int prog = arg1;
			// Scales progress by 40/50, e.g. 50 gives 40.0 and 25 gives 20.0, and the label then
			// shows "20.0".
			float weight = prog*40.0f/50f;
			activity.calligraphyImageView.setLineWeight(weight);
			String s1 = "" + weight;
			valueView.setText(s1);
			break;
			
		default:
			int frontColor = activity.calligraphyImageView.getBackGroundColor();
			// 保留原颜色的 RGB 部分，替换透明度
			int newColor = arg1*16*16*16*16*16*16+(frontColor & 0xFFFFFF);
			activity.calligraphyImageView.setBackGroundColor(newColor);
			String s2 = "" + arg1;
			valueView.setText(s2);
			break;
		}
		
	}

	@Override
	public final void onStartTrackingTouch(SeekBar arg0) {
		switch ( mode ) {
		default:
			break;
		}
	}

	@Override
	public final void onStopTrackingTouch(SeekBar arg0) {
		switch ( mode ) {
		default:
			break;
		}
	}
	

}
