package com.fenvevan.buyanshufa;

import ui.BitmapUtil;
import app.ui.PictureSettings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;

public class JointPictureImageView extends View {
    public int layoutMode;
    public int cellSize;
    public int maxCount;
    public final ArrayList mainItems = new ArrayList();
    public final ArrayList upItems = new ArrayList();
    public final ArrayList downItems = new ArrayList();
    public final ArrayList sideItems = new ArrayList();
    public int groupSelectStatus = 0;
    public float scale = 1.0f;
    public int flipState = 0;
    public int tailBlankCharNumber = 0;
    public int headBlankCharNumber = 0;
    public int columnCount = 3;
    public final int sampleSize;
    public int styleIndex;
    public Boolean backGroundMode;
    public final int[] backgroundResIds;
    public Context context;

    public final Bitmap renderBitmap(int purpose, boolean addFooter, boolean fillBackground) {
        ArrayList items = this.mainItems;
        int size = items.size();
        int count = this.tailBlankCharNumber + size + this.headBlankCharNumber;
        if (size == 0) {
            return null;
        }
        int width = this.cellSize;
        int height;
        switch (this.layoutMode) {
            case 0:
                height = count * width;
                break;
            case 1:
            case 5:
                height = width;
                width = count * width;
                break;
            case 2:
                width *= 2;
                height = width;
                break;
            case 3: {
                int rowWidth = (int) ((PictureSettings) items.get(0)).outlineRect.left + width;
                height = width * count / 2;
                width = rowWidth;
                break;
            }
            case 4: {
                int columns = this.columnCount;
                int columnsWidth = width * columns;
                height = width * (count % columns != 0 ? count / columns + 1 : count / columns);
                width = columnsWidth;
                break;
            }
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
        if (fillBackground) {
            canvas.drawColor(-1);
        }
        if (fillBackground) {
            drawItems(canvas, bitmapWidth, bitmapHeight, false);
        }
        for (PictureSettings item : (ArrayList<PictureSettings>) items) {
            drawItem(canvas, item, factor);
        }
        if (this.backGroundMode && this.maxCount >= 4) {
            for (PictureSettings item : (ArrayList<PictureSettings>) this.upItems) {
                drawItem(canvas, item, factor);
            }
            for (PictureSettings item : (ArrayList<PictureSettings>) this.downItems) {
                drawItem(canvas, item, factor);
            }
            for (PictureSettings item : (ArrayList<PictureSettings>) this.sideItems) {
                drawItem(canvas, item, factor);
            }
        }
        MyApplication application = (MyApplication) this.context.getApplicationContext();
        if (addFooter && !application.canShareAll) {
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

    public final void layoutPieceRects(PictureSettings pictureSettings) {
        if (pictureSettings.cropIndex != 5 && pictureSettings.cropIndex != 6) {
            if (pictureSettings.cropIndex == 4 || pictureSettings.cropIndex == 7 || pictureSettings.cropIndex == 8 || pictureSettings.cropIndex == 9 || pictureSettings.cropIndex == 10) {
                RectF[] layoutRects = computeLayoutRects(getWidth(), getHeight());
                RectF firstRect = layoutRects[0];
                RectF secondRect = layoutRects[1];
                float firstSide = Math.min(firstRect.width(), firstRect.height());
                float secondSide = Math.min(secondRect.width(), secondRect.height());
                pictureSettings.cropRect = new RectF(firstRect.left, (firstRect.top + firstRect.height()) - firstSide, firstRect.left + firstSide, firstRect.top + firstRect.height());
                pictureSettings.borderRect = new RectF(firstRect.left, (firstRect.top + firstRect.height()) - firstSide, firstRect.left + firstSide, firstRect.top + firstRect.height());
                pictureSettings.outlineRect = new RectF(secondRect.left, (secondRect.top + secondRect.height()) - secondSide, secondRect.left + secondSide, secondRect.top + secondRect.height());
                return;
            }
            RectF[] cellRects = computeCellRects(getWidth(), getHeight());
            RectF firstCell = cellRects[0];
            RectF secondCell = cellRects[1];
            float firstSide = Math.min(firstCell.width(), firstCell.height());
            float secondSide = Math.min(secondCell.width(), secondCell.height());
            if (this.layoutMode != 6) {
                // Squares anchored at the bottom-left corner
                pictureSettings.cropRect = new RectF(firstCell.left, (firstCell.top + firstCell.height()) - firstSide, firstCell.left + firstSide, firstCell.top + firstCell.height());
                pictureSettings.borderRect = new RectF(firstCell.left, (firstCell.top + firstCell.height()) - firstSide, firstCell.left + firstSide, firstCell.top + firstCell.height());
                pictureSettings.outlineRect = new RectF(secondCell.left, (secondCell.top + secondCell.height()) - secondSide, secondCell.left + secondSide, secondCell.top + secondCell.height());
                return;
            } else {
                // Squares anchored at the top-right corner
                pictureSettings.cropRect = new RectF((firstCell.left + firstCell.width()) - firstSide, firstCell.top, firstCell.left + firstCell.width(), firstCell.top + firstSide);
                pictureSettings.borderRect = new RectF((firstCell.left + firstCell.width()) - firstSide, firstCell.top, firstCell.left + firstCell.width(), firstCell.top + firstSide);
                pictureSettings.outlineRect = new RectF((secondCell.left + secondCell.width()) - secondSide, secondCell.top, secondCell.left + secondCell.width(), secondCell.top + secondSide);
                return;
            }
        }
        // Squares anchored at the top-left corner
        RectF[] layoutRects = computeLayoutRects(getWidth(), getHeight());
        RectF firstRect = layoutRects[0];
        RectF secondRect = layoutRects[1];
        float firstSide = Math.min(firstRect.width(), firstRect.height());
        float secondSide = Math.min(secondRect.width(), secondRect.height());
        pictureSettings.cropRect = new RectF(firstRect.left, firstRect.top, firstRect.left + firstSide, firstRect.top + firstSide);
        pictureSettings.borderRect = new RectF(firstRect.left, firstRect.top, firstRect.left + firstSide, firstSide + firstRect.top);
        pictureSettings.outlineRect = new RectF(secondRect.left, secondRect.top, secondRect.left + secondSide, secondSide + secondRect.top);
    }
}
