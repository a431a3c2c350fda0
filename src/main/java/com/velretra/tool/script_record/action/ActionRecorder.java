package com.velretra.tool.script_record.action;

import android.os.SystemClock;
import android.text.TextUtils;

import callback.ActionListener;

import util.FileUtil;
import util.JsonMapper;
import util.ListenerManager;
import util.ListenerNotifier;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import model.ActionItem;
import model.ActionType;
import model.ConditionType;
import model.RecordPlan;

/**
 * Recorded actions in order. actions holds every item. actionsById maps id to item, and a
 * later item with the same id replaces the earlier one. textActionIds holds ids of items
 * added as text. visibleActions holds the other items, kept in actions order by rebuildVisible.
 * Two clocks run: total time and time since the last added action.
 */
public class ActionRecorder extends ListenerManager<ActionListener> implements ActionListener {
    public static volatile ActionRecorder instance;
    public List<ActionItem> actions;
    public HashMap<String, ActionItem> actionsById;
    public long elapsedTime;
    public boolean recording;
    public long startTime;
    public HashSet<String> textActionIds;
    public long stepElapsedTime;
    public long stepStartTime;
    public List<ActionItem> visibleActions;

    public static ActionRecorder getInstance() {
        if (instance == null) {
            synchronized (ActionRecorder.class) {
                if (instance == null) {
                    instance = new ActionRecorder();
                }
            }
        }
        return instance;
    }

    public ActionRecorder() {
        this.actions = new ArrayList<>();
        this.actionsById = new HashMap<>();
        this.textActionIds = new HashSet<>();
        this.visibleActions = new ArrayList<>();
    }

    public List<ActionItem> getVisibleActions() {
        return this.visibleActions;
    }

    public ActionItem getAction(String id) {
        return this.actionsById.get(id);
    }

    public long getElapsedTime() {
        // While recording, the live span is added to time banked from earlier runs: start 1000,
        // now 4000, banked 2000 gives 5000.
        return this.recording ? (SystemClock.elapsedRealtime() - this.startTime) + this.elapsedTime : this.elapsedTime;
    }

    public int getActionCount() {
        return this.actions.size();
    }

    public long getStepTime() {
        return this.recording ? (SystemClock.elapsedRealtime() - this.stepStartTime) + this.stepElapsedTime : this.stepElapsedTime;
    }

    public boolean hasTextInputs() {
        return !this.textActionIds.isEmpty();
    }

    public int indexOfAction(String id) {
        if (TextUtils.isEmpty(id)) {
            return -1;
        }
        // The index is into visibleActions, so text actions and unknown ids both give -1.
        return this.visibleActions.indexOf(this.actionsById.get(id));
    }

    public boolean isEmpty() {
        return this.actions.isEmpty();
    }

    public boolean isLastAction(ActionItem actionItem) {
        try {
            // An empty list throws here and yields false.
            return this.actions.get(this.actions.size() - 1).equals(actionItem);
        } catch (Exception e) {
            return false;
        }
    }

    public final boolean isTextAction(ActionItem actionItem) {
        return actionItem != null && (ActionType.TXT.name().equals(actionItem.type) || ActionType.NUMBER.name().equals(actionItem.type) || ActionType.COLOR.name().equals(actionItem.type));
    }

    public boolean isRecording() {
        return this.recording;
    }

    /**
     * Both moves swap with the neighbour and rebuild visibleActions, but they do not notify
     * listeners.
     */
    public boolean moveActionLater(ActionItem actionItem) {
        int indexOf = this.actions.indexOf(actionItem);
        if (indexOf >= 0 && indexOf < this.actions.size() - 1) {
            this.actions.remove(indexOf);
            this.actions.add(indexOf + 1, actionItem);
            rebuildVisible();
            return true;
        }
        return false;
    }

    public boolean moveActionEarlier(ActionItem actionItem) {
        int indexOf = this.actions.indexOf(actionItem);
        if (indexOf <= 0) {
            return false;
        }
        this.actions.remove(indexOf);
        this.actions.add(indexOf - 1, actionItem);
        rebuildVisible();
        return true;
    }

    /**
     * When the plan carries its own actions, they are returned as they are and recorder state is
     * untouched. Otherwise the saved file is merged into actions, skipping items already present
     * by equals, and every item is then indexed.
     */
    public List<ActionItem> loadActions(RecordPlan recordPlan) {
        if (recordPlan.actions == null || recordPlan.actions.isEmpty()) {
            File record = ScriptRecordFiles.getRecordFile(recordPlan.id);
            if (!record.exists()) {
                return new ArrayList<>();
            }
            String readStr = FileUtil.readFile(record);
            try {
                List<ActionItem> loaded = JsonMapper.getInstance().fromJson(readStr, RecordPlan.class).actions;
                for (ActionItem actionItem : loaded) {
                    if (!this.actions.contains(actionItem)) {
                        this.actions.add(actionItem);
                    }
                }
            } catch (Exception e) {
                // an unreadable record leaves the current list as it is
            }
            // This runs even after a failed read. visibleActions is built again from actions, so a
            // second load lists each item once.
            this.visibleActions.clear();
            for (ActionItem actionItem : this.actions) {
                this.actionsById.put(actionItem.id, actionItem);
                if (isTextAction(actionItem)) {
                    this.textActionIds.add(actionItem.id);
                } else {
                    this.visibleActions.add(actionItem);
                }
            }
            return this.actions;
        }
        return recordPlan.actions;
    }

    public final void rebuildVisible() {
        this.visibleActions.clear();
        for (ActionItem actionItem : this.actions) {
            if (!isTextAction(actionItem)) {
                this.visibleActions.add(actionItem);
            }
        }
    }

    public void removeAction(ActionItem actionItem) {
        this.actions.remove(actionItem);
        this.visibleActions.remove(actionItem);
        this.actionsById.remove(actionItem.id);
        this.textActionIds.remove(actionItem.id);
        onActionsChanged(this.actions);
        onActionRemoved(actionItem);
    }

    public File saveRecord(RecordPlan recordPlan) {
        // Only clears the flag. It does not bank time as stopRecording does. Returns null when
        // writing fails.
        this.recording = false;
        File recordFile = ScriptRecordFiles.getRecordFile(recordPlan.id);
        if (writeFile(recordPlan, recordFile)) {
            return recordFile;
        }
        return null;
    }

    /**
     * Changes the live items before writing, and the plan then shares this recorder's list.
     * getBytes uses the platform default charset, which is UTF-8 on Android.
     */
    public boolean writeFile(RecordPlan recordPlan, File file) {
        try {
            file.getParentFile().mkdirs();
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                for (ActionItem actionItem : this.actions) {
                    // a target that no longer exists is cleared and the action stops instead
                    if (actionItem.jumpTarget != null && !TextUtils.isEmpty(actionItem.jumpTarget.targetId) && !this.actionsById.containsKey(actionItem.jumpTarget.targetId)) {
                        actionItem.jumpTarget.targetId = null;
                        actionItem.jumpTarget.type = ConditionType.STOP.name();
                    }
                }
                recordPlan.actions = this.actions;
                outputStream.write(JsonMapper.getInstance().toJson(recordPlan).getBytes());
                outputStream.flush();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onActionsChanged(List<ActionItem> list) {
        ListenerNotifier.dispatch(this.listeners, new ListenerNotifier<ActionListener>() {
            @Override
            public void accept(ActionListener actionListener) {
                actionListener.onActionsChanged(list);
            }
        });
    }

    @Override
    public void onActionRemoved(ActionItem actionItem) {
        ListenerNotifier.dispatch(this.listeners, new ListenerNotifier<ActionListener>() {
            @Override
            public void accept(ActionListener actionListener) {
                actionListener.onActionRemoved(actionItem);
            }
        });
    }

    public void stopRecording() {
        this.recording = false;
        if (this.startTime > 0) {
            this.elapsedTime += SystemClock.elapsedRealtime() - this.startTime;
        }
        this.startTime = 0L;
        if (this.stepStartTime > 0) {
            // Both the step time and the total time accumulate across pauses.
            this.stepElapsedTime += SystemClock.elapsedRealtime() - this.stepStartTime;
        }
        this.stepStartTime = 0L;
    }

    public void startRecording() {
        this.recording = true;
        this.stepStartTime = SystemClock.elapsedRealtime();
        this.startTime = this.stepStartTime;
    }

    /**
     * The caller decides isText rather than isTextAction. Adding an action restarts the step clock
     * from zero.
     */
    public void addAction(ActionItem actionItem, boolean isText) {
        this.actions.add(actionItem);
        this.actionsById.put(actionItem.id, actionItem);
        if (isText) {
            this.textActionIds.add(actionItem.id);
        } else {
            this.visibleActions.add(actionItem);
        }
        this.stepElapsedTime = 0L;
        this.stepStartTime = SystemClock.elapsedRealtime();
        onActionsChanged(this.actions);
    }

    public void resetTimers() {
        this.stepStartTime = 0L;
        this.startTime = 0L;
        this.elapsedTime = 0L;
        this.stepElapsedTime = 0L;
        this.recording = false;
    }

    public void clearAll() {
        resetTimers();
        this.visibleActions.clear();
        this.actions.clear();
        this.actionsById.clear();
        this.textActionIds.clear();
    }

    public List<ActionItem> getActions() {
        return this.actions;
    }
}
