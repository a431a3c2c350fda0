/*
 * Exclusive at both ends: text inserted right at start or end is not covered by the span.
 */
package util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

public class SpanUtils {
    public static void setSpan(SpannableStringBuilder builder, Object span, int start, int end) {
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
