/*
 * Inflates the dlg_script_setting_item_next layout and keeps its LinearLayout root and six child
 * views in public fields: title, type, value and notice text, and a FrameLayout wrapping a
 * LinearLayout for choices. Each inflate overload supplies one default and calls the next; the
 * last one inflates and calls bindView. bindView sets the root first because every child lookup
 * searches from it.
 */
package ken.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velretra.base.widget.text.SolidTextView;

import com.xbclick.R;

public final class DlgScriptSettingItemNext_ViewBinding extends ViewBinding {
    
    public LinearLayout root;
    
    public TextView dlg_script_setting_item_next_title;
    
    public SolidTextView dlg_script_setting_item_next_type;
    
    public TextView dlg_script_setting_item_next_value;
    
    public FrameLayout dlg_script_setting_item_next_choice_layout;
    
    public LinearLayout dlg_script_setting_item_next_choice_content;
    
    public TextView dlg_script_setting_item_next_notice;

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    public DlgScriptSettingItemNext_ViewBinding inflate(LayoutInflater inflater, int res, ViewGroup root,
        boolean attachToRoot) {
        // The root passed on is the parent parameter, not the field. It serves as the view to bind
        // only if the inflater returned null.
        return bindView(inflater.inflate(res, root, attachToRoot), root, 0);
    }

    @Override
    public int getIndexCount() {
        // Always 1, matching the single binding that bindView fills regardless of index.
        return 1;
    }

    @Override
    public DlgScriptSettingItemNext_ViewBinding bindView(View v, View root, int index) {
        // This must come before the lookups below, which call findViewById on this.root;
        // reordering them would throw NullPointerException on a new binding.
        this.root = (LinearLayout) ( v != null ? v : root);

        // Each lookup searches the whole tree under the root, so choice_content is found directly
        // even though it sits inside choice_layout. A missing id leaves its field null.
        dlg_script_setting_item_next_title = this.root.findViewById(R.id.dlg_script_setting_item_next_title);
        dlg_script_setting_item_next_type = this.root.findViewById(R.id.dlg_script_setting_item_next_type);
        dlg_script_setting_item_next_value = this.root.findViewById(R.id.dlg_script_setting_item_next_value);
        dlg_script_setting_item_next_choice_layout = this.root.findViewById(R.id.dlg_script_setting_item_next_choice_layout);
        dlg_script_setting_item_next_choice_content = this.root.findViewById(R.id.dlg_script_setting_item_next_choice_content);
        dlg_script_setting_item_next_notice = this.root.findViewById(R.id.dlg_script_setting_item_next_notice);
        return this;
    }

    @Override
    public DlgScriptSettingItemNext_ViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, R.layout.dlg_script_setting_item_next);
    }

    @Override
    public DlgScriptSettingItemNext_ViewBinding inflate(LayoutInflater inflater, int res) {
        return inflate(inflater, res, null);
    }

    @Override
    public DlgScriptSettingItemNext_ViewBinding inflate(LayoutInflater inflater, int res, ViewGroup root) {
        // With a non-null parent, attach true adds the new view to that parent, and the inflater
        // returns the parent, which is then cast to LinearLayout.
        return inflate(inflater, res, root, true);
    }

}
