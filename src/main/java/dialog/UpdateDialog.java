/*
 * Shows a new app version's size, release notes and link, and downloads the package when the
 * download view is tapped. setUpdateInfo must be called before initView, which binds the views and
 * renders the version through showUpdateInfo. A resource style flag decides whether the link goes
 * into its own device notice view or at the start of the release notes. During the download, the
 * listener callbacks change the download view's text to a percentage, then to an installing label,
 * or to a retry label that re-enables it.
 */
package dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.velretra.tool.fragment.WebViewFragment;
import com.xbclick.R;

import base.DialogBase;
import app.data.VersionInfo;
import download.DownloadListener;
import downloader.Downloader;
import span.ColorLinkSpan;
import android.text.method.LinkMovementMethod;
import util.SpanUtils;

import java.io.File;

public class UpdateDialog extends DialogBase {

    public static final String TAG = "DlgUpdate";
    public View closeView;
    public TextView contentView, apkInfoView, deviceNoticeView, downloadView;
    public VersionInfo updateInfo;

    public UpdateDialog(Context context) {
        super(context);
        autoDismiss = false;
    }

    private void applyProgress(float progress) {
        showProgress(progress);
    }

    private void openUrl(final String url) {
        WebViewFragment.open(mContext, url);
    }

    private void onCloseClicked(final View view) {
        dismiss();
    }

    private void onDownloadClicked(final View view) {
        // Disabled while downloading, so a second tap starts no second download.
        downloadView.setEnabled(false);
        // Saves into the app's external cache directory and reports through the listener below.
        Downloader.with(mContext)
                .savePath(mContext.getExternalCacheDir().getAbsolutePath())
                .build()
                .download(updateInfo.downloadUrl, new DownloadListener() {
                    @Override
                    public void onProgress(float progress, long downloadSpeed) {
                        Log.i(UpdateDialog.TAG, " progress:" + progress + " url:" + downloadSpeed);
                        // Progress is multiplied by 100 before showProgress formats it to one
                        // decimal, so 0.425 shows as 42.5%.
                        applyProgress(progress * 100);
                    }

                    @Override
                    public boolean onCompleted(File file) {
                        Log.i(UpdateDialog.TAG, " onCompleted:" + file.getAbsolutePath());
                        downloadView.setText(R.string.text_installing);
                        // Only changes the label; true is the value handed back to the Downloader.
                        return true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(UpdateDialog.TAG, " onError:" + e.getMessage());
                        downloadView.setText(R.string.text_redownload);
                        // Re-enabled so the user can tap again to retry.
                        downloadView.setEnabled(true);
                    }

                    @Override
                    public void onStart() {
                        Log.i(UpdateDialog.TAG, " start:");
                        applyProgress(0);
                    }
                });
    }

    private void openReleaseNotes(final VersionInfo bean) {
        WebViewFragment.open(mContext, bean.siteUrl);
    }

    /**
     * An empty notice hides the view. Otherwise the link span runs from the notice's last
     * occurrence in the formatted text to its end. If the notice is not found there, the text
     * shows with no link.
     */
    public final void showDeviceNotice(final String deviceNotice) {
        if (TextUtils.isEmpty(deviceNotice)) {
            deviceNoticeView.setVisibility(View.GONE);
            return;
        }
        deviceNoticeView.setVisibility(View.VISIBLE);
        String deviceNoticeText = String.format(mContext.getResources().getString(R.string.text_update_device_notice), deviceNotice).trim();
        final SpannableStringBuilder sb = new SpannableStringBuilder(deviceNoticeText);
        int index = deviceNoticeText.lastIndexOf(deviceNotice);
        if (index >= 0) {
            ColorLinkSpan linkSpan = new ColorLinkSpan(
                    () -> openUrl(deviceNotice));
            linkSpan.setNormalColor(mContext.getColor(R.color.update_dialog_link_color));
            linkSpan.setPressedColor(mContext.getColor(R.color.update_dialog_link_color));
            SpanUtils.setSpan(sb, linkSpan, index, deviceNoticeText.length());
            SpanUtils.setSpan(sb, new ForegroundColorSpan(mContext.getColor(
                    R.color.update_dialog_link_color)), index, deviceNoticeText.length());
        }
        deviceNoticeView.setMovementMethod(LinkMovementMethod.getInstance());
        deviceNoticeView.setText(sb);
    }

    public final void showUpdateInfo(final VersionInfo bean) {
        if (bean == null) {
            return;
        }
        // A forced update hides the close view.
        closeView.setVisibility(bean.isForceUpdate() ? View.GONE : View.VISIBLE);
        apkInfoView.setText(String.format(mContext.getResources().getString(R.string.text_version_size_info), bean.versionName, bean.downloadSize));
        final SpannableStringBuilder ssb = new SpannableStringBuilder();
        boolean useDeviceNoticeStyle = false;
        // siteUrl is used as the link text in both styles.
        String deviceNotice = bean.siteUrl;
        // The device-notice style needs both this view in the layout and the resource flag.
        if (deviceNoticeView != null && getResources().getBoolean(R.bool.use_feizhi_update_dialog_style)) {
            useDeviceNoticeStyle = true;
        }
        if (!useDeviceNoticeStyle) {
            if (!TextUtils.isEmpty(deviceNotice)) {
                ssb.append(String.format(mContext.getResources().getString(R.string.text_update_device_notice), deviceNotice));
                ColorLinkSpan linkSpan = new ColorLinkSpan(() -> openReleaseNotes(bean));
                linkSpan.setNormalColor(mContext.getColor(R.color.color_black));
                linkSpan.setPressedColor(mContext.getColor(R.color.color_5b89fe));
                // The link covers the siteUrl at the end of the formatted text, and the color span
                // starts one character earlier. The 12sp size applies to the whole notice.
                SpanUtils.setSpan(ssb, linkSpan, ssb.length() - deviceNotice.length(), ssb.length());
                SpanUtils.setSpan(ssb, new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_5b89fe)), ssb.length() - deviceNotice.length() - 1, ssb.length());
                SpanUtils.setSpan(ssb, new AbsoluteSizeSpan(12, true), 0, ssb.length());
            }
        } else {
            showDeviceNotice(deviceNotice);
        }
        ssb.append(mContext.getResources().getString(R.string.text_update_content));
        int color;
        if (useDeviceNoticeStyle) {
            color = mContext.getResources().getColor(R.color.update_dialog_link_color);
        } else {
            color = mContext.getResources().getColor(R.color.color_5b89fe);
        }
        // Colors, bolds and sizes to 14sp the last six characters of the appended content heading.
        SpanUtils.setSpan(ssb, new ForegroundColorSpan(color), ssb.length() - 6, ssb.length());
        SpanUtils.setSpan(ssb, new StyleSpan(Typeface.BOLD), ssb.length() - 6, ssb.length());
        SpanUtils.setSpan(ssb, new AbsoluteSizeSpan(14, true), ssb.length() - 6, ssb.length());

        int start = ssb.length();
        // whatsNew is parsed as HTML and sized to 13sp from start, the length before appending, to
        // the end.
        ssb.append(Html.fromHtml(bean.whatsNew));
        SpanUtils.setSpan(ssb, new AbsoluteSizeSpan(13, true), start, ssb.length());
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(ssb);
    }

    public final void showProgress(float progress) {
        downloadView.setText(String.format("%.1f%%", progress));
    }

    public void setUpdateInfo(VersionInfo updateBean) {
        this.updateInfo = updateBean;
    }

    @Override
    public void initView(View contentView) {
        (closeView = contentView.findViewById(R.id.dlg_close)).setOnClickListener(this::onCloseClicked);

        apkInfoView = contentView.findViewById(R.id.dlg_update_apk_info);
        this.contentView = contentView.findViewById(R.id.dlg_update_content);
        deviceNoticeView = contentView.findViewById(R.id.dlg_update_device_notice);
        showUpdateInfo(updateInfo);

        // Bound after showUpdateInfo, which does not use it. onDownloadClicked and the progress
        // callbacks need it.
        downloadView = contentView.findViewById(R.id.dlg_update_download);
        downloadView.setOnClickListener(this::onDownloadClicked);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dlg_update;
    }
}
