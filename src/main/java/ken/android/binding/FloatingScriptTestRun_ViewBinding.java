/*
 * Holds the views of the test-run floating window. inflate builds the layout with no parent and
 * passes it to bindView, which keeps the root and looks up the start and close TextViews by id.
 */
package ken.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import com.velretra.tool.autoclick.widget.FloatingLayout;

import com.xbclick.R;

/**
 * Binds the test-run window: start/stop and close.
 */
public final class FloatingScriptTestRun_ViewBinding extends ViewBinding {
    /**
     * Null until bindView runs. getRootView hands this value out.
     */
    public FloatingLayout root;
    public TextView floating_script_test_run_start;
    public TextView floating_script_test_run_close;

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    public int getIndexCount() {
        return 1;
    }

    @Override
    public FloatingScriptTestRun_ViewBinding bindView(View v, View root, int index) {
        // The given view wins over root, and either one must be a FloatingLayout or the cast
        // throws. index is not used here.
        this.root = (FloatingLayout) (v != null ? v : root);
        floating_script_test_run_start = this.root.findViewById(R.id.floating_script_test_run_start);
        floating_script_test_run_close = this.root.findViewById(R.id.floating_script_test_run_close);
        return this;
    }

    @Override
    public FloatingScriptTestRun_ViewBinding inflate(LayoutInflater inflater) {
        return (FloatingScriptTestRun_ViewBinding) inflate(inflater, R.layout.floating_script_test_run);
    }
}
