package device;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the client header's JSON for transport (Base64, no line breaks).
 */
public class PayloadEncoder {
    public static String encode(String payload) {
        return Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
