// Stand-in for Bugly CrashReport (an online crash service; its native SDK is not used here): only the members this app calls.
// Nothing is reported: caught exceptions are only written to the log.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }

    public static void postCatchedException(Throwable thr) {
        Log.w(TAG, "caught exception", thr);
    }
}
