/*
 * Shows one calligraphy character from a list of favorites passed in by intent, at full-screen
 * size, and lets the user step through that list with a thumbnail strip. renderPicture builds the
 * screen image in three layers: a background overlay, the character (mirrored, inverted, shadowed
 * or outlined, then scaled and offset), and a dashed guide grid. The overlay, grid, shadow and
 * outline bitmaps are kept in fields and rebuilt only when they are null. Picture loading runs on
 * a new thread from pictureLoader after the loading dialog is shown. A camera or gallery result
 * opens a compare popup over the character, and computeCompareScore binarizes both images to score
 * how well they match.
 */
package com.fenvevan.buyanshufa;

import app.ui.BitmapLruCache;
import app.ui.PhotoSeekListener;
import app.ui.ViewHelper;
import app.ui.FavoriteMessageHandler;
import app.ui.BigPictureClickListener;
import app.ui.WorkInfo;
import app.ui.TouchHandler;
import app.ui.BigPictureTask2;
import app.ui.FavoriteShareHandler;
import app.ui.AppUtils;
import app.ui.ClickActionListener;
import app.ui.ShareImageHandler2;
import app.ui.FrameSelectListener;
import app.ui.OrientationListener;
import app.ui.LoadingDialog;
import app.ui.ImageLoader;
import app.ui.ImageUtils;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import java.util.List;


import app.ui.ImageChangeListener;

public class ShowFavoriteCharBigPictureActivity extends Activity {
    /**
     * Allocated in onCreate with nine floats, next to the three-element accelerometerValues and
     * magneticValues arrays, while the two sensors feed sensorListener between onResume and
     * onPause.
     */
    public float [] rotationMatrix;
    /**
     * bookIds, bookTypes and bookNames are indexed by currentIndex in parallel with picUrls and
     * charIds, so every one of them needs at least as many entries as picUrls.
     */
    public String bookIds[];
    public float pinchStartDistance;
    public String saveDirectory;
    public String saveFileName;
    /**
     * Holds book type codes as strings. Rendering, sharing and scoring branch on the values "0",
     * "1" and "3"; type "0" is colour-inverted before shadows or comparisons are built.
     */
    public String bookTypes[];
    /**
     * Position in the parallel intent arrays. nextCharacter and previousCharacter keep it within 0
     * to charIds.size() - 1.
     */
    public int currentIndex;
    public TextView realScaleText;
    public Sensor magneticSensor;
    public ImageView shareImage;
    public String bookNames[];
    /**
     * Scale compared against baseSize. renderPicture keeps it consistent with pictureScale through
     * displayScale = screenSize * pictureScale / baseSize, solving in whichever direction
     * scaleLocked selects.
     */
    public float displayScale;
    public float pendingZoomDelta;
    public ImageView mirrorImage;
    public boolean mirrored;
    public TextView bookNameText;
    public Long sensorTimestamp;
    public Bitmap backgroundBitmap;
    public String lastSavedPath;
    public BitmapLruCache imageCache;
    public ImageView moveCharImage;
    public Bitmap squareBackBitmap;
    /**
     * pendingResult, pendingFlags, pendingTitle and pendingOrientation are public so that the
     * helper listeners and handlers built with this activity can reach them.
     */
    public int pendingResult;
    public boolean inverting;
    public int pendingFlags;
    public SensorManager sensorManager;
    public int initialPosition;
    public boolean scaleLocked;
    public ImageView bigPictureImage;
    public Bitmap captureBitmap;
    public int compareScore;
    /**
     * Thumbnail strip; its selectedIndex is kept equal to currentIndex each time the character
     * changes.
     */
    public MyWebImageHorizontalScrollView thumbnailScrollView;
    public ImageView tempPreviewImage;
    public ImageView titleLogo;
    public ImageView cameraButton;
    public int baseSize;
    public float [] accelerometerValues;
    public List picUrls;
    public Sensor accelerometerSensor;
    /**
     * Compare view inside the popup built by onActivityResult. It is null until a camera or
     * gallery result arrives, and buildSaveBitmap and computeCompareScore both dereference it.
     */
    public CharComparingImageView comparingImage;
    public float lastPinchY;
    public Long lastSensorTime;
    public Bitmap defaultBackBitmap;
    public ImageView pageShowButton;
    public Intent intent;
    public IWXAPI wxApi;
    public TextView bigPicCharText;
    /**
     * Grid style from 0 to 10. It selects the drawing calls in renderPicture and the icon in
     * updateFrameImage, and it follows the same order as frameDrawableIds.
     */
    public int frameType;
    public String charName;
    public TextView rotateDegreeText;
    public ImageView scaleLockImage;
    public ImageView shareButton;
    public SeekBar rotateSeekBar;
    public boolean zoomRestricted;
    public ImageView favoriteImage;
    public float [] magneticValues;
    /**
     * Shorter side of the real display in pixels. Every render, overlay and grid bitmap is a
     * square of this size.
     */
    public int screenSize;
    public List charIds;
    public String bookTitle;
    public ImageView frameImage;
    public Bitmap baseBitmap;
    public Long lastSaveTime;
    /**
     * One WorkInfo per picture URL, built in onCreate and handed to the thumbnail strip's
     * ImageLoader.
     */
    public final ArrayList thumbnailItems=new ArrayList();
    /**
     * Chooses the result code sent by finishWithResult: 1 gives 18, 2 gives 19, and anything else
     * gives 17.
     */
    public int resultMode=0;
    public String pendingTitle="";
    /**
     * Character bitmap as loaded. computeCompareScore and captureShareBitmap read it directly, so
     * it must be set before either one runs.
     */
    public Bitmap originalBitmap=null;
    /**
     * Black-tinted shadow of the character, built lazily by renderPicture for background modes 2
     * and 3 and reused by captureShareBitmap. It stays cached until something sets it back to
     * null.
     */
    public Bitmap shadowBitmap=null;
    /**
     * Width-4 outline of shadowBitmap, built lazily for background mode 3. The name does not match
     * its content: it holds an outline image, not grid lines.
     */
    public Bitmap gridBitmap=null;
    /**
     * Cached background layer at screenSize by screenSize. renderPicture builds it only when the
     * field is null.
     */
    public Bitmap overlayBitmap=null;
    /**
     * Cached guide-grid layer at screenSize by screenSize, drawn over the character. It is rebuilt
     * only when null, so grid colour, width or frameType changes show only after it is cleared.
     */
    public Bitmap gridCanvasBitmap=null;
    /**
     * Selects how the character is drawn: 0 as is, 1 inverted, 2 as a shadow on the background
     * tile, 3 as an outline. Any other value is treated like 0 in renderPicture, but falls to the
     * shadow case in captureShareBitmap.
     */
    public int backgroundMode=0;
    public PopupWindow menuPopup=null;
    public PopupWindow shareMenuPopup=null;
    public PopupWindow savePopup=null;
    public PopupWindow popupWindow=null;
    public Bitmap mirrorBitmap=null;
    public byte frameStyle=0;
    public PopupWindow colorPopup=null;
    public CalligraphyImageView stampImage=null;
    public PopupWindow zoomPopup=null;
    public boolean hasCompareImage=false;
    public PopupWindow comparePopup=null;
    public float lastTouchX=0;
    public float lastTouchY=0;
    /**
     * pictureScale is the fraction of screenSize taken by the character square. onCreate clamps it
     * to 1 unless zoomRestricted is set, and with scaleLocked renderPicture caps it at 1.3 or 1.0.
     */
    public int zoomLevel=1;
    public float pictureScale=1.0f;
    public float pinchDistance=0;
    public float pendingRotation=0;
    public float touchStartX=0;
    public float touchStartY=0;
    public int rotationIndex=0;
    public PopupWindow helpPopup=null;
    public LoadingDialog loadingDialog=null;
    /**
     * When true, onBackPressed ignores the back key completely.
     */
    public boolean backPressLocked=false;
    public int tapCount=0;
    public PopupWindow layoutPopup=null;
    public WebView webView=null;
    public PopupWindow characterPopup=null;
    public boolean flipped=false;
    public boolean charMoveEnabled=false;
    /**
     * Pan offset in pixels. renderPicture clamps each axis to plus or minus half the displayed
     * character size.
     */
    public float offsetX=0;
    public float offsetY=0;
    public PopupWindow calligraphyPopup=null;
    public int pendingOrientation;

    /**
     * Large frame drawables in frameType order: index 0 means no grid and index 10 means combined,
     * matching the switch cases in renderPicture and updateFrameImage.
     */
    public final ArrayList frameDrawableIds = new ArrayList(Arrays.asList(
            R.drawable.none_photo_big, R.drawable.tian_photo_big, R.drawable.mi_photo_big,
            R.drawable.ninegong_photo_big, R.drawable.mix_photo_big, R.drawable.ninegongmi_photo_big,
            R.drawable.circle_photo_big, R.drawable.qigong_photo_big,
            R.drawable.huangjin_photo_big, R.drawable.custom_photo_big,
            R.drawable.combine_photo_big));
    /**
     * Tile drawn under shadow and outline renders and used as an overlay source. onCreate picks
     * the white variant only when canShareAll and the white-background preference are both set.
     */
    public Bitmap backgroundTile=null;

    /**
     * Each worker is built with this activity and an integer that picks its job. pictureLoader is
     * the one started on a new Thread in onCreate, nextCharacter and previousCharacter to load the
     * character at currentIndex.
     */
    public final BigPictureTask2 pictureLoader = new BigPictureTask2(this, 0);
    public final FavoriteMessageHandler thumbnailLoader = new FavoriteMessageHandler(this, 1);
    public final BigPictureTask2 imageDecoder = new BigPictureTask2(this, 1);
    public final FavoriteMessageHandler bitmapScaler = new FavoriteMessageHandler(this, 0);
    public final BigPictureTask2 frameLoader = new BigPictureTask2(this, 2);
    public final FavoriteMessageHandler frameSaver = new FavoriteMessageHandler(this, 2);
    public final BigPictureTask2 bookLoader = new BigPictureTask2(this, 3);
    public final FavoriteShareHandler compareHelper = new FavoriteShareHandler(this);
    public final BigPictureTask2 rotationHandler = new BigPictureTask2(this, 4);
    public final ShareImageHandler2 sensorHelper = new ShareImageHandler2(this);
    public final BigPictureTask2 shareHandler = new BigPictureTask2(this, 5);
    public final FavoriteMessageHandler cameraHandler = new FavoriteMessageHandler(this, 3);
    public final BigPictureTask2 galleryHandler = new BigPictureTask2(this, 6);
    public final FavoriteMessageHandler  touchHandler = new FavoriteMessageHandler(this, 4);
    public final BigPictureTask2 zoomHandler = new BigPictureTask2(this, 7);
    public final FavoriteMessageHandler moveHandler = new FavoriteMessageHandler(this, 5);
    /**
     * Registered with both sensors in onResume and removed in onPause.
     */
    public final OrientationListener sensorListener = new OrientationListener(8,  this);
    public final FavoriteMessageHandler resultHandler = new FavoriteMessageHandler(this, 6);
    public final BigPictureTask2 gridHandler = new BigPictureTask2(this, 8);
    public final FavoriteMessageHandler colorHandler = new FavoriteMessageHandler(this, 7);
    public final BigPictureTask2 lineWidthHandler = new BigPictureTask2(this, 9);
    public final FavoriteMessageHandler backgroundHandler = new FavoriteMessageHandler(this, 8);

    /**
     * Fits the reference character into the same screen rectangle the user sees, cuts that region
     * out of the compare photo, binarizes both, marks their differences and stores the score in
     * compareScore, or -1 when either image is unavailable. Example: screenSize 1080 and
     * pictureScale 0.8 give v = 108 and a source rect of (108,108,972,972), an 864-pixel square.
     * Both images are scaled to the original bitmap's size times 0.8 before binarizing.
     */
    public static void computeCompareScore(ShowFavoriteCharBigPictureActivity activity) {
        int bitmapWidth  = (int)(activity.originalBitmap.getWidth() * activity.pictureScale);
        int bitmapHeight = (int)(activity.originalBitmap.getHeight() * activity.pictureScale);
        Bitmap refWhiteBMP = null;
        // Type "0" books are inverted so that both images use the same ink-on-white polarity
        // before binarizing; other types are only normalized.
        if (activity.bookTypes[activity.currentIndex].equals("0")) {
            refWhiteBMP = ImageUtils.invertColors(activity.originalBitmap);
        } else {
            refWhiteBMP = ImageUtils.normalizeColors(activity.originalBitmap);
        }
        // Mirrors the reference to match what renderPicture shows when mirroring is on, so the
        // photo is compared against the image the user traced.
        if (activity.mirrored) {
            refWhiteBMP = ImageUtils.mirror(refWhiteBMP);
        }
        SharedPreferences sharedPref = activity.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
        boolean bGridZoom = sharedPref.getBoolean(AppUtils.getPrefKey("GridZoom"), true);
        // v is the margin that centres a square of side screenSize * pictureScale on the screen.
        float v = (activity.screenSize - activity.screenSize * activity.pictureScale) / 2;
        RectF srcRectF = new RectF((int) v, (int) v, (int) (v + activity.screenSize * activity.pictureScale), (int) (v + activity.screenSize * activity.pictureScale));
        Bitmap bitmapPart = null;
        // Without grid zoom, renderPicture moves the whole output rect by the pan offset, so the
        // crop rect is shifted here the same way.
        if (!bGridZoom) {
            bitmapPart = ImageUtils.scale(bitmapWidth, bitmapHeight, refWhiteBMP);
            srcRectF.left += activity.offsetX;
            srcRectF.right += activity.offsetX;
            srcRectF.top += activity.offsetY;
            srcRectF.bottom += activity.offsetY;
        } else {
            // With grid zoom, the reference is drawn shifted onto a white screen-sized canvas
            // exactly as rendered and then cropped by the unshifted centred rect, so that both
            // crops cover the same screen area.
            Bitmap newBitmap = Bitmap.createBitmap(activity.screenSize, activity.screenSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = ViewHelper.createColoredCanvas(Color.WHITE, newBitmap);
            ImageUtils.drawShifted(canvas, refWhiteBMP, new Rect(0, 0, refWhiteBMP.getWidth(), refWhiteBMP.getHeight()), srcRectF, activity.offsetX, activity.offsetY, false);
            canvas.save();
            canvas.restore();
            Bitmap bitmapPart1 = ImageUtils.crop(newBitmap, srcRectF);
            bitmapPart = ImageUtils.scale(bitmapWidth, bitmapHeight, bitmapPart1);
        }
        if (bitmapPart == null) {
            activity.compareScore = -1;
            return;
        }
        Bitmap bmpA = ImageUtils.binarize(bitmapPart);
        // Frees the scaled crop as soon as it is binarized, but never originalBitmap itself, which
        // later renders still need.
        if (bitmapPart != activity.originalBitmap) {
            bitmapPart.recycle();
        }
        Bitmap bmpB = activity.comparingImage.getImageForComparing();
        if (bmpB == null) {
            activity.compareScore = -1;
            return;
        } else {
            // Copies the srcRectF region of the photo into a bitmap of the reference's size, so
            // that both binarized images line up pixel for pixel when they are compared.
            Bitmap bitmapParts = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = ViewHelper.createColoredCanvas(Color.WHITE, bitmapParts);
            Rect srcPartRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
            canvas.drawBitmap(bmpB, new Rect((int) srcRectF.left,  (int) srcRectF.top, (int) srcRectF.right,  (int) srcRectF.bottom), srcPartRect, null);
            bmpB.recycle();
            canvas.save();
            canvas.restore();
            bmpB.recycle();
            if (bitmapParts != null) {
                Bitmap bmpScaled = ImageUtils.scale(bitmapWidth, bitmapHeight, bitmapParts);
                bitmapParts.recycle();
                Bitmap bmpB1 = ImageUtils.binarize(bmpScaled);
                if (bmpScaled != null) {
                    bmpScaled.recycle();
                }
                // Differences are painted using the three ARGB colour arguments before the score
                // is computed from the same pair of bitmaps.
                ImageUtils.markDifferences(bmpA, bmpB1, -2007860654, 1727987712, -1996554240);
                activity.compareScore = ImageUtils.computeScore(bmpA, bmpB1);
                bmpA.recycle();
                bmpB1.recycle();
            }
        }
    }

    /**
     * Mirrors onResume: drops keep-screen-on and unregisters the sensor listener so the sensors do
     * not keep reporting while the activity is paused.
     */
    @Override
    public final void onPause() {

        super.onPause();
        // Dismisses only popupWindow; the other popup fields are left as they are.
        if (popupWindow!=null) popupWindow.dismiss();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(sensorManager != null){
            sensorManager.unregisterListener(sensorListener);
        }
    }

    /**
     * Keeps the screen awake and re-registers the same listener for the accelerometer and the
     * magnetic sensor at the normal rate.
     */
    @Override
    public final void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(sensorManager != null){
            sensorManager.registerListener(sensorListener,accelerometerSensor,SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(sensorListener,magneticSensor,SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Reads preferences and intent extras, loads the background bitmaps, builds the thumbnail
     * list, sets up sensors and the WeChat API, and wires the views. It finishes early with a
     * toast when there is no network. When there is a connection, it shows the loading dialog and
     * starts pictureLoader on a new thread.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        ViewHelper.applyWindowFlags(getWindow(), WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, Color.TRANSPARENT);
        MyApplication appState= (MyApplication)( getApplication());
        // FLAG_SECURE blocks screenshots and screen recording of this window when the app state
        // forbids them.
        if (appState.screenshotForbidden)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_show_favorite_char_big_picture);

        // Camera captures on versions below R are written here and read back in onActivityResult.
        saveDirectory = Environment.getExternalStorageDirectory()+"/"+this.getString(R.string.char_save_dir)+"/";
        SharedPreferences sharedPref = getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
        boolean bBigPictureWhiteBackground = sharedPref.getBoolean(AppUtils.getPrefKey("BigPictureWhiteBackground"),false);
        if ((appState.canShareAll)&&(bBigPictureWhiteBackground)) {
            backgroundTile = BitmapFactory.decodeResource(getResources(), R.drawable.squareback1);
        }else{
            backgroundTile = BitmapFactory.decodeResource(getResources(), R.drawable.back_4_char);
        }
        // 1/8 of maximum memory
        final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // maxMemory is in bytes, so a 256 MB heap gives a cache budget of 32 MB. The cast to int
        // truncates heaps that are larger than Integer.MAX_VALUE.
        final int cacheSize = maxMemory / 8;
        imageCache=new BitmapLruCache(cacheSize,3);
        boolean bGridZoom = sharedPref.getBoolean(AppUtils.getPrefKey("GridZoom"),true);
        // Only the bitmaps needed by the current GridZoom mode are decoded. renderPicture reads
        // backgroundBitmap in grid-zoom mode, and squareBackBitmap with defaultBackBitmap
        // otherwise.
        if (bGridZoom) {
            boolean bBigPictureSelfBackground = sharedPref.getBoolean(AppUtils.getPrefKey("BigPictureSelfBackground"), false);
            String bigPictureBG = AppUtils.getPrefKey("bigpicturebackgroundpicture").toUpperCase();
            File file = new File(appState.tempDir, bigPictureBG);
            // A custom background is used only when the preference is on and the file exists under
            // tempDir; otherwise the black drawable is used.
            if ((file.exists()) && (bBigPictureSelfBackground))
                backgroundBitmap = ImageUtils.decodeFile(appState.tempDir + bigPictureBG);
            else
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_black);
        } else {
            squareBackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.squareback9);
            defaultBackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_4_char);
        }
        intent = getIntent();
        Bundle extras = intent.getExtras();
        bookTypes = intent.getStringArrayExtra("bookTypeArray");
        bookIds = intent.getStringArrayExtra("bookIdArray");
        bookNames = intent.getStringArrayExtra("bookNameArray");
        picUrls = Arrays.asList(intent.getStringArrayExtra("picURLArray"));
        charIds = Arrays.asList(intent.getStringArrayExtra("CharIdArray"));
        // PosInArray is read with getInt, which returns 0 when the extra is missing, and
        // initialPosition remembers the starting index.
        initialPosition=currentIndex  = extras.getInt("PosInArray");
        int nPicCount = picUrls.size();
        // Loops over picUrls and reads charIds at the same index. Only the id and the URL are
        // filled in; the other WorkInfo fields are placeholders of "" or "0".
        for (int i = 0; i < nPicCount; i++) {
            String charId = (String) charIds.get(i);
            String picURL = (String) picUrls.get(i);
            WorkInfo workInfo = new WorkInfo(charId,  "", "", "", "","", "","", picURL, "", "", "", "0", "0", "0", "0");
            thumbnailItems.add(workInfo);
        }

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        accelerometerValues = new float[3];
        rotationMatrix = new float[9];
        magneticValues = new float[3];
        // All three timestamps start at creation time in milliseconds, and compareScore starts at
        // -1, meaning no score yet.
        sensorTimestamp = System.currentTimeMillis();
        lastSensorTime = System.currentTimeMillis();
        lastSaveTime = System.currentTimeMillis();
        compareScore=-1;

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        Bitmap bmpHead = BitmapFactory.decodeResource(getResources(), R.drawable.title_logo);
        // Rounds the logo corners with a radius argument of 12 before the logo is shown in the
        // title bar.
        bmpHead = ImageUtils.roundCorners(12,bmpHead);
        titleLogo = (ImageView)findViewById(R.id.Big_Pic_TitleBar_logo);
        titleLogo.setImageBitmap(bmpHead);
        titleLogo.setOnClickListener(new BigPictureClickListener(this, 23));
        frameType=sharedPref.getInt(AppUtils.getPrefKey("DefaultFrameType"),0);

        mirrored=sharedPref.getBoolean(AppUtils.getPrefKey("charmirrored"),false);
        mirrorImage = (ImageView)findViewById(R.id.mirror_imageview);
        if (mirrored)
            mirrorImage.setImageResource(R.drawable.char_mirror_negative);
        else
            mirrorImage.setImageResource(R.drawable.char_mirror_positive);
        mirrorImage.setOnClickListener(new BigPictureClickListener(this, 29));
        moveCharImage=(ImageView)findViewById(R.id.move_char_imageview);
        updateMoveIcon();
        moveCharImage.setOnClickListener(new ClickActionListener(this, 4));

        Point size=new Point();
        getWindowManager().getDefaultDisplay().getRealSize(size);
        // Example: a 1080x2400 display gives 1080, so every layer is a 1080-pixel square in either
        // orientation.
        screenSize=Math.min(size.x,size.y);

        scaleLockImage=(ImageView)findViewById(R.id.scalelock_imageview);
        scaleLocked=sharedPref.getBoolean(AppUtils.getPrefKey("ScaleLockedd"),false);
        if (scaleLocked)
            scaleLockImage.setImageResource(R.drawable.scalelockicon);
        else
            scaleLockImage.setImageResource(R.drawable.scaleunlockicon);
        scaleLockImage.setOnClickListener(new ClickActionListener(this, 11));


        realScaleText=(TextView)findViewById(R.id.realscale_textview);
        pictureScale =sharedPref.getFloat(AppUtils.getPrefKey("PictureScale"),1);
        zoomRestricted=sharedPref.getBoolean(AppUtils.getPrefKey("BigPictureZoomsizeRestrict"),false);
        // Without the zoom restriction flag, a stored scale above 1 is clamped to 1 so that the
        // character never overflows the screen square.
        if (!zoomRestricted)
            if (pictureScale>1)
                pictureScale=1;

        displayScale =sharedPref.getFloat(AppUtils.getPrefKey("ShufaRealScale"),1);
        realScaleText.setOnClickListener(new ClickActionListener(this, 12));
        bookNameText=(TextView)findViewById(R.id.bookname_textview);
        thumbnailScrollView=(MyWebImageHorizontalScrollView)findViewById(R.id.horizontal_scrollview);
        ImageLoader thumbnailScrollViewAdapter = new ImageLoader(this, thumbnailScrollView, thumbnailItems,false);
        thumbnailScrollView.setCurrentImageChangeListener(new ImageChangeListener(6));
        thumbnailScrollView.setOnItemClickListener(new FrameSelectListener(this, 0));
        // The strip is initialised at currentIndex, and its selection is marked so that the
        // starting thumbnail is highlighted.
        thumbnailScrollView.initAdapter(thumbnailScrollViewAdapter,currentIndex);
        thumbnailScrollView.selectedIndex = currentIndex;
        thumbnailScrollView.highlightSelected();
        favoriteImage=(ImageView)findViewById(R.id.favorite_imageview) ;
        favoriteImage.setOnClickListener(new BigPictureClickListener(this, 0));

        bigPicCharText=(TextView)findViewById(R.id.big_pic_char_textview);
        bigPicCharText.setOnClickListener(new BigPictureClickListener(this, 1));
        bigPictureImage =(ImageView) findViewById(R.id.big_pic_imageview);

        // Without a network connection, the activity shows a centred toast and finishes before
        // starting the loader, so the listeners below are never attached.
        if (!MyApplication.isNetworkAvailable(this))
        {
            Toast toast=Toast.makeText(this, AppUtils.decodeString("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
            finish();
            return;
        }

        // Created once and reused. Touches outside the dialog do not cancel it, and it is shown
        // before the loader thread starts.
        if (loadingDialog== null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
        new  Thread(pictureLoader).start();

        ((ImageView) findViewById(R.id.big_pic_back)).setOnClickListener(new BigPictureClickListener(this, 2));
        cameraButton = (ImageView)findViewById(R.id.camera_btn);
        cameraButton.setOnClickListener(new BigPictureClickListener(this, 3));
        shareButton = (ImageView)findViewById(R.id.bigpicture_share);
        shareButton.setOnClickListener(new BigPictureClickListener(this, 4));
        pageShowButton = (ImageView)findViewById(R.id.page_show_btn);
        pageShowButton.setImageResource(R.drawable.book);
        pageShowButton.setOnClickListener(new BigPictureClickListener(this, 5));
        frameImage = (ImageView)findViewById(R.id.big_pic_frame);
        updateFrameImage();
        frameImage.setOnClickListener(new BigPictureClickListener(this, 6));
        // Long-press is enabled so the TouchHandler can receive long-click gestures as well as
        // drags and pinches.
        bigPictureImage.setLongClickable(true);   // 设置长按响应
        bigPictureImage.setOnTouchListener(new TouchHandler(4,this));
        backgroundMode=sharedPref.getInt(AppUtils.getPrefKey("InverseColor"),0);

    }


    /**
     * Switches the move icon to match charMoveEnabled; the click listener flips the flag and then
     * calls this.
     */
    public final void updateMoveIcon(){
        if (charMoveEnabled){
            moveCharImage.setImageResource(R.drawable.move_char_on_icon);
        }else{
            moveCharImage.setImageResource(R.drawable.move_char_off_icon);
        }
    }


    /**
     * Euclidean distance between the first two pointers, used for pinch zoom. For example,
     * pointers at (0,0) and (3,4) give 5. The event must carry at least two pointers, or getX(1)
     * fails.
     */
    public static float pointerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(y * y + x * x);
    }


    /**
     * Moves to the next favorite when there is a network connection and a next entry exists. It
     * shows the loading dialog, starts pictureLoader on a new thread and advances the thumbnail
     * strip. It returns true only when currentIndex changed; with five entries and index 4, it
     * only shows the last-character toast.
     */
    public static boolean nextCharacter(final ShowFavoriteCharBigPictureActivity activity) {
        boolean changed=false;
        if (MyApplication.isNetworkAvailable(activity))
        {
            int nPicCount=activity.charIds.size();
            if (activity.currentIndex<nPicCount-1) {
                activity.currentIndex++;
                if (activity.loadingDialog== null) {
                    activity.loadingDialog = new LoadingDialog(activity);
                    activity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                activity.loadingDialog.show();
                new  Thread(activity.pictureLoader).start();
                // The strip is advanced and re-highlighted so that its selectedIndex keeps
                // matching currentIndex.
                activity.thumbnailScrollView.loadNext();
                activity.thumbnailScrollView.selectedIndex = activity.currentIndex;
                activity.thumbnailScrollView.highlightSelected();
                changed=true;
            }
            else
            {
                Toast.makeText(activity,activity.getString(R.string.last_char_tips), Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast toast = Toast.makeText(activity, AppUtils.decodeString("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
        }
        return changed;
    }

    /**
     * Mirror of nextCharacter: it steps back while currentIndex is above 0, otherwise shows the
     * first-character toast, and it returns whether the index changed.
     */
    public static boolean previousCharacter(final ShowFavoriteCharBigPictureActivity activity) {
        boolean changed=false;
        if (MyApplication.isNetworkAvailable(activity))
        {
            if (activity.currentIndex>0) {
                activity.currentIndex--;

                // 显示加载对话框
                if (activity.loadingDialog== null) {
                    activity.loadingDialog = new LoadingDialog(activity);
                    activity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                activity.loadingDialog.show();
                new  Thread(activity.pictureLoader).start();

                activity.thumbnailScrollView.loadPrevious();
                activity.thumbnailScrollView.selectedIndex = activity.currentIndex;
                activity.thumbnailScrollView.highlightSelected();
                changed=true;
            }
            else
            {
                Toast.makeText(activity, activity.getString(R.string.first_char_tips), Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast toast = Toast.makeText(activity, AppUtils.decodeString("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
        }
        return changed;
    }

    /**
     * Builds a 600x600 image with baseBitmap on a white base and the compare overlay stretched
     * over it. It adds either the score text or the watermark, and optionally a book-and-character
     * caption. Full-sharing users get the 600 pixel image; everyone else gets a 300x300 copy. It
     * returns null when the compare view has no image.
     */
    public static Bitmap buildSaveBitmap(final ShowFavoriteCharBigPictureActivity activity, int score) {
        MyApplication appState= (MyApplication)activity.getApplication();
        Bitmap temp = activity.comparingImage.getImage();
        if (temp!=null) {
            Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
            // -1 is opaque white as an ARGB int, so the canvas starts out white.
            Canvas canvas= ViewHelper.createColoredCanvas(-1,bitmap);
            RectF fullRect = new RectF(0, 0, 600, 600);
            canvas.drawBitmap(activity.baseBitmap, null, fullRect, null);
            canvas.drawBitmap(temp, null, fullRect, null);
            temp.recycle();
            boolean bBigPictureWithComments = activity.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE).getBoolean(AppUtils.getPrefKey("savebigpicturewithcomments"), false);
            // The score argument only decides whether text is drawn; the number shown comes from
            // the activity's compareScore field.
            if (score != -1) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                String word = "得分：" + activity.compareScore + "分";
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.RED);
                paint.setTextSize((float) 60.0);
                float fXInScreen = paint.measureText(word);
                Paint.FontMetrics fmetrics = paint.getFontMetrics();
                float w = fmetrics.bottom - fmetrics.top;
                // The baseline is 600 - (bottom - top) - top, which is 600 - bottom, so the text's
                // lowest extent touches the bottom edge. It ends 10 pixels from the right edge.
                canvas.drawText(word, 600 - fXInScreen - 10, 600 - w - fmetrics.top, paint);
            } else if (appState.userType == 0 || !appState.canShareAll) {
                ImageUtils.drawMark(canvas, 600, 600, activity.bookTypes[activity.currentIndex], activity.backgroundMode);
            }
            if (bBigPictureWithComments) {
                ImageUtils.drawComment(canvas, 600, 600, activity.bookTypes[activity.currentIndex], activity.backgroundMode, activity.bookTitle + "(" + activity.charName + ")");
            }
            canvas.save();
            canvas.restore();
            return (appState.userType != 0) && appState.canShareAll ?bitmap:ImageUtils.scale(300,300,bitmap);
        }
        return null;
    }

    /**
     * Shares captureShareBitmap through the WeChat SDK. flag is used as the request scene, and it
     * is reset to 0 when the installed client reports an API level below the threshold. When there
     * is no network or no client, it only shows a toast.
     */
    public static void shareToWeChat(final  ShowFavoriteCharBigPictureActivity activity, int flag) {
        if (MyApplication.isNetworkAvailable(activity))
        {
            // The app is registered with the SDK on every share, before the installed-client and
            // API-level checks.
            activity.wxApi.registerApp("YOUR_WECHAT_APP_ID");
            // The share is refused only when both the SDK check and the app's own availability
            // check report that no client is present.
            if (!activity.wxApi.isWXAppInstalled() && !AppUtils.isWeChatAvailable(activity)) {
                Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            } else {
                if (activity.wxApi.getWXAppSupportAPI() < 0x21020001) {
                    Toast.makeText(activity, "您安装的微信客户端版本太低，不支持好友圈分享！", Toast.LENGTH_SHORT).show();
                    flag = 0;
                }
                Bitmap bitmap =activity.captureShareBitmap();
                //初始化 WXImageObject 和 WXMediaMessage 对象
                WXImageObject imgObj = new WXImageObject(bitmap);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                //设置缩略图
                msg.thumbData = ViewHelper.extractThumbnailBytes(60,60,bitmap);

                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction id is "img" plus a timestamp-based key, so each request can be
                // told apart.
                req.transaction = ViewHelper.timestampKey(new StringBuilder("img"));
                req.message = msg;
                req.scene = flag;  // SendMessageToWX.Req.WXSceneSession 表示分享给朋友， WXSceneTimeline 表示分享给朋友圈,WXSceneFavorite表示收藏
                activity.wxApi.sendReq(req);
            }
        }else {
            Toast toast = Toast.makeText(activity, AppUtils.decodeString("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
        }
    }

    /**
     * Full-sharing users get baseBitmap scaled to 600x600, with a caption if the comment
     * preference is on. Everyone else gets a 300x300 centre-cropped thumbnail in the current
     * background mode, an optional caption and the watermark. Modes 3 and 2 use gridBitmap and
     * shadowBitmap, which exist only after renderPicture has drawn in that mode.
     */
    public final Bitmap captureShareBitmap() {
        Bitmap bitmap,returnBitmap;
        MyApplication appState= (MyApplication)(getApplication());
        boolean bBigPictureWithComments=getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE).getBoolean(AppUtils.getPrefKey("savebigpicturewithcomments"), false);

        if ((appState.userType!=0)&&(appState.canShareAll)){
            returnBitmap=ImageUtils.scale(600,600,baseBitmap);
            if (bBigPictureWithComments){
                returnBitmap=ImageUtils.addComment(returnBitmap,bookTypes[currentIndex],backgroundMode,bookTitle+"("+charName+")");
            }
        }else{        switch (backgroundMode){
            // Mode 0 uses the raw original and mode 1 an inverted copy. Mode 3 puts the outline on
            // the background, and every other value, including 2, puts the shadow on the
            // background.
            case 0:
                bitmap = ThumbnailUtils.extractThumbnail(originalBitmap, 300, 300);
                break;
            case 1:
                bitmap = ThumbnailUtils.extractThumbnail(ImageUtils.invertColors(originalBitmap), 300, 300);
                break;
            case 3:
                bitmap = ThumbnailUtils.extractThumbnail(ImageUtils.withBackground(this,gridBitmap), 300, 300);
                break;
            default:
                bitmap = ThumbnailUtils.extractThumbnail(ImageUtils.withBackground(this,shadowBitmap), 300, 300);
                break;
        }

            Canvas canvas = new Canvas(bitmap);

            if (bBigPictureWithComments) {
                ImageUtils.drawComment(canvas, 300, 300, bookTypes[currentIndex], backgroundMode, bookTitle + "(" + charName + ")");
            }

            // The watermark is always drawn for these users, after any caption.
            ImageUtils.drawMark(canvas, 300, 300, bookTypes[currentIndex], backgroundMode);
            canvas.save();
            canvas.restore();
            returnBitmap=bitmap;}
        return returnBitmap;
    }

    /**
     * Composes the screen image: the cached overlay, then the character in the centred square
     * scaled by pictureScale and panned by offsetX and offsetY, then the cached dashed grid. It
     * returns null for a null bitmap. The overlay and grid caches are reused, so their settings
     * take effect only after those fields are set to null.
     */
    public final Bitmap renderPicture(Bitmap bitmap){
        if (bitmap==null)
            return null;
        int baseW = bitmap.getWidth();
        int baseH = bitmap.getHeight();
        // Syncs the two scale fields. Locked, pictureScale is derived from displayScale and capped
        // at 1.3 with the zoom restriction or at 1.0 without it. Example: screenSize 1080,
        // baseSize 540 and displayScale 3 give 1.5, which without restriction is capped to 1.0, so
        // displayScale becomes 2. Unlocked, pictureScale 0.8 gives displayScale 1080 * 0.8 / 540 =
        // 1.6.
        if (scaleLocked)
        {
            float realScale = (displayScale*baseSize/screenSize);
            if (zoomRestricted)
            {
                if (realScale>1.3f){
                    displayScale=1.3f*screenSize/baseSize;
                    realScale=1.3f;
                }
            }else{
                if (realScale>1.0f){
                    displayScale=1.0f*screenSize/baseSize;
                    realScale=1.0f;
                }
            }
            pictureScale=realScale;
        }
        else {
            displayScale = (screenSize * pictureScale / baseSize);
        }
        // A new bitmap is made on every call; only the overlay and grid layers are reused.
        Bitmap canvasBitmap = Bitmap.createBitmap(screenSize,screenSize, Bitmap.Config.ARGB_8888);
        Canvas canvas =new Canvas(canvasBitmap);
        if (overlayBitmap==null) {
            if (scaleLocked) {
                float realScale = (displayScale * baseSize / screenSize);
                if (zoomRestricted) {
                    if (realScale > 1.3f) {
                        displayScale = 1.3f * screenSize / baseSize;
                        realScale = 1.3f;
                    }
                } else {
                    if (realScale > 1.0f) {
                        displayScale = 1.0f * screenSize / baseSize;
                        realScale = 1.0f;
                    }
                }
                pictureScale = realScale;
            } else {
                displayScale = (screenSize * pictureScale / baseSize);
            }

            overlayBitmap=Bitmap.createBitmap(screenSize,screenSize, Bitmap.Config.ARGB_8888);
            Canvas overlayCanvas=new Canvas(overlayBitmap);
            SharedPreferences sharedPref = getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
            boolean bGridZoom = sharedPref.getBoolean(AppUtils.getPrefKey("GridZoom"),true);
            MyApplication appState= (MyApplication) getApplication();
            // Grid zoom stretches the chosen background picture over the whole square. Otherwise
            // the source depends on the background mode and the book type.
            if (bGridZoom){
                overlayCanvas.drawBitmap(backgroundBitmap,new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()),new Rect(0,0,screenSize,screenSize), null);
            }
            else {
                switch (backgroundMode) {
                    case 2:
                    case 3:
                        boolean bBigPictureWhiteBackground = sharedPref.getBoolean(AppUtils.getPrefKey("BigPictureWhiteBackground"), false);
                        if ((appState.canShareAll) && (bBigPictureWhiteBackground))
                            overlayCanvas.drawBitmap(backgroundTile, new Rect(0, 0, backgroundTile.getWidth(), backgroundTile.getHeight()), new Rect(0, 0, screenSize, screenSize), null);
                        else
                            overlayCanvas.drawBitmap(defaultBackBitmap, new Rect(0, 0, defaultBackBitmap.getWidth(), defaultBackBitmap.getHeight()), new Rect(0, 0, screenSize, screenSize), null);
                        break;
                    // In mode 0, type "0" gets the square back and every other type gets the
                    // default back. The default case reverses this, giving the square back only to
                    // type "3" and unknown types.
                    case 0:
                        if (bookTypes[currentIndex].equals("0")) {
                            overlayCanvas.drawBitmap(squareBackBitmap, new Rect(0, 0, squareBackBitmap.getWidth(), squareBackBitmap.getHeight()), new Rect(0, 0, screenSize, screenSize), null);
                        } else if (bookTypes[currentIndex].equals("1")) {
                            overlayCanvas.drawBitmap(defaultBackBitmap, new Rect(0, 0, defaultBackBitmap.getWidth(), defaultBackBitmap.getHeight()), new Rect(0, 0, screenSize, screenSize), null);
                        } else if (bookTypes[currentIndex].equals("3")) {
                            overlayCanvas.drawBitmap(defaultBackBitmap, new Rect(0, 0, defaultBackBitmap.getWidth(), defaultBackBitmap.getHeight()), new Rect(0, 0, screenSize, screenSize), null);
                        } else
                            overlayCanvas.drawBitmap(defaultBackBitmap, new Rect(0, 0, defaultBackBitmap.getWidth(), defaultBackBitmap.getHeight()), new Rect(0, 0, screenSize, screenSize), null);
                        break;
                    default:
                        if (bookTypes[currentIndex].equals("0")) {
                            overlayCanvas.drawBitmap(defaultBackBitmap, new Rect(0, 0, defaultBackBitmap.getWidth(), defaultBackBitmap.getHeight()), new Rect(0, 0, screenSize, screenSize), null);
                        } else if (bookTypes[currentIndex].equals("1")) {
                            overlayCanvas.drawBitmap(defaultBackBitmap, new Rect(0, 0, defaultBackBitmap.getWidth(), defaultBackBitmap.getHeight()), new Rect(0, 0, screenSize, screenSize), null);
                        } else if (bookTypes[currentIndex].equals("3")) {
                            overlayCanvas.drawBitmap(squareBackBitmap, new Rect(0, 0, squareBackBitmap.getWidth(), squareBackBitmap.getHeight()), new Rect(0, 0, screenSize, screenSize), null);
                        } else
                            overlayCanvas.drawBitmap(squareBackBitmap, new Rect(0, 0, squareBackBitmap.getWidth(), squareBackBitmap.getHeight()), new Rect(0, 0, screenSize, screenSize), null);
                        break;
                }
            }
            overlayCanvas.save();
            overlayCanvas.restore();
        }
        if (overlayBitmap!=null)
            canvas.drawBitmap(overlayBitmap,new Rect(0, 0, screenSize, screenSize),new Rect(0,0,screenSize,screenSize), null);
        Rect input=new Rect(0, 0, baseW, baseH);
        // Centres a square of side screenSize * pictureScale. Example: 1080 and 0.8 give
        // (108,108,972,972). A scale above 1 makes the rect start at negative coordinates and
        // spill past the canvas.
        RectF output= new RectF((int)((screenSize-screenSize*pictureScale)/2),(int)((screenSize-screenSize*pictureScale)/2),(int)(screenSize*pictureScale+(screenSize-screenSize*pictureScale)/2),(int)(screenSize*pictureScale+(screenSize-screenSize*pictureScale)/2));

        // Clamps the pan to half the displayed size on each axis, so with an 864-pixel square the
        // offsets stay within plus or minus 432.
        if (offsetX<-output.width()/2)
            offsetX=-output.width()/2;
        else if (offsetX>output.width()/2)
            offsetX=output.width()/2;
        if (offsetY<-output.height()/2)
            offsetY=-output.height()/2;
        else if (offsetY>output.height()/2)
            offsetY=output.height()/2;


        SharedPreferences sharedPref = getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
        boolean bGridZoom = sharedPref.getBoolean(AppUtils.getPrefKey("GridZoom"),true);
        // Without grid zoom the destination rect itself moves with the pan. With grid zoom the
        // rect stays fixed and drawShifted applies the offset instead.
        if (!bGridZoom)
        {
            output.left+=offsetX;
            output.right+=offsetX;
            output.top+=offsetY;
            output.bottom+=offsetY;
        }
        if (backgroundMode==2) {
            // The shadow is built once from a black-tinted copy of the character, inverted first
            // for type "0" books, and reused until shadowBitmap is cleared.
            if (shadowBitmap==null) {
                shadowBitmap=ImageUtils.makeShadow(bookTypes[currentIndex].equals("0")
                        ? ImageUtils.tint(Color.BLACK,ImageUtils.invertColors(bitmap))
                        : ImageUtils.tint(Color.BLACK,bitmap));
            }
            if (shadowBitmap!=null) {
                // The background tile is stretched into the same destination rect, so the shadow
                // sits on it at the same scale and position.
                canvas.drawBitmap(backgroundTile, input, output, null);
                if (mirrored) {
                    if (bGridZoom)
                        ImageUtils.drawShifted(canvas, ImageUtils.mirror(shadowBitmap), input, output,offsetX,offsetY,false);
                    else
                        canvas.drawBitmap(ImageUtils.mirror(shadowBitmap), input, output, null);
                }
                else{
                    if (bGridZoom)
                        ImageUtils.drawShifted(canvas, shadowBitmap, input, output,offsetX,offsetY,false);
                    else
                        canvas.drawBitmap(shadowBitmap, input, output, null);
                }
            }
        }else if (backgroundMode==3) {
            // The outline depends on the shadow, so the shadow is built first when missing, and
            // the outline is derived from it with a width of 4.
            if (gridBitmap==null) {
                if (shadowBitmap==null) {
                    shadowBitmap = ImageUtils.makeShadow(bookTypes[currentIndex].equals("0")
                            ? ImageUtils.tint(Color.BLACK, ImageUtils.invertColors(bitmap))
                            : ImageUtils.tint(Color.BLACK, bitmap));
                }
                gridBitmap = ImageUtils.outline(4, shadowBitmap);
            }
            if (gridBitmap!=null) {
                canvas.drawBitmap(backgroundTile, input, output, null);
                if (mirrored) {
                    if (bGridZoom)
                        ImageUtils.drawShifted(canvas, ImageUtils.mirror(gridBitmap), input, output,offsetX,offsetY,false);
                    else
                        canvas.drawBitmap(ImageUtils.mirror(gridBitmap), input, output, null);
                }
                else{
                    if (bGridZoom)
                        ImageUtils.drawShifted(canvas, gridBitmap, input, output,offsetX,offsetY,false);
                    else
                        canvas.drawBitmap(gridBitmap, input, output, null);
                }
            }
        }
        else if (backgroundMode==1)
        {
            // Inversion is recomputed on every render in mode 1; unlike the shadow and outline, it
            // is not cached.
            Bitmap invertedBitmap = ImageUtils.invertColors(bitmap);
            if (mirrored){
                if (bGridZoom)
                    ImageUtils.drawShifted(canvas, ImageUtils.mirror(invertedBitmap), input, output,offsetX,offsetY,true);
                else
                    canvas.drawBitmap(ImageUtils.mirror(invertedBitmap), input, output, null);
            }
            else{
                if (bGridZoom)
                    ImageUtils.drawShifted(canvas, invertedBitmap, input, output,offsetX,offsetY,true);
                else
                    canvas.drawBitmap(invertedBitmap, input, output, null);
            }
        }
        else{
            // Modes 0 and all other values draw the bitmap as given, mirrored when mirrored is
            // set.
            if (mirrored){
                if (bGridZoom)
                    ImageUtils.drawShifted(canvas, ImageUtils.mirror(bitmap), input, output,offsetX,offsetY,true);
                else
                    canvas.drawBitmap(ImageUtils.mirror(bitmap), input, output, null);
            }
            else{
                if (bGridZoom)
                    ImageUtils.drawShifted(canvas, bitmap, input, output,offsetX,offsetY,true);
                else
                    canvas.drawBitmap(bitmap, input, output, null);
            }
        }

        // grid layer
        if (gridCanvasBitmap==null)
        {
            // The same scale sync runs again, so the grid geometry uses the values current at the
            // moment the cache is built.
            if (scaleLocked) {
                float realScale = (displayScale * baseSize / screenSize);
                if (zoomRestricted) {
                    if (realScale > 1.3f) {
                        displayScale = 1.3f * screenSize / baseSize;
                        realScale = 1.3f;
                    }
                } else {
                    if (realScale > 1.0f) {
                        displayScale = 1.0f * screenSize / baseSize;
                        realScale = 1.0f;
                    }
                }
                pictureScale = realScale;
            } else {
                displayScale = (screenSize * pictureScale / baseSize);
            }
            gridCanvasBitmap=Bitmap.createBitmap(screenSize, screenSize, Bitmap.Config.ARGB_8888);
            Canvas gridCanvas=new Canvas(gridCanvasBitmap);

            SharedPreferences sharedPref1 = getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
            boolean bGridZoom1 = sharedPref1.getBoolean(AppUtils.getPrefKey("GridZoom"),true);
            float v=(screenSize-screenSize*pictureScale)/2;
            RectF gridOutput=new RectF((int)v,(int)v,(int)(screenSize*pictureScale+v),(int)(screenSize*pictureScale+v));
            Paint paint=new Paint();

            // The grid fills the whole screen square when grid zoom is off or the character is
            // larger than the screen; otherwise it frames the centred character square.
            if ((!bGridZoom1)||(pictureScale>1)){
                gridOutput=new RectF(0,0,screenSize,screenSize);
            }

            boolean bGridColorSwitch = sharedPref1.getBoolean(AppUtils.getPrefKey("GridColorSwitch"),false);
            if (bGridColorSwitch){
                // Adding -16777216 (0xFF000000 as a signed int) turns a stored 0x00RRGGBB colour
                // into the opaque 0xFFRRGGBB.
                paint.setColor(sharedPref1.getInt(AppUtils.getPrefKey("GridColor"),0)-16777216);
            }
            else {
                switch (backgroundMode) {
                    case 2:
                    case 3:
                        paint.setColor(Color.BLACK);
                        break;
                    case 0:
                        if (bookTypes[currentIndex].equals("0")) {
                            paint.setColor(Color.WHITE);
                        } else if (bookTypes[currentIndex].equals("1")) {
                            paint.setColor(Color.WHITE);
                        } else if (bookTypes[currentIndex].equals("3")) {
                            paint.setColor(Color.RED);
                        } else
                            paint.setColor(Color.BLACK);
                        break;
                    default:
                        if (bookTypes[currentIndex].equals("0")) {
                            paint.setColor(Color.BLACK);
                        } else if (bookTypes[currentIndex].equals("1")) {
                            paint.setColor(Color.BLACK);
                        } else if (bookTypes[currentIndex].equals("3")) {
                            paint.setColor(Color.WHITE);
                        } else
                            paint.setColor(Color.WHITE);
                        break;
                }
            }
            // The stroke width is the stored GridLineWidth (default 2) only when its switch is on;
            // otherwise it is 2.
            paint.setStrokeWidth(sharedPref1.getBoolean(AppUtils.getPrefKey("GridLineWidthSwitch"),false)?sharedPref1.getInt(AppUtils.getPrefKey("GridLineWidth"),2):2);
            // Dashes are 10 pixels on and 4 off with a phase of 1. The effect is cleared before
            // the border, so the outer frame is drawn solid.
            paint.setPathEffect(new DashPathEffect(new float[]{10, 4}, 1));
            paint.setStyle(Paint.Style.STROKE);

            // Each case matches the same index in frameDrawableIds. Case 9 reads CustomGridSize
            // (default 6) and case 10 reads GridCombine (default 1); 0 and unknown values draw
            // nothing.
            switch (frameType){
                case 1:
                    ImageUtils.drawCross(gridCanvas,paint,gridOutput);
                    break;
                case 2:
                    ImageUtils.drawCross(gridCanvas,paint,gridOutput);
                    ImageUtils.drawDiagonals(gridCanvas,paint,gridOutput);
                    break;
                case 3:
                    ImageUtils.drawNineGrid(gridCanvas,paint,gridOutput);
                    break;
                case 4:
                    ImageUtils.drawCross(gridCanvas,paint,gridOutput);
                    ImageUtils.drawDiagonals(gridCanvas,paint,gridOutput);
                    ImageUtils.drawMixGrid(gridCanvas,paint,gridOutput);
                    break;
                case 5:
                    ImageUtils.drawCross(gridCanvas,paint,gridOutput);
                    ImageUtils.drawDiagonals(gridCanvas,paint,gridOutput);
                    ImageUtils.drawNineGrid(gridCanvas,paint,gridOutput);
                    break;
                case 6:
                    ImageUtils.drawCross(gridCanvas,paint,gridOutput);
                    ImageUtils.drawDiagonals(gridCanvas,paint,gridOutput);
                    ImageUtils.drawCircle(gridCanvas,paint,gridOutput);
                    break;
                case 7:
                    ImageUtils.drawQigongGrid(gridCanvas,paint, gridOutput);
                    break;
                case 8:
                    ImageUtils.drawCross(gridCanvas,paint,gridOutput);
                    ImageUtils.drawGoldenGrid(gridCanvas,paint,gridOutput);
                    break;
                case 9:
                    ImageUtils.drawCustomGrid(gridCanvas,paint, gridOutput,sharedPref1.getInt(AppUtils.getPrefKey("CustomGridSize"), 6));
                    break;
                case 10:
                    ImageUtils.drawCombinedGrid(gridCanvas, paint, gridOutput, sharedPref1.getInt(AppUtils.getPrefKey("GridCombine"), 1));
                    break;
            }
            paint.setPathEffect(null);
            // frameType 0 draws neither grid lines nor the border, so the grid layer stays
            // transparent.
            if (frameType!=0)
                gridCanvas.drawRect(gridOutput, paint);
            gridCanvas.save();
            gridCanvas.restore();
        }
        if (gridCanvasBitmap!=null)
            canvas.drawBitmap(gridCanvasBitmap,new Rect(0, 0, screenSize, screenSize),new Rect(0,0,screenSize,screenSize), null);

        canvas.save();
        canvas.restore();
        return canvasBitmap;
    }



    /**
     * Handles camera (8888) and gallery (6666, 7777) results. On RESULT_OK it builds a new compare
     * popup sized to the big picture view and decodes the chosen image into captureBitmap. Large
     * images are downscaled and gallery images are rotated upright. The popup is then shown below
     * the title. Failed decodes show a toast and return before the popup appears.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            // user cancelled Image capture
            return;
        }
        else if (resultCode == Activity.RESULT_OK ) {
            rotationIndex = 0;
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            // 引入窗口配置文件
            View view = layoutInflater.inflate(R.layout.popup_photo_compare, null);
            comparePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            comparePopup.setFocusable(true);
            comparePopup.setOutsideTouchable(true);
            comparePopup.setAnimationStyle(R.style.menushow);
            comparePopup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.aba));
            comparingImage = (CharComparingImageView) view.findViewById(R.id.photo_compare_imageview);
            ImageView imageView = (ImageView) findViewById(R.id.big_pic_imageview);
            // The compare view copies the big picture view's current size, so it overlays the
            // character at the same scale.
            ViewGroup.LayoutParams layoutParams = comparingImage.getLayoutParams();
            layoutParams.height = imageView.getHeight();
            layoutParams.width = imageView.getWidth();
            comparingImage.setLayoutParams(layoutParams);
            comparingImage.canvasWidth = imageView.getWidth();
            comparingImage.canvasHeight = imageView.getHeight();
            SeekBar seekBar_1 = (SeekBar) view.findViewById(R.id.photo_transparent_seekBar);
            SharedPreferences sharedPref = getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
            // Opacity comes from PhotoTransparentValue (default 80) and goes to both the seek bar
            // and the compare view.
            int nTransparent = sharedPref.getInt(AppUtils.getPrefKey("PhotoTransparentValue"), 80);
            seekBar_1.setProgress(nTransparent);
            comparingImage.setTransparent(nTransparent);
            seekBar_1.setOnSeekBarChangeListener(new PhotoSeekListener(this, 0));

            ImageView ad_photo_translation_anticlockwise = (ImageView) view.findViewById(R.id.photo_compare_roate_anticlockwise);
            ad_photo_translation_anticlockwise.setOnClickListener(new BigPictureClickListener(this, 9));
            ImageView ad_photo_translation_clockwise = (ImageView) view.findViewById(R.id.photo_compare_roate_clockwise);
            ad_photo_translation_clockwise.setOnClickListener(new BigPictureClickListener(this, 10));
            rotateDegreeText = (TextView) view.findViewById(R.id.roate_degree_textview);

            rotateSeekBar = (SeekBar) view.findViewById(R.id.photo_rotate_seekBar);
            // Progress 45 is the midpoint of the 0 to 90 range. Setting it before setMax still
            // holds, because 45 is within the default maximum of 100.
            rotateSeekBar.setProgress(45);
            rotateSeekBar.setMax(90);
            rotateSeekBar.setOnSeekBarChangeListener(new PhotoSeekListener(this, 1));

            ImageView rotate_plus_one=(ImageView)view.findViewById(R.id.rotate_plus_one);
            rotate_plus_one.setOnClickListener(new BigPictureClickListener(this, 11));
            ImageView rotate_minus_one=(ImageView)view.findViewById(R.id.rotate_minus_one);
            rotate_minus_one.setOnClickListener(new BigPictureClickListener(this, 12));

            ImageView comparing_savepic_btn=(ImageView)view.findViewById(R.id.comparing_savepic_btn);
            comparing_savepic_btn.setOnClickListener(new BigPictureClickListener(this, 13));
            ImageView weibo_share_btn=(ImageView)view.findViewById(R.id.weibo_share_btn);
            weibo_share_btn.setOnClickListener(new BigPictureClickListener(this, 14));
            ImageView weixin_share_btn=(ImageView)view.findViewById(R.id.weixin_moment_share_btn);
            weixin_share_btn.setOnClickListener(new BigPictureClickListener(this, 15));
            ImageView wechat_share_btn=(ImageView)view.findViewById(R.id.weixin_communication_share_btn);
            wechat_share_btn.setOnClickListener(new BigPictureClickListener(this, 16));
            ImageView score_share_btn=(ImageView)view.findViewById(R.id.score_share_btn);
            score_share_btn.setOnClickListener(new BigPictureClickListener(this, 17));
            // Any previous score is discarded because a new photo is about to be compared.
            compareScore=-1;

            if (requestCode == 8888) {
                // On Android R and later the capture is read from the app's own Pictures
                // directory, and any earlier captureBitmap is recycled first.
                if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.R)
                {
                    String path = new StringBuilder().append(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator).append(saveFileName).toString();
                    if (captureBitmap !=null) {
                        captureBitmap.recycle();
                        captureBitmap = null;
                    }
                    captureBitmap = BitmapFactory.decodeFile(path);
                    // 根据地址生成图片
                    if (captureBitmap ==null) {
                        Toast toast=Toast.makeText(getApplicationContext(), "系统原因，无法获得并处理拍到的图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                        return;
                    }
                } else {
                    // Without mounted external storage, only the small bitmap in the "data" extra
                    // is available. With storage, the full file is decoded and then deleted.
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        if (data == null) {
                            Toast toast=Toast.makeText(this, "系统原因，无法获得图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();
                            return;
                        }
                        // 处理缩略图
                        if (!data.hasExtra("data"))
                            return;
                        captureBitmap = (Bitmap)data.getParcelableExtra("data");
                        if (captureBitmap ==null) {
                            Toast toast=Toast.makeText(this, "系统原因，无法获得拍到的图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();
                            return;
                        }
                    } else {
                        String path = saveDirectory + saveFileName;
                        captureBitmap = BitmapFactory.decodeFile(path);
                        // 根据地址生成图片
                        if (captureBitmap ==null) {
                            Toast toast=Toast.makeText(this, "系统原因，无法获得拍到的图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();
                            return;
                        }
                        File file_temp = new File(path);
                        if (file_temp.isFile() && file_temp.exists()) {
                            file_temp.delete();
                        }
                    }
                }
                // Each side is divided by 1000 as an int before the float cast, so 4000x3000 gives
                // min(4,3) = 3 and is downscaled, while 1999x1999 gives 1 and is left alone.
                float scale = Math.min((float)(captureBitmap.getHeight()/1000),(float)(captureBitmap.getWidth()/1000));
                if (scale>1f) {
                    Bitmap tempBitmap = captureBitmap;
                    Matrix matrix = new Matrix();
                    captureBitmap = Bitmap.createBitmap(tempBitmap, 0, 0,
                            ViewHelper.scaleMatrixGetWidth(1.0f,scale,matrix,tempBitmap),
                            tempBitmap.getHeight(), matrix, true);
                    // The full-size source is recycled once the smaller copy exists, to limit
                    // memory use.
                    tempBitmap.recycle();
                }
            }
            else if (requestCode == 6666 ||requestCode == 7777) {
                if(data == null){
                    Toast toast=Toast.makeText(this, "系统原因，无法获得图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    return;
                }
                Uri uri = data.getData();
                String imgPath = null;
                // The URI forms are tried in order and the first match sets imgPath: document URIs
                // on primary storage, the downloads provider, the media provider, other content
                // URIs and file URIs. Anything unrecognised leaves imgPath null.
                if (AppUtils.isDocumentUri(uri)){
                    final String docId= DocumentsContract.getDocumentId(uri);
                    String[] split= docId.split(":");
                    if ("primary".equalsIgnoreCase(split[0])){
                        StringBuilder builder = new StringBuilder();
                        ViewHelper.appendStoragePath(builder, "/");
                        imgPath= builder.append(split[1]).toString();
                    }
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    final String id = DocumentsContract.getDocumentId(uri);
                    try {
                        // A numeric download id is looked up under public_downloads; a non-numeric
                        // id throws NumberFormatException and falls back to querying the original
                        // URI.
                        final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                        imgPath = AppUtils.getDataColumn(this, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        imgPath = AppUtils.getDataColumn(this, uri, null, null);
                    }
                } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    String docId = DocumentsContract.getDocumentId(uri);
                    String[] split = docId.split(":");
                    String type = split[0];
                    Uri contentUri = null;
                    // The media type prefix of the document id picks the collection, and the part
                    // after ":" is matched against _id.
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    }else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    }else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    final String selection = "_id=?";
                    final String[] selectionArgs = new String[] { split[1] };
                    imgPath = AppUtils.getDataColumn(this,contentUri,selection,selectionArgs);
                } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                    if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                        imgPath = uri.getLastPathSegment();
                    } else {
                        imgPath = AppUtils.getDataColumn(this, uri, null, null);
                    }
                }
                else if ("file".equalsIgnoreCase(uri.getScheme())) {
                    imgPath = uri.getPath();
                }
                if (imgPath==null){
                    Toast toast=Toast.makeText(this, "系统原因，无法获得相册中的图片，抱歉！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    return;
                }
                // The rotation is read from the file before decoding and applied after
                // downscaling, so the smaller bitmap is the one that gets rotated.
                final int rotate = ImageUtils.readRotation(imgPath);
                captureBitmap = BitmapFactory.decodeFile(imgPath);
                if (captureBitmap ==null) {
                    Toast toast=Toast.makeText(this, "系统原因，无法处理图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    return;
                }
                float scale = Math.min((float)(captureBitmap.getHeight()/1000),(float)(captureBitmap.getWidth()/1000));
                if (scale>1f) {
                    Bitmap tempBitmap = captureBitmap;
                    Matrix matrix = new Matrix();
                    captureBitmap = Bitmap.createBitmap(tempBitmap, 0, 0,
                            ViewHelper.scaleMatrixGetWidth(1.0f,scale,matrix,tempBitmap),
                            tempBitmap.getHeight(), matrix, true);
                    tempBitmap.recycle();
                }
                if (rotate!=0) {
                    captureBitmap = ImageUtils.rotate(captureBitmap, rotate);
                }
            }
            // This point is also reached for RESULT_OK with any other request code, in which case
            // the existing captureBitmap is shown again.
            comparePopup.showAsDropDown(findViewById(R.id.show_bigpic_title));
            comparingImage.setImage(captureBitmap);
            hasCompareImage = true;
        }
    }

    /**
     * Only reports the outcome of a permission request. The user is asked to repeat the action;
     * the original request is not retried here.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 8888) {
            // Storage access counts as failed only when neither READ_EXTERNAL_STORAGE nor
            // READ_MEDIA_IMAGES is granted; either one is enough, matching older and newer Android
            // versions.
            if (ContextCompat.checkSelfPermission(this,
                    "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,
                    "android.permission.READ_MEDIA_IMAGES") != PackageManager.PERMISSION_GRANTED) {
                String actionStr = "\u8bfb\u5199\u6743\u9650\u83b7\u53d6\u5931\u8d25\uff01";
                Toast.makeText(this, actionStr, Toast.LENGTH_SHORT).show();
            } else {
                String actionStr = "\u8bfb\u5199\u6743\u9650\u83b7\u53d6\u6210\u529f\uff0c\u8bf7\u91cd\u65b0\u64cd\u4f5c\u4e00\u6b21\uff01";
                Toast.makeText(this, actionStr, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (requestCode == 9999) {
                if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                    String actionStr = "相机权限获取成功，请重新点击拍照！";
                    Toast.makeText(this, actionStr, Toast.LENGTH_SHORT).show();
                } else {
                    String actionStr = "相机权限获取失败！";
                    Toast.makeText(this, actionStr, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Shows the centred no-network toast and closes characterPopup, which must already exist, or a
     * NullPointerException follows.
     */
    public final void dismissCharacterPopup(){
        Toast toast=Toast.makeText(this, AppUtils.decodeString("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
        characterPopup.dismiss();
    }

    /**
     * Sets the small toolbar icon for frameType; values outside 0 to 10 leave the current icon
     * unchanged.
     */
    public final void updateFrameImage(){
        switch (frameType){
            case 0:
                frameImage.setImageResource(R.drawable.none_photo);
                break;
            case 1:
                frameImage.setImageResource(R.drawable.tian_photo);
                break;
            case 2:
                frameImage.setImageResource(R.drawable.mi_photo);
                break;
            case 3:
                frameImage.setImageResource(R.drawable.ninegong_photo);
                break;
            case 4:
                frameImage.setImageResource(R.drawable.mix_photo);
                break;
            case 5:
                frameImage.setImageResource(R.drawable.ninegongmi_photo);
                break;
            case 6:
                frameImage.setImageResource(R.drawable.circle_photo);
                break;
            case 7:
                frameImage.setImageResource(R.drawable.qigong_photo);
                break;
            case 8:
                frameImage.setImageResource(R.drawable.huangjin_photo);
                break;
            case 9:
                frameImage.setImageResource(R.drawable.custom_photo);
                break;
            case 10:
                frameImage.setImageResource(R.drawable.combine_photo);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the launching intent with code 18 for resultMode 1, 19 for 2 and 17 otherwise, then
     * finishes.
     */
    public final void finishWithResult()
    {
        switch (resultMode)
        {
            case 1:
                setResult(18,intent);
                break;
            case 2:
                setResult(19,intent);
                break;
            default:
                setResult(17,intent);
                break;
        }
        finish();
    }

    /**
     * super.onBackPressed is never called, so back presses either do nothing while locked or
     * finish through finishWithResult with one of the three result codes.
     */
    @Override
    public final void onBackPressed() {
        if (backPressLocked)
            return;
        finishWithResult();
    }
}
