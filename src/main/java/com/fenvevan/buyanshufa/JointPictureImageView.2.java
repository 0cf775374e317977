package com.fenvevan.buyanshufa;

import app.ui.ViewHelper;
import app.ui.PictureSettings;

import compat.DrawableLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.fragment.app.Lil_2;

import java.util.ArrayList;

public class JointPictureImageView extends View {
    public Boolean backGroundMode;
    public final int[] backgroundResIds;
    public int backgroundColor;
    public Context context;
    public final ArrayList mainItems = new ArrayList<>();
    public final ArrayList upItems = new ArrayList<>();
    public final ArrayList downItems = new ArrayList<>();
    public final ArrayList spareItems = new ArrayList<>();
    public Boolean needsRedraw;
    public Long lastMoveTime;
    public int cellSize;
    public float scale = 1.0F;
    public float offsetY = 0.0F;
    public int tailBlankCharNumber = 0;
    public int headBlankCharNumber = 0;
    public int layoutMode;
    public int styleIndex;
    public int columnCount = 3;

    /**
     * Lays out the upper (true) or lower (false) inscription items inside their column,
     * both in view coordinates and in cell units.
     */
    public final void buildJointPictures(boolean upper) {
        int i = 0;
        if (upper) {
            ArrayList list = upItems;
            int size = list.size();
            if (size == 0) {
                return;
            }
            RectF[] rects = computeCellRects(getWidth(), getHeight());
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
                start = Lil_2.I丨iL(side, size, height, 3.0F);
            } else {
                start = Lil_2.I丨iL(side, size, width, 6.0F);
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
                cellStart = Lil_2.I丨iL(cellSide, size, cellHeight, 3.0F);
            } else {
                cellStart = Lil_2.I丨iL(cellSide, size, cellWidth, 6.0F);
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
                    item.cropRect = new RectF(left = area.left, (top = area.top) + start + (offset = side * (index = i)), left + side,
                            top + start + (nextOffset = side * (nextIndex = i + 1)));
                    float thumbLeft;
                    float thumbTop;
                    item.thumbRect = new RectF(thumbLeft = area.left, (thumbTop = area.top) + start + offset, thumbLeft + side, thumbTop + start + nextOffset);
                    item.shift = 0.0F;
                    float cellLeft;
                    float cellTop;
                    item.outlineRect = new RectF(cellLeft = cellArea.left, index * cellSide + ((cellTop = cellArea.top) + cellStart), cellLeft + cellSide,
                            nextIndex * cellSide + (cellTop + cellStart));
                } else {
                    PictureSettings item = (PictureSettings) list.get(i);
                    float left;
                    float index;
                    float offset;
                    float top;
                    item.cropRect = new RectF((left = area.left) + start + (offset = side * (index = i)), top = area.top,
                            left + start + offset + side, top + side);
                    float thumbLeft;
                    float thumbTop;
                    item.thumbRect = new RectF((thumbLeft = area.left) + start + offset, thumbTop = area.top, thumbLeft + start + offset + side, thumbTop + side);
                    item.shift = 0.0F;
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
                start = Lil_2.I丨iL(side, size, height, 2.0F);
            } else {
                start = Lil_2.I丨iL(side, size, width, 1.2F);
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
                cellStart = Lil_2.I丨iL(cellSide, size, cellHeight, 2.0F);
            } else {
                cellStart = Lil_2.I丨iL(cellSide, size, cellWidth, 1.2F);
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
                    item.thumbRect = new RectF(thumbLeft = area.left, (thumbTop = area.top) + start + offset, thumbLeft + side, thumbTop + start + nextOffset);
                    item.shift = 0.0F;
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
                    item.thumbRect = new RectF((thumbLeft = area.left) + start + offset, thumbTop = area.top, thumbLeft + start + offset + side, thumbTop + side);
                    item.shift = 0.0F;
                    float cellLeft;
                    float cellOffset;
                    float cellTop;
                    item.outlineRect = new RectF((cellLeft = cellArea.left) + cellStart + (cellOffset = index * cellSide), cellTop = cellArea.top,
                            cellLeft + cellStart + cellOffset + cellSide, cellTop + cellSide);
                }
            }
        }
        onItemsUpdated();
        needsRedraw = Boolean.TRUE;
        invalidate();
    }

    /**
     * Renders each item's image with a background into the application's directory,
     * clamping the heights to a range around their mean.
     */
    public final void assignItemLabels() {
        if (styleIndex == 9) {
            return;
        }
        ArrayList mainList = mainItems;
        int count = mainList.size();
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
        int upperH = meanF / maxH < 0.8 ? (int) (meanH * 1.2) : maxH;
        int lowerH = minH / meanF < 0.4 ? (int) (meanH * 0.4) : minH;
        MyApplication application = (MyApplication) context.getApplicationContext();
        for (int i = 0; i < count; i++) {
            String key = ViewHelper.concatIntString(i, "pinyipinwithback");
            String path = Lil_2.Ilil(new StringBuilder(), application.tempDir, key);
            PictureSettings item = (PictureSettings) mainList.get(i);
            String title = item.titleText;
            if (exportThumbnail(item.cropIndex, item.scale, lowerH, upperH, title, path)) {
                item.imagePath = path;
            }
        }
        ArrayList upList = upItems;
        int upCount = upList.size();
        for (int i = 0; i < upCount; i++) {
            String key = ViewHelper.concatIntString(i, "upkuanpinyipinwithback");
            String path = Lil_2.Ilil(new StringBuilder(), application.tempDir, key);
            PictureSettings item = (PictureSettings) upList.get(i);
            String title = item.titleText;
            if (exportThumbnail(item.cropIndex, item.scale, lowerH, upperH, title, path)) {
                item.imagePath = path;
            }
        }
        ArrayList downList = downItems;
        int downCount = downList.size();
        for (int i = 0; i < downCount; i++) {
            String key = ViewHelper.concatIntString(i, "downkuanpinyipinwithback");
            String path = Lil_2.Ilil(new StringBuilder(), application.tempDir, key);
            PictureSettings item = (PictureSettings) downList.get(i);
            String title = item.titleText;
            if (exportThumbnail(item.cropIndex, item.scale, lowerH, upperH, title, path)) {
                item.imagePath = path;
            }
        }
        onItemsUpdated();
    }

    /**
     * Draws the background cells for the current layout mode and their dashed borders.
     */
    public final void drawItems(Canvas canvas, float width, float height, boolean centered) {
        int count = mainItems.size() + tailBlankCharNumber + headBlankCharNumber;
        boolean useStyleBackground = backGroundMode;
        int[] backgroundResIds = this.backgroundResIds;
        Bitmap bitmap;
        if (useStyleBackground) {
            bitmap = ((BitmapDrawable) DrawableLoader.loadDrawable(context, backgroundResIds[styleIndex])).getBitmap();
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.squareback5);
        }
        boolean useStyleColor = backGroundMode;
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
        if (mode == 4) {
            int columns = columnCount;
            int rows = count / columns;
            if (count % columns > 0) {
                rows++;
            }
            float rowsF = rows;
            float side = Math.min(width / columns, height / rowsF);
            float startX = Lil_2.I丨iL(side, columnCount, width, 2.0F);
            float startY = Lil_2.I丨iL(side, rowsF, height, 2.0F);
            for (int row = 0; row < rows; row++) {
                int column = 0;
                while (column < columnCount) {
                    RectF rect = new RectF(column * side + startX, row * side + startY, ++column * side + startX, (row + 1) * side + startY);
                    canvas.drawBitmap(bitmap, null, rect, null);
                    rect.right -= 1.0F;
                    rect.bottom -= 1.0F;
                    drawDashedBorder(canvas, lineColor, rect, centered);
                }
            }
        } else if (mode == 6) {
            int rowsPerColumn = columnCount;
            int columns = count / rowsPerColumn;
            if (count % rowsPerColumn > 0) {
                columns++;
            }
            float columnsF = columns;
            float side = Math.min(width / columnsF, height / rowsPerColumn);
            float startX = Lil_2.I丨iL(side, columnsF, width, 2.0F);
            float startY = Lil_2.I丨iL(side, columnCount, height, 2.0F);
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
            float halfF = half;
            float side = Math.min(width / 2.0F, height / halfF);
            float gap = 0.0F;
            float rightStart;
            if (centered) {
                gap = Lil_2.I丨iL(side, 2.0F, width, 3.0F);
                rightStart = 0.0F;
            } else {
                rightStart = width - side * 2.0F;
            }
            float startY = Lil_2.I丨iL(side, halfF, height, 2.0F);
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
        int imageCount = mainItems.size() + tailBlankCharNumber + headBlankCharNumber;
        int mode = layoutMode;
        RectF upperCellRect;
        RectF lowerCellRect;
        if (mode == 4) {
            int columns = columnCount;
            int rowCount = imageCount / columns;
            if (imageCount % columns > 0) {
                rowCount++;
            }
            int side = Math.min(width / columns, height / rowCount);
            int startX = (width - columnCount * side) / 2;
            int startY = (height - side * rowCount) / 2;
            float right = columnCount * side + startX;
            float bottom = Math.min(rowCount, 3) * side + startY;
            upperCellRect = new RectF(right - side / 3.0F, startY, right, bottom);
            int cell = cellSize;
            float cellRight = columnCount * cell;
            float cellBottom = Math.min(rowCount, 3) * cell;
            lowerCellRect = new RectF(cellRight - cell / 3.0F, 0.0F, cellRight, cellBottom);
        } else if (mode == 6) {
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
            int side = height / imageCount;
            float right = (width + side) / 2;
            upperCellRect = new RectF(right - side / 3.0F, 0.0F, right, height / 3.0F);
            int cell = cellSize;
            float cellF = cell;
            lowerCellRect = new RectF(2.0F * cellF / 3.0F, 0.0F, cellF, cell * imageCount / 3.0F);
        } else if (mode == 1) {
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
            int side = width / imageCount;
            float top = (height - side) / 2;
            float bottom = (height + side) / 2;
            upperCellRect = new RectF(0.0F, top, side / 3.0F, bottom);
            float cellF = cellSize;
            lowerCellRect = new RectF(0.0F, 0.0F, cellF / 3.0F, cellF);
        } else if (mode == 2) {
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
            int rows = imageCount / 2;
            int side = Math.min(width / 2, height / rows);
            int columnsWidth = side * 2;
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
            upperCellRect = null;
            lowerCellRect = null;
        }
        return new RectF[]{upperCellRect, lowerCellRect};
    }
}
