/*
 * Inflates the floating_script_record_action_item layout and keeps its LinearLayout root and ten
 * child views in public fields. These are index and name TextViews, edit and delete ImageViews, a
 * RelativeLayout media area, a LinearLayout holding move-up and move-down ImageViews, and
 * next_match and next_no_match TextViews. Every inflate overload ends in the four-argument one,
 * which inflates and passes the result to bindView. bindView assigns the root before any lookup,
 * because each lookup searches from that root.
 */
package ken.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xbclick.R;

public final class FloatingScriptRecordActionItem_ViewBinding extends ViewBinding {
    
    public LinearLayout root;
    
    public TextView floating_script_record_action_item_index;
    
    public TextView floating_script_record_action_item_name;
    
    public ImageView floating_script_record_action_item_edit;
    
    public ImageView floating_script_record_action_item_del;
    
    public RelativeLayout floating_script_record_action_item_media_layout;
    
    public LinearLayout floating_script_record_action_item_move;
    
    public ImageView floating_script_record_action_item_move_up;
    
    public ImageView floating_script_record_action_item_move_down;
    
    public TextView floating_script_record_action_item_next_match;
    
    public TextView floating_script_record_action_item_next_no_match;

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    public FloatingScriptRecordActionItem_ViewBinding inflate(LayoutInflater inflater, int res, ViewGroup root,
        boolean attachToRoot) {
        // The parent parameter shadows the root field; it is passed on so that bindView can fall
        // back to it when the inflated view is null.
        return bindView(inflater.inflate(res, root, attachToRoot), root, 0);
    }

    @Override
    public int getIndexCount() {
        // A single binding is reported, and bindView takes index 0 without reading it.
        return 1;
    }

    @Override
    public FloatingScriptRecordActionItem_ViewBinding bindView(View v, View root, int index) {
        // Chooses v unless it is null; either way the chosen view must be a LinearLayout or the
        // cast throws ClassCastException.
        this.root = (LinearLayout) ( v != null ? v : root);

        // Each findViewById searches the whole root tree, so move_up and move_down are found
        // directly even though they sit inside the move container. Any id missing from the layout
        // leaves its field null.
        floating_script_record_action_item_index = this.root.findViewById(R.id.floating_script_record_action_item_index);
        floating_script_record_action_item_name = this.root.findViewById(R.id.floating_script_record_action_item_name);
        floating_script_record_action_item_edit = this.root.findViewById(R.id.floating_script_record_action_item_edit);
        floating_script_record_action_item_del = this.root.findViewById(R.id.floating_script_record_action_item_del);
        floating_script_record_action_item_media_layout = this.root.findViewById(R.id.floating_script_record_action_item_media_layout);
        floating_script_record_action_item_move = this.root.findViewById(R.id.floating_script_record_action_item_move);
        floating_script_record_action_item_move_up = this.root.findViewById(R.id.floating_script_record_action_item_move_up);
        floating_script_record_action_item_move_down = this.root.findViewById(R.id.floating_script_record_action_item_move_down);
        floating_script_record_action_item_next_match = this.root.findViewById(R.id.floating_script_record_action_item_next_match);
        floating_script_record_action_item_next_no_match = this.root.findViewById(R.id.floating_script_record_action_item_next_no_match);
        return this;
    }

    @Override
    public FloatingScriptRecordActionItem_ViewBinding inflate(LayoutInflater inflater) {
        // Uses the floating_script_record_action_item layout; the next overloads add a null parent
        // and attach true.
        return inflate(inflater, R.layout.floating_script_record_action_item);
    }

    @Override
    public FloatingScriptRecordActionItem_ViewBinding inflate(LayoutInflater inflater, int res) {
        // A null parent makes LayoutInflater return the new view unattached, whatever attach flag
        // follows.
        return inflate(inflater, res, null);
    }

    @Override
    public FloatingScriptRecordActionItem_ViewBinding inflate(LayoutInflater inflater, int res, ViewGroup root) {
        // With a non-null parent and attach true, LayoutInflater returns the parent, which
        // bindView must then cast to LinearLayout.
        return inflate(inflater, res, root, true);
    }

}
