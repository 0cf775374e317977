/*
 * Draws a translucent white mask around a centred square opening and puts eight small white
 * handles on the opening's corners and edge midpoints. The opening's width is widthRatio of the
 * view width, and its vertical bounds are also taken from the width, so the drawing fills a
 * width-by-width area starting at the top of the view.
 */
package com.fenvevan.buyanshufa;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SquareMaskView extends View {
	public final Paint maskPaint = new Paint();
	public final Paint framePaint;
	
	public float widthRatio = 0.8f;
	public float heightRatio = 0.8f;
	
	public float maskLeft;
	public float maskTop;
	public float currentDistance;
	public float maskBottom;
	
	public int dragEdge = 0;
	
	public int borderWidth = 1;
	
	public SquareMaskView(Context context, AttributeSet attrs) {
		super(context, attrs);

		maskPaint.setAntiAlias(true);
		maskPaint.setColor(Color.WHITE);
		maskPaint.setStyle(Paint.Style.FILL);
		maskPaint.setStrokeWidth(2.5f);
		// An alpha of 95 out of 255 leaves the content beneath the mask visible.
		maskPaint.setAlpha(95);

		framePaint = new Paint();
		framePaint.setAntiAlias(true);
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.FILL);
		framePaint.setStrokeWidth(2.5f);
	}
	
	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
	    int width = this.getWidth();
	    // square mask: the height follows the width
	    int height = this.getWidth();
		
	    // Example: a width of 1000 with ratio 0.8 gives left 100, right 900, top 100 and bottom
	    // 900.
	    float left = width * (1 - widthRatio)/2;
	    float top = height * (1 - heightRatio)/2;
	    float right = width - left;
	    float bottom = height - top;
	    
	    // Half the side of each handle, so every handle is a 16-pixel square centred on the
	    // opening's border.
	    float rectSize = 8;
	    
		// The top band, the left and right side strips and the bottom band meet without
		// overlapping, so the translucent fill is drawn evenly and the opening stays clear.
		RectF rect1 = new RectF(0, 0, width, top);
		canvas.drawRect(rect1, maskPaint);
		RectF rect2 = new RectF(0, top, left, bottom);
		canvas.drawRect(rect2, maskPaint);
		RectF rect3 = new RectF(right, top, width, bottom);
		canvas.drawRect(rect3, maskPaint);
		RectF rect4 = new RectF(0, bottom, width, height);
		canvas.drawRect(rect4, maskPaint);
		
		RectF frame;
		
		frame = new RectF(left-rectSize, top-rectSize, left+rectSize, top+rectSize);
		canvas.drawRect(frame, framePaint);
		
		frame = new RectF(left-rectSize, bottom-rectSize, left+rectSize, bottom+rectSize);
		canvas.drawRect(frame, framePaint);

		frame = new RectF(right-rectSize, top-rectSize, right+rectSize, top+rectSize);
		canvas.drawRect(frame, framePaint);
		frame = new RectF(right-rectSize, bottom-rectSize, right+rectSize, bottom+rectSize);
		canvas.drawRect(frame, framePaint);
		
		float hCenter = (left + right)/2;
		
		frame = new RectF(hCenter-rectSize, top-rectSize, hCenter+rectSize, top+rectSize);
		canvas.drawRect(frame, framePaint);

		frame = new RectF(hCenter-rectSize, bottom-rectSize, hCenter+rectSize, bottom+rectSize);
		canvas.drawRect(frame, framePaint);
		
		float vCenter = (top + bottom)/2;
		
		frame = new RectF(left-rectSize, vCenter-rectSize, left+rectSize, vCenter+rectSize);
		canvas.drawRect(frame, framePaint);
		
		frame = new RectF(right-rectSize, vCenter-rectSize, right+rectSize, vCenter+rectSize);
		canvas.drawRect(frame, framePaint);
	}
}
