/*
 * Four public string fields, path, fname, policy and sign, with no methods or checks.
 */
package com.lanriro.chargingpile.data;

/**
 * 上传图片用bean
 */

public class AuthSignBean {
    public String path;
    public String fname;
    public String policy;
    public String sign;
}
