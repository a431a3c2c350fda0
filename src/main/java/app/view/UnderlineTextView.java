/*
 * Draws horizontal lines at the top edge, the bottom edge or both, only while the view is selected
 * and lines are enabled. The color, pixel width and mode come from style attributes.
 */
package app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.xbclick.R;

public class UnderlineTextView extends TextView {
	private float lineWidth = 1f;
	private int lineColor = 0xffeeeeee;
	private final static short MODE_TOP = 1;
	private final static short MODE_BOTTOM = 2;
	private final static short MODE_BOTH = 3;
	/**
	 * 1 | 2 = 3, the same as MODE_BOTH, but the constructor always replaces it, defaulting to
	 * MODE_BOTTOM.
	 */
	private int mode = MODE_TOP | MODE_BOTTOM;
	private Paint paint;
	private boolean linesVisible = true;

	public UnderlineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UnderlineTextView);
		lineColor = a.getColor(R.styleable.UnderlineTextView_lineColor, 0xffeeeeee);
		lineWidth = a.getDimensionPixelSize(R.styleable.UnderlineTextView_lineWidth, 1);
		// Values other than 1, 2 and 3 draw no line.
		mode = a.getInt(R.styleable.UnderlineTextView_lineMode, MODE_BOTTOM);
		a.recycle();
		paint.setColor(lineColor);
		paint.setStrokeWidth(lineWidth);
	}

	public void setLinesVisible(boolean linesVisible) {
		this.linesVisible = linesVisible;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With linesVisible true, lines are drawn only while selected. With it false, none are drawn.
		if (!linesVisible || !isSelected()) {
			return;
		}
		if (mode == MODE_TOP) {
			// Offsetting by half the width keeps the stroke inside the view: a 2 px line centered
			// at y = 1 covers 0 to 2.
			canvas.drawLine(0, lineWidth / 2, getWidth(), lineWidth / 2, paint);
		} else if (mode == MODE_BOTTOM) {
			canvas.drawLine(0, getHeight() - lineWidth / 2, getWidth(), getHeight()
					- lineWidth / 2, paint);
		} else if (mode == MODE_BOTH) {
			canvas.drawLine(0, lineWidth / 2, getWidth(), lineWidth / 2, paint);
			canvas.drawLine(0, getHeight() - lineWidth / 2, getWidth(), getHeight()
					- lineWidth / 2, paint);
		}
	}
}
