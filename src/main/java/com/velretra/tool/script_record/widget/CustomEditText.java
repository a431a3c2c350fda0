/*
 * Draws an EditText background as a rounded fill plus an optional stroke, inside a ripple. The
 * constructor reads XML attributes into the public fields and installs a RippleDrawable whose
 * content is the shape from getShape. That shape's draw callback reads the bounds, paths, radius,
 * colors and flags held in this view's fields, not its own size. onLayout refreshes bounds,
 * strokeBounds and, for circles, radius, so the background only fits the view after a layout pass.
 */
package com.velretra.tool.script_record.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.widget.EditText;

import com.velretra.tool.script_record.ScriptRecordApp;

import com.xbclick.R;

public class CustomEditText extends EditText {
    /**
     * State sets passed to getColorForState: the selected set while isSelected() is true, the
     * empty set otherwise, so fill and stroke colors only vary with the selected state.
     */
    public static final int[] SELECTED_STATE_SET = {android.R.attr.state_selected};
    public static final int[] EMPTY_STATE_SET = {};

    public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ColorStateList fillColor;
    public boolean isCircle;
    public RectF bounds = new RectF();
    public Path fillPath = new Path();
    public float radius = 0;

    // 边框相关
    public Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ColorStateList strokeColor;
    public float strokeWidth;          // 默认边框宽度为0
    /**
     * Tested as bits in draw: when selected and the value is above 1, bit 2 decides; otherwise bit
     * 1 decides. So 3 shows the stroke in both states, and 1 also shows it while selected.
     */
    public int strokeMode;       // 0:不显示, 1:显示边框，2:选中时显示
    public RectF strokeBounds = new RectF();
    public Path strokePath = new Path();

    public RippleDrawable rippleBackground;

    /**
     * 圆角标志，描述哪个角落显示圆角，哪个角落不显示。
     * 默认四个角都显示。
     */
    public int cornerFlags;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomEditText);
        fillColor = typedArray.getColorStateList(R.styleable.CustomEditText_fillColor);
        strokeMode = typedArray.getInteger(R.styleable.CustomEditText_strokeMode, 0);
        radius = typedArray.getDimension(R.styleable.CustomEditText_radius, 0);
        strokeWidth = typedArray.getDimension(R.styleable.CustomEditText_strokeWidth, 0);
        strokeColor = typedArray.getColorStateList(R.styleable.CustomEditText_strokeColor);
        isCircle = typedArray.getBoolean(R.styleable.CustomEditText_isCircle, false);
        // The default of 0 skips all corner squaring in draw, so every corner stays rounded.
        // Otherwise a set bit 1, 2, 4 or 8 keeps top-left, top-right, bottom-left or bottom-right
        // rounded, and a clear bit squares it; for example 5 rounds both left corners and squares
        // the right ones.
        cornerFlags = typedArray.getInt(R.styleable.CustomEditText_cornerFlags, 0); // 获取圆角标志
        ColorStateList rippleColor = typedArray.getColorStateList(R.styleable.CustomEditText_rippleColor);
        typedArray.recycle();

        // Missing colors become transparent so draw can call getColorForState without null checks.
        if (fillColor == null) fillColor = ColorStateList.valueOf(Color.TRANSPARENT);
        if (strokeColor == null) strokeColor = ColorStateList.valueOf(Color.TRANSPARENT);
        // The default ripple color is read through ScriptRecordApp.instance, so that instance must
        // be set before this view is inflated.
        if (rippleColor == null) rippleColor = ScriptRecordApp.instance.getResources().getColorStateList(R.color.default_ripple_color);

        // The custom shape is the ripple's content layer, so the fill and stroke are drawn as part
        // of the background.
        rippleBackground = new RippleDrawable(rippleColor, getShape(), null);
        setBackgroundDrawable(rippleBackground);

        // 初始化边框画笔
        strokePaint.setStyle(Paint.Style.STROKE);
        // The painted width is set only here; changing the strokeWidth field later alters the
        // inset and the draw test but not the width actually drawn.
        strokePaint.setStrokeWidth(strokeWidth);
        // 初始化填充画笔
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Each call returns a new ShapeDrawable whose RectShape draws from the enclosing view's
     * fields, so it follows this view's current state.
     */
    public Drawable getShape() {
        return new ShapeDrawable(new RectShape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                canvas.save();
                //绘制背景
                {
                    // The path is rebuilt on every draw, so new radius, bounds or cornerFlags
                    // values show on the next redraw.
                    fillPath.reset();
                    fillPath.addRoundRect(
                            bounds,
                            radius,
                            radius,
                            Path.Direction.CCW
                    );
                    if (cornerFlags > 0) {
                        // 左上角
                        if ((cornerFlags & 1) == 0) {
                            // A radius-by-radius square laid over a corner fills the area the
                            // rounding cut off, giving a square fill corner; with radius 10 the
                            // top-left square spans 0,0 to 10,10.
                            fillPath.addRect(0, 0, radius, radius, Path.Direction.CCW);
                        }

                        // 右上角
                        if ((cornerFlags & 2) == 0) {
                            int viewWidth = CustomEditText.this.getWidth();
                            fillPath.addRect(viewWidth - radius, 0, viewWidth, radius, Path.Direction.CCW);
                        }

                        // 左下角
                        if ((cornerFlags & 4) == 0) {
                            int viewHeight = CustomEditText.this.getHeight();
                            fillPath.addRect(0, viewHeight - radius, radius, viewHeight, Path.Direction.CCW);
                        }

                        // 右下角
                        if ((cornerFlags & 8) == 0) {
                            int viewWidth = CustomEditText.this.getWidth();
                            int viewHeight = CustomEditText.this.getHeight();
                            fillPath.addRect(viewWidth - radius, viewHeight - radius, viewWidth, viewHeight, Path.Direction.CCW);
                        }
                    }
                    fillPaint.setColor(fillColor.getColorForState(isSelected() ? SELECTED_STATE_SET : EMPTY_STATE_SET, fillColor.getDefaultColor()));
                    canvas.drawPath(fillPath, fillPaint);
                }
                //绘制边框
                {
                    // A zero stroke width, the default, skips the whole stroke whatever strokeMode
                    // says.
                    if (strokeWidth > 0) {
                        strokePath.reset();
                        // One outline whose cleared corners get radius 0, so a square corner is
                        // drawn on the inset bounds with no inner edges. Radii go top-left,
                        // top-right, bottom-right, bottom-left, x then y.
                        float r = radius;
                        float[] radii = {r, r, r, r, r, r, r, r};
                        if (cornerFlags > 0) {
                            // 左上角
                            if ((cornerFlags & 1) == 0) {
                                radii[0] = radii[1] = 0;
                            }

                            // 右上角
                            if ((cornerFlags & 2) == 0) {
                                radii[2] = radii[3] = 0;
                            }

                            // 左下角
                            if ((cornerFlags & 4) == 0) {
                                radii[6] = radii[7] = 0;
                            }

                            // 右下角
                            if ((cornerFlags & 8) == 0) {
                                radii[4] = radii[5] = 0;
                            }
                        }
                        strokePath.addRoundRect(strokeBounds, radii, Path.Direction.CCW);
                        if (isSelected() && strokeMode > 1) {
                            if ((strokeMode & 2) == 2) {
                                strokePaint.setColor(strokeColor.getColorForState(isSelected() ? SELECTED_STATE_SET : EMPTY_STATE_SET, strokeColor.getDefaultColor()));
                                canvas.drawPath(strokePath, strokePaint);
                            }
                        } else {
                            if ((strokeMode & 1) == 1) {
                                strokePaint.setColor(strokeColor.getColorForState(isSelected() ? SELECTED_STATE_SET : EMPTY_STATE_SET, strokeColor.getDefaultColor()));
                                canvas.drawPath(strokePath, strokePaint);
                            }
                        }
                    }
                }
                canvas.restore();
            }
        });
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 更新背景区域
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = getWidth();
        bounds.bottom = getHeight();
        // Integer division of the height gives a pill shape and overrides any radius attribute; a
        // 41 px high view gets radius 20.
        if (isCircle) radius = getHeight() / 2;

        // 更新边框区域
        strokeBounds.left = 0;
        strokeBounds.top = 0;
        strokeBounds.right = getWidth();
        strokeBounds.bottom = getHeight();
        // Insetting by half the width keeps a stroke centered on the outline inside the view:
        // width 4 on a 200 by 60 view puts the outline from 2,2 to 198,58.
        strokeBounds.inset(strokeWidth / 2, strokeWidth / 2);
        if (isCircle) radius = getHeight() / 2;
    }

    /**
     * Replaces the fill with one color for every state, dropping any selected-state color, then
     * schedules a redraw.
     */
    public void setColor(int color) {
        fillColor = ColorStateList.valueOf(color);
        invalidate(); // 重新绘制视图
    }
}
