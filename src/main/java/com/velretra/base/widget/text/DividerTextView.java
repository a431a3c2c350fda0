/*
 * A TextView that draws full-width horizontal divider lines at its top edge, bottom edge or both,
 * after the text has been drawn. The constructor reads the line color, line width and style from
 * XML attributes into one shared Paint. onDraw chooses the edges from showStyle. By default the
 * lines are drawn only while the view is selected, and setOnlyWhenSelected changes that and
 * redraws.
 */
package com.velretra.base.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.xbclick.R;

/**
 * 带分隔线的TextView
 */
public class DividerTextView extends TextView {

	/**
	 * onDraw compares showStyle by equality, not by bit tests, so SHOW_BOTH has its own value and
	 * any other value draws no line.
	 */
	public static final short SHOW_TOP = 0x01;
	public static final short SHOW_BOTTOM = 0x02;
	public static final short SHOW_BOTH = 0x03;
	private float lineWidth = 1;
	private int lineColor = 0xffeeeeee;
	private int showStyle = SHOW_BOTH;
	private Paint paint;
	/**
	 * Because this starts as true, a freshly inflated view shows no divider until it is selected.
	 */
	private boolean onlyWhenSelected = true;


	public DividerTextView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.DividerTextView);
		lineColor = typedArray.getColor(R.styleable.DividerTextView_lineColor, 0xffeeeeee);
		lineWidth = typedArray.getDimensionPixelSize(R.styleable.DividerTextView_lineWidth, 1);
		showStyle = typedArray.getInt(R.styleable.DividerTextView_showStyle, SHOW_BOTTOM);//默认是SHOW_BOTTOM
		typedArray.recycle();
		paint = new Paint();
		paint.setColor(lineColor);
		// The stroke width is the line width, so each line is a band of that thickness centered on
		// its y coordinate.
		paint.setStrokeWidth(lineWidth);
	}

	public void setOnlyWhenSelected(boolean onlyWhenSelected) {
		this.onlyWhenSelected = onlyWhenSelected;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(onlyWhenSelected && !isSelected()){
			return;
		}
		if(showStyle == SHOW_TOP){
			// Offsetting by half the width keeps the band inside the view: a 2px line is drawn at
			// y=1 and covers 0 to 2.
			canvas.drawLine(0, lineWidth / 2, getWidth(), lineWidth / 2, paint);
		}else if(showStyle == SHOW_BOTTOM){
			// For a view 40px high with a 2px line, y=39 and the band covers 38 to 40.
			canvas.drawLine(0, getHeight() - lineWidth / 2, getWidth(), getHeight() - lineWidth / 2, paint);
		}else if(showStyle == SHOW_BOTH){
			canvas.drawLine(0, lineWidth / 2, getWidth(), lineWidth / 2, paint);
			canvas.drawLine(0, getHeight() - lineWidth / 2, getWidth(), getHeight() - lineWidth / 2, paint);
		}
	}
}
