/*
 * Updates the help list screen after a download finishes. Mode 0 handles an appended page: it
 * refreshes the existing adapter and clears isLoading. Any other mode handles a full load: it
 * adjusts the footer and installs a new adapter over helpList. Both call dismiss on loadingDialog
 * without a null check, so the dialog must exist when the message arrives, and both treat a what
 * of 1 as a network failure.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.fenvevan.buyanshufa.HelpListActivity;
import com.fenvevan.buyanshufa.R;

public final class HelpListHandler extends Handler {
    public final HelpListActivity activity;
    public final int mode;

    public HelpListHandler(HelpListActivity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        Toast toast;
        HelpListActivity outer;
        switch (this.mode) {
            case 0:
                final int what = msg.what;
                outer = this.activity;
                outer.loadingDialog.dismiss();
                if (what == 1) {
                    toast = Toast.makeText(outer,
                            "网络原因，未能下载到数据，请重试！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    outer.listAdapter.notifyDataSetChanged();
                    // canLoadMore acts as a flag that the footer is detached: it becomes true when
                    // the footer is removed and false when the footer is added.
                    if (outer.noMoreData) {
                        outer.helpListView.removeFooterView(outer.footerView);
                        outer.canLoadMore = true;
                    }
                    outer.isLoading = false;
                }
                break;
            default:
                outer = this.activity;
                outer.loadingDialog.dismiss();
                if (msg.what == 1) {
                    toast = Toast.makeText(outer,
                            "网络原因，未能下载到数据，请重试！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // At most one of these two branches runs per message, so the footer is never
                    // added or removed twice. For example, canLoadMore true with noMoreData false
                    // adds the footer and sets canLoadMore to false, which makes the second test
                    // fail.
                    if (outer.canLoadMore && !outer.noMoreData) {
                        outer.helpListView.addFooterView(outer.footerView);
                        outer.canLoadMore = false;
                    }
                    if (!outer.canLoadMore && outer.noMoreData) {
                        outer.helpListView.removeFooterView(outer.footerView);
                        outer.canLoadMore = true;
                    }

                    // Each map in helpList feeds its title and keywords entries to the two text
                    // views of a row.
                    SimpleAdapter listAdapter = outer.listAdapter = new SimpleAdapter(outer, outer.helpList,
                            R.layout.help_listview_layout, new String[] {
                                    "title", "keywords"
                            }, new int[] {
                                    R.id.title_tv, R.id.keywords_tv
                            });
                    outer.helpListView.setAdapter(listAdapter);
                }
        }
    }

}
