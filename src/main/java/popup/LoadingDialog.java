/*
 * The message can change while the dialog shows. Before initView, setMessage only stores the text,
 * and initView applies it once the view exists.
 */
package popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.xbclick.R;

import base.DialogBase;

/**
 * A spinner with a message, shown while work is under way.
 */
public class LoadingDialog extends DialogBase {
    public CharSequence message;
    public TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        cancelable = false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dlg_loading;
    }

    @Override
    public void initView(View contentView) {
        messageView = contentView.findViewById(R.id.dlg_message);
        setMessage(message);
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
            // A null or empty message hides the text view.
            messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }
}
