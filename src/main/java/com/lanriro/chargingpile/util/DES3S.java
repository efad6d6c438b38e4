/*
 * Decrypts station data with DES3's cipher code but this class's own key and vector, so its input
 * must have been encrypted with these, not with DES3's.
 */
package com.lanriro.chargingpile.util;

/**
 * 3DES解密 of station data from the server (DESede/CBC/PKCS5Padding, Base64 text), with its own
 * key and vector.
 */
public class DES3S {
    // 密钥 (24 bytes); placeholder, the server's key is not part of this code
    private final static String secretKey = "YOUR_DES3S_SECRET_KEY_24";
    // 向量 (8 bytes); placeholder
    private final static String iv = "76543210";

    public static String decode(String encryptText) throws Exception {
        return DES3.decode(encryptText, secretKey, iv);
    }
}
