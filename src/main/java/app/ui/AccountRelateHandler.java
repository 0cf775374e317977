/*
 * Turns the result messages of account-linking work into updates on AccountRelateActivity's
 * loading dialog, link buttons and input rows. The share value fixed at construction picks the
 * mode. With 0, msg.what is read as the outcome of a link attempt. With any other value, the
 * message reports the loaded link status.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvevan.buyanshufa.AccountRelateActivity;

public final class AccountRelateHandler extends Handler {

    public final AccountRelateActivity activity;
    public AccountRelateHandler(AccountRelateActivity activity, int share) {
        this.share = share;
        this.activity = activity;
    }
    /**
     * Fixed per instance. 0 selects the link-result branch, and every other value selects the
     * status branch.
     */
    public final int share;
    @Override
    public final void handleMessage(Message msg) {
        switch (share) {

            case 0:
                // The dialog is closed before msg.what is checked, so it also closes for codes
                // with no branch, such as 4, which show no toast.
                activity.loadingDialog.dismiss();
                if (msg.what == 0) {
                    Toast toast = Toast.makeText(activity, "关联信息有误，关联失败！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else if (msg.what == 1){
                    Toast toast = Toast.makeText(activity, "关联成功！！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    // relateState tells which account was being linked. 1 locks
                    // weidianRelateButton and 2 locks taobaoRelateButton. Any other value shows
                    // the success toast and leaves both rows unchanged.
                    if (activity.relateState == 1) {
                        activity.weidianRelateButton.setEnabled(false);
                        activity.weidianRelateButton.setText("微店账号已经关联");
                        activity.weidianInputLayout.setVisibility(View.GONE);
                    }
                    else if (activity.relateState == 2) {
                        activity.taobaoRelateButton.setEnabled(false);
                        activity.taobaoRelateButton.setText("淘宝账号已经关联");
                        activity.taobaoInputLayout.setVisibility(View.GONE);
                    }
                }
                else if (msg.what == 2){
                    Toast toast = Toast.makeText(activity, "账号已经关联过，不能再关联！！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else if (msg.what == 3){
                    Toast toast = Toast.makeText(activity, "账号已经被占用，不能再关联！！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;

            default:
                activity.loadingDialog.dismiss();
                // Code 0 closes the screen and hands launchIntent back with result code 34. Any
                // other code redraws both rows from the pending values.
                if (msg.what == 0) {
                    activity.setResult(34, activity.launchIntent);
                    activity.finish();
                }
                else {
                    // The text "null", not a Java null, marks an unlinked account and re-enables
                    // the button. Any other text locks the button and hides its input row.
                    if (activity.pendingAccount.equals("null")) {
                        activity.taobaoRelateButton.setEnabled(true);
                        activity.taobaoRelateButton.setText("关联淘宝账号");
                    }
                    else {
                        activity.taobaoRelateButton.setEnabled(false);
                        activity.taobaoRelateButton.setText("淘宝账号已经关联");
                        activity.taobaoInputLayout.setVisibility(View.GONE);
                    }
                    // For the weidian row the unlinked marker is "-1", not "null".
                    if (activity.pendingToken.equals("-1")) {
                        activity.weidianRelateButton.setEnabled(true);
                        activity.weidianRelateButton.setText("关联微店账号");
                    }
                    else {
                        activity.weidianRelateButton.setEnabled(false);
                        activity.weidianRelateButton.setText("微店账号已经关联");
                        activity.weidianInputLayout.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

}
