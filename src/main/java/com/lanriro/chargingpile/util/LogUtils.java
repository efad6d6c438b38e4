package com.lanriro.chargingpile.util;

import android.util.Log;

/**
 * 日志: getLogger() gives a logger writing under the tag "chargingpile".
 */
public class LogUtils {

    private static final String TAG = "chargingpile";

    private static final Logger logger = new Logger();

    public static Logger getLogger() {
        return logger;
    }

    public static class Logger {

        public void e(String msg) {
            Log.e(TAG, msg);
        }
    }
}
