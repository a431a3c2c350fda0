/*
 * A TextView that fills a rounded rectangle behind its text, with the color and radius read from
 * XML. onLayout stretches the rectangle over the whole view. onDraw paints it before the text,
 * with reduced alpha while the view is pressed.
 */
package com.velretra.base.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.xbclick.R;

/**
 * 实心圆角textview
 */
public class SolidTextView extends TextView{

	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();
	private float radius  = 0;
	private int color;

	public SolidTextView(Context context, AttributeSet attr){
		super(context, attr);
		TypedArray typedArray = context.obtainStyledAttributes(attr,R.styleable.SolidTextView);
		color = typedArray.getColor(R.styleable.SolidTextView_SolidTextView_color, 0);
		radius = typedArray.getDimension(R.styleable.SolidTextView_SolidTextView_radius, 0);
		typedArray.recycle();
		// The color is not put on the paint here, because onDraw sets it on every draw. That is
		// why setColor only needs to invalidate.
		paint.setStyle(Paint.Style.FILL);
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (isPressed()) {
			// While pressed, 0xFF2196F3 becomes 0x802196F3, about half transparent. A color whose
			// alpha is already below 0x80 ends up fully transparent.
			paint.setColor((color & 0x80FFFFFF));
			canvas.drawRoundRect(rect, radius, radius, paint);
		} else {
			paint.setColor(color);
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
		// Calling super last draws the text over the fill.
		super.onDraw(canvas);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The rectangle is recomputed on every layout, so it always matches the current size.
		rect.left = 0;
		rect.top = 0;
		rect.right = getWidth();
		rect.bottom = getHeight();
	}
}
