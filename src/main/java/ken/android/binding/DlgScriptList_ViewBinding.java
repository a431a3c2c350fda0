package ken.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xbclick.R;

/**
 * Binds the recorded-script chooser: empty text, list and the new-recording button.
 */
public final class DlgScriptList_ViewBinding extends ViewBinding {
    public FrameLayout root;
    public TextView dlg_script_list_none;
    public ListView dlg_script_list_content;
    public TextView dlg_script_list_new;

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    public int getIndexCount() {
        return 1;
    }

    @Override
    public DlgScriptList_ViewBinding bindView(View v, View root, int index) {
        this.root = (FrameLayout) (v != null ? v : root);
        dlg_script_list_none = this.root.findViewById(R.id.dlg_script_list_none);
        dlg_script_list_content = this.root.findViewById(R.id.dlg_script_list_content);
        dlg_script_list_new = this.root.findViewById(R.id.dlg_script_list_new);
        return this;
    }

    @Override
    public DlgScriptList_ViewBinding inflate(LayoutInflater inflater) {
        return (DlgScriptList_ViewBinding) inflate(inflater, R.layout.dlg_script_list);
    }
}
