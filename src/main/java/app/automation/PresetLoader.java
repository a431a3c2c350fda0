/*
 * queuePreset turns an easy-mode request into one FloatingTargetBean and keeps it, with its count,
 * in static fields, replacing whatever was queued before; clearPending empties them, and both
 * methods lock on the class. Presets come from a raw JSON resource that is parsed once into
 * configs, and findPreset picks one either by position or by the config's default id.
 */
package app.automation;

import com.alibaba.fastjson.JSON;
import com.velretra.tool.autoclick.AutoApplication;
import com.velretra.tool.autoclick.bean.FloatingTargetBean;
import com.velretra.tool.autoclick.bean.SimpleModePresetConfig;
import com.xbclick.R;

import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

/**
 * Easy mode's gesture queue: builds the target for a click type at a screen point with the preset chosen
 * for that type (res/raw/simple_mode_presets.json) and keeps it, with its count, until the pool runs it.
 */
public class PresetLoader {
    /** A swipe runs from this far right of the point to this far left of it, in dp. */
    public static final int SWIPE_HALF_DP = 40;

    public static List<SimpleModePresetConfig> configs;
    /**
     * At most one gesture waits here; a new queuePreset overwrites it.
     */
    public static FloatingTargetBean pending;
    public static int pendingCount;

    public static synchronized void queuePreset(int type, int parameterIndex, int count, int[] center) {
        FloatingTargetBean target = new FloatingTargetBean();
        target.setId(1);
        target.setClickType(type);
        // Size 0 leaves the executor no jitter, since its jitter bound is a percentage of the
        // size.
        target.setSize(0);
        if (type == 2) {
            int half = AutoApplication.getInstance().dpToPx(SWIPE_HALF_DP);
            // A swipe runs right to left through the point: where 40dp is 80px and center is (500,
            // 800), it goes from (580, 800) to (420, 800).
            target.setLocation(new int[]{center[0] + half, center[1]});
            target.setEndLocation(new int[]{center[0] - half, center[1]});
        } else {
            target.setLocation(new int[]{center[0], center[1]});
        }
        // The preset is null when none matches, and it is passed on as it is.
        target.applySimpleModePreset(findPreset(type, parameterIndex));
        pending = target;
        pendingCount = count;
    }

    public static synchronized void clearPending() {
        pending = null;
        pendingCount = 0;
    }

    public static SimpleModePresetConfig.Preset findPreset(int type, int parameterIndex) {
        for (SimpleModePresetConfig config : getConfigs()) {
            // Action types are stored as strings, so the int type is compared as text; configs
            // without presets are skipped.
            if (!String.valueOf(type).equals(config.actionType) || config.presets == null) {
                continue;
            }
            // A valid index takes priority; index 5 against three presets falls through to the
            // default.
            if (parameterIndex >= 0 && parameterIndex < config.presets.size()) {
                return config.presets.get(parameterIndex);
            }
            // If no preset has the default id, the search moves on to later configs and may end
            // with null.
            for (SimpleModePresetConfig.Preset preset : config.presets) {
                if (preset.id.equals(config.defaultPresetId)) {
                    return preset;
                }
            }
        }
        return null;
    }

    public static List<SimpleModePresetConfig> getConfigs() {
        // Lazy and not synchronized: the first caller parses the file, and the list is then shared
        // by every caller.
        if (configs == null) {
            try (InputStream in = AutoApplication.getInstance().getResources().openRawResource(R.raw.simple_mode_presets);
                 Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                // The \\A delimiter makes next return the whole resource as one token.
                configs = JSON.parseArray(scanner.next(), SimpleModePresetConfig.class);
            } catch (Exception e) {
                throw new IllegalStateException("simple_mode_presets", e);
            }
        }
        return configs;
    }
}
