/*
 * Delivers the results of FavoriteBookActivity's background work to the handler's thread, where it
 * updates that activity's fields and views. Each instance is built for one mode, and handleMessage
 * switches on that mode rather than on the message. msg.what carries a result code only for modes
 * 0, 4 and 5. Mode 0 rebuilds the list and the default mode refreshes it, both managing its
 * footer; modes 1 to 3 finish a caching attempt, 4 finishes removing a favorite and 5 moves to
 * MainActivity. The handler reads and writes the activity's fields directly, so those fields are
 * state it shares with the code that posts the messages.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.fenvevan.buyanshufa.FavoriteBookActivity;
import com.fenvevan.buyanshufa.MainActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

public final class FavoriteHandler extends Handler {
    // Selects which kind of result this handler reacts to
    public final int mode;
    public final FavoriteBookActivity activity;

    public FavoriteHandler(FavoriteBookActivity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (mode) {
            case 0:
                FavoriteBookActivity favoriteBookActivity = activity;
                // Dismissed with no null check, so mode 0 needs loadingDialog to be set when the
                // message arrives; modes 4, 5 and the default mode have the same precondition.
                favoriteBookActivity.loadingDialog.dismiss();
                int result = msg.what;
                // A what of 1 marks a failed download and shows a centered retry toast; any other
                // value counts as success and rebuilds the list.
                if (result != 1) {
                    // The two checks toggle the footer. With firstLoad true and noMoreData false,
                    // the footer is added and firstLoad cleared; a later load with noMoreData true
                    // removes it and sets firstLoad back to true. Both cannot fire in one call,
                    // because the first only runs when noMoreData is false.
                    if (favoriteBookActivity.firstLoad && !favoriteBookActivity.noMoreData) {
                        favoriteBookActivity.listView.addFooterView(favoriteBookActivity.footerView);
                        favoriteBookActivity.firstLoad = false;
                    }
                    if (!favoriteBookActivity.firstLoad && favoriteBookActivity.noMoreData) {
                        favoriteBookActivity.listView.removeFooterView(favoriteBookActivity.footerView);
                        favoriteBookActivity.firstLoad = true;
                    }
                    // A new adapter over books replaces any previous one, so the later
                    // notifyDataSetChanged calls in modes 4 and default act on this instance.
                    favoriteBookActivity.adapter = new ItemAdapter(favoriteBookActivity, favoriteBookActivity.books, favoriteBookActivity.listView, 0);
                    favoriteBookActivity.listView.setAdapter(favoriteBookActivity.adapter);
                    break;
                } else {
                    Toast toast = Toast.makeText(favoriteBookActivity, "网络原因，未能下载到数据，请重试！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                }
            case 1:
                (activity).getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                // This toast variable is declared at switch-block scope, and modes 2 and 3 assign
                // to it; moving the declaration inside a block would stop them compiling.
                Toast toast = Toast.makeText(activity, "缓存失败，请检查一下手机或网络再重试！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
            case 2:
                // Only a pendingCount of exactly 2 finishes the caching step; any other count
                // leaves the dialog and the keep-screen-on flag in place.
                if (activity.pendingCount != 0 && activity.pendingCount == 2) {
                    // Records the selected book's code as downloaded; the returned flag picks the
                    // success or failure toast.
                    boolean success = ((MyApplication) activity.getApplication()).markBookDownloaded((activity.books.get(activity.selectedPosition)).code);
                    activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }
                    if (success) {
                        toast = Toast.makeText(activity, "缓存成功！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        toast = Toast.makeText(activity, "缓存失败！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
                break;
            case 3:
                // Same completion as mode 2, but gated on scrollState being exactly 2.
                if (activity.scrollState != 0 && activity.scrollState == 2) {
                    boolean success = ((MyApplication) activity.getApplication()).markBookDownloaded((activity.books.get(activity.selectedPosition)).code);
                    activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }
                    if (success) {
                        toast = Toast.makeText(activity, "缓存成功！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        toast = Toast.makeText(activity, "缓存失败！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
                break;
            case 4:
                activity.loadingDialog.dismiss();
                if (msg.what == 0) {
                    // A what of 0 means the removal succeeded; the entry at selectedPosition is
                    // dropped locally and the adapter redrawn, so selectedPosition must still
                    // point at the same book.
                    activity.books.remove(activity.selectedPosition);
                    activity.adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(activity, "数据库或网络原因，取消收藏失败，请重新操作！", Toast.LENGTH_SHORT).show();
                }
                break;
            case 5:
                activity.loadingDialog.dismiss();
                if (msg.what == 0) {
                    Intent mainActivity = new Intent(activity, MainActivity.class);
                    // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking
                    // a new one.
                    mainActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(mainActivity);
                    activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    Toast.makeText(activity, R.string.book_select_error, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Any other mode finishes a load-more: the list is refreshed, the footer is
                // removed once noMoreData is set, and isLoading is cleared so another page can be
                // requested.
                activity.loadingDialog.dismiss();
                activity.adapter.notifyDataSetChanged();
                if (activity.noMoreData) {
                    activity.listView.removeFooterView(activity.footerView);
                    activity.firstLoad = true;
                }
                activity.isLoading = false;
                break;
        }
    }
}
