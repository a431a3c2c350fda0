package contract;

import app.data.AppItem;

/**
 * The share form as its presenter (app.script.ui.ScriptShareFragment2) sees it.
 */
public interface ScriptShareView {
    void showAppInfo(AppItem item);
}
