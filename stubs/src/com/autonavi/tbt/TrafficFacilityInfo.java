// Stand-in for the AMap navigation SDK (com.amap.api.navi, an online service; not used from any registry): only the members this app calls.
package com.autonavi.tbt;

/**
 * 导航回调的参数（本应用只在 AMapNaviListener 的参数里见到它）。
 */
public class TrafficFacilityInfo {
}
