package ken.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xbclick.R;

/**
 * Binds the next-step choice dialog: the list of actions and its close button.
 */
public final class DlgScriptActionNextChoice_ViewBinding extends ViewBinding {
    public FrameLayout root;
    public ListView dlg_script_action_next_choice_content;
    public TextView dlg_script_action_next_choice_close;

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    public int getIndexCount() {
        return 1;
    }

    @Override
    public DlgScriptActionNextChoice_ViewBinding bindView(View v, View root, int index) {
        this.root = (FrameLayout) (v != null ? v : root);
        dlg_script_action_next_choice_content = this.root.findViewById(R.id.dlg_script_action_next_choice_content);
        dlg_script_action_next_choice_close = this.root.findViewById(R.id.dlg_script_action_next_choice_close);
        return this;
    }

    @Override
    public DlgScriptActionNextChoice_ViewBinding inflate(LayoutInflater inflater) {
        return (DlgScriptActionNextChoice_ViewBinding) inflate(inflater, R.layout.dlg_script_action_next_choice);
    }
}
