/*
 * Inflates the floating_script_record_main layout, whose root is a FloatingLayout, and keeps it
 * and four ImageViews (record, folder, subject, close) in public fields. The inflate overloads
 * default the layout, parent and attach flag in turn and end in bindView, which sets the root
 * before looking up the images.
 */
package ken.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velretra.tool.autoclick.widget.FloatingLayout;

import com.xbclick.R;

public final class FloatingScriptRecordMain_ViewBinding extends ViewBinding {
    
    public FloatingLayout root;
    
    public ImageView floating_script_record_main_record;
    
    public ImageView floating_script_record_main_folder;
    
    public ImageView floating_script_record_main_subject;
    
    public ImageView floating_script_record_main_close;

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    public FloatingScriptRecordMain_ViewBinding inflate(LayoutInflater inflater, int res, ViewGroup root,
        boolean attachToRoot) {
        // The parent parameter hides the root field and serves only as bindView's fallback if
        // inflation yields null.
        return bindView(inflater.inflate(res, root, attachToRoot), root, 0);
    }

    @Override
    public int getIndexCount() {
        return 1;
    }

    @Override
    public FloatingScriptRecordMain_ViewBinding bindView(View v, View root, int index) {
        // The cast to FloatingLayout throws ClassCastException for any other root type; this must
        // run before the lookups below.
        this.root = (FloatingLayout) ( v != null ? v : root);

        // findViewById searches the whole tree under the root; an id not present leaves its
        // ImageView field null.
        floating_script_record_main_record = this.root.findViewById(R.id.floating_script_record_main_record);
        floating_script_record_main_folder = this.root.findViewById(R.id.floating_script_record_main_folder);
        floating_script_record_main_subject = this.root.findViewById(R.id.floating_script_record_main_subject);
        floating_script_record_main_close = this.root.findViewById(R.id.floating_script_record_main_close);
        return this;
    }

    @Override
    public FloatingScriptRecordMain_ViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, R.layout.floating_script_record_main);
    }

    @Override
    public FloatingScriptRecordMain_ViewBinding inflate(LayoutInflater inflater, int res) {
        // A null parent returns the new view unattached; LayoutInflater then ignores the attach
        // flag of true passed on next.
        return inflate(inflater, res, null);
    }

    @Override
    public FloatingScriptRecordMain_ViewBinding inflate(LayoutInflater inflater, int res, ViewGroup root) {
        return inflate(inflater, res, root, true);
    }

}
