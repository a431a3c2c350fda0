/*
 * Holds one shared ScriptListState and rebuilds it from CacheHelper's entries and their record
 * files on each getState call. removeScript and save change the store first, then pass the shared
 * list to this class's listeners; removeScript also tells ScriptListNotifier, with the plan
 * converted to a CloudScript.
 */
package script;

import com.velretra.tool.script_record.action.ScriptRecordFiles;

import app.assist.ScriptListNotifier;
import app.data.CloudScript;

import listener.ScriptListListener;

import model.RecordPlan;

import store.CacheHelper;

import util.FileUtil;
import util.JsonMapper;
import util.ListenerManager;

/**
 * The recorded scripts of My scripts, each read from its record file, for the floating chooser.
 */
public class ScriptRepository extends ListenerManager<ScriptListListener> {
    public static final ScriptRepository instance = new ScriptRepository();
    public final ScriptListState state = new ScriptListState();

    public static ScriptRepository getInstance() {
        return instance;
    }

    /**
     * Reloads the list from My scripts: the recorded entries whose record file can be read.
     */
    public ScriptListState getState() {
        // Each call clears and refills the same list the listeners were handed, so a reload
        // changes what they already hold.
        state.scripts.clear();
        for (CloudScript script : CacheHelper.getAll()) {
            if (script.type != CloudScript.TYPE_RECORD) {
                continue;
            }
            // A missing, unreadable or unparseable file gives null through FileUtil and
            // JsonMapper, and the entry is skipped.
            RecordPlan plan = JsonMapper.getInstance().fromJson(FileUtil.readFile(ScriptRecordFiles.getRecordFile(script.id)), RecordPlan.class);
            if (plan != null) {
                // The actions stay in the file: editing loads them into ActionRecorder by id.
                plan.actions = null;
                // Id and name come from the My scripts entry, overriding whatever the file holds.
                plan.id = script.id;
                plan.name = script.title;
                state.scripts.add(plan);
            }
        }
        return state;
    }

    public void removeScript(RecordPlan plan) {
        CacheHelper.remove(plan.id);
        state.scripts.remove(plan);
        notifyChanged();
        ScriptListNotifier.getInstance().notifyChanged(CloudScript.convertRecord(plan));
    }

    /**
     * Writes an edited script back to its record file and its My scripts entry.
     */
    public void save(RecordPlan plan) {
        ScriptRecordFiles.saveRecord(plan);
        // update only replaces an existing entry, so for a plan absent from My scripts the file is
        // written but no list entry is added.
        CacheHelper.update(CloudScript.convertRecord(plan));
        notifyChanged();
    }

    public final void notifyChanged() {
        for (ScriptListListener listener : listeners) {
            listener.onScriptListChanged(state.scripts);
        }
    }
}
