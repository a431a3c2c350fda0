package model;

/**
 * Common type of the items shown by the recorder's list adapters, dialogs and floating windows.
 */
public class BaseEntity {
}
