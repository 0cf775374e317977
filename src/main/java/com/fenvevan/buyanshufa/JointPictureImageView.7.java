package com.fenvevan.buyanshufa;

import ui.AppUtils;
import app.ui.PictureSettings;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class JointPictureImageView extends View {
    public final ArrayList<PictureSettings> topMediaList = new ArrayList<>();
    public final ArrayList<PictureSettings> upperList = new ArrayList<>();
    public final ArrayList<PictureSettings> lowerList = new ArrayList<>();
    public final ArrayList<PictureSettings> shapeList = new ArrayList<>();
    public Boolean isEditing;
    public int batchState = 0;
    public int currentPage;
    public final ArrayList<PictureSettings> foregroundItems = new ArrayList<>();
    public Boolean backGroundMode;
    public float scale = 1;
    public float scalePending;
    public float tdis;
    public float adis;
    public float currentAngle;
    public Long dragPending;
    public String fullPath;
    public int lastTouchX;
    public int lastTouchY;
    public float baseX = 0;
    public float baseY = 0;
    public float gapX;
    public float gapY;
    public Boolean cancelled;
    public byte mode;
    public int currentIndex;
    public Long lastSetupTime;
    public Boolean needsRedraw;
    public Context context;
    public Long doubleClick;
    public int editIndex;
    public int selectedListType = 0;
    public int layoutMode = 3;
    public int itemMenuState;
    public int upperMenuState;

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        int actionMasked = motionEvent.getAction() & 255;
        ArrayList<PictureSettings> selectedList = foregroundItems;
        int bgIndex = 0;
        if (actionMasked == 0) {
            long currentTime = System.currentTimeMillis();
            Long currentTimeObj = currentTime;
            if (mode == 0) {
                if (currentTime - lastSetupTime > 500) {
                    lastSetupTime = currentTimeObj;
                }
            } else if (currentTime - dragPending < 300) {
                doubleClick = System.currentTimeMillis();
            } else {
                mode = 0;
                lastSetupTime = currentTimeObj;
            }
            int downX = (int) motionEvent.getX();
            int downY = (int) motionEvent.getY();
            // A touch on an edge of a selected item starts resizing it from that edge
            if (backGroundMode && selectedList.size() > 0) {
                for (int i = 0; i < selectedList.size(); i++) {
                    PictureSettings item = selectedList.get(i);
                    RectF screenRect = AppUtils.toScreenRect(item.itemRect, scale, baseX, baseY);
                    PointF[] corners = AppUtils.getRotatedCorners(screenRect, item.rotation);
                    int cursorType;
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
                    currentIndex = cursorType;
                    if (cursorType > 0) {
                        lastTouchX = downX;
                        lastTouchY = downY;
                        isEditing = false;
                        currentPage = 4;
                        break;
                    }
                }
            }
            if (currentPage == 1 || currentPage == 2 || currentPage == 3) {
                isEditing = false;
                lastTouchX = downX;
                lastTouchY = downY;
                currentPage = 2;
                invalidate();
            }
        } else if (actionMasked == 1) {
            if (currentPage == 4) {
                currentPage = 2;
            }
            long currentTime2 = System.currentTimeMillis();
            Long currentTime2Object = currentTime2;
            if (mode == 0) {
                if (currentTime2 - lastSetupTime < 300) {
                    mode++;
                    dragPending = currentTime2Object;
                }
            } else {
                mode = 0;
                // Second tap of a double tap
                if (currentTime2 - doubleClick < 100) {
                    int fx = (int) motionEvent.getX();
                    int fy = (int) motionEvent.getY();
                    boolean hit = false;
                    if (((JointActivity) context).pictureType >= 4 && backGroundMode) {
                        // Shapes are checked first, then the upper and the lower layer
                        boolean shapeHit = false;
                        int shapeCount = shapeList.size();
                        for (int j = 0; j < shapeCount; j++) {
                            PictureSettings item = shapeList.get(j);
                            RectF rect = AppUtils.toScreenRect(item.itemRect, scale, baseX, baseY);
                            if (!(fx > rect.left && fx < rect.right && fy > rect.top && fy < rect.bottom)) {
                                if (batchState == 0) {
                                    item.enabled = false;
                                }
                                continue;
                            }
                            if (!backGroundMode || shapeHit) {
                                continue;
                            }
                            boolean wasSelected = item.enabled;
                            if (!wasSelected && batchState == 0) {
                                for (int k = 0; k < foregroundItems.size(); k++) {
                                    foregroundItems.get(k).enabled = false;
                                }
                                foregroundItems.clear();
                                item.enabled = true;
                                foregroundItems.add(item);
                            } else if (!wasSelected && batchState != 0) {
                                item.enabled = true;
                                foregroundItems.add(item);
                            } else if (batchState != 0) {
                                for (int k = 0; k < foregroundItems.size(); k++) {
                                    PictureSettings selected = foregroundItems.get(k);
                                    if (selected == item) {
                                        selected.enabled = false;
                                        foregroundItems.remove(k);
                                    }
                                }
                            } else {
                                // Double tap on the only selected shape deletes it
                                shapeList.remove(j);
                                foregroundItems.clear();
                                invalidate();
                                shapeHit = true;
                                break;
                            }
                            shapeHit = true;
                        }
                        if (shapeHit) {
                            if (batchState == 0) {
                                showShapeMenu(false);
                                showUpperMenu(false);
                                showItemMenu(false);
                            }
                            renderBitmap();
                            needsRedraw = true;
                            hit = true;
                        } else {
                            boolean upperHit = false;
                            int upperCount = upperList.size();
                            for (int j = 0; j < upperCount; j++) {
                                PictureSettings item = upperList.get(j);
                                RectF rect = AppUtils.toScreenRect(item.itemRect, scale, baseX, baseY);
                                if (fx > rect.left && fx < rect.right && fy > rect.top && fy < rect.bottom) {
                                    if (backGroundMode && !upperHit) {
                                        boolean wasSelected = item.enabled;
                                        if (!wasSelected && batchState == 0) {
                                            for (int k = 0; k < foregroundItems.size(); k++) {
                                                foregroundItems.get(k).enabled = false;
                                            }
                                            foregroundItems.clear();
                                            item.enabled = true;
                                            foregroundItems.add(item);
                                        } else if (!wasSelected && batchState != 0) {
                                            item.enabled = true;
                                            foregroundItems.add(item);
                                        } else if (wasSelected && batchState == 0) {
                                            if (((JointActivity) context).pictureType > 2) {
                                                selectedListType = 3;
                                                editItem(j, item, fx, fy);
                                            }
                                        } else {
                                            for (int k = 0; k < foregroundItems.size(); k++) {
                                                PictureSettings selected = foregroundItems.get(k);
                                                if (selected == item) {
                                                    selected.enabled = false;
                                                    foregroundItems.remove(k);
                                                }
                                            }
                                        }
                                        upperHit = true;
                                    }
                                } else if (batchState == 0) {
                                    item.enabled = false;
                                }
                            }
                            if (upperHit) {
                                if (batchState == 0) {
                                    showUpperMenu(false);
                                    showItemMenu(false);
                                }
                                renderBitmap();
                                needsRedraw = true;
                                hit = true;
                            } else {
                                boolean lowerHit = false;
                                int lowerCount = lowerList.size();
                                for (int j = 0; j < lowerCount; j++) {
                                    PictureSettings item = lowerList.get(j);
                                    RectF rect = AppUtils.toScreenRect(item.itemRect, scale, baseX, baseY);
                                    if (fx > rect.left && fx < rect.right && fy > rect.top && fy < rect.bottom) {
                                        if (backGroundMode && !lowerHit) {
                                            boolean wasSelected = item.enabled;
                                            if (!wasSelected && batchState == 0) {
                                                for (int k = 0; k < foregroundItems.size(); k++) {
                                                    foregroundItems.get(k).enabled = false;
                                                }
                                                foregroundItems.clear();
                                                item.enabled = true;
                                                foregroundItems.add(item);
                                            } else if (!wasSelected && batchState != 0) {
                                                item.enabled = true;
                                                foregroundItems.add(item);
                                            } else if (wasSelected && batchState == 0) {
                                                if (((JointActivity) context).pictureType > 2) {
                                                    selectedListType = 2;
                                                    editItem(j, item, fx, fy);
                                                }
                                            } else {
                                                for (int k = 0; k < foregroundItems.size(); k++) {
                                                    PictureSettings selected = foregroundItems.get(k);
                                                    if (selected == item) {
                                                        selected.enabled = false;
                                                        foregroundItems.remove(k);
                                                    }
                                                }
                                            }
                                            lowerHit = true;
                                        }
                                    } else if (batchState == 0) {
                                        item.enabled = false;
                                    }
                                }
                                if (lowerHit) {
                                    if (batchState == 0) {
                                        showItemMenu(false);
                                    }
                                    renderBitmap();
                                    needsRedraw = true;
                                    hit = true;
                                }
                            }
                        }
                    }
                    if (!hit) {
                        int mediaCount = topMediaList.size();
                        for (int j = 0; j < mediaCount; j++) {
                            PictureSettings item = topMediaList.get(j);
                            RectF rect = AppUtils.toScreenRect(item.itemRect, scale, baseX, baseY);
                            if (fx > rect.left && fx < rect.right && fy > rect.top && fy < rect.bottom) {
                                if (backGroundMode) {
                                    if (!hit) {
                                        boolean wasSelected = item.enabled;
                                        if (!wasSelected && batchState == 0) {
                                            for (int k = 0; k < foregroundItems.size(); k++) {
                                                foregroundItems.get(k).enabled = false;
                                            }
                                            foregroundItems.clear();
                                            item.enabled = true;
                                            foregroundItems.add(item);
                                        } else if (!wasSelected && batchState != 0) {
                                            item.enabled = true;
                                            foregroundItems.add(item);
                                        } else if (wasSelected && batchState == 0) {
                                            if (((JointActivity) context).pictureType > 2) {
                                                selectedListType = 1;
                                                editItem(j, item, fx, fy);
                                            }
                                        } else {
                                            for (int k = 0; k < foregroundItems.size(); k++) {
                                                PictureSettings selected = foregroundItems.get(k);
                                                if (selected == item) {
                                                    selected.enabled = false;
                                                    foregroundItems.remove(k);
                                                }
                                            }
                                        }
                                        hit = true;
                                    }
                                    continue;
                                }
                                if (((JointActivity) context).pictureType >= 2) {
                                    selectedListType = 1;
                                    editItem(j, item, fx, fy);
                                }
                                break;
                            }
                            if (batchState == 0) {
                                item.enabled = false;
                            }
                        }
                        if (!hit && batchState == 0) {
                            showItemMenu(false);
                            foregroundItems.clear();
                        }
                        if (backGroundMode) {
                            renderBitmap();
                        }
                        needsRedraw = true;
                    }
                    if (backGroundMode && hit) {
                        currentPage = 2;
                        isEditing = false;
                        lastTouchX = fx;
                        lastTouchY = fy;
                    } else {
                        isEditing = false;
                        currentPage = 1;
                    }
                }
            }
            needsRedraw = true;
            cancelled = false;
            invalidate();
        } else if (actionMasked != 2) {
            if (actionMasked == 5) {
                if ((currentPage == 2 || currentPage == 3) && motionEvent.getPointerCount() == 2) {
                    currentPage = 3;
                    isEditing = true;
                    tdis = pointerDistance(motionEvent);
                    float dx = motionEvent.getX(0) - motionEvent.getX(1);
                    adis = (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), dx));
                    return true;
                }
                currentPage = 2;
            } else if (actionMasked == 6) {
                currentPage = 1;
                needsRedraw = true;
                cancelled = false;
                invalidate();
            }
        } else if ((currentPage == 2 || (currentPage == 3 && motionEvent.getPointerCount() == 1)) && !isEditing) {
            int touchX = (int) motionEvent.getX();
            int touchY = (int) motionEvent.getY();
            int moveX = touchX - lastTouchX;
            int moveY = touchY - lastTouchY;
            if (Math.sqrt(moveY * moveY + moveX * moveX) > 2) {
                if (foregroundItems.size() > 0) {
                    while (bgIndex < foregroundItems.size()) {
                        PictureSettings item6 = selectedList.get(bgIndex);
                        RectF itemRect = item6.itemRect;
                        float f = itemRect.left;
                        float f2 = scale;
                        itemRect.left = f + (touchX - lastTouchX) / f2;
                        itemRect.right += (touchX - lastTouchX) / f2;
                        itemRect.top += (touchY - lastTouchY) / f2;
                        itemRect.bottom += (touchY - lastTouchY) / f2;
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
                    baseX += moveX;
                    baseY += moveY;
                    baseX = Math.max(Math.min(getWidth() - 100 - gapX * scale, baseX), (-getWidth() + gapX) * scale + 100.0f);
                    baseY = Math.max(Math.min(getHeight() - 50 - gapY * scale, baseY), (-getHeight() + gapY) * scale + 50.0f);
                }
                lastTouchY = touchY;
                lastTouchX = touchX;
                invalidate();
            }
        } else if (currentPage == 4 && motionEvent.getPointerCount() == 1) {
            float touchX2 = motionEvent.getX();
            float touchY2 = motionEvent.getY();
            float deltaX = (touchX2 - lastTouchX) / scale;
            float deltaY = (touchY2 - lastTouchY) / scale;
            lastTouchY = (int) touchY2;
            lastTouchX = (int) touchX2;
            while (bgIndex < foregroundItems.size()) {
                PictureSettings item7 = selectedList.get(bgIndex);
                int i6 = currentIndex;
                if (i6 == 1 && item7.itemRect.right - item7.itemRect.left > 30) {
                    RectF itemRect2 = item7.itemRect;
                    itemRect2.left += deltaX;
                } else if (i6 == 3 && item7.itemRect.right - item7.itemRect.left > 30) {
                    RectF itemRect3 = item7.itemRect;
                    itemRect3.right += deltaX;
                } else if (i6 == 2 && item7.itemRect.bottom - item7.itemRect.top > 30) {
                    RectF itemRect4 = item7.itemRect;
                    itemRect4.bottom += deltaY;
                } else if (i6 == 4 && item7.itemRect.bottom - item7.itemRect.top > 30) {
                    RectF itemRect5 = item7.itemRect;
                    itemRect5.top += deltaY;
                }
                bgIndex++;
            }
            invalidate();
        } else if (currentPage == 3 && motionEvent.getPointerCount() == 2) {
            isEditing = true;
            float currentSpanDistance = pointerDistance(motionEvent);
            scalePending = currentSpanDistance;
            float scaleDelta = currentSpanDistance / tdis;
            if (foregroundItems.size() > 0) {
                float dx2 = motionEvent.getX(0) - motionEvent.getX(1);
                currentAngle = (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), dx2));
                float rotationDelta = currentAngle - adis;
                while (bgIndex < foregroundItems.size()) {
                    PictureSettings item8 = selectedList.get(bgIndex);
                    if (((JointActivity) context).pictureType >= 2 && backGroundMode) {
                        item8.rotation += rotationDelta;
                    }
                    if (((JointActivity) context).pictureType >= 2 && backGroundMode) {
                        float f4 = getWidth();
                        float f6 = (int) (Math.abs(1.0f - scaleDelta) * f4) / 4 / scale;
                        float f7 = (item8.itemRect.right - item8.itemRect.left) - f6;
                        if (scaleDelta < 1.0f && f7 > 20.0f) {
                            RectF itemRect6 = item8.itemRect;
                            itemRect6.left += f6 / 2.0f;
                            itemRect6.right -= f6 / 2.0f;
                            itemRect6.top += f6 / 2.0f;
                            itemRect6.bottom -= f6 / 2.0f;
                        } else if (scaleDelta > 1.0f && f7 < (item8.cropRect.right - item8.cropRect.left) * 4.0f) {
                            RectF itemRect7 = item8.itemRect;
                            itemRect7.left -= f6 / 2.0f;
                            itemRect7.right += f6 / 2.0f;
                            itemRect7.top -= f6 / 2.0f;
                            itemRect7.bottom += f6 / 2.0f;
                        }
                    }
                    bgIndex++;
                }
                adis = currentAngle;
            } else {
                float f9 = scale;
                float f8 = scaleDelta * f9;
                if (f8 >= 0.5f && f8 < 10.0f) {
                    baseX = ((f9 * getWidth()) - (getWidth() * f8)) / 2.0f + baseX;
                    baseX = Math.max(Math.min(getWidth() - 100 - gapX, baseX), (-getWidth() + gapX) * scale + 100.0f);
                    baseY = ((scale * getHeight()) - (getHeight() * f8)) / 2.0f + baseY;
                    baseY = Math.max(Math.min(getHeight() - 50 - gapY, baseY), (-getHeight() + gapY) * scale + 50.0f);
                    scale = f8;
                }
            }
            tdis = scalePending;
            invalidate();
        }
        return true;
    }
}
