// Stand-in for the AMap map SDK (com.amap.api.maps, not used from any registry): only the members this app calls.
package com.amap.api.maps;

/**
 * 地图控件和手势开关。
 */
public final class UiSettings {

    private boolean myLocationButtonEnabled;
    private boolean zoomControlsEnabled = true;
    private boolean scaleControlsEnabled;
    private boolean rotateGesturesEnabled = true;
    private boolean scrollGesturesEnabled = true;
    private boolean zoomGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private boolean gestureScaleByMapCenter;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    /** 同时设置旋转、平移、缩放、倾斜手势 */
    public void setAllGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
        scrollGesturesEnabled = enabled;
        zoomGesturesEnabled = enabled;
        tiltGesturesEnabled = enabled;
    }

    /** 缩放手势是否以地图中心为中心 */
    public void setGestureScaleByMapCenter(boolean enabled) {
        gestureScaleByMapCenter = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public boolean isScaleControlsEnabled() {
        return scaleControlsEnabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGesturesEnabled;
    }

    public boolean isGestureScaleByMapCenter() {
        return gestureScaleByMapCenter;
    }
}
