package com.lanriro.chargingpile.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's "chargingpile" SharedPreferences file.
 */
public class SharedPreferencesHelper {

    private static final String FILE_NAME = "chargingpile";

    private final SharedPreferences sharedPreferences;

    public SharedPreferencesHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    //删除一个key；没有这个key时不做任何事
    public void removeData(String key) {
        sharedPreferences.edit().remove(key).apply();
    }
}
