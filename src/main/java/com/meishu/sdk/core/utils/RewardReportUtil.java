/*
 * Sends reward-related reports by passing an ad slot's event URL, an upload type, an error code
 * and a small JSON message to UiUtil.handleEventUrlEvent. The shorter overloads fill in an error
 * code of 0 and an empty message.
 */
package com.meishu.sdk.core.utils;

import com.meishu.sdk.core.ad.BaseAdSlot;

public class RewardReportUtil {

    public static void eventUrlH5Report(BaseAdSlot baseAdSlot, int uploadType){
        eventUrlH5Report(baseAdSlot,uploadType,"");
    }

    public static String getReportMsg(int uploadType){
        return getReportMsg(uploadType,"");
    }

    public static void eventUrlH5Report(BaseAdSlot baseAdSlot, int uploadType, String msg){
        eventUrlH5Report(baseAdSlot,uploadType,0,msg);
    }
    public static String getReportMsg(int uploadType,String msg){
        // Built by concatenation without escaping: uploadType 2 with msg "ok" gives
        // {"rewardType":2,"msg":"ok"}.
        return "{\"rewardType\":" +  uploadType + ",\"msg\":\"" + msg + "\"}";
    }

    public static void eventUrlH5Report(BaseAdSlot baseAdSlot, int uploadType,int errorCode, String msg){
        // Any exception, including one from a null baseAdSlot, is caught and printed, so reporting
        // never throws to callers.
        try {
            UiUtil.handleEventUrlEvent(baseAdSlot.getEventUrl(),uploadType,errorCode,getReportMsg(uploadType,msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
