/*
 * A singleton player that walks its own copy of the targets on a single main-thread Handler.
 * startExecutor resets the counters and posts step; each step performs one gesture and posts the
 * next step after the gesture's length plus the right pause. All state lives in the instance
 * fields and is read and changed only from the Handler's runs. stopExecutor cancels every pending
 * run, a scheduled second tap included. Only a run that reaches its last round calls finish, which
 * tells the point windows and WorkerPool; stopping a run does not tell them.
 */
package app.automation;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;

import app.plan.RandomHelper;
import app.worker.WorkerPool;

import com.velretra.tool.autoclick.AutoApplication;
import com.velretra.tool.autoclick.bean.FloatingRandomItemBean;
import com.velretra.tool.autoclick.bean.FloatingTargetBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays targets as gestures through the accessibility service, on the main thread: each target waits its
 * delay, then runs its click count with its click interval; after the last target a round ends, and the
 * next round starts after the plan's interval, until `frequency` rounds ran (0: until stopped).
 */
public class ClickExecutor {
    public static volatile ClickExecutor instance;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public List<FloatingTargetBean> targets = new ArrayList<>();
    public int frequency;
    public long intervalMin, intervalMax;
    /**
     * round counts finished rounds, index is the current target and times is the number of clicks
     * already made on it.
     */
    public int round, index, times;
    /**
     * Cleared on stop or when the last round is reached, so a step that was already posted returns
     * without acting.
     */
    public boolean running;

    public static ClickExecutor getInstance() {
        if (instance == null) {
            synchronized (ClickExecutor.class) {
                if (instance == null) {
                    instance = new ClickExecutor();
                }
            }
        }
        return instance;
    }

    public void startExecutor(int frequency, long intervalMin, long intervalMax, List<FloatingTargetBean> targets) {
        // Any run in progress is cancelled first, so two plans never play at once.
        stopExecutor();
        this.frequency = frequency;
        this.intervalMin = intervalMin;
        this.intervalMax = intervalMax;
        // A copy, so the caller's list can change without affecting the run; null counts as empty.
        this.targets = targets == null ? new ArrayList<>() : new ArrayList<>(targets);
        round = 0;
        index = 0;
        times = 0;
        // With no targets nothing is posted, and finish never runs.
        running = !this.targets.isEmpty();
        if (running) {
            // The first click waits for the first target's delay, as every later target waits for
            // its own.
            handler.postDelayed(this::step, delayOf(this.targets.get(0)));
        }
    }

    public void stopExecutor() {
        running = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * For targets A (clickTimes 2, click interval 100, delay 50) and B (clickTimes 1, delay 200),
     * frequency 1 and 30 ms taps: start posts a step at 50; A then waits 30+100; A's second click
     * moves on to B after 30+200; B ends the round, round 1 reaches frequency, and finish runs 30
     * ms later.
     */
    public final void step() {
        if (!running) {
            return;
        }
        FloatingTargetBean target = targets.get(index);
        long duration = perform(target);
        long wait;
        // A clickTimes of 0 or less still gives one click, because times is already 1 at this
        // point.
        if (++times < target.getClickTimes()) {
            wait = duration + RandomHelper.getInstance().nextLong(target.getClickInterval(), target.getClickTwoInterval());
        } else {
            // This target is done, so its click count resets and the next target comes up.
            times = 0;
            if (++index >= targets.size()) {
                index = 0;
                // With frequency 0 the && stops before the increment, so round stays 0 and the
                // plan loops until it is stopped.
                if (frequency > 0 && ++round >= frequency) {
                    running = false;
                    // finish waits for the last gesture's length, so listeners learn of the stop
                    // after the gesture has ended.
                    handler.postDelayed(this::finish, duration);
                    return;
                }
                // A new round waits for the gesture, then the plan interval, then the first
                // target's own delay, all added together.
                wait = duration + RandomHelper.getInstance().nextLong(intervalMin, intervalMax) + delayOf(targets.get(0));
            } else {
                wait = duration + delayOf(targets.get(index));
            }
        }
        handler.postDelayed(this::step, wait);
    }

    public final void finish() {
        ActionDispatcher.getInstance().onStop();
        WorkerPool.getInstance().onExecutorFinished();
    }

    public final long delayOf(FloatingTargetBean target) {
        // A new delay is drawn on each call, so a target's wait changes from round to round when
        // its two bounds differ.
        return RandomHelper.getInstance().nextLong(target.getDelayMillis(), target.getDelayTwoMillis());
    }

    /**
     * Dispatches the target's gesture and highlights it. Returns how long the gesture lasts, in ms.
     */
    public final long perform(FloatingTargetBean target) {
        AutoApplication application = AutoApplication.getInstance();
        AccessibilityService service = application == null ? null : application.getAccessibilityService();
        // Without the accessibility service nothing is dispatched or highlighted and 0 is
        // returned, so step keeps posting at the pace of the delays alone.
        if (service == null) {
            return 0;
        }
        int x = target.getClickX();
        int y = target.getClickY();
        int size = target.getSize();
        if (target.isRandom() && target.getRandomList() != null && !target.getRandomList().isEmpty()) {
            List<FloatingRandomItemBean> items = target.getRandomList();
            // One random item is chosen on every click, and its id is stored on the target before
            // the highlight is sent.
            FloatingRandomItemBean item = items.get(RandomHelper.getInstance().nextIntWithSign(items.size(), false));
            target.setExecuteRandomIndex(item.getId());
            size = item.getSize();
            // The item's location is its top-left corner, and half its size gives the centre:
            // location (100, 200) with size 40 gives (120, 220).
            x = item.getLocation()[0] + size / 2;
            y = item.getLocation()[1] + size / 2;
        }
        // The highlight goes out before the gesture, for the global actions below as well.
        ActionDispatcher.getInstance().onTargetSelected(target);
        // Types 5, 6 and 7 press Home, press Back and open notifications; they take no time and
        // ignore the point.
        switch (target.getClickType()) {
            case 5:
                service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
                return 0;
            case 6:
                service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                return 0;
            case 7:
                service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                return 0;
            default:
                break;
        }
        // The jitter bound is a percentage of the size in integer math: size 40 with offset 25
        // gives 10, and size 0, which easy mode sets, gives no jitter.
        int jitter = size * target.getRandomOffset() / 100;
        x += jitter(jitter);
        y += jitter(jitter);
        if (target.isSwipe()) {
            // A random length within the swipe bounds, used both as the stroke time and as the
            // return value.
            long duration = RandomHelper.getInstance().nextLong(target.getMinSwipeDuration(), target.getMaxSwipeDuration());
            Path path = new Path();
            path.moveTo(Math.max(0, x), Math.max(0, y));
            // The end point gets its own jitter and, like the start, has negative values raised to
            // 0.
            path.lineTo(Math.max(0, target.getEndX() + jitter(jitter)), Math.max(0, target.getEndY() + jitter(jitter)));
            dispatch(service, path, duration);
            return duration;
        }
        long pressTime = target.getPressTime();
        // A tap is a one-point stroke held for pressTime.
        dispatch(service, point(x, y), pressTime);
        if (target.isDoubleClick()) {
            // The second tap starts when the first ends plus a random gap: pressTime 50 and a gap
            // of 100 start it at 150 and return 200, so step waits until it is done.
            long gap = pressTime + RandomHelper.getInstance().nextLong(target.getMinDoubleClickInterval(), target.getMaxDoubleClickInterval());
            // The same jittered point as the first tap.
            final Path second = point(x, y);
            handler.postDelayed(() -> dispatch(service, second, pressTime), gap);
            return gap + pressTime;
        }
        return pressTime;
    }

    /**
     * A bound of 0 or less gives no offset, because there is no range to draw from.
     */
    public final int jitter(int bound) {
        return bound > 0 ? RandomHelper.getInstance().nextInt(bound) : 0;
    }

    public final Path point(int x, int y) {
        // A gesture may not start off screen
        Path path = new Path();
        path.moveTo(Math.max(0, x), Math.max(0, y));
        return path;
    }

    /**
     * StrokeDescription rejects a duration of 0 or less with IllegalArgumentException, so
     * pressTime and swipe durations must be positive; no result callback is passed, so completion
     * or cancellation is never observed.
     */
    public final void dispatch(AccessibilityService service, Path path, long duration) {
        GestureDescription gesture = new GestureDescription.Builder()
                .addStroke(new GestureDescription.StrokeDescription(path, 0, duration))
                .build();
        service.dispatchGesture(gesture, null, null);
    }
}
