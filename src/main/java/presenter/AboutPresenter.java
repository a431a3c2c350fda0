/*
 * Each checkUpdate call runs one version check on a fresh VersionCheckRequest. The answer goes to
 * AboutView or shows as a toast.
 */
package presenter;

import com.xbclick.R;

import app.data.VersionInfo;
import app.net.RequestCallback;
import base.BasePresenter;
import contract.AboutView;
import q1.VersionCheckRequest;
import response.ApiResponse;
import util.ToastHelper;

public class AboutPresenter extends BasePresenter<AboutView> {

    /** A newer version on the server is shown; otherwise the "already new" toast. */
    public void checkUpdate() {
        VersionCheckRequest request = new VersionCheckRequest();
        request.setCallback(new RequestCallback<VersionInfo>() {
            @Override
            public void onSuccess(ApiResponse<VersionInfo> response) {
                // The page may be gone by the time the answer arrives; then nothing is shown.
                if (ui == null) {
                    return;
                }
                if (response.data != null) {
                    ui.showUpdate(response.data);
                } else {
                    ToastHelper.getInstance().show(activity, activity.getString(R.string.text_already_new_version));
                }
            }

            @Override
            public void onFail(ApiResponse<VersionInfo> response) {
                // The server's message is the toast text.
                ToastHelper.getInstance().show(activity, response.msg);
            }
        });
        request.execute();
    }
}
