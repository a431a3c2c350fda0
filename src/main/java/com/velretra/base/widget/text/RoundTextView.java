/*
 * A TextView painted over a pill-shaped background whose corner radius is half its height. Each
 * onDraw picks the fill from the pressed, selected or normal state. onTouchEvent updates the
 * pressed state and invalidates so the color follows touches. onLayout sizes the rectangle to the
 * view, and currentColor carries the last non-pressed color into the pressed look.
 */
package com.velretra.base.widget.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.xbclick.R;

/**
 * 圆角背景的TextView
 */
@SuppressLint("AppCompatCustomView")
public class RoundTextView extends TextView {
	
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();
	/**
	 * This is the last color picked for the selected or normal state. When no select color is set,
	 * the pressed state draws a dimmed copy of it.
	 */
	private int currentColor;
	private int selectColor;
	private int normalColor;
	
	public RoundTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.RoundTextView);
		normalColor = typedArray.getColor(R.styleable.RoundTextView_RoundTextView_Color, 0);
		selectColor = typedArray.getColor(R.styleable.RoundTextView_RoundTextView_Color_select, 0);
		typedArray.recycle();
		paint.setColor(currentColor);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (isPressed()) {
			if(selectColor != 0) {
				// OR-ing with 0xFF000000 forces full alpha, so a color given with transparency
				// still paints opaque.
				paint.setColor(selectColor | 0xFF000000);
			}else {
				// The mask keeps the RGB and cuts the alpha to at most 0x80: 0xFF3366CC becomes
				// 0x803366CC, and an alpha below 0x80 becomes 0.
				paint.setColor((currentColor & 0x80FFFFFF));
			}
		}else if(isSelected()){
			// A select color of 0 is the attribute default and means none is set, so a selected
			// view falls back to the normal color.
			if(selectColor != 0) {
				paint.setColor(selectColor | 0xFF000000);
				currentColor = selectColor;
			}else {
				paint.setColor(normalColor | 0xFF000000);
				currentColor = normalColor;
			}
		} else {
			paint.setColor(normalColor | 0xFF000000);
			currentColor = normalColor;
		}

		// A radius of half the height gives semicircular ends, using integer division: a height of
		// 45 gives a radius of 22.
		canvas.drawRoundRect(rect, getHeight() / 2, getHeight() / 2, paint);
		// The background is drawn before super so the text lies on top of it.
		super.onDraw(canvas);
	}
	
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Left and top stay at 0 from the new RectF, so only right and bottom have to follow the
		// size.
		rect.right = getWidth();
		rect.bottom = getHeight();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The event is handled by super first, and the pressed state is set here only for
		// clickable views. The invalidate after every event lets onDraw pick the color again.
		boolean result =  super.onTouchEvent(event);
		if (isClickable()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setPressed(true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				setPressed(false);
				break;
			}
		}
		invalidate();
		return result;
	}

	/**
	 * The setters only store the value and invalidate, and the new color is applied on the next
	 * onDraw.
	 */
	public void setBgColorNormal(int color){
		normalColor = color;
		invalidate();
	}
	public void setBgColorSelect(int color){
		selectColor = color;
		invalidate();
	}
	
}
