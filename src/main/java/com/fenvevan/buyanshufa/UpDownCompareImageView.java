/*
 * Draws two equal squares stacked vertically: the original bitmap on top, and a square region of
 * the copy bitmap below it. The user can move and resize that region by touch. setCopyBitmap
 * centres a square cropRect on the new bitmap, then onTouchEvent pans it with one finger and grows
 * or shrinks it with a two-finger pinch, keeping it inside the bitmap. onDraw and
 * createCompareBitmap both read originalBitmap, copyBitmap and cropRect, so the exported image
 * matches the crop shown on screen. touchMode and gesturing carry state from one touch event to
 * the next.
 */
package com.fenvevan.buyanshufa;

import app.ui.ViewHelper;
import app.ui.ImageUtils;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;


public class UpDownCompareImageView extends View {
    public final Context context;
    public Bitmap originalBitmap = null;
    public Bitmap copyBitmap = null;
    /**
     * Region of copyBitmap drawn in the lower square, in bitmap pixels. setCopyBitmap makes it
     * square, and pinching moves every side by the same inset.
     */
    public final Rect cropRect;
    /**
     * Passed to ImageUtils.drawBookType when the small share bitmap is built.
     */
    public String bookType = "0";
    /**
     * Last touch position, used as the pan origin; updated only after a move of more than 2
     * pixels.
     */
    public int downX;
    public int downY;
    /**
     * 1 after a finger lifts, 2 after a first finger goes down, 3 while two fingers pinch.
     */
    public int touchMode = 1;
    /**
     * Finger distance at the last applied zoom step. Each step is measured against it and then
     * resets it, so scaling is incremental.
     */
    public float startSpacing;
    public float spacing;
    /**
     * Angle of the line between the two fingers, in degrees; its change only decides whether to
     * redraw.
     */
    public float rotation;
    /**
     * True during a pinch. It blocks one-finger panning until a finger lifts or a pointer-down
     * event starts something other than a pinch.
     */
    public boolean gesturing = false;

    public UpDownCompareImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        // A 1 by 1 rect until setCopyBitmap sets its bounds.
        this.cropRect = new Rect(0, 0, 1, 1);
    }

    public void setBookType(String str) {
        this.bookType = str;
    }

    public void setOriginalBitmap(Bitmap bitmap) {
        this.originalBitmap = bitmap;
    }

    /**
     * Centres the largest possible square on the bitmap. For 2000 by 1500 the offset is 250,
     * giving left 250, right 1750, top 0, bottom 1500. The bitmap must be non-null.
     */
    public void setCopyBitmap(Bitmap bitmap) {
        this.copyBitmap = bitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > height) {
            int offset = (width - height) / 2;
            this.cropRect.left = offset;
            this.cropRect.right = offset + height;
            this.cropRect.top = 0;
            this.cropRect.bottom = height;
        } else {
            int offset = (height - width) / 2;
            this.cropRect.left = 0;
            this.cropRect.right = width;
            this.cropRect.top = offset;
            this.cropRect.bottom = offset + width;
        }
        invalidate();
    }

    // 上面是原图，下面是裁剪后的对比图
    public final Bitmap createCompareBitmap(boolean small) {
        // Needs both bitmaps to be set. With small, each half is a 300-pixel square, 300 by 600 in
        // total; otherwise each half is as wide as originalBitmap, and the original is drawn into
        // a square of its own width.
        int size;
        if (small) {
            size = 300;
        } else {
            size = this.originalBitmap.getWidth();
        }
        int totalHeight = size * 2;
        Bitmap bitmap = Bitmap.createBitmap(size, totalHeight, Bitmap.Config.ARGB_8888);
        // -1 is the ARGB int for opaque white, the background colour passed here.
        Canvas canvas = ViewHelper.createColoredCanvas(-1, bitmap);
        RectF rectF = new RectF(0.0f, 0.0f, (float) size, (float) size);
        Bitmap upper;
        if (small) {
            // Only the small version draws the book-type marking, onto a 300 by 300 scaled copy of
            // the original.
            upper = ImageUtils.scaleTo(300, 300, this.originalBitmap);
            Canvas upperCanvas = new Canvas(upper);
            ImageUtils.drawBookType(upperCanvas, 300, 300, this.bookType, 0);
            upperCanvas.save();
            upperCanvas.restore();
        } else {
            upper = this.originalBitmap;
        }
        canvas.drawBitmap(upper, null, rectF, null);
        rectF.left = 0.0f;
        rectF.right = (float) size;
        rectF.top = (float) size;
        rectF.bottom = (float) totalHeight;
        // The lower half uses the same cropRect as the screen, scaled into the lower square.
        canvas.drawBitmap(this.copyBitmap, this.cropRect, rectF, null);
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int size;
        super.onDraw(canvas);
        int viewWidth = getWidth();
        int height = getHeight();
        // Each square's side is the view width when the view is more than twice as tall as it is
        // wide, and half the height otherwise. For 1080 by 1800, 1800 is not above 2160, so size
        // is 900 and the lower square spans x 90 to 990, y 900 to 1800.
        if (height > viewWidth * 2) {
            size = viewWidth;
        } else {
            size = height / 2;
        }
        RectF rectF = new RectF(((float) (viewWidth - size)) / 2.0f, ((float) height) / 2.0f, ((float) (viewWidth + size)) / 2.0f, ((float) height) / 2.0f + (float) size);
        if (this.copyBitmap == null) {// 如果得不到下半部分的图片，就设置缺省图片
            // Without a copy bitmap, the bigpic_background drawable fills the lower square.
            canvas.drawBitmap(((BitmapDrawable) ContextCompat.getDrawable(this.context, R.drawable.bigpic_background)).getBitmap(), null, rectF, null);
        } else {
            canvas.drawBitmap(this.copyBitmap, this.cropRect, rectF, null);
        }
        rectF.left = ((float) (viewWidth - size)) / 2.0f;
        // The upper square ends at the vertical centre; its top comes from
        // ViewHelper.remainderDivided, given size and height.
        rectF.top = ViewHelper.remainderDivided((float) size, 2.0f, (float) height, 2.0f);
        rectF.right = ((float) (viewWidth + size)) / 2.0f;
        rectF.bottom = ((float) height) / 2.0f;
        // A null original leaves the upper square blank.
        if (this.originalBitmap != null) {
            canvas.drawBitmap(this.originalBitmap, null, rectF, null);
        }
    }

    /**
     * Distance between the first two pointers; the event must hold at least two.
     */
    public static float getFingerSpacing(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt((double) ((x * x) + (y * y)));
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        float scaleFactor;
        int boundedLeft;
        int boundedRight;
        int boundedBottom;
        int boundedTop;
        int bitmapWidth;
        int bitmapHeight;
        // Masked action codes: 0 first finger down, 1 last finger up, 2 move, 5 another pointer
        // down, 6 a pointer up.
        switch (motionEvent.getAction() & 255) {
            case 0:
                this.downX = (int) motionEvent.getX();
                this.downY = (int) motionEvent.getY();
                this.touchMode = 2;
                break;
            case 1:
                this.gesturing = false;
                this.touchMode = 1;
                break;
            case 2:
                // Panning runs with one finger, or in pinch mode once only one pointer remains,
                // and never while gesturing.
                if ((this.touchMode == 2 || (this.touchMode == 3 && motionEvent.getPointerCount() == 1)) && !this.gesturing) {
                    int x = (int) motionEvent.getX();
                    int y = (int) motionEvent.getY();
                    int dx = x - this.downX;
                    int dy = y - this.downY;
                    // Moves of 2 pixels or less are ignored and downX and downY are kept, so a
                    // slow drag accumulates until it passes the threshold.
                    if (Math.sqrt((double) ((dx * dx) + (dy * dy))) > 2.0d) {
                        boolean dragged = false;
                        Bitmap bmp = this.copyBitmap;
                        if (bmp != null) {
                            int bmpLeft = this.cropRect.left;
                            int bmpRight = this.cropRect.right;
                            int bmpTop = this.cropRect.top;
                            int bmpBottom = this.cropRect.bottom;
                            int bmpWidth = bmp.getWidth();
                            int bmpHeight = bmp.getHeight();
                            // The crop moves opposite to the finger: dragging 10 pixels right
                            // moves the rect 10 pixels left, so the picture appears to follow the
                            // finger.
                            int newLeft = bmpLeft - x + this.downX;
                            int newRight = bmpRight - x + this.downX;
                            // Each axis is updated only if the moved rect stays strictly inside
                            // the bitmap; a blocked axis stays put while the other still moves.
                            if (newLeft > 0 && newRight < bmpWidth) {
                                this.cropRect.left = newLeft;
                                this.cropRect.right = newRight;
                                dragged = true;
                            }
                            int newTop = bmpTop - y + this.downY;
                            int newBottom = bmpBottom - y + this.downY;
                            if (newTop > 0 && newBottom < bmpHeight) {
                                this.cropRect.top = newTop;
                                this.cropRect.bottom = newBottom;
                                dragged = true;
                            }
                            if (dragged) {
                                invalidate();
                            }
                        }
                        this.downY = y;
                        this.downX = x;
                        break;
                    }
                } else if (this.touchMode == 3 && motionEvent.getPointerCount() == 2) {
                    this.gesturing = true;
                    double atan2 = Math.atan2((double) (motionEvent.getY(0) - motionEvent.getY(1)), (double) (motionEvent.getX(0) - motionEvent.getX(1)));
                    float degrees = (float) Math.toDegrees(atan2);
                    float deltaAngle = degrees - this.rotation;
                    this.rotation = degrees;
                    this.spacing = getFingerSpacing(motionEvent);
                    float abs = Math.abs(this.spacing - this.startSpacing);
                    // Spacing changes of 2 pixels or less neither zoom nor reset startSpacing.
                    if (abs > 2.0f) {
                        scaleFactor = this.spacing / this.startSpacing;
                        if (this.copyBitmap != null) {
                            int bmpLeft = this.cropRect.left;
                            int bmpRight = this.cropRect.right;
                            int bmpTop = this.cropRect.top;
                            int bmpBottom = this.cropRect.bottom;
                            int bmpWidth = this.copyBitmap.getWidth();
                            int bmpHeight = this.copyBitmap.getHeight();
                            // Each side moves by a quarter of the width times the relative change.
                            // With width 1000 and spacing going from 200 to 240, the scale is 1.2
                            // and the inset is 50, so spreading the fingers narrows the crop to
                            // 900 and zooms in.
                            int inset = ((int) ((bmpRight - bmpLeft) * Math.abs(1.0f - scaleFactor))) / 4;
                            // Zooming in stops when the crop would shrink to a quarter of the
                            // bitmap width or less; the inset of 0 then leaves the rect unchanged.
                            if (scaleFactor > 1.0f && ((float) ((bmpRight - bmpLeft) - (inset * 2))) <= ((float) (bmpWidth / 4))) {
                                inset = 0;
                            }
                            // Pinching in, with a scale of at most 1, widens the crop by the inset
                            // on every side.
                            if (scaleFactor <= 1.0f || inset == 0) {
                                boundedLeft = (int) (bmpLeft - inset);
                                boundedRight = (int) (bmpRight + inset);
                                boundedTop = (int) (bmpTop - inset);
                                boundedBottom = (int) (bmpBottom + inset);
                            } else {
                                boundedLeft = (int) (bmpLeft + inset);
                                boundedRight = (int) (bmpRight - inset);
                                boundedTop = (int) (bmpTop + inset);
                                boundedBottom = (int) (bmpBottom - inset);
                            }
                            bitmapWidth = boundedRight - boundedLeft;
                            bitmapHeight = boundedBottom - boundedTop;
                            // The new rect is used only if it is smaller than the bitmap on both
                            // axes. Edges past the bitmap are shifted back inside while the size
                            // is kept.
                            if (bitmapWidth < bmpWidth && bitmapHeight < bmpHeight) {
                                if (boundedLeft < 0) {
                                    boundedLeft = 0;
                                    boundedRight = bitmapWidth;
                                }
                                if (boundedRight > bmpWidth) {
                                    boundedLeft -= boundedRight - bmpWidth;
                                    boundedRight = bmpWidth;
                                }
                                if (boundedTop < 0) {
                                    boundedTop = 0;
                                    boundedBottom = bitmapHeight;
                                }
                                if (boundedBottom > bmpHeight) {
                                    boundedTop -= boundedBottom - bmpHeight;
                                    boundedBottom = bmpHeight;
                                }
                                this.cropRect.left = boundedLeft;
                                this.cropRect.right = boundedRight;
                                this.cropRect.top = boundedTop;
                                this.cropRect.bottom = boundedBottom;
                                invalidate();
                            }
                        }
                        this.startSpacing = this.spacing;
                    }
                    // An angle change of more than 0.2 degrees also triggers a redraw.
                    if (abs > 2.0f || Math.abs(deltaAngle) > 0.2f) {
                        invalidate();
                        break;
                    }
                }
                break;
            case 5:
                // A second finger starts a pinch only from mode 2 or 3 with exactly two pointers;
                // the baseline spacing and angle are recorded here.
                if (motionEvent.getPointerCount() == 2 && (this.touchMode == 2 || this.touchMode == 3)) {
                    this.touchMode = 3;
                    this.gesturing = true;
                    this.startSpacing = getFingerSpacing(motionEvent);
                    this.rotation = (float) Math.toDegrees(Math.atan2((double) (motionEvent.getY(0) - motionEvent.getY(1)), (double) (motionEvent.getX(0) - motionEvent.getX(1))));
                    break;
                } else {
                    // Any other pointer-down, such as a third finger, returns to one-finger
                    // panning mode.
                    this.gesturing = false;
                    this.touchMode = 2;
                    break;
                }
            case 6:
                // Lifting any finger ends the gesture. The remaining finger does not pan until a
                // new down event, because mode 1 fails the move check.
                this.touchMode = 1;
                this.gesturing = false;
                break;
        }
        // Consumes every event, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
