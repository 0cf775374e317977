/*
 * Runs ClassicalCopyListActivity.loadBookPage on the calling thread and then posts an empty
 * message. The message goes to the activity's loadHandler for kind 0 or to its refreshHandler for
 * any other kind, so the follow-up runs wherever that handler's looper runs.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;

import com.fenvevan.buyanshufa.ClassicalCopyListActivity;

public final class ClassicalCopyTask implements Runnable {
    public final int kind;
    public final ClassicalCopyListActivity owner;

    public ClassicalCopyTask(ClassicalCopyListActivity activity, int k) {
        this.kind = k;
        this.owner = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ClassicalCopyListActivity act1 = owner;
                // The message carries no data and is sent only after loadBookPage returns, so the
                // handler has to read the loaded state from the activity.
                ClassicalCopyListActivity.loadBookPage(act1);
                Handler handler = act1.loadHandler;
                Message msg = handler.obtainMessage();
                handler.sendMessage(msg);
                break;
            default:
                ClassicalCopyListActivity act2 = owner;
                ClassicalCopyListActivity.loadBookPage(act2);
                Handler handler2 = act2.refreshHandler;
                Message msg2 = handler2.obtainMessage();
                handler2.sendMessage(msg2);
                break;
        }
    }
}
