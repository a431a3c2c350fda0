/*
 * Handles the server reply to BindCallback's bind request, and both branches first close the auth
 * page through the shared manager. Success saves the returned user locally and shows a success
 * toast without running afterAuth. Failure shows the server's message and then runs afterAuth so
 * the caller can fall back.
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

class BindRequestCallback extends RequestCallback<UserInfo> {

    private final BindCallback callback;

    BindRequestCallback(BindCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(ApiResponse<UserInfo> response) {
        // 通知SDK隐藏授权页面
        callback.manager.finishAuth();
        // 绑定成功
        // 保存本地用户
        UserManager.getInstance().saveUser(response.data);
        Logger.d(ShanYanLoginManager.TAG, "BindByShanyan onSuccess", response.data);
        ToastHelper.getInstance().show(BaseApplication.instance, BaseApplication.instance.getString(R.string.toast_bind_success));
    }

    @Override
    public void onFail(ApiResponse<UserInfo> response) {
        // 通知SDK隐藏授权页面
        callback.manager.finishAuth();
        // 绑定失败
        Logger.d(ShanYanLoginManager.TAG, "BindByShanyan onFailure", response.msg);
        // Unlike the login flow, the failure toast shows the server's own msg text rather than a
        // fixed string.
        ToastHelper.getInstance().show(BaseApplication.instance, response.msg);
        if (callback.afterAuth != null) {
            callback.afterAuth.run();
        }
    }

}
