package com.velretra.tool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The download/run button of a script: an optional icon before the text. The primary (run) state
 * is shown as selected.
 */
public class DownloadView extends TextView {

    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconAndText(int iconRes, String text) {
        setSelected(false);
        setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        setText(text);
    }

    public void showPrimaryText(String text) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        setText(text);
        setSelected(true);
    }
}
