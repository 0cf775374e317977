package com.fenvevan.buyanshufa;

import ui.AppUtils;
import ui.BitmapUtil;
import app.ui.PictureSettings;
import app.ui.ViewHelper;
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
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

public class JointPictureImageView extends View {

    public final ArrayList<PictureSettings> mainItems = new ArrayList<>();
    public final ArrayList<PictureSettings> upItems = new ArrayList<>();
    public final ArrayList<PictureSettings> downItems = new ArrayList<>();
    public final ArrayList<PictureSettings> extraItems = new ArrayList<>();
    public final ArrayList<PictureSettings> selectedItems = new ArrayList<>();
    public Bitmap previewBitmap;
    public boolean dataReadyStatus;
    public int borderWidth2;
    public float expandRatio;
    public int tailBlankCharNumber = 0;
    public int zoomLevel;
    public Long lastMoveTime;

    public final int[] backgroundResIds;

    public float scale = 1.0f;
    public final int sampleSize;
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;
    public int styleIndex;
    public Boolean cancelled;

    public Boolean needsRedraw;

    public Boolean backGroundMode;

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!dataReadyStatus) return;
        int viewHeight = getHeight();
        int viewWidth = getWidth();

        if (backGroundMode) {
            if (needsRedraw && scale > expandRatio) {
                drawAllChars(canvas);
                // Draw the visible cells of every layer in turn; stop everything once cancelled
                drawLayers:
                for (ArrayList<PictureSettings> layer : Arrays.asList(mainItems, upItems, downItems, extraItems)) {
                    int itemCount = layer.size();
                    for (int i = 0; i < itemCount; i++) {
                        if (cancelled) break drawLayers;
                        PictureSettings item = layer.get(i);
                        RectF rect = AppUtils.mapRect(item.frameRect, scale, offsetX, offsetY);
                        if (!(rect.right < 0.0f) && !(rect.left > getWidth()) && !(rect.top > getHeight())
                                && !(rect.bottom < 0.0f)) {
                            drawChar(canvas, item, rect);
                        }
                    }
                }
                needsRedraw = false;
            } else {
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

            // Outline the selected cells with a dashed frame and square handles
            int itemCount = selectedItems.size();
            if (itemCount != 0) {
                for (int i = 0; i < selectedItems.size(); i++) {
                    PictureSettings item = selectedItems.get(i);
                    RectF rect = AppUtils.mapRect(item.frameRect, scale, offsetX, offsetY);
                    drawChar(canvas, item, rect);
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
                        Paint paint = new Paint();
                        if (backgroundResIds[styleIndex] == R.drawable.squareback1) {
                            paint.setColor(Color.BLACK);
                        } else {
                            paint.setColor(Color.WHITE);
                        }
                        paint.setStrokeWidth(2.0f);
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
            if (needsRedraw && scale > expandRatio) {
                drawAllChars(canvas);
                int itemCount = mainItems.size();
                for (int i = 0; i < itemCount && !cancelled; ++i) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = sampleSize;

                    Bitmap charBitmap;
                    PictureSettings item = mainItems.get(i);

                    if (!backGroundMode) {
                        styleIndex = 9;
                        charBitmap = BitmapUtil.loadWatermarkedBitmap(item.titleText);
                    } else {
                        charBitmap = BitmapUtil.loadWatermarkedBitmap(item.subtitleText);
                    }

                    if (cancelled) break;
                    if (charBitmap == null) continue;

                    if (!backGroundMode) {
                        RectF targetRect = new RectF(item.cropRect);
                        Rect sourceRect = new Rect(0, 0, charBitmap.getWidth(), charBitmap.getHeight());
                        RectF cropRect = item.cropRect;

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

                        RectF rect = AppUtils.mapRect(targetRect, scale, offsetX, offsetY);
                        if (rect.right < 0.0f || rect.left > getWidth() || rect.top > getHeight() || rect.bottom < 0.0f) {
                            continue;
                        }
                        canvas.drawBitmap(charBitmap, sourceRect, rect, null);
                        if (cancelled) {
                            break;
                        }
                        if (borderWidth2 == 0) {
                            continue;
                        }
                        int borderColor = item.scale == 0 ? -1 : -16777216;
                        drawDashedBorder(canvas, borderColor, AppUtils.mapRect(item.cropRect, scale, offsetX, offsetY), true);
                    } else {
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

                    charBitmap.recycle();
                }
                needsRedraw = false;
                return;
            }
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

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

}
