/*
 * Overlay that draws the path of each swipe target as a thick line from its click point to its end
 * point, marked in the middle to show the direction. addTarget, removeTarget and clearTargets
 * change the shared targets list and request a redraw. onDraw captures the window's visible frame
 * once and shifts each target's screen coordinates by its left and top. It then draws the line and
 * the arrow bitmap, which is rotated with computeAngle and centred by drawArrowBitmap. When no
 * frame is available, it draws a two-stroke arrowhead from drawArrowHead instead.
 */
package com.velretra.tool.autoclick.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.xbclick.R;
import com.velretra.tool.autoclick.AutoApplication;
import com.velretra.tool.autoclick.bean.FloatingTargetBean;

import java.util.ArrayList;
import java.util.List;

public class SwipeCanvasView extends FrameLayout {
    public Paint linePaint;
    public Paint arrowPaint;
    public Bitmap arrowBitmap;
    public int bitmapHeight; //bitmap高度
    public int bitmapWidth; //bitmap宽度
    public Rect visibleFrame; //可见页面

    public List<FloatingTargetBean> targets = new ArrayList<>();//待绘制滑动轨迹的目标

    public SwipeCanvasView(Context context) {
        this(context, null);
    }

    public SwipeCanvasView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeCanvasView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadArrowBitmap(context, attrs);
        setWillNotDraw(false); //清除WILL_NOT_DRAW标志位,使onDraw被调用
    }

    /**
     * The list allows duplicates, so a bean added twice is drawn twice; removeTarget drops only
     * the first entry that equals it.
     */
    public void addTarget(FloatingTargetBean target) {
        targets.add(target);
        invalidateView();
    }

    public void clearTargets() {
        targets.clear();
        invalidateView();
    }

    /**
     * 在线段(x1,y1)-(x2,y2)上一定位置绘制指定宽高的箭头bitmap
     * 箭头的位置以线段的中点(两点坐标的平均值)为基准
     * 箭头的旋转角度为：线段的方向
     * 若线段长度不大于arrowWidth的4倍，则不绘制箭头
     * 注意Android的Y轴是与数学上的Y轴相反的
     */
    public final void drawArrowBitmap(Canvas canvas, int x1, int y1, int x2, int y2,
                                 float arrowWidth, float arrowHeight) {
        //计算线段长度
        int dx = (x2 - x1);
        int dy = (y2 - y1);
        // Lines no longer than four times arrowWidth get no arrow; with a 40 px wide bitmap,
        // onDraw passes 20, so lines of 80 px or less are bare.
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        //若线段长度不大于箭头宽度的四倍，则不绘制箭头
        if (len <= 4 * arrowWidth) {
            return;
        }

        //以线段中点为基准，沿线段方向及其垂直方向偏移箭头位置
        float cosA = arrowWidth / len;
        float sinA = arrowHeight / len;
        Matrix matrix = new Matrix();
        // Rotation is applied first around the bitmap's own top-left corner, then the translation
        // places that corner, so the offset below must already follow the line direction.
        matrix.postRotate(computeAngle(x1, y1, x2, y2));

        float px = x1 + dx / 2f;
        float py = y1 + dy / 2f;
        px = px - cosA * dx + sinA * dy;
        // Example: (0,0)-(200,0) with a 40 × 20 bitmap gives arrowWidth 20, arrowHeight 10, cosA
        // 0.1 and sinA 0.05; the corner lands at (80, −10), so the bitmap spans 80–120 and −10–10,
        // centred on (100, 0).
        py = py - cosA * dy - sinA * dx;
        matrix.postTranslate(px, py);
        //绘图
        canvas.drawBitmap(arrowBitmap, matrix, null);
    }

    /**
     * 在线段(x1,y1)-(x2,y2)的中点处绘制指向(x2,y2)的箭头
     * 箭头两边的长度由arrowWidth决定
     */
    public final void drawArrowHead(Canvas canvas, float x1, float y1, float x2, float y2, int arrowWidth) {
        initArrowPaint();
        float return_z = arrowWidth;
        float x3 = 0;
        float y3 = 0;
        float x4 = 0;
        float y4 = 0;
        float len = 0;
        float point_x_1 = 0;
        float point_y_1 = 0;
        float point_x_2 = 0;
        float point_y_2 = 0;
        float dx = (x2 - x1);
        float dy = (y2 - y1);
        len = (float) Math.sqrt(dx * dx + dy * dy);

        // (x3, y3) is the midpoint and (x4, y4) lies arrowWidth back toward the start; the two
        // wing points sit arrowWidth to either side of it, perpendicular to the line.
        x3 = (dx / 2) + x1;
        y3 = (dy / 2) + y1;

        x4 = x3 - dx * (return_z / len);
        y4 = y3 - dy * (return_z / len);

        // Example: (0,0)-(100,0) with width 20 gives tip (50,0) and wings (30,−20) and (30,20), a
        // V that points toward (100,0).
        point_x_1 = x4 + ((dy) * (return_z / len));
        point_y_1 = y4 - ((dx) * (return_z / len));

        point_x_2 = x4 - ((dy) * (return_z / len));
        point_y_2 = y4 + ((dx) * (return_z / len));
        try {
            Path myPath = new Path();
            myPath.moveTo(x3, y3);
            myPath.lineTo(point_x_1, point_y_1);
            myPath.moveTo(x3, y3);
            myPath.lineTo(point_x_2, point_y_2);
            canvas.drawPath(myPath, arrowPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * U为(x1,y1)，V为(x2,y2)
     * 计算UV相对x轴正方向的顺时针角度(屏幕坐标系,0~360)
     */
    public final float computeAngle(int x1, int y1, int x2, int y2) {
        float angle = 0;
        float tanTa = 0;
        // The reference angle is only computed when neither axis is equal; axis-aligned cases are
        // set directly below, and two equal points fall through to return 0.
        if (x2 != x1 && y2 != y1) {
            tanTa = 1f * Math.abs(y2 - y1) / Math.abs(x2 - x1);
            angle = (float) (Math.atan(tanTa) * 180 / Math.PI);
        }

        // atan(|dy|/|dx|) gives 0–90°, and the branches map it clockwise from +X with Y pointing
        // down; for example (0,0)→(10,−10) gives 45, which becomes 315.
        if (x2 > x1 && y2 < y1) {
            //第一象限
            return 360 - angle;
        } else if (x2 > x1 && y2 > y1) {
            //第四象限
            return angle;
        } else if (x2 < x1 && y2 < y1) {
            //第二象限
            return 180 + angle;
        } else if (x2 < x1 && y2 > y1) {
            //第三象限
            return 180 - angle;
        } else if (x2 == x1 && y2 < y1) {
            //90度的整数倍，直接赋值
            return 270;
        } else if (x2 == x1 && y2 > y1) {
            return 90;
        } else if (x2 < x1 && y2 == y1) {
            return 180;
        } else if (x2 > x1 && y2 == y1) {
            return 0;
        }
        return angle;
    }

    public final void loadArrowBitmap(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.swipe_canvas, this);

        // Its size is cached so onDraw can pass half the width and height to drawArrowBitmap.
        arrowBitmap = BitmapFactory.decodeResource(AutoApplication.getInstance().getResources(), R.drawable.arrow);
        bitmapHeight = arrowBitmap.getHeight();
        bitmapWidth = arrowBitmap.getWidth();
    }

    public final void initLinePaint() {
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(AutoApplication.getInstance().getResources().getColor(R.color.LINE_COLOR));
            //线宽
            linePaint.setStrokeWidth(40f);
            //字体大小
            linePaint.setTextSize(25f);
            //开始AntiAlias绘制
            linePaint.setAntiAlias(true);
        }
    }

    public final void initArrowPaint() {
        if (arrowPaint == null) {
            arrowPaint = new Paint();
            arrowPaint.setColor(AutoApplication.getInstance().getResources().getColor(R.color.ARROW_COLOR));
            //字体大小
            arrowPaint.setTextSize(10f);
            //线宽
            arrowPaint.setStrokeWidth(4.0f);
            arrowPaint.setStyle(Paint.Style.STROKE);
            //开始AntiAlias绘制
            arrowPaint.setAntiAlias(true);
        }
    }

    public void redraw() {
        invalidateView();
    }

    public final void invalidateView() {
        invalidate();
    }

    public void removeTarget(FloatingTargetBean target) {
        targets.remove(target);
        invalidateView();
    }

    public final void initVisibleFrame() {
        // The frame is captured on the first draw only and reused for every later draw.
        if (visibleFrame == null) {
            visibleFrame = new Rect();
            getWindowVisibleDisplayFrame(visibleFrame);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The loop is inside the try, so an exception on one target stops the remaining targets
        // for that frame; it is printed instead of propagating.
        try {
            initVisibleFrame();
            initLinePaint();
            for (FloatingTargetBean target : targets) {
                if (visibleFrame == null) {
                    canvas.drawLine(target.getClickX(), target.getClickY(), target.getEndX(), target.getEndY(), linePaint);
                    drawArrowHead(canvas, target.getClickX(), target.getClickY(), target.getEndX(), target.getEndY(), 20);
                } else {
                    // Shifts screen coordinates by the frame origin: a click at (300, 800) with
                    // frame top 60 and left 0 is drawn at (300, 740).
                    canvas.drawLine(target.getClickX() - visibleFrame.left, target.getClickY() - visibleFrame.top, target.getEndX() - visibleFrame.left, target.getEndY() - visibleFrame.top, linePaint);
                    // Half the bitmap size is passed so the computed offset centres the rotated
                    // arrow on the line's midpoint.
                    drawArrowBitmap(canvas, target.getClickX() - visibleFrame.left, target.getClickY() - visibleFrame.top, target.getEndX() - visibleFrame.left, target.getEndY() - visibleFrame.top, bitmapWidth * 1.0f / 2.0f, bitmapHeight * 1.0f / 2.0f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
