/*
 * Starts AliPayOrderActivity through its launch helper, lets its worker thread run PayTask, and
 * checks the single code delivered to TopListenerNotifier: 201 when unpaid, 200 when paid.
 * PayTask.setAnswerPaid is a static switch, so unregister resets it to unpaid for the next test.
 */
package com.velretra.tool.app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.velretra.tool.listener.TopListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.assist.TopListenerNotifier;

@RunWith(RobolectricTestRunner.class)
public class AliPayOrderActivityTest {
    private final List<Integer> codes = new ArrayList<>();
    /**
     * A single instance, so removeListener finds the same listener that was added.
     */
    private final TopListener listener = codes::add;

    @Before
    public void register() {
        TopListenerNotifier.getInstance().addListener(listener);
    }

    @After
    public void unregister() {
        TopListenerNotifier.getInstance().removeListener(listener);
        PayTask.setAnswerPaid(false);
    }

    /** Launches the order screen and waits for its worker thread to hand the result back. */
    private AliPayOrderActivity pay(String orderInfo) throws InterruptedException {
        // A plain activity whose shadow records the intent that launch starts.
        Activity caller = Robolectric.setupActivity(Activity.class);
        AliPayOrderActivity.launch(caller, orderInfo);
        // Only onCreate runs, which is enough to start the payment.
        AliPayOrderActivity activity = Robolectric.buildActivity(AliPayOrderActivity.class,
                shadowOf(caller).getNextStartedActivity()).create().get();
        // Up to 500 rounds of 10 ms, stopping at the first code; idling the main looper delivers
        // the result the worker posted. A timeout does not fail here; the caller's assertion does.
        for (int i = 0; i < 500 && codes.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void unpaidOrderReachesTopListenerAndFinishes() throws InterruptedException {
        AliPayOrderActivity activity = pay("out_trade_no=1");
        // Exactly one code, and the screen finishes itself.
        assertEquals(List.of(201), codes);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void paidOrderReportsSuccess() throws InterruptedException {
        PayTask.setAnswerPaid(true);
        pay("out_trade_no=2");
        assertEquals(List.of(200), codes);
    }
}
