// Stand-in for the AMap map SDK (com.amap.api.maps, not used from any registry): only the members this app calls.
package com.amap.api.maps;

import android.location.Location;

/**
 * 定位源：地图打开定位层时调用 activate，关闭时调用 deactivate。
 * 定位源把得到的位置交给 OnLocationChangedListener，地图据此显示定位蓝点。
 */
public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
