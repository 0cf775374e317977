/*
 * Draws a background bitmap stretched over the whole view and, over it, a bubble bitmap as a
 * square centered on (planeX, planeY). Callers pass two readings to updatePosition, which turns
 * them into that center and requests a redraw. onDraw then paints both bitmaps from the stored
 * position.
 */
package com.fenvevan.buyanshufa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PlaneView extends View {
    public final Bitmap planeBitmap;
    public final Bitmap bubbleBitmap;
    public float planeX = 0;
    public float planeY = 0;
    public final float sizeRatio = 0.2F;

    public PlaneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        planeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.plane);// 初始化图片
        bubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bubble);// 初始化图片
    }
    
    /**
     * 更新气泡位置
     */
    public final void updatePosition(float x, float y) {
    	// Clamp (x, y) to length 15 while keeping its direction: (30, 40) has length 50 and
    	// becomes (9, 12).
    	float f = (float) Math.sqrt(x*x + y*y);
    	if(f > 15f) {
    		x = x * 15f / f;
    		y = y * 15f / f;
    	}
        // With width 500 the reach is 250 - 100 = 150, so x = 15 puts the center at 100 and the
        // bubble's left edge at 0. Vertical reach also scales by width, not height.
        float newPlaneX = getWidth()/2 - (getWidth() / 2 - getWidth() * sizeRatio) * x / 15f;
        float newPlaneY = getHeight()/2 + (getWidth() / 2 - getWidth() * sizeRatio) * y / 15f;

        // Moves of 2 px or less on both axes are ignored, so small jitter causes no redraw.
        if (Math.abs(planeX - newPlaneX) > 2 || Math.abs(planeY - newPlaneY) > 2) {
            planeX = newPlaneX;
            planeY = newPlaneY;
            invalidate();
        }
    }
    
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        RectF canvasRect = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(planeBitmap, null, canvasRect, null);

        float bubbleSize = getWidth() * sizeRatio;// 气泡大小
        RectF bubbleRect = new RectF(planeX - bubbleSize, planeY - bubbleSize, planeX + bubbleSize, planeY + bubbleSize);
        // 绘制气泡
        canvas.drawBitmap(bubbleBitmap, null, bubbleRect, null);
    }

}
