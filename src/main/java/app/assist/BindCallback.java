/*
 * Handles the outcome of the one-key auth page in the phone-binding flow. A non-empty token is
 * sent to the server in a bind request, and BindRequestCallback handles the reply. An empty token
 * stands for any failure that startAuth reports, so the page is closed, a bind-failure toast is
 * shown and afterAuth runs as the fallback.
 */
package app.assist;

import android.text.TextUtils;

import com.velretra.base.app.BaseApplication;
import com.xbclick.R;

import util.ToastHelper;

import q1.BindByShanyanRequest;

import s0.AuthCallback;
import s0.AuthResultListener;

class BindCallback implements AuthCallback {

    /**
     * Package-private so that BindRequestCallback can close the page and run the fallback through
     * this object.
     */
    final ShanYanLoginManager manager;
    final Runnable afterAuth;
    private final AuthResultListener authResultListener;

    BindCallback(ShanYanLoginManager manager, Runnable afterAuth, AuthResultListener authResultListener) {
        this.manager = manager;
        this.afterAuth = afterAuth;
        this.authResultListener = authResultListener;
    }

    /**
     * startAuth calls this when the page opened with code 1000, before any token exists.
     */
    @Override
    public void onSuccess() {
        if (authResultListener != null) {
            authResultListener.onSuccess();
        }
    }

    @Override
    public void onTokenReceived(String token) {
        if (TextUtils.isEmpty(token)) {
            manager.finishAuth();
            ToastHelper.getInstance().show(BaseApplication.instance, BaseApplication.instance.getString(R.string.text_bind_oauth_bind_fail));
            if (afterAuth != null) {
                afterAuth.run();
            }
        } else {
            BindByShanyanRequest request = new BindByShanyanRequest();
            request.setToken(token);
            request.setCallback(new BindRequestCallback(this));
            request.execute();
        }
    }

    @Override
    public void onBackPressed() {

    }

}
