/*
 * Gives typed access to the views of R.layout.dlg_script_record_action_txt_setting. Inflation runs
 * through the overload chain to one LayoutInflater call, and the resulting view goes to bindView.
 * bindView stores root and resolves every child by id under it. Apart from the title and the
 * scroll view, each field is a nested binding built anew per call: the match text row, four
 * next-style rows, the match times row and the two-button bar. Nothing is set until bindView runs.
 */
package ken.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xbclick.R;

public final class DlgScriptRecordActionTxtSetting_ViewBinding extends ViewBinding {
  /**
   * The anchor for every lookup in bindView; null until the first bind.
   */
  public FrameLayout root;
  public TextView dlg_script_record_action_txt_setting_title;
  public ScrollView dlg_script_record_action_txt_setting_scroll;
  public DlgScriptSettingItemMatchTxt_ViewBinding dlg_script_setting_item_match_txt;
  /**
   * This field and three later ones share the DlgScriptSettingItemNext_ViewBinding type. Each is
   * its own instance, bound to a different id.
   */
  public DlgScriptSettingItemNext_ViewBinding dlg_script_record_action_txt_setting_match_type;
  public DlgScriptSettingItemNext_ViewBinding dlg_script_record_action_txt_setting_match_action;
  public DlgScriptSettingItemNext_ViewBinding dlg_script_record_action_txt_setting_not_match_action;
  public DlgScriptSettingItemMatchTimes_ViewBinding dlg_script_setting_item_match_times;
  public DlgScriptSettingItemNext_ViewBinding dlg_script_record_action_txt_setting_match_timeout_action;
  public DlgScriptRecordTwoBtn_ViewBinding dlg_script_record_two_btn;

  @Override
  public View getRootView() {
    return root;
  }

  @Override
  public DlgScriptRecordActionTxtSetting_ViewBinding bindView(View view, View parent, int index) {
    // Takes view if present, else parent. A root that is not a FrameLayout throws
    // ClassCastException, and a null root throws NullPointerException at the first lookup.
    root = (FrameLayout) (view == null ? parent : view);
    dlg_script_record_action_txt_setting_title = root.findViewById(R.id.dlg_script_record_action_txt_setting_title);
    dlg_script_record_action_txt_setting_scroll = root.findViewById(R.id.dlg_script_record_action_txt_setting_scroll);
    // Replaced with a new instance on each bind, so a reference kept from an earlier bind is not
    // refreshed.
    dlg_script_setting_item_match_txt = (DlgScriptSettingItemMatchTxt_ViewBinding) new DlgScriptSettingItemMatchTxt_ViewBinding().bindView(root.findViewById(R.id.dlg_script_setting_item_match_txt));
    dlg_script_record_action_txt_setting_match_type = (DlgScriptSettingItemNext_ViewBinding) new DlgScriptSettingItemNext_ViewBinding().bindView(root.findViewById(R.id.dlg_script_record_action_txt_setting_match_type));
    dlg_script_record_action_txt_setting_match_action = (DlgScriptSettingItemNext_ViewBinding) new DlgScriptSettingItemNext_ViewBinding().bindView(root.findViewById(R.id.dlg_script_record_action_txt_setting_match_action));
    dlg_script_record_action_txt_setting_not_match_action = (DlgScriptSettingItemNext_ViewBinding) new DlgScriptSettingItemNext_ViewBinding().bindView(root.findViewById(R.id.dlg_script_record_action_txt_setting_not_match_action));
    dlg_script_setting_item_match_times = (DlgScriptSettingItemMatchTimes_ViewBinding) new DlgScriptSettingItemMatchTimes_ViewBinding().bindView(root.findViewById(R.id.dlg_script_setting_item_match_times));
    dlg_script_record_action_txt_setting_match_timeout_action = (DlgScriptSettingItemNext_ViewBinding) new DlgScriptSettingItemNext_ViewBinding().bindView(root.findViewById(R.id.dlg_script_record_action_txt_setting_match_timeout_action));
    dlg_script_record_two_btn = (DlgScriptRecordTwoBtn_ViewBinding) new DlgScriptRecordTwoBtn_ViewBinding().bindView(root.findViewById(R.id.dlg_script_record_two_btn));
    return this;
  }

  @Override
  public int getIndexCount() {
    return 1;
  }

  @Override
  public DlgScriptRecordActionTxtSetting_ViewBinding inflate(LayoutInflater layoutInflater) {
    // Uses this binding's own layout. The two-argument overload accepts any layout, and ids
    // missing from it leave the matching plain fields null.
    return inflate(layoutInflater, R.layout.dlg_script_record_action_txt_setting);
  }

  @Override
  public DlgScriptRecordActionTxtSetting_ViewBinding inflate(LayoutInflater layoutInflater, int layoutResource) {
    return inflate(layoutInflater, layoutResource, null);
  }

  @Override
  public DlgScriptRecordActionTxtSetting_ViewBinding inflate(LayoutInflater layoutInflater, int layoutResource, ViewGroup viewGroup) {
    return inflate(layoutInflater, layoutResource, viewGroup, true);
  }

  @Override
  public DlgScriptRecordActionTxtSetting_ViewBinding inflate(LayoutInflater layoutInflater, int layoutResource, ViewGroup viewGroup, boolean needAttached) {
    // When viewGroup is non-null and needAttached is true, this returns viewGroup rather than the
    // inflated layout, so root becomes the parent. With a null viewGroup it returns the inflated
    // layout's root.
    View view = layoutInflater.inflate(layoutResource, viewGroup, needAttached);
    return bindView(view, viewGroup, 0);
  }
}
