package contract;

import app.data.VersionInfo;

public interface AboutView {
    /** The server has a newer version. */
    void showUpdate(VersionInfo versionInfo);
}
