/*
 * A plain holder. create gives a new plan an id made from the current time in milliseconds, so a
 * later plan gets a larger number. actions stays null until a list is assigned.
 */
package model;

import java.util.List;

/**
 * A recorded script: its actions, how many times it runs (0 = without end) and the delay range
 * between runs. Saved as JSON in the record file named by id.
 */
public class RecordPlan extends BaseEntity {
    public String id;
    public String name;
    public int times = 1;
    public long minDelay;
    public long maxDelay;
    public boolean containsText;
    public List<ActionItem> actions;

    public static RecordPlan create() {
        RecordPlan plan = new RecordPlan();
        plan.id = String.valueOf(System.currentTimeMillis());
        return plan;
    }
}
