/*
 * Each click calls the activity's static share method with option 1, then dismisses the activity's
 * share popup.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.ShowFavoriteCharBigPictureActivity;

public final class FavoriteCharClickListener implements View.OnClickListener {
    public final ShowFavoriteCharBigPictureActivity activity;

    public FavoriteCharClickListener(ShowFavoriteCharBigPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ShowFavoriteCharBigPictureActivity activity = this.activity;
        ShowFavoriteCharBigPictureActivity.shareToWeChat(activity, 1);
        activity.shareMenuPopup.dismiss();
    }
}
