/*
 * Drives the SMS login screen: sendSecurityCode asks for a code and, once it is sent, starts a
 * 60-second countdown that reports the seconds left to the view; login passes phone and code to
 * signIn, which saves the returned user, shows a toast and closes the page. Only one timer exists
 * at a time, held in countDownTimer, and onDestroyed cancels it so no tick reaches the view after
 * teardown.
 */
package presenter;

import android.os.CountDownTimer;

import com.xbclick.R;

import app.net.BaseRequest;
import app.net.RequestCallback;
import base.BasePresenter;
import contract.LoginView;
import l.UserInfo;
import manager.UserManager;
import q1.LoginRequest;
import q1.SecurityCodeRequest;
import response.ApiResponse;
import util.ToastHelper;

/**
 * SMS login: asks the server for a code (then counts down before another may be sent) and logs in
 * with phone and code; the user is saved and the page closes.
 */
public class LoginPresenter<V extends LoginView> extends BasePresenter<V> {
    public static final int COUNTDOWN_SECONDS = 60;
    public CountDownTimer countDownTimer;

    public void sendSecurityCode(String phone) {
        SecurityCodeRequest request = new SecurityCodeRequest();
        request.setPhone(phone);
        request.setCallback(new RequestCallback<String>() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                // The answer can arrive after the view is gone; then no toast is shown and no
                // countdown starts.
                if (ui == null) {
                    return;
                }
                ToastHelper.getInstance().show(activity, activity.getString(R.string.toast_security_code_sent));
                startCountdown();
            }

            @Override
            public void onFail(ApiResponse<String> response) {
                if (ui == null) {
                    return;
                }
                ToastHelper.getInstance().show(activity, response.msg);
                // Reports 0 seconds left, the same value onFinish sends, so the view leaves any
                // counting state after a failed send.
                ui.onCountdownTick(0);
            }
        });
        request.execute();
    }

    public void login(String phone, String code) {
        LoginRequest request = new LoginRequest();
        request.setPhone(phone);
        request.setCode(code);
        signIn(request, R.string.toast_login_success);
    }

    /** Sends a request that answers with the user: saved, told, and the page closes. */
    public void signIn(BaseRequest<UserInfo> request, int successText) {
        // Any request typed to UserInfo can go through here; login is one such caller.
        request.setCallback(new RequestCallback<UserInfo>() {
            @Override
            public void onSuccess(ApiResponse<UserInfo> response) {
                UserManager.getInstance().saveUser(response.data);
                ToastHelper.getInstance().show(activity, activity.getString(successText));
                exitPage();
            }

            @Override
            public void onFail(ApiResponse<UserInfo> response) {
                ToastHelper.getInstance().show(activity, response.msg);
            }
        });
        request.execute();
    }

    public void startCountdown() {
        // Stops a countdown already running, so a second send restarts from 60 instead of two
        // timers ticking the view at once.
        cancelCountdown();
        countDownTimer = new CountDownTimer(COUNTDOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 59,400 ms left gives (59400 + 999) / 1000 = 60, and 1 ms left gives
                // 1, so only an exact 0 shows as 0.
                ui.onCountdownTick((int) ((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                ui.onCountdownTick(0);
            }
        }.start();
    }

    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroyed() {
        super.onDestroyed();
        // Without this cancel the timer would keep calling the view after the page is gone.
        cancelCountdown();
    }
}
