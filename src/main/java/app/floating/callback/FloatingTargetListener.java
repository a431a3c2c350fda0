/*
 * Reports the FloatingTargetBean that was selected, and reports a stop through onStop.
 */
package app.floating.callback;

import com.velretra.tool.autoclick.bean.FloatingTargetBean;

public interface FloatingTargetListener {
    void onStop();
    void onTargetSelected(FloatingTargetBean targetBean);
}
