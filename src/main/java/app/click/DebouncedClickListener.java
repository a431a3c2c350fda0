/*
 * Click listener that forwards a click to onDebouncedClick only when enough time has passed since
 * the last forwarded one.
 */
package app.click;

import android.view.View;

/**
 * 防抖点击监听器，防止快速连点
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    public static final long DEBOUNCE_INTERVAL_MS = 800;
    public long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Strictly more than 800 ms must pass; the first click always passes because lastClickTime
        // starts at 0.
        if (currentTime - lastClickTime > DEBOUNCE_INTERVAL_MS) {
            lastClickTime = currentTime;
            onDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(View v);
}
