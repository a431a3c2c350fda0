/*
 * Shows the app's about screen, where each row reports an analytics event (except logout) and
 * either asks the presenter to check for an update or opens a web page titled with the row's own
 * text. The AboutView callback showUpdate puts the returned version info in an update dialog. Taps
 * on the version label are counted in two shared fields, lastClickTime and clickCount. Reaching
 * the threshold shows a dialog naming the current environment, and confirming that dialog ends the
 * whole process.
 */
package com.velretra.tool.fragment;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velretra.base.fragment.TitleFragment;
import com.xbclick.R;

import config.AppConfig;

import contract.AboutView;

import dialog.UpdateDialog;

import app.data.VersionInfo;

import manager.DialogManager;

import popup.ConfirmDialog;

import presenter.AboutPresenter;

import app.assist.AnalyticsEvents;

public class AboutFragment extends TitleFragment<AboutPresenter> implements AboutView {
    /**
     * The window is measured from the first tap of a run, not from the previous tap, because
     * lastClickTime is only set when a run starts.
     */
    public static final long CLICK_INTERVAL_MILLIS = 2000L;
    public static final int CLICK_THRESHOLD = 10;
    /**
     * Holds the elapsedRealtime of the tap that started the current run; it and clickCount go back
     * to zero once the threshold fires.
     */
    public long lastClickTime;
    public int clickCount;

    public TextView versionText;

    private void onUpdateClick(View view) {
        AnalyticsEvents.reportHomeMore("关于我们-检查更新");
        presenter.checkUpdate();
    }

    private void onUserProtocolClick(View view) {
        AnalyticsEvents.reportHomeMore("关于我们-用户协议");
        // The page title is the tapped row's text, or null if the clicked view is not a TextView.
        String title = null;
        if (view instanceof TextView) {
            title = ((TextView) view).getText().toString();
        }
        WebViewFragment.open(context, AppConfig.USER_PROTOCOL_URL, title);
    }

    private void onPrivacyClick(View view) {
        AnalyticsEvents.reportHomeMore("关于我们-隐私政策");
        String title = null;
        if (view instanceof TextView) {
            title = ((TextView) view).getText().toString();
        }
        WebViewFragment.open(context, AppConfig.PRIVACY_POLICY_URL, title);
    }

    private void onDisclaimerClick(View view) {
        AnalyticsEvents.reportHomeMore("关于我们-免责声明");
        String title = null;
        if (view instanceof TextView) {
            title = ((TextView) view).getText().toString();
        }
        WebViewFragment.open(context, AppConfig.DISCLAIMER_URL, title);
    }

    /**
     * Unlike the other link rows, this one reports no analytics event before opening its page.
     */
    private void onLogoutClick(View view) {
        String title = null;
        if (view instanceof TextView) {
            title = ((TextView) view).getText().toString();
        }
        WebViewFragment.open(context, AppConfig.LOGOUT_URL, title);
    }

    private void onVersionClick(View view) {
        countVersionTap();
    }

    private void onEnvironmentDialogConfirm(View view) {
        restartApp();
    }

    // Ten taps within two seconds of the first one show the current environment
    public final void countVersionTap() {
        // elapsedRealtime is monotonic, so changing the wall clock cannot stretch or cut the
        // window.
        long now = SystemClock.elapsedRealtime();
        // For example, taps at 0, 200, 400 … 1800 ms make the tenth tap at 1800 ms, which reaches
        // the threshold. A tap at 2100 ms after a run began at 0 instead restarts the run with a
        // count of one.
        if (clickCount == 0 || (now - lastClickTime) > CLICK_INTERVAL_MILLIS) {
            clickCount = 1;
            lastClickTime = now;
        } else {
            clickCount++;
        }
        if (clickCount < CLICK_THRESHOLD) {
            return;
        }
        // Both fields are reset before the dialog is shown so the next tap starts a fresh run.
        clickCount = 0;
        lastClickTime = 0;
        showEnvironmentDialog(AppConfig.isTestEnvironment(context));
    }

    public final void showEnvironmentDialog(boolean isTestEnvironment) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        String envName = isTestEnvironment
                ? getString(R.string.text_test_environment)
                : getString(R.string.text_online_environment);
        dialog.setMessage(getString(R.string.text_environment_switched, envName));
        dialog.setCancelable(true);
        dialog.setConfirmText(R.string.text_i_know);
        // Confirming does not just close the dialog; it terminates the app through restartApp.
        dialog.setConfirmListener(this::onEnvironmentDialogConfirm);
        DialogManager.getInstance().show(context, dialog);
    }

    @Override
    public void showUpdate(VersionInfo versionInfo) {
        // The dialog is shown directly, not through DialogManager as the environment dialog is.
        UpdateDialog dialog = new UpdateDialog(context);
        dialog.setUpdateInfo(versionInfo);
        dialog.show();
    }

    public final void restartApp() {
        Activity activity = getActivity();
        if (activity != null) {
            // finishAffinity closes this activity and those below it in the task with the same
            // affinity. The activity is null when the fragment is detached, but the process is
            // killed either way.
            activity.finishAffinity();
        }
        // After killProcess the System.exit call is a second way to end the process.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    public void initView(LayoutInflater inflater, View view) {
        super.initView(inflater, view);
        versionText = view.findViewById(R.id.tvVersion);

        view.findViewById(R.id.fragment_about_update).setOnClickListener(this::onUpdateClick);
        view.findViewById(R.id.fragment_about_user_protocol).setOnClickListener(this::onUserProtocolClick);
        view.findViewById(R.id.fragment_about_privacy).setOnClickListener(this::onPrivacyClick);
        view.findViewById(R.id.fragment_about_mianze).setOnClickListener(this::onDisclaimerClick);
        view.findViewById(R.id.fragment_about_logout).setOnClickListener(this::onLogoutClick);
        // The label shows a fixed string rather than a value read from the package.
        versionText.setText("2.0.1");
        versionText.setOnClickListener(this::onVersionClick);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_about_us;
    }

    @Override
    public String getPageName() {
        return "AboutFragment";
    }

    @Override
    public int getNavigationIcon() {
        return R.drawable.ic_back;
    }
}
