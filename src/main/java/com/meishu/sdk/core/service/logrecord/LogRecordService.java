/*
 * Buffers SDK log events in memory and periodically writes them to encrypted local files that
 * LogFileHelper uploads. Events pass a filter against an event-name list, taken from server config
 * or from a built-in default, before they are queued. The queue is flushed on three triggers: it
 * grows past the configured batch size, enough time has passed since the last upload, or the app
 * goes to the background. The shared list, the cached common parameters and the countdown runnable
 * link the add path, the flush path and the timer started after each completed upload.
 */
package com.meishu.sdk.core.service.logrecord;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.meishu.sdk.base.BaseAdSdk;
import com.meishu.sdk.core.AdSdk;
import com.meishu.sdk.core.MSAdConfig;
import com.meishu.sdk.core.bquery.BQUtility;
import com.meishu.sdk.core.router.helper.AppStateNotifyServiceHelper;
import com.meishu.sdk.core.router.log.EventBean;
import com.meishu.sdk.core.router.log.EventListBean;
import com.meishu.sdk.core.router.log.bean.DebugMsg;
import com.meishu.sdk.core.router.service.IAppStateNotifyService;
import com.meishu.sdk.core.router.service.ILogRecordService;
import com.meishu.sdk.core.safe.SafeRunnable;
import com.meishu.sdk.core.service.MsLifecycleUtil;
import com.meishu.sdk.core.utils.DeviceInfoUtil;
import com.meishu.sdk.core.utils.FilePreferences;
import com.meishu.sdk.core.utils.GsonUtils;
import com.meishu.sdk.core.utils.LocalThreadPools;
import com.meishu.sdk.core.utils.PackConfigUtil;
import com.meishu.sdk.core.utils.RequestUtil;
import com.meishu.sdk.core.utils.SecurityHelper;
import com.meishu.sdk.core.utils.StringUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据存储步骤
 * <p>
 * 1.当用户行为发生时， 如果本地日志缓存大于{@link LogRecordService#TRIGGER_SAVE_FILE_SIZE}缓存数，则写入本地文件
 * 2.用户行为大于{@link LogRecordService#CACHE_MAX_SIZE}， 删除最前面的数据
 * 3.写入部分到本地文件后， 并启动上传逻辑{@link LogFileHelper#logFileUpload(File)}
 * 4.上传完毕后启动一个定时器， 并根据配置的上传间隔去收集行为，并写入
 * 5. 每次记录行为时检查距上次上传完毕是否超过允许的上传间隔，如果超过， 则触发写入
 */
public final class LogRecordService implements ILogRecordService {
    private final static String TAG = "LogRecordService";
    public static final String DEF_UPLOAD_URL = "https://logs.example/sdk/log";
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Synchronized so that adds from callers and flushes on other threads can share it; new events
     * go at the tail and flushes take from the head, so order is oldest first.
     */
    private final List<EventBean> list = Collections.synchronizedList(new ArrayList<>());
    private final static int TRIGGER_SAVE_FILE_SIZE = 10;// 本地缓存触发写入的大小
    private final static int CACHE_MAX_SIZE = 200; //日志缓存最大值
    private final static int BACKGROUND_UPLOAD_DURATION = 60; //记录后台最小发送间隔， 秒
    private final static int UPLOAD_DURATION = 10; //记录前台最小发送间隔， 秒

    /**
     * Starts at zero, so the first time check after an OAID becomes available always counts as
     * overdue.
     */
    private long uploadCompleteTime;
    private volatile List<String> uploadEvent;//上传哪些事件
    private volatile boolean uploadEventFromWeb = false; //上传和事件是否为server返回的配置
    /**
     * Stays -1 until the upload list yields a debug level, and is then fixed for the life of the
     * service.
     */
    private int allowDebugLevel = -1;//允许最大的debug明细数据level

    /**
     * Only assigned once an OAID is known, so parameters built without it are rebuilt on the next
     * flush.
     */
    private ConcurrentHashMap<String, Object> commonParams;

    private final Random random = new Random();
    private String oaId;

    /**
     * Non-null only while a timer is pending; the time-based trigger in checkTimeDistance waits
     * while it is set.
     */
    private Runnable countdownRunnable;
    /**
     * Posts the countdown on the main looper, so the timer callback and the field reset inside it
     * run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    {
        // Going to the background flushes the whole queue rather than one batch, so buffered
        // events are written before the app may be stopped.
        try {
            this.initUploadComplete();
            AppStateNotifyServiceHelper.addOnAppStateListener(new IAppStateNotifyService.OnAppStateListener() {
                @Override
                public void onActivityResume(Activity activity) {

                }

                @Override
                public void onActivityPause(Activity activity) {

                }

                @Override
                public void onAppStateUpdate(boolean foreground) {
                    try {
                        if (!foreground) {
                            saveAndUpload(true);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 日志上传完毕后回调
     */
    private void onUploadFinished() {
        // Marks the start of the next interval for checkTimeDistance and re-arms the timer, so
        // uploads keep repeating while data remains.
        this.uploadCompleteTime = System.currentTimeMillis();
        this.startCountDownTimer();
    }

    private void addLog(int level, String msg, String data, Throwable throwable) {
        // Quotes are removed from data because the message is built by plain concatenation; for
        // example msg "a", data "x\"y" and no throwable give the detail "axy".
        try {
            if (!TextUtils.isEmpty(data)) {
                data = data.replaceAll("\"", "");
            }
            this.initUploadEvent();
            if (!this.checkLevel(level)) { //非允许的debug级别
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result still goes through the event-name filter in addLog(int, EventBean), so the
        // DebugMsg's event name must also be in the upload list.
        this.addLog(level, new DebugMsg().init(LevelLog.getDebugEventName(level))
                .setData(StringUtils.getString(msg), -1, msg + data + getErrorMsg(throwable)));
    }

    /**
     * Resolves the allowed level lazily: "d2" is checked after "d1", so when both are listed
     * LEVEL_15 wins. If neither is present the level stays -1, every message is refused, and the
     * check runs again on the next call.
     */
    private boolean checkLevel(int level) {
        boolean needUpload = false;
        if (this.allowDebugLevel == -1) { //-1未初始化
            if (uploadEvent == null || uploadEvent.isEmpty()) {
                return false;
            }
            if (this.uploadEvent.contains("d1")) { //上传的明细数据是否包含d1
                this.allowDebugLevel = LevelLog.LEVEL_10;
            }
            if (this.uploadEvent.contains("d2")) { //上传的明细数据是否包含d2
                this.allowDebugLevel = LevelLog.LEVEL_15;
            }
        }

        //level 代表当前日志级别 。如果当前debug等级<=允许输出debugLevel level， 证明符合要求
        if (this.allowDebugLevel > -1 && level <= this.allowDebugLevel) {
            needUpload = true;
        }
        return needUpload;
    }

    /**
     * Time trigger: this needs an OAID, no pending countdown, a positive interval, and elapsed
     * time since the last completed upload of at least that interval. With a foreground interval
     * of 10 s, an event 12000 ms after completion returns true.
     */
    private boolean checkTimeDistance() {
        if (TextUtils.isEmpty(this.getOaId())) {
            return false;
        }
        long duration = this.getUploadDuration();
        return this.countdownRunnable == null && duration > 0 && (System.currentTimeMillis() - this.uploadCompleteTime) >= duration;
    }

    /**
     * Maps an ad-network name to its SDK version string; an empty or unmatched name, or a lookup
     * that throws, yields "".
     */
    private String getAdnVersion(String adnName) {
        try {
            if (TextUtils.isEmpty(adnName)) {
                return "";
            }
            switch (adnName) {
                case "MS":
                    return String.valueOf(3000104L);
                case "GDT":
                    return AdSdk.getGDTVersionName();
                case "CSJ":
                    return AdSdk.getCSJVersionName();
                case "BAIDU":
                    return AdSdk.getBDVersionName();
                case "KS":
                    return AdSdk.getKSVersionName();
                case "JD":
                    return AdSdk.getJDVersionName();
                case "HW":
                    return AdSdk.getHWVersionName();
                case "ADMOB":
                    return AdSdk.getAdmobVersionName();
                case "OPPO":
                    return AdSdk.getOPPOVersionName();
                case "MIMO":
                    return AdSdk.getMimoVersionName();
                case "BZ":
                    return AdSdk.getBZVersionName();
                case "SGM":
                    return AdSdk.getSGMVersionName();
                case "PANGLE":
                    return AdSdk.getPangleVersionName();
                case "DM":
                    return AdSdk.getDuoMengVersionName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Guards toString itself, so a throwable whose toString fails adds nothing instead of breaking
     * the log call.
     */
    private String getErrorMsg(Throwable t) {
        if (t == null) {
            return "";
        }
        try {
            return t.toString();
        } catch (final Throwable e) {
            return "";
        }
    }

    /**
     * Produces a fragment with literal backslashes before the quotes; msg "hi" gives
     * {\"msg\":\"hi\"}, which fits inside an already quoted JSON string.
     */
    private String getMsg(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        return "{\\\"msg\\\":\\\"" + msg + "\\\"}";
    }

    /**
     * Caches the first non-empty OAID; until the SDK has one, each call asks again and may return
     * null or empty.
     */
    private String getOaId() {
        if (TextUtils.isEmpty(this.oaId)) {
            String tmpOa = AdSdk.getLocalOaid();
            if (!TextUtils.isEmpty(tmpOa)) {
                this.oaId = tmpOa;
            }
        }
        return oaId;
    }

    private long getUploadDuration() {
        // The config values are in seconds, with defaults of 10 in the foreground and 60 in the
        // background; 10 becomes 10000 ms.
        long second = MsLifecycleUtil.isAppForeground() ? PackConfigUtil.getUploadDuration(UPLOAD_DURATION) : PackConfigUtil.getBackGroundUploadDuration(BACKGROUND_UPLOAD_DURATION);
        return second * 1000L; //发送间隔， 毫秒
    }

    /**
     * Counts both queued events and files that were written earlier but not yet uploaded.
     */
    private boolean hasUnUploadData() {
        return !this.list.isEmpty() || LogFileHelper.hasUnUploadFile();
    }

    private Map<String, Object> initCommonParams() {
        // The early return only holds after a build that had an OAID; otherwise the map is rebuilt
        // so a later OAID can go into uid under "a".
        if (this.commonParams != null && !this.commonParams.isEmpty()) {
            return this.commonParams;
        }
        ConcurrentHashMap<String, Object> params = new ConcurrentHashMap<>();
        params.put("os", 2);
        params.put("commit", "9f837849");
        params.put("oem", "MS");
        params.put("sdk_code", 3000104L);
        params.put("app_ver", RequestUtil.getVersionName(BaseAdSdk.getContext()));
        params.put("app_pkg", StringUtils.getString(PackConfigUtil.getPackageName(BaseAdSdk.getContext())));
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("device_type", DeviceInfoUtil.getDeviceType());
        params.put("inst_uuid", FilePreferences.getInstance().getString("inst_uuid", ""));
        params.put("init_uuid", MSAdConfig.initUUID());
        Map<String, String> uid = new HashMap<>(4);
        oaId = this.getOaId();
        if (!TextUtils.isEmpty(oaId)) {
            uid.put("a", oaId);
            this.commonParams = params;
        }
        // The Android ID goes into uid under "b" whether or not an OAID exists.
        uid.put("b", StringUtils.getString(RequestUtil.getAndroidIdWrapper(BaseAdSdk.getContext())));
        params.put("uid", uid);
        return params;
    }

    /**
     * 初始化上传后回调
     */
    private void initUploadComplete() {
        LogFileHelper.setListener(this::onUploadFinished);
    }

    /**
     * A server-provided list replaces the default and is then kept. The default list is only
     * installed when nothing is set, so a later server list can still override it on any call.
     */
    private void initUploadEvent() {
        try {
            if (this.uploadEventFromWeb && uploadEvent != null && !uploadEvent.isEmpty()) {
                return;
            }
            String[] webEvents = PackConfigUtil.getUploadEvents();
            if (webEvents != null && webEvents.length > 0) {
                // Arrays.asList gives a fixed-size view of the config array; it is only read here.
                this.uploadEvent = Arrays.asList(webEvents);
                this.uploadEventFromWeb = true;
            } else if (uploadEvent == null || uploadEvent.isEmpty()) {
                //默认上传的事件
                this.uploadEvent = new ArrayList<>(Arrays.asList("e1",
                        "s1",
                        "s3",
                        "e5",
                        "s5",
                        "e6",
                        "e7",
                        "s7",
                        "f7",
                        "e8"
                ));
                this.uploadEventFromWeb = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs off the calling thread. Writing happens only for a non-empty batch; with null or an
     * empty batch, logFiles stays null and that null is what gets passed to the upload.
     */
    private void innerSaveAndUpload(final List<EventBean> items) {
        LocalThreadPools.getInstance().execute(new SafeRunnable() {
            @Override
            public void safeRun() {
                File logFiles = null;
                try {
                    if (items != null && !items.isEmpty()) {
                        // The file name is the current millis plus a random 0–99 suffix, so two
                        // flushes in the same millisecond rarely collide.
                        logFiles = BQUtility.getLogFile(System.currentTimeMillis() + "_" + random.nextInt(100));
                        logFiles.createNewFile();
                        EventListBean listBean = new EventListBean(initCommonParams(), items.toArray(new EventBean[0]));
                        LogRecordService.this.save2File(listBean, logFiles);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                try {
                    // The file has already been written at this point, so a batch saved before SDK
                    // init stays on disk for a later upload.
                    if (AdSdk.getInitSuccTime() == 0) {
                        Log.i(TAG, "SDK no`t init, return");
                        return;
                    }
                    try {
                        LogFileHelper.logFileUpload(logFiles);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Serializes to JSON, encodes it with SecurityHelper, then writes it. If either step gives an
     * empty result, nothing is written and the file created by the caller stays empty.
     */
    private void save2File(EventListBean content, File file) {
        String text = null;
        try {
            text = GsonUtils.gson.toJson(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(text)) {
            Log.e(TAG, "content is null, return");
            return;
        }
        String content64 = null;
        try {
            content64 = SecurityHelper.encodeDefault(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(content64)) {
            Log.e(TAG, "content64 is null, return");
            return;
        }
        try (BufferedWriter out = new BufferedWriter(new FileWriter(file))) {
            out.write(content64);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * innerRecord true drains the whole queue; false takes at most one batch of the configured log
     * size (default 10).
     */
    private void saveAndUpload(boolean innerRecord) {
        // Even with an empty queue, files left over from earlier flushes are still sent for
        // upload.
        if (this.list.isEmpty()) {
            if (this.hasUnUploadData()) {
                this.innerSaveAndUpload(null);
            }
            return;
        }
        int size;
        List<EventBean> items;
        // The size, copy and clear hold the list's lock, so an event added or dropped on another
        // thread cannot fall between them.
        synchronized (this.list) {
            if (innerRecord) {
                size = this.list.size();
            } else {
                size = Math.min(this.list.size(), PackConfigUtil.getLogSize(TRIGGER_SAVE_FILE_SIZE));
            }
            // Clearing the subList view removes exactly the copied head from the backing list, so
            // newer events stay queued.
            List<EventBean> headList = this.list.subList(0, size);
            items = new ArrayList<>(headList);
            headList.clear();
        }
        this.innerSaveAndUpload(items);
    }

    //开启倒计时，用来上传数据
    private void startCountDownTimer() {
        try {
            if (this.countdownRunnable != null) {
                this.handler.removeCallbacks(this.countdownRunnable);
                this.countdownRunnable = null;
            }
        } catch (Exception e) {
        }
        try {
            long duration = this.getUploadDuration();
            if (duration <= 0) {
                return;
            }
            if (TextUtils.isEmpty(this.getOaId())) {
                return;
            }
            this.countdownRunnable = new SafeRunnable() {
                @Override
                public void safeRun() {
                    // Cleared before the check so that checkTimeDistance can trigger again even if
                    // this run does not flush.
                    countdownRunnable = null;
                    // Skipped while an upload is in progress; that upload's completion callback
                    // will start a new countdown.
                    if (hasUnUploadData() && !LogFileHelper.isUploading()) {
                        saveAndUpload(false);
                    }
                }
            };
            this.handler.postDelayed(this.countdownRunnable, duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The four string-based entry points all log at LEVEL_15, so they are queued only when
     * checkLevel allows that level.
     */
    @Override
    public void addLogD(String msg, String data) {
        addLog(LevelLog.LEVEL_15, msg, data, null);
    }

    @Override
    public void addLogE(String msg, String data, Throwable throwable) {
        addLog(LevelLog.LEVEL_15, msg, data, throwable);
    }

    @Override
    public void addLogI(String msg, String data, Throwable throwable) {
        addLog(LevelLog.LEVEL_15, msg, data, throwable);
    }

    /**
     * Structured events skip checkLevel and are filtered only by event name in addLog(int,
     * EventBean).
     */
    @Override
    public void addLogR(int level, EventBean bean) {
        this.addLog(level, bean);
    }

    @Override
    public void addLogW(String msg, String data) {
        addLog(LevelLog.LEVEL_15, msg, data, null);
    }

    /**
     * Queues an event whose name is in the upload list, then flushes one batch if the queue
     * exceeds the batch size or the time trigger fires. With a size of 10, the 11th event flushes
     * 10 and leaves 1 queued.
     */
    private void addLog(int level, EventBean bean) {
        try {
            if (null == bean || TextUtils.isEmpty(bean.event)) {
                return;
            }
            this.initUploadEvent();
            if (uploadEvent == null || uploadEvent.isEmpty()) {
                return;
            }
            //非上传事件， 不添加
            if (!uploadEvent.contains(bean.event)) {
                return;
            }
            list.add(bean);
            if (list.size() > PackConfigUtil.getLogSize(TRIGGER_SAVE_FILE_SIZE) || this.checkTimeDistance()) {
                this.saveAndUpload(false);
            }
            // Caps memory use: once the queue passes 200 after an add, the oldest entry is
            // dropped.
            if (list.size() > CACHE_MAX_SIZE) {
                list.remove(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
