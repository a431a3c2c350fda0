/*
 * Process-wide copy-on-write list of activities that hold an ad session; it has no register
 * method, so entries go in through the public list.
 */
package app.adregistry;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The activities that hold an ad session; an activity is dropped when it is destroyed.
 */
public class AdSessionRegistry {
    public static final AdSessionRegistry instance = new AdSessionRegistry();
    public final List<Activity> activities = new CopyOnWriteArrayList<>();

    public static AdSessionRegistry getInstance() {
        return instance;
    }

    public void unregister(Activity activity) {
        // Removing an activity that is not in the list does nothing.
        activities.remove(activity);
    }
}
