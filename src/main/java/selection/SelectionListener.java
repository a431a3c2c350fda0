/*
 * Each row asks isSelected by package name to draw its state, and reports taps through
 * onItemClicked.
 */
package selection;

import app.data.AppItem;

/**
 * Selection of an app in the picker grid, asked by each row.
 */
public interface SelectionListener {
    void onItemClicked(AppItem item);

    boolean isSelected(String packageName);
}
