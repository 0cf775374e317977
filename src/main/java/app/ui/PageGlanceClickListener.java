/*
 * Click listener that calls PageGlanceActivity.shareToWeixin with argument 0 on its activity, then
 * dismisses that activity's zoom popup.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.PageGlanceActivity;

// 页面浏览点击监听器
// 封装View.OnClickListener委托
public final class PageGlanceClickListener implements View.OnClickListener {
    public final PageGlanceActivity activity;
    public PageGlanceClickListener(PageGlanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PageGlanceActivity a = activity;
        PageGlanceActivity.shareToWeixin(a, 0);
        a.zoomPopup.dismiss();
    }
}
