package config;

import android.content.Context;

/**
 * Where the app's server and its web pages are. The base URL is a setting: the system property
 * "xbclick.server.url", else a loopback default, so that a run or a test points the app at the
 * server replacement on this machine.
 */
public class AppConfig {
    public static final String SERVER_URL_PROPERTY = "xbclick.server.url";
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:18080";
    public static final String PREFS = "app_environment";
    public static final String KEY_TEST_ENVIRONMENT = "test_environment";

    public static final String USER_PROTOCOL_URL = getBaseUrl() + "/web/user_protocol.html";
    public static final String PRIVACY_POLICY_URL = getBaseUrl() + "/web/privacy_policy.html";
    public static final String DISCLAIMER_URL = getBaseUrl() + "/web/disclaimer.html";
    public static final String LOGOUT_URL = getBaseUrl() + "/web/logout.html";
    public static final String FIRST_GUIDE_URL = getBaseUrl() + "/web/guide_first.html";
    public static final String SECOND_GUIDE_URL = getBaseUrl() + "/web/guide_second.html";

    public static String getBaseUrl() {
        return System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
    }

    /** The VIP purchase page. */
    public static String getWebUrl() {
        return getBaseUrl() + "/web/vip.html";
    }

    public static boolean isTestEnvironment(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_TEST_ENVIRONMENT, false);
    }
}
