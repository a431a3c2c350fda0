/*
 * Shapes a set of simple-mode presets, each a full bundle of timing values that
 * FloatingTargetBean.applySimpleModePreset copies onto a target in one step.
 */
package com.velretra.tool.autoclick.bean;

import java.util.List;

public class SimpleModePresetConfig {

    public String actionType;
    public String defaultPresetId;
    public List<Preset> presets;
    public int version;

    /**
     * Each field maps one-to-one onto a FloatingTargetBean timing field of the same meaning.
     */
    public static class Preset {
        public String id;
        public String name;
        public long pressTime;
        public int clickTimes;
        public long clickInterval;
        public long clickTwoInterval;
        public long minDoubleClickInterval;
        public long maxDoubleClickInterval;
        public boolean doubleClickIntervalEnabled;
        public long delayMillis;
        public long delayTwoMillis;
        public int randomOffset;
        public long minSwipeDuration;
        public long maxSwipeDuration;
    }
}
