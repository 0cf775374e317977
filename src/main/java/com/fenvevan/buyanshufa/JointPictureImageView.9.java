package com.fenvevan.buyanshufa;

import util.AppUtils;
import app.ui.ImageUtils;
import app.ui.PictureSettings;
import app.ui.ViewHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.fragment.app.Lil_2;

import java.util.ArrayList;

public class JointPictureImageView extends View {
    public final ArrayList<PictureSettings> mainItems = new ArrayList<>();
    public final ArrayList<PictureSettings> upItems = new ArrayList<>();
    public final ArrayList<PictureSettings> downItems = new ArrayList<>();
    public final ArrayList<PictureSettings> sideItems = new ArrayList<>();
    public float scale = 1.0f;
    public float radian = 0;
    public int flipState = 0;
    public int headBlankCharNumber = 0;
    public final int sampleSize;
    public int styleIndex;
    public byte state;
    public Boolean backGroundMode;
    public int zoomLevel;
    public int clickedIndex;
    public Bitmap previewBitmap;
    public Context context;
    public Long lastMoveTime;

    // Redraws the preview bitmap from all item lists, applying the current zoom level to each item.
    public final void renderBitmap() {
        if (previewBitmap != null) {
            previewBitmap = null;
        }
        int viewHeight = this.getHeight(), viewWidth = this.getWidth();
        previewBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);

        Bitmap tmp;
        RectF dst;
        Rect rectSrc;
        Canvas c = new Canvas(previewBitmap);
        drawItems(c, viewWidth, viewHeight, true);
        ArrayList<PictureSettings> items = mainItems;

        for (int i = 0, count = items.size(); i < count; i++) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            PictureSettings item = items.get(i);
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
                    drawDashedBorder(c, item.cropIndex == 0 ? Color.WHITE : Color.BLACK, item.cropRect, true);
                } else {
                    if (!item.enabled) {
                        if (item.rotation != 0) {
                            float aspectRatio = item.boundsRect.height() / item.boundsRect.width();
                            if (aspectRatio != 1.0f) {
                                tmp = ImageUtils.scaleBitmap(tmp, aspectRatio);
                            }
                            tmp = ImageUtils.rotateBitmap(tmp, item.rotation);
                            PointF[] corners = AppUtils.rotatedCorners(item.boundsRect, item.rotation);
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
                            dst = new RectF(item.boundsRect);
                            if (zoomLevel == 1) {
                                dst.top = ViewHelper.rectHeightScaled(item.boundsRect, 0.05f, 2, item.boundsRect.top);
                                dst.bottom = ViewHelper.rectHeightOffset(item.boundsRect, 0.05f, 2, item.boundsRect.bottom);
                                dst.left = ViewHelper.rectWidthScaledPlus(item.boundsRect, 0.05f, 2, item.boundsRect.left);
                                dst.right = ViewHelper.rectWidthOffset(item.boundsRect, 0.05f, 2, item.boundsRect.right);
                            } else if (zoomLevel == 2) {
                                dst.top = ViewHelper.rectHeightScaled(item.boundsRect, 0.1f, 2, item.boundsRect.top);
                                dst.bottom = ViewHelper.rectHeightOffset(item.boundsRect, 0.1f, 2, item.boundsRect.bottom);
                                dst.left = ViewHelper.rectWidthScaledPlus(item.boundsRect, 0.1f, 2, item.boundsRect.left);
                                dst.right = ViewHelper.rectWidthOffset(item.boundsRect, 0.1f, 2, item.boundsRect.right);
                            }
                            if (zoomLevel == 3) {
                                dst.top = ViewHelper.rectHeightOffset(item.boundsRect, 0.05f, 2, item.boundsRect.top);
                                dst.bottom = ViewHelper.rectHeightScaled(item.boundsRect, 0.05f, 2, item.boundsRect.bottom);
                                dst.left = ViewHelper.rectWidthOffset(item.boundsRect, 0.05f, 2, item.boundsRect.left);
                                dst.right = ViewHelper.rectWidthScaledPlus(item.boundsRect, 0.05f, 2, item.boundsRect.right);
                            } else if (zoomLevel == 4) {
                                dst.top = ViewHelper.rectHeightOffset(item.boundsRect, 0.1f, 2, item.boundsRect.top);
                                dst.bottom = ViewHelper.rectHeightScaled(item.boundsRect, 0.1f, 2, item.boundsRect.bottom);
                                dst.left = ViewHelper.rectWidthOffset(item.boundsRect, 0.1f, 2, item.boundsRect.left);
                                dst.right = ViewHelper.rectWidthScaledPlus(item.boundsRect, 0.1f, 2, item.boundsRect.right);
                            }
                            c.drawBitmap(tmp, null, dst, null);
                        }
                    }
                }
                tmp.recycle();
            }
        }

        if (backGroundMode) {
            items = upItems;
            for (int i = 0, count = items.size(); i < count; i++) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                PictureSettings item = items.get(i);
                tmp = ImageUtils.loadWatermarkedBitmap(item.subtitleText);
                if (tmp != null) {
                    if (!item.enabled) {
                        if (item.rotation != 0) {
                            float aspectRatio = item.boundsRect.height() / item.boundsRect.width();
                            if (aspectRatio != 1.0f) {
                                tmp = ImageUtils.scaleBitmap(tmp, aspectRatio);
                            }
                            tmp = ImageUtils.rotateBitmap(tmp, item.rotation);
                            PointF[] corners = AppUtils.rotatedCorners(item.boundsRect, item.rotation);
                            float left = Math.min(Math.min(Math.min(corners[0].x, corners[1].x), corners[2].x), corners[3].x);
                            float right = Math.max(Math.max(Math.max(corners[0].x, corners[1].x), corners[2].x), corners[3].x);
                            float top = Math.min(Math.min(Math.min(corners[0].y, corners[1].y), corners[2].y), corners[3].y);
                            float bottom = Math.max(Math.max(Math.max(corners[0].y, corners[1].y), corners[2].y), corners[3].y);
                            c.drawBitmap(tmp, null, new RectF(left, top, right, bottom), null);
                        } else {
                            c.drawBitmap(tmp, null, item.boundsRect, null);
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
                            float aspectRatio = item.boundsRect.height() / item.boundsRect.width();
                            if (aspectRatio != 1.0f) {
                                tmp = ImageUtils.scaleBitmap(tmp, aspectRatio);
                            }
                            tmp = ImageUtils.rotateBitmap(tmp, item.rotation);
                            PointF[] corners = AppUtils.rotatedCorners(item.boundsRect, item.rotation);
                            float left = Math.min(Math.min(Math.min(corners[0].x, corners[1].x), corners[2].x), corners[3].x);
                            float right = Math.max(Math.max(Math.max(corners[0].x, corners[1].x), corners[2].x), corners[3].x);
                            float top = Math.min(Math.min(Math.min(corners[0].y, corners[1].y), corners[2].y), corners[3].y);
                            float bottom = Math.max(Math.max(Math.max(corners[0].y, corners[1].y), corners[2].y), corners[3].y);
                            c.drawBitmap(tmp, null, new RectF(left, top, right, bottom), null);
                        } else {
                            c.drawBitmap(tmp, null, item.boundsRect, null);
                        }
                    }
                    tmp.recycle();
                }
            }
            items = sideItems;
            for (int i = 0, count = items.size(); i < count; i++) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                PictureSettings item = items.get(i);
                tmp = ImageUtils.loadWatermarkedBitmap(item.subtitleText);
                if (tmp != null) {
                    if (!item.enabled) {
                        if (item.rotation != 0) {
                            float aspectRatio = item.boundsRect.height() / item.boundsRect.width();
                            if (aspectRatio != 1.0f) {
                                tmp = ImageUtils.scaleBitmap(tmp, aspectRatio);
                            }
                            tmp = ImageUtils.rotateBitmap(tmp, item.rotation);
                            PointF[] corners = AppUtils.rotatedCorners(item.boundsRect, item.rotation);
                            float left = Math.min(Math.min(Math.min(corners[0].x, corners[1].x), corners[2].x), corners[3].x);
                            float right = Math.max(Math.max(Math.max(corners[0].x, corners[1].x), corners[2].x), corners[3].x);
                            float top = Math.min(Math.min(Math.min(corners[0].y, corners[1].y), corners[2].y), corners[3].y);
                            float bottom = Math.max(Math.max(Math.max(corners[0].y, corners[1].y), corners[2].y), corners[3].y);
                            c.drawBitmap(tmp, null, new RectF(left, top, right, bottom), null);
                        } else {
                            c.drawBitmap(tmp, null, item.boundsRect, null);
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
        int clickedIndex2 = clickedIndex;
        int cT = flipState, avg = 0, min = 10000000, max = 0;
        ArrayList<PictureSettings> items = mainItems;
        ArrayList<PictureSettings> upItems1 = upItems;
        ArrayList<PictureSettings> downItems1 = downItems;
        String thumbPath;
        PictureSettings picture2;
        if (cT == 2) {
            picture2 = downItems1.get(clickedIndex2);
        } else if (cT == 3) {
            picture2 = upItems1.get(clickedIndex2);
        } else {
            picture2 = items.get(clickedIndex2);
        }
        picture2.titleText = path;
        if (scale > 0) {
            picture2.scale = scale;
        }
        picture2.cropIndex = cropIndex;
        if (path2 != "-10000") {
            picture2.secondText = path2;
        }

        MyApplication myApp = (MyApplication) context.getApplicationContext();
        if (cT == 2) {
            path2 = "downkuanpinyipinwithback";
            thumbPath = Lil_2.Ilil(new StringBuilder(), myApp.tempDir, ViewHelper.concatIntString(clickedIndex2, path2));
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
            path2 = "pinyipinwithback";
            thumbPath = Lil_2.Ilil(new StringBuilder(), myApp.tempDir, ViewHelper.concatIntString(clickedIndex2, path2));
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
            path2 = "upkuanpinyipinwithback";
            thumbPath = Lil_2.Ilil(new StringBuilder(), myApp.tempDir, ViewHelper.concatIntString(clickedIndex2, path2));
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
        if (exportThumbnail(picture2.cropIndex, picture2.scale, min, max, md, thumbPath)) {
            picture2.subtitleText = thumbPath;
        }
        if (!backGroundMode) {
            renderBitmap();
        }
    }
}
