// Stand-in for the AMap map SDK's offline-map screen (com.amap.api.maps, not used from any registry): a plain screen.
package com.amap.api.maps.offlinemap;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 离线地图下载页。这里没有地图数据可下载：只显示页面标题和说明。
 */
public class OfflineMapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed text instead of AMap's offline city download list.
        TextView text = new TextView(this);
        text.setText("离线地图\n没有可下载的离线地图数据");
        setContentView(text);
    }
}
