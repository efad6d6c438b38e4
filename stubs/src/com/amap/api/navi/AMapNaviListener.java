// Stand-in for the AMap navigation SDK (com.amap.api.navi, an online service; not used from any registry): only the members this app calls.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;

/**
 * 导航事件的回调。算路结果有两种形式（路线 id 数组 / AMapCalcRouteResult），都会回调。
 */
public interface AMapNaviListener {

    void onInitNaviFailure();

    void onInitNaviSuccess();

    void onStartNavi(int type);

    void onTrafficStatusUpdate();

    void onLocationChange(AMapNaviLocation location);

    void onGetNavigationText(int type, String text);

    void onGetNavigationText(String text);

    void onEndEmulatorNavi();

    void onArriveDestination();

    void onCalculateRouteSuccess(int[] routeIds);

    void onCalculateRouteSuccess(AMapCalcRouteResult result);

    void onCalculateRouteFailure(int errorCode);

    void onCalculateRouteFailure(AMapCalcRouteResult result);

    void onReCalculateRouteForYaw();

    void onReCalculateRouteForTrafficJam();

    void onArrivedWayPoint(int wayId);

    void onGpsOpenStatus(boolean enabled);

    void onNaviInfoUpdate(NaviInfo naviInfo);

    void onNaviInfoUpdated(AMapNaviInfo naviInfo);

    void updateCameraInfo(AMapNaviCameraInfo[] infos);

    void updateIntervalCameraInfo(AMapNaviCameraInfo start, AMapNaviCameraInfo end, int status);

    void onServiceAreaUpdate(AMapServiceAreaInfo[] infos);

    void showCross(AMapNaviCross cross);

    void hideCross();

    void showModeCross(AMapModelCross cross);

    void hideModeCross();

    void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo);

    void showLaneInfo(AMapLaneInfo laneInfo);

    void hideLaneInfo();

    void notifyParallelRoad(int type);

    void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info);

    void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos);

    void OnUpdateTrafficFacility(TrafficFacilityInfo info);

    void updateAimlessModeStatistics(AimLessModeStat stat);

    void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info);

    void onPlayRing(int type);

    void onNaviRouteNotify(AMapNaviRouteNotifyData data);
}
