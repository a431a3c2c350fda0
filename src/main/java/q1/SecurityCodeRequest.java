/*
 * The answer is plain text; LoginPresenter.sendSecurityCode shows a toast and starts the countdown
 * on success.
 */
package q1;

import app.net.BaseRequest;

/**
 * Asks the server to send an SMS code to the phone.
 */
public class SecurityCodeRequest extends BaseRequest<String> {

    @Override
    public String getPath() {
        return "/api/sms/send";
    }

    public void setPhone(String phone) {
        params.put("phone", phone);
    }
}
