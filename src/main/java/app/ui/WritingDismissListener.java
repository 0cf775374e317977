/*
 * Click handler on the writing screen: it starts a WeChat share through the activity's static
 * shareToWeChat with argument 1, then dismisses the activity's share popup.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.WritingCalligraphyActivity;

public final class WritingDismissListener implements View.OnClickListener {
   public final WritingCalligraphyActivity activity;

   public WritingDismissListener(WritingCalligraphyActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      WritingCalligraphyActivity activity = this.activity;
      WritingCalligraphyActivity.shareToWeChat(activity, 1);
      activity.sharePopup.dismiss();
   }
}
