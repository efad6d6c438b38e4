/*
 * Tells whether a text is a mainland mobile number; null always counts as false.
 */
package com.lanriro.chargingpile.util;

import java.util.regex.Pattern;

public class CheckMobileNum {

    /**
     * Mainland mobile number: 11 digits starting with 1 and a second digit 3-9.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNum(String mobiles) {
        // matches() needs the whole string to fit the pattern, so a number with spaces or a +86
        // prefix fails.
        return mobiles != null && MOBILE.matcher(mobiles).matches();
    }
}
