/*
 * Binds a phone number to the account, either on this screen or through a quick-login path chosen
 * by navigateToBind. On this screen the user enters a phone and an SMS code. The selected state of
 * protocolText is the agreement flag, and binding is refused until it is set. Instead, an
 * agreement dialog is shown, and its confirm button sets the flag and submits straight away.
 * Sending a code validates the phone, disables the send button and asks the presenter. The
 * presenter's onCountdownTick callbacks then relabel the button until it is re-enabled.
 */
package com.velretra.tool.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velretra.base.app.BaseApplication;
import com.velretra.base.fragment.TitleFragment;
import com.xbclick.R;

import span.ColorLinkSpan;

import app.nav.IntentUtils;

import checker.DeviceChecker;
import checker.PhoneChecker;

import util.ToastHelper;

import app.assist.ShanYanLoginManager;

import config.AppConfig;

import contract.BindView;

import popup.ConfirmDialog;
import popup.LoadingDialog;

import presenter.BindPresenter;

import manager.DialogManager;

public class BindFragment extends TitleFragment<BindPresenter> implements BindView {

    public EditText phoneInput;
    public EditText securityCodeInput;
    public TextView sendCodeButton;
    /**
     * Works as the agreement checkbox: a tap toggles its selected state, and onBindClick and
     * onAgreeClick read or set it.
     */
    public TextView protocolText;

    private void onBindClick(View view) {
        if (!protocolText.isSelected()) {
            showAgreementDialog();
            return;
        }
        submitBind();
    }

    private void onSendCodeClick(View view) {
        String phone = phoneInput.getText().toString();
        // The length check makes an empty field show the phone hint toast without calling
        // PhoneChecker.
        if (phone.length() < 1 || !PhoneChecker.isPhoneNumber(phone)) {
            ToastHelper.getInstance().show(BaseApplication.instance, BaseApplication.instance.getString(R.string.text_login_phone_hint));
            return;
        }
        // Disabled before the request so repeated taps send nothing more. Only onCountdownTick
        // with zero or less enables it again.
        sendCodeButton.setEnabled(false);
        presenter.sendSecurityCode(phone);
    }

    private void onAgreeClick(View view) {
        protocolText.setSelected(true);
        submitBind();
    }

    @Override
    public void onCountdownTick(int seconds) {
        if (seconds <= 0) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(R.string.text_login_security_code);
            sendCodeButton.setTextColor(BaseApplication.instance.getResources().getColor(R.color.color_btn));
        } else {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText(BaseApplication.instance.getString(R.string.text_login_security_code_resend, seconds));
            sendCodeButton.setTextColor(BaseApplication.instance.getResources().getColor(R.color.color_text_gray_light));
        }
    }

    /**
     * The phone is checked first, then the code; only one toast is shown per attempt. The code is
     * only required to be non-empty, and its content is left to the presenter.
     */
    public final void submitBind() {
        String phone = phoneInput.getText().toString();
        if (phone.length() < 1 || !PhoneChecker.isPhoneNumber(phone)) {
            ToastHelper.getInstance().show(BaseApplication.instance, BaseApplication.instance.getString(R.string.text_login_phone_hint));
            return;
        }
        String code = securityCodeInput.getText().toString();
        if (code.length() < 1) {
            ToastHelper.getInstance().show(BaseApplication.instance, BaseApplication.instance.getString(R.string.text_login_security_code_hint));
            return;
        }
        presenter.bindPhone(phone, code);
    }

    public final void setupProtocolText() {
        // Builds the inline text as protocol_5, the user agreement link, protocol_3, then the
        // privacy link. Each link piece gets a click span and a color span over its full length.
        int color = context.getResources().getColor(R.color.color_btn);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(context.getString(R.string.text_login_protocol_5));
        SpannableString userAgreement = new SpannableString(context.getString(R.string.text_login_protocol_2));
        // With INCLUSIVE_EXCLUSIVE, text inserted at the start of a span joins it, but text
        // appended at its end does not.
        userAgreement.setSpan(new ColorLinkSpan(this::openUserProtocolFromLink), 0, userAgreement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        userAgreement.setSpan(new ForegroundColorSpan(color), 0, userAgreement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(userAgreement);
        builder.append(context.getString(R.string.text_login_protocol_3));
        SpannableString privacyPolicy = new SpannableString(context.getString(R.string.text_login_protocol_4));
        privacyPolicy.setSpan(new ColorLinkSpan(this::openPrivacyFromLink), 0, privacyPolicy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        privacyPolicy.setSpan(new ForegroundColorSpan(color), 0, privacyPolicy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(privacyPolicy);
        // A transparent highlight stops a pressed link from painting a background.
        // LinkMovementMethod lets taps on the text reach the clickable spans.
        protocolText.setHighlightColor(context.getResources().getColor(R.color.common_transparent));
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setText(builder);
    }

    public final void showAgreementDialog() {
        // Builds the same links as setupProtocolText, but leads with protocol_1 and uses the
        // dialog's own open methods. setMessageClickable lets the links work inside the dialog.
        int color = context.getResources().getColor(R.color.color_btn);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(context.getString(R.string.text_login_protocol_1));
        SpannableString userAgreement = new SpannableString(context.getString(R.string.text_login_protocol_2));
        userAgreement.setSpan(new ColorLinkSpan(this::openUserProtocol), 0, userAgreement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        userAgreement.setSpan(new ForegroundColorSpan(color), 0, userAgreement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(userAgreement);
        builder.append(context.getString(R.string.text_login_protocol_3));
        SpannableString privacyPolicy = new SpannableString(context.getString(R.string.text_login_protocol_4));
        privacyPolicy.setSpan(new ColorLinkSpan(this::openPrivacyPolicy), 0, privacyPolicy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        privacyPolicy.setSpan(new ForegroundColorSpan(color), 0, privacyPolicy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(privacyPolicy);
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage(builder);
        dialog.setMessageClickable(true);
        dialog.setShowCancel(true);
        dialog.setCancelable(true);
        dialog.setConfirmText(R.string.text_login_agree);
        dialog.setMessageGravity(Gravity.LEFT);
        // onAgreeClick both ticks the agreement and submits, so the user does not have to tap bind
        // again.
        dialog.setConfirmListener(this::onAgreeClick);
        DialogManager.getInstance().show(context, dialog);
    }

    /**
     * Used by the agreement dialog's links; openUserProtocolFromLink opens the same page from the
     * inline protocol text.
     */
    private void openUserProtocol() {
        WebViewFragment.open(context, AppConfig.USER_PROTOCOL_URL, "用户协议");
    }

    private void openPrivacyPolicy() {
        WebViewFragment.open(context, AppConfig.PRIVACY_POLICY_URL, "隐私政策");
    }

    private void openUserProtocolFromLink() {
        WebViewFragment.open(context, AppConfig.USER_PROTOCOL_URL, "用户协议");
    }

    private void openPrivacyFromLink() {
        WebViewFragment.open(context, AppConfig.PRIVACY_POLICY_URL, "隐私政策");
    }

    /**
     * Static, so it can be passed as a click listener without a fragment instance.
     */
    public static void toggleSelected(View view) {
        view.setSelected(!view.isSelected());
    }

    @Override
    public void initView(LayoutInflater inflater, View view) {
        super.initView(inflater, view);
        phoneInput = view.findViewById(R.id.fragment_bind_phone);
        securityCodeInput = view.findViewById(R.id.fragment_bind_security_code);
        sendCodeButton = view.findViewById(R.id.fragment_bind_security_code_send);
        protocolText = view.findViewById(R.id.fragment_bind_protocol);

        view.findViewById(R.id.fragment_bind_bind).setOnClickListener(this::onBindClick);
        sendCodeButton.setOnClickListener(this::onSendCodeClick);
        protocolText.setOnClickListener(BindFragment::toggleSelected);

        // Runs after protocolText is looked up, since it writes spans and the movement method onto
        // that view.
        setupProtocolText();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bind;
    }

    @Override
    public String getPageName() {
        return "BindFragment";
    }

    @Override
    public int getNavigationIcon() {
        return R.drawable.ic_action_bar_close;
    }

    @Override
    public CharSequence getSubtitle() {
        return "";
    }

    public static void navigateToBind(Context context) {
        // The fallback is used directly when quick login is unavailable, and is also handed to
        // ShanYanLoginManager to open the normal bind page.
        Runnable onFallback = () -> startBindPage(context);
        if (!DeviceChecker.isQuickLoginAvailable(context)) {
            onFallback.run();
            return;
        }
        // An existing loading dialog is reused so a second one is not stacked on top.
        LoadingDialog loading = (LoadingDialog) DialogManager.getInstance().find(context, LoadingDialog.class);
        if (loading == null) {
            loading = new LoadingDialog(context);
        }
        loading.setMessage("");
        DialogManager.getInstance().show(context, loading);
        // The first callback closes the loading dialog shown above; the second is the fallback to
        // the normal bind page.
        ShanYanLoginManager.getInstance().bindByShanyan(
                () -> dismissLoadingDialog(context),
                onFallback
        );
    }

    public static void startBindPage(Context context) {
        Intent intent = new Intent();
        // The has_title extra is passed along to the activity that IntentUtils starts for this
        // fragment.
        intent.putExtra("has_title", true);
        IntentUtils.startActivityWithIntent(context, BindFragment.class, intent);
    }

    public static void dismissLoadingDialog(Context context) {
        DialogManager.getInstance().dismiss(context, LoadingDialog.class);
    }
}
