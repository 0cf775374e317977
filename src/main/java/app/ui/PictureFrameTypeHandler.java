/*
 * Applies a frame type picked from a popup on the offline big-picture screen. The popup always
 * closes, and picking the current type does nothing more. A new type is stored on the activity,
 * drawn, and saved as the default frame type in preferences. When an original bitmap is loaded,
 * reloadTask then runs on a new thread behind a loading dialog.
 */
package app.ui;

import android.content.SharedPreferences;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.ShowBigPictureOfflineActivity;

public final class PictureFrameTypeHandler implements ProgressCallback {
    public final ShowBigPictureOfflineActivity activity;

    public PictureFrameTypeHandler(ShowBigPictureOfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(int i) {
        this.activity.framePopup.dismiss();
        if (this.activity.gridType == i) {
            return;
        }
        this.activity.gridType = i;
        this.activity.updateFrameImage();
        SharedPreferences.Editor editor = this.activity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
        editor.putInt(AppUtils.prefKey("DefaultFrameType"), this.activity.gridType);
        // apply() writes the preference in the background without blocking the UI thread.
        editor.apply();
        if (this.activity.originalBitmap != null) {
            if (this.activity.loadingDialog == null) {
                ShowBigPictureOfflineActivity showBigPictureOfflineActivity = this.activity;
                showBigPictureOfflineActivity.loadingDialog = new LoadingDialog(this.activity);
                ShowBigPictureOfflineActivity showBigPictureOfflineActivity2 = this.activity;
                showBigPictureOfflineActivity2.loadingDialog.setCanceledOnTouchOutside(false);
            }
            this.activity.loadingDialog.show();
            new Thread(this.activity.reloadTask).start();
        }
    }
}
