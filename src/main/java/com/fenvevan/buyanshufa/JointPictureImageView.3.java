package com.fenvevan.buyanshufa;

import common.AppUtils;
import app.ui.ImageUtils;
import app.ui.PictureSettings;
import app.ui.ViewHelper;

import compat.DrawableLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

public class JointPictureImageView extends View {
    public int layoutMode;
    public float scale4ScreenFile;

    public int headBlankCharNumber = 0;
    public int tailBlankCharNumber = 0;

    public int columnCount = 3;
    public Boolean backGroundMode;
    public int backgroundColor;
    public int borderWidth2;
    public int styleIndex;
    public int zoomLevel;

    public float scale = 1.0f; //当前放大倍数
    public float offsetX = 0.0f; //x轴的拖动距离
    public float offsetY = 0.0f; //y轴的拖动距离
    public Boolean cancelled; //为true时中止绘制

    // background picture
    public final int[] backgroundResIds; //背景图片id

    public final int sampleSize; //取样，读取图片时使用
    public Context context;

    //main list
    public final ArrayList mainItems = new ArrayList();

    // up list
    public final ArrayList upItems = new ArrayList();
    // down list
    public final ArrayList downItems = new ArrayList();

    public int groupSelectStatus = 0;

    public final void drawChar(Canvas canvas, PictureSettings pictureSettings, RectF rectF) {
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = this.sampleSize;
        Bitmap bp = ImageUtils.decodeBitmap(pictureSettings.subtitleText);
        if (bp == null) {
            return;
        }
        //偏转
        if (pictureSettings.rotation != 0.0f) {
            float f1 = rectF.height() / rectF.width();
            if (f1 != 1.0f) {
                bp = ImageUtils.scaleBitmap(bp, f1);
            }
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
            canvas.drawBitmap(bp, null, rectF, null);
        }
    }

    public final void drawAllChars(Canvas canvas) {
        RectF targetRect;
        int charNumbers = this.mainItems.size() + this.tailBlankCharNumber + this.headBlankCharNumber;
        int solidEdgeColor;
        Bitmap bg;
        if (this.backGroundMode) {
            bg = ((BitmapDrawable) DrawableLoader.getDrawable(this.context, this.backgroundResIds[this.styleIndex])).getBitmap();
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
            int cellSize = Math.min(getWidth() / this.columnCount, getHeight() / rowCount);
            int marginLeft = (getWidth() - (this.columnCount * cellSize)) / 2;
            int marginTop = (getHeight() - (rowCount * cellSize)) / 2;
            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < this.columnCount; col++) {
                    if (this.cancelled) {
                        return;
                    }
                    targetRect = AppUtils.transformRect(new RectF(((col * cellSize) + marginLeft), ((row * cellSize) + marginTop), (((col + 1) * cellSize) + marginLeft), ViewHelper.multiplyAddThenAdd(row, 1, cellSize, marginTop)), this.scale, this.offsetX, this.offsetY);
                    if (!(targetRect.right < 0.0f) && !(targetRect.left > getWidth()) && !(targetRect.top > getHeight()) && !(targetRect.bottom < 0.0f)) {
                        canvas.drawBitmap(bg, null, targetRect, null); //底图
                        targetRect.right = targetRect.right - 1.0f;
                        targetRect.bottom = targetRect.bottom - 1.0f;
                        drawDashedBorder(canvas, solidEdgeColor, targetRect, true);
                    }
                }
            }
        } else if (this.layoutMode == 6) {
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

    public int getBackGroundId() {
        return this.styleIndex;
    }

    public boolean getBackGroundMode() {
        return this.backGroundMode;
    }

    public int getCharColor() {
        return this.backgroundColor;
    }

    public int getCharFrame() {
        return this.borderWidth2;
    }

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

    public int getCharSize() {
        return this.mainItems.size();
    }

    public int getGroupSelectStatus() {
        return this.groupSelectStatus;
    }

    public int getJointStyle() {
        return this.layoutMode;
    }

    public float getScale4ScreenFile() {
        return this.scale4ScreenFile;
    }

    public int getShunxuLines() {
        return this.columnCount;
    }

    public int getTailBlankCharNumber() {
        return this.tailBlankCharNumber;
    }

    public int getZoomLevel() {
        return this.zoomLevel;
    }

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
}
