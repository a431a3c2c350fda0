package ken.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xbclick.R;

/**
 * Binds one row of the next-step choice list; the root is clickable.
 */
public final class DlgScriptActionNextChoiceItem_ViewBinding extends ViewBinding {
    public LinearLayout root;
    public TextView dlg_script_action_next_choice_item_index;
    public TextView dlg_script_action_next_choice_item_name;

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    public int getIndexCount() {
        return 1;
    }

    @Override
    public DlgScriptActionNextChoiceItem_ViewBinding bindView(View v, View root, int index) {
        this.root = (LinearLayout) (v != null ? v : root);
        dlg_script_action_next_choice_item_index = this.root.findViewById(R.id.dlg_script_action_next_choice_item_index);
        dlg_script_action_next_choice_item_name = this.root.findViewById(R.id.dlg_script_action_next_choice_item_name);
        return this;
    }

    @Override
    public DlgScriptActionNextChoiceItem_ViewBinding inflate(LayoutInflater inflater) {
        return (DlgScriptActionNextChoiceItem_ViewBinding) inflate(inflater, R.layout.dlg_script_action_next_choice_item);
    }
}
