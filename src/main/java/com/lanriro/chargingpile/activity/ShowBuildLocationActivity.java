/*
 * Displays one chosen construction location on an AMap map, together with nearby entries fetched
 * from the server. The location arrives as the poi_jing and poi_wei intent extras. Once the map
 * has loaded, onMapLoaded centers on it and adds a draggable blue marker, then showMapData queries
 * the server for the rectangle the screen covers. Each returned entry's Baidu coordinates are
 * converted by getGaode, which passes its result through the gd_jing and gd_wei fields, and drawn
 * as a red marker. Turning on the location layer makes AMap call activate, which starts the
 * location client whose fixes arrive in onLocationChanged.
 */
package com.lanriro.chargingpile.activity;

import com.lanriro.chargingpile.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.BuildZhan;
import com.lanriro.chargingpile.util.JsonUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ShowBuildLocationActivity extends Activity implements AMap.OnCameraChangeListener, LocationSource, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter, AMapLocationListener, View.OnClickListener {
    /**
     * Cleared by the first successful fix; only later fixes move the camera.
     */
    boolean isFirstLoc = true; // 是否首次定位
    private AMapLocationClient mlocationClient;
    /**
     * Static fields, shared by every instance; llposition is the chosen point set in onMapLoaded,
     * and center is the last user fix.
     */
    public static LatLng llposition = null;
    public static LatLng center = null;
    private AMap aMap;
    private UiSettings mUiSettings;
    private GeocodeSearch geocoderSearch;
    private Marker mMarker;
    private MapView mapView;
    private OnLocationChangedListener mListener;
    private AMapLocationClientOption mLocationOption;
    private TextView tv;
    private ImageView iv_close;

    private BitmapDescriptor bdLocation1 = BitmapDescriptorFactory.fromResource(R.drawable.icon_bblue); //建桩位置点
    private BitmapDescriptor pointzhan = BitmapDescriptorFactory.fromResource(R.drawable.icon_bred);

    /**
     * Longitude (jing) and latitude (wei) of the chosen point, as strings from the intent.
     */
    private String poi_jing;
    private String poi_wei;
    private String gd_jing;//高德经纬度
    private String gd_wei;//高德经纬度

    /**
     * Entries from the last server response; each response replaces them rather than adding to
     * them.
     */
    private List<BuildZhan> list = new ArrayList<BuildZhan>();
    private TextView tv_tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_build_location);
        mapView = (MapView) findViewById(R.id.mapView);
        // Forwarding onCreate is required before getMap is used; the other lifecycle methods below
        // forward too.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        initData();
        initView();
        initMap();
    }

    private void initData() {
        poi_jing = getIntent().getStringExtra("poi_jing");
        poi_wei = getIntent().getStringExtra("poi_wei");
    }

    private void initView() {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
    }

    private void initMap() {
        if (aMap == null) {
            // The setup runs only while aMap is still unset.
            aMap = mapView.getMap();
            // 设置定位蓝点的图标
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.point_icon));
            aMap.setMyLocationStyle(myLocationStyle);

            mUiSettings = aMap.getUiSettings();
            setUpMap();
        }
    }

    private void setUpMap() {
        aMap.setOnCameraChangeListener(this);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
        aMap.setInfoWindowAdapter(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        // Disabling all gestures also covers rotation, so touch cannot pan or zoom the map; the
        // camera moves only in code.
        aMap.getUiSettings().setAllGesturesEnabled(false);


    }
    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }



    @Override
    public void onCameraChange(CameraPosition arg0) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition argo) {
    }

    /**
     * 方法必须重写
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // AMap calls this after setMyLocationEnabled(true). The client is created once, asks for
        // high-accuracy fixes, requests a single fix with no active Wi-Fi scan, and reports to
        // onLocationChanged.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mLocationOption.setOnceLocation(true);
            mLocationOption.setWifiActiveScan(false);
            mlocationClient.startLocation();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void deactivate() {
        // Stops and releases the client and clears the listener, so a later activate builds a
        // fresh client.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }
    /**
     * 在地图加载完毕的时候调用
     */
    @Override
    public void onMapLoaded() {
        // Enabling the location layer triggers activate. The extras must hold numeric strings,
        // because a missing or malformed value makes Double.parseDouble throw. LatLng takes
        // latitude first, hence wei before jing.
        aMap.setMyLocationEnabled(true); // 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE); // 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));

        LatLng ll = new LatLng(Double.parseDouble(poi_wei), Double.parseDouble(poi_jing));
        llposition = ll;

        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(llposition));

        initOverlay();
    }

    /**
     * 初始化标记建桩位置
     */
    public void initOverlay() {
        // clear removes every marker, including earlier red ones, so each call redraws from
        // scratch before showMapData fetches the list again.
        aMap.clear();
        // zIndex 9 keeps the chosen marker above the red markers at 3; its info window text comes
        // from getInfoWindow.
        MarkerOptions markerOptions = new MarkerOptions().position(llposition).icon(bdLocation1)
                .zIndex(9).draggable(true).title("您选择的位置").period(30);

        mMarker = aMap.addMarker(markerOptions);
        mMarker.showInfoWindow();

        showMapData();

    }
    /**
     * 初始化标记地图
     */
    private void initOverlay(final List<BuildZhan> l) {
        // Runs on its own thread. For each entry, getGaode writes gd_jing and gd_wei, which the
        // next line reads back, so conversion and use must stay paired in this order.
        new Thread(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < l.size(); i++) {
                    String poi_jing = l.get(i).getPoi_jing();
                    String poi_wei = l.get(i).getPoi_wei();

                    getGaode(Double.parseDouble(poi_jing), Double.parseDouble(poi_wei));

                    LatLng ll = new LatLng(Double.parseDouble(gd_wei),
                            Double.parseDouble(gd_jing));
                    final MarkerOptions pointMarkerOptions = new MarkerOptions()
                            .position(ll).icon(pointzhan).anchor(0.5f, 1).zIndex(3);
                    aMap.addMarker(pointMarkerOptions);

                }
            }
        }).start();

    }

    private void showMapData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The screen corners (0,0) and (screen width, map height) map to the top-left and
                // bottom-right coordinates that bound the query.
                Point p1 = new Point(0, 0);
                LatLng locLeftTop = mapView.getMap().getProjection()
                        .fromScreenLocation(p1);

                Point p2 = new Point(MainApplication.mScreenWidth, mapView.getHeight());
                LatLng llRightBottom = mapView.getMap().getProjection()
                        .fromScreenLocation(p2);

                // lux and luy are the top-left longitude and latitude, rdx and rdy the
                // bottom-right ones.
                String url = MainApplication.url + "/zhannew/basic/web/index.php/zhuanrdbz/getlist2?"
                        + "poi_lux=" + locLeftTop.longitude
                        + "&poi_luy=" + locLeftTop.latitude
                        + "&poi_rdx=" + llRightBottom.longitude
                        + "&poi_rdy=" + llRightBottom.latitude;

                OkHttpUtils.get()
                        .url(url)
                        .build()
                        .execute(new StringCallback() {

                            // Errors are ignored, so a failed request leaves only the chosen
                            // marker on the map.
                            @Override
                            public void onError(Call call, Exception e) {

                            }

                            @Override
                            public void onResponse(String response) {
                                Log.e("response===", response);

                                List<BuildZhan> mZhan = JsonUtils.parseToObjectList(response, BuildZhan.class);

                                for (int i = 0; mZhan != null && i < mZhan.size(); i++) {
                                    BuildZhan zhan = mZhan.get(i);
                                }
                                // The list is emptied first, and a null or empty parse leaves it
                                // empty, so no red markers are drawn.
                                list.clear();
                                if (mZhan != null && mZhan.size() > 0) {
                                    list.addAll(mZhan);
                                }
                                initOverlay(list);
                            }
                        });
            }
        }).start();

    }
    @Override
    public View getInfoWindow(Marker maker) {
        // AMap uses this view for the info window of any marker; only the chosen marker calls
        // showInfoWindow.
        tv = new TextView(this);
        tv.setBackgroundResource(R.drawable.bg_myinfowindow2_0);
        tv.setPadding(4, 0, 4, 16);
        tv.setGravity(Gravity.CENTER);
        if (mMarker != null) {
            tv.setText("我的建桩位置");
        }
        tv.setTextColor(getResources().getColor(R.color.ui_65));
        tv.setTextSize(15);
        return tv;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * 百度转高德经纬度
     *
     * @param jing
     * @param wei
     */
    private void getGaode(Double jing, Double wei) {
        // Subtracts the fixed offsets, moves to polar form with small sine and cosine corrections
        // scaled by this factor, then converts back to x and y. For example, input (0.0065, 0.006)
        // gives x = y = 0, so z = 0 and the output is (0, 0). Results are left as strings in
        // gd_jing and gd_wei instead of being returned.
        double pi = 3.14159265358979324 * 3000.0 / 180.0;
        double bd_lon = jing;
        double bd_lat = wei;
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * pi);
        double gg_lon = z * Math.cos(theta);
        gd_jing = String.valueOf(gg_lon);
        double gg_lat = z * Math.sin(theta);
        gd_wei = String.valueOf(gg_lat);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null location is ignored. On success, the first fix only clears isFirstLoc, so the
        // view stays on the chosen point; later fixes recenter at zoom 12 on the user and update
        // the location dot through mListener. A failure shows the error code and text.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                if (!isFirstLoc) {
                    center = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(center));
                    mListener.onLocationChanged(amapLocation);
                }
                isFirstLoc = false;
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
                Toast.makeText(this, errText, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Closing opens HotHistoryActivity and finishes this screen, so back does not
                // return here.
                startActivity(new Intent(getApplication(), HotHistoryActivity.class));
                finish();
                break;
        }
    }
}
