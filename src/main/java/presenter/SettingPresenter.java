/*
 * Stores the auto-click settings as one TargetConfigBean serialized to JSON under a single
 * preference key and reads it back, with defaults when nothing is stored. initData asks the view
 * to load. Each reset rebuilds the bean from the defaults and the saved values, saves it and hands
 * it to the view through onConfigReceived.
 */
package presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.velretra.tool.autoclick.bean.TargetConfigBean;

import base.BasePresenter;
import contract.SettingView;

/**
 * Keeps the click and script settings; the clicker reads the same preference.
 */
public class SettingPresenter extends BasePresenter<SettingView> {
    public static final String PREFS_NAME = "auto_click_preferences";
    public static final String KEY_TARGET_CONFIG = "key_target_config";

    @Override
    public void initData() {
        ui.loadConfig();
    }

    public TargetConfigBean getConfig() {
        String json = prefs().getString(KEY_TARGET_CONFIG, null);
        // A missing key, or text that parses to null, gives a fresh TargetConfigBean, so callers
        // never receive null.
        TargetConfigBean config = json == null ? null : JSON.parseObject(json, TargetConfigBean.class);
        return config != null ? config : new TargetConfigBean();
    }

    public void saveConfig(TargetConfigBean config) {
        // apply updates the in-memory preferences at once, so a getConfig right after already sees
        // the new value.
        prefs().edit().putString(KEY_TARGET_CONFIG, JSON.toJSONString(config)).apply();
    }

    /** Every value but the script ones back to its default. */
    public void resetClickConfig() {
        // Starts from defaults and copies back only the three script fields from what is stored.
        TargetConfigBean config = new TargetConfigBean();
        TargetConfigBean saved = getConfig();
        config.frequency = saved.frequency;
        config.minInterval = saved.minInterval;
        config.maxInterval = saved.maxInterval;
        saveConfig(config);
        ui.onConfigReceived(config);
    }

    /** The script values (count and interval) back to their defaults. */
    public void resetScriptConfig() {
        TargetConfigBean config = getConfig();
        TargetConfigBean defaults = new TargetConfigBean();
        config.frequency = defaults.frequency;
        config.minInterval = defaults.minInterval;
        config.maxInterval = defaults.maxInterval;
        saveConfig(config);
        ui.onConfigReceived(config);
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
