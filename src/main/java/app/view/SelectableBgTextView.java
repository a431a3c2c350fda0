/*
 * Draws a pill-shaped background behind the text, with its color chosen by the pressed and
 * selected states from two colors set by style attributes or setters. onDraw picks the color on
 * each pass and records the last non-pressed choice in currentColor, which the pressed fallback
 * then dims. onTouchEvent forces the press state on clickable views and redraws on every event.
 */
package app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.xbclick.R;

public class SelectableBgTextView extends TextView {

    private int normalColor;
    private int selectedColor;
    private int currentColor;
    private RectF rect;
    private Paint paint;
    public SelectableBgTextView(Context context, AttributeSet attrs) {
        super(context,attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rect = new RectF();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelectableBgTextView);
        normalColor = typedArray.getColor(R.styleable.SelectableBgTextView_bgColorNormal, 0x000000);
        selectedColor = typedArray.getColor(R.styleable.SelectableBgTextView_bgColorSelect, 0x000000);
        typedArray.recycle();

        // currentColor is still 0 here; onDraw sets the paint color before every fill.
        paint.setColor(currentColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制圆角矩形背景
        if(isPressed()) {
            // A selectedColor of 0 counts as unset. Any other value, opaque black 0xFF000000
            // included, is drawn with its alpha forced to 0xFF.
            if(selectedColor != 0x000000) {
                paint.setColor(selectedColor | 0xff000000);
            }else{
                // Without a selected color, the last non-pressed color is dimmed: 0xFFEEEEEE
                // becomes 0x80EEEEEE.
                paint.setColor(currentColor & 0x80ffffff);
            }
        }else if (isSelected()){
            if(selectedColor != 0x000000) {
                paint.setColor(selectedColor | 0xff000000);
                currentColor = selectedColor;
            }else{
                paint.setColor(normalColor | 0xff000000);
                currentColor = normalColor;
            }
        }else{
            paint.setColor(normalColor | 0xff000000);
            currentColor = normalColor;
        }

        // The radius is half the height by integer division, giving round ends: a 41 px tall view
        // uses 20.
        canvas.drawRoundRect(rect, this.getHeight()/2, this.getHeight()/2, paint);
        super.onDraw(canvas);
    }

    /**
     * 修改绘制的矩形大小
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // left and top stay 0 from the RectF constructor.
        rect.right = this.getWidth();
        rect.bottom = this.getHeight();
    }

    /**
     * 按下时进入按压状态, 抬起或取消时退出按压状态
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isHandled = super.onTouchEvent(event);
        if(this.isClickable()){
            switch (event.getAction()){
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.setPressed(false);
                    break;
                case MotionEvent.ACTION_DOWN:
                    this.setPressed(true);
                    break;
            }
        }
        // Redraws on every event, clickable or not, so onDraw sees the new state.
        this.invalidate();
        return isHandled;
    }
    public void setBgColorNormal(int color){
        this.normalColor = color;
        invalidate();
    }
    public void setBgColorSelect(int color){
        this.selectedColor = color;
        invalidate();
    }
}
