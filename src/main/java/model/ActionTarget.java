/*
 * Holds the choice as the enum's name string. The enum constructor leaves targetId null.
 */
package model;

/**
 * A choice made for an action: its ConditionType name and, for NEXT, the id of the action to go to.
 */
public class ActionTarget {
    public String type;
    public String targetId;

    public ActionTarget() {
    }

    public ActionTarget(ConditionType conditionType) {
        this.type = conditionType.name();
    }
}
