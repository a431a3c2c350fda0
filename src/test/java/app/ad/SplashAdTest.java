/*
 * Checks the splash screen end to end under Robolectric. A local AppServer supplies the app
 * config, the SDKs start, and the test waits until AppConfigManager allows native ads. It then
 * opens SplashActivity and checks that the ad shows, that nothing starts before the ad ends, and
 * that InitActivity follows with the ad removed.
 */
package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.velretra.base.app.BaseApplication;
import com.velretra.tool.app.InitActivity;
import com.velretra.tool.app.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.assist.AppConfigManager;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    @Test
    public void splashAdShowsThenHomeOpensWhenItEnds() throws Exception {
        // Port 0 lets the system pick a free port, and the base URL is then passed through the
        // system property the app reads.
        AppServer server = AppServer.start(0);
        System.setProperty(config.AppConfig.SERVER_URL_PROPERTY, server.getBaseUrl());
        server.appConfig.put("coopenAdSwitch", "0");
        AppConfigManager.getInstance().agreePrivacyPermission();
        BaseApplication.instance.initSdks();
        // Polls up to 1000 times at 10 ms each, idling the main looper each time so that callbacks
        // posted there run.
        for (int i = 0; i < 1000 && !AppConfigManager.getInstance().canShowNativeAd(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, splash.adContainer.getChildCount());
        assertEquals(View.VISIBLE, splash.vipLayout.getVisibility());
        assertEquals(View.GONE, splash.defaultLayout.getVisibility());

        // the fallback timer was cancelled by the ad: nothing opens before the ad ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Two more seconds, six in all, reach the point where the ad has ended and the next
        // activity has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, splash.adContainer.getChildCount());
    }
}
