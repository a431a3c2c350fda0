/*
 * Gives typed access to R.layout.dlg_script_record_setting: a name field, times and delay rows,
 * and a two-button bar wrapped in a new nested binding. Each inflate overload reaches one
 * LayoutInflater call whose result goes to bindView, which sets root and then looks up the
 * children under it.
 */
package ken.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velretra.tool.script_record.widget.CustomEditText;
import com.velretra.tool.script_record.widget.PropertiesItemView;

import com.xbclick.R;

public final class DlgScriptRecordSetting_ViewBinding extends ViewBinding {
  public FrameLayout root;
  public CustomEditText dlg_script_record_setting_name;
  public PropertiesItemView dlg_script_record_setting_times;
  public PropertiesItemView dlg_script_record_setting_delay;
  public DlgScriptRecordTwoBtn_ViewBinding dlg_script_record_two_btn;

  @Override
  public View getRootView() {
    return root;
  }

  @Override
  public DlgScriptRecordSetting_ViewBinding bindView(View view, View parent, int index) {
    // view is preferred over parent. If both are null, the lookups throw NullPointerException, and
    // a root that is not a FrameLayout throws ClassCastException.
    root = (FrameLayout) (view == null ? parent : view);
    // findViewById returns null for an id that is not present, so a layout lacking it leaves this
    // field null.
    dlg_script_record_setting_name = root.findViewById(R.id.dlg_script_record_setting_name);
    dlg_script_record_setting_times = root.findViewById(R.id.dlg_script_record_setting_times);
    dlg_script_record_setting_delay = root.findViewById(R.id.dlg_script_record_setting_delay);
    dlg_script_record_two_btn = (DlgScriptRecordTwoBtn_ViewBinding) new DlgScriptRecordTwoBtn_ViewBinding().bindView(root.findViewById(R.id.dlg_script_record_two_btn));
    return this;
  }

  @Override
  public int getIndexCount() {
    return 1;
  }

  @Override
  public DlgScriptRecordSetting_ViewBinding inflate(LayoutInflater layoutInflater) {
    return inflate(layoutInflater, R.layout.dlg_script_record_setting);
  }

  @Override
  public DlgScriptRecordSetting_ViewBinding inflate(LayoutInflater layoutInflater, int layoutResource) {
    return inflate(layoutInflater, layoutResource, null);
  }

  @Override
  public DlgScriptRecordSetting_ViewBinding inflate(LayoutInflater layoutInflater, int layoutResource, ViewGroup viewGroup) {
    return inflate(layoutInflater, layoutResource, viewGroup, true);
  }

  @Override
  public DlgScriptRecordSetting_ViewBinding inflate(LayoutInflater layoutInflater, int layoutResource, ViewGroup viewGroup, boolean needAttached) {
    // With a non-null viewGroup and needAttached true, LayoutInflater returns viewGroup, so the
    // parent becomes root.
    View view = layoutInflater.inflate(layoutResource, viewGroup, needAttached);
    return bindView(view, viewGroup, 0);
  }
}
