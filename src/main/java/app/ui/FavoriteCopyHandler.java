/*
 * Applies the results of background work on the favorite copy list to the screen. The Handler
 * delivers them on the Looper of the thread that created it. The type fixed at construction picks
 * one of three reactions: after a removal, after a list update, or after a full load. Every branch
 * first dismisses the activity's loading dialog. The branches then work on the activity's copyings
 * list, adapter, list view and footer flags.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.fenvevan.buyanshufa.FavoriteCopyingActivity;
import com.fenvevan.buyanshufa.R;

import java.util.ArrayList;
import java.util.HashMap;

// Handles background results of the favorite copy list: removal (0), list update (1) and list load (other).
public final class FavoriteCopyHandler extends Handler {
    /**
     * Fixed for the handler's life: 0 handles a removal result, 1 a list update, and every other
     * value a full load.
     */
    public final int type;
    public final FavoriteCopyingActivity activity;

    public FavoriteCopyHandler(FavoriteCopyingActivity favoritecopyingactivity, int i) {
        this.type = i;
        this.activity = favoritecopyingactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        int i;
        switch (this.type) {
            case 0:
                // For a removal, what equal to 2 is the only success code; any other value shows
                // the failure toast and leaves the list unchanged.
                i = message.what;
                FavoriteCopyingActivity favoritecopyingactivity = this.activity;
                favoritecopyingactivity.loadingDialog.dismiss();
                if (i == 2) {
                    // Drops the row at selectedPosition from the backing list, then tells the
                    // adapter, so the list view and the data stay in step.
                    favoritecopyingactivity.copyings.remove(favoritecopyingactivity.selectedPosition);
                    favoritecopyingactivity.adapter.notifyDataSetChanged();
                    return;
                }
                Toast.makeText(favoritecopyingactivity, "\u6570\u636e\u5e93\u6216\u7f51\u7edc\u539f\u56e0\uff0c\u53d6\u6d88\u6536\u85cf\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u64cd\u4f5c\uff01", Toast.LENGTH_SHORT).show();
                return;
            // The update branch ignores message.what entirely and only refreshes what the sender
            // has already changed in copyings.
            case 1:
                FavoriteCopyingActivity favoritecopyingactivity2 = this.activity;
                favoritecopyingactivity2.loadingDialog.dismiss();
                favoritecopyingactivity2.adapter.notifyDataSetChanged();

                if (favoritecopyingactivity2.loadFinished) {
                    ListView listview = favoritecopyingactivity2.listView;
                    View view = favoritecopyingactivity2.footerView;
                    listview.removeFooterView(view);
                    favoritecopyingactivity2.firstLoad = true;
                }
                // Cleared after every update so that another page can be requested.
                favoritecopyingactivity2.endReached = false;
                return;
            default:
                i = message.what;
                FavoriteCopyingActivity favoritecopyingactivity3 = this.activity;
                favoritecopyingactivity3.loadingDialog.dismiss();

                // In the load branch, what equal to 1 is the failure code: the toast is centred
                // and the adapter is not rebuilt.
                if (i == 1) {
                    Toast toast = Toast.makeText(favoritecopyingactivity3, "\u7f51\u7edc\u539f\u56e0\uff0c\u672a\u80fd\u4e0b\u8f7d\u5230\u6570\u636e\uff0c\u8bf7\u91cd\u8bd5\uff01", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }

                // firstLoad is true exactly while the footer is detached: it is set false on add
                // and true on remove, so the footer is never added or removed twice. With
                // firstLoad true and loadFinished false the footer is added; with firstLoad false
                // and loadFinished true it is removed; any other pair leaves it as is.
                if (favoritecopyingactivity3.firstLoad && !favoritecopyingactivity3.loadFinished) {
                    ListView listview2 = favoritecopyingactivity3.listView;
                    View view2 = favoritecopyingactivity3.footerView;
                    listview2.addFooterView(view2);

                    favoritecopyingactivity3.firstLoad = false;
                }

                if (!favoritecopyingactivity3.firstLoad && favoritecopyingactivity3.loadFinished) {
                    ListView listview3 = favoritecopyingactivity3.listView;
                    View view3 = favoritecopyingactivity3.footerView;
                    listview3.removeFooterView(view3);
                    favoritecopyingactivity3.firstLoad = true;
                }

                FavoriteCopyingActivity favoritecopyingactivity4 = this.activity;
                ArrayList<HashMap<String, String>> arrayList = favoritecopyingactivity4.copyings;
                ListView listview4 = favoritecopyingactivity4.listView;
                // A new adapter is built over the same copyings list on every load, binding the
                // keys booktitle, bookauthor and selectedtimes in order to the three row views of
                // copy_listview_layout.
                SimpleAdapter simpleadapter = new SimpleAdapter(favoritecopyingactivity4, arrayList, R.layout.copy_listview_layout, new String[]{"booktitle", "bookauthor", "selectedtimes"}, new int[]{R.id.booktitle, R.id.bookauthor, R.id.selectedtimes});
                favoritecopyingactivity4.adapter = simpleadapter;
                listview4.setAdapter(simpleadapter);
                return;
        }
    }
}
