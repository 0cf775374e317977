/*
 * Click handler that calls ShowShufaBigPictureActivity.shareToWeixin with the owning activity and
 * argument 1, then dismisses that activity's shareTypePopup.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.ShowShufaBigPictureActivity;

public final class DismissClickListener4 implements View.OnClickListener
{

    public final ShowShufaBigPictureActivity activity;
    public DismissClickListener4(ShowShufaBigPictureActivity owner)
    {
        activity = owner;
    }

    private void handleShreFriend(View v)
    {
        ShowShufaBigPictureActivity.shareToWeixin(activity, 1);
        activity.shareTypePopup.dismiss();
    }

    @Override
    public final void onClick(View view)
    {
        handleShreFriend(view);
    }
}
