/*
 * One enum serves both next-step choices and comparisons. Values are stored by name, so renaming a
 * constant changes what stored text means.
 */
package model;

/**
 * What follows an action (NONE, NEXT, STOP, GOON, CLICK) and how a recognised value is compared
 * (EQ, CONTAINS, MINOR_ERROR, GT, GT_EQ, LT, LT_EQ). Stored in ActionTarget.type by name.
 */
public enum ConditionType {
    NONE, NEXT, STOP, GOON, CLICK, EQ, CONTAINS, MINOR_ERROR, GT, GT_EQ, LT, LT_EQ
}
