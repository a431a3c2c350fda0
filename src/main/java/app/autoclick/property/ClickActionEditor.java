/*
 * Edits the settings of one floating target in a dialog. loadLayout finds the property rows and
 * buttons, takes the target from the inherited bean, fills each row from the target's stored
 * values, and hides the rows that do not apply to that kind of target. When isConfirmable is
 * called, the rows are read back as strings and each one is checked for emptiness and range.
 * Values are written onto the target and passed to the controller only after every check has
 * passed. A failed check shows a toast and returns false, so the dialog stays open.
 */
package app.autoclick.property;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xbclick.R;
import com.velretra.tool.autoclick.AutoApplication;
import com.velretra.tool.autoclick.bean.FloatingTargetBean;
import com.velretra.tool.autoclick.widget.PropertiesItemView;

public class ClickActionEditor extends BaseFloatingDialog {

    public TextView firstButton;
    public TextView secondButton;

    /**
     * Assigned in loadLayout from bean.floatingTargetBean. When it is null, isConfirmable returns
     * false and fillProperties does nothing.
     */
    public FloatingTargetBean targetBean;

    /**
     * Each row holds a min text and a max text. The delay, click interval, double-click interval
     * and swipe duration rows use both sides; the other rows use only the min side.
     */
    public PropertiesItemView delayItem;
    public PropertiesItemView pressTimeItem;
    public PropertiesItemView clickTimesItem;
    public PropertiesItemView clickIntervalItem;
    public PropertiesItemView doubleClickIntervalItem;
    public PropertiesItemView randomOffsetItem;
    public PropertiesItemView swipeDurationItem;

    @Override
    public boolean isConfirmable() {
        // With no target there is nothing to check or save, so confirming is refused without a
        // toast.
        if (targetBean == null) {
            return false;
        }
        String delayLeft = delayItem.getUnitMinProperties();
        String delayRight = delayItem.getUnitMaxProperties();

        // isUnfilled has already shown its toast, so this only needs to return false.
        if (isUnfilled(delayLeft) || isUnfilled(delayRight)) {
            return false;
        }

        long delayLeftLong = Long.parseLong(delayLeft);
        long delayRightLong = Long.parseLong(delayRight);
        // True only when a simple-mode preset is applied and both delay fields still hold exactly
        // the target's stored delays. In that case the 20 ms floor is skipped and the delays are
        // not written back. Example: the preset stored 10/10 and the fields show 10 and 10, so
        // there is no error. If the right field is changed to 15, usesSimpleDelay becomes false
        // and the left value of 10 fails the 20 ms check.
        boolean usesSimpleDelay = targetBean.hasSimpleModePresetApplied()
                && delayLeftLong == targetBean.getDelayMillis()
                && delayRightLong == targetBean.getDelayTwoMillis();

        if (!usesSimpleDelay && delayLeftLong < 20) {
            return showError("延迟时间最低为20ms");
        }

        // The left-not-greater-than-right rule applies even when the preset delay is kept.
        if (delayLeftLong > delayRightLong) {
            return showError("延迟时间左侧值不能大于右侧值");
        }
        // System actions show only the delay row (loadLayout hides the others). They are saved
        // after the delay checks alone, and the other rows are never read.
        if (targetBean.isSystemAction()) {
            if (!usesSimpleDelay) {
                targetBean.setDelayMillis(delayLeftLong);
                targetBean.setDelayTwoMillis(delayRightLong);
            }
            // A null controller only skips the update; the target fields are still set and the
            // base result is still returned.
            if (controller != null) {
                controller.updateTarget(targetBean);
            }
            // Once the checks pass, the final answer comes from the base dialog.
            return super.isConfirmable();
        }
        // All remaining rows are read up front. Press time and the double-click fields are checked
        // only in the branches that use them, because those rows may be hidden.
        String pressTime = pressTimeItem.getUnitMinProperties();
        String clickTimes = clickTimesItem.getUnitMinProperties();
        String clickIntervalLeft = clickIntervalItem.getUnitMinProperties();
        String clickIntervalRight = clickIntervalItem.getUnitMaxProperties();
        String doubleClickIntervalLeft = doubleClickIntervalItem.getUnitMinProperties();
        String doubleClickIntervalRight = doubleClickIntervalItem.getUnitMaxProperties();

        String randomProperties = randomOffsetItem.getUnitMinProperties();

        // These four are required for every non-system target. Press time, double-click and swipe
        // fields are required only for the matching kind of target below.
        if (isUnfilled(randomProperties) || isUnfilled(clickTimes) ||
                isUnfilled(clickIntervalLeft) || isUnfilled(clickIntervalRight)) {
            return false;
        }

        long clickIntervalLeftLong = Long.parseLong(clickIntervalLeft);
        long clickIntervalRightLong = Long.parseLong(clickIntervalRight);
        // The floor depends on the click type. loadLayout uses the same value to choose the row
        // description, where a floor of 5 ms picks the fast text.
        long minPointInterval = FloatingTargetBean.resolveMinPointInterval(targetBean.getClickType());
        if (clickIntervalLeftLong < minPointInterval) {
            return showError("点击间隔最低为" + minPointInterval + "ms");
        }
        if (clickIntervalLeftLong > clickIntervalRightLong) {
            return showError("点击间隔左侧值不能大于右侧值");
        }
        // These zeros are only written onto the target when isDoubleClick is true, which is the
        // only case where they are replaced by parsed values.
        long minDoubleClickInterval = 0L;
        long maxDoubleClickInterval = 0L;
        if (targetBean.isDoubleClick()) {
            if (isUnfilled(doubleClickIntervalLeft) || isUnfilled(doubleClickIntervalRight)) {
                return false;
            }
            minDoubleClickInterval = Long.parseLong(doubleClickIntervalLeft);
            maxDoubleClickInterval = Long.parseLong(doubleClickIntervalRight);
            // The double-click minimum must be at least 5 ms. No upper bound is checked.
            if (minDoubleClickInterval < 5L) {
                return showError("双击间隔最低为5ms");
            }
            if (minDoubleClickInterval > maxDoubleClickInterval) {
                return showError("双击间隔左侧值不能大于右侧值");
            }
        }

        long minSwipeDuration = 0L;
        long maxSwipeDuration = 0L;
        long pressTimeLong = 0L;

        // Swipes need a duration range of 300 to 60000 ms with min ≤ max, in place of a press
        // time. Because max is checked against 60000 after min ≤ max, the min is also held to that
        // bound. Other targets need a press time from 10 to 60000 ms.
        if (targetBean.isSwipe()) {
            String swipeMin = swipeDurationItem.getUnitMinProperties();
            String swipeMax = swipeDurationItem.getUnitMaxProperties();
            if (isUnfilled(swipeMin) || isUnfilled(swipeMax)) {
                return false;
            }
            minSwipeDuration = Long.parseLong(swipeMin);
            maxSwipeDuration = Long.parseLong(swipeMax);
            if (minSwipeDuration < 300L) {
                return showError("滑动持续时间最低为300ms");
            }
            if (minSwipeDuration > maxSwipeDuration) {
                return showError("滑动持续时间左侧值不能大于右侧值");
            }
            if (maxSwipeDuration > 60000L) {
                return showError("滑动持续时间最高为60000ms");
            }
        } else {
            if (isUnfilled(pressTime)) {
                return false;
            }
            pressTimeLong = Long.parseLong(pressTime);
            if (pressTimeLong < 10L) {
                return showError("按下时长最低为10ms");
            }
            if (pressTimeLong > 60000L) {
                return showError("按下时长最高为60000ms");
            }
        }

        int clickTimesInt = Integer.parseInt(clickTimes);
        int percent = Integer.parseInt(randomProperties);
        // The random offset must lie in 5..50 inclusive. For example, 4 and 51 are rejected, while
        // 5 and 50 pass.
        if (percent < 5) {
            return showError("随机偏移最低为5");
        }
        if (percent > 50) {
            return showError("随机偏移最高为50");
        }
        // Nothing is written before this point, so any failed check above leaves the target
        // unchanged.
        if (!usesSimpleDelay) {
            targetBean.setDelayMillis(delayLeftLong);
            targetBean.setDelayTwoMillis(delayRightLong);
        }

        targetBean.setClickTimes(clickTimesInt);
        targetBean.setClickInterval(clickIntervalLeftLong);
        targetBean.setClickTwoInterval(clickIntervalRightLong);
        targetBean.setRandomOffset(percent);
        // Saving a double-click target also switches its double-click interval on. Other targets
        // keep their stored interval values untouched.
        if (targetBean.isDoubleClick()) {
            targetBean.setMinDoubleClickInterval(minDoubleClickInterval);
            targetBean.setMaxDoubleClickInterval(maxDoubleClickInterval);
            targetBean.setDoubleClickIntervalEnabled(true);
        }
        // Only the field that matches the target's kind is written; the other keeps its previous
        // value.
        if (targetBean.isSwipe()) {
            targetBean.setMinSwipeDuration(minSwipeDuration);
            targetBean.setMaxSwipeDuration(maxSwipeDuration);
        } else {
            targetBean.setPressTime(pressTimeLong);
        }
        if (controller != null) {
            controller.updateTarget(targetBean);
        }
        return super.isConfirmable();
    }

    /**
     * Copies every stored value into its row as decimal text, including rows that loadLayout will
     * hide. isConfirmable later reads these same rows back.
     */
    public final void fillProperties() {
        if (targetBean == null) {
            return;
        }
        delayItem.setUnitMinProperties(String.valueOf(targetBean.getDelayMillis()));
        delayItem.setUnitMaxProperties(String.valueOf(targetBean.getDelayTwoMillis()));
        pressTimeItem.setUnitMinProperties(String.valueOf(targetBean.getPressTime()));
        clickTimesItem.setUnitMinProperties(String.valueOf(targetBean.getClickTimes()));
        clickIntervalItem.setUnitMinProperties(String.valueOf(targetBean.getClickInterval()));
        clickIntervalItem.setUnitMaxProperties(String.valueOf(targetBean.getClickTwoInterval()));
        doubleClickIntervalItem.setUnitMinProperties(String.valueOf(targetBean.getMinDoubleClickInterval()));
        doubleClickIntervalItem.setUnitMaxProperties(String.valueOf(targetBean.getMaxDoubleClickInterval()));
        randomOffsetItem.setUnitMinProperties(String.valueOf(targetBean.getRandomOffset()));
        swipeDurationItem.setUnitMinProperties(String.valueOf(targetBean.getMinSwipeDuration()));
        swipeDurationItem.setUnitMaxProperties(String.valueOf(targetBean.getMaxSwipeDuration()));
    }

    /**
     * Returns true when the text is empty, after showing a toast, so callers can write if
     * (isUnfilled(x)) return false.
     */
    public final boolean isUnfilled(String text) {
        if (TextUtils.isEmpty(text)) {
            showError("属性请填写完整");
            return true;
        }
        return false;
    }

    /**
     * Shows the message through the application toast and always returns false, so validation can
     * return showError(...) in a single step.
     */
    public final boolean showError(String message) {
        AutoApplication.getInstance().showToastSilent(message);
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_target_properties;
    }

    @Override
    public void loadLayout() {
        // The base layout is loaded first, and only then are the rows looked up inside
        // contentView.
        super.loadLayout();
        TextView titleView = contentView.findViewById(R.id.property_title);
        delayItem = contentView.findViewById(R.id.property_delay);
        pressTimeItem = contentView.findViewById(R.id.property_press_time);
        clickTimesItem = contentView.findViewById(R.id.property_click_times);
        clickIntervalItem = contentView.findViewById(R.id.property_click_interval);
        doubleClickIntervalItem = contentView.findViewById(R.id.property_double_click_interval);
        randomOffsetItem = contentView.findViewById(R.id.property_random_offset);
        swipeDurationItem = contentView.findViewById(R.id.property_swipe_duration);

        firstButton = contentView.findViewById(R.id.property_first_button);
        // The first button closes the dialog and unchecks the target. Its label depends on whether
        // the target is a random action.
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                setTargetChecked(false, targetBean);
            }
        });
        secondButton = contentView.findViewById(R.id.property_second_button);
        // The second button is visible only for random-action targets. It closes the dialog and
        // removes the target.
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                removeTarget(targetBean);
            }
        });

        // The listeners above read targetBean when clicked, not when created, so they see the
        // value assigned here.
        targetBean = bean.floatingTargetBean;
        if (targetBean != null) {
            if (targetBean.isRandomAction()) {
                secondButton.setVisibility(View.VISIBLE);
                firstButton.setText(getAppResources().getString(R.string.first_button_random));
            } else {
                firstButton.setText(getAppResources().getString(R.string.first_button_normal));
                secondButton.setVisibility(View.GONE);
            }
            titleView.setText(getAppResources().getString(R.string.property_title_format, String.valueOf(targetBean.getId())));
            fillProperties();
            // Row visibility mirrors the validation in isConfirmable. System actions keep only the
            // delay row. Swipes show the duration row in place of press time and use swipe wording
            // on the times and interval rows. Other targets show press time, and show the
            // double-click row only for double clicks.
            if (targetBean.isSystemAction()) {
                pressTimeItem.setVisibility(View.GONE);
                swipeDurationItem.setVisibility(View.GONE);
                clickTimesItem.setVisibility(View.GONE);
                clickIntervalItem.setVisibility(View.GONE);
                doubleClickIntervalItem.setVisibility(View.GONE);
                randomOffsetItem.setVisibility(View.GONE);
            } else if (targetBean.isSwipe()) {
                clickTimesItem.setOperate(getAppResources().getString(R.string.swipe_times_operate));
                clickTimesItem.setDesc(getAppResources().getString(R.string.swipe_times_desc));
                clickIntervalItem.setOperate(getAppResources().getString(R.string.swipe_interval_operate));
                clickIntervalItem.setDesc(getAppResources().getString(R.string.swipe_interval_desc));
                swipeDurationItem.setVisibility(View.VISIBLE);
                pressTimeItem.setVisibility(View.GONE);
                doubleClickIntervalItem.setVisibility(View.GONE);
            } else {
                swipeDurationItem.setVisibility(View.GONE);
                pressTimeItem.setVisibility(View.VISIBLE);
                clickTimesItem.setOperate(getAppResources().getString(R.string.click_times_operate));
                clickTimesItem.setDesc(getAppResources().getString(R.string.click_times_desc));
                clickIntervalItem.setOperate(getAppResources().getString(R.string.click_interval_operate));
                long minInterval = FloatingTargetBean.resolveMinPointInterval(targetBean.getClickType());
                // Example: a click type whose floor resolves to 5 ms gets the fast description;
                // any other floor gets the normal one.
                clickIntervalItem.setDesc(getAppResources().getString(
                        minInterval == 5L
                                ? R.string.click_interval_desc_fast
                                : R.string.click_interval_desc_normal));
                clickIntervalItem.setVisibility(View.VISIBLE);
                doubleClickIntervalItem.setVisibility(
                        targetBean.isDoubleClick() ? View.VISIBLE : View.GONE);
            }
        } else {
            // With no target, the second button and the swipe and double-click rows are hidden.
            // Confirming is then always refused.
            secondButton.setVisibility(View.GONE);
            swipeDurationItem.setVisibility(View.GONE);
            doubleClickIntervalItem.setVisibility(View.GONE);
        }
    }

}
