/*
 * Loads the video list off the main thread, then signals the activity through one of its handlers:
 * code 0 uses refreshHandler, any other code uses loadHandler. The load runs before the message is
 * sent, so the handler sees finished data.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;

import com.fenvevan.buyanshufa.VideoListActivity;

public final class VideoLoadRunnable implements Runnable {
   public final int action;
   public final VideoListActivity activity;

   public VideoLoadRunnable(VideoListActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void run() {
      switch(this.action) {
      case 0:
         VideoListActivity.loadVideos(this.activity);
         Handler refreshHandler = this.activity.refreshHandler;
         // The pooled message carries no what or data; its arrival alone tells the handler the
         // load is done.
         Message refreshMessage = refreshHandler.obtainMessage();
         refreshHandler.sendMessage(refreshMessage);
         break;
      default:
         VideoListActivity.loadVideos(this.activity);
         Handler loadHandler = this.activity.loadHandler;
         Message loadMessage = loadHandler.obtainMessage();
         loadHandler.sendMessage(loadMessage);
      }

   }
}
