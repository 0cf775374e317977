/*
 * Lets the user pick a gallery image and shows it in a GeneralImageCuterView with a crop box whose
 * shape depends on the "from" extra. onCreate sets the title and crop ratio from that extra, wires
 * the buttons, then calls pickImage. pickImage either requests storage permission (code 8888) or
 * opens a GET_CONTENT chooser (code 6666). onActivityResult turns the returned URI into a file
 * path, decodes, shrinks and rotates the bitmap, fits it into the view and resets the crop box
 * when the fitted area changes.
 */
package com.fenvevan.buyanshufa;

import app.ui.ActivityMessageHandler;
import app.ui.AppUtils;
import app.ui.BitmapUtil;
import app.ui.CropClickListener;
import app.ui.LayoutDispatchListener;
import app.ui.LoadTask;
import app.ui.LoadingDialog;
import app.ui.ViewHelper;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

/**
 * 来源类型：
 * 1：单字大图背景图
 * 2：整页背景图
 * 3：头像图
 * 4：会员页标题图
 * 其他：切图
 */
public class BigPictureBackgroundPictureActivity extends Activity {
    // 来源类型
    public int sourceType;
    public static final int defaultIndex = 0x0;
    public LoadingDialog loadingDialog = null;
    // 图片视图
    public GeneralImageCuterView imageCuterView;
    // 横纵比
    public float vhRatio;
    public final LoadTask loadTask = new LoadTask(0, this);

    public final ActivityMessageHandler messageHandler = new ActivityMessageHandler(this, 1);

    // 检查相册权限，已授权则打开图片选择
    public final void pickImage() {
        // SDK 33 is Android 13, where READ_MEDIA_IMAGES replaces READ_EXTERNAL_STORAGE for reading
        // images, so the request below depends on this level.
        int Num = Build.VERSION.SDK_INT;
        // A result of 0 means PERMISSION_GRANTED, so the chooser opens as soon as either of the
        // two permissions is held.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != 0 && ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") != 0) {
            SharedPreferences permission = getSharedPreferences(MyApplication.PREF_NAME, 0);
            // The isFirstPermited preference defaults to true when absent; while it stays true
            // permission is requested, and once it is false the user only gets the toast below.
            if (permission.getBoolean(AppUtils.preferenceKey("isFirstPermited"), true) || ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0 || ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") == 0) {
                // Both branches use request code 8888, the only code onRequestPermissionsResult
                // reacts to.
                if (Num >= 33 && ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") != 0) {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_MEDIA_IMAGES"}, 8888);
                }
                if (Num < 33 && ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"}, 8888);
                    return;
                }
                return;
            }
            // Shown instead of a permission request when isFirstPermited is false.
            Toast toast = Toast.makeText(this, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动墨林的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // The OPENABLE category limits the chooser to items that can be opened as a stream;
            // the pick returns to onActivityResult with request code 6666.
            Intent getImage = new Intent("android.intent.action.GET_CONTENT");
            getImage.addCategory("android.intent.category.OPENABLE");
            getImage.setType("image/*");
            startActivityForResult(getImage, 6666);
        }
    }

    // 启动回调
    @Override
    public final void onActivityResult(int needscaling, int resultCode, Intent data) {
        super.onActivityResult(needscaling, resultCode, data);
        // The first parameter is the request code; both 6666 and 7777 are handled the same way,
        // and -1 is RESULT_OK.
        if ((needscaling == 7777 || needscaling == 6666) && resultCode == -1) {
            if (data == null) {
                Toast toast = Toast.makeText(this, "系统原因，无法获得图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            String imagePath = null;
            Uri uri = data.getData();
            // Document IDs look like "primary:Pictures/a.jpg", which becomes the storage path from
            // ViewHelper.appendStoragePath, plus "/" and "Pictures/a.jpg"; any volume other than
            // "primary" leaves imagePath null and ends at the toast below.
            if (AppUtils.isExternalStorageDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String str = split[0];
                if ("primary".equalsIgnoreCase(str)) {
                    StringBuilder sb = new StringBuilder();
                    ViewHelper.appendStoragePath(sb, "/");
                    sb.append(split[1]);
                    imagePath = sb.toString();
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                try {
                    // A numeric download ID is appended to the public downloads URI; a non-numeric
                    // ID throws NumberFormatException and the original URI is queried instead.
                    imagePath = AppUtils.getDataColumn(this, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(DocumentsContract.getDocumentId(uri))), null, null);
                } catch (NumberFormatException e) {
                    imagePath = AppUtils.getDataColumn(this, uri, null, null);
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // An ID such as "image:42" selects the images collection by its prefix and queries
                // it with _id = "42"; an unknown prefix leaves uri2 null.
                String[] split2 = DocumentsContract.getDocumentId(uri).split(":");
                String str2 = split2[0];
                Uri uri2 = null;
                if ("image".equals(str2)) {
                    uri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(str2)) {
                    uri2 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(str2)) {
                    uri2 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                imagePath = AppUtils.getDataColumn(this, uri2, "_id=?", new String[]{split2[1]});
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                    // For this Photos authority the last path segment is taken as the path rather
                    // than querying a data column.
                    imagePath = uri.getLastPathSegment();
                } else {
                    imagePath = AppUtils.getDataColumn(this, uri, null, null);
                }
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                imagePath = uri.getPath();
            }
            if (imagePath == null) {
                Toast toast = Toast.makeText(this, "系统原因，无法获得相册中的图片，抱歉！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // The EXIF value is read from the file before decoding; it is applied after any
            // downscaling, and only when nonzero.
            int rotateImgHeight = BitmapUtil.readExifRotation(imagePath);
            Bitmap loadBgBitmap = BitmapFactory.decodeFile(imagePath);
            if (loadBgBitmap == null) {
                Toast toast = Toast.makeText(this, "系统原因，无法处理图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // 以1500像素为单位计算的缩小倍数
            float scale = Math.min(loadBgBitmap.getHeight() / 1500, loadBgBitmap.getWidth() / 1500);
            // Both divisions are integer divisions, so scale is a whole number and exceeds 1 only
            // when both sides are at least 3000 px: 4000x3200 gives min(2, 2) = 2 and is shrunk,
            // while 3000x2999 gives min(2, 1) = 1 and is kept.
            if (scale > 1.0f) {
                Matrix matrix = new Matrix();
                int height = loadBgBitmap.getHeight();
                // The matrix and the width come from ViewHelper.scaleMatrixGetWidth; createBitmap
                // applies that matrix with filtering enabled.
                Bitmap loadBgBitmap2 = Bitmap.createBitmap(loadBgBitmap, 0, 0, ViewHelper.scaleMatrixGetWidth(1.0f, scale, matrix, loadBgBitmap), height,
                        matrix, true);

                // The full-size original is recycled, and from here on only the reduced copy is
                // used.
                loadBgBitmap.recycle();
                loadBgBitmap = loadBgBitmap2;
            }
            if (rotateImgHeight != 0) {
                loadBgBitmap = BitmapUtil.rotateBitmap(loadBgBitmap, rotateImgHeight);
            }
            // The photo must be set first, because the fitting below reads view.photo.
            this.imageCuterView.setPhoto(loadBgBitmap);

            // 计算图片在视图中居中显示的区域
            GeneralImageCuterView view = this.imageCuterView;
            float viewWidth = view.getWidth();
            float viewHeight = view.getHeight();
            float photoRatio = (float) view.photo.getWidth() / view.photo.getHeight();
            RectF bounds = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
            // The photo is letterboxed: a view wider than the photo fits its height and centers it
            // horizontally. Example: a 1080x1920 view and a 2000x1000 photo (ratio 2) take the
            // else branch, giving fitHeight 540, top 690 and bottom 1230.
            if (viewWidth / viewHeight > photoRatio) {
                bounds.top = 0.0f;
                bounds.bottom = viewHeight;
                float fitWidth = photoRatio * viewHeight;
                bounds.left = (viewWidth - fitWidth) / 2.0f;
                bounds.right = (fitWidth + viewWidth) / 2.0f;
            } else {
                bounds.left = 0.0f;
                bounds.right = viewWidth;
                float fitHeight = viewWidth / photoRatio;
                bounds.top = (viewHeight - fitHeight) / 2.0f;
                bounds.bottom = (fitHeight + viewHeight) / 2.0f;
            }
            RectF imageRect = view.imageBounds;
            // The crop box is reset only when the fitted area moves, so loading another photo with
            // the same fitted bounds keeps the user's crop box.
            if (bounds.left != imageRect.left || bounds.top != imageRect.top || bounds.right != imageRect.right || bounds.bottom != imageRect.bottom) {
                imageRect.set(bounds);
                // 区域变化时把裁剪框重置到视图中心
                float ratio = view.aspectRatio;
                RectF cropRect = view.cropRect;
                // Ratio 0 means free cutting, so the box starts as a 200x200 square around the
                // view center.
                if (ratio == 0.0f) {
                    float centerY = (int) viewHeight / 2.0f;
                    cropRect.top = centerY - 100.0f;
                    float centerX = (int) viewWidth / 2.0f;
                    cropRect.left = centerX - 100.0f;
                    cropRect.right = centerX + 100.0f;
                    cropRect.bottom = centerY + 100.0f;
                } else {
                    float centerX = (int) viewWidth / 2.0f;
                    cropRect.left = centerX - 100.0f;
                    cropRect.right = centerX + 100.0f;
                    float centerY = (int) viewHeight / 2.0f;
                    // For a fixed ratio the box is 200 wide and 200*ratio tall; for example, ratio
                    // 0.5 gives top = centerY - 50 and bottom = centerY + 50.
                    float halfHeight = ratio * 100.0f;
                    cropRect.top = centerY - halfHeight;
                    cropRect.bottom = halfHeight + centerY;
                }
            }
            // The geometry was changed directly on the view's fields, so a redraw is requested
            // explicitly.
            this.imageCuterView.invalidate();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Feature 1 is FEATURE_NO_TITLE, which must be requested before the content view is set.
        requestWindowFeature(1);
        super.onCreate(bundle);
        ViewHelper.applyWindowFlags(getWindow(), 67108864, 1280, Integer.MIN_VALUE, 0);
        setContentView(R.layout.activity_big_picture_background_picture);
        // 返回
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new CropClickListener(this, 0));
        // 获得来源参数
        Bundle extra = getIntent().getExtras();
        // The extras must be present; a missing "from" reads as 0 and falls to the default cutting
        // mode.
        sourceType = extra.getInt("from");
        // 会员页标题图使用传入的比例
        if (sourceType == 4) {
            // "scale" is read only for type 4; the other types use a fixed ratio.
            vhRatio = extra.getFloat("scale");
        }
        TextView title = (TextView) findViewById(R.id.bigpicture_background_picture_title);
        imageCuterView = findViewById(R.id.div_main);
        // Types 1 to 3 all use a square crop (ratio 1), type 4 uses the passed ratio, and any
        // other value uses ratio 0, a free crop.
        switch (sourceType) {

            case 1://单字大图
                title.setText("单字大图背景图");
                imageCuterView.setVHRatio(1f);
                break;
            case 2:// 整页背景
                title.setText("整页背景图");
                imageCuterView.setVHRatio(1f);
                break;
            case 3://头像
                title.setText("头像图");
                imageCuterView.setVHRatio(1f);
                break;
            case 4://会员页标题图
                title.setText("会员页标题图");
                imageCuterView.setVHRatio(vhRatio);
                break;
            default:
                title.setText("切图");
                imageCuterView.setVHRatio(0);
                break;
        }
        imageCuterView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutDispatchListener(0, this));

        // 选择图片按钮
        ((TextView) findViewById(R.id.get_picture_textview)).setOnClickListener(new CropClickListener(this, 1));
        ((TextView) findViewById(R.id.get_cut_picture_textview)).setOnClickListener(new CropClickListener(this, 2));

        // 检测相册权限
        pickImage();
    }


    // 权限回调
    @Override
    public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This callback only reports the outcome; it does not open the chooser, so the user picks
        // again after granting. Holding either permission counts as granted.
        if (requestCode == 8888) {
           if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != 0 &&
                   ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") != 0) {
                Toast.makeText(this, getString(R.string.tipssdcardrefuse), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.tipssdcardpermit), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
