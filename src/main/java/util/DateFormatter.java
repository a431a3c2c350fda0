/*
 * Formats with the device's default locale and time zone, building a new SimpleDateFormat on each
 * call because that class is not thread-safe.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and durations as the app shows them.
 */
public class DateFormatter {
    /** A day, e.g. 2026-12-14. */
    public static String format(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(timeMillis));
    }

    /** A moment, e.g. 2026-12-14 17:41. */
    public static String formatTime(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }

    /** A length of time in seconds, e.g. 5400 gives 1小时30分钟 and 90 gives 1分钟. */
    public static String formatDuration(long seconds) {
        long hours = seconds / 3600;
        // Seconds under a minute are dropped: 59 gives 0分钟 and 3600 gives 1小时0分钟.
        long minutes = seconds % 3600 / 60;
        return hours > 0 ? hours + "小时" + minutes + "分钟" : minutes + "分钟";
    }
}
