/*
 * Binds a layout whose root is a SolidTextView, so apart from the root there are no view fields to
 * fill. The inflate overloads pass the dlg_script_setting_item_next_item layout, a null parent and
 * attach true down to the four-argument inflate, which calls bindView.
 */
package ken.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velretra.base.widget.text.SolidTextView;

import com.xbclick.R;

public final class DlgScriptSettingItemNextItem_ViewBinding extends ViewBinding {
    
    public SolidTextView root;

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    public DlgScriptSettingItemNextItem_ViewBinding inflate(LayoutInflater inflater, int res, ViewGroup root,
        boolean attachToRoot) {
        return bindView(inflater.inflate(res, root, attachToRoot), root, 0);
    }

    @Override
    public int getIndexCount() {
        return 1;
    }

    @Override
    public DlgScriptSettingItemNextItem_ViewBinding bindView(View v, View root, int index) {
        // Only a cast happens here; a root of another type throws ClassCastException, and if v and
        // root are both null the field is set to null.
        this.root = (SolidTextView) ( v != null ? v : root);

        return this;
    }

    @Override
    public DlgScriptSettingItemNextItem_ViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, R.layout.dlg_script_setting_item_next_item);
    }

    @Override
    public DlgScriptSettingItemNextItem_ViewBinding inflate(LayoutInflater inflater, int res) {
        // With the null parent, the attach flag of true added by the next overload has no effect,
        // so the view comes back unattached.
        return inflate(inflater, res, null);
    }

    @Override
    public DlgScriptSettingItemNextItem_ViewBinding inflate(LayoutInflater inflater, int res, ViewGroup root) {
        return inflate(inflater, res, root, true);
    }

}
