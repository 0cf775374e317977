/*
 * Button handler for the page view's tip popup. It calls the activity's static
 * shareToWeixinMoments with 0 and then dismisses the activity's tipPopup.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.PageshowwithbackActivity;

/** PageshowwithbackActivity 提示 pop 的按钮：分享并关闭。 */
public final class PageDismissListener implements View.OnClickListener {
    public final PageshowwithbackActivity activity;

    public PageDismissListener(PageshowwithbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final PageshowwithbackActivity ___act = activity;
        PageshowwithbackActivity.shareToWeixinMoments(___act, 0);
        ___act.tipPopup.dismiss();
    }
}
