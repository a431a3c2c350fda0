package com.velretra.tool.script_record.action;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.content.Context;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.velretra.tool.script_record.ScriptRecordApp;

import callback.ResultCallback;

import model.ActionItem;
import model.ActionPoint;
import model.ActionType;

import util.BackgroundExecutor;
import util.TaskQueue;

/**
 * Replays a recorded ActionItem on this device. Recorded coordinates are in the recording screen's
 * pixels (actionItem.screenWidth/screenHeight) and are scaled to screenWidth/screenHeight. Those
 * stay 0 until updateScreenSize runs, and then every point maps to 0. The on* methods and
 * checkIfNeedStop are empty hooks for subclasses.
 */
public class GesturePlayer {
    public static final int DEFAULT_DURATION = 10;
    public static volatile GesturePlayer instance;
    public int screenHeight;
    public int screenWidth;

    public static GesturePlayer getInstance() {
        if (instance == null) {
            synchronized (GesturePlayer.class) {
                if (instance == null) {
                    instance = new GesturePlayer();
                }
            }
        }
        return instance;
    }

    private void relayPress(float x, float y, boolean isClick) {
        onPress(x, y, isClick);
    }

    public void postTask(Runnable runnable) {
        TaskQueue.getInstance().enqueue(runnable);
    }

    /**
     * Runs runnable exactly once on every path: at once when there is no accessibility service,
     * when dispatch is refused, or from the cancel or complete callback. The caller's completion
     * chain depends on this.
     */
    public final void dispatchGesture(final Runnable runnable, Path path, long duration) {
        AccessibilityService accessibilityService = ScriptRecordApp.instance.getAccessibilityService();
        if (accessibilityService == null) {
            runnable.run();
        } else {
            // StrokeDescription rejects a non-positive duration, so 0 or less falls back to
            // DEFAULT_DURATION (10 ms).
            if (duration <= 0) {
                duration = DEFAULT_DURATION;
            }
            GestureDescription.Builder builder = new GestureDescription.Builder();
            GestureDescription.StrokeDescription strokeDescription = new GestureDescription.StrokeDescription(path, 0, duration);
            // A false return means the gesture was not sent and neither callback will fire, so
            // runnable is run here. A null handler delivers the callbacks on the service's main
            // thread.
            if (!accessibilityService.dispatchGesture(builder.addStroke(strokeDescription).build(), new AccessibilityService.GestureResultCallback() {
                @Override
                public void onCancelled(GestureDescription gestureDescription) {
                    runnable.run();
                }

                @Override
                public void onCompleted(GestureDescription gestureDescription) {
                    runnable.run();
                }
            }, null)) {
                runnable.run();
            }
        }
    }

    private void completeAction(final ActionItem actionItem, final ResultCallback resultCallback) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                onMoveUpEventFinish(actionItem);
                if (resultCallback != null) {
                    resultCallback.onResult(false);
                }
            }
        });
    }

    public final void postPress(final float x, final float y, final boolean isClick) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                relayPress(x, y, isClick);
            }
        });
    }

    public void failAction(ResultCallback resultCallback) {
        if (resultCallback != null) {
            resultCallback.onResult(true);
        }
    }

    /**
     * prepareAction runs the hook chain first, then the real gesture is built. resultCallback gets
     * false after the gesture ends and true if anything throws, for example when points is empty.
     */
    public void playAction(final ActionItem actionItem, final ResultCallback resultCallback) {
        try {
            prepareAction(actionItem);
            ActionPoint actionPoint = actionItem.points.get(0);
            Path path = new Path();
            float scaledX = actionPoint.touchX;
            float scaledY = actionPoint.touchY;
            boolean isSwipe = ActionType.SWIPE.name().equals(actionItem.type);

            if (!isSwipe) {
                if (ActionType.CLICK.name().equals(actionItem.type)) {
                    // shift the tap by a time-based offset within the jitter range
                    int jitter = actionItem.jitter;
                    // jitter 5 gives modulus 11, so time % 11 is 0..10 and the offset is -5..+5.
                    // jitter 0 gives modulus 1 and no offset.
                    scaledX = scaledX + System.currentTimeMillis() % (jitter * 2 + 1) - jitter;
                    scaledY = scaledY + System.currentTimeMillis() % (jitter * 2 + 1) - jitter;
                } else {
                    // Other non-swipe types still read the last point, but only TXT and NUMBER use
                    // it. The start becomes the midpoint of the first and last points plus 0..9
                    // px, e.g. (100,200) and (300,400) give (200..209, 300..309).
                    ActionPoint lastPoint = actionItem.points.get(actionItem.points.size() - 1);
                    if (ActionType.TXT.name().equals(actionItem.type) || ActionType.NUMBER.name().equals(actionItem.type)) {
                        scaledX = (scaledX + lastPoint.touchX) / 2.0f + (System.currentTimeMillis() % 10);
                        scaledY = (scaledY + lastPoint.touchY) / 2.0f + (System.currentTimeMillis() % 10);
                    }
                }
            }

            // Float division: x 540 recorded at width 1080, played at width 720, gives 360. A
            // recorded width of 0 yields Infinity, not an exception.
            path.moveTo(scaledX * screenWidth / actionItem.screenWidth, scaledY * screenHeight / actionItem.screenHeight);
            long duration = actionPoint.duration;
            // Only SWIPE strokes through every point, and its duration is the sum of all point
            // durations. Other types are a single-point stroke lasting the first point's duration.
            if (ActionType.SWIPE.name().equals(actionItem.type)) {
                for (int index = 1; index < actionItem.points.size(); index++) {
                    ActionPoint point = actionItem.points.get(index);
                    duration += point.duration;
                    path.lineTo((point.touchX * screenWidth) / actionItem.screenWidth, (point.touchY * screenHeight) / actionItem.screenHeight);
                }
            }
            dispatchGesture(new Runnable() {
                @Override
                public void run() {
                    completeAction(actionItem, resultCallback);
                }
            }, path, duration);
        } catch (Exception e) {
            e.printStackTrace();
            failAction(resultCallback);
        }
    }

    /**
     * Uses ActionPoint.x/y rather than touchX/touchY and takes its own time samples, so its jitter
     * can differ from the dispatched gesture's. Exceptions are only printed, so playAction still
     * dispatches.
     */
    public final void prepareAction(ActionItem actionItem) {
        try {
            ActionPoint actionPoint = actionItem.points.get(0);
            float startX = actionPoint.x;
            float startY = actionPoint.y;
            boolean isClick = false;
            if (!ActionType.SWIPE.name().equals(actionItem.type)) {
                if (ActionType.CLICK.name().equals(actionItem.type)) {
                    isClick = true;
                    int jitter = actionItem.jitter;
                    startX = startX + System.currentTimeMillis() % (jitter * 2 + 1) - jitter;
                    startY = startY + System.currentTimeMillis() % (jitter * 2 + 1) - jitter;
                } else {
                    ActionPoint lastPoint = actionItem.points.get(actionItem.points.size() - 1);
                    if (ActionType.TXT.name().equals(actionItem.type) || ActionType.NUMBER.name().equals(actionItem.type)) {
                        startX = (startX + lastPoint.x) / 2.0f + (System.currentTimeMillis() % 10);
                        startY = (startY + lastPoint.y) / 2.0f + (System.currentTimeMillis() % 10);
                    }
                }
            }
            float scaledX = startX * screenWidth / actionItem.screenWidth;
            float scaledY = startY * screenHeight / actionItem.screenHeight;

            postPress(scaledX, scaledY, isClick);
            chainSteps(actionItem, scaledX, scaledY, screenWidth, screenHeight, 1, actionItem.points.size(), isClick);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports true at once, then after 100 ms runs the tap hooks and reports false. actionItem is
     * passed as null.
     */
    public void performTap(float x, float y, long startTime, boolean isClick, ResultCallback resultCallback) {
        if (resultCallback != null) {
            resultCallback.onResult(true);
        }
        scheduleTap(null, x, y, startTime, 100, isClick, resultCallback);
    }

    /**
     * Steps through points index..count-2. Each point waits its own duration, then onMove runs.
     * When the end is reached, or checkIfNeedStop(false) returns true, onRelease is scheduled
     * after the last point's duration at the position reached so far (x, y), not at the last
     * point. With count 1 or 2 it goes straight to that final tap.
     */
    public final void chainSteps(final ActionItem actionItem, final float x, final float y, final int width, final int height, final int index, final int count, final boolean isClick) {
        if (index >= count - 1 || checkIfNeedStop(false)) {
            scheduleRelease(actionItem, x, y, actionItem.points.get(count - 1).duration, isClick);
            return;
        }
        final ActionPoint actionPoint = actionItem.points.get(index);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                float nextX = (actionPoint.x * width) / actionItem.screenWidth;
                float nextY = (actionPoint.y * height) / actionItem.screenHeight;
                onMove(nextX, nextY, isClick);
                chainSteps(actionItem, nextX, nextY, width, height, index + 1, count, isClick);
            }
        };
        BackgroundExecutor.executeDelayed(runnable, actionPoint.duration);
    }

    public void scheduleTap(final ActionItem actionItem, final float x, final float y, final long startTime, final long delay, final boolean isLongPress, final ResultCallback resultCallback) {
        BackgroundExecutor.executeDelayed(new Runnable() {
            @Override
            public void run() {
                onGestureStart(startTime, SystemClock.uptimeMillis(), 1);
                onRelease(x, y, isLongPress);
                // actionItem is null when this comes from performTap, so onMoveUpEventFinish
                // overrides must accept null.
                onMoveUpEventFinish(actionItem);
                if (resultCallback != null) {
                    resultCallback.onResult(false);
                }
            }
        }, delay);
    }

    public final void scheduleRelease(final ActionItem actionItem, final float x, final float y, long delay, final boolean isClick) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                onRelease(x, y, isClick);
            }
        };
        BackgroundExecutor.executeDelayed(runnable, delay);
    }

    public void updateScreenSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    public void onMove(float x, float y, boolean isClick) {
    }

    public void onPress(float x, float y, boolean isClick) {
    }

    public void onGestureStart(long startTime, long uptimeMillis, int eventType) {
    }

    public boolean checkIfNeedStop(boolean stop) {
        return false;
    }

    public void onMoveUpEventFinish(ActionItem actionItem) {
    }

    public void onRelease(float x, float y, boolean isClick) {
    }
}
