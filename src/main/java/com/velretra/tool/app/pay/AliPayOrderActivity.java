/*
 * Hands an order string to the Alipay SDK and turns the outcome into an integer code for the top
 * listener. launch puts the order under the "data" extra. onCreate reads it and runs the blocking
 * payment call on a new thread. The worker maps the status and calls finishFromWorker, which
 * switches to the UI thread to notify TopListenerNotifier and then finish the activity.
 */
package com.velretra.tool.app.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import app.data.PayResult;

import util.Logger;

import app.assist.TopListenerNotifier;
import app.assist.AnalyticsEvents;

import java.util.Map;

/**
 * 支付中转界面（通过 finish 结束）
 */
public class AliPayOrderActivity extends Activity {

    public static final String TAG = "AliPayOrderActivity";

    public static String getTag() {
        return TAG;
    }

    /**
     * 工作线程中通知页面销毁，切换到主线程中操作
     *
     * @param activity 当前activity
     * @param result   回调结果
     */
    public static void finishFromWorker(AliPayOrderActivity activity, int result) {
        // Static bridge for the worker thread; the switch to the main thread happens inside
        // finishOnUiThread.
        activity.finishOnUiThread(result);
    }

    private void reportResultAndFinish(int result) {
        // The listener is notified before finish, and both run on the UI thread because they are
        // only reached through finishOnUiThread.
        TopListenerNotifier.getInstance().notifyTopListener(result);
        finish();
    }

    public static void launch(Context context, String data) {
        Intent intent = new Intent();
        intent.setClass(context, AliPayOrderActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    public final void finishOnUiThread(int result) {
        runOnUiThread(() -> reportResultAndFinish(result));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String orderInfo = getIntent().getStringExtra("data");
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the payment flow returns, which is why it runs on its own
                // thread instead of directly in onCreate.
                PayTask alipay = new PayTask(AliPayOrderActivity.this);
                Map<String, String> payMap = alipay.payV2(orderInfo, true);
                PayResult result = new PayResult(payMap);
                String resultStatus = result.getResultStatus();
                Logger.d(AliPayOrderActivity.getTag(), "alipay resultStatus", resultStatus);
                int errorCode;
                // Status "9000" becomes 200. "8000" becomes 202, and any other value, including
                // null, becomes 201. Only non-"9000" results are reported as failures, along with
                // the memo.
                if (TextUtils.equals(resultStatus, "9000")) {
                    errorCode = 200;
                    // 支付成功
                    AnalyticsEvents.reportVipPayResult();
                } else {
                    AnalyticsEvents.reportVipPayFail(resultStatus, result.getMemo());
                    errorCode = TextUtils.equals(resultStatus, "8000") ? 202 : 201;
                }
                finishFromWorker(AliPayOrderActivity.this, errorCode);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setIntent(null);
    }

}
