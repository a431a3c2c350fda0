/*
 * Operations a floating window asks of its host: toggling floating visibility and the running
 * state, reading the TargetConfigBean, and showing the floating UI in a Context. The host can also
 * run a plan with Runnables for its end and its uncheck, update a plan's state, and save a keyed
 * config value.
 */
package app.floating.callback;

import android.content.Context;

import com.velretra.tool.autoclick.bean.FloatingPointPlanBean;
import com.velretra.tool.autoclick.bean.TargetConfigBean;

public interface FloatingWindowCallback {
    void setFloatingVisible(boolean isVisible);
    TargetConfigBean getTargetConfig();
    void showFloating(Context context);
    void setRunning(boolean isRunning);
    void runPlan(FloatingPointPlanBean plan,Runnable endListener, Runnable unCheckListener);
    void updatePlanState(String timer, boolean checked);
    void saveConfig(String key, String value, String content);
}
