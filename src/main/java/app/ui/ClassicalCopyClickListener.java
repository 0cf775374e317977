/*
 * Dispatches a button tap on the classical-copy page by the action fixed at construction. Action 0
 * steps the activity's web view back through its history and finishes the activity with a result
 * only once no history is left. Any other action is a collect request. It shows a centred refusal
 * toast when the application's userType is 0 or the activity's openState is 0. Otherwise it shows
 * a loading dialog and runs the activity's collectRunnable on a new thread.
 */
package app.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvevan.buyanshufa.ClassicalCopyActivity;
import com.fenvevan.buyanshufa.MyApplication;

/**
 * ClassicalCopyActivity 的按钮点击：按 action 分派（0 为网页返回，其余为收藏）。
 */
public final class ClassicalCopyClickListener implements View.OnClickListener {
    /**
     * Only 0 is special here; every other value, e.g. 1 or 5, runs the collect branch.
     */
    public final int action;
    public final ClassicalCopyActivity activity;

    public ClassicalCopyClickListener(ClassicalCopyActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override public final void onClick(View view) {
        switch (action) {
            case 0: {
                final ClassicalCopyActivity ___act = activity;
                // 网页返回
                if (___act.webView.canGoBack()) {
                    ___act.webView.goBack();
                } else {
                    // Activity退出
                    ___act.finishWithResult();
                }
                break;
            }
            default: {
                final ClassicalCopyActivity ___act = activity;
                // userType is checked before openState, so a user with userType 0 gets the login
                // message even when openState is also 0.
                if (((MyApplication) ___act.getApplication()).userType == 0) {
                    Toast mToast = Toast.makeText(___act, "对不起，您还未登录或者还未成为会员，请先登录再来收藏！", Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                } else {
                    if (___act.openState == 0) {
                        Toast mToast = Toast.makeText(___act, "收藏信息有误，请重新进入本页以修正数据！", Toast.LENGTH_SHORT);
                        mToast.setGravity(Gravity.CENTER, 0, 0);
                        mToast.show();
                    } else {
                        ___act.progressDialog = new LoadingDialog(___act);
                        // Touches outside the dialog cannot close it while the collect thread
                        // runs.
                        ___act.progressDialog.setCanceledOnTouchOutside(false);
                        ___act.progressDialog.show();
                        new Thread(___act.collectRunnable).start();
                    }
                }
                break;
            }
        }
    }
}
