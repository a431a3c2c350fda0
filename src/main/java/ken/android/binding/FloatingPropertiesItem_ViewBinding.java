/*
 * Inflates the floating_properties_item layout and keeps its LinearLayout root and nine child
 * views in public fields. Two LinearLayout groups, one and two, each hold an EditText with a unit
 * TextView, with a separator TextView between them and operate and desc TextViews around them. The
 * inflate overloads add defaults (layout id, null parent, attach true) and end in bindView, which
 * fills every field from the root.
 */
package ken.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xbclick.R;

public final class FloatingPropertiesItem_ViewBinding extends ViewBinding {
    
    public LinearLayout root;
    
    public TextView floating_properties_operate;
    
    public LinearLayout floating_properties_one;
    
    public EditText floating_properties_edit_one;
    
    public TextView floating_properties_unit_one;
    
    public TextView floating_properties_separator;
    
    public LinearLayout floating_properties_two;
    
    public EditText floating_properties_edit_two;
    
    public TextView floating_properties_unit_two;
    
    public TextView floating_properties_desc;

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    public FloatingPropertiesItem_ViewBinding inflate(LayoutInflater inflater, int res, ViewGroup root,
        boolean attachToRoot) {
        // The inflated result goes straight to bindView, with the parent as fallback; index 0 is
        // the only index, as getIndexCount reports 1.
        return bindView(inflater.inflate(res, root, attachToRoot), root, 0);
    }

    @Override
    public int getIndexCount() {
        return 1;
    }

    @Override
    public FloatingPropertiesItem_ViewBinding bindView(View v, View root, int index) {
        // A view that is not a LinearLayout throws ClassCastException here, before any field
        // lookup runs.
        this.root = (LinearLayout) ( v != null ? v : root);

        // findViewById searches all descendants, so floating_properties_edit_one is found without
        // going through floating_properties_one. A missing id leaves its field null.
        floating_properties_operate = this.root.findViewById(R.id.floating_properties_operate);
        floating_properties_one = this.root.findViewById(R.id.floating_properties_one);
        floating_properties_edit_one = this.root.findViewById(R.id.floating_properties_edit_one);
        floating_properties_unit_one = this.root.findViewById(R.id.floating_properties_unit_one);
        floating_properties_separator = this.root.findViewById(R.id.floating_properties_separator);
        floating_properties_two = this.root.findViewById(R.id.floating_properties_two);
        floating_properties_edit_two = this.root.findViewById(R.id.floating_properties_edit_two);
        floating_properties_unit_two = this.root.findViewById(R.id.floating_properties_unit_two);
        floating_properties_desc = this.root.findViewById(R.id.floating_properties_desc);
        return this;
    }

    @Override
    public FloatingPropertiesItem_ViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, R.layout.floating_properties_item);
    }

    @Override
    public FloatingPropertiesItem_ViewBinding inflate(LayoutInflater inflater, int res) {
        // Passing a null parent means the result is a detached view and the later attach flag is
        // ignored by LayoutInflater.
        return inflate(inflater, res, null);
    }

    @Override
    public FloatingPropertiesItem_ViewBinding inflate(LayoutInflater inflater, int res, ViewGroup root) {
        // Callers that pass a parent get the view attached at once; LayoutInflater then returns
        // the parent, so the parent must be a LinearLayout for bindView's cast to succeed.
        return inflate(inflater, res, root, true);
    }

}
