// Stand-in for the AMap map SDK (com.amap.api.maps, not used from any registry): only the members this app calls.
package com.amap.api.maps;

public final class MapsInitializer {

    /** 地图缓存目录 */
    public static String sdcardDir = "";

    private MapsInitializer() {
    }
}
