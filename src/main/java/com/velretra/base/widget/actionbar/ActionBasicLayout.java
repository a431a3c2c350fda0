/*
 * A Toolbar with code and XML constructors; TitleFragment builds one above its layout, and
 * ViewPagerFragment finds one by the id toolbar and sets it up.
 */
package com.velretra.base.widget.actionbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/**
 * A page's action bar.
 */
public class ActionBasicLayout extends Toolbar {
    public ActionBasicLayout(Context context) {
        super(context);
    }

    public ActionBasicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
