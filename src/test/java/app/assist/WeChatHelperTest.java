/*
 * Makes WeChat look installed in Robolectric's package manager, with the signature the OpenSDK
 * compares, then checks two paths through WeChatHelper. A pay call is answered by building
 * WXPayEntryActivity from the intent the call started, and the code that activity hands to
 * TopListenerNotifier is recorded. A customer-service click is caught by WeChatProvider,
 * registered under the authority the OpenSDK queries, with ids taken from the config an AppServer
 * serves. initSdks runs only after WeChat is installed, so SDK setup finds the package.
 */
package app.assist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.velretra.base.app.BaseApplication;
import com.velretra.tool.app.InitActivity;
import com.velretra.tool.listener.TopListener;
import com.xbclick.R;
import com.xbclick.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class WeChatHelperTest {
    /** WeChat as the SDKs find it: installed, recent enough, signed as the OpenSDK checks. */
    private static void installWeChat() throws Exception {
        // Read by reflection so the installed package carries exactly the signature string the SDK
        // checks against.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        // getDeclaredField also returns non-public fields, and setAccessible lets get read this
        // one.
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.versionCode = 0x21020001;
        // get(null) because the field is static.
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        // Registered with the shadow package manager so lookups of com.tencent.mm succeed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    @Test
    public void unpaidWeChatPayReachesTopListener() throws Exception {
        installWeChat();
        BaseApplication.instance.initSdks();
        List<Integer> codes = new ArrayList<>();
        // Records each code in the order it arrives.
        TopListener listener = codes::add;
        TopListenerNotifier.getInstance().addListener(listener);

        assertTrue(WeChatHelper.getInstance().pay("wx-app", "partner", "prepay-1", "Sign=WXPay", "nonce", "1700000000", "sign"));
        Application app = RuntimeEnvironment.getApplication();
        // The intent that pay started is delivered to WXPayEntryActivity, which handles it as the
        // payment response.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Removed before the assertions so a failing one cannot leave this listener on the shared
        // notifier.
        TopListenerNotifier.getInstance().removeListener(listener);

        assertTrue(entry.isFinishing());
        // Exactly one code, 202, for the unpaid result.
        assertEquals(List.of(202), codes);
    }

    /** WeChat's side of the OpenSDK: keeps the arguments of each call it gets. */
    public static class WeChatProvider extends ContentProvider {
        /**
         * Static, so the test can read what the instance Robolectric created has received; the
         * list is never cleared, so entries from every call accumulate and the test reads the
         * first.
         */
        static final List<String[]> customerServiceCalls = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Returning true reports a successful start.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the open-customer-service path is recorded, with its selection arguments; every
            // query returns a null cursor.
            if (uri.getPath().equals("/openCustomerServiceChat")) {
                customerServiceCalls.add(args);
            }
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void homeCustomerServiceOpensWeChatWithConfiguredIds() throws Exception {
        AppServer server = AppServer.start(0);
        System.setProperty(config.AppConfig.SERVER_URL_PROPERTY, server.getBaseUrl());
        // Served to the app as its config; the loop below waits for corpWechatId to arrive.
        server.appConfig.put("corpWechatId", "corp-1");
        server.appConfig.put("customerServiceUrl", "https://work.weixin.qq.com/kfid/kf1");
        installWeChat();
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        BaseApplication.instance.initSdks();
        // Up to 1000 rounds of 10 ms, about 10 s; the loop never fails on its own, so a timeout
        // shows up only in the final assertion.
        for (int i = 0; i < 1000 && AppConfigManager.getInstance().getAppConfig().corpWechatId == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        InitActivity home = Robolectric.buildActivity(InitActivity.class).setup().get();
        home.findViewById(R.id.layout_home_customer_service).performClick();
        // Stopped after the click, because the ids have already been fetched by then.
        server.stop();

        // Arguments in order: the app's WeChat app id as built, then the corp id and the service
        // URL from the served config.
        assertArrayEquals(new String[]{"YOUR_WECHAT_APP_ID", "corp-1", "https://work.weixin.qq.com/kfid/kf1"},
                WeChatProvider.customerServiceCalls.get(0));
    }
}
