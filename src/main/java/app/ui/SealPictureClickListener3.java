/*
 * On click, calls the activity's static share helper with the argument 1, then dismisses the
 * activity's saveWindow popup.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.ShowSealBigPictureActivity;

public final class SealPictureClickListener3 implements View.OnClickListener {

    public final ShowSealBigPictureActivity activity;

    public SealPictureClickListener3(ShowSealBigPictureActivity showSealBigPictureActivity) {
        this.activity = showSealBigPictureActivity;
    }

    @Override
    public final void onClick(View v) {
        ShowSealBigPictureActivity showSealBigPictureActivity = this.activity;
        ShowSealBigPictureActivity.shareToWeChat(showSealBigPictureActivity, 1);
        showSealBigPictureActivity.saveWindow.dismiss();
    }
}
