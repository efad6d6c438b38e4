// Stand-in for the AMap search SDK (com.amap.api.services, an online service; not used from any registry): only the members this app calls.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * 逆地理编码的查询条件：位置、搜索半径（米）和坐标系。
 */
public class RegeocodeQuery {

    private final LatLonPoint point;
    private final float radius;
    private final String latLonType;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
        this.latLonType = latLonType;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public float getRadius() {
        return radius;
    }

    public String getLatLonType() {
        return latLonType;
    }
}
