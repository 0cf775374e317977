/*
 * Button listener for PrivacyDialog: mode 0 acts as the OK button and any other mode as cancel.
 */
package app.ui;

import android.view.View;

// 弹框点击监听器
// 封装按钮点击委托
public final class PopupClickListener implements View.OnClickListener {
    public final int mode;
    public final PrivacyDialog dialog;
    public PopupClickListener(PrivacyDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
        case 0:
            PrivacyDialog pos = dialog;
            // The dialog is dismissed before the listener runs. The listener receives okView or
            // cancelView, so one callback can tell the buttons apart; with a null listener the
            // click just closes the dialog.
            pos.dismiss();
            if (pos.listener != null) {
                pos.listener.onClick(pos.okView);
            }
            break;
        default:
            PrivacyDialog neg = dialog;
            neg.dismiss();
            if (neg.listener != null) {
                neg.listener.onClick(neg.cancelView);
            }
            break;
        }
    }
}
