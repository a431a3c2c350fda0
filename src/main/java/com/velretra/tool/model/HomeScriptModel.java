package com.velretra.tool.model;

import com.velretra.base.model.IViewPagerModel;

/**
 * The "my scripts" Home tab as its presenter (presenter.HomeScriptPresenter) sees it.
 */
public interface HomeScriptModel extends IViewPagerModel {
    void refreshPermissions(boolean toasted);

    void showUnpassNotice();

    void hideAd();
}
