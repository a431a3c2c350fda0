/*
 * Sets no params; the answer's data arrives decoded as an AppConfig.
 */
package request;

import app.net.BaseRequest;

import app.data.AppConfig;

/**
 * The app's config (ad switches, reward time, prices).
 */
public class AppConfigRequest extends BaseRequest<AppConfig> {

    @Override
    public String getPath() {
        return "/api/app/config";
    }
}
