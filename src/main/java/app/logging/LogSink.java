/*
 * A one-method destination taking level, tag, message and a throwable, so a lambda can serve as
 * one.
 */
package app.logging;

/**
 * Where log lines go.
 */
public interface LogSink {
    void log(int level, String tag, String msg, Throwable throwable);
}
