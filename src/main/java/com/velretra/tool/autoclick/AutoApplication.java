/*
 * Holds global state for the auto-click feature and routes work between the plan runner, the
 * floating window and the host. attach builds the instance by hand around a host context and a
 * FloatingWindowCallback. Most UI-facing calls go through that callback and do nothing when it is
 * null. Running state is kept in the running flag and pushed to StateListeners on the main thread.
 * Gestures are queued in PresetLoader and executed by WorkerPool. Display metrics and the
 * LayoutInflater are cached here for sizing and inflating views.
 */
package com.velretra.tool.autoclick;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.automation.PresetLoader;
import app.automation.ScriptFiles;

import app.floating.callback.FloatingWindowCallback;
import app.floating.callback.StateListener;

import com.velretra.tool.autoclick.bean.FloatingPointPlanBean;
import com.velretra.tool.autoclick.bean.TargetConfigBean;
import com.xbclick.R;

import util.BackgroundExecutor;
import util.FileUtil;
import util.JsonMapper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

import app.worker.WorkerPool;

public class AutoApplication extends Application {

    public final static String[] LETTERS = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * Set in onCreate, so getInstance returns null until attach has run.
     */
    public static AutoApplication instance;
    /**
     * A copy-on-write list lets listeners add or remove themselves while notifyListeners is
     * iterating.
     */
    public final CopyOnWriteArrayList<StateListener> listeners = new CopyOnWriteArrayList<>();
    public AccessibilityService accessibilityService;
    public FloatingWindowCallback callback;
    public int mode = -1;
    public LayoutInflater inflater;
    public boolean landscape = false;//是否横屏
    public DisplayMetrics displayMetrics;
    public float density, scaledDensity;
    public boolean running;

    /**
     * Order matters: attachBaseContext must come before onCreate, because onCreate calls
     * initDisplayMetrics, and that needs getSystemService from the base context.
     */
    public static void attach(Context context, FloatingWindowCallback callback) {
        AutoApplication application = new AutoApplication();
        application.callback = callback;
        application.attachBaseContext(context);
        // Built by hand, so it hears configuration and memory changes through the context it wraps.
        context.registerComponentCallbacks(application);
        application.onCreate();
    }

    public static AutoApplication getInstance() {
        return instance;
    }

    public static String formatTime(long time, @NonNull String pattern) {
        Date date = new Date(time);
        // Uses the default locale and time zone; for example, the pattern "MMddHHmmss" yields ten
        // digits.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    public void startRunning() {
        running = true;
        // Listeners hear the change on the main thread, later than the flag, which is already true
        // here.
        notifyListenersAsync(true);
        if (callback != null) {
            callback.setRunning(true);
        }
    }

    private void notifyListeners(boolean state) {
        for (StateListener listener : listeners) {
            listener.onStateChanged(state);
        }
    }

    public void showFloatingWindow(FloatingPointPlanBean bean) {
        WorkerPool.getInstance().show(bean);
    }

    public void addListener(StateListener listener) {
        // Null and duplicate listeners are ignored, so each listener is notified at most once per
        // change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Clears queued gestures and stops the pool whatever complete is. The callback is told the run
     * ended only when complete is true.
     */
    public void stop(boolean complete) {
        running = false;
        PresetLoader.clearPending();
        WorkerPool.getInstance().stop();
        notifyListenersAsync(false);
        if (complete && callback != null) {
            callback.setRunning(false);
        }
    }

    public final void notifyListenersAsync(boolean state) {
        // Posting to the main looper makes listener callbacks run on the UI thread whichever
        // thread calls this.
        new Handler(Looper.getMainLooper()).post(() -> notifyListeners(state));
    }

    public void resume() {
        // A no-op while running. Otherwise the pool is reset and restarted, and the running flag
        // is left unchanged.
        if (running) {
            return;
        }
        WorkerPool.getInstance().reset();
        WorkerPool.getInstance().start();
    }


    public void setWindowVisible(boolean visible) {
        if (callback != null) {
            callback.setFloatingVisible(visible);
        }
    }

    @Nullable
    public AccessibilityService getAccessibilityService() {
        return accessibilityService;
    }

    public void setAccessibilityService(@Nullable AccessibilityService accessibilityService) {
        this.accessibilityService = accessibilityService;
        // The inflater is built only from the first non-null service. Later calls keep the
        // existing inflater, while initInflater replaces it unconditionally.
        if (inflater == null && accessibilityService != null) {
            inflater = LayoutInflater.from(accessibilityService);
        }
    }

    private void showPlan(FloatingPointPlanBean planBean) {
        showFloatingWindow(planBean);
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * 加载方案
     *
     * @param planId 方案id
     */
    public void loadPlan(String planId, String planName) {
        // The stored JSON is read by id. If parsing yields null, the method returns without
        // telling the pool. The passed id and name override whatever the file held.
        File file = ScriptFiles.getClickFile(planId);
        String json = FileUtil.readFile(file);
        FloatingPointPlanBean planBean = JsonMapper.getInstance().fromJson(json, FloatingPointPlanBean.class);
        if (planBean == null) {
            return;
        }
        planBean.id = planId;
        planBean.planName = planName;
        WorkerPool.getInstance().loadPlan(planBean);
    }

    public void recordLiandianqi(String content) {
        recordEvent("liandianqi", "liandianqi", content);
    }

    public void recordEvent(String key, String type, String content) {
        if (callback != null) {
            callback.saveConfig(key, type, content);
        }
    }


    public void runOnBackground(Runnable runnable) {
        BackgroundExecutor.execute(runnable);
    }

    public void runOnBackgroundDelayed(Runnable runnable, long delayed) {
        BackgroundExecutor.executeDelayed(runnable, delayed);
    }

    public void showToastRes(@StringRes int messageRes) {
        // Toast and silent variants both go to updatePlanState; only the showToast flag differs.
        showMessage(getString(messageRes), true);
    }

    public void showToast(String message) {
        showMessage(message, true);
    }

    public void showToastResSilent(@StringRes int messageRes) {
        showMessage(getString(messageRes), false);
    }

    public void showToastSilent(String message) {
        showMessage(message, false);
    }

    public final void showMessage(String message, boolean showToast) {
        if (callback != null) {
            callback.updatePlanState(message, showToast);
        }
    }

    public TargetConfigBean getTargetConfig() {
        if (callback != null) {
            return callback.getTargetConfig();
        }
        // Without a callback, a default config is returned, so callers such as the plan bean
        // constructors still get values.
        return new TargetConfigBean();
    }


    public void performGesture(int type, int parameterIndex, int count, int[] center) {
        PresetLoader.queuePreset(type, parameterIndex, count, center);
        // Queues the preset, then tells the pool that a gesture is waiting.
        WorkerPool.getInstance().onGestureQueued();
    }

    public void performGestureAt(int x, int y, int[] duration) {
        // Always queues one click (type 0, parameter 0, count 1) at (x, y); duration is not used.
        performGesture(0, 0, 1, new int[]{x, y});
    }

    /**
     * 执行手势操作
     *
     * @param x        坐标x
     * @param y        坐标y
     * @param duration 操作时间
     */
    public void sendGesture(int x, int y, int offset, int[] duration) {
        // Only queues a single click at (x, y); the pool is not notified.
        PresetLoader.queuePreset(0, 0, 1, new int[]{x, y});
    }

    /**
     * 执行点击手势
     *
     * @param x x
     * @param y y
     */
    public void sendGestureAt(int x, int y, int[] duration) {
        sendGesture(x, y, 0, duration);
    }

    /**
     * 点击事件
     */
    public void tapAt(int x, int y) {
        // Ends in sendGesture, which queues the click without notifying WorkerPool, unlike
        // performGestureAt.
        sendGestureAt(x, y, null);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void clearGestures() {
        PresetLoader.clearPending();
    }

    /**
     * 初始化方法
     */
    public void initService() {
        if (callback != null) {
            callback.showFloating(this);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        WorkerPool.getInstance().onLowMemory();
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape, including undefined, sets the flag to false.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        } else {
            landscape = false;
        }
        WorkerPool.getInstance().onConfigurationChanged(newConfig);
    }

    public int[] getButtonSize() {
        int[] size = new int[2];
        // At density 2.75, 65 dp gives 179 px and 30 dp gives 83 px.
        size[0] = dpToPx(65);
        size[1] = dpToPx(30);
        return size;
    }

    public int[] getScreenCenter() {
        int[] center = new int[2];
        // Integer halves; a 1080×2340 screen gives (540, 1170).
        center[0] = getScreenWidth() / 2;
        center[1] = getScreenHeight() / 2;
        return center;
    }

    /**
     * 获取屏幕宽度
     *
     * @return 屏幕宽度
     */
    public int getScreenWidth() {
        return displayMetrics.widthPixels;
    }

    public int getScreenHeight() {
        return displayMetrics.heightPixels;
    }

    public int getDensityDpi() {
        // Returns -1 before initDisplayMetrics has run, so the caller can detect missing metrics.
        if (displayMetrics == null) {
            return -1;
        }
        return displayMetrics.densityDpi;
    }

    public int dpToPx(float dpValue) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel; for example,
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * density + 0.5f);
    }

    public float spToPx(float spValue) {
        return spValue * scaledDensity;
    }

    public final void initDisplayMetrics() {
        displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The values come from the default display at call time; onConfigurationChanged does not
        // call this again.
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        density = displayMetrics.density;
        scaledDensity = displayMetrics.scaledDensity;
    }


    /**
     * 创建一个包含默认context的LayoutInflater
     *
     * @param context 需要绑定的context
     */
    public void initInflater(Context context) {
        if (context == null) {
            return;
        }
        // Cloning in the given context makes inflated views use that context's theme and
        // resources.
        inflater = LayoutInflater.from(context).cloneInContext(context);
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                try {
                    // Loads the view class by the name from the layout through this class loader
                    // and calls its (Context, AttributeSet) constructor. A short tag such as
                    // "TextView" is not a full class name, so it fails here and returns null.
                    // LayoutInflater then creates the view its usual way.
                    return (View) getClass().getClassLoader().
                            loadClass(name).getConstructor(Context.class, AttributeSet.class)
                            .newInstance(context, attrs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                try {
                    // Uses the parent's context when there is one, so child views share their
                    // container's context.
                    Context contextActual = parent != null ? parent.getContext() : context;
                    return (View) getClass().getClassLoader().
                            loadClass(name).getConstructor(Context.class, AttributeSet.class)
                            .newInstance(contextActual, attrs);
                } catch (Exception ignored) {

                }
                return null;
            }
        });
    }

    public <T> T inflateView(@LayoutRes int layoutId) {
        // With a null root, the layout's own root layout params are not applied.
        return (T) inflater.inflate(layoutId, null);
    }

    public <T> T inflateViewInGroup(@LayoutRes int layoutId, ViewGroup root) {
        // Passing root with attachToRoot false applies the root's layout params without adding the
        // view to it.
        return (T) inflater.inflate(layoutId, root, false);
    }


    public void playPlan(FloatingPointPlanBean planBean) {
        // The plan is written to file before it runs. If no file results, a toast is shown and
        // nothing runs.
        File clickFile = ScriptFiles.saveClickFile(planBean);
        if (clickFile == null || !clickFile.exists()) {
            showToastRes(R.string.plan_file_missing);
            return;
        }
        if (callback != null) {
            // The callback decides when to run the plan; the runnable it gets opens the floating
            // window for this plan.
            callback.runPlan(planBean, () -> showPlan(planBean), null);
        }
    }

    @Override
    public void onCreate() {
        // instance is assigned before super.onCreate, so it is already set by the time display
        // metrics are read.
        instance = this;
        super.onCreate();
        this.initDisplayMetrics();
    }
}
