/*
 * Inflates the dlg_script_setting_item_match_times layout and keeps its LinearLayout root and one
 * CustomEditText in public fields. The shorter inflate overloads fill in defaults one step at a
 * time (the layout id, then a null parent, then attach true) and end in the four-argument inflate,
 * which passes the inflated view to bindView.
 */
package ken.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velretra.tool.script_record.widget.CustomEditText;

import com.xbclick.R;

public final class DlgScriptSettingItemMatchTimes_ViewBinding extends ViewBinding {
    
    public LinearLayout root;
    
    public CustomEditText dlg_script_setting_item_match_times_value;

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    public DlgScriptSettingItemMatchTimes_ViewBinding inflate(LayoutInflater inflater, int res, ViewGroup root,
        boolean attachToRoot) {
        // The parameter named root hides the field of the same name; here it is the parent
        // ViewGroup, handed to bindView as its fallback view. With a null parent, LayoutInflater
        // ignores attachToRoot and returns the new view itself.
        return bindView(inflater.inflate(res, root, attachToRoot), root, 0);
    }

    @Override
    public int getIndexCount() {
        return 1;
    }

    @Override
    public DlgScriptSettingItemMatchTimes_ViewBinding bindView(View v, View root, int index) {
        // Uses root only when v is null; if the chosen view is not a LinearLayout, the cast throws
        // ClassCastException.
        this.root = (LinearLayout) ( v != null ? v : root);

        dlg_script_setting_item_match_times_value = this.root.findViewById(R.id.dlg_script_setting_item_match_times_value);
        return this;
    }

    @Override
    public DlgScriptSettingItemMatchTimes_ViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, R.layout.dlg_script_setting_item_match_times);
    }

    @Override
    public DlgScriptSettingItemMatchTimes_ViewBinding inflate(LayoutInflater inflater, int res) {
        return inflate(inflater, res, null);
    }

    @Override
    public DlgScriptSettingItemMatchTimes_ViewBinding inflate(LayoutInflater inflater, int res, ViewGroup root) {
        return inflate(inflater, res, root, true);
    }

}
