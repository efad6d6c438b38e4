// Stand-in for the AMap map SDK (com.amap.api.maps, not used from any registry): only the members this app calls.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * 一次视角变化，由 CameraUpdateFactory 创建，交给 AMap.moveCamera 执行。
 */
public final class CameraUpdate {

    interface Change {
        /** 由当前视角和地图（视图大小）算出新视角 */
        CameraPosition apply(CameraPosition current, AMap map);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
