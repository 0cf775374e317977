/*
 * Arranges character images in one of seven cell layouts, lets the user pan, zoom, select, drag,
 * resize and rotate them by touch, and renders the result into bitmaps. Four PictureSettings lists
 * hold the main cells, upper and lower strip items, and free pieces. relayout, updateBlankItems
 * and layoutPieceRects give each item a cropRect and frameRect in view pixels and an outlineRect
 * in cellSize units. onDraw either stretches the cached renderBitmap() preview by scale and
 * offsets, or draws items in full detail for one pass above expandRatio. Touch state carries
 * across events in currentPage, state and the timestamps.
 */
package com.fenvevan.buyanshufa;

import app.ui.ActivityMessageHandler;
import app.ui.AppUtils;
import app.ui.BitmapUtil;
import app.ui.ImageUtils;
import app.ui.JointPictureClickListener;
import app.ui.PictureSettings;
import app.ui.ViewHelper;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class JointPictureImageView extends View {
    public String primaryText;
    public float touchDownX;
    /**
     * Selects the arrangement; setJointStyle accepts 0 to 6. Mode 0 is a centred column filled top
     * to bottom, 1 a row filled right to left, 2 a two-by-two square, 3 two columns with the right
     * one first, 4 columns filled right to left, 5 a row filled left to right, and 6 rows filled
     * top to bottom.
     */
    public int layoutMode;
    public float touchDownY;
    /**
     * Pointer position of the previous down or move event, in view pixels. Move handling subtracts
     * it to get the drag delta and then overwrites it, so a move without a preceding down uses a
     * stale anchor.
     */
    public int lastTouchX;
    /**
     * 屏幕文件的缩放比例
     */
    public float scale4ScreenFile;
    public int viewWidth;
    /**
     * Side of one cell in output-bitmap units. Every outlineRect and the size that
     * renderBitmap(int, boolean, boolean) allocates are multiples of it, while on-screen cell
     * sides are computed from the view size.
     */
    public int cellSize;
    public int lastTouchY;
    public int viewHeight;
    public int touchMode;
    public int pressedIndex;
    /**
     * Pointer spacing at the last pinch step. Each two-finger move divides the new spacing by it
     * and then replaces it, so zoom and resize factors compound step by step instead of being
     * measured from the gesture start.
     */
    public float startDistance;
    public float currentDistance;
    public String secondaryText;
    /**
     * Main character cells in the order they were added. Each item's sizeIndex, not its list
     * position, picks the slot relayout puts it in.
     */
    public final ArrayList<PictureSettings> mainItems = new ArrayList<>();
    /**
     * Items of the upper side strip, placed by updateBlankItems(true); they are drawn, hit-tested
     * and exported only in background mode.
     */
    public final ArrayList<PictureSettings> upItems = new ArrayList<>();
    /**
     * Items of the lower side strip, placed by updateBlankItems(false), with the same
     * background-mode restriction as the upper strip.
     */
    public final ArrayList<PictureSettings> downItems = new ArrayList<>();
    /**
     * Free pieces added by addJointPicture and placed by layoutPieceRects according to their
     * cropIndex. A double tap on a single selected piece removes it.
     */
    public final ArrayList<PictureSettings> yinItems = new ArrayList<>();
    /**
     * Edge grabbed for resizing, found on touch down. 1 to 4 name the edges from corner 0 to 1, 1
     * to 2, 2 to 3 and 3 to 0 of the rotated frame, and 0 means no edge was near.
     */
    public int currentIndex = 0;
    /**
     * Items whose enabled flag was set by tapping or group selection. Drags, edge resizes and
     * pinches act on these, onDraw outlines them, and renderBitmap() leaves enabled background
     * items out of the preview.
     */
    public final ArrayList<PictureSettings> selectedItems = new ArrayList<>();
    /**
     * View zoom used with offsetX and offsetY when mapping layout rectangles to the screen. A
     * pinch without selection keeps it between 0.5 and just under 10, and relayout resets it to 1.
     */
    public float scale = 1.0F;
    public float offsetX = 0.0F;
    public float offsetY = 0.0F;
    /**
     * Double-tap state: 0 waits for a first quick tap, and 1 means a tap shorter than 300 ms has
     * just ended.
     */
    public int state = 0;
    /**
     * Blank cells after the items. Together with headBlankCharNumber they enlarge every cell
     * count. Modes 4 and 6 of relayout recompute this value so the blanks fill out the last line.
     */
    public int tailBlankCharNumber = 0;
    public int headBlankCharNumber = 0;
    /**
     * Line count of the grid modes: the number of columns in mode 4 and the number of rows in mode
     * 6; 3 by default.
     */
    public int columnCount = 3;
    /**
     * Fixed at 1 by the constructor; it is copied into BitmapFactory.Options objects in several
     * drawing methods.
     */
    public final int sampleSize;
    /**
     * Index into backgroundResIds. The value 9 marks the no-background state, and several drawing
     * and footer paths write 9 back when background mode is off.
     */
    public int styleIndex;
    public int backIndex;
    /**
     * True during two-finger gestures and false after taps and edge grabs. While it is true,
     * single-finger moves neither drag the selection nor pan the view.
     */
    public Boolean editMode;
    public Boolean backGroundMode;
    /**
     * onDraw draws nothing until setDataReadyStatus(true) has been called.
     */
    public boolean dataReadyStatus;
    /**
     * Grid-line pattern from 0 to 10 drawn by drawDashedBorder, where 0 means no lines. In
     * drawItem the values 1 to 4 also shrink the image target or crop its source.
     */
    public int borderWidth2;
    /**
     * Zoom above which onDraw paints the items directly at full detail instead of stretching the
     * cached preview.
     */
    public float expandRatio;
    /**
     * Image margin setting from 0 to 4. Levels 1 and 2 pass target edges through the ViewHelper
     * adjusters with ratio 0.05 or 0.1 and divisor 2. Levels 3 and 4 swap which helper feeds which
     * edge, or in the plain-image paths crop the source by those ratios instead.
     */
    public int zoomLevel;
    public int touchCount;
    public int selectedPosition;
    public PopupWindow popupWindow;
    /**
     * View-sized rendering built by renderBitmap(). onDraw stretches it by scale and the offsets,
     * and the setters set it to null so the next draw rebuilds it.
     */
    public Bitmap previewBitmap;
    /**
     * Nine tile drawables indexed by styleIndex. The tiles squareback1 and squareback9 get special
     * line-colour handling in several methods.
     */
    public final int[] backgroundResIds;
    /**
     * Requests one full-detail pass in onDraw; that pass clears it again.
     */
    public Boolean needsRedraw;
    /**
     * Checked inside the drawing loops of onDraw and drawAllChars, which stop once it is set.
     * onDraw sets it while painting the stretched preview and clears it afterwards, and touch-up
     * handling also clears it.
     */
    public Boolean cancelled;
    public final ActivityMessageHandler refreshTask;
    public Context context;
    /**
     * Start of the current tap in milliseconds. onTouchEvent unboxes this and the next two
     * timestamps in subtractions, so all three must stay non-null.
     */
    public Long lastTime;
    /**
     * End time of a first quick tap; a second press within 300 ms of it counts toward a double
     * tap.
     */
    public Long lastClickTime;
    /**
     * Time of the second press of a possible double tap; the second release must follow within 100
     * ms.
     */
    public Long lastRefreshTime;
    /**
     * Colour passed to exportThumbnail for recolouring and used for grid lines. Black on
     * squareback9 and white on squareback1 are swapped to keep the lines visible.
     */
    public int backgroundColor;
    public Long lastMoveTime;
    /**
     * 0 means a tap replaces the selection. Any other value lets taps add and remove items one by
     * one, and setGroupSelectStatus(2) selects everything at once.
     */
    public int groupSelectStatus = 0;
    //标签
    public String jointLabel;
    // 网格左上角的横向偏移
    public float gapRatio;
    public int borderWidth;
    // 网格左上角的纵向偏移
    public float gap;
    public String currentFileName;
    /**
     * In background mode, renderBitmap(int, boolean, boolean) draws the side strips and pieces
     * only when this is 4 or more.
     */
    public int maxCount;
    /**
     * Touch phase: 1 idle, 2 single-finger drag or pan, 3 two-finger pinch, 4 edge resize of the
     * selection.
     */
    public int currentPage;
    /**
     * Position, inside the list named by flipState, of the item whose popup opened last;
     * updateItem writes the chosen image into that item.
     */
    public int clickedIndex;
    /**
     * List that the popup's item came from: 1 for mainItems, 2 for downItems, 3 for upItems.
     * updateItem treats any other value as the main list.
     */
    public int flipState = 0;
    /**
     * Angle in degrees of the line from pointer 1 to pointer 0 at the previous pinch step. The
     * difference to currentAngle rotates the selected items, and then this field is advanced to
     * it.
     */
    public float adis;
    public float currentAngle;
    public String fullPath;
    public int editIndex;
    public int itemMenuState;
    public int upperMenuState;
    public float radian = 0;

    /**
     * Sets the defaults the other methods rely on: no background (styleIndex 9), no selection,
     * preview not built yet, a full redraw requested, and the touch timestamps set to the
     * construction time.
     */
    public JointPictureImageView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        this.sampleSize = 1;
        this.styleIndex = 9;
        this.backIndex = 0;
        this.state = 0;
        Boolean falseValue = Boolean.FALSE;
        this.editMode = falseValue;
        this.backGroundMode = falseValue;
        this.dataReadyStatus = false;
        this.borderWidth2 = 0;
        // The full-detail redraw in onDraw starts only after the user has zoomed past 120 percent;
        // below that the preview bitmap is stretched.
        this.expandRatio = 1.2f;
        this.zoomLevel = 0;
        this.touchCount = 0;
        this.selectedPosition = -1;
        this.popupWindow = null;
        this.previewBitmap = null;
        this.backgroundResIds = new int[]{R.drawable.squareback1, R.drawable.squareback2, R.drawable.squareback3,
                R.drawable.squareback4, R.drawable.squareback5, R.drawable.squareback6, R.drawable.squareback7,
                R.drawable.squareback8, R.drawable.squareback9};
        this.needsRedraw = Boolean.TRUE;
        this.cancelled = falseValue;
        this.refreshTask = new ActivityMessageHandler(this, 9);
        this.context = paramContext;
        // All three timestamps start at the same instant, so the first tap's interval checks
        // compare against real times.
        this.lastTime = Long.valueOf(System.currentTimeMillis());
        this.lastClickTime = Long.valueOf(System.currentTimeMillis());
        this.lastRefreshTime = Long.valueOf(System.currentTimeMillis());
        this.state = 0;
    }

    //第二个手指按下时手指之间的距离
    public static float pointerDistance(MotionEvent paramMotionEvent) {
        // Euclidean distance between pointers 0 and 1, so the event must carry at least two
        // pointers. For example, pointers at (0,0) and (3,4) give 5.
        float f1 = paramMotionEvent.getX(0) - paramMotionEvent.getX(1);
        float f2 = paramMotionEvent.getY(0) - paramMotionEvent.getY(1);
        return (float) Math.sqrt(f2 * f2 + f1 * f1);
    }

    /**
     * Writes two PNG copies of an item into the application temp directory: the image at
     * subtitleText as it is, and the image at titleText scaled to 200 by 200. Each is named by
     * AppUtils.hashName of a fixed prefix plus paramInt, and a missing source image skips only its
     * own copy.
     */
    public final void saveItemBitmaps(PictureSettings paramItem, int paramInt) {
        MyApplication localMyApplication = (MyApplication) this.context.getApplicationContext();
        Bitmap localBitmap;
        localBitmap = ImageUtils.loadWatermarkedBitmap(paramItem.subtitleText);
        if (localBitmap != null) {
            // Both names are built from paramInt, so a second call with the same index overwrites
            // the first call's files.
            ImageUtils.saveWatermarkedPng(localBitmap, localMyApplication.tempDir + AppUtils.hashName("foryingbiSaltafafasdfasg" + paramInt));
        }
        localBitmap = ImageUtils.scaleTo(200, 200, ImageUtils.loadWatermarkedBitmap(paramItem.titleText));
        if (localBitmap != null) {
            ImageUtils.saveWatermarkedPng(localBitmap, localMyApplication.tempDir + AppUtils.hashName("foryingbiSaltafafasdfasgoriginal" + paramInt));
        }
    }

    //向上拼图主要部分
    public final void resetItems(boolean paramBoolean) {
        // Clears the selection flag of each upper-strip item and, when the argument is true, its
        // rotation as well. selectedItems itself is not touched, so callers clear it when needed.
        Iterator localIterator = this.upItems.iterator();
        while (localIterator.hasNext()) {
            PictureSettings localItem = (PictureSettings) localIterator.next();
            localItem.enabled = false;
            if (paramBoolean)
                localItem.rotation = 0.0F;
        }
    }

    /**
     * Builds the recoloured thumbnails for one side strip: the upper strip when the argument is
     * true, the lower strip otherwise. The sizes are clamped to a range around the strip's own
     * mean.
     */
    public final void buildJointPictures(boolean paramBoolean) {
        // Style 9 means no background, and thumbnails are only drawn in background mode, so
        // nothing is exported then.
        if (this.styleIndex == 9) {
            return;
        }

        // The two branches differ only in the list used and in the file-name key, which keeps the
        // upper and lower thumbnails apart.
        if (paramBoolean) {
            //add Up
            ArrayList localObject = this.upItems;
            int count = ((ArrayList) localObject).size();
            int max = 0;
            int min = 10000000;
            int sum = 0;
            for (int i = 0; i < count; i++) {
                // Collects the minimum, maximum and sum of the items' scale values. An empty list
                // leaves the export loop below with nothing to do.
                int currentSize = ((PictureSettings) ((ArrayList) localObject).get(i)).scale;
                if (currentSize < min) {
                    min = currentSize;
                }
                if (max < currentSize) {
                    max = currentSize;
                }
                sum += currentSize;
            }
            // The mean is truncated to an int. For scales 100, 100 and 400 the sum is 600 and the
            // mean is 200.
            int avg = (int) (sum / (float) count);  //平均值
            float minDivAvg = min / (float) avg;
            float avgDivMax = avg / (float) max;

            // Pulls in outliers. If the mean is under 80 percent of the maximum, the upper bound
            // becomes 1.2 times the mean; for 100, 100, 400 that gives 240. If the minimum is
            // under 40 percent of the mean, the lower bound becomes 0.4 times the mean; there
            // 100/200 is 0.5, so it stays 100.
            if (avgDivMax < 0.8) {
                max = (int) (avg * 1.2);
            }
            if (minDivAvg < 0.4) {
                min = (int) (avg * 0.4);
            }

            MyApplication localMyApplication = (MyApplication) this.context.getApplicationContext();
            for (int i = 0; i < count; i++) {
                // The target path is built from the index and a per-strip key with the ViewHelper
                // helpers inside MyApplication.tempDir. Re-running the method overwrites the same
                // files.
                String keyString = ViewHelper.concatIntString(i, "upkuanpinyipinwithback");
                String filePath = ViewHelper.appendAndBuild(new StringBuilder(), localMyApplication.tempDir, keyString);
                PictureSettings localItem = (PictureSettings) ((ArrayList) localObject).get(i);
                String str = localItem.titleText;
                // subtitleText is replaced only when the export succeeded, so a failed export
                // leaves the previous thumbnail path in place.
                boolean exportThumbnail = exportThumbnail(localItem.cropIndex, localItem.scale, min, max, str, filePath);
                if (exportThumbnail) {
                    localItem.subtitleText = filePath;
                }
            }
        } else {
            //add down
            ArrayList localObject = this.downItems;
            int count = ((ArrayList) localObject).size();
            int max = 0;
            int min = 10000000;
            int sum = 0;
            for (int i = 0; i < count; i++) {
                int currentSize = ((PictureSettings) ((ArrayList) localObject).get(i)).scale;
                if (currentSize < min)
                    min = currentSize;
                if (max < currentSize)
                    max = currentSize;
                sum += currentSize;
            }
            int avg = (int) (sum / (float) count);  //平均值
            float minDivAvg = min / (float) avg;
            float avgDivMax = avg / (float) max;

            if (avgDivMax < 0.8) {
                max = (int) (avg * 1.2);
            }
            if (minDivAvg < 0.4) {
                min = (int) (avg * 0.4);
            }

            MyApplication localMyApplication = (MyApplication) this.context.getApplicationContext();
            for (int i = 0; i < count; i++) {
                String keyString = ViewHelper.concatIntString(i, "downkuanpinyipinwithback");
                String filePath = ViewHelper.appendAndBuild(new StringBuilder(), localMyApplication.tempDir, keyString);
                PictureSettings localItem = (PictureSettings) ((ArrayList) localObject).get(i);
                String str = localItem.titleText;
                boolean exportThumbnail = exportThumbnail(localItem.cropIndex, localItem.scale, min, max, str, filePath);
                if (exportThumbnail) {
                    localItem.subtitleText = filePath;
                }
            }
        }
    }

    /**
     * Appends a main-list item. sizeIndex is the slot relayout uses, scale is the size compared
     * when building thumbnail ranges, cropIndex selects the colour handling, secondText is the id
     * gathered by getCharIdListString, and firstText becomes currentFileName when the popup opens.
     * The item starts unselected, and its rectangles stay unset until relayout runs.
     */
    public final void addItem(String paramString1, int paramSizeIndex, int paramScale, int paramCropIndex, String paramString2, String paramString3) {
        PictureSettings localItem = new PictureSettings();
        localItem.titleText = paramString1;
        localItem.sizeIndex = paramSizeIndex;
        localItem.scale = paramScale;
        localItem.enabled = false;
        localItem.cropIndex = paramCropIndex;
        localItem.secondText = paramString2;
        localItem.firstText = paramString3;
        this.mainItems.add(localItem);
    }

    //把单个子图画到画布上
    public final void drawItem(Canvas paramCanvas, PictureSettings paramItem, float paramFloat) {
        // Draws one item into an export canvas built by renderBitmap(int, boolean, boolean). The
        // canvas is in cellSize units divided by paramFloat, that method's downscale factor, and
        // the image is recycled after drawing.
        new BitmapFactory.Options();
        Object localObject = null;
        // Background mode draws the recoloured thumbnail at subtitleText; otherwise the raw image
        // at titleText is drawn.
        if (this.backGroundMode) {
            localObject = ImageUtils.loadWatermarkedBitmap(paramItem.subtitleText);
        } else {
            localObject = ImageUtils.loadWatermarkedBitmap(paramItem.titleText);
        }
        if (localObject != null) {
            //长宽均同比率缩小的目标区矩形
            RectF outlineRect = paramItem.outlineRect;
            // Maps the cell-unit outline into the downscaled canvas. An outlineRect of
            // (0,200,200,400) with factor 2 becomes (0,100,100,200).
            RectF rectF = new RectF(outlineRect.left / paramFloat, outlineRect.top / paramFloat,
                    outlineRect.right / paramFloat, outlineRect.bottom / paramFloat);
            Object localObject1;
            //叠加背景DRAW
            if (this.backGroundMode) {
                // An unrotated item uses its frameRect directly. A rotated one first stretches the
                // image to the frame's height-to-width ratio, rotates it, and uses the bounding
                // box of the frame's four rotated corners.
                if (paramItem.rotation == 0.0F) {
                    localObject1 = paramItem.frameRect;
                } else {
                    float f4 = paramItem.frameRect.height() / paramItem.frameRect.width();
                    if (f4 != 1.0F) {
                        localObject = ImageUtils.scaleBitmap((Bitmap) localObject, f4);
                    }
                    localObject = ImageUtils.rotateBitmap((Bitmap) localObject, paramItem.rotation);
                    PointF[] arrayOfPointF = AppUtils.rotatedCorners(paramItem.frameRect, paramItem.rotation);
                    float f1 = Math.min(Math.min(Math.min(arrayOfPointF[0].x, arrayOfPointF[1].x), arrayOfPointF[2].x), arrayOfPointF[3].x);
                    float f2 = Math.max(Math.max(Math.max(arrayOfPointF[0].x, arrayOfPointF[1].x), arrayOfPointF[2].x), arrayOfPointF[3].x);
                    float f3 = Math.min(Math.min(Math.min(arrayOfPointF[0].y, arrayOfPointF[1].y), arrayOfPointF[2].y), arrayOfPointF[3].y);
                    float f5 = Math.max(Math.max(Math.max(arrayOfPointF[0].y, arrayOfPointF[1].y), arrayOfPointF[2].y), arrayOfPointF[3].y);
                    localObject1 = new RectF(f1, f3, f2, f5);
                }
                // Moves each target edge by how far the user moved or resized the frame away from
                // its layout cell (frameRect minus cropRect). The shift is converted to output
                // units by scale4ScreenFile divided by paramFloat. A 10-pixel shift with
                // scale4ScreenFile 2 and factor 1 moves the edge 20 units.
                float f1 = rectF.left + (((RectF) localObject1).left - paramItem.cropRect.left) / paramFloat * scale4ScreenFile;
                rectF.left = f1;
                f1 = rectF.right;
                float f2 = this.scale4ScreenFile;
                float f3 = paramItem.cropRect.right;
                rectF.right = f1 + (((RectF) localObject1).right - f3) / paramFloat * f2;
                f1 = rectF.top + (((RectF) localObject1).top - paramItem.cropRect.top) / paramFloat * f2;
                rectF.top = f1;
                rectF.bottom += (((RectF) localObject1).bottom - paramItem.cropRect.bottom) / paramFloat * f2;
                localObject1 = new RectF(rectF);
                // Only colorIndex 0 items get margins. Frame styles 1 and 2 feed the edges through
                // the ViewHelper adjusters with ratio 0.05 or 0.1. Styles 3 and 4 use the same
                // ratios with the helpers swapped between the opposite edges.
                if (paramItem.colorIndex == 0) {
                    if (this.borderWidth2 == 1) {
                        ((RectF) localObject1).top = ViewHelper.rectHeightScaled(rectF, 0.05F, 2.0F, rectF.top);
                        ((RectF) localObject1).bottom = ViewHelper.rectHeightOffset(rectF, 0.05F, 2.0F, rectF.bottom);
                        ((RectF) localObject1).left = ViewHelper.rectWidthScaledPlus(rectF, 0.05F, 2.0F, rectF.left);
                        ((RectF) localObject1).right = ViewHelper.rectWidthOffset(rectF, 0.05F, 2.0F, rectF.right);
                    } else if (this.borderWidth2 == 2) {
                        ((RectF) localObject1).top = ViewHelper.rectHeightScaled(rectF, 0.1F, 2.0F, rectF.top);
                        ((RectF) localObject1).bottom = ViewHelper.rectHeightOffset(rectF, 0.1F, 2.0F, rectF.bottom);
                        ((RectF) localObject1).left = ViewHelper.rectWidthScaledPlus(rectF, 0.1F, 2.0F, rectF.left);
                        ((RectF) localObject1).right = ViewHelper.rectWidthOffset(rectF, 0.1F, 2.0F, rectF.right);
                    }
                    if (this.borderWidth2 == 3) {
                        ((RectF) localObject1).top = ViewHelper.rectHeightOffset(rectF, 0.05F, 2.0F, rectF.top);
                        ((RectF) localObject1).bottom = ViewHelper.rectHeightScaled(rectF, 0.05F, 2.0F, rectF.bottom);
                        ((RectF) localObject1).left = ViewHelper.rectWidthOffset(rectF, 0.05F, 2.0F, rectF.left);
                        ((RectF) localObject1).right = ViewHelper.rectWidthScaledPlus(rectF, 0.05F, 2.0F, rectF.right);
                    } else if (this.borderWidth2 == 4) {
                        ((RectF) localObject1).top = ViewHelper.rectHeightOffset(rectF, 0.1F, 2.0F, rectF.top);
                        ((RectF) localObject1).bottom = ViewHelper.rectHeightScaled(rectF, 0.1F, 2.0F, rectF.bottom);
                        ((RectF) localObject1).left = ViewHelper.rectWidthOffset(rectF, 0.1F, 2.0F, rectF.left);
                        ((RectF) localObject1).right = ViewHelper.rectWidthScaledPlus(rectF, 0.1F, 2.0F, rectF.right);
                    }
                }
                paramCanvas.drawBitmap((Bitmap) localObject, null, (RectF) localObject1, null);
            } else {
                //非叠加背景DRAW  localObject是子图，localObject1是该图框的目标框
                localObject1 = new RectF(rectF);
                // Starts with the whole image as the source rectangle. In this plain branch, frame
                // styles 3 and 4 crop the source rather than moving the target.
                Rect localRect = new Rect(0, 0, ((Bitmap) localObject).getWidth(), ((Bitmap) localObject).getHeight());
                if (paramItem.colorIndex == 0) {
                    if (this.borderWidth2 == 1) {
                        ((RectF) localObject1).top = ViewHelper.rectHeightScaled(rectF, 0.05F, 2.0F, rectF.top);
                        ((RectF) localObject1).bottom = ViewHelper.rectHeightOffset(rectF, 0.05F, 2.0F, rectF.bottom);
                        ((RectF) localObject1).left = ViewHelper.rectWidthScaledPlus(rectF, 0.05F, 2.0F, rectF.left);
                        ((RectF) localObject1).right = ViewHelper.rectWidthOffset(rectF, 0.05F, 2.0F, rectF.right);
                    } else if (this.borderWidth2 == 2) {
                        ((RectF) localObject1).top = ViewHelper.rectHeightScaled(rectF, 0.1F, 2.0F, rectF.top);
                        ((RectF) localObject1).bottom = ViewHelper.rectHeightOffset(rectF, 0.1F, 2.0F, rectF.bottom);
                        ((RectF) localObject1).left = ViewHelper.rectWidthScaledPlus(rectF, 0.1F, 2.0F, rectF.left);
                        ((RectF) localObject1).right = ViewHelper.rectWidthOffset(rectF, 0.1F, 2.0F, rectF.right);
                    }
                    if (this.borderWidth2 == 3) {
                        ((RectF) localObject1).top = rectF.top;
                        ((RectF) localObject1).bottom = rectF.bottom;
                        ((RectF) localObject1).left = rectF.left;
                        ((RectF) localObject1).right = rectF.right;
                        // Trims ratio/2 of the image from the top and left. For a 400-pixel-tall
                        // image and ratio 0.1 the top becomes 20; the bottom and right come from
                        // ViewHelper.offsetMinusScaled.
                        localRect.top = (int) (((Bitmap) localObject).getHeight() * 0.05F / 2.0F);
                        localRect.bottom = (int) ViewHelper.offsetMinusScaled(((Bitmap) localObject).getHeight(), 0.05F, 2.0F, ((Bitmap) localObject).getHeight());
                        localRect.left = (int) (((Bitmap) localObject).getWidth() * 0.05F / 2.0F);
                        localRect.right = (int) ViewHelper.offsetMinusScaled(((Bitmap) localObject).getWidth(), 0.05F, 2.0F, ((Bitmap) localObject).getWidth());
                    } else if (this.borderWidth2 == 4) {
                        ((RectF) localObject1).top = rectF.top;
                        ((RectF) localObject1).bottom = rectF.bottom;
                        ((RectF) localObject1).left = rectF.left;
                        ((RectF) localObject1).right = rectF.right;
                        localRect.top = (int) (((Bitmap) localObject).getHeight() * 0.1F / 2.0F);
                        localRect.bottom = (int) ViewHelper.offsetMinusScaled(((Bitmap) localObject).getHeight(), 0.1F, 2.0F, ((Bitmap) localObject).getHeight());
                        localRect.left = (int) (((Bitmap) localObject).getWidth() * 0.1F / 2.0F);
                        localRect.right = (int) ViewHelper.offsetMinusScaled(((Bitmap) localObject).getWidth(), 0.1F, 2.0F, ((Bitmap) localObject).getWidth());
                    }
                }
                paramCanvas.drawBitmap((Bitmap) localObject, localRect, (RectF) localObject1, null);
                // The border colour is carried in paramFloat: -1 (white) for cropIndex 0 and
                // opaque black otherwise, then cast back to int for drawDashedBorder.
                if (paramItem.cropIndex == 0) {
                    paramFloat = -1;
                } else {
                    paramFloat = 0xFF000000;
                }

                // Pulls the right and bottom edges in by one pixel, so the border of a cell that
                // ends at the canvas edge lands on the last pixel column and row rather than past
                // them.
                rectF.right -= 1.0f;
                rectF.bottom -= 1.0f;
                drawDashedBorder(paramCanvas, (int) paramFloat, rectF, false);

            }
            ((Bitmap) localObject).recycle();
        }
    }

    //存当前切分单元格子图片到ITEM
    public final void addJointPicture(int order, Bitmap bitmap) {
        // Stores a cut piece as a new free-piece item. The bitmap is written as a PNG under
        // tempDir and then recycled, so the caller must not use it afterwards. The item is placed
        // by layoutPieceRects with order as its cropIndex, and the preview is rebuilt.
        MyApplication localMyApplication = (MyApplication) this.context.getApplicationContext();
        ArrayList localJointPictureItems = yinItems;
        int count = localJointPictureItems.size();
        PictureSettings localItem = new PictureSettings();

        localItem.cropIndex = order;
        int id;
        // The file number continues from the last piece's sizeIndex rather than from the list
        // size; the first piece gets 0.
        if (count == 0) {
            id = 0;
        } else {
            id = ((PictureSettings) localJointPictureItems.get(count - 1)).sizeIndex + 1;
            localItem.sizeIndex = id;
        }
        localItem.subtitleText = localMyApplication.tempDir + "jointyinpicture" + id;  //切分子图片全路径
        ImageUtils.saveWatermarkedPng(bitmap, localItem.subtitleText);
        bitmap.recycle();

        // Placement depends on cropIndex, which was set to order above, so order decides which
        // strip corner the piece lands in.
        layoutPieceRects(localItem);
        // colorIndex 3 keeps drawItem and drawChar from applying the zoom or frame margins, which
        // they apply only for colorIndex 0.
        localItem.colorIndex = 3;
        localJointPictureItems.add(localItem);
        renderBitmap();
    }

    public final RectF[] computeDownCellRects(int width, int height) {
        // Returns the lower strip as a pair: index 0 in view pixels and index 1 in cellSize units.
        // The cell count includes head and tail blanks, and a layout mode outside 0 to 6 yields
        // two nulls.
        int totalItems = this.mainItems.size() + this.headBlankCharNumber + this.tailBlankCharNumber;  //total number of pieces
        int larger;
        int smaller;
        int cellX;
        int cellY;
        int startY;
        int cellIndex;
        RectF resultRect1;
        RectF resultRect2;
        if (this.layoutMode == 4) {
            //按列数排列的表格布局
            larger = totalItems / this.columnCount + (totalItems % this.columnCount > 0 ? 1 : 0);
            // Mode 4 grid: the rows are the cell count divided by the columns, rounded up, and the
            // side fits both view dimensions. For width 900, height 1200, 9 cells and 3 columns: 3
            // rows, side 300, startX 0, startY 150. The strip becomes (0,150,100,1050), a third of
            // a cell wide along the grid's left edge.
            smaller = Math.min(width / this.columnCount, height / larger);
            int startX = (width - this.columnCount * smaller) / 2;
            startY = (height - larger * smaller) / 2;
            resultRect1 = new RectF(startX, startY, startX + (float) smaller / 3.0f, startY + larger * smaller);
            resultRect2 = new RectF(0, 0, (float) this.cellSize / 3.0f, larger * this.cellSize);
        } else if (this.layoutMode == 6) {
            //按行数排列的表格布局
            larger = totalItems / this.columnCount + (totalItems % this.columnCount > 0 ? 1 : 0);
            // Mode 6 grid: columnCount is the row count here, and larger is the number of cells
            // per row.
            smaller = Math.min(width / larger, height / this.columnCount);
            // startY is the bottom edge of the centred grid, so the strip is a band one third of a
            // cell tall along the grid's bottom.
            startY = (this.columnCount * smaller + height) / 2;
            resultRect1 = new RectF((width - larger * smaller) / 2, startY - (float) smaller / 3.0f,
                    (width - larger * smaller) / 2 + larger * smaller, startY);
            resultRect2 = new RectF(0, this.columnCount * this.cellSize - (float) this.cellSize / 3.0f,
                    larger * this.cellSize, this.columnCount * this.cellSize);

        } else if (this.layoutMode == 0) {
            //单列模式
            smaller = height / totalItems;
            // Mode 0 column: the strip is the left third of the centred column, covering the lower
            // two thirds of the view height.
            float startX = (width - smaller) / 2.0f;
            resultRect1 = new RectF(startX, (float) height / 3.0f, startX + (float) smaller / 3.0f, height);
            resultRect2 = new RectF(0, totalItems * this.cellSize / 3.0f, this.cellSize / 3.0f, totalItems * this.cellSize);
        } else if (this.layoutMode == 1) {
            //单行模式
            smaller = width / totalItems;  //the width of each cell
            // Mode 1 row: the strip is the left third of the row's leftmost cell, vertically
            // centred like the row.
            startY = (height - smaller) / 2;   //the top of piece cell  rectangle
            cellIndex = (height + smaller) / 2; //the bottom of piece cell  rectangle
            resultRect1 = new RectF(0, startY, (float) smaller / 3.0f, cellIndex);
            resultRect2 = new RectF(0, 0, (float) this.cellSize / 3.0f, this.cellSize);

        } else if (this.layoutMode == 5) {
            //单行模式，靠右
            smaller = width / totalItems;  //the width of each cell
            // Mode 5 row: mirrors mode 1 and puts the strip at the right end of the row.
            startY = (height - smaller) / 2;   //the top of piece cell  rectangle
            cellIndex = (height + smaller) / 2;    //the bottom of piece cell  rectangle
            resultRect1 = new RectF(width - (float) smaller / 3.0f, startY, width, cellIndex);
            resultRect2 = new RectF(totalItems * this.cellSize - (float) this.cellSize / 3.0f, 0,
                    totalItems * this.cellSize, this.cellSize);
        } else if (this.layoutMode == 2) {
            //双行上下主次图模式
            larger = Math.min(height, width);  //SQUARE cell width
            // Mode 2 square: the square's side is the smaller view dimension, each cell is half of
            // it, and the strip is the left third of the left cells spanning the square's full
            // height.
            resultRect1 = new RectF((width - larger) / 2.0f, (height - larger) / 2, (width - larger) / 2.0f + larger / 2 / 3.0f, (height + larger) / 2);
            resultRect2 = new RectF(0, 0, (float) this.cellSize / 3.0f, this.cellSize * 2);
        } else if (this.layoutMode == 3) {
            //双列模式
            larger = totalItems / 2;  //double row colum count
            // Mode 3 two columns: the rows are the cell count divided by two, and the side fits
            // two columns across and all rows down.
            smaller = Math.min(width / 2, height / larger);

            // The horizontal slack is split into three equal gaps: left margin, middle gap and
            // right margin. The strip starts at the left column's left edge.
            cellX = (width - smaller * 2) / 3;  //总分割线为3条

            cellY = (height - larger * smaller) / 2; //总长度差的一半
            // The strip's height is capped at six rows. For 10 cells and side 100 it spans 500
            // pixels.
            resultRect1 = new RectF(cellX, cellY, cellX + (float) smaller / 3.0f, cellY + smaller * Math.min(6, larger));
            resultRect2 = new RectF(0, 0, (float) this.cellSize / 3.0f, this.cellSize * Math.min(6, larger));
        } else {
            // Layout modes outside 0 to 6 have no strip.
            resultRect1 = null;
            resultRect2 = null;
        }
        RectF[] arrayOfRectF = new RectF[2];
        arrayOfRectF[0] = resultRect1;
        arrayOfRectF[1] = resultRect2;
        return arrayOfRectF;
    }

    /**
     * Lays out the upper (true) or lower (false) inscription items inside their column,
     * both in view coordinates and in cell units.
     */
    public final void updateBlankItems(boolean upper) {
        int i = 0;
        // The upper branch uses computeCellRects and the lower branch uses computeDownCellRects.
        // The two branches differ only in that source and in the divisors that position the run.
        if (upper) {
            ArrayList list = upItems;
            int size = list.size();
            // An empty strip returns at once, without rebuilding the preview or invalidating.
            if (size == 0) {
                return;
            }
            RectF[] rects = computeCellRects(getWidth(), getHeight());
            RectF area = rects[0];
            RectF cellArea = rects[1];
            float width = area.width();
            float height = area.height();
            float side;
            // Outside mode 6 the strip is a narrow vertical band, so its items are stacked: the
            // side is the band width, or the band height shared by the items if that is smaller.
            // Mode 6 places them side by side in a horizontal band.
            if (layoutMode != 6) {
                side = Math.min(width, height / size);
            } else {
                side = Math.min(width / size, height);
            }
            float start;
            if (layoutMode != 6) {
                // The leading offset of the stacked run comes from ViewHelper.remainderDivided of
                // the slack with divisor 3 (6 in mode 6). The lower strip uses 2 and 1.2, so the
                // two runs sit at different positions within their bands.
                start = ViewHelper.remainderDivided(side, size, height, 3.0F);
            } else {
                start = ViewHelper.remainderDivided(side, size, width, 6.0F);
            }
            float cellWidth = cellArea.width();
            float cellHeight = cellArea.height();
            float cellSide;
            // The same sizing is repeated in cellSize units, so the outline in the export matches
            // the on-screen placement.
            if (layoutMode != 6) {
                cellSide = Math.min(cellWidth, cellHeight / size);
            } else {
                cellSide = Math.min(cellWidth / size, cellHeight);
            }
            float cellStart;
            if (layoutMode != 6) {
                cellStart = ViewHelper.remainderDivided(cellSide, size, cellHeight, 3.0F);
            } else {
                cellStart = ViewHelper.remainderDivided(cellSide, size, cellWidth, 6.0F);
            }
            for (; i < size; i++) {
                if (layoutMode != 6) {
                    PictureSettings item = (PictureSettings) list.get(i);
                    float left;
                    float top;
                    float index;
                    float offset;
                    float nextIndex;
                    float nextOffset;
                    // cropRect and frameRect are set to the same square and the rotation is
                    // cleared, so any move, resize or rotation the user made to a strip item is
                    // discarded here.
                    item.cropRect = new RectF(left = area.left, (top = area.top) + start + (offset = side * (index = i)), left + side,
                            top + start + (nextOffset = side * (nextIndex = i + 1)));
                    float thumbLeft;
                    float thumbTop;
                    item.frameRect = new RectF(thumbLeft = area.left, (thumbTop = area.top) + start + offset, thumbLeft + side, thumbTop + start + nextOffset);
                    item.rotation = 0.0F;
                    float cellLeft;
                    float cellTop;
                    // outlineRect stacks the items in cell units from the band's top plus the
                    // cell-unit offset.
                    item.outlineRect = new RectF(cellLeft = cellArea.left, index * cellSide + ((cellTop = cellArea.top) + cellStart), cellLeft + cellSide,
                            nextIndex * cellSide + (cellTop + cellStart));
                } else {
                    PictureSettings item = (PictureSettings) list.get(i);
                    float left;
                    float index;
                    float offset;
                    float top;
                    // Mode 6 lays the items out left to right along the band's top edge.
                    item.cropRect = new RectF((left = area.left) + start + (offset = side * (index = i)), top = area.top,
                            left + start + offset + side, top + side);
                    float thumbLeft;
                    float thumbTop;
                    item.frameRect = new RectF((thumbLeft = area.left) + start + offset, thumbTop = area.top, thumbLeft + start + offset + side, thumbTop + side);
                    item.rotation = 0.0F;
                    float cellLeft;
                    float cellOffset;
                    float cellTop;
                    item.outlineRect = new RectF((cellLeft = cellArea.left) + cellStart + (cellOffset = index * cellSide), cellTop = cellArea.top,
                            cellLeft + cellStart + cellOffset + cellSide, cellTop + cellSide);
                }
            }
        } else {
            ArrayList list = downItems;
            int size = list.size();
            if (size == 0) {
                return;
            }
            // The lower strip takes its band from computeDownCellRects.
            RectF[] rects = computeDownCellRects(getWidth(), getHeight());
            RectF area = rects[0];
            RectF cellArea = rects[1];
            float width = area.width();
            float height = area.height();
            float side;
            if (layoutMode != 6) {
                side = Math.min(width, height / size);
            } else {
                side = Math.min(width / size, height);
            }
            float start;
            if (layoutMode != 6) {
                // Divisor 2 for the lower strip versus 3 for the upper one; the 1.2 used in mode 6
                // likewise differs from the upper strip's 6.
                start = ViewHelper.remainderDivided(side, size, height, 2.0F);
            } else {
                start = ViewHelper.remainderDivided(side, size, width, 1.2F);
            }
            float cellWidth = cellArea.width();
            float cellHeight = cellArea.height();
            float cellSide;
            if (layoutMode != 6) {
                cellSide = Math.min(cellWidth, cellHeight / size);
            } else {
                cellSide = Math.min(cellWidth / size, cellHeight);
            }
            float cellStart;
            if (layoutMode != 6) {
                cellStart = ViewHelper.remainderDivided(cellSide, size, cellHeight, 2.0F);
            } else {
                cellStart = ViewHelper.remainderDivided(cellSide, size, cellWidth, 1.2F);
            }
            for (; i < size; i++) {
                PictureSettings item = (PictureSettings) list.get(i);
                if (layoutMode != 6) {
                    float left;
                    float top;
                    float index;
                    float offset;
                    float nextIndex;
                    float nextOffset;
                    item.cropRect = new RectF(left = area.left, (top = area.top) + start + (offset = side * (index = i)), left + side,
                            top + start + (nextOffset = side * (nextIndex = i + 1)));
                    float thumbLeft;
                    float thumbTop;
                    item.frameRect = new RectF(thumbLeft = area.left, (thumbTop = area.top) + start + offset, thumbLeft + side, thumbTop + start + nextOffset);
                    item.rotation = 0.0F;
                    float cellLeft;
                    float cellTop;
                    item.outlineRect = new RectF(cellLeft = cellArea.left, index * cellSide + ((cellTop = cellArea.top) + cellStart), cellLeft + cellSide,
                            nextIndex * cellSide + (cellTop + cellStart));
                } else {
                    float left;
                    float index;
                    float offset;
                    float top;
                    item.cropRect = new RectF((left = area.left) + start + (offset = side * (index = i)), top = area.top,
                            left + start + offset + side, top + side);
                    float thumbLeft;
                    float thumbTop;
                    item.frameRect = new RectF((thumbLeft = area.left) + start + offset, thumbTop = area.top, thumbLeft + start + offset + side, thumbTop + side);
                    item.rotation = 0.0F;
                    float cellLeft;
                    float cellOffset;
                    float cellTop;
                    item.outlineRect = new RectF((cellLeft = cellArea.left) + cellStart + (cellOffset = index * cellSide), cellTop = cellArea.top,
                            cellLeft + cellStart + cellOffset + cellSide, cellTop + cellSide);
                }
            }
        }
        // Rebuilds the preview and requests a full-detail pass, because the items' rectangles have
        // changed.
        renderBitmap();
        needsRedraw = Boolean.TRUE;
        invalidate();
    }

    /**
     * Renders each item's image with a background into the application's directory,
     * clamping the heights to a range around their mean.
     */
    public final void assignItemLabels() {
        // Exports recoloured thumbnails for the main list and both side strips. Style 9 (no
        // background) exports nothing.
        if (styleIndex == 9) {
            return;
        }
        ArrayList mainList = mainItems;
        int count = mainList.size();
        // The size range is computed from the main items only and then applied to both strips as
        // well, unlike buildJointPictures, which uses each strip's own range.
        int minH = 10000000;
        int sumH = 0;
        int maxH = 0;
        for (int i = 0; i < count; i++) {
            int h = ((PictureSettings) mainList.get(i)).scale;
            if (h < minH) {
                minH = h;
            }
            if (maxH < h) {
                maxH = h;
            }
            sumH += h;
        }
        int meanH = (int) ((float) sumH / count);
        float meanF = meanH;
        // Same clamping as in buildJointPictures. For main scales 50, 200, 200 and 350 the mean is
        // 200; 200/350 is about 0.57, so the upper bound becomes 240, and 50/200 is 0.25, so the
        // lower bound becomes 80.
        int upperH = meanF / maxH < 0.8 ? (int) (meanH * 1.2) : maxH;
        int lowerH = minH / meanF < 0.4 ? (int) (meanH * 0.4) : minH;
        MyApplication application = (MyApplication) context.getApplicationContext();
        for (int i = 0; i < count; i++) {
            // The file keys per list match those in buildJointPictures and updateItem, so all
            // three methods write and overwrite the same thumbnail files.
            String key = ViewHelper.concatIntString(i, "pinyipinwithback");
            String path = ViewHelper.appendAndBuild(new StringBuilder(), application.tempDir, key);
            PictureSettings item = (PictureSettings) mainList.get(i);
            String title = item.titleText;
            if (exportThumbnail(item.cropIndex, item.scale, lowerH, upperH, title, path)) {
                item.subtitleText = path;
            }
        }
        ArrayList upList = upItems;
        int upCount = upList.size();
        for (int i = 0; i < upCount; i++) {
            String key = ViewHelper.concatIntString(i, "upkuanpinyipinwithback");
            String path = ViewHelper.appendAndBuild(new StringBuilder(), application.tempDir, key);
            PictureSettings item = (PictureSettings) upList.get(i);
            String title = item.titleText;
            if (exportThumbnail(item.cropIndex, item.scale, lowerH, upperH, title, path)) {
                item.subtitleText = path;
            }
        }
        ArrayList downList = downItems;
        int downCount = downList.size();
        for (int i = 0; i < downCount; i++) {
            String key = ViewHelper.concatIntString(i, "downkuanpinyipinwithback");
            String path = ViewHelper.appendAndBuild(new StringBuilder(), application.tempDir, key);
            PictureSettings item = (PictureSettings) downList.get(i);
            String title = item.titleText;
            if (exportThumbnail(item.cropIndex, item.scale, lowerH, upperH, title, path)) {
                item.subtitleText = path;
            }
        }
        // Rebuilds the preview so the new thumbnails show.
        renderBitmap();
    }

    /**
     * Draws the background cells for the current layout mode and their dashed borders.
     */
    public final void drawItems(Canvas canvas, float width, float height, boolean centered) {
        // Draws the background tiles and grid for every cell, blanks included, into a canvas of
        // the given size without any zoom or pan. renderBitmap() and renderBitmap(int, boolean,
        // boolean) use it to start their images.
        int count = mainItems.size() + tailBlankCharNumber + headBlankCharNumber;
        boolean useStyleBackground = backGroundMode;
        int[] backgroundResIds = this.backgroundResIds;
        Bitmap bitmap;
        if (useStyleBackground) {
            // Background mode uses the style's tile; otherwise the squareback5 tile is decoded
            // from resources on each call.
            bitmap = ((BitmapDrawable) ContextCompat.getDrawable(context, backgroundResIds[styleIndex])).getBitmap();
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.squareback5);
        }
        boolean useStyleColor = backGroundMode;
        // Lines are white (-1) without a background and take backgroundColor with the contrast
        // swap in background mode.
        int lineColor = -1;
        if (useStyleColor) {
            int color = backgroundColor;
            // Black lines on the dark background and white lines on the light one are swapped for contrast
            lineColor = color == -16777216 && backgroundResIds[styleIndex] == R.drawable.squareback9 ? -1 : color;
            if (color == -1 && backgroundResIds[styleIndex] == R.drawable.squareback1) {
                lineColor = -16777216;
            }
        }
        int mode = layoutMode;
        // Mode 4 fills row by row with columnCount columns; the row count is rounded up so a
        // partial last row still gets full tiles. With 7 cells and 3 columns, 3 rows and 9 tiles
        // are drawn.
        if (mode == 4) {
            int columns = columnCount;
            int rows = count / columns;
            if (count % columns > 0) {
                rows++;
            }
            float rowsF = rows;
            // The side fits both dimensions, and the start offsets come from
            // ViewHelper.remainderDivided of the slack with divisor 2.
            float side = Math.min(width / columns, height / rowsF);
            float startX = ViewHelper.remainderDivided(side, columnCount, width, 2.0F);
            float startY = ViewHelper.remainderDivided(side, rowsF, height, 2.0F);
            for (int row = 0; row < rows; row++) {
                int column = 0;
                while (column < columnCount) {
                    // The pre-increment of column inside the constructor both supplies the right
                    // edge and advances the loop.
                    RectF rect = new RectF(column * side + startX, row * side + startY, ++column * side + startX, (row + 1) * side + startY);
                    canvas.drawBitmap(bitmap, null, rect, null);
                    // Pulls the right and bottom edges in by one pixel, so the right and bottom
                    // border lines of a tile at the canvas edge stay on the canvas.
                    rect.right -= 1.0F;
                    rect.bottom -= 1.0F;
                    drawDashedBorder(canvas, lineColor, rect, centered);
                }
            }
        } else if (mode == 6) {
            // Mode 6 is column-major, with columnCount as the fixed number of rows and the number
            // of columns rounded up.
            int rowsPerColumn = columnCount;
            int columns = count / rowsPerColumn;
            if (count % rowsPerColumn > 0) {
                columns++;
            }
            float columnsF = columns;
            float side = Math.min(width / columnsF, height / rowsPerColumn);
            float startX = ViewHelper.remainderDivided(side, columnsF, width, 2.0F);
            float startY = ViewHelper.remainderDivided(side, columnCount, height, 2.0F);
            for (int column = 0; column < columns; column++) {
                int row = 0;
                while (row < columnCount) {
                    RectF rect = new RectF(column * side + startX, row * side + startY, (column + 1) * side + startX, ++row * side + startY);
                    canvas.drawBitmap(bitmap, null, rect, null);
                    rect.right -= 1.0F;
                    rect.bottom -= 1.0F;
                    drawDashedBorder(canvas, lineColor, rect, centered);
                }
            }
        } else if (mode == 0) {
            // Mode 0 stacks the tiles down a column centred horizontally; the side is the height
            // shared by the cells.
            float side = height / count;
            int index = 0;
            while (index < count) {
                RectF rect = new RectF((width - side) / 2.0F, index * side, (width + side) / 2.0F, ++index * side);
                canvas.drawBitmap(bitmap, null, rect, null);
                rect.right -= 1.0F;
                rect.bottom -= 1.0F;
                drawDashedBorder(canvas, lineColor, rect, centered);
            }
        } else if (mode == 5) {
            // Mode 5 lines the tiles up left to right in a vertically centred row.
            float side = width / count;
            int index = 0;
            while (index < count) {
                RectF rect = new RectF(index * side, (height - side) / 2.0F, ++index * side, (height + side) / 2.0F);
                canvas.drawBitmap(bitmap, null, rect, null);
                rect.right -= 1.0F;
                rect.bottom -= 1.0F;
                drawDashedBorder(canvas, lineColor, rect, centered);
            }
        } else if (mode == 1) {
            // Right to left
            float side = width / count;
            // Mode 1 counts positions from the right. With 4 cells of side 100, index 0 covers x
            // 300 to 400 and index 3 covers x 0 to 100.
            for (int index = 0; index < count; index++) {
                int position;
                RectF rect = new RectF(((position = count - index) - 1) * side, (height - side) / 2.0F, position * side, (height + side) / 2.0F);
                canvas.drawBitmap(bitmap, null, rect, null);
                rect.right -= 1.0F;
                rect.bottom -= 1.0F;
                drawDashedBorder(canvas, lineColor, rect, centered);
            }
        } else if (mode == 2) {
            // Four cells in a square: top right, bottom right, top left, bottom left
            float side = Math.min(height, width);
            // Indices above 3 draw nothing, so this mode shows at most four tiles whatever the
            // count.
            for (int index = 0; index < count; index++) {
                if (index != 0) {
                    if (index != 1) {
                        if (index != 2) {
                            if (index == 3) {
                                RectF rect = new RectF((width - side) / 2.0F, height / 2.0F, width / 2.0F, (height + side) / 2.0F);
                                canvas.drawBitmap(bitmap, null, rect, null);
                                rect.right -= 1.0F;
                                rect.bottom -= 1.0F;
                                drawDashedBorder(canvas, lineColor, rect, centered);
                            }
                        } else {
                            RectF rect = new RectF((width - side) / 2.0F, (height - side) / 2.0F, width / 2.0F, height / 2.0F);
                            canvas.drawBitmap(bitmap, null, rect, null);
                            rect.right -= 1.0F;
                            rect.bottom -= 1.0F;
                            drawDashedBorder(canvas, lineColor, rect, centered);
                        }
                    } else {
                        RectF rect = new RectF(width / 2.0F, height / 2.0F, (width + side) / 2.0F, (height + side) / 2.0F);
                        canvas.drawBitmap(bitmap, null, rect, null);
                        rect.right -= 1.0F;
                        rect.bottom -= 1.0F;
                        drawDashedBorder(canvas, lineColor, rect, centered);
                    }
                } else {
                    RectF rect = new RectF(width / 2.0F, (height - side) / 2.0F, (width + side) / 2.0F, height / 2.0F);
                    canvas.drawBitmap(bitmap, null, rect, null);
                    rect.right -= 1.0F;
                    rect.bottom -= 1.0F;
                    drawDashedBorder(canvas, lineColor, rect, centered);
                }
            }
        } else if (mode == 3) {
            // Two columns: the first half of the cells goes into the right column
            int half = count / 2;
            // Mode 3: half of the cells go in the right column; with an odd count the left column
            // gets the extra cell.
            float halfF = half;
            float side = Math.min(width / 2.0F, height / halfF);
            float gap = 0.0F;
            float rightStart;
            // When centred, the slack is split into three gaps and the left column starts at one
            // gap. Otherwise both columns are pushed right: for width 700 and side 300, the right
            // column spans 400 to 700 and the left spans 0 to 300.
            if (centered) {
                gap = ViewHelper.remainderDivided(side, 2.0F, width, 3.0F);
                rightStart = 0.0F;
            } else {
                rightStart = width - side * 2.0F;
            }
            float startY = ViewHelper.remainderDivided(side, halfF, height, 2.0F);
            for (int index = 0; index < count; index++) {
                RectF rect;
                if (index < half) {
                    if (centered) {
                        float doubleGap;
                        rect = new RectF((doubleGap = gap * 2.0F) + side, index * side + startY, side * 2.0F + doubleGap, (index + 1) * side + startY);
                    } else {
                        rect = new RectF(rightStart + side, index * side + startY, side * 2.0F + rightStart, (index + 1) * side + startY);
                    }
                } else {
                    int row;
                    rect = new RectF(gap, (row = index - half) * side + startY, gap + side, (row + 1) * side + startY);
                }
                canvas.drawBitmap(bitmap, null, rect, null);
                rect.right -= 1.0F;
                rect.bottom -= 1.0F;
                drawDashedBorder(canvas, lineColor, rect, centered);
            }
        }
    }

    /**
     * Returns the area of the upper inscription column, first in view coordinates
     * and then in cell units.
     */
    public final RectF[] computeCellRects(int width, int height) {
        // Returns the upper strip as a pair, index 0 in view pixels and index 1 in cellSize units,
        // computed like computeDownCellRects but on the opposite side. The cell count includes
        // blanks.
        int imageCount = mainItems.size() + tailBlankCharNumber + headBlankCharNumber;
        int mode = layoutMode;
        RectF upperCellRect;
        RectF lowerCellRect;
        // Mode 4: the strip is a third of a cell wide along the grid's right edge and at most
        // three rows tall.
        if (mode == 4) {
            int columns = columnCount;
            int rowCount = imageCount / columns;
            if (imageCount % columns > 0) {
                rowCount++;
            }
            int side = Math.min(width / columns, height / rowCount);
            int startX = (width - columnCount * side) / 2;
            int startY = (height - side * rowCount) / 2;
            // For width 900, height 1200, 9 cells and 3 columns: side 300, right edge 900, top 150
            // and bottom 1050, giving a strip of (800,150,900,1050).
            float right = columnCount * side + startX;
            float bottom = Math.min(rowCount, 3) * side + startY;
            upperCellRect = new RectF(right - side / 3.0F, startY, right, bottom);
            int cell = cellSize;
            float cellRight = columnCount * cell;
            float cellBottom = Math.min(rowCount, 3) * cell;
            lowerCellRect = new RectF(cellRight - cell / 3.0F, 0.0F, cellRight, cellBottom);
        } else if (mode == 6) {
            // Mode 6: the strip is a band a third of a cell tall along the grid's top edge, across
            // every column.
            int rowsPerColumn = columnCount;
            int columns = imageCount / rowsPerColumn;
            if (imageCount % rowsPerColumn > 0) {
                columns++;
            }
            int side = Math.min(height / rowsPerColumn, width / columns);
            int startY = (height - columnCount * side) / 2;
            int span = side * columns;
            int startX = (width - span) / 2;
            float top = startY;
            upperCellRect = new RectF(startX, top, startX + span, side / 3.0F + top);
            int cell = cellSize;
            lowerCellRect = new RectF(0.0F, 0.0F, columns * cell, cell / 3.0F);
        } else if (mode == 0) {
            // Mode 0: the strip is the right third of the centred column, covering the top third
            // of the view height. The integer division in the right edge can drop half a pixel.
            int side = height / imageCount;
            float right = (width + side) / 2;
            upperCellRect = new RectF(right - side / 3.0F, 0.0F, right, height / 3.0F);
            int cell = cellSize;
            float cellF = cell;
            lowerCellRect = new RectF(2.0F * cellF / 3.0F, 0.0F, cellF, cell * imageCount / 3.0F);
        } else if (mode == 1) {
            // Mode 1: the strip is the right third of the rightmost cell; the lower strip of this
            // mode is at the left end.
            int side = width / imageCount;
            float right = width;
            float top = (height - side) / 2;
            float bottom = (height + side) / 2;
            upperCellRect = new RectF(right - side / 3.0F, top, right, bottom);
            int cell = cellSize;
            float cellRight = imageCount * cell;
            float cellF = cell;
            lowerCellRect = new RectF(cellRight - cellF / 3.0F, 0.0F, cellRight, cellF);
        } else if (mode == 5) {
            // Mode 5: the strip is the left third of the leftmost cell, mirroring mode 1.
            int side = width / imageCount;
            float top = (height - side) / 2;
            float bottom = (height + side) / 2;
            upperCellRect = new RectF(0.0F, top, side / 3.0F, bottom);
            float cellF = cellSize;
            lowerCellRect = new RectF(0.0F, 0.0F, cellF / 3.0F, cellF);
        } else if (mode == 2) {
            // Mode 2: the left edge is width/2 plus a third of the square side, so the strip is
            // the right third of the right-hand cells. In cell units it spans 5/3 to 2 cells
            // across and two cells down.
            int side = Math.min(height, width);
            float left = side * 2.0F / 3.0F / 2.0F + width / 2;
            float top = (height - side) / 2;
            float right = (width + side) / 2;
            float bottom = (height + side) / 2;
            upperCellRect = new RectF(left, top, right, bottom);
            int cell = cellSize;
            float cellF = cell;
            float doubleCell = cell * 2;
            lowerCellRect = new RectF(2.0F * cellF / 3.0F + cellF, 0.0F, doubleCell, doubleCell);
        } else if (mode == 3) {
            // Mode 3: the strip is the right third of the right column, capped at three rows.
            int rows = imageCount / 2;
            int side = Math.min(width / 2, height / rows);
            int columnsWidth = side * 2;
            // The gap is in integer pixels. cellGap rescales it to cellSize units by cell/side,
            // and the integer arithmetic truncates it.
            int gap = (width - columnsWidth) / 3;
            int startY = (height - side * rows) / 2;
            int doubleGap = gap * 2;
            float bottom = Math.min(3, rows) * side + startY;
            upperCellRect = new RectF(side * 2.0F / 3.0F + (doubleGap + side), startY, doubleGap + columnsWidth, bottom);
            int cell = cellSize;
            int cellGap = gap * cell / side;
            float cellBottom = Math.min(3, rows) * cellSize;
            lowerCellRect = new RectF(cell * 2.0F / 3.0F + (cellGap + cell), 0.0F, cell * 2 + cellGap, cellBottom);
        } else {
            // Unknown layout modes yield nulls.
            upperCellRect = null;
            lowerCellRect = null;
        }
        return new RectF[]{upperCellRect, lowerCellRect};
    }

    public final void drawChar(Canvas canvas, PictureSettings pictureSettings, RectF rectF) {
        // Draws a background-mode item's thumbnail from subtitleText into a screen rectangle. A
        // missing file returns without drawing; otherwise the margins depend on rotation,
        // colorIndex and zoomLevel.
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = this.sampleSize;
        Bitmap bp = ImageUtils.decodeBitmap(pictureSettings.subtitleText);
        if (bp == null) {
            return;
        }
        //偏转
        if (pictureSettings.rotation != 0.0f) {
            // A rotated image is first stretched to the target's height-to-width ratio, so that
            // after rotation it still matches the target's proportions.
            float f1 = rectF.height() / rectF.width();
            if (f1 != 1.0f) {
                bp = ImageUtils.scaleBitmap(bp, f1);
            }
            // The drawing target becomes the axis-aligned bounding box of the rotated corners,
            // because the rotated bitmap fills that box.
            PointF[] rotateRectF = AppUtils.getRotatedCorners(rectF, pictureSettings.rotation);
            float minX = Math.min(Math.min(Math.min(rotateRectF[0].x, rotateRectF[1].x), rotateRectF[2].x), rotateRectF[3].x);
            float maxX = Math.max(Math.max(Math.max(rotateRectF[0].x, rotateRectF[1].x), rotateRectF[2].x), rotateRectF[3].x);
            float minY = Math.min(Math.min(Math.min(rotateRectF[0].y, rotateRectF[1].y), rotateRectF[2].y), rotateRectF[3].y);
            float maxY = Math.max(Math.max(Math.max(rotateRectF[0].y, rotateRectF[1].y), rotateRectF[2].y), rotateRectF[3].y);
            RectF rectF2 = new RectF(minX, minY, maxX, maxY);
            bp = ImageUtils.rotateBitmap(bp, pictureSettings.rotation);
            RectF rectF3 = new RectF(rectF2);
            // 按zoomLevel调整绘制区域
            if (pictureSettings.colorIndex == 0) {
                // Margins apply only to colorIndex 0. Zoom levels 1 and 2 feed the ViewHelper
                // adjusters one way, and levels 3 and 4 swap the helpers between opposite edges.
                if (this.zoomLevel == 1) {
                    rectF3.top = ViewHelper.rectHeightScaled(rectF2, 0.05f, 2f, rectF2.top);
                    rectF3.bottom = ViewHelper.rectHeightOffset(rectF2, 0.05f, 2f, rectF2.bottom);
                    rectF3.left = ViewHelper.rectWidthScaledPlus(rectF2, 0.05f, 2f, rectF2.left);
                    rectF3.right = ViewHelper.rectWidthOffset(rectF2, 0.05f, 2f, rectF2.right);
                } else if (this.zoomLevel == 2) {
                    rectF3.top = ViewHelper.rectHeightScaled(rectF2, 0.1f, 2f, rectF2.top);
                    rectF3.bottom = ViewHelper.rectHeightOffset(rectF2, 0.1f, 2f, rectF2.bottom);
                    rectF3.left = ViewHelper.rectWidthScaledPlus(rectF2, 0.1f, 2f, rectF2.left);
                    rectF3.right = ViewHelper.rectWidthOffset(rectF2, 0.1f, 2f, rectF2.right);
                }
                if (this.zoomLevel == 3) {
                    rectF3.top = ViewHelper.rectHeightOffset(rectF2, 0.05f, 2f, rectF2.top);
                    rectF3.bottom = ViewHelper.rectHeightScaled(rectF2, 0.05f, 2f, rectF2.bottom);
                    rectF3.left = ViewHelper.rectWidthOffset(rectF2, 0.05f, 2f, rectF2.left);
                    rectF3.right = ViewHelper.rectWidthScaledPlus(rectF2, 0.05f, 2f, rectF2.right);
                } else if (this.zoomLevel == 4) {
                    rectF3.top = ViewHelper.rectHeightOffset(rectF2, 0.1f, 2f, rectF2.top);
                    rectF3.bottom = ViewHelper.rectHeightScaled(rectF2, 0.1f, 2f, rectF2.bottom);
                    rectF3.left = ViewHelper.rectWidthOffset(rectF2, 0.1f, 2f, rectF2.left);
                    rectF3.right = ViewHelper.rectWidthScaledPlus(rectF2, 0.1f, 2f, rectF2.right);
                }
            }
            //绘制
            canvas.drawBitmap(bp, null, rectF3, null);

        } else if (pictureSettings.colorIndex == 0) {
            // Unrotated colorIndex 0 items get the same zoom margins on the plain target
            // rectangle.
            RectF rectF4 = new RectF(rectF);
            if (this.zoomLevel == 1) {
                rectF4.top = ViewHelper.rectHeightScaled(rectF, 0.05f, 2f, rectF.top);
                rectF4.bottom = ViewHelper.rectHeightOffset(rectF, 0.05f, 2f, rectF.bottom);
                rectF4.left = ViewHelper.rectWidthScaledPlus(rectF, 0.05f, 2f, rectF.left);
                rectF4.right = ViewHelper.rectWidthOffset(rectF, 0.05f, 2f, rectF.right);
            } else if (this.zoomLevel == 2) {
                rectF4.top = ViewHelper.rectHeightScaled(rectF, 0.1f, 2f, rectF.top);
                rectF4.bottom = ViewHelper.rectHeightOffset(rectF, 0.1f, 2f, rectF.bottom);
                rectF4.left = ViewHelper.rectWidthScaledPlus(rectF, 0.1f, 2f, rectF.left);
                rectF4.right = ViewHelper.rectWidthOffset(rectF, 0.1f, 2f, rectF.right);
            }
            if (this.zoomLevel == 3) {
                rectF4.top = ViewHelper.rectHeightOffset(rectF, 0.05f, 2f, rectF.top);
                rectF4.bottom = ViewHelper.rectHeightScaled(rectF, 0.05f, 2f, rectF.bottom);
                rectF4.left = ViewHelper.rectWidthOffset(rectF, 0.05f, 2f, rectF.left);
                rectF4.right = ViewHelper.rectWidthScaledPlus(rectF, 0.05f, 2f, rectF.right);
            } else if (this.zoomLevel == 4) {
                rectF4.top = ViewHelper.rectHeightOffset(rectF, 0.1f, 2f, rectF.top);
                rectF4.bottom = ViewHelper.rectHeightScaled(rectF, 0.1f, 2f, rectF.bottom);
                rectF4.left = ViewHelper.rectWidthOffset(rectF, 0.1f, 2f, rectF.left);
                rectF4.right = ViewHelper.rectWidthScaledPlus(rectF, 0.1f, 2f, rectF.right);
            }
            canvas.drawBitmap(bp, null, rectF4, null);
        } else {
            // Other colour indices are drawn into the target unchanged.
            canvas.drawBitmap(bp, null, rectF, null);
        }
    }

    public final void drawAllChars(Canvas canvas) {
        // Paints the zoomed and panned background tiles and grid lines for every cell directly on
        // the screen canvas. Each cell goes through AppUtils.transformRect with scale and the
        // offsets, and cells outside the view are skipped. The loops return as soon as cancelled
        // is set.
        RectF targetRect;
        int charNumbers = this.mainItems.size() + this.tailBlankCharNumber + this.headBlankCharNumber;
        int solidEdgeColor;
        Bitmap bg;
        // The tile and line colour follow the same rules as in drawItems, with white lines when
        // there is no background.
        if (this.backGroundMode) {
            bg = ((BitmapDrawable) ContextCompat.getDrawable(this.context, this.backgroundResIds[this.styleIndex])).getBitmap();
            solidEdgeColor = this.backgroundColor;
            if (solidEdgeColor == -16777216 && this.backgroundResIds[this.styleIndex] == R.drawable.squareback9) {
                solidEdgeColor = -1;
            }
            if (solidEdgeColor == -1 && this.backgroundResIds[this.styleIndex] == R.drawable.squareback1) {
                solidEdgeColor = -16777216;
            }
        } else {
            bg = BitmapFactory.decodeResource(getResources(), R.drawable.squareback5);
            solidEdgeColor = -1;
        }
        if (this.layoutMode == 4) {
            int rowCount = charNumbers / this.columnCount;
            if (charNumbers % this.columnCount > 0) {
                rowCount++;
            }
            // The local cellSize here is an on-screen side in view pixels, not the field of the
            // same name.
            int cellSize = Math.min(getWidth() / this.columnCount, getHeight() / rowCount);
            int marginLeft = (getWidth() - (this.columnCount * cellSize)) / 2;
            int marginTop = (getHeight() - (rowCount * cellSize)) / 2;
            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < this.columnCount; col++) {
                    // Checked before every cell, so a cancellation stops the pass part way
                    // through.
                    if (this.cancelled) {
                        return;
                    }
                    targetRect = AppUtils.transformRect(new RectF(((col * cellSize) + marginLeft), ((row * cellSize) + marginTop), (((col + 1) * cellSize) + marginLeft), ViewHelper.multiplyAddThenAdd(row, 1, cellSize, marginTop)), this.scale, this.offsetX, this.offsetY);
                    // Visibility test: a cell is drawn unless it lies entirely left of, right of,
                    // above or below the view.
                    if (!(targetRect.right < 0.0f) && !(targetRect.left > getWidth()) && !(targetRect.top > getHeight()) && !(targetRect.bottom < 0.0f)) {
                        canvas.drawBitmap(bg, null, targetRect, null); //底图
                        // The one-pixel inset keeps the right and bottom grid lines inside the
                        // tile.
                        targetRect.right = targetRect.right - 1.0f;
                        targetRect.bottom = targetRect.bottom - 1.0f;
                        drawDashedBorder(canvas, solidEdgeColor, targetRect, true);
                    }
                }
            }
        } else if (this.layoutMode == 6) {
            // Mode 6 uses the cells per row, rounded up, and columnCount rows.
            int colCount = charNumbers / this.columnCount;
            if (charNumbers % this.columnCount > 0) {
                colCount++;
            }
            int cellSize = Math.min(getWidth() / colCount, getHeight() / this.columnCount);
            int marginLeft = (getWidth() - (colCount * cellSize)) / 2;
            int marginTop = (getHeight() - (this.columnCount * cellSize)) / 2;
            for (int col = 0; col < colCount; col++) {
                for (int row = 0; row < this.columnCount; row++) {
                    if (this.cancelled) {
                        return;
                    }
                    RectF rectF = new RectF((col * cellSize) + marginLeft, (row * cellSize) + marginTop, ViewHelper.multiplyAddThenAdd(col, 1, cellSize, marginLeft), ((row + 1) * cellSize) + marginTop);
                    RectF drawRect = AppUtils.transformRect(rectF, this.scale, this.offsetX, this.offsetY);
                    if (!(drawRect.right < 0.0f) && !(drawRect.left > getWidth()) && !(drawRect.top > getHeight()) && !(drawRect.bottom < 0.0f)) {
                        canvas.drawBitmap(bg, null, drawRect, null);
                        drawRect.right = drawRect.right - 1.0f;
                        drawRect.bottom = drawRect.bottom - 1.0f;
                        drawDashedBorder(canvas, solidEdgeColor, drawRect, true);
                    }
                }
            }
        } else if (this.layoutMode == 0) {
            // Mode 0 uses a centred column whose cell side is the view height divided by the cell
            // count.
            int cellSize = getHeight() / charNumbers;
            for (int index = 0; index < charNumbers; index++) {
                if (this.cancelled) {
                    return;
                }
                RectF rectF2 = new RectF((getWidth() - cellSize) / 2, index * cellSize, (getWidth() + cellSize) / 2, (index + 1) * cellSize);
                RectF drawRect = AppUtils.transformRect(rectF2, this.scale, this.offsetX, this.offsetY);
                if (!(drawRect.right < 0.0f) && !(drawRect.left > getWidth()) && !(drawRect.top > getHeight()) && !(drawRect.bottom < 0.0f)) {
                    canvas.drawBitmap(bg, null, drawRect, null);
                    drawRect.right = drawRect.right - 1.0f;
                    drawRect.bottom = drawRect.bottom - 1.0f;
                    drawDashedBorder(canvas, solidEdgeColor, drawRect, true);
                }
            }
        } else if (this.layoutMode == 5) {
            // Mode 5 uses a vertically centred row filled from the left.
            int cellSize = getWidth() / charNumbers;
            for (int index = 0; index < charNumbers; index++) {
                if (this.cancelled) {
                    return;
                }
                RectF rectF3 = new RectF(index * cellSize, (getHeight() - cellSize) / 2, (index + 1) * cellSize, (getHeight() + cellSize) / 2);
                RectF drawRect = AppUtils.transformRect(rectF3, this.scale, this.offsetX, this.offsetY);
                if (!(drawRect.right < 0.0f) && !(drawRect.left > getWidth()) && !(drawRect.top > getHeight()) && !(drawRect.bottom < 0.0f)) {
                    canvas.drawBitmap(bg, null, drawRect, null);
                    drawRect.right = drawRect.right - 1.0f;
                    drawRect.bottom = drawRect.bottom - 1.0f;
                    drawDashedBorder(canvas, solidEdgeColor, drawRect, true);
                }
            }
        } else if (this.layoutMode != 1) {
            if (this.layoutMode == 2) {
                // Mode 2 uses half of the centred square per cell, in the order top right, bottom
                // right, top left, then bottom left.
                int blockSize = Math.min(getHeight(), getWidth()); //一块的大小
                for (int index = 0; index < charNumbers; index++) {
                    if (this.cancelled) {
                        return;
                    }
                    int left;
                    int top;
                    int right;
                    int bottom;
                    if (index == 0) {
                        left = getWidth() / 2;
                        top = (getHeight() - blockSize) / 2;
                        right = (getWidth() + blockSize) / 2;
                        bottom = getHeight() / 2;
                    } else if (index == 1) {
                        left = getWidth() / 2;
                        top = getHeight() / 2;
                        right = (getWidth() + blockSize) / 2;
                        bottom = (getHeight() + blockSize) / 2;
                    } else if (index == 2) {
                        left = (getWidth() - blockSize) / 2;
                        top = (getHeight() - blockSize) / 2;
                        right = getWidth() / 2;
                        bottom = getHeight() / 2;
                    } else {
                        // Index 3 and any higher index fall into the bottom-left cell.
                        left = (getWidth() - blockSize) / 2;
                        top = getHeight() / 2;
                        right = getWidth() / 2;
                        bottom = (getHeight() + blockSize) / 2;
                    }
                    RectF drawRect = AppUtils.transformRect(new RectF(left, top, right, bottom), this.scale, this.offsetX, this.offsetY);
                    if (!(drawRect.right < 0.0f) && !(drawRect.left > getWidth()) && !(drawRect.top > getHeight()) && !(drawRect.bottom < 0.0f)) {
                        canvas.drawBitmap(bg, null, drawRect, null);
                        drawRect.right = drawRect.right - 1.0f;
                        drawRect.bottom = drawRect.bottom - 1.0f;
                        drawDashedBorder(canvas, solidEdgeColor, drawRect, true);
                    }
                }
            } else if (this.layoutMode == 3) {
                // Mode 3 places the first half of the cells in the right column, offset by two
                // gaps plus one cell, and the rest in the left column, offset by one gap.
                int rowCount = charNumbers / 2;
                int cellSize = Math.min(getWidth() / 2, getHeight() / rowCount);
                int gap = (getWidth() - (cellSize * 2)) / 3; //间隙坐标
                int marginTop = (getHeight() - (cellSize * rowCount)) / 2; //间隙坐标
                for (int index = 0; index < charNumbers; index++) {
                    if (this.cancelled) {
                        return;
                    }
                    RectF rectF4 = index < rowCount ? new RectF((gap * 2) + (cellSize * 1), (index * cellSize) + marginTop, (gap * 2) + (cellSize * 2), ViewHelper.multiplyAddThenAdd(index, 1, cellSize, marginTop)) : new RectF((gap * 1), ((index - rowCount) * cellSize) + marginTop, (gap * 1) + (cellSize * 1), ViewHelper.multiplyAddThenAdd(index - rowCount, 1, cellSize, marginTop));
                    RectF drawRect = AppUtils.transformRect(rectF4, this.scale, this.offsetX, this.offsetY);
                    if (!(drawRect.right < 0.0f) && !(drawRect.left > getWidth()) && !(drawRect.top > getHeight()) && !(drawRect.bottom < 0.0f)) {
                        canvas.drawBitmap(bg, null, drawRect, null);
                        drawRect.right = drawRect.right - 1.0f;
                        drawRect.bottom = drawRect.bottom - 1.0f;
                        drawDashedBorder(canvas, solidEdgeColor, drawRect, true);
                    }
                }
            }
        } else {
            // Mode 1 counts cells from the right edge, matching relayout's right-to-left order.
            int cellSize = getWidth() / charNumbers;
            for (int index = 0; index < charNumbers; index++) {
                if (this.cancelled) {
                    return;
                }
                RectF rectF5 = new RectF((charNumbers - index - 1) * cellSize, (getHeight() - cellSize) / 2, (charNumbers - index) * cellSize, (getHeight() + cellSize) / 2);
                RectF drawRect = AppUtils.transformRect(rectF5, this.scale, this.offsetX, this.offsetY);
                if (!(drawRect.right < 0.0f) && !(drawRect.left > getWidth()) && !(drawRect.top > getHeight()) && !(drawRect.bottom < 0.0f)) {
                    canvas.drawBitmap(bg, null, drawRect, null);
                    drawRect.right = drawRect.right - 1.0f;
                    drawRect.bottom = drawRect.bottom - 1.0f;
                    drawDashedBorder(canvas, solidEdgeColor, drawRect, true);
                }
            }
        }
    }

    /**
     * Current style index; 9 means no background.
     */
    public int getBackGroundId() {
        return this.styleIndex;
    }

    public boolean getBackGroundMode() {
        return this.backGroundMode;
    }

    public int getCharColor() {
        return this.backgroundColor;
    }

    /**
     * Current grid-line pattern, the value drawDashedBorder switches on.
     */
    public int getCharFrame() {
        return this.borderWidth2;
    }

    /**
     * Joins the secondText ids of the main items, then the upper strip, then the lower strip, with
     * underscores, leaving out the values "-10000" and "-1000". Ids "12", "-1000" and "7" give
     * "12_7", and an empty result stays "". Each item needs a non-null secondText, because equals
     * is called on it.
     */
    public String getCharIdListString() {
        String result = "";
        Iterator it = this.mainItems.iterator();
        while (it.hasNext()) {
            String charId = ((PictureSettings) it.next()).secondText;
            if (!charId.equals("-10000") && !charId.equals("-1000")) {
                if (result.equals("")) {
                    result = charId;
                } else {
                    result = result + "_" + charId;
                }
            }
        }
        Iterator it2 = this.upItems.iterator();
        while (it2.hasNext()) {
            String charId = ((PictureSettings) it2.next()).secondText;
            if (!charId.equals("-10000") && !charId.equals("-1000")) {
                if (result.equals("")) {
                    result = charId;
                } else {
                    result = result + "_" + charId;
                }
            }
        }
        Iterator it3 = this.downItems.iterator();
        while (it3.hasNext()) {
            String charId = ((PictureSettings) it3.next()).secondText;
            if (!charId.equals("-10000") && !charId.equals("-1000")) {
                if (result.equals("")) {
                    result = charId;
                } else {
                    result = result + "_" + charId;
                }
            }
        }
        return result;
    }

    /**
     * Number of main items, excluding blanks.
     */
    public int getCharSize() {
        return this.mainItems.size();
    }

    public int getGroupSelectStatus() {
        return this.groupSelectStatus;
    }

    /**
     * Current layout mode, 0 to 6.
     */
    public int getJointStyle() {
        return this.layoutMode;
    }

    public float getScale4ScreenFile() {
        return this.scale4ScreenFile;
    }

    /**
     * Current columnCount: columns in mode 4, rows in mode 6.
     */
    public int getShunxuLines() {
        return this.columnCount;
    }

    /**
     * Tail blank count, which relayout may have recomputed in modes 4 and 6.
     */
    public int getTailBlankCharNumber() {
        return this.tailBlankCharNumber;
    }

    public int getZoomLevel() {
        return this.zoomLevel;
    }

    /**
     * Clears the selection flag of each main item and, when the argument is true, also its
     * rotation. selectedItems is not touched.
     */
    public final void resetFirstList(boolean z) {
        Iterator it = this.mainItems.iterator();
        while (it.hasNext()) {
            PictureSettings pictureSettings = (PictureSettings) it.next();
            pictureSettings.enabled = false;
            if (z) {
                pictureSettings.rotation = 0.0f;
            }
        }
    }

    /**
     * Same as resetFirstList, but for the lower strip.
     */
    public final void resetThirdList(boolean z) {
        Iterator it = this.downItems.iterator();
        while (it.hasNext()) {
            PictureSettings pictureSettings = (PictureSettings) it.next();
            pictureSettings.enabled = false;
            if (z) {
                pictureSettings.rotation = 0.0f;
            }
        }
    }

    /**
     * Recomputes every item's rectangles for the current mode and view size and resets selection,
     * rotations, zoom and pan. In background mode it also re-lays the side strips and pieces, then
     * rebuilds the preview. It reads getWidth and getHeight, so it gives useful results only after
     * the view has been measured.
     */
    public final void relayout() {
        ArrayList<PictureSettings> itemList = mainItems;
        int arraycount = itemList.size();
        // With no main items it only invalidates; rectangles, selection and zoom stay as they
        // were.
        if (arraycount == 0) {
            invalidate();
            return;
        }
        // Clears selection flags and rotations in all four lists, so no item keeps a tilt from the
        // previous layout.
        this.resetFirstList(true);
        this.resetThirdList(true);
        this.resetItems(true);
        for (PictureSettings picture : yinItems) {
            picture.enabled = false;
            picture.rotation = 0;
        }
        selectedItems.clear();
        scale = 1.0f;
        offsetX = 0.0f;
        offsetY = 0.0f;
        currentPage = 1;
        state = 0;

        // Each case writes scale4ScreenFile and the grid origin (gapRatio, gap) used to clamp
        // panning, then places each main item by its sizeIndex.
        switch (layoutMode) {
            case 0: {
                // 从上到下
                arraycount = itemList.size();
                int spanY = headBlankCharNumber + arraycount + tailBlankCharNumber;
                // Blanks count toward the cell size only in background mode.
                if (!backGroundMode) {
                    spanY = arraycount;
                }
                float height = getHeight();
                float width = getWidth();
                // For height 1000, 5 items and no background the side is 200, and with cellSize
                // 300 scale4ScreenFile becomes 1.5.
                float dimension = height / spanY;
                this.scale4ScreenFile = cellSize / dimension;
                float startX = (width - dimension) / 2.0f;
                this.gapRatio = startX;
                this.gap = 0.0f;
                for (int i = 0; i < arraycount; i++) {
                    PictureSettings settings = itemList.get(i);
                    settings.rotation = 0;
                    // Placement uses sizeIndex alone, so head blanks shrink the cells but do not
                    // shift the items down.
                    int sizeIndex = settings.sizeIndex;
                    float top = sizeIndex * dimension;
                    float right = (width + dimension) / 2.0f;
                    float bottom = (sizeIndex + 1) * dimension;
                    settings.cropRect = new RectF(startX, top, right, bottom);
                    settings.frameRect = new RectF(startX, top, right, bottom);
                    settings.outlineRect = new RectF(0.0f, sizeIndex * cellSize, cellSize, cellSize * (sizeIndex + 1));
                }
                break;
            }
            case 1: {
                // 从右到左
                int arraycount2 = itemList.size();
                // Mode 1 counts blanks only in background mode, as mode 0 does.
                int spanX = tailBlankCharNumber + arraycount2 + headBlankCharNumber;
                if (!backGroundMode) {
                    spanX = arraycount2;
                }
                float height = getHeight();
                float dimension = (float) getWidth() / spanX;
                this.scale4ScreenFile = cellSize / dimension;
                this.gapRatio = 0.0f;
                float startY = (height - dimension) / 2.0f;
                this.gap = startY;
                for (int i = 0; i < arraycount2; i++) {
                    PictureSettings settings = itemList.get(i);
                    settings.rotation = 0;
                    // Positions run from the right: with 4 cells, sizeIndex 0 maps to column 4 and
                    // spans 3 to 4 cell sides from the left.
                    int column = spanX - settings.sizeIndex;
                    float left = (column - 1) * dimension;
                    float right = column * dimension;
                    float bottom = (height + dimension) / 2.0f;
                    settings.cropRect = new RectF(left, startY, right, bottom);
                    settings.frameRect = new RectF(left, startY, right, bottom);
                    settings.outlineRect = new RectF((column - 1) * cellSize, 0.0f, column * cellSize, cellSize);
                }
                break;
            }
            case 2: {
                // 四格，从右到左、从上到下
                int arraycount2 = itemList.size();
                int cellCount = tailBlankCharNumber + arraycount2 + headBlankCharNumber;
                // The four-cell square needs exactly four cells (items only without background,
                // items plus blanks with it); any other count leaves the rectangles unchanged.
                if ((!backGroundMode ? arraycount2 : cellCount) != 4) {
                    break;
                }
                float height = getHeight();
                float width = getWidth();
                float dimension = Math.min(height, width);
                // The square holds two cells per side, hence twice cellSize over the square's
                // side.
                this.scale4ScreenFile = cellSize * 2.0f / dimension;
                this.gapRatio = 0.0f;
                float startY = (height - dimension) / 2.0f;
                this.gap = startY;
                for (int i = 0; i < arraycount2; i++) {
                    PictureSettings settings = itemList.get(i);
                    settings.rotation = 0;
                    int sizeIndex = settings.sizeIndex;
                    // sizeIndex 0 is top right, 1 bottom right, 2 top left and 3 bottom left,
                    // matching drawItems. Other indices keep their old rectangles.
                    if (sizeIndex == 0) {
                        float left = width / 2.0f;
                        float right = (width + dimension) / 2.0f;
                        float bottom = height / 2.0f;
                        settings.cropRect = new RectF(left, startY, right, bottom);
                        settings.frameRect = new RectF(left, startY, right, bottom);
                        settings.outlineRect = new RectF(cellSize, 0.0f, cellSize * 2, cellSize);
                    } else if (sizeIndex == 1) {
                        float left = width / 2.0f;
                        float top = height / 2.0f;
                        float right = (width + dimension) / 2.0f;
                        float bottom = (height + dimension) / 2.0f;
                        settings.cropRect = new RectF(left, top, right, bottom);
                        settings.frameRect = new RectF(left, top, right, bottom);
                        settings.outlineRect = new RectF(cellSize, cellSize, cellSize * 2, cellSize * 2);
                    } else if (sizeIndex == 2) {
                        float left = (width - dimension) / 2.0f;
                        float right = width / 2.0f;
                        float bottom = height / 2.0f;
                        settings.cropRect = new RectF(left, startY, right, bottom);
                        settings.frameRect = new RectF(left, startY, right, bottom);
                        settings.outlineRect = new RectF(0.0f, 0.0f, cellSize, cellSize);
                    } else if (sizeIndex == 3) {
                        float left = (width - dimension) / 2.0f;
                        float top = height / 2.0f;
                        float right = width / 2.0f;
                        float bottom = (height + dimension) / 2.0f;
                        settings.cropRect = new RectF(left, top, right, bottom);
                        settings.frameRect = new RectF(left, top, right, bottom);
                        settings.outlineRect = new RectF(0.0f, cellSize, cellSize, cellSize * 2);
                    }
                }
                break;
            }
            case 3: {
                // 左右两列，先右后左
                int arraycount2 = itemList.size();
                int cellCount = tailBlankCharNumber + arraycount2 + headBlankCharNumber;
                if (!backGroundMode) {
                    cellCount = arraycount2;
                }
                // The split point uses the item count while the row count uses the full cell
                // count, so blanks lengthen the columns without moving the split.
                int half = arraycount2 / 2;
                int rowCount = cellCount / 2;
                // 当前视图宽高
                float height = getHeight();
                float width = getWidth();
                float rows = rowCount;
                // The side fits two columns across and all rows down. For width 800, height 1200
                // and 6 items: 3 rows, side 400, no horizontal gap.
                float dimension = Math.min(width / 2.0f, height / rows);
                this.scale4ScreenFile = cellSize / dimension;
                float twoCells = dimension * 2.0f;
                // The horizontal slack is split into three equal gaps.
                float startX = (width - twoCells) / 3.0f;
                float startY = ViewHelper.remainderDivided(dimension, rows, height, 2.0f);
                this.gapRatio = startX;
                this.gap = startY;
                for (int i = 0; i < arraycount2; i++) {
                    PictureSettings settings = itemList.get(i);
                    settings.rotation = 0;
                    int sizeIndex = settings.sizeIndex;
                    // Items before the split go into the right column, after two gaps and one
                    // cell.
                    if (sizeIndex < half) {
                        float doubleGap = startX * 2.0f;
                        float left = doubleGap + dimension;
                        float top = sizeIndex * dimension + startY;
                        float right = doubleGap + twoCells;
                        float bottom = (sizeIndex + 1) * dimension + startY;
                        settings.cropRect = new RectF(left, top, right, bottom);
                        settings.frameRect = new RectF(left, top, right, bottom);
                        // Converts the view gap into cell units, so the export keeps the middle
                        // gap in proportion; renderBitmap(int, boolean, boolean) reads this left
                        // edge to size its output.
                        float outlineOffset = cellSize * startX / dimension;
                        settings.outlineRect = new RectF(cellSize + outlineOffset, sizeIndex * cellSize, outlineOffset + cellSize * 2, (sizeIndex + 1) * cellSize);
                    } else {
                        // Items from the split onward restart at row 0 in the left column.
                        int row = sizeIndex - half;
                        float top = row * dimension + startY;
                        float right = startX + dimension;
                        float bottom = (row + 1) * dimension + startY;
                        settings.cropRect = new RectF(startX, top, right, bottom);
                        settings.frameRect = new RectF(startX, top, right, bottom);
                        settings.outlineRect = new RectF(0.0f, row * cellSize, cellSize, (row + 1) * cellSize);
                    }
                }
                break;
            }
            case 4: {
                // 竖排，按列从右到左
                arraycount = itemList.size();
                int cellCount = tailBlankCharNumber + arraycount + headBlankCharNumber;
                // Mode 4 rounds the row count up when the cells do not fill the last column.
                int rowCount = cellCount / columnCount;
                if ((cellCount % columnCount) > 0) {
                    rowCount++;
                    // In that case the field headBlankCharNumber itself is raised by one when it
                    // is already positive, and the tail is recomputed below so that the head and
                    // tail blanks plus the items fill whole columns.
                    if (headBlankCharNumber > 0) {
                        headBlankCharNumber++;
                    }
                }
                // Worked case: 7 items, 3 columns, head 1 and tail 0 give 8 cells and 3 rows. The
                // head becomes 2, and the tail becomes 9 - 7 - 2 = 0.
                tailBlankCharNumber = (columnCount * rowCount - arraycount) - headBlankCharNumber;
                // Items whose sizeIndex is below this number fill the first column from the top;
                // the remaining items skip the head blanks. In the case above, sizeIndex 0 sits at
                // the top of the first column, and sizeIndex 1 jumps to cell 3, the top of the
                // second column.
                int firstPartCount = rowCount - headBlankCharNumber;
                // 当前显示屏幕宽高
                float height = getHeight();
                float width = getWidth();
                float rows = rowCount;
                float dimension = Math.min(width / columnCount, height / rows);
                this.scale4ScreenFile = cellSize / dimension;
                float startX = ViewHelper.remainderDivided(dimension, columnCount, width, 2.0f);
                float startY = ViewHelper.remainderDivided(dimension, rows, height, 2.0f);
                this.gapRatio = startX;
                this.gap = startY;
                for (int i = 0; i < arraycount; i++) {
                    PictureSettings settings = itemList.get(i);
                    settings.rotation = 0;
                    int sizeIndex = settings.sizeIndex;
                    int column;
                    int row;
                    if (sizeIndex < firstPartCount) {
                        column = sizeIndex / rowCount;
                        row = sizeIndex % rowCount;
                    } else {
                        int cellIndex = sizeIndex + headBlankCharNumber;
                        column = cellIndex / rowCount;
                        row = cellIndex % rowCount;
                    }
                    float top = row * dimension + startY;
                    float bottom = (row + 1) * dimension + startY;
                    // Column 0 is the rightmost, so columns fill right to left.
                    float left = (columnCount - 1 - column) * dimension + startX;
                    float right = (columnCount - column) * dimension + startX;
                    settings.cropRect = new RectF(left, top, right, bottom);
                    settings.frameRect = new RectF(left, top, right, bottom);
                    settings.outlineRect = new RectF((columnCount - 1 - column) * cellSize, row * cellSize, (columnCount - column) * cellSize, (row + 1) * cellSize);
                }
                break;
            }
            case 5: {
                // 从左到右
                int arraycount2 = itemList.size();
                int spanY = headBlankCharNumber + arraycount2 + tailBlankCharNumber;
                if (!backGroundMode) {
                    spanY = arraycount2;
                }
                // The local called width holds the view height; startY centres the row vertically
                // with it.
                float width = getHeight();
                float dimension = (float) getWidth() / spanY;
                this.scale4ScreenFile = cellSize / dimension;
                float startX = 0;
                float startY = (width - dimension) / 2.0f;
                this.gapRatio = startX;
                this.gap = startY;
                for (int i = 0; i < arraycount2; i++) {
                    PictureSettings settings = itemList.get(i);
                    settings.rotation = 0;
                    int sizeIndex = settings.sizeIndex;
                    float left = sizeIndex * dimension;
                    int i2 = sizeIndex + 1;
                    float right = i2 * dimension;
                    float bottom = (width + dimension) / 2.0f;
                    settings.cropRect = new RectF(left, startY, right, bottom);
                    settings.frameRect = new RectF(left, startY, right, bottom);
                    settings.outlineRect = new RectF(sizeIndex * cellSize, 0.0f, i2 * cellSize, cellSize);
                }
                break;
            }
            case 6: {
                // 横排，按行从上到下
                arraycount = itemList.size();
                int cellCount = arraycount + headBlankCharNumber + tailBlankCharNumber;
                // Mode 6 rounds the cells per row up and adjusts the head and tail blanks as mode
                // 4 does.
                int perLine = cellCount / columnCount;
                if ((cellCount % columnCount) > 0) {
                    perLine++;
                    if (headBlankCharNumber > 0) {
                        headBlankCharNumber++;
                    }
                }
                // Worked case: 5 items, 2 rows, head 1 give 6 cells and 3 per row with no
                // remainder. The head stays 1, the tail becomes 0, and the first part holds 2
                // items.
                tailBlankCharNumber = (columnCount * perLine - arraycount) - headBlankCharNumber;
                int firstPartCount = perLine - headBlankCharNumber;
                float height = getHeight();
                float width = getWidth();
                float lineLength = perLine;
                float dimension = Math.min(width / lineLength, height / columnCount);
                this.scale4ScreenFile = cellSize / dimension;
                float startY = ViewHelper.remainderDivided(dimension, columnCount, height, 2.0f);
                float startX = ViewHelper.remainderDivided(dimension, lineLength, width, 2.0f);
                this.gapRatio = startX;
                this.gap = startY;
                for (int i = 0; i < arraycount; i++) {
                    PictureSettings settings = itemList.get(i);
                    settings.rotation = 0;
                    int sizeIndex = settings.sizeIndex;
                    int row;
                    int column;
                    if (sizeIndex < firstPartCount) {
                        // Items in the first part are shifted by half the head blanks, rounded
                        // down. In the case above, sizeIndex 0 and 1 fill cells 0 and 1, the head
                        // blank takes cell 2, and sizeIndex 2 starts the second row at cell 3.
                        int cellIndex = headBlankCharNumber / 2 + sizeIndex;
                        row = cellIndex / perLine;
                        column = cellIndex % perLine;
                    } else {
                        int cellIndex = sizeIndex + headBlankCharNumber;
                        row = cellIndex / perLine;
                        column = cellIndex % perLine;
                    }
                    float left = column * dimension + startX;
                    float top = row * dimension + startY;
                    float right = (column + 1) * dimension + startX;
                    float bottom = (row + 1) * dimension + startY;
                    settings.cropRect = new RectF(left, top, right, bottom);
                    settings.frameRect = new RectF(left, top, right, bottom);
                    settings.outlineRect = new RectF(column * cellSize, row * cellSize, (column + 1) * cellSize, (row + 1) * cellSize);
                }
                break;
            }
            default:
                break;
        }

        // updateBlankItems depends on the grid just computed, and each of its two calls also
        // rebuilds the preview.
        if (backGroundMode) {
            this.updateBlankItems(true);
            this.updateBlankItems(false);
            // Pieces are placed again against the new strip positions.
            for (PictureSettings picture : yinItems) {
                layoutPieceRects(picture);
            }
        }

        renderBitmap();
        needsRedraw = true;
        invalidate();
    }


    /**
     * Draws a recoloured thumbnail of sourcePath onto a 300 by 300 canvas, sized by the item's
     * size relative to a clamped range, and saves it to thumbPath. It returns false when the
     * source cannot be loaded or the save fails. Callers pass the item's scale, the clamped
     * minimum and the clamped maximum as the three ints.
     */
    public final boolean exportThumbnail(final int type, final int oldWidth, final int oldHeight, final int maxSize, final String sourcePath, final String thumbPath) {
        new BitmapFactory.Options().inSampleSize = sampleSize;
        // A missing source returns false before anything is allocated.
        Bitmap bitmap = BitmapUtil.loadWatermarkedBitmap(sourcePath);
        if (bitmap == null) {
            return false;
        }
        // The line colour with the same contrast swap as elsewhere; style 9 skips the swap,
        // because there is no tile to compare against.
        int color = backgroundColor;
        if (styleIndex != 9) {
            if (color == -16777216 && backgroundResIds[styleIndex] == R.drawable.squareback9) {
                color = -1;
            }
            if (color == -1 && backgroundResIds[styleIndex] == R.drawable.squareback1) {
                color = -16777216;
            }
        }

        // Items with type (cropIndex) 0 have their colours inverted by BitmapUtil.invertColors
        // before BitmapUtil.cleanBinaryMask is applied with the line colour; other types go to
        // cleanBinaryMask directly.
        Bitmap backGroundBitmap = type == 0 ? BitmapUtil.cleanBinaryMask(color, BitmapUtil.invertColors(bitmap)) : BitmapUtil.cleanBinaryMask(color, bitmap);

        int screenMaxSize = 300;
        Bitmap newBitmap = Bitmap.createBitmap(screenMaxSize, screenMaxSize, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(newBitmap);
        // The larger of the item size and the lower bound is compared to the upper bound and
        // capped at 1. With size 100, lower bound 100 and upper bound 240, 100/240 is about 0.417,
        // so the image fills a centred square of 125 pixels; sizes at or above 240 fill all 300.
        float oldMaxSize = Math.max(oldWidth, oldHeight);
        float scale = Math.min(oldMaxSize / maxSize, 1);
        scale = screenMaxSize * scale;
        RectF rectF = new RectF((screenMaxSize - scale) / 2, (screenMaxSize - scale) / 2, (screenMaxSize + scale) / 2, (screenMaxSize + scale) / 2);
        if (backGroundBitmap != null) {
            canvas.drawBitmap(backGroundBitmap, null, rectF, null);
        }
        canvas.save();
        canvas.restore();
        // The save result decides the return value, and all three bitmaps are recycled before
        // returning.
        boolean b = BitmapUtil.saveWatermarkedPng(newBitmap, thumbPath);

        backGroundBitmap.recycle();
        newBitmap.recycle();
        bitmap.recycle();
        if (b) {
            return true;
        }
        return false;
    }


    /**
     * Opens the item menu at the given position for the tapped item and records the item's index,
     * label and file name for the listener actions and for updateItem. The window is inflated once
     * and reused until setBackGroundMode sets it to null.
     */
    public final void showPopup(final int index, final PictureSettings settings, final int x, final int y) {
        clickedIndex = index;
        jointLabel = settings.secondText;
        currentFileName = settings.firstText;
        // The layout depends on the activity's pictureType (below 4 or not) and on background mode
        // at the time of first creation. A later change of pictureType alone does not rebuild it.
        if (popupWindow == null) {
            View contentView = null;
            final LayoutInflater inflater = LayoutInflater.from(this.context);
            if (((JointActivity) context).pictureType < 4) {
                if (backGroundMode) {
                    contentView = inflater.inflate(R.layout.popup_joint_update_picture_type_select_onebook, null);
                } else {
                    contentView = inflater.inflate(R.layout.popup_joint_update_picture_type_onebook, null);
                }
            } else {
                if (backGroundMode) {
                    contentView = inflater.inflate(R.layout.popup_joint_update_picture_type_select, null);
                } else {
                    contentView = inflater.inflate(R.layout.popup_joint_update_picture_type, null);
                }
            }
            // The window wraps its content in both dimensions, and it is focusable and closes on
            // outside touches.
            popupWindow = new PopupWindow(contentView, -2, -2, false);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.menushow);
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this.context, R.drawable.menu_background));

            // The two extra entries, with listener codes 0 and 1, exist only in the layouts for
            // pictureType 4 and above.
            if (((JointActivity) context).pictureType >= 4) {
                final LinearLayout calligraphyLayout = contentView.findViewById(R.id.shufa_dictionary_linearlayout);
                calligraphyLayout.setOnClickListener(new JointPictureClickListener(this, 0));

                final LinearLayout photoLayout = contentView.findViewById(R.id.phone_font_linearlayout);
                photoLayout.setOnClickListener(new JointPictureClickListener(this, 1));
            }

            // The entry with listener code 2 exists only in the background-mode layouts.
            if (backGroundMode) {
                final LinearLayout unselectLayout = contentView.findViewById(R.id.unselect_linearlayout);
                unselectLayout.setOnClickListener(new JointPictureClickListener(this, 2));
            }
            // Listener codes 3 and 4 are wired in every layout. JointPictureClickListener receives
            // this view and the code.
            final LinearLayout writingLayout = contentView.findViewById(R.id.writing_linearlayout);
            writingLayout.setOnClickListener(new JointPictureClickListener(this, 3));

            final LinearLayout selectPhotoLayout = contentView.findViewById(R.id.select_photo_linearlayout);
            selectPhotoLayout.setOnClickListener(new JointPictureClickListener(this, 4));

        }
        // 显示PopupWindow
        popupWindow.showAtLocation(this, Gravity.TOP | Gravity.START, x, y);
    }


    /**
     * Despite their names, the arguments are stored as columnCount, tailBlankCharNumber and
     * headBlankCharNumber. An unchanged triple returns at once, without relayout.
     */
    public final void setLayout(final int rows, final int mode, final int method) {

        if (this.columnCount == rows && tailBlankCharNumber == mode && headBlankCharNumber == method) {
            return;
        }

        this.columnCount = rows;
        tailBlankCharNumber = mode;
        headBlankCharNumber = method;

        // relayout rebuilds the preview, and the preview is then set to null, so the next onDraw
        // builds it again with the new layout.
        relayout();
        previewBitmap = null;
        needsRedraw = true;

    }

    /**
     * Renders the whole arrangement for export, at cellSize per cell reduced by a pixel budget
     * chosen by purpose. It returns null when there are no main items. fillBackground adds a white
     * fill and the tiles, and addFooter adds a footer text unless the application allows sharing
     * everything.
     */
    public final Bitmap renderBitmap(int purpose, boolean addFooter, boolean fillBackground) {
        ArrayList items = this.mainItems;
        int size = items.size();
        int count = this.tailBlankCharNumber + size + this.headBlankCharNumber;
        if (size == 0) {
            return null;
        }
        // The output size is counted in cells, blanks included.
        int width = this.cellSize;
        int height;
        switch (this.layoutMode) {
            // Mode 0 is one cell wide and count cells tall.
            case 0:
                height = count * width;
                break;
            // Modes 1 and 5 are one cell tall and count cells wide.
            case 1:
            case 5:
                height = width;
                width = count * width;
                break;
            // Mode 2 is a square two cells on each side.
            case 2:
                width *= 2;
                height = width;
                break;
            case 3: {
                // Mode 3 takes its width from the first main item's outline left edge plus one
                // cell. When that item is in the right column this covers both columns and the
                // middle gap.
                int rowWidth = (int) ((PictureSettings) items.get(0)).outlineRect.left + width;
                height = width * count / 2;
                width = rowWidth;
                break;
            }
            // Mode 4 is columnCount cells wide, with the row count rounded up.
            case 4: {
                int columns = this.columnCount;
                int columnsWidth = width * columns;
                height = width * (count % columns != 0 ? count / columns + 1 : count / columns);
                width = columnsWidth;
                break;
            }
            // Mode 6 is columnCount cells tall, with the cells per row rounded up.
            case 6: {
                int columns = this.columnCount;
                height = width * columns;
                width *= count % columns != 0 ? count / columns + 1 : count / columns;
                break;
            }
            default:
                width = 0;
                height = width;
                break;
        }
        // Downscale factor that keeps the pixel count under a budget chosen by the purpose
        float factor;
        // Purposes 0 and 1 share a budget of 1,382,400 pixels, 88888 allows 46,080,000, 99999
        // allows 276,480, and any other purpose allows 1,843,200. Both sides are divided by the
        // factor, so the pixel count drops by the factor squared. Mode 0 with 20 cells of 300
        // gives 1,800,000 pixels and a factor of about 1.302, so the bitmap is about 230 by 4608.
        if (purpose == 1) {
            factor = Math.max(1.0F, width * height / 1.3824E06F);
        } else if (purpose == 0) {
            factor = Math.max(1.0F, width * height / 1.3824E06F);
        } else if (purpose == 88888) {
            factor = Math.max(1.0F, width * height / 4.608E07F);
        } else if (purpose == 99999) {
            factor = Math.max(1.0F, width * height / 276480.0F);
        } else {
            factor = Math.max(1.0F, width * height / 1.8432E06F);
        }
        float fullWidth = width;
        int bitmapWidth = (int) (fullWidth / factor);
        float fullHeight = height;
        int bitmapHeight = (int) (fullHeight / factor);
        Bitmap bitmap;
        // If allocation runs out of memory, the size is recomputed with a 9,216,000 budget and
        // then with 1,843,200. An error on the last attempt propagates to the caller.
        try {
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            float area = width * height;
            float retryFactor = area / 9.216E06F;
            try {
                factor = Math.max(1.0F, retryFactor);
                bitmapWidth = (int) (fullWidth / factor);
                bitmapHeight = (int) (fullHeight / factor);
                bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e1) {
                factor = Math.max(1.0F, area / 1.8432E06F);
                bitmapWidth = (int) (fullWidth / factor);
                bitmapHeight = (int) (fullHeight / factor);
                bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            }
        }
        Canvas canvas = new Canvas(bitmap);
        // Without fillBackground the canvas stays transparent and no tiles or grid are drawn.
        if (fillBackground) {
            canvas.drawColor(-1);
        }
        if (fillBackground) {
            // Tiles are drawn uncentred at the bitmap's size.
            drawItems(canvas, bitmapWidth, bitmapHeight, false);
        }
        // drawItem divides every outline by the same factor, so the items line up with the scaled
        // tiles.
        for (PictureSettings item : (ArrayList<PictureSettings>) items) {
            drawItem(canvas, item, factor);
        }
        // The side strips and pieces are exported only in background mode with maxCount of at
        // least 4.
        if (this.backGroundMode && this.maxCount >= 4) {
            for (PictureSettings item : (ArrayList<PictureSettings>) this.upItems) {
                drawItem(canvas, item, factor);
            }
            for (PictureSettings item : (ArrayList<PictureSettings>) this.downItems) {
                drawItem(canvas, item, factor);
            }
            for (PictureSettings item : (ArrayList<PictureSettings>) this.yinItems) {
                drawItem(canvas, item, factor);
            }
        }
        MyApplication application = (MyApplication) this.context.getApplicationContext();
        if (addFooter && !application.canShareAll) {
            // Without background, the style index is reset to 9 before the footer is drawn; the
            // code passed to BitmapUtil.drawTextFooter depends on the tile.
            if (!this.backGroundMode) {
                this.styleIndex = 9;
                BitmapUtil.drawTextFooter(canvas, (int) (fullWidth / factor), (int) (fullHeight / factor), "0", 0);
            } else if (this.backgroundResIds[this.styleIndex] == R.drawable.squareback9) {
                BitmapUtil.drawTextFooter(canvas, (int) (fullWidth / factor), (int) (fullHeight / factor), "0", 0);
            } else {
                BitmapUtil.drawTextFooter(canvas, (int) (fullWidth / factor), (int) (fullHeight / factor), "2", 0);
            }
        }
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * Places a free piece as a square in a corner of one side strip, chosen by its cropIndex. The
     * square's side is the strip's shorter dimension in both view pixels and cell units.
     */
    public final void layoutPieceRects(PictureSettings pictureSettings) {
        // cropIndex 5 and 6 go to the top-left corner of the lower strip, handled after this
        // block.
        if (pictureSettings.cropIndex != 5 && pictureSettings.cropIndex != 6) {
            // cropIndex 4 and 7 to 10 go to the bottom-left corner of the lower strip.
            if (pictureSettings.cropIndex == 4 || pictureSettings.cropIndex == 7 || pictureSettings.cropIndex == 8 || pictureSettings.cropIndex == 9 || pictureSettings.cropIndex == 10) {
                RectF[] layoutRects = computeDownCellRects(getWidth(), getHeight());
                RectF firstRect = layoutRects[0];
                RectF secondRect = layoutRects[1];
                float firstSide = Math.min(firstRect.width(), firstRect.height());
                float secondSide = Math.min(secondRect.width(), secondRect.height());
                // cropRect and frameRect get the same square, so the piece starts unmoved.
                pictureSettings.cropRect = new RectF(firstRect.left, (firstRect.top + firstRect.height()) - firstSide, firstRect.left + firstSide, firstRect.top + firstRect.height());
                pictureSettings.frameRect = new RectF(firstRect.left, (firstRect.top + firstRect.height()) - firstSide, firstRect.left + firstSide, firstRect.top + firstRect.height());
                pictureSettings.outlineRect = new RectF(secondRect.left, (secondRect.top + secondRect.height()) - secondSide, secondRect.left + secondSide, secondRect.top + secondRect.height());
                return;
            }
            // Other cropIndex values go to the upper strip. For the mode 4 example strip
            // (800,150,900,1050) the side is 100, and the square is (800,950,900,1050).
            RectF[] cellRects = computeCellRects(getWidth(), getHeight());
            RectF firstCell = cellRects[0];
            RectF secondCell = cellRects[1];
            float firstSide = Math.min(firstCell.width(), firstCell.height());
            float secondSide = Math.min(secondCell.width(), secondCell.height());
            // Mode 6's upper strip is a horizontal band, so the square goes to its right end.
            if (this.layoutMode != 6) {
                // Squares anchored at the bottom-left corner
                pictureSettings.cropRect = new RectF(firstCell.left, (firstCell.top + firstCell.height()) - firstSide, firstCell.left + firstSide, firstCell.top + firstCell.height());
                pictureSettings.frameRect = new RectF(firstCell.left, (firstCell.top + firstCell.height()) - firstSide, firstCell.left + firstSide, firstCell.top + firstCell.height());
                pictureSettings.outlineRect = new RectF(secondCell.left, (secondCell.top + secondCell.height()) - secondSide, secondCell.left + secondSide, secondCell.top + secondCell.height());
                return;
            } else {
                // Squares anchored at the top-right corner
                pictureSettings.cropRect = new RectF((firstCell.left + firstCell.width()) - firstSide, firstCell.top, firstCell.left + firstCell.width(), firstCell.top + firstSide);
                pictureSettings.frameRect = new RectF((firstCell.left + firstCell.width()) - firstSide, firstCell.top, firstCell.left + firstCell.width(), firstCell.top + firstSide);
                pictureSettings.outlineRect = new RectF((secondCell.left + secondCell.width()) - secondSide, secondCell.top, secondCell.left + secondCell.width(), secondCell.top + secondSide);
                return;
            }
        }
        // Squares anchored at the top-left corner
        RectF[] layoutRects = computeDownCellRects(getWidth(), getHeight());
        RectF firstRect = layoutRects[0];
        RectF secondRect = layoutRects[1];
        float firstSide = Math.min(firstRect.width(), firstRect.height());
        float secondSide = Math.min(secondRect.width(), secondRect.height());
        // cropRect and frameRect again start identical.
        pictureSettings.cropRect = new RectF(firstRect.left, firstRect.top, firstRect.left + firstSide, firstRect.top + firstSide);
        pictureSettings.frameRect = new RectF(firstRect.left, firstRect.top, firstRect.left + firstSide, firstSide + firstRect.top);
        pictureSettings.outlineRect = new RectF(secondRect.left, secondRect.top, secondRect.left + secondSide, secondSide + secondRect.top);
    }

    /**
     * Draws the view. In background mode it does one full-detail pass above expandRatio or
     * otherwise stretches the preview, then draws the selected items on top with their handles.
     * Without background it does the same with main items only. Nothing is drawn until
     * dataReadyStatus is set.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips everything, including the superclass drawing result, until the data is marked
        // ready.
        if (!dataReadyStatus) return;
        int viewHeight = getHeight();
        int viewWidth = getWidth();

        if (backGroundMode) {
            // A full pass happens once per needsRedraw request and only when zoomed in past
            // expandRatio; otherwise the preview bitmap is stretched, which blurs as scale grows.
            if (needsRedraw && scale > expandRatio) {
                // drawAllChars paints the tiles and grid for the zoomed view before the items are
                // layered on top.
                drawAllChars(canvas);
                // Draw the visible cells of every layer in turn; stop everything once cancelled
                drawLayers:
                for (ArrayList<PictureSettings> layer : Arrays.asList(mainItems, upItems, downItems, yinItems)) {
                    int itemCount = layer.size();
                    for (int i = 0; i < itemCount; i++) {
                        if (cancelled) break drawLayers;
                        PictureSettings item = layer.get(i);
                        // Layers are drawn in the order main, upper strip, lower strip, pieces, so
                        // later layers cover earlier ones. Items outside the view are skipped.
                        RectF rect = AppUtils.mapRect(item.frameRect, scale, offsetX, offsetY);
                        if (!(rect.right < 0.0f) && !(rect.left > getWidth()) && !(rect.top > getHeight())
                                && !(rect.bottom < 0.0f)) {
                            drawChar(canvas, item, rect);
                        }
                    }
                }
                // Clearing the flag means the next frame falls back to the preview until something
                // requests another pass.
                needsRedraw = false;
            } else {
                // The flag is raised while the preview is drawn and lowered afterwards.
                cancelled = true;
                // A missing preview is rebuilt here, so setters that set it to null get a fresh
                // one on the next frame.
                if (previewBitmap == null) renderBitmap();
                if (previewBitmap != null) {
                    float drawLeft = offsetX;
                    float drawTop = offsetY;
                    float drawScale = scale;
                    // The preview covers the unzoomed view. It is stretched to scale times the
                    // view size and shifted by the offsets, matching the mapping used for the
                    // items.
                    RectF mappedRect = new RectF(drawLeft, drawTop,
                            viewWidth * drawScale + drawLeft,
                            viewHeight * drawScale + drawTop);
                    canvas.drawBitmap(previewBitmap, null, mappedRect, null);
                }
                cancelled = false;
            }

            // Outline the selected cells with a dashed frame and square handles
            int itemCount = selectedItems.size();
            // Selected items are drawn again over either path, which makes a dragged item follow
            // the finger even though renderBitmap() left it out of the preview.
            if (itemCount != 0) {
                for (int i = 0; i < selectedItems.size(); i++) {
                    PictureSettings item = selectedItems.get(i);
                    RectF rect = AppUtils.mapRect(item.frameRect, scale, offsetX, offsetY);
                    drawChar(canvas, item, rect);
                    // A rotated selection is outlined by the path through its four rotated
                    // corners.
                    float rotation = item.rotation;
                    if (rotation != 0.0f) {
                        PointF[] corners = AppUtils.rotatedCorners(rect, rotation);
                        float minX = Math.min(Math.min(Math.min(corners[0].x, corners[1].x), corners[2].x), corners[3].x);
                        float maxX = Math.max(Math.max(Math.max(corners[0].x, corners[1].x), corners[2].x), corners[3].x);
                        float minY = Math.min(Math.min(Math.min(corners[0].y, corners[1].y), corners[2].y), corners[3].y);
                        float maxY = Math.max(Math.max(Math.max(corners[0].y, corners[1].y), corners[2].y), corners[3].y);
                        RectF rotatedRect = new RectF(minX, minY, maxX, maxY);
                        RectF newRotatedRect = new RectF(rotatedRect);
                        if (item.colorIndex == 0) {
                            if (zoomLevel == 1) {
                                newRotatedRect.top = ViewHelper.rectHeightScaled(rotatedRect, 0.05f, 2.0f, rotatedRect.top);
                                newRotatedRect.bottom = ViewHelper.rectHeightOffset(rotatedRect, 0.05f, 2.0f, rotatedRect.bottom);
                                newRotatedRect.left = ViewHelper.rectWidthScaledPlus(rotatedRect, 0.05f, 2.0f, rotatedRect.left);
                                newRotatedRect.right = ViewHelper.rectWidthOffset(rotatedRect, 0.05f, 2.0f, rotatedRect.right);
                            } else if (zoomLevel == 2) {
                                newRotatedRect.top = ViewHelper.rectHeightScaled(rotatedRect, 0.1f, 2.0f, rotatedRect.top);
                                newRotatedRect.bottom = ViewHelper.rectHeightOffset(rotatedRect, 0.1f, 2.0f, rotatedRect.bottom);
                                newRotatedRect.left = ViewHelper.rectWidthScaledPlus(rotatedRect, 0.1f, 2.0f, rotatedRect.left);
                                newRotatedRect.right = ViewHelper.rectWidthOffset(rotatedRect, 0.1f, 2.0f, rotatedRect.right);
                            }
                            if (zoomLevel == 3) {
                                newRotatedRect.top = ViewHelper.rectHeightOffset(rotatedRect, 0.05f, 2.0f, rotatedRect.top);
                                newRotatedRect.bottom = ViewHelper.rectHeightScaled(rotatedRect, 0.05f, 2.0f, rotatedRect.bottom);
                                newRotatedRect.left = ViewHelper.rectWidthOffset(rotatedRect, 0.05f, 2.0f, rotatedRect.left);
                                newRotatedRect.right = ViewHelper.rectWidthScaledPlus(rotatedRect, 0.05f, 2.0f, rotatedRect.right);
                            } else if (zoomLevel == 4) {
                                newRotatedRect.top = ViewHelper.rectHeightOffset(rotatedRect, 0.1f, 2.0f, rotatedRect.top);
                                newRotatedRect.bottom = ViewHelper.rectHeightScaled(rotatedRect, 0.1f, 2.0f, rotatedRect.bottom);
                                newRotatedRect.left = ViewHelper.rectWidthOffset(rotatedRect, 0.1f, 2.0f, rotatedRect.left);
                                newRotatedRect.right = ViewHelper.rectWidthScaledPlus(rotatedRect, 0.1f, 2.0f, rotatedRect.right);
                            }
                        }
                        // Handles are black on the squareback1 tile and white on every other tile.
                        Paint paint = new Paint();
                        if (backgroundResIds[styleIndex] == R.drawable.squareback1) {
                            paint.setColor(Color.BLACK);
                        } else {
                            paint.setColor(Color.WHITE);
                        }
                        paint.setStrokeWidth(2.0f);
                        // Dashes of 10 pixels with gaps of 4, the same pattern drawDashedBorder
                        // uses.
                        paint.setPathEffect(new DashPathEffect(new float[]{10.0f, 4.0f}, 1.0f));
                        paint.setStyle(Paint.Style.STROKE);
                        Path rotatedPath = new Path();
                        rotatedPath.moveTo(corners[0].x, corners[0].y);
                        rotatedPath.lineTo(corners[1].x, corners[1].y);
                        rotatedPath.lineTo(corners[2].x, corners[2].y);
                        rotatedPath.lineTo(corners[3].x, corners[3].y);
                        rotatedPath.lineTo(corners[0].x, corners[0].y);
                        canvas.drawPath(rotatedPath, paint);
                        paint.setStyle(Paint.Style.FILL);
                        // Sixteen-pixel square handles mark the four corners and, below, the
                        // midpoints of the four edges.
                        RectF cornerRect = new RectF(corners[0].x - 8.0f, corners[0].y - 8.0f,
                                corners[0].x + 8.0f, corners[0].y + 8.0f);
                        canvas.drawRect(cornerRect, paint);
                        RectF cornerRect2 = new RectF(corners[1].x - 8.0f, corners[1].y - 8.0f,
                                corners[1].x + 8.0f, corners[1].y + 8.0f);
                        canvas.drawRect(cornerRect2, paint);
                        RectF cornerRect3 = new RectF(corners[2].x - 8.0f, corners[2].y - 8.0f,
                                corners[2].x + 8.0f, corners[2].y + 8.0f);
                        canvas.drawRect(cornerRect3, paint);
                        RectF cornerRect4 = new RectF(corners[3].x - 8.0f, corners[3].y - 8.0f,
                                corners[3].x + 8.0f, corners[3].y + 8.0f);
                        canvas.drawRect(cornerRect4, paint);
                        RectF midPointRect = new RectF((corners[1].x + corners[0].x) / 2.0f - 8.0f, (corners[1].y + corners[0].y) / 2.0f - 8.0f, (corners[1].x + corners[0].x) / 2.0f + 8.0f, (corners[1].y + corners[0].y) / 2.0f + 8.0f);
                        canvas.drawRect(midPointRect, paint);
                        RectF midPointRect2 = new RectF((corners[2].x + corners[1].x) / 2.0f - 8.0f, (corners[2].y + corners[1].y) / 2.0f - 8.0f, (corners[2].x + corners[1].x) / 2.0f + 8.0f, (corners[2].y + corners[1].y) / 2.0f + 8.0f);
                        canvas.drawRect(midPointRect2, paint);
                        RectF midPointRect3 = new RectF((corners[3].x + corners[2].x) / 2.0f - 8.0f, (corners[3].y + corners[2].y) / 2.0f - 8.0f, (corners[3].x + corners[2].x) / 2.0f + 8.0f, (corners[3].y + corners[2].y) / 2.0f + 8.0f);
                        canvas.drawRect(midPointRect3, paint);
                        RectF midPointRect4 = new RectF((corners[0].x + corners[3].x) / 2.0f - 8.0f, (corners[0].y + corners[3].y) / 2.0f - 8.0f, (corners[0].x + corners[3].x) / 2.0f + 8.0f, (corners[0].y + corners[3].y) / 2.0f + 8.0f);
                        canvas.drawRect(midPointRect4, paint);
                    } else {
                        // An unrotated selection gets a dashed rectangle with eight handles at the
                        // corners and edge midpoints.
                        Paint paint = new Paint();
                        if (backgroundResIds[styleIndex] == R.drawable.squareback1) {
                            paint.setColor(Color.BLACK);
                        } else {
                            paint.setColor(Color.WHITE);
                        }
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(2.0f);
                        paint.setPathEffect(new DashPathEffect(new float[]{10.0f, 4.0f}, 1.0f));
                        canvas.drawRect(rect, paint);
                        paint.setStyle(Paint.Style.FILL);
                        RectF ppPViewRect = new RectF(rect.left - 8.0f, rect.top - 8.0f, rect.left + 8.0f, rect.top + 8.0f);
                        canvas.drawRect(ppPViewRect, paint);
                        RectF ppPViewRect2 = new RectF(rect.left - 8.0f, rect.bottom - 8.0f, rect.left + 8.0f, rect.bottom + 8.0f);
                        canvas.drawRect(ppPViewRect2, paint);
                        RectF ppPViewRect3 = new RectF(rect.right - 8.0f, rect.top - 8.0f, rect.right + 8.0f, rect.top + 8.0f);
                        canvas.drawRect(ppPViewRect3, paint);
                        RectF ppPViewRect4 = new RectF((rect.right + rect.left) / 2.0f - 8.0f, rect.top - 8.0f, (rect.right + rect.left) / 2.0f + 8.0f, rect.top + 8.0f);
                        canvas.drawRect(ppPViewRect4, paint);
                        RectF ppPViewRect5 = new RectF((rect.right + rect.left) / 2.0f - 8.0f, rect.bottom - 8.0f, (rect.right + rect.left) / 2.0f + 8.0f, rect.bottom + 8.0f);
                        canvas.drawRect(ppPViewRect5, paint);
                        RectF ppPViewRect6 = new RectF(rect.right - 8.0f, (rect.top + rect.bottom) / 2.0f - 8.0f, rect.right + 8.0f, (rect.top + rect.bottom) / 2.0f + 8.0f);
                        canvas.drawRect(ppPViewRect6, paint);
                        RectF ppPViewRect7 = new RectF(rect.left - 8.0f, (rect.top + rect.bottom) / 2.0f - 8.0f, rect.left + 8.0f, (rect.top + rect.bottom) / 2.0f + 8.0f);
                        canvas.drawRect(ppPViewRect7, paint);
                        RectF ppPViewRect8 = new RectF(rect.right - 8.0f, rect.bottom - 8.0f, rect.right + 8.0f, rect.bottom + 8.0f);
                        canvas.drawRect(ppPViewRect8, paint);
                    }
                }
            }
        } else {
            // Without background, the full pass draws the main items from their raw titleText
            // images.
            if (needsRedraw && scale > expandRatio) {
                drawAllChars(canvas);
                int itemCount = mainItems.size();
                // The loop stops early once cancelled is set.
                for (int i = 0; i < itemCount && !cancelled; ++i) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = sampleSize;

                    Bitmap charBitmap;
                    PictureSettings item = mainItems.get(i);

                    // The style index is forced back to 9 whenever background mode is off.
                    if (!backGroundMode) {
                        styleIndex = 9;
                        charBitmap = BitmapUtil.loadWatermarkedBitmap(item.titleText);
                    } else {
                        charBitmap = BitmapUtil.loadWatermarkedBitmap(item.subtitleText);
                    }

                    if (cancelled) break;
                    // Items whose image cannot be loaded are skipped.
                    if (charBitmap == null) continue;

                    if (!backGroundMode) {
                        RectF targetRect = new RectF(item.cropRect);
                        Rect sourceRect = new Rect(0, 0, charBitmap.getWidth(), charBitmap.getHeight());
                        RectF cropRect = item.cropRect;

                        // Zoom levels 1 and 2 move the target edges through the ViewHelper
                        // adjusters with ratio 0.05 or 0.1.
                        if (zoomLevel == 1) {
                            targetRect.top = ViewHelper.rectHeightScaled(cropRect, 0.05f, 2.0f, cropRect.top);
                            targetRect.bottom = ViewHelper.rectHeightOffset(cropRect, 0.05f, 2.0f, cropRect.bottom);
                            targetRect.left = ViewHelper.rectWidthScaledPlus(cropRect, 0.05f, 2.0f, cropRect.left);
                            targetRect.right = ViewHelper.rectWidthOffset(cropRect, 0.05f, 2.0f, cropRect.right);
                        } else if (zoomLevel == 2) {
                            targetRect.top = ViewHelper.rectHeightScaled(cropRect, 0.1f, 2.0f, cropRect.top);
                            targetRect.bottom = ViewHelper.rectHeightOffset(cropRect, 0.1f, 2.0f, cropRect.bottom);
                            targetRect.left = ViewHelper.rectWidthScaledPlus(cropRect, 0.1f, 2.0f, cropRect.left);
                            targetRect.right = ViewHelper.rectWidthOffset(cropRect, 0.1f, 2.0f, cropRect.right);
                        }
                        // Levels 3 and 4 keep the full cell as the target and crop ratio/2 from
                        // the source's top and left, with the far edges taken from
                        // ViewHelper.offsetMinusScaled.
                        if (zoomLevel == 3) {
                            targetRect.top = cropRect.top;
                            targetRect.bottom = cropRect.bottom;
                            targetRect.left = cropRect.left;
                            targetRect.right = cropRect.right;
                            sourceRect.top = (int) (charBitmap.getHeight() * 0.05f / 2.0f);
                            sourceRect.bottom = (int) ViewHelper.offsetMinusScaled(charBitmap.getHeight(), 0.05f, 2.0f, charBitmap.getHeight());
                            sourceRect.left = (int) (charBitmap.getWidth() * 0.05f / 2.0f);
                            sourceRect.right = (int) ViewHelper.offsetMinusScaled(charBitmap.getWidth(), 0.05f, 2.0f, charBitmap.getWidth());
                        } else if (zoomLevel == 4) {
                            targetRect.top = cropRect.top;
                            targetRect.bottom = cropRect.bottom;
                            targetRect.left = cropRect.left;
                            targetRect.right = cropRect.right;
                            sourceRect.top = (int) (charBitmap.getHeight() * 0.1f / 2.0f);
                            sourceRect.bottom = (int) ViewHelper.offsetMinusScaled(charBitmap.getHeight(), 0.1f, 2.0f, charBitmap.getHeight());
                            sourceRect.left = (int) (charBitmap.getWidth() * 0.1f / 2.0f);
                            sourceRect.right = (int) ViewHelper.offsetMinusScaled(charBitmap.getWidth(), 0.1f, 2.0f, charBitmap.getWidth());
                        }
                        if (cancelled) {
                            break;
                        }

                        // Items are mapped to the screen through scale and the offsets, and those
                        // entirely outside the view are skipped.
                        RectF rect = AppUtils.mapRect(targetRect, scale, offsetX, offsetY);
                        if (rect.right < 0.0f || rect.left > getWidth() || rect.top > getHeight() || rect.bottom < 0.0f) {
                            continue;
                        }
                        canvas.drawBitmap(charBitmap, sourceRect, rect, null);
                        if (cancelled) {
                            break;
                        }
                        // With no grid pattern, no border is drawn around the item.
                        if (borderWidth2 == 0) {
                            continue;
                        }
                        // The border is white when the item's scale is 0 and black otherwise, and
                        // it is drawn on the unadjusted crop rectangle.
                        int borderColor = item.scale == 0 ? -1 : -16777216;
                        drawDashedBorder(canvas, borderColor, AppUtils.mapRect(item.cropRect, scale, offsetX, offsetY), true);
                    } else {
                        // This background branch draws at the frame without mapping through scale
                        // and the offsets.
                        RectF targetRect = new RectF(item.frameRect);
                        RectF frameRect = item.frameRect;
                        if (zoomLevel == 1) {
                            targetRect.top = ViewHelper.rectHeightScaled(frameRect, 0.05f, 2.0f, frameRect.top);
                            targetRect.bottom = ViewHelper.rectHeightOffset(frameRect, 0.05f, 2.0f, frameRect.bottom);
                            targetRect.left = ViewHelper.rectWidthScaledPlus(frameRect, 0.05f, 2.0f, frameRect.left);
                            targetRect.right = ViewHelper.rectWidthOffset(frameRect, 0.05f, 2.0f, frameRect.right);
                        } else if (zoomLevel == 2) {
                            targetRect.top = ViewHelper.rectHeightScaled(frameRect, 0.1f, 2.0f, frameRect.top);
                            targetRect.bottom = ViewHelper.rectHeightOffset(frameRect, 0.1f, 2.0f, frameRect.bottom);
                            targetRect.left = ViewHelper.rectWidthScaledPlus(frameRect, 0.1f, 2.0f, frameRect.left);
                            targetRect.right = ViewHelper.rectWidthOffset(frameRect, 0.1f, 2.0f, frameRect.right);
                        }
                        if (zoomLevel == 3) {
                            targetRect.top = ViewHelper.rectHeightOffset(frameRect, 0.05f, 2.0f, frameRect.top);
                            targetRect.bottom = ViewHelper.rectHeightScaled(frameRect, 0.05f, 2.0f, frameRect.bottom);
                            targetRect.left = ViewHelper.rectWidthOffset(frameRect, 0.05f, 2.0f, frameRect.left);
                            targetRect.right = ViewHelper.rectWidthScaledPlus(frameRect, 0.05f, 2.0f, frameRect.right);
                        } else if (zoomLevel == 4) {
                            targetRect.top = ViewHelper.rectHeightOffset(frameRect, 0.1f, 2.0f, frameRect.top);
                            targetRect.bottom = ViewHelper.rectHeightScaled(frameRect, 0.1f, 2.0f, frameRect.bottom);
                            targetRect.left = ViewHelper.rectWidthOffset(frameRect, 0.1f, 2.0f, frameRect.left);
                            targetRect.right = ViewHelper.rectWidthScaledPlus(frameRect, 0.1f, 2.0f, frameRect.right);
                        }

                        canvas.drawBitmap(charBitmap, null, targetRect, null);
                    }

                    // Each decoded bitmap is recycled after use, so memory does not pile up across
                    // the loop.
                    charBitmap.recycle();
                }
                // Clearing the flag makes the following frames use the stretched preview until the
                // next request.
                needsRedraw = false;
                return;
            }
            // The preview fallback without background, the same as in the background branch.
            cancelled = true;
            if (previewBitmap == null) renderBitmap();
            if (previewBitmap != null) {
                float drawLeft = offsetX;
                float drawTop = offsetY;
                float drawScale = scale;
                RectF mappedRect = new RectF(drawLeft, drawTop,
                        viewWidth * drawScale + drawLeft,
                        viewHeight * drawScale + drawTop);
                canvas.drawBitmap(previewBitmap, null, mappedRect, null);
            }
            cancelled = false;
        }
    }

    /**
     * Only forwards to the superclass; layouts are recomputed through relayout, not here.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Handles the touch gestures: taps and double taps select items or open the menu, one finger
     * drags the selection or pans the view, a press on an edge of a selected item resizes it, and
     * two fingers pinch-zoom the view or scale and rotate the selection. Every event returns true,
     * so this view consumes the whole gesture.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Masks out the pointer index. 0 is down, 1 up, 2 move, 5 a further pointer down and 6 a
        // pointer up.
        int actionMasked = motionEvent.getAction() & 255;
        ArrayList<PictureSettings> selectedList = selectedItems;
        int bgIndex = 0;
        if (actionMasked == 0) {
            long currentTime = System.currentTimeMillis();
            Long currentTimeObj = currentTime;
            // In the first-tap state a new tap start is recorded only if more than 500 ms have
            // passed since the last one.
            if (state == 0) {
                // Presses closer together than that keep the older start time, which makes the 300
                // ms quick-tap test on release harder to pass.
                if (currentTime - lastTime > 500) {
                    lastTime = currentTimeObj;
                }
            } else if (currentTime - lastClickTime < 300) {
                // A press within 300 ms of a quick first tap is the second press of a possible
                // double tap; its time is checked on release.
                lastRefreshTime = System.currentTimeMillis();
            } else {
                // A later press starts over as a new first tap.
                state = 0;
                lastTime = currentTimeObj;
            }
            int downX = (int) motionEvent.getX();
            int downY = (int) motionEvent.getY();
            // A touch on an edge of a selected item starts resizing it from that edge
            if (backGroundMode && selectedList.size() > 0) {
                // In background mode with a selection, the press is tested against the four edges
                // of each selected item's rotated screen frame. The first item with a nearby edge
                // wins.
                for (int i = 0; i < selectedList.size(); i++) {
                    PictureSettings item = selectedList.get(i);
                    // The frame is mapped with scale and the offsets, so the test matches what
                    // onDraw shows.
                    RectF screenRect = AppUtils.toScreenRect(item.frameRect, scale, offsetX, offsetY);
                    PointF[] corners = AppUtils.getRotatedCorners(screenRect, item.rotation);
                    int cursorType;
                    // AppUtils.isNearLine receives the edge's end points and the press point as
                    // int pixels.
                    if (AppUtils.isNearLine((int) corners[0].x, (int) corners[0].y, downX, downY, (int) corners[1].x, (int) corners[1].y)) {
                        cursorType = 1;
                    } else {
                        if (AppUtils.isNearLine((int) corners[1].x, (int) corners[1].y, downX, downY, (int) corners[2].x, (int) corners[2].y)) {
                            cursorType = 2;
                        } else {
                            if (AppUtils.isNearLine((int) corners[2].x, (int) corners[2].y, downX, downY, (int) corners[3].x, (int) corners[3].y)) {
                                cursorType = 3;
                            } else {
                                cursorType = (AppUtils.isNearLine((int) corners[3].x, (int) corners[3].y, downX, downY, (int) corners[0].x, (int) corners[0].y)) ? 4 : 0;
                            }
                        }
                    }
                    // currentIndex ends up as the last item's result when no edge is hit.
                    currentIndex = cursorType;
                    // An edge hit switches to resize mode (page 4) and records the anchor. The
                    // block below then skips the drag setup, because the page is no longer 1 to 3.
                    if (cursorType > 0) {
                        lastTouchX = downX;
                        lastTouchY = downY;
                        editMode = false;
                        currentPage = 4;
                        break;
                    }
                }
            }
            // Otherwise any non-resize press prepares a single-finger drag or pan from this point.
            if (currentPage == 1 || currentPage == 2 || currentPage == 3) {
                editMode = false;
                lastTouchX = downX;
                lastTouchY = downY;
                currentPage = 2;
                invalidate();
            }
        } else if (actionMasked == 1) {
            // Releasing after a resize returns to drag mode.
            if (currentPage == 4) {
                currentPage = 2;
            }
            long currentTime2 = System.currentTimeMillis();
            Long currentTime2Object = currentTime2;
            // A release within 300 ms of the recorded press start turns the tap into the first
            // half of a double tap.
            if (state == 0) {
                if (currentTime2 - lastTime < 300) {
                    state++;
                    lastClickTime = currentTime2Object;
                }
            } else {
                // In the second-tap state the counter resets whatever happens next.
                state = 0;
                // Second tap of a double tap
                if (currentTime2 - lastRefreshTime < 100) {
                    // Worked timing: press at 0, release at 120 makes state 1; press at 250 (130
                    // ms after the click) records 250; release at 310 is 60 ms later, under 100,
                    // so this runs as a double tap.
                    int fx = (int) motionEvent.getX();
                    int fy = (int) motionEvent.getY();
                    boolean hit = false;
                    // With pictureType 4 and above in background mode, pieces are tested first,
                    // then the upper strip, then the lower strip; the main items are tested only
                    // when none of these was hit.
                    if (((JointActivity) context).pictureType >= 4 && backGroundMode) {
                        // Shapes are checked first, then the upper and the lower layer
                        boolean shapeHit = false;
                        // Pieces outside the tap are deselected when single selection is active.
                        int shapeCount = yinItems.size();
                        for (int j = 0; j < shapeCount; j++) {
                            PictureSettings item = yinItems.get(j);
                            RectF rect = AppUtils.toScreenRect(item.frameRect, scale, offsetX, offsetY);
                            if (!(fx > rect.left && fx < rect.right && fy > rect.top && fy < rect.bottom)) {
                                if (groupSelectStatus == 0) {
                                    item.enabled = false;
                                }
                                continue;
                            }
                            // Only the first piece under the tap is acted on; later overlapping
                            // pieces are skipped.
                            if (!backGroundMode || shapeHit) {
                                continue;
                            }
                            boolean wasSelected = item.enabled;
                            // Single selection: an unselected piece replaces the whole selection.
                            if (!wasSelected && groupSelectStatus == 0) {
                                for (int k = 0; k < selectedItems.size(); k++) {
                                    selectedItems.get(k).enabled = false;
                                }
                                selectedItems.clear();
                                item.enabled = true;
                                selectedItems.add(item);
                            } else if (!wasSelected && groupSelectStatus != 0) {
                                item.enabled = true;
                                selectedItems.add(item);
                            } else if (groupSelectStatus != 0) {
                                for (int k = 0; k < selectedItems.size(); k++) {
                                    PictureSettings selected = selectedItems.get(k);
                                    if (selected == item) {
                                        selected.enabled = false;
                                        selectedItems.remove(k);
                                    }
                                }
                            } else {
                                // Double tap on the only selected shape deletes it
                                yinItems.remove(j);
                                // In single selection, a double tap on the already selected piece
                                // deletes it from the piece list and ends the scan.
                                selectedItems.clear();
                                invalidate();
                                shapeHit = true;
                                break;
                            }
                            shapeHit = true;
                        }
                        // After a piece hit in single selection, the strips and main items are
                        // deselected and the preview rebuilt without the selection.
                        if (shapeHit) {
                            if (groupSelectStatus == 0) {
                                resetItems(false);
                                resetThirdList(false);
                                resetFirstList(false);
                            }
                            renderBitmap();
                            needsRedraw = true;
                            hit = true;
                        } else {
                            // The upper strip uses the same selection rules, except that a double
                            // tap on a selected item opens the menu (flipState 3) when pictureType
                            // is above 2.
                            boolean upperHit = false;
                            int upperCount = upItems.size();
                            for (int j = 0; j < upperCount; j++) {
                                PictureSettings item = upItems.get(j);
                                RectF rect = AppUtils.toScreenRect(item.frameRect, scale, offsetX, offsetY);
                                if (fx > rect.left && fx < rect.right && fy > rect.top && fy < rect.bottom) {
                                    if (backGroundMode && !upperHit) {
                                        boolean wasSelected = item.enabled;
                                        if (!wasSelected && groupSelectStatus == 0) {
                                            for (int k = 0; k < selectedItems.size(); k++) {
                                                selectedItems.get(k).enabled = false;
                                            }
                                            selectedItems.clear();
                                            item.enabled = true;
                                            selectedItems.add(item);
                                        } else if (!wasSelected && groupSelectStatus != 0) {
                                            item.enabled = true;
                                            selectedItems.add(item);
                                        } else if (wasSelected && groupSelectStatus == 0) {
                                            if (((JointActivity) context).pictureType > 2) {
                                                flipState = 3;
                                                showPopup(j, item, fx, fy);
                                            }
                                        } else {
                                            for (int k = 0; k < selectedItems.size(); k++) {
                                                PictureSettings selected = selectedItems.get(k);
                                                if (selected == item) {
                                                    selected.enabled = false;
                                                    selectedItems.remove(k);
                                                }
                                            }
                                        }
                                        upperHit = true;
                                    }
                                } else if (groupSelectStatus == 0) {
                                    item.enabled = false;
                                }
                            }
                            // After an upper-strip hit, the lower strip and main items are
                            // deselected in single selection.
                            if (upperHit) {
                                if (groupSelectStatus == 0) {
                                    resetThirdList(false);
                                    resetFirstList(false);
                                }
                                renderBitmap();
                                needsRedraw = true;
                                hit = true;
                            } else {
                                // The lower strip follows the same rules, with flipState 2 for the
                                // menu.
                                boolean lowerHit = false;
                                int lowerCount = downItems.size();
                                for (int j = 0; j < lowerCount; j++) {
                                    PictureSettings item = downItems.get(j);
                                    RectF rect = AppUtils.toScreenRect(item.frameRect, scale, offsetX, offsetY);
                                    if (fx > rect.left && fx < rect.right && fy > rect.top && fy < rect.bottom) {
                                        if (backGroundMode && !lowerHit) {
                                            boolean wasSelected = item.enabled;
                                            if (!wasSelected && groupSelectStatus == 0) {
                                                for (int k = 0; k < selectedItems.size(); k++) {
                                                    selectedItems.get(k).enabled = false;
                                                }
                                                selectedItems.clear();
                                                item.enabled = true;
                                                selectedItems.add(item);
                                            } else if (!wasSelected && groupSelectStatus != 0) {
                                                item.enabled = true;
                                                selectedItems.add(item);
                                            } else if (wasSelected && groupSelectStatus == 0) {
                                                if (((JointActivity) context).pictureType > 2) {
                                                    flipState = 2;
                                                    showPopup(j, item, fx, fy);
                                                }
                                            } else {
                                                for (int k = 0; k < selectedItems.size(); k++) {
                                                    PictureSettings selected = selectedItems.get(k);
                                                    if (selected == item) {
                                                        selected.enabled = false;
                                                        selectedItems.remove(k);
                                                    }
                                                }
                                            }
                                            lowerHit = true;
                                        }
                                    } else if (groupSelectStatus == 0) {
                                        item.enabled = false;
                                    }
                                }
                                // After a lower-strip hit, the main items are deselected in single
                                // selection.
                                if (lowerHit) {
                                    if (groupSelectStatus == 0) {
                                        resetFirstList(false);
                                    }
                                    renderBitmap();
                                    needsRedraw = true;
                                    hit = true;
                                }
                            }
                        }
                    }
                    // Main items are tested when nothing else was hit, which is every case outside
                    // background mode with pictureType 4 and above.
                    if (!hit) {
                        int mediaCount = mainItems.size();
                        for (int j = 0; j < mediaCount; j++) {
                            PictureSettings item = mainItems.get(j);
                            RectF rect = AppUtils.toScreenRect(item.frameRect, scale, offsetX, offsetY);
                            if (fx > rect.left && fx < rect.right && fy > rect.top && fy < rect.bottom) {
                                // In background mode, main items follow the same selection rules
                                // and open the menu with flipState 1. The loop continues so that
                                // the other main items can be deselected.
                                if (backGroundMode) {
                                    if (!hit) {
                                        boolean wasSelected = item.enabled;
                                        if (!wasSelected && groupSelectStatus == 0) {
                                            for (int k = 0; k < selectedItems.size(); k++) {
                                                selectedItems.get(k).enabled = false;
                                            }
                                            selectedItems.clear();
                                            item.enabled = true;
                                            selectedItems.add(item);
                                        } else if (!wasSelected && groupSelectStatus != 0) {
                                            item.enabled = true;
                                            selectedItems.add(item);
                                        } else if (wasSelected && groupSelectStatus == 0) {
                                            if (((JointActivity) context).pictureType > 2) {
                                                flipState = 1;
                                                showPopup(j, item, fx, fy);
                                            }
                                        } else {
                                            for (int k = 0; k < selectedItems.size(); k++) {
                                                PictureSettings selected = selectedItems.get(k);
                                                if (selected == item) {
                                                    selected.enabled = false;
                                                    selectedItems.remove(k);
                                                }
                                            }
                                        }
                                        hit = true;
                                    }
                                    continue;
                                }
                                // Without background, a double-tapped main item opens the menu
                                // directly when pictureType is 2 or more, and the scan stops.
                                if (((JointActivity) context).pictureType >= 2) {
                                    flipState = 1;
                                    showPopup(j, item, fx, fy);
                                }
                                break;
                            }
                            // Main items not under the tap are deselected in single selection.
                            if (groupSelectStatus == 0) {
                                item.enabled = false;
                            }
                        }
                        // A miss in single selection clears the selection.
                        if (!hit && groupSelectStatus == 0) {
                            resetFirstList(false);
                            selectedItems.clear();
                        }
                        if (backGroundMode) {
                            renderBitmap();
                        }
                        needsRedraw = true;
                    }
                    // A background-mode hit leaves the view ready to drag the new selection from
                    // the tap point; other outcomes return to idle.
                    if (backGroundMode && hit) {
                        currentPage = 2;
                        editMode = false;
                        lastTouchX = fx;
                        lastTouchY = fy;
                    } else {
                        editMode = false;
                        currentPage = 1;
                    }
                }
            }
            // Every release ends with a full-detail redraw request.
            needsRedraw = true;
            cancelled = false;
            invalidate();
        } else if (actionMasked != 2) {
            if (actionMasked == 5) {
                // A pinch starts only from drag or pinch mode with exactly two fingers. It records
                // the initial spacing and angle and returns at once.
                if ((currentPage == 2 || currentPage == 3) && motionEvent.getPointerCount() == 2) {
                    currentPage = 3;
                    editMode = true;
                    startDistance = pointerDistance(motionEvent);
                    float dx = motionEvent.getX(0) - motionEvent.getX(1);
                    adis = (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), dx));
                    return true;
                }
                // A further pointer that does not start a pinch returns to drag mode.
                currentPage = 2;
            } else if (actionMasked == 6) {
                // Lifting a finger ends the gesture and requests a full redraw.
                currentPage = 1;
                needsRedraw = true;
                cancelled = false;
                invalidate();
            }
        } else if ((currentPage == 2 || (currentPage == 3 && motionEvent.getPointerCount() == 1)) && !editMode) {
            // Single-finger move while dragging. Moves of 2 pixels or less are ignored and keep
            // the anchor, so small jitter accumulates until it passes the threshold.
            int touchX = (int) motionEvent.getX();
            int touchY = (int) motionEvent.getY();
            int moveX = touchX - lastTouchX;
            int moveY = touchY - lastTouchY;
            if (Math.sqrt(moveY * moveY + moveX * moveX) > 2) {
                // With a selection, each selected frame moves by the finger delta divided by
                // scale, so the item follows the finger at any zoom.
                if (selectedItems.size() > 0) {
                    while (bgIndex < selectedItems.size()) {
                        PictureSettings item6 = selectedList.get(bgIndex);
                        RectF frameRect = item6.frameRect;
                        float f = frameRect.left;
                        float f2 = scale;
                        frameRect.left = f + (touchX - lastTouchX) / f2;
                        frameRect.right += (touchX - lastTouchX) / f2;
                        frameRect.top += (touchY - lastTouchY) / f2;
                        frameRect.bottom += (touchY - lastTouchY) / f2;
                        // Without background, cropRect moves too, because that mode draws from
                        // cropRect.
                        if (!backGroundMode) {
                            RectF cropRect = item6.cropRect;
                            cropRect.left += (touchX - lastTouchX) / f2;
                            cropRect.right += (touchX - lastTouchX) / f2;
                            cropRect.top += (touchY - lastTouchY) / f2;
                            cropRect.bottom += (touchY - lastTouchY) / f2;
                        }
                        bgIndex++;
                    }
                } else {
                    // Without a selection the view pans. The offsets are clamped so part of the
                    // grid stays in sight: for width 1000, gapRatio 0 and scale 1, offsetX stays
                    // between -900 and 900.
                    offsetX += moveX;
                    offsetY += moveY;
                    offsetX = Math.max(Math.min(getWidth() - 100 - gapRatio * scale, offsetX), (-getWidth() + gapRatio) * scale + 100.0f);
                    offsetY = Math.max(Math.min(getHeight() - 50 - gap * scale, offsetY), (-getHeight() + gap) * scale + 50.0f);
                }
                lastTouchY = touchY;
                lastTouchX = touchX;
                invalidate();
            }
        } else if (currentPage == 4 && motionEvent.getPointerCount() == 1) {
            // Edge resize with one finger: the finger delta is converted to layout units and
            // applied to the grabbed edge of each selected frame.
            float touchX2 = motionEvent.getX();
            float touchY2 = motionEvent.getY();
            float deltaX = (touchX2 - lastTouchX) / scale;
            float deltaY = (touchY2 - lastTouchY) / scale;
            lastTouchY = (int) touchY2;
            lastTouchX = (int) touchX2;
            while (bgIndex < selectedItems.size()) {
                PictureSettings item7 = selectedList.get(bgIndex);
                int i6 = currentIndex;
                // An edge moves only while the frame is more than 30 units across in that
                // direction. Edge 1 moves the left side, 3 the right, 2 the bottom and 4 the top.
                if (i6 == 1 && item7.frameRect.right - item7.frameRect.left > 30) {
                    RectF itemRect2 = item7.frameRect;
                    itemRect2.left += deltaX;
                } else if (i6 == 3 && item7.frameRect.right - item7.frameRect.left > 30) {
                    RectF itemRect3 = item7.frameRect;
                    itemRect3.right += deltaX;
                } else if (i6 == 2 && item7.frameRect.bottom - item7.frameRect.top > 30) {
                    RectF itemRect4 = item7.frameRect;
                    itemRect4.bottom += deltaY;
                } else if (i6 == 4 && item7.frameRect.bottom - item7.frameRect.top > 30) {
                    RectF itemRect5 = item7.frameRect;
                    itemRect5.top += deltaY;
                }
                bgIndex++;
            }
            invalidate();
        } else if (currentPage == 3 && motionEvent.getPointerCount() == 2) {
            // Two-finger move during a pinch: the new spacing over the previous spacing gives this
            // step's factor.
            editMode = true;
            float currentSpanDistance = pointerDistance(motionEvent);
            currentDistance = currentSpanDistance;
            float scaleDelta = currentSpanDistance / startDistance;
            if (selectedItems.size() > 0) {
                float dx2 = motionEvent.getX(0) - motionEvent.getX(1);
                // With a selection, the change in the finger-line angle rotates each selected
                // item, but only for pictureType 2 and above in background mode.
                currentAngle = (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), dx2));
                float rotationDelta = currentAngle - adis;
                while (bgIndex < selectedItems.size()) {
                    PictureSettings item8 = selectedList.get(bgIndex);
                    if (((JointActivity) context).pictureType >= 2 && backGroundMode) {
                        item8.rotation += rotationDelta;
                    }
                    if (((JointActivity) context).pictureType >= 2 && backGroundMode) {
                        float f4 = getWidth();
                        // The resize step is a quarter of the view width times the factor's
                        // distance from 1, divided by scale. For width 1000, factor 0.98 and scale
                        // 1 it is 5, so each side moves 2.5.
                        float f6 = (int) (Math.abs(1.0f - scaleDelta) * f4) / 4 / scale;
                        float f7 = (item8.frameRect.right - item8.frameRect.left) - f6;
                        // Pinching in shrinks the frame only while more than 20 units would
                        // remain; pinching out grows it only while it stays under four times its
                        // layout cell's width.
                        if (scaleDelta < 1.0f && f7 > 20.0f) {
                            RectF itemRect6 = item8.frameRect;
                            itemRect6.left += f6 / 2.0f;
                            itemRect6.right -= f6 / 2.0f;
                            itemRect6.top += f6 / 2.0f;
                            itemRect6.bottom -= f6 / 2.0f;
                        } else if (scaleDelta > 1.0f && f7 < (item8.cropRect.right - item8.cropRect.left) * 4.0f) {
                            RectF itemRect7 = item8.frameRect;
                            itemRect7.left -= f6 / 2.0f;
                            itemRect7.right += f6 / 2.0f;
                            itemRect7.top -= f6 / 2.0f;
                            itemRect7.bottom += f6 / 2.0f;
                        }
                    }
                    bgIndex++;
                }
                // The angle becomes the new reference, so rotation builds up step by step.
                adis = currentAngle;
            } else {
                float f9 = scale;
                float f8 = scaleDelta * f9;
                // Without a selection the whole view zooms, but only while the new scale is at
                // least 0.5 and below 10.
                if (f8 >= 0.5f && f8 < 10.0f) {
                    // The offsets shift by half the size change, which keeps the view centre in
                    // place. Going from scale 1 to 1.1 on a 1000-pixel-wide view moves offsetX by
                    // -50 before clamping.
                    offsetX = ((f9 * getWidth()) - (getWidth() * f8)) / 2.0f + offsetX;
                    offsetX = Math.max(Math.min(getWidth() - 100 - gapRatio, offsetX), (-getWidth() + gapRatio) * scale + 100.0f);
                    offsetY = ((scale * getHeight()) - (getHeight() * f8)) / 2.0f + offsetY;
                    offsetY = Math.max(Math.min(getHeight() - 50 - gap, offsetY), (-getHeight() + gap) * scale + 50.0f);
                    scale = f8;
                }
            }
            // The current spacing becomes the reference for the next step.
            startDistance = currentDistance;
            invalidate();
        }
        return true;
    }

    /**
     * 设置背景资源ID
     * @param id 背景资源索引
     */
    public void setBackGroundId(int id) {
        // 9 表示取消背景；相同的id不再重复设置
        if (id == 9) {
            // Style 9 turns background mode off, which also resets selection, rotation and zoom.
            setBackGroundMode(false);
        } else {
            // Choosing the style already set returns early and leaves background mode as it is.
            if (styleIndex == id) {
                return;
            }
            styleIndex = id;
            setBackGroundMode(true);
        }
    }

    /**
     * onDraw stays blank until this is set to true.
     */
    public void setDataReadyStatus(boolean need) {
        this.dataReadyStatus = need;
    }

    /**
     * 设置群组选择状态
     * @param selected 选择状态 0-未选 2-全选
     */
    public void setGroupSelectStatus(int selected) {
        // 0 clears any selection and redraws; 2 selects every item of all four lists and redraws;
        // other values are only stored, and taps then use group selection.
        groupSelectStatus = selected;
        if(groupSelectStatus == 0) {
            if(selectedItems.size() > 0) {
                for(int i=0;i<selectedItems.size();i++) {
                    selectedItems.get(i).enabled = false;
                }
                selectedItems.clear();
                renderBitmap();
                needsRedraw = true;
                invalidate();
            }
        } else if(groupSelectStatus == 2) {
            // The old selection is cleared before everything is added, so no item is listed twice.
            selectedItems.clear();
            for(int i=0;i<mainItems.size();i++) {
                PictureSettings p = mainItems.get(i);
                p.enabled=true;
                selectedItems.add(p);
            }
            for(int i=0;i<upItems.size();i++) {
                PictureSettings p = upItems.get(i);
                p.enabled=true;
                selectedItems.add(p);
            }
            for(int i=0;i<downItems.size();i++) {
                PictureSettings p = downItems.get(i);
                p.enabled=true;
                selectedItems.add(p);
            }
            for(int i=0;i<yinItems.size();i++) {
                PictureSettings p = yinItems.get(i);
                p.enabled=true;
                selectedItems.add(p);
            }
            renderBitmap();
            needsRedraw = true;
            invalidate();
        }

    }

    /**
     * 设置布局方式
     * @param styleId 样式ID
     */
    public void setJointStyle(int styleId) {
        // Setting the current mode again does nothing. Values outside 0 to 6 are ignored.
        if (styleId == this.layoutMode) return;
        if (styleId >= 0 && styleId < 7) {
            this.layoutMode = styleId;
            this.tailBlankCharNumber = 0;
            this.headBlankCharNumber = 0;
            this.previewBitmap = null;
            needsRedraw = true;
            // Blanks are reset and everything is laid out again for the new mode.
            relayout();
        }
    }

    /**
     * Stores the factor directly; relayout overwrites it.
     */
    public void setScale4ScreenFile(float scale) {
        scale4ScreenFile = scale;
    }

    /**
     * Stores the line count and drops the preview without calling relayout, unlike setLayout, so
     * the rectangles stay as they were until the next relayout.
     */
    public void setShunxuLines(int lines) {
        columnCount = lines;
        previewBitmap = null;
        needsRedraw = true;
    }

    /**
     * 设置缩放级别
     * @param level 缩放级别
     */
    public void setZoomLevel(int level) {
        // The new zoom level only affects drawing, so the preview is dropped and a full redraw
        // requested; the rectangles stay unchanged.
        zoomLevel = level;
        if (previewBitmap != null) {
            previewBitmap = null;
        }
        needsRedraw = true;
        invalidate(); // 通知View需要重绘
    }

    /**
     * Stores the count without calling relayout; modes 4 and 6 of relayout may change it again.
     */
    public void setTailBlankCharNumber(int tailBlankCharNumber) {
        this.tailBlankCharNumber = tailBlankCharNumber;
    }

    /**
     * 设置背景模式
     * @param mode 是否为背景模式
     */
    public void setBackGroundMode(boolean mode) {
        // The popup is dropped on every call, because its layout depends on the mode.
        backGroundMode = mode;
        popupWindow = null; // 切换模式后，清除旧的菜单

        // Turning background off forces style 9, clears selection and rotations in all lists, and
        // resets the touch state and zoom. Turning it on changes nothing else here.
        if (!backGroundMode) {
            styleIndex = 9;
            resetFirstList(true);
            resetThirdList(true);
            resetItems(true);
            for (PictureSettings item : yinItems) {
                item.enabled = false;
                item.rotation = 0;
            }
            selectedItems.clear();
            previewBitmap = null; // 清除旧的预览图
            needsRedraw = true; // 标记需要在下次绘制时重绘预览
            currentPage = 1; // 重置页面
            state = 0;
            // 重置变换状态
            scale = 1.0f;
            offsetX = 0;
            offsetY = 0;
        }
    }


    /**
     * 按当前格线类型绘制虚线格线和边框
     */
    public final void drawDashedBorder(Canvas canvas, int color, RectF backgroundRect, boolean selected) {
        // Draws the grid pattern chosen by borderWidth2 inside the rectangle, then a solid
        // outline. Pattern 0 draws nothing at all.
        Paint borderPaint = new Paint();
        borderPaint.setColor(color);
        // Strokes are 2 pixels wide for on-screen calls and 1 pixel for export calls that pass
        // false.
        borderPaint.setStrokeWidth(selected ? 2f : 1f);
        borderPaint.setPathEffect(new DashPathEffect(new float[]{10, 4}, 1));
        borderPaint.setStyle(Paint.Style.STROKE);

        // The preferences are read on every call, though only patterns 9 and 10 use them.
        SharedPreferences sharedPreferences = context.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
        if (borderWidth2 == 1) {
            BitmapUtil.drawHalfGrid(canvas, borderPaint, backgroundRect);
        } else if (borderWidth2 == 2) {
            BitmapUtil.drawHalfGrid(canvas, borderPaint, backgroundRect);
            BitmapUtil.drawDiagonalCross(canvas, borderPaint, backgroundRect);
        } else if (borderWidth2 == 3) {
            BitmapUtil.drawThirdsGrid(canvas, borderPaint, backgroundRect);
        } else if (borderWidth2 == 4) {
            BitmapUtil.drawHalfGrid(canvas, borderPaint, backgroundRect);
            BitmapUtil.drawDiagonalCross(canvas, borderPaint, backgroundRect);
            BitmapUtil.drawQuarterGrid(canvas, borderPaint, backgroundRect);
        } else if (borderWidth2 == 5) {
            BitmapUtil.drawHalfGrid(canvas, borderPaint, backgroundRect);
            BitmapUtil.drawDiagonalCross(canvas, borderPaint, backgroundRect);
            BitmapUtil.drawThirdsGrid(canvas, borderPaint, backgroundRect);
        } else if (borderWidth2 == 6) {
            BitmapUtil.drawHalfGrid(canvas, borderPaint, backgroundRect);
            BitmapUtil.drawDiagonalCross(canvas, borderPaint, backgroundRect);
            BitmapUtil.drawCircleOutline(canvas, borderPaint, backgroundRect);
        } else if (borderWidth2 == 7) {
            BitmapUtil.drawFiveEighthsGrid(canvas, borderPaint, backgroundRect);
        } else if (borderWidth2 == 8) {
            BitmapUtil.drawHalfGrid(canvas, borderPaint, backgroundRect);
            BitmapUtil.drawCenterRect(canvas, borderPaint, backgroundRect);
        } else if(borderWidth2 == 9) {
            // Pattern 9 reads a custom grid size from preferences, defaulting to 6.
            int mode = sharedPreferences.getInt(AppUtils.prefKey("CustomGridSize"),6);
            BitmapUtil.drawGridLines(canvas, borderPaint, backgroundRect,mode);
        } else if(borderWidth2 == 10) {
            // Pattern 10 reads a flag combination from preferences, defaulting to 1.
            int mode = sharedPreferences.getInt(AppUtils.prefKey("GridCombine"),1);
            BitmapUtil.drawGridByFlags(canvas, borderPaint, backgroundRect,mode);
        }
        // The outline is drawn solid by removing the dash effect from the same paint after the
        // pattern lines.
        if (borderWidth2 > 0) {
            borderPaint.setPathEffect(null);
            canvas.drawRect(backgroundRect, borderPaint);
        }
    }

    /**
     * 保存单个项目的图片到本地存储
     * @param item 要保存的项目
     * @return 是否保存成功
     */
    public final boolean saveItemImage(PictureSettings item) {
        // 1. 创建一个 300x300 的新Bitmap作为最终画布
        Bitmap finalBmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Builds a 300 by 300 picture of one item and saves it to the gallery. In background mode
        // the item is drawn on its tile, sized by how it was moved or resized, and framed;
        // otherwise it fills the square. It returns the gallery save result, or true when the item
        // image cannot be loaded and nothing is saved.
        Canvas finalCanvas = new Canvas(finalBmp);
        Bitmap itemBitmap;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // In background mode the style tile fills the square first and the recoloured thumbnail is
        // loaded; otherwise the raw image is loaded.
        if (backGroundMode) {
            // 2A. 背景模式：先在画布上绘制背景
            RectF rectBg = new RectF(0, 0, 300, 300);
            BitmapDrawable bgB = (BitmapDrawable) ContextCompat.getDrawable(context, backgroundResIds[styleIndex]);
            Bitmap bgBitmap = bgB.getBitmap();
            finalCanvas.drawBitmap(bgBitmap, null, rectBg, null);

            itemBitmap = BitmapUtil.loadWatermarkedBitmap(item.subtitleText);
        } else {
            // 2B. 无背景模式
            itemBitmap = BitmapUtil.loadWatermarkedBitmap(item.titleText);
        }

        if (itemBitmap != null) {
            RectF rectPic = new RectF(0, 0, 300, 300);
            int frameColor = 0;
            if (backGroundMode) {
                // 3. 按原区域的高宽比调整图像
                float widthRatio = item.frameRect.height() / item.frameRect.width();
                // The image is stretched to the frame's height-to-width ratio, so a resized frame
                // keeps its proportions.
                if (widthRatio != 1.0f) {
                    itemBitmap = BitmapUtil.scaleBitmap(itemBitmap, widthRatio);
                }

                RectF bounds = item.frameRect; // 初始为 frameRect
                // A rotated item is drawn as its rotated bitmap inside the bounding box of its
                // rotated corners.
                if (item.rotation != 0) {

                    // 旋转原始图像
                    itemBitmap = BitmapUtil.rotateBitmap(itemBitmap, item.rotation);

                    // 获取旋转后的边界框
                    PointF[] corners = AppUtils.getRotatedCorners(item.frameRect, item.rotation);

                    float finalLeft = Math.min(Math.min(Math.min(corners[0].x, corners[1].x), corners[2].x), corners[3].x);
                    float finalRight = Math.max(Math.max(Math.max(corners[0].x, corners[1].x), corners[2].x), corners[3].x);
                    float finalTop = Math.min(Math.min(Math.min(corners[0].y, corners[1].y), corners[2].y), corners[3].y);
                    float finalBottom = Math.max(Math.max(Math.max(corners[0].y, corners[1].y), corners[2].y), corners[3].y);
                    bounds = new RectF(finalLeft, finalTop, finalRight, finalBottom);
                }

                // 换算到 300x300 画布上的尺寸，过大时缩小，过小时放大
                Float px_w = bounds.width() * 300f / item.cropRect.width();
                // The size is the frame (or its bounding box) relative to the layout cell, scaled
                // to 300. A frame 150 by 75 on a 100 by 100 cell gives 450 by 225, which is capped
                // to 300 by 150.
                Float px_h = bounds.height() * 300f / item.cropRect.height();
                Float max = Math.max(px_w, px_h);
                Float min = Math.min(px_w, px_h);
                if (max > 300) {
                    px_w = 300 * px_w / max;
                    px_h = 300 * px_h / max;
                } else if (min < 100) {
                    // A result whose shorter side is under 100 is enlarged so that side becomes
                    // 250, then capped at 300: a 30 by 30 frame on a 100 cell gives 90, enlarged
                    // to 250 by 250.
                    px_w = 250 * px_w / min;
                    px_h = 250 * px_h / min;
                    max = Math.max(px_w, px_h);
                    if (max > 300) {
                        px_w = 300 * px_w / max;
                        px_h = 300 * px_h / max;
                    }
                }
                // The image is centred in the square.
                rectPic.left = (300 - px_w) / 2;
                rectPic.right = rectPic.left + px_w;
                rectPic.top = (300 - px_h) / 2;
                rectPic.bottom = rectPic.top + px_h;

                // 居中绘制
                finalCanvas.drawBitmap(itemBitmap, null, rectPic, null);

                // 边框颜色与背景反差
                frameColor = backgroundColor;
                // The frame line colour uses the same contrast swap as the other drawing paths.
                if (frameColor == Color.BLACK && backgroundResIds[styleIndex] == R.drawable.squareback9)
                    frameColor = Color.WHITE;

                if (frameColor == Color.WHITE && backgroundResIds[styleIndex] == R.drawable.squareback1)
                    frameColor = Color.BLACK;
                // The one-pixel inset keeps the right and bottom frame lines inside the 300-pixel
                // square.
                rectPic.bottom -= 1;
                rectPic.right -= 1;
                drawDashedBorder(finalCanvas, frameColor, rectPic, false);
            } else {
                // Without background, the frame is white for cropIndex 0 and black otherwise,
                // drawn over the full square.
                frameColor = Color.BLACK;
                if (item.cropIndex == 0) {
                    frameColor = Color.WHITE;
                }
                finalCanvas.drawBitmap(itemBitmap, null, rectPic, null);

                rectPic.bottom -= 1;
                rectPic.right -= 1;
                drawDashedBorder(finalCanvas, frameColor, rectPic, false);

            }

            // 未开通时绘制页脚文字
            if (!((MyApplication) context.getApplicationContext()).canShareAll) {
                // The footer is added only when the application does not allow sharing everything;
                // without background the style index is also reset to 9.
                if (!backGroundMode) {
                    styleIndex = 9;
                    BitmapUtil.drawTextFooter(finalCanvas, 300, 300, "0", 0);
                } else if (backgroundResIds[styleIndex] == R.drawable.squareback9) {
                    BitmapUtil.drawTextFooter(finalCanvas, 300, 300, "0", 0);
                } else {
                    BitmapUtil.drawTextFooter(finalCanvas, 300, 300, "2", 0);
                }
            }

            finalCanvas.save();
            finalCanvas.restore();
            // 保存图像
            return BitmapUtil.saveBitmapToGallery(context, context.getString(R.string.page_save_dir), finalBmp, "");
        }
        // Reached only when the item's image could not be loaded.
        return true;
    }

    // Redraws the preview bitmap from all item lists, applying the current zoom level to each item.
    public final void renderBitmap() {
        // Rebuilds the view-sized preview from scratch: tiles and grid, then the main items, then
        // in background mode the strips and pieces. Selected background items are left out,
        // because onDraw draws them on top.
        if (previewBitmap != null) {
            previewBitmap = null;
        }
        int viewHeight = this.getHeight(), viewWidth = this.getWidth();
        // The bitmap matches the current view size, so this needs a measured view.
        previewBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);

        Bitmap tmp;
        RectF dst;
        Rect rectSrc;
        Canvas c = new Canvas(previewBitmap);
        // The tiles are drawn centred, unlike in the export path.
        drawItems(c, viewWidth, viewHeight, true);
        ArrayList<PictureSettings> items = mainItems;

        for (int i = 0, count = items.size(); i < count; i++) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            PictureSettings item = items.get(i);
            // Without background, the raw titleText images are drawn and the style index is forced
            // to 9.
            if (!backGroundMode) {
                styleIndex = 9;
                tmp = ImageUtils.loadWatermarkedBitmap(item.titleText);
            } else {
                tmp = ImageUtils.loadWatermarkedBitmap(item.subtitleText);
            }
            if (tmp != null) {
                if (!backGroundMode) {
                    dst = new RectF(item.cropRect);
                    rectSrc = new Rect(0, 0, tmp.getWidth(), tmp.getHeight());
                    // Zoom levels apply as in onDraw: 1 and 2 move the target edges, 3 and 4 crop
                    // the source.
                    if (zoomLevel == 1) {
                        dst.top = ViewHelper.rectHeightScaled(item.cropRect, 0.05f, 2, item.cropRect.top);
                        dst.bottom = ViewHelper.rectHeightOffset(item.cropRect, 0.05f, 2, item.cropRect.bottom);
                        dst.left = ViewHelper.rectWidthScaledPlus(item.cropRect, 0.05f, 2, item.cropRect.left);
                        dst.right = ViewHelper.rectWidthOffset(item.cropRect, 0.05f, 2, item.cropRect.right);
                    } else if (zoomLevel == 2) {
                        dst.top = ViewHelper.rectHeightScaled(item.cropRect, 0.1f, 2, item.cropRect.top);
                        dst.bottom = ViewHelper.rectHeightOffset(item.cropRect, 0.1f, 2, item.cropRect.bottom);
                        dst.left = ViewHelper.rectWidthScaledPlus(item.cropRect, 0.1f, 2, item.cropRect.left);
                        dst.right = ViewHelper.rectWidthOffset(item.cropRect, 0.1f, 2, item.cropRect.right);
                    } else if (zoomLevel == 3) {
                        dst.top = item.cropRect.top;
                        dst.bottom = item.cropRect.bottom;
                        dst.left = item.cropRect.left;
                        dst.right = item.cropRect.right;
                        rectSrc.top = (int) (0.05f * tmp.getHeight() / 2);
                        rectSrc.bottom = (int) ViewHelper.offsetMinusScaled(tmp.getHeight(), 0.05f, 2, tmp.getHeight());
                        rectSrc.left = (int) (0.05f * tmp.getWidth() / 2);
                        rectSrc.right = (int) ViewHelper.offsetMinusScaled(tmp.getWidth(), 0.05f, 2, tmp.getWidth());
                    } else if (zoomLevel == 4) {
                        dst.top = item.cropRect.top;
                        dst.bottom = item.cropRect.bottom;
                        dst.left = item.cropRect.left;
                        dst.right = item.cropRect.right;
                        rectSrc.top = (int) (0.1f * tmp.getHeight() / 2);
                        rectSrc.bottom = (int) ViewHelper.offsetMinusScaled(tmp.getHeight(), 0.1f, 2, tmp.getHeight());
                        rectSrc.left = (int) (0.1f * tmp.getWidth() / 2);
                        rectSrc.right = (int) ViewHelper.offsetMinusScaled(tmp.getWidth(), 0.1f, 2, tmp.getWidth());
                    }
                    c.drawBitmap(tmp, rectSrc, dst, null);
                    // The border uses the unadjusted crop rectangle, white for cropIndex 0.
                    drawDashedBorder(c, item.cropIndex == 0 ? Color.WHITE : Color.BLACK, item.cropRect, true);
                } else {
                    // Selected background items are skipped, so they appear only where onDraw
                    // draws them at their current frame.
                    if (!item.enabled) {
                        // A rotated item is stretched to its frame ratio, rotated and drawn into
                        // its rotated bounding box, with the zoom margins applied to that box.
                        if (item.rotation != 0) {
                            float aspectRatio = item.frameRect.height() / item.frameRect.width();
                            if (aspectRatio != 1.0f) {
                                tmp = ImageUtils.scaleBitmap(tmp, aspectRatio);
                            }
                            tmp = ImageUtils.rotateBitmap(tmp, item.rotation);
                            PointF[] corners = AppUtils.rotatedCorners(item.frameRect, item.rotation);
                            float left = Math.min(Math.min(Math.min(corners[0].x, corners[1].x), corners[2].x), corners[3].x);
                            float right = Math.max(Math.max(Math.max(corners[0].x, corners[1].x), corners[2].x), corners[3].x);
                            float top = Math.min(Math.min(Math.min(corners[0].y, corners[1].y), corners[2].y), corners[3].y);
                            float bottom = Math.max(Math.max(Math.max(corners[0].y, corners[1].y), corners[2].y), corners[3].y);
                            RectF sr = new RectF(left, top, right, bottom);
                            dst = new RectF(left, top, right, bottom);
                            if (zoomLevel == 1) {
                                dst.top = ViewHelper.rectHeightScaled(sr, 0.05f, 2, sr.top);
                                dst.bottom = ViewHelper.rectHeightOffset(sr, 0.05f, 2, sr.bottom);
                                dst.left = ViewHelper.rectWidthScaledPlus(sr, 0.05f, 2, sr.left);
                                dst.right = ViewHelper.rectWidthOffset(sr, 0.05f, 2, sr.right);
                            } else if (zoomLevel == 2) {
                                dst.top = ViewHelper.rectHeightScaled(sr, 0.1f, 2, sr.top);
                                dst.bottom = ViewHelper.rectHeightOffset(sr, 0.1f, 2, sr.bottom);
                                dst.left = ViewHelper.rectWidthScaledPlus(sr, 0.1f, 2, sr.left);
                                dst.right = ViewHelper.rectWidthOffset(sr, 0.1f, 2, sr.right);
                            }
                            if (zoomLevel == 3) {
                                dst.top = ViewHelper.rectHeightOffset(sr, 0.05f, 2, sr.top);
                                dst.bottom = ViewHelper.rectHeightScaled(sr, 0.05f, 2, sr.bottom);
                                dst.left = ViewHelper.rectWidthOffset(sr, 0.05f, 2, sr.left);
                                dst.right = ViewHelper.rectWidthScaledPlus(sr, 0.05f, 2, sr.right);
                            } else if (zoomLevel == 4) {
                                dst.top = ViewHelper.rectHeightOffset(sr, 0.1f, 2, sr.top);
                                dst.bottom = ViewHelper.rectHeightScaled(sr, 0.1f, 2, sr.bottom);
                                dst.left = ViewHelper.rectWidthOffset(sr, 0.1f, 2, sr.left);
                                dst.right = ViewHelper.rectWidthScaledPlus(sr, 0.1f, 2, sr.right);
                            }
                            c.drawBitmap(tmp, null, dst, null);
                        } else {
                            dst = new RectF(item.frameRect);
                            if (zoomLevel == 1) {
                                dst.top = ViewHelper.rectHeightScaled(item.frameRect, 0.05f, 2, item.frameRect.top);
                                dst.bottom = ViewHelper.rectHeightOffset(item.frameRect, 0.05f, 2, item.frameRect.bottom);
                                dst.left = ViewHelper.rectWidthScaledPlus(item.frameRect, 0.05f, 2, item.frameRect.left);
                                dst.right = ViewHelper.rectWidthOffset(item.frameRect, 0.05f, 2, item.frameRect.right);
                            } else if (zoomLevel == 2) {
                                dst.top = ViewHelper.rectHeightScaled(item.frameRect, 0.1f, 2, item.frameRect.top);
                                dst.bottom = ViewHelper.rectHeightOffset(item.frameRect, 0.1f, 2, item.frameRect.bottom);
                                dst.left = ViewHelper.rectWidthScaledPlus(item.frameRect, 0.1f, 2, item.frameRect.left);
                                dst.right = ViewHelper.rectWidthOffset(item.frameRect, 0.1f, 2, item.frameRect.right);
                            }
                            if (zoomLevel == 3) {
                                dst.top = ViewHelper.rectHeightOffset(item.frameRect, 0.05f, 2, item.frameRect.top);
                                dst.bottom = ViewHelper.rectHeightScaled(item.frameRect, 0.05f, 2, item.frameRect.bottom);
                                dst.left = ViewHelper.rectWidthOffset(item.frameRect, 0.05f, 2, item.frameRect.left);
                                dst.right = ViewHelper.rectWidthScaledPlus(item.frameRect, 0.05f, 2, item.frameRect.right);
                            } else if (zoomLevel == 4) {
                                dst.top = ViewHelper.rectHeightOffset(item.frameRect, 0.1f, 2, item.frameRect.top);
                                dst.bottom = ViewHelper.rectHeightScaled(item.frameRect, 0.1f, 2, item.frameRect.bottom);
                                dst.left = ViewHelper.rectWidthOffset(item.frameRect, 0.1f, 2, item.frameRect.left);
                                dst.right = ViewHelper.rectWidthScaledPlus(item.frameRect, 0.1f, 2, item.frameRect.right);
                            }
                            c.drawBitmap(tmp, null, dst, null);
                        }
                    }
                }
                // Recycled once drawn, or skipped while selected, to keep memory bounded across
                // the loop.
                tmp.recycle();
            }
        }

        // The strips and pieces are drawn with no zoom margins, using only their frame or rotated
        // bounding box.
        if (backGroundMode) {
            items = upItems;
            for (int i = 0, count = items.size(); i < count; i++) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                PictureSettings item = items.get(i);
                tmp = ImageUtils.loadWatermarkedBitmap(item.subtitleText);
                if (tmp != null) {
                    // Selected strip items are skipped here as well.
                    if (!item.enabled) {
                        if (item.rotation != 0) {
                            float aspectRatio = item.frameRect.height() / item.frameRect.width();
                            if (aspectRatio != 1.0f) {
                                tmp = ImageUtils.scaleBitmap(tmp, aspectRatio);
                            }
                            tmp = ImageUtils.rotateBitmap(tmp, item.rotation);
                            PointF[] corners = AppUtils.rotatedCorners(item.frameRect, item.rotation);
                            float left = Math.min(Math.min(Math.min(corners[0].x, corners[1].x), corners[2].x), corners[3].x);
                            float right = Math.max(Math.max(Math.max(corners[0].x, corners[1].x), corners[2].x), corners[3].x);
                            float top = Math.min(Math.min(Math.min(corners[0].y, corners[1].y), corners[2].y), corners[3].y);
                            float bottom = Math.max(Math.max(Math.max(corners[0].y, corners[1].y), corners[2].y), corners[3].y);
                            c.drawBitmap(tmp, null, new RectF(left, top, right, bottom), null);
                        } else {
                            c.drawBitmap(tmp, null, item.frameRect, null);
                        }
                    }
                    tmp.recycle();
                }
            }
            items = downItems;
            for (int i = 0, count = items.size(); i < count; i++) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                PictureSettings item = items.get(i);
                tmp = ImageUtils.loadWatermarkedBitmap(item.subtitleText);
                if (tmp != null) {
                    if (!item.enabled) {
                        if (item.rotation != 0) {
                            float aspectRatio = item.frameRect.height() / item.frameRect.width();
                            if (aspectRatio != 1.0f) {
                                tmp = ImageUtils.scaleBitmap(tmp, aspectRatio);
                            }
                            tmp = ImageUtils.rotateBitmap(tmp, item.rotation);
                            PointF[] corners = AppUtils.rotatedCorners(item.frameRect, item.rotation);
                            float left = Math.min(Math.min(Math.min(corners[0].x, corners[1].x), corners[2].x), corners[3].x);
                            float right = Math.max(Math.max(Math.max(corners[0].x, corners[1].x), corners[2].x), corners[3].x);
                            float top = Math.min(Math.min(Math.min(corners[0].y, corners[1].y), corners[2].y), corners[3].y);
                            float bottom = Math.max(Math.max(Math.max(corners[0].y, corners[1].y), corners[2].y), corners[3].y);
                            c.drawBitmap(tmp, null, new RectF(left, top, right, bottom), null);
                        } else {
                            c.drawBitmap(tmp, null, item.frameRect, null);
                        }
                    }
                    tmp.recycle();
                }
            }
            // Pieces are drawn last, so they sit above the strips.
            items = yinItems;
            for (int i = 0, count = items.size(); i < count; i++) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                PictureSettings item = items.get(i);
                tmp = ImageUtils.loadWatermarkedBitmap(item.subtitleText);
                if (tmp != null) {
                    if (!item.enabled) {
                        if (item.rotation != 0) {
                            float aspectRatio = item.frameRect.height() / item.frameRect.width();
                            if (aspectRatio != 1.0f) {
                                tmp = ImageUtils.scaleBitmap(tmp, aspectRatio);
                            }
                            tmp = ImageUtils.rotateBitmap(tmp, item.rotation);
                            PointF[] corners = AppUtils.rotatedCorners(item.frameRect, item.rotation);
                            float left = Math.min(Math.min(Math.min(corners[0].x, corners[1].x), corners[2].x), corners[3].x);
                            float right = Math.max(Math.max(Math.max(corners[0].x, corners[1].x), corners[2].x), corners[3].x);
                            float top = Math.min(Math.min(Math.min(corners[0].y, corners[1].y), corners[2].y), corners[3].y);
                            float bottom = Math.max(Math.max(Math.max(corners[0].y, corners[1].y), corners[2].y), corners[3].y);
                            c.drawBitmap(tmp, null, new RectF(left, top, right, bottom), null);
                        } else {
                            c.drawBitmap(tmp, null, item.frameRect, null);
                        }
                    }
                    tmp.recycle();
                }
            }
        }
        c.save();
        c.restore();
    }


    // Updates the clicked item, then exports its thumbnail with the scale clamped relative to the list's mean.
    public final void updateItem(String path, int scale, int cropIndex, String path2) {
        // Applies a new image to the item the popup was opened for, then regenerates its
        // thumbnail. The size range comes from the item's own list, and only the non-background
        // mode rebuilds the preview here.
        int clickedIndex2 = clickedIndex;
        int cT = flipState, avg = 0, min = 10000000, max = 0;
        ArrayList<PictureSettings> items = mainItems;
        ArrayList<PictureSettings> upItems1 = upItems;
        ArrayList<PictureSettings> downItems1 = downItems;
        String thumbPath;
        PictureSettings picture2;
        // flipState picks the list: 2 the lower strip, 3 the upper strip, anything else the main
        // list. clickedIndex must be valid in that list.
        if (cT == 2) {
            picture2 = downItems1.get(clickedIndex2);
        } else if (cT == 3) {
            picture2 = upItems1.get(clickedIndex2);
        } else {
            picture2 = items.get(clickedIndex2);
        }
        picture2.titleText = path;
        // A scale of 0 or below keeps the item's previous size.
        if (scale > 0) {
            picture2.scale = scale;
        }
        picture2.cropIndex = cropIndex;
        if (path2 != "-10000") {
            picture2.secondText = path2;
        }

        // Each branch below builds that list's thumbnail path and its clamped size range, as in
        // buildJointPictures.
        MyApplication myApp = (MyApplication) context.getApplicationContext();
        if (cT == 2) {
            path2 = "downkuanpinyipinwithback";
            thumbPath = ViewHelper.appendAndBuild(new StringBuilder(), myApp.tempDir, ViewHelper.concatIntString(clickedIndex2, path2));
            picture2 = downItems1.get(clickedIndex2);
            for (int i = 0, count = downItems1.size(); i < count; ++i) {
                PictureSettings picture3 = downItems1.get(i);
                int scale2 = picture3.scale;
                if (scale2 < min) {
                    min = scale2;
                }
                if (max < scale2) {
                    max = scale2;
                }
                avg += scale2;
            }
            // For lower-strip scales 120, 120 and 480 the mean is 240. 240/480 is 0.5, so the
            // upper bound becomes 288; 120/240 is 0.5, so the lower bound stays 120.
            int mean = (int) ((float) avg / downItems1.size());
            float f = mean;
            float scaleRatioT = (float) (min / f);
            float scaleRatioD = (float) (f / max);
            if (scaleRatioD < 0.8) {
                max = (int) (mean * 1.2);
            }
            if (scaleRatioT < 0.4) {
                min = (int) (mean * 0.4);
            }

        } else if (cT != 3) {
            // The main list uses the key that assignItemLabels uses, so this overwrites the same
            // file.
            path2 = "pinyipinwithback";
            thumbPath = ViewHelper.appendAndBuild(new StringBuilder(), myApp.tempDir, ViewHelper.concatIntString(clickedIndex2, path2));
            picture2 = items.get(clickedIndex2);
            for (int i = 0, count = items.size(); i < count; ++i) {
                PictureSettings picture3 = items.get(i);
                int scale2 = picture3.scale;
                if (scale2 < min) {
                    min = scale2;
                }
                if (max < scale2) {
                    max = scale2;
                }
                avg += scale2;
            }
            int mean = (int) ((float) avg / items.size());
            float f = mean;
            float scaleRatioT = (float) (min / f);
            float scaleRatioD = (float) (f / max);
            if (scaleRatioD < 0.8) {
                max = (int) (mean * 1.2);
            }
            if (scaleRatioT < 0.4) {
                min = (int) (mean * 0.4);
            }

        } else {
            // The upper strip uses the key that buildJointPictures(true) uses.
            path2 = "upkuanpinyipinwithback";
            thumbPath = ViewHelper.appendAndBuild(new StringBuilder(), myApp.tempDir, ViewHelper.concatIntString(clickedIndex2, path2));
            picture2 = upItems1.get(clickedIndex2);
            for (int i = 0, count = upItems1.size(); i < count; ++i) {
                PictureSettings picture3 = upItems1.get(i);
                int scale2 = picture3.scale;
                if (scale2 < min) {
                    min = scale2;
                }
                if (max < scale2) {
                    max = scale2;
                }
                avg += scale2;
            }
            int mean = (int) ((float) avg / upItems1.size());
            float f = mean;
            float scaleRatioT = (float) (min / f);
            float scaleRatioD = (float) (f / max);
            if (scaleRatioD < 0.8) {
                max = (int) (mean * 1.2);
            }
            if (scaleRatioT < 0.4) {
                min = (int) (mean * 0.4);
            }

        }
        String md = picture2.titleText;
        // A failed export keeps the old thumbnail path.
        if (exportThumbnail(picture2.cropIndex, picture2.scale, min, max, md, thumbPath)) {
            picture2.subtitleText = thumbPath;
        }
        // In background mode the preview is not rebuilt here.
        if (!backGroundMode) {
            renderBitmap();
        }
    }
}
