/*
 * Binds the floating_script_record_notice_info layout, whose root is a single ImageView with no
 * child fields. The inflate overloads supply the layout, a null parent and attach true, then
 * inflate and call bindView, which stores the root.
 */
package ken.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xbclick.R;

public final class FloatingScriptRecordNoticeInfo_ViewBinding extends ViewBinding {
    
    public ImageView root;

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    public FloatingScriptRecordNoticeInfo_ViewBinding inflate(LayoutInflater inflater, int res, ViewGroup root,
        boolean attachToRoot) {
        // Passes the inflated view and, as fallback, the parent; index 0 is the only index, as
        // getIndexCount returns 1.
        return bindView(inflater.inflate(res, root, attachToRoot), root, 0);
    }

    @Override
    public int getIndexCount() {
        return 1;
    }

    @Override
    public FloatingScriptRecordNoticeInfo_ViewBinding bindView(View v, View root, int index) {
        // Only the cast runs here; a root that is not an ImageView throws ClassCastException, and
        // null for both views leaves the field null.
        this.root = (ImageView) ( v != null ? v : root);

        return this;
    }

    @Override
    public FloatingScriptRecordNoticeInfo_ViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, R.layout.floating_script_record_notice_info);
    }

    @Override
    public FloatingScriptRecordNoticeInfo_ViewBinding inflate(LayoutInflater inflater, int res) {
        // With a null parent, the result is the detached ImageView root.
        return inflate(inflater, res, null);
    }

    @Override
    public FloatingScriptRecordNoticeInfo_ViewBinding inflate(LayoutInflater inflater, int res, ViewGroup root) {
        return inflate(inflater, res, root, true);
    }

}
