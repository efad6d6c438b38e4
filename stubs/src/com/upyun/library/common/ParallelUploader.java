// Stand-in for the UpYun Android SDK (com.upyun:upyun-android-sdk, an online storage service; not served by any registry): only the members this app calls.
// The app only creates one and keeps it.
package com.upyun.library.common;

public class ParallelUploader {
}
