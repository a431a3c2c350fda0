/*
 * Drives the settings page in Robolectric and checks what it stores in shared preferences. Values
 * typed into its fields are checked and written as a JSON TargetConfigBean when the user backs
 * out, and an out-of-range value blocks leaving. The reset buttons restore defaults, and the
 * battery row opens one of two system screens. Every test opens the page through open() and reads
 * the stored result through saved(), so the stored config is the one thing that links typing,
 * leaving and reopening.
 */
package com.velretra.tool.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;


import com.alibaba.fastjson.JSON;
import com.velretra.tool.app.SettingActivity;
import com.velretra.tool.autoclick.bean.TargetConfigBean;
import com.xbclick.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import presenter.SettingPresenter;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The page is started through SettingActivity.start, and the activity is built from the intent
     * that call captured, so it gets the same extras a real launch gives it; idling the looper
     * lets posted work such as filling the fields finish before any assertion.
     */
    private SettingActivity open() {
        SettingActivity.start(app);
        Intent intent = shadowOf((android.app.Application) app).getNextStartedActivity();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private TargetConfigBean saved() {
        String json = app.getSharedPreferences(SettingPresenter.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(SettingPresenter.KEY_TARGET_CONFIG, null);
        // Returns null when no config was ever written, which lets
        // outOfRangeValueIsRefusedAndPageStays show that a refused value stored nothing.
        return json == null ? null : JSON.parseObject(json, TargetConfigBean.class);
    }

    @Test
    public void editedValuesAreSavedOnLeavingForTheClicker() {
        SettingActivity activity = open();
        SettingFragment page = (SettingFragment) activity.fragment;
        // With nothing stored, the field shows the default 10, so the test checks the starting
        // value before editing it.
        assertEquals("10", page.clickDurationInput.getText().toString());
        page.clickDurationInput.setText("50");
        page.scriptTimeInput.setText("3");
        // Back is what saves here: the page must check the fields, persist them and only then
        // finish.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(50, saved().pressTime);
        assertEquals(3, saved().frequency);
        // A freshly opened activity showing 50 proves the field is filled from the stored config
        // and not kept from the old view.
        assertEquals("50", ((SettingFragment) open().fragment).clickDurationInput.getText().toString());
    }

    @Test
    public void outOfRangeValueIsRefusedAndPageStays() {
        SettingActivity activity = open();
        SettingFragment page = (SettingFragment) activity.fragment;
        // 10 is below the 20 ms floor that the expected toast states, so back must be refused.
        page.clickGapMinInput.setText("10");
        activity.onBackPressed();
        // The toast is posted, so the looper is drained before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals("点击间隔最低为20ms", ShadowToast.getTextOfLatestToast());
        assertEquals(null, saved());
    }

    @Test
    public void resetButtonsRestoreClickAndScriptDefaults() {
        TargetConfigBean custom = new TargetConfigBean();
        custom.pressTime = 40;
        custom.frequency = 7;
        // commit writes synchronously, so the custom config is stored before open() reads it.
        app.getSharedPreferences(SettingPresenter.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(SettingPresenter.KEY_TARGET_CONFIG, JSON.toJSONString(custom)).commit();
        SettingActivity activity = open();
        SettingFragment page = (SettingFragment) activity.fragment;
        assertEquals("40", page.clickDurationInput.getText().toString());

        // The click reset brings pressTime back to 10 but leaves frequency at the stored 7; the
        // script reset then sets frequency to 0. The last two asserts show each reset is saved at
        // once, with no back press.
        activity.findViewById(R.id.fragment_setting_click_reset).performClick();
        assertEquals("10", page.clickDurationInput.getText().toString());
        assertEquals("7", page.scriptTimeInput.getText().toString());

        activity.findViewById(R.id.fragment_setting_script_reset).performClick();
        assertEquals("0", page.scriptTimeInput.getText().toString());
        assertEquals(0, saved().frequency);
        assertEquals(10, saved().pressTime);
    }

    @Test
    public void batteryRowRequestsExemptionThenOpensSettings() {
        SettingActivity activity = open();
        activity.findViewById(R.id.fragment_setting_battery_optimization_layout).performClick();
        // While the package is not exempt, the row asks the system for the exemption.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(activity).getNextStartedActivity().getAction());

        // Once the shadow PowerManager reports the package as exempt, the same click opens the
        // general battery optimisation settings instead.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        activity.findViewById(R.id.fragment_setting_battery_optimization_layout).performClick();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
