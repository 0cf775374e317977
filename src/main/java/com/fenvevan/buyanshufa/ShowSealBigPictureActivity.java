/*
 * Shows one seal image enlarged on a square canvas and lets the user page through the seals listed
 * in the launching intent, choosing mirroring, a colour variant, a scale and a grid overlay.
 * onCreate reads the id and URL arrays and the saved preferences, wires the views and starts a
 * background load, and makeSealBitmap composes the square picture from a background, the chosen
 * seal variant and the grid. onActivityResult takes a picked or camera photo into a comparison
 * popup, from which composeSealImage and shareToWeChat build images to save or share. The public
 * fields are the state shared with the helper listener and task objects created with this
 * activity. onResume registers the orientation sensors and onPause unregisters them.
 */
package com.fenvevan.buyanshufa;

import app.ui.SealPictureClickListener;
import app.ui.BitmapLruCache;
import app.ui.ViewHelper;
import app.ui.SealSeekBarListener;
import app.ui.WorkInfo;
import app.ui.SealShareHandler;
import app.ui.TouchHandler;
import app.ui.SealShareHandler2;
import app.ui.SealImageTask;
import app.ui.ViewEventAdapter;
import app.ui.AppUtils;
import app.ui.BigPictureHandler3;
import app.ui.ComparePopupListener;
import app.ui.OrientationListener;
import app.ui.LoadingDialog;
import app.ui.ImageLoader;
import app.ui.BitmapUtil;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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


import app.ui.ImageChangeListener;

public class ShowSealBigPictureActivity extends Activity {
    public TextView timesTextView;
    public ImageView bigPicImageView;
    public Bitmap originalBitmap = null;
    public Bitmap grayBitmap = null;
    public Bitmap darkBitmap = null;
    public Bitmap sealBitmap = null;
    public ImageView shareButton;
    /**
     * One WorkInfo per seal, built in onCreate from the intent's id and URL arrays; position
     * indexes into it.
     */
    public final ArrayList sealList = new ArrayList<>();
    /**
     * Index of the seal on show; goToNext and goToPrevious keep it within 0..sealList.size()-1.
     */
    public int position;
    public int imageDimension;
    public PopupWindow sharePopup = null;
    public PopupWindow rotatePopup = null;
    public PopupWindow frameMenuPopup = null;
    public ImageView cameraButton;
    public ImageView mirrorImageView;
    /**
     * Grid style: 0 none, 1 halves, 2 thirds, 3 quarters, 4 fifths. makeSealBitmap draws the lines
     * and updateFrameImage picks the matching icon.
     */
    public int frameType = 0;
    public ImageView frameButton;
    public String dynasty, simpChar, tradChar, author, purpose;
    public Bitmap backgroundBitmap;
    public IWXAPI wxApi;
    public int score = -1;
    public PopupWindow pausePopup = null;
    public Bitmap resultBitmap = null;
    public String unusedText;
    public TextView tradTextView;
    public Intent launchIntent;
    public TextView simpTextView;
    public int sourceType = 0;

    /**
     * Horizontally flipped copy of the seal, built on the first mirrored render in makeSealBitmap
     * and reused after that.
     */
    public Bitmap sourceBitmap;
    public ImageView sealMoreButton;
    public String saveDir;
    public byte rotationIndex = 0;
    public PopupWindow saveSharePopup = null;
    public CalligraphyImageView calligraphyView = null;
    public String tempText;
    public TextView purposeTextView;
    public TextView authorTextView;
    public PopupWindow compareWindow = null;
    public TextView dynastyTextView;
    public boolean imageLoaded = false;
    public PopupWindow comparePopup = null;
    public CharComparingImageView compareImageView;
    /**
     * 1 draws the flipped sourceBitmap in makeSealBitmap; any other value draws the seal
     * unflipped.
     */
    public int mirrorMode;

    public static final int MODE_DEFAULT;
    public Bitmap photoBitmap;
    public SeekBar rotateSeekBar;
    /**
     * Colour variant: 0 the plain seal, 1 the grayBitmap built by invertLightPixels, 2 the
     * darkBitmap built by keepDarkPixels.
     */
    public int inverseColor = 0;
    public float baseScale = 0.0f;
    public float lastScaleX = 0.0f;
    public int rotateDegree = 0;
    public TextView rotateDegreeView;
    public int initialPosition;
    public String photoFileName;
    public int sizeLevel = 1;
    /**
     * Seal edge as a fraction of screenSize; 1.0 fills the square canvas and values above 1 spill
     * past its edges.
     */
    public float sealScale = 1.0f;
    /**
     * Scale from image pixels to canvas pixels, kept in step with sealScale by makeSealBitmap
     * through realScale = sealScale * screenSize / imageDimension.
     */
    public float realScale;
    public float maxScale = 0.0f;
    public float minScale = 0.0f;
    public float touchScale = 0.0f;
    public boolean scaleLocked;
    public ImageView scaleLockImage;
    /**
     * Edge of the square output canvas: the shorter side of the real display size, set in
     * onCreate.
     */
    public int screenSize;
    public float lastRealScale = 0.0f;
    public float zoomFactor;
    public float pinchDistance;
    public float sensorAngle;
    public PopupWindow saveWindow = null;
    public LoadingDialog loadingDialog = null;
    public String pendingText;
    public TextView realScaleText;
    public boolean finishing = false;
    public ImageView photoImageView;
    public ImageView titleLogoImage;
    public ImageView favoriteImageView;
    public LinearLayout infoLayout;
    public MyWebImageHorizontalScrollView thumbnailScrollView;
    public int pageIndex = 0;
    public ImageView zoomImageView;
    public SensorManager sensorManager;
    public Sensor magneticSensor, accelerometer;
    public float[] magneticValues, rotationMatrix, gravityValues;
    /**
     * Set elsewhere to force the mirrored gray and dark variants to be rebuilt on the next
     * mirrored render; makeSealBitmap clears each flag after rebuilding.
     */
    public boolean grayDirty = false;
    public boolean sepiaDirty = false;
    public boolean dirty = false;
    public BitmapLruCache bitmapCache;
    public boolean zoomRestricted;
    /**
     * Each task and listener below is created once per activity with a numeric selector and holds
     * this activity, so they read and write its public fields.
     */
    public final SealImageTask loadRunnable = new SealImageTask(this, 1);
    public final BigPictureHandler3 sensorRefreshListener = new BigPictureHandler3(this, 1);
    public final SealImageTask prevClickTask = new SealImageTask(this, 0);
    public final BigPictureHandler3 prevClickListener = new BigPictureHandler3(this, 0);
    public final SealImageTask nextClickTask = new SealImageTask(this, 2);
    public final BigPictureHandler3 nextClickListener = new BigPictureHandler3(this, 2);
    public final SealImageTask shareTask = new SealImageTask(this, 3);
    public final SealShareHandler activityHelper = new SealShareHandler(this);
    public final SealImageTask saveTask = new SealImageTask(this, 4);
    public final SealShareHandler2 gestureHandler = new SealShareHandler2(this);
    public final SealImageTask rotateTask = new SealImageTask(this, 5);
    public final BigPictureHandler3 rotateListener = new BigPictureHandler3(this, 3);
    public final SealImageTask frameTask = new SealImageTask(this, 6);
    public final BigPictureHandler3 frameListener = new BigPictureHandler3(this, 4);
    public final SealImageTask cameraTask = new SealImageTask(this, 7);
    public final BigPictureHandler3 cameraListener = new BigPictureHandler3(this, 5);
    public final OrientationListener sensorListener = new OrientationListener(9, this);
    public final BigPictureHandler3 shareListener = new BigPictureHandler3(this, 6);
    public final SealImageTask mirrorTask = new SealImageTask(this, 8);
    public final BigPictureHandler3 mirrorListener = new BigPictureHandler3(this, 7);
    public Long lastClickTime;
    public Long loadStartTime;
    public Long startTime;

    static {
        // Static final constant assigned its value of 0 in this initializer rather than at its
        // declaration.
        MODE_DEFAULT = 0;
    }

    /**
     * Returns null for a null source. When the scale is locked, realScale is held and sealScale is
     * derived from it; when unlocked, sealScale is held and realScale is derived. It then draws
     * the background, the seal variant and the grid onto a new screenSize square. Relies on
     * backgroundBitmap being decoded, as onCreate does.
     */
    public final Bitmap makeSealBitmap(Bitmap source) {
        if (source == null) {
            return null;
        }
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        float scale;
        if (scaleLocked) {
            // Derive the display scale from the locked real scale, capped at the allowed maximum
            scale = realScale * imageDimension / (float) screenSize;
            if (zoomRestricted) {
                if (scale > 1.3f) {
                    scale = 1.3f;
                    realScale = 1.3f * screenSize / (float) imageDimension;
                }
            } else {
                if (scale > 1.0f) {
                    scale = 1.0f;
                    realScale = 1.0f * screenSize / (float) imageDimension;
                }
            }
            // Only the locked branch writes sealScale, so the displayed scale follows the locked
            // real scale.
            sealScale = scale;
        } else {
            // Unlocked example: screenSize 1080, sealScale 0.5, imageDimension 500 gives realScale
            // 1080 * 0.5 / 500 = 1.08.
            realScale = screenSize * sealScale / (float) imageDimension;
        }

        Bitmap outputBitmap = Bitmap.createBitmap(screenSize, screenSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        Rect bgSrc = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
        int ss2 = screenSize;
        Rect bgDst = new Rect(0, 0, ss2, ss2);
        // The background is stretched over the whole square before the seal is drawn on top of it.
        canvas.drawBitmap(backgroundBitmap, bgSrc, bgDst, null);

        Rect srcRect = new Rect(0, 0, srcWidth, srcHeight);
        float scaledSize = sealScale * screenSize;
        // The seal is centred: with screenSize 1000 and sealScale 0.8, scaledSize is 800, margin
        // 100 and dstRect (100,100,900,900). With sealScale above 1 the margin goes negative and
        // the seal is cropped by the canvas.
        float margin = (screenSize - scaledSize) / 2.0f;
        int offset = (int) margin;
        Rect dstRect = new Rect(offset, offset, (int) (scaledSize + margin), (int) (scaledSize + margin));

        if (mirrorMode == 1) {
            // The flip is done only once; later mirrored renders reuse sourceBitmap.
            if (sourceBitmap == null) {
                sourceBitmap = BitmapUtil.flipHorizontal(source);
            }
            if (inverseColor == 2) {
                // In mirrored mode the dark variant is rebuilt from the flipped copy when missing
                // or when sepiaDirty is set.
                if (darkBitmap == null || sepiaDirty) {
                    darkBitmap = BitmapUtil.keepDarkPixels(sourceBitmap);
                    sepiaDirty = false;
                }
                canvas.drawBitmap(darkBitmap, srcRect, dstRect, null);
            } else if (inverseColor == 1) {
                // The gray variant follows the same rule, with grayDirty as its flag.
                if (grayBitmap == null || grayDirty) {
                    grayBitmap = BitmapUtil.invertLightPixels(sourceBitmap);
                    grayDirty = false;
                }
                canvas.drawBitmap(grayBitmap, srcRect, dstRect, null);
            } else {
                canvas.drawBitmap(sourceBitmap, srcRect, dstRect, null);
            }
        } else {
            if (inverseColor == 2) {
                // Unmirrored variants are derived from source only when the cache field is null;
                // the dirty flags are not checked on this path.
                if (darkBitmap == null) {
                    darkBitmap = BitmapUtil.keepDarkPixels(source);
                }
                canvas.drawBitmap(darkBitmap, srcRect, dstRect, null);
            } else if (inverseColor == 1) {
                if (grayBitmap == null) {
                    grayBitmap = BitmapUtil.invertLightPixels(source);
                }
                canvas.drawBitmap(grayBitmap, srcRect, dstRect, null);
            } else {
                canvas.drawBitmap(source, srcRect, dstRect, null);
            }
        }

        Paint gridPaint = new Paint();
        SharedPreferences prefs = getSharedPreferences(MyApplication.PREF_NAME, MODE_PRIVATE);

        // Set grid color
        if (prefs.getBoolean(AppUtils.prefKey("GridColorSwitch"), false)) {
            int color = prefs.getInt(AppUtils.prefKey("GridColor"), 0);
            // Subtracting 16777216 (2^24) from an RGB value below 2^24 sets the top byte to 0xFF
            // in two's complement, which gives an opaque colour.
            gridPaint.setColor(color - 16777216);
        } else {
            gridPaint.setColor(this.getResources().getColor(R.color.CardiographGridColor));
        }

        // Set grid weight
        float gridWeight = 3.0f;
        if (prefs.getBoolean(AppUtils.prefKey("GridLineWidthSwitch"), false)) {
            // A saved width replaces the default of 3 only when its switch is on; the saved width
            // itself defaults to 2.
            gridWeight = (float) prefs.getInt(AppUtils.prefKey("GridLineWidth"), 2);
        }
        gridPaint.setStrokeWidth(gridWeight);

        // Grid covers the whole picture unless it zooms with the seal
        if (!prefs.getBoolean(AppUtils.prefKey("GridZoom"), true) || sealScale > 1.0f) {
            dstRect = new Rect(0, 0, screenSize, screenSize);
        }

        // Dashes of 10 px with 4 px gaps, phase 1, apply to the inner lines only; the effect is
        // cleared before the border is drawn.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{10.0f, 4.0f}, 1.0f));
        if (frameType == 1) {
            float y = ViewHelper.divideOffset(dstRect.bottom, dstRect.top, 2, dstRect.top);
            canvas.drawLine(dstRect.left, y, dstRect.right, y, gridPaint);
            float x = ViewHelper.divideOffset(dstRect.right, dstRect.left, 2, dstRect.left);
            canvas.drawLine(x, dstRect.top, x, dstRect.bottom, gridPaint);
        } else if (frameType == 2) {
            float y1 = ViewHelper.divideOffset(dstRect.bottom, dstRect.top, 3, dstRect.top);
            canvas.drawLine(dstRect.left, y1, dstRect.right, y1, gridPaint);
            // The one-third line comes from ViewHelper.divideOffset while the two-thirds line uses
            // integer arithmetic here, so it truncates: a span of 0..1000 gives 2000/3 = 666.
            float y2 = (dstRect.bottom - dstRect.top) * 2 / 3 + dstRect.top;
            canvas.drawLine(dstRect.left, y2, dstRect.right, y2, gridPaint);
            float x1 = ViewHelper.divideOffset(dstRect.right, dstRect.left, 3, dstRect.left);
            canvas.drawLine(x1, dstRect.top, x1, dstRect.bottom, gridPaint);
            float x2 = (dstRect.right - dstRect.left) * 2 / 3 + dstRect.left;
            canvas.drawLine(x2, dstRect.top, x2, dstRect.bottom, gridPaint);
        } else if (frameType == 3) {
            float y1 = ViewHelper.divideOffset(dstRect.bottom, dstRect.top, 2, dstRect.top);
            canvas.drawLine(dstRect.left, y1, dstRect.right, y1, gridPaint);
            float x1 = ViewHelper.divideOffset(dstRect.right, dstRect.left, 2, dstRect.left);
            canvas.drawLine(x1, dstRect.top, x1, dstRect.bottom, gridPaint);
            float y2 = ViewHelper.divideOffset(dstRect.bottom, dstRect.top, 4, dstRect.top);
            canvas.drawLine(dstRect.left, y2, dstRect.right, y2, gridPaint);
            float x2 = ViewHelper.divideOffset(dstRect.right, dstRect.left, 4, dstRect.left);
            canvas.drawLine(x2, dstRect.top, x2, dstRect.bottom, gridPaint);
            float y3 = (dstRect.bottom - dstRect.top) * 3 / 4 + dstRect.top;
            canvas.drawLine(dstRect.left, y3, dstRect.right, y3, gridPaint);
            float x3 = (dstRect.right - dstRect.left) * 3 / 4 + dstRect.left;
            canvas.drawLine(x3, dstRect.top, x3, dstRect.bottom, gridPaint);
        } else if (frameType == 4) {
            float y1 = ViewHelper.divideOffset(dstRect.bottom, dstRect.top, 5, dstRect.top);
            canvas.drawLine(dstRect.left, y1, dstRect.right, y1, gridPaint);
            float x1 = ViewHelper.divideOffset(dstRect.right, dstRect.left, 5, dstRect.left);
            canvas.drawLine(x1, dstRect.top, x1, dstRect.bottom, gridPaint);
            float y2 = (dstRect.bottom - dstRect.top) * 2 / 5 + dstRect.top;
            canvas.drawLine(dstRect.left, y2, dstRect.right, y2, gridPaint);
            float x2 = (dstRect.right - dstRect.left) * 2 / 5 + dstRect.left;
            canvas.drawLine(x2, dstRect.top, x2, dstRect.bottom, gridPaint);
            float y3 = (dstRect.bottom - dstRect.top) * 3 / 5 + dstRect.top;
            canvas.drawLine(dstRect.left, y3, dstRect.right, y3, gridPaint);
            float x3 = (dstRect.right - dstRect.left) * 3 / 5 + dstRect.left;
            canvas.drawLine(x3, dstRect.top, x3, dstRect.bottom, gridPaint);
            float y4 = (dstRect.bottom - dstRect.top) * 4 / 5 + dstRect.top;
            canvas.drawLine(dstRect.left, y4, dstRect.right, y4, gridPaint);
            float x4 = (dstRect.right - dstRect.left) * 4 / 5 + dstRect.left;
            canvas.drawLine(x4, dstRect.top, x4, dstRect.bottom, gridPaint);
        }
        gridPaint.setPathEffect(null);

        gridPaint.setStyle(Paint.Style.STROKE);
        // A border rectangle is drawn for every grid style except 0, using STROKE so it is not
        // filled.
        if (frameType != 0) {
            canvas.drawRect(dstRect, gridPaint);
        }
        canvas.save();
        canvas.restore();
        return outputBitmap;
    }

    /**
     * Restricted users (userType 0, or canShareAll false) get a 300x300 centre-cropped thumbnail
     * of the unframed seal variant with a footer drawn on it; other users get the framed
     * sealBitmap scaled to 600x600. The chosen variant field must already have been filled by
     * makeSealBitmap.
     */
    public final Bitmap captureBigPicture() {
        SharedPreferences prefs = getSharedPreferences(MyApplication.PREF_NAME, MODE_PRIVATE);
        prefs.getBoolean(AppUtils.prefKey("savebigpicturewithcomments"), false);
        MyApplication app = (MyApplication) getApplication();
        Bitmap bitmap;
        if (app.userType == 0 || !app.canShareAll) {
            if (inverseColor == 0) {
                if (mirrorMode == 0) {
                    bitmap = ThumbnailUtils.extractThumbnail(originalBitmap, 300, 300);
                } else {
                    bitmap = ThumbnailUtils.extractThumbnail(sourceBitmap, 300, 300);
                }
            } else if (inverseColor == 1) {
                bitmap = ThumbnailUtils.extractThumbnail(grayBitmap, 300, 300);
            } else {
                bitmap = ThumbnailUtils.extractThumbnail(darkBitmap, 300, 300);
            }

            Canvas canvas = new Canvas(bitmap);
            // The footer goes onto the thumbnail's own pixels, so the bitmap returned carries it.
            BitmapUtil.drawTextFooter(canvas, 300, 300, "4", inverseColor);
            canvas.save();
            canvas.restore();
        } else {
            bitmap = BitmapUtil.scaleTo(600, 600, sealBitmap);
        }
        return bitmap;
    }

    // Distance between the first two touch points
    public static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(y * y + x * x);
    }

    /**
     * Returns true only when it advanced. Without a network it shows a centred toast and leaves
     * position unchanged; at the last seal it reports the end instead.
     */
    public static boolean goToNext(ShowSealBigPictureActivity activity) {
        boolean result = false;
        if (!MyApplication.isNetworkAvailable(activity)) {
            Toast toast = Toast.makeText(activity, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            int length = activity.sealList.size();
            if (activity.position < length - 1) {
                // position is advanced before the load thread starts and before the thumbnail
                // strip is re-highlighted.
                activity.position++;
                // A new dialog is created on each move; setCanceledOnTouchOutside(false) keeps it
                // up while the background load runs.
                activity.loadingDialog = new LoadingDialog(activity);
                activity.loadingDialog.setCanceledOnTouchOutside(false);
                activity.loadingDialog.show();
                // Loading runs on a fresh thread so the UI thread isn't blocked.
                new Thread(activity.loadRunnable).start();
                activity.thumbnailScrollView.loadNext();
                MyWebImageHorizontalScrollView scrollView = activity.thumbnailScrollView;
                int i = activity.position;
                scrollView.selectedIndex = i;
                scrollView.highlightSelected();
                result = true;
            } else {
                Toast.makeText(activity, "已到最后一方印！", Toast.LENGTH_SHORT).show();
            }
        }
        return result;
    }

    /**
     * Mirror of goToNext: returns true only when it stepped back; with no network, or at index 0,
     * it only shows a toast.
     */
    public static boolean goToPrevious(ShowSealBigPictureActivity activity) {
        boolean result = false;
        if (!MyApplication.isNetworkAvailable(activity)) {
            Toast toast = Toast.makeText(activity, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            int i = activity.position;
            if (i > 0) {
                activity.position = i - 1;
                activity.loadingDialog = new LoadingDialog(activity);
                activity.loadingDialog.setCanceledOnTouchOutside(false);
                activity.loadingDialog.show();
                new Thread(activity.loadRunnable).start();
                activity.thumbnailScrollView.loadPrevious();
                MyWebImageHorizontalScrollView scrollView = activity.thumbnailScrollView;
                int i2 = activity.position;
                scrollView.selectedIndex = i2;
                scrollView.highlightSelected();
                result = true;
            } else {
                Toast.makeText(activity, "已到第一方印！", Toast.LENGTH_SHORT).show();
            }
        }
        return result;
    }

    /**
     * Overlays the comparison view's image on sealBitmap in a 600x600 bitmap and returns null when
     * that view has no image. Full-share users get the 600x600 result; the others get it scaled to
     * 300x300.
     */
    public static Bitmap composeSealImage(ShowSealBigPictureActivity activity, int score) {
        Bitmap result = null;
        Bitmap image = activity.compareImageView.getImage();
        MyApplication app = (MyApplication) activity.getApplication();
        if (image != null) {
            Bitmap bitmap3 = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
            Canvas canvas = ViewHelper.createColoredCanvas(-1, bitmap3);
            RectF dstRect = new RectF(0.0f, 0.0f, 600.0f, 600.0f);
            canvas.drawBitmap(activity.sealBitmap, null, dstRect, null);
            canvas.drawBitmap(image, null, dstRect, null);
            // The overlay is recycled as soon as it has been drawn, so the image got from
            // compareImageView can't be used after this call.
            image.recycle();
            // A score label replaces the footer; the footer is drawn only when there is no score
            // and the user is restricted.
            if (score != -1) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                // The label text uses the activity's score field, not the score parameter.
                String scoreText = ViewHelper.appendAndBuild(new StringBuilder("得分："), activity.score, "分");
                paint.setStyle(Paint.Style.FILL);
                // -65536 is 0xFFFF0000 in two's complement: opaque red.
                paint.setColor(-65536);
                paint.setTextSize(60.0f);
                float width = paint.measureText(scoreText);
                Paint.FontMetrics fm = paint.getFontMetrics();
                // Text height is bottom - top. Example: top -56, bottom 15 gives height 71,
                // offsetY 529 and baseline 529 + 56 = 585, so the text's bottom lands on the 600
                // edge; the right edge sits 10 px in.
                float offsetY = 600.0f - (fm.bottom - fm.top);
                canvas.drawText(scoreText, 600.0f - width - 10.0f, offsetY - fm.top, paint);
            } else if (app.userType == 0 || !app.canShareAll) {
                BitmapUtil.drawTextFooter(canvas, 600, 600, "4", activity.inverseColor);
            }

            canvas.save();
            canvas.restore();
            if (app.userType != 0 && app.canShareAll) {
                result = bitmap3;
            } else {
                result = BitmapUtil.scaleTo(300, 300, bitmap3);
            }
        }
        return result;
    }

    /**
     * Sends captureBigPicture's image through the WeChat SDK to the given scene. It stops with a
     * toast when there is no network, or when the SDK reports the app missing and
     * AppUtils.hasWeChat also finds none.
     */
    public static void shareToWeChat(ShowSealBigPictureActivity activity, int scene) {
        if (!MyApplication.isNetworkAvailable(activity)) {
            Toast toast = Toast.makeText(activity, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            activity.wxApi.registerApp("YOUR_WECHAT_APP_ID");
            if (!activity.wxApi.isWXAppInstalled() && !AppUtils.hasWeChat(activity)) {
                Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            } else {
                int supportLevel = activity.wxApi.getWXAppSupportAPI();
                // Below this supported-API level the toast reports that moments sharing isn't
                // supported and scene is reset to 0, so the request is still sent.
                if (supportLevel < 553779201) {
                    Toast.makeText(activity, "您安装的微信客户端版本太低，不支持好友圈分享！", Toast.LENGTH_SHORT).show();
                    scene = 0;
                }
                Bitmap bitmap = activity.captureBigPicture();
                WXImageObject imageObj = new WXImageObject(bitmap);
                WXMediaMessage mediaMessage = new WXMediaMessage();
                mediaMessage.mediaObject = imageObj;
                // The message carries the full image plus a 60x60 thumbnail as bytes.
                mediaMessage.thumbData = ViewHelper.extractThumbnailBytes(60, 60, bitmap);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Transaction key built from the "img" prefix by ViewHelper.timestampKey, which
                // the SDK uses to tell requests apart.
                req.transaction = ViewHelper.timestampKey(new StringBuilder("img"));
                req.message = mediaMessage;
                req.scene = scene;
                activity.wxApi.sendReq(req);
            }
        }
    }

    /**
     * Maps sourceType to a result code (1 gives 18, 2 gives 19, anything else 17), hands the
     * launching intent back as result data, then finishes.
     */
    public final void finishWithResult() {
        if (sourceType == 1) {
            setResult(18, launchIntent);
        } else if (sourceType == 2) {
            setResult(19, launchIntent);
        } else {
            setResult(17, launchIntent);
        }
        finish();
    }

    @Override
    public final void onBackPressed() {
        // While finishing is set, Back is ignored.
        if (finishing) {
            return;
        }
        finishWithResult();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        ViewHelper.applyWindowFlags(getWindow(),
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
            0);
        MyApplication app = (MyApplication) this.getApplication();
        // FLAG_SECURE blocks screenshots and screen recording of this window when the app forbids
        // them.
        if (app.screenshotForbidden) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        this.setContentView(R.layout.activity_show_seal_big_picture);
        saveDir = Environment.getExternalStorageDirectory() + "/" + getString(R.string.char_save_dir) + "/";
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // maxMemory is in bytes; one eighth of it is the cache budget passed to BitmapLruCache.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 8;
        bitmapCache = new BitmapLruCache(cacheSize, 4);
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_black);
        loadStartTime = System.currentTimeMillis();
        lastClickTime = System.currentTimeMillis();
        startTime = System.currentTimeMillis();
        infoLayout = findViewById(R.id.info_linearlayout);
        timesTextView = findViewById(R.id.times_textview);
        purposeTextView = findViewById(R.id.purpose_textview);
        authorTextView = findViewById(R.id.author_textview);
        dynastyTextView = findViewById(R.id.dynasty_textview);
        simpTextView = findViewById(R.id.simwords_textview);
        tradTextView = findViewById(R.id.tradwords_textview);
        launchIntent = getIntent();
        Bundle extra = launchIntent.getExtras();
        String[] idArray = launchIntent.getStringArrayExtra("IdArray");
        String[] urlArray = launchIntent.getStringArrayExtra("PicURLArray");
        int length = idArray.length;
        int len2 = urlArray.length;
        // Both arrays must be non-empty and of equal length, because the pairing below indexes
        // them together; otherwise a toast is shown and the activity finishes with its result.
        if (idArray.length == 0 || length != len2) {
            Toast toast = Toast.makeText(this, "参数传递出错啦啦~~~", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finishWithResult();
            return;
        }
        for (int idx = 0; idx < length; ++idx) {
            // Only the id and the picture URL (the 9th argument) are filled; the other text fields
            // are empty and the four counters are "0".
            sealList.add(new WorkInfo(idArray[idx], "", "", "", "", "", "", "", urlArray[idx], "", "", "", "0", "0", "0", "0"));
        }
        simpChar = extra.getString("SimpChar");
        tradChar = extra.getString("TradChar");
        dynasty = extra.getString("dynasty");
        author = extra.getString("author");
        purpose = extra.getString("purpose");
        initialPosition = extra.getInt("PosInArray");
        // The starting index from the intent, kept in initialPosition, also becomes the current
        // position.
        position = initialPosition;
        purposeTextView.setText(purpose);
        authorTextView.setText(author);
        dynastyTextView.setText(dynasty);
        SharedPreferences prefs = this.getSharedPreferences(MyApplication.PREF_NAME, MODE_PRIVATE);
        frameType = prefs.getInt(AppUtils.prefKey("SealDefaultFrameType"), 0);
        mirrorMode = prefs.getInt(AppUtils.prefKey("SealMirror"), 0);
        inverseColor = prefs.getInt(AppUtils.prefKey("SealInverseColor"), 0);
        sealScale = prefs.getFloat(AppUtils.prefKey("SealPictureScale"), 1.0f);
        zoomRestricted = prefs.getBoolean(AppUtils.prefKey("BigPictureZoomsizeRestrict"), false);
        // Without zoom restriction the saved scale is capped at 1.0, matching the cap
        // makeSealBitmap applies when locked.
        if (!zoomRestricted && sealScale > 1.0f) {
            sealScale = 1.0f;
        }
        tradTextView.setText(tradChar);
        simpTextView.setText(simpChar);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magneticValues = new float[3];
        // A 3x3 rotation matrix needs 9 floats; the magnetic and gravity readings each hold 3
        // axes.
        rotationMatrix = new float[9];
        gravityValues = new float[3];
        BitmapDrawable logoDrawable = (BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.title_logo);
        Bitmap logoBitmap = BitmapUtil.roundCorners(12, logoDrawable.getBitmap());
        titleLogoImage = findViewById(R.id.Big_Pic_TitleBar_logo);
        titleLogoImage.setImageBitmap(logoBitmap);
        titleLogoImage.setOnClickListener(new SealPictureClickListener(this, 25));
        Point displaySize = new Point();
        this.getWindowManager().getDefaultDisplay().getRealSize(displaySize);
        // The shorter side is used so the square canvas fits in either orientation.
        screenSize = Math.min(displaySize.x, displaySize.y);
        scaleLockImage = findViewById(R.id.scalelock_imageview);
        scaleLocked = prefs.getBoolean(AppUtils.prefKey("SealScaleLockedd"), false);
        if (scaleLocked) {
            scaleLockImage.setImageResource(R.drawable.scalelockicon);
        } else {
            scaleLockImage.setImageResource(R.drawable.scaleunlockicon);
        }
        scaleLockImage.setOnClickListener(new SealPictureClickListener(this, 27));
        realScaleText = findViewById(R.id.realscale_textview);
        realScale = prefs.getFloat(AppUtils.prefKey("SealRealScale"), 1.0f);
        realScaleText.setOnClickListener(new ComparePopupListener(this, 5));
        favoriteImageView = findViewById(R.id.favorite_imageview);
        favoriteImageView.setOnClickListener(new ComparePopupListener(this, 6));
        thumbnailScrollView = findViewById(R.id.horizontal_scrollview);
        // The thumbnail strip loads from the same sealList, and its selection is set to the
        // starting position.
        ImageLoader thumbLoader = new ImageLoader(this, thumbnailScrollView, sealList, false);
        thumbnailScrollView.setCurrentImageChangeListener(new ImageChangeListener(7));
        thumbnailScrollView.setOnItemClickListener(new ViewEventAdapter(6, this));
        thumbnailScrollView.initAdapter(thumbLoader, position);
        thumbnailScrollView.selectedIndex = position;
        thumbnailScrollView.highlightSelected();
        bigPicImageView = findViewById(R.id.big_pic_imageview);
        // Without a network the activity finishes before the big image loads and before the
        // toolbar buttons and touch handler are wired.
        if (!MyApplication.isNetworkAvailable(this)) {
            Toast toast = Toast.makeText(this, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finishWithResult();
        } else {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            new Thread(loadRunnable).start();
            ImageView backButton = findViewById(R.id.big_pic_back);
            backButton.setOnClickListener(new SealPictureClickListener(this, 0));
            frameButton = findViewById(R.id.seal_frame_btn);
            updateFrameImage();
            frameButton.setOnClickListener(new SealPictureClickListener(this, 1));
            cameraButton = findViewById(R.id.camera_btn);
            cameraButton.setOnClickListener(new SealPictureClickListener(this, 2));
            shareButton = findViewById(R.id.bigpicture_share);
            shareButton.setOnClickListener(new SealPictureClickListener(this, 3));
            mirrorImageView = findViewById(R.id.mirror_imageview);
            if (mirrorMode == 0) {
                mirrorImageView.setImageResource(R.drawable.mirror_positive);
            } else {
                mirrorImageView.setImageResource(R.drawable.mirror_negative);
            }
            mirrorImageView.setOnClickListener(new SealPictureClickListener(this, 4));
            sealMoreButton = findViewById(R.id.sealmore_show_btn);
            sealMoreButton.setOnClickListener(new SealPictureClickListener(this, 5));
            bigPicImageView.setLongClickable(true);
            bigPicImageView.setOnTouchListener(new TouchHandler(6, this));
        }
    }

    /**
     * Maps frameType 0..4 to the frame icons 1..5; any other value leaves the current icon in
     * place.
     */
    public final void updateFrameImage() {
        if (frameType == 1) {
            frameButton.setImageResource(R.drawable.yin_frame_2);
        } else if (frameType == 2) {
            frameButton.setImageResource(R.drawable.yin_frame_3);
        } else if (frameType == 3) {
            frameButton.setImageResource(R.drawable.yin_frame_4);
        } else if (frameType == 4) {
            frameButton.setImageResource(R.drawable.yin_frame_5);
        } else if (frameType == 0) {
            frameButton.setImageResource(R.drawable.yin_frame_1);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            rotateDegree = 0;
            LayoutInflater inflater = LayoutInflater.from(this);
            View popupView = inflater.inflate(R.layout.popup_photo_compare, null);
            comparePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            comparePopup.setFocusable(true);
            comparePopup.setOutsideTouchable(true);
            comparePopup.setAnimationStyle(R.style.menushow);

            comparePopup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.aba));
            compareImageView = popupView.findViewById(R.id.photo_compare_imageview);
            ImageView bigPicImgView = findViewById(R.id.big_pic_imageview);
            ViewGroup.LayoutParams params = compareImageView.getLayoutParams();
            // The overlay view copies the big picture's current size, so its canvas lines up with
            // the seal beneath it.
            params.height = bigPicImgView.getHeight();
            params.width = bigPicImgView.getWidth();
            compareImageView.setLayoutParams(params);
            compareImageView.canvasWidth = bigPicImgView.getWidth();
            compareImageView.canvasHeight = bigPicImgView.getHeight();
            SeekBar transparentSeekBar = popupView.findViewById(R.id.photo_transparent_seekBar);
            // The saved transparency, default 80, sets both the slider and the overlay.
            int savedTransparent = this.getSharedPreferences(MyApplication.PREF_NAME, MODE_PRIVATE)
                    .getInt(AppUtils.prefKey("PhotoTransparentValue"), 80);
            transparentSeekBar.setProgress(savedTransparent);
            compareImageView.setTransparent(savedTransparent);
            transparentSeekBar.setOnSeekBarChangeListener(new SealSeekBarListener(this, 0));

            ImageView rotateAntiBtn = (ImageView) popupView.findViewById(R.id.photo_compare_roate_anticlockwise);
            rotateAntiBtn.setOnClickListener(new SealPictureClickListener(this, 6));
            ImageView rotateCWBtn = (ImageView) popupView.findViewById(R.id.photo_compare_roate_clockwise);
            rotateCWBtn.setOnClickListener(new SealPictureClickListener(this, 7));
            rotateDegreeView = (TextView) popupView.findViewById(R.id.roate_degree_textview);
            rotateSeekBar = (SeekBar) popupView.findViewById(R.id.photo_rotate_seekBar);
            // Progress is set to 45 and the max to 90, which leaves the thumb at the midpoint; 45
            // is valid under both the default max and 90.
            rotateSeekBar.setProgress(45);
            rotateSeekBar.setMax(90);
            rotateSeekBar.setOnSeekBarChangeListener(new SealSeekBarListener(this, 1));
            ImageView plusOneBtn = (ImageView) popupView.findViewById(R.id.rotate_plus_one);
            plusOneBtn.setOnClickListener(new SealPictureClickListener(this, 8));
            ImageView minusOneBtn = (ImageView) popupView.findViewById(R.id.rotate_minus_one);
            minusOneBtn.setOnClickListener(new SealPictureClickListener(this, 9));
            ImageView saveBtn = popupView.findViewById(R.id.comparing_savepic_btn);
            saveBtn.setOnClickListener(new SealPictureClickListener(this, 10));

            ImageView weiboBtn = popupView.findViewById(R.id.weibo_share_btn);
            weiboBtn.setOnClickListener(new SealPictureClickListener(this, 11));
            ImageView wxMomentBtn = popupView.findViewById(R.id.weixin_moment_share_btn);
            wxMomentBtn.setOnClickListener(new SealPictureClickListener(this, 12));
            ImageView wxFriendBtn = popupView.findViewById(R.id.weixin_communication_share_btn);
            wxFriendBtn.setOnClickListener(new SealPictureClickListener(this, 13));
            ImageView scoreBtn = popupView.findViewById(R.id.score_share_btn);
            scoreBtn.setOnClickListener(new SealPictureClickListener(this, 14));
            // A new photo clears any earlier score, so composeSealImage draws the footer instead
            // of a score label.
            score = -1;
            String filePath = null;
            if (requestCode == 0x1A0A || requestCode == 0x1E61) {
                if (data == null) {
                    Toast toast0 = Toast.makeText(this, "系统原因，无法获得图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
                    toast0.setGravity(Gravity.CENTER, 0, 0);
                    toast0.show();
                    return;
                } else {
                    Uri uri = data.getData();
                    // Resolve the picked content to a file path
                    if (AppUtils.isExternalStorageDocument(uri)) {
                        // External storage document ids have the form volume:relativePath; only
                        // the primary volume is mapped, to the storage root plus the relative
                        // path.
                        String docId = DocumentsContract.getDocumentId(uri);
                        String[] parts = docId.split(":");
                        if ("primary".equalsIgnoreCase(parts[0])) {
                            StringBuilder pathBuilder = new StringBuilder();
                            ViewHelper.appendStoragePath(pathBuilder, "/");
                            filePath = pathBuilder.append(parts[1]).toString();
                        }
                    } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                        String downloadId = DocumentsContract.getDocumentId(uri);
                        try {
                            // A numeric download id is looked up under the public downloads URI; a
                            // non-numeric id throws NumberFormatException and the original URI is
                            // queried instead.
                            long downloadIdLong = Long.valueOf(downloadId).longValue();
                            Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), downloadIdLong);
                            filePath = AppUtils.getDataColumn(this, contentUri, null, null);
                        } catch (NumberFormatException e) {
                            filePath = AppUtils.getDataColumn(this, uri, null, null);
                        }
                    } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                        String docId = DocumentsContract.getDocumentId(uri);
                        // Media document ids have the form type:id, for example image:42, which
                        // queries the images table with _id=42. A type other than image, video or
                        // audio leaves mediaUri null.
                        String[] parts = docId.split(":");
                        String type = parts[0];
                        Uri mediaUri = null;
                        if ("image".equals(type)) {
                            mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        } else if ("video".equals(type)) {
                            mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        } else if ("audio".equals(type)) {
                            mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        }
                        String whereClause = "_id=?";
                        String[] selectionArgs = {parts[1]};
                        filePath = AppUtils.getDataColumn(this, mediaUri, whereClause, selectionArgs);
                    } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                        if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                            // For this photos content authority the last path segment is taken as
                            // the path instead of querying the data column.
                            filePath = uri.getLastPathSegment();
                        } else {
                            filePath = AppUtils.getDataColumn(this, uri, null, null);
                        }
                    } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                        filePath = uri.getPath();
                    }
                    // No branch matched, or the query found nothing.
                    if (filePath == null) {
                        Toast toast1 = Toast.makeText(this, "系统原因，无法获得相册中的图片，抱歉！", Toast.LENGTH_SHORT);
                        toast1.setGravity(Gravity.CENTER, 0, 0);
                        toast1.show();
                        return;
                    }
                    // The EXIF rotation is read from the file before decoding and applied after
                    // any downscaling.
                    int rotation = BitmapUtil.readExifRotation(filePath);
                    photoBitmap = BitmapFactory.decodeFile(filePath);
                    if (photoBitmap == null) {
                        Toast toast2 = Toast.makeText(this, "系统原因，无法处理图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
                        toast2.setGravity(Gravity.CENTER, 0, 0);
                        toast2.show();
                        return;
                    } else {
                        int maxDim = 1000;
                        // The divisions are integer, so the ratio truncates: 4000x3000 gives
                        // min(4,3) = 3 and is scaled, while anything under 2000 on either side
                        // gives at most 1 and is kept as it is.
                        float ratio = Math.min((float) (photoBitmap.getHeight() / maxDim), (float) (photoBitmap.getWidth() / maxDim));
                        if (ratio > 1.0f) {
                            Bitmap origBitmap = photoBitmap;
                            Matrix matrix = new Matrix();
                            int newWidth = ViewHelper.scaleMatrixGetWidth(1.0f, ratio, matrix, origBitmap);
                            photoBitmap = Bitmap.createBitmap(origBitmap, 0, 0, newWidth, origBitmap.getHeight(), matrix, true);
                            // The original is recycled once the scaled copy exists, so only the
                            // new bitmap is kept.
                            origBitmap.recycle();
                        }
                        if (rotation != 0) {
                            photoBitmap = BitmapUtil.rotateBitmap(photoBitmap, rotation);
                        }
                    }
                }
            } else if (requestCode == 0x22B8) {
                // From API 30 the camera file is read from the app's own pictures directory under
                // photoFileName.
                if (Build.VERSION.SDK_INT >= 30) {
                    File pictureDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    String dirPath = pictureDir + File.separator;
                    String fullPath = new StringBuilder().append(dirPath).append(photoFileName).toString();
                    filePath = fullPath;
                    // Any previous photo is recycled before decoding so two full-size photos
                    // aren't held at once.
                    if (photoBitmap != null) {
                        photoBitmap.recycle();
                        photoBitmap = null;
                    }
                    photoBitmap = BitmapFactory.decodeFile(filePath);
                    if (photoBitmap == null) {
                        Toast toast3 = Toast.makeText(getApplicationContext(), "系统原因，无法获得并处理拍到的图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
                        toast3.setGravity(Gravity.CENTER, 0, 0);
                        toast3.show();
                        return;
                    }
                } else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    if (data == null) {
                        Toast toast4 = Toast.makeText(this, "系统原因，无法获得拍到的图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
                        toast4.setGravity(Gravity.CENTER, 0, 0);
                        toast4.show();
                        return;
                    } else if (!data.hasExtra("data")) {
                        return;
                    } else {
                        photoBitmap = data.getParcelableExtra("data");
                        if (photoBitmap == null) {
                            Toast toast5 = Toast.makeText(this, "系统原因，无法获得拍到存储的图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
                            toast5.setGravity(Gravity.CENTER, 0, 0);
                            toast5.show();
                            return;
                        }
                    }
                } else {
                    String fullPath = saveDir + photoFileName;
                    filePath = fullPath;
                    if (photoBitmap != null) {
                        photoBitmap.recycle();
                        photoBitmap = null;
                    }
                    photoBitmap = BitmapFactory.decodeFile(filePath);
                    if (photoBitmap == null) {
                        Toast toast6 = Toast.makeText(this, "系统原因，无法获得并处理拍到的图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
                        toast6.setGravity(Gravity.CENTER, 0, 0);
                        toast6.show();
                        return;
                    }
                    // Once decoded, the camera file in saveDir is deleted, so it is removed on
                    // this branch.
                    File file = new File(filePath);
                    if (file.isFile() && file.exists()) {
                        file.delete();
                    }
                }
                // The same truncating downscale as for picked images; no EXIF rotation is applied
                // on the camera path.
                float ratio = Math.min((float) (photoBitmap.getHeight() / 1000), (float) (photoBitmap.getWidth() / 1000));
                if (ratio > 1.0f) {
                    Bitmap origBitmap = photoBitmap;
                    Matrix matrix = new Matrix();
                    int newWidth = ViewHelper.scaleMatrixGetWidth(1.0f, ratio, matrix, origBitmap);
                    photoBitmap = Bitmap.createBitmap(origBitmap, 0, 0, newWidth, origBitmap.getHeight(), matrix, true);
                    origBitmap.recycle();
                }
            }
            // The popup opens anchored below the title bar, and only then is the photo handed to
            // the overlay and imageLoaded set.
            comparePopup.showAsDropDown(findViewById(R.id.show_bigpic_title));
            compareImageView.setImage(photoBitmap);
            imageLoaded = true;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (pausePopup != null) {
            pausePopup.dismiss();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0x22b8) {
            // Storage counts as granted if either the legacy read permission or the newer
            // media-images permission is held.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.tipssdcardrefuse), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.tipssdcardpermit), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 0x270f) {
            // Camera access is checked again here rather than from grantResults; the toast asks
            // the user to tap the capture button again.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "相机权限获取成功，请重新点击拍照！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "相机权限获取失败！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (sensorManager != null) {
            sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(sensorListener, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
}
