/*
 * Handles value picks on the favorite-character picture screen, with the constructor's kind
 * choosing the role. Kind 0 reacts to a thumbnail choice and reloads the big picture on a new
 * thread when the chosen character differs. Every other kind applies a frame style picked from the
 * help popup. That role saves the style as the default in shared preferences and redraws the
 * zoomed image when an original bitmap exists. Both roles create the loading dialog on first use
 * and show it before their worker thread starts.
 */
package app.ui;

import android.content.SharedPreferences;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.ShowFavoriteCharBigPictureActivity;

public final class FrameSelectListener implements ValueListener, ProgressCallback {
    public final ShowFavoriteCharBigPictureActivity activity;
    public final int kind;

    public FrameSelectListener(ShowFavoriteCharBigPictureActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onValueChanged(int selectedPosition) {
        switch (kind) {
            case 0: {
                ShowFavoriteCharBigPictureActivity a = activity;
                // While the lock is set, the old selection is highlighted again and the tap is
                // ignored.
                if (a.backPressLocked) {
                    a.thumbnailScrollView.highlightSelected();
                } else {
                    a.thumbnailScrollView.selectedIndex = selectedPosition;
                    a.thumbnailScrollView.highlightSelected();
                    // The picture reloads only when the character id at the new position differs
                    // from the current one. Tapping the current thumbnail just moves the
                    // highlight.
                    if (a.charIds.get(selectedPosition) != a.charIds.get(a.currentIndex)) {
                        a.currentIndex = selectedPosition;
                        LoadingDialog loadingDialog = a.loadingDialog;
                        if (loadingDialog == null) {
                            a.loadingDialog = new LoadingDialog(a);
                            a.loadingDialog.setCanceledOnTouchOutside(false);
                        }
                        a.loadingDialog.show();
                        new Thread(a.pictureLoader).start();
                    }
                }
                return;
            }
            default: {
                ShowFavoriteCharBigPictureActivity a = activity;
                a.helpPopup.dismiss();
                if (a.frameType == selectedPosition) {
                    return;
                }
                a.frameType = selectedPosition;
                a.updateFrameImage();

                // The choice is saved as the default frame type through apply, which writes in the
                // background without blocking this callback.
                SharedPreferences preferences = a.getSharedPreferences(MyApplication.PREF_NAME, 0);
                SharedPreferences.Editor editor = preferences.edit();
                String defaultFrameType = "DefaultFrameType";
                editor.putInt(AppUtils.prefKey(defaultFrameType), a.frameType);
                editor.apply();

                // The cached grid canvas is cleared so the next draw rebuilds it with the new
                // frame.
                a.gridCanvasBitmap = null;
                if (a.originalBitmap != null) {
                    LoadingDialog loadingDialog = a.loadingDialog;
                    if (loadingDialog == null) {
                        a.loadingDialog = new LoadingDialog(a);
                        a.loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    a.loadingDialog.show();
                    new Thread(a.zoomHandler).start();
                }
                return;
            }
        }
    }
}
