package com.lanriro.chargingpile.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES解密 of station data from the server (DESede/CBC/PKCS5Padding, Base64 text), with its own
 * key and vector.
 */
public class DES3S {
    // 密钥 (24 bytes); placeholder, the server's key is not part of this code
    private final static String secretKey = "YOUR_DES3S_SECRET_KEY_24";
    // 向量 (8 bytes); placeholder
    private final static String iv = "76543210";
    private final static String encoding = "utf-8";

    public static String decode(String encryptText) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, DES3.key(secretKey), new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        byte[] decryptData = cipher.doFinal(android.util.Base64.decode(encryptText, android.util.Base64.DEFAULT));
        return new String(decryptData, encoding);
    }
}
