package com.velretra.tool.script_record.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.velretra.tool.script_record.ScriptRecordApp;
import com.velretra.tool.script_record.action.ActionRecorder;
import com.velretra.tool.script_record.action.GesturePlayer;
import com.velretra.tool.script_record.script.multi.SimpleOnScreenShotPermissionResultListener;

import com.xbclick.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.overlay.GesturePathDrawable;
import app.overlay.TouchMarkDrawable;

import ken.android.binding.FloatingScriptRecordActionLayout_ViewBinding;
import ken.android.binding.FloatingScriptRecordNoticeInfo_ViewBinding;

import listener.FloatingRecordListener;

import model.ActionItem;
import model.ActionPoint;
import model.ActionTarget;
import model.ActionType;
import model.ConditionType;

/**
 * The full-screen recording layer. While the recorder records, each tap becomes a CLICK action and
 * each drag a SWIPE action with its points, and is passed on to the app below. In a text, number or colour mode the user drags the
 * region (or taps the pixel) to check; "sure" reads it from the screen and adds the check action.
 */
public class ScriptRecordActionLayout extends FrameLayout {
    /** Time a check tries to match (10 tries, one a second) before its timeout choice applies. */
    public static final long CHECK_TIMEOUT = 10000;

    public FloatingScriptRecordActionLayout_ViewBinding viewBinding;
    public FloatingScriptRecordNoticeInfo_ViewBinding noticeBinding;
    public Context windowContext;
    public FloatingRecordListener listener;
    public final GesturePathDrawable pathDrawable = new GesturePathDrawable(this);
    public final TouchMarkDrawable markDrawable = new TouchMarkDrawable(this);
    public final Paint regionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ActionType recordType = ActionType.CLICK;
    public final List<ActionPoint> points = new ArrayList<>();
    public final RectF region = new RectF();
    public boolean picked;
    public long downTime;
    public long lastPointTime;
    public long stepTime;
    public int touchSlop;

    public ScriptRecordActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = (int) (8 * context.getResources().getDisplayMetrics().density);
        pathDrawable.loadResources(context);
        markDrawable.loadIcons(context);
        regionPaint.setStyle(Paint.Style.STROKE);
        regionPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        regionPaint.setColor(context.getResources().getColor(R.color.record_region));
    }

    public void setViewBinding(FloatingScriptRecordActionLayout_ViewBinding binding) {
        this.viewBinding = binding;
        binding.floating_script_record_action_layout_again.setOnClickListener(v -> resetPick());
        binding.floating_script_record_action_layout_cancel.setOnClickListener(v -> {
            showNotice(ActionType.CLICK, 0);
            if (listener != null) {
                listener.onShowList();
            }
        });
        binding.floating_script_record_action_layout_sure.setOnClickListener(v -> readPick());
    }

    public void setContext(Context context) {
        this.windowContext = context;
    }

    public void setOnScriptRecordActionEventListener(FloatingRecordListener listener) {
        this.listener = listener;
    }

    /**
     * Draws the given actions' taps and paths; null clears them.
     */
    public void setRecordItems(List<ActionItem> items) {
        pathDrawable.setRecords(items);
        invalidate();
    }

    /**
     * Enters a recording mode: CLICK records taps and swipes, TXT / NUMBER / COLOR pick a region or
     * pixel, with the again / cancel / sure buttons. A non-zero image is shown as the mode's hint
     * until the user touches the screen.
     */
    public void showNotice(ActionType type, int noticeImageResource) {
        recordType = type;
        markDrawable.onActionChange(type);
        resetPick();
        viewBinding.floating_script_record_action_layout_content.setVisibility(ActionType.CLICK.equals(type) ? View.GONE : View.VISIBLE);
        if (noticeBinding == null) {
            noticeBinding = ScriptRecordApp.instance.inflate(new FloatingScriptRecordNoticeInfo_ViewBinding());
            addView(noticeBinding.root, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        if (noticeImageResource != 0) {
            noticeBinding.root.setImageResource(noticeImageResource);
            noticeBinding.root.setVisibility(View.VISIBLE);
        } else {
            noticeBinding.root.setVisibility(View.GONE);
        }
    }

    public final void resetPick() {
        picked = false;
        points.clear();
        region.setEmpty();
        invalidate();
    }

    public final ActionPoint newPoint(float x, float y, long duration) {
        ActionPoint point = new ActionPoint();
        point.x = point.touchX = point.screenX = x;
        point.y = point.touchY = point.screenY = y;
        point.duration = duration;
        return point;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        long now = SystemClock.uptimeMillis();
        if (ActionType.CLICK.equals(recordType)) {
            if (!ActionRecorder.getInstance().isRecording()) {
                return false;
            }
            recordTouch(event.getActionMasked(), x, y, now);
        } else if (!picked) {
            pickTouch(event.getActionMasked(), x, y);
        }
        invalidate();
        return true;
    }

    public final void recordTouch(int action, float x, float y, long now) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (noticeBinding != null) {
                    noticeBinding.root.setVisibility(View.GONE);
                }
                stepTime = ActionRecorder.getInstance().getStepTime();
                points.clear();
                points.add(newPoint(x, y, 0));
                downTime = lastPointTime = now;
                markDrawable.startMark((int) x, (int) y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (points.isEmpty()) {
                    return;
                }
                ActionPoint last = points.get(points.size() - 1);
                if (Math.hypot(x - last.x, y - last.y) >= touchSlop) {
                    points.add(newPoint(x, y, now - lastPointTime));
                    lastPointTime = now;
                    markDrawable.moveMark((int) x, (int) y, false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (points.isEmpty()) {
                    return;
                }
                markDrawable.endMark((int) x, (int) y, false);
                ActionPoint first = points.get(0);
                ActionItem item;
                if (points.size() == 1 && Math.hypot(x - first.x, y - first.y) < touchSlop) {
                    first.duration = now - downTime;
                    item = newItem(ActionType.CLICK, R.string.action_name_click);
                } else {
                    points.add(newPoint(x, y, now - lastPointTime));
                    item = newItem(ActionType.SWIPE, R.string.action_name_swipe);
                }
                item.points.addAll(points);
                item.minDelay = item.maxDelay = stepTime;
                points.clear();
                ActionRecorder.getInstance().addAction(item, false);
                setRecordItems(ActionRecorder.getInstance().getVisibleActions());
                passThrough(item);
                break;
            case MotionEvent.ACTION_CANCEL:
                points.clear();
                break;
        }
    }

    /**
     * The app under the layer gets the recorded touch too: the window lets touches through while
     * the gesture is replayed through the accessibility service.
     */
    public final void passThrough(ActionItem item) {
        if (listener != null) {
            listener.onWindowFlagChanged(false);
        }
        GesturePlayer player = GesturePlayer.getInstance();
        player.updateScreenSize(getContext());
        player.playAction(item, stop -> ScriptRecordApp.instance.post(() -> {
            if (listener != null) {
                listener.onWindowFlagChanged(true);
            }
        }));
    }

    public final void pickTouch(int action, float x, float y) {
        if (noticeBinding != null) {
            noticeBinding.root.setVisibility(View.GONE);
        }
        if (action == MotionEvent.ACTION_DOWN) {
            region.set(x, y, x, y);
        } else if (ActionType.COLOR.equals(recordType)) {
            region.set(x, y, x, y);
        } else {
            region.right = x;
            region.bottom = y;
        }
        if (action == MotionEvent.ACTION_UP) {
            region.sort();
            picked = ActionType.COLOR.equals(recordType) || region.width() >= touchSlop && region.height() >= touchSlop;
        }
    }

    /**
     * Reads the picked pixel or region from the screen and adds the check action with the result.
     */
    public final void readPick() {
        if (!picked) {
            return;
        }
        final ActionType type = recordType;
        final RectF area = new RectF(region);
        setVisibility(View.INVISIBLE);
        SimpleOnScreenShotPermissionResultListener resultListener = new SimpleOnScreenShotPermissionResultListener() {
            @Override
            public void showDlgScriptRecordAction(String result) {
                ScriptRecordApp.instance.post(() -> addCheck(type, area, result));
            }

            @Override
            public void onReqResultCancel() {
                ScriptRecordApp.instance.post(() -> addCheck(type, area, null));
            }
        };
        resultListener.setScriptRecordType(type);
        if (ActionType.COLOR.equals(type)) {
            ScriptRecordApp.instance.captureColor(windowContext, area.left, area.top, resultListener);
        } else {
            ScriptRecordApp.instance.captureRegion(windowContext, (int) area.left, (int) area.top, (int) area.right, (int) area.bottom, resultListener);
        }
    }

    public final void addCheck(ActionType type, RectF area, String result) {
        setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(result)) {
            ScriptRecordApp.instance.showToast(R.string.record_check_empty);
            resetPick();
            return;
        }
        int nameId = ActionType.COLOR.equals(type) ? R.string.action_name_color
                : ActionType.NUMBER.equals(type) ? R.string.action_name_number : R.string.action_name_txt;
        ActionItem item = newItem(type, nameId);
        item.value = result.trim();
        item.points.add(newPoint(area.left, area.top, 0));
        if (!ActionType.COLOR.equals(type)) {
            item.points.add(newPoint(area.right, area.bottom, 0));
        }
        item.timeout = CHECK_TIMEOUT;
        item.compareType = new ActionTarget(ConditionType.EQ);
        item.matchAction = new ActionTarget(ConditionType.GOON);
        item.notMatchAction = new ActionTarget(ConditionType.STOP);
        item.timeoutAction = new ActionTarget(ConditionType.STOP);
        ActionRecorder.getInstance().addAction(item, true);
        showNotice(ActionType.CLICK, 0);
        if (listener != null) {
            listener.onShowList();
        }
    }

    public final ActionItem newItem(ActionType type, int nameId) {
        ActionItem item = new ActionItem();
        item.id = UUID.randomUUID().toString();
        item.type = type.name();
        item.name = ScriptRecordApp.instance.getString(nameId, ActionRecorder.getInstance().getActionCount() + 1);
        item.screenWidth = getResources().getDisplayMetrics().widthPixels;
        item.screenHeight = getResources().getDisplayMetrics().heightPixels;
        return item;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        pathDrawable.draw(canvas);
        markDrawable.draw(canvas);
        if (!region.isEmpty()) {
            canvas.drawRect(region, regionPaint);
        } else if (ActionType.COLOR.equals(recordType) && (picked || region.left > 0)) {
            canvas.drawCircle(region.left, region.top, touchSlop, regionPaint);
        }
    }
}
