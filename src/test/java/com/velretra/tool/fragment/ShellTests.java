/*
 * Starts the in-process server on a free port and points the app at it through a system property,
 * and waits for asynchronous answers by draining the main looper until a condition holds.
 */
package com.velretra.tool.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import config.AppConfig;
import server.AppServer;

/** The server replacement the shell's pages talk to, and a wait for its answers. */
public final class ShellTests {
    private ShellTests() {
    }

    public static AppServer startServer() throws IOException {
        // Port 0 lets the system choose a free port, so the URL is read back from the server
        // before it is published.
        AppServer server = AppServer.start(0);
        System.setProperty(AppConfig.SERVER_URL_PROPERTY, server.getBaseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds (answers arrive from OkHttp's threads). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to ten seconds, then fails with an AssertionError; the first
        // idle lets a condition met by already posted work pass without sleeping.
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
