/*
 * Describes one auto-click plan: its id, name, target list, run count and a random-interval range.
 * New plans take their run count and intervals from the current TargetConfigBean through
 * AutoApplication. The plan is passed between components as a Parcelable, and two plans count as
 * equal when their ids match.
 */
package com.velretra.tool.autoclick.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velretra.tool.autoclick.AutoApplication;

import java.util.List;

/**
 * 描述: 连点方案
 */
public class FloatingPointPlanBean implements Parcelable {
    public static final long MIN_INTERVAL = 20;
    public String id;//方案id
    public String planName;//方案名称
    public List<FloatingTargetBean> targetBeans;
    public int frequency = 0;//运行次数
    public long intervalMin = 100;//最小间隔
    public long intervalMax = 150;//最大间隔
    public int w;
    public int h;

    public FloatingPointPlanBean() {
        // AutoApplication.getInstance() must already be set, or this constructor cannot run.
        // Config values replace the field defaults 100 and 150.
        TargetConfigBean configBean = AutoApplication.getInstance().getTargetConfig();
        if (configBean != null) {
            frequency = configBean.frequency;
            intervalMin = configBean.minInterval;
            intervalMax = configBean.maxInterval;
        }
    }

    public FloatingPointPlanBean(String planName, List<FloatingTargetBean> targetBeans) {
        this.planName = planName;
        this.targetBeans = targetBeans;
        TargetConfigBean configBean = AutoApplication.getInstance().getTargetConfig();
        if (configBean != null) {
            frequency = configBean.frequency;
            intervalMin = configBean.minInterval;
            intervalMax = configBean.maxInterval;
        }
    }

    public static FloatingPointPlanBean create(List<FloatingTargetBean> targetBeans) {
        FloatingPointPlanBean planBean = new FloatingPointPlanBean();
        // The name and the id come from two separate clock reads, so their times can differ by a
        // few milliseconds.
        String date = AutoApplication.formatTime(System.currentTimeMillis(), "MMddHHmmss");
        // For example, a plan made at 14:05:09 on 3 March is named "连点0303140509".
        planBean.planName = String.format("连点%s", date);
        //创建方案id
        planBean.id = String.valueOf(System.currentTimeMillis());
        planBean.targetBeans = targetBeans;
        return planBean;
    }

    public static final Creator<FloatingPointPlanBean> CREATOR = new Creator<FloatingPointPlanBean>() {
        @Override
        public FloatingPointPlanBean createFromParcel(Parcel in) {
            return new FloatingPointPlanBean(in);
        }

        @Override
        public FloatingPointPlanBean[] newArray(int size) {
            return new FloatingPointPlanBean[size];
        }
    };

    public FloatingPointPlanBean(Parcel in) {
        // Read order must mirror writeToParcel.
        id = in.readString();
        planName = in.readString();
        // createTypedArrayList returns null when writeTypedList wrote a null list, so targetBeans
        // round-trips as null.
        targetBeans = in.createTypedArrayList(FloatingTargetBean.CREATOR);
        frequency = in.readInt();
        // This constructor does not read TargetConfigBean; parcel values overwrite the field
        // initializers directly.
        intervalMin = in.readLong();
        intervalMax = in.readLong();
        w = in.readInt();
        h = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FloatingPointPlanBean that = (FloatingPointPlanBean) o;
        // Only the id is compared. TextUtils.equals treats two null ids as equal, so two plans
        // without ids compare equal.
        return TextUtils.equals(id, that.id);
    }

    /**
     * Copies name, intervals, run count and the target list reference, so both plans share one
     * list. id, w and h are left as they were.
     */
    public void simpleClone(FloatingPointPlanBean planBean) {
        planName = planBean.planName;
        intervalMax = planBean.intervalMax;
        intervalMin = planBean.intervalMin;
        frequency = planBean.frequency;
        targetBeans = planBean.targetBeans;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order field by field, or values
        // land in the wrong fields.
        dest.writeString(id);
        dest.writeString(planName);
        dest.writeTypedList(targetBeans);
        dest.writeInt(frequency);
        dest.writeLong(intervalMin);
        dest.writeLong(intervalMax);
        dest.writeInt(w);
        dest.writeInt(h);
    }
}
