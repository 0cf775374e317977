/*
 * Loads the next page of favourite seals, meant for a thread other than the UI thread, and reports
 * back through the activity's handlers. Mode 0 ignores loadNextPage's result and posts an empty
 * message to reloadListener. Other modes send 1 to dismissListener when loadNextPage returns true
 * and 0 when it returns false.
 */
package app.ui;

import com.fenvevan.buyanshufa.FavoriteSealActivity;

public final class FavoriteSealRunnable implements Runnable {
	public final int mode;
	public final FavoriteSealActivity activity;

	public FavoriteSealRunnable(FavoriteSealActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}
	
	@Override
    public final void run() {
	    switch (mode) {
        case 0:
            FavoriteSealActivity.loadNextPage(activity);
            activity.reloadListener.sendMessage(activity.reloadListener.obtainMessage());
            break;
        default:
            if (FavoriteSealActivity.loadNextPage(activity)){
                activity.dismissListener.sendEmptyMessage(1);
            }
            else {
                activity.dismissListener.sendEmptyMessage(0);
            }
            break;
        }
    }
}
