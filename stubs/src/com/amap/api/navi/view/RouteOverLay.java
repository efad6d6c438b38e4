// Stand-in for the AMap navigation SDK (com.amap.api.navi, an online service; not used from any registry): only the members this app calls.
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.AMapNaviPath;

/**
 * 在地图上画一条导航路线的图层。这里只保存路线，不往地图上画，样式设置也不起作用。
 */
public class RouteOverLay {

    private final AMapNaviPath path;

    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
        this.path = path;
    }

    public AMapNaviPath getAMapNaviPath() {
        return path;
    }

    public void setStartPointBitmap(Bitmap bitmap) {
    }

    public void setEndPointBitmap(Bitmap bitmap) {
    }

    public void setWayPointBitmap(Bitmap bitmap) {
    }

    public void setTrafficLightsVisible(boolean visible) {
    }

    /** 路线的不透明度，0..1 */
    public void setTransparency(float transparency) {
    }

    public void addToMap() {
    }

    public void zoomToSpan() {
    }
}
