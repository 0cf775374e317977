/*
 * Handles a tap by calling FreeComparingActivity.shareToWeixinMoments with the owning activity and
 * the argument 1, then dismisses that activity's unusedPopupD popup.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.FreeComparingActivity;

public final class FreeComparingClickListener implements View.OnClickListener {
    public final FreeComparingActivity activity;

    public FreeComparingClickListener(FreeComparingActivity owner){
        activity=owner;
    }

    @Override
    public final void onClick(View v) {
        FreeComparingActivity activity0 = activity;
        FreeComparingActivity.shareToWeixinMoments(activity0,1);
        activity0.unusedPopupD.dismiss();
    }
}
