/*
 * Inflates the floating_script_record_action_layout layout, whose root is a
 * ScriptRecordActionLayout, and keeps it and four child views in public fields: a LinearLayout
 * content area and the again, sure and cancel SolidTextViews. The inflate overloads add defaults
 * one at a time and end in bindView, which sets the root before looking up the children.
 */
package ken.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velretra.tool.script_record.widget.ScriptRecordActionLayout;
import com.velretra.base.widget.text.SolidTextView;

import com.xbclick.R;

public final class FloatingScriptRecordActionLayout_ViewBinding extends ViewBinding {
    
    public ScriptRecordActionLayout root;
    
    public LinearLayout floating_script_record_action_layout_content;
    
    public SolidTextView floating_script_record_action_layout_again;
    
    public SolidTextView floating_script_record_action_layout_sure;
    
    public SolidTextView floating_script_record_action_layout_cancel;

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    public FloatingScriptRecordActionLayout_ViewBinding inflate(LayoutInflater inflater, int res, ViewGroup root,
        boolean attachToRoot) {
        // bindView receives the inflated view and the parent; the parent is used only if the
        // inflated view is null.
        return bindView(inflater.inflate(res, root, attachToRoot), root, 0);
    }

    @Override
    public int getIndexCount() {
        return 1;
    }

    @Override
    public FloatingScriptRecordActionLayout_ViewBinding bindView(View v, View root, int index) {
        // The chosen view must be a ScriptRecordActionLayout; any other type throws
        // ClassCastException before the lookups.
        this.root = (ScriptRecordActionLayout) ( v != null ? v : root);

        // Runs findViewById on the ScriptRecordActionLayout root, so this needs the assignment
        // above; an id absent from the tree leaves its field null.
        floating_script_record_action_layout_content = this.root.findViewById(R.id.floating_script_record_action_layout_content);
        floating_script_record_action_layout_again = this.root.findViewById(R.id.floating_script_record_action_layout_again);
        floating_script_record_action_layout_sure = this.root.findViewById(R.id.floating_script_record_action_layout_sure);
        floating_script_record_action_layout_cancel = this.root.findViewById(R.id.floating_script_record_action_layout_cancel);
        return this;
    }

    @Override
    public FloatingScriptRecordActionLayout_ViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, R.layout.floating_script_record_action_layout);
    }

    @Override
    public FloatingScriptRecordActionLayout_ViewBinding inflate(LayoutInflater inflater, int res) {
        // The null parent returns the view detached, since LayoutInflater ignores attachToRoot
        // without a parent.
        return inflate(inflater, res, null);
    }

    @Override
    public FloatingScriptRecordActionLayout_ViewBinding inflate(LayoutInflater inflater, int res, ViewGroup root) {
        return inflate(inflater, res, root, true);
    }

}
