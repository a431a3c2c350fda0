/*
 * Its one method gets the choice layout view, so the listener can tell which row opened.
 */
package listener;

import android.view.View;

/**
 * Told when a settings row shows its choice list, so the dialog can close the other rows' lists.
 */
public interface ChoiceClickListener {
    void onChoiceClick(View choiceLayout);
}
