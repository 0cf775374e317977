package com.fenvevan.buyanshufa;

import app.ui.ActivityMessageHandler;
import ui.AppUtils;
import app.ui.ImageUtils;
import app.ui.PictureSettings;
import app.ui.ViewHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Lil_2;

import java.util.ArrayList;
import java.util.Iterator;

public class JointPictureImageView extends View {
    public String primaryText;
    public float touchDownX;
    public int layoutMode;
    public float touchDownY;
    public float lastTouchX;
    public float scale4ScreenFile;
    public int viewWidth;
    public int cellSize;
    public float lastTouchY;
    public int viewHeight;
    public int touchMode;
    public int pressedIndex;
    public float startDistance;
    public float currentDistance;
    public String secondaryText;
    public final ArrayList mainItems = new ArrayList<>();
    public final ArrayList upItems = new ArrayList<>();
    public final ArrayList downItems = new ArrayList<>();
    public final ArrayList jointItems = new ArrayList<>();
    public int currentIndex = 0;
    public final ArrayList pieceItems = new ArrayList<>();
    public float zoomScale = 1.0F;
    public float translateX = 0.0F;
    public float translateY = 0.0F;
    public int state = 0;
    public int tailBlankCharNumber = 0;
    public int headBlankCharNumber = 0;
    public int columnCount = 3;
    public final int stepCount;
    public int styleIndex;
    public int backIndex;
    public byte selectionMode;
    public Boolean editMode;
    public Boolean backGroundMode;
    public boolean dragging;
    public int borderWidth2;
    public float expandRatio;
    public int zoomLevel;
    public int touchCount;
    public int selectedPosition;
    public PopupWindow popupWindow;
    public Bitmap backgroundBitmap;
    public final int[] squareBackgrounds;
    public Boolean showBorder;
    public Boolean showGrid;
    public final ActivityMessageHandler refreshTask;
    public Context context;
    public Long lastTime;
    public Long lastClickTime;
    public Long lastRefreshTime;

    public JointPictureImageView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        this.stepCount = 1;
        this.styleIndex = 9;
        this.backIndex = 0;
        this.selectionMode = 0;
        Boolean falseValue = Boolean.FALSE;
        this.editMode = falseValue;
        this.backGroundMode = falseValue;
        this.dragging = false;
        this.borderWidth2 = 0;
        this.expandRatio = 1.2f;
        this.zoomLevel = 1;
        this.touchCount = 0;
        this.selectedPosition = -1;
        this.popupWindow = null;
        this.backgroundBitmap = null;
        this.squareBackgrounds = new int[]{R.drawable.squareback1, R.drawable.squareback2, R.drawable.squareback3,
                R.drawable.squareback4, R.drawable.squareback5, R.drawable.squareback6, R.drawable.squareback7,
                R.drawable.squareback8, R.drawable.squareback9};
        this.showBorder = Boolean.TRUE;
        this.showGrid = falseValue;
        this.refreshTask = new ActivityMessageHandler(this, 9);
        this.context = paramContext;
        this.lastTime = Long.valueOf(System.currentTimeMillis());
        this.lastClickTime = Long.valueOf(System.currentTimeMillis());
        this.lastRefreshTime = Long.valueOf(System.currentTimeMillis());
        this.selectionMode = 0;
    }

    //第二个手指按下时手指之间的距离
    public static float pointerDistance(MotionEvent paramMotionEvent) {
        float f1 = paramMotionEvent.getX(0) - paramMotionEvent.getX(1);
        float f2 = paramMotionEvent.getY(0) - paramMotionEvent.getY(1);
        return (float) Math.sqrt(f2 * f2 + f1 * f1);
    }

    public final void saveItemBitmaps(PictureSettings paramItem, int paramInt) {
        MyApplication localMyApplication = (MyApplication) this.context.getApplicationContext();
        Bitmap localBitmap;
        localBitmap = ImageUtils.loadWatermarkedBitmap(paramItem.subtitleText);
        if (localBitmap != null) {
            ImageUtils.saveWatermarkedPng(localBitmap, localMyApplication.tempDir + AppUtils.hashName("foryingbiSaltafafasdfasg" + paramInt));
        }
        localBitmap = ImageUtils.scaleTo(200, 200, ImageUtils.loadWatermarkedBitmap(paramItem.titleText));
        if (localBitmap != null) {
            ImageUtils.saveWatermarkedPng(localBitmap, localMyApplication.tempDir + AppUtils.hashName("foryingbiSaltafafasdfasgoriginal" + paramInt));
        }
    }

    //向上拼图主要部分
    public final void resetItems(boolean paramBoolean) {
        Iterator localIterator = this.upItems.iterator();
        while (localIterator.hasNext()) {
            PictureSettings localItem = (PictureSettings) localIterator.next();
            localItem.enabled = false;
            if (paramBoolean)
                localItem.rotation = 0.0F;
        }
    }

    public final void buildJointPictures(boolean paramBoolean) {
        if (this.styleIndex == 9) {
            return;
        }

        if (paramBoolean) {
            //add Up
            ArrayList localObject = this.upItems;
            int count = ((ArrayList) localObject).size();
            int max = 0;
            int min = 10000000;
            int sum = 0;
            for (int i = 0; i < count; i++) {
                int currentSize = ((PictureSettings) ((ArrayList) localObject).get(i)).scale;
                if (currentSize < min) {
                    min = currentSize;
                }
                if (max < currentSize) {
                    max = currentSize;
                }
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
                String keyString = ViewHelper.concatIntString(i, "upkuanpinyipinwithback");
                String filePath = Lil_2.Ilil(new StringBuilder(), localMyApplication.tempDir, keyString);
                PictureSettings localItem = (PictureSettings) ((ArrayList) localObject).get(i);
                String str = localItem.titleText;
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
                String filePath = Lil_2.Ilil(new StringBuilder(), localMyApplication.tempDir, keyString);
                PictureSettings localItem = (PictureSettings) ((ArrayList) localObject).get(i);
                String str = localItem.titleText;
                boolean exportThumbnail = exportThumbnail(localItem.cropIndex, localItem.scale, min, max, str, filePath);
                if (exportThumbnail) {
                    localItem.subtitleText = filePath;
                }
            }
        }
    }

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
        new BitmapFactory.Options();
        Object localObject = null;
        if (this.backGroundMode) {
            localObject = ImageUtils.loadWatermarkedBitmap(paramItem.subtitleText);
        } else {
            localObject = ImageUtils.loadWatermarkedBitmap(paramItem.titleText);
        }
        if (localObject != null) {
            //长宽均同比率缩小的目标区矩形
            RectF outlineRect = paramItem.outlineRect;
            RectF rectF = new RectF(outlineRect.left / paramFloat, outlineRect.top / paramFloat,
                    outlineRect.right / paramFloat, outlineRect.bottom / paramFloat);
            Object localObject1;
            //叠加背景DRAW
            if (this.backGroundMode) {
                if (paramItem.rotation == 0.0F) {
                    localObject1 = paramItem.contentRect;
                } else {
                    float f4 = paramItem.contentRect.height() / paramItem.contentRect.width();
                    if (f4 != 1.0F) {
                        localObject = ImageUtils.scaleBitmap((Bitmap) localObject, f4);
                    }
                    localObject = ImageUtils.rotateBitmap((Bitmap) localObject, paramItem.rotation);
                    PointF[] arrayOfPointF = AppUtils.rotatedCorners(paramItem.contentRect, paramItem.rotation);
                    float f1 = Math.min(Math.min(Math.min(arrayOfPointF[0].x, arrayOfPointF[1].x), arrayOfPointF[2].x), arrayOfPointF[3].x);
                    float f2 = Math.max(Math.max(Math.max(arrayOfPointF[0].x, arrayOfPointF[1].x), arrayOfPointF[2].x), arrayOfPointF[3].x);
                    float f3 = Math.min(Math.min(Math.min(arrayOfPointF[0].y, arrayOfPointF[1].y), arrayOfPointF[2].y), arrayOfPointF[3].y);
                    float f5 = Math.max(Math.max(Math.max(arrayOfPointF[0].y, arrayOfPointF[1].y), arrayOfPointF[2].y), arrayOfPointF[3].y);
                    localObject1 = new RectF(f1, f3, f2, f5);
                }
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
                if (paramItem.backMode == 0) {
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
                Rect localRect = new Rect(0, 0, ((Bitmap) localObject).getWidth(), ((Bitmap) localObject).getHeight());
                if (paramItem.backMode == 0) {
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
                if (paramItem.cropIndex == 0) {
                    paramFloat = -1;
                } else {
                    paramFloat = 0xFF000000;
                }

                rectF.right -= 1.0f;
                rectF.bottom -= 1.0f;
                drawDashedBorder(paramCanvas, (int) paramFloat, rectF, false);

            }
            ((Bitmap) localObject).recycle();
        }
    }

    //存当前切分单元格子图片到ITEM
    public final void addJointPicture(int order, Bitmap bitmap) {
        MyApplication localMyApplication = (MyApplication) this.context.getApplicationContext();
        ArrayList localJointPictureItems = jointItems;
        int count = localJointPictureItems.size();
        PictureSettings localItem = new PictureSettings();

        localItem.cropIndex = order;
        int id;
        if (count == 0) {
            id = 0;
        } else {
            id = ((PictureSettings) localJointPictureItems.get(count - 1)).sizeIndex + 1;
            localItem.sizeIndex = id;
        }
        localItem.subtitleText = localMyApplication.tempDir + "jointyinpicture" + id;  //切分子图片全路径
        ImageUtils.saveWatermarkedPng(bitmap, localItem.subtitleText);
        bitmap.recycle();

        layoutPieceRects(localItem);
        localItem.backMode = 3;
        localJointPictureItems.add(localItem);
        renderBitmap();
    }

    public final RectF[] computeCellRects(int width, int height) {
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
            smaller = Math.min(width / this.columnCount, height / larger);
            int startX = (width - this.columnCount * smaller) / 2;
            startY = (height - larger * smaller) / 2;
            resultRect1 = new RectF(startX, startY, startX + (float) smaller / 3.0f, startY + larger * smaller);
            resultRect2 = new RectF(0, 0, (float) this.cellSize / 3.0f, larger * this.cellSize);
        } else if (this.layoutMode == 6) {
            //按行数排列的表格布局
            larger = totalItems / this.columnCount + (totalItems % this.columnCount > 0 ? 1 : 0);
            smaller = Math.min(width / larger, height / this.columnCount);
            startY = (this.columnCount * smaller + height) / 2;
            resultRect1 = new RectF((width - larger * smaller) / 2, startY - (float) smaller / 3.0f,
                    (width - larger * smaller) / 2 + larger * smaller, startY);
            resultRect2 = new RectF(0, this.columnCount * this.cellSize - (float) this.cellSize / 3.0f,
                    larger * this.cellSize, this.columnCount * this.cellSize);

        } else if (this.layoutMode == 0) {
            //单列模式
            smaller = height / totalItems;
            float startX = (width - smaller) / 2.0f;
            resultRect1 = new RectF(startX, (float) height / 3.0f, startX + (float) smaller / 3.0f, height);
            resultRect2 = new RectF(0, totalItems * this.cellSize / 3.0f, this.cellSize / 3.0f, totalItems * this.cellSize);
        } else if (this.layoutMode == 1) {
            //单行模式
            smaller = width / totalItems;  //the width of each cell
            startY = (height - smaller) / 2;   //the top of piece cell  rectangle
            cellIndex = (height + smaller) / 2; //the bottom of piece cell  rectangle
            resultRect1 = new RectF(0, startY, (float) smaller / 3.0f, cellIndex);
            resultRect2 = new RectF(0, 0, (float) this.cellSize / 3.0f, this.cellSize);

        } else if (this.layoutMode == 5) {
            //单行模式，靠右
            smaller = width / totalItems;  //the width of each cell
            startY = (height - smaller) / 2;   //the top of piece cell  rectangle
            cellIndex = (height + smaller) / 2;    //the bottom of piece cell  rectangle
            resultRect1 = new RectF(width - (float) smaller / 3.0f, startY, width, cellIndex);
            resultRect2 = new RectF(totalItems * this.cellSize - (float) this.cellSize / 3.0f, 0,
                    totalItems * this.cellSize, this.cellSize);
        } else if (this.layoutMode == 2) {
            //双行上下主次图模式
            larger = Math.min(height, width);  //SQUARE cell width
            resultRect1 = new RectF((width - larger) / 2.0f, (height - larger) / 2, larger / 2 / 3.0f, (height + larger) / 2);
            resultRect2 = new RectF(0, 0, (float) this.cellSize / 3.0f, this.cellSize * 2);
        } else if (this.layoutMode == 3) {
            //双列模式
            larger = totalItems / 2;  //double row colum count
            smaller = Math.min(width / 2, height / larger);

            cellX = (width - smaller * 2) / 3;  //总分割线为3条

            cellY = (height - larger * smaller) / 2; //总长度差的一半
            resultRect1 = new RectF(cellX, cellY, cellX + (float) smaller / 3.0f, cellY + smaller * Math.min(6, larger));
            resultRect2 = new RectF(0, 0, (float) this.cellSize / 3.0f, this.cellSize * Math.min(6, larger));
        } else {
            resultRect1 = null;
            resultRect2 = null;
        }
        RectF[] arrayOfRectF = new RectF[2];
        arrayOfRectF[0] = resultRect1;
        arrayOfRectF[1] = resultRect2;
        return arrayOfRectF;
    }

}
