package presenter;

import android.os.CountDownTimer;

import com.xbclick.R;

import app.net.RequestCallback;
import base.BaseFragment2;
import contract.BindView;
import l.UserInfo;
import manager.UserManager;
import q1.BindPhoneRequest;
import q1.SecurityCodeRequest;
import response.ApiResponse;
import util.ToastHelper;

/**
 * Binding a phone: asks the server for a code (then counts down before another may be sent) and binds
 * the phone with the code; the user is saved and the page closes.
 */
public class BindPresenter extends BaseFragment2<BindView> {
    public static final int COUNTDOWN_SECONDS = 60;
    public CountDownTimer countDownTimer;

    public void sendSecurityCode(String phone) {
        SecurityCodeRequest request = new SecurityCodeRequest();
        request.setPhone(phone);
        request.setCallback(new RequestCallback<String>() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                ToastHelper.getInstance().show(activity, activity.getString(R.string.toast_security_code_sent));
                startCountdown();
            }

            @Override
            public void onFail(ApiResponse<String> response) {
                ToastHelper.getInstance().show(activity, response.msg);
                ui.updateCountdown(0);
            }
        });
        request.execute();
    }

    public void bindPhone(String phone, String code) {
        BindPhoneRequest request = new BindPhoneRequest();
        request.setPhone(phone);
        request.setCode(code);
        request.setCallback(new RequestCallback<UserInfo>() {
            @Override
            public void onSuccess(ApiResponse<UserInfo> response) {
                UserManager.getInstance().saveUser(response.data);
                ToastHelper.getInstance().show(activity, activity.getString(R.string.toast_bind_success));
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
        cancelCountdown();
        countDownTimer = new CountDownTimer(COUNTDOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                ui.updateCountdown((int) ((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                ui.updateCountdown(0);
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
        cancelCountdown();
    }
}
