/*
 * Reacts to messages posted back to the author's book list screen. The mode chosen at construction
 * picks the reaction, and msg.what carries the outcome. Modes 0 to 2 finish list loads: they
 * refresh or rebuild the adapter and keep the footer view attached only while more pages remain.
 * Modes 3 to 5 end a caching run, mode 6 reports a collect result, and any other mode opens the
 * main screen or shows an error. All state lives in the activity's public fields, which this
 * handler reads and writes directly.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.fenvevan.buyanshufa.BookAuthorActivity;
import com.fenvevan.buyanshufa.MainActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

import java.util.List;

/**
 * BookAuthorActivity 的消息处理，mode 选择要执行的处理
 */
public final class BookAuthorHandler extends Handler {
    public final int mode;
    public final BookAuthorActivity activity;

    public BookAuthorHandler(BookAuthorActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message handleMessage) {
        // These are outcome flags for modes 4 and 5: i starts at 1 and is cleared on failure,
        // while i2 starts at 0 and is set on success.
        int i = 1;
        int i2 = 0;
        switch (this.mode) {
            // Mode 0 keeps the current adapter and only notifies it. On the last page it takes the
            // footer off and sets isFirstLoad back to true, and it always clears isLoading so
            // another page can be requested.
            case 0:
                BookAuthorActivity bookAuthorActivity = this.activity;
                // Dismissed without a null check, so loadingDialog must be set when this mode
                // runs; modes 3 to 5 may null it.
                bookAuthorActivity.loadingDialog.dismiss();
                bookAuthorActivity.bookAdapter.notifyDataSetChanged();
                if (bookAuthorActivity.isLastPage) {
                    bookAuthorActivity.listView.removeFooterView(bookAuthorActivity.footerView);
                    bookAuthorActivity.isFirstLoad = true;
                }
                bookAuthorActivity.isLoading = false;
                return;
            case 1:
                BookAuthorActivity bookAuthorActivity2 = this.activity;
                bookAuthorActivity2.loadingDialog.dismiss();
                // A what of 1 means the download failed: only a toast is shown, and isLoading and
                // the footer are left as they were.
                if (handleMessage.what == 1) {
                    Toast makeText = Toast.makeText(bookAuthorActivity2,

                            "网络原因，未能下载到数据，请重试！", Toast.LENGTH_SHORT);
                    makeText.setGravity(Gravity.CENTER, 0, 0);
                    makeText.show();
                    return;
                }
                // isFirstLoad is true while the footer is detached: adding it clears the flag and
                // removing it sets the flag. The footer is changed before setAdapter because on
                // API levels below 19 addFooterView must come before setAdapter.
                if (bookAuthorActivity2.isFirstLoad && !bookAuthorActivity2.isLastPage) {
                    bookAuthorActivity2.listView.addFooterView(bookAuthorActivity2.footerView);
                    bookAuthorActivity2.isFirstLoad = false;
                }
                if (!bookAuthorActivity2.isFirstLoad && bookAuthorActivity2.isLastPage) {
                    bookAuthorActivity2.listView.removeFooterView(bookAuthorActivity2.footerView);
                    bookAuthorActivity2.isFirstLoad = true;
                }
                // This fresh ItemAdapter replaces the old one, and bookAdapter must point at it so
                // that mode 0 later notifies the adapter the list really uses.
                ItemAdapter itemAdapter = new ItemAdapter(bookAuthorActivity2, bookAuthorActivity2.bookList,
                        bookAuthorActivity2.listView, 0);
                bookAuthorActivity2.bookAdapter = itemAdapter;
                bookAuthorActivity2.listView.setAdapter(itemAdapter);
                // Runs whenever isLastPage is set, even if the check above already removed the
                // footer or it was never attached.
                if (bookAuthorActivity2.isLastPage) {
                    bookAuthorActivity2.listView.removeFooterView(bookAuthorActivity2.footerView);
                    bookAuthorActivity2.isFirstLoad = true;
                }
                bookAuthorActivity2.isLoading = false;
                return;
            // Mode 2 follows mode 1, except that a what of 0 returns silently with no toast and
            // isLoading is left unchanged.
            case 2:
                BookAuthorActivity bookAuthorActivity3 = this.activity;
                bookAuthorActivity3.loadingDialog.dismiss();
                if (handleMessage.what == 0) {
                    return;
                }
                if (bookAuthorActivity3.isFirstLoad && !bookAuthorActivity3.isLastPage) {
                    bookAuthorActivity3.listView.addFooterView(bookAuthorActivity3.footerView);
                    bookAuthorActivity3.isFirstLoad = false;
                }
                if (!bookAuthorActivity3.isFirstLoad && bookAuthorActivity3.isLastPage) {
                    bookAuthorActivity3.listView.removeFooterView(bookAuthorActivity3.footerView);
                    bookAuthorActivity3.isFirstLoad = true;
                }
                ItemAdapter itemAdapter2 = new ItemAdapter(bookAuthorActivity3, bookAuthorActivity3.bookList,
                        bookAuthorActivity3.listView, 0);
                bookAuthorActivity3.bookAdapter = itemAdapter2;
                bookAuthorActivity3.listView.setAdapter(itemAdapter2);
                return;
            // Mode 3 handles a failed caching run: it clears window flag 128
            // (FLAG_KEEP_SCREEN_ON), drops the dialog reference so later null checks see it gone,
            // and shows a failure toast.
            case 3:
                BookAuthorActivity bookAuthorActivity4 = this.activity;
                bookAuthorActivity4.getWindow().clearFlags(128);
                Dialog dialog = bookAuthorActivity4.loadingDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    bookAuthorActivity4.loadingDialog = null;
                }
                Toast makeText2 = Toast.makeText(bookAuthorActivity4,

                        "缓存失败，请检查一下手机或网络再重试！", Toast.LENGTH_SHORT);
                makeText2.setGravity(Gravity.CENTER, 0, 0);
                makeText2.show();
                return;
            // Mode 4 acts only when lastScrollState is 2; any other value ignores the message and
            // leaves the dialog up. The book at index itemCount is marked downloaded, and the
            // boolean result picks the toast.
            case 4:
                BookAuthorActivity bookAuthorActivity5 = this.activity;
                int i3 = bookAuthorActivity5.lastScrollState;
                if (i3 != 0 && i3 == 2) {
                    List<ShareRecord> list = bookAuthorActivity5.bookList;
                    BookAuthorActivity bookAuthorActivity6 = this.activity;
                    // itemCount must be a valid index into bookList, or get throws
                    // IndexOutOfBoundsException.
                    ShareRecord bookItem = list.get(bookAuthorActivity6.itemCount);
                    if (!((MyApplication) bookAuthorActivity6.getApplication()).markBookDownloaded(bookItem.code)) {
                        i = 0;
                    }
                    bookAuthorActivity5.getWindow().clearFlags(128);
                    Dialog dialog2 = bookAuthorActivity5.loadingDialog;
                    if (dialog2 != null) {
                        dialog2.dismiss();
                        bookAuthorActivity5.loadingDialog = null;
                    }
                    if (i != 0) {
                        Toast makeText3 = Toast.makeText(bookAuthorActivity5, "缓存成功！", Toast.LENGTH_SHORT);
                        makeText3.setGravity(Gravity.CENTER, 0, 0);
                        makeText3.show();
                        return;
                    } else {
                        Toast makeText4 = Toast.makeText(bookAuthorActivity5, "缓存失败！", Toast.LENGTH_SHORT);
                        makeText4.setGravity(Gravity.CENTER, 0, 0);
                        makeText4.show();
                        return;
                    }
                }
                return;
            // Mode 5 repeats mode 4 but checks that lastVisibleItem is 2 instead of
            // lastScrollState.
            case 5:
                BookAuthorActivity bookAuthorActivity7 = this.activity;
                int i4 = bookAuthorActivity7.lastVisibleItem;
                if (i4 != 0 && i4 == 2) {
                    List<ShareRecord> list2 = bookAuthorActivity7.bookList;
                    BookAuthorActivity bookAuthorActivity8 = this.activity;
                    ShareRecord bookItem2 = list2.get(bookAuthorActivity8.itemCount);
                    if (((MyApplication) bookAuthorActivity8.getApplication()).markBookDownloaded(bookItem2.code)) {
                        i2 = 1;
                    }
                    bookAuthorActivity7.getWindow().clearFlags(128);
                    Dialog dialog3 = bookAuthorActivity7.loadingDialog;
                    if (dialog3 != null) {
                        dialog3.dismiss();
                        bookAuthorActivity7.loadingDialog = null;
                    }
                    if (i2 != 0) {
                        Toast makeText5 = Toast.makeText(bookAuthorActivity7, "缓存成功！", Toast.LENGTH_SHORT);
                        makeText5.setGravity(Gravity.CENTER, 0, 0);
                        makeText5.show();
                        return;
                    } else {
                        Toast makeText6 = Toast.makeText(bookAuthorActivity7, "缓存失败！", Toast.LENGTH_SHORT);
                        makeText6.setGravity(Gravity.CENTER, 0, 0);
                        makeText6.show();
                        return;
                    }
                }
                return;
            // Mode 6 reports a collect request: what 0 means success, 1 means already collected,
            // and any other value means a database or network failure.
            case 6:
                BookAuthorActivity bookAuthorActivity9 = this.activity;
                bookAuthorActivity9.loadingDialog.dismiss();
                int i5 = handleMessage.what;
                if (i5 == 0) {
                    Toast.makeText(bookAuthorActivity9, "碑帖收藏成功！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (i5 == 1) {
                    Toast.makeText(bookAuthorActivity9,

                            "该碑帖已经收藏过！", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(bookAuthorActivity9,

                            "数据库或网络原因，碑帖收藏失败，请重试！", Toast.LENGTH_SHORT).show();
                    return;
                }
            // For any other mode, what 0 opens MainActivity with flag 131072
            // (FLAG_ACTIVITY_REORDER_TO_FRONT), which brings an existing instance forward rather
            // than stacking a new one; other values show book_select_error.
            default:
                BookAuthorActivity bookAuthorActivity10 = this.activity;
                bookAuthorActivity10.loadingDialog.dismiss();
                if (handleMessage.what == 0) {
                    Intent intent = new Intent(bookAuthorActivity10, MainActivity.class);
                    intent.setFlags(131072);
                    bookAuthorActivity10.startActivity(intent);
                    bookAuthorActivity10.overridePendingTransition(R.anim.activity_in_from_right,
                            R.anim.activity_out_to_left);
                    return;
                }
                Toast.makeText(bookAuthorActivity10, R.string.book_select_error, Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
