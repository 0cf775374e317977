/*
 * Builds a shareable calendar picture in a CalendarImageView from a saved background id, a saved
 * title and an image whose source is chosen by the "from" extra in onCreate. Clicks go through
 * ShulunCalendarClickListener objects that hold this activity and an action code, while the static
 * shareImage and saveToAlbum read the rendered bitmap from calendarImage to send it to WeChat or
 * write it to the gallery. Network loading runs loadTask or selectTask on new threads behind
 * progressDialog, which fetchImageData and the selection result share. Gallery picks and selection
 * results both arrive through onActivityResult and replace the view's image in place.
 */
package com.fenvevan.buyanshufa;

import app.ui.ShulunCalendarClickListener;
import app.ui.CalendarProgressHandler;
import app.ui.AppUtils;
import app.ui.BackImageLoader;
import app.ui.ImageUtils;
import app.ui.LoadingDialog;
import app.ui.ViewHelper;

import androidx.core.content.ContextCompat;

import androidx.core.app.ActivityCompat;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ShulunCalendarActivity extends Activity {
    public CalendarImageView calendarImage;
    /**
     * Restored from preferences in onCreate and copied into calendarImage; a gallery pick sets
     * this title on the view again before the new image.
     */
    public int backgroundResId;
    public String title;
    public EditText titleEdit;
    public PopupWindow sharePopup = null;
    public PopupWindow titlePopup = null;
    public PopupWindow permissionPopup = null;
    public LoadingDialog progressDialog = null;
    public IWXAPI wxApi;
    /**
     * Holds the "from" extra: 1 and 4 load the image from the temp file, 3 uses the bundled
     * drawable, and any other value leaves the view's image as it is.
     */
    public int sourceType = 0;
    /**
     * Id and URL of the last result with request code 32897; picking the same id again is ignored,
     * and the empty defaults mean nothing has been picked yet.
     */
    public String selectedId = "";
    public String selectedUrl = "";
    public final int[] rectangleBackgrounds = {R.drawable.rectangle1, R.drawable.rectangle2, R.drawable.rectangle3, R.drawable.rectangle4, R.drawable.rectangle5, R.drawable.rectangle6, R.drawable.rectangle7, R.drawable.rectangle10};
    public final ArrayList smallRectangles = new ArrayList(Arrays.asList(Integer.valueOf(R.drawable.smallrectangle1), Integer.valueOf(R.drawable.smallrectangle2), Integer.valueOf(R.drawable.smallrectangle3), Integer.valueOf(R.drawable.smallrectangle4), Integer.valueOf(R.drawable.smallrectangle5), Integer.valueOf(R.drawable.smallrectangle6), Integer.valueOf(R.drawable.smallrectangle7), Integer.valueOf(R.drawable.smallrectangle10), Integer.valueOf(R.drawable.smallrectangle11)));
    /**
     * Each task is bound to this activity with a mode flag; loadTask is started by fetchImageData
     * and selectTask by a new selection in onActivityResult, each on a fresh Thread.
     */
    public final BackImageLoader loadTask = new BackImageLoader(this, 0);
    public final CalendarProgressHandler shareTask = new CalendarProgressHandler(this, 1);
    public final BackImageLoader selectTask = new BackImageLoader(this, 1);
    public final CalendarProgressHandler refreshTask = new CalendarProgressHandler(this, 0);

    /**
     * Static so click handlers can call it with the activity; scene goes into the request
     * unchanged unless the installed client is too old.
     */
    public static void shareImage(ShulunCalendarActivity activity, int scene) {
        activity.wxApi.registerApp("YOUR_WX_APP_ID");
        // The toast appears only when both the SDK check and AppUtils' own check report no client,
        // so either one succeeding is enough to attempt the share.
        if (!activity.wxApi.isWXAppInstalled() && !AppUtils.isWeChatInstalled(activity)) {
            Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            // Older clients cannot share to the timeline, so fall back to a chat share
            if (activity.wxApi.getWXAppSupportAPI() < 553779201) {
                Toast.makeText(activity, "您安装的微信客户端版本太低，不支持好友圈分享！", Toast.LENGTH_SHORT).show();
                scene = 0;
            }
            Bitmap image = activity.calendarImage.getImage();
            WXImageObject imageObject = new WXImageObject(image);
            WXMediaMessage message = new WXMediaMessage();
            message.mediaObject = imageObject;
            // The message carries the full bitmap plus a 60x60 thumbnail cut from the same bitmap
            // and turned into bytes by AppUtils.
            message.thumbData = AppUtils.bitmapToBytes(ThumbnailUtils.extractThumbnail(image, 60, 60));
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is built by ViewHelper from the prefix "img".
            req.transaction = ViewHelper.timestampKey(new StringBuilder("img"));
            req.message = message;
            req.scene = scene;
            activity.wxApi.sendReq(req);
        }
    }

    /**
     * The directory at saveDirPath is created with mkdir, which makes only its last level, before
     * any permission check; the gallery write itself goes through ImageUtils.saveToGallery.
     */
    public static void saveToAlbum(ShulunCalendarActivity activity) {
        File saveDir = new File(activity.saveDirPath);
        if (!saveDir.exists()) {
            saveDir.mkdir();
        }
        Bitmap image = activity.calendarImage.getImage();
        int sdkInt = Build.VERSION.SDK_INT;
        // Saving goes ahead only if at least one of the two read permissions is granted (0 is
        // PERMISSION_GRANTED); otherwise this call shows a message or asks for permission and
        // returns without saving, so the user must tap again after granting.
        if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES") != 0 && ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
            // The user declined the privacy agreement at first launch, so no permission request is made
            if (!activity.getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(AppUtils.prefKey("isFirstPermited"), true) && ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES") != 0 && ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                Toast refuseMsg = Toast.makeText(activity, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动不厌书法的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
                refuseMsg.setGravity(Gravity.CENTER, 0, 0);
                refuseMsg.show();
            } else if (sdkInt >= 33) {
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_MEDIA_IMAGES"}, 8888);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 8888);
            }
        } else {
            Toast saveMsg;
            // The boolean from saveToGallery picks either the success toast or the storage-space
            // toast.
            if (ImageUtils.saveToGallery(activity, activity.getString(R.string.page_save_dir), image, "")) {
                saveMsg = Toast.makeText(activity, "图片已经存储到手机相册里！", Toast.LENGTH_SHORT);
            } else {
                saveMsg = Toast.makeText(activity, "图片保存到相册不成功，请查一下手机空间！", Toast.LENGTH_SHORT);
            }
            saveMsg.setGravity(Gravity.CENTER, 0, 0);
            saveMsg.show();
        }
    }

    @Override // android.app.Activity
    public final void onCreate(Bundle savedInstanceState) {
        // Feature 1 removes the title bar; window features must be requested before setContentView
        // adds content.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(getWindow(), 67108864, 1280, Integer.MIN_VALUE, 0);
        setContentView(R.layout.activity_shulun_calendar);
        // The launching intent must carry extras; a missing "from" key reads as 0.
        Bundle extrasB = getIntent().getExtras();
        this.sourceType = extrasB.getInt("from");
        this.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // Storage root, save-directory name and a trailing slash; saveToAlbum creates this
        // directory when it is missing.
        this.saveDirPath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.page_save_dir) + "/";
        ((ImageView) findViewById(R.id.image_frame)).setOnClickListener(new ShulunCalendarClickListener(this, 3));
        ((ImageView) findViewById(R.id.share)).setOnClickListener(new ShulunCalendarClickListener(this, 4));
        SharedPreferences sharedPreferences = getSharedPreferences(MyApplication.PREF_NAME, 0);
        // Defaults of rectangle1 and an empty title apply when the keys are absent.
        this.backgroundResId = sharedPreferences.getInt(AppUtils.prefKey("CalendarRectangleBackground"), R.drawable.rectangle1);
        this.title = sharedPreferences.getString(AppUtils.prefKey("CalendarTitle"), "");
        this.calendarImage = (CalendarImageView) findViewById(R.id.calendar_imageview);
        this.calendarImage.backImageId = this.backgroundResId;
        this.calendarImage.title = this.title;
        if (this.sourceType == 3) {
            Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.bigpic_background)).getBitmap();
            if (bitmap != null) {
                this.calendarImage.setShufaImage(bitmap);
            }
        } else if (this.sourceType == 1) {
            // Sources 1 and 4 read the same temp file name through loadWatermarkedBitmap.
            Bitmap bitmap2 = ImageUtils.loadWatermarkedBitmap(((MyApplication) getApplication()).tempDir + AppUtils.prefKey("forcalendarSaltafdasdfdasdf"));
            this.calendarImage.setShufaImage(bitmap2);
        } else if (this.sourceType == 4) {
            MyApplication shufam = (MyApplication) getApplication();
            String stitle = extrasB.getString("title");
            String stext = extrasB.getString("shulun");
            // Source 4 also takes text and title from the "shulun" and "title" extras; setTitle
            // gets false, the same flag used when a gallery pick sets the title again.
            this.calendarImage.setShulun(stext);
            this.calendarImage.setTitle(stitle, false);
            Bitmap bitmap3 = ImageUtils.loadWatermarkedBitmap(shufam.tempDir + AppUtils.prefKey("forcalendarSaltafdasdfdasdf"));
            this.calendarImage.setShufaImage(bitmap3);
        }
        ImageView back_frame = (ImageView) findViewById(R.id.back_frame);
        back_frame.setOnClickListener(new ShulunCalendarClickListener(this, 5));
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new ShulunCalendarClickListener(this, 6));
        ((ImageView) findViewById(R.id.paper_title)).setOnClickListener(new ShulunCalendarClickListener(this, 7));
        // Remote data is fetched only while the view holds no shulun text.
        if (this.calendarImage.shulunText.equals("")) {
            fetchImageData();
        }
    }

    @Override // android.app.Activity
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 8888) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != 0 && ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") != 0) {
                Toast.makeText(this, getString(R.string.tipssdcardrefuse), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.tipssdcardpermit), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void fetchImageData() {
        // Without a connection only a centered toast appears, and no dialog or thread is started.
        if (!MyApplication.isNetworkAvailable(this)) {
            Toast notifyMsg = Toast.makeText(this, AppUtils.resolveString("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            notifyMsg.setGravity(Gravity.CENTER, 0, 0);
            notifyMsg.show();
            return;
        }
        // A new dialog is made on each call; touches outside cannot dismiss it while loadTask runs
        // on its own thread.
        this.progressDialog = new LoadingDialog(this);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.show();
        new Thread(this.loadTask).start();
    }

    @Override // android.app.Activity
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK; cancelled results are ignored.
        if (resultCode == -1) {
            if (requestCode == 1 || requestCode == 2) {
                Uri uri = data.getData();
                String imagePath = null;
                if (AppUtils.isDocumentUri(uri)) {
                    // Document ids have the form "type:rest" and only "primary" is resolved, so
                    // "primary:DCIM/a.jpg" becomes the storage path plus "/DCIM/a.jpg"; other
                    // types leave imagePath null.
                    String wholeID = DocumentsContract.getDocumentId(uri);
                    String[] ids = wholeID.split(":");
                    String type = ids[0];
                    if ("primary".equalsIgnoreCase(type)) {
                        StringBuilder sb = new StringBuilder();
                        ViewHelper.appendStoragePath(sb, "/");
                        imagePath = sb.append(ids[1]).toString();
                    }
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    String id = DocumentsContract.getDocumentId(uri);
                    try {
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id).longValue());
                        imagePath = AppUtils.queryUriPath(this, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        imagePath = AppUtils.queryUriPath(this, uri, null, null);
                    }
                } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    String wholeID2 = DocumentsContract.getDocumentId(uri);
                    // For example "image:42" queries the external images table with _id=42; the
                    // part after the colon is the selection argument.
                    String[] ids2 = wholeID2.split(":");
                    String type2 = ids2[0];
                    Uri contentUri2 = null;
                    if ("image".equals(type2)) {
                        contentUri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type2)) {
                        contentUri2 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type2)) {
                        contentUri2 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    imagePath = AppUtils.queryUriPath(this, contentUri2, "_id=?", new String[]{ids2[1]});
                } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                    if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                        // For this authority the last path segment itself is taken as the file
                        // path.
                        imagePath = uri.getLastPathSegment();
                    } else {
                        imagePath = AppUtils.queryUriPath(this, uri, null, null);
                    }
                } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                    imagePath = uri.getPath();
                }
                // Any branch that found no path, including URIs with other schemes, ends here with
                // a toast.
                if (imagePath == null) {
                    Toast sdcardRefuse = Toast.makeText(this, "系统原因，无法获得相册中的图片，抱歉！", Toast.LENGTH_SHORT);
                    sdcardRefuse.setGravity(Gravity.CENTER, 0, 0);
                    sdcardRefuse.show();
                    return;
                }
                File file2 = new File(imagePath);
                // A path whose file does not exist is dropped without any message.
                if (file2.exists()) {
                    try {
                        Bitmap bm = BitmapFactory.decodeFile(imagePath, null);
                        // A non-zero EXIF rotation is applied so the bitmap is shown upright.
                        int rotate = ImageUtils.readExifRotation(imagePath);
                        if (rotate != 0) {
                            bm = ImageUtils.rotateBitmap(bm, rotate);
                        }
                        this.calendarImage.setTitle(this.title, false);
                        this.calendarImage.setShufaImage(bm);
                    } catch (Exception e) {  }
                }
            } else if (requestCode == 32897) {
                // Results with code 32897 carry "selectId" and "selectURL"; only an id different
                // from the stored one triggers a reload.
                String chooseId = data.getStringExtra("selectId");
                if (!this.selectedId.equals(chooseId)) {
                    this.selectedId = chooseId;
                    this.selectedUrl = data.getStringExtra("selectURL");
                    // The dialog created by fetchImageData is reused when one exists.
                    if (this.progressDialog == null) {
                        this.progressDialog = new LoadingDialog(this);
                        this.progressDialog.setCanceledOnTouchOutside(false);
                    }
                    this.progressDialog.show();
                    // Id and URL are stored before the thread starts, and Thread.start makes those
                    // writes visible to code running on the new thread.
                    new Thread(this.selectTask).start();
                }
            }
        }
    }

    /**
     * Filled in onCreate, so saveToAlbum depends on onCreate having run.
     */
    public String saveDirPath;

    @Override // android.app.Activity
    public final void onBackPressed() {
        // Closes the screen by finishing it directly.
        finish();
    }
}
