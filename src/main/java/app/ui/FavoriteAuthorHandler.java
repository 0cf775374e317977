/*
 * Applies results posted back to the favorite authors screen, with the mode chosen at construction
 * and msg.what carrying the outcome. Mode 0 finishes an unfavorite request, mode 1 finishes a
 * further page load, and any other mode finishes the first load. Every mode first dismisses
 * loadingDialog without a null check, so it must be set.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.fenvevan.buyanshufa.FavoriteAuthorActivity;
import com.fenvevan.buyanshufa.R;

/**
 * 收藏作者列表的加载与取消收藏结果处理
 */
public final class FavoriteAuthorHandler extends Handler {
    public final int mode;
    public final FavoriteAuthorActivity activity;

    public FavoriteAuthorHandler(FavoriteAuthorActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (this.mode) {
            case 0:
                int what = msg.what;
                FavoriteAuthorActivity favoriteAuthorActivity = this.activity;
                favoriteAuthorActivity.loadingDialog.dismiss();
                // A what of 0 is success, and selectedPosition must still be a valid index into
                // authorList. Any other value shows a toast and leaves the list unchanged.
                if (what == 0) {
                    favoriteAuthorActivity.authorList.remove(favoriteAuthorActivity.selectedPosition);
                    favoriteAuthorActivity.adapter.notifyDataSetChanged();
                    return;
                }
                Toast toast = Toast.makeText(
                        favoriteAuthorActivity,

                        "数据库或网络原因，取消收藏失败，请重新操作！",
                        Toast.LENGTH_SHORT);
                toast.show();
                return;
            case 1:
                FavoriteAuthorActivity favoriteAuthorActivity2 = this.activity;
                favoriteAuthorActivity2.loadingDialog.dismiss();
                favoriteAuthorActivity2.adapter.notifyDataSetChanged();
                // When there is no more data, the footer is taken off and autoLoadEnabled is set
                // back to true; isLoading is cleared either way so another page can be requested.
                if (favoriteAuthorActivity2.noMoreData) {
                    favoriteAuthorActivity2.authorListView.removeFooterView(favoriteAuthorActivity2.footerView);
                    favoriteAuthorActivity2.autoLoadEnabled = true;
                }
                favoriteAuthorActivity2.isLoading = false;
                return;
            default:
                int status = msg.what;
                FavoriteAuthorActivity favoriteAuthorActivity3 = this.activity;
                favoriteAuthorActivity3.loadingDialog.dismiss();
                // A what of 1 means the download failed; the footer and adapter are left
                // untouched.
                if (status == 1) {
                    Toast toast2 = Toast.makeText(
                            favoriteAuthorActivity3,

                            "网络原因，未能下载到数据，请重试！",
                            Toast.LENGTH_SHORT);

                    toast2.setGravity(Gravity.CENTER, 0, 0);
                    toast2.show();
                    return;
                }
                // autoLoadEnabled is true while the footer is detached: adding the footer clears
                // it and removing the footer sets it. Both changes happen before setAdapter.
                if (favoriteAuthorActivity3.autoLoadEnabled && !favoriteAuthorActivity3.noMoreData) {
                    favoriteAuthorActivity3.authorListView.addFooterView(favoriteAuthorActivity3.footerView);
                    favoriteAuthorActivity3.autoLoadEnabled = false;
                }
                if (!favoriteAuthorActivity3.autoLoadEnabled && favoriteAuthorActivity3.noMoreData) {
                    favoriteAuthorActivity3.authorListView.removeFooterView(favoriteAuthorActivity3.footerView);

                    favoriteAuthorActivity3.autoLoadEnabled = true;
                }
                // The keys name, authordynasty and selectedtimes bind by position to the three
                // view ids, so both arrays must keep the same length and order. This mode never
                // touches isLoading.
                SimpleAdapter simpleAdapter = new SimpleAdapter(
                        favoriteAuthorActivity3,

                        favoriteAuthorActivity3.authorList,

                        R.layout.author_listview_layout,
                        new String[]{"name", "authordynasty", "selectedtimes"},
                        new int[]{R.id.authorname, R.id.authordynasty, R.id.selectedtimes}
                );
                favoriteAuthorActivity3.adapter = simpleAdapter;
                favoriteAuthorActivity3.authorListView.setAdapter(simpleAdapter);
        }
    }
}
