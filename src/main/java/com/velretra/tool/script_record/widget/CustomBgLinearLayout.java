package com.velretra.tool.script_record.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The record-action window's panel: a LinearLayout whose background comes from its layout.
 */
public class CustomBgLinearLayout extends LinearLayout {

    public CustomBgLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
