/*
 * Click handler that calls ShowBigPictureOfflineActivity.shareToWeixin with argument 1 and then
 * dismisses sharePopup, which must be non-null when the click arrives.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.ShowBigPictureOfflineActivity;

public final class OfflineBigPictureClickListener implements View.OnClickListener {
	public final ShowBigPictureOfflineActivity activity;

	public OfflineBigPictureClickListener(ShowBigPictureOfflineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ShowBigPictureOfflineActivity.shareToWeixin(this.activity, 1);
		this.activity.sharePopup.dismiss();
	}
}
