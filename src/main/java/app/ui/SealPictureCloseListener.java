/*
 * On click, calls the activity's static shareToWeChat with argument 0 and then dismisses
 * saveWindow. The share call always runs before the window is closed.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.ShowSealBigPictureActivity;

public final class SealPictureCloseListener implements View.OnClickListener {
	public final ShowSealBigPictureActivity activity;

	public SealPictureCloseListener(ShowSealBigPictureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		ShowSealBigPictureActivity.shareToWeChat(activity, 0);
		// 退出保存图片框
		activity.saveWindow.dismiss();
			
	}

}
