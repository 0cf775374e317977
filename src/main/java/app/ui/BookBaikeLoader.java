/*
 * Background task for the book list screen; taskType picks the work. Value 0, and any value other
 * than 0 or 1, reloads the books through loadBooks and then notifies a different activity handler
 * for each. Value 1 asks the application to load page ids and reports the boolean to
 * titleClickListener as message 1 (true) or 0 (false). The task does no UI work itself and leaves
 * that to the handlers it posts to.
 */
package app.ui;

import android.os.Handler;

import com.fenvevan.buyanshufa.BookBaikeListActivity;
import com.fenvevan.buyanshufa.MyApplication;

public final class BookBaikeLoader implements Runnable {

    public final BookBaikeListActivity activity;

    public final int taskType;

    public BookBaikeLoader(BookBaikeListActivity bookBaikeListActivity, int taskType) {
        this.taskType = taskType;
        this.activity = bookBaikeListActivity;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0:
                BookBaikeListActivity bookBaikeListActivity = this.activity;
                BookBaikeListActivity.loadBooks(bookBaikeListActivity);
                // The message carries no data, so the handler must read the reloaded state from
                // the activity.
                Handler handler = bookBaikeListActivity.itemClickListener;
                handler.sendMessage(handler.obtainMessage());
                return;
            case 1:
                BookBaikeListActivity bookBaikeListActivity2 = this.activity;
                if (((MyApplication) bookBaikeListActivity2.getApplication()).loadPageIds()) {
                    bookBaikeListActivity2.titleClickListener.sendEmptyMessage(1);
                    return;
                } else {
                    bookBaikeListActivity2.titleClickListener.sendEmptyMessage(0);
                    return;
                }
            default:
                BookBaikeListActivity bookBaikeListActivity3 = this.activity;
                BookBaikeListActivity.loadBooks(bookBaikeListActivity3);
                Handler handler2 = bookBaikeListActivity3.scrollListener;
                handler2.sendMessage(handler2.obtainMessage());
                return;
        }
    }
}
