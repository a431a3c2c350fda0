/*
 * Follows the first start: SplashActivity shows PrivacyDialog, agreeing stores consent in
 * AppConfigManager, and once enough main-looper time passes Splash starts InitActivity and
 * finishes. InitActivity is then built from that intent, and its HomeFragment is checked for a
 * toolbar, a drawer and a two-page pager. When consent is stored beforehand, Splash shows no
 * dialog at all.
 */
package com.velretra.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.velretra.tool.app.InitActivity;
import com.velretra.tool.app.SplashActivity;
import com.velretra.tool.fragment.HomeFragment;
import com.xbclick.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.assist.AppConfigManager;
import dialog.PrivacyDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchAsksConsentThenOpensHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The cast fails if the latest dialog is anything other than PrivacyDialog.
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.dlg_sure).performClick();
        assertTrue(AppConfigManager.getInstance().isPrivacyPermissionAgreed());
        // consent, then the ad 500 ms later, then home once the ad's time limit has passed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the intent Splash sent, so it receives whatever extras Splash set.
        InitActivity init = Robolectric.buildActivity(InitActivity.class, next).setup().get();
        // Runs work posted during setup before the fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = (HomeFragment) init.fragment;
        assertNotNull(home.toolbar);
        assertNotNull(home.getView().findViewById(R.id.drawerLayout));
        ViewPager pager = home.getView().findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void laterLaunchSkipsTheConsentDialog() {
        // Stored before Splash is built, because Splash checks consent when it starts.
        AppConfigManager.getInstance().agreePrivacyPermission();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Null means no dialog was shown at all in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
