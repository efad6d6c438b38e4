/*
 * Plans one driving route between two points given as string extras, then runs turn-by-turn GPS
 * guidance on a map. onCreate wires the map view and registers this screen on the shared AMapNavi
 * instance before calling beginNavi, so route callbacks can reach it. onCalculateRouteSuccess
 * draws the route and starts guidance, and the voice text callbacks update a banner. The map view
 * follows the activity lifecycle. onDestroy stops guidance and unregisters, so the shared instance
 * stops calling into a closed screen.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.enums.NaviType;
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
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 站内导航：按起点 (start_jing, start_wei) 和终点 (stop_jing, stop_wei)（高德坐标，字符串）算路，
 * 在地图上画出路线后开始 GPS 导航，语音提示同时显示在顶部。
 */
public class BasicNaviActivity extends Activity implements AMapNaviListener, View.OnClickListener {
    /**
     * Process-wide instance obtained with the application context; it outlives this activity,
     * which is why onDestroy removes the listener.
     */
    protected AMapNavi aMapNavi;
    private MapView mapView;
    private AMap amap;
    private ImageView iv_back;
    private TextView tv_navi_text, tv_stop_navi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_navi);
        BarColorUtil.initStatusBarColor(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_stop_navi = (TextView) findViewById(R.id.tv_stop_navi);
        tv_stop_navi.setOnClickListener(this);
        tv_navi_text = (TextView) findViewById(R.id.tv_navi_text);
        mapView = (MapView) findViewById(R.id.navi_map);
        // The map view must get onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        amap = mapView.getMap();
        aMapNavi = AMapNavi.getInstance(getApplicationContext());
        // Registering before beginNavi ensures the listener exists before any route result can
        // arrive.
        aMapNavi.addAMapNaviListener(this);
        // The library speaks its own prompts; the same text also arrives in onGetNavigationText.
        aMapNavi.setUseInnerVoice(true);
        beginNavi();
    }

    /**
     * 算路，成功后在 onCalculateRouteSuccess 里开始导航
     */
    protected void beginNavi() {
        try {
            // A missing extra makes parseDouble throw NullPointerException and bad text throws
            // NumberFormatException. Both are caught below with a toast, and no route is
            // requested.
            double startJing = Double.parseDouble(getIntent().getStringExtra("start_jing"));
            double startWei = Double.parseDouble(getIntent().getStringExtra("start_wei"));
            double stopJing = Double.parseDouble(getIntent().getStringExtra("stop_jing"));
            double stopWei = Double.parseDouble(getIntent().getStringExtra("stop_wei"));
            List<NaviLatLng> startList = new ArrayList<NaviLatLng>();
            // NaviLatLng takes latitude first, so the "wei" value goes before the "jing" value.
            startList.add(new NaviLatLng(startWei, startJing));
            List<NaviLatLng> endList = new ArrayList<NaviLatLng>();
            endList.add(new NaviLatLng(stopWei, stopJing));
            // 躲避拥堵，单路径
            int strategy = aMapNavi.strategyConvert(true, false, false, false, false);
            // null means no waypoints; results arrive through the route callbacks.
            aMapNavi.calculateDriveRoute(startList, endList, null, strategy);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "起点或终点无效", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_stop_navi:
                finish();
                break;
        }
    }

    @Override
    public void onCalculateRouteSuccess(int[] ids) {
        // Only the first returned route id is drawn and navigated; its path is looked up by that
        // id.
        RouteOverLay overLay = new RouteOverLay(amap, aMapNavi.getNaviPaths().get(ids[0]), this);
        overLay.addToMap();
        // The camera is fitted to the whole route before guidance starts moving it.
        overLay.zoomToSpan();
        // GPS mode follows the real device position rather than an emulated drive.
        aMapNavi.startNavi(NaviType.GPS);
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
        // On failure only a toast shows, and the screen stays open with an empty map.
        Toast.makeText(this, "路线规划失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        // Both text overloads write the same banner, so each prompt replaces the previous one.
        tv_navi_text.setText(text);
    }

    @Override
    public void onGetNavigationText(String text) {
        tv_navi_text.setText(text);
    }

    @Override
    public void onArriveDestination() {
        // Arrival only changes the banner; guidance is stopped in onDestroy.
        tv_navi_text.setText("已到达目的地");
    }

    @Override
    public void onEndEmulatorNavi() {
        tv_navi_text.setText("模拟导航结束");
    }

    @Override
    public void onInitNaviFailure() {
        Toast.makeText(this, "导航初始化失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * This and the other empty callbacks below exist only to satisfy AMapNaviListener and change
     * no state.
     */
    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onStartNavi(int type) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    /**
     * The result-object forms of the route callbacks are ignored; drawing depends on the int[]
     * form above.
     */
    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult result) {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onArrivedWayPoint(int wayID) {
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] infos) {
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo info, AMapNaviCameraInfo info1, int status) {
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {
    }

    @Override
    public void showCross(AMapNaviCross cross) {
    }

    @Override
    public void hideCross() {
    }

    @Override
    public void showModeCross(AMapModelCross cross) {
    }

    @Override
    public void hideModeCross() {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo laneInfo) {
    }

    @Override
    public void hideLaneInfo() {
    }

    @Override
    public void notifyParallelRoad(int type) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {
    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo info) {
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat stat) {
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {
    }

    @Override
    public void onPlayRing(int type) {
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData data) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle call is forwarded to the map view in step with the activity, and
        // analytics session timing is paired the same way with onPause.
        mapView.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The navigation instance is shared, so without stopping and unregistering here, guidance
        // and callbacks would go on after the screen is gone.
        aMapNavi.stopNavi();
        aMapNavi.removeAMapNaviListener(this);
    }
}
