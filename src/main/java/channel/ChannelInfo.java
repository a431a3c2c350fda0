/*
 * A singleton that reads the distribution channel from the app's own manifest meta-data and builds
 * a device model string from build properties. Both are read again on every call.
 */
package channel;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.velretra.base.app.BaseApplication;

/**
 * Where this build is distributed (the manifest's "channel" meta-data) and the device model.
 */
public class ChannelInfo {
    public static final ChannelInfo instance = new ChannelInfo();

    public static ChannelInfo getInstance() {
        return instance;
    }

    public String getChannel() {
        try {
            ApplicationInfo info = BaseApplication.instance.getPackageManager().getApplicationInfo(
                    BaseApplication.instance.getPackageName(), PackageManager.GET_META_DATA);
            // Null when the manifest has no meta-data or no "channel" key. Bundle.getString also
            // gives null when the value was stored as a number rather than a string.
            return info.metaData != null ? info.metaData.getString("channel") : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getModel() {
        // The manufacturer and model are joined by one space, so "Acme" and "X1" give "Acme X1".
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
