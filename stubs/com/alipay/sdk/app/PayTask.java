// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask). There is no Alipay cashier here:
// every order is answered as unpaid; only a test's own call to setAnswerPaid(true) makes it answer paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean answerPaid;

    public PayTask(Activity activity) {
    }

    /** Called by tests only. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /** Blocks like the real cashier would, and returns resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Returns at once from answerPaid and ignores showLoading; the real payV2 opens Alipay's
        // cashier.
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", answerPaid ? "9000" : "6001");
        answer.put("result", answerPaid ? orderInfo : "");
        answer.put("memo", answerPaid ? "" : "unpaid: no payment service on this machine");
        return answer;
    }
}
