// Stand-in for the one-key sign-in SDK's OneKeyLoginManager (com.chuanglan.shanyan_sdk). No operator
// auth page is shown: phone info is ready when the SIM is ready, and opening the auth page hands out
// this device's token at once, as if the user had tapped the sign-in button.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import java.util.UUID;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private String appId;
    private boolean phoneInfoReady;
    private ShanYanUIConfig themeConfig;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Empty here, while in the real SDK this switches its debug logging.
     */
    public void setDebug(boolean debug) {
    }

    public void init(Context context, String appId, InitListener listener) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        boolean ok = !TextUtils.isEmpty(appId);
        handler.post(() -> listener.getInitStatus(ok ? 1022 : 1023, ok ? "init success" : "app id missing"));
    }

    /** 1022 when the SDK is initialised and the SIM is ready, 1023 otherwise. */
    public void getPhoneInfo(GetPhoneInfoListener listener) {
        boolean simReady = false;
        if (context != null) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simReady = telephony != null && telephony.getSimState() == TelephonyManager.SIM_STATE_READY;
        }
        phoneInfoReady = simReady && !TextUtils.isEmpty(appId);
        final boolean ready = phoneInfoReady;
        handler.post(() -> listener.getPhoneInfoStatus(ready ? 1022 : 1023, ready ? "prefetch success" : "no usable SIM"));
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        this.themeConfig = config;
    }

    /** Opens (1000) and signs in (1000 with a one-time token); 1023 without ready phone info. */
    public void openLoginAuth(boolean autoFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        if (!phoneInfoReady || themeConfig == null) {
            handler.post(() -> openListener.getOpenLoginAuthStatus(1023, "phone info not ready"));
            return;
        }
        // the number behind the token is the SIM's: one token for this device
        SharedPreferences prefs = context.getSharedPreferences("one_key_login", Context.MODE_PRIVATE);
        if (!prefs.contains("token")) {
            prefs.edit().putString("token", UUID.randomUUID().toString()).apply();
        }
        final String token = prefs.getString("token", null);
        handler.post(() -> {
            openListener.getOpenLoginAuthStatus(1000, "auth page opened");
            // The token comes from preferences and is the same on every call until the app's data
            // is cleared, unlike the real SDK, which gets a token from the operator for each
            // sign-in.
            loginListener.getOneKeyLoginStatus(1000, "{\"token\":\"" + token + "\"}");
            if (autoFinish) {
                finishAuthActivity();
            }
        });
    }

    public void finishAuthActivity() {
    }
}
