/*
 * Decides at call time whether one-key login can be offered, from SIM readiness and connectivity.
 */
package checker;

import android.content.Context;
import android.telephony.TelephonyManager;

import util.ConnectivityHelper;

/**
 * One-key login needs a ready SIM and a network connection.
 */
public class DeviceChecker {
    public static boolean isQuickLoginAvailable(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any SIM state other than READY, such as absent or locked, fails, as does a missing
        // telephony service.
        return telephony != null && telephony.getSimState() == TelephonyManager.SIM_STATE_READY
                && ConnectivityHelper.isConnected(context);
    }
}
