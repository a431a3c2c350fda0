/*
 * Callback for the payment result code, where 200 means paid.
 */
package com.velretra.tool.listener;

/**
 * Receives the payment result code relayed by TopListenerNotifier (200 paid, 201/202/203 not paid).
 */
public interface TopListener {
    void onTopChanged(int type);
}
