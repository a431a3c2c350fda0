package app.autoclick.property;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xbclick.R;
import com.velretra.tool.autoclick.AutoApplication;
import com.velretra.tool.autoclick.bean.FloatingTargetBean;
import com.velretra.tool.autoclick.bean.TargetConfigBean;

/**
 * 说明：Long press duration selector.
 */
public class LongPressDialog extends BaseFloatingDialog implements SeekBar.OnSeekBarChangeListener {

    /**
     * Durations run from 1 to 60 whole seconds and are converted to milliseconds with UNIT_MS.
     */
    public final int MAX_SECONDS = 60;
    public final int MIN_SECONDS = 1;
    public final long UNIT_MS = 1000;

    public TextView titleView;
    public TextView valueView;
    public SeekBar seekBar;
    /**
     * presetViews, presetIds and presetSeconds are parallel arrays. Index i of each refers to the
     * same button, so all three must keep length 6.
     */
    public final TextView[] presetViews = new TextView[6];
    public final int[] presetIds = new int[]{
            R.id.press_2s,
            R.id.press_3s,
            R.id.press_4s,
            R.id.press_5s,
            R.id.press_10s,
            R.id.press_20s
    };
    public final int[] presetSeconds = new int[]{2, 3, 4, 5, 10, 20};
    /**
     * Current seek-bar choice in milliseconds, default 1000 = 1 s.
     */
    public long pressTimeMs = 1000;

    @Override
    public boolean isConfirmable() {
        // Adds the target as a side effect of the check. BaseFloatingDialog.onConfirm then
        // dispatches sure and dismisses.
        performLongPress(pressTimeMs);
        return true;
    }

    /**
     * A preset adds its target right away and closes, without going through the seek bar or the
     * sure listener.
     */
    private void onPresetClick(int seconds, View view) {
        performLongPress(seconds * UNIT_MS);
        dismissDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_long_press;
    }

    @Override
    public void loadLayout() {
        super.loadLayout();
        titleView = contentView.findViewById(R.id.press_tip);
        valueView = contentView.findViewById(R.id.press_value);
        seekBar = contentView.findViewById(R.id.press_seek_bar);
        // The range text receives 60000 (ms) and 60 (s).
        titleView.setText(getAppResources().getString(R.string.press_range_tip, String.valueOf(MAX_SECONDS * UNIT_MS), String.valueOf(MAX_SECONDS)));
        bindPresets();
        seekBar.setMax(MAX_SECONDS);
        // The listener is attached before setProgress, so the starting value already updates the
        // label and the preset highlight.
        seekBar.setOnSeekBarChangeListener(this);
        TargetConfigBean config = AutoApplication.getInstance().getTargetConfig();
        // Stored milliseconds are truncated to whole seconds, for example 2500 -> 2. SeekBar
        // clamps anything above 60 to the maximum.
        seekBar.setProgress(config != null ? (int) (config.longPressTime / UNIT_MS) : MIN_SECONDS);
    }

    public final void performLongPress(long pressTimeMs) {
        FloatingTargetBean longPressTarget = new FloatingTargetBean();
        longPressTarget.setClickType(1);
        longPressTarget.setPressTime(pressTimeMs);
        addTarget(longPressTarget);
    }

    public final void bindPresets() {
        for (int i = 0; i < presetIds.length; i++) {
            TextView preset = contentView.findViewById(presetIds[i]);
            presetViews[i] = preset;
            int seconds = presetSeconds[i];
            // seconds is a fresh local on each pass, so every lambda keeps its own preset value.
            preset.setOnClickListener(view -> onPresetClick(seconds, view));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The seek bar starts at 0. 0 is pushed back to 1, which calls this method again with a
        // valid value.
        if (progress < MIN_SECONDS) {
            seekBar.setProgress(MIN_SECONDS);
            return;
        }
        pressTimeMs = progress * UNIT_MS;
        valueView.setText(getAppResources().getString(R.string.press_seconds, progress));
        for (int i = 0; i < presetViews.length; i++) {
            if (presetViews[i] == null) {
                continue;
            }
            // Only the preset equal to the current seconds is highlighted. Values with no preset
            // leave all buttons normal.
            boolean checked = progress == presetSeconds[i];
            presetViews[i].setBackgroundResource(checked
                    ? R.drawable.bg_press_checked
                    : R.drawable.bg_press_normal);
            presetViews[i].setTextColor(getAppResources().getColor(checked
                    ? R.color.press_checked
                    : R.color.press_normal));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
