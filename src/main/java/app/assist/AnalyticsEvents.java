/*
 * Gathers the event ids, parameter keys and label strings used for analytics, and sends every
 * report through sendEvent. sendEvent passes an event id and a string map to
 * MobclickAgent.onEvent, using the application instance as context, and writes a debug log line.
 * Most report helpers go through reportEvent, which builds a one-entry map from a key and a value.
 * Four of them build larger maps themselves and call sendEvent directly: permission open, reward
 * success, reward failure and ad failure. Every field is a static final constant, so the class
 * keeps no state between calls, and none of its methods refers to EventSource or MenuLabels.
 */
package app.assist;

import com.velretra.base.app.BaseApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import util.Logger;

/**
 * 埋点别名与入口参数统一口径。
 */
public class AnalyticsEvents {
    /**
     * Log tag for the debug line that sendEvent writes after each report.
     */
    private static final String TAG = "AnalyticsEvents";

    /**
     * Event ids. In most reporters the same constant is both the event id and the only parameter
     * key, so the reported value is stored under a key equal to the event id.
     */
    public static final String HOME = "home";
    public static final String HOME_MORE = "home_more";
    public static final String RUN_SCRIPT = "run_script";
    public static final String SHARE_SCRIPT = "share_script";
    public static final String SCRIPT_DETAIL = "script_detail";
    public static final String FREE_AD = "free_ad";
    public static final String HOME_SETTING = "home_setting";
    public static final String BATTERY_SETTING = "battery_setting";

    // 免广告弹窗事件名称
    public static final String AD_WINDOW = "ad_window";
    public static final String AD_WINDOW_CLOSE = "ad_window_close";
    public static final String AD_TASK_CLICK = "ad_task_click";
    public static final String AD_FAIL = "ad_fail";
    public static final String AD_SHOW = "ad_show";
    public static final String AD_COMPLETE = "ad_complete";
    /**
     * AD_COMPLETE is sent with the key complete_result, not its own name. AD_REWARD is shared by
     * the reward success and failure reports, which are told apart by their key and their result
     * field.
     */
    public static final String AD_REWARD = "ad_reward";

    // 门槛权限事件名称
    public static final String PERM_SETTING_SHOW = "perm_setting_show";
    /**
     * Each permission id reaches reportPermEvent, which uses the id as the event id and as the
     * key.
     */
    public static final String PERM_BANNER_CLICK = "perm_banner_click";
    public static final String PERM_WINDOW_SHOW = "perm_window_show";
    public static final String PERM_WINDOW_CONFIRM = "perm_window_confirm";
    public static final String PERM_DIALOG_CANCEL = "perm_dialog_cancel";
    public static final String PERM_OPEN = "perm_open";

    // VIP 相关事件名称
    public static final String VIP_PAY_CLICK = "vip_pay_click";
    public static final String VIP_ENTER = "vip_enter";
    public static final String VIP_PACKAGE_SELECT = "vip_package_select";
    public static final String VIP_PAY_START = "vip_pay_start";
    public static final String VIP_PAY_RESULT = "vip_pay_result";
    public static final String VIP_PAY_FAIL = "vip_pay_fail";

    /**
     * The event id for reportEasyMode, where the caller chooses the parameter key instead of it
     * being fixed.
     */
    public static final String EASY_MODE = "easy_mode";

    public static final String CHANGE_MODE = "change_mode";
    public static final String MODE_START = "mode_start";
    public static final String MODE_VALUE = "mode_value";

    // 事件值 value
    public static class EventSource {
        public static final String SOURCE_HOME = "home";
        /**
         * These are the same strings that reportDownloadScript, reportMyScript and
         * reportShareScriptHome hard-code as parameter keys under the HOME event.
         */
        public static final String SOURCE_MY_SCRIPT = "my_script";
        public static final String SOURCE_DOWNLOAD_SCRIPT = "download_script";
        public static final String SOURCE_SHARE_SCRIPT = "share_script";
    }

    // 菜单文案
    public static class MenuLabels {
        public static final String LABEL_SHARE = "分享";
        public static final String LABEL_VERSION_UPDATE = "版本更新";
        public static final String LABEL_ABOUT_US = "关于我们";
        public static final String LABEL_ABOUT_CHECK_UPDATE = "关于我们-检查更新";
        public static final String LABEL_ABOUT_AGREEMENT = "关于我们-用户协议";
        public static final String LABEL_ABOUT_PRIVACY = "关于我们-隐私政策";
        public static final String LABEL_ABOUT_DISCLAIMER = "关于我们-免责声明";
        public static final String LABEL_CLICKER_PARAMS = "点击器-参数设置";
        public static final String LABEL_CLICKER_RESET = "点击器-恢复默认";
        public static final String LABEL_SCRIPT_SAVE_PARAMS = "脚本保存-参数设置";
        public static final String LABEL_SCRIPT_SAVE_RESET = "脚本保存-恢复默认";
        public static final String LABEL_SHARED_SCRIPT_HOME = "共享脚本首页";
        public static final String LABEL_HOTTEST = "最热";
        public static final String LABEL_NEWEST = "最新";
        public static final String LABEL_SCRIPT_DETAIL = "脚本详情";
        public static final String LABEL_SCRIPT_DOWNLOAD = "脚本下载";
        public static final String LABEL_SCRIPT_RUN = "脚本运行";
        public static final String LABEL_SHARED_SCRIPT = "共享的脚本";
        public static final String LABEL_CLICK_DOWNLOAD = "点击下载";
        public static final String LABEL_CLICK_RUN = "点击运行";
        public static final String LABEL_NO_AD_SPLASH = "开屏免广告";
        public static final String LABEL_NO_AD_INTERSTITIAL = "插屏免广告";
        public static final String LABEL_NO_AD_FEED = "首页信息流免广告";
        public static final String LABEL_AD_DIALOG = "广告弹窗";
        public static final String LABEL_WATCH_AD = "观看广告";
        public static final String LABEL_VIP_PURCHASE = "VIP购买";
        public static final String LABEL_CLOSE = "关闭";
        public static final String LABEL_HOME = "首页";
        public static final String LABEL_MORE = "更多";
        public static final String LABEL_SETTINGS = "设置";
        public static final String LABEL_NO_AD = "免广告";
        public static final String LABEL_VIP = "VIP";
        public static final String LABEL_TUTORIAL = "查看教程";
        public static final String LABEL_CLICKER = "连点器";
        public static final String LABEL_RECORDER = "录制器";
        public static final String LABEL_EASY_MODE = "简易模式";
        public static final String LABEL_AUTHORIZE = "授权";
        public static final String LABEL_ABNORMAL_AUTHORIZE = "异常授权";
        public static final String LABEL_IGNORE_BATTERY = "忽略电池优化";
        public static final String LABEL_ENABLE = "开启";
        public static final String LABEL_VIEW = "查看";
        public static final String LABEL_MY_SCRIPT = "我的脚本";
        public static final String LABEL_MY_SCRIPT_RUN = "我的脚本【运行】";
        public static final String LABEL_MY_SCRIPT_DELETE = "我的脚本【删除】";
        public static final String LABEL_MY_SCRIPT_EDIT = "我的脚本【编辑】";
        public static final String LABEL_DOWNLOADED_SCRIPT = "下载的脚本";
        public static final String LABEL_DOWNLOADED_SCRIPT_DELETE = "下载的脚本【删除】";
        public static final String LABEL_DOWNLOADED_SCRIPT_RUN = "下载的脚本【运行】";
        public static final String LABEL_FAQ = "常见问题";
        public static final String LABEL_USAGE_TUTORIAL = "使用教程";
        public static final String LABEL_JOIN_GROUP = "加群交流";
        public static final String LABEL_CONTACT_SUPPORT = "联系客服";
    }

    /**
     * Wraps one key/value pair in a new HashMap and forwards it. HashMap accepts null, so a null
     * key or value goes into the map as it is. The key and value are also passed separately, but
     * only for the log line.
     */
    public static void reportEvent(String eventId, String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        sendEvent(eventId, key, value, map);
    }

    /**
     * Only params reaches MobclickAgent; key and value are used for logging alone. A caller that
     * builds its own map must therefore put the value into the map as well, as reportPermOpen and
     * the reward reporters do.
     */
    public static void sendEvent(String eventId, String key, String value, Map<String, String> params) {
        MobclickAgent.onEvent(BaseApplication.instance, eventId, params);
        Logger.d(TAG, "onEventReport", "id=" +
                eventId, "key=" + key, "value=" + value, "params=" + params);
    }

    public static void reportHome(String value) {
        reportEvent(HOME, HOME, value);
    }

    public static void reportHomeMore(String value) {
        reportEvent(HOME_MORE, HOME_MORE, value);
    }

    public static void reportDownloadScript(String value) {
        // Reported under the HOME event id with its own key. As a result home, download_script,
        // my_script and share_script all arrive as keys of one event, and each key marks which
        // entry the value came from.
        reportEvent(HOME, "download_script", value);
    }

    public static void reportMyScript(String value) {
        reportEvent(HOME, "my_script", value);
    }

    public static void reportShareScriptHome(String value) {
        reportEvent(HOME, "share_script", value);
    }

    public static void reportScriptDetail(String value) {
        reportEvent(SCRIPT_DETAIL, SCRIPT_DETAIL, value);
    }

    public static void reportShareScript(String value) {
        reportEvent(SHARE_SCRIPT, SHARE_SCRIPT, value);
    }

    public static void reportFreeAd(String value) {
        reportEvent(FREE_AD, FREE_AD, value);
    }

    public static void reportHomeSettingClick(String value) {
        reportEvent(HOME_SETTING, HOME_SETTING, value);
    }

    public static void reportBatterySetting(String value) {
        // BATTERY_SETTING is used only as a parameter key here: the event id is HOME_SETTING, so
        // battery clicks are grouped with the other setting clicks.
        reportEvent(HOME_SETTING, BATTERY_SETTING, value);
    }

    public static void reportAdWindow(String value) {
        reportEvent(AD_WINDOW, AD_WINDOW, value);
    }

    public static void reportAdWindowClose() {
        // Reporters that take no argument send a fixed description string as the value, so each of
        // these events always carries the same value.
        reportEvent(AD_WINDOW_CLOSE, AD_WINDOW_CLOSE, "关闭弹窗");
    }

    public static void reportAdTaskClick() {
        reportEvent(AD_TASK_CLICK, AD_TASK_CLICK, "观看广告按钮");
    }

    public static void reportVipPayClick() {
        reportEvent(VIP_PAY_CLICK, VIP_PAY_CLICK, "VIP购买");
    }

    public static void reportVipEnter() {
        reportEvent(VIP_ENTER, VIP_ENTER, "进入会员中心");
    }

    // 点击 VIP 套餐
    public static void reportVipPackageSelect(String value) {
        reportEvent(VIP_PACKAGE_SELECT, VIP_PACKAGE_SELECT, value);
    }

    // 发起支付
    public static void reportVipPayStart() {
        reportEvent(VIP_PAY_START, VIP_PAY_START, "发起支付");
    }

    // 支付成功统计
    public static void reportVipPayResult() {
        reportEvent(VIP_PAY_RESULT, VIP_PAY_RESULT, "支付成功统计");
    }

    // 支付失败
    public static void reportVipPayFail(String code, String msg) {
        // Code and message are joined into one value string. For example, code "-2" and msg
        // "cancel" give "code=-2;message=cancel". A null msg becomes the text "null" through
        // string concatenation, while the reward and ad-failure reporters turn null into an empty
        // string with orEmpty.
        reportEvent(VIP_PAY_FAIL, VIP_PAY_FAIL, "code=" + code + ";message=" + msg);
    }

    public static void reportEasyMode(String eventSource, String click) {
        // The key comes from the caller (eventSource) and the value is the click label, both under
        // the fixed EASY_MODE id. The same click can therefore be split by source in the analytics
        // data.
        reportEvent(EASY_MODE, eventSource, click);
    }

    public static void reportPermEvent(String eventId, String value) {
        // Shared by the five permission reporters below; each passes its own id and a fixed
        // description.
        reportEvent(eventId, eventId, value);
    }

    public static void reportPermSettingShow() {
        reportPermEvent(PERM_SETTING_SHOW, "banner展示");
    }

    public static void reportPermBannerClick() {
        reportPermEvent(PERM_BANNER_CLICK, "立即开启");
    }

    public static void reportPermWindowShow() {
        reportPermEvent(PERM_WINDOW_SHOW, "弹窗展示");
    }

    public static void reportPermWindowConfirm() {
        reportPermEvent(PERM_WINDOW_CONFIRM, "弹窗点击确定");
    }

    public static void reportPermDialogCancel() {
        reportPermEvent(PERM_DIALOG_CANCEL, "弹窗点击取消");
    }

    public static void reportPermOpen() {
        // Builds a two-entry map so the event carries a result=success field next to the usual
        // entry keyed by the id. reportEvent can hold only one pair.
        Map<String, String> map = new HashMap<>();
        map.put(PERM_OPEN, "权限开启成功");
        map.put("result", "success");
        sendEvent(PERM_OPEN, PERM_OPEN, "权限开启成功", map);
    }

    public static void reportAdShow() {
        reportEvent(AD_SHOW, AD_SHOW, "广告开始播放");
    }

    /**
     * Replaces null with an empty string, so the source, code and message entries always hold a
     * string. Non-null values, including empty ones, pass through unchanged.
     */
    public static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public static void reportAdComplete() {
        reportEvent(AD_COMPLETE, "complete_result", "广告播放成功");
    }

    public static void reportRewardSuccess() {
        // Success and failure both use AD_REWARD. The key (reward_success or reward_fail) and the
        // result field (success or fail) tell them apart.
        Map<String, String> map = new HashMap<>();
        map.put("reward_success", "奖励下发成功");
        map.put("result", "success");
        sendEvent(AD_REWARD, "reward_success", "奖励下发成功", map);
    }

    public static void reportRewardFail(String source, String code, String message) {
        // The failure map adds source, code and message, each passed through orEmpty. A call with
        // all three null still sends five entries, three of them empty strings.
        Map<String, String> map = new HashMap<>();
        map.put("reward_fail", "奖励下发失败");
        map.put("result", "fail");
        map.put("source", orEmpty(source));
        map.put("code", orEmpty(code));
        map.put("message", orEmpty(message));
        sendEvent(AD_REWARD, "reward_fail", "奖励下发失败", map);
    }

    public static void reportAdFail(String value, String code, String message) {
        Map<String, String> map = new HashMap<>();
        // value is stored under ad_fail as it is, without orEmpty. source is always the fixed
        // string sdk, and code and message are normalised the same way as in reportRewardFail.
        map.put(AD_FAIL, value);
        map.put("source", "sdk");
        map.put("code", orEmpty(code));
        map.put("message", orEmpty(message));
        sendEvent(AD_FAIL, AD_FAIL, value, map);
    }
}
