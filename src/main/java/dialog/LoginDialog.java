package dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.xbclick.R;

import app.assist.LoginStateNotifier;
import base.DialogBase;

/**
 * Shown while a one-key login is under way, with the number it logs in with when known; it closes
 * once a user is signed in.
 */
public class LoginDialog extends DialogBase implements LoginStateNotifier.LoginStateListener {
    public String phone;

    public LoginDialog(Context context) {
        super(context);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dlg_loading_shanyan;
    }

    @Override
    public void initView(View contentView) {
        TextView content = contentView.findViewById(R.id.dlg_loading_content);
        content.setText(mContext.getString(R.string.text_login_ing) + (phone == null ? "" : phone));
    }

    @Override
    protected void onStart() {
        super.onStart();
        LoginStateNotifier.getInstance().addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LoginStateNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onStatusChanged(boolean loginStatus) {
        if (loginStatus) {
            dismiss();
        }
    }
}
