/*
 * Gives typed access to the views of R.layout.dlg_script_record_action_swipe_setting. The inflate
 * overloads pass defaults down to one LayoutInflater call and give its result to bindView.
 * bindView sets root and finds each child by id beneath it. The times and delay rows are plain
 * views, while the next-item row and the two-button bar get new nested bindings. Fields are null
 * until bindView runs.
 */
package ken.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velretra.tool.script_record.widget.PropertiesItemView;

import com.xbclick.R;

public final class DlgScriptRecordActionSwipeSetting_ViewBinding extends ViewBinding {
  /**
   * Must be set before the lookups in bindView, since each one searches under it.
   */
  public FrameLayout root;
  public TextView dlg_script_record_action_swipe_setting_title;
  public ScrollView dlg_script_record_action_swipe_setting_scroll;
  public PropertiesItemView dlg_script_record_action_swipe_setting_times;
  public PropertiesItemView dlg_script_record_action_swipe_setting_delay;
  public DlgScriptSettingItemNext_ViewBinding dlg_script_setting_item_next;
  public DlgScriptRecordTwoBtn_ViewBinding dlg_script_record_two_btn;

  @Override
  public View getRootView() {
    return root;
  }

  @Override
  public DlgScriptRecordActionSwipeSetting_ViewBinding bindView(View view, View parent, int index) {
    // parent is used only when view is null. If both are null, the next line throws
    // NullPointerException, and a root that is not a FrameLayout throws ClassCastException.
    root = (FrameLayout) (view == null ? parent : view);
    dlg_script_record_action_swipe_setting_title = root.findViewById(R.id.dlg_script_record_action_swipe_setting_title);
    dlg_script_record_action_swipe_setting_scroll = root.findViewById(R.id.dlg_script_record_action_swipe_setting_scroll);
    dlg_script_record_action_swipe_setting_times = root.findViewById(R.id.dlg_script_record_action_swipe_setting_times);
    dlg_script_record_action_swipe_setting_delay = root.findViewById(R.id.dlg_script_record_action_swipe_setting_delay);
    // findViewById returns null for an id not in the tree, and the new nested binding receives
    // that null as it is.
    dlg_script_setting_item_next = (DlgScriptSettingItemNext_ViewBinding) new DlgScriptSettingItemNext_ViewBinding().bindView(root.findViewById(R.id.dlg_script_setting_item_next));
    dlg_script_record_two_btn = (DlgScriptRecordTwoBtn_ViewBinding) new DlgScriptRecordTwoBtn_ViewBinding().bindView(root.findViewById(R.id.dlg_script_record_two_btn));
    return this;
  }

  @Override
  public int getIndexCount() {
    return 1;
  }

  @Override
  public DlgScriptRecordActionSwipeSetting_ViewBinding inflate(LayoutInflater layoutInflater) {
    return inflate(layoutInflater, R.layout.dlg_script_record_action_swipe_setting);
  }

  @Override
  public DlgScriptRecordActionSwipeSetting_ViewBinding inflate(LayoutInflater layoutInflater, int layoutResource) {
    return inflate(layoutInflater, layoutResource, null);
  }

  @Override
  public DlgScriptRecordActionSwipeSetting_ViewBinding inflate(LayoutInflater layoutInflater, int layoutResource, ViewGroup viewGroup) {
    return inflate(layoutInflater, layoutResource, viewGroup, true);
  }

  @Override
  public DlgScriptRecordActionSwipeSetting_ViewBinding inflate(LayoutInflater layoutInflater, int layoutResource, ViewGroup viewGroup, boolean needAttached) {
    // A non-null viewGroup with needAttached true makes this return viewGroup itself, so root
    // becomes the parent view.
    View view = layoutInflater.inflate(layoutResource, viewGroup, needAttached);
    return bindView(view, viewGroup, 0);
  }
}
