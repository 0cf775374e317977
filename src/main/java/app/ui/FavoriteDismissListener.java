/*
 * Click handler on the favorite-character big-picture screen: it starts a WeChat share through the
 * activity's static shareToWeChat with argument 0, then dismisses the activity's share popup.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.ShowFavoriteCharBigPictureActivity;

public final class FavoriteDismissListener implements View.OnClickListener {
   public final ShowFavoriteCharBigPictureActivity activity;

   public FavoriteDismissListener(ShowFavoriteCharBigPictureActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      ShowFavoriteCharBigPictureActivity activity = this.activity;
      ShowFavoriteCharBigPictureActivity.shareToWeChat(activity, 0);
      activity.shareMenuPopup.dismiss();
   }
}
