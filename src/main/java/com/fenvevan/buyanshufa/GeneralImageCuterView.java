/*
 * Lets the user pick a crop rectangle over a bitmap and cut that region out. onDraw scales the
 * photo into imageBounds and draws cropRect as a dashed black-and-red frame with eight square
 * handles. onTouchEvent moves the whole cropRect, moves one of its edges, or resizes it with a
 * two-finger pinch, keeping it inside imageBounds, and calls invalidate to redraw. imageBounds and
 * cropRect are shared, changed in place and never placed here beyond their 1x1 start, so the
 * caller positions them and calls setPhoto and setVHRatio before touches arrive. getCuttedImage
 * then maps cropRect from view coordinates back to photo pixels and returns a new bitmap.
 */
package com.fenvevan.buyanshufa;

import app.ui.ViewHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class GeneralImageCuterView extends ImageView {
    /**
     * Source bitmap; while it is null, onDraw draws only the frame and getCuttedImage returns
     * null.
     */
    public Bitmap photo = null;

    //touch mode:1:idle/2:drag cutrect/3:resize cutrect by pinching/4:drag an edge of cutrect
    public int touchMode = 1;
    /**
     * Set when a second finger starts a pinch and cleared only on ACTION_DOWN, so single-finger
     * moves after a pinch are ignored until a new gesture starts.
     */
    public Boolean pinching = false;
    public int dragEdge = 0; //1:left edge/2:bottom edge/3:right edge/4:top edge
    /**
     * Last touch position in view pixels; ACTION_MOVE measures its deltas from here.
     */
    public int lastTouchX;
    public int lastTouchY;
    /**
     * Finger distance at the last accepted pinch step; the next step grows or shrinks cropRect by
     * the difference.
     */
    public float lastPinchSpacing;
    public float currentPinchSpacing;

    /**
     * Area, in view coordinates, where the photo is drawn; every touch mode keeps cropRect inside
     * it.
     */
    public final RectF imageBounds = new RectF(0, 0, 1, 1);
    /**
     * Crop selection in view coordinates; a width of exactly 1 is read by onDraw as no selection
     * yet.
     */
    public final RectF cropRect = new RectF(0, 0, 1, 1);
    /**
     * Smallest width and height, in view pixels, that edge drags and pinches allow.
     */
    private final static int MINI_SIZE = 80;
    /**
     * Zero selects free cropping with edge dragging; any other value allows only moving and
     * pinching, and a pinch keeps cropRect's current proportion.
     */
    public float aspectRatio;
    /**
     * Tells whether the start point lies close to the segment from the test point to the end
     * point: s is how much longer the path test-start-end is than test-end, zero on the segment.
     * With test (0,0) and end (100,0), start (50,10) gives 50.99+50.99-100 ≈ 1.98, true; start
     * (50,30) gives 58.31+58.31-100 ≈ 16.6, false. Callers pass the touch as the start point.
     */
    public static boolean isPointOnLine(float testPointX,float testPointY,float startPointX,float startPointY,float endPointX,float endPointY){
        double L1 = Math.sqrt((testPointX-startPointX)*(testPointX-startPointX)+(testPointY-startPointY)*(testPointY-startPointY));
        double L2 = Math.sqrt((endPointX - startPointX) * (endPointX - startPointX) + (endPointY - startPointY) * (endPointY - startPointY));
        double L3 = Math.sqrt((endPointX-testPointX)*(endPointX-testPointX)+(endPointY-testPointY)*(endPointY-testPointY));
        double s = L1+L2-L3;
        return s<5;
    }
    /**
     * Euclidean distance between pointers 0 and 1, so the event must hold at least two pointers.
     */
    public static float getPinchSpacing(MotionEvent event) {

        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public GeneralImageCuterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws the frame twice: a 4 px black dashed border with 16 px handles, then a 2 px red one
     * with 12 px handles on top, so the red frame gets a black outline.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(this.photo!=null) {
            // A null source rect draws the whole bitmap stretched into imageBounds.
            canvas.drawBitmap(photo, null, imageBounds, null);// 绘制图片
        }

        if (cropRect.width() != 1/*a pixel*/) {
            Paint paint = new Paint();
            //画矩形边框
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(4);
            // Dashes of 10 px on and 4 px off.
            paint.setPathEffect(new DashPathEffect(new float[]{10, 4}, 1));
            paint.setStyle(Paint.Style.STROKE);

            Path path = new Path();
            path.moveTo(cropRect.left, cropRect.top);  // 此点为多边形的起点
            path.lineTo(cropRect.right, cropRect.top);
            path.lineTo(cropRect.right, cropRect.bottom);
            path.lineTo(cropRect.left, cropRect.bottom);
            path.lineTo(cropRect.left, cropRect.top);
            canvas.drawPath(path, paint);  // 绘制路径

            //画点
            paint.setStyle(Paint.Style.FILL);
            // Half the side of each handle square; handles sit on the four corners and the four
            // edge midpoints.
            float edge = 8.0f;
            RectF rect = new RectF(cropRect.left - edge, cropRect.top - edge, cropRect.left + edge, cropRect.top + edge);
            canvas.drawRect(rect, paint);
            rect = new RectF(cropRect.right - edge, cropRect.top - edge, cropRect.right + edge, cropRect.top + edge);
            canvas.drawRect(rect, paint);
            rect = new RectF(cropRect.right - edge, cropRect.bottom - edge, cropRect.right + edge, cropRect.bottom + edge);
            canvas.drawRect(rect, paint);
            rect = new RectF(cropRect.left - edge, cropRect.bottom - edge, cropRect.left + edge, cropRect.bottom + edge);
            canvas.drawRect(rect, paint);
            rect = new RectF((cropRect.left + cropRect.right) / 2 - edge, cropRect.top - edge, (cropRect.left + cropRect.right) / 2 + edge, cropRect.top + edge);
            canvas.drawRect(rect, paint);
            rect = new RectF(cropRect.right - edge, (cropRect.top + cropRect.bottom) / 2 - edge, cropRect.right + edge, (cropRect.top + cropRect.bottom) / 2 + edge);
            canvas.drawRect(rect, paint);
            rect = new RectF((cropRect.left + cropRect.right) / 2 - edge, cropRect.bottom - edge, (cropRect.left + cropRect.right) / 2 + edge, cropRect.bottom + edge);
            canvas.drawRect(rect, paint);
            rect = new RectF(cropRect.left - edge, (cropRect.top + cropRect.bottom) / 2 - edge, cropRect.left + edge, (cropRect.top + cropRect.bottom) / 2 + edge);
            canvas.drawRect(rect, paint);

            //画矩形边框
            paint.setColor(Color.RED);
            paint.setStrokeWidth(2);
            paint.setPathEffect(new DashPathEffect(new float[]{10, 4}, 1));
            paint.setStyle(Paint.Style.STROKE);

            path = new Path();
            path.moveTo(cropRect.left, cropRect.top);  // 此点为多边形的起点
            path.lineTo(cropRect.right, cropRect.top);
            path.lineTo(cropRect.right, cropRect.bottom);
            path.lineTo(cropRect.left, cropRect.bottom);
            path.lineTo(cropRect.left, cropRect.top);
            canvas.drawPath(path, paint);  // 绘制路径

            //画点
            paint.setStyle(Paint.Style.FILL);
            edge = 6.0f;
            rect = new RectF(cropRect.left - edge, cropRect.top - edge, cropRect.left + edge, cropRect.top + edge);
            canvas.drawRect(rect, paint);
            rect = new RectF(cropRect.right - edge, cropRect.top - edge, cropRect.right + edge, cropRect.top + edge);
            canvas.drawRect(rect, paint);
            rect = new RectF(cropRect.right - edge, cropRect.bottom - edge, cropRect.right + edge, cropRect.bottom + edge);
            canvas.drawRect(rect, paint);
            rect = new RectF(cropRect.left - edge, cropRect.bottom - edge, cropRect.left + edge, cropRect.bottom + edge);
            canvas.drawRect(rect, paint);
            rect = new RectF((cropRect.left + cropRect.right) / 2 - edge, cropRect.top - edge, (cropRect.left + cropRect.right) / 2 + edge, cropRect.top + edge);
            canvas.drawRect(rect, paint);
            rect = new RectF(cropRect.right - edge, (cropRect.top + cropRect.bottom) / 2 - edge, cropRect.right + edge, (cropRect.top + cropRect.bottom) / 2 + edge);
            canvas.drawRect(rect, paint);
            rect = new RectF((cropRect.left + cropRect.right) / 2 - edge, cropRect.bottom - edge, (cropRect.left + cropRect.right) / 2 + edge, cropRect.bottom + edge);
            canvas.drawRect(rect, paint);
            rect = new RectF(cropRect.left - edge, (cropRect.top + cropRect.bottom) / 2 - edge, cropRect.left + edge, (cropRect.top + cropRect.bottom) / 2 + edge);
            canvas.drawRect(rect, paint);
        }
    }

    /**
     * Always returns true, so this view keeps getting the MOVE and UP events of the gesture. DOWN
     * picks mode 4 (touch on an edge, free crop only) or 2; a second finger turns 2 or 3 into 3;
     * lifting any finger sets 1, so the remaining finger does nothing until a new DOWN.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index, so POINTER_DOWN and POINTER_UP match for any finger.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                int currentTouchX = (int) event.getX();
                int currentTouchY = (int) event.getY();
                lastTouchX = currentTouchX;
                lastTouchY = currentTouchY;
                pinching = false;
                // Edges are tested left, bottom, right, top, and near a corner the first match
                // wins; each test asks whether the touch lies close to the segment between that
                // edge's two corners.
                if (aspectRatio==0) {//自由剪切
                    if (isPointOnLine(cropRect.left, cropRect.top, currentTouchX, currentTouchY, cropRect.left, cropRect.bottom)) {
                        dragEdge = 1;
                    } else if (isPointOnLine(cropRect.left, cropRect.bottom, currentTouchX, currentTouchY, cropRect.right, cropRect.bottom)) {
                        dragEdge = 2;
                    } else if (isPointOnLine(cropRect.right, cropRect.top, currentTouchX, currentTouchY, cropRect.right, cropRect.bottom)) {
                        dragEdge = 3;
                    } else if (isPointOnLine(cropRect.left, cropRect.top, currentTouchX, currentTouchY, cropRect.right, cropRect.top)) {
                        dragEdge = 4;
                    } else {
                        dragEdge = 0;
                    }
                    if(dragEdge>0){//点击切边
                        touchMode = 4;
                    }else{
                        touchMode = 2;
                    }
                }else {
                    touchMode = 2;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Mode 3 with a single pointer also lands here, but the pinching flag stops it.
                if(touchMode == 2 || (touchMode==3&&event.getPointerCount()==1)) {//拖动剪切区
                    if(this.pinching){
                        break;
                    }
                    currentTouchX = (int) event.getX();
                    currentTouchY = (int) event.getY();
                    int dX = currentTouchX - lastTouchX;
                    int dY = currentTouchY - lastTouchY;
                    double dL = Math.sqrt(dX * dX + dY * dY);
                    // lastTouch is updated only after a move of more than 1 px, so tiny moves add
                    // up instead of being lost.
                    if (dL > 1.0)//避免微动
                    {
                        float l = cropRect.left + (currentTouchX - lastTouchX);
                        float r = cropRect.right + (currentTouchX - lastTouchX);
                        float t = cropRect.top + (currentTouchY - lastTouchY);
                        float b = cropRect.bottom + (currentTouchY - lastTouchY);

                        cropRect.left = l;
                        cropRect.right = r;
                        cropRect.top = t;
                        cropRect.bottom = b;
                        // Each clamp shifts the rect back inside while keeping its size; top and
                        // left go first, so a rect larger than imageBounds ends flush with the
                        // right and bottom. Example: bounds 0..500, rect moved to 450..550: right
                        // exceeds 500, so left becomes 400 and right 500.
                        if (t < imageBounds.top) {
                            cropRect.bottom = b + imageBounds.top - t;
                            cropRect.top = imageBounds.top;
                        }
                        if (l < imageBounds.left) {
                            cropRect.right = r + imageBounds.left - l;
                            cropRect.left = imageBounds.left;
                        }
                        if (cropRect.right > imageBounds.right) {
                            cropRect.left = cropRect.left + imageBounds.right - cropRect.right;
                            cropRect.right = imageBounds.right;
                        }
                        if (cropRect.bottom > imageBounds.bottom) {
                            cropRect.top = cropRect.top + imageBounds.bottom - cropRect.bottom;
                            cropRect.bottom = imageBounds.bottom;
                        }
                        lastTouchY = currentTouchY;
                        lastTouchX = currentTouchX;
                        invalidate();
                    }
                }else if(touchMode==4 && event.getPointerCount()==1){//拖动剪切区边缘
                    currentTouchX = (int) event.getX();
                    currentTouchY = (int) event.getY();
                    int dX = currentTouchX - lastTouchX;
                    int dY = currentTouchY - lastTouchY;
                    // lastTouch is updated before the edge step is checked, so a rejected step is
                    // dropped, not carried over.
                    lastTouchY = currentTouchY;
                    lastTouchX = currentTouchX;
                    // Shrinking is allowed only while the width exceeds MINI_SIZE, growing always;
                    // the other three edges follow the same pattern.
                    if(this.dragEdge==1 && (cropRect.right-cropRect.left>MINI_SIZE && dX>0 || dX<0)){//点击左边
                        // Keeps the new left at most right - MINI_SIZE unless it already lies
                        // further right. Example: left 100, right 200, dX 30: min(130, max(100,
                        // 120)) = 120, leaving width 80.
                        float l = Math.min(cropRect.left + dX, Math.max(cropRect.left, cropRect.right - MINI_SIZE));
                        // A step that would reach or pass the image edge is skipped, not snapped;
                        // the clamps below then hold all four sides inside imageBounds.
                        if(l > imageBounds.left){
                            cropRect.left = l;
                        }
                    }else if(this.dragEdge==3 && (cropRect.right-cropRect.left>MINI_SIZE && dX<0 || dX>0)){//点击右边
                        float r = Math.max(cropRect.right + dX, Math.min(cropRect.right, cropRect.left + MINI_SIZE));
                        if(r < imageBounds.right){
                            cropRect.right = r;
                        }
                    }else if(this.dragEdge==2 && (cropRect.bottom-cropRect.top>MINI_SIZE && dY<0 || dY>0)){//点击底边
                        float b = Math.max(cropRect.bottom + dY, Math.min(cropRect.bottom, cropRect.top + MINI_SIZE));
                        if(b < imageBounds.bottom){
                            cropRect.bottom = b;
                        }
                    }else if(this.dragEdge==4 && (cropRect.bottom-cropRect.top>MINI_SIZE && dY>0 || dY<0)){//点击顶边
                        float t = Math.min(cropRect.top + dY, Math.max(cropRect.top, cropRect.bottom - MINI_SIZE));
                        if(t > imageBounds.top){
                            cropRect.top = t;
                        }
                    }
                    if(cropRect.top<imageBounds.top){
                        cropRect.top = imageBounds.top;
                    }
                    if(cropRect.left<imageBounds.left){
                        cropRect.left = imageBounds.left;
                    }
                    if(cropRect.right>imageBounds.right){
                        cropRect.right = imageBounds.right;
                    }
                    if(cropRect.bottom>imageBounds.bottom){
                        cropRect.bottom = imageBounds.bottom;
                    }
                    invalidate();
                } else if (touchMode == 3 && event.getPointerCount() == 2)//缩放剪切区
                {
                    this.pinching = true;
                    currentPinchSpacing = getPinchSpacing(event);
                    // Left and right each move by the change in finger distance, so the width
                    // changes by twice that, and the height follows the current height/width
                    // proportion. Example: 200x100 rect, spacing up by 10: l-10, r+10, spacingDY
                    // 5, t-5, b+5, giving 220x110.
                    float spacingDX = currentPinchSpacing - lastPinchSpacing;
                    float l = cropRect.left - spacingDX;
                    float r = cropRect.right + spacingDX;
                    float spacingDY = spacingDX * cropRect.height() / cropRect.width();
                    float t = cropRect.top - spacingDY;
                    float b = cropRect.bottom + spacingDY;
                    // A step below the minimum size is dropped without updating lastPinchSpacing,
                    // so the next step is measured from the last accepted spacing.
                    if (r - l<MINI_SIZE || b - t < MINI_SIZE) {
                        break;
                    }
                    // Overflow on one side shifts the rect toward the other side, keeping its
                    // size; the bounds are truncated to int here.
                    if (l < imageBounds.left) {
                        r = r + (int) imageBounds.left - l;
                        l = (int) imageBounds.left;
                    }
                    if (r > imageBounds.right) {
                        l = l + (int) imageBounds.right - r;
                        r = (int) imageBounds.right;
                    }

                    if (t < imageBounds.top) {
                        b = b + (int) imageBounds.top - t;
                        t = (int) imageBounds.top;
                    }
                    if (b > imageBounds.bottom) {
                        t = t + (int) imageBounds.bottom - b;
                        b = (int) imageBounds.bottom;
                    }
                    // Recorded before the final check, so a step rejected there is not applied
                    // again on the next move.
                    lastPinchSpacing = currentPinchSpacing;
                    // Still outside after shifting means the rect is wider or taller than
                    // imageBounds, and the step is dropped.
                    if (l < imageBounds.left || r > imageBounds.right || t < imageBounds.top || b > imageBounds.bottom) {
                        break;
                    }
                    cropRect.left = l;
                    cropRect.right = r;
                    cropRect.top = t;
                    cropRect.bottom = b;
                    invalidate();
                }

                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch only from drag or pinch mode; from edge-drag
                // mode, or when a third finger lands, the mode drops to plain drag, which a
                // still-set pinching flag keeps blocked.
                if (event.getPointerCount() == 2)//两根手指
                {
                    if (this.touchMode == 2 || this.touchMode==3) {// 当前手指，一个定住，另一个动

                        this.touchMode = 3;
                        this.pinching = true;
                        lastPinchSpacing = getPinchSpacing(event);
                        break;
                    }
                }
                this.touchMode=2;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                //两根手指释放了一根
                this.touchMode = 1;
                break;
            case MotionEvent.ACTION_UP:
                // Ends the gesture; pinching keeps its value until the next DOWN resets it.
                this.touchMode = 1;
                break;
        }

        return true;
    }


    /**
     * Only whether this value is zero is read, at ACTION_DOWN.
     */
    public void setVHRatio(float ratio){
        aspectRatio = ratio;
    }

    public void setPhoto(Bitmap photo) {
        this.photo=photo;
    }

    /**
     * Returns null without a photo. A single scale factor taken from the widths is used on both
     * axes, so imageBounds must keep the photo's proportions. Example: photo 1000 px wide in
     * bounds 20..520 gives scale 2, and crop left 120 maps to source x (120-20)*2 = 200.
     * Coordinates are truncated to int.
     */
    public Bitmap getCuttedImage() {
        if(photo == null){
            return null;
        }
        float scale = photo.getWidth() / imageBounds.width();
        Rect srcRect = new Rect((int)((cropRect.left-imageBounds.left)*scale), (int)((cropRect.top-imageBounds.top)*scale), (int)((cropRect.right-imageBounds.left)*scale),(int)((cropRect.bottom-imageBounds.top)*scale));

        int cuttedWidth = srcRect.width();
        int cuttedHeight = srcRect.height();
        // Sized to the source rect, so the cut keeps the photo's resolution, not the view's.
        Bitmap cuttedBitmap = Bitmap.createBitmap(cuttedWidth, cuttedHeight, Bitmap.Config.ARGB_8888);
        // Canvas from ViewHelper over the new bitmap, with white passed as its color.
        Canvas canvas = ViewHelper.createColoredCanvas(Color.WHITE, cuttedBitmap);

        Rect desRect = new Rect(0,0,cuttedWidth,cuttedHeight);
        canvas.drawBitmap(photo,srcRect,desRect,null);// 绘制图片
        canvas.save();
        canvas.restore();
        return cuttedBitmap;
    }

}
