/*
 * Contract for a screen that shows empty, loading, error and toast states, closes a dialog and
 * exposes its FragmentManager.
 */
package app.ui.contract;

import androidx.fragment.app.FragmentManager;

public interface FragmentHost {

    void showEmptyView();
    void dismissDialog();

    void showLoading();
    void hideLoading();

    void showError(int code);

    void showToast(String msg);

    FragmentManager getFragmentManager();
}
