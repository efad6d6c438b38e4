// Stand-in for the UpYun Android SDK (com.upyun:upyun-android-sdk, an online storage service; not served by any registry): only the members this app calls.
// The storage service is not reached: every upload reports failure to its complete listener, on the main thread.
package com.upyun.library.common;

import android.os.Handler;
import android.os.Looper;

import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.File;

public class UploadEngine {

    private static UploadEngine instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized UploadEngine getInstance() {
        if (instance == null) {
            instance = new UploadEngine();
        }
        return instance;
    }

    public void formUpload(File file, String policy, String operator, String signature,
                           final UpCompleteListener completeListener, UpProgressListener progressListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                completeListener.onComplete(false, "upload service not available");
            }
        });
    }
}
