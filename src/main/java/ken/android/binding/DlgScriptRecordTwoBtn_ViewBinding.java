/*
 * Gives typed access to the cancel and sure views of R.layout.dlg_script_record_two_btn. Each
 * dialog binding in this package builds a new instance and binds it to the view found under
 * R.id.dlg_script_record_two_btn. It can also inflate its own layout through the overload chain.
 */
package ken.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xbclick.R;

public final class DlgScriptRecordTwoBtn_ViewBinding extends ViewBinding {
  public LinearLayout root;
  public TextView dlg_script_record_two_btn_cancel;
  public TextView dlg_script_record_two_btn_sure;

  @Override
  public View getRootView() {
    return root;
  }

  @Override
  public DlgScriptRecordTwoBtn_ViewBinding bindView(View view, View parent, int index) {
    // Unlike the dialog bindings, this root must be a LinearLayout, or the cast throws
    // ClassCastException. If view and parent are both null, the lookups throw
    // NullPointerException.
    root = (LinearLayout) (view == null ? parent : view);
    dlg_script_record_two_btn_cancel = root.findViewById(R.id.dlg_script_record_two_btn_cancel);
    dlg_script_record_two_btn_sure = root.findViewById(R.id.dlg_script_record_two_btn_sure);
    return this;
  }

  @Override
  public int getIndexCount() {
    return 1;
  }

  @Override
  public DlgScriptRecordTwoBtn_ViewBinding inflate(LayoutInflater layoutInflater) {
    return inflate(layoutInflater, R.layout.dlg_script_record_two_btn);
  }

  @Override
  public DlgScriptRecordTwoBtn_ViewBinding inflate(LayoutInflater layoutInflater, int layoutResource) {
    return inflate(layoutInflater, layoutResource, null);
  }

  @Override
  public DlgScriptRecordTwoBtn_ViewBinding inflate(LayoutInflater layoutInflater, int layoutResource, ViewGroup viewGroup) {
    return inflate(layoutInflater, layoutResource, viewGroup, true);
  }

  @Override
  public DlgScriptRecordTwoBtn_ViewBinding inflate(LayoutInflater layoutInflater, int layoutResource, ViewGroup viewGroup, boolean needAttached) {
    // A non-null viewGroup with needAttached true returns viewGroup itself, which then becomes the
    // root.
    View view = layoutInflater.inflate(layoutResource, viewGroup, needAttached);
    return bindView(view, viewGroup, 0);
  }
}
