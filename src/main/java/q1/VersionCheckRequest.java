/*
 * Sets no params, only the path; the answer is decoded as a VersionInfo, so callers test data for
 * null.
 */
package q1;

import app.net.BaseRequest;

import app.data.VersionInfo;

/**
 * The newest version when it is newer than this app's (sent in the client header), else null data.
 */
public class VersionCheckRequest extends BaseRequest<VersionInfo> {

    @Override
    public String getPath() {
        return "/api/version/check";
    }
}
