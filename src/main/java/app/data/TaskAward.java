/*
 * Task reward entry parsed from JSON; isCompleted is true only when taskStatus equals 1, and
 * serialize = false keeps it out of written JSON.
 */
package app.data;

import com.alibaba.fastjson.annotation.JSONField;

public class TaskAward {
    @JSONField(name = "taskStatus")
    public int taskStatus;//1任务已完成
    @JSONField(name = "sort")
    public int sort;
    @JSONField(name = "awardName")
    public String awardName;
    public static final int STATUS_COMPLETED = 1;

    @JSONField(serialize = false)
    public boolean isCompleted() {
        return taskStatus == STATUS_COMPLETED;
    }
}
