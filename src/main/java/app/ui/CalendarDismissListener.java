/*
 * Shares the calendar image through ShulunCalendarActivity.shareImage with share type 1, then
 * dismisses the activity's share popup once that call returns.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.ShulunCalendarActivity;

public final class CalendarDismissListener implements View.OnClickListener {
    public final ShulunCalendarActivity activity;

    public CalendarDismissListener(ShulunCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ShulunCalendarActivity shulunCalendarActivity = this.activity;
        int shareType = 1;
        ShulunCalendarActivity.shareImage(shulunCalendarActivity, shareType);
        shulunCalendarActivity.sharePopup.dismiss();
    }
}
