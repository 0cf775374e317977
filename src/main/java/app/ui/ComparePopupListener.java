package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.fenvevan.buyanshufa.CalligraphyImageView;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShowSealBigPictureActivity;
import com.fenvevan.buyanshufa.ShulunCalendarActivity;
import com.fenvevan.buyanshufa.UpDownCompareActivity;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public final class ComparePopupListener implements View.OnClickListener {
    public final int action;
    public final ShowSealBigPictureActivity activity;

    public ComparePopupListener(ShowSealBigPictureActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ShowSealBigPictureActivity ctx = activity;
        switch (action) {
            case 0://拍照对比
            case 1://相册对比
                if (ctx.imageLoaded) {
                    ctx.comparePopup.dismiss();
                    ctx.comparePopup = null;
                    ctx.imageLoaded = false;
                }
                ctx.compareWindow.dismiss();
                String fileName = comparePhoto(ctx, action == 1, ctx.saveDir);
                if (fileName != null) {
                    ctx.photoFileName = fileName;
                }
                return;
            case 2://蒙像对比
                ctx.compareWindow.dismiss();
                if (cameraReady(ctx)) {
                    ctx.loadingDialog = showLoading(ctx, ctx.loadingDialog);
                    new Thread(ctx.mirrorTask).start();
                }
                return;
            case 3://上下对比
                ctx.compareWindow.dismiss();
                startUpDownCompare(ctx, ctx.originalBitmap, ctx.tradChar, "4", 5);
                return;
            case 4://毛笔书法
                ctx.compareWindow.dismiss();
                if (ctx.saveSharePopup == null) {
                    View popupView = calligraphyPopupView(ctx,
                            new SealPictureClickListener(ctx, 15), new SealPictureClickListener(ctx, 16),
                            new SealPictureClickListener(ctx, 17), new SealPictureClickListener(ctx, 18),
                            new SealPictureClickListener(ctx, 19), new SealPictureClickListener(ctx, 20),
                            new SealPictureClickListener(ctx, 21), new SealPictureClickListener(ctx, 22),
                            new SealPictureClickListener(ctx, 23), new SealPictureClickListener(ctx, 24));
                    ctx.saveSharePopup = createPopup(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.drawable.aba);
                    ctx.calligraphyView = (CalligraphyImageView) popupView.findViewById(R.id.calligraphy_imageview);
                    ctx.photoImageView = (ImageView) popupView.findViewById(R.id.presure_switch_btn);
                }
                ctx.saveSharePopup.showAsDropDown(ctx.findViewById(R.id.show_bigpic_title));
                return;
            case 5://按实际尺寸显示
                if (ctx.scaleLocked) {
                    return;
                }
                float scale = realSizeScale(ctx, ctx.imageDimension);
                if (scale > 0) {
                    ctx.sealScale = scale;
                    ctx.realScale = ctx.screenSize * scale / (float) ctx.imageDimension;
                    SharedPreferences.Editor editor = ctx.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE).edit();
                    editor.putFloat(AppUtils.prefKey("SealPictureScale"), ctx.sealScale);
                    editor.putFloat(AppUtils.prefKey("SealRealScale"), ctx.realScale);
                    editor.apply();
                    ctx.loadingDialog = showLoading(ctx, ctx.loadingDialog);
                    new Thread(ctx.cameraTask).start();
                }
                return;
            default://收藏
                if (ctx.finishing) {
                    return;
                }
                if (((MyApplication) ctx.getApplication()).userType == 0) {
                    showToast(ctx, "对不起，您还未登录或者还未成为会员，请先登录再来收藏！", Toast.LENGTH_SHORT);
                    return;
                }
                if (ctx.pageIndex == 0) {
                    showToast(ctx, "收藏信息有误，请重新进入本页以修正数据！", Toast.LENGTH_SHORT);
                    return;
                }
                ctx.loadingDialog = showLoading(ctx, ctx.loadingDialog);
                new Thread(ctx.prevClickTask).start();
                if (!MyApplication.isNetworkAvailable(ctx)) {
                    showToast(ctx, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                }
        }
    }

    public static void showToast(Context context, String text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static LoadingDialog showLoading(Activity a, LoadingDialog dialog) {
        if (dialog == null) {
            dialog = new LoadingDialog(a);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
        return dialog;
    }

    public static PopupWindow createPopup(View content, int width, int height, int background) {
        PopupWindow popup = new PopupWindow(content, width, height, false);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(R.style.menushow);
        popup.setBackgroundDrawable(ContextCompat.getDrawable(content.getContext(), background));
        return popup;
    }

    public static boolean storageReady(Activity a) {
        if (ContextCompat.checkSelfPermission(a, Manifest.permission.READ_EXTERNAL_STORAGE) == 0
                || ContextCompat.checkSelfPermission(a, Manifest.permission.READ_MEDIA_IMAGES) == 0) {
            return true;
        }
        SharedPreferences prefs = a.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
        if (!prefs.getBoolean(AppUtils.prefKey("isFirstPermited"), true)) {
            showToast(a, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动不厌书法的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
        } else if (Build.VERSION.SDK_INT >= 33) {
            ActivityCompat.requestPermissions(a, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 8888);
        } else {
            ActivityCompat.requestPermissions(a, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8888);
        }
        return false;
    }

    public static boolean cameraReady(Activity a) {
        if (ContextCompat.checkSelfPermission(a, Manifest.permission.CAMERA) == 0) {
            return true;
        }
        SharedPreferences prefs = a.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
        if (!prefs.getBoolean(AppUtils.prefKey("isFirstPermited"), true)) {
            showToast(a, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取相机权限并使用相机为您提供服务。如您需要使用此功能，请自行到手机设置中启动不厌书法的相机使用权限，谢谢！", Toast.LENGTH_LONG);
        } else {
            ActivityCompat.requestPermissions(a, new String[]{Manifest.permission.CAMERA}, 9999);
        }
        return false;
    }

    public static String takePhoto(Activity a, String saveDir) {
        if (!cameraReady(a)) {
            return null;
        }
        String fileName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            String authority = a.getApplicationContext().getPackageName() + ".provider";
            if (Build.VERSION.SDK_INT >= 30) {
                File pictureFile = new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
                photoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(a.getApplicationContext(), authority, pictureFile));
                if (photoIntent.resolveActivity(a.getPackageManager()) == null) {
                    return null;
                }
            } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File pictureDir = new File(saveDir);
                if (!pictureDir.exists()) {
                    pictureDir.mkdirs();
                }
                File pictureFile = new File(pictureDir, fileName);
                Uri fileUri = Build.VERSION.SDK_INT > 23 ? FileProvider.getUriForFile(a, authority, pictureFile) : Uri.fromFile(pictureFile);
                photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            } else {
                photoIntent.putExtra("orientation", 0);
            }
            a.startActivityForResult(photoIntent, 8888);
        } catch (Exception e) {
            return null;
        }
        return fileName;
    }

    public static String comparePhoto(Activity a, boolean fromAlbum, String saveDir) {
        if (fromAlbum) {
            pickPhoto(a, 6666);
            return null;
        }
        return takePhoto(a, saveDir);
    }

    public static void pickPhoto(Activity a, int requestCode) {
        if (storageReady(a)) {
            Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
            albumIntent.addCategory(Intent.CATEGORY_OPENABLE);
            albumIntent.setType("image/*");
            a.startActivityForResult(albumIntent, requestCode);
        }
    }

    public static void startUpDownCompare(Activity a, Bitmap character, String tradChar, String bookType, int from) {
        MyApplication app = (MyApplication) a.getApplication();
        BitmapUtil.saveWatermarkedPng(character, app.tempDir + AppUtils.prefKey("forupdownSaltagasgadsdfsa"));
        Intent intent = new Intent(a, UpDownCompareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putString("tradChar", tradChar);
        bundle.putCharSequence("BookType", bookType);
        intent.putExtras(bundle);
        a.startActivity(intent);
        a.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    public static void startCalendar(Activity a, Bitmap picture) {
        if (picture == null) {
            return;
        }
        MyApplication app = (MyApplication) a.getApplication();
        BitmapUtil.saveWatermarkedPng(picture, app.tempDir + AppUtils.prefKey("forcalendarSaltafdasdfdasdf"));
        Intent intent = new Intent(a, ShulunCalendarActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("from", 1);
        intent.putExtras(bundle);
        a.startActivity(intent);
        a.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    public static void saveToAlbum(Activity a, Bitmap picture) {
        if (picture == null || !storageReady(a)) {
            return;
        }
        if (BitmapUtil.saveBitmapToGallery(a, a.getString(R.string.char_save_dir), picture, "")) {
            showToast(a, "图片已经存储到手机相册里！", Toast.LENGTH_SHORT);
        } else {
            showToast(a, "图片保存到相册不成功，请查一下手机空间！", Toast.LENGTH_SHORT);
        }
    }

    public static void shareToWeibo(Activity a, Bitmap picture, String text) {
        if (!MyApplication.isNetworkAvailable(a)) {
            showToast(a, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            return;
        }
        SharedPreferences prefs = a.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
        if (!prefs.getBoolean(AppUtils.prefKey("isFirstPermited"), false)) {
            showToast(a, "您在首次使用未同意隐私政策，根据相关法规，微博不能正常使用，抱歉！", Toast.LENGTH_SHORT);
            return;
        }
        if (picture != null) {
            BitmapUtil.shareToWeibo(a, (MyApplication) a.getApplication(), picture.getWidth(), picture.getHeight(), picture, "0", 0, text, false);
        }
    }

    public static float realSizeScale(Activity a, int pixels) {
        float screenWidth = a.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE).getFloat(AppUtils.prefKey("ScreenWidth"), 0);
        if (screenWidth <= 0 || pixels <= 0) {
            return 0;
        }
        float realWidth = pixels / 300f * 2.54f;
        if (realWidth > screenWidth) {
            showToast(a, "对不起，本字实际尺寸已经超过屏幕宽度，无法进行原大呈现！", Toast.LENGTH_SHORT);
            return 1;
        }
        return realWidth / screenWidth;
    }

    public static View calligraphyPopupView(Activity a, View.OnClickListener... buttons) {
        View popupView = LayoutInflater.from(a).inflate(R.layout.popup_calligraphy, null);
        CalligraphyImageView board = (CalligraphyImageView) popupView.findViewById(R.id.calligraphy_imageview);
        ImageView picture = (ImageView) a.findViewById(R.id.big_pic_imageview);
        ViewGroup.LayoutParams params = board.getLayoutParams();
        params.height = picture.getHeight();
        params.width = picture.getWidth();
        board.setLayoutParams(params);
        ImageView pressure = (ImageView) popupView.findViewById(R.id.presure_switch_btn);
        pressure.setImageResource(board.getSupportPress() != 0 && board.getPressSwitch() ? R.drawable.press_on : R.drawable.press_off);
        int[] ids = {R.id.calligraphy_train_btn, R.id.presure_switch_btn, R.id.prevchar_imageview, R.id.nextchar_imageview,
                R.id.calligraphy_removeall_btn, R.id.calligraphy_undo_btn, R.id.calligraphy_cover_trans_btn,
                R.id.calligraphy_strokewidth_btn, R.id.calligraphy_colorpicker_btn, R.id.calligraphy_savepic_btn};
        for (int i = 0; i < ids.length; i++) {
            if (buttons[i] != null) {
                popupView.findViewById(ids[i]).setOnClickListener(buttons[i]);
            }
        }
        if (buttons[2] == null) {
            popupView.findViewById(R.id.changechar_linearlayout).setVisibility(View.GONE);
        }
        return popupView;
    }

    public static TextView[] colorPickerViews(View popupView, int color) {
        int red = color / 65536;
        int green = color % 65536 / 256;
        int blue = color % 256;
        TextView preview = (TextView) popupView.findViewById(R.id.textViewColor);
        preview.setBackgroundColor(Color.rgb(red, green, blue));
        TextView redText = (TextView) popupView.findViewById(R.id.editTextRed);
        TextView greenText = (TextView) ViewHelper.setTextAndFindView("", red, redText, popupView, R.id.editTextGreen);
        TextView blueText = (TextView) ViewHelper.setTextAndFindView("", green, greenText, popupView, R.id.editTextBlue);
        SeekBar redSeek = (SeekBar) ViewHelper.setTextAndFindView("", blue, blueText, popupView, R.id.seekBarRed);
        redSeek.setProgress(red * 100 / 256);
        ((SeekBar) popupView.findViewById(R.id.seekBarGreen)).setProgress(green * 100 / 256);
        ((SeekBar) popupView.findViewById(R.id.seekBarBlue)).setProgress(blue * 100 / 256);
        return new TextView[]{redText, greenText, blueText, preview};
    }

    public static PopupWindow strokeWidthPopup(Activity a, float weight) {
        View popupView = LayoutInflater.from(a).inflate(R.layout.popup_strokesize, null);
        ((TextView) popupView.findViewById(R.id.textViewSize)).setText("" + weight);
        ((SeekBar) popupView.findViewById(R.id.seekBar)).setProgress((int) (weight / 40.0f * 50.0f));
        return createPopup(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.drawable.menu_background);
    }

    public static void showAboveToolBar(PopupWindow popup, View button, int rows) {
        LinearLayout toolBar = (LinearLayout) button.getRootView().findViewById(R.id.calligraphy_tool_bar);
        int[] location = new int[2];
        toolBar.getLocationOnScreen(location);
        popup.showAtLocation(button, Gravity.TOP, 0, ViewHelper.layoutHeightOffset(toolBar, rows, location[1]));
    }
}
