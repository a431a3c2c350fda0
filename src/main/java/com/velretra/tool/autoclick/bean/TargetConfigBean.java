/*
 * Keeps the app-wide default timing for new targets, mapped to JSON keys through fastjson's
 * @JSONField. FloatingTargetBean's constructor copies the swipe, delay, click-interval, offset and
 * press values; enableDoubleClickInterval copies the double-click range.
 */
package com.velretra.tool.autoclick.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class TargetConfigBean {
    /**
     * Constant floors that sit alongside, and are separate from, the per-field defaults below.
     */
    public static final long MIN_DOUBLE_CLICK_INTERVAL = 5;
    public static final long MIN_CLICK_INTERVAL = 20;
    public static final long MIN_ACTION_INTERVAL = 20;
    public static final long MIN_LONG_PRESS_TIME = 1000;

    // @JSONField specifies the JSON name for serialized output.
    @JSONField(name = "minSwipe") public long minSwipe = 300;
    /**
     * Min/max pairs are read as ranges, e.g. swipe duration from 300 to 500 ms.
     */
    @JSONField(name = "maxSwipe") public long maxSwipe = 500;
    @JSONField(name = "minDelay") public long minDelay = 20;
    @JSONField(name = "maxDelay") public long maxDelay = 70;
    @JSONField(name = "minClickInterval") public long minClickInterval = 100;
    @JSONField(name = "maxClickInterval") public long maxClickInterval = 150;
    @JSONField(name = "minDoubleClickInterval") public long minDoubleClickInterval = 100;
    @JSONField(name = "maxDoubleClickInterval") public long maxDoubleClickInterval = 150;
    @JSONField(name = "randomOffset") public int randomOffset = 5;
    @JSONField(name = "pressTime") public long pressTime = 10;
    @JSONField(name = "longPressTime") public int longPressTime = 1000;
    @JSONField(name = "frequency") public int frequency = 0;
    @JSONField(name = "minInterval") public long minInterval = 100;
    @JSONField(name = "maxInterval") public long maxInterval = 150;
}
