package ken.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xbclick.R;

/**
 * Binds one recorded script row: name, run, edit and delete.
 */
public final class DlgScriptListItem_ViewBinding extends ViewBinding {
    public LinearLayout root;
    public TextView dlg_script_list_item_name;
    public TextView dlg_script_list_item_run;
    public TextView dlg_script_list_item_edit;
    public TextView dlg_script_list_item_del;

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    public int getIndexCount() {
        return 1;
    }

    @Override
    public DlgScriptListItem_ViewBinding bindView(View v, View root, int index) {
        this.root = (LinearLayout) (v != null ? v : root);
        dlg_script_list_item_name = this.root.findViewById(R.id.dlg_script_list_item_name);
        dlg_script_list_item_run = this.root.findViewById(R.id.dlg_script_list_item_run);
        dlg_script_list_item_edit = this.root.findViewById(R.id.dlg_script_list_item_edit);
        dlg_script_list_item_del = this.root.findViewById(R.id.dlg_script_list_item_del);
        return this;
    }

    @Override
    public DlgScriptListItem_ViewBinding inflate(LayoutInflater inflater) {
        return (DlgScriptListItem_ViewBinding) inflate(inflater, R.layout.dlg_script_list_item);
    }
}
