/*
 * A plain AppCompatTextView with code and XML constructors; ViewPagerFragment finds it by the id
 * toolbar_title and sets the page title on it.
 */
package com.velretra.base.widget.actionbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The title text of an action bar layout.
 */
public class ActionBarTitleView extends AppCompatTextView {
    public ActionBarTitleView(Context context) {
        super(context);
    }

    public ActionBarTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
