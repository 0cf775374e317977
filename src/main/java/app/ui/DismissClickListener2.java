/*
 * Click listener that calls ShowBigPictureActivity's static share method with the activity and the
 * value 1, then dismisses the activity's helpPopup.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.ShowBigPictureActivity;

public final class DismissClickListener2 implements View.OnClickListener {

    public final ShowBigPictureActivity activity;

    public DismissClickListener2(final ShowBigPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ShowBigPictureActivity.shareToWeixin(activity, 1);
        activity.helpPopup.dismiss();
    }
}
