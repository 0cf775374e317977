/*
 * Refreshes a favourites list screen once a background load posts a message: each branch first
 * dismisses the activity's loading dialog. Kind 0 tells the current adapter its data changed and,
 * when `noMoreData` is set, detaches the list footer. Any other kind, for a nonzero message, shows
 * or hides the footer according to `noMoreData` and installs a new `ItemAdapter` over the
 * activity's `chars`. The handler reads and writes the activity's fields directly, so it must run
 * on the thread that owns those views.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;

import com.fenvevan.buyanshufa.FavoriteCharActivity;

public final class FavoriteCharHandler extends Handler {
    public final int kind;
    public final FavoriteCharActivity activity;

    public FavoriteCharHandler(FavoriteCharActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The branch is chosen by the constructor's `kind`, not by the message; only the default
        // branch reads `msg.what`, and a zero `what` there just closes the dialog.
        switch (kind) {
            case 0:
                activity.loadingDialog.dismiss();

                activity.adapter.notifyDataSetChanged();//通知修改数据
                if (activity.noMoreData) {
                    activity.listView.removeFooterView(activity.footerView);
                    activity.firstLoad = true;
                }
                activity.endReached = false;
                break;
            default:
                activity.loadingDialog.dismiss();

                if (msg.what != 0) {
                    // `firstLoad` is true while the footer is detached: adding the footer sets it
                    // false and removing it sets it true. These two checks therefore never add or
                    // remove the footer twice.
                    if (activity.firstLoad && !activity.noMoreData) {
                        activity.listView.addFooterView(activity.footerView);
                        activity.firstLoad = false;
                    }
                    if (!activity.firstLoad && activity.noMoreData) {
                        activity.listView.removeFooterView(activity.footerView);
                        activity.firstLoad = true;//还原footerView
                    }

                    ItemAdapter itemAdapter = new ItemAdapter(activity, 0, activity.chars);
                    itemAdapter.listView = activity.listView;
                    itemAdapter.imageLoader = new ViewEventAdapter(0);//绑定一个ImageLoader对象
                    activity.adapter = itemAdapter;
                    activity.listView.setAdapter(itemAdapter);
                }
        }
    }
}
