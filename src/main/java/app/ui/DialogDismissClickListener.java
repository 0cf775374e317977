/*
 * Click listener that calls ShowBigPictureActivity.shareToWeixin with argument 0, then dismisses
 * the activity's help popup.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.ShowBigPictureActivity;

public final class DialogDismissClickListener implements View.OnClickListener {
	public final ShowBigPictureActivity activity;

	public DialogDismissClickListener(ShowBigPictureActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		ShowBigPictureActivity.shareToWeixin(activity, 0);
		activity.helpPopup.dismiss();
	}
}
