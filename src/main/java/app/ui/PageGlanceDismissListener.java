/*
 * Click handler that calls PageGlanceActivity's static shareToWeixin with argument 1 and then
 * dismisses that activity's zoomPopup.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.PageGlanceActivity;

public final class PageGlanceDismissListener implements View.OnClickListener {
    private final PageGlanceActivity activity;

    public PageGlanceDismissListener(PageGlanceActivity context) {
        this.activity = context;
    }

    @Override
    public final void onClick(View view) {
        PageGlanceActivity context = this.activity;
        PageGlanceActivity.shareToWeixin(context, 1);
        context.zoomPopup.dismiss();
    }
}
