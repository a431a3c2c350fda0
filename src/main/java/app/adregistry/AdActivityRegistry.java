/*
 * Process-wide list of activities with an ad on screen; the copy-on-write list can be read while
 * activities register or leave.
 */
package app.adregistry;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The activities an ad is showing in (registered while the ad is on screen).
 */
public class AdActivityRegistry {
    public static final AdActivityRegistry instance = new AdActivityRegistry();
    public final List<Activity> activities = new CopyOnWriteArrayList<>();

    public static AdActivityRegistry getInstance() {
        return instance;
    }

    public void register(Activity activity) {
        // An activity already listed is not added again, so one unregister removes it.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void unregister(Activity activity) {
        activities.remove(activity);
    }
}
