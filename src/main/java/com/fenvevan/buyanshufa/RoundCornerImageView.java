/*
 * Draws an image with 10 dp rounded corners and a thin light gray outline by clipping the canvas
 * to a rounded rectangle before the normal image drawing.
 */
package com.fenvevan.buyanshufa;

import app.ui.AppUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundCornerImageView extends ImageView {

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		Path path = new Path();

		int width = getWidth();
		int height = getHeight();

		path.addRoundRect(new RectF(0, 0, width, height), AppUtils.dpToPx(getContext(), 10.0F), AppUtils.dpToPx(getContext(), 10.0F),
				Path.Direction.CW);

		// Clipping first makes the later image drawing take the rounded shape. The 2 px border is
		// drawn before the image, so the image paints over its inner part and the clip cuts its
		// outer half.
		canvas.clipPath(path);

		// 边框颜色
		int customBorderColor = Color.LTGRAY;

		// 设置画笔来绘制圆角矩形的边框
		Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setColor(customBorderColor); // 自定义边框颜色
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2); // 边框宽度

		canvas.drawPath(path, borderPaint);

		// 绘制ImageView的其他内容
		super.onDraw(canvas);
	}
}
