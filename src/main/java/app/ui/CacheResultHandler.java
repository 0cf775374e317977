/*
 * Handler through which LocalBookActivity's background work reports back. The int given to the
 * constructor fixes which of five reactions handleMessage runs, and msg.what is read only in mode
 * 3 and the default branch. Every branch reads or writes the activity's shared fields
 * (loadingDialog, bookList, selectedIndex, loadCount, retryCount, adapter). The implicit super()
 * binds the handler to the Looper of the thread that creates it, so those fields are touched on
 * that thread. Cache modes clear a window flag, drop the loading dialog and toast the outcome;
 * mode 3 opens MainActivity or shows an error; the default branch fills the list, or closes the
 * activity when nothing is cached.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.fenvevan.buyanshufa.LocalBookActivity;
import com.fenvevan.buyanshufa.MainActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

import java.util.Map;

public final class CacheResultHandler extends Handler {
    /**
     * Branch selector: 0 reports a cache failure, 1 and 2 finish a cache, 3 handles book
     * selection, and any other value handles list loading.
     */
    private final int mode;
    private final LocalBookActivity activity;

    public CacheResultHandler(LocalBookActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (this.mode) {
            case 0:
                LocalBookActivity context = this.activity;
                context.getWindow().clearFlags(128);
                // The null check, then clearing the field, means only the first of several failure
                // or success messages dismisses the dialog.
                Dialog dialog = context.loadingDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    context.loadingDialog = null;
                }
                Toast toast = Toast.makeText(context, "缓存失败，请检查一下手机或网络再重试！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            case 1:
                LocalBookActivity context13 = this.activity;
                // Mode 1 acts only when selectedIndex is 2; for 0 or any other value the dialog
                // stays on screen.
                int i = context13.selectedIndex;
                if (i == 0) {
                    return;
                }
                if (i == 2) {
                    // retryCount indexes bookList for the book being cached, and that map's "id"
                    // must be non-null or toString throws. The boolean result picks the success or
                    // the failure toast.
                    boolean complete = ((MyApplication) context13.getApplication()).markBookDownloaded(((Map) context13.bookList.get(context13.retryCount)).get("id").toString());
                    context13.getWindow().clearFlags(128);
                    if (context13.loadingDialog != null) {
                        context13.loadingDialog.dismiss();
                        context13.loadingDialog = null;
                    }
                    if (complete) {
                        Toast toast2 = Toast.makeText(context13, "缓存成功！", Toast.LENGTH_SHORT);
                        toast2.setGravity(Gravity.CENTER, 0, 0);
                        toast2.show();
                        return;
                    }
                    Toast toast3 = Toast.makeText(context13, "缓存失败！", Toast.LENGTH_SHORT);
                    toast3.setGravity(Gravity.CENTER, 0, 0);
                    toast3.show();
                    return;
                }
                return;
            case 2:
                LocalBookActivity context12 = this.activity;
                // Same steps as mode 1, but gated on loadCount instead of selectedIndex.
                int i4 = context12.loadCount;
                if (i4 == 0) {
                    return;
                }
                if (i4 == 2) {
                    boolean complete2 = ((MyApplication) context12.getApplication()).markBookDownloaded(((Map) context12.bookList.get(context12.retryCount)).get("id").toString());
                    context12.getWindow().clearFlags(128);
                    if (context12.loadingDialog != null) {
                        context12.loadingDialog.dismiss();
                        context12.loadingDialog = null;
                    }
                    if (complete2) {
                        Toast toast4 = Toast.makeText(context12, "缓存成功！", Toast.LENGTH_SHORT);
                        toast4.setGravity(Gravity.CENTER, 0, 0);
                        toast4.show();
                        return;
                    }
                    Toast toast5 = Toast.makeText(context12, "缓存失败！", Toast.LENGTH_SHORT);
                    toast5.setGravity(Gravity.CENTER, 0, 0);
                    toast5.show();
                    return;
                }
                return;
            case 3:
                LocalBookActivity context2 = this.activity;
                // There is no null check here, so loadingDialog must be set before this message
                // arrives.
                context2.loadingDialog.dismiss();
                // A what of 0 opens MainActivity with a slide-in transition; any other value shows
                // the book_select_error string.
                if (msg.what == 0) {
                    Intent intent = new Intent(context2, MainActivity.class);
                    intent.setFlags(131072);
                    context2.startActivity(intent);
                    context2.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    return;
                }
                Toast.makeText(context2, R.string.book_select_error, Toast.LENGTH_SHORT).show();
                return;
            default:
                int msgint = msg.what;
                LocalBookActivity context3 = this.activity;
                context3.loadingDialog.dismiss();
                // A what of 1 means nothing is cached locally, so the user is told and the
                // activity closes.
                if (msgint == 1) {
                    Toast toast6 = Toast.makeText(context3, "本地尚无缓存碑帖！", Toast.LENGTH_SHORT);
                    toast6.setGravity(Gravity.CENTER, 0, 0);
                    toast6.show();
                    context3.finish();
                    return;
                }
                // For any other what, bookList is already filled, and each map's name, author and
                // icon values are bound to the row's two text views and one image view.
                SimpleAdapter adapter = new SimpleAdapter(context3, context3.bookList, R.layout.local_book_list_item, new String[]{"name", "author", "icon"}, new int[]{R.id.book_name_textview, R.id.book_author_textview, R.id.downloaded_iv});
                context3.adapter = adapter;
                context3.bookListView.setAdapter(adapter);
                return;
        }
    }
}
