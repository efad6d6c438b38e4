// Stand-in for the AMap navigation SDK (com.amap.api.navi, an online service; not used from any registry): only the members this app calls.
package com.amap.api.navi.model;

/**
 * 路线中的一段：长度（米）、耗时（秒）和转向图标类型。
 */
public class AMapNaviStep {

    private final int length;
    private final int time;
    private final int iconType;

    public AMapNaviStep(int length, int time, int iconType) {
        this.length = length;
        this.time = time;
        this.iconType = iconType;
    }

    public int getLength() {
        return length;
    }

    public int getTime() {
        return time;
    }

    public int getIconType() {
        return iconType;
    }
}
