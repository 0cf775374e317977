/*
 * Runs background steps for FavoriteBookActivity, chosen by kind, and reports each result to one
 * of the activity's Handlers as a numeric code. Kind 0 and the default reload books. Kind 1 adds
 * the selected book and runs a chain of MyApplication loading steps. Kinds 2 and 3 run downloads
 * that signal each other through the shared scrollState and pendingCount fields. Kind 4 posts to
 * an API and kind 5 re-adds the selected book. Kinds 1, 4 and 5 read
 * owner.books.get(owner.selectedPosition), so that position must be valid.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;

import com.fenvevan.buyanshufa.FavoriteBookActivity;
import com.fenvevan.buyanshufa.MyApplication;

public final class FavoriteBookTask implements Runnable {
    
    public final int kind;

    public final FavoriteBookActivity owner;

    public FavoriteBookTask(FavoriteBookActivity activity, int kind) {
        this.kind = kind;
        this.owner = activity;
    }

    @Override
    public final void run() {
        // The default label sits before case 1 but only catches values other than 0 to 5. Its
        // break keeps it from falling into case 1.
        switch (kind) {
            case 0:
                if (FavoriteBookActivity.loadBooks(owner)) {
                    owner.loadResultCallback.sendEmptyMessage(0);
                } else {
                    owner.loadResultCallback.sendEmptyMessage(1);
                }
                break;

            default:
                FavoriteBookActivity act4 = owner;
                // Unlike kind 0, this ignores the loadBooks result, and retryCallback gets an
                // empty message either way.
                FavoriteBookActivity.loadBooks(act4);
                Handler handler = act4.retryCallback;
                Message msg = handler.obtainMessage();
                handler.sendMessage(msg);
                break;
                
            
            case 1:
                MyApplication app = (MyApplication) owner.getApplication();
                boolean success = app.addBookToList(owner.books.get(owner.selectedPosition).code, owner.books.get(owner.selectedPosition).address,
                        owner.books.get(owner.selectedPosition).phone, owner.books.get(owner.selectedPosition).province, owner.books.get(owner.selectedPosition).count, Boolean.TRUE);

                // Each step runs only if the previous one succeeded, and the first failure stops
                // the chain with its own code: add 1, initCharList 2, loadPageList 3,
                // ensureCharElementDictionary 5, loadBujianInfo 4.
                if (!success) {
                    owner.waitCallback.sendEmptyMessage(1);
                } else {
                    success = app.initCharList();
                    if (!success) {
                        owner.waitCallback.sendEmptyMessage(2);
                    } else {
                        success = app.loadPageList();

                        if (!success) {
                            owner.waitCallback.sendEmptyMessage(3);
                        } else {
                            success = app.ensureCharElementDictionary();

                            if (!success) {
                                owner.waitCallback.sendEmptyMessage(5);
                            } else {
                                success = app.loadBujianInfo();

                                if (!success) {
                                    owner.waitCallback.sendEmptyMessage(4);
                                } else {
                                    // Both progress fields are reset to 0 before the two threads
                                    // start, because kinds 2 and 3 post their callback when the
                                    // other field is 0 or 2.
                                    owner.scrollState = 0;
                                    owner.pendingCount = 0;

                                    Thread thread1 = new Thread(owner.finishTask);
                                    thread1.start();

                                    Thread thread2 = new Thread(owner.scrollTask);
                                    thread2.start();
                                }
                            }
                        }
                    }
                }
                break;
            
            case 2:
                MyApplication imgApp = (MyApplication) owner.getApplication();
                // scrollState records this download's outcome: 1 for failure, 2 for success. Until
                // then it keeps the 0 from case 1's reset.
                success = imgApp.downloadAllImages();

                if (!success) {
                    owner.scrollState = 1;
                    owner.waitCallback.sendEmptyMessage(6);
                } else {
                    owner.scrollState = 2;
                    int pending = owner.pendingCount;
                    // Continue once the other download is done or not started
                    if (pending == 2 || pending == 0) {
                        Message msg2 = owner.finishCallback.obtainMessage();
                        owner.finishCallback.sendMessage(msg2);
                    }
                }
                break;

            case 3:
                MyApplication charApp = (MyApplication) owner.getApplication();
                success = charApp.downloadCharImages();

                if (!success) {
                    // pendingCount mirrors scrollState for this download: 1 for failure, 2 for
                    // success.
                    owner.pendingCount = 1;
                    owner.waitCallback.sendEmptyMessage(7);
                } else {
                    owner.pendingCount = 2;
                    int state = owner.scrollState;
                    // Posts scrollCallback when kind 2 succeeded (2) or has not reported yet (0),
                    // but not after its failure (1).
                    if (state == 2 || state == 0) {
                        Message msg3 = owner.scrollCallback.obtainMessage();
                        owner.scrollCallback.sendMessage(msg3);
                    }
                }
                break;
            
            case 4:
                Object result = ((MyApplication) owner.getApplication()).postApi(owner.books.get(owner.selectedPosition).code, "api10049.php", true, 0);
                // Only whether postApi returned null matters: code 1 for null, 0 otherwise.
                if (result == null) {
                    owner.loadBooksCallback.sendEmptyMessage(1);
                } else {
                    owner.loadBooksCallback.sendEmptyMessage(0);
                }
                break;

            case 5:
                MyApplication refreshApp = (MyApplication) owner.getApplication();
                boolean refreshSuccess = refreshApp.addBookToList(owner.books.get(owner.selectedPosition).code, owner.books.get(owner.selectedPosition).address,
                                owner.books.get(owner.selectedPosition).phone, owner.books.get(owner.selectedPosition).province, owner.books.get(owner.selectedPosition).count, Boolean.TRUE);

                // Makes the same addBookToList call as kind 1, but the result goes to
                // refreshCallback and no loading chain follows.
                if (refreshSuccess) {
                    owner.refreshCallback.sendEmptyMessage(0);
                } else {
                    owner.refreshCallback.sendEmptyMessage(1);
                }
                break;
        }
    }
}
