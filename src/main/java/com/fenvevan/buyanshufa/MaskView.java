package com.fenvevan.buyanshufa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MaskView extends View {
	public float zoomRatio = 0.8f;
	
	public float scale;
	public float offsetY;
	
	public int maskAlpha = 1;
	
	public MaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Bitmap model = ((MyApplication) getContext().getApplicationContext()).cachedBitmap;
		if (model == null) {
			return;
		}
	    // the model char is centred, both sides scaled by the zoom ratio
	    float maskW = getWidth() * zoomRatio;
	    float maskH = getHeight() * zoomRatio;
	    float left = (getWidth() - maskW) / 2;
	    float top = (getHeight() - maskH) / 2;
		canvas.drawBitmap(model, null, new RectF(left, top, left + maskW, top + maskH), null);
	}
}
