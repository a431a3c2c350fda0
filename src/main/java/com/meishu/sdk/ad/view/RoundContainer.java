/*
 * A RelativeLayout that fills a rounded rectangle in a chosen colour behind its children. The path
 * is rebuilt when the size or radius changes, while a colour change only repaints.
 */
package com.meishu.sdk.ad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RoundContainer extends RelativeLayout {
    /**
     * In pixels, used for both the x and y radius.
     */
    private float cornerRadius = 16f;
    private int backgroundColor = Color.WHITE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path;

    public RoundContainer( @NonNull Context context) {
        this(context, null);
    }

    public RoundContainer( @NonNull Context context,  @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundContainer( @NonNull Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        path = new Path();
        // ViewGroups skip onDraw by default; without this line the fill would never be drawn.
        setWillNotDraw(false);
    }

    private void updatePath(int width, int height) {
        path.reset();
        RectF rect = new RectF(0, 0, width, height);
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
    }


    @Override
    public void onDraw( Canvas canvas) {
        // Children are drawn after onDraw, so they appear on top of the fill, which does not clip
        // them.
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath(w, h);
    }

    public void setContainerBackgroundColor(int color) {
        this.backgroundColor = color;
        paint.setColor(color);
        invalidate();
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        // Before the first layout the size is 0 and the path is empty; onSizeChanged rebuilds it
        // at the real size.
        updatePath(getWidth(), getHeight());
        invalidate();
    }
}
