/*
 * Lets a caller set an item's checked state or select an item, both by position.
 */
package app.floating.callback;

public interface FloatingSwitchListener {
    void setItemChecked(int pos, boolean checked);
    void selectItem(int position);
}
