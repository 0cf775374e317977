/*
 * Runs one of two points requests on a worker thread and reports back to the activity with
 * sendEmptyMessage codes. Mode 0 reads four point totals into the activity's fields and sends 1 to
 * pointsLoader. On an empty or unparseable reply it resets the user state and sends 0. Any other
 * mode posts a transfer of donatedPoints to doneeUserId and sends 1 or 0 to refreshLoader.
 */
package app.ui;

import com.fenvevan.buyanshufa.BuyanPointsGatherActivity;
import com.fenvevan.buyanshufa.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public final class PointsTask implements Runnable {
    public PointsTask(BuyanPointsGatherActivity host, int markup) {
        mode = markup;
        activity = host;
    }

    @Override
    public final void run() {
        switch (mode) {
        case 0:
            MyApplication appData = (MyApplication) activity.getApplication();
            String data = appData.postApi(
                appData.exchangeToken, "api10105.php", true, 3);

            // A null or empty reply is handled like a failed session: user state is reset and code
            // 0 is sent.
            if (data == null) {
                appData.resetUserState();
                activity.pointsLoader.sendEmptyMessage(0);
            } else if (data.equals("") == true) {
                appData.resetUserState();
                activity.pointsLoader.sendEmptyMessage(0);
            } else {
                try {
                    JSONObject root = new JSONObject(data);
                    // Each total arrives as a string and is parsed to int; user info is reloaded
                    // only after all four have been read.
                    activity.weidianPoints = Integer.parseInt(root
                        .getString("weidianPoint"));
                    activity.taobaoPoints = Integer.parseInt(root
                        .getString("taobaoPoint"));
                    activity.otherPoints = Integer.parseInt(root
                        .getString("otherPoint"));
                    activity.consumedPoints = Integer.parseInt(root
                        .getString("usedPoint"));
                    appData.loadUserInfo(false);
                } catch (JSONException exc0) {
                    appData.resetUserState();
                    activity.pointsLoader.sendEmptyMessage(0);
                    // break skips the success message, so only code 0 is sent.
                    break;
                }

                activity.pointsLoader.sendEmptyMessage(1);
            }
            break;

        default:
            MyApplication myApp = (MyApplication) activity.getApplication();
            String resp = myApp.postApi(myApp.exchangeToken + "&"
                + activity.doneeUserId + "&" + activity.donatedPoints,
                "api10110.php", true, 0);

            // Only the exact reply ITSOK counts as success; the constant comes first so a null
            // reply takes the failure branch instead of throwing.
            if ("ITSOK".equals(resp) == true) {
                myApp.loadUserInfo(false);
                activity.refreshLoader.sendEmptyMessage(1);
            }
            else {
                activity.refreshLoader.sendEmptyMessage(0);
            }
            break;
        }
    }

    public final int mode;
    public final BuyanPointsGatherActivity activity;
}
