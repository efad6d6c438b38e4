// Stand-in for the AMap map SDK (com.amap.api.maps, not used from any registry): only the members this app calls.
package com.amap.api.maps.model;

/**
 * 标记的参数。setter 返回自身，可链式调用。
 */
public final class MarkerOptions {

    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;
    private float zIndex;
    private boolean draggable;
    private int period = 20;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** 图标上与经纬度对齐的点，0..1，默认底边中点 */
    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    /** 帧动画的刷新周期，越小越快 */
    public MarkerOptions period(int period) {
        this.period = period;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public int getPeriod() {
        return period;
    }
}
