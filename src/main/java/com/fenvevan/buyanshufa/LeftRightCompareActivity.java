/*
 * Feeds two bitmaps to LeftRightCompareImageView and can share the result. onCreate loads the
 * first bitmap from the application's temp directory as the view's original image and hooks
 * CompareClickListener codes 1 to 3 to the back, frame and share buttons. onActivityResult
 * supplies the second, copy bitmap, either from a camera capture (request 8888) or from a gallery
 * pick (requests 1 and 2). For a pick, it resolves the URI to a file path, applies the EXIF
 * rotation and halves both sides. onRequestPermissionsResult only reports granted or refused
 * permissions with toasts, and shareImageToWeChat sends the view's current image through the
 * WeChat SDK.
 */
package com.fenvevan.buyanshufa;

import app.ui.AppUtils;
import app.ui.CompareClickListener;
import app.ui.ImageUtils;
import app.ui.ViewHelper;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;


public class LeftRightCompareActivity extends Activity {
   

    /**
     * Name of the file the camera writes to; it must be set before a capture result with request
     * 8888 arrives.
     */
    public String fileName;
    /**
     * Folder under external storage named by the page_save_dir string and ending with a slash;
     * used for capture files below API 30.
     */
    public String saveDir;
    public IWXAPI wxApi;
    public LeftRightCompareImageView imageView;
    public PopupWindow sharePopupWindow = null;
    public PopupWindow popupWindow = null;
    
    

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(getWindow(), 67108864, 1280, Integer.MIN_VALUE, 0);
        setContentView(R.layout.activity_left_right_compare);
        
        
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new CompareClickListener(this, 1));
        
        saveDir = Environment.getExternalStorageDirectory() + "/" + getString(R.string.page_save_dir) + "/";
        wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");

        imageView = (LeftRightCompareImageView) findViewById(R.id.left_right_iv);
        // The first image is read from a file in the application's temp directory whose name
        // AppUtils.buildKey derives from a fixed string.
        Bitmap bmp = ImageUtils.loadWatermarkedBitmap(((MyApplication) this.getApplication()).tempDir + AppUtils.buildKey("forleftright" + "Saltafdasgasaafs"));
        
        imageView.setOriginalBitmap(bmp);
        
        ((ImageView) findViewById(R.id.image_frame)).setOnClickListener(new CompareClickListener(this, 2));
        ((ImageView) findViewById(R.id.share)).setOnClickListener(new CompareClickListener(this, 3));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK (-1), such as a cancelled camera or picker, is ignored.
        if (resultCode != -1) {
            return;
        }

        // Codes other than 1 and 2 are not gallery picks. Of these, only 8888, the camera, is
        // handled, and the rest return.
        if (requestCode != 1 && requestCode != 2) {
            // 手机拍照
            if (requestCode == 8888) {
                int scaleWidth;
                int scaleHeight;
                Bitmap image;

                // From API 30, the capture is read from the app's own pictures folder at full
                // size, and the file is left in place.
                if (Build.VERSION.SDK_INT >= 30) {
                    StringBuilder builder = new StringBuilder().append(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator);
                    String pathname = builder.append(fileName).toString();
                    image = BitmapFactory.decodeFile(pathname);

                    if (image == null) {
                        String mymsg = "系统原因，无法获得并处理拍到的图片，可能是内存不足，抱歉！";
                        Toast toast = Toast.makeText(this, mymsg, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }
                } else {
                    // Below API 30 with external storage not mounted, only the small bitmap in the
                    // data extra is available; it is halved like a full capture.
                    String state = Environment.getExternalStorageState();
                    if (!state.equals(Environment.MEDIA_MOUNTED)) {
                        if (data == null) {
                            String mymsg = "系统原因，无法获得拍到的图片，可能是内存不足，抱歉！";
                            Toast toast = Toast.makeText(this, mymsg, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return;
                        } else if (!data.hasExtra("data")) {
                            return;
                        }

                        Bitmap extra = data.getParcelableExtra("data");
                        if (extra == null) {
                            String mymsg = "系统原因，无法获得拍到存储的图片，可能是内存不足，抱歉！";
                            Toast toast = Toast.makeText(this, mymsg, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return;
                        }
                        // Integer halving: a 4000x3000 image becomes 2000x1500, and an odd width
                        // such as 201 becomes 100.
                        scaleWidth = extra.getWidth() / 2;
                        scaleHeight = extra.getHeight() / 2;
                        image = ImageUtils.scaleTo(scaleWidth, scaleHeight, extra);
                        
                    } else {
                        // With storage mounted, the capture file is decoded, halved and then
                        // deleted from saveDir.
                        String pathname = this.saveDir + this.fileName;
                        Bitmap many = BitmapFactory.decodeFile(pathname);

                        if (many == null) {
                            String mymsg = "系统原因，无法获得并处理拍到的图片，可能是内存不足，抱歉！";
                            Toast toast = Toast.makeText(this, mymsg, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return;
                        }

                        scaleWidth = many.getWidth() / 2;
                        scaleHeight = many.getHeight() / 2;
                        image = ImageUtils.scaleTo(scaleWidth, scaleHeight, many);
                        File file = new File(pathname);
                        if (file.isFile() && file.exists()) {
                            file.delete();
                        }
                    }
                }
                imageView.setCopyBitmap(image);
            }
            return;
        }

        // Gallery picks: the returned URI is resolved to a file path. Each branch below either
        // sets realPath or leaves it null.
        Uri cursor = data.getData();
        String realPath = null;

        if (AppUtils.isDocumentUri(cursor)) {
            String docId = DocumentsContract.getDocumentId(cursor);
            // A document id such as primary:DCIM/a.jpg splits into the type primary and the
            // relative path DCIM/a.jpg. That path is appended to what appendStoragePath writes,
            // and any other volume type leaves realPath null.
            String[] split = docId.split(":");
            String type = split[0];

            if ("primary".equalsIgnoreCase(type)) {
                StringBuilder sb = new StringBuilder();
                ViewHelper.appendStoragePath(sb, "/");
                sb.append(split[1]);
                realPath = sb.toString();
            }
            
        } else if ("com.android.providers.downloads.documents".equals(cursor.getAuthority())) {
            String id = DocumentsContract.getDocumentId(cursor);
            Uri baseUri = Uri.parse("content://downloads/public_downloads");
            try {
                // The downloads document id is read as a numeric row id under public_downloads. A
                // non-numeric id falls back to querying the original URI.
                Uri contentUri = ContentUris.withAppendedId(baseUri, Long.valueOf(id));
                realPath = AppUtils.getDataColumn(this, contentUri, null, null);
            } catch (NumberFormatException e) {
                realPath = AppUtils.getDataColumn(this, cursor, null, null);
            }

        } else if ("com.android.providers.media.documents".equals(cursor.getAuthority())) {
            String id = DocumentsContract.getDocumentId(cursor);
            String[] split = id.split(":");
            String type = split[0];

            Uri baseUri = null;
            String selection = "_id=?";
            // The id's type selects the MediaStore table and the part after the colon is the row
            // id, so image:42 queries the images table with _id=42.
            if ("image".equals(type)) {
                baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(type)) {
                baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(type)) {
                baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            realPath = AppUtils.getDataColumn(this, baseUri, selection, new String[]{split[1]});

        } else if ("content".equalsIgnoreCase(cursor.getScheme())) {
            // For this authority, the last path segment is used as the path; other content URIs
            // are resolved through the data column query.
            if ("com.google.android.apps.photos.content".equals(cursor.getAuthority())) {
                realPath = cursor.getLastPathSegment();
            } else {
                realPath = AppUtils.getDataColumn(this, cursor, null, null);
            }
            
        } else if ("file".equalsIgnoreCase(cursor.getScheme())) {
            realPath = cursor.getPath();
            
        }

        // An unresolved path ends the pick with a toast.
        if (realPath == null) {
            String mymsg = "系统原因，无法获得相册中的图片，抱歉！";
            Toast toast = Toast.makeText(this, mymsg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        File imageFile = new File(realPath);
        // A missing file is ignored silently. Any exception while decoding, rotating or scaling is
        // swallowed, leaving the view's copy image unchanged.
        if (imageFile.exists()) {
            try {
                Bitmap image = BitmapFactory.decodeFile(realPath, null);

                if (image == null) {
                    String mymsg = "系统原因，无法获得照片，可能是内存不足，抱歉！";
                    Toast toast = Toast.makeText(this, mymsg, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }

                // The image is rotated by the EXIF degree, if any, before halving.
                int degree = ImageUtils.readExifRotation(realPath);
                if (degree != 0) {
                    image = ImageUtils.rotateBitmap(image, degree);
                    
                }
                
                int scaleWidth = image.getWidth() / 2;
                int scaleHeight = image.getHeight() / 2;
                
                imageView.setCopyBitmap(ImageUtils.scaleTo(scaleWidth, scaleHeight, image));
            } catch (Exception e) {
            }
        }
    }

    /**
     * For request 8888, storage access is reported as refused only when both READ_EXTERNAL_STORAGE
     * and READ_MEDIA_IMAGES are denied (0 means granted). Request 9999 reports the camera
     * permission and, on success, asks the user to tap capture again.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 8888) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != 0
                    && ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") != 0) {
                Toast.makeText(this, this.getString(R.string.tipssdcardrefuse), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, this.getString(R.string.tipssdcardpermit), Toast.LENGTH_SHORT).show();
            }
            
        } else if (requestCode == 9999) {
            int cameraPermission = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");

            if (cameraPermission == 0) {
                Toast.makeText(this, "相机权限获取成功，请重新点击拍照！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "相机权限获取失败！", Toast.LENGTH_SHORT).show();
            }
            
        }
    }
    
    /**
     * Static entry point that shares the view's current image to WeChat in the given scene. It
     * stops with a toast when there is no network, or when neither isWXAppInstalled nor
     * AppUtils.hasPhotoApp reports true. If the client's supported API level is below the
     * threshold, the user gets a toast and the scene is switched to the single chat session. The
     * message carries the full bitmap plus a 60x60 thumbnail, and ViewHelper.timestampKey builds
     * its transaction id from the prefix img.
     */
    public static void shareImageToWeChat(LeftRightCompareActivity activity, int scene) {
        if (!MyApplication.isNetworkAvailable(activity)) {
            String mymsg = AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB");
            Toast toast = Toast.makeText(activity, mymsg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        // registerApp is called on every share, before the installed and version checks.
        activity.wxApi.registerApp("WECHAT_APP_ID");
        
        if (!activity.wxApi.isWXAppInstalled() && !AppUtils.hasPhotoApp(activity)) {
            Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        
        if (activity.wxApi.getWXAppSupportAPI() < 553779201) {
            Toast.makeText(activity, "您安装的微信客户端版本太低，不支持好友圈分享！", Toast.LENGTH_SHORT).show();
            scene = SendMessageToWX.Req.WXSceneSession;
        }
        
        Bitmap bmp = activity.imageView.getImage();
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        byte[] thumbBmp = ViewHelper.extractThumbnailBytes(60, 60, bmp);
        msg.thumbData = thumbBmp;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ViewHelper.timestampKey(new StringBuilder("img"));
        req.message = msg;
        req.scene = scene;
        activity.wxApi.sendReq(req);
    }
    
    /**
     * Closes without setting a result.
     */
    @Override
    public final void onBackPressed() {
        this.finish();
    }
}
