// Stand-in for the UpYun Android SDK (com.upyun:upyun-android-sdk, an online storage service; not served by any registry): only the members this app calls.
package com.upyun.library.listener;

public interface UpProgressListener {

    void onRequestProgress(long bytesWrite, long contentLength);
}
