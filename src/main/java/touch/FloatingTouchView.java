/*
 * Playback calls onActionDown, onActionMove and onActionUp, which build one Path and record the
 * last point and whether it is pressed; onDraw strokes the path and draws a dot there. These
 * methods and onDraw lock on the view, because playback may call in from another thread while the
 * UI thread draws, and postInvalidate lets that thread ask for a redraw. onRunStarted shows the
 * view; onRunStopped clears everything and hides it.
 */
package touch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Full-screen, non-touchable indicator of a script run: it draws the stroke being played (press,
 * moves, release) and a dot at its last point, and is visible only while the run goes.
 */
public class FloatingTouchView extends View {
    /**
     * Dot radius in pixels, not dp.
     */
    public static final int RADIUS = 24;
    public final Path path = new Path();
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 marks that there is no point to draw; onDraw skips the dot while either coordinate is
     * negative.
     */
    public float lastX = -1;
    public float lastY = -1;
    public boolean pressed;

    public FloatingTouchView(Context context) {
        super(context);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(8);
        strokePaint.setColor(Color.argb(160, 33, 150, 243));
        pointPaint.setStyle(Paint.Style.FILL);
    }

    public synchronized void onActionDown(float x, float y, boolean isClick) {
        // Each press drops the previous stroke, so only the current gesture is shown.
        path.reset();
        path.moveTo(x, y);
        moveTo(x, y, true);
    }

    public synchronized void onActionMove(float x, float y, boolean isClick) {
        path.lineTo(x, y);
        moveTo(x, y, true);
    }

    public synchronized void onActionUp(float x, float y, boolean isClick) {
        path.lineTo(x, y);
        moveTo(x, y, false);
    }

    /**
     * A system key (home, back, notifications) played at (x, y).
     */
    public synchronized void onAction(int mode, float x, float y) {
        // A key press has no stroke: the path is cleared and a released dot marks the place.
        path.reset();
        moveTo(x, y, false);
    }

    public void onRunStarted() {
        setVisibility(View.VISIBLE);
    }

    public synchronized void onRunStopped() {
        path.reset();
        lastX = -1;
        lastY = -1;
        setVisibility(View.GONE);
    }

    private void moveTo(float x, float y, boolean pressed) {
        lastX = x;
        lastY = y;
        this.pressed = pressed;
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, strokePaint);
        if (lastX >= 0 && lastY >= 0) {
            // Pressed: a filled orange dot; released: a lighter green one.
            pointPaint.setColor(pressed ? Color.argb(200, 255, 152, 0) : Color.argb(140, 76, 175, 80));
            canvas.drawCircle(lastX, lastY, RADIUS, pointPaint);
        }
    }
}
