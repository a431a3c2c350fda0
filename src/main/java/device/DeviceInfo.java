package device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.velretra.base.app.BaseApplication;

import channel.ChannelInfo;

/**
 * The app's version and the device's model, system and screen, as sent to the server.
 */
public class DeviceInfo {
    public static volatile DeviceInfo instance;

    public String versionName;
    public int versionCode;
    public String platform = "android";
    public String modelName = Build.MODEL;
    public String osVersion = Build.VERSION.RELEASE;
    public String resolution;

    public DeviceInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        resolution = metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo(BaseApplication.instance);
                }
            }
        }
        return instance;
    }

    public String getChannelName() {
        return valueOrUnknown(ChannelInfo.getInstance().getChannel());
    }

    public String valueOrUnknown(String value) {
        return TextUtils.isEmpty(value) ? "unknown" : value;
    }

    public int getPhoneType() {
        TelephonyManager telephony = (TelephonyManager) BaseApplication.instance.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony == null ? TelephonyManager.PHONE_TYPE_NONE : telephony.getPhoneType();
    }

    public String getDeviceName() {
        return ChannelInfo.getInstance().getModel();
    }
}
