/*
 * Phone-and-code login screen, with static entry points that open it either as a page hosted
 * through IntentUtils or as a LoginDialog. The agreement line under the form doubles as a
 * checkbox: taps toggle its selected state, and onLoginClicked will not reach doLogin until it is
 * selected. When it is not selected, a consent dialog opens instead, and its confirm button
 * selects the line and logs in. doLogin and onSendCodeClicked check the inputs and pass them to
 * the presenter, which drives the send button back through onCountdownTick; launchWithLoginCheck
 * picks a route from the login and network state.
 */
package com.velretra.tool.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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

import checker.PhoneChecker;
import util.ConnectivityHelper;

import util.ToastHelper;

import app.assist.ShanYanLoginManager;

import contract.LoginView;

import presenter.LoginPresenter;

import manager.UserSession;

import manager.DialogManager;

import config.AppConfig;
import popup.ConfirmDialog;

import dialog.LoginDialog;

public class LoginFragment extends TitleFragment<LoginPresenter> implements LoginView {

    /**
     * Bound in initView and null until then, so every method that reads these views must run after
     * initView.
     */
    public EditText phoneInput;
    public EditText securityCodeInput;
    public TextView sendCodeButton;
    public TextView protocolText;

    /**
     * Flips the view's selected state; installed as protocolText's click handler, so the agreement
     * line acts as the checkbox that onLoginClicked reads.
     */
    public static void toggleSelected(View target) {
        target.setSelected(!target.isSelected());
    }

    @Override
    public CharSequence getTitleText() {
        return "";
    }

    @Override
    public int getNavigationIcon() {
        return R.drawable.ic_action_bar_close;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    public void initView(LayoutInflater inflater, View view) {
        super.initView(inflater, view);
        phoneInput = view.findViewById(R.id.fragment_login_phone);
        securityCodeInput = view.findViewById(R.id.fragment_login_security_code);
        sendCodeButton = view.findViewById(R.id.fragment_login_security_code_send);
        protocolText = view.findViewById(R.id.fragment_login_protocol);

        // The login button goes through onLoginClicked rather than doLogin, so the agreement check
        // always runs first.
        view.findViewById(R.id.fragment_login_login).setOnClickListener(this::onLoginClicked);
        sendCodeButton.setOnClickListener(this::onSendCodeClicked);
        protocolText.setOnClickListener(LoginFragment::toggleSelected);

        // Must follow the findViewById calls above, since setupAgreementText writes into
        // protocolText.
        setupAgreementText();
    }

    @Override
    public String getPageName() {
        return "LoginFragment";
    }

    /**
     * 启动登录页
     */
    public static void start(Context context) {
        // Only the has_title extra is set, to true, whereas the pages built in
        // UserGuidePagerFragment get has_title false.
        Intent intent = new Intent();
        intent.putExtra("has_title", true);
        IntentUtils.startActivityWithIntent(context, LoginFragment.class, intent);
    }

    /**
     * 启动登录弹窗
     */
    public static void showLoginDialog(Context context) {
        // Hands DialogManager only the class, whereas launchWithLoginCheck finds or creates the
        // instance itself so it can clear the phone before showing it.
        DialogManager.getInstance().showByType(context, LoginDialog.class);
    }

    /**
     * Target of the user-agreement link in the consent dialog built by showProtocolDialog;
     * showUserAgreementPage opens the same URL from the inline agreement text.
     */
    private void showUserAgreement() {
        WebViewFragment.open(context, AppConfig.USER_PROTOCOL_URL, "用户协议");
    }

    /**
     * Target of the privacy link in the consent dialog; showPrivacyPolicyPage serves the inline
     * text.
     */
    private void showPrivacyPolicy() {
        WebViewFragment.open(context, AppConfig.PRIVACY_POLICY_URL, "隐私政策");
    }

    /**
     * Confirm handler of the consent dialog: agreeing counts as ticking the line, so it is
     * selected before doLogin and later login taps skip the dialog.
     */
    private void onAgreeClicked(View view) {
        protocolText.setSelected(true);

        doLogin();
    }

    /**
     * Does nothing when the session is already logged in. Online, it shows a LoginDialog, reusing
     * one that DialogManager already holds or creating one, with its phone cleared. It then starts
     * the one-click flow with two callbacks: one reopens the dialog by type through
     * showLoginDialog, and the other opens the full login page. Offline, loginPageAction runs at
     * once, so only the page opens.
     */
    public static void launchWithLoginCheck(Context context) {
        if (UserSession.getInstance().isLoggedIn()) {
            return;
        }

        Runnable loginPageAction = () -> LoginFragment.start(context);

        if (ConnectivityHelper.isConnected(context)) {
            LoginDialog dialog = (LoginDialog) DialogManager.getInstance().find(context, LoginDialog.class);
            if (dialog == null) {
                dialog = new LoginDialog(context);
            }
            // A found dialog may still hold a phone from an earlier use, so it is cleared before
            // showing.
            dialog.setPhone("");
            DialogManager.getInstance().show(context, dialog);

            // One-click login first, falling back to the login page
            ShanYanLoginManager.getInstance().loginByShanyan(
                    () -> showLoginDialog(context),
                    loginPageAction
            );
        } else {
            loginPageAction.run();
        }
    }

    /**
     * Target of the user-agreement link in the inline text built by setupAgreementText.
     */
    private void showUserAgreementPage() {
        WebViewFragment.open(context, AppConfig.USER_PROTOCOL_URL, "用户协议");
    }

    /**
     * Target of the privacy link in the inline agreement text.
     */
    private void showPrivacyPolicyPage() {
        WebViewFragment.open(context, AppConfig.PRIVACY_POLICY_URL, "隐私政策");
    }

    /**
     * An unticked agreement diverts to showProtocolDialog instead of logging in; onAgreeClicked
     * then continues with doLogin.
     */
    private void onLoginClicked(View view) {
        if (!protocolText.isSelected()) {
            showProtocolDialog();
            return;
        }
        doLogin();
    }

    /**
     * Within this class, only onCountdownTick re-enables the button once it is disabled here, and
     * only when the count reaches zero or below.
     */
    private void onSendCodeClicked(View view) {
        String phone = phoneInput.getText().toString();
        // length() < 1 short-circuits the ||, so PhoneChecker never sees an empty string; both
        // failures show the same phone hint.
        if (phone.length() < 1 || !PhoneChecker.isPhoneNumber(phone)) {
            ToastHelper.getInstance().show(BaseApplication.instance, BaseApplication.instance.getString(R.string.text_login_phone_hint));
            return;
        }

        sendCodeButton.setEnabled(false);
        presenter.sendSecurityCode(phone);
    }

    /**
     * Checks the phone, then the code, and stops at the first failure with its own hint toast. The
     * phone is not trimmed, so spaces reach PhoneChecker as typed, and the code is checked only
     * for being non-empty.
     */
    public final void doLogin() {
        String phone = phoneInput.getText().toString();
        if (phone.length() < 1 || !PhoneChecker.isPhoneNumber(phone)) {
            ToastHelper.getInstance().show(BaseApplication.instance, BaseApplication.instance.getString(R.string.text_login_phone_hint));
            return;
        }
        String securityCode = securityCodeInput.getText().toString();
        if (securityCode.length() < 1) {
            ToastHelper.getInstance().show(BaseApplication.instance, BaseApplication.instance.getString(R.string.text_login_security_code_hint));
            return;
        }
        presenter.login(phone, securityCode);
    }

    /**
     * Builds text_login_protocol_1, a tappable accent-coloured text_login_protocol_2 that opens
     * the user agreement, text_login_protocol_3, and a tappable text_login_protocol_4 that opens
     * the privacy policy. It shows this in a cancellable ConfirmDialog whose confirm runs
     * onAgreeClicked; cancelling leaves the line unticked and starts no login.
     */
    public final void showProtocolDialog() {
        int accentColor = context.getResources().getColor(R.color.login_accent);
        SpannableStringBuilder dialogContent = new SpannableStringBuilder();
        dialogContent.append(context.getString(R.string.text_login_protocol_1));

        SpannableString userProtocol = new SpannableString(context.getString(R.string.text_login_protocol_2));
        // Both spans cover the whole segment, so the entire link is tappable and coloured;
        // SPAN_INCLUSIVE_EXCLUSIVE keeps them from growing over text appended after it.
        userProtocol.setSpan(new ColorLinkSpan(this::showUserAgreement), 0, userProtocol.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        userProtocol.setSpan(new ForegroundColorSpan(accentColor), 0, userProtocol.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        dialogContent.append(userProtocol);

        dialogContent.append(context.getString(R.string.text_login_protocol_3));

        SpannableString privacyProtocol = new SpannableString(context.getString(R.string.text_login_protocol_4));
        privacyProtocol.setSpan(new ColorLinkSpan(this::showPrivacyPolicy), 0, privacyProtocol.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        privacyProtocol.setSpan(new ForegroundColorSpan(accentColor), 0, privacyProtocol.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        dialogContent.append(privacyProtocol);

        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setTitle(R.string.text_login_protocol_title);
        confirmDialog.setMessage(dialogContent);
        confirmDialog.setMessageClickable(true);
        confirmDialog.setCancelable(true);
        confirmDialog.setShowCancel(true);
        confirmDialog.setConfirmText(R.string.text_login_agree);
        confirmDialog.setMessageGravity(Gravity.LEFT);
        confirmDialog.setConfirmListener(this::onAgreeClicked);

        DialogManager.getInstance().show(context, confirmDialog);
    }

    /**
     * A positive count keeps the button disabled and shows the resend text in the secondary
     * colour; for example, 42 is formatted into text_login_security_code_resend. Zero or below
     * re-enables it with the original label in the accent colour.
     */
    @Override
    public void onCountdownTick(int remainingSeconds) {
        if (remainingSeconds <= 0) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(R.string.text_login_security_code);
            sendCodeButton.setTextColor(BaseApplication.instance.getResources().getColor(R.color.login_accent));
        } else {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText(BaseApplication.instance.getString(R.string.text_login_security_code_resend, remainingSeconds));
            sendCodeButton.setTextColor(BaseApplication.instance.getResources().getColor(R.color.login_text_secondary));
        }
    }

    /**
     * Same segment layout as showProtocolDialog, but prefixed with text_login_protocol_5, shown
     * inline in protocolText, and linked to the Page variants.
     */
    public final void setupAgreementText() {
        int accentColor = context.getResources().getColor(R.color.login_accent);
        SpannableStringBuilder agreementText = new SpannableStringBuilder();
        agreementText.append(context.getString(R.string.text_login_protocol_5));

        SpannableString userLink = new SpannableString(context.getString(R.string.text_login_protocol_2));
        userLink.setSpan(new ColorLinkSpan(this::showUserAgreementPage), 0, userLink.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        userLink.setSpan(new ForegroundColorSpan(accentColor), 0, userLink.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementText.append(userLink);

        agreementText.append(context.getString(R.string.text_login_protocol_3));

        SpannableString privacyLink = new SpannableString(context.getString(R.string.text_login_protocol_4));
        privacyLink.setSpan(new ColorLinkSpan(this::showPrivacyPolicyPage), 0, privacyLink.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        privacyLink.setSpan(new ForegroundColorSpan(accentColor), 0, privacyLink.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementText.append(privacyLink);

        // A transparent highlight keeps a tapped link from being painted with a selection colour,
        // and LinkMovementMethod is what lets taps reach clickable spans inside a TextView.
        protocolText.setHighlightColor(context.getResources().getColor(R.color.common_transparent));
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setText(agreementText);
    }
}
