/*
 * Set up through its setters, which only store values. initView reads them when the content view
 * is built, so anything set after that does not reach the views. Close and confirm clicks are
 * wired through DialogBase's bindCloseView and bindSureView.
 */
package popup;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.xbclick.R;

import base.DialogBase;

/**
 * A title, a message, and confirm (and cancel) buttons.
 */
public class ConfirmDialog extends DialogBase {
    public CharSequence title;
    public CharSequence message;
    public boolean showCancel = true;
    public boolean messageClickable;
    public int confirmText;
    public int messageGravity = Gravity.CENTER;

    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dlg_confirm;
    }

    @Override
    public void initView(View contentView) {
        TextView titleView = contentView.findViewById(R.id.dlg_title);
        titleView.setText(title);
        // Only a null title hides the title view; an empty one still takes its place.
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        TextView messageView = contentView.findViewById(R.id.dlg_message);
        messageView.setText(message);
        messageView.setGravity(messageGravity);
        if (messageClickable) {
            // LinkMovementMethod makes link spans in the message respond to taps.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // confirmText is a string resource id. 0 keeps the button text from the layout.
        if (confirmText != 0) {
            ((TextView) contentView.findViewById(R.id.dlg_sure)).setText(confirmText);
        }
        // Turning cancel off only hides the close view; it is still bound below.
        contentView.findViewById(R.id.dlg_close).setVisibility(showCancel ? View.VISIBLE : View.GONE);
        bindCloseView(R.id.dlg_close);
        bindSureView(R.id.dlg_sure);
    }

    /**
     * Overrides Dialog.setTitle to store the title for initView instead of setting the window
     * title.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    public void setMessageClickable(boolean messageClickable) {
        this.messageClickable = messageClickable;
    }

    public void setConfirmText(int confirmText) {
        this.confirmText = confirmText;
    }

    public void setMessageGravity(int messageGravity) {
        this.messageGravity = messageGravity;
    }
}
