/*
 * Routes taps from the menus of the big-picture screen to one of several actions: calendar layout,
 * saving to the gallery, sharing, scale lock, camera or gallery photo, a background camera task,
 * up-down comparison, the brush-writing popup, actual-size display, favorites, and, for any other
 * code, a dictionary popup. The action code is fixed when the listener is built, so one instance
 * serves one button. Every branch reads and changes public fields of ShowShufaBigPictureActivity
 * (popups, flags, bitmaps, the loading dialog, the WebView), so it runs on the UI thread while
 * that activity is alive. Permission branches combine runtime grants with a stored
 * "isFirstPermited" preference, and requests and pickers use codes 8888, 9999 and 6666, which the
 * activity's result callbacks receive.
 */
package app.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShowShufaBigPictureActivity;
import com.fenvevan.buyanshufa.ShulunCalendarActivity;
import com.fenvevan.buyanshufa.UpDownCompareActivity;
import com.fenvevan.buyanshufa.WeiboShareActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.util.Calendar;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Holds no state beyond the two final fields, so several instances with different codes can point
 * at the same activity.
 */
public final class BigPicMenuClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; 0 through 10 have their own cases and any other value, such
     * as 11 or -1, falls to the dictionary popup.
     */
    public final int action;
    /**
     * The screen whose fields each branch reads and writes; it also supplies the Context for
     * toasts, preferences and permission checks.
     */
    public final ShowShufaBigPictureActivity activity;

    public BigPicMenuClickListener(ShowShufaBigPictureActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    /**
     * Runs the branch for the fixed action code; the clicked view itself is not used, because
     * every input comes from the activity's fields.
     */
    @Override
    public final void onClick(View view) {
        ShowShufaBigPictureActivity a = activity;
        switch (action) {
            // The share popup is closed first, so it closes even when no bitmap can be made and
            // nothing else happens.
            case 0://排版日历功能
                a.shareTypePopup.dismiss();
                Bitmap calendarBitmap = a.createShareBitmap();
                MyApplication app = (MyApplication) a.getApplication();
                if (calendarBitmap != null) {
                    // The image goes to the calendar screen as a watermarked PNG under the
                    // application's tempDir, since the intent carries only the extra from=1.
                    String temNameWithPath = app.tempDir + AppUtils.getKey("forcalendarSaltafdasdfdasdf");
                    ImageUtils.saveWatermarkedPng(calendarBitmap, temNameWithPath);
                    Intent calendarIntent = new Intent(a, ShulunCalendarActivity.class);
                    Bundle bundle4 = new Bundle();
                    bundle4.putInt("from", 1);
                    calendarIntent.putExtras(bundle4);
                    a.startActivity(calendarIntent);
                    a.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                break;
            // When neither gallery permission is held, this tap can only request it or explain a
            // refusal; the image is saved only on a tap made with a permission already granted.
            case 1://保存到相册
                String savePath = "";
                Bitmap bitmapToSave = a.createShareBitmap();
                a.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                Toast saveToast;
                int ver = Build.VERSION.SDK_INT;
                // Before API 33 READ_MEDIA_IMAGES does not exist and is never granted, so on those
                // devices only READ_EXTERNAL_STORAGE decides this test.
                if (ContextCompat.checkSelfPermission(a, Manifest.permission.READ_EXTERNAL_STORAGE) != 0
                        && ContextCompat.checkSelfPermission(a, Manifest.permission.READ_MEDIA_IMAGES) != 0) {
                    SharedPreferences settings = a.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                    // A missing flag reads as true, that is, as still on first use; only a stored
                    // false takes the refusal-message path below.
                    boolean isFirst = settings.getBoolean(AppUtils.getKey("isFirstPermited"), true);
                    if (!isFirst
                            && ContextCompat.checkSelfPermission(a, Manifest.permission.READ_EXTERNAL_STORAGE) != 0
                            && ContextCompat.checkSelfPermission(a, Manifest.permission.READ_MEDIA_IMAGES) != 0) {
                        saveToast = Toast.makeText(a, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动墨香字帖的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
                        saveToast.setGravity(Gravity.CENTER, 0, 0);
                        saveToast.show();
                    } else {
                        // Code 8888 is shared with the picture launches, so the activity's
                        // permission callback gets the same code on API 33 and above and on older
                        // versions.
                        if (ver >= 33) {
                            if (ContextCompat.checkSelfPermission(a, Manifest.permission.READ_MEDIA_IMAGES) != 0) {
                                String[] imagePermission = {Manifest.permission.READ_MEDIA_IMAGES};
                                ActivityCompat.requestPermissions(a, imagePermission, 8888);
                            }
                        }
                        // Older versions ask for read and write storage together, and the request
                        // goes out only when read access is missing.
                        if (ver < 33) {
                            if (ContextCompat.checkSelfPermission(a, Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
                                String[] permissions = {
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                };
                                ActivityCompat.requestPermissions(a, permissions, 8888);
                            }
                        }
                    }
                } else {
                    String albumTitle = a.getString(R.string.char_save_dir);
                    // The album name comes from a string resource, and the toast reports the
                    // boolean result of the save, so a failed write shows the storage-space
                    // message.
                    boolean isSucceeded = ImageUtils.saveBitmapToGallery(a, albumTitle, bitmapToSave, savePath);
                    if (isSucceeded) {
                        saveToast = Toast.makeText(a, "图片已经存储到手机相册里！", Toast.LENGTH_SHORT);
                    } else {
                        saveToast = Toast.makeText(a, "图片保存到相册不成功，请查一下手机空间！", Toast.LENGTH_SHORT);
                    }
                    saveToast.setGravity(Gravity.CENTER, 0, 0);
                    saveToast.show();
                }
                // Runs on every path of this case, whether the bitmap was saved, a permission was
                // requested or the refusal was shown.
                a.shareTypePopup.dismiss();
                break;
            case 2://微博分享
                a.shareTypePopup.dismiss();
                // Without a network the case ends here, before any preference is read or any
                // bitmap is made.
                if (!MyApplication.isNetworkAvailable(a)) {
                    Toast netToast = Toast.makeText(a, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                    netToast.setGravity(Gravity.CENTER, 0, 0);
                    netToast.show();
                    return;
                }
                SharedPreferences settings = a.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                // The default here is false, unlike the other permission checks, so a missing flag
                // blocks sharing and shows the privacy message.
                boolean isFirstAllowInternet = settings.getBoolean(AppUtils.getKey("isFirstPermited"), false);
                if (isFirstAllowInternet) {
                    Intent weiboShareIntent = new Intent(a, WeiboShareActivity.class);
                    // REORDER_TO_FRONT brings an existing share screen to the top rather than
                    // stacking a new copy.
                    weiboShareIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    MyApplication app2 = (MyApplication) a.getApplication();
                    Bitmap bitmap = a.createShareBitmap();
                    // The share image is written as a JPEG at quality 70 through the application
                    // object, and the caption goes into app2.cacheKey; both travel through the
                    // application, not the intent.
                    app2.saveLocalBitmap("weiboshareimage.jpg", bitmap, 70, false);
                    StringBuilder strBuilder = new StringBuilder();
                    strBuilder.append("#墨香字帖#《");
                    // The caption wraps the book name in 《》, then puts the traditional character
                    // with the simplified one in parentheses inside quotes, so 書 and 书 give
                    // “書(书)”.
                    strBuilder.append(a.bookName);
                    strBuilder.append("》“");
                    strBuilder.append(a.tradChar);
                    strBuilder.append("(");
                    strBuilder.append(a.simpChar);
                    strBuilder.append(")”");
                    app2.cacheKey = strBuilder.toString();
                    a.startActivity(weiboShareIntent);
                } else {
                    Toast errToast = Toast.makeText(a, "您在首次使用未同意隐私政策，根据相关法规，微博不能正常使用，抱歉！", Toast.LENGTH_SHORT);
                    errToast.setGravity(Gravity.CENTER, 0, 0);
                    errToast.show();
                }
                break;
            case 3://锁定缩放比例，解除
                // While backDisabled is set the tap is ignored, and neither the flag nor the
                // preference changes.
                if (a.backDisabled) {
                    return;
                }
                // The old value picks the icon: unlocked before means locked now, so the lock icon
                // is shown, and the reverse for a locked state.
                boolean scaleLocked = a.scaleLocked;
                a.scaleLocked = !scaleLocked;
                if (!scaleLocked) {
                    a.scaleLockImage.setImageResource(R.drawable.scalelockicon);
                } else {
                    a.scaleLockImage.setImageResource(R.drawable.scaleunlockicon);
                }
                SharedPreferences scaleLockedSetings = a.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = scaleLockedSetings.edit();
                // The new state is stored right away with apply(), so it survives the screen being
                // reopened.
                editor.putBoolean(AppUtils.getKey("ScaleLockedd"), a.scaleLocked);
                editor.apply();
                break;
            case 4://拍照
                // A loaded comparison photo's popup is closed and released, so the new photo does
                // not stack on the old overlay.
                if (a.photoLoaded) {
                    a.comparePopup.dismiss();
                    a.comparePopup = null;
                    a.photoLoaded = false;
                }
                a.gridPopup.dismiss();
                int ver2 = Build.VERSION.SDK_INT;
                SharedPreferences settings3 = a.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                boolean isFirstCamera = settings3.getBoolean(AppUtils.getKey("isFirstPermited"), true);
                Toast errToast2;
                // The camera path goes on when the user is still on first use or already holds
                // CAMERA; otherwise the long refusal toast is shown.
                if (isFirstCamera || ContextCompat.checkSelfPermission(a, Manifest.permission.CAMERA) == 0) {
                    if (ContextCompat.checkSelfPermission(a, Manifest.permission.CAMERA) == 0) {
                        // Any exception thrown while building or launching the capture intent ends
                        // the click with no message.
                        try {
                            Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // On API 30 and above the photo goes to the app's own external
                            // Pictures directory and is exposed through the FileProvider authority
                            // built from the package name plus ".provider".
                            if (ver2 >= 30) {
                                File pictureFile;
                                Uri fileUri;
                                File pictureDir = a.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                                new DateFormat();
                                // The hh field is 12-hour, so 14:05:09 and 02:05:09 on the same
                                // day give the same file name; the name is kept in
                                // activity.photoFileName.
                                String photoFileName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                                a.photoFileName = photoFileName;
                                pictureFile = new File(pictureDir, photoFileName);
                                fileUri = FileProvider.getUriForFile(a.getApplicationContext(),
                                        a.getApplicationContext().getPackageName() + ".provider", pictureFile);
                                photoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                // The capture is started only when some app resolves the intent,
                                // so a device without a camera app does nothing here.
                                if (photoIntent.resolveActivity(a.getPackageManager()) != null) {
                                    a.startActivityForResult(photoIntent, 8888);
                                }
                            } else {
                                File pictureFile;
                                // With external storage unmounted no EXTRA_OUTPUT is given, and
                                // under the platform contract the camera app returns only a small
                                // bitmap in the result extras.
                                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    photoIntent.putExtra("orientation", 0);
                                } else {
                                    new DateFormat();
                                    String photoFileName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                                    a.photoFileName = photoFileName;
                                    // The directory in activity.savePath is created when missing,
                                    // so the camera app can write the file into it.
                                    File pictureDir = new File(a.savePath);
                                    if (!pictureDir.exists()) {
                                        pictureDir.mkdirs();
                                    }
                                    pictureFile = new File(pictureDir, photoFileName);
                                    Uri fileUri;
                                    if (ver2 > 23) {
                                        fileUri = FileProvider.getUriForFile(a,
                                                a.getApplicationContext().getPackageName() + ".provider", pictureFile);
                                    } else {
                                        fileUri = Uri.fromFile(pictureFile);
                                    }
                                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(fileUri);
                                    photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                }
                                // Unlike the newer branch, this launch is not checked with
                                // resolveActivity first, so a missing camera app throws into the
                                // catch below.
                                a.startActivityForResult(photoIntent, 8888);
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        // Reached only on first use without CAMERA; the request uses code 9999 and
                        // the camera is not opened by this tap.
                        String[] cameraPermission = {Manifest.permission.CAMERA};
                        ActivityCompat.requestPermissions(a, cameraPermission, 9999);
                    }
                } else {
                    errToast2 = Toast.makeText(a, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取相机权限并使用相机为您提供服务。如您需要使用此功能，请自行到手机设置中启动墨香字帖的相机使用权限，谢谢！", Toast.LENGTH_LONG);
                    errToast2.setGravity(Gravity.CENTER, 0, 0);
                    errToast2.show();
                }
                break;
            case 5://本地图库
                // Any comparison popup already open is released here too, before the gallery path
                // checks its permissions.
                if (a.photoLoaded) {
                    a.comparePopup.dismiss();
                    a.comparePopup = null;
                    a.photoLoaded = false;
                }
                int ver5 = Build.VERSION.SDK_INT;
                SharedPreferences settings2 = a.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                boolean isFirst = settings2.getBoolean(AppUtils.getKey("isFirstPermited"), true);
                Toast errToast5;
                // Either storage permission is enough, so a device with only READ_MEDIA_IMAGES or
                // only READ_EXTERNAL_STORAGE opens the picker right away.
                if (isFirst || (ContextCompat.checkSelfPermission(a, Manifest.permission.READ_EXTERNAL_STORAGE) == 0
                        || ContextCompat.checkSelfPermission(a, Manifest.permission.READ_MEDIA_IMAGES) == 0)) {
                    // The return after each request stops the picker from opening in the same tap;
                    // the user taps again once the grant arrives.
                    if (ver5 >= 33) {
                        if (ContextCompat.checkSelfPermission(a, Manifest.permission.READ_MEDIA_IMAGES) != 0) {
                            String[] imagePermission = {Manifest.permission.READ_MEDIA_IMAGES};
                            ActivityCompat.requestPermissions(a, imagePermission, 8888);
                            return;
                        }
                    }
                    if (ver5 < 33) {
                        if (ContextCompat.checkSelfPermission(a, Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
                            String[] permissions = {
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            };
                            ActivityCompat.requestPermissions(a, permissions, 8888);
                            return;
                        }
                    }
                    Intent localAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    localAlbumIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    localAlbumIntent.setType("image/*");
                    a.startActivityForResult(localAlbumIntent, 6666);
                    // The grid popup closes only once the picker is launched; on the request paths
                    // above it stays open.
                    a.gridPopup.dismiss();
                } else {
                    errToast5 = Toast.makeText(a, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动墨香字帖的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
                    errToast5.setGravity(Gravity.CENTER, 0, 0);
                    errToast5.show();
                }
                break;
            case 6://需要相机权限，在后台线程中加载
                // The grid popup is closed before any check, so it closes on every path of this
                // case.
                a.gridPopup.dismiss();
                SharedPreferences settings4 = a.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                boolean isFirstCamera4 = settings4.getBoolean(AppUtils.getKey("isFirstPermited"), true);
                Toast errToast6;
                if (isFirstCamera4 || ContextCompat.checkSelfPermission(a, Manifest.permission.CAMERA) == 0) {
                    if (ContextCompat.checkSelfPermission(a, Manifest.permission.CAMERA) != 0) {
                        String[] cameraPermission = {Manifest.permission.CAMERA};
                        ActivityCompat.requestPermissions(a, cameraPermission, 9999);
                        return;
                    } else {
                        // A new non-cancellable LoadingDialog is made on every grant before
                        // loaderTask10 runs on a fresh thread; the dialog is kept in
                        // activity.loadingDialog.
                        a.loadingDialog = new LoadingDialog(a);
                        a.loadingDialog.setCanceledOnTouchOutside(false);
                        a.loadingDialog.show();
                        new Thread(a.loaderTask10).start();
                    }
                } else {
                    errToast6 = Toast.makeText(a, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取相机权限并使用相机为您提供服务。如您需要使用此功能，请自行到手机设置中启动墨香字帖的相机使用权限，谢谢！", Toast.LENGTH_LONG);
                    errToast6.setGravity(Gravity.CENTER, 0, 0);
                    errToast6.show();
                }
                break;
            case 7://上下对比
                MyApplication app7 = (MyApplication) a.getApplication();
                // The current character bitmap is saved as a watermarked PNG under tempDir, and
                // the comparison screen receives only the character, book type and from=2.
                String bitmapNameWithPath = app7.tempDir + AppUtils.getKey("forupdownSaltagasgadsdfsa");
                ImageUtils.saveWatermarkedPng(a.charBitmap, bitmapNameWithPath);
                Intent upDownCompareIntent = new Intent(a, UpDownCompareActivity.class);
                Bundle updownBundle = new Bundle();
                updownBundle.putInt("from", 2);
                updownBundle.putString("tradChar", a.tradChar);
                updownBundle.putCharSequence("BookType", a.bookType);
                upDownCompareIntent.putExtras(updownBundle);
                a.startActivity(upDownCompareIntent);
                a.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                a.gridPopup.dismiss();
                break;
            case 8://毛笔书法
                a.gridPopup.dismiss();
                View threeCalligraphys;
                // The popup and its listeners are built once and reused on later taps, so changes
                // made here take effect only on the first opening.
                if (a.charPopup == null) {
                    threeCalligraphys = LayoutInflater.from(a).inflate(R.layout.popup_calligraphy, null);
                    a.charPopup = new PopupWindow(threeCalligraphys, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    a.charPopup.setFocusable(true);
                    a.charPopup.setOutsideTouchable(true);
                    a.charPopup.setAnimationStyle(R.style.menushow);
                    a.charPopup.setBackgroundDrawable(ContextCompat.getDrawable(a, R.drawable.aba));
                    a.calligraphyImage = threeCalligraphys.findViewById(R.id.calligraphy_imageview);
                    ImageView myBigPicImageView = a.findViewById(R.id.big_pic_imageview);
                    // The drawing view copies the big image view's current size, so both match in
                    // width and height; a later resize of the big view does not reach it.
                    ViewGroup.LayoutParams param = a.calligraphyImage.getLayoutParams();
                    param.height = myBigPicImageView.getHeight();
                    param.width = myBigPicImageView.getWidth();
                    a.calligraphyImage.setLayoutParams(param);
                    ImageView nextCharImageView = threeCalligraphys.findViewById(R.id.calligraphy_train_btn);
                    // Each control gets its own BigPictureClickListener2 code, 16 through 26, and
                    // that listener, not this one, handles taps inside the popup.
                    nextCharImageView.setOnClickListener(new BigPictureClickListener2(a, 16));

                    a.rotateImage = threeCalligraphys.findViewById(R.id.presure_switch_btn);
                    // The pressure icon shows off when the view reports no pressure support (0),
                    // and otherwise follows the stored pressure switch.
                    int supportPressure = a.calligraphyImage.getSupportPress();
                    boolean isPressedOn = a.calligraphyImage.getPressSwitch();
                    if (supportPressure == 0) {
                        a.rotateImage.setImageResource(R.drawable.press_off);
                    } else {
                        if (isPressedOn) {
                            a.rotateImage.setImageResource(R.drawable.press_on);
                        } else {
                            a.rotateImage.setImageResource(R.drawable.press_off);
                        }
                    }
                    a.rotateImage.setOnClickListener(new BigPictureClickListener2(a, 17));

                    ImageView prevCharImageView = threeCalligraphys.findViewById(R.id.prevchar_imageview);
                    prevCharImageView.setOnClickListener(new BigPictureClickListener2(a, 18));

                    ImageView nextCharImageView2 = threeCalligraphys.findViewById(R.id.nextchar_imageview);
                    nextCharImageView2.setOnClickListener(new BigPictureClickListener2(a, 19));

                    ImageView removeAllBtn = threeCalligraphys.findViewById(R.id.calligraphy_removeall_btn);
                    removeAllBtn.setOnClickListener(new BigPictureClickListener2(a, 20));

                    ImageView undoBtn = threeCalligraphys.findViewById(R.id.calligraphy_undo_btn);
                    undoBtn.setOnClickListener(new BigPictureClickListener2(a, 21));
                    //改变透明度
                    ImageView transBtn = threeCalligraphys.findViewById(R.id.calligraphy_cover_trans_btn);
                    transBtn.setOnClickListener(new BigPictureClickListener2(a, 23));
                    //改变笔宽度
                    ImageView strokeWidthBtn = threeCalligraphys.findViewById(R.id.calligraphy_strokewidth_btn);
                    strokeWidthBtn.setOnClickListener(new BigPictureClickListener2(a, 24));
                    //改变颜色
                    ImageView colorPickerBtn = threeCalligraphys.findViewById(R.id.calligraphy_colorpicker_btn);
                    colorPickerBtn.setOnClickListener(new BigPictureClickListener2(a, 25));
                    //保存图片
                    ImageView saveBtn = threeCalligraphys.findViewById(R.id.calligraphy_savepic_btn);
                    saveBtn.setOnClickListener(new BigPictureClickListener2(a, 26));
                }
                // Each tap shows the same popup again as a drop-down under the title view.
                a.charPopup.showAsDropDown(a.findViewById(R.id.show_bigpic_title));
                break;
            case 9://按实际尺寸显示
                // Nothing happens while the scale is locked, so a locked zoom is never overwritten
                // by the actual-size value.
                if (!a.scaleLocked) {
                    String thisScale = MyApplication.PREF_NAME;
                    SharedPreferences scaleSettings = a.getSharedPreferences(thisScale, Context.MODE_PRIVATE);
                    // A missing or zero stored screen width skips the whole resize, because no
                    // physical width is known.
                    float screenUnitsInInch = scaleSettings.getFloat(AppUtils.getKey("ScreenWidth"), 0);
                    if (screenUnitsInInch > 0) {
                        int totalChars = (a.totalPages);
                        // totalPages is read as a pixel width at 300 dpi and turned into
                        // centimetres: 600 gives 600 / 300 × 2.54 = 5.08.
                        float screenCmWidth = totalChars / 300f * 2.54f;
                        float screenScale;
                        // A character wider than the screen is shown with a message and drawn to
                        // fill the canvas, with scaleFactor 1 and realScale = canvasSize /
                        // totalPages.
                        if (screenCmWidth > screenUnitsInInch) {
                            Toast outOfScreenToast = Toast.makeText(a, "对不起，本字实际尺寸已经超过屏幕宽度，无法进行原大呈现！", Toast.LENGTH_SHORT);
                            outOfScreenToast.setGravity(Gravity.CENTER, 0, 0);
                            outOfScreenToast.show();
                            a.scaleFactor = 1;
                            a.realScale = a.canvasSize / (float) a.totalPages;

                        } else {
                            // The ratio stays in 0 to 1 here: 5.08 on a 10.16 screen gives 0.5,
                            // and with canvasSize 1200 and totalPages 600, realScale is 1200 × 0.5
                            // / 600 = 1.0.
                            screenScale = screenCmWidth / screenUnitsInInch;//0~1
                            a.scaleFactor = screenScale;
                            a.realScale = a.canvasSize * screenScale / (float) a.totalPages;
                        }
                        // Both values are saved on either path, so the next opening starts at the
                        // chosen scale.
                        SharedPreferences.Editor scaleEditor = scaleSettings.edit();
                        scaleEditor.putFloat(AppUtils.getKey("PictureScale"), a.scaleFactor);
                        scaleEditor.putFloat(AppUtils.getKey("ShufaRealScale"), a.realScale);
                        scaleEditor.apply();
                        // The base bitmap is rendered again from charBitmap with the new factors
                        // and then replaces the image shown.
                        a.baseBitmap = a.renderBitmap(a.charBitmap);

                        a.bigPicImageView.setImageBitmap(a.baseBitmap);
                    }
                }
                break;

            case 10://收藏
                if (a.backDisabled) {
                    return;
                }
                MyApplication myapp2 = (MyApplication) a.getApplication();
                // A userType of 0 stops the favorite action with a login message before any dialog
                // or thread starts.
                if (myapp2.userType == 0) {
                    Toast notLoginToast = Toast.makeText(a, "对不起，您还未登录或者还未成为会员，请先登录再来收藏！", Toast.LENGTH_SHORT);
                    notLoginToast.setGravity(Gravity.CENTER, 0, 0);
                    notLoginToast.show();
                    break;
                }
                // A favoriteState of 0 means the state was never set for this page, so the action
                // stops and asks the user to reopen the page.
                if (a.favoriteState == 0) {
                    Toast initToast = Toast.makeText(a, "收藏信息有误，请重新进入本页以修正数据！", Toast.LENGTH_SHORT);
                    initToast.setGravity(Gravity.CENTER, 0, 0);
                    initToast.show();
                    break;
                }
                // One LoadingDialog is made lazily and reused, unlike the camera task, which
                // replaces it on each run.
                if (a.loadingDialog == null) {
                    a.loadingDialog = new LoadingDialog(a);
                    a.loadingDialog.setCanceledOnTouchOutside(false);
                }
                a.loadingDialog.show();
                // loaderTask0 starts before the network check, so the warning below only informs
                // and does not stop the running task.
                new Thread(a.loaderTask0).start();

                if (!MyApplication.isNetworkAvailable(a)) {
                    Toast netToast = Toast.makeText(a, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                    netToast.setGravity(Gravity.CENTER, 0, 0);
                    netToast.show();
                }
                break;
            default://字典释义弹窗
                // While backDisabled is set the dictionary popup is neither built nor shown.
                if (a.backDisabled) {
                    return;
                }
                // The popup and its WebView are built once; later taps only post a new request and
                // show it again.
                if (a.networkErrorPopup == null) {
                    View errorView = LayoutInflater.from(a).inflate(R.layout.popup_chinesedictionary, null);
                    ImageView myBigPicImageView = a.findViewById(R.id.big_pic_imageview);
                    // The popup is 0.618 × 1.1 of the image width and 1.1 times its height, so a
                    // 1000 × 800 view gives 679 × 880 after truncation.
                    int inWidth = (int) (myBigPicImageView.getWidth() * 0.618f * 1.1f);
                    int inHeight = (int) (myBigPicImageView.getHeight() * 1.1f);
                    a.networkErrorPopup = new PopupWindow(errorView, inWidth, inHeight, false);
                    a.webView = errorView.findViewById(R.id.char_explain_webview);
                    a.webView.getSettings().setJavaScriptEnabled(true);
                    a.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                    a.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                    a.webView.getSettings().setAllowFileAccess(false);
                    a.webView.getSettings().setDefaultTextEncodingName("UTF-8");
                    a.webView.getSettings().setLoadWithOverviewMode(true);
                    a.webView.getSettings().setUseWideViewPort(true);
                    a.webView.getSettings().setSupportZoom(true);
                    //true if the WebView should support zooming using its on-screen zoom controls and gestures.
                    //The particular zoom mechanisms that should be used can be set with setBuiltInZoomControls(boolean).
                    //This setting does not affect zooming performed using the WebView.zoomIn() and WebView.zoomOut() methods.
                    a.webView.removeJavascriptInterface("searchBoxJavaBridge_");
                    a.webView.removeJavascriptInterface("accessibility");
                    a.webView.removeJavascriptInterface("accessibilityTraversal");

                    SharedPreferences userZoomSettings = a.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                    String textZoomKey = AppUtils.getKey("FONTSIZE");
                    // Text zoom is read from the stored FONTSIZE preference through ViewHelper and
                    // set only when the popup is first built.
                    int preferenceTextZoom = ViewHelper.getTextZoomPref(a.webView, userZoomSettings, textZoomKey);
                    a.webView.getSettings().setTextZoom(preferenceTextZoom);
                    a.networkErrorPopup.setFocusable(true);
                    a.networkErrorPopup.setOutsideTouchable(true);
                    a.networkErrorPopup.setAnimationStyle(R.style.menushow);
                    a.networkErrorPopup.setBackgroundDrawable(ContextCompat.getDrawable(a, R.drawable.bigpopup));
                }
                // Without a network only a toast is shown, but the code after this block still
                // opens the popup with whatever page it last held.
                if (!MyApplication.isNetworkAvailable(a)) {
                    Toast netToast = Toast.makeText(a, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                    netToast.setGravity(Gravity.CENTER, 0, 0);
                    netToast.show();
                } else {
                    // Two random 16-character strings act as one-time values: each is encrypted
                    // for the server, and both feed the signature.
                    String nn1 = MyApplication.randomString(16);
                    String nn2 = MyApplication.randomString(16);
                    String signPara = "";
                    String postdata = "";
                    MyApplication myapp333 = (MyApplication) a.getApplication();
                    String source;
                    // When traditional and simplified forms match, the character is added once;
                    // otherwise both are joined, so 書 and 书 end the source with "書书".
                    if (a.tradChar.equals(a.simpChar)) {
                        source = myapp333.installId + "&YOUR_APP_KEY&1&" + myapp333.versionCode + "&" + a.tradChar;
                    } else {
                        source = myapp333.installId + "&YOUR_APP_KEY&1&" + myapp333.versionCode + "&" + a.tradChar + a.simpChar;
                    }
                    try {
                        signPara = AppUtils.sign(source, nn1, nn2);
                        // Each value is encrypted separately with RSA/ECB/PKCS1Padding under the
                        // loaded public key, so each doFinal returns its own ciphertext block.
                        Cipher cipher2 = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                        PublicKey pubKey = MyApplication.loadPublicKey();
                        cipher2.init(Cipher.ENCRYPT_MODE, pubKey);
                        try {
                            //RSA加密
                            byte[] finalParaBytes = cipher2.doFinal(nn1.getBytes("UTF-8"));
                            // Base64.DEFAULT adds line breaks, and URL encoding then makes those
                            // breaks and the characters + / = safe in the form body.
                            String finalParabuff = new String(Base64.encode(finalParaBytes, Base64.DEFAULT));
                            byte[] finalParaBytes2 = cipher2.doFinal(nn2.getBytes("UTF-8"));
                            String finalParabuff2 = new String(Base64.encode(finalParaBytes2, Base64.DEFAULT));
                            postdata = "para1=" + URLEncoder.encode(finalParabuff, "utf-8") + "&para2=" + URLEncoder.encode(finalParabuff2, "utf-8") + "&para3=" + URLEncoder.encode(signPara, "utf-8");
                            // The form data is posted through the WebView itself, so the server's
                            // reply loads straight into the popup.
                            a.webView.postUrl(MyApplication.serverAddress("https://api.inkbrush.example/API/api10032.php"), postdata.getBytes("UTF8"));
                        } catch (UnsupportedEncodingException | IllegalBlockSizeException | BadPaddingException e1) {
                            // Any encoding, crypto or other failure shows the network error and
                            // returns before the popup is placed on screen.
                            a.showNetworkError();
                            return;
                        }
                    } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                        a.showNetworkError();
                        return;
                    } catch (Exception e) {
                        a.showNetworkError();
                        return;
                    }

                }
                // The popup is placed just below the character view and shifted left by a quarter
                // of its width from the view's centre.
                int[] location = new int[2];
                a.charTextView.getLocationOnScreen(location);

                int charx = location[0];
                int chary = location[1];
                int charHeight = a.charTextView.getHeight();
                int charWidth = a.charTextView.getWidth();
                int popupWidth = a.networkErrorPopup.getWidth();
                // With charx 100, view width 200 and popup width 680, x is 100 + 100 − 170 = 30,
                // and y is the view's top plus its height.
                a.networkErrorPopup.showAtLocation(a.charTextView, Gravity.NO_GRAVITY, charx + charWidth / 2 - popupWidth / 4, chary + charHeight);
                break;
        }
    }
}
