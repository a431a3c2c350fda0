/*
 * A floating control panel that shows a status line and three buttons, and acts on whichever item
 * number is held in targetId. It does not change items itself: check, uncheck and select are
 * passed on to mCallback, so the buttons do nothing until setCallback is given a listener.
 * loadLayout binds tvCount and the buttons, so it must run before setCountText is called. On
 * Android P and later, the constructor lets the window extend into the display cutout along the
 * short edges.
 */
package app.floating2;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.floating.callback.FloatingSwitchListener;
import app.floating.callback.ThrottledClickListener;

import com.velretra.tool.autoclick.AutoApplication;
import com.xbclick.R;

/**
 * 随机点击悬浮窗：
 * - 使用 FloatingWindowBase 作为基类
 * - 通过 callback 把勾选/选择转发出去
 */
public class RandomWindow extends FloatingWindowBase implements FloatingSwitchListener {

    /**
     * Null until loadLayout binds it, so calling setCountText earlier throws a
     * NullPointerException.
     */
    public TextView tvCount;

    // 外部回调（勾选、选择）
    public FloatingSwitchListener mCallback;
    // 当前点击的序号
    public int targetId;

    public RandomWindow() {
        // 适配刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    /**
     * 当前点击的序号
     */
    public int getTargetId() {
        return targetId;
    }

    /**
     * 设置当前点击的序号
     */
    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    /**
     * 设置回调
     */
    public void setCallback(FloatingSwitchListener callback) {
        mCallback = callback;
    }

    /**
     * 更新面板上显示的文字
     */
    public void setCountText(String text) {
        tvCount.setText(text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.a0;
    }

    @Override
    public void loadLayout() {
        super.loadLayout();

        tvCount = contentView.findViewById(R.id.S1);
        // The status string is filled with an empty argument, so the panel first shows the
        // template with no value in its placeholder.
        setCountText(String.format(AutoApplication.getInstance().getString(R.string.random_point_status), ""));

        // P1 and R1 act on the item numbered by the current targetId. P1 unchecks it and R1
        // checks it.
        contentView.findViewById(R.id.P1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemChecked(getTargetId(), false);
            }
        });

        contentView.findViewById(R.id.R1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemChecked(getTargetId(), true);
            }
        });

        // Q1 selects the item instead of checking it. Unlike P1 and R1 it goes through
        // ThrottledClickListener, so the action runs from onThrottledClick and not from onClick.
        contentView.findViewById(R.id.Q1).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                selectItem(getTargetId());
            }
        });
    }


    @Override
    public void setItemChecked(int id, boolean checked) {
        // With no callback set, the click is dropped without any error.
        if (mCallback != null) {
            mCallback.setItemChecked(id, checked);
        }
    }

    @Override
    public void selectItem(int id) {
        if (mCallback != null) {
            mCallback.selectItem(id);
        }
    }
}
