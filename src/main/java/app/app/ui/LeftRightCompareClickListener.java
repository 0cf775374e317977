/*
 * Tap handler for LeftRightCompareActivity's share popup: it calls the activity's static
 * shareImageToWeChat with argument 1, then dismisses the activity's sharePopupWindow.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.LeftRightCompareActivity;

public final class LeftRightCompareClickListener
  implements View.OnClickListener
{
  public final LeftRightCompareActivity activity;

  public LeftRightCompareClickListener(LeftRightCompareActivity paramLeftRightCompareActivity)
  {
    this.activity = paramLeftRightCompareActivity;
  }

  public final void onClick(View paramView)
  {
    LeftRightCompareActivity.shareImageToWeChat(this.activity, 1);
    this.activity.sharePopupWindow.dismiss();
  }
}
