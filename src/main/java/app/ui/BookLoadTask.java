/*
 * Loads a chosen book, and the list of books, off the UI thread. It reports each outcome to the
 * LocalBookActivity's Handlers as message codes. The int passed to the constructor picks the
 * branch run by run(). Branch 0 adds a book and prepares its data in a fixed order of steps, then
 * starts the activity's cacheTask and syncTask threads. Branches 1 and 2 each download images and
 * record the result in a shared field of the activity, reading the other branch's field before
 * notifying. Branch 3 only adds the book, and the default branch fills bookList from a JSON array.
 */
package app.ui;

import android.os.Handler;

import com.fenvevan.buyanshufa.LocalBookActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BookLoadTask implements Runnable {

    /**
     * Picks the branch of run(): 0 through 3 have their own branches, and any other value runs the
     * list-loading default branch.
     */
    public final int taskId;
    public final LocalBookActivity activity;

    public BookLoadTask(LocalBookActivity localBookActivity, int id) {
        taskId = id;
        activity = localBookActivity;
    }

    @Override
    public final void run() {
        LocalBookActivity localBookActivity = activity;
        switch (taskId) {
            case 0: {
                MyApplication myApp = (MyApplication) localBookActivity.getApplication();
                // Precondition: retryCount must be a valid index into bookList. Maps built by the
                // default branch always hold the four keys read here, because JSONObject.get
                // throws rather than return null for a missing key.
                Map<String, Object> item = (Map<String, Object>) localBookActivity.bookList.get(localBookActivity.retryCount);
                // Each later step runs only if the one before returned true. The first failure
                // sends scanListener its own code: 1 for adding the book, 2 for initCharList, 3
                // for loadPageList, 5 for ensureCharElementDictionary and 4 for loadBujianInfo.
                boolean done = myApp.addBookToList(
                        item.get("id").toString(),
                        item.get("name").toString(),
                        item.get("author").toString(),
                        item.get("booktype").toString(), 3, Boolean.TRUE);
                if (!done) {
                    localBookActivity.scanListener.sendEmptyMessage(1);
                } else {
                    done = myApp.initCharList();
                    if (!done) {
                        localBookActivity.scanListener.sendEmptyMessage(2);
                    } else {
                        done = myApp.loadPageList();
                        if (!done) {
                            localBookActivity.scanListener.sendEmptyMessage(3);
                        } else {
                            done = myApp.ensureCharElementDictionary();
                            if (!done) {
                                localBookActivity.scanListener.sendEmptyMessage(5);
                            } else {
                                done = myApp.loadBujianInfo();
                                if (!done) {
                                    localBookActivity.scanListener.sendEmptyMessage(4);
                                } else {
                                    // Both flags are reset to 0 before either thread starts. The
                                    // two image branches then read 0 as "not finished" rather than
                                    // a result kept from an earlier book. Resetting them after
                                    // start() could overwrite a result that a fast thread had
                                    // already written.
                                    localBookActivity.loadCount = 0;
                                    localBookActivity.selectedIndex = 0;
                                    Thread cacheTaskThread = new Thread(localBookActivity.cacheTask);
                                    cacheTaskThread.start();
                                    Thread syncTaskThread = new Thread(localBookActivity.syncTask);
                                    syncTaskThread.start();
                                }
                            }
                        }
                    }
                }
                return;
            }
            case 1: {
                MyApplication myApp = (MyApplication) localBookActivity.getApplication();
                int defaultBook = LocalBookActivity.defaultMode;
                boolean allDone = myApp.downloadAllImages();
                // loadCount holds this branch's outcome: 1 on failure, 2 on success, and 0 until
                // then after the reset in branch 0.
                if (allDone) {
                    localBookActivity.loadCount = 2;
                    int selected = localBookActivity.selectedIndex;
                    // Notifies cacheListener only if branch 2 has not finished (0) or has
                    // succeeded (2), and skips it after that branch failed (1). Example: this
                    // branch finishes first, sets loadCount to 2 and sees selectedIndex 0, so it
                    // sends the message. When branch 2 finishes later, it sees loadCount 2 and
                    // sends its own message too.
                    if (selected == 2 || selected == 0) {
                        Handler cacheListener = localBookActivity.cacheListener;
                        cacheListener.sendMessage(cacheListener.obtainMessage());
                    }
                } else {
                    localBookActivity.loadCount = 1;
                    localBookActivity.scanListener.sendEmptyMessage(6);
                }
                return;
            }
            case 2: {
                MyApplication myApp = (MyApplication) localBookActivity.getApplication();
                int defaultBook = LocalBookActivity.defaultMode;
                boolean allDone = myApp.downloadCharImages();
                if (allDone) {
                    localBookActivity.selectedIndex = 2;
                    int loaded = localBookActivity.loadCount;
                    // Mirror of branch 1 with the roles swapped: selectedIndex is this branch's
                    // outcome and loadCount is the other's. On failure, scanListener gets code 7
                    // instead of 6.
                    if (loaded == 2 || loaded == 0) {
                        Handler syncListener = localBookActivity.syncListener;
                        syncListener.sendMessage(syncListener.obtainMessage());
                    }
                } else {
                    localBookActivity.selectedIndex = 1;
                    localBookActivity.scanListener.sendEmptyMessage(7);
                }
                return;
            }
            case 3: {
                MyApplication myApp = (MyApplication) localBookActivity.getApplication();
                // Repeats only the add-book step of branch 0. It reports to firstLoadListener,
                // with 0 for success and 1 for failure.
                Map<String, Object> item = (Map<String, Object>) localBookActivity.bookList.get(localBookActivity.retryCount);
                boolean done = myApp.addBookToList(
                        item.get("id").toString(),
                        item.get("name").toString(),
                        item.get("author").toString(),
                        item.get("booktype").toString(), 3, Boolean.TRUE);
                if (done) {
                    localBookActivity.firstLoadListener.sendEmptyMessage(0);
                } else {
                    localBookActivity.firstLoadListener.sendEmptyMessage(1);
                }
                return;
            }
            default: {
                int defaultBook = LocalBookActivity.defaultMode;
                MyApplication myApp = (MyApplication) localBookActivity.getApplication();
                Boolean loaded;
                JSONArray jsonArray = myApp.loadBookList();
                // A null array from loadBookList counts as failure, and nothing is added to
                // bookList.
                if (jsonArray == null) {
                    loaded = Boolean.FALSE;
                } else {
                    // Entries are appended without clearing bookList first. If an exception occurs
                    // partway, the entries already added stay in the list while failure is
                    // reported.
                    try {
                        int count = jsonArray.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            Map<String, Object> map = new HashMap<>();
                            map.put("id", obj.get("id"));
                            map.put("name", obj.get("name"));
                            map.put("author", obj.get("author"));
                            map.put("booktype", obj.get("booktype"));
                            // getString throws for a missing key, so a missing flag, a null one or
                            // any text other than exactly "YES" all give "NO" with the aba icon.
                            try {
                                String flag = obj.getString("onekeydownloaded");
                                if (flag == null) {
                                    map.put("onekeydownloaded", "NO");
                                    map.put("icon", R.drawable.aba);
                                } else if (flag.equals("YES")) {
                                    map.put("onekeydownloaded", "YES");
                                    map.put("icon", R.drawable.downloaded_icon);
                                } else {
                                    map.put("onekeydownloaded", "NO");
                                    map.put("icon", R.drawable.aba);
                                }
                            } catch (Exception ex) {
                                map.put("onekeydownloaded", "NO");
                                map.put("icon", R.drawable.aba);
                            }
                            localBookActivity.bookList.add(map);
                        }
                        loaded = Boolean.TRUE;
                    } catch (Exception ex) {
                        loaded = Boolean.FALSE;
                    }
                }
                // refreshListener gets 0 on success and 1 on failure. An empty array counts as
                // success with no entries added.
                if (loaded) {
                    localBookActivity.refreshListener.sendEmptyMessage(0);
                } else {
                    localBookActivity.refreshListener.sendEmptyMessage(1);
                }
                return;
            }
        }
    }
}
