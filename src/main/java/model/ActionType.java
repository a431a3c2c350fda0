/*
 * Values are stored by name, so renaming a constant changes the stored text.
 */
package model;

/**
 * Kind of a recorded action, stored in ActionItem.type by name.
 */
public enum ActionType {
    CLICK, SWIPE, TARGET, TXT, NUMBER, COLOR
}
