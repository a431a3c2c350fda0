/*
 * The home page view fed by HomePresenter: free time from VipInfo, version state and check
 * results, and ad notices from AppConfig.
 */
package com.velretra.tool.model;

import com.velretra.base.model.IViewPagerModel;

import app.data.AppConfig;
import app.data.VersionInfo;
import app.data.VipInfo;

/**
 * What HomePresenter shows on the home page: free-time line, ad notices and the version check.
 */
public interface HomeModel extends IViewPagerModel {
    void updateFreeTime(VipInfo vipInfo);

    void updateVersionStatus(VersionInfo versionInfo);

    void onVersionChecked(VersionInfo versionInfo, boolean manual);

    void updateAdNotice(AppConfig appConfig);
}
