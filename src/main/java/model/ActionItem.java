/*
 * A recorded action as it is saved with its script. create builds a TARGET action around a
 * FloatingTargetBean, and createEnd builds the end entry for next-step lists. equals and hashCode
 * use the id alone.
 */
package model;

import android.content.Context;

import com.velretra.tool.script_record.ScriptRecordApp;
import com.xbclick.R;

import com.velretra.tool.autoclick.bean.FloatingTargetBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * One recorded action. Coordinates are in the pixels of the recording screen (screenWidth x
 * screenHeight). repeatCount 0 repeats without end; jumpTarget is the next step of a CLICK/SWIPE;
 * TXT/NUMBER/COLOR compare value by compareType and go on by matchAction, notMatchAction or,
 * after timeout ms, timeoutAction.
 */
public class ActionItem extends BaseEntity {
    public String id;
    public String name;
    public String type;
    /**
     * Starts empty rather than null, as does points below.
     */
    public String value = "";
    public String description;
    public List<ActionPoint> points = new ArrayList<>();
    public int jitter;
    public int screenWidth;
    public int screenHeight;
    /** How long a TXT/NUMBER/COLOR check tries (ms); the settings dialogs show it as match tries, one a second. */
    public long timeout;
    public long minDelay;
    public long maxDelay;
    public int repeatCount = 1;
    public int remainingCount;
    public ActionTarget jumpTarget;
    public ActionTarget compareType;
    public ActionTarget matchAction;
    public ActionTarget notMatchAction;
    public ActionTarget timeoutAction;
    /** Set only on the "end" choice of the next-step list. */
    public ActionTarget nextAction;
    public FloatingTargetBean bean;

    public static ActionItem create(Context context, FloatingTargetBean bean, String description) {
        ActionItem item = new ActionItem();
        item.id = UUID.randomUUID().toString();
        item.type = ActionType.TARGET.name();
        item.name = description;
        item.description = description;
        item.bean = bean;
        // Taken from the display metrics at creation, so the action carries the pixel space it was
        // made in.
        item.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        item.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        return item;
    }

    /** One action is one id, however often its record file is read (ActionRecorder.loadActions). */
    @Override
    public boolean equals(Object o) {
        // Only ids count here. Two items with the same id are equal even if every other field
        // differs, and two items with null ids are equal too.
        return o instanceof ActionItem && Objects.equals(id, ((ActionItem) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    public static ActionItem createEnd() {
        ActionItem item = new ActionItem();
        // Every end entry gets this same id, so all of them are equal to one another.
        item.id = "";
        item.name = ScriptRecordApp.instance.getString(R.string.end);
        // nextAction is STOP and type stays null, so this item is none of the ActionType kinds.
        item.nextAction = new ActionTarget(ConditionType.STOP);
        return item;
    }
}
