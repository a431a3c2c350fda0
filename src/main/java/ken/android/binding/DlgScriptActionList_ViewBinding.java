package ken.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xbclick.R;

/**
 * Binds the dialog listing a saved recording's actions, with the two-button row.
 */
public final class DlgScriptActionList_ViewBinding extends ViewBinding {
    public FrameLayout root;
    public TextView dlg_script_action_list_title;
    public ListView dlg_script_action_list_content;
    public TextView dlg_script_action_list_none;
    public DlgScriptRecordTwoBtn_ViewBinding dlg_script_record_two_btn;

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    public int getIndexCount() {
        return 1;
    }

    @Override
    public DlgScriptActionList_ViewBinding bindView(View v, View root, int index) {
        this.root = (FrameLayout) (v != null ? v : root);
        dlg_script_action_list_title = this.root.findViewById(R.id.dlg_script_action_list_title);
        dlg_script_action_list_content = this.root.findViewById(R.id.dlg_script_action_list_content);
        dlg_script_action_list_none = this.root.findViewById(R.id.dlg_script_action_list_none);
        dlg_script_record_two_btn = (DlgScriptRecordTwoBtn_ViewBinding) new DlgScriptRecordTwoBtn_ViewBinding().bindView(this.root.findViewById(R.id.dlg_script_record_two_btn));
        return this;
    }

    @Override
    public DlgScriptActionList_ViewBinding inflate(LayoutInflater inflater) {
        return (DlgScriptActionList_ViewBinding) inflate(inflater, R.layout.dlg_script_action_list);
    }
}
