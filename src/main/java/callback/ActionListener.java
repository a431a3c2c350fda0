/*
 * Receives the whole recorded list after a change, or just the item that was removed.
 */
package callback;

import java.util.List;

import model.ActionItem;

/**
 * Told by ActionRecorder when its recorded actions change.
 */
public interface ActionListener {
    void onActionsChanged(List<ActionItem> actions);

    void onActionRemoved(ActionItem item);
}
