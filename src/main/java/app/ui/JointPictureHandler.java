/*
 * Main-thread handler for the full-background picture-joining screen; messageType, fixed at
 * construction, picks one of four reactions. 0 finishes image loading: it dismisses the dialog
 * and, when what is 0, refreshes the thumbnail strip and shows originalBitmap. 1 binds background
 * thumbnails from itemList. 2 handles a preparation result: codes 152 and 153 show a toast, and
 * any other code opens ShufaLampActivity. Any other messageType just dismisses the dialog and
 * redraws the main image. Each branch reads fields that the background work filled in before
 * posting.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvevan.buyanshufa.JointPictureWithFullBackgroundActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShufaLampActivity;

import java.util.ArrayList;

public final class JointPictureHandler extends Handler {

    public final JointPictureWithFullBackgroundActivity activity;

    public final int messageType;

    public JointPictureHandler(JointPictureWithFullBackgroundActivity jointPictureWithFullBackgroundActivity, int messageType) {
        this.messageType = messageType;
        this.activity = jointPictureWithFullBackgroundActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (this.messageType) {
            case 0: {
                JointPictureWithFullBackgroundActivity jointPictureWithFullBackgroundActivity = this.activity;
                Dialog dialog = jointPictureWithFullBackgroundActivity.loadingDialog;
                // The dialog is null-checked because it may already be gone. Clearing the field
                // lets a later load create a new dialog.
                if (dialog != null) {
                    dialog.dismiss();
                    jointPictureWithFullBackgroundActivity.loadingDialog = null;
                }
                // Any what other than 0 only closes the dialog and leaves the views unchanged.
                if (message.what == 0) {
                    jointPictureWithFullBackgroundActivity.thumbnailScrollView.refresh();
                    jointPictureWithFullBackgroundActivity.mainImageView.setBackImage(jointPictureWithFullBackgroundActivity.originalBitmap);
                    return;
                }
                return;
            }
            case 1: {
                int what = message.what;
                JointPictureWithFullBackgroundActivity jointPictureWithFullBackgroundActivity2 = this.activity;
                // A non-zero what hides the thumbnail strip and shows no error.
                if (what != 0) {
                    jointPictureWithFullBackgroundActivity2.thumbnailScrollView.setVisibility(View.GONE);
                    return;
                }
                ArrayList arrayList = jointPictureWithFullBackgroundActivity2.itemList;
                // When what is 0 but itemList is null, the background info is missing, so the user
                // is told and the activity finishes.
                if (arrayList != null) {
                    // The adapter is bound before refresh so that refresh draws the new items.
                    BackgroundGridAdapter backgroundGridAdapter = new BackgroundGridAdapter(jointPictureWithFullBackgroundActivity2, jointPictureWithFullBackgroundActivity2.thumbnailScrollView, arrayList);
                    jointPictureWithFullBackgroundActivity2.thumbnailScrollView.bindAdapter(backgroundGridAdapter);
                    jointPictureWithFullBackgroundActivity2.thumbnailScrollView.refresh();
                    return;
                } else {
                    Toast toastMakeText = Toast.makeText(jointPictureWithFullBackgroundActivity2, "对不起，位置原因导致背景图信息未拿到！", Toast.LENGTH_SHORT);
                    toastMakeText.setGravity(Gravity.CENTER, 0, 0);
                    toastMakeText.show();
                    jointPictureWithFullBackgroundActivity2.finish();
                    return;
                }
            }
            case 2: {
                JointPictureWithFullBackgroundActivity jointPictureWithFullBackgroundActivity3 = this.activity;
                Dialog dialog2 = jointPictureWithFullBackgroundActivity3.loadingDialog;
                // Here the dialog is dismissed but the field keeps its reference.
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
                int what = message.what;
                // 152 shows a permission-error toast that asks the user to log in again, and 153
                // shows a data-preparation failure. Any other value counts as ready and opens the
                // lamp screen with a right-to-left slide.
                if (what == 152) {
                    Toast toastMakeText2 = Toast.makeText(jointPictureWithFullBackgroundActivity3, "您的权限信息出错，请重新登录再试！", Toast.LENGTH_SHORT);
                    toastMakeText2.setGravity(Gravity.CENTER, 0, 0);
                    toastMakeText2.show();
                    return;
                } else {
                    if (what == 153) {
                        Toast toastMakeText3 = Toast.makeText(jointPictureWithFullBackgroundActivity3, "数据准备失败，请重试！", Toast.LENGTH_SHORT);
                        toastMakeText3.setGravity(Gravity.CENTER, 0, 0);
                        toastMakeText3.show();
                        return;
                    }
                    jointPictureWithFullBackgroundActivity3.startActivity(new Intent(jointPictureWithFullBackgroundActivity3, ShufaLampActivity.class));
                    jointPictureWithFullBackgroundActivity3.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    return;
                }
            }
            default: {
                JointPictureWithFullBackgroundActivity jointPictureWithFullBackgroundActivity4 = this.activity;
                Dialog dialog3 = jointPictureWithFullBackgroundActivity4.loadingDialog;
                if (dialog3 != null) {
                    dialog3.dismiss();
                    jointPictureWithFullBackgroundActivity4.loadingDialog = null;
                }
                // invalidate schedules a redraw of the main image view with whatever state it
                // holds now.
                jointPictureWithFullBackgroundActivity4.mainImageView.invalidate();
                return;
            }
        }
    }
}
