// Stand-in for the AMap search SDK (com.amap.api.services, an online service; not used from any registry): only the members this app calls.
package com.amap.api.services.core;

/**
 * 一个兴趣点：位置、名称和地址。
 */
public class PoiItem {

    private final String poiId;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;

    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public String getPoiId() {
        return poiId;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    /** 名称 */
    public String getTitle() {
        return title;
    }

    /** 地址 */
    public String getSnippet() {
        return snippet;
    }

    @Override
    public String toString() {
        return title;
    }
}
