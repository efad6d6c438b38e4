// Stand-in for the AMap map SDK (com.amap.api.maps, not used from any registry): only the members this app calls.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate((current, map) -> new CameraPosition(current.target, current.zoom + 1));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((current, map) -> new CameraPosition(current.target, current.zoom - 1));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((current, map) -> new CameraPosition(current.target, zoom));
    }

    /** 移动中心点，缩放级别不变 */
    public static CameraUpdate changeLatLng(LatLng latLng) {
        return new CameraUpdate((current, map) -> new CameraPosition(latLng, current.zoom));
    }

    /**
     * 让区域完整地显示在视图去掉四边留白后的矩形里（留白单位为像素）。
     * 视图还没有大小时只把中心移到区域中心。
     */
    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int paddingLeft, int paddingRight,
                                                   int paddingTop, int paddingBottom) {
        return new CameraUpdate((current, map) -> {
            double lngSpan = ((bounds.northeast.longitude - bounds.southwest.longitude) % 360.0 + 360.0) % 360.0;
            double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
            LatLng center = new LatLng(bounds.southwest.latitude + latSpan / 2,
                    bounds.southwest.longitude + lngSpan / 2);
            int width = map.getViewWidth();
            int height = map.getViewHeight();
            int availWidth = width - paddingLeft - paddingRight;
            int availHeight = height - paddingTop - paddingBottom;
            if (width <= 0 || height <= 0 || availWidth <= 0 || availHeight <= 0) {
                return new CameraPosition(center, current.zoom);
            }
            double scale = Double.MAX_VALUE;
            if (lngSpan > 0) {
                scale = Math.min(scale, availWidth / lngSpan);
            }
            if (latSpan > 0) {
                scale = Math.min(scale, availHeight / latSpan);
            }
            // Latitude is scaled like longitude here, with 256·2^zoom pixels across 360 degrees,
            // so away from the equator the fit differs from AMap's Mercator map; e.g. 1024 free
            // pixels for a 1-degree longitude span gives scale 1024 and zoom log2(1024·360/256) ≈
            // 10.49.
            float zoom = scale == Double.MAX_VALUE ? map.getMaxZoomLevel()
                    : (float) (Math.log(scale * 360.0 / 256.0) / Math.log(2));
            zoom = Math.max(map.getMinZoomLevel(), Math.min(map.getMaxZoomLevel(), zoom));
            // 区域中心要落在留白内矩形的中心
            double pixelsPerDegree = Projection.pixelsPerDegree(zoom);
            double dx = (paddingLeft - paddingRight) / 2.0;
            double dy = (paddingTop - paddingBottom) / 2.0;
            LatLng target = new LatLng(center.latitude + dy / pixelsPerDegree,
                    center.longitude - dx / pixelsPerDegree);
            return new CameraPosition(target, zoom);
        });
    }
}
