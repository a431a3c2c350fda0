/*
 * Keeps a list of the activities that are currently resumed. Each activity is appended on resume
 * and removed on pause, so the last entry is taken as the top activity. On destroy, the activity
 * is unregistered from the ad session and ad activity registries. The callbacks only run once the
 * tracker is registered with the Application. The shared instance is created lazily with
 * double-checked locking.
 */
package app.floating;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.adregistry.AdActivityRegistry;
import app.adregistry.AdSessionRegistry;

/**
 * Activity 生命周期跟踪器
 * 用于跟踪当前在前台的 Activity
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public static volatile ActivityTracker instance;
    /**
     * Stacking order comes from the order of onActivityResumed calls. The entry added most
     * recently is what getTopActivity returns.
     */
    public final List<Activity> activities;
    
    public ActivityTracker() {
        activities = new ArrayList<>();
    }
    
    /**
     * 获取单例实例
     *
     * @return ActivityTracker 实例
     */
    public static final ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }
    
    /**
     * 获取当前顶层 Activity
     *
     * @return 当前顶层 Activity，如果没有则返回 null
     */
    public Activity getTopActivity() {
        // Returns null when no activity is resumed, for example between one activity's pause and
        // the next one's resume.
        if (activities.isEmpty()) {
            return null;
        }
        return activities.get(activities.size() - 1);
    }
    
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }
    
    @Override
    public void onActivityDestroyed(Activity activity) {
        AdSessionRegistry.getInstance().unregister(activity);
        AdActivityRegistry.getInstance().unregister(activity);
    }
    
    @Override
    public void onActivityPaused(Activity activity) {
        // Removal goes by equality of the instance. Pausing an activity that was never added
        // leaves the list unchanged.
        activities.remove(activity);
    }
    
    @Override
    public void onActivityResumed(Activity activity) {
        activities.add(activity);
    }
    
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
    
    @Override
    public void onActivityStarted(Activity activity) {
    }
    
    @Override
    public void onActivityStopped(Activity activity) {
    }
}
