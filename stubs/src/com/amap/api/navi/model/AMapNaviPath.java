// Stand-in for the AMap navigation SDK (com.amap.api.navi, an online service; not used from any registry): only the members this app calls.
package com.amap.api.navi.model;

import java.util.List;

/**
 * 一条算好的路线：策略、总长（米）、总耗时（秒）、坐标点和分段。
 */
public class AMapNaviPath {

    private final int strategy;
    private final int allLength;
    private final int allTime;
    private final List<NaviLatLng> coordList;
    private final List<AMapNaviStep> steps;

    public AMapNaviPath(int strategy, int allLength, int allTime, List<NaviLatLng> coordList,
                        List<AMapNaviStep> steps) {
        this.strategy = strategy;
        this.allLength = allLength;
        this.allTime = allTime;
        this.coordList = coordList;
        this.steps = steps;
    }

    public int getStrategy() {
        return strategy;
    }

    public int getAllLength() {
        return allLength;
    }

    public int getAllTime() {
        return allTime;
    }

    public List<NaviLatLng> getCoordList() {
        return coordList;
    }

    public List<AMapNaviStep> getSteps() {
        return steps;
    }
}
