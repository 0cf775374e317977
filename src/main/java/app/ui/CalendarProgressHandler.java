/*
 * Handler that closes the calendar screen's progress dialog on each message; mode 0 only dismisses
 * it, any other mode also redraws the calendar image when the message's what is 0.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;

import com.fenvevan.buyanshufa.ShulunCalendarActivity;

// 书论日历进度处理器
// 2个消息模式分工协作
public final class CalendarProgressHandler extends Handler {
    public final int mode;
    public final ShulunCalendarActivity activity;
    public CalendarProgressHandler(ShulunCalendarActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (mode) {
        // ---- 模式0: 销毁进度对话框 ----
        case 0:
            ShulunCalendarActivity sAct = activity;
            // Mode 0 accepts a dialog that is already gone and clears the reference, so a repeated
            // message does nothing.
            if (sAct.progressDialog != null) {
                sAct.progressDialog.dismiss();
                sAct.progressDialog = null;
            }
            break;

        // ---- 模式1: 关闭进度框并刷新 ----
        default:
            ShulunCalendarActivity proc2 = activity;
            proc2.progressDialog.dismiss();
            if (msg.what == 0) {
                proc2.calendarImage.renderImage();
            }
            break;
        }
    }
}
