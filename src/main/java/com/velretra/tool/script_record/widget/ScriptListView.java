/*
 * Caps a ListView's measured height at the script_list_max_height dimension, leaving it unbounded
 * when the is_landscape boolean resource is true.
 */
package com.velretra.tool.script_record.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.xbclick.R;

public class ScriptListView extends ListView {
    public ScriptListView(Context context) {
        super(context);
    }

    public ScriptListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScriptListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScriptListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal measure runs first so the measured width and height hold the list's own size
        // before any cap.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取配置，为真时不限制高度
        boolean isLandscape = getResources().getBoolean(R.bool.is_landscape);
        if(isLandscape) { return ; }

        // 获取自定义的高度
        int customHeight = getResources().getDimensionPixelSize(R.dimen.script_list_max_height);

        // 获取原始的宽度和高度
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // 如果测量的高度超过自定义高度，就设置为自定义高度
        if (height > customHeight) {
            // Only shrinks: with a 300 px cap a list measuring 500 px reports 300, while one
            // measuring 200 px keeps 200.
            setMeasuredDimension(width, customHeight); // 设置新的宽度和高度
        }
    }
}
