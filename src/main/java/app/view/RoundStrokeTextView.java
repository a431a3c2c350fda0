/*
 * Outlines the view with a rounded stroke whose color, radius and width come from the
 * RoundStrokeTextView style attributes. onLayout fits the outline rectangle to the view, and
 * onDraw strokes it before the text, at reduced alpha while pressed.
 */
package app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.xbclick.R;

public class RoundStrokeTextView extends TextView {

    private int color;
    private RectF rect;
    private Paint paint;
    private float radius = 0f;
    public RoundStrokeTextView(Context context, AttributeSet attrs) {
        super(context,attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rect = new RectF();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundStrokeTextView);
        color = typedArray.getColor(R.styleable.RoundStrokeTextView_strokeColor, 0x000000);
        radius = typedArray.getDimension(R.styleable.RoundStrokeTextView_radius, 0f);
        // The 0 default width is drawn by Paint as a one-pixel hairline.
        float strokeWidth = typedArray.getDimension(R.styleable.RoundStrokeTextView_strokeWidth, 0f);
        typedArray.recycle();

        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(isPressed()) {
            // Halves a full alpha while keeping RGB: 0xFF112233 becomes 0x80112233.
            paint.setColor(color & 0x80ffffff);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }else{
            paint.setColor(color);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        // The text is drawn after the outline, over it.
        super.onDraw(canvas);
    }

    /**
     * 修改绘制的矩形大小
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // rect tracks the view size in local coordinates, inset by half the stroke so the whole
        // outline stays inside the view.
        rect.left = 0;
        rect.top = 0;
        rect.right = this.getWidth();
        rect.bottom = this.getHeight();
        // A 4 px stroke on a 100 x 40 view gives the rectangle (2, 2, 98, 38).
        rect.inset(paint.getStrokeWidth() / 2, paint.getStrokeWidth() / 2);
    }
}
