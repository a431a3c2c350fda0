package app.autoclick.property;

import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.floating2.FloatingWindowBase;

import com.xbclick.R;
import com.velretra.tool.autoclick.bean.FloatingDlgBean;

/**
 * Base for full-screen floating dialogs. A FloatingDlgBean supplies optional button texts and
 * listeners. Every callback checks the bean for null, so a dialog without a bean still works with
 * the layout's own texts.
 */
public abstract class BaseFloatingDialog extends FloatingWindowBase {

    public FloatingDlgBean bean;
    public TextView cancelButton, sureButton;
    public int type;


    @Override
    public void loadLayout() {
        super.loadLayout();

        // The dialog covers the whole screen, so it is pinned rather than draggable.
        contentView.setCanMove(false);

        position = new int[2];
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // The cutout mode field exists only from API 28, so older devices keep the default cutout
        // handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        cancelButton = contentView.findViewById(R.id.dlg_cancel);
        sureButton = contentView.findViewById(R.id.dlg_sure);

        // Both buttons are optional in a layout. The layout text stays unless the bean gives
        // non-empty text.
        if (cancelButton != null) {
            if (bean != null && !TextUtils.isEmpty(bean.cancelText)) {
                cancelButton.setText(bean.cancelText);
            }
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bean's cancel listener runs before dismissal, and only when
                    // isCancelable() allows it.
                    if (isCancelable()) {
                        dispatchCancel(view);
                        dismissDialog();
                    }
                }
            });
        }
        if (sureButton != null) {
            if (bean != null && !TextUtils.isEmpty(bean.sureText)) {
                sureButton.setText(bean.sureText);
            }
            // Routed through onConfirm so subclasses can replace the whole confirm flow.
            sureButton.setOnClickListener(view -> onSureClicked(view));
        }
    }

    public boolean isCancelable() {
        return true;
    }

    private void onSureClicked(View view) {
        onConfirm(view);
    }

    public boolean isConfirmable() {
        return true;
    }


    public void onConfirm(View view) {
        if (isConfirmable()) {
            dispatchSure(view);
            dismissDialog();
        }
    }

    /**
     * Dismissal is delegated to dialogListener with this dialog's class. With no listener set,
     * nothing closes.
     */
    public void dismissDialog() {
        if (dialogListener != null) {
            dialogListener.hideDialog(getClass());
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setBean(FloatingDlgBean bean) {
        this.bean = bean;
    }

    public final void dispatchCancel(View view) {
        if (bean != null && bean.cancelListener != null) {
            bean.cancelListener.onClick(view);
        }
    }

    public void dispatchSure(View view) {
        if (bean != null && bean.sureListener != null) {
            bean.sureListener.onClick(view);
        }
    }
}
