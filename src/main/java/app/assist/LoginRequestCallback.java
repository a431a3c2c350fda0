/*
 * Handles the server reply to LoginCallback's login request, and both branches first close the
 * auth page through the manager LoginCallback holds. Success saves the returned user and shows a
 * success toast, and does not run afterAuth. Failure logs the server message, shows a fixed
 * login-failure toast and runs afterAuth as the fallback.
 */
package app.assist;

import com.velretra.base.app.BaseApplication;
import com.xbclick.R;

import util.Logger;
import util.ToastHelper;

import l.UserInfo;

import response.ApiResponse;

import manager.UserManager;

import app.net.RequestCallback;

class LoginRequestCallback extends RequestCallback<UserInfo> {

    private final LoginCallback callback;

    LoginRequestCallback(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(ApiResponse<UserInfo> response) {
        // 通知SDK隐藏授权页面
        callback.manager.finishAuth();
        // 登录成功
        // 保存本地用户
        UserManager.getInstance().saveUser(response.data);
        Logger.d(ShanYanLoginManager.TAG, "LoginByShanyan onSuccess", response.data);
        ToastHelper.getInstance().show(BaseApplication.instance, BaseApplication.instance.getString(R.string.toast_login_success));
    }

    @Override
    public void onFail(ApiResponse<UserInfo> response) {
        // 通知SDK隐藏授权页面
        callback.manager.finishAuth();
        // 登录失败
        Logger.d(ShanYanLoginManager.TAG, "LoginByShanyan onFailure", response.msg);
        // The server's msg is only logged here; the user sees the same fixed text as for an empty
        // token.
        ToastHelper.getInstance().show(BaseApplication.instance, BaseApplication.instance.getString(R.string.text_login_oauth_login_fail));
        if (callback.afterAuth != null) {
            callback.afterAuth.run();
        }
    }

}
