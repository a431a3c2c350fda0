/*
 * Tells the user the script save limit is reached and offers two actions, an ad view and a cover
 * view. Each action forwards to a listener the caller sets. Back and outside taps cannot cancel
 * the dialog; only the close view or the cover action closes it. A resource flag switches it to a
 * fixed width and a darker dim.
 */
package dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.velretra.base.app.BaseApplication;
import com.xbclick.R;

import base.DialogBase;

public class ScriptUploadLimitDialog extends DialogBase {

    public View.OnClickListener coverClickListener, adClickListener;

    public ScriptUploadLimitDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView(View contentView) {
        bindCloseView(R.id.dlg_script_upload_limit_close);

        TextView contentTitleTextView = contentView.findViewById(R.id.dlg_script_upload_limit_content);
        // The notice resource is parsed as HTML, so its markup shows styled.
        contentTitleTextView.setText(Html.fromHtml(BaseApplication.instance.getString(R.string.dlg_script_save_limit_notice)));

        contentView.findViewById(R.id.dlg_script_upload_limit_ad).setOnClickListener(this::onAdClicked);
        contentView.findViewById(R.id.dlg_script_upload_limit_cover).setOnClickListener(this::onCoverClicked);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dlg_script_upload_limit;
    }

    /**
     * Forwards without dismissing, so the dialog stays up after the ad action.
     */
    private void onAdClicked(final View view) {
        if (this.adClickListener != null) {
            this.adClickListener.onClick(view);
        }
    }

    /**
     * Forwards, then always dismisses, even when no listener is set.
     */
    private void onCoverClicked(final View view) {
        if (this.coverClickListener != null) {
            this.coverClickListener.onClick(view);
        }
        dismiss();
    }

    public void setCoverClickListener(View.OnClickListener listener) {
        coverClickListener = listener;
    }

    public void setAdClickListener(View.OnClickListener listener) {
        adClickListener = listener;
    }

    @Override
    public int getDialogWidth() {
        // Under the style flag the width is a fixed dimension; otherwise DialogBase decides.
        if (getResources().getBoolean(R.bool.use_feizhi_script_upload_limit_style)) {
            return getResources().getDimensionPixelSize(R.dimen.script_upload_limit_dialog_parent_width);
        }
        return super.getDialogWidth();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getResources().getBoolean(R.bool.use_feizhi_script_upload_limit_style)) {
            if (getWindow() != null) {
                getWindow().setDimAmount(0.65f);
            }
        }
    }
}
