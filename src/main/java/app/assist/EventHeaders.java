/*
 * Builds a JSON description of the device and session and attaches it as the X-Client-Event header
 * to three kinds of request: an HttpURLConnection, a plain header map and an OkHttp
 * Request.Builder. Each attach method rebuilds the JSON, encodes it with PayloadEncoder and adds
 * encode set to true. If encoding throws, the raw JSON is sent instead and the encode header is
 * left off.
 */
package app.assist;

import android.content.Context;
import android.os.Build;

import device.DeviceInfo;
import device.PayloadEncoder;

import manager.UserManager;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Request;

import org.json.JSONObject;

public class EventHeaders {
    public static String buildDeviceInfo(Context context) {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        JSONObject json = new JSONObject();
        // An exception from any put stops the filling, and the JSON built so far is still
        // returned, so the header may hold only the leading fields.
        try {
            json.put("channel_name", deviceInfo.getChannelName());
            json.put("version_name", deviceInfo.valueOrUnknown(deviceInfo.versionName));
            json.put("platform", deviceInfo.valueOrUnknown(deviceInfo.platform));
            json.put("package_name", deviceInfo.valueOrUnknown(context.getPackageName()));
            json.put("model_name", deviceInfo.valueOrUnknown(deviceInfo.modelName));
            // The version code is put as is, without the valueOrUnknown fallback the string fields
            // get.
            json.put("version_code", deviceInfo.versionCode);
            json.put("os_version", deviceInfo.valueOrUnknown(deviceInfo.osVersion));
            json.put("manufacturer", deviceInfo.valueOrUnknown(Build.MANUFACTURER));
            json.put("module_name", deviceInfo.valueOrUnknown(Build.PRODUCT));
            json.put("language", deviceInfo.valueOrUnknown(Locale.getDefault().getLanguage()));
            json.put("is_mobiledevice", true);
            json.put("phone_type", deviceInfo.getPhoneType());
            json.put("resolution", deviceInfo.valueOrUnknown(deviceInfo.resolution));
            json.put("device_name", deviceInfo.valueOrUnknown(deviceInfo.getDeviceName()));
            // The device id is requested with true here, while loadAd passes false.
            json.put("did", AppConfigManager.getInstance().getDeviceId(true));
            json.put("authToken", UserManager.getInstance().getAuthToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static void addHeaders(Context context, HttpURLConnection connection) {
        String deviceInfo = buildDeviceInfo(context);
        try {
            // setRequestProperty replaces any earlier value of the same header on this connection.
            connection.setRequestProperty("X-Client-Event", PayloadEncoder.encode(deviceInfo));
            connection.setRequestProperty("encode", "true");
        } catch (Exception e) {
            connection.setRequestProperty("X-Client-Event", deviceInfo);
            e.printStackTrace();
        }
    }

    public static void putHeaders(Context context, HashMap<String, String> headers) {
        String deviceInfo = buildDeviceInfo(context);
        try {
            // Map puts replace earlier values, so calling this twice leaves one header of each
            // name.
            headers.put("X-Client-Event", PayloadEncoder.encode(deviceInfo));
            headers.put("encode", "true");
        } catch (Exception e) {
            headers.put("X-Client-Event", deviceInfo);
            e.printStackTrace();
        }
    }

    public static void attachHeaders(Context context, Request.Builder builder) {
        String deviceInfo = buildDeviceInfo(context);
        try {
            // addHeader appends, so calling this twice on one builder sends each header twice.
            builder.addHeader("X-Client-Event", PayloadEncoder.encode(deviceInfo));
            builder.addHeader("encode", "true");
        } catch (Exception e) {
            builder.addHeader("X-Client-Event", deviceInfo);
            e.printStackTrace();
        }
    }
}
