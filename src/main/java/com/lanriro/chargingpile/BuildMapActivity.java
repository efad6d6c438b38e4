/*
 * Lets the user pick a spot by moving the map: the camera centre is reverse-geocoded into an
 * address, and its longitude and latitude are kept as strings in poi_jing and poi_wei for the
 * submit button to pass to BuildInfoActivity. When the map finishes loading, onMapLoaded enables
 * the my-location layer, and the map then calls activate, which starts the location client. Each
 * location fix fills in the address, and the first fix after loading or a refresh recentres the
 * camera. Every camera move greys out and disables submit in onCameraChange. onCameraChangeFinish
 * records the new centre and sends an async query, and onRegeocodeSearched re-enables submit only
 * when a formatted address comes back.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.lanriro.chargingpile.application.MainApplication;
import com.umeng.analytics.MobclickAgent;

public class BuildMapActivity extends Activity implements View.OnClickListener, AMap.OnCameraChangeListener, LocationSource,
        AMapLocationListener, AMap.OnMapLoadedListener, GeocodeSearch.OnGeocodeSearchListener {
    private MapView mapView;
    private AMap aMap;
    /**
     * Read once in initMap and compared against the current zoom in controlZoomShow to enable or
     * disable the zoom buttons.
     */
    private float maxZoomLevel;
    private float minZoomLevel;
    private ImageView inBtn;// 地图放大按钮
    private ImageView outBtn;// 地图缩小按钮
    private ImageView iv_back;
    private RelativeLayout tv_notice;

    private UiSettings mUiSettings;// 定义一个UiSettings对象
    /**
     * Holds longitude (poi_wei holds latitude) as String.valueOf text. It is written both by
     * location fixes and by camera moves, so the latest of the two wins; it is null until either
     * has happened.
     */
    private String poi_jing;
    private String poi_wei;
    private TextView tv_submit;
    private ImageView ivRefresh;
    private LatLng center = null;

    /**
     * Only while this is true does a location fix move the camera. The refresh button sets it back
     * to true so the next fix recentres the map.
     */
    boolean isFirstLoc = true; // 是否第一次定位
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    private TextView tv_addressName;
    private GeocodeSearch geocoderSearch;
    private ImageView iv_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_map);
        mapView = (MapView) this.findViewById(R.id.mapView);
        // The bundle restores map state written in onSaveInstanceState. This call has to come
        // before initMap, because initMap calls getMap.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        initViews();
        initMap();
    }

    private void initViews() {
        tv_addressName = (TextView) findViewById(R.id.tv_addressName);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        inBtn = (ImageView) findViewById(R.id.zoomin1);
        outBtn = (ImageView) findViewById(R.id.zoomout1);
        inBtn.setOnClickListener(this);
        outBtn.setOnClickListener(this);
        ivRefresh = (ImageView) findViewById(R.id.iv_point_again);
        ivRefresh.setOnClickListener(this);
        iv_close = (ImageView)findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        tv_notice = (RelativeLayout)findViewById(R.id.tv_notice);
        tv_notice.setOnClickListener(this);
        // "0" shows the notice and "1" hides it; any other value leaves the layout's default
        // visibility. Closing the notice sets "1", so it stays hidden when this screen is opened
        // again while the flag keeps that value.
        if (MainApplication.build_flag.equals("0")) {
            tv_notice.setVisibility(View.VISIBLE);
        } else if (MainApplication.build_flag.equals("1")) {
            tv_notice.setVisibility(View.GONE);
        }

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

    }
    private void initMap() {

        // Guards setup so the style, zoom bounds, geocoder and listeners are set up only once per
        // map.
        if (aMap == null) {
            aMap = mapView.getMap();

            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.point_icon));// 设置小蓝点的图标
            aMap.setMyLocationStyle(myLocationStyle);

            mUiSettings = aMap.getUiSettings();// 实例化UiSettings
            maxZoomLevel = aMap.getMaxZoomLevel();// 获取地图的最大缩放级别
            minZoomLevel = aMap.getMinZoomLevel();// 获取地图的最小缩放级别

            // Reverse-geocode results are delivered asynchronously to onRegeocodeSearched on this
            // activity.
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
            setUpMap();
        }
    }

    private void setUpMap() {
        aMap.setOnCameraChangeListener(this);
        // With this activity as the LocationSource, enabling my-location makes the map call
        // activate and, later, deactivate.
        aMap.setLocationSource(this);
        aMap.setOnMapLoadedListener(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false); // 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);// 隐藏原生缩放按钮
        aMap.getUiSettings().setScaleControlsEnabled(true);// 显示比例尺
        aMap.getUiSettings().setRotateGesturesEnabled(false);// 关闭手势旋转
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Closes this screen and opens the build home page with no transition animation.
                finish();
                Intent intent111 = new Intent(getApplication(),
                        BuildHomePageActivity.class);

                startActivity(intent111);
                overridePendingTransition(0, 0);
                return;
            case R.id.iv_close:
                tv_notice.setVisibility(View.GONE);
                MainApplication.build_flag = "1";
                return;
            case R.id.tv_submit:
                Intent intent = new Intent(this, BuildInfoActivity.class);
                // Sends whatever address text is shown, together with the last stored coordinates,
                // which may come from either a location fix or the camera centre.
                intent.putExtra("address", tv_addressName.getText().toString());
                intent.putExtra("poi_jing", poi_jing);
                Log.e("poi_jing", String.valueOf(poi_jing));
                intent.putExtra("poi_wei", poi_wei);
                Log.e("poi_wei", String.valueOf(poi_wei));
                startActivity(intent);
                return;
            case R.id.zoomin1: // 放大地图
                // The resulting camera change also reaches onCameraChangeFinish, which calls
                // controlZoomShow again.
                aMap.moveCamera(CameraUpdateFactory.zoomIn());
                controlZoomShow();
                break;

            case R.id.zoomout1: // 缩小地图
                aMap.moveCamera(CameraUpdateFactory.zoomOut());
                controlZoomShow();
                break;

            case R.id.iv_point_again:
                // 激活定位层
                if (mlocationClient != null) {
                    isFirstLoc = true;
                    aMap.setMyLocationEnabled(true);
                    aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                    mlocationClient.startLocation();
                }
                break;

            default:
                break;
        }

    }

    // 获取放大缩小按钮状态
    private void controlZoomShow() {
        // Decides button states from the current zoom. For example, with max 19 and min 3, a zoom
        // of 19 disables the zoom-in button, and a zoom of 10 enables both buttons. The zoom-out
        // button is updated only when the zoom is below the maximum.
        float zoom = aMap.getCameraPosition().zoom;
        try {
            if (zoom >= maxZoomLevel) { // 放大到最大zoom
                inBtn.setImageResource(R.drawable.icon_nojia2_0);
                inBtn.setEnabled(false);
            } else {
                inBtn.setImageResource(R.drawable.icon_jia2_0);
                inBtn.setEnabled(true);
                if (zoom <= minZoomLevel) { // 缩小到最小zoom
                    outBtn.setImageResource(R.drawable.icon_nojian2_0);
                    outBtn.setEnabled(false);
                } else {
                    outBtn.setImageResource(R.drawable.icon_jian2_0);
                    outBtn.setEnabled(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view and the analytics agent both need the activity's pause and resume forwarded
        // to them.
        mapView.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // deactivate may already have destroyed the client and set it to null, so this check
        // avoids destroying it twice.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

        // Shows a waiting message during the move and blocks submit until a reverse-geocode result
        // for the final position arrives.
        tv_addressName.setText("正在获取位置，请您耐心等待...");
        tv_submit.setBackgroundColor(getResources().getColor(R.color.huise));
        tv_submit.setClickable(false);

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        controlZoomShow();
        LatLng target = cameraPosition.target;
        // The camera target is the point under the map centre. It is geocoded and its coordinates
        // overwrite any earlier location-fix values.
        getAddress(new LatLonPoint(target.latitude, target.longitude));
        poi_jing = String.valueOf(target.longitude);
        poi_wei = String.valueOf(target.latitude);
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // The client is created only when none exists; deactivate sets it to null so a later
        // activate builds a new one. The options ask for high-accuracy mode with a single fix and
        // no active Wi-Fi scan.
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
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onMapLoaded() {
        // Turning on my-location makes the map call activate, which starts locating. The zoom is
        // set to 16 before any fix arrives.
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Once deactivate has cleared mListener, fixes are ignored. An error code of 0 means the
        // fix succeeded.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                try {
                    tv_addressName.setText(amapLocation.getAddress());
                    poi_jing = String.valueOf(amapLocation.getLongitude());
                    poi_wei = String.valueOf(amapLocation.getLatitude());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                // Every successful fix updates the address and coordinates, but only the first one
                // moves the camera and hands the fix to the map so it draws the location icon.
                center = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                if (isFirstLoc) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(center));
                    // 显示系统小蓝点
                    mListener.onLocationChanged(amapLocation);
                    isFirstLoc = false;
                }

            } else {
                // A failed fix logs and toasts the error code and message, and it leaves the
                // address and coordinates unchanged.
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
                Toast.makeText(this, errText, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Any other rCode, or a result without a formatted address, leaves the waiting text in
        // place and keeps submit disabled.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                tv_addressName.setText(result.getRegeocodeAddress().getFormatAddress());
                tv_submit.setBackgroundColor(getResources().getColor(R.color.lvse));
                tv_submit.setClickable(true);

            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * Sends a query around the point with a 200 m radius; the answer arrives later in
     * onRegeocodeSearched. Each finished camera move sends its own query.
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

}
