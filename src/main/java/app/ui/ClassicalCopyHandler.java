/*
 * Handler that refreshes a book list screen by reading and writing the activity's fields directly.
 * Every message closes the progress dialog and adds or removes the list footer based on the
 * noMoreData and canLoadMore flags. With kind 0 it refreshes the existing adapter in place; with
 * any other kind it builds and attaches a new SimpleAdapter over bookItems.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.SimpleAdapter;

import com.fenvevan.buyanshufa.ClassicalCopyListActivity;
import com.fenvevan.buyanshufa.R;

public final class ClassicalCopyHandler extends Handler {
    public final int kind;
    public final ClassicalCopyListActivity activity;

    public ClassicalCopyHandler(ClassicalCopyListActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The message contents are ignored; only the kind given at construction picks the branch.
        switch (kind) {
            case 0:{
                ClassicalCopyListActivity activity = this.activity;
                activity.progressDialog.dismiss();
                activity.listAdapter.notifyDataSetChanged();
                if (activity.noMoreData) {
                    activity.bookListView.removeFooterView(activity.footerView);
                    activity.canLoadMore = true;
                }
                activity.isCategoryShown = false;
                break;
            }
            default: {
                ClassicalCopyListActivity activity = this.activity;
                activity.progressDialog.dismiss();
                // Here canLoadMore is true while the footer is detached: adding the footer sets it
                // to false and removing it sets it back, so this branch does not add the footer
                // twice in a row.
                if (activity.canLoadMore && !activity.noMoreData) {
                    activity.bookListView.addFooterView(activity.footerView);
                    activity.canLoadMore = false;
                }
                if (!activity.canLoadMore && activity.noMoreData) {
                    activity.bookListView.removeFooterView(activity.footerView);
                    activity.canLoadMore = true;
                }
                // The three keys bind each item map's booktitle, bookauthor and selectedtimes
                // entries to the matching row views; storing the adapter on the activity lets a
                // later kind 0 message refresh it.
                activity.listAdapter = new SimpleAdapter(activity, activity.bookItems, R.layout.copy_listview_layout, new String[] { "booktitle", "bookauthor", "selectedtimes" }, new int[] { R.id.booktitle, R.id.bookauthor, R.id.selectedtimes });
                activity.bookListView.setAdapter(activity.listAdapter);
            }
        }
    }
}
