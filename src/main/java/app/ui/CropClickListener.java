/*
 * Handles the crop screen's buttons, with an action code fixed at construction. Code 0 closes the
 * activity, code 1 starts image picking, and any other code takes the cropped bitmap and handles
 * it by the activity's sourceType. Types 1 and 2 save it as a background image and set a
 * preference flag. Type 3 stores a scaled portrait on the application and starts the activity's
 * load task on a new thread behind a loading dialog. Type 4 saves it as a JPEG. Types 1, 2 and 4
 * then finish the activity, while type 3 and unknown types leave it open.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvevan.buyanshufa.BigPictureBackgroundPictureActivity;
import com.fenvevan.buyanshufa.MyApplication;

public final class CropClickListener implements View.OnClickListener {
    public final int action;

    public final BigPictureBackgroundPictureActivity activity;

    public CropClickListener(BigPictureBackgroundPictureActivity activity, int paramInt) {
        this.action = paramInt;
        this.activity = activity;
    }

    @Override
    public void onClick(View paramView) {

        // Codes 0 and 1 return here, so only other codes reach the crop below.
        switch (this.action) {
            case 0:
                activity.finish();
                return;
            case 1: {
                int state = BigPictureBackgroundPictureActivity.defaultIndex;
                activity.pickImage();
                return;
            }
            default:
                break;
        }
        // A null crop makes the toast blame the crop frame lying outside the picture, and the
        // activity stays open so the user can move the frame.
        Bitmap bitmap = activity.imageCuterView.getCuttedImage();
        if (bitmap == null) {
            Toast toast =
                    Toast.makeText(
                            activity,
                            "无法截取图片，请查看是否截取框在图片内！",
                            Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        MyApplication application =
                ((MyApplication) activity.getApplication());
        // Any other source type returns without using the bitmap and without closing the activity.
        switch (activity.sourceType) {
            default:
                return;
            case 1:
                // The target path is the application's temp directory plus the converted key in
                // upper case. The flag and the toast follow only when the save returns true, but
                // the activity closes either way.
                if (BitmapUtil.saveWatermarkedPng(
                        bitmap,
                        application.tempDir + AppUtils.toFileKey("bigpicturebackgroundpicture").toUpperCase())) {
                    ViewHelper.putBooleanPreference(
                            "BigPictureSelfBackground",
                            activity.getSharedPreferences(
                                    MyApplication.PREF_NAME,
                                    Context.MODE_PRIVATE).edit(),
                            true);

                    Toast toast =
                            Toast.makeText(
                                    activity,
                                    "背景图已经设置好！",
                                    Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                activity.finish();
                return;
            // This works like case 1 but uses the page-picture key and the
            // PagePictureSelfBackground flag.
            case 2:
                if (BitmapUtil.saveWatermarkedPng(
                        bitmap,
                        application.tempDir + AppUtils.toFileKey("pagepicturebackgroundpicture").toUpperCase())) {
                    ViewHelper.putBooleanPreference(
                            "PagePictureSelfBackground",
                            activity.getSharedPreferences(
                                    MyApplication.PREF_NAME,
                                    Context.MODE_PRIVATE).edit(),
                            true);
                    Toast toast =
                            Toast.makeText(
                                    activity,
                                    "背景图已经设置好！",
                                    Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                activity.finish();
                return;
            case 3:
                // The portrait passes through scaleTo with 132 and 132 before it is stored. The
                // dialog is built on the first use and reused on later clicks, and touches outside
                // it cannot dismiss it.
                application.portraitBitmap =
                        BitmapUtil.scaleTo(
                                132, 132, bitmap);
                if (activity.loadingDialog == null) {
                    activity.loadingDialog = new LoadingDialog(activity);
                    activity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                activity.loadingDialog.show();
                // The activity's loadTask runs off the UI thread, and the activity is not finished
                // here.
                new Thread(activity.loadTask).start();
                return;
            case 4:
                // Only crops wider than 960 pixels go through scaleTo with 960 and 540. A
                // 1000-wide crop is scaled, while a 960-wide crop is saved unchanged.
                if (bitmap.getWidth() > 960) bitmap = BitmapUtil.scaleTo(960, 540, bitmap);
                application.saveLocalBitmap(
                        "memberbackgroundimage.jpg", bitmap, 80,
                        false);

                activity.finish();
        }
    }
}
