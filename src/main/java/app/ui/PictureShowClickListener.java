/*
 * Handles several buttons of a SealDictionaryExtendPictureShowActivity, one listener per button,
 * choosing its behaviour by the action code given at construction. Action 0 closes the activity, 1
 * builds and shows a share popup, 2 switches to fullscreen, 3 saves the cropped page image, and
 * any other code takes the sharing path in the default branch. The popup built by action 1 is
 * cached on the activity's popupWindow field, and its buttons get listeners with actions 3 and 4,
 * which dismiss that popup first. Both saving and sharing read the cropped image from the
 * activity's pageImageView.
 */
package app.ui;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SealDictionaryExtendPictureShowActivity;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

public final class PictureShowClickListener implements View.OnClickListener {

    /**
     * Selects the branch taken in onClick and never changes afterwards, so each button needs its
     * own instance.
     */
    public final int action;
    public final SealDictionaryExtendPictureShowActivity activity;

    public PictureShowClickListener(SealDictionaryExtendPictureShowActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                activity.finish();
                break;
            case 1:
                // The popup is built once and kept on the activity, so later clicks only show it
                // again and its child listeners are created a single time.
                if (activity.popupWindow == null) {
                    View loginPopupContentView = LayoutInflater.from(activity).inflate(R.layout.popup_share_type_save_calendar_layout,null);
                    activity.popupWindow = new PopupWindow(loginPopupContentView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,false);
                    // A focusable, outside-touchable popup with a background drawable set closes
                    // when the user touches outside it.
                    activity.popupWindow.setFocusable(true);
                    activity.popupWindow.setOutsideTouchable(true);
                    activity.popupWindow.setAnimationStyle(R.style.menushow);
                    Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.sharepopup);
                    activity.popupWindow.setBackgroundDrawable(drawable);
                    LinearLayout wx_moments = loginPopupContentView.findViewById(R.id.sharesave_wx_moments);
                    wx_moments.setOnClickListener(new PictureShowClickListener2(activity));

                    LinearLayout wx_communication = loginPopupContentView.findViewById(R.id.sharesave_wx_communication);
                    wx_communication.setOnClickListener(new SealPictureClickListener2(activity));

                    LinearLayout saveBtn = loginPopupContentView.findViewById(R.id.sharesave_save);
                    // Save and the last popup button reuse this class with codes 3 and 4, handled
                    // below in case 3 and in the default branch.
                    saveBtn.setOnClickListener(new PictureShowClickListener(activity,3));

                    LinearLayout weibo = loginPopupContentView.findViewById(R.id.sharesave_weibo);
                    weibo.setOnClickListener(new PictureShowClickListener(activity,4));
                }
                // Whether freshly built or cached, the popup drops down beneath the share button.
                activity.popupWindow.showAsDropDown(activity.findViewById(R.id.pagepicture_share));
                break;
            case 2:
                // Records fullscreen and hidden-title state on the activity, then applies it: the
                // window flag hides the status bar and GONE removes the title bar from the layout.
                activity.isFullscreen = true;
                activity.titleHidden = true;
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                LinearLayout show_title = activity.findViewById(R.id.show_title);
                show_title.setVisibility(View.GONE);
                break;

            case 3:
                // The save button that carries this code lives inside the popup built in case 1,
                // so the popup exists by the time this runs.
                activity.popupWindow.dismiss();
                // If the crop is null, this branch does nothing beyond closing the popup.
                Bitmap croppedbitmap = activity.pageImageView.getImageInRect();
                if (croppedbitmap != null) {
                    int versionCode = Build.VERSION.SDK_INT;
                    // Saving goes ahead if either permission is held, since READ_MEDIA_IMAGES
                    // applies from SDK 33 and READ_EXTERNAL_STORAGE applies before it.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
                    ) {
                        Toast toast = null;
                        MyApplication application = (MyApplication) activity.getApplication();
                        boolean isproved = false;
                        // isproved is simply the negation of canShareAll; for example, canShareAll
                        // false gives isproved true, which becomes saveWatermarkedPage's last
                        // argument.
                        if (!application.canShareAll) {
                            isproved = true;
                        } else {
                            isproved = false;
                        }
                        // weight holds the width. The call passes filterMode in the page-number
                        // slot, together with the fixed tag "2".
                        int weight = croppedbitmap.getWidth();
                        int height = croppedbitmap.getHeight();
                        int pageNo = activity.pageImageView.filterMode;
                        if (BitmapUtil.saveWatermarkedPage(activity, weight, height, croppedbitmap, "2", pageNo, isproved)) {
                            toast = Toast.makeText(activity, "图片已经存储到手机相册里！", Toast.LENGTH_SHORT);
                        } else {

                            toast = Toast.makeText(activity, "图片保存到相册不成功，请查一下手机空间！", Toast.LENGTH_SHORT);
                        }

                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        SharedPreferences preferences = activity.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                        // The flag defaults to true here, so with no stored value the code asks
                        // for permission. Only a stored false, with both permissions still
                        // missing, shows the long hint to enable access in system settings.
                        if (!preferences.getBoolean(AppUtils.storageKey("isFirstPermited"), true) && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
                        ) {
                            Toast toast = Toast.makeText(activity, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动不厌书法的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            // Neither permission is held at this point, so exactly one request is
                            // made, chosen by SDK level. For example, SDK 34 asks for
                            // READ_MEDIA_IMAGES, while SDK 30 asks for read and write external
                            // storage.
                            if (versionCode >= 33) {
                                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                                    // The result reaches the activity's permission callback with
                                    // request code 8888; nothing is saved on this click.
                                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 8888);
                                }
                            }
                            if (versionCode < 33) {
                                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8888);
                                }
                            }
                        }
                    }

                }
                break;
            default:
                // Any code other than 0 to 3 lands here, including 4 from the popup built in case
                // 1.
                activity.popupWindow.dismiss();

                // A missing network and a missing stored consent are checked in that order, and
                // each shows a toast and returns before the bitmap is read.
                if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(activity, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                SharedPreferences preferences = activity.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                // Unlike case 3, this flag defaults to false. With no stored value, case 3 would
                // request permission, while this branch refuses to share.
                if (!preferences.getBoolean(AppUtils.storageKey("isFirstPermited"), false)) {
                    Toast toast = Toast.makeText(activity, "您在首次使用未同意隐私政策，根据相关法规，微博不能正常使用，抱歉！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                MyApplication application = (MyApplication) activity.getApplication();
                Bitmap shareBitmap = activity.pageImageView.getImageInRect();
                // This is the same negation of canShareAll as isproved in case 3.
                boolean shareAll = !application.canShareAll;
                // A null crop skips sharing without any message, after the popup has already been
                // dismissed.
                if (shareBitmap != null) {
                    int width = shareBitmap.getWidth();
                    int height = shareBitmap.getHeight();
                    int pageNo = activity.pageImageView.filterMode;
                    // The caption is a fixed tag between # marks followed by the activity's
                    // traditionalWords.
                    String tip = "#不厌书法#" + activity.traditionalWords;
                    BitmapUtil.shareToWeibo(activity, application,width, height, shareBitmap, "2", pageNo,tip, shareAll);

                }
                break;


        }
    }
}
