package app.floating.callback;

import com.velretra.tool.autoclick.bean.FloatingDlgBean;

/**
 * Lets a floating window ask its host to show a dialog by type or to open an activity class.
 */
public interface FloatingDialogCallback {
    void showDialog(int type, FloatingDlgBean bean);
    void openActivity(Class<?> cls);
}
