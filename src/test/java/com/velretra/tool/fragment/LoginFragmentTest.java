/*
 * Tests the SMS login page and one-key login against a local AppServer. Each test opens the page
 * from the intent that LoginFragment.start sends. sendCode fills in PHONE, requests a code and
 * waits until the server has recorded it and the countdown has started. Success is checked through
 * UserSession and the page finishing; failures are checked through toasts.
 */
package com.velretra.tool.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;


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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.nav.IntentUtils;
import config.AppConfig;
import dialog.LoginDialog;
import manager.UserSession;
import popup.ConfirmDialog;
import server.AppServer;
import span.ColorLinkSpan;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    private static final String PHONE = "13800138000";
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;
    private BaseActivity activity;
    private LoginFragment page;

    @Before
    public void setUp() throws Exception {
        server = ShellTests.startServer();
        LoginFragment.start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The page is the fragment the BaseActivity hosts after the looper has run its setup.
        page = (LoginFragment) activity.fragment;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The wait ends only when the server holds a code for PHONE and the button text shows the
     * 60-second countdown.
     */
    private void sendCode() throws Exception {
        page.phoneInput.setText(PHONE);
        page.sendCodeButton.performClick();
        ShellTests.waitUntil(() -> server.smsCode(PHONE) != null && page.sendCodeButton.getText().toString().contains("60"));
    }

    @Test
    public void sendCodeCountsDownBeforeAnotherCode() throws Exception {
        sendCode();
        assertFalse(page.sendCodeButton.isEnabled());
        // Moving the clock forward 61 s passes the 60-second countdown. After the looper runs, the
        // button is enabled and shows its original label again.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.sendCodeButton.isEnabled());
        assertEquals(app.getString(R.string.text_login_security_code), page.sendCodeButton.getText().toString());
    }

    @Test
    public void loginWithCodeSavesUserAndClosesPage() throws Exception {
        sendCode();
        page.securityCodeInput.setText(server.smsCode(PHONE));
        // Tapping the agreement text gives consent, so login goes ahead without a dialog.
        page.protocolText.performClick();
        activity.findViewById(R.id.fragment_login_login).performClick();
        ShellTests.waitUntil(activity::isFinishing);
        assertTrue(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void loginWithoutAgreementAsksAndAgreeLogsIn() throws Exception {
        sendCode();
        page.securityCodeInput.setText(server.smsCode(PHONE));
        // Without consent, login opens a ConfirmDialog. Confirming it selects the agreement text
        // and continues the login.
        activity.findViewById(R.id.fragment_login_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dlg_sure).performClick();
        ShellTests.waitUntil(activity::isFinishing);
        assertTrue(page.protocolText.isSelected());
        assertTrue(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void wrongCodeShowsServerMessage() throws Exception {
        sendCode();
        // The server rejects the code and its message is shown as a toast. The session stays
        // logged out and the page stays open.
        page.securityCodeInput.setText("wrong");
        page.protocolText.performClick();
        activity.findViewById(R.id.fragment_login_login).performClick();
        ShellTests.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void badPhoneNumberIsRefused() {
        // A 7-digit number is refused locally: the hint toast is shown and the button stays
        // enabled, so no countdown starts.
        page.phoneInput.setText("1380013");
        page.sendCodeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.text_login_phone_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(page.sendCodeButton.isEnabled());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        // The agreement text carries ColorLinkSpan links, and the one at index 1 opens the privacy
        // policy page.
        ColorLinkSpan[] links = ((Spanned) page.protocolText.getText()).getSpans(0, page.protocolText.length(), ColorLinkSpan.class);
        links[1].onClick(page.protocolText);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewFragment.class.getName(), next.getStringExtra(IntentUtils.EXTRA_F_CLASS));
        assertEquals(AppConfig.PRIVACY_POLICY_URL, next.getStringExtra(IntentUtils.EXTRA_URL));
    }

    @Test
    public void oneKeyLoginSignsInThroughTheServer() throws Exception {
        // The SDKs must be initialised first. Then launchWithLoginCheck shows a LoginDialog, which
        // signs in through the server and closes.
        BaseApplication.instance.initSdks();
        shadowOf(Looper.getMainLooper()).idle();
        LoginFragment.launchWithLoginCheck(activity);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        ShellTests.waitUntil(() -> UserSession.getInstance().isLoggedIn());
        assertEquals(app.getString(R.string.toast_login_success), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedOneKeyLoginFallsBackToSmsPage() {
        // With no SIM, one-key login cannot work, so launchWithLoginCheck falls back to starting
        // the SMS login page from the given activity.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        BaseApplication.instance.initSdks();
        shadowOf(Looper.getMainLooper()).idle();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LoginFragment.launchWithLoginCheck(home);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginFragment.class.getName(), next.getStringExtra(IntentUtils.EXTRA_F_CLASS));
    }
}
