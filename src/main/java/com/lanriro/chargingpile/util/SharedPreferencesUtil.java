package com.lanriro.chargingpile.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads a named SharedPreferences file; setFileName must be called before the other methods.
 */
public class SharedPreferencesUtil {

    private final Context context;
    private String fileName;

    public SharedPreferencesUtil(Context context) {
        this.context = context;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    private SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public boolean hasKey(String key) {
        return getSharedPreferences().contains(key);
    }

    public String getString(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    //清空这个文件里的全部数据
    public void clearData() {
        getSharedPreferences().edit().clear().commit();
    }
}
