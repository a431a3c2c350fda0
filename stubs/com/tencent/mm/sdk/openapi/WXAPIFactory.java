// Stand-in for the legacy WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory and the API object it makes).
// WeChat counts as installed when the package com.tencent.mm is, and its supported API level is that
// package's version code. WeChat answers a pay request the way it returns to an app: an intent to the app's
// pay entry activity carrying the result, which the app hands to handleIntent. The answer is unpaid
// (ERR_COMM) unless a test called setAnswerPaid(true).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String EXTRA_ERR_CODE = "wx_resp_err_code";
    private static final String EXTRA_ERR_STR = "wx_resp_err_str";
    private static volatile boolean answerPaid;

    /** Called by tests only. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            private PackageInfo wechatPackage() {
                try {
                    return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            }

            @Override
            public boolean isWXAppInstalled() {
                return wechatPackage() != null;
            }

            @Override
            public int getWXAppSupportAPI() {
                PackageInfo wechat = wechatPackage();
                return wechat == null ? 0 : wechat.versionCode;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Only pay requests get an answer here, and other kinds return false, while the
                // real SDK sends those on to WeChat too.
                if (!isWXAppInstalled() || !(req instanceof PayReq)) {
                    return false;
                }
                String packageName = context.getPackageName();
                Intent answer = new Intent().setClassName(packageName, packageName + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(EXTRA_ERR_CODE, answerPaid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM)
                        .putExtra(EXTRA_ERR_STR, answerPaid ? "" : "unpaid: no WeChat pay on this machine");
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
