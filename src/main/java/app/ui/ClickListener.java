package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.fenvevan.buyanshufa.UpDownCompareActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public final class ClickListener implements View.OnClickListener {
    public final int action;
    public final UpDownCompareActivity activity;

    public ClickListener(UpDownCompareActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        UpDownCompareActivity a = this.activity;
        switch (this.action) {
            case 0://拍照
                a.popupWindow.dismiss();
                String photoName = takePhoto(a, a.saveDir);
                if (photoName != null) {
                    a.imageFileName = photoName;
                }
                break;
            case 1://本地图库
                a.popupWindow.dismiss();
                pickAlbumImage(a, 1);
                break;
            case 2://返回
                a.finish();
                break;
            case 3://选择对比图片
                if (a.popupWindow == null) {
                    View popupView = LayoutInflater.from(a).inflate(R.layout.popup_photo_select_layout, null);
                    a.popupWindow = makePopup(a, popupView);
                    ((LinearLayout) popupView.findViewById(R.id.camera_compare_linearlayout)).setOnClickListener(new ClickListener(a, 0));
                    ((LinearLayout) popupView.findViewById(R.id.photo_compare_linearlayout)).setOnClickListener(new ClickListener(a, 1));
                }
                a.popupWindow.showAsDropDown(a.findViewById(R.id.image_frame));
                break;
            default://分享
                if (a.sharePopup == null) {
                    View popupView = LayoutInflater.from(a).inflate(R.layout.popup_share_wx_layout, null);
                    a.sharePopup = makePopup(a, popupView);
                    ((LinearLayout) popupView.findViewById(R.id.sharesave_wx_communication)).setOnClickListener(new DismissClickListener5(a));
                    ((LinearLayout) popupView.findViewById(R.id.sharesave_wx_moments)).setOnClickListener(new UpDownCompareDismissListener(a));
                }
                a.sharePopup.showAsDropDown(a.findViewById(R.id.share));
                break;
        }
    }

    // 对比页的选择与分享弹框
    public static PopupWindow makePopup(Activity a, View popupView) {
        PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(R.style.menushow);
        popup.setBackgroundDrawable(ContextCompat.getDrawable(a, R.drawable.sharepopup));
        return popup;
    }

    // 拍照对比：启动相机，返回照片文件名（未指定输出文件时返回null）
    public static String takePhoto(Activity a, String saveDir) {
        String photoName = null;
        SharedPreferences settings = a.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
        boolean isFirstCamera = settings.getBoolean(AppUtils.getKey("isFirstPermited"), true);
        if (isFirstCamera || ContextCompat.checkSelfPermission(a, Manifest.permission.CAMERA) == 0) {
            if (ContextCompat.checkSelfPermission(a, Manifest.permission.CAMERA) == 0) {
                try {
                    Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    String photoFileName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                    if (Build.VERSION.SDK_INT >= 30) {
                        photoName = photoFileName;
                        File pictureFile = new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), photoFileName);
                        Uri fileUri = FileProvider.getUriForFile(a.getApplicationContext(),
                                a.getApplicationContext().getPackageName() + ".provider", pictureFile);
                        photoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        if (photoIntent.resolveActivity(a.getPackageManager()) != null) {
                            a.startActivityForResult(photoIntent, 8888);
                        }
                    } else {
                        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            photoIntent.putExtra("orientation", 0);
                        } else {
                            photoName = photoFileName;
                            File pictureDir = new File(saveDir);
                            if (!pictureDir.exists()) {
                                pictureDir.mkdirs();
                            }
                            File pictureFile = new File(pictureDir, photoFileName);
                            Uri fileUri;
                            if (Build.VERSION.SDK_INT > 23) {
                                fileUri = FileProvider.getUriForFile(a,
                                        a.getApplicationContext().getPackageName() + ".provider", pictureFile);
                            } else {
                                fileUri = Uri.fromFile(pictureFile);
                            }
                            photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        }
                        a.startActivityForResult(photoIntent, 8888);
                    }
                } catch (Exception e) {
                }
            } else {
                ActivityCompat.requestPermissions(a, new String[]{Manifest.permission.CAMERA}, 9999);
            }
        } else {
            Toast toast = Toast.makeText(a, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取相机权限并使用相机为您提供服务。如您需要使用此功能，请自行到手机设置中启动不厌书法的相机使用权限，谢谢！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        return photoName;
    }

    // 从本地图库选择对比图片
    public static void pickAlbumImage(Activity a, int requestCode) {
        SharedPreferences settings = a.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
        boolean isFirst = settings.getBoolean(AppUtils.getKey("isFirstPermited"), true);
        if (isFirst || ContextCompat.checkSelfPermission(a, Manifest.permission.READ_EXTERNAL_STORAGE) == 0
                || ContextCompat.checkSelfPermission(a, Manifest.permission.READ_MEDIA_IMAGES) == 0) {
            if (Build.VERSION.SDK_INT >= 33) {
                if (ContextCompat.checkSelfPermission(a, Manifest.permission.READ_MEDIA_IMAGES) != 0) {
                    ActivityCompat.requestPermissions(a, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 8888);
                    return;
                }
            } else if (ContextCompat.checkSelfPermission(a, Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
                ActivityCompat.requestPermissions(a, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8888);
                return;
            }
            Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
            albumIntent.addCategory(Intent.CATEGORY_OPENABLE);
            albumIntent.setType("image/*");
            a.startActivityForResult(albumIntent, requestCode);
        } else {
            Toast toast = Toast.makeText(a, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动不厌书法的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
