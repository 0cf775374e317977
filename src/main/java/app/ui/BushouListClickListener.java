/*
 * Routes a click in BushouListActivity by the action code fixed at construction: it either closes
 * the activity or runs its search.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.BushouListActivity;

public final class BushouListClickListener implements View.OnClickListener {

    public final int action;
    public final BushouListActivity activity;

    public BushouListClickListener(BushouListActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Action 0 closes the screen; every other value, not only 1, runs
        // BushouListActivity.search.
        if(action == 0) {
            activity.finish();
        } else {
            BushouListActivity.search(activity);
        }
    }
}
