package com.fenvevan.buyanshufa;

import app.ui.BitmapUtil;
import app.ui.JointPictureClickListener;
import app.ui.PictureSettings;

import DrawableUtils.DrawableLoader;

import androidx.fragment.app.Lil_2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;

public class JointPictureImageView extends View {
    public String clickedSecondText;
    // 网格左上角的横向偏移
    public float gapRatio;
    public int layoutMode;
    public float scale4ScreenFile;
    public int backgroundColor;
    public int cellSize;
    public int borderWidth;
    // 网格左上角的纵向偏移
    public float gap;
    //标签
    public String jointLabel;
    public final ArrayList<PictureSettings> mainItems = new ArrayList<PictureSettings>();
    public final ArrayList<PictureSettings> layoutItems = new ArrayList<PictureSettings>();
    public int groupSelectStatus = 0;
    /*
     * 当前选中列表
     */
    public final ArrayList<PictureSettings> selectedItems = new ArrayList<>();
    public float scale = 1.0F;
    public float offsetX = 0.0F;
    public float offsetY = 0.0F;
    public int tailBlankCharNumber = 0;
    public int headBlankCharNumber = 0;
    public int columnCount = 3;
    public final int sampleSize;
    public int styleIndex;
    public int maxCount;
    public byte state;
    public Boolean backGroundMode;
    public int currentPage;
    public int clickedIndex;
    public PopupWindow popupWindow;
    public Bitmap previewBitmap;
    public final int[] backgroundResIds;
    public Boolean needsRedraw;
    public Context context;
    public Long lastTime;
    public Long lastMoveTime;

    public final void relayout() {
        ArrayList<PictureSettings> itemList = mainItems;
        int arraycount = itemList.size();
        if (arraycount == 0) {
            invalidate();
            return;
        }
        this.resetFirstList(true);
        this.resetThirdList(true);
        this.resetItems(true);
        for (PictureSettings picture : layoutItems) {
            picture.enabled = false;
            picture.rotation = 0;
        }
        selectedItems.clear();
        scale = 1.0f;
        offsetX = 0.0f;
        offsetY = 0.0f;
        currentPage = 1;
        state = 0;

        switch (layoutMode) {
            case 0: {
                // 从上到下
                arraycount = itemList.size();
                int spanY = headBlankCharNumber + arraycount + tailBlankCharNumber;
                if (!backGroundMode) {
                    spanY = arraycount;
                }
                float height = getHeight();
                float width = getWidth();
                float dimension = height / spanY;
                this.scale4ScreenFile = cellSize / dimension;
                float startX = (width - dimension) / 2.0f;
                this.gapRatio = startX;
                this.gap = 0.0f;
                for (int i = 0; i < arraycount; i++) {
                    PictureSettings settings = itemList.get(i);
                    settings.rotation = 0;
                    int sizeIndex = settings.sizeIndex;
                    float top = sizeIndex * dimension;
                    float right = (width + dimension) / 2.0f;
                    float bottom = (sizeIndex + 1) * dimension;
                    settings.cropRect = new RectF(startX, top, right, bottom);
                    settings.previewRect = new RectF(startX, top, right, bottom);
                    settings.outlineRect = new RectF(0.0f, sizeIndex * cellSize, cellSize, cellSize * (sizeIndex + 1));
                }
                break;
            }
            case 1: {
                // 从右到左
                int arraycount2 = itemList.size();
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
                    int column = spanX - settings.sizeIndex;
                    float left = (column - 1) * dimension;
                    float right = column * dimension;
                    float bottom = (height + dimension) / 2.0f;
                    settings.cropRect = new RectF(left, startY, right, bottom);
                    settings.previewRect = new RectF(left, startY, right, bottom);
                    settings.outlineRect = new RectF((column - 1) * cellSize, 0.0f, column * cellSize, cellSize);
                }
                break;
            }
            case 2: {
                // 四格，从右到左、从上到下
                int arraycount2 = itemList.size();
                int cellCount = tailBlankCharNumber + arraycount2 + headBlankCharNumber;
                if ((!backGroundMode ? arraycount2 : cellCount) != 4) {
                    break;
                }
                float height = getHeight();
                float width = getWidth();
                float dimension = Math.min(height, width);
                this.scale4ScreenFile = cellSize * 2.0f / dimension;
                this.gapRatio = 0.0f;
                float startY = (height - dimension) / 2.0f;
                this.gap = startY;
                for (int i = 0; i < arraycount2; i++) {
                    PictureSettings settings = itemList.get(i);
                    settings.rotation = 0;
                    int sizeIndex = settings.sizeIndex;
                    if (sizeIndex == 0) {
                        float left = width / 2.0f;
                        float right = (width + dimension) / 2.0f;
                        float bottom = height / 2.0f;
                        settings.cropRect = new RectF(left, startY, right, bottom);
                        settings.previewRect = new RectF(left, startY, right, bottom);
                        settings.outlineRect = new RectF(cellSize, 0.0f, cellSize * 2, cellSize);
                    } else if (sizeIndex == 1) {
                        float left = width / 2.0f;
                        float top = height / 2.0f;
                        float right = (width + dimension) / 2.0f;
                        float bottom = (height + dimension) / 2.0f;
                        settings.cropRect = new RectF(left, top, right, bottom);
                        settings.previewRect = new RectF(left, top, right, bottom);
                        settings.outlineRect = new RectF(cellSize, cellSize, cellSize * 2, cellSize * 2);
                    } else if (sizeIndex == 2) {
                        float left = (width - dimension) / 2.0f;
                        float right = width / 2.0f;
                        float bottom = height / 2.0f;
                        settings.cropRect = new RectF(left, startY, right, bottom);
                        settings.previewRect = new RectF(left, startY, right, bottom);
                        settings.outlineRect = new RectF(0.0f, 0.0f, cellSize, cellSize);
                    } else if (sizeIndex == 3) {
                        float left = (width - dimension) / 2.0f;
                        float top = height / 2.0f;
                        float right = width / 2.0f;
                        float bottom = (height + dimension) / 2.0f;
                        settings.cropRect = new RectF(left, top, right, bottom);
                        settings.previewRect = new RectF(left, top, right, bottom);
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
                int half = arraycount2 / 2;
                int rowCount = cellCount / 2;
                // 当前视图宽高
                float height = getHeight();
                float width = getWidth();
                float rows = rowCount;
                float dimension = Math.min(width / 2.0f, height / rows);
                this.scale4ScreenFile = cellSize / dimension;
                float twoCells = dimension * 2.0f;
                float startX = (width - twoCells) / 3.0f;
                float startY = Lil_2.I丨iL(dimension, rows, height, 2.0f);
                this.gapRatio = startX;
                this.gap = startY;
                for (int i = 0; i < arraycount2; i++) {
                    PictureSettings settings = itemList.get(i);
                    settings.rotation = 0;
                    int sizeIndex = settings.sizeIndex;
                    if (sizeIndex < half) {
                        float doubleGap = startX * 2.0f;
                        float left = doubleGap + dimension;
                        float top = sizeIndex * dimension + startY;
                        float right = doubleGap + twoCells;
                        float bottom = (sizeIndex + 1) * dimension + startY;
                        settings.cropRect = new RectF(left, top, right, bottom);
                        settings.previewRect = new RectF(left, top, right, bottom);
                        float outlineOffset = cellSize * startX / dimension;
                        settings.outlineRect = new RectF(cellSize + outlineOffset, sizeIndex * cellSize, outlineOffset + cellSize * 2, (sizeIndex + 1) * cellSize);
                    } else {
                        int row = sizeIndex - half;
                        float top = row * dimension + startY;
                        float right = startX + dimension;
                        float bottom = (row + 1) * dimension + startY;
                        settings.cropRect = new RectF(startX, top, right, bottom);
                        settings.previewRect = new RectF(startX, top, right, bottom);
                        settings.outlineRect = new RectF(0.0f, row * cellSize, cellSize, (row + 1) * cellSize);
                    }
                }
                break;
            }
            case 4: {
                // 竖排，按列从右到左
                arraycount = itemList.size();
                int cellCount = tailBlankCharNumber + arraycount + headBlankCharNumber;
                int rowCount = cellCount / columnCount;
                if ((cellCount % columnCount) > 0) {
                    rowCount++;
                    if (headBlankCharNumber > 0) {
                        headBlankCharNumber++;
                    }
                }
                tailBlankCharNumber = (columnCount * rowCount - arraycount) - headBlankCharNumber;
                int firstPartCount = rowCount - headBlankCharNumber;
                // 当前显示屏幕宽高
                float height = getHeight();
                float width = getWidth();
                float rows = rowCount;
                float dimension = Math.min(width / columnCount, height / rows);
                this.scale4ScreenFile = cellSize / dimension;
                float startX = Lil_2.I丨iL(dimension, columnCount, width, 2.0f);
                float startY = Lil_2.I丨iL(dimension, rows, height, 2.0f);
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
                    float left = (columnCount - 1 - column) * dimension + startX;
                    float right = (columnCount - column) * dimension + startX;
                    settings.cropRect = new RectF(left, top, right, bottom);
                    settings.previewRect = new RectF(left, top, right, bottom);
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
                    settings.previewRect = new RectF(left, startY, right, bottom);
                    settings.outlineRect = new RectF(sizeIndex * cellSize, 0.0f, i2 * cellSize, cellSize);
                }
                break;
            }
            case 6: {
                // 横排，按行从上到下
                arraycount = itemList.size();
                int cellCount = arraycount + headBlankCharNumber + tailBlankCharNumber;
                int perLine = cellCount / columnCount;
                if ((cellCount % columnCount) > 0) {
                    perLine++;
                    if (headBlankCharNumber > 0) {
                        headBlankCharNumber++;
                    }
                }
                tailBlankCharNumber = (columnCount * perLine - arraycount) - headBlankCharNumber;
                int firstPartCount = perLine - headBlankCharNumber;
                float height = getHeight();
                float width = getWidth();
                float lineLength = perLine;
                float dimension = Math.min(width / lineLength, height / columnCount);
                this.scale4ScreenFile = cellSize / dimension;
                float startY = Lil_2.I丨iL(dimension, columnCount, height, 2.0f);
                float startX = Lil_2.I丨iL(dimension, lineLength, width, 2.0f);
                this.gapRatio = startX;
                this.gap = startY;
                for (int i = 0; i < arraycount; i++) {
                    PictureSettings settings = itemList.get(i);
                    settings.rotation = 0;
                    int sizeIndex = settings.sizeIndex;
                    int row;
                    int column;
                    if (sizeIndex < firstPartCount) {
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
                    settings.previewRect = new RectF(left, top, right, bottom);
                    settings.outlineRect = new RectF(column * cellSize, row * cellSize, (column + 1) * cellSize, (row + 1) * cellSize);
                }
                break;
            }
            default:
                break;
        }

        if (backGroundMode) {
            this.updateBlankItems(true);
            this.updateBlankItems(false);
            for (PictureSettings picture : layoutItems) {
                layoutPieceRects(picture);
            }
        }

        renderBitmap();
        needsRedraw = true;
        invalidate();
    }


    public final boolean exportThumbnail(final int type, final int oldWidth, final int oldHeight, final int maxSize, final String sourcePath, final String thumbPath) {
        new BitmapFactory.Options().inSampleSize = sampleSize;
        Bitmap bitmap = BitmapUtil.loadWatermarkedBitmap(sourcePath);
        if (bitmap == null) {
            return false;
        }
        int color = backgroundColor;
        if (styleIndex != 9) {
            if (color == -16777216 && backgroundResIds[styleIndex] == R.drawable.squareback9) {
                color = -1;
            }
            if (color == -1 && backgroundResIds[styleIndex] == R.drawable.squareback1) {
                color = -16777216;
            }
        }

        Bitmap backGroundBitmap = type == 0 ? BitmapUtil.cleanBinaryMask(color, BitmapUtil.invertColors(bitmap)) : BitmapUtil.cleanBinaryMask(color, bitmap);

        int screenMaxSize = 300;
        Bitmap newBitmap = Bitmap.createBitmap(screenMaxSize, screenMaxSize, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(newBitmap);
        float oldMaxSize = Math.max(oldWidth, oldHeight);
        float scale = Math.min(oldMaxSize / maxSize, 1);
        scale = screenMaxSize * scale;
        RectF rectF = new RectF((screenMaxSize - scale) / 2, (screenMaxSize - scale) / 2, (screenMaxSize + scale) / 2, (screenMaxSize + scale) / 2);
        if (backGroundBitmap != null) {
            canvas.drawBitmap(backGroundBitmap, null, rectF, null);
        }
        canvas.save();
        canvas.restore();
        boolean b = BitmapUtil.saveWatermarkedPng(newBitmap, thumbPath);

        backGroundBitmap.recycle();
        newBitmap.recycle();
        bitmap.recycle();
        if (b) {
            return true;
        }
        return false;
    }


    public final void showPopup(final int index, final PictureSettings settings, final int x, final int y) {
        clickedIndex = index;
        clickedSecondText = settings.secondText;
        jointLabel = settings.firstText;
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
            popupWindow = new PopupWindow(contentView, -2, -2, false);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.menushow);
            popupWindow.setBackgroundDrawable(DrawableLoader.getDrawable(this.context, R.drawable.menu_background));

            if (((JointActivity) context).pictureType >= 4) {
                final LinearLayout calligraphyLayout = contentView.findViewById(R.id.shufa_dictionary_linearlayout);
                calligraphyLayout.setOnClickListener(new JointPictureClickListener(this, 0));

                final LinearLayout photoLayout = contentView.findViewById(R.id.phone_font_linearlayout);
                photoLayout.setOnClickListener(new JointPictureClickListener(this, 1));
            }

            if (backGroundMode) {
                final LinearLayout unselectLayout = contentView.findViewById(R.id.unselect_linearlayout);
                unselectLayout.setOnClickListener(new JointPictureClickListener(this, 2));
            }
            final LinearLayout writingLayout = contentView.findViewById(R.id.writing_linearlayout);
            writingLayout.setOnClickListener(new JointPictureClickListener(this, 3));

            final LinearLayout selectPhotoLayout = contentView.findViewById(R.id.select_photo_linearlayout);
            selectPhotoLayout.setOnClickListener(new JointPictureClickListener(this, 4));

        }
        // 显示PopupWindow
        popupWindow.showAtLocation(this, Gravity.TOP | Gravity.START, x, y);
    }


    public final void setLayout(final int rows, final int mode, final int method) {

        if (this.columnCount == rows && tailBlankCharNumber == mode && headBlankCharNumber == method) {
            return;
        }

        this.columnCount = rows;
        tailBlankCharNumber = mode;
        headBlankCharNumber = method;

        relayout();
        previewBitmap = null;
        needsRedraw = true;

    }

}
