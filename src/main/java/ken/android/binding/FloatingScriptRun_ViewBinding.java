/*
 * Inflates the floating_script_run layout, whose root is a FloatingLayout, and keeps it and three
 * TextViews (name, status, close) in public fields. Each inflate overload adds one default and
 * calls the next, ending in bindView, which fills the fields from the root.
 */
package ken.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velretra.tool.autoclick.widget.FloatingLayout;

import com.xbclick.R;

public final class FloatingScriptRun_ViewBinding extends ViewBinding {
    
    public FloatingLayout root;
    
    public TextView floating_script_run_name;
    
    public TextView floating_script_run_status;
    
    public TextView floating_script_run_close;

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    public FloatingScriptRun_ViewBinding inflate(LayoutInflater inflater, int res, ViewGroup root,
        boolean attachToRoot) {
        // The root argument is the parent parameter, used by bindView only if the inflater returns
        // null.
        return bindView(inflater.inflate(res, root, attachToRoot), root, 0);
    }

    @Override
    public int getIndexCount() {
        return 1;
    }

    @Override
    public FloatingScriptRun_ViewBinding bindView(View v, View root, int index) {
        // Must come before the lookups, which search from this.root; a non-FloatingLayout view
        // throws ClassCastException.
        this.root = (FloatingLayout) ( v != null ? v : root);

        // Any id absent from the inflated tree leaves its TextView field null.
        floating_script_run_name = this.root.findViewById(R.id.floating_script_run_name);
        floating_script_run_status = this.root.findViewById(R.id.floating_script_run_status);
        floating_script_run_close = this.root.findViewById(R.id.floating_script_run_close);
        return this;
    }

    @Override
    public FloatingScriptRun_ViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, R.layout.floating_script_run);
    }

    @Override
    public FloatingScriptRun_ViewBinding inflate(LayoutInflater inflater, int res) {
        return inflate(inflater, res, null);
    }

    @Override
    public FloatingScriptRun_ViewBinding inflate(LayoutInflater inflater, int res, ViewGroup root) {
        // With a non-null parent, LayoutInflater attaches the view and returns the parent, which
        // bindView then casts to FloatingLayout.
        return inflate(inflater, res, root, true);
    }

}
