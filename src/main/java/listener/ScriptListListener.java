/*
 * One callback that gets the scripts as a List of RecordPlan.
 */
package listener;

import java.util.List;

import model.RecordPlan;

/**
 * Told when the list of recorded scripts changes.
 */
public interface ScriptListListener {
    void onScriptListChanged(List<RecordPlan> scripts);
}
