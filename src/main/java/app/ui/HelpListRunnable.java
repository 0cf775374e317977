/*
 * Runnable that calls activity.fetchHelpItems() and reports the result as empty message 0 on
 * success or 1 on failure. The kind chosen at construction picks the receiver: 0 sends to
 * itemClickListener, and any other value sends to loadCallback. The fetch runs on whichever thread
 * executes run().
 */
package app.ui;

import com.fenvevan.buyanshufa.HelpListActivity;

public final class HelpListRunnable implements Runnable {
    public final int kind;
    public final HelpListActivity activity;

    public HelpListRunnable(HelpListActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        HelpListActivity activity;
        switch (kind) {
            case 0:
                activity = this.activity;
                if (activity.fetchHelpItems()) {
                    activity.itemClickListener.sendEmptyMessage(0);
                    return;
                } else {
                    activity.itemClickListener.sendEmptyMessage(1);
                    return;
                }
            // Every kind other than 0 lands here, so loadCallback is the default receiver.
            default:
                activity = this.activity;
                if (activity.fetchHelpItems()) {
                    activity.loadCallback.sendEmptyMessage(0);
                    return;
                } else {
                    activity.loadCallback.sendEmptyMessage(1);
                    return;
                }
        }
    }
}
