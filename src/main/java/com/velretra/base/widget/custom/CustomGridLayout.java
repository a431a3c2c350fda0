/*
 * A GridLayout with only the XML constructor, so it is built by inflating a layout, not with new
 * from code alone.
 */
package com.velretra.base.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

/**
 * A grid of child views (columns from android:columnCount), filled in code.
 */
public class CustomGridLayout extends GridLayout {
    public CustomGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
