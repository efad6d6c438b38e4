/*
 * Encrypts text with single DES in CBC mode with PKCS5 padding and returns the cipher bytes as one
 * line of Base64.
 */
package com.lanriro.chargingpile.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加密 (DES/CBC/PKCS5Padding; the first 8 bytes of the key are also the vector).
 */
public class DES {

    /**
     * @param data 明文
     * @param key  at least 8 bytes in UTF-8
     * @return Base64 of the cipher text
     */
    public static String encrypt1(String data, String key) throws Exception {
        // DESKeySpec reads only the first 8 bytes, so bytes past the eighth change nothing, and a
        // key under 8 bytes throws InvalidKeyException.
        byte[] keyBytes = key.getBytes("utf-8");
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(keyBytes, 0, 8));
        // Padding rounds up to whole 8-byte blocks: 5 bytes of text give 8 cipher bytes (12 Base64
        // characters), and 8 bytes give 16 (24 characters).
        return Base64.encode(cipher.doFinal(data.getBytes("utf-8")));
    }
}
