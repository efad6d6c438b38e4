// Stand-in for the AMap map SDK (com.amap.api.maps, not used from any registry): only the members this app calls.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

/**
 * 屏幕像素和经纬度的换算。简单的等距圆柱投影：视图中心对着视角中心点，
 * 每度的像素数为 256 * 2^zoom / 360，经纬度两个方向相同。
 */
public final class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    /**
     * Latitude maps to pixels linearly here, whereas AMap's tiles use Web Mercator, so screen
     * positions and getVisibleRegion corners drift from AMap's away from the equator; bearing and
     * tilt are ignored too.
     */
    static double pixelsPerDegree(float zoom) {
        return 256.0 * Math.pow(2, zoom) / 360.0;
    }

    public LatLng fromScreenLocation(Point point) {
        double ppd = pixelsPerDegree(camera.zoom);
        double lng = camera.target.longitude + (point.x - width / 2.0) / ppd;
        double lat = camera.target.latitude - (point.y - height / 2.0) / ppd;
        return new LatLng(lat, lng);
    }

    public Point toScreenLocation(LatLng latLng) {
        double ppd = pixelsPerDegree(camera.zoom);
        double dLng = latLng.longitude - camera.target.longitude;
        // 走近的那一侧跨越 180 度经线
        if (dLng > 180) {
            dLng -= 360;
        } else if (dLng < -180) {
            dLng += 360;
        }
        int x = (int) Math.round(width / 2.0 + dLng * ppd);
        int y = (int) Math.round(height / 2.0 - (latLng.latitude - camera.target.latitude) * ppd);
        return new Point(x, y);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLngBounds bounds = new LatLngBounds(nearLeft, farRight);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }
}
