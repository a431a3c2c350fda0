/*
 * Turns a finger drag on this layout into position reports for a floating window, while plain taps
 * still reach the child views. onInterceptTouchEvent watches each gesture from its own ACTION_DOWN
 * and takes it from the children once the finger passes touchSlop. onTouchEvent then turns raw
 * screen coordinates into a target top-left position and sends it through onViewMoved and
 * onViewReleased to the registered listener. Both handlers share the down offset, windowTop and
 * the dragging flag, and both reset them on ACTION_DOWN. With canMove false, both handlers fall
 * back to the stock LinearLayout behaviour.
 */
package com.velretra.tool.autoclick.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.floating.callback.FloatingDragListener;

public class FloatingLayout extends LinearLayout implements FloatingDragListener {
    public int touchSlop; //认定为拖动的最小距离
    /**
     * Down point in this view's own coordinates; subtracting it from a raw screen coordinate gives
     * where the view's top-left corner should go so that it stays under the finger.
     */
    public float touchDownX, touchDownY;
    public boolean dragging = false;

    public boolean canMove = true;
    public FloatingDragListener listener;
    /**
     * Top of the visible display frame, sampled at each ACTION_DOWN, so reported Y values are
     * relative to that frame rather than to the physical screen top.
     */
    public int windowTop;

    public FloatingLayout(Context context) {
        super(context);
        //认定为拖动的最小距离,由于设备而异
        touchSlop = (int) (5 *
                context.getResources().getDisplayMetrics().density);
    }

    public FloatingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        //认定为拖动的最小距离,由于设备而异
        touchSlop = (int) (5 *
                context.getResources().getDisplayMetrics().density);
    }

    public FloatingLayout(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Scaled by density and truncated; for example, density 2.75 gives 5 × 2.75 = 13.75, which
        // becomes 13 px.
        touchSlop = (int) (5 *
                context.getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canMove) {
            return super.onInterceptTouchEvent(ev);
        }

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                //手指按下时的位置
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                Rect rect = new Rect();
                getWindowVisibleDisplayFrame(rect);
                windowTop = rect.top;

                // Each new gesture starts as a possible tap, so children get the down event until
                // movement proves it is a drag.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                if (dragging) {
                    return true;
                }
                //当手指移动距离超过阈值时,将事件拦截
                float x = ev.getX(), y = ev.getY();
                int deltaX = (int) Math.abs(x - touchDownX);
                int deltaY = (int) Math.abs(y - touchDownY);
                // Either axis alone is enough, and the test is strict: with slop 13, a 13 px move
                // is still a tap but 14 px on X with 0 on Y starts a drag.
                if (deltaY > touchSlop || deltaX > touchSlop) {
                    dragging = true;
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true steals the gesture: the child receives ACTION_CANCEL and the rest of the
        // stream is delivered to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canMove) {
            return super.onTouchEvent(event);
        }

        // This handler sees ACTION_DOWN only when no child consumed it, so a drag started on empty
        // space begins at once, with no slop check.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                //手指按下时的位置
                touchDownX = event.getX();
                touchDownY = event.getY();

                Rect rect = new Rect();
                getWindowVisibleDisplayFrame(rect);
                windowTop = rect.top;

                dragging = true;
                break;
            case MotionEvent.ACTION_UP:
                //手指抬起时通知监听者最终位置
                onViewReleased(this, (int) (event.getRawX() - touchDownX), (int) (event.getRawY() - touchDownY - windowTop));
                break;
            case MotionEvent.ACTION_MOVE:
            // ACTION_CANCEL is treated like a move, so a cancelled gesture reports a last position
            // but never calls onViewReleased.
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    //更新悬浮球的位置
                    onViewMoved(this, (int) (event.getRawX() - touchDownX), (int) (event.getRawY() - touchDownY - windowTop));
                }
                break;
        }
        // Always consuming keeps the following move and up events coming to this view.
        return true;
    }

    /**
     * The layout implements the drag interface itself and just relays to listener; while listener
     * is null, positions are computed and dropped.
     */
    @Override
    public void onViewMoved(View v, int newX, int newY) {
        if (listener != null) {
            listener.onViewMoved(v, newX, newY);
        }
    }

    @Override
    public void onViewReleased(View v, int newX, int newY) {
        if (listener != null) {
            listener.onViewReleased(v, newX, newY);
        }
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    public void setOnFloatingLayoutChangeListener(FloatingDragListener observer) {
        listener = observer;
    }
}
