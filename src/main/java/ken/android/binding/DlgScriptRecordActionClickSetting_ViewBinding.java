/*
 * Gives typed access to the views of the layout R.layout.dlg_script_record_action_click_setting.
 * Each inflate overload narrows to the four-argument form, which inflates and hands the result to
 * bindView. bindView fixes the root, then finds each child by id beneath it. The next-item row and
 * the two-button bar are wrapped in new nested binding objects. Fields stay null until bindView
 * runs, and every call replaces all of them.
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

public final class DlgScriptRecordActionClickSetting_ViewBinding extends ViewBinding {
  /**
   * Assigned first in bindView because every other lookup searches beneath it.
   */
  public FrameLayout root;
  public TextView dlg_script_record_action_click_setting_title;
  public ScrollView dlg_script_record_action_click_setting_scroll;
  public PropertiesItemView dlg_script_setting_item_times;
  public PropertiesItemView dlg_script_setting_item_delay;
  public PropertiesItemView dlg_script_setting_item_location;
  public DlgScriptSettingItemNext_ViewBinding dlg_script_setting_item_next;
  public View dlg_script_record_action_click_setting_line;
  public DlgScriptRecordTwoBtn_ViewBinding dlg_script_record_two_btn;

  @Override
  public View getRootView() {
    return root;
  }

  @Override
  public DlgScriptRecordActionClickSetting_ViewBinding bindView(View view, View parent, int index) {
    // Uses parent only when view is null. If both are null, the findViewById calls below throw
    // NullPointerException. A root that is not a FrameLayout throws ClassCastException.
    root = (FrameLayout) (view == null ? parent : view);
    dlg_script_record_action_click_setting_title = root.findViewById(R.id.dlg_script_record_action_click_setting_title);
    dlg_script_record_action_click_setting_scroll = root.findViewById(R.id.dlg_script_record_action_click_setting_scroll);
    dlg_script_setting_item_times = root.findViewById(R.id.dlg_script_setting_item_times);
    dlg_script_setting_item_delay = root.findViewById(R.id.dlg_script_setting_item_delay);
    dlg_script_setting_item_location = root.findViewById(R.id.dlg_script_setting_item_location);
    // A new nested binding is built on each call. If the id is absent, findViewById returns null
    // and that null is what the binding receives.
    dlg_script_setting_item_next = (DlgScriptSettingItemNext_ViewBinding) new DlgScriptSettingItemNext_ViewBinding().bindView(root.findViewById(R.id.dlg_script_setting_item_next));
    dlg_script_record_action_click_setting_line = root.findViewById(R.id.dlg_script_record_action_click_setting_line);
    dlg_script_record_two_btn = (DlgScriptRecordTwoBtn_ViewBinding) new DlgScriptRecordTwoBtn_ViewBinding().bindView(root.findViewById(R.id.dlg_script_record_two_btn));
    return this;
  }

  @Override
  public int getIndexCount() {
    return 1;
  }

  @Override
  public DlgScriptRecordActionClickSetting_ViewBinding inflate(LayoutInflater layoutInflater) {
    return inflate(layoutInflater, R.layout.dlg_script_record_action_click_setting);
  }

  @Override
  public DlgScriptRecordActionClickSetting_ViewBinding inflate(LayoutInflater layoutInflater, int layoutResource) {
    return inflate(layoutInflater, layoutResource, null);
  }

  @Override
  public DlgScriptRecordActionClickSetting_ViewBinding inflate(LayoutInflater layoutInflater, int layoutResource, ViewGroup viewGroup) {
    return inflate(layoutInflater, layoutResource, viewGroup, true);
  }

  @Override
  public DlgScriptRecordActionClickSetting_ViewBinding inflate(LayoutInflater layoutInflater, int layoutResource, ViewGroup viewGroup, boolean needAttached) {
    // When viewGroup is non-null and needAttached is true, LayoutInflater returns viewGroup itself
    // rather than the inflated layout, so root becomes the parent.
    View view = layoutInflater.inflate(layoutResource, viewGroup, needAttached);
    return bindView(view, viewGroup, 0);
  }
}
