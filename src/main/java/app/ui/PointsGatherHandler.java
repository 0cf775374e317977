/*
 * Applies the result of a points request to BuyanPointsGatherActivity when a background step posts
 * a Message. The mode fixed at construction picks what happens. Mode 0 either returns result code
 * 50 and closes, or fills in all six point counters. Any other mode shows a gift outcome toast
 * and, on success, adds donatedPoints to consumedPoints. In every case loadingDialog is dismissed
 * first, and message.what 0 takes the failure path. The activity's point fields must be set before
 * the message is sent.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.BuyanPointsGatherActivity;
import com.fenvevan.buyanshufa.R;

public final class PointsGatherHandler extends Handler {
    public final int mode;
    public final BuyanPointsGatherActivity activity;

    public PointsGatherHandler(BuyanPointsGatherActivity activity, int mode) {
        // super() with no Looper binds the handler to the looper of the constructing thread, so it
        // has to be built on the UI thread for the view updates in handleMessage.
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (this.mode) {
            case 0: {
                BuyanPointsGatherActivity activity2 = this.activity;
                // The dismiss comes before the what check, so the loading dialog closes on both
                // outcomes.
                activity2.loadingDialog.dismiss();
                // On success, total is weidian + taobao + other and remaining is total minus
                // consumed. For example, 100 + 50 + 10 = 160, and with 40 consumed, 120 remains.
                if (message.what == 0) {
                    // The activity's intent goes back to the caller with result code 50 and the
                    // screen closes instead of showing counts.
                    activity2.setResult(50, activity2.intent);
                    activity2.finish();
                } else {
                    ((TextView) activity2.findViewById(R.id.total_points_tv)).setText("" + (activity2.weidianPoints + activity2.taobaoPoints + activity2.otherPoints));
                    ((TextView) activity2.findViewById(R.id.weidian_points_tv)).setText("" + activity2.weidianPoints);
                    ((TextView) activity2.findViewById(R.id.taobao_points_tv)).setText("" + activity2.taobaoPoints);
                    ((TextView) activity2.findViewById(R.id.other_points_tv)).setText("" + activity2.otherPoints);
                    ((TextView) activity2.findViewById(R.id.consumed_points_tv)).setText("" + activity2.consumedPoints);
                    ((TextView) activity2.findViewById(R.id.remaining_points_tv)).setText(""
                            + (activity2.weidianPoints + activity2.taobaoPoints + activity2.otherPoints - activity2.consumedPoints));
                }
                break;
            }
            default: {
                BuyanPointsGatherActivity activity = this.activity;
                activity.loadingDialog.dismiss();
                if (message.what == 0) {
                    // A what of 0 leaves every count unchanged and only shows a centred short
                    // toast.
                    Toast toast = Toast.makeText(activity, "赠送积分失败，请查询一下输入ID是否正确？", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    Toast toast2 = Toast.makeText(activity, "赠送积分成功，您可以通知对方积分到账了！", Toast.LENGTH_SHORT);
                    toast2.setGravity(Gravity.CENTER, 0, 0);
                    toast2.show();
                    // The gift is added to consumedPoints only on success, and remaining is
                    // recomputed from all three sources. For example, 40 consumed plus 30 donated
                    // gives 70, and 160 - 70 = 90 remaining.
                    activity.consumedPoints += activity.donatedPoints;
                    ((TextView) activity.findViewById(R.id.consumed_points_tv)).setText("" + activity.consumedPoints);
                    ((TextView) activity.findViewById(R.id.remaining_points_tv)).setText(""
                            + (activity.weidianPoints + activity.taobaoPoints + activity.otherPoints - activity.consumedPoints));
                }
                break;
            }
        }
    }
}
