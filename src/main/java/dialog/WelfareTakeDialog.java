/*
 * Offers free time taken from the app config: initView styles the minute count and wires the
 * cancel and take buttons. Taking sends a FreeTimeRequest whose callback shows a toast and closes
 * the dialog on both success and failure; success also calls AdManager.registerServer first.
 */
package dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velretra.base.app.BaseApplication;
import com.xbclick.R;

import util.DensityUtil;
import util.ToastHelper;

import app.assist.AdManager;
import app.assist.AppConfigManager;

import response.ApiResponse;

import base.DialogBase;

import api.FreeTimeRequest;

import app.net.RequestCallback;

public class WelfareTakeDialog extends DialogBase {
    /**
     * Kept as the config string and shown as-is, both in the styled text and in the success toast.
     */
    public String freeMinutes;
    public TextView takeButton;

    public WelfareTakeDialog(Context context) {
        super(context);
        cancelable = false;
        this.freeMinutes = AppConfigManager.getInstance().getAppConfig().freeTime;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dlg_welfare_take;
    }

    @Override
    public void initView(View root) {
        if (getResources().getBoolean(R.bool.welfare_use_design_dim)) {
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.dimAmount = 0.65f;
                window.setAttributes(lp);
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        root.findViewById(R.id.dlg_welfare_cancel).setOnClickListener(view -> onCancelClicked(view));
        TextView freeTime = root.findViewById(R.id.dlg_welfare_take_time);
        showFreeTime(freeTime);
        // requestFreeTime disables this field, so it relies on initView having found it before any
        // take tap.
        takeButton = root.findViewById(R.id.dlg_welfare_take);
        takeButton.setOnClickListener(this::onTakeClicked);
    }

    private void onCancelClicked(View sender) {
        dismiss();
    }

    private void onTakeClicked(View sender) {
        requestFreeTime();
    }

    public final void showFreeTime(TextView freeTime) {
        Context context = BaseApplication.instance;
        SpannableStringBuilder timeStrBuilder = new SpannableStringBuilder();
        // Spans cover only the number: for "30", indexes 0 to 2 are styled and the 分钟 appended at
        // 2 to 4 is not, since each span's end is exclusive.
        timeStrBuilder.append(freeMinutes);
        int length = timeStrBuilder.length();
        // 26 dp is converted to pixels so the number keeps the same physical size across screen
        // densities.
        timeStrBuilder.setSpan(new AbsoluteSizeSpan(DensityUtil.dipToPx(context, 26.0f)), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        timeStrBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeStrBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.welfare_time_color)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeStrBuilder.append("分钟");
        freeTime.setText(timeStrBuilder);
    }

    public final void requestFreeTime() {
        // Disabled before sending so repeated taps cannot fire more requests; both outcomes
        // dismiss the dialog rather than re-enabling the button.
        takeButton.setEnabled(false);
        FreeTimeRequest request = new FreeTimeRequest();
        request.setCallback(new RequestCallback<String>() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                // Called before the toast and the dismiss, and only on success.
                AdManager.getInstance().registerServer();
                ToastHelper.getInstance().show(BaseApplication.instance, BaseApplication.instance.getString(R.string.toast_free_time_take_success, freeMinutes));
                dismiss();
            }

            @Override
            public void onFail(ApiResponse<String> response) {
                // The server's msg text is shown as-is as the failure toast.
                ToastHelper.getInstance().show(BaseApplication.instance, response.msg);
                dismiss();
            }
        });
        request.execute();
    }
}
