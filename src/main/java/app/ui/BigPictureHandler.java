/*
 * Applies the results of background work to the big-picture screen on the thread that owns this
 * handler. Each instance is built with a fixed mode that selects one reaction in handleMessage, so
 * the activity keeps one handler per kind of task. Except for mode 5, every branch first dismisses
 * the activity's loading dialog and sets it to null, so a finished task always removes the
 * spinner. Results do not travel in the message: the branches read fields left on the activity,
 * such as shareBitmap, comparedBitmap, similarity and savedFileName.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.fenvevan.buyanshufa.CalligraphyImageView;
import com.fenvevan.buyanshufa.MaskComparingActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShowBigPictureOfflineActivity;
import com.fenvevan.buyanshufa.WeiboShareActivity;
import androidx.core.content.ContextCompat;

public final class BigPictureHandler extends Handler {
    public final ShowBigPictureOfflineActivity activity;
    /**
     * Fixed for each instance. Values 0 to 5 pick a branch, and any other value falls to the
     * default branch, which opens the comparing screen.
     */
    public final int mode;

    /**
     * The no-argument Handler constructor binds to the Looper of the creating thread, so this must
     * be built on the UI thread for the view updates below to be legal.
     */
    public BigPictureHandler(ShowBigPictureOfflineActivity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        Toast toast;
        Bitmap origin;
        Canvas canvas;
        RectF rect;
        Intent intent;
        MyApplication app;
        switch (mode) {
            case 0:
                ShowBigPictureOfflineActivity outer = this.activity;
                // Setting the field to null after dismissing lets a later task create a fresh
                // dialog, and it makes a repeated message skip the dismiss.
                if (outer.loadingDialog != null) {
                    outer.loadingDialog.dismiss();
                    outer.loadingDialog = null;
                }
                // A what of 1 signals that the image could not be processed. Any other value means
                // shareBitmap holds the new image.
                if (msg.what == 1) {
                    toast = Toast.makeText(outer, "系统原因，无法处理图片，可能是内存不足,或者图片格式有问题，抱歉！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    outer.picImageView.setImageBitmap(outer.shareBitmap);
                    // Strokes drawn on top would not match the new picture, so they are cleared.
                    if (outer.calligraphyView != null) {
                        outer.calligraphyView.clear();
                    }
                }
                break;
            case 1:
                outer = this.activity;
                if (outer.loadingDialog != null) {
                    outer.loadingDialog.dismiss();
                    outer.loadingDialog = null;
                }
                // Builds a 300 by 300 share image: a white background, then shareBitmap stretched
                // to the full square, then the comparing view's image stretched over it. Both
                // images are scaled to the same 300 by 300 rectangle whatever their own sizes.
                origin = outer.comparingImageView.getImage();
                if (origin != null) {
                    Bitmap newBitmap = Bitmap.createBitmap(
                            300, 300,
                            Config.ARGB_8888);
                    canvas = ViewHelper.createColoredCanvas(Color.WHITE, newBitmap);
                    rect = new RectF(0, 0,
                            300,
                            300);
                    canvas.drawBitmap(outer.shareBitmap, null, rect, null);
                    // 把原图画上去
                    canvas.drawBitmap(origin, null, rect, null);
                    canvas.save();
                    canvas.restore();
                    // The comparing image is recycled once it has been drawn into newBitmap, which
                    // is the bitmap handed on for sharing.
                    origin.recycle();
                    intent = new Intent(outer, WeiboShareActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    app = (MyApplication) outer.getApplication();
                    // The share screen starts only after the composite is saved and the caption is
                    // stored in app.cacheKey, because both are kept on the application object.
                    app.saveLocalBitmap("weiboshareimage.jpg", newBitmap, 70, false);
                    // A similarity of -1 means no score was computed, so the caption leaves out
                    // the score label.
                    if (outer.similarity == -1) {
                        app.cacheKey = "#不厌书法#自选单字学习拍照对比";
                    } else {
                        app.cacheKey = "#不厌书法#自选单字学习拍照对比：" + AppUtils.getLabel(outer.similarity);
                    }
                    outer.startActivity(intent);
                }
                break;
            case 2:
                outer = this.activity;
                if (outer.loadingDialog != null) {
                    outer.loadingDialog.dismiss();
                    outer.loadingDialog = null;
                }
                if (outer.comparedBitmap != null) {
                    // The score popup and its image view are built once and then reused. Later
                    // messages only swap the bitmap and show the popup again.
                    if (outer.scorePopup == null) {
                        LayoutInflater inflater = LayoutInflater.from(outer);
                        View v = inflater.inflate(R.layout.popup_photo_xor, null);
                        outer.scorePopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, false);
                        outer.scorePopup.setFocusable(true); // 设置PopupWindow可获得焦点
                        outer.scorePopup.setOutsideTouchable(true);
                        outer.scorePopup.setBackgroundDrawable(ContextCompat.getDrawable(outer, R.drawable.aba));
                        outer.comparePhotoView = (ImageView) v.findViewById(R.id.xor_photo_compare_imageview);
                        ImageView bigPicLayout = (ImageView) outer.findViewById(R.id.big_pic_imageview);
                        // The comparison view takes the big picture view's current pixel size, so
                        // the overlay matches what is on screen. This needs that view to have been
                        // laid out already.
                        ViewGroup.LayoutParams lp = outer.comparePhotoView.getLayoutParams();
                        lp.height = bigPicLayout.getHeight();
                        lp.width = bigPicLayout.getWidth();
                        outer.comparePhotoView.setLayoutParams(lp);
                        outer.scorePopup.setOnDismissListener(new PopupDismissListener2(7, outer));
                    }
                    outer.comparePhotoView.setImageBitmap(outer.comparedBitmap);
                    // Shows the popup just below the title bar and toasts the similarity label as
                    // text.
                    outer.scorePopup.showAsDropDown(outer.findViewById(R.id.show_bigpic_title));
                    Toast.makeText(outer, AppUtils.getLabel(outer.similarity), Toast.LENGTH_LONG)
                            .show();
                } else {
                    // A null comparedBitmap is treated as a failed comparison.
                    toast = Toast.makeText(outer, "可能由于内存原因，对比失败！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            case 3:
                outer = this.activity;
                if (outer.loadingDialog != null) {
                    outer.loadingDialog.dismiss();
                    outer.loadingDialog = null;
                }
                // Mode 3 reports a save by using savedFileName as the toast text.
                toast = Toast.makeText(outer, outer.savedFileName,
                        Toast.LENGTH_SHORT);
                toast.show();
                break;
            case 4:
                outer = this.activity;
                if (outer.loadingDialog != null) {
                    outer.loadingDialog.dismiss();
                    outer.loadingDialog = null;
                }
                // Mode 4 keeps the current image when shareBitmap is null.
                if (outer.shareBitmap != null) {
                    outer.picImageView.setImageBitmap(outer.shareBitmap);
                }
                break;
            case 5:
                // Mode 5 leaves the loading dialog alone and reacts only to a what of 10, which
                // clears the drawing layer. Any other what value does nothing.
                super.handleMessage(msg);
                if (msg.what == 10) {
                    CalligraphyImageView v = this.activity.calligraphyView;
                    if (v != null) {
                        v.clear();
                    }
                }
                break;
            default:
                outer = this.activity;
                if (outer.loadingDialog != null) {
                    outer.loadingDialog.dismiss();
                    outer.loadingDialog = null;
                }
                app = (MyApplication) outer.getApplication();
                // The comparing screen needs a glyph image already cached on the application.
                // Without one, the user gets a toast instead.
                if (app.cachedBitmap == null) {
                    toast = Toast.makeText(outer,
                            "您还未选择单字图片！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    intent = new Intent(outer,
                            MaskComparingActivity.class);
                    outer.startActivity(intent);
                }
                break;
        }
    }
}
