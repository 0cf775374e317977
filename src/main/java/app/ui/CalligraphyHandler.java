/*
 * Handler for a calligraphy writing screen whose behaviour is fixed for each instance by mode.
 * Mode 0 ignores the message content, closes a popup and toasts pendingText. Any other mode
 * redraws the writing view only for messages whose what is 10.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenvevan.buyanshufa.WritingCalligraphyActivity;

/**
 * WritingCalligraphyActivity 的 Handler，按 mode 分派。
 */
public final class CalligraphyHandler extends Handler {
    /** 0=关闭弹窗并提示文本，其他=收到消息 10 时刷新书写视图 */
    public final int mode;
    public final WritingCalligraphyActivity activity;

    public CalligraphyHandler(WritingCalligraphyActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (mode) {
            case 0: {
                WritingCalligraphyActivity a = activity;
                a.framePopup.dismiss();
                // pendingText is read when the message is handled, so the sender must set it
                // before posting.
                Toast.makeText(a, a.pendingText, Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                super.handleMessage(msg);
                if (msg.what == 10) {
                    activity.calligraphyImageView.invalidate();
                }
                break;
        }
    }
}
