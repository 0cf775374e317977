/*
 * On click, calls the activity's WeChat share routine with argument 0, then dismisses the
 * activity's save popup.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.DoodleActivity;

public final class DoodleDismissClickListener implements View.OnClickListener {
   @Override
   public final void onClick(View view) {
      DoodleActivity.shareImageToWeChat(this.activity, 0);
      this.activity.savePopup.dismiss();
   }

   public final DoodleActivity activity;
   public DoodleDismissClickListener(DoodleActivity activity) {
      this.activity = activity;
   }
}
