/*
 * Shows a page image and lets the user lay a camera or gallery photo over it for comparison, then
 * share or save the result. onCreate reads the launch extras and checks the network. It shows a
 * loading dialog, runs loadPageRunnable on a worker thread and wires each button to a
 * TextTaskHolder action number. A returning photo goes through onActivityResult into currentBitmap
 * and a freshly built compare popup, and composeCompareBitmap later merges that overlay with the
 * page. The public fields are the state shared with helper objects that are given this activity;
 * the orientation listener is registered in onResume and removed in onPause.
 */
package com.fenvevan.buyanshufa;

import app.ui.LayoutDispatchListener;
import app.ui.BitmapLruCache;
import app.ui.TextTaskHolder;
import app.ui.ViewHelper;
import app.ui.PageGlanceShareListener;
import app.ui.PageGlanceHandler;
import app.ui.TransparencyListener;
import app.ui.PageGlanceTask;
import app.ui.WeChatShareListener;
import app.ui.AppUtils;
import app.ui.OrientationListener;
import app.ui.LoadingDialog;
import app.ui.ImageUtils;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;


/**
 * The listeners, handlers and tasks below are each built with this activity, so these public
 * fields are read and written from those classes too; renaming or retyping one reaches beyond this
 * class.
 */
public class PageGlanceActivity extends Activity {

    public String bookId;
    public String bookName;
    public String bookType;
    public String pendingText;
    public String pendingPageText;
    public int copyBookFlag;
    public int copyBookPage;
    public int fromSource;
    public int screenHeight;
    public int screenWidth;
    public int pendingFlag;
    public IWXAPI weixinApi;
    public CommentsView commentsView;
    public PopupWindow shareMenuPopup = null;
    public TextView pageNumberView;
    public CalligraphyImageView calligraphyImageView = null;
    public PopupWindow savePopup = null;
    //保存空间路径
    public String saveDirectory;
    public PopupWindow cameraPopup = null;
    public ImageView cameraButton;
    public ImageView singleColumnButton;
    public SingleColumnCoverView singleColumnCoverView = null;
    public PopupWindow weixinPopup = null;
    public PopupWindow extraPopup = null;
    public boolean isSaving = false;
    public boolean pagesLoaded = false;
    //照相存储文件名
    public String photoFileName;
    //比照照片的bitmap存储空间
    public Bitmap currentBitmap;
    /**
     * The reference is final but the list itself stays mutable; it is a raw ArrayList, so element
     * types are not checked.
     */
    public final ArrayList bookmarkList = new ArrayList();
    public Bitmap cachedBitmap;
    public boolean isFullScreen = false;
    public boolean titleHidden = false;
    //主界面上显示的图片
    public PageImageView pageImageView;
    public LoadingDialog progressDialog = null;
    public PopupWindow moreMenuPopup = null;
    public ImageView fullscreenButton;
    public PopupWindow filterPopup = null;
    public ImageView commentsButton;
    public BitmapLruCache bitmapCache;
    public PageForCompareImageView compareImageView;
    //是否已经存储了要比照的图片
    public boolean hasCompareImage = false;
    //比照图片pop窗
    public PopupWindow comparePopup = null;
    public ImageView shareButton;
    public PageImageHorizontalScrollView horizontalScrollView;
    public String displayName;
    public PopupWindow zoomPopup = null;

    //传感器
    public SensorManager sensorManager;
    public Sensor magneticSensor;
    public Sensor accelerometerSensor;
    public float[] accelerometerValues;
    public float[] rotationMatrix;
    public float[] magneticValues;

    public float lastTouchX = 0.0F;
    public float lastTouchY = 0.0F;

    /**
     * One listener serves both the accelerometer and the magnetic sensor: onResume registers it
     * for each, and onPause removes it from every sensor in one call.
     */
    public final OrientationListener sensorListener = new OrientationListener(4, this);
    /**
     * reloadRunnable is started on a new thread by reloadPage and loadPageRunnable by onCreate.
     * The task and handler objects differ only in the number passed with this activity.
     */
    public final PageGlanceTask reloadRunnable = new PageGlanceTask(this, 0);
    public final PageGlanceHandler loadHandler = new PageGlanceHandler(this, 0);
    public final PageGlanceTask loadPageRunnable = new PageGlanceTask(this, 2);
    public final PageGlanceHandler pictureHandler = new PageGlanceHandler(this, 1);
    public final PageGlanceTask pictureRunnable = new PageGlanceTask(this, 3);
    public final PageGlanceHandler resultHandler = new PageGlanceHandler(this, 2);

    //把页面图片与比照照片叠加，裁剪到范字区域并限制像素总数
    public static Bitmap composeCompareBitmap(PageGlanceActivity activity) {
        // Returns null without drawing anything when the compare view holds no bitmap.
        Bitmap pageBitmap = activity.pageImageView.getImage();
        RectF imageRect = activity.pageImageView.getImageRect();
        Bitmap compareBitmap = activity.compareImageView.getImage();
        Bitmap result = null;
        if (compareBitmap != null) {
            // Both layers go into the same full-page bounds, so the overlay is stretched to the
            // page bitmap's size whatever its own dimensions. The canvas comes from
            // ViewHelper.createColoredCanvas with the value -1.
            Bitmap mergedBitmap = Bitmap.createBitmap(pageBitmap.getWidth(), pageBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = ViewHelper.createColoredCanvas(-1, mergedBitmap);
            RectF bounds = new RectF(0.0F, 0.0F, pageBitmap.getWidth(), pageBitmap.getHeight());
            canvas.drawBitmap(pageBitmap, null, bounds, null);
            canvas.drawBitmap(compareBitmap, null, bounds, null);
            // The bitmap returned by compareImageView.getImage() is recycled once it has been
            // drawn; from here on only the merged bitmap holds its pixels.
            compareBitmap.recycle();
            canvas.save();
            canvas.restore();
            // The crop uses the image rectangle read from the page view before any drawing.
            Bitmap croppedBitmap = ImageUtils.cropBitmap(mergedBitmap, imageRect);
            int width = croppedBitmap.getWidth();
            // The ratio of the pixel cap to the crop's pixel count is applied to each side, so the
            // area shrinks by its square. For example, a 1200x900 crop has 1080000 pixels, giving
            // a scale of about 0.728 and a result of 873x655, or 571815 pixels. A crop at or under
            // 786432 pixels is returned unscaled.
            float scale = Math.min(1.0F, 786432.0F / (croppedBitmap.getHeight() * width));
            result = scale < 1.0F
                    ? ImageUtils.scaleBitmap((int) (croppedBitmap.getWidth() * scale), (int) (croppedBitmap.getHeight() * scale),
                    croppedBitmap) : croppedBitmap;
        }
        return result;
    }

    /**
     * When offline it only shows a centred toast. Otherwise it replaces progressDialog with a new
     * dialog that outside taps cannot dismiss, then runs reloadRunnable on a fresh thread so the
     * reload does not block the UI thread.
     */
    public static void reloadPage(PageGlanceActivity activity) {
        if (!MyApplication.isNetworkAvailable(activity)) {
            Toast toast = Toast.makeText(activity, AppUtils.textOf("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            activity.progressDialog = new LoadingDialog(activity);
            activity.progressDialog.setCanceledOnTouchOutside(false);
            activity.progressDialog.show();
            new Thread(activity.reloadRunnable).start();
        }
    }

    /**
     * Nothing is sent when offline, or when both the IWXAPI check and AppUtils.isWeChatInstalled
     * report no client. Nothing is sent either when the page view returns no bitmap for its image
     * rectangle, and that last case shows no message.
     */
    public static void shareToWeixin(PageGlanceActivity activity, int scene) {
        if (!MyApplication.isNetworkAvailable(activity)) {
            Toast toast = Toast.makeText(activity, AppUtils.textOf("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // Registration runs on every share, before the install and API-level checks.
            activity.weixinApi.registerApp("YOUR_WECHAT_APP_ID");
            if (!activity.weixinApi.isWXAppInstalled() && !AppUtils.isWeChatInstalled(activity)) {
                Toast.makeText(activity, "\u60a8\u8fd8\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef", Toast.LENGTH_SHORT).show();
            } else {
                //客户端版本过低时，scene 改为 0
                if (activity.weixinApi.getWXAppSupportAPI() < 553779201) {
                    Toast.makeText(activity,
                            "\u60a8\u5b89\u88c5\u7684\u5fae\u4fe1\u5ba2\u6237\u7aef\u7248\u672c\u592a\u4f4e\uff0c\u4e0d\u652f\u6301\u597d\u53cb\u5708\u5206\u4eab\uff01",
                            Toast.LENGTH_SHORT).show();
                    scene = 0;
                }
                Bitmap imageInRect = activity.pageImageView.getImageInRect();
                // The flag is the inverse of MyApplication.canShareAll. It is passed on together
                // with the book type and the page view's current filter mode.
                boolean notRegistered = !((MyApplication) activity.getApplication()).canShareAll;
                if (imageInRect != null) {
                    ImageUtils.shareToWeChat(activity.weixinApi, scene, imageInRect.getWidth(), imageInRect.getHeight(),
                            imageInRect, activity.bookType, activity.pageImageView.filterMode, notRegistered);
                }
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK is handled; a cancelled camera or gallery leaves the existing compare
        // popup and bitmap as they were.
        if (resultCode == RESULT_OK) {
            LayoutInflater inflater = LayoutInflater.from(this);
            Uri contentUri = null;
            String imagePath = null;
            // A new compare popup is built on every successful result, before the request code is
            // checked. Any early return below therefore leaves it built but never shown.
            View popupView = inflater.inflate(R.layout.popup_page_photo_compare, null);
            comparePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            comparePopup.setFocusable(true);
            comparePopup.setOutsideTouchable(true);
            comparePopup.setAnimationStyle(R.style.menushow);
            comparePopup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.aba));
            compareImageView = (PageForCompareImageView) popupView.findViewById(R.id.photo_compare_imageview);
            LinearLayout container = (LinearLayout) findViewById(R.id.page_imageview_container);
            ViewGroup.LayoutParams layoutParams = compareImageView.getLayoutParams();
            // The compare view takes the page container's current size, so the overlay covers the
            // same area as the page image. outputWidth and outputHeight get the same pair of
            // values.
            layoutParams.height = container.getHeight();
            layoutParams.width = container.getWidth();
            compareImageView.setLayoutParams(layoutParams);
            compareImageView.outputWidth = container.getWidth();
            compareImageView.outputHeight = container.getHeight();
            SeekBar transparentBar = (SeekBar) popupView.findViewById(R.id.photo_transparent_seekBar);
            // The stored opacity defaults to 80, and one value seeds both the seek bar and the
            // view so they start in step.
            int transparent = getSharedPreferences(MyApplication.PREF_NAME, 0).getInt(AppUtils.prefKey("PhotoTransparentValue"), 80);
            transparentBar.setProgress(transparent);
            compareImageView.setTransparent(transparent);
            transparentBar.setOnSeekBarChangeListener(new TransparencyListener(2, this));
            ((ImageView) popupView.findViewById(R.id.comparing_savepic_btn)).setOnClickListener(new TextTaskHolder(this, 10));
            ((ImageView) popupView.findViewById(R.id.weibo_share_btn)).setOnClickListener(new TextTaskHolder(this, 11));
            ((ImageView) popupView.findViewById(R.id.weixin_moment_share_btn)).setOnClickListener(new WeChatShareListener(this));
            ((ImageView) popupView.findViewById(R.id.weixin_communication_share_btn))
                    .setOnClickListener(new PageGlanceShareListener(this));
            // Codes 6666 and 7777 take the gallery branch and 8888 the camera branch. For any
            // other code no bitmap is loaded, and the popup shows whatever currentBitmap already
            // holds.
            if (requestCode != 6666 && requestCode != 7777) {
                //拍照返回
                if (requestCode == 8888) {
                    // From API level 30 the photo is read from the app's own external Pictures
                    // directory under photoFileName, and the file is left in place.
                    if (Build.VERSION.SDK_INT >= 30) {
                        String photoPath = new StringBuilder().append(getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                                + File.separator).append(photoFileName).toString();
                        // The old bitmap is recycled and the field cleared before decoding. A
                        // failed decode therefore leaves null rather than a recycled bitmap.
                        Bitmap oldBitmap = currentBitmap;
                        if (oldBitmap != null) {
                            oldBitmap.recycle();
                            currentBitmap = null;
                        }
                        if ((currentBitmap = BitmapFactory.decodeFile(photoPath)) == null) {
                            Toast toast = Toast.makeText(getApplicationContext(),
                                    "\u7cfb\u7edf\u539f\u56e0\uff0c\u65e0\u6cd5\u83b7\u5f97\u5e76\u5904\u7406\u62cd\u5230\u7684\u56fe\u7247\uff0c\u53ef\u80fd\u662f\u5185\u5b58\u4e0d\u8db3\uff0c\u62b1\u6b49\uff01",
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return;
                        }
                    } else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        //没有外部存储时从返回数据中取缩略图
                        if (intent == null) {
                            Toast toast = Toast.makeText(this,
                                    "\u7cfb\u7edf\u539f\u56e0\uff0c\u65e0\u6cd5\u83b7\u5f97\u62cd\u5230\u7684\u56fe\u7247\uff0c\u53ef\u80fd\u662f\u5185\u5b58\u4e0d\u8db3\uff0c\u62b1\u6b49\uff01",
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return;
                        }
                        // A result without a "data" extra returns silently, with no toast.
                        if (!intent.hasExtra("data")) {
                            return;
                        }
                        if ((currentBitmap = (Bitmap) intent.getParcelableExtra("data")) == null) {
                            Toast toast = Toast.makeText(this,
                                    "\u7cfb\u7edf\u539f\u56e0\uff0c\u65e0\u6cd5\u83b7\u5f97\u62cd\u5230\u5b58\u50a8\u7684\u56fe\u7247\uff0c\u53ef\u80fd\u662f\u5185\u5b58\u4e0d\u8db3\uff0c\u62b1\u6b49\uff01",
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return;
                        }
                    } else {
                        // With storage mounted on older releases the photo is read from
                        // saveDirectory plus photoFileName, and the file is deleted after a
                        // successful decode.
                        String photoPath = saveDirectory + photoFileName;
                        Bitmap oldBitmap = currentBitmap;
                        if (oldBitmap != null) {
                            oldBitmap.recycle();
                            currentBitmap = null;
                        }
                        if ((currentBitmap = BitmapFactory.decodeFile(photoPath)) == null) {
                            Toast toast = Toast.makeText(this,
                                    "\u7cfb\u7edf\u539f\u56e0\uff0c\u65e0\u6cd5\u83b7\u5f97\u5e76\u5904\u7406\u62cd\u5230\u7684\u56fe\u7247\uff0c\u53ef\u80fd\u662f\u5185\u5b58\u4e0d\u8db3\uff0c\u62b1\u6b49\uff01",
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return;
                        }
                        File photoFile = new File(photoPath);
                        if (photoFile.isFile() && photoFile.exists()) {
                            photoFile.delete();
                        }
                    }
                    // Each side is divided as an int before the cast, so the branch runs only when
                    // both sides are at least 2000 px. For example, 2500x1800 gives min(2, 1) = 1
                    // and is kept as is, while 3000x4000 gives 3. The new bitmap's matrix and
                    // width come from ViewHelper.scaleMatrixGetWidth, and the source is recycled
                    // afterwards.
                    float scale = Math.min((float) (currentBitmap.getHeight() / 1000),
                            (float) (currentBitmap.getWidth() / 1000));
                    if (scale > 1.0F) {
                        Bitmap sourceBitmap = currentBitmap;
                        Matrix matrix = new Matrix();
                        currentBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, ViewHelper.scaleMatrixGetWidth(1.0F, scale, matrix, sourceBitmap),
                                sourceBitmap.getHeight(), matrix, true);
                        sourceBitmap.recycle();
                    }
                }
            } else {
                //从相册选取图片返回
                if (intent == null) {
                    Toast toast = Toast.makeText(this,
                            "\u7cfb\u7edf\u539f\u56e0\uff0c\u65e0\u6cd5\u83b7\u5f97\u56fe\u7247\uff0c\u53ef\u80fd\u662f\u5185\u5b58\u4e0d\u8db3\uff0c\u62b1\u6b49\uff01",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                Uri data = intent.getData();
                if (AppUtils.isExternalStorageDocument(data)) {
                    // A document id such as "primary:DCIM/a.jpg" becomes the
                    // ViewHelper.appendStoragePath output followed by "DCIM/a.jpg". Ids on any
                    // other volume leave imagePath null and end at the toast below.
                    String[] parts = DocumentsContract.getDocumentId(data).split(":");
                    if ("primary".equalsIgnoreCase(parts[0])) {
                        StringBuilder builder = new StringBuilder();
                        ViewHelper.appendStoragePath(builder, "/");
                        imagePath = builder.append(parts[1]).toString();
                    }
                } else if ("com.android.providers.downloads.documents".equals(data.getAuthority())) {
                    String documentId = DocumentsContract.getDocumentId(data);
                    // An id like "raw:/x/a.jpg" already holds a path, and substring(4) yields
                    // "/x/a.jpg".
                    if (documentId.startsWith("raw:")) {
                        imagePath = documentId.substring(4);
                    } else {
                        // Numeric ids are appended to the public downloads URI. Long.valueOf
                        // throws NumberFormatException for any other id, and the catch falls back
                        // to querying the original URI.
                        try {
                            imagePath = AppUtils.queryDataColumn(this,
                                    ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                    Long.valueOf(documentId)), null, null);
                        } catch (NumberFormatException e) {
                            imagePath = AppUtils.queryDataColumn(this, data, null, null);
                        }
                    }
                } else if ("com.android.providers.media.documents".equals(data.getAuthority())) {
                    // An id like "image:42" selects the image table and queries the row whose _id
                    // is 42. A type other than image, video or audio leaves contentUri null for
                    // the query.
                    String[] parts = DocumentsContract.getDocumentId(data).split(":");
                    String type = parts[0];
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    imagePath = AppUtils.queryDataColumn(this, contentUri, "_id=?", new String[]{parts[1]});
                } else if ("content".equalsIgnoreCase(data.getScheme())) {
                    imagePath = AppUtils.queryDataColumn(this, data, null, null);
                } else if ("file".equalsIgnoreCase(data.getScheme())) {
                    imagePath = data.getPath();
                }
                if (imagePath == null) {
                    Toast toast = Toast.makeText(this,
                            "\u7cfb\u7edf\u539f\u56e0\uff0c\u65e0\u6cd5\u83b7\u5f97\u76f8\u518c\u4e2d\u7684\u56fe\u7247\uff0c\u62b1\u6b49\uff01",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                // Rotation is read from the file before decoding and applied only after any
                // downscaling, so the rotate works on the smaller bitmap.
                int rotation = ImageUtils.readRotation(imagePath);
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                currentBitmap = bitmap;
                if (bitmap == null) {
                    Toast toast = Toast.makeText(this,
                            "\u7cfb\u7edf\u539f\u56e0\uff0c\u65e0\u6cd5\u5904\u7406\u56fe\u7247\uff0c\u53ef\u80fd\u662f\u5185\u5b58\u4e0d\u8db3\uff0c\u62b1\u6b49\uff01",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                // The same integer-division rule as the camera branch applies: only images at
                // least 2000 px on both sides are rescaled.
                float scale = Math.min((float) (bitmap.getHeight() / 1000), (float) (currentBitmap.getWidth() / 1000));
                if (scale > 1.0F) {
                    Bitmap sourceBitmap = currentBitmap;
                    Matrix matrix = new Matrix();
                    currentBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, ViewHelper.scaleMatrixGetWidth(1.0F, scale, matrix, sourceBitmap),
                            sourceBitmap.getHeight(), matrix, true);
                    sourceBitmap.recycle();
                }
                if (rotation != 0) {
                    currentBitmap = ImageUtils.rotateBitmap(currentBitmap, rotation);
                }
            }
            // The popup drops below the title bar, and hasCompareImage turns true whenever
            // execution reaches this point.
            comparePopup.showAsDropDown(findViewById(R.id.show_title));
            compareImageView.setImage(currentBitmap);
            hasCompareImage = true;
        }
    }

    @Override
    public final void onBackPressed() {
        // In full screen, back clears FLAG_FULLSCREEN and shows the title bar again instead of
        // finishing, so a second press is needed to close. titleHidden is set true on this path.
        if (isFullScreen) {
            //退出全屏，重新显示标题栏
            isFullScreen = false;
            titleHidden = true;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((LinearLayout) findViewById(R.id.show_title)).setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //窗口创建之前
        super.onCreate(savedInstanceState);
        //设置窗口与状态栏标志
        ViewHelper.applyWindowFlags(getWindow(), 67108864, 1280, Integer.MIN_VALUE, 0);

        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_page_glance);
        //初始化传感器管理对象
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        //磁场传感器与加速度传感器
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Three floats each hold the accelerometer and magnetic readings, and nine hold a 3x3
        // matrix.
        accelerometerValues = new float[3];
        rotationMatrix = new float[9];
        magneticValues = new float[3];

        //为保存目录赋值
        saveDirectory = Environment.getExternalStorageDirectory() + "/" + getString(R.string.page_save_dir) + "/";

        //得到程序可用的最大内存
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        //取缓存空间为最大内存的1/8
        int cacheSize = maxMemory / 8;
        //缓存管理，用于存储要画的图片
        bitmapCache = new BitmapLruCache(cacheSize, 2);
        // This is the IWXAPI instance that shareToWeixin registers and shares through.
        weixinApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        //赋值
        Bundle dataBundle = this.getIntent().getExtras();
        //根据用户层次确定从哪个activity调用得到
        fromSource = dataBundle.getInt("from");
        // The launch intent must carry an extras bundle, since it is read without a null check. A
        // nonzero noCharData hides the comments controls further down.
        int NoCharData = dataBundle.getInt("noCharData");
        // From source 3 the page index is read and a long toast reports the matched character
        // filterName and its offset charOffset. Every other source starts at page 0 with
        // copyBookFlag 0.
        if (fromSource == 3) {
            //要显示的page
            copyBookPage = dataBundle.getInt("CopyBookPage");
            int charOffset = dataBundle.getInt("pageOffset");//字号
            String filterName = dataBundle.getString("tradSimpChar");//表示匹配哪个范字
            Toast toast = Toast.makeText(PageGlanceActivity.this, filterName + " 在本页第" + charOffset + "个字位置处，可能略有误差！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            copyBookPage = 0;
            copyBookFlag = 0;
        }
        // bookType must be a decimal integer string, because Integer.parseInt reads it later in
        // this method and throws otherwise.
        bookId = dataBundle.getString("bookId");
        bookName = dataBundle.getString("bookName");
        bookType = dataBundle.getString("bookType");
        pendingText = "";
        pendingPageText = "";

        //开启线程，耗时操作
        boolean isNetAvailable = MyApplication.isNetworkAvailable(PageGlanceActivity.this);
        // Offline, the activity toasts and finishes, returning before any view is looked up or
        // listener attached.
        if (!isNetAvailable) {
            Toast toast = Toast.makeText(PageGlanceActivity.this, AppUtils.textOf("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();
            return;
        } else {
            // The dialog is shown before the loader thread starts. The rest of onCreate keeps
            // running on the UI thread while loadPageRunnable works.
            progressDialog = new LoadingDialog(PageGlanceActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            //开启线程
            Thread thread = new Thread(loadPageRunnable);
            thread.start();
        }

        ImageView backButton = this.findViewById(R.id.page_show_back1);
        // Each TextTaskHolder gets this activity and an action number. Here 9, 17, 20, 21, 22, 23,
        // 24 and 0 go to the back, cut, page number, share, camera, single-column, comments and
        // fullscreen controls; onActivityResult uses 10 and 11 for the compare popup.
        backButton.setOnClickListener(new TextTaskHolder(this,9));

        //得到裁剪范字的按钮
        ImageView cutChar = this.findViewById(R.id.cutchar_btn);
        cutChar.setOnClickListener(new TextTaskHolder(this,17));

        //得到page的页数

        pageNumberView = this.findViewById(R.id.pageno_show_textview1);
        pageNumberView.setOnClickListener(new TextTaskHolder(this,20));

        shareButton = this.findViewById(R.id.pagepicture_share);
        shareButton.setOnClickListener(new TextTaskHolder(this,21));

        WindowManager wm = this.getWindowManager();
        //dm得到屏幕的分辨率
        DisplayMetrics dm = new DisplayMetrics();
        //得到屏幕的数据
        wm.getDefaultDisplay().getMetrics(dm);

        // The size comes from the default display's metrics.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        LinearLayout titleLayout = this.findViewById(R.id.show_title);
        // The title bar's height is subtracted as it reads at this point in onCreate.
        screenHeight -= titleLayout.getHeight();
        //设置图片背景
        this.pageImageView = this.findViewById(R.id.div_main);

        MyApplication app = (MyApplication) getApplication();
        SharedPreferences settings = this.getSharedPreferences(MyApplication.PREF_NAME, 0);
        //是否使用自定义背景图片
        boolean selfBackground = settings.getBoolean(AppUtils.prefKey("PagePictureSelfBackground"), false);
        String backUpperCase = AppUtils.prefKey("pagepicturebackgroundpicture").toUpperCase();
        File f2 = new File(app.tempDir, backUpperCase);
        // A custom background is used only when the preference is set and a file named by the
        // upper-cased preference key exists in app.tempDir. In every other case the page view's
        // backgroundBitmap is null.
        if (!f2.exists()) selfBackground = false;
        if (selfBackground) {
            this.pageImageView.backgroundBitmap = ImageUtils.loadBitmap(app.tempDir + backUpperCase);
        } else {
            this.pageImageView.backgroundBitmap = null;
        }

        //设置图片背景
        Bitmap bitmap = AppUtils.loadScaledBitmap(PageGlanceActivity.this, R.drawable.background_black, screenWidth);
        bitmap.getHeight();
        //设置宽高
        this.pageImageView.setPage(bitmap.getWidth(), bitmap);
        int int1 = Integer.parseInt(bookType);
        this.pageImageView.bookType = int1;
        //把Activity交给PageImageView
        this.pageImageView.activity = this;
        //设置从什么地方进入PageImageView
        this.pageImageView.pageType = 1;
        //设置ViewTreeObserver监听器
        ViewTreeObserver viewTreeObserver = this.pageImageView.getViewTreeObserver();
        // The listener, built with mode 6, runs after layout passes, when the page view has real
        // dimensions.
        viewTreeObserver.addOnGlobalLayoutListener(new LayoutDispatchListener(6, this));
        //拍照按钮
        this.cameraButton = this.findViewById(R.id.camera_btn);
        this.cameraButton.setOnClickListener(new TextTaskHolder(this,22));
        this.singleColumnButton = this.findViewById(R.id.singlecolumn_btn);
        this.singleColumnButton.setOnClickListener(new TextTaskHolder(this,23));
        this.commentsView = (CommentsView)this.findViewById(R.id.dragview);
        this.commentsButton = this.findViewById(R.id.comments_btn);
        // A nonzero noCharData hides the comments button and rightimage5; the click listener is
        // still attached below.
        if (NoCharData != 0) {
            this.commentsButton.setVisibility(View.GONE);
            this.findViewById(R.id.rightimage5).setVisibility(View.GONE);
        }
        this.commentsButton.setOnClickListener(new TextTaskHolder(this,24));
        this.fullscreenButton = (ImageView)this.findViewById(R.id.fullscreen_btn);
        this.fullscreenButton.setOnClickListener(new TextTaskHolder(this,0));
    }

    @Override
    public final void onPause() {
        Window window = getWindow();
        // The keep-screen-on flag is added in onResume and cleared here, so it holds only while
        // the activity is in the foreground.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(sensorManager !=null)
            sensorManager.unregisterListener(sensorListener);//解除监听器注册
        super.onPause();
    }
    // 传感器可用监听器注册
    @Override
    public final void onResume() {
        super.onResume();
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (sensorManager != null) {
            // Both sensors use SENSOR_DELAY_NORMAL and deliver to the one shared listener; the
            // null check matches the guard in onPause.
            sensorManager.registerListener(sensorListener, accelerometerSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(sensorListener, magneticSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * 8888：存储/相册权限请求结果；9999：相机权限请求结果
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both cases check the current permission state through ContextCompat rather than
        // grantResults. For 8888 the positive toast appears if either READ_EXTERNAL_STORAGE or
        // READ_MEDIA_IMAGES is held, and other request codes are ignored.
        switch (requestCode) {
            case 8888:
                //权限请求失败
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(PageGlanceActivity.this, getString(R.string.tipssdcardrefuse), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PageGlanceActivity.this, getString(R.string.tipssdcardpermit), Toast.LENGTH_SHORT).show();
                }
                break;
            case 9999:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(PageGlanceActivity.this, "\u76f8\u673a\u6743\u9650\u83b7\u53d6\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PageGlanceActivity.this, "\u76f8\u673a\u6743\u9650\u83b7\u53d6\u6210\u529f\uff0c\u8bf7\u91cd\u65b0\u70b9\u51fb\u62cd\u7167\uff01", Toast.LENGTH_SHORT).show();
                }
        }
    }

}
