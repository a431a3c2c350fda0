/*
 * Click listener that calls onThrottledClick only when more than 800 ms have passed since the last
 * accepted click.
 */
package app.floating.callback;

import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {
    public static final long DEBOUNCE_INTERVAL_MS = 800;
    public long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // The comparison is strictly greater. With an accepted click at 1000, a click at 1800 is
        // dropped and one at 1801 passes. Rejected clicks leave lastClickTime unchanged.
        if (now - lastClickTime > DEBOUNCE_INTERVAL_MS) {
            lastClickTime = now;
            onThrottledClick(v);
        }
    }

    public abstract void onThrottledClick(View v);
}
