/*
 * Gives code without a context of its own the application's context through one shared instance;
 * getContext reads BaseApplication.instance anew on each call.
 */
package app.context;

import android.content.Context;

import com.velretra.base.app.BaseApplication;

/**
 * Hands out the application context to code that has none of its own.
 */
public class AppContextProvider {
    public static final AppContextProvider instance = new AppContextProvider();

    public static AppContextProvider getInstance() {
        return instance;
    }

    public Context getContext() {
        return BaseApplication.instance;
    }
}
