/*
 * Holds the settings for one on-screen tap or swipe target and carries them across Android
 * components as a Parcelable. A new instance takes built-in defaults, then replaces most timing
 * values with the application's target config when one exists. Several getters clamp their field
 * to a floor and store the clamped value, so reading a value can change it. A random action keeps
 * its points in mRandomList, where addSelf puts this target's own point first. The parcel carries
 * neither that list nor the execute index, so both start empty or zero after unparcelling.
 */
package com.velretra.tool.autoclick.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.velretra.tool.autoclick.AutoApplication;

import java.util.ArrayList;

/**
 * Support Parcel object
 */
public class FloatingTargetBean implements Parcelable {

    /**
     * Floor that getPressTime applies, in milliseconds.
     */
    public static final long MIN_PRESS_TIME = 10;
    public static final long MIN_OTHER_POINT_INTERVAL = 20;
    /**
     * Interval floor used only for click type 0, through resolveMinPointInterval; every other type
     * uses MIN_OTHER_POINT_INTERVAL (20).
     */
    public static final long MIN_POINT_INTERVAL = 5;
    public static final long MIN_DELAY = 20;

    public static final int MIN_RANDOM_OFFSET = 5;
    public static final int MAX_RANDOM_OFFSET = 50;

    /**
     * One minute in milliseconds (60 * 1000).
     */
    public static final long MAX_DURATION = 60 * 1000;
    public static final long MIN_SWIPE_DURATION = 300;
    public static final long MIN_DOUBLE_CLICK_INTERVAL = 5;

    /**
     * Combined with mRandomIndex in getPrimaryKey and shifted down by minusId.
     */
    private int mId;
    /**
     * When enabled, the min/max fields below are the double-click interval range;
     * enableDoubleClickInterval fills them from the target config.
     */
    private boolean mDoubleClickIntervalEnabled;
    private long mMinDoubleClickInterval;
    private long mMaxDoubleClickInterval;

    private long mPressTime;

    /**
     * Filled from the config's minDelay, while mDelayTwoMillis takes maxDelay.
     */
    private long mDelayMillis;
    private int mClickTimes;
    private long mClickInterval;

    private long mDelayTwoMillis;
    private long mClickTwoInterval;

    /**
     * The x/y corner of the target; getClickX/getClickY add half of mSize to reach its centre.
     */
    private int[] location;
    private int mSize;

    /**
     * Codes tested by the is* methods: 2 swipe, 3 random, 4 double click, 5 to 7 system action.
     */
    private int mClickType;

    // For gesture
    private int[] mSwipeEndLocation;

    // for random offset
    private int mRandomOffset;

    // min swipe's duration milliseconds
    private long mMinSwipeDuration;
    private long mMaxSwipeDuration;
    private ArrayList<FloatingRandomItemBean> mRandomList;

    /**
     * Parcelled and used in getPrimaryKey, whereas mExecuteRandomIndex is not parcelled and resets
     * to 0.
     */
    private int mRandomIndex;
    private int mExecuteRandomIndex;
    /**
     * While set, getDelayMillis skips its MIN_DELAY floor; setDelayMillis clears it.
     */
    private boolean mSimpleModePresetApplied;

    /**
     * Defaults work out to a delay of 20/70, a click interval of 100/150 and a swipe duration of
     * 300/500. The double-click range copies 100/150 before any config override, so the config
     * does not change that range here. mId starts at 0 and location at null.
     */
    public FloatingTargetBean() {
        mPressTime = MIN_PRESS_TIME;
        mDelayMillis = MIN_OTHER_POINT_INTERVAL;
        mDelayTwoMillis = MIN_OTHER_POINT_INTERVAL + 50;
        mClickTimes = 1;
        mClickInterval = MIN_OTHER_POINT_INTERVAL * 5;
        mClickTwoInterval = mClickInterval + 50;
        mMinDoubleClickInterval = mClickInterval;
        mMaxDoubleClickInterval = mClickTwoInterval;
        mDoubleClickIntervalEnabled = false;

        mRandomOffset = MIN_RANDOM_OFFSET;

        mMinSwipeDuration = MIN_SWIPE_DURATION;
        mMaxSwipeDuration = 500;

        mRandomList = new ArrayList<>();
        mRandomIndex = 0;
        mExecuteRandomIndex = 0;

        // With no config the defaults above stay; otherwise eight timing fields take the config's
        // values.
        TargetConfigBean targetConfig = AutoApplication.getInstance().getTargetConfig();
        if (targetConfig != null) {
            mMinSwipeDuration = targetConfig.minSwipe;
            mMaxSwipeDuration = targetConfig.maxSwipe;
            mRandomOffset = targetConfig.randomOffset;
            mClickTwoInterval = targetConfig.maxClickInterval;
            mClickInterval = targetConfig.minClickInterval;
            mPressTime = targetConfig.pressTime;
            mDelayMillis = targetConfig.minDelay;
            mDelayTwoMillis = targetConfig.maxDelay;
        }
    }

    public static final Parcelable.Creator<FloatingTargetBean> CREATOR = new Creator<FloatingTargetBean>() {
        @Override
        public FloatingTargetBean createFromParcel(Parcel source) {
            return new FloatingTargetBean(source);
        }

        @Override
        public FloatingTargetBean[] newArray(int size) {
            return new FloatingTargetBean[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one side must be
     * mirrored in the other or every later field is misread.
     */
    public FloatingTargetBean(Parcel in) {
        this.mId = in.readInt();
        this.mClickType = in.readInt();
        this.mSize = in.readInt();
        // A null array written by writeIntArray comes back as null, so targets without a location
        // or end location round-trip unchanged.
        this.location = in.createIntArray();
        this.mDelayMillis = in.readLong();
        this.mDelayTwoMillis = in.readLong();
        this.mPressTime = in.readLong();
        this.mClickTimes = in.readInt();
        this.mClickInterval = in.readLong();
        this.mClickTwoInterval = in.readLong();
        this.mMinDoubleClickInterval = in.readLong();
        this.mMaxDoubleClickInterval = in.readLong();
        // Booleans travel as a byte, where any nonzero value means true.
        this.mDoubleClickIntervalEnabled = in.readByte() != 0;
        this.mRandomOffset = in.readInt();

        this.mSwipeEndLocation = in.createIntArray();
        this.mMinSwipeDuration = in.readLong();
        this.mMaxSwipeDuration = in.readLong();

        this.mRandomIndex = in.readInt();
        this.mSimpleModePresetApplied = in.readByte() != 0;

        // The random list is not in the parcel, so an unparcelled target starts with an empty list
        // that addSelf can seed again.
        mRandomList = new ArrayList<>();
        mExecuteRandomIndex = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order defines the parcel layout read by the Parcel constructor.
        dest.writeInt(this.mId);
        dest.writeInt(this.mClickType);
        dest.writeInt(this.mSize);
        dest.writeIntArray(this.location);
        dest.writeLong(this.mDelayMillis);
        dest.writeLong(this.mDelayTwoMillis);
        dest.writeLong(this.mPressTime);
        dest.writeInt(this.mClickTimes);
        dest.writeLong(this.mClickInterval);
        dest.writeLong(this.mClickTwoInterval);
        dest.writeLong(this.mMinDoubleClickInterval);
        dest.writeLong(this.mMaxDoubleClickInterval);
        dest.writeByte(this.mDoubleClickIntervalEnabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mRandomOffset);

        dest.writeIntArray(this.mSwipeEndLocation);
        dest.writeLong(this.mMinSwipeDuration);
        dest.writeLong(this.mMaxSwipeDuration);

        dest.writeInt(this.mRandomIndex);
        dest.writeByte(this.mSimpleModePresetApplied ? (byte) 1 : (byte) 0);
    }

    // Click type 0 allows the shortest interval; every other type uses the larger minimum.
    public static long resolveMinPointInterval(int clickType) {
        return clickType == 0
                ? MIN_POINT_INTERVAL
                : MIN_OTHER_POINT_INTERVAL;
    }

    public int getId() {
        return mId;
    }

    /**
     * Random actions key on id plus random index, e.g. id 3 with index 2 gives "3_2". Every other
     * type uses index 0, giving "3_0".
     */
    public String getPrimaryKey() {
        return String.format("%d_%d", mId, isRandomAction() ? mRandomIndex : 0);
    }

    public void setId(int id) {
        mId = id;
    }


    public void setDoubleClickIntervalEnabled(boolean enabled) {
        mDoubleClickIntervalEnabled = enabled;
    }

    /**
     * Raises the interval to the minimum allowed for the current click type.
     */
    public long getClickInterval() {
        // Raises and stores the field, e.g. type 0 with 3 becomes 5, and type 2 with 10 becomes
        // 20.
        long minDelay = resolveMinPointInterval(mClickType);
        if (mClickInterval < minDelay) {
            mClickInterval = minDelay;
        }
        return mClickInterval;
    }

    public void setClickInterval(long clickInterval) {
        mClickInterval = clickInterval;
    }

    public boolean isDoubleClickIntervalEnabled() {
        return mDoubleClickIntervalEnabled;
    }

    /**
     * Values below 10 are raised to 10 and stored.
     */
    public long getPressTime() {
        if (mPressTime < MIN_PRESS_TIME) {
            mPressTime = MIN_PRESS_TIME;
        }
        return mPressTime;
    }

    public void setPressTime(long pressTime) {
        mPressTime = pressTime;
    }

    public int getClickType() {
        return mClickType;
    }

    public void setClickType(int clickType) {
        mClickType = clickType;
    }

    public int getClickTimes() {
        // Only negative counts are reset to 1; zero is returned as is.
        if (mClickTimes < 0) {
            mClickTimes = 1;
        }
        return mClickTimes;
    }

    public void setClickTimes(int clickTimes) {
        mClickTimes = clickTimes;
    }

    public long getDelayMillis() {
        // Without a preset, anything up to 20, including 20, is stored as 20. A preset's delay,
        // even 0, is returned untouched.
        if (!mSimpleModePresetApplied && mDelayMillis <= MIN_DELAY) {
            mDelayMillis = MIN_DELAY;
        }
        return mDelayMillis;
    }

    public void setDelayMillis(long delayMillis) {
        // A manual delay clears the preset flag, so the MIN_DELAY floor applies again on the next
        // read.
        mSimpleModePresetApplied = false;
        mDelayMillis = delayMillis;
    }

    public int[] getLocation() {
        return location;
    }

    public void setLocation(int[] location) {
        this.location = location;
    }

    public int getClickX() {
        // Needs location to be set, or it throws NullPointerException; e.g. location {100, 200}
        // with size 60 gives 130.
        return location[0] + mSize / 2;
    }

    public int getClickY() {
        return location[1] + mSize / 2;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        mSize = size;
    }

    public void setEndLocation(int[] ends) {
        mSwipeEndLocation = ends;
    }

    public int getEndX() {
        // Returns 0 when no swipe end has been set, instead of failing.
        if (mSwipeEndLocation == null) {
            return 0;
        }
        return mSwipeEndLocation[0] + mSize / 2;
    }

    public int getEndY() {
        if (mSwipeEndLocation == null) {
            return 0;
        }
        return mSwipeEndLocation[1] + mSize / 2;
    }

    public int[] getEndLocation() {
        return mSwipeEndLocation;
    }

    public long getMinSwipeDuration() {
        // Values at or below 300 are stored as 300.
        if (mMinSwipeDuration <= MIN_SWIPE_DURATION) {
            mMinSwipeDuration = MIN_SWIPE_DURATION;
        }
        return mMinSwipeDuration;
    }

    public void setMinSwipeDuration(long minSwipeDuration) {
        mMinSwipeDuration = minSwipeDuration;
    }

    public long getMaxSwipeDuration() {
        // Values below 300 are reset to 500, not to the 300 floor, e.g. 200 becomes 500.
        if (mMaxSwipeDuration < MIN_SWIPE_DURATION) {
            mMaxSwipeDuration = 500;
        }
        return mMaxSwipeDuration;
    }

    public void setMaxSwipeDuration(long maxSwipeDuration) {
        mMaxSwipeDuration = maxSwipeDuration;
    }

    public long getMinDoubleClickInterval() {
        // Raised to 5 and stored; the max getter below does no clamping.
        if (mMinDoubleClickInterval < MIN_DOUBLE_CLICK_INTERVAL) {
            mMinDoubleClickInterval = MIN_DOUBLE_CLICK_INTERVAL;
        }
        return mMinDoubleClickInterval;
    }

    public void setMinDoubleClickInterval(long minDoubleClickInterval) {
        mMinDoubleClickInterval = minDoubleClickInterval;
    }

    public long getMaxDoubleClickInterval() {
        return mMaxDoubleClickInterval;
    }

    public void setMaxDoubleClickInterval(long maxDoubleClickInterval) {
        mMaxDoubleClickInterval = maxDoubleClickInterval;
    }

    public boolean isSwipe() {
        return mClickType == 2;
    }

    public boolean isDoubleClick() {
        return mClickType == 4;
    }

    /**
     * isRandom and isRandomAction test the same type code, 3.
     */
    public boolean isRandom() {
        return mClickType == 3;
    }

    public boolean isRandomAction() {
        return mClickType == 3;
    }

    public boolean isSystemAction() {
        return mClickType == 5
                || mClickType == 6
                || mClickType == 7;
    }

    public void enableDoubleClickInterval() {
        // Takes the range from the config when it exists, keeping the current values otherwise,
        // and always sets the enabled flag.
        TargetConfigBean targetConfig = AutoApplication.getInstance().getTargetConfig();
        if (targetConfig != null) {
            mMinDoubleClickInterval = targetConfig.minDoubleClickInterval;
            mMaxDoubleClickInterval = targetConfig.maxDoubleClickInterval;
        }
        mDoubleClickIntervalEnabled = true;
    }

    public int getRandomOffset() {
        // Keeps the offset within 5 to 50 and stores it, e.g. 80 becomes 50 and 0 becomes 5.
        if (mRandomOffset <= MIN_RANDOM_OFFSET) {
            mRandomOffset = MIN_RANDOM_OFFSET;
        }
        if (mRandomOffset >= MAX_RANDOM_OFFSET) {
            mRandomOffset = MAX_RANDOM_OFFSET;
        }
        return mRandomOffset;
    }

    public void setRandomOffset(int randomOffset) {
        mRandomOffset = randomOffset;
    }

    public long getClickTwoInterval() {
        // Same floor rule as getClickInterval, applied to the second interval.
        long minDelay = resolveMinPointInterval(mClickType);
        if (mClickTwoInterval < minDelay) {
            mClickTwoInterval = minDelay;
        }
        return mClickTwoInterval;
    }

    public boolean hasSimpleModePresetApplied() {
        return mSimpleModePresetApplied;
    }

    /**
     * Overwrites every timing field with the preset's values and marks the preset as applied; a
     * null preset changes nothing. Id, type, location, size and random state are left alone.
     */
    public void applySimpleModePreset(SimpleModePresetConfig.Preset preset) {
        if (preset == null) {
            return;
        }

        mPressTime = preset.pressTime;
        mClickTimes = preset.clickTimes;
        mClickInterval = preset.clickInterval;
        mClickTwoInterval = preset.clickTwoInterval;
        mMinDoubleClickInterval = preset.minDoubleClickInterval;
        mMaxDoubleClickInterval = preset.maxDoubleClickInterval;
        mDoubleClickIntervalEnabled = preset.doubleClickIntervalEnabled;
        mDelayMillis = preset.delayMillis;
        mDelayTwoMillis = preset.delayTwoMillis;
        mRandomOffset = preset.randomOffset;
        mMinSwipeDuration = preset.minSwipeDuration;
        mMaxSwipeDuration = preset.maxSwipeDuration;
        mSimpleModePresetApplied = true;
    }

    public void setClickTwoInterval(long clickTwoInterval) {
        mClickTwoInterval = clickTwoInterval;
    }

    public long getDelayTwoMillis() {
        return mDelayTwoMillis;
    }

    public void setDelayTwoMillis(long delayTwoMillis) {
        mDelayTwoMillis = delayTwoMillis;
    }

    public ArrayList<FloatingRandomItemBean> getRandomList() {
        // Returns the live list, so callers' edits change this target's random points.
        return mRandomList;
    }

    /**
     * Calls addSelf first, so when the list is empty this target's own point becomes entry 0. Then
     * it appends the given target's point, keyed by that target's random index.
     */
    public void addRandomItem(FloatingTargetBean target) {
        if (target == null) {
            return;
        }

        addSelf();
        FloatingRandomItemBean item = new FloatingRandomItemBean();
        item.setSize(target.getSize());
        item.setId(target.getRandomIndex());
        item.setLocation(target.getLocation());

        mRandomList.add(item);
    }

    public void resetRandomList() {
        // The null check covers instances whose list was never created; the constructors normally
        // set it.
        if (mRandomList != null) {
            mRandomList.clear();
        }
    }

    public int getRandomIndex() {
        return mRandomIndex;
    }

    public void setRandomIndex(int randomIndex) {
        mRandomIndex = randomIndex;
    }

    public void minusId(int offset) {
        mId -= offset;
    }

    public void minusRandomIndex(int offset) {
        mRandomIndex -= offset;
    }

    public int getExecuteRandomIndex() {
        return mExecuteRandomIndex;
    }

    public void setExecuteRandomIndex(int executeRandomIndex) {
        mExecuteRandomIndex = executeRandomIndex;
    }

    public void addSelf() {
        // Adds this target's own point only when the list is empty, so repeated calls never
        // duplicate it.
        if (mRandomList == null) {
            mRandomList = new ArrayList<>();
        }
        if (mRandomList.isEmpty()) {
            mRandomList.add(FloatingRandomItemBean.get(mRandomIndex, mSize, location));
        }
    }

    /**
     * Copies only timing and offset values. Id, type, location, size, random state and the preset
     * flag keep their own values.
     */
    public void copyProperties(FloatingTargetBean bean) {
        if (bean == null) {
            return;
        }

        mDelayMillis = bean.mDelayMillis;
        mDelayTwoMillis = bean.mDelayTwoMillis;
        mPressTime = bean.mPressTime;
        mClickTimes = bean.mClickTimes;
        mClickInterval = bean.mClickInterval;
        mClickTwoInterval = bean.mClickTwoInterval;
        mMinDoubleClickInterval = bean.mMinDoubleClickInterval;
        mMaxDoubleClickInterval = bean.mMaxDoubleClickInterval;
        mDoubleClickIntervalEnabled = bean.mDoubleClickIntervalEnabled;
        mRandomOffset = bean.mRandomOffset;
        mMinSwipeDuration = bean.mMinSwipeDuration;
        mMaxSwipeDuration = bean.mMaxSwipeDuration;
    }
}
