/*
 * Login counterpart of BindCallback: it receives the one-key auth outcome and turns a non-empty
 * token into a login request, whose reply LoginRequestCallback handles. An empty token stands for
 * any failure that startAuth reports, so the page is closed, a login-failure toast is shown and
 * the optional afterAuth runs.
 */
package app.assist;

import android.text.TextUtils;

import com.velretra.base.app.BaseApplication;
import com.xbclick.R;

import util.ToastHelper;

import q1.LoginByShanyanRequest;

import s0.AuthCallback;
import s0.AuthResultListener;

class LoginCallback implements AuthCallback {

    final ShanYanLoginManager manager;
    final Runnable afterAuth;
    private final AuthResultListener authResultListener;

    LoginCallback(ShanYanLoginManager manager, Runnable afterAuth, AuthResultListener authResultListener) {
        this.manager = manager;
        this.afterAuth = afterAuth;
        this.authResultListener = authResultListener;
    }

    /**
     * Runs when startAuth sees the page open with code 1000, before the user acts; it only
     * forwards to the optional listener.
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
            ToastHelper.getInstance().show(BaseApplication.instance, BaseApplication.instance.getString(R.string.text_login_oauth_login_fail));
            if (afterAuth != null) {
                afterAuth.run();
            }
        } else {
            LoginByShanyanRequest request = new LoginByShanyanRequest();
            request.setToken(token);
            request.setCallback(new LoginRequestCallback(this));
            request.execute();
        }
    }

    @Override
    public void onBackPressed() {

    }

}
