/*
 * Handles clicks on the AI reading screen, with the action code given at construction choosing one
 * of three flows. Code 0 closes the screen, first returning result code 102 with launchIntent when
 * fromSource is 1. Code 1 and every other code read the activity's pendingKey and, when it is
 * non-empty and the network is available, open a dictionary screen; with no network they show a
 * centered short toast and close the reading screen.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvevan.buyanshufa.AIReadingCharActivity;
import com.fenvevan.buyanshufa.ChineseDictionaryActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.NewShufaDictionaryActivity;

public final class AiReadingClickListener implements View.OnClickListener {
    public final AIReadingCharActivity activity;
    /**
     * Selects the flow in onClick: 0, 1, or any other value for the default flow.
     */
    public final int action;

    public AiReadingClickListener(AIReadingCharActivity aIReadingCharActivity, int action) {
        this.action = action;
        this.activity = aIReadingCharActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 1:
                AIReadingCharActivity aIReadingCharActivity1 = this.activity;
                // An empty pendingKey makes the click do nothing at all.
                if (!aIReadingCharActivity1.pendingKey.equals("")) {
                    if (!MyApplication.isNetworkAvailable(aIReadingCharActivity1)) {
                        Toast localToast2 = Toast.makeText(aIReadingCharActivity1, AppUtils.getString("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                        localToast2.setGravity(Gravity.CENTER, 0, 0);
                        localToast2.show();
                        // The reading screen is closed right after the toast, so an offline tap
                        // ends this screen.
                        aIReadingCharActivity1.finish();
                    } else {

                        Intent localIntent2 = new Intent(aIReadingCharActivity1, NewShufaDictionaryActivity.class);
                        // 131072 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, which brings an
                        // existing instance of the target activity in the task forward instead of
                        // stacking a new one.
                        localIntent2.setFlags(131072);
                        Bundle localBundle2 = new Bundle();
                        localBundle2.putCharSequence("Char", aIReadingCharActivity1.pendingKey);
                        // The dictionary screen receives from = 1 here, while the default flow
                        // sends 10.
                        localBundle2.putInt("from", 1);
                        localIntent2.putExtras(localBundle2);
                        aIReadingCharActivity1.startActivity(localIntent2);
                    }
                }
                break;
            case 0:
                if (this.activity.fromSource == 1) {
                    // setResult comes before finish so the caller receives code 102 with
                    // launchIntent; with any other fromSource no result is set.
                    this.activity.setResult(102, this.activity.launchIntent);
                }
                this.activity.finish();
                break;
            default:
                AIReadingCharActivity aIReadingCharActivity = this.activity;
                if (!aIReadingCharActivity.pendingKey.equals("")) {
                    if (!MyApplication.isNetworkAvailable(aIReadingCharActivity)) {
                        Toast localToast = Toast.makeText(aIReadingCharActivity, AppUtils.getString("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                        localToast.setGravity(Gravity.CENTER, 0, 0);
                        localToast.show();
                        aIReadingCharActivity.finish();
                    } else {
                        Intent intent = new Intent(aIReadingCharActivity, ChineseDictionaryActivity.class);
                        intent.setFlags(131072);
                        Bundle bundle = new Bundle();

                        // The query is pendingKey alone when it equals pendingName, else the two
                        // joined: key "A" with name "B" gives "AB", while key and name both "A"
                        // give "A".
                        if (aIReadingCharActivity.pendingKey.equals(aIReadingCharActivity.pendingName)) {
                            bundle.putCharSequence("Char", aIReadingCharActivity.pendingKey);
                        } else {
                            bundle.putCharSequence("Char", aIReadingCharActivity.pendingKey +aIReadingCharActivity.pendingName);
                        }

                        bundle.putInt("from", 10);
                        intent.putExtras(bundle);
                        aIReadingCharActivity.startActivity(intent);
                    }
                }
                break;
        }
    }
}
