/*
 * A TextView that outlines a rounded rectangle around its text, with the color, radius and stroke
 * width read from XML. onLayout stretches the rectangle over the view. onDraw strokes it before
 * the text and halves the alpha while the view is pressed. The color has no setter, so it changes
 * only through the attribute.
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
 * 带描边圆角textview
 */
public class StrokeTextView extends TextView{

	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();
	private float radius  = 0;
	private int color;

	public StrokeTextView(Context context, AttributeSet attr){
		super(context, attr);
		TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.StrokeTextView);
		color = typedArray.getColor(R.styleable.StrokeTextView_StrokeTextView_color, 0);
		radius = typedArray.getDimension(R.styleable.StrokeTextView_StrokeTextView_radius, 0);
		// The width lives only on the paint. A missing attribute gives 0, which Android draws as a
		// one-pixel hairline.
		float width = typedArray.getDimension(R.styleable.StrokeTextView_StrokeTextView_width, 0);
		typedArray.recycle();
		paint.setStrokeWidth(width);
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (isPressed()) {
			// The same mask as the filled variant is used: 0xFFE91E63 becomes 0x80E91E63 while
			// pressed.
			paint.setColor((color & 0x80FFFFFF));
			canvas.drawRoundRect(rect, radius, radius, paint);
		} else {
			paint.setColor(color);
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
		// The outline is drawn first, so the text draws over it.
		super.onDraw(canvas);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The left and top edges are reset to 0 and the rectangle follows the view size on each
		// layout.
		rect.left = 0;
		rect.top = 0;
		rect.right = getWidth();
		rect.bottom = getHeight();
	}
}
