/*
 * A Runnable for the classical copy screen that either removes the book from the user's collection
 * or asks the server whether the book is collected. It then reports back to the activity through
 * the activity's handlers. Mode 0 does the removal and sends the result code as the message's what
 * value. Any other mode refreshes openState and then posts an empty message.
 */
package app.ui;

import android.os.Handler;

import com.fenvevan.buyanshufa.ClassicalCopyActivity;
import com.fenvevan.buyanshufa.MyApplication;

import org.json.JSONObject;

public final class CopyTask implements Runnable {
    public final int mode;
    public final ClassicalCopyActivity activity;

    public CopyTask(ClassicalCopyActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ClassicalCopyActivity copyActivity = this.activity;
                // The int that removeCollection returns becomes the message's what value, so the
                // handler can branch on it.
                int result = ((MyApplication) copyActivity.getApplication()).removeCollection(copyActivity.openState, copyActivity.bookId);
                copyActivity.resultHandler.sendEmptyMessage(result);
                break;
            default:
                ClassicalCopyActivity requestActivity = this.activity;
                MyApplication application = (MyApplication) requestActivity.getApplication();
                // When userType is 0 the request is skipped and openState keeps its old value, but
                // the handler is still notified below.
                if (application.userType != 0) {
                    String bookId = requestActivity.bookId;
                    // openState ends as 1 for "hasadd" and 2 for "notadd". It ends as 0 for any
                    // other msg, a null or empty response, or a parse failure. For example,
                    // {"msg":"notadd"} gives 2.
                    int state = 1;
                    String response = application.postApi(bookId, "api10069.php", true, 0);
                    if (response != null && !response.equals("")) {
                        try {
                            String message = (new JSONObject(response)).getString("msg");
                            switch (message) {
                                case "hasadd":
                                    break;
                                case "notadd":
                                    state = 2;
                                    break;
                                default:
                                    state = 0;
                            }
                        } catch (Exception e) {
                            state = 0;
                        }
                    } else {
                        state = 0;
                    }
                    requestActivity.openState = state;
                }

                // This message is sent whether or not the request ran, so the screen refreshes
                // after every non-zero-mode run.
                Handler handler = requestActivity.resultRunnable;
                handler.sendMessage(handler.obtainMessage());
                break;

        }
    }
}
