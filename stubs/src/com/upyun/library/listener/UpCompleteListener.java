// Stand-in for the UpYun Android SDK (com.upyun:upyun-android-sdk, an online storage service; not served by any registry): only the members this app calls.
package com.upyun.library.listener;

public interface UpCompleteListener {

    void onComplete(boolean isSuccess, String result);
}
