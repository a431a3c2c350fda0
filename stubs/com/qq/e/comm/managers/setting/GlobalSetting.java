// Stand-in for the Tencent ad SDK's global settings (com.qq.e.comm.managers.setting.GlobalSetting):
// keeps the privacy flags the app sets before the SDK starts.
package com.qq.e.comm.managers.setting;

import java.util.HashMap;
import java.util.Map;

public class GlobalSetting {
    public static final Map<String, Boolean> agreeReadPrivacyInfo = new HashMap<>();

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> privacyInfo) {
        agreeReadPrivacyInfo.putAll(privacyInfo);
    }
}
