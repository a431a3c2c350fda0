/*
 * Persists a list of FloatingPointPlanBean records as one JSON string under a single
 * SharedPreferences key. getPrefs opens the preferences file lazily. loadPlans parses the stored
 * string with fastjson. savePlan reads the whole list, updates or prepends one record, and writes
 * the list back through savePlans using JsonMapper. Every save rewrites the full list, not just
 * the changed record.
 */
package app.plan;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velretra.tool.autoclick.AutoApplication;
import com.velretra.tool.autoclick.bean.FloatingPointPlanBean;

import com.alibaba.fastjson.JSON;
import util.JsonMapper;
import app.worker.WorkerPool;

import java.util.ArrayList;
import java.util.List;

/**
 * 执行点记录持久化工具类
 * <p>
 * 负责将执行点记录列表以JSON格式持久化到SharedPreferences，
 * 并提供执行点记录的读取功能。
 * 使用单例模式确保全局使用同一个实例。
 *
 */
public class PointPlanStore {
    /**
     * SharedPreferences存储键
     */
    public static final String POINT_PLAN_KEY = "key_point_plan_bean";

    public static volatile PointPlanStore instance;
    /**
     * Null until the first getPrefs call. Read it through getPrefs rather than directly.
     */
    public SharedPreferences prefs;

    /**
     * 获取执行计划存储类单例
     *
     * @return 执行计划存储类实例
     */
    public static PointPlanStore getInstance() {
        if (instance == null) {
            synchronized (PointPlanStore.class) {
                if (instance == null) {
                    instance = new PointPlanStore();
                }
            }
        }
        return instance;
    }

    /**
     * 获取SharedPreferences偏好设置
     * <p>
     * 延迟初始化SharedPreferences实例，优先从WorkerPool获取Context，
     * 如果获取失败则使用AutoApplication的Context。
     * </p>
     *
     * @return SharedPreferences实例
     */
    public final SharedPreferences getPrefs() {
        if (prefs == null) {
            // The WorkerPool context is preferred. AutoApplication is used only when that context
            // is null.
            Context context = WorkerPool.getInstance().getContext();
            if (context == null) {
                context = AutoApplication.getInstance();
            }
            // Private mode, with the file name from getPrefsName. savePlans writes through this
            // same file.
            prefs = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * 获取SharedPreferences编辑器
     *
     * @return SharedPreferences编辑器
     */
    public SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    /**
     * 加载所有执行点记录
     * <p>
     * 从SharedPreferences中读取JSON格式的执行点记录列表，
     * 如果不存在则返回空列表。
     * </p>
     *
     * @return 执行点记录列表
     */
    public List<FloatingPointPlanBean> loadPlans() {
        String json = getPrefs().getString(POINT_PLAN_KEY, "");

        // A key that was never written yields the "" default. That becomes an empty list here, not
        // a parse call.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }

        return JSON.parseArray(json, FloatingPointPlanBean.class);
    }

    /**
     * 保存单个执行点记录
     * <p>
     * 先加载已有的执行点记录列表，然后更新或添加指定记录，
     * 最后重新保存整个列表。
     * </p>
     *
     * @param plan 要保存的执行点记录
     */
    public void savePlan(FloatingPointPlanBean plan) {
        List<FloatingPointPlanBean> plans = loadPlans();
        List<FloatingPointPlanBean> newPlans = new ArrayList<>();
        // Null and empty results both start from an empty list. The copy gives a mutable list to
        // edit.
        if (plans != null && !plans.isEmpty()) {
            newPlans.addAll(plans);
        }

        // 尝试更新已存在的记录
        final int index = newPlans.indexOf(plan);
        if (index >= 0) {
            // The matching entry keeps its position. Example: with [A, B] stored, saving a changed
            // B gives [A, B], while saving a new C gives [C, A, B].
            newPlans.get(index).simpleClone(plan);
        } else {
            // 如果不存在，则添加到列表开头
            newPlans.add(0, plan);
        }

        // 保存更新后的列表
        savePlans(newPlans);
    }

    /**
     * 保存执行点记录列表
     * <p>
     * 将执行点记录列表序列化为JSON字符串并保存到SharedPreferences。
     * </p>
     *
     * @param plans 要保存的执行点记录列表
     */
    public void savePlans(List<FloatingPointPlanBean> plans) {
        // A null list is ignored and leaves the stored data as it was. An empty list is still
        // serialized and written.
        if (plans == null) {
            return;
        }

        // 将列表转换为JSON字符串
        String json = JsonMapper.getInstance().toJson(plans);
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so a
        // following loadPlans sees the new list.
        getEditor()
                .putString(POINT_PLAN_KEY, json)
                .apply();
    }

    /**
     * 获取SharedPreferences名称
     *
     * @return SharedPreferences名称
     */
    public final String getPrefsName() {
        return "auto_click_preferences";
    }
}
