package com.fenvevan.buyanshufa;

import app.ui.AppUtils;
import app.ui.BigPictureClickListener3;
import app.ui.BigPictureHandler2;
import app.ui.BigPictureListener;
import app.ui.BitmapUtil;
import app.ui.ImageLoader;
import app.ui.LoadingDialog;
import app.ui.OrientationListener;
import app.ui.PictureSeekBarListener;
import app.ui.ShowBigPictureTask;
import app.ui.TouchHandler;
import app.ui.ViewHelper;
import app.ui.WeChatMomentsHandler;
import app.ui.WeChatSessionHandler;
import app.ui.WorkInfo;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ShowBigPictureActivity extends Activity {
    public boolean backPressBlocked = false;
    public boolean charMirrored;
    public boolean imageLoaded = false;
    public boolean isSavingImage = false;
    public boolean moveCharEnabled = false;
    public boolean pendingFlag = false;
    public boolean photoLoaded = false;
    public boolean scaleLocked;
    public boolean scaleRestricted;
    public boolean withBushou;
    public boolean withCharBreakdown;
    public boolean withSameChar;
    public boolean withSamePage;
    public Bitmap backgroundLayer = null;
    public Bitmap gridLayer = null;
    public Bitmap baseBitmap;
    public Bitmap pictureBitmap = null;
    public Bitmap cachedPictureBitmap = null;
    public Bitmap cachedBitmapB = null;
    public Bitmap unusedBitmap = null;
    public Bitmap photoBitmap = null;
    public Bitmap backBitmap;
    public Bitmap backPhotoBitmap;
    public Bitmap squareBackBitmap;
    public Bitmap selfBackgroundBitmap;
    public TextView bigPicCharText;
    public TextView bushouTitleText;
    public TextView realScaleText;
    public TextView rotateDegreeText;
    public ImageView bigPictureImageView;
    public ImageView cameraButton;
    public ImageView favoriteImageView;
    public ImageView frameImageView;
    public ImageView mirrorImageView;
    public ImageView moveCharImageView;
    public ImageView pageShowButton;
    public ImageView shareImageView;
    public ImageView scaleLockImageView;
    public ImageView pinImageView;
    public ImageView previewImageView;
    public View titleLogoView;
    public String bookType;
    public String charName = "";
    public String charPinyin = "";
    public String charLabel = "";
    public String charDescription = "";
    public String emptyText = "";
    public String savePath;
    public String photoFileName;
    public int byteState = 0;
    public int counter;
    public int currentIndex;
    public int frameType;
    public int gridCount = 1;
    public int inverseColorMode;
    public int pixelBase;
    public int resultState = 0;
    public int sampleCount;
    public int score = -1;
    public int tipIndex = 0;
    public int screenSize;
    public long loadTime;
    public long lastTapTime;
    public long startTime;
    public float currentScale;
    public float pictureScale = 1.0f;
    public float offsetX = 0;
    public float offsetY = 0;
    public float lastScale = 0;
    public float pinchDistance = 0;
    public float touchStartY = 0;
    public float lastTouchX = 0;
    public float touchOffset = 0;
    public float rotationAngle = 0;
    public float panStartX = 0;
    public float panStartY = 0;
    public float zoomStep = 0;
    public float[] gravityValues;
    public float[] orientationAngles;
    public float[] rotationMatrix;
    public SensorManager sensorManager;
    public Sensor accelerometerSensor;
    public Sensor magneticSensor;
    public PopupWindow compareWindow = null;
    public PopupWindow detailPopup = null;
    public PopupWindow exportPopup = null;
    public PopupWindow helpPopup = null;
    public PopupWindow loadingWindow = null;
    public PopupWindow pictureWindow = null;
    public PopupWindow saveTipPopup = null;
    public PopupWindow shareMenuPopup = null;
    public PopupWindow tipPopup = null;
    public CalligraphyImageView calligraphyImageView = null;
    public CharComparingImageView comparingImageView;
    public MyWebImageHorizontalScrollView horizontalScrollView;
    public LoadingDialog loadingDialog = null;
    public ArrayList<WorkInfo> pageList;
    public SeekBar rotateSeekBar;
    public WebView webView = null;
    public IWXAPI wxApi;

    public final ArrayList frameResIds = new ArrayList(Arrays.asList(
            R.drawable.none_photo_big, R.drawable.tian_photo_big, R.drawable.mi_photo_big,
            R.drawable.ninegong_photo_big, R.drawable.mix_photo_big, R.drawable.ninegongmi_photo_big,
            R.drawable.circle_photo_big, R.drawable.qigong_photo_big,
            R.drawable.huangjin_photo_big, R.drawable.custom_photo_big,
            R.drawable.combine_photo_big));
    public static final int[] FRAME_ICONS = {
            R.drawable.none_photo, R.drawable.tian_photo, R.drawable.mi_photo,
            R.drawable.ninegong_photo, R.drawable.mix_photo, R.drawable.ninegongmi_photo,
            R.drawable.circle_photo, R.drawable.qigong_photo,
            R.drawable.huangjin_photo, R.drawable.custom_photo,
            R.drawable.combine_photo};

    public final ShowBigPictureTask firstRunnable = new ShowBigPictureTask(this, 0);
    public final BigPictureHandler2 firstClickListener = new BigPictureHandler2(this, 1);
    public final ShowBigPictureTask thirdRunnable = new ShowBigPictureTask(this, 1);
    public final BigPictureHandler2 fourthClickListener = new BigPictureHandler2(this, 0);
    public final ShowBigPictureTask loadRunnable = new ShowBigPictureTask(this, 2);
    public final BigPictureHandler2 secondClickListener = new BigPictureHandler2(this, 4);
    public final ShowBigPictureTask fourthRunnable = new ShowBigPictureTask(this, 3);
    public final BigPictureHandler2 fifthClickListener = new BigPictureHandler2(this, 2);
    public final ShowBigPictureTask fifthRunnable = new ShowBigPictureTask(this, 4);
    public final WeChatMomentsHandler popupHelper = new WeChatMomentsHandler(this);
    public final ShowBigPictureTask sixthRunnable = new ShowBigPictureTask(this, 5);
    public final WeChatSessionHandler clickHandler = new WeChatSessionHandler(this);
    public final ShowBigPictureTask seventhRunnable = new ShowBigPictureTask(this, 6);
    public final BigPictureHandler2 compareResultHandler = new BigPictureHandler2(this, 3);
    public final ShowBigPictureTask eighthRunnable = new ShowBigPictureTask(this, 7);
    public final BigPictureHandler2 saveResultHandler = new BigPictureHandler2(this, 5);
    public final ShowBigPictureTask ninthRunnable = new ShowBigPictureTask(this, 8);
    public final BigPictureHandler2 ninthClickListener = new BigPictureHandler2(this, 6);
    public final OrientationListener sensorListener = new OrientationListener(6, this);
    public final BigPictureHandler2 tenthClickListener = new BigPictureHandler2(this, 7);
    public final ShowBigPictureTask tenthRunnable = new ShowBigPictureTask(this, 9);
    public final BigPictureHandler2 eleventhClickListener = new BigPictureHandler2(this, 8);
    public final ShowBigPictureTask eleventhRunnable = new ShowBigPictureTask(this, 10);
    public final BigPictureHandler2 twelfthClickListener = new BigPictureHandler2(this, 9);
    public final BigPictureListener thumbnailListener = new BigPictureListener(this, 1);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(getWindow(), 67108864, 1280, Integer.MIN_VALUE, 0);
        MyApplication appState = (MyApplication) getApplication();
        if (appState.screenshotForbidden) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_show_big_picture);

        savePath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.char_save_dir) + "/";
        SharedPreferences sharedPref = getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
        if (appState.canShareAll && sharedPref.getBoolean(AppUtils.prefKey("BigPictureWhiteBackground"), false)) {
            backBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.squareback1);
        } else {
            backBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_4_char);
        }
        if (sharedPref.getBoolean(AppUtils.prefKey("GridZoom"), true)) {
            String fileName = AppUtils.prefKey("bigpicturebackgroundpicture").toUpperCase();
            if (sharedPref.getBoolean(AppUtils.prefKey("BigPictureSelfBackground"), false) && new File(appState.tempDir, fileName).exists()) {
                selfBackgroundBitmap = BitmapUtil.loadWatermarkedPng(appState.tempDir + fileName);
            } else {
                selfBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_black);
            }
        } else {
            squareBackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.squareback9);
            backPhotoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_4_char);
        }

        Bundle extras = getIntent().getExtras();
        bookType = extras.getString("BookType");
        currentIndex = extras.getInt("PosInArray");
        withBushou = extras.getBoolean("withBushou");
        withSameChar = extras.getBoolean("withSameChar");
        withCharBreakdown = extras.getBoolean("withCharBreakdown");
        withSamePage = extras.getBoolean("withSamePage");
        pageList = appState.cacheList;

        loadTime = lastTapTime = startTime = System.currentTimeMillis();
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        gravityValues = new float[3];
        orientationAngles = new float[3];
        rotationMatrix = new float[9];

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(size);
        screenSize = Math.min(size.x, size.y);
        frameType = sharedPref.getInt(AppUtils.prefKey("DefaultFrameType"), 0);
        inverseColorMode = sharedPref.getInt(AppUtils.prefKey("InverseColor"), 0);
        charMirrored = sharedPref.getBoolean(AppUtils.prefKey("charmirrored"), false);
        scaleLocked = sharedPref.getBoolean(AppUtils.prefKey("ScaleLockedd"), false);
        scaleRestricted = sharedPref.getBoolean(AppUtils.prefKey("BigPictureZoomsizeRestrict"), false);
        pictureScale = sharedPref.getFloat(AppUtils.prefKey("PictureScale"), 1);
        if (!scaleRestricted && pictureScale > 1) {
            pictureScale = 1;
        }
        currentScale = sharedPref.getFloat(AppUtils.prefKey("ShufaRealScale"), 1);

        ImageView titleLogo = (ImageView) findViewById(R.id.Big_Pic_TitleBar_logo);
        titleLogo.setImageBitmap(BitmapUtil.roundCorners(12, BitmapFactory.decodeResource(getResources(), R.drawable.title_logo)));
        titleLogo.setOnClickListener(new BigPictureClickListener3(this, 30));
        titleLogoView = titleLogo;
        ((ImageView) findViewById(R.id.big_pic_back)).setOnClickListener(new BigPictureClickListener3(this, 6));
        bigPicCharText = (TextView) findViewById(R.id.big_pic_char_textview);
        bigPicCharText.setOnClickListener(new BigPictureClickListener3(this, 5));
        scaleLockImageView = (ImageView) findViewById(R.id.scalelock_imageview);
        scaleLockImageView.setImageResource(scaleLocked ? R.drawable.scalelockicon : R.drawable.scaleunlockicon);
        scaleLockImageView.setOnClickListener(new BigPictureClickListener3(this, 1));
        favoriteImageView = (ImageView) findViewById(R.id.favorite_imageview);
        favoriteImageView.setImageResource(R.drawable.favorite_add);
        favoriteImageView.setOnClickListener(new BigPictureClickListener3(this, 4));
        mirrorImageView = (ImageView) findViewById(R.id.mirror_imageview);
        mirrorImageView.setImageResource(charMirrored ? R.drawable.char_mirror_negative : R.drawable.char_mirror_positive);
        mirrorImageView.setOnClickListener(new BigPictureClickListener3(this, 31));
        moveCharImageView = (ImageView) findViewById(R.id.move_char_imageview);
        updateMoveCharIcon();
        moveCharImageView.setOnClickListener(new BigPictureClickListener3(this, 32));
        frameImageView = (ImageView) findViewById(R.id.big_pic_frame);
        updateFrameImage();
        frameImageView.setOnClickListener(new BigPictureClickListener3(this, 10));
        cameraButton = (ImageView) findViewById(R.id.camera_btn);
        cameraButton.setOnClickListener(new BigPictureClickListener3(this, 7));
        shareImageView = (ImageView) findViewById(R.id.bigpicture_share);
        shareImageView.setOnClickListener(new BigPictureClickListener3(this, 8));
        pageShowButton = (ImageView) findViewById(R.id.page_show_btn);
        pageShowButton.setImageResource(R.drawable.book);
        pageShowButton.setOnClickListener(new BigPictureClickListener3(this, 9));
        bushouTitleText = (TextView) findViewById(R.id.bushou_title_textview);
        bushouTitleText.setOnClickListener(new BigPictureClickListener3(this, 0));
        realScaleText = (TextView) findViewById(R.id.realscale_textview);
        realScaleText.setOnClickListener(new BigPictureClickListener3(this, 2));
        pinImageView = (ImageView) findViewById(R.id.pin_imageview);
        pinImageView.setOnClickListener(new BigPictureClickListener3(this, 3));

        horizontalScrollView = (MyWebImageHorizontalScrollView) findViewById(R.id.horizontal_scrollview);
        horizontalScrollView.setCurrentImageChangeListener(thumbnailListener);
        horizontalScrollView.setOnItemClickListener(thumbnailListener);
        horizontalScrollView.initAdapter(new ImageLoader(this, horizontalScrollView, pageList, false), currentIndex);

        bigPictureImageView = (ImageView) findViewById(R.id.big_pic_imageview);
        bigPictureImageView.setLongClickable(true);
        bigPictureImageView.setOnTouchListener(new TouchHandler(2, this));

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
        new Thread(loadRunnable).start();
    }

    @Override
    public final void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (sensorManager != null) {
            sensorManager.registerListener(sensorListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(sensorListener, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    @Override
    public final void onBackPressed() {
        if (backPressBlocked) {
            return;
        }
        finish();
    }

    public static float spacingBetweenFingers(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public static boolean showNextChar(ShowBigPictureActivity activity) {
        if (activity.currentIndex >= activity.pageList.size() - 1) {
            Toast.makeText(activity, activity.getString(R.string.last_char_tips), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!activity.canLoadChar(activity.currentIndex + 1)) {
            return false;
        }
        activity.currentIndex++;
        activity.horizontalScrollView.loadNext();
        activity.loadCurrentChar();
        return true;
    }

    public static boolean showPreviousChar(ShowBigPictureActivity activity) {
        if (activity.currentIndex <= 0) {
            Toast.makeText(activity, activity.getString(R.string.first_char_tips), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!activity.canLoadChar(activity.currentIndex - 1)) {
            return false;
        }
        activity.currentIndex--;
        activity.horizontalScrollView.loadPrevious();
        activity.loadCurrentChar();
        return true;
    }

    public final boolean canLoadChar(int index) {
        MyApplication appState = (MyApplication) getApplication();
        if (appState.isCharDownloaded(pageList.get(index).title) || MyApplication.isNetworkAvailable(this)) {
            return true;
        }
        Toast toast = Toast.makeText(this, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return false;
    }

    public final void loadCurrentChar() {
        horizontalScrollView.selectedIndex = currentIndex;
        horizontalScrollView.highlightSelected();
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
        imageLoaded = false;
        new Thread(loadRunnable).start();
    }

    public final void updateFrameImage() {
        if (frameType >= 0 && frameType < FRAME_ICONS.length) {
            frameImageView.setImageResource(FRAME_ICONS[frameType]);
        }
    }

    public final void updateMoveCharIcon() {
        if (moveCharEnabled) {
            moveCharImageView.setImageResource(R.drawable.move_char_on_icon);
        } else {
            moveCharImageView.setImageResource(R.drawable.move_char_off_icon);
        }
    }

    public final void showWarningAndDismiss() {
        Toast toast = Toast.makeText(this, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        tipPopup.dismiss();
    }

    // keep the zoom of the picture and its real-size scale in step; a locked scale wins, capped at 1.0 (1.3 when allowed)
    public final void syncScale() {
        if (scaleLocked) {
            float scale = currentScale * pixelBase / screenSize;
            float limit = scaleRestricted ? 1.3f : 1.0f;
            if (scale > limit) {
                scale = limit;
                currentScale = scale * screenSize / pixelBase;
            }
            pictureScale = scale;
        } else {
            currentScale = screenSize * pictureScale / pixelBase;
        }
    }

    public final RectF pictureRect() {
        float margin = (screenSize - screenSize * pictureScale) / 2;
        return new RectF((int) margin, (int) margin, (int) (margin + screenSize * pictureScale), (int) (margin + screenSize * pictureScale));
    }

    public final Bitmap drawPictureWithGrid(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        SharedPreferences sharedPref = getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
        boolean gridZoom = sharedPref.getBoolean(AppUtils.prefKey("GridZoom"), true);
        syncScale();
        Bitmap canvasBitmap = Bitmap.createBitmap(screenSize, screenSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        Rect fullRect = new Rect(0, 0, screenSize, screenSize);
        if (backgroundLayer == null) {
            backgroundLayer = drawBackgroundLayer(gridZoom);
        }
        canvas.drawBitmap(backgroundLayer, fullRect, fullRect, null);

        Rect input = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF output = pictureRect();
        offsetX = Math.max(-output.width() / 2, Math.min(output.width() / 2, offsetX));
        offsetY = Math.max(-output.height() / 2, Math.min(output.height() / 2, offsetY));
        if (!gridZoom) {
            output.offset(offsetX, offsetY);
        }
        Bitmap charBitmap = bitmap;
        if (inverseColorMode == 2 || inverseColorMode == 3) {
            if (cachedPictureBitmap == null) {
                cachedPictureBitmap = BitmapUtil.outlineBitmap(BitmapUtil.cleanBinaryMask(Color.BLACK,
                        bookType.equals("0") ? BitmapUtil.invertColors(bitmap) : bitmap));
            }
            if (inverseColorMode == 3 && cachedBitmapB == null && cachedPictureBitmap != null) {
                cachedBitmapB = BitmapUtil.markEdges(4, cachedPictureBitmap);
            }
            charBitmap = inverseColorMode == 2 ? cachedPictureBitmap : cachedBitmapB;
            if (charBitmap != null) {
                canvas.drawBitmap(backBitmap, input, output, null);
            }
        } else if (inverseColorMode == 1) {
            charBitmap = BitmapUtil.invertColors(bitmap);
        }
        if (charBitmap != null) {
            if (charMirrored) {
                charBitmap = BitmapUtil.flipHorizontal(charBitmap);
            }
            if (gridZoom) {
                BitmapUtil.drawWrappedTiles(canvas, charBitmap, input, output, offsetX, offsetY, inverseColorMode < 2);
            } else {
                canvas.drawBitmap(charBitmap, input, output, null);
            }
        }

        if (gridLayer == null) {
            gridLayer = drawGridLayer(sharedPref, gridZoom);
        }
        canvas.drawBitmap(gridLayer, fullRect, fullRect, null);
        return canvasBitmap;
    }

    public final Bitmap drawBackgroundLayer(boolean gridZoom) {
        Bitmap source;
        if (gridZoom) {
            source = selfBackgroundBitmap;
        } else if (inverseColorMode == 2 || inverseColorMode == 3) {
            source = backBitmap;
        } else if (inverseColorMode == 0) {
            source = bookType.equals("0") ? squareBackBitmap : backPhotoBitmap;
        } else {
            source = bookType.equals("0") || bookType.equals("1") ? backPhotoBitmap : squareBackBitmap;
        }
        Bitmap layer = Bitmap.createBitmap(screenSize, screenSize, Bitmap.Config.ARGB_8888);
        new Canvas(layer).drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()), new Rect(0, 0, screenSize, screenSize), null);
        return layer;
    }

    public final int gridColor(SharedPreferences sharedPref) {
        if (sharedPref.getBoolean(AppUtils.prefKey("GridColorSwitch"), false)) {
            return Color.BLACK + sharedPref.getInt(AppUtils.prefKey("GridColor"), 0);
        }
        boolean darkBook = bookType.equals("0") || bookType.equals("1");
        if (inverseColorMode == 2 || inverseColorMode == 3) {
            return Color.BLACK;
        } else if (inverseColorMode == 0) {
            return darkBook ? Color.WHITE : bookType.equals("3") ? Color.RED : Color.BLACK;
        }
        return darkBook ? Color.BLACK : Color.WHITE;
    }

    public final Bitmap drawGridLayer(SharedPreferences sharedPref, boolean gridZoom) {
        Bitmap layer = Bitmap.createBitmap(screenSize, screenSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(layer);
        RectF rect = pictureRect();
        if (!gridZoom || pictureScale > 1) {
            rect = new RectF(0, 0, screenSize, screenSize);
        }
        Paint paint = new Paint();
        paint.setColor(gridColor(sharedPref));
        paint.setStrokeWidth(sharedPref.getBoolean(AppUtils.prefKey("GridLineWidthSwitch"), false) ? sharedPref.getInt(AppUtils.prefKey("GridLineWidth"), 2) : 2);
        paint.setPathEffect(new DashPathEffect(new float[]{10, 4}, 1));
        paint.setStyle(Paint.Style.STROKE);
        switch (frameType) {
            case 1:
                BitmapUtil.drawHalfGrid(canvas, paint, rect);
                break;
            case 2:
                BitmapUtil.drawHalfGrid(canvas, paint, rect);
                BitmapUtil.drawDiagonalCross(canvas, paint, rect);
                break;
            case 3:
                BitmapUtil.drawThirdsGrid(canvas, paint, rect);
                break;
            case 4:
                BitmapUtil.drawHalfGrid(canvas, paint, rect);
                BitmapUtil.drawDiagonalCross(canvas, paint, rect);
                BitmapUtil.drawQuarterGrid(canvas, paint, rect);
                break;
            case 5:
                BitmapUtil.drawHalfGrid(canvas, paint, rect);
                BitmapUtil.drawDiagonalCross(canvas, paint, rect);
                BitmapUtil.drawThirdsGrid(canvas, paint, rect);
                break;
            case 6:
                BitmapUtil.drawHalfGrid(canvas, paint, rect);
                BitmapUtil.drawDiagonalCross(canvas, paint, rect);
                BitmapUtil.drawCircleOutline(canvas, paint, rect);
                break;
            case 7:
                BitmapUtil.drawFiveEighthsGrid(canvas, paint, rect);
                break;
            case 8:
                BitmapUtil.drawHalfGrid(canvas, paint, rect);
                BitmapUtil.drawCenterRect(canvas, paint, rect);
                break;
            case 9:
                BitmapUtil.drawGridLines(canvas, paint, rect, sharedPref.getInt(AppUtils.prefKey("CustomGridSize"), 6));
                break;
            case 10:
                BitmapUtil.drawGridByFlags(canvas, paint, rect, sharedPref.getInt(AppUtils.prefKey("GridCombine"), 1));
                break;
            default:
                break;
        }
        paint.setPathEffect(null);
        if (frameType != 0) {
            canvas.drawRect(rect, paint);
        }
        return layer;
    }

    public static void buildCompareBitmap(ShowBigPictureActivity activity) {
        activity.score = -1;
        Bitmap source = activity.pictureBitmap;
        int width = (int) (source.getWidth() * activity.pictureScale);
        int height = (int) (source.getHeight() * activity.pictureScale);
        Bitmap model = activity.bookType.equals("0") ? BitmapUtil.invertColors(source) : BitmapUtil.copyBitmap(source);
        if (activity.charMirrored) {
            model = BitmapUtil.flipHorizontal(model);
        }
        RectF scope = activity.pictureRect();
        if (activity.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE).getBoolean(AppUtils.prefKey("GridZoom"), true)) {
            Bitmap tiled = Bitmap.createBitmap(activity.screenSize, activity.screenSize, Bitmap.Config.ARGB_8888);
            BitmapUtil.drawWrappedTiles(ViewHelper.createColoredCanvas(Color.WHITE, tiled), model,
                    new Rect(0, 0, model.getWidth(), model.getHeight()), scope, activity.offsetX, activity.offsetY, false);
            model = BitmapUtil.cropBitmap(tiled, scope);
        } else {
            scope.offset(activity.offsetX, activity.offsetY);
        }
        model = BitmapUtil.scaleTo(width, height, model);
        Bitmap photo = activity.comparingImageView.getImageForComparing();
        if (model == null || photo == null) {
            return;
        }
        Bitmap photoPart = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ViewHelper.createColoredCanvas(Color.WHITE, photoPart).drawBitmap(photo,
                new Rect((int) scope.left, (int) scope.top, (int) scope.right, (int) scope.bottom), new Rect(0, 0, width, height), null);
        photo.recycle();
        activity.score = BitmapUtil.compareSimilarity(BitmapUtil.removeSmallRegions(model), BitmapUtil.removeSmallRegions(photoPart));
    }

    public static Bitmap buildSaveBitmap(ShowBigPictureActivity activity, int score) {
        MyApplication appState = (MyApplication) activity.getApplication();
        Bitmap photo = activity.comparingImageView.getImage();
        if (photo == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = ViewHelper.createColoredCanvas(Color.WHITE, bitmap);
        RectF fullRect = new RectF(0, 0, 600, 600);
        canvas.drawBitmap(activity.baseBitmap, null, fullRect, null);
        canvas.drawBitmap(photo, null, fullRect, null);
        photo.recycle();
        if (score != -1) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            paint.setTextSize(60);
            String text = "得分：" + activity.score + "分";
            Paint.FontMetrics metrics = paint.getFontMetrics();
            canvas.drawText(text, 600 - paint.measureText(text) - 10, 600 - (metrics.bottom - metrics.top) - metrics.top, paint);
        } else if (appState.userType == 0 || !appState.canShareAll) {
            BitmapUtil.drawTextFooter(canvas, 600, 600, activity.bookType, activity.inverseColorMode);
        }
        if (activity.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE).getBoolean(AppUtils.prefKey("savebigpicturewithcomments"), false)) {
            BitmapUtil.drawWatermarkText(canvas, 600, 600, activity.bookType, activity.inverseColorMode, activity.charName + "(" + activity.charPinyin + ")");
        }
        return appState.userType != 0 && appState.canShareAll ? bitmap : BitmapUtil.scaleTo(300, 300, bitmap);
    }

    public final Bitmap buildShareBitmap() {
        MyApplication appState = (MyApplication) getApplication();
        boolean withComments = getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE).getBoolean(AppUtils.prefKey("savebigpicturewithcomments"), false);
        String comment = charName + "(" + charPinyin + ")";
        if (appState.userType != 0 && appState.canShareAll) {
            Bitmap bitmap = BitmapUtil.scaleTo(600, 600, baseBitmap);
            return withComments ? BitmapUtil.addTextWatermark(bitmap, bookType, inverseColorMode, comment) : bitmap;
        }
        Bitmap source;
        if (inverseColorMode == 0) {
            source = pictureBitmap;
        } else if (inverseColorMode == 1) {
            source = BitmapUtil.invertColors(pictureBitmap);
        } else {
            source = BitmapUtil.composeOnBackdrop(this, inverseColorMode == 3 ? cachedBitmapB : cachedPictureBitmap);
        }
        Bitmap bitmap = ThumbnailUtils.extractThumbnail(source, 300, 300);
        Canvas canvas = new Canvas(bitmap);
        if (withComments) {
            BitmapUtil.drawWatermarkText(canvas, 300, 300, bookType, inverseColorMode, comment);
        }
        BitmapUtil.drawTextFooter(canvas, 300, 300, bookType, inverseColorMode);
        return bitmap;
    }

    public static void shareToWeixin(ShowBigPictureActivity activity, int scene) {
        if (!MyApplication.isNetworkAvailable(activity)) {
            Toast toast = Toast.makeText(activity, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        activity.wxApi.registerApp("YOUR_WECHAT_APP_ID");
        if (!activity.wxApi.isWXAppInstalled() && !AppUtils.isAppInstalled(activity)) {
            Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        if (activity.wxApi.getWXAppSupportAPI() < 0x21020001) {
            Toast.makeText(activity, "您安装的微信客户端版本太低，不支持好友圈分享！", Toast.LENGTH_SHORT).show();
            scene = 0;
        }
        Bitmap bitmap = activity.buildShareBitmap();
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = new WXImageObject(bitmap);
        message.thumbData = ViewHelper.extractThumbnailBytes(60, 60, bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ViewHelper.timestampKey(new StringBuilder("img"));
        req.message = message;
        req.scene = scene;
        activity.wxApi.sendReq(req);
    }

    public final void showComparePopup() {
        resultState = 0;
        score = -1;
        View view = LayoutInflater.from(this).inflate(R.layout.popup_photo_compare, null);
        compareWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        compareWindow.setFocusable(true);
        compareWindow.setOutsideTouchable(true);
        compareWindow.setAnimationStyle(R.style.menushow);
        compareWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.aba));
        comparingImageView = (CharComparingImageView) view.findViewById(R.id.photo_compare_imageview);
        ViewGroup.LayoutParams layoutParams = comparingImageView.getLayoutParams();
        layoutParams.width = bigPictureImageView.getWidth();
        layoutParams.height = bigPictureImageView.getHeight();
        comparingImageView.setLayoutParams(layoutParams);
        comparingImageView.canvasWidth = bigPictureImageView.getWidth();
        comparingImageView.canvasHeight = bigPictureImageView.getHeight();
        SeekBar transparentSeekBar = (SeekBar) view.findViewById(R.id.photo_transparent_seekBar);
        int transparent = getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE).getInt(AppUtils.prefKey("PhotoTransparentValue"), 80);
        transparentSeekBar.setProgress(transparent);
        comparingImageView.setTransparent(transparent);
        transparentSeekBar.setOnSeekBarChangeListener(new PictureSeekBarListener(this, 0));
        rotateDegreeText = (TextView) view.findViewById(R.id.roate_degree_textview);
        rotateSeekBar = (SeekBar) view.findViewById(R.id.photo_rotate_seekBar);
        rotateSeekBar.setMax(90);
        rotateSeekBar.setProgress(45);
        rotateSeekBar.setOnSeekBarChangeListener(new PictureSeekBarListener(this, 1));
        ((ImageView) view.findViewById(R.id.photo_compare_roate_anticlockwise)).setOnClickListener(new BigPictureClickListener3(this, 14));
        ((ImageView) view.findViewById(R.id.photo_compare_roate_clockwise)).setOnClickListener(new BigPictureClickListener3(this, 15));
        ((ImageView) view.findViewById(R.id.rotate_plus_one)).setOnClickListener(new BigPictureClickListener3(this, 16));
        ((ImageView) view.findViewById(R.id.rotate_minus_one)).setOnClickListener(new BigPictureClickListener3(this, 17));
        ((ImageView) view.findViewById(R.id.comparing_savepic_btn)).setOnClickListener(new BigPictureClickListener3(this, 18));
        ((ImageView) view.findViewById(R.id.weibo_share_btn)).setOnClickListener(new BigPictureClickListener3(this, 19));
        ((ImageView) view.findViewById(R.id.weixin_moment_share_btn)).setOnClickListener(new BigPictureClickListener3(this, 20));
        ((ImageView) view.findViewById(R.id.weixin_communication_share_btn)).setOnClickListener(new BigPictureClickListener3(this, 21));
        ((ImageView) view.findViewById(R.id.score_share_btn)).setOnClickListener(new BigPictureClickListener3(this, 22));
    }

    public final void showError(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public final String resolveImagePath(Uri uri) {
        if (AppUtils.isDocumentUri(uri)) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("primary".equalsIgnoreCase(split[0])) {
                StringBuilder builder = new StringBuilder();
                ViewHelper.appendStoragePath(builder, "/");
                return builder.append(split[1]).toString();
            }
            return null;
        } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
            try {
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri)));
                return AppUtils.getDataColumn(this, contentUri, null, null);
            } catch (NumberFormatException e) {
                return AppUtils.getDataColumn(this, uri, null, null);
            }
        } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            Uri contentUri = null;
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            return AppUtils.getDataColumn(this, contentUri, "_id=?", new String[]{split[1]});
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                return uri.getLastPathSegment();
            }
            return AppUtils.getDataColumn(this, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    public final Bitmap shrinkPhoto(Bitmap bitmap) {
        float scale = Math.min((float) (bitmap.getHeight() / 1000), (float) (bitmap.getWidth() / 1000));
        if (scale > 1f) {
            Matrix matrix = new Matrix();
            matrix.postScale(1.0f / scale, 1.0f / scale);
            Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            return scaled;
        }
        return bitmap;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || (requestCode != 8888 && requestCode != 6666 && requestCode != 7777)) {
            return;
        }
        showComparePopup();
        if (requestCode == 8888) {
            if (photoBitmap != null) {
                photoBitmap.recycle();
                photoBitmap = null;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                photoBitmap = BitmapFactory.decodeFile(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + photoFileName);
            } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File photoFile = new File(savePath + photoFileName);
                photoBitmap = BitmapFactory.decodeFile(photoFile.getPath());
                if (photoFile.isFile()) {
                    photoFile.delete();
                }
            } else if (data != null && data.hasExtra("data")) {
                photoBitmap = (Bitmap) data.getParcelableExtra("data");
            }
            if (photoBitmap == null) {
                showError("系统原因，无法获得拍到的图片，可能是内存不足，抱歉！");
                return;
            }
            photoBitmap = shrinkPhoto(photoBitmap);
        } else {
            if (data == null) {
                showError("系统原因，无法获得图片，可能是内存不足，抱歉！");
                return;
            }
            String path = resolveImagePath(data.getData());
            if (path == null) {
                showError("系统原因，无法获得相册中的图片，抱歉！");
                return;
            }
            int rotation = BitmapUtil.getPictureRotationFromExif(path);
            photoBitmap = BitmapFactory.decodeFile(path);
            if (photoBitmap == null) {
                showError("系统原因，无法处理图片，可能是内存不足，抱歉！");
                return;
            }
            photoBitmap = shrinkPhoto(photoBitmap);
            if (rotation != 0) {
                photoBitmap = BitmapUtil.rotateBitmap(photoBitmap, rotation);
            }
        }
        compareWindow.showAsDropDown(findViewById(R.id.show_bigpic_title));
        comparingImageView.setImage(photoBitmap);
        photoLoaded = true;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 8888) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != 0
                    && ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") != 0) {
                Toast.makeText(this, getString(R.string.tipssdcardrefuse), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.tipssdcardpermit), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 9999) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == 0) {
                Toast.makeText(this, "相机权限获取成功，请重新点击拍照！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "相机权限获取失败！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
