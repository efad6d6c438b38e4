/*
 * Lets the user pick a map point for building a charging station, using the screen centre as the
 * chosen point. A location fix from the AMap location client centres the camera once. Every
 * finished camera move stores the centre in poi_jing (longitude) and poi_wei (latitude) and starts
 * an asynchronous reverse geocode, whose result fills tv_addressName and re-enables tv_submit.
 * Submitting forwards the address text and both coordinate strings to BuildInfoActivity. The
 * MapView must receive each lifecycle call, which is why they are forwarded below.
 */
package com.lanriro.chargingpile.activity;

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
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.Util;
import com.umeng.analytics.MobclickAgent;

/**
 * 建设充电站
 */
public class BuildMapActivity extends Activity implements View.OnClickListener,
        AMap.OnCameraChangeListener, LocationSource, AMapLocationListener, AMap.OnMapLoadedListener, GeocodeSearch.OnGeocodeSearchListener {

    private MapView mapView;
    private AMap aMap;

    /**
     * Longitude and latitude as strings. Both a location fix and each finished camera move write
     * them, so they hold whichever came last, and they stay null until one of them has happened.
     */
    private String poi_jing, poi_wei;

    /**
     * Handed in by the map through activate and cleared in deactivate; onLocationChanged ignores
     * fixes while it is null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Created lazily in activate and destroyed and nulled in deactivate, so the refresh button and
     * onDestroy must null-check it.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    private LatLng center = null;
    /**
     * When true, the next successful fix moves the camera and shows the location dot. The refresh
     * button sets it back to true so that a re-locate recentres the map.
     */
    boolean isFirstLoc = true;

    private TextView tv_addressName, tv_submit;
    private ImageView ivRefresh;

    //解析地址工具类
    private GeocodeSearch geocoderSearch;

    private ImageView inBtn, outBtn;  //控制放大缩小按钮
    private UiSettings mUiSettings;   //定义一个UiSettings对象
    /**
     * Zoom bounds read once from the map in initMap and compared against in controlZoomShow.
     */
    private float maxZoomLevel;
    private float minZoomLevel;

    private ImageView iv_back;
    private RelativeLayout tv_notice;
    private ImageView iv_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_map);

        mapView = findViewById(R.id.mapView);
        // The MapView needs its own onCreate with the saved state before initMap calls getMap.
        mapView.onCreate(savedInstanceState);

        initViews();
        initMap();
    }

    private void initViews() {
        tv_addressName = findViewById(R.id.tv_addressName);
        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

        inBtn = (ImageView) findViewById(R.id.zoomin1);
        outBtn = (ImageView) findViewById(R.id.zoomout1);
        inBtn.setOnClickListener(this);
        outBtn.setOnClickListener(this);

        ivRefresh = (ImageView) findViewById(R.id.iv_point_again);
        //定位
        ivRefresh.setOnClickListener(this);

        //关闭页面提示
        iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);

        tv_notice = findViewById(R.id.tv_notice);
        tv_notice.setOnClickListener(this);
        // build_flag is an application-wide string: "0" shows the notice, "1" hides it, and any
        // other value leaves the layout's default visibility.
        if (MainApplication.build_flag.equals("0")) {
            tv_notice.setVisibility(View.VISIBLE);
        } else if (MainApplication.build_flag.equals("1")) {
            tv_notice.setVisibility(View.GONE);
        }

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);//退出按钮
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // The guard limits map setup and listener registration to a single pass, even if this is
        // called again.
        if (aMap == null) {
            aMap = mapView.getMap();
            Util.setMapCustomStyleFile(aMap, getApplicationContext()) ;

            MyLocationStyle myLocationStyle;
            myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.point_icon));//设置定位蓝点的Style
            aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
            mUiSettings = aMap.getUiSettings();//实例化对象
            maxZoomLevel = aMap.getMaxZoomLevel();  //获取地图支持的最大缩放级别
            minZoomLevel = aMap.getMinZoomLevel();      //获取地图支持的最小缩放级别

            // Reverse-geocode results come back asynchronously to onRegeocodeSearched on this
            // activity.
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);

            setUpMap();
        }
    }

    private void setUpMap() {
        // Camera callbacks drive the address lookup, the location source makes the map call
        // activate and deactivate, and the load callback turns the location layer on.
        aMap.setOnCameraChangeListener(this);// 对amap添加移动地图事件监听器
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setOnMapLoadedListener(this);// 设置amap的地图加载完成回调接口事件监听器
        aMap.getUiSettings().setMyLocationButtonEnabled(false);  //隐藏系统自带定位按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);   //去除系统自带缩放按钮
        aMap.getUiSettings().setScaleControlsEnabled(true);   //显示比例尺
        aMap.getUiSettings().setRotateGesturesEnabled(false);  //设置地图是否可以手势旋转
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // After each step the zoom buttons' icons and enabled states are recomputed from the
            // new camera zoom.
            case R.id.zoomin1: // 放大
                aMap.moveCamera(CameraUpdateFactory.zoomIn());
                controlZoomShow();
                break;
            case R.id.zoomout1: // 缩小
                aMap.moveCamera(CameraUpdateFactory.zoomOut());
                controlZoomShow();
                break;

            case R.id.tv_submit:   //提交
                // Sends whatever tv_addressName shows plus the last stored coordinates. The button
                // becomes clickable again only after a successful reverse geocode, so the address
                // normally matches the camera centre.
                Intent intent = new Intent(BuildMapActivity.this, BuildInfoActivity.class);
                intent.putExtra("address", tv_addressName.getText().toString());
                intent.putExtra("poi_jing", poi_jing);
                Log.e("poi_jing", String.valueOf(poi_jing));
                intent.putExtra("poi_wei", poi_wei);
                Log.e("poi_wei", String.valueOf(poi_wei));
                startActivity(intent);

                break;
            case R.id.iv_point_again:    //再次定位
                // Does nothing until activate has created the client. Resetting isFirstLoc makes
                // the coming fix recentre the camera at zoom 16.
                if (mlocationClient != null) {
                    isFirstLoc = true;
                    aMap.setMyLocationEnabled(true);
                    aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                    mlocationClient.startLocation();// 启动定位
                }

                break;
            case R.id.iv_back:  //退出
                // Finishes and then opens BuildHomePageActivity rather than returning to an
                // earlier screen; the two zero resources suppress the transition animation.
                finish();
                startActivity(new Intent(getApplication(), BuildHomePageActivity.class));
                overridePendingTransition(0, 0);
                break;
            case R.id.iv_close:    //关闭提示
                tv_notice.setVisibility(View.GONE);
                // Kept in the static flag, so the notice stays hidden in later instances of this
                // screen for as long as the process lives.
                MainApplication.build_flag = "1";
                break;

            default:
                break;
        }
    }

    //放大缩小控制按钮
    private void controlZoomShow() {
        //获取当前地图级别
        float zoom = aMap.getCameraPosition().zoom;
        try {
            // At or above the maximum zoom the plus button is greyed and disabled; otherwise it is
            // enabled and the minus button is checked against the minimum. For example, with
            // bounds 3 and 20, zoom 20 disables plus, while zoom 3 enables plus and disables
            // minus.
            if (zoom >= maxZoomLevel) {  //如果缩放级别比最大最小还大或者小就不显示+-号
                inBtn.setImageResource(R.drawable.icon_nojia2_0);
                inBtn.setEnabled(false);  //按钮不可点击
            } else {
                inBtn.setImageResource(R.drawable.icon_jia2_0);
                inBtn.setEnabled(true);
                if (zoom <= minZoomLevel) {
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
        // Pause, resume, save-state and destroy are forwarded to the map view so it can track its
        // own state; pause and resume also go to the analytics agent.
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
        // The client may already be null after deactivate.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    //地图移动监听事件
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

        // Runs repeatedly while the map moves. The submit button is greyed and made unclickable
        // until a new address arrives.
        tv_addressName.setText("正在获取位置，请您耐心等待...");
        tv_submit.setBackgroundColor(getResources().getColor(R.color.huise));
        tv_submit.setClickable(false);
    }

    //地图移动结束监听事件
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        controlZoomShow();

        // The camera target is the screen centre, which is the point being picked.
        LatLng target = cameraPosition.target;
        //地图中心点改变，解析地址
        getAddress(new LatLonPoint(target.latitude, target.longitude));

        // Overwrites any coordinates stored by a location fix.
        poi_jing = String.valueOf(target.longitude);
        poi_wei = String.valueOf(target.latitude);
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The listener is stored on every call, but the client is built only once. It asks for a
        // single high-accuracy fix, and the result arrives in onLocationChanged.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
            // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
            // 在定位结束后，在合适的生命周期调用onDestroy()方法
            // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
            // 设置是否只定位一次,默认为false
            mLocationOption.setOnceLocation(true);
            //设置是否强制刷新WIFI，默认为强制刷新
            mLocationOption.setWifiActiveScan(false);
            //开始定位
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Stops and destroys the client, then nulls it so that a later activate builds a new one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onMapLoaded() {        //如果要设置定位的默认状态，可以在此处进行设置
        // Enabling the location layer makes the map call activate on this location source. Zoom 16
        // sets the starting scale before the fix arrives.
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);//LOCATION_TYPE_LOCATE、LOCATION_TYPE_MAP_ROTATE、LOCATION_TYPE_LOCATION_ROTATE, LOCATION_TYPE_SHOW
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes are dropped once the map has deactivated the source. Error code 0 means success;
        // any other code is logged and shown as a toast in the form "定位失败,code: info".
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                // Stops further requests as soon as a good fix is in, in addition to the once-only
                // option.
                mlocationClient.stopLocation();
                try {
                    tv_addressName.setText(amapLocation.getAddress());

                    poi_jing = String.valueOf(amapLocation.getLongitude());
                    poi_wei = String.valueOf(amapLocation.getLatitude());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // Only the first fix after activation or a refresh moves the camera. It zooms to
                // 16 first, then pans to the fix, then hands the fix to the map listener to draw
                // the location marker.
                center = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());

                if (isFirstLoc) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                    //将地图移动到定位点
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(center));
                    mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                    isFirstLoc = false;
                }
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
                Toast.makeText(this, errText, Toast.LENGTH_SHORT).show();
            }
        }
    }

    //逆地理编码回调
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only a successful result with a non-null formatted address updates the label and
        // re-enables submit. Otherwise the waiting text stays and submit remains disabled.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                tv_addressName.setText(result.getRegeocodeAddress().getFormatAddress());
                tv_submit.setBackgroundColor(getResources().getColor(R.color.lvse));
                tv_submit.setClickable(true);

            }
        }
    }

    //地理编码回调
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    /**
     * 通过经纬度获取地址
     *
     * @param latLonPoint 经纬度信息实体
     */
    public void getAddress(LatLonPoint latLonPoint) {

        // Searches within 200 metres of the point in the AMap coordinate system. The call returns
        // at once and the answer arrives in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，
        // 第二参数表示范围多少米，第三个参数表示是火星坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求

    }


}
