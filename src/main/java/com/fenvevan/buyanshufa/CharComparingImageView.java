/*
 * Shows a bitmap inside a rectangle that can be dragged and pinch-scaled, and can export it for
 * comparison. setImage fits the picture into a canvasWidth by canvasHeight box and stores that
 * placement in imageRect. onTouchEvent then shifts or resizes the rectangle, and onDraw, getImage
 * and getImageForComparing all paint into it. When rotation is non-zero, each painter rotates the
 * bitmap and stretches it over the axis-aligned box around the rotated corners of imageRect.
 * displayBitmap carries the transparency setting and is what the user sees, while
 * getImageForComparing paints sourceBitmap and, when rotated, turns fully transparent pixels
 * white.
 */
package com.fenvevan.buyanshufa;

import app.ui.AppUtils;
import app.ui.ImageUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CharComparingImageView extends View {
    /**
     * Placement of the picture in view coordinates; setImage and the touch handler change it in
     * place, and every drawing method reads it.
     */
    public final RectF imageRect = new RectF(0, 0, 0, 0);
    /**
     * Rotation in degrees; 0 selects the plain path that draws straight into imageRect, and any
     * other value selects the rotated path.
     */
    public float rotation = 0;
    public Bitmap displayBitmap; // 显示图像，可能是透明度处理后的图像

    /**
     * Size of the box setImage fits the picture into, and of the bitmaps built by getImage and
     * getImageForComparing.
     */
    public int canvasWidth = 500, canvasHeight = 500;

    /**
     * Percentage handed to ImageUtils.setAlphaByPercent when an image is set.
     */
    public int transparency = 0;

    /**
     * 1 means no gesture is running. Pointer-up and up both set it, so after one of two fingers
     * lifts, the remaining finger moves nothing until a fresh ACTION_DOWN.
     */
    public int touchMode = 1; // 2 为移动模式，3 为缩放模式
    public Bitmap sourceBitmap; // 原始图片
    /**
     * startDistance is reset to currentDistance after each applied or refused scale step, so each
     * step measures only the finger travel since the previous one.
     */
    public float startDistance, currentDistance; // 开始距离和当前距离，用于缩放
    public boolean isScaling = false; // 是否处于缩放模式
    /**
     * Origin of the current drag; it only advances once the finger has moved more than 2 px.
     */
    public int lastTouchX, lastTouchY; // 上一次触摸的坐标


    /**
     * Before layout getWidth and getHeight return 0, so imageRect starts empty until setImage
     * sizes it.
     */
    public CharComparingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageRect.top = 0;
        imageRect.bottom = this.getHeight();
        imageRect.left = 0;
        imageRect.right = this.getWidth();
    }

    // 计算进入两指触屏时两指之间的距离，主要用于两指缩放图片时计算两指与原始距离的比例
    public static float getFingerSpacing(MotionEvent event) {
        // Reads pointers 0 and 1, so the event must hold at least two pointers; fingers at
        // (100,100) and (400,500) give dx 300 and dy 400, so a spacing of 500.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Only the angle is stored and a redraw requested; imageRect itself is not changed.
     */
    public final void setRotateAngle(float angle) {
        rotation = angle;
        invalidate();
    }

    /**
     * Renders what onDraw shows into a new canvasWidth by canvasHeight ARGB_8888 bitmap, using
     * imageRect in the same coordinates. With no displayBitmap the result is the blank new bitmap.
     */
    public Bitmap getImage() {
        Bitmap ret = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(ret);
        if (displayBitmap != null) {
            if (rotation != 0) {// 带旋转角度
                Bitmap handledBitmap = ImageUtils.copyBitmap(displayBitmap);
                // The four points are scanned for their smallest and largest x and y, giving the
                // axis-aligned box around the rotated rectangle; corners at x 10, 90, 50 and -5
                // give l = -5 and r = 90.
                PointF[] points = AppUtils.getRotatedCorners(imageRect, rotation);
                float l = points[0].x;
                if (points[1].x < l) {
                    l = points[1].x;
                }
                if (points[2].x < l) {
                    l = points[2].x;
                }
                if (points[3].x < l) {
                    l = points[3].x;
                }
                float r = points[0].x;
                if (points[1].x > r) {
                    r = points[1].x;
                }
                if (points[2].x > r) {
                    r = points[2].x;
                }
                if (points[3].x > r) {
                    r = points[3].x;
                }
                float t = points[0].y;
                if (points[1].y < t) {
                    t = points[1].y;
                }
                if (points[2].y < t) {
                    t = points[2].y;
                }
                if (points[3].y < t) {
                    t = points[3].y;
                }
                float b = points[0].y;
                if (points[1].y > b) {
                    b = points[1].y;
                }
                if (points[2].y > b) {
                    b = points[2].y;
                }
                if (points[3].y > b) {
                    b = points[3].y;
                }
                // A null source rectangle stretches the whole rotated bitmap over refRect.
                RectF refRect = new RectF(l, t, r, b);
                canvas.drawBitmap(ImageUtils.rotateBitmap(handledBitmap, rotation), null, refRect, null);
            } else {
                // Without rotation the whole bitmap is scaled into imageRect.
                canvas.drawBitmap(displayBitmap, null, imageRect, null);
            }
        }
        canvas.save();
        canvas.restore();
        return ret;
    }

    /**
     * Like getImage, but paints sourceBitmap, the picture without the transparency setting; the
     * branch is still gated on displayBitmap being set.
     */
    public Bitmap getImageForComparing() {
        Bitmap ret = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(ret);
        if (displayBitmap != null) {
            if (rotation != 0) {// 带旋转角度
                Bitmap handledBitmap = ImageUtils.copyBitmap(sourceBitmap);
                PointF[] points = AppUtils.getRotatedCorners(imageRect, rotation);
                float l = points[0].x;
                if (points[1].x < l) {
                    l = points[1].x;
                }
                if (points[2].x < l) {
                    l = points[2].x;
                }
                if (points[3].x < l) {
                    l = points[3].x;
                }
                float r = points[0].x;
                if (points[1].x > r) {
                    r = points[1].x;
                }
                if (points[2].x > r) {
                    r = points[2].x;
                }
                if (points[3].x > r) {
                    r = points[3].x;
                }
                float t = points[0].y;
                if (points[1].y < t) {
                    t = points[1].y;
                }
                if (points[2].y < t) {
                    t = points[2].y;
                }
                if (points[3].y < t) {
                    t = points[3].y;
                }
                float b = points[0].y;
                if (points[1].y > b) {
                    b = points[1].y;
                }
                if (points[2].y > b) {
                    b = points[2].y;
                }
                if (points[3].y > b) {
                    b = points[3].y;
                }
                RectF refRect = new RectF(l, t, r, b);
                Bitmap resultBitmap = ImageUtils.rotateBitmap(handledBitmap, rotation);
                int width = resultBitmap.getWidth();
                int height = resultBitmap.getHeight();
                // Pixels are read row-major with index = row * width + column, so in a
                // 3-pixel-wide bitmap row 1, column 2 sits at index 5.
                int[] pixels = new int[width * height];
                resultBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                // 完全透明的像素改为白色
                for (int i = 0; i < height; i++) {
                    for (int j = 0; j < width; j++) {
                        int index = i * width + j;
                        int color = pixels[index];
                        // The shift is arithmetic, so alphas of 128 and above come out negative.
                        // Only the test against 0 matters, and shifting back restores the same top
                        // byte, so a pixel with any alpha is rebuilt unchanged and only alpha 0
                        // becomes opaque white.
                        int alpha = (color & 0xff000000) >> 24;
                        if (alpha != 0) {
                            int red = (color & 0x00ff0000) >> 16;
                            int green = (color & 0x0000ff00) >> 8;
                            int blue = (color & 0x000000ff);
                            int newColor = (alpha << 24) | (red << 16) | (green << 8) | blue;
                            pixels[index] = newColor;
                        } else {
                            pixels[index] = 0xffffffff;
                        }
                    }
                }
                // A new bitmap is built from the edited array, and that is what gets drawn over
                // refRect.
                Bitmap colorChangedBitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
                canvas.drawBitmap(colorChangedBitmap, null, refRect, null);
            } else {
                // The unrotated output draws sourceBitmap as is, with no whitening of transparent
                // pixels.
                canvas.drawBitmap(sourceBitmap, null, imageRect, null);
            }
        }
        canvas.save();
        canvas.restore();
        return ret;
    }


    /**
     * Repeats getImage's drawing onto the view's canvas, so imageRect and rotation decide both
     * what is shown and what is exported.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (displayBitmap != null) {
            if (rotation != 0) {// 带旋转角度
                Bitmap handledBitmap = ImageUtils.copyBitmap(displayBitmap);
                // Same bounding-box scan as getImage; displayBitmap goes through copyBitmap and
                // rotateBitmap on every draw.
                PointF[] points = AppUtils.getRotatedCorners(imageRect, rotation);
                float l = points[0].x;
                if (points[1].x < l) {
                    l = points[1].x;
                }
                if (points[2].x < l) {
                    l = points[2].x;
                }
                if (points[3].x < l) {
                    l = points[3].x;
                }
                float r = points[0].x;
                if (points[1].x > r) {
                    r = points[1].x;
                }
                if (points[2].x > r) {
                    r = points[2].x;
                }
                if (points[3].x > r) {
                    r = points[3].x;
                }
                float t = points[0].y;
                if (points[1].y < t) {
                    t = points[1].y;
                }
                if (points[2].y < t) {
                    t = points[2].y;
                }
                if (points[3].y < t) {
                    t = points[3].y;
                }
                float b = points[0].y;
                if (points[1].y > b) {
                    b = points[1].y;
                }
                if (points[2].y > b) {
                    b = points[2].y;
                }
                if (points[3].y > b) {
                    b = points[3].y;
                }
                RectF refRect = new RectF(l, t, r, b);
                canvas.drawBitmap(ImageUtils.rotateBitmap(handledBitmap, rotation), null, refRect, null);
            } else {
                canvas.drawBitmap(displayBitmap, null, imageRect, null);
            }
        }
    }

    /**
     * One finger drags imageRect and two fingers pinch-scale it, with touchMode and isScaling
     * carrying the gesture state between events. It always returns true, so the view receives the
     * rest of each gesture.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // 按下屏幕，离开屏幕，按住屏幕不放，有一个手指在屏幕上，有多个手指在屏幕上 分别对应的事件是 MotionEvent.ACTION_DOWN
        // MotionEvent.ACTION_UP MotionEvent.ACTION_MOVE MotionEvent.ACTION_POINTER_DOWN
        // MotionEvent.ACTION_POINTER_UP
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 如果有两个手指按下屏幕，那么 MotionEvent.ACTION_DOWN 就被触发，但是只会执行两个手指中的第一个手指
            case MotionEvent.ACTION_DOWN:// 按下
                // Records the drag origin; a first finger always starts move mode.
                lastTouchX = (int) event.getX();
                lastTouchY = (int) event.getY();
                touchMode = 2;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Scaling starts only with exactly two pointers down while a drag or scale is
                // already running; a third finger drops back to move mode and clears isScaling.
                if (event.getPointerCount() == 2 && (touchMode == 2 || touchMode == 3)) {// 如果有两个手指放在屏幕上，执行缩放功能
                    touchMode = 3;
                    isScaling = true;
                    // Baseline spacing for the ratio computed in ACTION_MOVE.
                    startDistance = getFingerSpacing(event);
                    double startAngle = 0.0;
                    startAngle = Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
                    break;// 进而到 MotionEvent.ACTION_MOVE 中实现缩放
                } else {
                    isScaling = false;
                    touchMode = 2;
                }
                break;
            // 有两个手指在屏幕上时，多次执行 MotionEvent.ACTION_MOVE
            case MotionEvent.ACTION_MOVE:
                // Dragging is handled below only in move mode, or in scale mode with one pointer
                // left, and only with no scale flagged. Every other state lands here, where two
                // pointers in scale mode scale the picture and anything else does nothing.
                if (!((touchMode == 2 || (touchMode == 3 && event.getPointerCount() == 1)) && !isScaling)) {
                    if (touchMode == 3&& event.getPointerCount() == 2) {
                        // 缩放操作
                        isScaling = true;
                        currentDistance = getFingerSpacing(event);
                        float scale = currentDistance - startDistance;
                        // Spacing changes of 2 px or less are ignored and leave startDistance as
                        // it was, so a slow pinch builds up until it passes the threshold.
                        if (Math.abs(scale) > 2f) {// 缩放
                            // 缩小或放大超出限制时不允许
                            float ratio = currentDistance / startDistance;
                            // Step size in pixels, made even by the int cast and the /4*2. A 1000
                            // px wide view and ratio 1.1 give 100, then 25, then 50, so the width
                            // changes by 50 and each side moves 25.
                            float max = (int) (getWidth() * Math.abs(1 - ratio)) / 4 * 2;
                            float l = imageRect.left;
                            float r = imageRect.right;
                            float t = imageRect.top;
                            float b = imageRect.bottom;
                            float w = imageRect.width();
                            float h = imageRect.height();
                            float spanw = max;
                            // The height step keeps the aspect ratio: a 400 by 200 rect with spanw
                            // 50 gets spanh 25.
                            float spanh = spanw * h / w;
                            if (displayBitmap != null) {
                                if (ratio < 1) {
                                    l = l + spanw / 2;
                                    r = r - spanw / 2;
                                    t = t + spanh / 2;
                                    b = b - spanh / 2;
                                    // Shrinking is refused once either side would drop under 30
                                    // px; the baseline is still reset, so the next step starts
                                    // fresh.
                                    if (Math.abs(r - l) < 30 || Math.abs(b - t) < 30) {
                                        startDistance = currentDistance;
                                        invalidate();
                                        break;
                                    }
                                } else {
                                    l = l - spanw / 2;
                                    r = r + spanw / 2;
                                    t = t - spanh / 2;
                                    b = b + spanh / 2;
                                    // Growth is refused once either side would pass five times the
                                    // view height; width is measured against the height too.
                                    if (Math.abs(r - l) > (this.getHeight() * 5) || Math.abs(b - t) > (this.getHeight() * 5)) {
                                        startDistance = currentDistance;
                                        invalidate();
                                        break;
                                    }
                                }
                                imageRect.left = l;
                                imageRect.right = r;
                                imageRect.top = t;
                                imageRect.bottom = b;
                                invalidate();
                            }
                            // The baseline moves even without a bitmap, so a spacing change is
                            // used up whether or not the rect changed.
                            startDistance = currentDistance;
                        }
                        if (Math.abs(scale) <= 2f) {
                            break;
                        }
                        invalidate();
                    }
                    break;
                }
                // 移动操作
                int tx = (int) event.getX();
                int ty = (int) event.getY();
                int offsetX = tx - lastTouchX;
                int offsetY = ty - lastTouchY;
                boolean h = false;
                // Moves of 2 px or less leave lastTouch where it was, so the offset keeps growing
                // from the old origin until it passes the threshold.
                if (Math.sqrt(offsetX * offsetX + offsetY * offsetY) > 2) {
                    if (displayBitmap != null) {
                        float l = imageRect.left;
                        float r = imageRect.right;
                        float t = imageRect.top;
                        float b = imageRect.bottom;
                        // Each axis is accepted on its own, and only if the new edges still
                        // straddle the view's centre line, so the picture cannot be dragged clear
                        // of the centre. With width 600 and a rect from 100 to 500, dragging right
                        // by 250 gives left 350, which is past 300, so x does not move.
                        float cl = l + tx - lastTouchX;
                        if (cl < this.getWidth() / 2) {
                            float cr = r + tx - lastTouchX;
                            if (cr > this.getWidth() / 2) {
                                l = cl;
                                r = cr;
                                h = true;
                            }
                        }
                        float ct = t + ty - lastTouchY;

                        if (ct < this.getHeight() / 2) {
                            float cb = b + ty - lastTouchY;
                            if (cb > this.getHeight() / 2) {
                                t = ct;
                                b = cb;
                                h = true;
                            }
                        }

                        // The rect is written and redrawn only when at least one axis was
                        // accepted.
                        if (h) {
                            imageRect.left = l;
                            imageRect.right = r;
                            imageRect.top = t;
                            imageRect.bottom = b;
                            invalidate();
                        }
                    }
                    // The origin advances even when both axes were refused, so a refused drag does
                    // not build up.
                    lastTouchY = (int) event.getY();
                    lastTouchX = (int) event.getX();
                }
                break;
            // Lifting any one of several fingers ends the whole gesture and clears isScaling.
            case MotionEvent.ACTION_POINTER_UP:// 多手指松开
                touchMode = 1;
                isScaling = false;
                break;
            case MotionEvent.ACTION_UP:
                isScaling = false;
                touchMode = 1;
                break;
        }
        return true;
    }

    /**
     * Replaces both bitmaps, resets rotation, and fits the picture centred into the canvasWidth by
     * canvasHeight box, keeping its aspect ratio.
     */
    public void setImage(Bitmap bitmap) {
        sourceBitmap = bitmap;
        rotation = 0f;
        // sourceBitmap keeps the bitmap as given for getImageForComparing; the visible one goes
        // through ImageUtils.setAlphaByPercent with the stored transparency.
        displayBitmap = ImageUtils.setAlphaByPercent(transparency, bitmap);
        RectF rc;
        // 计算显示矩形
        if (displayBitmap != null) {
            rc = new RectF(0, 0, 0, 0);
            float w = displayBitmap.getWidth();
            float h = displayBitmap.getHeight();
            int vw = canvasWidth;
            int vh = canvasHeight;
            float vr = (float) vw / (float) vh;// 视图
            float ir = (float) w / (float) h; // 图片
            // A picture whose width-to-height ratio is below the box's fills the height. With a
            // 500 by 500 box, a 200 by 400 image (ir 0.5) gives spanw 250, left 125 and right 375.
            // An 800 by 400 image (ir 2) fills the width instead, with top 125 and bottom 375.
            if (ir < vr) {// 根据高度铺满
                rc.top = 0;
                rc.bottom = vh;
                float spanw = vh * ir;
                // The int casts cut the edges down to whole pixels.
                rc.left = (int) ((vw - spanw) / 2);
                rc.right = (int) ((spanw + vw) / 2);
            } else {// 根据宽度铺满
                rc.left = 0;
                rc.right = vw;
                float spanh = vw / ir;
                rc.top = (int) ((vh - spanh) / 2);
                rc.bottom = (int) ((spanh + vh) / 2);
            }
        } else {
            // With no bitmap to display, the rect falls back to the view's current size.
            rc = new RectF(0, 0, 0, 0);
            rc.top = 0;
            rc.bottom = this.getHeight();
            rc.left = 0;
            rc.right = this.getWidth();
        }
        // Copied field by field because imageRect is final and shared with the drawing methods.
        imageRect.left = rc.left;
        imageRect.top = rc.top;
        imageRect.right = rc.right;
        imageRect.bottom = rc.bottom;
        invalidate();

    }

    /**
     * Stores the percentage for later setImage calls and, when an image is shown, passes the
     * current displayBitmap through setAlphaByPercent and redraws; sourceBitmap is not touched.
     */
    public void setTransparent(int transparent) {
        this.transparency = transparent;
        if (displayBitmap != null) {
            displayBitmap = ImageUtils.setAlphaByPercent(transparent, displayBitmap);
            invalidate();
        }
    }
}
