/*
 * Shows the accessibility-permission prompt in a dialog. The constructor flag picks the title and
 * notice text, and the window width comes from the shorter screen side. DialogBase gets the
 * layout, background, width and view setup through the overrides, and initView applies the flag
 * when it fills the text.
 */
package dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.velretra.base.app.BaseApplication;
import com.xbclick.R;

import base.DialogBase;
import util.ScreenUtil;

public class AccessiblePermissionDialog extends DialogBase {

    /**
     * Fixed at construction. When true, initView uses the restart title and the restart notice.
     */
    public final boolean restartNeeded;

    public AccessiblePermissionDialog(Context context) {
        this(context, false);
    }

    public AccessiblePermissionDialog(Context context, boolean restartNeeded) {
        super(context);
        this.restartNeeded = restartNeeded;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dlg_accessible_permission;
    }

    @Override
    public void initView(View contentView) {
        bindCloseView(R.id.dlg_close);
        bindSureView(R.id.dlg_sure);

        TextView titleTextView = contentView.findViewById(R.id.dlg_accessible_permission_title);
        TextView noticeTextView = contentView.findViewById(R.id.dlg_accessible_permission_notice);
        if (restartNeeded) {
            titleTextView.setText(R.string.dlg_accessible_permission_restart_title);
            // The notice string takes the app name as its format argument and is parsed as HTML,
            // so markup in the resource shows styled.
            noticeTextView.setText(Html.fromHtml(BaseApplication.instance.getString(R.string.dlg_accessible_permission_restart_notice, BaseApplication.instance.getString(R.string.app_name))));
        } else {
            // Without the restart flag only the notice is set; the title keeps whatever the layout
            // gives it.
            noticeTextView.setText(Html.fromHtml(BaseApplication.instance.getString(R.string.dlg_accessible_permission_notice, BaseApplication.instance.getString(R.string.app_name))));
        }
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.accessible_permission_dialog_background;
    }

    @Override
    public int getDialogWidth() {
        // Uses the shorter screen side so the width is the same in portrait and landscape. For
        // 1080x2340 pixels and a 40-pixel margin the result is 1080 - 2 * 40 = 1000.
        return Math.min(ScreenUtil.getDisplayMetrics().widthPixels, ScreenUtil.getDisplayMetrics().heightPixels) - mContext.getResources().getDimensionPixelSize(R.dimen.dlg_accessible_permission_window_margin) * 2;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dim behind the window is raised to 0.65 only when the resource style flag is on.
        // getWindow can return null, so it is checked first.
        if (mContext.getResources().getBoolean(R.bool.use_feizhi_accessible_permission_style)) {
            if (getWindow() != null) {
                getWindow().setDimAmount(0.65f);
            }
        }
    }
}
