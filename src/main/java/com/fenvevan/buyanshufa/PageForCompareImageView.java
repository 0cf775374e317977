/*
 * Shows a bitmap that the user can drag, pinch-scale and twist, and renders its current placement
 * into a fixed-size bitmap. setImage stores the source, builds a faded displayBitmap and fits
 * cropRect to the output box. onTouchEvent then moves, resizes and rotates the image by editing
 * cropRect and rotation in place. onDraw, getImage and getImageForComparing all read the same
 * cropRect and rotation in the same coordinates. getImageForComparing draws the unfaded source
 * instead of displayBitmap. Panning and scaling only take effect once setImage has set
 * displayBitmap.
 */
package com.fenvevan.buyanshufa;

import app.ui.AppUtils;
import app.ui.BitmapUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PageForCompareImageView extends View {
    /**
     * Gesture state: 1 after a finger lifts, 2 while one finger is down, 3 once a second finger
     * starts a two-finger gesture; onTouchEvent checks these values to choose between panning and
     * pinch/rotate.
     */
    public int touchMode = 1; 
    public int lastTouchX, lastTouchY;
    public float startSpacing, currentSpacing, startAngle;
    /**
     * Size of the bitmaps built by getImage and getImageForComparing, and of the box that setImage
     * fits the image into; cropRect coordinates are used unchanged for both the view and these
     * bitmaps.
     */
    public int outputWidth = 500;
    public int outputHeight = 500;
    /**
     * Destination rectangle of the image: onDraw and both export methods draw into it,
     * onTouchEvent moves and resizes it in place, and setImage resets it.
     */
    public final RectF cropRect = new RectF(0, 0, 0, 0);
    public Bitmap sourceBitmap;
    /**
     * Copy of sourceBitmap with the alpha percent applied; the view draws it and getImage exports
     * it.
     */
    public Bitmap displayBitmap;
    /**
     * True during a two-finger gesture, which blocks one-finger panning until a pointer-up or up
     * event clears it.
     */
    public boolean zooming = false;
    public float rotation = 0.0f;
    /**
     * Alpha percent passed to BitmapUtil.setAlphaByPercent when setImage builds displayBitmap.
     */
    public int transparent=0;
    public PageForCompareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view has not been laid out yet, so getWidth and getHeight return zero here and
        // cropRect starts empty until setImage sizes it.
        cropRect.top = 0;
        cropRect.bottom = getHeight();
        cropRect.left = 0;
        cropRect.right = getWidth();
    }


    /**
     * Euclidean distance in pixels between pointer 0 and pointer 1, so the event must carry at
     * least two pointers; pointers at (0,0) and (30,40) give 50.
     */
    public static float spacing(MotionEvent event) {
        final float x = event.getX(0) - event.getX(1);
        final float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Renders displayBitmap at cropRect into a fresh outputWidth x outputHeight ARGB bitmap; with
     * no image set, the bitmap is returned with nothing drawn.
     */
    public Bitmap getImage() {
        final Bitmap bitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        if (displayBitmap != null) {
            if (rotation != 0) {
                final Bitmap bitmapToRotate = BitmapUtil.copyBitmap(displayBitmap);
                final PointF[] p = AppUtils.getRotatedCorners(cropRect, rotation);
                // Axis-aligned bounding box of the four rotated corners of cropRect; the rotated
                // bitmap is stretched to fill this box rather than cropRect itself.
                final RectF rotatedRect = new RectF(Math.min(Math.min(Math.min(p[0].x, p[1].x), p[2].x), p[3].x), Math.min(Math.min(Math.min(p[0].y, p[1].y), p[2].y), p[3].y), Math.max(Math.max(Math.max(p[0].x, p[1].x), p[2].x), p[3].x), Math.max(Math.max(Math.max(p[0].y, p[1].y), p[2].y), p[3].y));
                canvas.drawBitmap(BitmapUtil.rotateBitmap(bitmapToRotate, rotation), null, rotatedRect, null);
            } else {
                canvas.drawBitmap(displayBitmap, null, cropRect, null);
            }
        }
        canvas.save();
        canvas.restore();
        return bitmap;
    }
    /**
     * Same rendering as getImage but from sourceBitmap, so the result carries none of the alpha
     * applied to displayBitmap; setImage assigns both fields together.
     */
    public Bitmap getImageForComparing() {
        final Bitmap bitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        if (displayBitmap != null) {
            if (rotation != 0) {
                final Bitmap bitmapToRotate = BitmapUtil.copyBitmap(sourceBitmap);
                final PointF[] p = AppUtils.getRotatedCorners(cropRect, rotation);
                final RectF rotatedRect = new RectF(Math.min(Math.min(Math.min(p[0].x, p[1].x), p[2].x), p[3].x), Math.min(Math.min(Math.min(p[0].y, p[1].y), p[2].y), p[3].y), Math.max(Math.max(Math.max(p[0].x, p[1].x), p[2].x), p[3].x), Math.max(Math.max(Math.max(p[0].y, p[1].y), p[2].y), p[3].y));
                canvas.drawBitmap(BitmapUtil.rotateBitmap(bitmapToRotate, rotation), null, rotatedRect, null);
            } else {
                canvas.drawBitmap(sourceBitmap, null, cropRect, null);
            }
        }
        canvas.save();
        canvas.restore();
        return bitmap;
    }
    /**
     * Draws the image into the view at cropRect; with a non-zero rotation it copies and rotates
     * displayBitmap on every frame and draws it into the bounding box of the rotated corners, as
     * getImage does.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(displayBitmap!=null) {
            if (rotation != 0) {
                Bitmap bitmapToRotate = BitmapUtil.copyBitmap(displayBitmap);
                PointF[] p = AppUtils.getRotatedCorners(cropRect, rotation);
                RectF rotatedRect = new RectF(Math.min(Math.min(Math.min(p[0].x, p[1].x), p[2].x), p[3].x), Math.min(Math.min(Math.min(p[0].y, p[1].y), p[2].y), p[3].y), Math.max(Math.max(Math.max(p[0].x, p[1].x), p[2].x), p[3].x), Math.max(Math.max(Math.max(p[0].y, p[1].y), p[2].y), p[3].y));
                canvas.drawBitmap(BitmapUtil.rotateBitmap(bitmapToRotate, rotation), null, rotatedRect, null);
            } else {
                canvas.drawBitmap(displayBitmap, null, cropRect, null);
            }
        }
    }

    /**
     * Consumes every touch event: one finger pans cropRect, and two fingers scale it about its
     * centre and add their twist to rotation. Each change goes straight into cropRect or rotation
     * and is shown through invalidate.
     */
    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        boolean changed = false;
        final RectF r = cropRect;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // The first finger sets the reference point for panning; nothing moves until
            // ACTION_MOVE.
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) event.getX();
                lastTouchY = (int) event.getY();
                touchMode = 2;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts pinch/rotate only if it joins an active one- or
                // two-finger gesture; the start spacing and angle are the baselines for later
                // moves. Any other pointer count falls back to panning mode.
                if (event.getPointerCount() == 2 && (touchMode == 2 || touchMode == 3)) {
                    touchMode = 3;
                    zooming = true;
                    startSpacing = spacing(event);
                    startAngle = (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
                } else {
                    zooming = false;
                    touchMode = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning runs only when no two-finger gesture is active; after ACTION_POINTER_UP
                // touchMode is 1, so a remaining finger does not pan until a new ACTION_DOWN.
                if ((touchMode == 2 || (touchMode == 3 && event.getPointerCount() == 1)) && !zooming){
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        int dx = x - lastTouchX;
                        int dy = y - lastTouchY;
                        // Moves of 2 pixels or less are ignored and lastTouchX/Y stay unchanged,
                        // so small moves add up until they pass the threshold.
                        if (Math.sqrt(dx * dx + dy * dy) > 2) {
                            int lastX = lastTouchX;
                            int lastY = lastTouchY;
                                if (displayBitmap != null) {
                                    // Each axis moves only if the rectangle would still straddle
                                    // the view's centre line on that axis. Example: width 1000
                                    // (centre 500), left 100, right 600, dx +450 gives left 550,
                                    // which fails the test, so the horizontal move is dropped
                                    // while a vertical one may still apply.
                                    if ((r.left + x - lastX) < getWidth() / 2 &&
                                            (r.right + x - lastX) > getWidth() / 2) {
                                        r.left = r.left + x - lastX;
                                        r.right = r.right + x - lastX;
                                        changed = true;
                                    }
                                    if ((r.top + y - lastY) < getHeight() / 2 &&
                                            (r.bottom + y - lastY) > getHeight() / 2) {
                                        r.top = r.top + y - lastY;
                                        r.bottom = r.bottom + y - lastY;
                                        changed = true;
                                    }
                                }
                                if (changed) {
                                    invalidate();
                                }
                                // The reference point advances even when neither axis moved, so a
                                // rejected drag does not build up.
                                lastTouchY = y;
                                lastTouchX = x;
                            }
                        }else if(touchMode==3 && event.getPointerCount() ==2) {
                            // Two-finger move: rotation and scale are handled separately within
                            // the same event.
                            zooming = true;
                            float angle = (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
                            float deltaAngle = angle - startAngle;
                            // startAngle is reset on every move, so rotation grows by the angle
                            // change since the previous move, in degrees of the line from pointer
                            // 1 to pointer 0.
                            startAngle = angle;
                            rotation += deltaAngle;
                            currentSpacing = spacing(event);
                            float increment = currentSpacing - startSpacing;
                            // Spacing changes of 2 pixels or less are skipped and startSpacing is
                            // kept, so a slow pinch still adds up across events.
                            if(Math.abs(increment)> 2.0f) {
                                float ratio = currentSpacing / startSpacing;
                            if (displayBitmap != null) {
                                float scaleRight = r.right;
                                float scaleLeft = r.left;
                                float scaleTop = r.top;
                                float scaleBottom = r.bottom;
                                float scaleWidth = r.width();
                                float scaleHeight = r.height();
                                float parentWidth = getWidth();
                                float parentHeight = getHeight();
                                // The step comes from the view width, not the rectangle, and is
                                // halved and rounded down to an even number. Example: width 1080
                                // and ratio 0.75 give 270, then 270 / 4 * 2 = 134, so each side
                                // moves by 67.
                                int scaledSize = (int) (parentWidth * Math.abs(1f - ratio));
                                scaledSize = scaledSize / 4 * 2;
                                // The vertical change is scaled by the rectangle's height/width so
                                // it keeps its aspect ratio; opposite sides move by half each, so
                                // the centre stays fixed.
                                float amount = scaleHeight * (float) scaledSize / scaleWidth;
                                if (ratio < 1f) {
                                    scaleLeft += scaledSize / 2f;
                                    scaleRight -= scaledSize / 2f;
                                    scaleTop += amount / 2f;
                                    scaleBottom -= amount / 2f;
                                    // Shrinking applies only if both sides stay at least 30 pixels
                                    // long; otherwise this step is dropped.
                                    if (Math.abs(scaleRight - scaleLeft) >= 30.0f && Math.abs(scaleBottom - scaleTop) >= 30.0f) {
                                        r.left = scaleLeft;
                                        r.right = scaleRight;
                                        r.top = scaleTop;
                                        r.bottom = scaleBottom;
                                        invalidate();
                                    }
                                } else {
                                    scaleLeft -= scaledSize / 2f;
                                    scaleRight += scaledSize / 2f;
                                    scaleTop -= amount / 2f;
                                    scaleBottom += amount / 2f;
                                    // Growing applies only if width and height both stay within
                                    // five times the view height.
                                    if (Math.abs(scaleRight - scaleLeft) <= parentHeight * 5 && Math.abs(scaleBottom - scaleTop) <= parentHeight * 5) {
                                        r.left = scaleLeft;
                                        r.right = scaleRight;
                                        r.top = scaleTop;
                                        r.bottom = scaleBottom;
                                        invalidate();
                                    }
                                }
                            }
                                // The baseline moves to the current spacing only after a step past
                                // the threshold, so each applied step is measured from the last
                                // applied one.
                                startSpacing = currentSpacing;
                            }
                            if (Math.abs(increment)> 2.0f || Math.abs(deltaAngle) > 0.2f) {
                                invalidate();
                            }
                        }
                break;
            // Lifting any finger ends the whole gesture, even while another finger is still down.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 1;
                zooming = false;
                break;
            case MotionEvent.ACTION_UP:
                zooming = false;
                touchMode = 1;
            break;
        }
        return true;
    }

    /**
     * Resets rotation, rebuilds displayBitmap with the stored alpha percent, and fits cropRect
     * inside outputWidth x outputHeight, keeping the image's aspect ratio and centring it, with
     * edges truncated to whole pixels.
     */
    public void setImage(Bitmap image) {
        sourceBitmap = image;
        rotation = 0.0f;
        displayBitmap = BitmapUtil.setAlphaByPercent(transparent,sourceBitmap);
        RectF r = cropRect;
        if (displayBitmap != null) {
            int dw = displayBitmap.getWidth();
            int dh = displayBitmap.getHeight();
            float cw = outputWidth;
            float ch = outputHeight;
            float scale = (float) dw / dh;
            // An image narrower than the output box fills its height and is centred horizontally.
            // Example: 300 x 600 into 500 x 500 gives scale 0.5 < 1, so top 0, bottom 500, width
            // 250, left 125, right 375. A wider image fills the width and is centred vertically.
            if (scale < cw / ch) {
                r.top = 0;
                r.bottom = ch;
                float w = ch * scale;
                r.left = (int) ((cw - w) / 2);
                r.right = (int) ((cw + w) / 2);
            } else {
                r.left = 0;
                r.right = cw;
                float h = cw / scale;
                r.top = (int) ((ch - h) / 2);
                r.bottom = (int) ((ch + h) / 2);
            }
        } else {
            // Without a bitmap, cropRect covers the view's current bounds instead of the output
            // box.
            r.top = 0;
            r.bottom = getHeight();
            r.left = 0;
            r.right = getWidth();
        }
        invalidate();
    }
    /**
     * Stores the percent for the next setImage and applies it to the current displayBitmap rather
     * than sourceBitmap; with no image loaded, only the stored value changes.
     */
    public void setTransparent(int percent){
        transparent=percent;
        if(displayBitmap!=null) {
            displayBitmap = BitmapUtil.setAlphaByPercent(percent, displayBitmap);
            invalidate();
        }
    }
}
