/*
 * Logs a message and an optional throwable to Logcat, appending the throwable's stack trace text
 * after the message. Long text is cut into 4000-character pieces, sent in order with the same tag
 * and level. logWithPriority maps the numeric level to the matching android.util.Log call.
 */
package app.logging;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 分片输出到 Logcat，适配长文本
 */
public class LogcatLogger implements LogSink {

    public static final int MAX_CHUNK_LENGTH = 4000;

    @Override
    public void log(int level, String tag, String msg, Throwable throwable) {
        // An empty message is treated like null; with no throwable as well nothing is logged,
        // otherwise the stack trace alone becomes the message.
        msg = (msg != null && msg.length() == 0) ? null : msg;
        if (msg == null) {
            if (throwable == null) {
                return;
            }
            msg = getStackTraceString(throwable);
        } else if (throwable != null) {
            msg += "\n" + getStackTraceString(throwable);
        }
        logChunked(level, tag, msg);
    }

    public final String getStackTraceString(Throwable e) {
        StringWriter writer = new StringWriter(256);
        PrintWriter printWriter = new PrintWriter(writer, false);
        e.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }

    public void logChunked(int level, String tag, String msg) {
        int msgLength = msg.length();
        // Sends n full chunks and then the remainder. Example: 9000 characters gives n = 2, so
        // chunks [0,4000) and [4000,8000), then [8000,9000). Text under 4000 characters goes out
        // in a single call.
        int n = msgLength / MAX_CHUNK_LENGTH;
        if (n > 0) {
            int i = 0;
            int p;
            for (p = 0; i < n; p += MAX_CHUNK_LENGTH) {
                logWithPriority(level, tag, msg.substring(p, p + MAX_CHUNK_LENGTH));
                ++i;
            }
            logWithPriority(level, tag, msg.substring(p, msg.length()));
        } else {
            logWithPriority(level, tag, msg);
        }
    }

    public final void logWithPriority(int priority, @NonNull String tag, @NonNull String msg) {
        switch (priority) {
            case Log.DEBUG:
                Log.d(tag, msg);
                break;
            case Log.INFO:
                Log.i(tag, msg);
                break;
            case Log.WARN:
                Log.w(tag, msg);
                break;
            case Log.ERROR:
                Log.e(tag, msg);
                break;
            case Log.ASSERT:
                Log.wtf(tag, msg);
                break;
            case Log.VERBOSE:
                Log.v(tag, msg);
                break;
            // Any priority value not listed above falls back to verbose.
            default:
                Log.v(tag, msg);
        }
    }
}
