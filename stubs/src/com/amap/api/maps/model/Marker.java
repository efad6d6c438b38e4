// Stand-in for the AMap map SDK (com.amap.api.maps, not used from any registry): only the members this app calls.
package com.amap.api.maps.model;

/**
 * 地图上的标记。由 AMap.addMarker 创建，记住创建时的 MarkerOptions；
 * setIcon 等修改的也是这份参数。
 */
public abstract class Marker {

    private final MarkerOptions options;
    private Object object;
    private boolean infoWindowShown;

    protected Marker(MarkerOptions options) {
        this.options = options;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setPosition(LatLng position) {
        options.position(position);
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon(icon);
    }

    public void setPeriod(int period) {
        options.period(period);
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * 从地图上移除。
     */
    public void remove() {
        hideInfoWindow();
        onRemove();
    }

    public void showInfoWindow() {
        infoWindowShown = onShowInfoWindow();
    }

    public void hideInfoWindow() {
        if (infoWindowShown) {
            infoWindowShown = false;
            onHideInfoWindow();
        }
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** 地图把标记从列表中删除 */
    protected abstract void onRemove();

    /** 地图显示信息窗口，返回是否显示了 */
    protected abstract boolean onShowInfoWindow();

    /** 地图去掉信息窗口 */
    protected abstract void onHideInfoWindow();
}
