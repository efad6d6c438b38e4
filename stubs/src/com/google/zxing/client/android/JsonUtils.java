// Stand-in for the zxing Android scanner module (com.google.zxing.client.android, an app-local library module): only the members this app calls.
package com.google.zxing.client.android;

import org.json.JSONObject;

public class JsonUtils {

    /** The value under key of a JSON object text, as a string; null if the key or the object is missing. */
    public static String getKeyResult(String json, String key) {
        try {
            JSONObject object = new JSONObject(json);
            return object.has(key) ? object.getString(key) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
