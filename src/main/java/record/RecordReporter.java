/*
 * Sends analytics events for the script recorder through ScriptRecordApp.instance.onEvent, each as
 * a category, action and label triple. The named report methods fix these three values and all
 * pass through reportEvent, which catches any Exception so a reporting failure does not reach the
 * caller. The nested EventLabels class only holds label strings for recorder and script actions.
 */
package record;

import com.velretra.tool.script_record.ScriptRecordApp;

/**
 * 埋点
 */
public class RecordReporter {
    /**
     * Event names serve as the category and, in most reports, as the action too; only EVENT_SAVE
     * uses a separate action.
     */
    public static final String EVENT_SAVE = "luzhiqi_save";
    public static final String EVENT_START = "luzhiqi_start";
    public static final String EVENT_RUN = "luzhiqi_run";
    public static final String EVENT_CLOSE = "luzhiqi_close";
    /**
     * Used as the action of EVENT_SAVE to tell a save from a cancel.
     */
    public static final String RESULT_SAVE_SUCCESS = "save_success";
    public static final String RESULT_SAVE_FAIL = "save_fail";
    /**
     * reportTool sends these as category and action, with the caller's text as label.
     */
    public static final String TOOL_ID = "luzhiqi";
    public static final String TOOL_NAME = "luzhiqi";

    //<editor-fold desc="埋点事件">

    public static void reportFloatingToolbarClosed() {
        // Category and action are both EVENT_CLOSE; only the label describes the closed toolbar.
        reportEvent(EVENT_CLOSE, EVENT_CLOSE, "关闭录制器悬浮窗工具栏");
    }

    public static void reportTool(String action) {
        reportEvent(TOOL_ID, TOOL_NAME, action);
    }

    /**
     * Every report method goes through here, so this is the one place that decides how events are
     * sent.
     */
    public static void reportEvent(String category, String action, String label) {
        try {
            // Any Exception from the call, including a NullPointerException when instance is null,
            // is caught and dropped so reporting cannot break the calling flow.
            ScriptRecordApp.instance.onEvent(category, action, label);
        } catch (Exception ex) {

        }
    }

    /**
     * 运行录制器脚本
     */
    public static void reportScriptRun() {
        // One constant is both category and action, like the close and start events.
        reportEvent(EVENT_RUN, EVENT_RUN, "运行录制器脚本");
    }

    public static void reportSaveResult(boolean success) {
        // true sends save_success with the save-button label; false sends save_fail with the
        // cancel-button label.
        reportEvent(EVENT_SAVE,
                success ? RESULT_SAVE_SUCCESS : RESULT_SAVE_FAIL,
                success ? "点击保存弹窗的保存按钮" : "点击保存弹窗的取消按钮");
    }

    public static void reportRecordStart() {
        // Category and action are both EVENT_START; the label marks the start of recording.
        reportEvent(EVENT_START, EVENT_START, "开启录制器录制");
    }

    //</editor-fold>

    public class EventLabels {

        //<editor-fold desc="录制器">

        /**
         * 录制器（加点）
         */
        public static final String ADD_POINT = "录制器（加点）";

        /**
         * 录制器加点（单击）
         */
        public static final String ADD_POINT_CLICK = "录制器加点（单击）";

        /**
         * 录制器加点（单击随机区域）
         */
        public static final String ADD_POINT_RANDOM_CLICK = "录制器加点（单击随机区域）";

        /**
         * 录制器加点（双击）
         */
        public static final String ADD_POINT_DOUBLE_CLICK = "录制器加点（双击）";

        /**
         * 录制器（滑动）
         */
        public static final String SWIPE = "录制器（滑动）";

        /**
         * 录制器加点（长按10秒）
         */
        public static final String ADD_POINT_LONG_PRESS = "录制器加点（长按10秒）";
        /**
         * 录制器加点（主页键）
         */
        public static final String ADD_POINT_HOME_KEY = "录制器加点（主页键）";
        /**
         * 录制器加点（返回键）
         */
        public static final String ADD_POINT_BACK_KEY = "录制器加点（返回键）";
        /**
         * 录制器加点（消息键）
         */
        public static final String ADD_POINT_MESSAGE_KEY = "录制器加点（消息键）";
        /**
         * 脚本录制（开始录制）
         */
        public static final String SCRIPT_START_RECORD = "脚本录制（开始录制）";
        /**
         * 脚本录制（脚本）
         */
        public static final String SCRIPT_SCRIPTS = "脚本录制（脚本）";
        /**
         * 脚本录制（关闭）
         */
        public static final String SCRIPT_CLOSE = "脚本录制（关闭）";
        /**
         * 脚本录制（运行脚本）
         */
        public static final String SCRIPT_RUN = "脚本录制（运行脚本）";
        /**
         * 脚本录制（暂停脚本）
         */
        public static final String SCRIPT_PAUSE_SCRIPT = "脚本录制（暂停脚本）";
        /**
         * 脚本录制（暂停录制）
         */
        public static final String SCRIPT_PAUSE_RECORD = "脚本录制（暂停录制）";
        /**
         * 脚本录制（继续录制）
         */
        public static final String SCRIPT_RESUME_RECORD = "脚本录制（继续录制）";
        /**
         * 脚本录制（文字识别）
         */
        public static final String SCRIPT_TEXT_RECOGNITION = "脚本录制（文字识别）";
        /**
         * 脚本录制（试运行）
         */
        public static final String SCRIPT_TRIAL_RUN = "脚本录制（试运行）";
        /**
         * 脚本录制（颜色识别）
         */
        public static final String SCRIPT_COLOR_RECOGNITION = "脚本录制（颜色识别）";
        /**
         * 脚本录制（数值识别）
         */
        public static final String SCRIPT_NUMBER_RECOGNITION = "脚本录制（数值识别）";
        /**
         * 脚本录制（编辑脚本）
         */
        public static final String SCRIPT_EDIT = "脚本录制（编辑脚本）";
        /**
         * 脚本录制（删除脚本）
         */
        public static final String SCRIPT_DELETE = "脚本录制（删除脚本）";
        /**
         * 脚本录制（录制脚本）
         */
        public static final String SCRIPT_RECORD = "脚本录制（录制脚本）";
        /**
         * 脚本录制（保存脚本）
         */
        public static final String SCRIPT_SAVE = "脚本录制（保存脚本）";
        /**
         * 脚本录制（编辑动作）
         */
        public static final String SCRIPT_EDIT_ACTION = "脚本录制（编辑动作）";
        /**
         * 脚本录制（删除动作）
         */
        public static final String SCRIPT_DELETE_ACTION = "脚本录制（删除动作）";
        /**
         * 脚本录制（停止录制）
         */
        public static final String SCRIPT_STOP_RECORD = "脚本录制（停止录制）";
        /**
         * 脚本录制（保存取消）
         */
        public static final String SCRIPT_SAVE_CANCEL = "脚本录制（保存取消）";
        /**
         * 脚本录制（保存成功）
         */
        public static final String SCRIPT_SAVE_SUCCESS = "脚本录制（保存成功）";

        //</editor-fold>
    }
}
