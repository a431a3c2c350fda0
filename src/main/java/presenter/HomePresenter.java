/*
 * Listens to AdManager from onCreated to onDestroyed and redraws the free-time and ad-notice lines
 * on each ad event. Member status is refreshed on every resume. The version check runs silently on
 * opening and with error toasts from the drawer. Share text and group number come from
 * AppConfigManager's config.
 */
package presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.velretra.tool.model.HomeModel;
import com.xbclick.R;

import app.assist.AdManager;
import app.assist.AppConfigManager;
import app.assist.MemberStatusManager;
import app.data.AppConfig;
import app.data.VersionInfo;
import app.data.VipInfo;
import app.net.RequestCallback;
import pager.PagerPresenter;
import q1.VersionCheckRequest;
import response.ApiResponse;
import util.ToastHelper;

/**
 * The home page: its two tabs, the free-time and ad-notice lines (refreshed from the member status and the app config),
 * the version check (once on opening, and from the drawer), sharing the app and joining the group.
 */
public class HomePresenter extends PagerPresenter<HomeModel> implements AdManager.AdCallback {
    /** "data": opened from the splash "no ads" button; the VIP page opens once when no update shows. */
    public boolean openVipPage;

    @Override
    public void parseArguments(Bundle arguments) {
        // arguments must not be null; a missing "data" key means false.
        openVipPage = arguments.getBoolean("data", false);
    }

    @Override
    public void onCreated() {
        // Paired with removeListener in onDestroyed, so ad events stop reaching the presenter once
        // the page is gone.
        AdManager.getInstance().addListener(this);
    }

    @Override
    public void initData() {
        // The first free-time line comes from AppConfigManager's free ad limit info; later ones
        // come from ad events.
        ui.updateFreeTime(AppConfigManager.getInstance().getFreeAdLimitInfo());
        checkVersion(false);
    }

    @Override
    public void onResumed() {
        // Runs on every resume, not only the first.
        MemberStatusManager.getInstance().refreshMemberStatus();
    }

    @Override
    public void onDestroyed() {
        super.onDestroyed();
        AdManager.getInstance().removeListener(this);
    }

    /** The member status refresh that follows a reward brings the new free time (onAdEvent). */
    @Override
    public void onRegistered() {
    }

    @Override
    public void onAdEvent(VipInfo info) {
        ui.updateFreeTime(info);
        ui.updateAdNotice(AppConfigManager.getInstance().getAppConfig());
    }

    public void showRewardAd() {
        AdManager.getInstance().loadServerList(activity);
    }

    public void checkUpdate() {
        checkVersion(true);
    }

    public void checkVersion(boolean manual) {
        VersionCheckRequest request = new VersionCheckRequest();
        request.setCallback(new RequestCallback<VersionInfo>() {
            @Override
            public void onSuccess(ApiResponse<VersionInfo> response) {
                if (ui == null) {
                    return;
                }
                // data may be null and both calls get it as it is; manual lets the page tell a
                // drawer check from the automatic one.
                ui.updateVersionStatus(response.data);
                ui.onVersionChecked(response.data, manual);
            }

            @Override
            public void onFail(ApiResponse<VersionInfo> response) {
                // The automatic check on opening fails silently; only a check the user asked for
                // shows the error.
                if (manual) {
                    ToastHelper.getInstance().show(activity, response.msg);
                }
            }
        });
        request.execute();
    }

    /** True once after opening with "data". */
    public boolean shouldOpenVipPage() {
        // Read-and-clear: the first call returns the flag from the arguments, and every later call
        // returns false.
        boolean open = openVipPage;
        openVipPage = false;
        return open;
    }

    public void share() {
        AppConfig config = AppConfigManager.getInstance().getAppConfig();
        // A missing config or an empty share prompt falls back to the built-in share text.
        String text = config != null && !TextUtils.isEmpty(config.sharePrompt)
                ? config.sharePrompt : activity.getString(R.string.text_share_content);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.text_share_title)));
    }

    /** Opens the group in QQ. */
    public void joinGroup() {
        AppConfig config = AppConfigManager.getInstance().getAppConfig();
        String group = config == null ? null : config.qqGroup;
        // No config or an empty group number stops here with a toast instead of opening anything.
        if (TextUtils.isEmpty(group)) {
            ToastHelper.getInstance().show(activity, activity.getString(R.string.text_group_unavailable));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&card_type=group&uin=" + group));
        activity.startActivity(intent);
    }
}
