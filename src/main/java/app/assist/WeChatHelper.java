/*
 * Wraps the WeChat SDK for payment and the open SDK for customer-service chat behind one lazily
 * created instance. init must run first: it stores the context, creates the payment API and
 * registers the app id, then sets up the open API that the other methods use. pay and
 * openCustomerService first check that WeChat is installed and recent enough, and show a toast if
 * it is not. handleIntent passes callbacks on to a caller's handler and turns the response error
 * code into a status number, which is reported to analytics and passed to TopListenerNotifier.
 */
package app.assist;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xbclick.R;

import app.data.AppConfig;

import util.ToastHelper;
import util.Logger;

public class WeChatHelper {
    private static final String TAG = "WeChatHelper";
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID"; // 微信APP_ID
    /**
     * There are two API objects from different SDK packages: wxApi handles payment and intent
     * callbacks, and openApi handles only the customer-service request.
     */
    private IWXAPI wxApi;
    private com.tencent.mm.opensdk.openapi.IWXAPI openApi;
    private Context context;

    private static volatile WeChatHelper INSTANCE;

    public static WeChatHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (WeChatHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WeChatHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns false with a toast both when WeChat is not installed and when its reported API level
     * is below the required minimum. Callers see only the boolean and should not show a second
     * message.
     */
    public boolean checkWeChatAvailable() {
        // 检测是否安装微信以及版本
        if (wxApi.isWXAppInstalled()) {
            if (wxApi.getWXAppSupportAPI() < 0x21020001) {
                // 微信版本过低
                ToastHelper.getInstance().show(context, context.getString(R.string.toast_wx_version_low));
                return false;
            } else {
                return true;
            }
        } else {
            ToastHelper.getInstance().show(context, context.getString(R.string.toast_wx_not_install));
            return false;
        }
    }

    public void handleIntent(Intent intent, final IWXAPIEventHandler handler) {
        // The caller's handler gets each request or response first; the status mapping and
        // analytics run after it returns.
        wxApi.handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
                handler.onReq(req);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                handler.onResp(baseResp);
                Logger.d(TAG, "baseResp.openId", baseResp.openId, baseResp.errCode);
                // Status mapping: ERR_OK gives 200, ERR_AUTH_DENIED 201, ERR_USER_CANCEL 203 and
                // every other code 202. Every branch assigns a status, so the initial 0 is never
                // sent. Each code except ERR_OK is also reported as a payment failure, with the
                // numeric code and errStr.
                int status = 0;
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        status = 200;
                        // 支付成功统计
                        AnalyticsEvents.reportVipPayResult();
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        status = 201;
                        // 支付失败
                        AnalyticsEvents.reportVipPayFail(
                                String.valueOf(baseResp.errCode),
                                baseResp.errStr
                        );
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        status = 203;
                        // 支付失败
                        AnalyticsEvents.reportVipPayFail(
                                String.valueOf(baseResp.errCode),
                                baseResp.errStr
                        );
                        break;
                    default:
                        // 支付失败
                        AnalyticsEvents.reportVipPayFail(
                                String.valueOf(baseResp.errCode),
                                baseResp.errStr
                        );
                        status = 202;
                        break;
                }

                // Every response, successful or not, ends in notifyTopListener with the mapped
                // status.
                TopListenerNotifier.getInstance().notifyTopListener(status);
            }
        });
    }

    /**
     * Each call replaces the context and wxApi and registers again. openApi is created only on the
     * first call, because registerOpenApi returns early once openApi exists.
     */
    public void init(Context context) {
        this.context = context;
        // 初始化pay
        wxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        registerApp();

        // 初始化客服
        registerOpenApi();
    }

    private void registerOpenApi() {
        if (openApi != null) {
            return;
        }
        openApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, WX_APP_ID);
        openApi.registerApp(WX_APP_ID);
    }

    /**
     * Home's customer-service item (App.openCustomerService): the ids come from the server's app config.
     */
    public void openCustomerService(AppConfig config) {
        // Forwards the config's corpWechatId and customerServiceUrl, so the validation below
        // applies to them.
        openCustomerService(config.corpWechatId, config.customerServiceUrl);
    }

    /**
     * 处理客服拉起逻辑
     *
     * @param corpId 微信客服corpId
     * @param url    客服网页URL
     */
    public void openCustomerService(String corpId, String url) {
        // If the app id, corpId or url is null or empty, the method logs, shows a toast and stops
        // before the WeChat availability check.
        if (TextUtils.isEmpty(WX_APP_ID)
                || TextUtils.isEmpty(corpId)
                || TextUtils.isEmpty(url)) {
            Log.e(TAG, "c: APP_ID = " + WX_APP_ID + "    corpId=" + corpId + "     url=" + url);
            ToastHelper.getInstance().show(context, "客服配置暂不可用，请稍后重试");
            return;
        }

        if (!checkWeChatAvailable()) {
            return;
        }

        Log.e(TAG, "c: APP_ID = " + WX_APP_ID + "    corpId=" + corpId + "     url=" + url);

        // Returns at once when openApi already exists, so repeated calls do not register it again.
        registerOpenApi();

        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
        req.corpId = corpId;
        req.url = url;
        openApi.sendReq(req);
    }

    /**
     * 微信SDK发起支付
     *
     * @return true已发起支付，false微信不可用
     */
    public boolean pay(String appId, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign) {
        // Returns false without sending anything when WeChat is unavailable. A true result means
        // only that the request was handed to the SDK; the outcome arrives later through onResp in
        // handleIntent.
        if (checkWeChatAvailable()) {
            PayReq request = new PayReq();
            request.appId = appId;
            request.partnerId = partnerId;
            request.prepayId = prepayId;
            request.packageValue = packageValue;
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            request.sign = sign;
            wxApi.sendReq(request);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 注册到微信
     */
    private void registerApp() {
        // 将应用的appId注册到微信
        wxApi.registerApp(WX_APP_ID);
    }
}
