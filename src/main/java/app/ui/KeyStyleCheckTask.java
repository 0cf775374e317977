/*
 * Reloads the book list and reports the result to one of two handlers on the activity, chosen by
 * kind. It sends 0 on success and 1 on failure. Kind 0 reports to scrollListener, and any other
 * kind to itemClickListener.
 */
package app.ui;

import com.fenvevan.buyanshufa.KeyStyleListActivity;

public final class KeyStyleCheckTask implements Runnable {
    public final KeyStyleListActivity activity;
    public final int kind;

    public KeyStyleCheckTask(KeyStyleListActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                KeyStyleListActivity a = activity;
                if (a.loadBookList()) {
                    a.scrollListener.sendEmptyMessage(0);
                } else {
                    a.scrollListener.sendEmptyMessage(1);
                }
                return;
            }
            default: {
                KeyStyleListActivity a = activity;
                if (a.loadBookList()) {
                    a.itemClickListener.sendEmptyMessage(0);
                } else {
                    a.itemClickListener.sendEmptyMessage(1);
                }
                return;
            }
        }
    }
}
