// Stand-in for the AMap navigation SDK (com.amap.api.navi, an online service; not used from any registry): only the members this app calls.
package com.amap.api.navi.model;

/**
 * 导航用的经纬度点。
 */
public class NaviLatLng {

    private double latitude;
    private double longitude;

    public NaviLatLng() {
    }

    public NaviLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
