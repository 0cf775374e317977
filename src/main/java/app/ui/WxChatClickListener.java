/*
 * Click handler for the share popup of ShowBigPictureOfflineActivity that calls its static
 * shareToWeixin with argument 0.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.ShowBigPictureOfflineActivity;

public final class WxChatClickListener implements View.OnClickListener {
    public final ShowBigPictureOfflineActivity activity;

    public WxChatClickListener(ShowBigPictureOfflineActivity showBigPictureOfflineActivity) {
        this.activity = showBigPictureOfflineActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ShowBigPictureOfflineActivity showBigPictureOfflineActivity = this.activity;
        ShowBigPictureOfflineActivity.shareToWeixin(showBigPictureOfflineActivity, 0);
        // The popup is dismissed after the share call returns, whatever that call did.
        showBigPictureOfflineActivity.sharePopup.dismiss();
    }
}
