// Stand-in for the Umeng analytics SDK's MobclickAgent: events are kept in memory (nothing is sent),
// so that tests can read what the app reported.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public record Event(String id, Map<String, String> params) {
    }

    public static final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        events.add(new Event(eventId, params == null ? null : new HashMap<>(params)));
    }
}
