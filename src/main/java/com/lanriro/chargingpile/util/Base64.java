/*
 * Turns bytes into one line of Base64 text with Android's encoder; DES and DES3 use it for their
 * cipher output.
 */
package com.lanriro.chargingpile.util;

/**
 * Standard Base64 (RFC 4648 alphabet, with padding, no line breaks).
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
