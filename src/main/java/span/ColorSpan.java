/*
 * A ReplacementSpan that draws a size-by-size box in its colour in place of the covered
 * characters: a square, or a circle when circle is set.
 */
package span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Draws the spanned text as a square swatch of one colour (a recorded colour check's value).
 */
public class ColorSpan extends ReplacementSpan {
    public final int color;
    public final int size;
    public final boolean circle;

    public ColorSpan(int color, int size, boolean circle) {
        this.color = color;
        this.size = size;
        this.circle = circle;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width is always size; fm is left alone, so the line keeps its text height.
        return size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int oldColor = paint.getColor();
        paint.setColor(color);
        // Centres the swatch between top and bottom: top 0, bottom 40 and size 20 give 10, so it
        // spans 10 to 30.
        float swatchTop = (top + bottom - size) / 2f;
        if (circle) {
            canvas.drawCircle(x + size / 2f, swatchTop + size / 2f, size / 2f, paint);
        } else {
            canvas.drawRect(x, swatchTop, x + size, swatchTop + size, paint);
        }
        // The paint is shared with the rest of the text, so its old colour is restored.
        paint.setColor(oldColor);
    }
}
