/*
 * Tests binding a phone number against a local AppServer. Both tests must end with exactly one
 * user on the server, whose phone is PHONE. The first test signs in by one-key login, which
 * initSdks enables, and then binds by SMS code on the bind page. The second test logs in by SMS
 * code and then quick-binds with no number typed, keeping the number it signed in with.
 */
package com.velretra.tool.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;


import com.alibaba.fastjson.JSONObject;
import com.velretra.base.activity.BaseActivity;
import com.velretra.base.app.BaseApplication;
import com.xbclick.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import manager.UserSession;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class BindFragmentTest {
    private static final String PHONE = "13900139000";
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = ShellTests.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the user table while holding the server's monitor. It fails unless exactly one user
     * exists and returns that user's record.
     */
    private JSONObject onlyUser() {
        synchronized (server) {
            assertEquals(1, server.users.size());
            return server.users.values().iterator().next();
        }
    }

    @Test
    public void bindPhoneWithSmsCodeAfterOneKeySignIn() throws Exception {
        // The SDKs are initialised and the looper drained before launchWithLoginCheck, so the
        // one-key path is ready when the check runs.
        BaseApplication.instance.initSdks();
        shadowOf(Looper.getMainLooper()).idle();
        LoginFragment.launchWithLoginCheck(Robolectric.buildActivity(BaseActivity.class).setup().get());
        ShellTests.waitUntil(() -> UserSession.getInstance().isLoggedIn());

        BindFragment.startBindPage(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        BindFragment page = (BindFragment) activity.fragment;
        page.phoneInput.setText(PHONE);
        page.sendCodeButton.performClick();
        // The test waits until the server has recorded a code and the button is disabled by its
        // countdown, so the code it reads belongs to this request.
        ShellTests.waitUntil(() -> server.smsCode(PHONE) != null && !page.sendCodeButton.isEnabled());
        page.securityCodeInput.setText(server.smsCode(PHONE));
        // Tapping the agreement text marks consent; without it, bind waits for a confirmation
        // dialog.
        page.protocolText.performClick();
        activity.findViewById(R.id.fragment_bind_bind).performClick();
        // A successful bind finishes the activity, and only then are the toast and the stored
        // phone checked.
        ShellTests.waitUntil(activity::isFinishing);
        assertEquals(app.getString(R.string.toast_bind_success), ShadowToast.getTextOfLatestToast());
        assertEquals(PHONE, onlyUser().getString("phone"));
    }

    @Test
    public void quickBindKeepsTheNumberSignedInWith() throws Exception {
        LoginFragment.start(app);
        BaseActivity login = Robolectric.buildActivity(BaseActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        LoginFragment page = (LoginFragment) login.fragment;
        page.phoneInput.setText(PHONE);
        page.sendCodeButton.performClick();
        ShellTests.waitUntil(() -> server.smsCode(PHONE) != null);
        page.securityCodeInput.setText(server.smsCode(PHONE));
        page.protocolText.performClick();
        login.findViewById(R.id.fragment_login_login).performClick();
        ShellTests.waitUntil(login::isFinishing);

        // initSdks comes after the SMS login, so quick bind works with a session that already
        // exists.
        BaseApplication.instance.initSdks();
        shadowOf(Looper.getMainLooper()).idle();
        BindFragment.navigateToBind(Robolectric.buildActivity(BaseActivity.class).setup().get());
        // Quick bind shows no page to wait on, so the success toast is the signal that the bind
        // completed.
        ShellTests.waitUntil(() -> app.getString(R.string.toast_bind_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PHONE, onlyUser().getString("phone"));
    }
}
