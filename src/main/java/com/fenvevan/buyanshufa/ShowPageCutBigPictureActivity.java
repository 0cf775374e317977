/*
 * Shows a cut-out calligraphy character enlarged to a square the size of the screen's shorter
 * side, overlays a camera or gallery photo on it for comparison, and builds share images and a
 * similarity score. onCreate reads preferences and intent extras into public fields, loads the
 * background bitmaps and starts two worker threads. renderBigPicture then draws the background,
 * the centred character and a dashed grid from those fields. onActivityResult loads the chosen
 * photo into a comparison popup; prepareShare scores it, and buildShareBitmap, createShareBitmap
 * and shareToWeixin turn the result into images to share. The helper objects built in the
 * constructor take this activity and work through its public fields, so those fields are the state
 * shared by the UI thread, the listeners and the worker threads.
 */
package com.fenvevan.buyanshufa;

import app.ui.ButtonClickListener;
import app.ui.ImageUtils;
import app.ui.LoadingDialog;
import app.ui.OrientationSensorListener;
import app.ui.PageCutResultHandler;
import app.ui.SeekBarListener;
import app.ui.ShareHandler;
import app.ui.ShareHandler2;
import app.ui.ShowPageClickListener;
import app.ui.ShowPageCutImageTask;
import app.ui.TouchHandler;
import app.ui.ViewHelper;
import app.ui.AppUtils;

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
import android.os.BaseBundle;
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
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;


import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;


/**
 * Scale is held in two linked forms: pictureScale is the fraction of the screen side the character
 * fills, and realScale ties that to imageSize. renderBigPicture recomputes one from the other
 * depending on scaleLocked.
 */
public class ShowPageCutBigPictureActivity extends Activity {

    /**
     * Constant 0, compared with MyApplication.userType in createShareBitmap.
     */
    public static final int ZERO;
    public float lastScale;
    public ImageView bigPictureView;
    public String bigPictureName;
    public float zoomStartScale;
    public Bitmap capturedBitmap;
    public TextView rotateDegreeTextView;
    public String charName;
    /**
     * Created in onActivityResult from the compare popup layout, so it is null until a photo
     * result arrives; prepareShare and buildShareBitmap dereference it.
     */
    public CharComparingImageView comparingImageView;
    public String pageName;
    public ImageView scaleLockView;
    /**
     * Allocated in onCreate with three slots, like magneticValues; rotationMatrixValues gets nine.
     */
    public float[] accelerometerValues;
    public TextView realScaleTextView;
    /**
     * When true, renderBigPicture treats realScale as fixed and derives pictureScale from it; when
     * false it derives realScale from pictureScale.
     */
    public boolean scaleLocked;
    public String fontName;
    public ImageView pictureView;
    public boolean isSelfBackground;
    public IWXAPI api;
    public String gridName;
    public ImageView shareButtonView;
    public String imageKey;
    public Sensor accelerometerSensor;
    public String keyName;
    public Long startTime;
    /**
     * Side of the square output, set in onCreate to the smaller of the real display width and
     * height.
     */
    public int screenSize;
    public SensorManager sensorManager;
    public Sensor magneticSensor;
    /**
     * Read from the charmirrored preference; renderBigPicture and prepareShare flip the character
     * horizontally when it is set.
     */
    public boolean isMirrored;
    public String savePath;
    public ImageView shareButton;
    public String savedPath;
    public float realScale;
    public float[] magneticValues;
    public float[] rotationMatrixValues;
    public ImageView cameraButton;
    public float scaleFactor;
    /**
     * Lets the locked scale reach 1.3 times the screen side instead of 1.0, and keeps a saved
     * pictureScale above 1.0 in onCreate.
     */
    public boolean zoomRestricted;
    public Long lastTapTime;
    public IWBAPI mWBAPI;
    /**
     * squareBackground and frameBitmap are loaded only when GridZoom is false, and
     * backgroundBitmap only when it is true.
     */
    public Bitmap squareBackground;
    public String userId;
    public String shareText;
    public LinearLayout bushouLayout;
    public ImageView mirrorView;
    public Bitmap backgroundBitmap;
    /**
     * Decimal text of the int extra "booktype"; the code branches on "0", "1" and "3".
     */
    public String bookType;
    public TextView charTextView;
    public String bookName;
    public SeekBar rotateSeekBar;
    /**
     * Pixel size of the character image, from the int extra "size".
     */
    public int imageSize;
    public String fileName;
    /**
     * -1 means there is no valid score, either because nothing has been compared yet or because a
     * step in prepareShare failed.
     */
    public int score;
    public ImageView titleLogoView;
    public Bitmap frameBitmap;
    public Long lastSaveTime;
    public String authorName;
    /**
     * Base layer of both share images; it must be non-null before buildShareBitmap or the
     * unrestricted branch of createShareBitmap runs.
     */
    public Bitmap sourceBitmap;
    /**
     * Grid style 0 to 10. It indexes frameResIds and selects the icon in updateFrameImage and the
     * line sets in renderBigPicture.
     */
    public int frameType;
    public ImageView frameView;
    public Bitmap originalBitmap = null;
    /**
     * Holds the outline bitmap for colour modes 2 and 3. Mode 2 rebuilds it on every render, while
     * mode 3 builds it only when it is still null.
     */
    public Bitmap invertedBitmap = null;
    /**
     * Mode 3 result, computed once while null and reused by later renders and by
     * createShareBitmap.
     */
    public Bitmap gridBitmap = null;
    public PopupWindow gridPopup = null;
    public PopupWindow photoPopup = null;
    public PopupWindow frameWindow = null;
    public PopupWindow dialogPopup = null;
    public Bitmap comparedBitmap = null;
    public byte frameMode = 0;
    public PopupWindow menuPopup = null;
    public CalligraphyImageView calligraphyImageView = null;
    public PopupWindow savePopup = null;
    public boolean hasImage = false;
    public PopupWindow comparePopup = null;
    /**
     * Colour mode read from the InverseColor preference. In renderBigPicture, 0 draws the
     * character as is, 2 and 3 draw outline results, and any other value draws an inverted copy.
     */
    public int inverseColorMode = 0;
    public Sensor lightSensor = null;
    public int zoomLevel = 1;
    public float scaleX = 0.0F;
    public float scaleY = 0.0F;
    public int ratio = 1;
    public float pictureScale = 1.0F;
    public float startScale = 0.0F;
    public float dragX = 0.0F;
    public float dragY = 0.0F;
    public float touchDistance = 0.0F;
    public PopupWindow rotatePopup = null;
    public LoadingDialog loadingDialog = null;
    /**
     * While set, onBackPressed ignores the back key.
     */
    public boolean isProcessing = false;
    public int resultCode = 0;
    public PopupWindow shareOptionsPopup = null;
    public WebView webView = null;
    public PopupWindow sharePopup = null;
    /**
     * Patch drawn under outlined characters, and the background for modes 2 and 3 when canShareAll
     * and BigPictureWhiteBackground are both on.
     */
    public Bitmap whiteBackground = null;
    public boolean hasSensorZoom = false;
    public PopupWindow shareMenuPopup = null;
    public final ArrayList frameResIds;
    public final ShowPageCutImageTask recognizeTask;
    public final PageCutResultHandler loadTask;
    public final ShowPageCutImageTask rotateTask;
    public final PageCutResultHandler cropTask;
    public final ShowPageCutImageTask inverseColorTask;
    public final ShareHandler shareHandler;
    public final ShowPageCutImageTask saveTask;
    public final ShareHandler2 cameraHandler;
    public final ShowPageCutImageTask weixinTask;
    public final PageCutResultHandler weiboTask;
    public final ShowPageCutImageTask colorTask;
    public final PageCutResultHandler saveTaskOnMain;
    public final ShowPageCutImageTask backgroundTask;
    public final PageCutResultHandler sensorTask;
    public final OrientationSensorListener lightListener;
    public final OrientationSensorListener magListener;
    public final PageCutResultHandler colorTaskOnMain;
    public final PageCutResultHandler zoomTask;
    public final ShowPageCutImageTask pictureTask;
    public final PageCutResultHandler frameTask;
    public final ShowPageCutImageTask dialogTask;
    public final PageCutResultHandler dialogTaskOnMain;

    static {
        ZERO = 0;
    }

    public ShowPageCutBigPictureActivity() {
        // Large frame drawables in frameType order, index 0 to 10, matching the small icons in
        // updateFrameImage.
        List list = Arrays.asList(new Integer[]{R.drawable.none_photo_big, R.drawable.tian_photo_big,
                R.drawable.mi_photo_big, R.drawable.ninegong_photo_big, R.drawable.mix_photo_big,
                R.drawable.ninegongmi_photo_big, R.drawable.circle_photo_big, R.drawable.qigong_photo_big,
                R.drawable.huangjin_photo_big, R.drawable.custom_photo_big, R.drawable.combine_photo_big});
        frameResIds = new ArrayList<>(list);
        // Each helper receives this activity plus an integer that selects its action, so one class
        // serves several tasks. Their numbering is independent per class.
        recognizeTask = new ShowPageCutImageTask(this, 0);
        loadTask = new PageCutResultHandler(this, 0);
        rotateTask = new ShowPageCutImageTask(this, 1);
        cropTask = new PageCutResultHandler(this, 1);
        inverseColorTask = new ShowPageCutImageTask(this, 2);
        shareHandler = new ShareHandler(this);
        saveTask = new ShowPageCutImageTask(this, 3);
        cameraHandler = new ShareHandler2(this);
        weixinTask = new ShowPageCutImageTask(this, 4);
        weiboTask = new PageCutResultHandler(this, 2);
        colorTask = new ShowPageCutImageTask(this, 5);
        saveTaskOnMain = new PageCutResultHandler(this, 3);
        backgroundTask = new ShowPageCutImageTask(this, 6);
        sensorTask = new PageCutResultHandler(this, 4);
        lightListener = new OrientationSensorListener(this, 0);
        magListener = new OrientationSensorListener(this, 1);
        colorTaskOnMain = new PageCutResultHandler(this, 5);
        zoomTask = new PageCutResultHandler(this, 6);
        pictureTask = new ShowPageCutImageTask(this, 7);
        frameTask = new PageCutResultHandler(this, 7);
        dialogTask = new ShowPageCutImageTask(this, 8);
        dialogTaskOnMain = new PageCutResultHandler(this, 8);
    }

    /**
     * Sets activity.score by comparing the cleaned character with the centre of the user's photo,
     * both brought to the same width and height; any failed step leaves -1. It needs
     * originalBitmap, bookType and comparingImageView, and the last exists only after
     * onActivityResult has built the compare popup.
     */
    public static void prepareShare(ShowPageCutBigPictureActivity activity) {
        // The comparison size is the size the character is shown at; for example, a 600x600
        // originalBitmap at pictureScale 0.8 gives 480x480.
        int width = (int) (activity.originalBitmap.getWidth() * activity.pictureScale);
        int height = (int) (activity.originalBitmap.getHeight() * activity.pictureScale);
        Bitmap bitmap = ImageUtils.scaleTo(width, height, activity.originalBitmap);
        if (bitmap == null) {
            activity.score = -1;
        } else {
            // Mirroring here keeps the compared character the same as the one renderBigPicture
            // shows.
            if (activity.isMirrored) {
                bitmap = ImageUtils.flipHorizontal(bitmap);
            }
            if (bitmap == null) {
                activity.score = -1;
            } else {
                Bitmap bitmapOut;
                // For bookType "0" the character is colour-inverted before small regions are
                // removed; other types are cleaned as they are. The inverted intermediate is
                // recycled once the cleaned copy exists.
                if (activity.bookType.equals("0")) {
                    Bitmap invertedBitmap = ImageUtils.invertColors(bitmap);
                    if (invertedBitmap == null) {
                        activity.score = -1;
                        return;
                    }
                    bitmapOut = ImageUtils.removeSmallRegions(invertedBitmap);
                    invertedBitmap.recycle();
                } else {
                    bitmapOut = ImageUtils.removeSmallRegions(bitmap);
                }
                // The scaled or flipped copy is recycled only when it is a different object from
                // originalBitmap, so the activity's source image stays usable.
                if (bitmap != activity.originalBitmap) {
                    bitmap.recycle();
                }
                Bitmap image = activity.comparingImageView.getImageForComparing();
                if (image == null) {
                    activity.score = -1;
                } else {
                    // The canvas over comparedImage is created with colour -1, which is opaque
                    // white, so any area the photo crop does not cover stays white.
                    Bitmap comparedImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas c = ViewHelper.createColoredCanvas(-1, comparedImage);
                    Rect dst = new Rect(0, 0, width, height);
                    int bitmapWidth = image.getWidth();
                    int bitmapHeight = image.getHeight();
                    // crop the centre of the photo by the current picture scale
                    float scaledWidth = bitmapWidth * activity.pictureScale;
                    // Worked example: a 1000x800 photo at pictureScale 0.8 gives scaledWidth 800
                    // and left 100, and scaledHeight 640 and top 80. src is then (100, 80, 900,
                    // 720), which is stretched into dst.
                    float left = ((float) bitmapWidth - scaledWidth) / 2.0f;
                    float scaledHeight = activity.pictureScale * bitmapHeight;
                    float top = ((float) bitmapHeight - scaledHeight) / 2.0f;
                    Rect src = new Rect((int) left, (int) top, (int) (scaledWidth + left), (int) (scaledHeight + top));
                    c.drawBitmap(image, src, dst, null);
                    image.recycle();
                    c.save();
                    c.restore();
                    image.recycle();
                    if (comparedImage == null) {
                        activity.score = -1;
                    } else {
                        // The photo crop goes through the same removeSmallRegions cleaning as the
                        // character, and compareSimilarity on the two cleaned bitmaps becomes the
                        // score.
                        bitmap = ImageUtils.scaleTo(width, height, comparedImage);
                        comparedImage.recycle();
                        image = ImageUtils.removeSmallRegions(bitmap);
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        activity.score = ImageUtils.compareSimilarity(bitmapOut, image);
                        bitmapOut.recycle();
                        image.recycle();
                    }
                }
            }
        }
    }

    /**
     * Builds the displayed square of side screenSize in three layers: the background, then the
     * character centred at pictureScale in the current colour mode, then the dashed grid for
     * frameType with a solid border. It returns null only for a null input. Along the way it
     * updates pictureScale or realScale and may fill the invertedBitmap and gridBitmap caches.
     */
    public static Bitmap renderBigPicture(ShowPageCutBigPictureActivity activity, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap outputBitmap;
        Bitmap gridBackground;

        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();
        float calculatedScale;

        // Locked example: realScale 2, imageSize 600 and screenSize 1080 give 1.11. Without
        // zoomRestricted this is capped to 1.0, and realScale is recomputed as 1080 / 600 = 1.8.
        if (activity.scaleLocked) {
            calculatedScale = (activity.realScale * (float) activity.imageSize) / (float) activity.screenSize;
            // The cap writes realScale back, so the two scale values still describe the same size
            // after clamping.
            if (activity.zoomRestricted) {
                if (calculatedScale > 1.3f) {
                    activity.realScale = (float) activity.screenSize * 1.3f / (float) activity.imageSize;
                    calculatedScale = 1.3f;
                }
            } else if (calculatedScale > 1.0f) {
                activity.realScale = (float) activity.screenSize * 1.0f / (float) activity.imageSize;
                calculatedScale = 1.0f;
            }
            activity.pictureScale = calculatedScale;
        } else {
            // Unlocked example: screenSize 1080, pictureScale 0.5 and imageSize 600 give realScale
            // 0.9.
            activity.realScale = (activity.screenSize * activity.pictureScale) / (float) activity.imageSize;
        }
        outputBitmap = Bitmap.createBitmap(activity.screenSize, activity.screenSize, Bitmap.Config.ARGB_8888);
        Canvas outputCanvas = new Canvas(outputBitmap);
        // The GridZoom default must match the one in onCreate, because onCreate loads only the
        // backgrounds for one value; a mismatch would hand a null bitmap to the branches below.
        SharedPreferences prefs = activity.getSharedPreferences(MyApplication.PREF_NAME, 0);
        boolean usePhotoBackground = prefs.getBoolean(AppUtils.prefKey("GridZoom"), true);
        Rect canvasRect = new Rect(0, 0, activity.screenSize, activity.screenSize);
        Rect sourceRatio;
        int backgroundChoice;

        // Each branch stretches its chosen background over the whole canvas; the branches differ
        // only in which bitmap they pick.
        if (usePhotoBackground) {
            gridBackground = activity.backgroundBitmap;
            sourceRatio = new Rect(0, 0, gridBackground.getWidth(), gridBackground.getHeight());
            outputCanvas.drawBitmap(gridBackground, sourceRatio, canvasRect, null);
        } else {
            backgroundChoice = activity.inverseColorMode;
            if (backgroundChoice == 2 || backgroundChoice == 3) {
                boolean showWhiteBg = prefs.getBoolean(AppUtils.prefKey("BigPictureWhiteBackground"), false);
                boolean canShareAll = ((MyApplication) activity.getApplication()).canShareAll;
                if (canShareAll && showWhiteBg) {
                    gridBackground = activity.whiteBackground;
                    sourceRatio = new Rect(0, 0, gridBackground.getWidth(), gridBackground.getHeight());
                    outputCanvas.drawBitmap(gridBackground, sourceRatio, canvasRect, null);
                } else {
                    gridBackground = activity.frameBitmap;
                    sourceRatio = new Rect(0, 0, gridBackground.getWidth(), gridBackground.getHeight());
                    outputCanvas.drawBitmap(gridBackground, sourceRatio, canvasRect, null);
                }
            } else if (backgroundChoice == 0) {
                if (activity.bookType.equals("0")) {
                    gridBackground = activity.squareBackground;
                    sourceRatio = new Rect(0, 0, gridBackground.getWidth(), gridBackground.getHeight());
                    outputCanvas.drawBitmap(gridBackground, sourceRatio, canvasRect, null);
                } else if (activity.bookType.equals("1")) {
                    gridBackground = activity.frameBitmap;
                    sourceRatio = new Rect(0, 0, gridBackground.getWidth(), gridBackground.getHeight());
                    outputCanvas.drawBitmap(gridBackground, sourceRatio, canvasRect, null);
                } else if (activity.bookType.equals("3")) {
                    gridBackground = activity.frameBitmap;
                    sourceRatio = new Rect(0, 0, gridBackground.getWidth(), gridBackground.getHeight());
                    outputCanvas.drawBitmap(gridBackground, sourceRatio, canvasRect, null);
                } else {
                    gridBackground = activity.frameBitmap;
                    sourceRatio = new Rect(0, 0, gridBackground.getWidth(), gridBackground.getHeight());
                    outputCanvas.drawBitmap(gridBackground, sourceRatio, canvasRect, null);
                }
            } else if (activity.bookType.equals("0")) {
                gridBackground = activity.frameBitmap;
                sourceRatio = new Rect(0, 0, gridBackground.getWidth(), gridBackground.getHeight());
                outputCanvas.drawBitmap(gridBackground, sourceRatio, canvasRect, null);
            } else if (activity.bookType.equals("1")) {
                gridBackground = activity.frameBitmap;
                sourceRatio = new Rect(0, 0, gridBackground.getWidth(), gridBackground.getHeight());
                outputCanvas.drawBitmap(gridBackground, sourceRatio, canvasRect, null);
            } else if (activity.bookType.equals("3")) {
                gridBackground = activity.squareBackground;
                sourceRatio = new Rect(0, 0, gridBackground.getWidth(), gridBackground.getHeight());
                outputCanvas.drawBitmap(gridBackground, sourceRatio, canvasRect, null);
            } else {
                gridBackground = activity.squareBackground;
                sourceRatio = new Rect(0, 0, gridBackground.getWidth(), gridBackground.getHeight());
                outputCanvas.drawBitmap(gridBackground, sourceRatio, canvasRect, null);
            }
        }
        Rect targetRect = new Rect(0, 0, imgWidth, imgHeight);
        // The character rectangle is centred with integer edges. With screenSize 1080 and
        // pictureScale 0.8 the side is 864 and the offset 108, giving (108, 108, 972, 972). Above
        // 1.0 the offset is negative and the canvas clips the character.
        float scaledSize = activity.pictureScale * (float) activity.screenSize;
        float offset = ((float) activity.screenSize - scaledSize) / 2.0f;
        RectF targetRectF = new RectF((float) ((int) offset), (float) ((int) offset), (float) ((int) (scaledSize + offset)), (float) ((int) (scaledSize + offset)));

        // Mode 2 masks the character with -16777216, which is opaque black; bookType "0" is
        // inverted first. It then outlines the result, stores it in invertedBitmap and draws it
        // over a whiteBackground patch in the same rectangle.
        if (activity.inverseColorMode == 2) {
            Bitmap processedBitmap = activity.bookType.equals("0") ? ImageUtils.cleanBinaryMask(-16777216, ImageUtils.invertColors(bitmap)) : ImageUtils.cleanBinaryMask(-16777216, bitmap);
            activity.invertedBitmap = ImageUtils.outlineBitmap(processedBitmap);
            if (activity.invertedBitmap != null) {
                outputCanvas.drawBitmap(activity.whiteBackground, targetRect, targetRectF, null);
                if (activity.isMirrored) {
                    outputCanvas.drawBitmap(ImageUtils.flipHorizontal(activity.invertedBitmap), targetRect, targetRectF, null);
                } else {
                    outputCanvas.drawBitmap(activity.invertedBitmap, targetRect, targetRectF, null);
                }
            }
        } else if (activity.inverseColorMode == 3) {
            // Mode 3 builds invertedBitmap too if no earlier mode 2 render did, then derives
            // gridBitmap from it with ImageUtils.outlineEdges and width 4.
            if (activity.gridBitmap == null) {
                if (activity.invertedBitmap == null) {
                    Bitmap processedBitmap = activity.bookType.equals("0") ? ImageUtils.cleanBinaryMask(-16777216, ImageUtils.invertColors(bitmap)) : ImageUtils.cleanBinaryMask(-16777216, bitmap);
                    activity.invertedBitmap = ImageUtils.outlineBitmap(processedBitmap);
                }
                activity.gridBitmap = ImageUtils.outlineEdges(4, activity.invertedBitmap);
            }
            if (activity.gridBitmap != null) {
                outputCanvas.drawBitmap(activity.whiteBackground, targetRect, targetRectF, null);
                if (activity.isMirrored) {
                    outputCanvas.drawBitmap(ImageUtils.flipHorizontal(activity.gridBitmap), targetRect, targetRectF, null);
                } else {
                    outputCanvas.drawBitmap(activity.gridBitmap, targetRect, targetRectF, null);
                }
            }
        } else if (activity.inverseColorMode == 0) {
            if (activity.isMirrored) {
                outputCanvas.drawBitmap(ImageUtils.flipHorizontal(bitmap), targetRect, targetRectF, null);
            } else {
                outputCanvas.drawBitmap(bitmap, targetRect, targetRectF, null);
            }
        } else {
            // Mode 1 and any value outside 0 to 3 end here and draw an inverted copy.
            Bitmap inverted = ImageUtils.invertColors(bitmap);
            if (activity.isMirrored) {
                outputCanvas.drawBitmap(ImageUtils.flipHorizontal(inverted), targetRect, targetRectF, null);
            } else {
                outputCanvas.drawBitmap(inverted, targetRect, targetRectF, null);
            }
        }
        Paint gridPaint = new Paint();
        RectF activeBounds = targetRectF;
        // The grid is confined to the character rectangle only when the photo background is used
        // at a scale up to 1.0; in every other case it spans the whole canvas.
        if (!usePhotoBackground || activity.pictureScale > 1.0d) {
            activeBounds = new RectF(0.0f, 0.0f, (float) activity.screenSize, (float) activity.screenSize);
        }
        // GridColor is stored as 24-bit RGB, and subtracting 16777216 sets the alpha byte to 255.
        // For example, 0xFF0000 (16711680) becomes -65536, which is opaque red.
        if (prefs.getBoolean(AppUtils.prefKey("GridColorSwitch"), false)) {
            gridPaint.setColor(prefs.getInt(AppUtils.prefKey("GridColor"), 0) - 16777216);
        } else {
            // Default grid colours: the outline modes use black. Mode 0 uses white (-1) for
            // bookType "0" and "1", red (-65536) for "3" and black otherwise. The inverted modes
            // use black for "0" and "1" and white for the rest.
            if (activity.inverseColorMode != 2 && activity.inverseColorMode != 3) {
                if (activity.inverseColorMode == 0) {
                    if (activity.bookType.equals("0")) {
                        gridPaint.setColor(-1);
                    } else if (activity.bookType.equals("1")) {
                        gridPaint.setColor(-1);
                    } else if (activity.bookType.equals("3")) {
                        gridPaint.setColor(-65536);
                    } else {
                        gridPaint.setColor(-16777216);
                    }
                } else if (activity.bookType.equals("0")) {
                    gridPaint.setColor(-16777216);
                } else if (activity.bookType.equals("1")) {
                    gridPaint.setColor(-16777216);
                } else if (activity.bookType.equals("3")) {
                    gridPaint.setColor(-1);
                } else {
                    gridPaint.setColor(-1);
                }
            } else {
                gridPaint.setColor(-16777216);
            }
        }
        // Stroke width is 2 unless GridLineWidthSwitch is on, in which case GridLineWidth is used,
        // also defaulting to 2.
        gridPaint.setStrokeWidth(prefs.getBoolean(AppUtils.prefKey("GridLineWidthSwitch"), false) ?
                (float) prefs.getInt(AppUtils.prefKey("GridLineWidth"), 2) : 2.0f);
        // The dash pattern is 10 pixels drawn, 4 skipped, with a phase of 1.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{10.0f, 4.0f}, 1.0f));
        gridPaint.setStyle(Paint.Style.STROKE);
        // frameType chooses which line sets are combined. Type 9 passes CustomGridSize (default
        // 6), type 10 passes the GridCombine bit flags (default 0x01), and 0 or any value outside
        // 1 to 10 draws no lines.
        if (activity.frameType == 1) {
            ImageUtils.drawHalfGrid(outputCanvas, gridPaint, activeBounds);
        } else if (activity.frameType == 2) {
            ImageUtils.drawHalfGrid(outputCanvas, gridPaint, activeBounds);
            ImageUtils.drawDiagonalCross(outputCanvas, gridPaint, activeBounds);
        } else if (activity.frameType == 3) {
            ImageUtils.drawThirdsGrid(outputCanvas, gridPaint, activeBounds);
        } else if (activity.frameType == 4) {
            ImageUtils.drawHalfGrid(outputCanvas, gridPaint, activeBounds);
            ImageUtils.drawDiagonalCross(outputCanvas, gridPaint, activeBounds);
            ImageUtils.drawQuarterGrid(outputCanvas, gridPaint, activeBounds);
        } else if (activity.frameType == 5) {
            ImageUtils.drawHalfGrid(outputCanvas, gridPaint, activeBounds);
            ImageUtils.drawDiagonalCross(outputCanvas, gridPaint, activeBounds);
            ImageUtils.drawThirdsGrid(outputCanvas, gridPaint, activeBounds);
        } else if (activity.frameType == 6) {
            ImageUtils.drawHalfGrid(outputCanvas, gridPaint, activeBounds);
            ImageUtils.drawDiagonalCross(outputCanvas, gridPaint, activeBounds);
            ImageUtils.drawCircleOutline(outputCanvas, gridPaint, activeBounds);
        } else if (activity.frameType == 7) {
            ImageUtils.drawFiveEighthsGrid(outputCanvas, gridPaint, activeBounds);
        } else if (activity.frameType == 8) {
            ImageUtils.drawHalfGrid(outputCanvas, gridPaint, activeBounds);
            ImageUtils.drawCenterRect(outputCanvas, gridPaint, activeBounds);
        } else if (activity.frameType == 9) {
            ImageUtils.drawGridLines(outputCanvas, gridPaint, activeBounds, prefs.getInt(AppUtils.prefKey("CustomGridSize"), 6));
        } else if (activity.frameType == 10) {
            ImageUtils.drawGridByFlags(outputCanvas, gridPaint, activeBounds, prefs.getInt(AppUtils.prefKey("GridCombine"), 0x01));
        }
        // The dash effect is cleared so the outer border is solid. The border is drawn only when
        // some frame is selected.
        gridPaint.setPathEffect(null);
        if (activity.frameType != 0) {
            outputCanvas.drawRect(activeBounds, gridPaint);
        }
        outputCanvas.save();
        outputCanvas.restore();
        return outputBitmap;
    }

    /**
     * Builds a 600x600 share image: sourceBitmap first, the comparison view's image on top, then
     * either the score or the footer, and an optional watermark. It returns null when the
     * comparison view has no image, and users with userType 0 or without canShareAll get the
     * result scaled to 300x300.
     */
    public static Bitmap buildShareBitmap(ShowPageCutBigPictureActivity activity, int flag) {

        MyApplication app = (MyApplication) activity.getApplication();
        Bitmap preparedBitmap = activity.comparingImageView.getImage();
        Bitmap sharBitmap = null;
        if (preparedBitmap != null) {
            int size = 600;
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas SAVE_FLAG_CLIP = ViewHelper.createColoredCanvas(-1, bitmap);
            RectF rectF = new RectF(0, 0, size, size);
            SAVE_FLAG_CLIP.drawBitmap(activity.sourceBitmap, null, rectF, null);
            SAVE_FLAG_CLIP.drawBitmap(preparedBitmap, null, rectF, null);
            preparedBitmap.recycle();
            boolean watermark = activity.getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(AppUtils.prefKey("savebigpicturewithcomments"), false);
            // Any flag other than -1 stamps the score in red. A flag of -1 stamps the footer
            // instead, and only for restricted users.
            if (flag != -1) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                // The text is 得分： followed by the score and 分, for example 得分：85分; a score of -1
                // is printed unchanged.
                String scoreText = ViewHelper.appendAndBuild(new StringBuilder("得分："), activity.score, "分");
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.RED);
                paint.setTextSize(60);
                float textWidth = paint.measureText(scoreText);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                // fontMetrics.top is negative, so the baseline size - textHeight - top works out
                // to size - bottom. The lowest descender therefore touches the bottom edge, and
                // margin shifts the text only away from the right edge.
                float textHeight = fontMetrics.bottom - fontMetrics.top;
                int margin = 10;
                SAVE_FLAG_CLIP.drawText(scoreText, size - textWidth - margin, size - textHeight - fontMetrics.top, paint);
            } else if (app.userType == 0 || app.canShareAll == false) {
                ImageUtils.drawTextFooter(SAVE_FLAG_CLIP, size, size, activity.bookType, activity.inverseColorMode);
            }
            if (watermark) {
                // The watermark reads charName followed by authorName in parentheses; its
                // placement depends on bookType and inverseColorMode.
                String watermarkText = ViewHelper.appendAndBuild(new StringBuilder().append(activity.charName).append("("), activity.authorName, ")");
                ImageUtils.drawWatermarkText(SAVE_FLAG_CLIP, size, size, activity.bookType, activity.inverseColorMode, watermarkText);
            }
            SAVE_FLAG_CLIP.save();
            SAVE_FLAG_CLIP.restore();
            sharBitmap = app.userType == 0 || app.canShareAll == false ? ImageUtils.scaleTo(300, 300, bitmap) : bitmap;
        }
        return sharBitmap;
    }

    /**
     * Euclidean distance between the first two pointers, for example (0, 0) and (30, 40) give 50.
     * The event must carry at least two pointers for getX(1) and getY(1) to be valid.
     */
    public static float pointerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((y * y) + (x * x));
    }

    /**
     * Sends createShareBitmap as an image message through the WXAPI, with paramInt as the target
     * scene. It stops with a toast when there is no network, or when neither the SDK check nor
     * AppUtils.isWeChatInstalled finds the client.
     */
    public static void shareToWeixin(ShowPageCutBigPictureActivity ctx, int paramInt) {
        if (!MyApplication.isNetworkAvailable(ctx)) {
            Toast toast = Toast.makeText(ctx, AppUtils.getMessage("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            ctx.api.registerApp("YOUR_WECHAT_APP_ID");
            if ((!ctx.api.isWXAppInstalled()) && (!AppUtils.isWeChatInstalled(ctx))) {
                Toast.makeText(ctx, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            } else {
                // When the reported API level is below the threshold, a toast is shown but the
                // message is still sent, with scene 0 in place of the requested one.
                if (ctx.api.getWXAppSupportAPI() < 553779201) {
                    Toast.makeText(ctx, "您安装的微信客户端版本太低，不支持好友圈分享！", Toast.LENGTH_SHORT).show();
                    paramInt = 0;
                }
                Bitmap bmp = ctx.createShareBitmap();
                WXImageObject imgObj = new WXImageObject(bmp);

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                // The thumbnail is a 60x60 byte array taken from the same bitmap that is sent.
                msg.thumbData = ViewHelper.extractThumbnailBytes(60, 60, bmp);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = ViewHelper.timestampKey(new StringBuilder("img"));
                req.message = msg;
                req.scene = paramInt;
                ctx.api.sendReq(req);
            }
        }
    }

    /**
     * Shows the same centred message that shareToWeixin shows when isNetworkAvailable is false,
     * then closes shareOptionsPopup, which must not be null.
     */
    public final void dismissSharePopup() {
        Toast toast = Toast.makeText(this, AppUtils.getMessage("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        this.shareOptionsPopup.dismiss();
    }

    /**
     * Sets the small frame icon for frameType 0 to 10, in the same order as frameResIds; any other
     * value leaves the current icon in place.
     */
    public final void updateFrameImage() {
        switch (this.frameType) {
            case 0:
                this.frameView.setImageResource(R.drawable.none_photo);
                break;
            case 1:
                this.frameView.setImageResource(R.drawable.tian_photo);
                break;
            case 2:
                this.frameView.setImageResource(R.drawable.mi_photo);
                break;
            case 3:
                this.frameView.setImageResource(R.drawable.ninegong_photo);
                break;
            case 4:
                this.frameView.setImageResource(R.drawable.mix_photo);
                break;
            case 5:
                this.frameView.setImageResource(R.drawable.ninegongmi_photo);
                break;
            case 6:
                this.frameView.setImageResource(R.drawable.circle_photo);
                break;
            case 7:
                this.frameView.setImageResource(R.drawable.qigong_photo);
                break;
            case 8:
                this.frameView.setImageResource(R.drawable.huangjin_photo);
                break;
            case 9:
                this.frameView.setImageResource(R.drawable.custom_photo);
                break;
            case 10:
                this.frameView.setImageResource(R.drawable.combine_photo);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the image that shareToWeixin sends. Restricted users, with userType equal to ZERO or
     * canShareAll false, get a 300x300 centre thumbnail of the current mode's bitmap, an optional
     * watermark and the footer. Everyone else gets sourceBitmap scaled to 600x600 with only the
     * optional watermark.
     */
    public final Bitmap createShareBitmap() {
        boolean watermark = getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(AppUtils.prefKey("savebigpicturewithcomments"), false);
        MyApplication app = (MyApplication) getApplication();
        Bitmap bitmap;
        if (app.userType == ZERO || app.canShareAll == false) {
            // Modes 2 and 3 read invertedBitmap and gridBitmap, which only renderBigPicture fills,
            // so a render in that mode must come first; mode 1 inverts originalBitmap on the spot.
            if (this.inverseColorMode == 0) {
                bitmap = ThumbnailUtils.extractThumbnail(this.originalBitmap, 300, 300);
            } else if (this.inverseColorMode == 1) {
                bitmap = ThumbnailUtils.extractThumbnail(ImageUtils.invertColors(this.originalBitmap), 300, 300);
            } else if (this.inverseColorMode == 3) {
                bitmap = ThumbnailUtils.extractThumbnail(this.gridBitmap, 300, 300);
            } else {
                bitmap = ThumbnailUtils.extractThumbnail(this.invertedBitmap, 300, 300);
            }
            Canvas canvas = new Canvas(bitmap);
            if (watermark) {
                String text = ViewHelper.appendAndBuild(new StringBuilder().append(this.charName).append("("), this.authorName, ")");
                ImageUtils.drawWatermarkText(canvas, 300, 300, this.bookType, this.inverseColorMode, text);
            }
            ImageUtils.drawTextFooter(canvas, 300, 300, this.bookType, this.inverseColorMode);
            canvas.save();
            canvas.restore();
        } else {
            bitmap = ImageUtils.scaleTo(600, 600, this.sourceBitmap);
            if (watermark) {
                String writer = ViewHelper.appendAndBuild(new StringBuilder().append(this.charName).append("("), this.authorName, ")");
                bitmap = ImageUtils.addTextWatermark(bitmap, this.bookType, this.inverseColorMode, writer);
            }
        }
        return bitmap;
    }

    /**
     * Handles returned images. Request 8888 reads a file named fileName or the bitmap in the
     * "data" extra, and 6666 and 7777 resolve the returned Uri to a file path. It then limits the
     * photo's size and shows the compare popup with it. A cancelled result (0) returns at once,
     * and any result other than -1 does nothing.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent imagedata) {
        if (resultCode == 0) {
            return;
        }
        if (resultCode == -1) {
            this.resultCode = 0;

            LayoutInflater inflater = LayoutInflater.from(this);
            String filePath = null;
            // The popup is built before any loading, so a failed load leaves it created but never
            // shown.
            View root = inflater.inflate(R.layout.popup_photo_compare, null);
            (this.comparePopup = new PopupWindow(root, -1, -2, false)).setFocusable(true);
            this.comparePopup.setOutsideTouchable(true);
            this.comparePopup.setAnimationStyle(R.style.menushow);
            this.comparePopup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.aba));
            this.comparingImageView = (CharComparingImageView) root.findViewById(R.id.photo_compare_imageview);
            ImageView bigImageView = (ImageView) findViewById(R.id.big_pic_imageview);
            // The comparison view gets the big picture view's size both as layout size and as its
            // canvasWidth and canvasHeight, so the two views share one size.
            ViewGroup.LayoutParams layoutParams = this.comparingImageView.getLayoutParams();
            layoutParams.height = bigImageView.getHeight();
            layoutParams.width = bigImageView.getWidth();
            this.comparingImageView.setLayoutParams(layoutParams);
            CharComparingImageView compareView = this.comparingImageView;
            int viewWidth = bigImageView.getWidth();
            int viewHeight = bigImageView.getHeight();
            compareView.canvasWidth = viewWidth;
            compareView.canvasHeight = viewHeight;
            SeekBar transparentBar = (SeekBar) root.findViewById(R.id.photo_transparent_seekBar);
            // The slider and the overlay both start from the saved PhotoTransparentValue (default
            // 80), so they agree before the listener takes over.
            int transparent = getSharedPreferences(MyApplication.PREF_NAME, 0).getInt(AppUtils.prefKey("PhotoTransparentValue"), 80);
            transparentBar.setProgress(transparent);
            this.comparingImageView.setTransparent(transparent);
            transparentBar.setOnSeekBarChangeListener(new SeekBarListener(this, 0));
            ((ImageView) root.findViewById(R.id.photo_compare_roate_anticlockwise))
                    .setOnClickListener(new ShowPageClickListener(this, 8));
            ((ImageView) root.findViewById(R.id.photo_compare_roate_clockwise))
                    .setOnClickListener(new ShowPageClickListener(this, 9));
            this.rotateDegreeTextView = (TextView) root.findViewById(R.id.roate_degree_textview);
            (this.rotateSeekBar = (SeekBar) root.findViewById(R.id.photo_rotate_seekBar)).setProgress(45);
            this.rotateSeekBar.setMax(90);
            this.rotateSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this, 1));
            ((ImageView) root.findViewById(R.id.rotate_plus_one)).setOnClickListener(new ShowPageClickListener(this, 10));
            ((ImageView) root.findViewById(R.id.rotate_minus_one))
                    .setOnClickListener(new ShowPageClickListener(this, 11));
            ((ImageView) root.findViewById(R.id.comparing_savepic_btn))
                    .setOnClickListener(new ShowPageClickListener(this, 12));
            ((ImageView) root.findViewById(R.id.weibo_share_btn)).setOnClickListener(new ShowPageClickListener(this, 13));
            ((ImageView) root.findViewById(R.id.weixin_moment_share_btn))
                    .setOnClickListener(new ShowPageClickListener(this, 14));
            ((ImageView) root.findViewById(R.id.weixin_communication_share_btn))
                    .setOnClickListener(new ShowPageClickListener(this, 15));
            ((ImageView) root.findViewById(R.id.score_share_btn)).setOnClickListener(new ShowPageClickListener(this, 16));
            // Resetting the score keeps a score from an earlier photo from carrying over to the
            // new one.
            this.score = -1;
            // A request code other than 6666, 7777 or 8888 loads nothing, and the popup then shows
            // whatever capturedBitmap already holds.
            if (requestCode != 6666 && requestCode != 7777) {
                if (requestCode == 8888) {
                    int sdkInt = Build.VERSION.SDK_INT;
                    // On API 30 and above the file is read from the app-specific pictures
                    // directory, after the previous capturedBitmap has been recycled.
                    if (sdkInt >= 30) {
                        filePath = new StringBuilder().append(getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                                + File.separator).append(this.fileName).toString();
                        if (this.capturedBitmap != null) {
                            this.capturedBitmap.recycle();
                            this.capturedBitmap = null;
                        }
                        this.capturedBitmap = BitmapFactory.decodeFile(filePath);
                        if (this.capturedBitmap == null) {
                            Toast toast = Toast.makeText(this, "系统原因，无法获得并处理拍到的图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return;
                        }
                    } else {
                        String saveState = Environment.getExternalStorageState();
                        // Below API 30, with external storage not mounted, the only source is the
                        // bitmap in the intent's "data" extra. A missing intent or extra returns
                        // without showing the popup.
                        if (sdkInt < 30 && !saveState.equals("mounted")) {
                            if (imagedata == null) {
                                Toast toast = Toast.makeText(this, "系统原因，无法获得拍到的图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;
                            }
                            if (!imagedata.hasExtra("data")) {
                                return;
                            }
                            this.capturedBitmap = (Bitmap) imagedata.getParcelableExtra("data");
                            if (this.capturedBitmap == null) {
                                Toast toast = Toast.makeText(this, "系统原因，无法获得拍到存储的图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;
                            }
                        } else {
                            // With storage mounted, the file is read from the /buyanshufa/ folder
                            // under the storage path and deleted once it has decoded.
                            StringBuilder buffer = new StringBuilder();
                            ViewHelper.appendStoragePath(buffer, "/buyanshufa/");
                            filePath = buffer.append(this.fileName).toString();
                            if (this.capturedBitmap != null) {
                                this.capturedBitmap.recycle();
                                this.capturedBitmap = null;
                            }
                            this.capturedBitmap = BitmapFactory.decodeFile(filePath);
                            if (this.capturedBitmap == null) {
                                Toast toast = Toast.makeText(this, "系统原因，无法获得并处理拍到的图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;
                            }
                            File file = new File(filePath);
                            if (file.isFile() && file.exists()) {
                                file.delete();
                            }
                        }
                    }
                    // The division by 1000 is integer division before the float cast, so factor
                    // exceeds 1 only when both sides are at least 2000 pixels. A 4000x3000 photo
                    // gives min(3, 4) = 3, while a 1999x4000 photo gives 1 and is kept as is.
                    float factor = Math.min((float) (this.capturedBitmap.getHeight() / 1000), (float) (this.capturedBitmap.getWidth() / 1000));
                    if (factor > 1.0f) {
                        Bitmap bitmapto = this.capturedBitmap;
                        Matrix matrix = new Matrix();
                        // The bitmap is rebuilt through the matrix that
                        // ViewHelper.scaleMatrixGetWidth prepares from 1.0 and factor, and the old
                        // one is recycled.
                        this.capturedBitmap = Bitmap.createBitmap(bitmapto, 0, 0, ViewHelper.scaleMatrixGetWidth(1.0f, factor, matrix, bitmapto), bitmapto.getHeight(), matrix, true);
                        bitmapto.recycle();
                    }
                }
            } else {
                if (imagedata == null) {
                    Toast toast = Toast.makeText(this, "系统原因，无法获得图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                Uri uri = imagedata.getData();
                // Uri resolution is one else-if chain. Document Uris are handled first and resolve
                // only for the "primary" volume, as the storage path plus the part after the
                // colon. The download and media provider branches run only when
                // AppUtils.isDocumentUri is false.
                if (AppUtils.isDocumentUri(uri)) {
                    String documentId = DocumentsContract.getDocumentId(uri);
                    String[] split = documentId.split(":");
                    if ("primary".equalsIgnoreCase(split[0])) {
                        StringBuilder pathBuilder = new StringBuilder();
                        ViewHelper.appendStoragePath(pathBuilder, "/");
                        filePath = pathBuilder.append(split[1]).toString();
                    }
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    // A numeric download id is looked up under public_downloads; a non-numeric id
                    // makes Long.valueOf throw, and the code then queries the original Uri.
                    String documentId2 = DocumentsContract.getDocumentId(uri);
                    try {
                        filePath = AppUtils.getDataColumn(this, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId2).longValue()), null, null);
                    } catch (NumberFormatException e) {
                        filePath = AppUtils.getDataColumn(this, uri, null, null);
                    }
                } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    String documentId3 = DocumentsContract.getDocumentId(uri);
                    // The id has the form type:id. The type picks the images, video or audio
                    // table, and the id is matched against _id; any other type passes a null Uri.
                    String[] childrenIds = documentId3.split(":");
                    String type = childrenIds[0];
                    filePath = AppUtils.getDataColumn(this, "image".equals(type) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : "video".equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : "audio".equals(type) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null, "_id=?", new String[]{childrenIds[1]});
                } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                    // For this photos provider, the Uri's last path segment is used directly as
                    // the path.
                    if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                        filePath = uri.getLastPathSegment();
                    } else {
                        filePath = AppUtils.getDataColumn(this, uri, null, null);
                    }
                } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                    filePath = uri.getPath();
                }
                // Every Uri that fails to resolve ends here with a toast, and the popup is not
                // shown.
                if (filePath == null) {
                    Toast toast = Toast.makeText(this, "系统原因，无法获得相册中的图片，抱歉！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                // EXIF rotation is read from the file before decoding and applied after the size
                // reduction.
                int rotationDegree = ImageUtils.readExifRotation(filePath);
                Bitmap decoded = BitmapFactory.decodeFile(filePath);
                this.capturedBitmap = decoded;
                if (decoded == null) {
                    Toast toast = Toast.makeText(this, "系统原因，无法处理图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                float f2 = Math.min((float) (decoded.getHeight() / 1000), (float) (this.capturedBitmap.getWidth() / 1000));
                if (f2 > 1.0f) {
                    Bitmap bitmapto = this.capturedBitmap;
                    Matrix matrix = new Matrix();
                    this.capturedBitmap = Bitmap.createBitmap(bitmapto, 0, 0, ViewHelper.scaleMatrixGetWidth(1.0f, f2, matrix, bitmapto), bitmapto.getHeight(), matrix, true);
                    bitmapto.recycle();
                }
                if (rotationDegree != 0) {
                    this.capturedBitmap = ImageUtils.rotateBitmap(this.capturedBitmap, rotationDegree);
                }
            }
            // The popup is anchored below the title bar, then the photo is handed to the
            // comparison view, and hasImage records that a comparison image exists.
            this.comparePopup.showAsDropDown(findViewById(R.id.show_bigpic_title));
            this.comparingImageView.setImage(this.capturedBitmap);
            this.hasImage = true;
        }
    }

    @Override
    public final void onBackPressed() {
        // Back is ignored while isProcessing is set, so the activity cannot finish in the middle
        // of an operation.
        if (this.isProcessing) {
            return;
        }
        finish();
    }

    /**
     * Sets up the window, SDK clients, preferences and views, then shows the loading dialog and
     * starts recognizeTask (only when a network is available) and backgroundTask on new threads.
     * The intent must carry extras, because getExtras is dereferenced directly.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call precedes
        // setContentView.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);

        ViewHelper.applyWindowFlags(getWindow(), 0x4000000, 1280, Integer.MIN_VALUE, 0);
        MyApplication application = (MyApplication) getApplication();
        // When screenshotForbidden is set, window flag 0x2000 is applied as both value and mask.
        if (application.screenshotForbidden) {
            getWindow().setFlags(0x2000, 0x2000);
        }
        setContentView(R.layout.activity_show_page_cut_big_picture);

        this.api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        this.lastTapTime = System.currentTimeMillis();
        this.startTime = System.currentTimeMillis();
        this.lastSaveTime = System.currentTimeMillis();
        SharedPreferences prefs = getSharedPreferences(MyApplication.PREF_NAME, 0);
        // The Weibo client is created only once isFirstPermited is set, so mWBAPI stays null
        // otherwise and any code that uses it has to check.
        if (prefs.getBoolean(AppUtils.prefKey("isFirstPermited"), false)) {
            AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            this.mWBAPI = WBAPIFactory.createWBAPI(this);
            this.mWBAPI.registerApp(this, authInfo);
        }
        this.score = -1;
        BaseBundle extras = getIntent().getExtras();
        // A missing "booktype" extra reads as 0 and becomes "0"; for example, 3 becomes "3".
        this.bookType = "" + extras.getInt("booktype");
        this.imageSize = extras.getInt("size");

        // originalBitmap is read from a file in the application's temporary directory and
        // normalised to 600x600.
        this.originalBitmap = ImageUtils.scaleTo(600, 600, ImageUtils.loadWatermarkedBitmap(application.tempDir + AppUtils.prefKey("forcutbigimageSaltafafasdfasgoriginal")));
        Objects.toString(Environment.getExternalStorageDirectory());
        getString(R.string.char_save_dir);
        this.bushouLayout = (LinearLayout) findViewById(R.id.bushou_linearlayout);

        // getDefaultSensor returns null on a device that lacks the sensor type.
        this.sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        this.lightSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        this.magneticSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        this.accelerometerSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.accelerometerValues = new float[3];
        this.rotationMatrixValues = new float[9];
        this.magneticValues = new float[3];

        // whiteBackground is always loaded: squareback1 when canShareAll and
        // BigPictureWhiteBackground are both true, otherwise back_4_char. renderBigPicture makes
        // the same test for the outline modes.
        boolean useCustomBackground = prefs.getBoolean(AppUtils.prefKey("BigPictureWhiteBackground"), false);
        boolean hasPermission = application.canShareAll;
        this.whiteBackground = hasPermission && useCustomBackground ? BitmapFactory.decodeResource(getResources(), R.drawable.squareback1) : BitmapFactory.decodeResource(getResources(), R.drawable.back_4_char);
        String bookType;
        // Only the backgrounds for the current GridZoom value are decoded; renderBigPicture reads
        // the same preference to pick among them.
        if (prefs.getBoolean(AppUtils.prefKey("GridZoom"), true)) {
            boolean isSelfBackground = prefs.getBoolean(AppUtils.prefKey("BigPictureSelfBackground"), false);
            bookType = AppUtils.prefKey("bigpicturebackgroundpicture").toUpperCase();
            File file = new File(application.tempDir, bookType);
            // The custom background is used only when BigPictureSelfBackground is on and the file
            // exists in tempDir; otherwise background_black is used.
            isSelfBackground = file.exists() && isSelfBackground;
            this.backgroundBitmap = isSelfBackground ? ImageUtils.loadWatermarkedBitmap(application.tempDir + bookType) : BitmapFactory.decodeResource(getResources(), R.drawable.background_black);
        } else {
            this.squareBackground = BitmapFactory.decodeResource(getResources(), R.drawable.squareback9);
            this.frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_4_char);
        }
        Bitmap logobp = ImageUtils.roundCorners(12, BitmapFactory.decodeResource(getResources(), R.drawable.title_logo));
        this.titleLogoView = (ImageView) findViewById(R.id.Big_Pic_TitleBar_logo);
        this.titleLogoView.setImageBitmap(logobp);
        titleLogoView.setOnClickListener(new ShowPageClickListener(this, 17));

        this.isMirrored = prefs.getBoolean(AppUtils.prefKey("charmirrored"), false);

        this.mirrorView = (ImageView) findViewById(R.id.mirror_imageview);
        if (isMirrored) {
            this.mirrorView.setImageResource(R.drawable.char_mirror_negative);
        } else {
            this.mirrorView.setImageResource(R.drawable.char_mirror_positive);
        }
        mirrorView.setOnClickListener(new ShowPageClickListener(this, 26));

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(size);
        // The square side is the shorter real display side, for example 1080 on a 1080x2340
        // screen.
        this.screenSize = Math.min(size.x, size.y);

        this.scaleLockView = (ImageView) findViewById(R.id.scalelock_imageview);
        this.scaleLocked = prefs.getBoolean(AppUtils.prefKey("ScaleLockedd"), false);
        if (this.scaleLocked) {
            this.scaleLockView.setImageResource(R.drawable.scalelockicon);
        } else {
            this.scaleLockView.setImageResource(R.drawable.scaleunlockicon);
        }
        scaleLockView.setOnClickListener(new ShowPageClickListener(this, 27));

        // With imageSize 600 the label computes 600 / 300 * 25.4 = 50.8, truncated to 50毫米.
        this.realScaleTextView = (TextView) findViewById(R.id.realscale_textview);
        // the character size in millimetres at 300 dpi
        this.realScaleTextView.setText((int) (((float) this.imageSize) / 300.0f * 25.4f) + "毫米");
        // A saved pictureScale above 1.0 is clamped unless zoom is restricted, matching the cap
        // renderBigPicture applies on the locked path.
        this.pictureScale = prefs.getFloat(AppUtils.prefKey("PictureScale"), 1.0f);
        this.zoomRestricted = prefs.getBoolean(AppUtils.prefKey("BigPictureZoomsizeRestrict"), false);
        if (!this.zoomRestricted && this.pictureScale > 1.0f) {
            this.pictureScale = 1.0f;
        }
        this.realScale = prefs.getFloat(AppUtils.prefKey("ShufaRealScale"), 1.0f);
        realScaleTextView.setOnClickListener(new ButtonClickListener(this, 3));
        this.frameType = prefs.getInt(AppUtils.prefKey("DefaultFrameType"), 0);

        this.charTextView = (TextView) findViewById(R.id.big_pic_char_textview);
        charTextView.setOnClickListener(new ButtonClickListener(this, 8));

        this.bigPictureView = (ImageView) findViewById(R.id.big_pic_imageview);

        ((ImageView) findViewById(R.id.big_pic_back)).setOnClickListener(new ButtonClickListener(this, 9));
        this.cameraButton = (ImageView) findViewById(R.id.camera_btn);

        cameraButton.setOnClickListener(new ButtonClickListener(this, 10));

        this.shareButton = (ImageView) findViewById(R.id.bigpicture_share);
        shareButton.setOnClickListener(new ShowPageClickListener(this, 0));
        this.frameView = (ImageView) findViewById(R.id.big_pic_frame);
        this.updateFrameImage();
        frameView.setOnClickListener(new ShowPageClickListener(this, 1));

        bigPictureView.setLongClickable(true);
        bigPictureView.setOnTouchListener(new TouchHandler(5, this));

        this.inverseColorMode = prefs.getInt(AppUtils.prefKey("InverseColor"), 0);
        LinearLayout predll = (LinearLayout) findViewById(R.id.pred_ll);
        // The pred row starts hidden; its four text views get ShowPageClickListener codes 2 to 5.
        predll.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.pred1_tv)).setOnClickListener(new ShowPageClickListener(this, 2));
        ((TextView) findViewById(R.id.pred2_tv)).setOnClickListener(new ShowPageClickListener(this, 3));
        ((TextView) findViewById(R.id.pred3_tv)).setOnClickListener(new ShowPageClickListener(this, 4));
        ((TextView) findViewById(R.id.pred4_tv)).setOnClickListener(new ShowPageClickListener(this, 5));

        // The dialog is created once, cannot be dismissed by touching outside it, and is shown
        // before either thread starts.
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this);
            this.loadingDialog.setCanceledOnTouchOutside(false);
        }
        this.loadingDialog.show();

        // Without a network the recognition thread is skipped and a toast is shown; backgroundTask
        // starts in both cases.
        if (!MyApplication.isNetworkAvailable(this)) {
            Toast toast = Toast.makeText(this, "没有网络无法执行AI识字功能！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            Thread tpl = new Thread(this.recognizeTask);
            tpl.start();
        }

        Thread ttl = new Thread(this.backgroundTask);
        ttl.start();
    }

    /**
     * Closes dialogPopup, clears window flag 128 that onResume adds, and unregisters both sensor
     * listeners so no readings arrive while paused.
     */
    @Override
    public final void onPause() {
        super.onPause();
        PopupWindow popup = this.dialogPopup;
        if (popup != null) {
            popup.dismiss();
        }
        getWindow().clearFlags(128);
        if (this.sensorManager != null) {
            this.sensorManager.unregisterListener(this.magListener);
            this.sensorManager.unregisterListener(this.lightListener);
        }
    }

    /**
     * For request 8888, either read permission counts as granted (0 is the granted state); for
     * 9999, only the camera permission is checked. Both branches only show a toast, so the user
     * has to repeat the action.
     */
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

    /**
     * Re-adds window flag 128 and registers magListener for both the accelerometer and the
     * magnetic sensor and lightListener for the light sensor, all at rate 3; onPause undoes each
     * of these.
     */
    @Override
    public final void onResume() {
        super.onResume();
        getWindow().addFlags(128);
        if (this.sensorManager != null) {
            OrientationSensorListener listener = this.magListener;
            this.sensorManager.registerListener(listener, this.accelerometerSensor, 3);
            this.sensorManager.registerListener(listener, this.magneticSensor, 3);
            this.sensorManager.registerListener(this.lightListener, this.lightSensor, 3);
        }
    }
}
