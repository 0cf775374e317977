/*
 * Handles the buttons of SameBushouActivity, chosen by type. The actions are: close the screen,
 * start the secondary task behind a loading dialog, or open a print version of the same screen.
 * Each print button checks a privilege flag on MyApplication first. Without that privilege, a
 * guest (userType 0) is sent to LoginActivity with request code 18, and other users get
 * activity.startLoading(). With it, a new SameBushouActivity starts with a "from" value derived
 * from mFromType.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvevan.buyanshufa.LoginActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SameBushouActivity;

public final class SameBushouClickListener implements View.OnClickListener {
    /**
     * 0 closes, 1 runs the secondary task, 2 is the hard-pen print path, and any other value is
     * the soft-brush print path.
     */
    public final int type;
    public final SameBushouActivity activity;

    public SameBushouClickListener(SameBushouActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {

            case 0: {
                activity.finish();
                break;
            }
            case 1: {
                // Warns that large character selections take long, then shows a dialog that an
                // outside touch cannot dismiss while secondaryTask runs on a new thread.
                Toast.makeText(activity, "如果选择字数较多，处理时间会很久，请耐心等候！", Toast.LENGTH_SHORT).show();
                activity.loadingDialog = new LoadingDialog(activity);
                activity.loadingDialog.setCanceledOnTouchOutside(false);
                activity.loadingDialog.show();
                (new Thread(activity.secondaryTask)).start();

                break;
            }
            case 2: {
                MyApplication gtna = (MyApplication) activity.getApplication();
                int fromType = activity.mFromType;
                // Hard-pen printing is gated by canPrintAll; the branch below gated by
                // hasSpecialAccess is the soft-brush one.
                if (!gtna.canPrintAll) {
                    Toast toast = Toast.makeText(activity, "您尚无生成硬笔摹写打印稿的特权，请先积分换特权，如果无积分请先购物或购买积分！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    if (gtna.userType == 0) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activity.startActivityForResult(intent, 18);
                        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    } else {
                        activity.startLoading();
                    }
                } else {
                    // mFromType 401 is remapped to 10 before the offset, so "from" becomes 14; any
                    // other value v gives 4+v, for example 5 gives 9.
                    if (fromType == 401) {
                        fromType = 10;
                    }
                    Intent intent = new Intent(activity, SameBushouActivity.class);
                    Bundle ex = new Bundle();
                    ex.putInt("from", 4 + fromType);
                    intent.putExtras(ex);
                    activity.startActivity(intent);
                }
                break;
            }
            default: {
                MyApplication gtna = (MyApplication) activity.getApplication();
                int fromType = activity.mFromType;
                if (!gtna.hasSpecialAccess) {
                    Toast toast = Toast.makeText(activity, "您尚无生成软笔摹写打印稿的特权，请先积分换特权，如果无积分请先购物或购买积分！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    if (gtna.userType == 0) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activity.startActivityForResult(intent, 18);
                        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    } else {
                        activity.startLoading();
                    }
                } else {
                    // Here 401 is remapped to 300, so "from" becomes 394; any other value v gives
                    // 94+v, for example 5 gives 99.
                    if (fromType == 401) {
                        fromType = 300;
                    }
                    Intent intent = new Intent(activity, SameBushouActivity.class);
                    Bundle ex = new Bundle();
                    ex.putInt("from", 94 + fromType);
                    intent.putExtras(ex);
                    activity.startActivity(intent);
                }
            }
        }
    }
}
