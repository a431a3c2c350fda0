/*
 * Inflates the dlg_script_setting_item_match_txt layout and exposes its LinearLayout root, a title
 * TextView and a CustomEditText value as public fields. The inflate overloads call one another
 * down to the four-argument version, which inflates and then calls bindView. bindView fills every
 * field, so the fields are null until one of those calls has run.
 */
package ken.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velretra.tool.script_record.widget.CustomEditText;

import com.xbclick.R;

public final class DlgScriptSettingItemMatchTxt_ViewBinding extends ViewBinding {
    
    public LinearLayout root;
    
    public TextView dlg_script_setting_item_match_txt_title;
    
    public CustomEditText dlg_script_setting_item_match_txt_value;

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    public DlgScriptSettingItemMatchTxt_ViewBinding inflate(LayoutInflater inflater, int res, ViewGroup root,
        boolean attachToRoot) {
        // When a parent is given and attachToRoot is true, LayoutInflater returns that parent
        // rather than the new view. bindView then casts and searches the parent, so the parent
        // must itself be a LinearLayout.
        return bindView(inflater.inflate(res, root, attachToRoot), root, 0);
    }

    @Override
    public int getIndexCount() {
        // Reports a single binding; bindView ignores its index argument, and inflate always passes
        // 0.
        return 1;
    }

    @Override
    public DlgScriptSettingItemMatchTxt_ViewBinding bindView(View v, View root, int index) {
        this.root = (LinearLayout) ( v != null ? v : root);

        // findViewById returns null when no view in the tree has the id, so either field can be
        // null if the layout changes.
        dlg_script_setting_item_match_txt_title = this.root.findViewById(R.id.dlg_script_setting_item_match_txt_title);
        dlg_script_setting_item_match_txt_value = this.root.findViewById(R.id.dlg_script_setting_item_match_txt_value);
        return this;
    }

    @Override
    public DlgScriptSettingItemMatchTxt_ViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, R.layout.dlg_script_setting_item_match_txt);
    }

    @Override
    public DlgScriptSettingItemMatchTxt_ViewBinding inflate(LayoutInflater inflater, int res) {
        return inflate(inflater, res, null);
    }

    @Override
    public DlgScriptSettingItemMatchTxt_ViewBinding inflate(LayoutInflater inflater, int res, ViewGroup root) {
        return inflate(inflater, res, root, true);
    }

}
