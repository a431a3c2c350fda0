/*
 * Shared helpers for the script-page tests. They reset the app's singletons and start the server,
 * open Home as the launcher does, and reach its tabs by pager index. They also seed the server
 * with config and published scripts, lay out list rows so they exist, host the activity a page
 * started, and connect the accessibility service. startServer must run before startHome so that
 * Home is built on fresh singletons and reads the new server URL.
 */
package com.velretra.tool.fragment.script;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velretra.base.fragment.RecycleFragment;
import com.velretra.tool.app.InitActivity;
import com.velretra.tool.autoclick.AutoApplication;
import com.velretra.tool.service.WorkerService;
import com.velretra.tool.fragment.HomeFragment;
import com.velretra.tool.fragment.HomeScriptFragment;
import com.velretra.tool.fragment.HomeShareFragment;
import com.velretra.tool.fragment.ShellTests;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import com.alibaba.fastjson.JSONObject;

import app.assist.AppConfigManager;
import app.assist.EventDispatcher;
import app.assist.ScriptListNotifier;
import app.worker.WorkerPool;
import server.AppServer;

/** Home as the user reaches it, the server replacement, and waits for answers. */
final class ScriptTests {
    private ScriptTests() {
    }

    static AppServer startServer() throws IOException {
        // Clearing the singletons first keeps objects built in an earlier test, which may still
        // hold that test's stopped server, from being reused.
        resetSingletons();
        return ShellTests.startServer();
    }

    static HomeFragment startHome() throws InterruptedException {
        // InitActivity is the launcher page, and its hosted fragment is Home.
        InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        idle();
        return (HomeFragment) activity.fragment;
    }

    static HomeScriptFragment scriptTab(HomeFragment home) {
        // Index 0 of Home's pager is the script tab; it exists as soon as Home is set up.
        return (HomeScriptFragment) home.presenter.fragments.get(0);
    }

    static HomeShareFragment shareTab(HomeFragment home) throws InterruptedException {
        // Page 1 is selected before its fragment is read, so the share tab is built and its first
        // loads are started.
        home.setCurrentItem(1);
        idle();
        return (HomeShareFragment) home.presenter.fragments.get(1);
    }

    /** A value of the server's config, as the server answers it and as the app keeps it. */
    static void config(AppServer server, String key, Object value) {
        // The value goes both to the server and to the app's cached copy of the config, so the app
        // sees it without fetching it again.
        server.appConfig.put(key, value);
        AppConfigManager.getInstance().prefs().edit().putString(AppConfigManager.KEY_APP_CONFIG, server.appConfig.toJSONString()).commit();
    }

    /** A shared script on the server, with its file. */
    static String publish(AppServer server, String title, String owner, String status, byte[] file) {
        JSONObject script = new JSONObject();
        // Ids come from the server's counter, so each call gets a new numeric string.
        String id = String.valueOf(server.nextId++);
        script.put("id", id);
        script.put("did", owner);
        script.put("status", status);
        script.put("title", title);
        script.put("description", "a shared test script");
        script.put("scriptType", 0);
        script.put("createTimestamp", System.currentTimeMillis());
        // With no file, the URL points at /files/missing, which the server holds nothing for, so
        // downloading this script fails.
        script.put("downloadUrl", file == null ? server.getBaseUrl() + "/files/missing" : server.putFile(id, file));
        script.put("downloadType", "y");
        server.scripts.put(id, script);
        return id;
    }

    static View row(RecycleFragment<?, ?> list, int position) {
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView bind its holders;
        // without it findViewHolderForAdapterPosition returns null. Only positions that fit in
        // that height get a holder.
        RecyclerView view = list.recyclerView;
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The page the app started last, hosted as Android would host it. */
    static Activity startNext(Activity from) {
        // Builds and sets up the activity class named by the component of the last intent started
        // from the page, so the test gets the page the app opened; an unknown class fails with an
        // AssertionError.
        Intent next = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> host = (Class<? extends Activity>) classOf(next);
        Activity activity = Robolectric.buildActivity(host, next).setup().get();
        idle();
        return activity;
    }

    static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Accessibility on and the app's service connected, as the user enables it. */
    static void connectAccessibility() {
        Application app = RuntimeEnvironment.getApplication();
        // Both the manager's enabled flag and the secure setting that lists this package's
        // WorkerService are set before the service connects, so either check the app makes sees
        // accessibility as on.
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_accessibility_services",
                app.getPackageName() + "/" + WorkerService.class.getName());
        Robolectric.setupService(WorkerService.class).onServiceConnected();
    }

    /** The app's singletons start empty in each test. */
    static void resetSingletons() {
        ScriptListNotifier.instance = null;
        EventDispatcher.instance = null;
        AutoApplication.instance = null;
        WorkerPool.instance = null;
    }
}
