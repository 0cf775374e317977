/*
 * Shows two bitmaps side by side for comparison: originalBitmap in the left half, copyBitmap in
 * the right half, with a red line between them. Each bitmap is drawn into its own screen rectangle
 * (originalRect, copyRect), which may extend past its half and is cropped when drawn. onDraw asks
 * getImage for a freshly composed view-sized bitmap on every draw. onTouchEvent changes the same
 * rectangles: a one-finger drag moves the image on the side where the finger went down, a
 * two-finger pinch scales it about its centre, and each accepted change calls invalidate.
 */
package com.fenvevan.buyanshufa;

import app.ui.ViewHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class LeftRightCompareImageView extends ImageView {
    public Bitmap originalBitmap = null;
    public Bitmap copyBitmap     = null;
    /**
     * Gesture state used by onTouchEvent: 1 means no gesture, 2 a one-finger drag after
     * ACTION_DOWN, 3 a two-finger pinch, which is only entered from 2 or 3.
     */
    public int mode              = 1; // 初始状态

    public float rotationAngle;
    public boolean isPinching = false;
    public static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
    /**
     * lastPinchDistance is the baseline for the next scale ratio; it is set when the second finger
     * goes down and after each move that changes the spacing by more than 2 pixels.
     */
    public float pinchDistance;
    public float lastPinchDistance;

    public int lastTouchX;
    public int lastTouchY;

    /**
     * Both rectangles start as the unit rect; a width of exactly 1 is what tells getImage that
     * originalRect has not been fitted yet.
     */
    public final RectF copyRect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
    public final RectF originalRect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
    /**
     * Side chosen at ACTION_DOWN: 1 left image, 2 right image, 0 neither, which disables both drag
     * and pinch until the next ACTION_DOWN.
     */
    public int touchSide;

    public LeftRightCompareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bitmap getImage() {
        // Fitting runs only while the width is still 1, so a bitmap set later with
        // setOriginalBitmap keeps the earlier rectangle.
        if (originalRect.width() == 1 && originalBitmap != null) {
            float Lungh = this.getWidth() / 2;
            float Alt = this.getHeight();
            float AttR = (float)originalBitmap.getHeight() / (float)originalBitmap.getWidth();
            // Both branches cover the whole half, keep the aspect ratio and centre the overflow.
            // With a 1000x1000 view (half 500 wide) and a 1000x1000 bitmap, the ratio 1 is below
            // 1000/500 = 2, so the width becomes 1000 and the rect spans -250..750 across and
            // 0..1000 down.
            if (AttR < Alt / Lungh) {
                float a = Alt / AttR;
                originalRect.left = (Lungh - a) / 2.0f;
                originalRect.right = (Lungh + a) / 2.0f;
                originalRect.top = 0.0f;
                originalRect.bottom = Alt;
            } else {
                // Taller bitmap: the width fills the half and the height overflows equally; a
                // 500x2000 bitmap in that half gives b = 4*500 = 2000, so top -500 and bottom
                // 1500.
                float b = AttR * Lungh;
                originalRect.top = (Alt - b) / 2.f;
                originalRect.bottom = (Alt + b) / 2.f;
                originalRect.left = 0.0f;
                originalRect.right = Lungh;
            }
        }
        Rect rSor;
        RectF rDest;
        Bitmap result = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = ViewHelper.createColoredCanvas(Color.WHITE, result);

        Paint p = new Paint();
        p.setColor(Color.RED);
        c.drawLine(this.getWidth()/2,0,this.getWidth()/2,this.getHeight(),p);

        if (copyBitmap != null) {
            if (copyRect.left >= this.getWidth() / 2 && copyRect.right <= this.getWidth() && copyRect.top >= 0.f && copyRect.bottom <= this.getHeight()) {
                c.drawBitmap(copyBitmap, null , copyRect, null);
            } else {
                // Each edge that sticks out of the right half is clamped on screen and the same
                // overflow, turned into bitmap pixels by zoom, is cut from the source. A
                // 2000-pixel-high bitmap in a 1000-pixel-high rect gives zoom 2, so a rect 50
                // pixels past the right edge drops 100 source columns.
                float zoom = copyBitmap.getHeight() / copyRect.height();
                rSor = new Rect(0, 0, copyBitmap.getWidth(), copyBitmap.getHeight());
                rDest = new RectF(copyRect.left, copyRect.top, copyRect.right, copyRect.bottom);
                if (copyRect.left < this.getWidth() / 2.0f) {
                    rSor.left = -(int)(zoom * (copyRect.left - this.getWidth() / 2.0f));
                    rDest.left = this.getWidth() / 2.0f;
                }
                if (copyRect.right > this.getWidth()) {
                    rSor.right -= (int)(zoom * (copyRect.right - this.getWidth()));
                    rDest.right = this.getWidth();
                }
                if (copyRect.top < 0) {
                    rSor.top = -(int)(zoom * copyRect.top);
                    rDest.top = 0;
                }
                if (copyRect.bottom > this.getHeight()) {
                    rSor.bottom -= (int)(zoom * (copyRect.bottom - this.getHeight()));
                    rDest.bottom = this.getHeight();
                }
                c.drawBitmap(copyBitmap, rSor, rDest, null);
            }
        }

        if (originalBitmap != null) {
            if (originalRect.left >= 0 && originalRect.right <= this.getWidth() / 2 && originalRect.top >= 0.f && originalRect.bottom <= this.getHeight()) {
                c.drawBitmap(originalBitmap, null, originalRect, null);
            } else {
                // Same cropping against the left half: with left -250, right 750 and zoom 1, the
                // source starts at column 250 and loses 250 columns at the right, so columns
                // 250..750 land on screen 0..500.
                float zoom = originalBitmap.getHeight() / originalRect.height();
                rSor = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
                rDest = new RectF(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                if (originalRect.left < 0) {
                    rSor.left = -(int)(zoom * originalRect.left);
                    rDest.left = 0;
                }
                if (originalRect.right > this.getWidth() / 2) {
                    rSor.right -= (int)(zoom * (originalRect.right - this.getWidth() / 2));
                    rDest.right = this.getWidth() / 2.0f;
                }
                if (originalRect.top < 0) {
                    rSor.top = -(int)(zoom * originalRect.top);
                    rDest.top = 0;
                }
                if (originalRect.bottom > this.getHeight()) {
                    rSor.bottom -= (int)(zoom * (originalRect.bottom - this.getHeight()));
                    rDest.bottom = this.getHeight();
                }
                c.drawBitmap(originalBitmap, rSor, rDest, null);
            }
        }

        c.save();
        c.restore();
        return result;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF r =  new RectF(0, 0, this.getWidth(), this.getHeight());
        canvas.drawBitmap(getImage(), null, r, null);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // 处理多点触控
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // The comparisons are strict, so a touch exactly on the centre column or at coordinate
            // 0 gets side 0.
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) event.getX();
                lastTouchY = (int) event.getY();
                if (lastTouchX > 0 && lastTouchX < this.getWidth() / 2 && lastTouchY > 0 && lastTouchY < this.getHeight()) {
                    touchSide = 1; // 原始图片
                } else if (lastTouchX > this.getWidth() / 2 && lastTouchX < this.getWidth() && lastTouchY > 0 && lastTouchY < this.getHeight()) {
                    touchSide = 2; // 对照图片
                } else {
                    touchSide = 0; // 在界面之外
                }
                mode = 2;
                break;
            case MotionEvent.ACTION_UP:
                isPinching = false;
                mode = 1;  // 初始状态
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only with exactly two pointers during a drag or pinch, and the
                // current spacing becomes the baseline. A third finger falls into the else branch,
                // which turns the gesture back into a plain drag.
                if (event.getPointerCount() == 2 && (mode == 2 || mode == 3)) {
                    mode = 3;
                    isPinching = true;
                    lastPinchDistance = spacing(event);
                }
                else {
                    isPinching = false;
                    mode = 2;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any one finger returns to mode 1, so the fingers still down neither drag
                // nor pinch until a new ACTION_DOWN.
                mode = 1;  // 初始状态
                isPinching = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if ((mode == 2 || (mode == 3 && event.getPointerCount() == 1)) && !isPinching) {
                    // 单指触摸时平移
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    int dx = (x - lastTouchX);
                    int dy = (y - lastTouchY);
                    double distance = Math.sqrt((dx * dx) + (dy * dy));
                    // 如果移动距离大于2像素
                    if (distance > 2) {
                        int sourceX = lastTouchX;
                        int sourceY = lastTouchY;
                        if (touchSide == 1) {
                            // 单指触摸左图时，移动左图
                            float left = originalRect.left + x - sourceX;
                            float right = originalRect.right + x - sourceX;
                            float top = originalRect.top + y - sourceY;
                            float bottom = originalRect.bottom + y - sourceY;
                            // The move is accepted only if at least 100 pixels of the image stay
                            // inside the left half on each axis. A rejected move is dropped, not
                            // saved up, because lastTouchX and lastTouchY are still advanced
                            // below.
                            if (!(left > this.getWidth() / 2 - 100 ||
                                    right < 100 ||
                                    top > this.getHeight() - 100 ||
                                    bottom < 100)) {
                                // 平移
                                originalRect.left = left;
                                originalRect.right = right;
                                originalRect.top = top;
                                originalRect.bottom = bottom;
                                invalidate();
                            }
                        } else if (touchSide == 2) {
                            // 单指触摸右图时，移动右图
                            float left = copyRect.left + x - sourceX;
                            float right = copyRect.right + x - sourceX;
                            float top = copyRect.top + y - sourceY;
                            float bottom = copyRect.bottom + y - sourceY;
                            if (!(left > this.getWidth() - 100 ||
                                    right < this.getWidth() / 2 + 100 ||
                                    top > this.getHeight() - 100 ||
                                    bottom < 100)) {
                                // 平移
                                copyRect.left = left;
                                copyRect.right = right;
                                copyRect.top = top;
                                copyRect.bottom = bottom;
                                invalidate();
                            }
                        }
                        // 记录上一次触摸位置
                        lastTouchY = y;
                        lastTouchX = x;
                    }
                } else if(mode == 3 && event.getPointerCount() == 2) {
                    // 双指触摸时，对当前所在侧图片进行缩放
                    isPinching = true;
                    // The angle is only compared with the previous one to force a redraw after
                    // more than 0.2 degrees of rotation; no rotation is applied to either image.
                    float newAngle = (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
                    float angleDelta = newAngle - rotationAngle;
                    rotationAngle = newAngle;
                    pinchDistance = spacing(event);
                    float zoomDelta = pinchDistance - lastPinchDistance;
                    if (Math.abs(zoomDelta) > 2) {
                        // Fingers moving from 200 to 220 apart give 1.1, so a 500x1000 rect
                        // becomes 550x1100 and each edge moves out by 25 or 50, keeping the
                        // centre. The new height must stay between a quarter and four times the
                        // bitmap's height.
                        float zoomRatio = pinchDistance / lastPinchDistance;
                        if (touchSide == 1 && originalBitmap != null) {
                            // 左图缩放
                            float w = originalRect.width() * zoomRatio;
                            float h = originalRect.height() * zoomRatio;
                            if (!(h > originalBitmap.getHeight() * 4 || h < originalBitmap.getHeight() / 4)) {
                                float wd = w - originalRect.width();
                                float hd = h - originalRect.height();
                                // 缩放
                                originalRect.left -= wd / 2;
                                originalRect.right += wd / 2;
                                originalRect.top -= hd / 2;
                                originalRect.bottom += hd / 2;
                                invalidate();
                            }
                        } else if (touchSide == 2 && copyBitmap != null) {
                            // 右图缩放
                            float w = copyRect.width() * zoomRatio;
                            float h = copyRect.height() * zoomRatio;
                            if (!(h > copyBitmap.getHeight() * 4 || h < copyBitmap.getHeight() / 4)) {
                                float wd = w - copyRect.width();
                                float hd = h - copyRect.height();
                                // 缩放
                                copyRect.left -= wd / 2;
                                copyRect.right += wd / 2;
                                copyRect.top -= hd / 2;
                                copyRect.bottom += hd / 2;
                                invalidate();
                            }
                        }
                        // The baseline moves after every step past the 2-pixel threshold, even
                        // when the size limit rejected it, so each ratio is relative to the
                        // previous step.
                        lastPinchDistance = pinchDistance;
                    }
                    // 重新绘制图片
                    if (Math.abs(zoomDelta) > 2 || Math.abs(angleDelta) > 0.2f) {
                        invalidate();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Fits copyRect at once with the same cover rule, shifted right by the half width. cb must not
     * be null, and the view must already have its size, because copyRect is never refitted later.
     */
    public void setCopyBitmap(Bitmap cb) {
        copyBitmap = cb;
        float Lungh = this.getWidth() / 2;
        float Alt = this.getHeight();
        float AttR = (float)copyBitmap.getHeight() / (float)copyBitmap.getWidth();
        if (AttR < Alt / Lungh) {
            float a = Alt / AttR;
            // With half 500, view height 1000 and a 1000x1000 bitmap, a = 1000 and the rect spans
            // 250..1250, centred on the right half's middle at 750.
            copyRect.left = Lungh + (Lungh - a) / 2.0f;
            copyRect.right = Lungh + (Lungh + a) / 2.0f;
            copyRect.top = 0.0f;
            copyRect.bottom = Alt;
        } else {
            float b = AttR * Lungh;
            copyRect.top = (Alt - b) / 2.0f;
            copyRect.bottom = (Alt + b) / 2.0f;
            copyRect.left = Lungh;
            copyRect.right = 2.0f * Lungh;
        }
        invalidate();
    }

    /**
     * Only stores the bitmap and asks for no redraw; originalRect is fitted on the next getImage
     * only if its width is still 1.
     */
    public void setOriginalBitmap(Bitmap ob) {
        originalBitmap = ob;
    }

}
