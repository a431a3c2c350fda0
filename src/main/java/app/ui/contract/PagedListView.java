/*
 * Combines the paging callbacks and the host UI contract with list operations over the items:
 * insert, remove, refresh, select, clear selection and move.
 */
package app.ui.contract;

import java.util.List;

public interface PagedListView<T> extends DataSource<T>, FragmentHost {
    List<T> getItems();
    void notifyItemInserted(int position);
    void notifyItemRemoved(int position);
    void refreshList();
    void clearSelection();

    void selectItem(int position);
    void moveItem(int index);
}
