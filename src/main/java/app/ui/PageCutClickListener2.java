/*
 * Click handler that calls ShowPageCutBigPictureActivity.shareToWeixin with the held activity and
 * 0, then dismisses that activity's frameWindow popup.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.ShowPageCutBigPictureActivity;

public final class PageCutClickListener2 implements View.OnClickListener {
   public PageCutClickListener2(ShowPageCutBigPictureActivity activity) {
            this.activity = activity;
         }
   
   public final ShowPageCutBigPictureActivity activity;
   
   @Override
   public final void onClick(View v){
	   ShowPageCutBigPictureActivity.shareToWeixin(activity, 0);
	   activity.frameWindow.dismiss();
   }
}
