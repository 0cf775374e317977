/*
 * Click listener that calls the activity's static share helper with argument 1 and then closes the
 * activity's frame popup window.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.ShowPageCutBigPictureActivity;

public final class PageCutClickListener implements View.OnClickListener {
    public final ShowPageCutBigPictureActivity activity;

    public PageCutClickListener(ShowPageCutBigPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ShowPageCutBigPictureActivity outer = this.activity;
        ShowPageCutBigPictureActivity.shareToWeixin(outer,
                1);
        outer.frameWindow.dismiss();
    }
}
