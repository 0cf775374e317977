/*
 * Delivers load results to the author list screen, choosing behaviour by the type fixed at
 * construction. Type 0 refreshes the existing adapter in place, and type 1 replaces it with a new
 * adapter over authorList. Any other type reports the outcome of adding an author to favorites.
 * Every branch first dismisses the activity's loading dialog. In both list branches, a message
 * whose what is 1 means the download failed. The footer view is added or removed by testing the
 * activity's firstLoad and reachedEnd flags, which these branches keep in step with it.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.fenvevan.buyanshufa.AuthorListActivity;
import com.fenvevan.buyanshufa.R;

public final class AuthorListHandler extends Handler {
   /**
    * Selects the branch of handleMessage; every value other than 0 and 1 takes the favorites
    * branch.
    */
   public final int type;
   public final AuthorListActivity activity;

   public AuthorListHandler(AuthorListActivity activity, int type) {
      super();
      this.type = type;
      this.activity = activity;
   }

   @Override
   public final void handleMessage(Message message) {
      switch (type) {
         case 0: {
            AuthorListActivity listActivity = activity;
            listActivity.loadingDialog.dismiss();
            boolean failed = message.what == 1;
            if (failed) {
               Toast makeText = Toast.makeText(listActivity, "网络原因，未能下载到数据，请重试！", Toast.LENGTH_SHORT);
               makeText.setGravity(Gravity.CENTER, 0, 0);
               makeText.show();
            } else {
               listActivity.resultAdapter.notifyDataSetChanged();
               // When the end is reached, the footer is dropped and firstLoad is set back to true,
               // so a later type 1 load that has not reached the end adds it again.
               if (listActivity.reachedEnd) {
                  listActivity.authorListView.removeFooterView(listActivity.footerView);
                  listActivity.firstLoad = true;
               }
               // Cleared only on success, so after a failed download isLoading keeps whatever
               // value the caller set.
               listActivity.isLoading = false;
            }
            break;
         }
         case 1: {
            AuthorListActivity listActivity = activity;
            listActivity.loadingDialog.dismiss();
            boolean failed = message.what == 1;
            if (failed) {
               Toast makeText = Toast.makeText(listActivity, "网络原因，未能下载到数据，请重试！", Toast.LENGTH_SHORT);
               makeText.setGravity(Gravity.CENTER, 0, 0);
               makeText.show();
            } else {
               // A true firstLoad here stands for a detached footer, so the footer is attached
               // only while more data remains, and clearing firstLoad marks it attached.
               if (listActivity.firstLoad && !listActivity.reachedEnd) {
                  listActivity.authorListView.addFooterView(listActivity.footerView);
                  listActivity.firstLoad = false;
               }
               // This handles the opposite case, where firstLoad is false and reachedEnd is true.
               // At most one of these two blocks runs, because the first leaves firstLoad false
               // only when reachedEnd is false.
               if (!listActivity.firstLoad && listActivity.reachedEnd) {
                  listActivity.authorListView.removeFooterView(listActivity.footerView);
                  listActivity.firstLoad = true;
               }
               // Maps each entry of authorList by the keys name, authordynasty and selectedtimes
               // onto the three row views, in matching order.
               SimpleAdapter simpleAdapter = new SimpleAdapter(listActivity, listActivity.authorList, R.layout.author_listview_layout, new String[]{"name", "authordynasty", "selectedtimes"}, new int[]{R.id.authorname, R.id.authordynasty, R.id.selectedtimes});
               // Stored on the activity so that the type 0 branch can later call
               // notifyDataSetChanged on this same adapter.
               listActivity.resultAdapter = simpleAdapter;
               listActivity.authorListView.setAdapter(simpleAdapter);
            }
            break;
         }
         default: {
            AuthorListActivity listActivity = activity;
            listActivity.loadingDialog.dismiss();
            // A what of 0 is success, 1 means the author is already in favorites, and any other
            // value is a database or network failure.
            int what = message.what;
            if (what == 0) {
               Toast.makeText(listActivity, "书法家收藏成功！", Toast.LENGTH_SHORT).show();
               break;
            } else if (what == 1) {
               Toast.makeText(listActivity, "该书法家已经收藏过！", Toast.LENGTH_SHORT).show();
               break;
            } else {
               Toast.makeText(listActivity, "数据库或网络原因，书法家收藏失败，请重试！", Toast.LENGTH_SHORT).show();
               break;
            }
         }
      }
   }
}
