/*
 * Draws a bitmap into displayRect, lets one finger drag it and lets two fingers pinch-scale it
 * around its centre. displayRect starts one unit wide, which onDraw treats as not yet fitted.
 * onDraw then replaces it with a rectangle of full view height, centred horizontally, that keeps
 * the bitmap's aspect ratio. touchMode 1 ignores moves, 2 drags and 3 pinches. onTouchEvent edits
 * displayRect in place and calls invalidate to redraw.
 */
package com.fenvevan.buyanshufa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class ZoomImageView extends ImageView {
	public Bitmap bitmap = null;
	public int touchMode = 1;
	public int lastX;
	public int lastY;
	public float lastAngle;
	public float startDistance;
	public float distance;
	public boolean zooming = false;
	public final RectF displayRect = new RectF(0, 0, 1, 1);
 
	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
 
	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RectF tRect = displayRect;
		if (tRect.width() == 1 && bitmap != null) {
			float tWidth = getWidth();
			float tHeight = getHeight();
			float tmRatio = (float) bitmap.getWidth() / bitmap.getHeight();
			tRect.top = 0;
			tRect.bottom = tHeight;
			// A 1080x1920 view and a 500x1000 bitmap give a ratio of 0.5, so the rectangle is 960
			// wide and runs from 60 to 1020.
			tRect.left = (tWidth - tHeight * tmRatio) / 2;
			tRect.right = (tWidth + tHeight * tmRatio) / 2;
		}
		if (bitmap != null){
			canvas.drawBitmap(bitmap, null, tRect, null);
		}
	}
 
 
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		RectF tRect = displayRect;
		switch (event.getAction() & MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_DOWN:
			int X = (int) event.getX();
			int Y = (int) event.getY();
			lastX = X;
			lastY = Y;
			touchMode = 2;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting a finger sets mode 1, so the remaining finger does not drag until a new
			// first touch.
			touchMode = 1;
			zooming = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only a second finger added during a drag starts a pinch; a third pointer drops back
			// to drag mode.
			if (event.getPointerCount() == 2 && (touchMode==2||touchMode==3)) {
				touchMode = 3;
				zooming = true;
				startDistance = getSpacing(event);
			} else {
				zooming = false;
				touchMode = 2;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 单点移动
			if (touchMode==2 || (touchMode==3 && event.getPointerCount()==1)) {
				if (zooming) break;
				int newX = (int) event.getX();
				int newY = (int) event.getY();
				// Moves of 2 pixels or less are ignored, and lastX and lastY advance only when a
				// move is applied, so slow drags add up.
				if (Math.sqrt((double) (newX - lastX) * (newX - lastX) + (double) (newY - lastY) * (newY - lastY)) > 2) {
					tRect.left = tRect.left+newX-lastX;
					tRect.right = tRect.right+newX-lastX;
					tRect.top = tRect.top+newY-lastY;
					tRect.bottom = tRect.bottom+newY-lastY;
					invalidate();
					lastX = newX;
					lastY = newY;
				}
			} else if( touchMode == 3  && event.getPointerCount()==2) {
				zooming = true;
				double xx = event.getX(0) - event.getX(1);
				double yy = event.getY(0) - event.getY(1);
				float newAngle = (float) Math.toDegrees(Math.atan2(yy, xx));
				float dAngle = newAngle - lastAngle;
				lastAngle = newAngle;
				distance = getSpacing(event);
				float dCom = distance - startDistance;
				if (Math.abs(dCom) > 2) {
					// Scaling is incremental, because startDistance is reset after each step. A
					// spread from 200 to 220 pixels multiplies the size by 1.1, turning height
					// 1000 into 1100 with 50 added above and below.
					float div = distance / startDistance;
					float nW = tRect.width() * div;
					float nH = tRect.height() * div;
					// The step is skipped when the new height would fall outside one tenth to ten
					// times the bitmap height.
					if (bitmap == null || nH > bitmap.getHeight() * 10 || nH < bitmap.getHeight() / 10) {
						// 不能过大过小
					} else {
						float dW = nW - tRect.width();
						float dH = nH - tRect.height();
						tRect.left = tRect.left-dW/2;
						tRect.right = tRect.right+dW/2;
						tRect.top = tRect.top-dH/2;
						tRect.bottom = tRect.bottom+dH/2;
						invalidate();
					}
					startDistance = distance;
				}
				// The finger angle only triggers a redraw and is never applied to the rectangle.
				if (Math.abs(dCom) > 2 || Math.abs(dAngle) > 0.2f) invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			zooming = false;
			touchMode = 1;
			break;
		}
		// Returning true keeps this view receiving the rest of every gesture.
		return true;
	}
	
	/**
	 * 获取两点之间的距离
	 */
	public static float getSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	/**
	 * Does not reset displayRect or redraw, so the next draw places the new bitmap in the current
	 * rectangle.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
