// Stand-in for the Tencent ad SDK's global settings (com.qq.e.comm.managers.setting.GlobalSetting):
// takes the privacy flags the app sets before the SDK starts; no SDK reads them here.
package com.qq.e.comm.managers.setting;

import java.util.Map;

public class GlobalSetting {

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> privacyInfo) {
    }
}
