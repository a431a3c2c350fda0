/*
 * Keeps the single application object in a static field once onCreate runs, plus a lifetime-VIP
 * flag set from outside; subclasses override the empty initSdks to start outside SDKs.
 */
package com.velretra.base.app;

import android.app.Application;

/**
 * The application base: one instance, reachable from anywhere as {@link #instance}.
 */
public class BaseApplication extends Application {
    public static BaseApplication instance;

    /** Set from the member status: true while the user holds a lifetime VIP. */
    public boolean lifetimeVip;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned after super.onCreate, so instance stays null until the application has been
        // created.
        instance = this;
    }

    /**
     * Initialises the outside SDKs; called only after the user has agreed to the privacy terms.
     */
    public void initSdks() {
    }

    public void setLifetimeVip(boolean lifetimeVip) {
        this.lifetimeVip = lifetimeVip;
    }
}
