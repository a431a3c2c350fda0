package app.floating.callback;

import com.velretra.tool.autoclick.bean.FloatingDlgBean;

/**
 * Lets a floating window ask its host to show a dialog by type or to hide the dialog of a class.
 */
public interface FloatingDialogCallback {
    void showDialog(int type, FloatingDlgBean bean);
    void hideDialog(Class<?> cls);
}
