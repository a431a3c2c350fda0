/*
 * Inflates the floating_script_record_action layout, whose root is a FloatingLayout, and keeps it
 * and twelve child views in public fields. These include start, add, save, test_run and move
 * TextViews, a close ImageView, a CustomBgLinearLayout content area, a CustomListView list, and
 * none, txt, paint and number TextViews. The shorter inflate overloads add the layout id, a null
 * parent and attach true, and the four-argument one inflates and calls bindView to fill every
 * field.
 */
package ken.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velretra.tool.autoclick.widget.FloatingLayout;
import com.velretra.tool.script_record.widget.CustomBgLinearLayout;
import com.velretra.tool.script_record.widget.CustomListView;

import com.xbclick.R;

public final class FloatingScriptRecordAction_ViewBinding extends ViewBinding {
    
    public FloatingLayout root;
    
    public TextView floating_script_record_action_start;
    
    public TextView floating_script_record_action_add;
    
    public TextView floating_script_record_action_save;
    
    public TextView floating_script_record_action_test_run;
    
    public TextView floating_script_record_action_move;
    
    public ImageView floating_script_record_action_close;
    
    public CustomBgLinearLayout floating_script_record_action_content;
    
    public CustomListView floating_script_record_action_list;
    
    public TextView floating_script_record_action_none;
    
    public TextView floating_script_record_action_txt;
    
    public TextView floating_script_record_action_paint;
    
    public TextView floating_script_record_action_number;

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    public FloatingScriptRecordAction_ViewBinding inflate(LayoutInflater inflater, int res, ViewGroup root,
        boolean attachToRoot) {
        // The root passed here is the parent parameter, not the field; bindView uses it only when
        // the inflater returned null.
        return bindView(inflater.inflate(res, root, attachToRoot), root, 0);
    }

    @Override
    public int getIndexCount() {
        // Returns 1, the count of bindings bindView fills; its index argument is not read.
        return 1;
    }

    @Override
    public FloatingScriptRecordAction_ViewBinding bindView(View v, View root, int index) {
        // Must run before the lookups, which call findViewById on this.root; a view that is not a
        // FloatingLayout throws ClassCastException here.
        this.root = (FloatingLayout) ( v != null ? v : root);

        // Each lookup searches every descendant of the root, so nesting in the layout does not
        // matter. An id missing from the layout leaves that field null.
        floating_script_record_action_start = this.root.findViewById(R.id.floating_script_record_action_start);
        floating_script_record_action_add = this.root.findViewById(R.id.floating_script_record_action_add);
        floating_script_record_action_save = this.root.findViewById(R.id.floating_script_record_action_save);
        floating_script_record_action_test_run = this.root.findViewById(R.id.floating_script_record_action_test_run);
        floating_script_record_action_move = this.root.findViewById(R.id.floating_script_record_action_move);
        floating_script_record_action_close = this.root.findViewById(R.id.floating_script_record_action_close);
        floating_script_record_action_content = this.root.findViewById(R.id.floating_script_record_action_content);
        // The list is taken as a CustomListView; findViewById's generic return is cast to the
        // field type, so a view of another type under this id throws ClassCastException.
        floating_script_record_action_list = this.root.findViewById(R.id.floating_script_record_action_list);
        floating_script_record_action_none = this.root.findViewById(R.id.floating_script_record_action_none);
        floating_script_record_action_txt = this.root.findViewById(R.id.floating_script_record_action_txt);
        floating_script_record_action_paint = this.root.findViewById(R.id.floating_script_record_action_paint);
        floating_script_record_action_number = this.root.findViewById(R.id.floating_script_record_action_number);
        return this;
    }

    @Override
    public FloatingScriptRecordAction_ViewBinding inflate(LayoutInflater inflater) {
        // Uses the floating_script_record_action layout; the next overloads add a null parent and
        // attach true.
        return inflate(inflater, R.layout.floating_script_record_action);
    }

    @Override
    public FloatingScriptRecordAction_ViewBinding inflate(LayoutInflater inflater, int res) {
        // With a null parent, LayoutInflater returns the new view and ignores the attach flag
        // added next.
        return inflate(inflater, res, null);
    }

    @Override
    public FloatingScriptRecordAction_ViewBinding inflate(LayoutInflater inflater, int res, ViewGroup root) {
        // Given a parent, attach true adds the view to it, and LayoutInflater returns the parent,
        // which bindView then casts to FloatingLayout.
        return inflate(inflater, res, root, true);
    }

}
