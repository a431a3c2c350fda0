/*
 * Gives typed access to the views of the layout R.layout.dlg_script_record_action_color_setting.
 * The inflate overloads fill in defaults one at a time: first the layout, then a null parent, then
 * attach true. They end in a single LayoutInflater call whose result goes to bindView. bindView
 * sets root and resolves each child by id under it. Seven of the fields are nested binding
 * objects, each created anew per call. Before bindView runs, every field is null.
 */
package ken.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xbclick.R;

public final class DlgScriptRecordActionColorSetting_ViewBinding extends ViewBinding {
  /**
   * Every field below is looked up beneath this view, so bindView assigns it before anything else.
   */
  public FrameLayout root;
  public TextView dlg_script_record_action_color_setting_title;
  public ScrollView dlg_script_record_action_color_setting_scroll;
  public DlgScriptSettingItemMatchColor_ViewBinding dlg_script_setting_item_match_color;
  /**
   * Four fields share the DlgScriptSettingItemNext_ViewBinding type but are separate instances,
   * each bound to the view under its own id.
   */
  public DlgScriptSettingItemNext_ViewBinding dlg_script_record_action_color_setting_match_type;
  public DlgScriptSettingItemNext_ViewBinding dlg_script_record_action_color_setting_match_action;
  public DlgScriptSettingItemNext_ViewBinding dlg_script_record_action_color_setting_not_match_action;
  public DlgScriptSettingItemMatchTimes_ViewBinding dlg_script_setting_item_match_times;
  public DlgScriptSettingItemNext_ViewBinding dlg_script_record_action_color_setting_match_timeout_action;
  public DlgScriptRecordTwoBtn_ViewBinding dlg_script_record_two_btn;

  @Override
  public View getRootView() {
    return root;
  }

  @Override
  public DlgScriptRecordActionColorSetting_ViewBinding bindView(View view, View parent, int index) {
    // view wins over parent. If both are null, the next lookup throws NullPointerException, and a
    // root that is not a FrameLayout throws ClassCastException.
    root = (FrameLayout) (view == null ? parent : view);
    dlg_script_record_action_color_setting_title = root.findViewById(R.id.dlg_script_record_action_color_setting_title);
    dlg_script_record_action_color_setting_scroll = root.findViewById(R.id.dlg_script_record_action_color_setting_scroll);
    // If R.id.dlg_script_setting_item_match_color is not found under root, findViewById returns
    // null and the new binding is handed that null.
    dlg_script_setting_item_match_color = (DlgScriptSettingItemMatchColor_ViewBinding) new DlgScriptSettingItemMatchColor_ViewBinding().bindView(root.findViewById(R.id.dlg_script_setting_item_match_color));
    dlg_script_record_action_color_setting_match_type = (DlgScriptSettingItemNext_ViewBinding) new DlgScriptSettingItemNext_ViewBinding().bindView(root.findViewById(R.id.dlg_script_record_action_color_setting_match_type));
    dlg_script_record_action_color_setting_match_action = (DlgScriptSettingItemNext_ViewBinding) new DlgScriptSettingItemNext_ViewBinding().bindView(root.findViewById(R.id.dlg_script_record_action_color_setting_match_action));
    dlg_script_record_action_color_setting_not_match_action = (DlgScriptSettingItemNext_ViewBinding) new DlgScriptSettingItemNext_ViewBinding().bindView(root.findViewById(R.id.dlg_script_record_action_color_setting_not_match_action));
    dlg_script_setting_item_match_times = (DlgScriptSettingItemMatchTimes_ViewBinding) new DlgScriptSettingItemMatchTimes_ViewBinding().bindView(root.findViewById(R.id.dlg_script_setting_item_match_times));
    dlg_script_record_action_color_setting_match_timeout_action = (DlgScriptSettingItemNext_ViewBinding) new DlgScriptSettingItemNext_ViewBinding().bindView(root.findViewById(R.id.dlg_script_record_action_color_setting_match_timeout_action));
    dlg_script_record_two_btn = (DlgScriptRecordTwoBtn_ViewBinding) new DlgScriptRecordTwoBtn_ViewBinding().bindView(root.findViewById(R.id.dlg_script_record_two_btn));
    return this;
  }

  @Override
  public int getIndexCount() {
    return 1;
  }

  @Override
  public DlgScriptRecordActionColorSetting_ViewBinding inflate(LayoutInflater layoutInflater) {
    return inflate(layoutInflater, R.layout.dlg_script_record_action_color_setting);
  }

  @Override
  public DlgScriptRecordActionColorSetting_ViewBinding inflate(LayoutInflater layoutInflater, int layoutResource) {
    // Because viewGroup is null here, the attach flag added by the next overload has no effect:
    // LayoutInflater attaches nothing without a parent.
    return inflate(layoutInflater, layoutResource, null);
  }

  @Override
  public DlgScriptRecordActionColorSetting_ViewBinding inflate(LayoutInflater layoutInflater, int layoutResource, ViewGroup viewGroup) {
    return inflate(layoutInflater, layoutResource, viewGroup, true);
  }

  @Override
  public DlgScriptRecordActionColorSetting_ViewBinding inflate(LayoutInflater layoutInflater, int layoutResource, ViewGroup viewGroup, boolean needAttached) {
    // With a non-null viewGroup and needAttached true, the returned view is viewGroup itself, not
    // the inflated layout, so root ends up as the parent.
    View view = layoutInflater.inflate(layoutResource, viewGroup, needAttached);
    return bindView(view, viewGroup, 0);
  }
}
