/*
 * Dispatches every button and popup-item click of the seal big-picture screen to one of cases 0
 * through 28 or the default branch, chosen by the action id fixed at construction. Each branch
 * reads and changes public fields of the hosting ShowSealBigPictureActivity: view modes, rotation,
 * popups, cached bitmaps and the Runnables it holds. Longer jobs are started on a new Thread
 * behind a LoadingDialog. Several branches build a PopupWindow once, keep it on the activity and
 * wire its items to further listeners, including new instances of this class with ids 26, 28 and
 * 29. Action 25 toggles the activity's finishing flag, which makes actions 0 to 5 and 27 return
 * without effect.
 */
package app.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SealDictionaryExtendPictureShowActivity;
import com.fenvevan.buyanshufa.ShowSealBigPictureActivity;
import com.fenvevan.buyanshufa.ShulunCalendarActivity;
import com.fenvevan.buyanshufa.WeiboShareActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Holds no state beyond its two final fields; each clickable item gets its own instance with its
 * own id, and this class itself creates instances for ids 26, 28 and 29 when it builds the save
 * popup. All mutable state is reached through the activity's public fields.
 */
public final class SealPictureClickListener implements View.OnClickListener {
    /** Click action identifier for the various big-picture buttons and popup items. */
    public final int actionId;
    /** Hosting activity. */
    public final ShowSealBigPictureActivity bigPictureActivity;

    /**
     * The id is not range-checked. Any value outside 0 to 28 falls through to the default branch,
     * and id 29 from the save popup takes that path on purpose.
     */
    public SealPictureClickListener(ShowSealBigPictureActivity activity, int actionId) {
        this.actionId = actionId;
        this.bigPictureActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // onClick is invoked on the main thread by the view system, so every field write below
        // happens there before any background Thread is started.
        final ShowSealBigPictureActivity ctx = bigPictureActivity;
        // Rough grouping: 0 to 5 and 27 change view settings under the finishing guard; 6 to 9 and
        // 14 rotate; 10, 24 and 28 need gallery permission; 11 to 13 and the default need a
        // network; 15 to 23 drive the handwriting canvas and its popups; 25 toggles the lock; 26
        // exports to the calendar screen.
        switch (actionId) {
                case 0:
                    // Case 0 closes the screen through the activity's finishWithResult, and the
                    // guard keeps it from closing while the lock from action 25 is on.
                    if (ctx.finishing) {
                        return;
                    }
                    ctx.finishWithResult();
                    break;
                case 1:
                    if (ctx.finishing) {
                        return;
                    }
                    // frameType cycles through 0 to 4. From 4 the increment gives 5 and the modulo
                    // wraps it to 0; from 2 it becomes 3. The frame image is refreshed before the
                    // value is stored, and apply() commits asynchronously, so the view change does
                    // not wait for the write.
                    ctx.frameType++;
                    ctx.frameType = ctx.frameType % 5;
                    ctx.updateFrameImage();
                    // The value is stored under the encoded form of a plain key name, so any
                    // reader must pass the same name through AppUtils.encodeKey to find it.
                    SharedPreferences sharedPref5 = ctx.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorSPT = sharedPref5.edit();
                    editorSPT.putInt(AppUtils.encodeKey("SealDefaultFrameType"), ctx.frameType);
                    editorSPT.apply();
                    // Reprocessing only starts when an original bitmap is loaded. With none, only
                    // the frame image and the preference change. The new dialog ignores touches
                    // outside it, so it stays up while cameraTask runs on its own Thread.
                    if (ctx.originalBitmap != null) {
                        ctx.loadingDialog = new LoadingDialog(ctx);
                        ctx.loadingDialog.setCanceledOnTouchOutside(false);
                        ctx.loadingDialog.show();
                        new Thread(ctx.cameraTask).start();
                    }

                    break;
                // The comparison popup is built on the first click and kept in compareWindow.
                // Later clicks only re-show it, so its items keep the listeners wired here for as
                // long as the activity keeps that field.
                case 2:
                    if (ctx.finishing) {
                        return;
                    }
                    if (ctx.compareWindow == null) {
                        View view = LayoutInflater.from(ctx).inflate(
                                R.layout.popup_photo_compare_mask_layout, null);
                        // The window is created non-focusable and then made focusable and
                        // outside-touchable. A background drawable is set because outside-touch
                        // dismissal depends on one on older platform levels.
                        ctx.compareWindow = new PopupWindow(view,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, false);
                        ctx.compareWindow.setFocusable(true);
                        ctx.compareWindow.setOutsideTouchable(true);
                        ctx.compareWindow.setAnimationStyle(R.style.menushow);
                        Drawable dw = ContextCompat.getDrawable(ctx, R.drawable.sharepopupleft);
                        ctx.compareWindow.setBackgroundDrawable(dw);
                        // The five items map to ComparePopupListener ids 0 to 4 in the order
                        // camera compare, photo compare, photo mask, up-down compare and
                        // handwriting. Renumbering here must stay in step with the ids that
                        // listener handles.
                        LinearLayout camera_compare_linearlayout = view.findViewById(R.id.camera_compare_linearlayout);
                        camera_compare_linearlayout.setOnClickListener(new ComparePopupListener(ctx, 0));
                        LinearLayout photo_compare_linearlayout = view.findViewById(R.id.photo_compare_linearlayout);
                        photo_compare_linearlayout.setOnClickListener(new ComparePopupListener(ctx, 1));
                        LinearLayout photo_mask_linearlayout = view.findViewById(R.id.photo_mask_linearlayout);
                        photo_mask_linearlayout.setOnClickListener(new ComparePopupListener(ctx, 2));
                        LinearLayout updown_compare_linearlayout = view.findViewById(R.id.updown_compare_linearlayout);
                        updown_compare_linearlayout.setOnClickListener(new ComparePopupListener(ctx, 3));

                        LinearLayout handwritting_linearlayout = view.findViewById(R.id.handwriting_linearlayout);
                        handwritting_linearlayout.setOnClickListener(new ComparePopupListener(ctx, 4));

                    }

                    // Shown as a drop-down under camera_btn with an x offset of minus that
                    // button's width. A 100-pixel button gives offset -100, so the popup starts
                    // one button-width to the left of it.
                    ctx.compareWindow.showAsDropDown(ctx.findViewById(R.id.camera_btn), -ctx.findViewById(R.id.camera_btn).getWidth(), 0);
                    break;
                // Builds the share and save popup once into saveWindow. Ids 26, 28 and the default
                // branch all call saveWindow.dismiss(), and in this file those ids are only given
                // to items of this popup, so the window exists whenever they run.
                case 3:
                    if (ctx.finishing) {
                        return;
                    }
                    if (ctx.saveWindow == null) {
                        View view = LayoutInflater.from(ctx).inflate(
                                R.layout.popup_share_type_save_calendar_layout, null);
                        ctx.saveWindow = new PopupWindow(view,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, false);
                        ctx.saveWindow.setFocusable(true);
                        ctx.saveWindow.setOutsideTouchable(true);
                        ctx.saveWindow.setAnimationStyle(R.style.menushow);
                        Drawable dw = ContextCompat.getDrawable(ctx, R.drawable.sharepopup);
                        ctx.saveWindow.setBackgroundDrawable(dw);
                        LinearLayout sharesave_calendar = (LinearLayout) view
                                .findViewById(R.id.sharesave_calendar);
                        // Calendar and save reuse this class with ids 26 and 28. The
                        // sharesave_weibo item gets id 29, which has no case of its own and so
                        // runs the default branch. The two wx entries go to separate listener
                        // classes.
                        sharesave_calendar.setOnClickListener(new SealPictureClickListener(ctx, 26));
                        LinearLayout sharesave_moments = (LinearLayout) view
                                .findViewById(R.id.sharesave_wx_moments);
                        sharesave_moments.setOnClickListener(new SealPictureClickListener3(ctx));
                        LinearLayout sharesave_wx_communications = (LinearLayout) view
                                .findViewById(R.id.sharesave_wx_communication);
                        sharesave_wx_communications.setOnClickListener(new SealPictureCloseListener(ctx));
                        LinearLayout sharesave_save = (LinearLayout) view
                                .findViewById(R.id.sharesave_save);
                        sharesave_save.setOnClickListener(new SealPictureClickListener(ctx, 28));
                        LinearLayout sharesave_weibo = (LinearLayout) view
                                .findViewById(R.id.sharesave_weibo);
                        sharesave_weibo.setOnClickListener(new SealPictureClickListener(ctx, 29));
                    }

                    // Anchored below the bigpicture_share view with no offset. Because the window
                    // is focusable and outside-touchable, a tap elsewhere closes it without any
                    // listener here.
                    ctx.saveWindow.showAsDropDown(ctx.findViewById(R.id.bigpicture_share));
                    break;
                // mirrorMode alternates between 0 and 1. Mode 0 shows the mirror_positive icon and
                // mode 1 shows mirror_negative; the value is then persisted and the image
                // reprocessed.
                case 4:
                    if (ctx.finishing) {
                        return;
                    }
                    ctx.mirrorMode++;
                    ctx.mirrorMode = ctx.mirrorMode % 2;
                    if (ctx.mirrorMode == 0) {
                        ctx.mirrorImageView.setImageResource(R.drawable.mirror_positive);
                    } else {
                        ctx.mirrorImageView.setImageResource(R.drawable.mirror_negative);
                    }
                    // After the mode changes, both dirty flags are raised and the cached
                    // grayBitmap and darkBitmap are recycled and set to null. Setting them to null
                    // matters because action 26 reads these same fields to build its thumbnail.
                    ctx.grayDirty=true;
                    ctx.sepiaDirty=true;
                    if (ctx.grayBitmap != null) {
                        ctx.grayBitmap.recycle();
                        ctx.grayBitmap = null;
                    }
                    if (ctx.darkBitmap != null) {
                        ctx.darkBitmap.recycle();
                        ctx.darkBitmap = null;
                    }
                    SharedPreferences sharedPref6 = ctx.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorSP6 = sharedPref6.edit();
                    editorSP6.putInt(AppUtils.encodeKey("SealMirror"), ctx.mirrorMode);
                    editorSP6.apply();
                    // Unlike action 1, this reprocessing starts whether or not originalBitmap is
                    // set. A fresh non-cancelable dialog replaces any earlier one held in
                    // loadingDialog.
                    ctx.loadingDialog = new LoadingDialog(ctx);
                    ctx.loadingDialog.setCanceledOnTouchOutside(false);
                    ctx.loadingDialog.show();
                    new Thread(ctx.cameraTask).start();
                    break;
                case 5:
                    if (ctx.finishing) {
                        return;
                    }
                    // The extra-picture screen opens only when unusedText holds a value other than
                    // null or the literal string "null"; otherwise the click does nothing.
                    // tradChar is sent under tradwords and unusedText as a Serializable under
                    // extpicurl.
                    if (ctx.unusedText != null && !ctx.unusedText.equals("null")) {

                        Intent intent = new Intent(ctx, SealDictionaryExtendPictureShowActivity.class);
                        // REORDER_TO_FRONT brings an existing instance of that activity to the
                        // front of the task instead of stacking a second copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                        Bundle bd = new Bundle();
                        bd.putString("tradwords", ctx.tradChar);
                        bd.putSerializable("extpicurl", ctx.unusedText);
                        intent.putExtras(bd);

                        ctx.startActivity(intent);
                        ctx.overridePendingTransition(R.anim.activity_in_from_right,
                                R.anim.activity_out_to_left);
                    }
                    break;
                // Actions 6 and 7 rotate by quarter turns. The fine slider is reset to 45, its
                // zero point, the label shows 0, and rotateDegree moves by 90 and is wrapped back
                // into 0 to 359. From 0, action 6 gives -90, which becomes 270.
                case 6:

                    ctx.rotateSeekBar.setProgress(45);
                    ctx.rotateDegreeView.setText("0" + "\u5ea6");

                    ctx.rotateDegree = ctx.rotateDegree - 90;
                    if (ctx.rotateDegree < 0) {
                        ctx.rotateDegree += 360;
                    }
                    ctx.compareImageView.setRotateAngle(ctx.rotateDegree);
                    break;
                case 7:

                    ctx.rotateSeekBar.setProgress(45);
                    ctx.rotateDegreeView.setText("0" + "\u5ea6");

                    // From 270, adding 90 gives 360, which wraps to 0. rotateDegree stays within 0
                    // to 359 as long as it starts there, since each step moves it by exactly 90.
                    ctx.rotateDegree = ctx.rotateDegree + 90;
                    if (ctx.rotateDegree >= 360) {
                        ctx.rotateDegree -= 360;
                    }
                    ctx.compareImageView.setRotateAngle(ctx.rotateDegree);
                    break;
                // Fine rotation. The slider position minus 45 is an offset in degrees added to
                // rotateDegree for display only. rotateDegree itself is not changed, so a later
                // quarter turn drops the offset when it resets the slider. At 90 the click is
                // ignored.
                case 8:
                    int value = ctx.rotateSeekBar.getProgress();
                    if (value < 90) {
                        value += 1;
                        int degreeIncrement = value - 45;
                        ctx.rotateSeekBar.setProgress(value);

                        ViewHelper.setConcatText(degreeIncrement, "\u5ea6", ctx.rotateDegreeView);
                        // Example: with rotateDegree 0 and the slider at 44, value becomes 45 and
                        // the offset is 0, so the angle is 0. With the slider at 89, value 90
                        // gives offset 45 and angle 45. One wrap step is enough because the base
                        // is 0 to 359 and the offset -45 to 45.
                        int ii = ctx.rotateDegree;
                        ii += degreeIncrement;
                        if (ii < 0) {
                            ii += 360;
                        }
                        if (ii >= 360) {
                            ii -= 360;
                        }
                        ctx.compareImageView.setRotateAngle(ii);
                    }
                    break;
                // Mirror of action 8, moving the slider down by one and ignoring the click at 0.
                // From rotateDegree 0 and the slider at 44, value becomes 43, the offset is -2 and
                // the raw angle -2 wraps to 358.
                case 9:
                    int value3 = ctx.rotateSeekBar.getProgress();
                    if (value3 > 0) {
                        value3 -= 1;
                        int degreeDecrement = value3 - 45;
                        ctx.rotateSeekBar.setProgress(value3);
                        ViewHelper.setConcatText(degreeDecrement, "\u5ea6", ctx.rotateDegreeView);
                        int ii = ctx.rotateDegree;
                        ii += degreeDecrement;
                        if (ii < 0) {
                            ii += 360;
                        }
                        if (ii >= 360) {
                            ii -= 360;
                        }
                        ctx.compareImageView.setRotateAngle(ii);
                    }

                    break;
                case 10:
                    // The composite image is built before permissions are checked, so it is made
                    // on every click of this action, including clicks that end in a prompt.
                    final Bitmap bitmap3 = ShowSealBigPictureActivity.composeSealImage(ctx, -1);

                    int android_sdk_version = Build.VERSION.SDK_INT;
                    // The save goes ahead when either READ_EXTERNAL_STORAGE or READ_MEDIA_IMAGES
                    // is granted. When both are missing, this click only asks or warns and saves
                    // nothing, so the user has to tap again after granting.
                    if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_MEDIA_IMAGES)
                            != PackageManager.PERMISSION_GRANTED) {

                        SharedPreferences preferences = ctx.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                        // A missing isFirstPermited entry reads as true here, so the request path
                        // is taken. Only a stored false leads to the long centered toast instead
                        // of a system prompt. Action 11 and the default branch read the same key
                        // with a default of false.
                        boolean isFirstPermited = preferences.getBoolean(AppUtils.encodeKey("isFirstPermited"), true);
                        if (isFirstPermited == false) {
                            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                                Toast toast = Toast.makeText(ctx, "\u60a8\u5728\u521d\u6b21\u542f\u52a8\u5df2\u7ecf\u62d2\u7eddAPP\u7684\u7528\u6237\u9690" +
                                        "\u79c1\u534f\u8bae\uff0c\u6211\u4eec\u65e0\u6cd5\u83b7\u53d6\u8bfb\u5199\u76f8\u518c\u6743\u9650\u5e76\u4f7f\u7528\u76f8\u518c\u5185\u5bb9\u4e3a\u60a8\u63d0\u4f9b\u670d\u52a1" +
                                        "\u3002\u5982\u60a8\u9700\u8981\u4f7f\u7528\u6b64\u529f\u80fd\uff0c\u8bf7\u81ea\u884c\u5230\u624b\u673a\u8bbe\u7f6e\u4e2d\u542f\u52a8\u4e0d\u538c\u4e66\u6cd5\u7684\u8bfb\u5199\u76f8\u518c\u6743\u9650\u4f7f" +
                                        "\u7528\u6743\u9650\uff0c\u8c22\u8c22\uff01", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } else {
                                // The permission requested depends on the platform level. From
                                // TIRAMISU (API 33) on it is READ_MEDIA_IMAGES; below that it is
                                // the read and write external storage pair. Each request uses code
                                // 8888, which the activity's permission-result callback receives.
                                if (android_sdk_version >= Build.VERSION_CODES.TIRAMISU
                                        && ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_MEDIA_IMAGES)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(ctx, new String[]{
                                                    Manifest.permission.READ_MEDIA_IMAGES},
                                            8888
                                    );
                                }
                                if (android_sdk_version < Build.VERSION_CODES.TIRAMISU &&
                                        ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(ctx, new String[]{
                                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            8888
                                    );
                                }
                            }

                        } else {
                            // Same split as the branch above. The two level tests exclude each
                            // other, so at most one request is made per click.
                            if (android_sdk_version >= Build.VERSION_CODES.TIRAMISU
                                    && ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_MEDIA_IMAGES)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(ctx, new String[]{
                                                Manifest.permission.READ_MEDIA_IMAGES},
                                        8888
                                );
                            }
                            if (android_sdk_version < Build.VERSION_CODES.TIRAMISU &&
                                    ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(ctx, new String[]{
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        8888
                                );
                            }
                        }

                    }
                    else {
                        // With permission present, saveBitmapToGallery writes into the directory
                        // named by R.string.char_save_dir. Its boolean result picks the success or
                        // the failure toast, and either one is shown short and centered.
                        Toast toast = null;
                        boolean issaved = BitmapUtil.saveBitmapToGallery(ctx, ctx.getString(R.string.char_save_dir),
                                bitmap3, "");
                        if (issaved) {
                            toast = Toast.makeText(ctx, "\u56fe\u7247\u5df2\u7ecf\u5b58\u50a8\u5230\u624b\u673a\u76f8\u518c" +
                                    "\u91cc\uff01", Toast.LENGTH_SHORT);
                        } else {
                            toast = Toast.makeText(ctx, "\u56fe\u7247\u4fdd\u5b58\u5230\u76f8\u518c\u4e0d\u6210\u529f\uff0c" +
                                    "\u8bf7\u67e5\u4e00\u4e0b\u624b\u673a\u7a7a\u95f4\uff01", Toast.LENGTH_SHORT);
                        }

                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    break;

                // Network is checked first, then consent. isFirstPermited defaults to false here,
                // so a device with no stored entry gets a centered toast. Only a stored true
                // starts nextClickTask behind a fresh loading dialog.
                case 11:

                    if (MyApplication.isNetworkAvailable(ctx) == false) {
                        Toast toast = Toast.makeText(ctx, "\u65e0\u6cd5\u68c0\u6d4b\u5230\u53ef\u7528\u7f51\u7edc\uff0c" +
                                "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\uff01", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        SharedPreferences preferences = ctx.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                        boolean isFirstPermited = preferences.getBoolean(AppUtils.encodeKey("isFirstPermited"), false);

                        if (isFirstPermited == false) {
                            Toast toast = Toast.makeText(ctx, "\u60a8\u5728\u9996\u6b21\u4f7f\u7528\u672a\u540c" +
                                    "\u610f\u9690\u79c1\u653f\u7b56\uff0c\u6839\u636e\u76f8\u5173\u6cd5\u89c4\uff0c\u5fae\u535a\u4e0d" +
                                    "\u80fd\u6b63\u5e38\u4f7f\u7528\uff0c\u62b1\u6b49\uff01", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            ctx.loadingDialog = new LoadingDialog(ctx);
                            ctx.loadingDialog.setCanceledOnTouchOutside(false);
                            ctx.loadingDialog.show();
                            new Thread(ctx.nextClickTask).start();
                        }
                    }

                    break;

                // Actions 12 and 13 follow one pattern. With a network, a new non-cancelable
                // LoadingDialog is shown and shareTask or saveTask runs on its own Thread; without
                // one, a centered toast appears and nothing starts.
                case 12:

                    if (MyApplication.isNetworkAvailable(ctx) == false) {
                        Toast toast = Toast.makeText(ctx, "\u65e0\u6cd5\u68c0\u6d4b\u5230\u53ef\u7528\u7f51\u7edc\uff0c" +
                                "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\uff01", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        ctx.loadingDialog = new LoadingDialog(ctx);
                        ctx.loadingDialog.setCanceledOnTouchOutside(false);
                        ctx.loadingDialog.show();
                        new Thread(ctx.shareTask).start();
                    }

                    break;
                case 13:

                    if (MyApplication.isNetworkAvailable(ctx) == false) {
                        Toast toast = Toast.makeText(ctx, "\u65e0\u6cd5\u68c0\u6d4b\u5230\u53ef\u7528\u7f51\u7edc\uff0c" +
                                "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\uff01", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        ctx.loadingDialog = new LoadingDialog(ctx);
                        ctx.loadingDialog.setCanceledOnTouchOutside(false);
                        ctx.loadingDialog.show();
                        new Thread(ctx.saveTask).start();
                    }

                    break;

                // resultBitmap is recycled and cleared before rotateTask starts, so the task
                // begins with no earlier result in that field. Each click replaces loadingDialog
                // with a new instance.
                case 14:
                    if (ctx.resultBitmap != null) {
                        ctx.resultBitmap.recycle();
                        ctx.resultBitmap = null;
                    }
                    ctx.loadingDialog = new LoadingDialog(ctx);
                    ctx.loadingDialog.setCanceledOnTouchOutside(false);
                    ctx.loadingDialog.show();
                    new Thread(ctx.rotateTask).start();

                    break;

                // Retraining is offered only when getSupportPress is non-zero and the pressure
                // switch is on, and each failing test shows its own toast. The confirm dialog
                // hands id 16 and this listener to DialogClickListener2, and id 29 to
                // DialogButtonListener for the cancel button.
                case 15:
                    int supportPress = ctx.calligraphyView.getSupportPress();
                    boolean pressSwitch = ctx.calligraphyView.getPressSwitch();
                    if (supportPress == 0) {
                        Toast toast = Toast.makeText(ctx, "\u62b1\u6b49\uff0c\u60a8\u7684\u624b\u673a" +
                                "\u5c4f\u5e55\u4e0d\u652f\u6301\u538b\u529b\u53c2\u6570\u91c7\u96c6" +
                                "\uff0c\u65e0\u6cd5\u8fdb\u884c\u53c2\u6570\u8bad\u7ec3\uff01", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        if (pressSwitch == false) {
                            Toast toast = Toast.makeText(ctx, "\u60a8\u5df2\u5173\u95ed\u5c4f\u5e55" +
                                    "\u538b\u529b\u91c7\u96c6\uff0c\u8bf7\u6253\u5f00\u5c4f\u5e55\u538b" +
                                    "\u529b\u91c7\u96c6\u529f\u80fd\uff0c\u518d\u8fdb\u884c\u53c2\u6570" +
                                    "\u8bad\u7ec3\uff01", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            AlertDialog.Builder dialog2 = new AlertDialog.Builder(ctx, R.style.MyAlertDialogStyle);
                            dialog2.setTitle("").setMessage("\u60a8\u786e\u5b9a\u91cd\u65b0\u8bad" +
                                    "\u7ec3\u624b\u5199\u4e66\u6cd5\u5417\uff1f").setPositiveButton("\u786e\u5b9a",
                                    new DialogClickListener2(16, this)).setNegativeButton("\u53d6\u6d88",
                                    new DialogButtonListener(29)).create().show();
                        }

                    }

                    break;

                // supportPress and pressSwitch were declared in case 15 and are only reassigned
                // here. Java allows this because all cases share one block, and both are assigned
                // before use. When getSupportPress is 0 the click changes nothing. The new value
                // goes to calligraphyView but is not persisted.
                case 16:
                    supportPress = ctx.calligraphyView.getSupportPress();
                    pressSwitch = ctx.calligraphyView.getPressSwitch();
                    if (supportPress != 0) {
                        pressSwitch = !pressSwitch;
                        if (pressSwitch) {
                            ctx.photoImageView.setImageResource(R.drawable.press_on);
                        } else {
                            ctx.photoImageView.setImageResource(R.drawable.press_off);
                        }
                        ctx.calligraphyView.setPressSwitch(pressSwitch);
                    }
                    break;

                // goToPrevious and goToNext are static methods on the activity and take it as an
                // argument. The canvas is cleared only when they report a move, so a failed move
                // keeps the user's strokes.
                case 17:
                    boolean ifok = ShowSealBigPictureActivity.goToPrevious(ctx);
                    if (ifok) {
                        ctx.calligraphyView.clear();
                    }

                    break;
                case 18:
                    boolean ifok2 = ShowSealBigPictureActivity.goToNext(ctx);
                    if (ifok2) {
                        ctx.calligraphyView.clear();
                    }
                    break;
                // Actions 19 and 20 both just clear the handwriting canvas.
                case 19:

                    ctx.calligraphyView.clear();
                    break;
                case 20:
                    ctx.calligraphyView.clear();
                    break;
                // Background transparency popup, kept in frameMenuPopup and built on first use.
                // Its seek bar is seeded from the canvas background alpha only at that time, so
                // reopening it shows whatever value the listener last left.
                case 21:

                    if (ctx.frameMenuPopup == null) {
                        LayoutInflater layoutInflater = LayoutInflater.from(ctx);
                        View rotateMenuView = layoutInflater.inflate(R.layout.popup_transparent, null);
                        ctx.frameMenuPopup = new PopupWindow(rotateMenuView,
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, false);
                        ctx.frameMenuPopup.setFocusable(true);
                        ctx.frameMenuPopup.setOutsideTouchable(true);
                        ctx.frameMenuPopup.setAnimationStyle(R.style.menushow);
                        Drawable dw = ContextCompat.getDrawable(ctx, R.drawable.menu_background);
                        ctx.frameMenuPopup.setBackgroundDrawable(dw);
                        TextView textViewTransparent = rotateMenuView.findViewById(R.id.textViewTransparent);

                        // alpha byte of the background colour, read as unsigned
                        int opacity = ctx.calligraphyView.getBackGroundColor() / 0x1000000;
                        // Example: an opaque background 0xFF000000 is the int -16777216, and
                        // dividing by 0x1000000 gives -1, so 256 + -1 yields 255. For 0x40FFFFFF,
                        // which is positive, the quotient 64 is used as is.
                        if (opacity < 0) {
                            opacity = 256 + opacity;
                        }
                        // BigPictureSeekListener gets kind 1 here and kind 0 in the stroke size
                        // popup, together with the text view it updates.
                        final SeekBar seekBarT = (SeekBar) ViewHelper.setTextAndFindView("", opacity, textViewTransparent, rotateMenuView, R.id.transparent_seekBar);
                        seekBarT.setProgress(opacity);
                        seekBarT.setOnSeekBarChangeListener(
                                new BigPictureSeekListener(ctx, textViewTransparent, 1));

                    }


                    // The popup is placed with Gravity.TOP at x 0. Its y comes from
                    // ViewHelper.layoutHeightOffset, given 2 and the screen y of
                    // calligraphy_tool_bar. That bar is looked up inside saveSharePopup's content,
                    // so saveSharePopup must already be set.
                    LayoutInflater layoutInflater = LayoutInflater.from(ctx);
                    View calligraphyView = layoutInflater.inflate(R.layout.popup_calligraphy, null);
                    LinearLayout menulay = (LinearLayout) ctx.saveSharePopup.getContentView().findViewById(R.id.calligraphy_tool_bar);

                    int[] locationf = new int[2];
                    menulay.getLocationOnScreen(locationf);
                    ctx.frameMenuPopup.showAtLocation((View) calligraphyView.findViewById(R.id.calligraphy_strokewidth_btn), Gravity.TOP, 0,
                            ViewHelper.layoutHeightOffset(menulay, 2, locationf[1]));

                    break;
                // Stroke size popup, kept in sharePopup and built once. Its label shows
                // getLineWeight, and the slider starts at weight / 40 * 50, truncated: weight 8
                // gives 10, weight 40 gives 50 and weight 3 gives 3.
                case 22:

                    if (ctx.sharePopup == null) {
                        LayoutInflater layoutInflater2 = LayoutInflater.from(ctx);
                        View strokeLayoutView = layoutInflater2.inflate(R.layout.popup_strokesize, null);
                        ctx.sharePopup = new PopupWindow(strokeLayoutView,
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, false);
                        ctx.sharePopup.setFocusable(true);
                        ctx.sharePopup.setOutsideTouchable(true);
                        ctx.sharePopup.setAnimationStyle(R.style.menushow);
                        Drawable dw2 = ContextCompat.getDrawable(ctx, R.drawable.menu_background);
                        ctx.sharePopup.setBackgroundDrawable(dw2);

                        TextView textViewSize = strokeLayoutView.findViewById(R.id.textViewSize);

                        textViewSize.setText("" + ctx.calligraphyView.getLineWeight());
                        SeekBar seekBar = (SeekBar) strokeLayoutView.findViewById(R.id.seekBar);
                        int progress = (int) (ctx.calligraphyView.getLineWeight() / 40f * 50);
                        seekBar.setProgress(progress);
                        seekBar.setOnSeekBarChangeListener(
                                new BigPictureSeekListener(ctx, textViewSize, 0));
                    }


                    // Placed the same way as action 21, with the same argument 2, so both popups
                    // are positioned from the same tool-bar location.
                    LayoutInflater layoutInflaterText = LayoutInflater.from(ctx);
                    View calligraphyView2 = layoutInflaterText.inflate(R.layout.popup_calligraphy, null);
                    LinearLayout menulay2 = (LinearLayout) ctx.saveSharePopup.getContentView().findViewById(R.id.calligraphy_tool_bar);
                    int[] location2 = new int[2];
                    menulay2.getLocationOnScreen(location2);
                    ctx.sharePopup.showAtLocation((View) calligraphyView2.findViewById(R.id.calligraphy_strokewidth_btn), Gravity.TOP, 0,
                            ViewHelper.layoutHeightOffset(menulay2, 2, location2[1]));

                    break;
                // Colour picker, kept in the field rotatePopup and built once. The current line
                // colour is split into channels and copied into three text fields, three seek bars
                // and a swatch; later openings keep whatever the listeners set.
                case 23:


                    if (ctx.rotatePopup == null) {
                        LayoutInflater layoutInflater3 = LayoutInflater.from(ctx);
                        View colorPickerView = layoutInflater3.inflate(R.layout.popup_colorpicker, null);
                        ctx.rotatePopup = new PopupWindow(colorPickerView,
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, false);
                        ctx.rotatePopup.setFocusable(true);
                        ctx.rotatePopup.setOutsideTouchable(true);
                        ctx.rotatePopup.setAnimationStyle(R.style.menushow);
                        Drawable dw32 = ContextCompat.getDrawable(ctx, R.drawable.menu_background);
                        ctx.rotatePopup.setBackgroundDrawable(dw32);

                        int color = ctx.calligraphyView.getLineColor();
                        // Channels come from division and remainder by powers of 256. For
                        // 0x123456, red is 0x123456 / 65536 = 18, green is (0x123456 % 65536) /
                        // 256 = 52, and blue is 0x123456 % 256 = 86.
                        int redC = color / (256 * 256);
                        int greenC = color % (256 * 256) / 256;
                        int blueC = color % 256;

                        TextView textViewColor = colorPickerView.findViewById(R.id.textViewColor);
                        textViewColor.setBackgroundColor(Color.rgb(redC, greenC, blueC));

                        TextView editTextR = colorPickerView.findViewById(R.id.editTextRed);
                        // Each ViewHelper.setTextAndFindView call gets the previous channel value
                        // and text view plus the id of the next view, and returns that view. The
                        // chain yields the green field, the blue field and then the red seek bar.
                        TextView editTextG = (TextView) ViewHelper.setTextAndFindView("", redC, editTextR, colorPickerView, R.id.editTextGreen);
                        TextView editTextB = (TextView) ViewHelper.setTextAndFindView("", greenC, editTextG, colorPickerView, R.id.editTextBlue);

                        SeekBar seekbarR = (SeekBar) ViewHelper.setTextAndFindView("", blueC, editTextB, colorPickerView, R.id.seekBarRed);
                        // The seek bars use 0 to 100, computed as value * 100 / 256 with integer
                        // division. Red 18 starts at 7 and 255 starts at 99.
                        seekbarR.setProgress(redC * 100 / 256);
                        seekbarR.setOnSeekBarChangeListener(
                                new ColorChannelSeekListener(ctx, editTextG, editTextB, editTextR, textViewColor, 0));

                        SeekBar seekbarG = (SeekBar) colorPickerView.findViewById(R.id.seekBarGreen);
                        seekbarG.setProgress(greenC * 100 / 256);
                        seekbarG.setOnSeekBarChangeListener(
                                new ColorChannelSeekListener(ctx, editTextR, editTextB, editTextG, textViewColor, 1));

                        SeekBar seekbarB = (SeekBar) colorPickerView.findViewById(R.id.seekBarBlue);
                        seekbarB.setProgress(blueC * 100 / 256);
                        seekbarB.setOnSeekBarChangeListener(
                                new ColorChannelSeekListener(ctx, editTextG, editTextR, editTextB, textViewColor, 2));
                    }


                    // Shown like actions 21 and 22, but with layoutHeightOffset given 3 instead of
                    // 2.
                    LayoutInflater layoutInflater4 = LayoutInflater.from(ctx);
                    View calligraphyView3 = layoutInflater4.inflate(R.layout.popup_calligraphy, null);
                    LinearLayout menulay3 = (LinearLayout) ctx.saveSharePopup.getContentView().findViewById(R.id.calligraphy_tool_bar);
                    int[] location3 = new int[2];
                    menulay3.getLocationOnScreen(location3);
                    ctx.rotatePopup.showAtLocation((View) calligraphyView3.findViewById(R.id.calligraphy_strokewidth_btn), Gravity.TOP, 0,
                            ViewHelper.layoutHeightOffset(menulay3, 3, location3[1]));


                    break;

                // Same permission gate as action 10; once access is granted, frameTask runs behind
                // the loading dialog. This branch reuses an existing loadingDialog and creates one
                // only when the field is null, whereas the other branches always replace it.
                case 24:
                    android_sdk_version = Build.VERSION.SDK_INT;
                    if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_MEDIA_IMAGES)
                            != PackageManager.PERMISSION_GRANTED) {

                        SharedPreferences preferences = ctx.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                        boolean isFirstPermited = preferences.getBoolean(AppUtils.encodeKey("isFirstPermited"), true);
                        if (isFirstPermited == false) {
                            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                                Toast toast = Toast.makeText(ctx, "\u60a8\u5728\u521d\u6b21\u542f\u52a8\u5df2\u7ecf\u62d2\u7eddAPP\u7684\u7528\u6237" +
                                        "\u9690\u79c1\u534f\u8bae\uff0c\u6211\u4eec\u65e0\u6cd5\u83b7\u53d6\u8bfb\u5199\u76f8\u518c\u6743\u9650\u5e76\u4f7f\u7528\u76f8\u518c\u5185\u5bb9\u4e3a\u60a8\u63d0\u4f9b" +
                                        "\u670d\u52a1\u3002\u5982\u60a8\u9700\u8981\u4f7f\u7528\u6b64\u529f\u80fd\uff0c\u8bf7\u81ea\u884c\u5230\u624b\u673a\u8bbe\u7f6e\u4e2d\u542f\u52a8\u4e0d\u538c\u4e66\u6cd5\u7684" +
                                        "\u8bfb\u5199\u76f8\u518c\u6743\u9650\u4f7f\u7528\u6743\u9650\uff0c\u8c22\u8c22\uff01", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } else {
                                if (android_sdk_version >= Build.VERSION_CODES.TIRAMISU
                                        && ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_MEDIA_IMAGES)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(ctx, new String[]{
                                                    Manifest.permission.READ_MEDIA_IMAGES},
                                            8888
                                    );
                                }
                                if (android_sdk_version < Build.VERSION_CODES.TIRAMISU &&
                                        ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(ctx, new String[]{
                                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            8888
                                    );
                                }
                            }

                        } else {
                            if (android_sdk_version >= Build.VERSION_CODES.TIRAMISU
                                    && ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_MEDIA_IMAGES)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(ctx, new String[]{
                                                Manifest.permission.READ_MEDIA_IMAGES},
                                        8888
                                );
                            }
                            if (android_sdk_version < Build.VERSION_CODES.TIRAMISU &&
                                    ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(ctx, new String[]{
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        8888
                                );
                            }
                        }

                    }
                    else {
                        if (ctx.loadingDialog == null) {
                            ctx.loadingDialog = new LoadingDialog(ctx);
                            ctx.loadingDialog.setCanceledOnTouchOutside(false);
                        }
                        ctx.loadingDialog.show();
                        new Thread(ctx.frameTask).start();
                    }
                    break;
                // Toggles the finishing flag and swaps the title logo between title_logo and
                // title_logo_lock. Both drawables are cast to BitmapDrawable, so they must be
                // bitmap resources. Each is passed through BitmapUtil.roundCorners with 12 before
                // display.
                case 25:
                    if (ctx.finishing) {
                        ctx.finishing = false;
                        Drawable input3 = ContextCompat.getDrawable(ctx, R.drawable.title_logo);
                        Bitmap roundBitmap = BitmapUtil.roundCorners(12, ((BitmapDrawable) input3).getBitmap());
                        ctx.titleLogoImage.setImageBitmap(roundBitmap);

                    } else {
                        ctx.finishing = true;
                        Drawable input3 = ContextCompat.getDrawable(ctx, R.drawable.title_logo_lock);
                        Bitmap roundBitmap = BitmapUtil.roundCorners(12, ((BitmapDrawable) input3).getBitmap());
                        ctx.titleLogoImage.setImageBitmap(roundBitmap);

                    }


                    break;
                // Exports a 600 by 600 thumbnail to the calendar screen. saveWindow is dismissed
                // first, so it closes even when no bitmap is available. extractThumbnail scales
                // and centre-crops the source to the requested size.
                case 26:
                    ctx.saveWindow.dismiss();
                    Bitmap bitmap1 = null;
                    // The source follows the display mode. inverseColor 0 uses originalBitmap, or
                    // sourceBitmap when mirrorMode is 1; inverseColor 1 uses grayBitmap; any other
                    // value uses darkBitmap. Actions that null those caches affect what is
                    // exported here.
                    if (ctx.inverseColor == 0) {
                        if (ctx.mirrorMode == 0) {
                            bitmap1 = ThumbnailUtils.extractThumbnail(ctx.originalBitmap, 600, 600);
                        } else {
                            bitmap1 = ThumbnailUtils.extractThumbnail(ctx.sourceBitmap, 600, 600);
                        }
                    } else if (ctx.inverseColor == 1) {
                        bitmap1 = ThumbnailUtils.extractThumbnail(ctx.grayBitmap, 600, 600);
                    } else {
                        bitmap1 = ThumbnailUtils.extractThumbnail(ctx.darkBitmap, 600, 600);
                    }
                    MyApplication myApp4 = (MyApplication) ctx.getApplication();

                    // With a thumbnail, it is written as a watermarked PNG under the application's
                    // tempDir, and ShulunCalendarActivity is started with from = 1. Without one,
                    // the click ends after closing the popup. The file name is an encoded key, so
                    // the reading side must build the same path.
                    if (bitmap1 != null) {
                        String savePath1 = myApp4.tempDir + AppUtils.encodeKey("forcalendarSalt" + "afdasdfdasdf");
                        BitmapUtil.saveWatermarkedPng(bitmap1, savePath1);
                        Intent intent1 = new Intent(ctx, ShulunCalendarActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 1);
                        intent1.putExtras(bundle);
                        ctx.startActivity(intent1);
                        ctx.overridePendingTransition(R.anim.activity_in_from_right,
                                R.anim.activity_out_to_left);
                    }


                    break;
                case 27:
                    if (ctx.finishing) {
                        return;
                    }
                    // Toggles scaleLocked, swaps the lock icon to match and persists the new value
                    // under an encoded key name.
                    ctx.scaleLocked = !ctx.scaleLocked;
                    if (ctx.scaleLocked) {
                        ctx.scaleLockImage.setImageResource(R.drawable.scalelockicon);
                    } else {
                        ctx.scaleLockImage.setImageResource(R.drawable.scaleunlockicon);
                    }
                    SharedPreferences sharedPref1 = ctx.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorSP = sharedPref1.edit();
                    editorSP.putBoolean(AppUtils.encodeKey("SealScaleLockedd"), ctx.scaleLocked);
                    editorSP.apply();

                    break;
                case 28:
                    int xSize = ShowSealBigPictureActivity.MODE_DEFAULT;
                    // The screen is captured before the permission check, so the capture happens
                    // on every click, and the gate below is the same as in action 10.
                    Bitmap bitmap5 = ctx.captureBigPicture();

                    android_sdk_version = Build.VERSION.SDK_INT;
                    if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_MEDIA_IMAGES)
                            != PackageManager.PERMISSION_GRANTED) {

                        SharedPreferences preferences = ctx.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                        boolean isFirstPermited = preferences.getBoolean(AppUtils.encodeKey("isFirstPermited"), true);
                        if (isFirstPermited == false) {
                            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                                Toast toast = Toast.makeText(ctx, "\u60a8\u5728\u521d\u6b21\u542f\u52a8\u5df2\u7ecf\u62d2\u7eddAPP\u7684\u7528\u6237\u9690" +
                                        "\u79c1\u534f\u8bae\uff0c\u6211\u4eec\u65e0\u6cd5\u83b7\u53d6\u8bfb\u5199\u76f8\u518c\u6743\u9650\u5e76\u4f7f\u7528\u76f8\u518c\u5185\u5bb9\u4e3a\u60a8\u63d0\u4f9b\u670d\u52a1" +
                                        "\u3002\u5982\u60a8\u9700\u8981\u4f7f\u7528\u6b64\u529f\u80fd\uff0c\u8bf7\u81ea\u884c\u5230\u624b\u673a\u8bbe\u7f6e\u4e2d\u542f\u52a8\u4e0d\u538c\u4e66\u6cd5\u7684\u8bfb\u5199\u76f8\u518c" +
                                        "\u6743\u9650\u4f7f\u7528\u6743\u9650\uff0c\u8c22\u8c22\uff01", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } else {
                                if (android_sdk_version >= Build.VERSION_CODES.TIRAMISU
                                        && ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_MEDIA_IMAGES)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(ctx, new String[]{
                                                    Manifest.permission.READ_MEDIA_IMAGES},
                                            8888
                                    );
                                }
                                if (android_sdk_version < Build.VERSION_CODES.TIRAMISU &&
                                        ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(ctx, new String[]{
                                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            8888
                                    );
                                }
                            }

                        } else {
                            if (android_sdk_version >= Build.VERSION_CODES.TIRAMISU
                                    && ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_MEDIA_IMAGES)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(ctx, new String[]{
                                                Manifest.permission.READ_MEDIA_IMAGES},
                                        8888
                                );
                            }
                            if (android_sdk_version < Build.VERSION_CODES.TIRAMISU &&
                                    ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(ctx, new String[]{
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        8888
                                );
                            }
                        }

                    }
                    else {
                        Toast toast = null;
                        boolean issaved = BitmapUtil.saveBitmapToGallery(ctx, ctx.getString(R.string.char_save_dir),
                                bitmap5, "");
                        if (issaved) {
                            toast = Toast.makeText(ctx, "\u56fe\u7247\u5df2\u7ecf\u5b58\u50a8\u5230\u624b\u673a\u76f8\u518c" +
                                    "\u91cc\uff01", Toast.LENGTH_SHORT);
                        } else {
                            toast = Toast.makeText(ctx, "\u56fe\u7247\u4fdd\u5b58\u5230\u76f8\u518c\u4e0d\u6210\u529f\uff0c" +
                                    "\u8bf7\u67e5\u4e00\u4e0b\u624b\u673a\u7a7a\u95f4\uff01", Toast.LENGTH_SHORT);
                        }
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }


                    // saveWindow is dismissed on every path through this case, including the one
                    // that showed a permission prompt or toast instead of saving.
                    ctx.saveWindow.dismiss();
                    break;
                // Reached by id 29 from the sharesave_weibo item and by any id above 28 or below
                // 0. The first call needs saveWindow to be set, which holds for the popup item
                // that carries id 29.
                default:
                    ctx.saveWindow.dismiss();

                    if (MyApplication.isNetworkAvailable(ctx) == false) {
                        Toast toast = Toast.makeText(ctx, "\u65e0\u6cd5\u68c0\u6d4b\u5230\u53ef\u7528\u7f51\u7edc\uff0c" +
                                "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\uff01", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        SharedPreferences preferences = ctx.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                        // As in action 11, consent defaults to false. Only a stored true leads on
                        // to the share screen; otherwise a centered toast is shown and nothing
                        // starts.
                        boolean isFirstPermited = preferences.getBoolean(AppUtils.encodeKey("isFirstPermited"), false);

                        if (isFirstPermited == false) {
                            Toast toast = Toast.makeText(ctx, "\u60a8\u5728\u9996\u6b21\u4f7f\u7528\u672a" +
                                    "\u540c\u610f\u9690\u79c1\u653f\u7b56\uff0c\u6839\u636e\u76f8\u5173\u6cd5\u89c4\uff0c\u5fae\u535a\u4e0d\u80fd\u6b63\u5e38\u4f7f\u7528\uff0c\u62b1" +
                                    "\u6b49\uff01", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            // The capture is saved as weiboshareimage.jpg with argument 70, and
                            // cacheKey is set, before startActivity. The launch is queued and the
                            // new activity is created afterwards, so both are in place when it
                            // starts. cacheKey joins a fixed tag, tradChar, and simpChar in
                            // parentheses.
                            Intent intent = new Intent(ctx, WeiboShareActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                            MyApplication myApp = (MyApplication) ctx.getApplication();
                            Bitmap bitmap = ctx.captureBigPicture();
                            myApp.saveLocalBitmap("weiboshareimage.jpg", bitmap, 70, false);
                            myApp.cacheKey = "#\u4e0d\u538c\u4e66\u6cd5#" + ctx.tradChar + "(" +
                                    ctx.simpChar + ")";

                            ctx.startActivity(intent);

                        }
                    }


                    break;
        }
    }
}
