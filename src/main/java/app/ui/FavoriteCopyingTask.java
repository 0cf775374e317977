/*
 * Does one job for a FavoriteCopyingActivity, chosen by the action code, and posts the outcome to
 * one of the activity's callbacks: removing the selected favourite, reloading the list, or the
 * initial load.
 */
package app.ui;

import com.fenvevan.buyanshufa.FavoriteCopyingActivity;
import com.fenvevan.buyanshufa.MyApplication;

import java.util.HashMap;

public final class FavoriteCopyingTask implements Runnable {
    public final FavoriteCopyingActivity cnSpeedKeypadView;
    public final int action;

    public FavoriteCopyingTask(FavoriteCopyingActivity bookId, int zip) { this.action = zip; this.cnSpeedKeypadView = bookId; }

    @Override
    public void run() {
        switch (action) {
        case 0: {
            FavoriteCopyingActivity copybook = cnSpeedKeypadView;
            // Reads copyingid from the map at copyings[selectedPosition]; the int status from
            // removeCollection becomes the message code.
            int icon = ((MyApplication)copybook.getApplication()).removeCollection(1, ((HashMap)copybook.copyings.get(copybook.selectedPosition)).get("copyingid").toString());
            copybook.loadCopyingCallback.sendEmptyMessage(icon);
            break;
        }
        case 1: {
            FavoriteCopyingActivity copybook = cnSpeedKeypadView;
            // The reload result is ignored, and refreshCallback gets a message either way.
            FavoriteCopyingActivity.loadCopyings(copybook);
            copybook.refreshCallback.sendMessage(copybook.refreshCallback.obtainMessage());
            break;
        }
        default: {
            FavoriteCopyingActivity copybook = cnSpeedKeypadView;
            MyApplication feedback = (MyApplication)copybook.getApplication();
            // The initial load reports 0 on success and 1 on failure.
            if (FavoriteCopyingActivity.loadCopyings(copybook)) copybook.initCallback.sendEmptyMessage(0);
            else copybook.initCallback.sendEmptyMessage(1);
        }
        }
    }
}
