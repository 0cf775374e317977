/*
 * Handles list taps in ClassicalCopyListActivity: type 0 is the category picker inside the popup,
 * and any other type is the book list. Picking a new category resets the activity's paging state
 * and reloads on a background thread, while the loading dialog stays up. Tapping a book opens
 * ClassicalCopyActivity with that book's fields. The listener reads and writes the activity's
 * public fields directly, so those fields are the state shared between the two.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.ClassicalCopyActivity;
import com.fenvevan.buyanshufa.ClassicalCopyListActivity;
import com.fenvevan.buyanshufa.MyApplication;

public final class ClassicalCopyListItemListener implements AdapterView.OnItemClickListener {
    /**
     * 0 for the category popup list; any other value treats the tap position as an index into
     * bookItems.
     */
    public final int type;
    public final ClassicalCopyListActivity activity;

    public ClassicalCopyListItemListener(ClassicalCopyListActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (type) {
            case 0: {
                // The popup is dismissed before the network check, so it closes even when no
                // reload follows.
                activity.popupWindow.dismiss();
                if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(
                            activity, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                // Category positions are zero-based and categoryIndex is one-based, so tapping
                // position 2 selects category 3; tapping the current category does nothing.
                if (activity.categoryIndex != position + 1) {
                    activity.categoryIndex = position + 1;
                    ViewHelper.appendAndSetTextView(new StringBuilder("名家临帖-"), activity.categoryNames[activity.categoryIndex - 1], activity.titleTextView);
                    SharedPreferences perferences = activity.getSharedPreferences(MyApplication.PREF_NAME, 0);
                    SharedPreferences.Editor editor = perferences.edit();
                    // Saves the chosen category so it persists, under a key produced by
                    // AppUtils.decodeKey.
                    editor.putInt(AppUtils.decodeKey("DefaultFont"), activity.categoryIndex);
                    editor.apply();
                    // Paging restarts from page 1 with an empty list, so the loader appends to a
                    // clean list.
                    activity.pageNumber = 1;
                    activity.noMoreData = false;
                    activity.bookItems.clear();
                    // When loading more had been switched off, the footer view is removed and
                    // loading is enabled again for the new category.
                    if (!activity.canLoadMore) {
                        activity.bookListView.removeFooterView(activity.footerView);
                        activity.canLoadMore = true;
                    }
                    // A new dialog is made for each reload, and it cannot be dismissed by touching
                    // outside it while loadRunnable runs on its own thread.
                    activity.progressDialog = new LoadingDialog(activity);
                    activity.progressDialog.setCanceledOnTouchOutside(false);
                    activity.progressDialog.show();
                    (new Thread(activity.loadRunnable)).start();
                }
                break;
            }
            default: {
                 Intent intent = new Intent(activity, ClassicalCopyActivity.class);
                 intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                 Bundle bundle = new Bundle();
                 bundle.putCharSequence("from", "copyinglist");
                 // Copies three fields of the tapped book entry into the bundle, each call naming
                 // one of the pairs copyingid/bookId, booktitle/bookName and
                 // bookauthor/bookAuthor.
                 ViewHelper.putMapValueInBundle(activity.bookItems.get(position), "copyingid", bundle, "bookId");
                 ViewHelper.putMapValueInBundle(activity.bookItems.get(position), "booktitle", bundle, "bookName");
                 ViewHelper.putMapValueInBundle(activity.bookItems.get(position), "bookauthor", bundle, "bookAuthor");
                 intent.putExtras(bundle);
                 activity.startActivity(intent);
            }
        }
    }
}
