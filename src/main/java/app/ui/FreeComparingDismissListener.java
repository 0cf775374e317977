/*
 * Button handler for the free-comparing share dialog. It calls the activity's static
 * shareToWeixinMoments with 0 and then dismisses the activity's unusedPopupD popup.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.FreeComparingActivity;

/** FreeComparingActivity 分享对话框的按钮：分享并关闭对话框。 */
public final class FreeComparingDismissListener implements View.OnClickListener {
    public final FreeComparingActivity activity;

    public FreeComparingDismissListener(FreeComparingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final FreeComparingActivity ___act = activity;
        FreeComparingActivity.shareToWeixinMoments(___act, 0);
        ___act.unusedPopupD.dismiss();
    }
}
