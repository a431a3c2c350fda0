/*
 * bindPhone packs the phone and code into a BindPhoneRequest and hands it to the inherited signIn
 * with the bind-success text, so binding reuses the login flow for its result.
 */
package presenter;

import com.xbclick.R;

import contract.BindView;
import q1.BindPhoneRequest;

/**
 * Binding a phone: asks the server for a code (then counts down before another may be sent) and binds
 * the phone with the code; the user is saved and the page closes.
 */
public class BindPresenter extends LoginPresenter<BindView> {

    public void bindPhone(String phone, String code) {
        BindPhoneRequest request = new BindPhoneRequest();
        request.setPhone(phone);
        request.setCode(code);
        signIn(request, R.string.toast_bind_success);
    }
}
