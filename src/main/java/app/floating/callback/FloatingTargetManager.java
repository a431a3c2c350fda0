/*
 * Contract for managing FloatingTargetBean targets and their TargetWindow views. It covers adding,
 * updating, removing and clearing targets, checking single targets and refreshing. It also has an
 * editing mode that setEditing switches and isEditing reports.
 */
package app.floating.callback;

import com.velretra.tool.autoclick.bean.FloatingTargetBean;

import app.floating2.TargetWindow;

import java.util.List;

public interface FloatingTargetManager {
    boolean isEditing();
    List<TargetWindow> getTargetItems();
    List<FloatingTargetBean> getTargets();
    void refresh();
    void addTarget(FloatingTargetBean target);
    void updateTarget(FloatingTargetBean target);
    void removeTarget(FloatingTargetBean target);
    void clearTargets();
    void setTargetChecked(boolean checked, FloatingTargetBean target);
    void setEditing(boolean enable);
}
