/*
 * Click listener for SealDictionaryExtendPictureShowActivity that calls the activity's static
 * shareToMoments with the activity and 1, then dismisses the activity's popupWindow.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.SealDictionaryExtendPictureShowActivity;

public final class PictureShowClickListener2 implements View.OnClickListener
{
	public final SealDictionaryExtendPictureShowActivity activity;

	public PictureShowClickListener2(SealDictionaryExtendPictureShowActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		SealDictionaryExtendPictureShowActivity self = this.activity;
		SealDictionaryExtendPictureShowActivity.shareToMoments(self, 1);
		self.popupWindow.dismiss();
	}
}
