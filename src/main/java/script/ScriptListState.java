/*
 * ScriptRepository clears and refills this one list on each reload instead of replacing it.
 */
package script;

import java.util.ArrayList;
import java.util.List;

import model.RecordPlan;

/**
 * The recorded scripts the chooser lists.
 */
public class ScriptListState {
    public final List<RecordPlan> scripts = new ArrayList<>();
}
