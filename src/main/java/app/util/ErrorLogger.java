package app.util;

import util.Logger;

/**
 * Logs a usage error of a library part (e.g. a missing cookie store).
 */
public class ErrorLogger {
    public static void log(String message) {
        Logger.logError("ErrorLogger", message);
    }
}
