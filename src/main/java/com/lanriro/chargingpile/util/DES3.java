/*
 * Encrypts and decrypts text with triple DES in CBC mode with PKCS5 padding. Text is UTF-8 on the
 * inside and Base64 on the outside. encode and the one-argument decode share the class key and
 * vector, so decode(encode(s)) gives back s. The package-level decode and key take a key and
 * vector as arguments, so DES3S can reuse the cipher code with its own.
 */
package com.lanriro.chargingpile.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES加密工具类 (DESede/CBC/PKCS5Padding, Base64 text). Used for the request token.
 */
public class DES3 {
    // 密钥 (24 bytes); placeholder, the server's key is not part of this code
    private final static String secretKey = "YOUR_DES3_SECRET_KEY_24B";
    // 向量 (8 bytes); placeholder
    private final static String iv = "01234567";
    // 加解密统一使用的编码方式
    private final static String encoding = "utf-8";

    /**
     * 3DES加密
     *
     * @param plainText 普通文本
     * @return Base64 of the cipher text
     */
    public static String encode(String plainText) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        // Both strings are turned into UTF-8 bytes. The key needs at least 24 bytes and the vector
        // exactly 8, or init and the key spec throw, so keep them ASCII, where one character is
        // one byte.
        cipher.init(Cipher.ENCRYPT_MODE, key(secretKey), new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        // 10 bytes of text pad to 16 cipher bytes, which become 24 Base64 characters.
        byte[] encryptData = cipher.doFinal(plainText.getBytes(encoding));
        return Base64.encode(encryptData);
    }

    /**
     * 3DES解密
     *
     * @param encryptText Base64 text made by encode
     * @return the plain text
     */
    public static String decode(String encryptText) throws Exception {
        return decode(encryptText, secretKey, iv);
    }

    /**
     * 3DES解密 with the given key (24 bytes) and vector (8 bytes).
     */
    static String decode(String encryptText, String secretKey, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key(secretKey), new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        // DEFAULT decoding accepts the single-line text that encode makes. A wrong key or damaged
        // text normally fails here with a padding exception rather than producing garbage.
        byte[] decryptData = cipher.doFinal(android.util.Base64.decode(encryptText, android.util.Base64.DEFAULT));
        return new String(decryptData, encoding);
    }

    static SecretKey key(String secretKey) throws Exception {
        DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes(StandardCharsets.UTF_8));
        // JCA algorithm names are not case-sensitive, so "desede" selects DESede.
        return SecretKeyFactory.getInstance("desede").generateSecret(spec);
    }
}
