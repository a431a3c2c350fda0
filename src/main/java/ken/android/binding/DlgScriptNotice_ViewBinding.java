package ken.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xbclick.R;

/**
 * Binds the confirm dialog: title, description, the ignore toggle and the two-button row.
 */
public final class DlgScriptNotice_ViewBinding extends ViewBinding {
    public FrameLayout root;
    public TextView dlg_script_notice_title;
    public TextView dlg_script_notice_desc;
    public TextView dlg_script_notice_ignore;
    public DlgScriptRecordTwoBtn_ViewBinding dlg_script_record_two_btn;

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    public int getIndexCount() {
        return 1;
    }

    @Override
    public DlgScriptNotice_ViewBinding bindView(View v, View root, int index) {
        this.root = (FrameLayout) (v != null ? v : root);
        dlg_script_notice_title = this.root.findViewById(R.id.dlg_script_notice_title);
        dlg_script_notice_desc = this.root.findViewById(R.id.dlg_script_notice_desc);
        dlg_script_notice_ignore = this.root.findViewById(R.id.dlg_script_notice_ignore);
        dlg_script_record_two_btn = (DlgScriptRecordTwoBtn_ViewBinding) new DlgScriptRecordTwoBtn_ViewBinding().bindView(this.root.findViewById(R.id.dlg_script_record_two_btn));
        return this;
    }

    @Override
    public DlgScriptNotice_ViewBinding inflate(LayoutInflater inflater) {
        return (DlgScriptNotice_ViewBinding) inflate(inflater, R.layout.dlg_script_notice);
    }
}
