/*
 * Acts only as a relay screen: on creation it launches the map SDK's offline download screen by
 * class name and closes itself, so it never shows a layout of its own.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 离线地图：转到高德地图 SDK 自带的离线地图下载页（需在 manifest 中声明）
 */
public class OfflineMapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        intent.setClassName(this, "com.amap.api.maps.offlinemap.OfflineMapActivity");
        startActivity(intent);
        // Finishing right after the launch takes this empty screen off the back stack, so Back
        // from the download page returns to the caller.
        finish();
    }
}
