/*
 * Text view that draws an outline behind its text: onDraw first strokes the text with a copy of
 * the text paint, then lets TextView paint the normal fill on top. The outline colour and width
 * come from application resources at construction, and setStroke can replace them later.
 */
package com.velretra.tool.autoclick.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.xbclick.R;
import com.velretra.tool.autoclick.AutoApplication;

public class StrokeTextView extends TextView{
    public Paint strokePaint;
    public int strokeColor;
    public int strokeWidth;

    public StrokeTextView(Context context) {
        super(context);
        initStroke();
    }

    public StrokeTextView(Context context, final AttributeSet attrs) {
        super(context, attrs);
        initStroke();
    }

    public StrokeTextView(Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initStroke();
    }

    public final void initStroke() {
        // The default outline is the STROKE_COLOR resource at 1.5 dp, both read through the
        // application instance rather than the view's own context.
        setStroke(AutoApplication.getInstance().getResources().getColor(R.color.STROKE_COLOR),AutoApplication.getInstance().dpToPx(1.5f));
    }

    public void setStroke(int color, int width) {
        strokeColor = color;
        strokeWidth = width;
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Equal padding on every side, as wide as the stroke, leaves room so the outline is not
        // clipped at the view edges.
        setPadding(width, width, width, width);
        invalidate();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        if (strokePaint != null) {
            // The text paint is copied on each draw, so the outline follows the current font, size
            // and typeface before colour and style are overridden.
            strokePaint.set(getPaint());
            strokePaint.setColor(strokeColor);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setAntiAlias(true);
            // Drawn as one run at the left compound padding and the first baseline; super.onDraw
            // then paints the fill over the centre of the stroke.
            canvas.drawText(getText().toString(), getCompoundPaddingLeft(), getBaseline(), strokePaint);
        }
        super.onDraw(canvas);
    }

}
