package app.ui;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.fenvevan.buyanshufa.KeyStyleListActivity;
import com.fenvevan.buyanshufa.R;

public final class ActivityDispatcher extends Handler {

    public final KeyStyleListActivity activity;

    public final int messageType;

    public ActivityDispatcher(KeyStyleListActivity keyStyleListActivity, int messageType) {
        this.messageType = messageType;
        this.activity = keyStyleListActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (this.messageType) {
            case 0:
                int what = message.what;
                KeyStyleListActivity keyStyleListActivity = this.activity;
                keyStyleListActivity.loadingDialog.dismiss();
                if (what == 1) {
                    Toast toastMakeText = Toast.makeText(keyStyleListActivity, "网络原因，未能下载到数据，请重试！", Toast.LENGTH_SHORT);
                    toastMakeText.setGravity(Gravity.CENTER, 0, 0);
                    toastMakeText.show();
                    return;
                } else {
                    keyStyleListActivity.adapter.notifyDataSetChanged();
                    if (keyStyleListActivity.noMoreData) {
                        keyStyleListActivity.bookListView.removeFooterView(keyStyleListActivity.footerView);
                        keyStyleListActivity.canLoadMore = true;
                    }
                    keyStyleListActivity.isLoading = false;
                    return;
                }
            default:
                int what2 = message.what;
                KeyStyleListActivity keyStyleListActivity2 = this.activity;
                keyStyleListActivity2.loadingDialog.dismiss();
                if (what2 == 1) {
                    Toast toastMakeText2 = Toast.makeText(keyStyleListActivity2, "网络原因，未能下载到数据，请重试！", Toast.LENGTH_SHORT);
                    toastMakeText2.setGravity(Gravity.CENTER, 0, 0);
                    toastMakeText2.show();
                    return;
                }
                if (keyStyleListActivity2.canLoadMore && !keyStyleListActivity2.noMoreData) {
                    keyStyleListActivity2.bookListView.addFooterView(keyStyleListActivity2.footerView);
                    keyStyleListActivity2.canLoadMore = false;
                }
                if (!keyStyleListActivity2.canLoadMore && keyStyleListActivity2.noMoreData) {
                    keyStyleListActivity2.bookListView.removeFooterView(keyStyleListActivity2.footerView);
                    keyStyleListActivity2.canLoadMore = true;
                }
                SimpleAdapter simpleAdapter = new SimpleAdapter(keyStyleListActivity2, keyStyleListActivity2.bookList, R.layout.shufa_albums_listview_layout, new String[]{"name", "selectedtimes"}, new int[]{R.id.album_title, R.id.selectedtimes});
                keyStyleListActivity2.adapter = simpleAdapter;
                keyStyleListActivity2.bookListView.setAdapter(simpleAdapter);
                return;
        }
    }
}
