/*
 * Every method sends a level, the fixed TAG and a message to sink, a static field that can be
 * replaced.
 */
package util;

import android.util.Log;

import app.logging.LogSink;
import app.logging.LogcatLogger;

/**
 * The app's log: a tag, a place and any values, written to Logcat.
 */
public class Logger {
    public static final String TAG = "xbclick";
    public static LogSink sink = new LogcatLogger();

    public static void d(Object... parts) {
        sink.log(Log.DEBUG, TAG, join(parts), null);
    }

    public static void logError(Object... parts) {
        sink.log(Log.ERROR, TAG, join(parts), null);
    }

    public static void error(String msg, Throwable throwable) {
        sink.log(Log.ERROR, TAG, msg, throwable);
    }

    public static String join(Object... parts) {
        // Parts are joined with " | ", so join("save", 3) gives "save | 3"; a null part prints as
        // null, and no parts give an empty string.
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (sb.length() > 0) {
                sb.append(" | ");
            }
            sb.append(part);
        }
        return sb.toString();
    }
}
