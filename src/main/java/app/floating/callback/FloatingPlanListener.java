/*
 * Notifies listeners when a FloatingPointPlanBean is added, updated or removed, and when all plans
 * are cleared.
 */
package app.floating.callback;

import com.velretra.tool.autoclick.bean.FloatingPointPlanBean;

public interface FloatingPlanListener {
    void onPlanAdded(FloatingPointPlanBean plan);
    void onPlanUpdated(FloatingPointPlanBean plan);
    void onPlanRemoved(FloatingPointPlanBean plan);
    void onPlanCleared();
}
