/*
 * Runs the activity's album load and reports the outcome as an empty message: 0 when loadAlbums
 * returns true, 1 when it returns false.
 */
package app.ui;

import com.fenvevan.buyanshufa.ShufaAlbumsListActivity;

public final class AlbumsLoadRunnable implements Runnable {
    public final int mode;
    public final ShufaAlbumsListActivity activity;

    public AlbumsLoadRunnable(ShufaAlbumsListActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Mode 0 reports to the activity's unusedScrollListener handler; any other mode reports to
        // unusedItemListener.
        switch (mode) {
        case 0:
            if (activity.loadAlbums()) {
                activity.unusedScrollListener.sendEmptyMessage(0);
            } else {
                activity.unusedScrollListener.sendEmptyMessage(1);
            }
            break;
        default:
            if (activity.loadAlbums()) {
                activity.unusedItemListener.sendEmptyMessage(0);
            } else {
                activity.unusedItemListener.sendEmptyMessage(1);
            }
        }
    }
}
