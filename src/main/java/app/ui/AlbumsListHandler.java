/*
 * Handles results that album-list loading posts back to the activity's thread. The constructor's
 * messageType picks a "page appended" path (0) or an "initial load" path (any other value). Both
 * paths first dismiss the activity's loading dialog and treat message.what == 1 as a download
 * failure, showing a centered retry toast and leaving the list untouched. On success they read and
 * update the activity's shared fields endReached, enabled, footerView and albumAdapter, so the
 * producer must set those fields before posting.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShufaAlbumsListActivity;

public final class AlbumsListHandler extends Handler {

    public final ShufaAlbumsListActivity activity;

    public final int messageType;

    public AlbumsListHandler(ShufaAlbumsListActivity shufaAlbumsListActivity, int messageType) {
        this.messageType = messageType;
        this.activity = shufaAlbumsListActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        // messageType is fixed at construction, so one instance always takes the same branch
        // whatever the message holds.
        switch (this.messageType) {
            case 0:
                int what = message.what;
                ShufaAlbumsListActivity shufaAlbumsListActivity = this.activity;
                shufaAlbumsListActivity.loadingDialog.dismiss();
                if (what == 1) {
                    Toast toastMakeText = Toast.makeText(shufaAlbumsListActivity, "网络原因，未能下载到数据，请重试！", Toast.LENGTH_SHORT);
                    toastMakeText.setGravity(Gravity.CENTER, 0, 0);
                    toastMakeText.show();
                    return;
                } else {
                    // The existing adapter already wraps albumList, so a refresh is enough here.
                    // Once the last page is reached, the loading footer is removed and enabled is
                    // set to true, which marks the footer as detached for the other branch.
                    shufaAlbumsListActivity.albumAdapter.notifyDataSetChanged();
                    if (shufaAlbumsListActivity.endReached) {
                        shufaAlbumsListActivity.albumListView.removeFooterView(shufaAlbumsListActivity.footerView);
                        shufaAlbumsListActivity.enabled = true;
                    }
                    // Clearing loading allows the next page request to start.
                    shufaAlbumsListActivity.loading = false;
                    return;
                }
            default:
                int what2 = message.what;
                ShufaAlbumsListActivity shufaAlbumsListActivity2 = this.activity;
                shufaAlbumsListActivity2.loadingDialog.dismiss();
                if (what2 == 1) {
                    Toast toastMakeText2 = Toast.makeText(shufaAlbumsListActivity2, "网络原因，未能下载到数据，请重试！", Toast.LENGTH_SHORT);
                    toastMakeText2.setGravity(Gravity.CENTER, 0, 0);
                    toastMakeText2.show();
                    return;
                }
                // enabled == true means no footer is attached. With enabled=true and
                // endReached=false the footer is added and enabled becomes false; the next check
                // reverses that when the end is reached, so the footer shows only while more pages
                // remain.
                if (shufaAlbumsListActivity2.enabled && !shufaAlbumsListActivity2.endReached) {
                    shufaAlbumsListActivity2.albumListView.addFooterView(shufaAlbumsListActivity2.footerView);
                    shufaAlbumsListActivity2.enabled = false;
                }
                if (!shufaAlbumsListActivity2.enabled && shufaAlbumsListActivity2.endReached) {
                    shufaAlbumsListActivity2.albumListView.removeFooterView(shufaAlbumsListActivity2.footerView);
                    shufaAlbumsListActivity2.enabled = true;
                }
                // A new adapter is built over albumList that maps the "name" and "selectedtimes"
                // keys to the two text views, and it replaces any previous adapter.
                SimpleAdapter simpleAdapter = new SimpleAdapter(shufaAlbumsListActivity2, shufaAlbumsListActivity2.albumList, R.layout.shufa_albums_listview_layout, new String[]{"name", "selectedtimes"}, new int[]{R.id.album_title, R.id.selectedtimes});
                shufaAlbumsListActivity2.albumAdapter = simpleAdapter;
                shufaAlbumsListActivity2.albumListView.setAdapter(simpleAdapter);
                return;
        }
    }
}
