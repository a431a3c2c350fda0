/*
 * Plays a recorded plan back as a chain of posted steps. runScript loads the actions, runActionAt
 * runs one of them by its kind (a touch, a click or swipe, or a text, number or color check on the
 * screen), and onMoveUpEventFinish picks what runs next, handling repeats of one action, jump
 * targets and repeated passes over the plan. The posted tasks of runActionAt and
 * onMoveUpEventFinish call checkIfNeedStop before acting, so clearing running through stopAndReset
 * halts the chain at its next step. A screen check captures a point or region, polls for a result,
 * then takes the matched, not-matched or timeout route. Touch output and start and stop events go
 * to an optional listener.
 */
package com.velretra.tool.script_record.action;

import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextUtils;

import com.velretra.tool.script_record.ScriptRecordApp;
import com.velretra.tool.script_record.script.multi.SimpleOnScreenShotPermissionResultListener;

import callback.FloatingMoveListener;
import callback.ResultCallback;

import util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import model.ActionItem;
import model.ActionPoint;
import model.ActionTarget;
import model.ActionType;
import model.ConditionType;
import model.RecordPlan;

public class ScriptRecordRun extends GesturePlayer implements FloatingMoveListener {
    public static final String TAG = ScriptRecordRun.class.getSimpleName();

    /**
     * Rebuilt from the plan on each runScript; indexes into it come from actionIndexMap or from
     * actionIndex + 1.
     */
    public List<ActionItem> actions = new ArrayList<>();
    /**
     * Position of the action now running, set by runActionAt only once its task passes the stop
     * check, and -1 after a stop.
     */
    public int actionIndex;
    public int actionCount;
    /**
     * Passes over the whole plan still to run; it drops by one each time the last action finishes.
     */
    public long remainingTimes;
    /**
     * minDelay and maxDelay bound the pause between passes over the plan, not the pause before
     * each action.
     */
    public long minDelay;
    public long maxDelay;
    /**
     * True when the plan's times is 0, so passes repeat until the run is stopped.
     */
    public boolean looping;
    /**
     * Read by checkIfNeedStop on every step; it turns true only inside the task that runScript
     * posts.
     */
    public boolean running;
    public final Random random = new Random();
    /**
     * Drives TARGET actions through runTouchAction and is stopped in stopAndReset.
     */
    public final ActionRunner touchController = new ActionRunner();

    public FloatingMoveListener listener;

    /**
     * Maps each action id to its position; with duplicate ids the later position wins.
     */
    public HashMap<String, Integer> actionIndexMap;

    /**
     * Negative bounds give 0, and maxDelay at or below minDelay gives minDelay; otherwise the
     * result falls in [minDelay, maxDelay). Example: min 100 and max 300 give a span of 200, and
     * nextDouble 0.5 yields 200.
     */
    public final long getRandomDelay() {
        if (minDelay < 0 || maxDelay < 0) {
            return 0L;
        }
        if (maxDelay <= minDelay) {
            return minDelay;
        }
        long span = maxDelay - minDelay;
        return minDelay + (long) (random.nextDouble() * span);
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * 执行动作匹配成功
     *
     * @param scriptRecordBean 动作
     */
    public final void runMatchedAction(ActionItem scriptRecordBean) {
        Logger.d(TAG, "matchRun", scriptRecordBean.value, scriptRecordBean.type);
        // A stopped run makes the check return true and takes no outcome.
        if (checkIfNeedStop(false)) {
            return;
        }
        // For CLICK the action's own gesture is played, and a true result ends the run through
        // checkIfNeedStop; this callback itself never moves on to another action.
        if (ConditionType.CLICK.name().equals(scriptRecordBean.matchAction.type)) {
            playAction(scriptRecordBean, new ResultCallback() {
                @Override
                public void onResult(boolean success) {
                    checkIfNeedStop(success);
                }
            });
        } else if (ConditionType.GOON.name().equals(scriptRecordBean.matchAction.type)) {
            // GOON and NEXT take the same route, with matchAction as the next choice; any other
            // type does nothing here, so the chain neither stops nor advances.
            onMoveUpEventFinish(scriptRecordBean);
        } else if (ConditionType.NEXT.name().equals(scriptRecordBean.matchAction.type)) {
            onMoveUpEventFinish(scriptRecordBean);
        } else if (ConditionType.STOP.name().equals(scriptRecordBean.matchAction.type)) {
            checkIfNeedStop(true);
        }
    }

    public final void runNotMatchedAction(ActionItem scriptRecordBean) {
        Logger.d(TAG, "notMatchRun", scriptRecordBean.value, scriptRecordBean.type, scriptRecordBean.notMatchAction.type);
        if (checkIfNeedStop(false)) {
            return;
        }
        //判断对错的操作
        if (ConditionType.GOON.name().equals(scriptRecordBean.notMatchAction.type)) {
            onMoveUpEventFinish(scriptRecordBean, scriptRecordBean.notMatchAction);
        } else if (ConditionType.NEXT.name().equals(scriptRecordBean.notMatchAction.type)) {
            onMoveUpEventFinish(scriptRecordBean, scriptRecordBean.notMatchAction);
        } else if (ConditionType.STOP.name().equals(scriptRecordBean.notMatchAction.type)) {
            checkIfNeedStop(true);
        }
    }

    @Override
    public void startScript() {
        Logger.d(TAG, "startScript");
        // Called from the runScript task right after running is set to true.
        if (listener != null) {
            listener.startScript();
        }
    }

    public void setListener(FloatingMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public void stopScript() {
        Logger.d(TAG, "stopScript");
        if (listener != null) {
            listener.stopScript();
        }
        // Cleared after notifying, so a stopped run forwards no touch events, and a later
        // runScript reaches no listener unless setListener is called again.
        listener = null;
    }

    /**
     * Blocks the calling thread. It polls every second until the listener reports a result, the
     * run is stopped or interrupted, or the timeout ends, so it can overrun the timeout by up to a
     * second; a stopped run then takes no timeout action. COLOR needs one point and
     * other types need two. Too few points throw, and the catch in runActionAt ends the run.
     */
    public final void runOcrAction(final ActionItem scriptRecordBean, ActionType actionType, SimpleOnScreenShotPermissionResultListener onScreenShotPermissionResultListener) {
        Logger.d(TAG, "gotoOCRAndTimeout", scriptRecordBean.type);
        if (checkIfNeedStop(false)) {
            return;
        }
        //记录开始时间
        long startTime = SystemClock.elapsedRealtime();
        //执行截图，识别成功则开始下一步操作。识别失败直接取消。
        onScreenShotPermissionResultListener.setScriptRecordType(actionType);
        // COLOR reads one pixel at the point's x and y, so its rectangle has zero size; the region
        // types use screenX and screenY of two corner points.
        if(ActionType.COLOR.equals(actionType)) {
            ActionPoint ap = scriptRecordBean.points.get(0);
            onScreenShotPermissionResultListener.setRectInfo(new RectF(ap.x, ap.y, ap.x, ap.y));
            ScriptRecordApp.instance.captureColor(ScriptRecordApp.instance, ap.x, ap.y, onScreenShotPermissionResultListener);
        } else {
            ActionPoint sp = scriptRecordBean.points.get(0);
            ActionPoint ep = scriptRecordBean.points.get(1);
            onScreenShotPermissionResultListener.setRectInfo(new RectF(sp.screenX, sp.screenY, ep.screenX, ep.screenY));
            ScriptRecordApp.instance.captureRegion(ScriptRecordApp.instance, (int) sp.screenX, (int) sp.screenY, (int) ep.screenX, (int) ep.screenY, onScreenShotPermissionResultListener);
        }
        // The loop also ends when running is cleared, which stopAndReset does on an interrupt.
        while (running && SystemClock.elapsedRealtime() - startTime <= scriptRecordBean.timeout) {
            //识别成功，返回
            try {
                if(onScreenShotPermissionResultListener.isHasOCRResult()) {
                    return;
                }
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                stopAndReset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Checked again because a result can arrive during the last sleep, after the loop
        // condition has failed.
        if(onScreenShotPermissionResultListener.isHasOCRResult()) {
            return;
        }
        //如果超时,根据以下设置执行匹配失败，直接执行匹配失败的操作。
        onScreenShotPermissionResultListener.setCancel(true);
        // GOON and NEXT both go on with timeoutAction as the next choice; any other type takes no
        // action.
        if (ConditionType.GOON.name().equals(scriptRecordBean.timeoutAction.type) || ConditionType.NEXT.name().equals(scriptRecordBean.timeoutAction.type)) {
            onMoveUpEventFinish(scriptRecordBean, scriptRecordBean.timeoutAction);
        } else if (ConditionType.STOP.name().equals(scriptRecordBean.timeoutAction.type)) {
            checkIfNeedStop(true);
        }
    }

    public final void runNumberAction(final ActionItem scriptRecordBean) {
        Logger.d(TAG, "runNumberAction", scriptRecordBean);
        SimpleOnScreenShotPermissionResultListener onScreenShotPermissionResultListener = new SimpleOnScreenShotPermissionResultListener() {
            @Override
            public void showDlgScriptRecordAction(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // Both texts must parse as long; a parse failure is printed and falls
                        // through to the not-matched route. Example: value "10", result "12" and
                        // GT give 12 > 10, so the action matches.
                        long target = Long.parseLong(scriptRecordBean.value);
                        long cur = Long.parseLong(result);
                        if (ConditionType.EQ.name().equals(scriptRecordBean.compareType.type)) {
                            //等于时，切条件相等 则谢条件匹配成功
                            if (target == cur) {
                                runMatchedAction(scriptRecordBean);
                                return;
                            }
                        } else if (ConditionType.GT.name().equals(scriptRecordBean.compareType.type)) {
                            //大于时，切设置值小于当前值
                            if (cur > target) {
                                runMatchedAction(scriptRecordBean);
                                return;
                            }
                        } else if (ConditionType.GT_EQ.name().equals(scriptRecordBean.compareType.type)) {
                            //大于等于时，切设置值小于等于当前值
                            if (cur >= target) {
                                runMatchedAction(scriptRecordBean);
                                return;
                            }
                        } else if (ConditionType.LT.name().equals(scriptRecordBean.compareType.type)) {
                            //小于时，切设置值大于当前值
                            if (cur < target) {
                                runMatchedAction(scriptRecordBean);
                                return;
                            }
                        } else if (ConditionType.LT_EQ.name().equals(scriptRecordBean.compareType.type)) {
                            //小于等于时，切设置值大于等于当前值
                            if (cur <= target) {
                                runMatchedAction(scriptRecordBean);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //上面没有成功，返回匹配失败
                runNotMatchedAction(scriptRecordBean);
            }
        };
        // Passing NUMBER makes runOcrAction capture a region from the action's two points.
        runOcrAction(scriptRecordBean, ActionType.NUMBER, onScreenShotPermissionResultListener);
    }

    public final void runColorAction(final ActionItem scriptRecordBean) {
        Logger.d(TAG, "runColorAction", scriptRecordBean);
        SimpleOnScreenShotPermissionResultListener onScreenShotPermissionResultListener = new SimpleOnScreenShotPermissionResultListener() {
            @Override
            public void showDlgScriptRecordAction(String result) {
                try {
                    Logger.d(TAG, "runColorAction", scriptRecordBean.compareType.type, result, scriptRecordBean.value);
                    if (!TextUtils.isEmpty(result)) {
                        if (ConditionType.EQ.name().equals(scriptRecordBean.compareType.type)) {
                            //等于时，切条件相等 则谢条件匹配成功
                            if (result.equals(scriptRecordBean.value)) {
                                runMatchedAction(scriptRecordBean);
                                return;
                            }
                        } else if (ConditionType.MINOR_ERROR.name().equals(scriptRecordBean.compareType.type)) {
                            if (isColorWithinTolerance(scriptRecordBean.value, result)) {
                                runMatchedAction(scriptRecordBean);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //上面没有成功，返回匹配失败
                runNotMatchedAction(scriptRecordBean);
            }
        };
        // COLOR makes runOcrAction sample a single pixel from the action's first point.
        runOcrAction(scriptRecordBean, ActionType.COLOR, onScreenShotPermissionResultListener);
    }

    public final void runTxtAction(final ActionItem scriptRecordBean) {
        Logger.d(TAG, "runTxtAction", scriptRecordBean);
        SimpleOnScreenShotPermissionResultListener onScreenShotPermissionResultListener = new SimpleOnScreenShotPermissionResultListener() {
            @Override
            public void showDlgScriptRecordAction(String result) {
                if (!TextUtils.isEmpty(result)) {
                    // EQ needs the whole recognized text to equal value; CONTAINS only needs value
                    // inside it, so value "ok" matches result "book".
                    if (ConditionType.EQ.name().equals(scriptRecordBean.compareType.type)) {
                        //等于
                        if (result.equals(scriptRecordBean.value)) {
                            runMatchedAction(scriptRecordBean);
                            return;
                        }
                    } else if (ConditionType.CONTAINS.name().equals(scriptRecordBean.compareType.type)) {
                        //包含
                        if (result.contains(scriptRecordBean.value)) {
                            runMatchedAction(scriptRecordBean);
                            return;
                        }
                    }
                }
                //上面没有成功，返回匹配失败
                runNotMatchedAction(scriptRecordBean);
            }
        };
        runOcrAction(scriptRecordBean, ActionType.TXT, onScreenShotPermissionResultListener);
    }

    /**
     * Used only between passes over the plan; callers must check checkIfNeedStop afterward, since
     * an interrupt stops the run here.
     */
    public final void sleepRandomDelay() {
        long delay = getRandomDelay();
        if (delay <= 0) {
            return;
        }
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before stopping the run.
            Thread.currentThread().interrupt();
            stopAndReset();
        }
    }

    /**
     * Parses both strings as decimal ints and compares the last six hex digits as R, G, B, so an
     * ARGB value with alpha also works. Example: "16777215" gives "FFFFFF", so r=g=b=255, and
     * "65280" is padded to "00FF00". A match needs every channel within 5. Text that is no int
     * throws, which is swallowed, so the result is false.
     */
    public final boolean isColorWithinTolerance(String color1, String color2) {
        boolean isResult = false;
        try {
            // A negative int formats to eight hex digits, so the substrings below skip the alpha
            // byte. Example: -16711936 gives "FF00FF00", so r = "00", g = "FF" and b = "00".
            String hex1 = String.format("%06X", Integer.parseInt(color1));
            int r1 = Integer.parseInt(hex1.substring(hex1.length() - 3 * 2, hex1.length() - 2 * 2), 16);
            int g1 = Integer.parseInt(hex1.substring(hex1.length() - 2 * 2, hex1.length() - 1 * 2), 16);
            int b1 = Integer.parseInt(hex1.substring(hex1.length() - 1 * 2, hex1.length()), 16);

            String hex2 = String.format("%06X", Integer.parseInt(color2));
            int r2 = Integer.parseInt(hex2.substring(hex2.length() - 3 * 2, hex2.length() - 2 * 2), 16);
            int g2 = Integer.parseInt(hex2.substring(hex2.length() - 2 * 2, hex2.length() - 1 * 2), 16);
            int b2 = Integer.parseInt(hex2.substring(hex2.length() - 1 * 2, hex2.length()), 16);

            if (Math.abs(r1 - r2) <= 5 && Math.abs(g1 - g2) <= 5 && Math.abs(b1 - b2) <= 5) {
                isResult = true;
            } else {
                isResult = false;
            }
        } catch (Exception e) {

        }
        return isResult;
    }

    /**
     * @return true is stop
     */
    @Override
    public boolean checkIfNeedStop(boolean stop) {
        Logger.d(TAG, "checkIfNeedStop", running, stop);
        if (!running || stop) {
            stopAndReset();
            return true;
        }
        return false;
    }

    @Override
    public void onGestureStart(long time, long duration, int gestureID) {
        // Only a live run lets the superclass go on with the gesture.
        if (checkIfNeedStop(false)) {
            return;
        }
        super.onGestureStart(time, duration, gestureID);
    }

    @Override
    public void onPress(float x, float y, boolean doDetect) {
        Logger.d(TAG, "onTouchDown", x, y, doDetect);
        if (listener != null) {
            listener.onPress(x, y, doDetect);
        }
    }

    @Override
    public void onRelease(float x, float y, boolean doDetect) {
        Logger.d(TAG, "onTouchUp", x, y, doDetect);
        if (listener != null) {
            listener.onRelease(x, y, doDetect);
        }
    }

    @Override
    public void onMove(float x, float y, boolean doDetect) {
        Logger.d(TAG, "onTouchMove", x, y, doDetect);
        if (listener != null) {
            listener.onMove(x, y, doDetect);
        }
    }

    @Override
    public void onSystemAction(int actionID, float x, float y) {
        Logger.d(TAG, "onSystemAction", actionID, x, y);
        if (listener != null) {
            listener.onSystemAction(actionID, x, y);
        }
    }

    public void runScript(RecordPlan plan) {
        Logger.d(TAG, "runAction", plan);
        postTask(new Runnable() {
            @Override
            public void run() {
                // running is set inside the posted task, so steps posted earlier that check it
                // before this task runs still see a stopped run.
                running = true;
                startScript();
                remainingTimes = plan.times;
                minDelay = plan.minDelay;
                maxDelay = plan.maxDelay;
                // A plan times of 0 means repeat until stopped; for example, times 2 stops after
                // the second pass because remainingTimes then falls to 0.
                looping = remainingTimes == 0;
                actions.clear();
                actions.addAll(ActionRecorder.getInstance().loadActions(plan));
                actionIndexMap=new HashMap<>();
                actionCount = actions.size();
                for(int i=0;i<actionCount;i++){
                    ActionItem actionItem=actions.get(i);
                    actionIndexMap.put(actionItem.id,i);
                    // Each action's repeat counter is reset from repeatCount at the start of every
                    // run.
                    actionItem.remainingCount = actionItem.repeatCount;
                }
                // An empty plan stops at once and calls stopScript just after startScript.
                if (actions.isEmpty()) {
                    checkIfNeedStop(true);
                } else {
                    runActionAt(actions.get(0), 0);
                }
            }
        });
    }

    public void stopAndReset() {
        running = false;
        looping = false;
        touchController.stop();
        // After a stop the index is -1, so onMoveUpEventFinish would move on to index 0 only if
        // the run were still active, and the stop checks prevent that.
        actionIndex = -1;
        actionCount = 0;
        // remainingTimes 0 together with looping false means a pass that ends now would stop the
        // run rather than restart it.
        remainingTimes = 0;
        stopScript();
    }

    @Override
    public void onMoveUpEventFinish(final ActionItem scriptRecordPlayInfoBean) {
        // A null item passes a null choice, and the posted task then ends the run.
        onMoveUpEventFinish(scriptRecordPlayInfoBean, scriptRecordPlayInfoBean == null ? null : scriptRecordPlayInfoBean.matchAction);
    }

    /**
     * next is the outcome's choice (match, no match or timeout), followed when the action has no
     * jumpTarget of its own.
     */
    public void onMoveUpEventFinish(final ActionItem scriptRecordPlayInfoBean, final ActionTarget next) {
        Logger.d(TAG, "onMoveUpEventFinish", scriptRecordPlayInfoBean);
        postTask(new Runnable() {
            @Override
            public void run() {
                if(scriptRecordPlayInfoBean == null) {
                    checkIfNeedStop(true);
                    return;
                }
                if (checkIfNeedStop(false)) {
                    return;
                }
                // repeatCount 0 reruns the same action at actionIndex until the run stops. Example
                // with repeatCount 3: remainingCount goes 3, 2, 1 over the first two finishes, and
                // the third finish resets it to 3 and moves on, so the action runs three times.
                if(scriptRecordPlayInfoBean.repeatCount == 0) {
                    runActionAt(scriptRecordPlayInfoBean, actionIndex);
                } else if(scriptRecordPlayInfoBean.remainingCount > 1) {
                    scriptRecordPlayInfoBean.remainingCount--;
                    runActionAt(scriptRecordPlayInfoBean, actionIndex);
                } else {
                    scriptRecordPlayInfoBean.remainingCount = scriptRecordPlayInfoBean.repeatCount;

                    // jumpTarget takes precedence over next. If the chosen id is not in the map,
                    // the run goes on to the next action in order.
                    ActionTarget target = scriptRecordPlayInfoBean.jumpTarget != null && !TextUtils.isEmpty(scriptRecordPlayInfoBean.jumpTarget.targetId) ? scriptRecordPlayInfoBean.jumpTarget : next;
                    if (target != null && !TextUtils.isEmpty(target.targetId)) {
                        Integer index = actionIndexMap.get(target.targetId);
                        if (index != null) {
                            // The run goes on from the target, so the actions after it follow.
                            runActionAt(actions.get(index), index);
                            return;
                        }
                    }

                    // actionIndex is the position set by the last runActionAt task, so after a
                    // jump the order continues from the jump target.
                    int index = actionIndex + 1;
                    Logger.d(TAG, "onMoveUpEventFinish", "index", index, actionCount);
                    if (index < actionCount) {
                        runActionAt(actions.get(index), index);
                    } else {
                        // Reaching the end of the list counts as one finished pass.
                        remainingTimes--;
                        Logger.d(TAG, "onMoveUpEventFinish", "isLooper", looping, "times", remainingTimes);
                        if (!looping && remainingTimes <= 0) {
                            stopAndReset();
                        } else {
                            // Pauses between passes using the plan's delay bounds.
                            sleepRandomDelay();
                            // The sleep may have stopped the run through an interrupt, so the stop
                            // state is checked before the restart.
                            if (checkIfNeedStop(false)) {
                                return;
                            }
                            runActionAt(actions.get(0), 0);
                        }
                    }
                }
            }
        });
    }

    /**
     * 执行当前操作
     *
     * @param index 索引
     */
    public void runActionAt(final ActionItem scriptRecordPlayInfoBean, final int index) {
        Logger.d(TAG, "runActionNow", scriptRecordPlayInfoBean, index);
        postTask(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.d(TAG, "runActionNow", scriptRecordPlayInfoBean, index);
                    if (checkIfNeedStop(false)) {
                        return;
                    }
                    Logger.d(TAG, "runActionNow", scriptRecordPlayInfoBean, index);
                    actionIndex = index;
                    // Text, number and color checks run on this posted task, so their polling
                    // blocks it until a result arrives or the timeout ends.
                    if (ActionType.TARGET.name().equals(scriptRecordPlayInfoBean.type)) {
                        runTouchAction(scriptRecordPlayInfoBean);
                    } else if (ActionType.CLICK.name().equals(scriptRecordPlayInfoBean.type) || ActionType.SWIPE.name().equals(scriptRecordPlayInfoBean.type)) {
                        // The per-action delay is skipped when maxDelay is negative or below
                        // minDelay.
                        if (scriptRecordPlayInfoBean.maxDelay >= scriptRecordPlayInfoBean.minDelay && scriptRecordPlayInfoBean.maxDelay >= 0) {
                            long span = scriptRecordPlayInfoBean.maxDelay - scriptRecordPlayInfoBean.minDelay;
                            // Uses the clock instead of random. Example: min 200 and max 500 give
                            // a span of 300, and a time ending in 1234 gives 1234 % 300 = 34, so
                            // the sleep is 234 ms.
                            long delayTime = (span > 0 ? System.currentTimeMillis() % span : 0) + scriptRecordPlayInfoBean.minDelay;
                            Thread.sleep(delayTime);
                        }
                        playAction(scriptRecordPlayInfoBean, new ResultCallback() {
                            @Override
                            public void onResult(boolean success) {
                                checkIfNeedStop(success);
                            }
                        });
                    } else {
                        // A negative minDelay makes Thread.sleep throw, which ends the run in the
                        // catch below.
                        Thread.sleep(scriptRecordPlayInfoBean.minDelay);
                        if (checkIfNeedStop(false)) {
                            return;
                        }
                        if (ActionType.TXT.name().equals(scriptRecordPlayInfoBean.type)) {
                            runTxtAction(scriptRecordPlayInfoBean);
                        } else if (ActionType.NUMBER.name().equals(scriptRecordPlayInfoBean.type)) {
                            runNumberAction(scriptRecordPlayInfoBean);
                        } else if (ActionType.COLOR.name().equals(scriptRecordPlayInfoBean.type)) {
                            runColorAction(scriptRecordPlayInfoBean);
                        }
                    }
                } catch (Exception e) {
                    checkIfNeedStop(true);
                    e.printStackTrace();
                }
            }
        });


    }

    public final void runTouchAction(final ActionItem scriptRecordPlayInfoBean) {
        // screenWidth and screenHeight are fields inherited from GesturePlayer, and the touch
        // callbacks are routed back through this object's own forwarding methods.
        touchController.start(scriptRecordPlayInfoBean, screenWidth, screenHeight, new ActionRunner.ActionListener() {
            @Override
            public void onRelease(float x, float y, boolean doDetect) {
                ScriptRecordRun.this.onRelease(x, y, doDetect);
            }

            @Override
            public void onPress(float x, float y, boolean doDetect) {
                ScriptRecordRun.this.onPress(x, y, doDetect);
            }

            @Override
            public void onSystemAction(int actionID, float x, float y) {
                ScriptRecordRun.this.onSystemAction(actionID, x, y);
            }

            @Override
            public void onMove(float x, float y, boolean doDetect) {
                ScriptRecordRun.this.onMove(x, y, doDetect);
            }

            @Override
            public void onComplete(boolean stop) {
                // A true completion ends the run and a false one advances.
                if (stop) {
                    checkIfNeedStop(true);
                } else {
                    onMoveUpEventFinish(scriptRecordPlayInfoBean);
                }
            }
        });
    }
}
