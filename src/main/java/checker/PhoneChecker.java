/*
 * Checks a phone number against a full-match pattern: null fails, and so do spaces or a country
 * prefix.
 */
package checker;

import java.util.regex.Pattern;

/**
 * Mainland mobile numbers: 11 digits starting with 13 to 19.
 */
public class PhoneChecker {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
