package com.velretra.tool.model;

/**
 * The "my scripts" Home tab as its presenter (presenter.HomeScriptPresenter) sees it.
 */
public interface HomeScriptModel {
    void refreshPermissions(boolean toasted);

    void showUnpassNotice();

    void hideAd();
}
