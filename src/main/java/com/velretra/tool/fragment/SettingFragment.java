/*
 * Edits the auto-clicker timing settings and the script-run settings held in a TargetConfigBean,
 * and shows whether the app is exempt from battery optimization. Fourteen EditTexts mirror the
 * bean's fields: fillInputs copies a bean into them, from presenter.getConfig() in loadConfig or
 * from onConfigReceived. validateAndSave reads them back, checks their ranges and hands a new bean
 * to presenter.saveConfig. Leaving through canLeave or tryLeave is allowed only after
 * validateAndSave succeeds, so invalid input keeps the user here with a toast. Edits and the two
 * reset buttons also report analytics events.
 */
package com.velretra.tool.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velretra.base.fragment.TitleFragment;
import com.velretra.tool.autoclick.bean.TargetConfigBean;
import com.xbclick.R;

import util.ToastHelper;

import app.assist.BatteryOptimizationHelper;
import app.assist.AnalyticsEvents;

import contract.SettingView;

import presenter.SettingPresenter;

public class SettingFragment extends TitleFragment<SettingPresenter> implements SettingView {

    /**
     * Bound in initView; the first eleven are click settings sharing one analytics watcher, and
     * the last three are script settings sharing another.
     */
    public EditText clickDurationInput;
    public EditText pressDurationInput;
    public EditText clickGapMinInput;
    public EditText clickGapMaxInput;
    public EditText doubleClickGapMinInput;
    public EditText doubleClickGapMaxInput;
    public EditText clickOffsetInput;
    public EditText swipeTimeMinInput;
    public EditText swipeTimeMaxInput;
    public EditText actionDelayMinInput;
    public EditText actionDelayMaxInput;
    public EditText scriptTimeInput;
    public EditText scriptGapMinInput;
    public EditText scriptGapMaxInput;
    /**
     * May be null before initView, which is why refreshBatteryStatus checks both.
     */
    public TextView batteryStatusText;
    public View batteryOptimizationLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    /**
     * Picks by current state: an app already exempt opens the battery settings for viewing,
     * otherwise the exemption is requested. The analytics label records which of the two was
     * offered, and the status text catches up in onResume.
     */
    private void onBatteryLayoutClicked(View v) {
        boolean isIgnored = BatteryOptimizationHelper.isIgnoringBatteryOptimizations(context);
        AnalyticsEvents.reportBatterySetting(isIgnored ? "查看" : "开启");
        if (isIgnored) {
            BatteryOptimizationHelper.openBatterySettings(context);
        } else {
            BatteryOptimizationHelper.requestIgnoreBatteryOptimizations(context);
        }
    }

    private void onClickResetClicked(View v) {
        AnalyticsEvents.reportHomeSettingClick("点击器-恢复默认");
        presenter.resetClickConfig();
    }

    /**
     * Fills the form from the presenter's current config; onConfigReceived does the same for a
     * bean delivered to the view.
     */
    @Override
    public void loadConfig() {
        fillInputs(presenter.getConfig());
    }

    /**
     * Runs full validation and saves when it passes; the page may be left only then.
     */
    @Override
    public boolean canLeave() {
        return validateAndSave();
    }

    @Override
    public void onConfigReceived(TargetConfigBean config) {
        fillInputs(config);
    }

    /**
     * When validation fails, super.tryLeave is never called, so the page stays open with the toast
     * from validateAndSave showing.
     */
    @Override
    public void tryLeave() {
        if (validateAndSave()) {
            super.tryLeave();
        }
    }

    /**
     * Returns the trimmed text as a long, or null after a toast built from fieldName.
     * Long.parseLong accepts a sign, so "  -5 " parses to -5 and is left to the range checks.
     * "12a", "1.5" or a number beyond long range throws NumberFormatException and yields the
     * format error.
     */
    public final Long parseLongInput(EditText input, String fieldName) {
        String value = input.getText().toString().trim();
        if (value.isEmpty()) {
            showError(fieldName + "不能为空");
            return null;
        }

        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            showError(fieldName + "格式不正确");
            return null;
        }
    }

    @Override
    public void onResume() {
        // Re-reads the exemption state every time the page resumes, for example after returning
        // from the system screen opened by onBatteryLayoutClicked.
        super.onResume();
        refreshBatteryStatus();
    }

    /**
     * Writes each bean field into its input with String.valueOf. Once initView has attached the
     * TextWatchers, these setText calls fire them too, so filling the form also triggers their
     * analytics calls.
     */
    public final void fillInputs(TargetConfigBean config) {
        clickDurationInput.setText(String.valueOf(config.pressTime));
        pressDurationInput.setText(String.valueOf(config.longPressTime));
        clickGapMinInput.setText(String.valueOf(config.minClickInterval));
        clickGapMaxInput.setText(String.valueOf(config.maxClickInterval));
        doubleClickGapMinInput.setText(String.valueOf(config.minDoubleClickInterval));
        doubleClickGapMaxInput.setText(String.valueOf(config.maxDoubleClickInterval));
        clickOffsetInput.setText(String.valueOf(config.randomOffset));
        swipeTimeMinInput.setText(String.valueOf(config.minSwipe));
        swipeTimeMaxInput.setText(String.valueOf(config.maxSwipe));
        actionDelayMinInput.setText(String.valueOf(config.minDelay));
        actionDelayMaxInput.setText(String.valueOf(config.maxDelay));
        scriptTimeInput.setText(String.valueOf(config.frequency));
        scriptGapMinInput.setText(String.valueOf(config.minInterval));
        scriptGapMaxInput.setText(String.valueOf(config.maxInterval));
    }

    /**
     * Runs in two passes. First every input is parsed in screen order, and the first empty or
     * malformed one aborts with its toast. Then the range rules run in a fixed order, and only the
     * first broken rule is reported. Nothing is saved unless both passes succeed, and true comes
     * back only after saveConfig was called.
     */
    public final boolean validateAndSave() {
        Long pressTime = parseLongInput(clickDurationInput, "单击按下时长");
        if (pressTime == null) {
            return false;
        }

        Long longPressTime = parseLongInput(pressDurationInput, "长按时长");
        if (longPressTime == null) {
            return false;
        }

        Long minClickInterval = parseLongInput(clickGapMinInput, "点击间隔左侧值");
        if (minClickInterval == null) {
            return false;
        }

        Long maxClickInterval = parseLongInput(clickGapMaxInput, "点击间隔右侧值");
        if (maxClickInterval == null) {
            return false;
        }

        Long minDoubleClickInterval = parseLongInput(doubleClickGapMinInput, "双击间隔左侧值");
        if (minDoubleClickInterval == null) {
            return false;
        }

        Long maxDoubleClickInterval = parseLongInput(doubleClickGapMaxInput, "双击间隔右侧值");
        if (maxDoubleClickInterval == null) {
            return false;
        }

        Long randomOffset = parseLongInput(clickOffsetInput, "点击位置偏移");
        if (randomOffset == null) {
            return false;
        }

        Long minSwipe = parseLongInput(swipeTimeMinInput, "滑动时间左侧值");
        if (minSwipe == null) {
            return false;
        }

        Long maxSwipe = parseLongInput(swipeTimeMaxInput, "滑动时间右侧值");
        if (maxSwipe == null) {
            return false;
        }

        Long minDelay = parseLongInput(actionDelayMinInput, "动作延迟左侧值");
        if (minDelay == null) {
            return false;
        }

        Long maxDelay = parseLongInput(actionDelayMaxInput, "动作延迟右侧值");
        if (maxDelay == null) {
            return false;
        }

        Long frequency = parseLongInput(scriptTimeInput, "执行次数");
        if (frequency == null) {
            return false;
        }

        Long minInterval = parseLongInput(scriptGapMinInput, "执行间隔左侧值");
        if (minInterval == null) {
            return false;
        }

        Long maxInterval = parseLongInput(scriptGapMaxInput, "执行间隔右侧值");
        if (maxInterval == null) {
            return false;
        }

        // pressTime must lie in 10..60000 ms and longPressTime in 1000..60000 ms; for example, 5
        // fails the first check and 70000 fails the second.
        if (pressTime < 10L) {
            return showError("单击按下时长最低为10ms");
        }

        if (pressTime > 60000L) {
            return showError("单击按下时长最高为60000ms");
        }

        if (longPressTime < 1000L) {
            return showError("长按时长最低为1000ms");
        }

        if (longPressTime > 60000L) {
            return showError("长按时长最高为60000ms");
        }

        // In each min/max pair, the order check precedes the floor check. So click gaps 19–10
        // report the order error, 19–100 report the 20 ms floor, and 20–21 pass. The max side is
        // bounded only by having to exceed the min.
        if (minClickInterval >= maxClickInterval) {
            return showError("点击间隔左侧值必须小于右侧值");
        }

        if (minClickInterval < 20L) {
            return showError("点击间隔最低为20ms");
        }

        if (minDoubleClickInterval >= maxDoubleClickInterval) {
            return showError("双击间隔左侧值必须小于右侧值");
        }

        if (minDoubleClickInterval < 5L) {
            return showError("双击间隔最低为5ms");
        }

        if (randomOffset < 5L) {
            return showError("点击位置偏移最低为5");
        }

        if (randomOffset > 50L) {
            return showError("点击位置偏移最高为50");
        }

        if (minSwipe >= maxSwipe) {
            return showError("滑动时间左侧值必须小于右侧值");
        }

        // Swipe time is the only pair checked at both ends: min at least 300, max at most 60000,
        // and min below max.
        if (minSwipe < 300L) {
            return showError("滑动时间最低为300ms");
        }

        if (maxSwipe > 60000L) {
            return showError("滑动时间最高为60000ms");
        }

        if (minDelay >= maxDelay) {
            return showError("动作延迟左侧值必须小于右侧值");
        }

        if (minDelay < 20L) {
            return showError("动作延迟最低为20ms");
        }

        // Zero is accepted; the count must fit the int it is saved as.
        if (frequency < 0L) {
            return showError("执行次数不能小于0");
        }

        if (frequency > Integer.MAX_VALUE) {
            return showError("执行次数最高为" + Integer.MAX_VALUE);
        }

        if (minInterval >= maxInterval) {
            return showError("执行间隔左侧值必须小于右侧值");
        }

        if (minInterval < 20L) {
            return showError("执行间隔最低为20ms");
        }

        // A fresh bean is filled from the fourteen parsed values. longPressTime, randomOffset and
        // frequency are narrowed with intValue, which cannot overflow because the checks above cap
        // them at 60000, 50 and Integer.MAX_VALUE.
        TargetConfigBean config = new TargetConfigBean();
        config.pressTime = pressTime;
        config.longPressTime = longPressTime.intValue();
        config.minClickInterval = minClickInterval;
        config.maxClickInterval = maxClickInterval;
        config.minDoubleClickInterval = minDoubleClickInterval;
        config.maxDoubleClickInterval = maxDoubleClickInterval;
        config.randomOffset = randomOffset.intValue();
        config.minSwipe = minSwipe;
        config.maxSwipe = maxSwipe;
        config.minDelay = minDelay;
        config.maxDelay = maxDelay;
        config.frequency = frequency.intValue();
        config.minInterval = minInterval;
        config.maxInterval = maxInterval;
        presenter.saveConfig(config);

        return true;
    }

    private void onScriptResetClicked(View v) {
        AnalyticsEvents.reportHomeSettingClick("脚本保存-恢复默认");
        presenter.resetScriptConfig();
    }

    @Override
    public String getPageName() {
        return "SettingFragment";
    }

    /**
     * The back icon leaves through tryLeave, which saves first.
     */
    @Override
    public int getNavigationIcon() {
        return R.drawable.ic_back;
    }

    /**
     * Called from onResume as well as initView, so it returns quietly while the views are still
     * unbound.
     */
    public final void refreshBatteryStatus() {
        if (batteryOptimizationLayout == null || batteryStatusText == null) {
            return;
        }

        boolean isIgnored = BatteryOptimizationHelper.isIgnoringBatteryOptimizations(context);
        batteryStatusText.setText(isIgnored
                ? R.string.text_battery_optimization_ignored
                : R.string.text_battery_optimization_not_enabled);
    }

    /**
     * Always returns false, so each validation rule can toast and fail in a single return
     * statement.
     */
    public final boolean showError(String message) {
        ToastHelper.getInstance().show(context, message);
        return false;
    }

    @Override
    public void initView(LayoutInflater inflater, View view) {
        super.initView(inflater, view);
        batteryOptimizationLayout = view.findViewById(R.id.fragment_setting_battery_optimization_layout);
        batteryStatusText = view.findViewById(R.id.fragment_setting_battery_optimization_status);
        batteryOptimizationLayout.setOnClickListener(this::onBatteryLayoutClicked);
        refreshBatteryStatus();

        view.findViewById(R.id.fragment_setting_click_reset).setOnClickListener(this::onClickResetClicked);

        // One watcher instance serves all eleven click inputs and reports on every text change in
        // any of them; typing 120 into one field sends three events. Only afterTextChanged does
        // any work.
        TextWatcher clickInputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                AnalyticsEvents.reportHomeSettingClick("点击器-参数设置");
            }
        };
        clickDurationInput = view.findViewById(R.id.fragment_setting_click_duration);
        pressDurationInput = view.findViewById(R.id.fragment_setting_press_duration);
        clickGapMinInput = view.findViewById(R.id.fragment_setting_click_gap_min);
        clickGapMaxInput = view.findViewById(R.id.fragment_setting_click_gap_max);
        doubleClickGapMinInput = view.findViewById(R.id.fragment_setting_double_click_gap_min);
        doubleClickGapMaxInput = view.findViewById(R.id.fragment_setting_double_click_gap_max);
        clickOffsetInput = view.findViewById(R.id.fragment_setting_click_offset);
        swipeTimeMinInput = view.findViewById(R.id.fragment_setting_swipe_time_min);
        swipeTimeMaxInput = view.findViewById(R.id.fragment_setting_swipe_time_max);
        actionDelayMinInput = view.findViewById(R.id.fragment_setting_action_delay_min);
        actionDelayMaxInput = view.findViewById(R.id.fragment_setting_action_delay_max);
        clickDurationInput.addTextChangedListener(clickInputWatcher);
        pressDurationInput.addTextChangedListener(clickInputWatcher);
        clickGapMinInput.addTextChangedListener(clickInputWatcher);
        clickGapMaxInput.addTextChangedListener(clickInputWatcher);
        doubleClickGapMinInput.addTextChangedListener(clickInputWatcher);
        doubleClickGapMaxInput.addTextChangedListener(clickInputWatcher);
        clickOffsetInput.addTextChangedListener(clickInputWatcher);
        swipeTimeMinInput.addTextChangedListener(clickInputWatcher);
        swipeTimeMaxInput.addTextChangedListener(clickInputWatcher);
        actionDelayMinInput.addTextChangedListener(clickInputWatcher);
        actionDelayMaxInput.addTextChangedListener(clickInputWatcher);

        // Same pattern for the three script inputs, under a separate event label.
        TextWatcher scriptInputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                AnalyticsEvents.reportHomeSettingClick("脚本保存-参数设置");
            }
        };
        scriptTimeInput = view.findViewById(R.id.fragment_setting_script_time);
        scriptGapMinInput = view.findViewById(R.id.fragment_setting_script_gap_min);
        scriptGapMaxInput = view.findViewById(R.id.fragment_setting_script_gap_max);
        scriptTimeInput.addTextChangedListener(scriptInputWatcher);
        scriptGapMinInput.addTextChangedListener(scriptInputWatcher);
        scriptGapMaxInput.addTextChangedListener(scriptInputWatcher);

        view.findViewById(R.id.fragment_setting_script_reset).setOnClickListener(this::onScriptResetClicked);
    }
}
