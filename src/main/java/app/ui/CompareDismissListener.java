/*
 * Shares the comparison image to WeChat through the activity's static helper with argument 0, then
 * closes the share popup.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.LeftRightCompareActivity;

public final class CompareDismissListener implements View.OnClickListener {
   public final LeftRightCompareActivity activity;

   public CompareDismissListener(LeftRightCompareActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      LeftRightCompareActivity.shareImageToWeChat(this.activity, 0);
      this.activity.sharePopupWindow.dismiss();
   }
}
