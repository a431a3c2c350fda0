// Stand-in for the Umeng analytics SDK's MobclickAgent: nothing is sent.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    /**
     * Ignores the event and its parameters, which Umeng's SDK records for upload.
     */
    public static void onEvent(Context context, String eventId, Map<String, String> params) {
    }
}
