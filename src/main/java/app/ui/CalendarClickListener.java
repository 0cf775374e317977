/*
 * Click handler that calls the calendar activity's static shareImage with argument 0, then
 * dismisses the activity's share popup.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.ShulunCalendarActivity;

/**
 * ShulunCalendarActivity 的点击监听器：调用 shareImage(activity, 0) 后关闭弹窗。
 */
public final class CalendarClickListener implements View.OnClickListener {
    public final ShulunCalendarActivity activity;

    public CalendarClickListener(ShulunCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ShulunCalendarActivity.shareImage(activity, 0);
        activity.sharePopup.dismiss();
    }
}
