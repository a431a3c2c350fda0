/*
 * Gives typed access to the single value view of R.layout.dlg_script_setting_item_match_color. The
 * color-action dialog binding builds one and binds it to the view under
 * R.id.dlg_script_setting_item_match_color, and the inflate overloads also let it stand alone.
 */
package ken.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velretra.base.widget.text.SolidTextView;

import com.xbclick.R;

public final class DlgScriptSettingItemMatchColor_ViewBinding extends ViewBinding {
  public LinearLayout root;
  public SolidTextView dlg_script_setting_item_match_color_value;

  @Override
  public View getRootView() {
    return root;
  }

  @Override
  public DlgScriptSettingItemMatchColor_ViewBinding bindView(View view, View parent, int index) {
    // The root is cast to LinearLayout, so a view of another type throws ClassCastException. If
    // view and parent are both null, the lookup throws NullPointerException.
    root = (LinearLayout) (view == null ? parent : view);
    dlg_script_setting_item_match_color_value = root.findViewById(R.id.dlg_script_setting_item_match_color_value);
    return this;
  }

  @Override
  public int getIndexCount() {
    return 1;
  }

  @Override
  public DlgScriptSettingItemMatchColor_ViewBinding inflate(LayoutInflater layoutInflater) {
    return inflate(layoutInflater, R.layout.dlg_script_setting_item_match_color);
  }

  @Override
  public DlgScriptSettingItemMatchColor_ViewBinding inflate(LayoutInflater layoutInflater, int layoutResource) {
    return inflate(layoutInflater, layoutResource, null);
  }

  @Override
  public DlgScriptSettingItemMatchColor_ViewBinding inflate(LayoutInflater layoutInflater, int layoutResource, ViewGroup viewGroup) {
    return inflate(layoutInflater, layoutResource, viewGroup, true);
  }

  @Override
  public DlgScriptSettingItemMatchColor_ViewBinding inflate(LayoutInflater layoutInflater, int layoutResource, ViewGroup viewGroup, boolean needAttached) {
    // Returns viewGroup itself when it is non-null and needAttached is true, so root becomes the
    // parent.
    View view = layoutInflater.inflate(layoutResource, viewGroup, needAttached);
    return bindView(view, viewGroup, 0);
  }
}
