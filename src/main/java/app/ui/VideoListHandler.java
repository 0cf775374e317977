/*
 * Applies the result of a background video list load to the activity, choosing its work by the
 * constructor's mode. Mode 0 refreshes the existing adapter after more items arrive. Any other
 * mode rebuilds the adapter from videoList and rebinds the list. Both close the progress dialog
 * and keep the footer view in step with reachedEnd, where autoLoad true means the footer is not
 * attached.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.SimpleAdapter;

import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.VideoListActivity;

public final class VideoListHandler extends Handler {
   public final int mode;
   public final VideoListActivity activity;

   public VideoListHandler(VideoListActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void handleMessage(Message msg) {
      switch(this.mode) {
      case 0:
         this.activity.progressDialog.dismiss();
         this.activity.adapter.notifyDataSetChanged();
         if (this.activity.reachedEnd) {
            this.activity.listView.removeFooterView(this.activity.footerView);
            this.activity.autoLoad = true;
         }

         this.activity.isLoaded = false;
         return;
      default:
         this.activity.progressDialog.dismiss();
         if (this.activity.autoLoad && !this.activity.reachedEnd) {
            // The footer is added before the new adapter is set, which older ListView versions
            // require for a footer to appear.
            this.activity.listView.addFooterView(this.activity.footerView);
            this.activity.autoLoad = false;
         }

         if (!this.activity.autoLoad && this.activity.reachedEnd) {
            this.activity.listView.removeFooterView(this.activity.footerView);
            this.activity.autoLoad = true;
         }

         SimpleAdapter adapter = this.activity.adapter = new SimpleAdapter(this.activity, this.activity.videoList, R.layout.video_listview_layout, new String[]{"videotitle", "speakername", "bookname", "bookfont", "selectedtimes"}, new int[]{R.id.videotitle, R.id.speakername, R.id.bookname, R.id.bookfont, R.id.selectedtimes});
         this.activity.listView.setAdapter(adapter);
         return;
      }
   }
}
