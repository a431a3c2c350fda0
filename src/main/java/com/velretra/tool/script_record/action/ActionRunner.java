package com.velretra.tool.script_record.action;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Path;

import com.velretra.tool.autoclick.bean.FloatingRandomItemBean;
import com.velretra.tool.autoclick.bean.FloatingTargetBean;
import com.velretra.tool.script_record.ScriptRecordApp;

import java.util.List;
import java.util.Random;

import model.ActionItem;
import util.BackgroundExecutor;

/**
 * Plays a TARGET action: the auto-clicker point (item.bean) added in the recorder, by its click type
 * (tap, long press, swipe, random area, double tap, or a system key), scaled from the recording
 * screen. Each gesture goes through GesturePlayer.dispatchGesture; the listener hears the touch
 * points and onComplete(false) at the end, or onComplete(true) when a system key is refused.
 */
public class ActionRunner {
    public final Random random = new Random();
    public volatile boolean stopped;

    public interface ActionListener {
        void onPress(float x, float y, boolean doDetect);

        void onRelease(float x, float y, boolean doDetect);

        void onMove(float x, float y, boolean doDetect);

        void onSystemAction(int actionID, float x, float y);

        void onComplete(boolean stop);
    }

    public void start(final ActionItem item, int width, int height, final ActionListener listener) {
        stopped = false;
        final FloatingTargetBean bean = item.bean;
        final float scaleX = item.screenWidth > 0 ? (float) width / item.screenWidth : 1f;
        final float scaleY = item.screenHeight > 0 ? (float) height / item.screenHeight : 1f;
        if (bean.isSystemAction()) {
            int action = bean.getClickType() == 5 ? AccessibilityService.GLOBAL_ACTION_HOME
                    : bean.getClickType() == 6 ? AccessibilityService.GLOBAL_ACTION_BACK
                    : AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS;
            AccessibilityService service = ScriptRecordApp.instance.getAccessibilityService();
            listener.onSystemAction(action, bean.getClickX() * scaleX, bean.getClickY() * scaleY);
            listener.onComplete(service == null || !service.performGlobalAction(action));
            return;
        }
        final int count = bean.getClickTimes() * (bean.isDoubleClick() ? 2 : 1);
        BackgroundExecutor.executeDelayed(new Runnable() {
            @Override
            public void run() {
                play(bean, scaleX, scaleY, 0, count, listener);
            }
        }, nextLong(bean.getDelayMillis(), bean.getDelayTwoMillis()));
    }

    public final void play(final FloatingTargetBean bean, final float scaleX, final float scaleY, final int index, final int count, final ActionListener listener) {
        if (stopped) {
            return;
        }
        if (index >= count) {
            listener.onComplete(false);
            return;
        }
        int x = bean.getClickX();
        int y = bean.getClickY();
        int size = bean.getSize();
        List<FloatingRandomItemBean> items = bean.getRandomList();
        if (bean.isRandom() && items != null && !items.isEmpty()) {
            FloatingRandomItemBean randomItem = items.get(random.nextInt(items.size()));
            size = randomItem.getSize();
            x = randomItem.getLocation()[0] + size / 2;
            y = randomItem.getLocation()[1] + size / 2;
        }
        // The point lands anywhere within randomOffset percent of the target's size.
        int offset = size * bean.getRandomOffset() / 100;
        final float startX = (x + offset(offset)) * scaleX;
        final float startY = (y + offset(offset)) * scaleY;
        final float endX = bean.isSwipe() ? (bean.getEndX() + offset(offset)) * scaleX : startX;
        final float endY = bean.isSwipe() ? (bean.getEndY() + offset(offset)) * scaleY : startY;
        Path path = new Path();
        path.moveTo(startX, startY);
        long duration = bean.getPressTime();
        if (bean.isSwipe()) {
            path.lineTo(endX, endY);
            duration = nextLong(bean.getMinSwipeDuration(), bean.getMaxSwipeDuration());
        }
        listener.onPress(startX, startY, !bean.isSwipe());
        // The second tap of a double click follows after the double-click gap, other taps after the
        // click interval.
        final long gap = bean.isDoubleClick() && index % 2 == 0
                ? nextLong(bean.getMinDoubleClickInterval(), bean.getMaxDoubleClickInterval())
                : nextLong(bean.getClickInterval(), bean.getClickTwoInterval());
        GesturePlayer.getInstance().dispatchGesture(new Runnable() {
            @Override
            public void run() {
                if (bean.isSwipe()) {
                    listener.onMove(endX, endY, false);
                }
                listener.onRelease(endX, endY, !bean.isSwipe());
                BackgroundExecutor.executeDelayed(new Runnable() {
                    @Override
                    public void run() {
                        play(bean, scaleX, scaleY, index + 1, count, listener);
                    }
                }, index + 1 < count ? gap : 0);
            }
        }, path, duration);
    }

    public final int offset(int bound) {
        return bound > 0 ? random.nextInt(bound * 2 + 1) - bound : 0;
    }

    public final long nextLong(long min, long max) {
        return max > min ? min + (long) (random.nextDouble() * (max - min)) : min;
    }

    public void stop() {
        stopped = true;
    }
}
