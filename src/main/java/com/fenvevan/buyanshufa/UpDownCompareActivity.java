/*
 * Hosts the up-down comparison screen. onCreate reads the launch extras, puts a watermarked bitmap
 * from the application's temp directory into compareView as the top image, and wires the back,
 * image-frame and share buttons to ClickListener instances. onActivityResult handles two kinds of
 * result. For request 49 with result 50 it stores charId and runs loadRunnable on a new thread
 * behind loadingDialog. Otherwise it turns a picked gallery item or a photo file into a bitmap,
 * usually halved in size, and hands it to compareView as the bottom image. shareImage asks
 * compareView for the combined bitmap and sends it through the WeChat SDK client that onCreate
 * creates in wxApi. onRequestPermissionsResult only reports by toast whether storage or camera
 * permission is now held.
 */
package com.fenvevan.buyanshufa;

import app.ui.ActivityMessageHandler;
import app.ui.AppUtils;
import app.ui.ClickListener;
import app.ui.CombineRunnable;
import app.ui.ImageUtils;
import app.ui.LoadingDialog;
import app.ui.ViewHelper;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;


public class UpDownCompareActivity extends Activity {
    /**
     * Shared by onCreate, onActivityResult and shareImage; every new bottom image and the shared
     * bitmap go through this view.
     */
    public UpDownCompareImageView compareView;
    /**
     * Name of the photo file read in onActivityResult, under the app pictures directory on API 30
     * and later, or under saveDir otherwise.
     */
    public String imageFileName;
    /**
     * Created lazily on the first background load and reused after that; it cannot be dismissed by
     * touching outside it.
     */
    public LoadingDialog loadingDialog = null;
    public PopupWindow popupWindow = null;
    public PopupWindow sharePopup = null;

    /**
     * Ends with a slash, so onActivityResult can append imageFileName directly.
     */
    public String saveDir;
    /**
     * Created in onCreate and registered in shareImage, so shareImage must not run before
     * onCreate.
     */
    public IWXAPI wxApi;

    /**
     * Static and given the activity, so callers outside the instance can start a share. The scene
     * argument goes into the request unchanged, except that it is forced to 0 when the installed
     * client reports a supported API level below the checked threshold.
     */
    public static void shareImage(UpDownCompareActivity activity, int scene) {
        // Stops with a centred toast when no network is available, before wxApi is touched.
        if (!MyApplication.isNetworkAvailable(activity)) {
            Toast toast = Toast.makeText(activity, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        activity.wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Either the SDK's own check or AppUtils.hasWeChatClient is enough to go on; otherwise the
        // last toast reports that no client is installed.
        if (activity.wxApi.isWXAppInstalled() || AppUtils.hasWeChatClient(activity)) {
            if (activity.wxApi.getWXAppSupportAPI() < 553779201) {
                Toast.makeText(activity, "您安装的微信客户端版本太低，不支持好友圈分享！", Toast.LENGTH_SHORT).show();
                scene = 0;
            }
            MyApplication application = (MyApplication) activity.getApplication();
            // When canShareAll is false, this yields the 300 by 600 bitmap with the book-type
            // marking; when it is true, it yields the full-size bitmap at the original's width.
            Bitmap bmp = activity.compareView.createCompareBitmap(!application.canShareAll);
            WXImageObject imgObj = new WXImageObject(bmp);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            // The thumbnail is requested at 60 by 60 from the same bitmap.
            msg.thumbData = ViewHelper.extractThumbnailBytes(60, 60, bmp);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // A per-request transaction string built by ViewHelper.timestampKey from the prefix
            // img.
            req.transaction = ViewHelper.timestampKey(new StringBuilder("img"));
            req.message = msg;
            req.scene = scene;
            activity.wxApi.sendReq(req);
            return;
        }
        Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
    }

    public Bitmap originalBitmap = null;
    public String charId;
    public int fromSource;
    public String tradChar;
    public final ActivityMessageHandler backgroundTask = new ActivityMessageHandler(this, 18);
    public final CombineRunnable loadRunnable = new CombineRunnable(18, this);

    @Override
    @SuppressWarnings("deprecation")
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String path;
        Bitmap bm;
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 49 && resultCode == 50) {
            // The intent must be non-null here and carry the charId extra.
            this.charId = intent.getStringExtra("charId");
            if (this.loadingDialog == null) {
                this.loadingDialog = new LoadingDialog(this);
                this.loadingDialog.setCanceledOnTouchOutside(false);
            }
            // The dialog is shown before the thread starts, so it is visible while loadRunnable
            // works.
            this.loadingDialog.show();
            (new Thread(this.loadRunnable)).start();
        } else if (resultCode != -1) {
        } else {
            // Resolves the returned Uri to a file path. Document providers are tried first, then
            // plain content and file schemes; an unmatched source yields null and the toast below.
            if (requestCode == 1 || requestCode == 2) {
                Uri data = intent.getData();
                if (AppUtils.isDocumentUri(data)) {
                    String documentId = DocumentsContract.getDocumentId(data);
                    // External-storage document ids have the form volume:relative path. Only the
                    // primary volume is mapped, by appending the relative part to the storage
                    // path, so a document on another volume gives null.
                    String[] parts = documentId.split(":");
                    if ("primary".equalsIgnoreCase(parts[0])) {
                        StringBuilder builder = new StringBuilder();
                            ViewHelper.appendStoragePath(builder, "/");
                            builder.append(parts[1]);
                        path = builder.toString();
                    } else {
                        path = null;
                    }
                } else if ("com.android.providers.downloads.documents".equals(data.getAuthority())) {
                    String documentId = DocumentsContract.getDocumentId(data);
                    try {
                        // Download document ids are numeric row ids appended to the public
                        // downloads Uri. A non-numeric id throws NumberFormatException, and the
                        // original Uri is queried instead.
                        path = AppUtils.queryFilePath(this, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId).longValue()), null, null);
                    } catch (NumberFormatException e) {
                        path = AppUtils.queryFilePath(this, data, null, null);
                    }
                } else if ("com.android.providers.media.documents".equals(data.getAuthority())) {
                    String[] parts = DocumentsContract.getDocumentId(data).split(":");
                    String type = parts[0];
                    // Media document ids have the form type:id. The type picks the images, video
                    // or audio table, and the id is matched against _id; any other type passes a
                    // null Uri.
                    path = AppUtils.queryFilePath(this, "image".equals(type) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : "video".equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : "audio".equals(type) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null, "_id=?", new String[]{parts[1]});
                } else if ("content".equalsIgnoreCase(data.getScheme())) {
                    if ("com.google.android.apps.photos.content".equals(data.getAuthority())) {
                        // For this authority the last path segment is taken as the path itself,
                        // without a query.
                        path = data.getLastPathSegment();
                    } else {
                        path = AppUtils.queryFilePath(this, data, null, null);
                    }
                } else if ("file".equalsIgnoreCase(data.getScheme())) {
                    path = data.getPath();
                } else {
                    path = null;
                }
                if (path == null) {
                    Toast toast2 = Toast.makeText(this, "系统原因，无法获得相册中的图片，抱歉！", Toast.LENGTH_SHORT);
                    toast2.setGravity(Gravity.CENTER, 0, 0);
                    toast2.show();
                    return;
                }
                File imageFile = new File(path);
                // A missing file is skipped without a message, leaving the current bottom image in
                // place.
                if (imageFile.exists()) {
                    try {
                        Bitmap decoded = BitmapFactory.decodeFile(path, null);
                        // The EXIF rotation is applied before scaling, so the scaled copy is
                        // upright.
                        int degree = ImageUtils.readExifRotation(path);
                        if (degree != 0) {
                            decoded = ImageUtils.rotateBitmap(decoded, degree);
                        }
                        // Both sides are halved, so a 4000 by 3000 photo is requested at 2000 by
                        // 1500. Any exception while decoding, rotating or scaling is caught and
                        // leaves the bottom image unchanged.
                        Bitmap bmap = ImageUtils.scaleTo(decoded.getWidth() / 2, decoded.getHeight() / 2, decoded);
                        compareView.setCopyBitmap(bmap);
                    } catch (Exception e) {
                    }
                }
            } else if (requestCode == 8888) {
                // On API 30 and later the photo is read from the app's own external pictures
                // directory and passed on at full size.
                if (Build.VERSION.SDK_INT >= 30) {
                    bm = BitmapFactory.decodeFile(new StringBuilder().append(getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                            + File.separator).append(this.imageFileName).toString());
                    if (bm == null) {
                        Toast toast = Toast.makeText(UpDownCompareActivity.this, "系统原因，无法获得并处理拍到的图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }
                } else if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // With external storage not mounted, only the thumbnail in the intent's data
                    // extra is used. This branch always returns without reaching the final
                    // setCopyBitmap.
                    if (intent == null) {
                        Toast toast1 = Toast.makeText(UpDownCompareActivity.this,
                                "系统原因，无法获得拍到的图片，可能是内存不足，抱歉！", 0);
                        toast1.setGravity(Gravity.CENTER, 0, 0);
                        toast1.show();
                        return;
                    }
                    if (intent.hasExtra("data")) {
                        Bitmap bmap;
                        Bitmap thumbnail = (Bitmap) intent.getParcelableExtra("data");
                        if (thumbnail == null) {
                            Toast toast2 = Toast.makeText(UpDownCompareActivity.this,
                                    "系统原因，无法获得拍到存储的图片，可能是内存不足，抱歉！", 0);
                            toast2.setGravity(Gravity.CENTER, 0, 0);
                            toast2.show();
                            return;
                        } else {
                            bmap = ImageUtils.scaleTo((thumbnail.getWidth() / 2), (thumbnail.getHeight() / 2),
                                    thumbnail);
                            compareView.setCopyBitmap(bmap);
                        }
                    }
                    return;
                } else {
                    // With storage mounted, the photo is read from saveDir and halved, and its
                    // file is deleted once it has been decoded.
                    String filePath = this.saveDir + this.imageFileName;
                    Bitmap photo = BitmapFactory.decodeFile(filePath);
                    if (photo == null) {
                        Toast toast = Toast.makeText(UpDownCompareActivity.this, "系统原因，无法获得并处理拍到的图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    } else {
                        bm = ImageUtils.scaleTo(photo.getWidth() / 2, photo.getHeight() / 2,
                                photo);

                        File pathFile = new File(filePath);
                        if (pathFile.isFile() && pathFile.exists()) {
                            pathFile.delete();
                        }
                    }
                }
                // Reached only from the API 30 branch and the mounted-storage branch, both of
                // which set bm.
                compareView.setCopyBitmap(bm);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Finishes at once instead of going through the default back handling.
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // A window feature must be requested before content is added, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        ViewHelper.applyWindowFlags(getWindow(),
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, 0);
        setContentView(R.layout.activity_up_down_compare);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new ClickListener(this, 2));

        this.saveDir = Environment.getExternalStorageDirectory() + "/" + getString(R.string.page_save_dir) + "/";
        // The client is only created here; it is registered when shareImage runs.
        this.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        compareView = (UpDownCompareImageView) findViewById(R.id.updown_compare_imageview);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // getExtras must be non-null: the launching intent has to carry from, tradChar and
        // BookType.
        this.fromSource = extras.getInt("from");
        this.tradChar = extras.getString("tradChar");
        compareView.setBookType(extras.getString("BookType"));
        MyApplication application = (MyApplication) this.getApplication();
        // The temp file name comes from AppUtils.decodeKey. If loading returns null, the top image
        // stays unset and onDraw leaves the upper square empty.
        String filePath = application.tempDir + AppUtils.decodeKey("forupdownSaltagasgadsdfsa");
        Bitmap watermarkedBitmap = ImageUtils.loadWatermarkedBitmap(filePath);
        if (watermarkedBitmap != null) {
            compareView.setOriginalBitmap(watermarkedBitmap);
        }

        ImageView orig = (ImageView) findViewById(R.id.image_frame);
        orig.setOnClickListener(new ClickListener(this, 3));
        // share
        ImageView share = (ImageView) findViewById(R.id.share);
        share.setOnClickListener(new ClickListener(this, 4));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        String message;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both branches re-check the current permission state instead of reading grantResults.
        if (requestCode == 8888) {
            int readResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            // Either the older storage-read permission or the media-images permission counts as
            // granted.
            if (readResult == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED) {
                message = getString(R.string.tipssdcardpermit);
            } else {
                message = getString(R.string.tipssdcardrefuse);
            }
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } else if (requestCode == 9999) {
            int camresult = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (camresult == PackageManager.PERMISSION_GRANTED) {
                // The capture is not retried automatically; the user has to tap again.
                Toast.makeText(this, "相机权限获取成功，请重新点击拍照！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "相机权限获取失败！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
