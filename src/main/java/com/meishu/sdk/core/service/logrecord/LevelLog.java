/*
 * Builds event log records and hands each one to LogMiddleware.addLogR with its level. The
 * loader-based log overloads pull pid, ad type, accept id, request id, total-times count and the
 * per-ad event-times map from an IPlatformLoader, with each getter returning null or -1 when it
 * cannot. The other overloads take those values directly. Every path ends in the nine-argument
 * log, where fillEventBean fills the bean under a shared lock: the current event's time is written
 * into the bean's times map, and the bean keeps a copy taken before that write. Levels 10 and up
 * rename non-DebugMsg events to a debug name and keep the original name in data.
 */
package com.meishu.sdk.core.service.logrecord;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meishu.sdk.base.BaseAdSdk;
import com.meishu.sdk.base.middleware.LogMiddleware;
import com.meishu.sdk.core.AdSdk;
import com.meishu.sdk.core.ad.AdType;
import com.meishu.sdk.core.domain.AppendInfo;
import com.meishu.sdk.core.domain.SdkAdInfo;
import com.meishu.sdk.core.loader.IPlatformLoader;
import com.meishu.sdk.core.router.log.EventBean;
import com.meishu.sdk.core.router.log.bean.CodeMsg;
import com.meishu.sdk.core.router.log.bean.DebugMsg;
import com.meishu.sdk.core.utils.RequestUtil;
import com.meishu.sdk.core.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** 不同等级的日志 */
public class LevelLog {
    /**
     * fillEventBean treats levels from LEVEL_10 upward as debug logs; getDebugEventName maps 10 to
     * d1, 15 to d2 and any other level to an empty name.
     */
    public static final int LEVEL_5 = 5;
    public static final int LEVEL_10 = 10;
    public static final int LEVEL_15 = 15;
    /**
     * Serializes dealWithTimeLine, which mutates the map the bean references, and that map can be
     * the caller's times map shared across log calls.
     */
    private static final Object eventLineLock = new Object();

    /**
     * Adds the SDK init time under e0 only when that key is absent, so an earlier e0 is kept; a
     * null map is returned unchanged.
     */
    private static Map<String, Long> addSDKInitTime(Map<String, Long> timesMap) {
        if (timesMap == null) {
            return timesMap;
        }
        try {
            if (!timesMap.containsKey("e0")) {
                timesMap.put("e0", AdSdk.getInitTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timesMap;
    }

    /**
     * Example: the shared map holds {e1:100}, the event is e2 with mesc 200 and the bean has no
     * timeline. The shared map ends as {e0:init, e1:100, e2:200}, while the bean reports {e0:init,
     * e1:100}.
     */
    private static void dealWithTimeLine(Map<String, Long> timesMap, @NonNull EventBean bean) {
        try {
            // An empty timesMap is not adopted, so the bean's timeline can stay null, and every
            // later step here then does nothing.
            if (bean.timeline == null && timesMap != null && !timesMap.isEmpty()) {
                bean.timeline = timesMap;
            }
            addSDKInitTime(bean.timeline);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, Long> timeLineCopy = null;
        try {
            if (bean.timeline != null) {
                // The copy is taken before the current event is written, so the reported timeline
                // never includes the event itself unless it was already present.
                timeLineCopy = deepCopy(bean.timeline);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // e5、e6 事件已记录时不覆盖
            if (bean.timeline != null) {
                if (("e5".equals(bean.event)
                        || "e6".equals(bean.event)) && bean.timeline.containsKey(bean.event)) {
                } else {
                    // When timesMap was adopted, this writes into the caller's map itself, so
                    // later events logged with the same map see this one. Events other than e5 and
                    // e6 overwrite any earlier time.
                    bean.timeline.put(bean.event, bean.mesc);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (timeLineCopy != null) {
            // The bean is switched to the pre-write copy, which holds e0 but not this event, while
            // the original map keeps both.
            bean.timeline = timeLineCopy;
        }
    }

    /**
     * Copying the entries into a new HashMap is enough because Long values are immutable; if
     * iteration throws, the partial copy is returned.
     */
    private static Map<String, Long> deepCopy(Map<String, Long> origin) {
        Map<String, Long> copyMap = new HashMap<>();
        try {
            Set<Map.Entry<String, Long>> entries = origin.entrySet();
            for (Map.Entry<String, Long> entry : entries) {
                copyMap.put(entry.getKey(), entry.getValue());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return copyMap;
    }

    private static EventBean fillEventBean(Map<String, Long> timesMap, int level, String event,
                                           String adn, String pid, AdType adType, long curAllEventTimes,
                                           String curReqId, EventBean logBean) {
        // A null bean is replaced by a new one, and the event name is set only when the bean has
        // none. Any exception leaves the bean partly filled, but it is still returned and logged.
        try {
            /**赋值*/
            if (null == logBean) {
                logBean = new EventBean();
            }

            if (TextUtils.isEmpty(logBean.event) && !TextUtils.isEmpty(event)) {
                logBean.event = event;
            }

            synchronized (eventLineLock) {
                dealWithTimeLine(timesMap, logBean);
            }
            String appId = BaseAdSdk.adConfig() != null ? BaseAdSdk.adConfig().appId() : "";
            // appId, network type and adn are parsed as ints, and each falls back to 0 when it is
            // missing or not numeric.
            logBean.app_id = StringUtils.string2Int(appId, 0);
            logBean.pid = pid;
            logBean.ad_type = (adType != null ? adType.value() : 0);
            logBean.all_times = curAllEventTimes;
            logBean.uuid = curReqId;
            logBean.network = StringUtils.string2Int(RequestUtil.getNetworkType(), 0);
            logBean.adn = StringUtils.string2Int(adn, 0);

            /**
             * 如果是debug日志，则额外的事件重命名
             */
            if (level >= LEVEL_10 && !(logBean instanceof DebugMsg)) {
                logBean.put2Data("event", logBean.event);
                logBean.event = getDebugEventName(level);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return logBean;
    }

    /**
     * For the MS sdk the accept id is the AppendInfo fromId; for any other sdk it is the ad info's
     * accept_id. It returns null when it cannot resolve either.
     */
    private static String getAcceptId(IPlatformLoader platformLoader) {
        try {
            if (platformLoader != null && platformLoader.getSdkAdInfo() != null) {
                if ("MS".equals(platformLoader.getSdkAdInfo().getSdk())) {
                    AppendInfo appendInfo = getAppendInfo(platformLoader);
                    if (appendInfo != null) {
                        return appendInfo.getFromId();
                    }
                } else {
                    return platformLoader.getSdkAdInfo().getAccept_id();
                }
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    // 广告类型
    private static AdType getAdType(IPlatformLoader loader) {
        try {
            if (loader != null && loader.getAdLoader() != null) {
                return loader.getAdLoader().getAdType();
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Returns -1 when there is no AppendInfo or the lookup throws.
     */
    private static long getAllTimes(IPlatformLoader loader) {
        try {
            AppendInfo appendInfo = getAppendInfo(loader);
            if (appendInfo != null) {
                return appendInfo.getCurAllTimes();
            }
        } catch (Exception ignore) {
        }
        return -1;
    }

    private static AppendInfo getAppendInfo(IPlatformLoader loader) {
        if (loader != null && loader.getSdkAdInfo() != null) {
            return loader.getSdkAdInfo().getAppendInfo();
        }
        return null;
    }

    /**
     * The times map is looked up in AppendInfo by a hash of the SdkAdInfo, so each ad info has its
     * own timeline.
     */
    private static Map<String, Long> getEventTimes(IPlatformLoader loader) {
        try {
            AppendInfo appendInfo = getAppendInfo(loader);
            if (appendInfo != null) {
                return appendInfo.getEventTimes(LogDataUtil.getHash(loader.getSdkAdInfo()));
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    // 广告位 id
    private static String getPid(IPlatformLoader loader) {
        try {
            if (loader != null && loader.getAdLoader() != null) {
                return loader.getAdLoader().getPosId();
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    private static String getReqId(IPlatformLoader loader) {
        try {
            AppendInfo appendInfo = getAppendInfo(loader);
            if (appendInfo != null) {
                return appendInfo.getCurReqId();
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    public static void log(int level, String event) {
        log(level, event, null);
    }

    // 根据 事件个数 进行上报
    private static void recordEventCount(String event, EventBean clickEventBean, AppendInfo appendInfo) {
        try {
            if (clickEventBean == null || appendInfo == null) {
                return;
            }
            if (!TextUtils.isEmpty(event)) {
                switch (event) {
                    case "e8":
                        clickEventBean.data.put("times", appendInfo.incrementAndGetEventCount("e8"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void log(int level, String event, IPlatformLoader loader) {
        log(level, event, loader, -1, null);
    }

    /**
     * For non-MS sdks, aid and pid from the ad info go into data. A null clickEventBean throws
     * here, which is caught and printed; recordEventCount then skips it, and fillEventBean creates
     * a fresh bean.
     */
    public static void log(int level, String event, IPlatformLoader loader, EventBean clickEventBean) {
        // 非 MS 渠道重新取值 aid、pid
        try {
            if (null != loader && loader.getSdkAdInfo() != null && !"MS".equals(loader.getSdkAdInfo().getSdk())) {
                clickEventBean.put2Data("aid", loader.getSdkAdInfo().getApp_id());
                clickEventBean.put2Data("pid", loader.getSdkAdInfo().getPid());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 根据 事件个数 进行上报
        recordEventCount(event, clickEventBean, getAppendInfo(loader));
        // The accept id is passed as the adn argument, which fillEventBean parses as an int.
        log(getEventTimes(loader), level, event, getAcceptId(loader), getPid(loader), getAdType(loader), getAllTimes(loader), getReqId(loader), clickEventBean);
    }

    public static void log(int level, String event, IPlatformLoader loader, int code, String message) {
        Map<String, Long> timesMap = getEventTimes(loader);
        EventBean eventBean = null;
        try {
            // A code above -1 builds a CodeMsg carrying code and message, while -1 (the default
            // from the three-argument overload) builds a plain EventBean. If init throws,
            // eventBean stays null and a new bean is created downstream.
            eventBean = (code > -1
                    ? new CodeMsg().init(event, timesMap).setData(code, message)
                    : new EventBean().init(event, timesMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        log(level, event, loader, eventBean);
    }

    public static void log(Map<String, Long> timesMap, int level, String event, String adn, String pid, AdType adType, long curAllEventTimes, String curReqId) {
        EventBean eventBean = new EventBean().init(event, timesMap);
        log(timesMap, level, event, adn, pid, adType, curAllEventTimes, curReqId, eventBean);
    }

    public static void log(Map<String, Long> timesMap, int level, String event, String adn, String pid, AdType adType, long curAllEventTimes, String curReqId, SdkAdInfo sdkAdInfo) {
        EventBean eventBean = new EventBean().init(event, timesMap);

        // Copies the ad info's app id and pid into the data map as aid and pid.
        if (null != sdkAdInfo) {
            eventBean.put2Data("aid", sdkAdInfo.getApp_id());
            eventBean.put2Data("pid", sdkAdInfo.getPid());
        }
        log(timesMap, level, event, adn, pid, adType, curAllEventTimes, curReqId, eventBean);
    }

    public static void log(Map<String, Long> timesMap, int level, String event, String adn, String pid, AdType adType, long curAllEventTimes, String curReqId, EventBean logBean) {
        // Every log overload ends here; the filled bean goes to the middleware with its level.
        logBean = fillEventBean(timesMap, level, event, adn, pid, adType, curAllEventTimes, curReqId, logBean);
        LogMiddleware.addLogR(level, logBean);
    }

    public static String getDebugEventName(int level) {
        switch (level) {
            case LEVEL_10:
                return "d1";

            case LEVEL_15:
                return "d2";

            default:
                return "";
        }
    }
}
