/*
 * Reads ad and log settings from the PackConfigFile singleton's PackageBean. Object getters return
 * null and splash getters return 0 when the bean, its ad section or its splash section is missing,
 * or when reading throws.
 */
package com.meishu.sdk.core.utils;

import java.util.HashMap;

public class BasePackConfigUtil {

    /**
     * Each splash getter overwrites this with the latest ad section, so it holds whatever the last
     * call read.
     */
    public static PackageBean.AdBean ad = null;

    public static HashMap<String, Integer> limitedSchemesMap = null;

    public static PackageBean.LogBean getLogBean() {
        PackageBean packageBean = PackConfigFile.getInstance().getPackageBean();
        return packageBean != null ? packageBean.getLog() : null;
    }


    public static PackageBean.AdBean getAd() {
        PackageBean packageBean = PackConfigFile.getInstance().getPackageBean();
        return packageBean != null ? packageBean.getAd() : null;
    }


    /**
     * Returns the splash video cache time, where 0 means unset; useSplashVideoCache treats any
     * positive value as enabled.
     */
    public static int getMinVideoCacheTime() {
        try {
            ad = BasePackConfigUtil.getAd();
            if (ad != null && ad.getSplash() != null) {
                return ad.getSplash().getVideoCacheTime();
            }
        } catch (Exception e) {
        }
        // Also reached when reading throws, because the exception is swallowed.
        return 0;
    }

    public static boolean useSplashVideoCache() {
        return getMinVideoCacheTime() > 0;
    }

    public static int getRs() {
        try {
            ad = BasePackConfigUtil.getAd();
            if (ad != null && ad.getSplash() != null) {
                return ad.getSplash().getRs();
            }
        } catch (Exception e) {
        }
        return 0;
    }

    public static int getSplashIc() {
        try {
            ad = BasePackConfigUtil.getAd();
            if (ad != null && ad.getSplash() != null) {
                return ad.getSplash().getIc();
            }
        } catch (Exception e) {
        }
        return 0;
    }
}
