package com.velretra.tool.script_record.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.velretra.tool.autoclick.widget.FloatingLayout;

/**
 * A list inside a draggable floating window: while a finger is on the list the window does not
 * take the move as a drag, so the list scrolls.
 */
public class CustomListView extends ListView {
    public FloatingLayout floatingLayout;

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFloatingLayout(FloatingLayout floatingLayout) {
        this.floatingLayout = floatingLayout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (floatingLayout != null) {
            int action = ev.getActionMasked();
            floatingLayout.setCanMove(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }
}
