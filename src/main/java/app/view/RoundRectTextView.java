/*
 * Fills a rounded rectangle behind the text, using a color and corner radius read once from the
 * RoundRectTextView style attributes. onLayout sizes that rectangle to the view, and onDraw fills
 * it before the text is drawn.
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

/**
 * A RoundRectTextView is just a simple textView with a colored rounded
 * background, redrawn with a half-transparent fill while pressed.
 */
public class RoundRectTextView extends TextView {

    private int color;
    private RectF rect;
    private Paint paint;
    private float radius = 0f;

    public RoundRectTextView(Context context, AttributeSet attrs) {
        super(context,attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rect = new RectF();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundRectTextView);
        // The 0x000000 default has alpha 0, so without bgColor the fill is invisible.
        color = typedArray.getColor(R.styleable.RoundRectTextView_bgColor, 0x000000);
        radius = typedArray.getDimension(R.styleable.RoundRectTextView_radius, 0f);
        typedArray.recycle();

        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(isPressed()) {
            // Keeps RGB and ANDs the alpha with 0x80: 0xFF3366CC becomes 0x803366CC, while an
            // alpha of 0x40 becomes 0.
            paint.setColor(color & 0x80ffffff);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }else{
            paint.setColor(color);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        // Called last so the text sits on top of the fill.
        super.onDraw(canvas);
    }

    /**
     * 修改绘制的矩形大小
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        rect.left = 0;
        rect.top = 0;
        rect.right = this.getWidth();
        rect.bottom = this.getHeight();
    }
}
