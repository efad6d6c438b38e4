/*
 * Lets the user pick a location on an AMap map and saves its address and coordinates to the
 * "shareInfo" preferences. Once the map has loaded, it turns on the my-location layer, which calls
 * activate to start a high-accuracy location fix. The first fix moves the camera to the user at
 * zoom 16 and fills the address field. Whenever the camera stops moving, its target is
 * reverse-geocoded asynchronously and the result replaces the address text; any movement greys out
 * the submit button and makes it unclickable until that result arrives. poi_jing and poi_wei hold
 * longitude and latitude as strings, last written by either the location fix or the camera target.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.Util;
import com.umeng.analytics.MobclickAgent;

public class ShareMapActivity  extends Activity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener,
        AMap.OnCameraChangeListener,LocationSource,AMap.OnMapLoadedListener,AMapLocationListener {

    /**
     * Reverse geocoder created in initMap; its results come back through onRegeocodeSearched.
     */
    private GeocodeSearch geocoderSearch;
    /**
     * Longitude and latitude as decimal strings, saved under "poi_jing" and "poi_wei" on submit;
     * null until a fix or a camera stop sets them.
     */
    private String poi_jing;
    private String poi_wei;
    private String address;
    private TextView tv_submit;
    private EditText tv_addressName;
    private ImageView ivRefresh;
    private ImageView iv_close,inBtn,outBtn,iv_back,iv_edit;
    private RelativeLayout tv_notice;

    private AMap aMap;
    private MapView mapView;
    private UiSettings mUiSettings;

    /**
     * Created lazily in activate and set to null in deactivate; the refresh button calls
     * startLocation on it.
     */
    private AMapLocationClient mlocationClient;
    private LocationSource.OnLocationChangedListener mListener;
    private LatLng center = null;
    /**
     * Zoom bounds read once from the map in initMap and compared against by controlZoomShow.
     */
    private float maxZoomLevel;
    private float minZoomLevel;
    private AMapLocationClientOption mLocationOption;
    /**
     * True while the next successful fix should recenter the camera; cleared after that recenter
     * and set again by the refresh button.
     */
    boolean isFirstLoc = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_map);
        BarColorUtil.initStatusBarColor(this);

        mapView = (MapView)findViewById(R.id.mapView);
        // MapView needs the activity's lifecycle calls forwarded to it (onCreate, onResume,
        // onPause, onSaveInstanceState, onDestroy); the saved state is passed here before initMap
        // obtains the map.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        initViews();
        initMap();
    }

    /**
     * 初始化
     */
    private void initViews() {
        tv_addressName = (EditText)findViewById(R.id.tv_addressName);
        // The address field starts read-only; only the edit icon's handler enables it.
        tv_addressName.setEnabled(false);
        tv_submit = (TextView)findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        inBtn = (ImageView)findViewById(R.id.zoomin1);
        outBtn = (ImageView)findViewById(R.id.zoomout1);
        inBtn.setOnClickListener(this);
        outBtn.setOnClickListener(this);
        ivRefresh=(ImageView)findViewById(R.id.iv_point_again);
        ivRefresh.setOnClickListener(this);
        iv_close = (ImageView)findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        tv_notice = (RelativeLayout)findViewById(R.id.tv_notice);
        tv_notice.setOnClickListener(this);
        iv_edit = (ImageView)findViewById(R.id.iv_edit);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tv_addressName.getWindowToken() , 0);
        iv_edit.setOnClickListener(this);

        // build_flag "0" shows the notice bar and "1" hides it; any other value leaves the
        // layout's own visibility.
        if(MainApplication.build_flag.equals("0")){
            tv_notice.setVisibility(View.VISIBLE );
        }else if(MainApplication.build_flag.equals("1")){
            tv_notice.setVisibility(View.GONE );
        }
        iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }
    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // Guarded so the map, zoom bounds and geocoder are set up only once per activity instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            Util.setMapCustomStyleFile(aMap, getApplicationContext());
            aMap.getUiSettings().setGestureScaleByMapCenter(true);// 设置地图手势缩放只相对于地图中心

            MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.point_icon));//设置定位蓝点图标
            aMap.setMyLocationStyle(myLocationStyle);
            mUiSettings = aMap.getUiSettings();
            maxZoomLevel = aMap.getMaxZoomLevel();
            minZoomLevel = aMap.getMinZoomLevel();
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);

            // Listeners are attached after the geocoder exists, since the camera-stop callback
            // passes the target to getAddress, which uses geocoderSearch.
            setUpMap();
        }
    }

    private void setUpMap() {
        aMap.setOnCameraChangeListener(this);
        aMap.setLocationSource(this);
        aMap.setOnMapLoadedListener(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(true);//显示比例尺
        aMap.getUiSettings().setRotateGesturesEnabled(false);//禁止通过手势旋转地图
    }

    /**
     * 按钮监听
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_edit:
                // Enabling the field, putting the cursor at the end of its text and showing the
                // keyboard lets the user edit the geocoded address before submitting.
                tv_addressName.setEnabled(true);
                CharSequence text = tv_addressName.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                EditText et=tv_addressName;
                InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et,0);
                break;
            case R.id.zoomin1:
                aMap.moveCamera(CameraUpdateFactory.zoomIn());
                controlZoomShow();
                break;

            case R.id.zoomout1:
                aMap.moveCamera(CameraUpdateFactory.zoomOut());
                controlZoomShow();
                break;
            case R.id.iv_point_again:
                // Acts only after the first fix has been handled: it re-arms isFirstLoc so the
                // next fix recenters the camera, then starts the location client again.
                if(!isFirstLoc){
                    isFirstLoc = true;
                    isFirstLoc = true;
                    // 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
                    aMap.setMyLocationEnabled(true);
                    aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                    mlocationClient.startLocation();
                }
                break;
            case R.id.tv_submit:
                // Saves whatever the field holds, geocoded or user-edited, together with the last
                // coordinates; commit writes synchronously before finish closes the screen.
                address = tv_addressName.getText().toString();
                SharedPreferences share_info = getSharedPreferences("shareInfo", MODE_PRIVATE);
                android.content.SharedPreferences.Editor editor1 = share_info
                        .edit();
                editor1.putString("address", address);
                editor1.putString("poi_jing", poi_jing);
                editor1.putString("poi_wei", poi_wei);
                editor1.commit();

                finish();

                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_close:
                tv_notice.setVisibility(View.GONE);
                break;
        }
    }
    private void controlZoomShow(){
        // An early return at the maximum zoom leaves the zoom-out button as it was. For example,
        // with a maximum of 20 and a current zoom of 20, zoom-in is disabled and the method
        // returns. Below the maximum, zoom-in is re-enabled before the minimum is checked.
        float cuttenrZoom = aMap.getCameraPosition().zoom;
        try{
            if(cuttenrZoom >= maxZoomLevel){
                inBtn.setImageResource(R.drawable.icon_nojia2_0);
                inBtn.setEnabled(false);
                return;
            }
            inBtn.setImageResource(R.drawable.icon_jia2_0);
            inBtn.setEnabled(true);
            if(cuttenrZoom <= minZoomLevel){
                outBtn.setImageResource(R.drawable.icon_nojian2_0);
                outBtn.setEnabled(false);
                return;
            }
            outBtn.setImageResource(R.drawable.icon_jian2_0);
            outBtn.setEnabled(true);
        }catch (Exception e){
            e.printStackTrace();
        }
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
    @Override
    protected void onDestroy() {
        // Also destroys the location client if activate created one and deactivate has not
        // released it already.
        super.onDestroy();
        mapView.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    /**
     * 逆地理编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only a success code with a non-null formatted address updates the field and makes submit
        // clickable again; otherwise submit stays as onCameraChange left it.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                Log.e("-------------","---------------");
                tv_addressName.setText(result.getRegeocodeAddress().getFormatAddress());
                tv_submit.setBackgroundColor(getResources().getColor(R.color.lvse));
                tv_submit.setClickable(true);
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onCameraChange(CameraPosition cp) {
        // Runs during any camera movement, so submit stays locked until the reverse-geocode for
        // the new target returns.
        tv_addressName.setText("正在获取位置，请您耐心等待...");
        tv_submit.setBackgroundColor(getResources().getColor(R.color.huise));
        tv_submit.setClickable(false);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cp) {
        // Stores the camera target as the chosen point right away, even though its address arrives
        // later through onRegeocodeSearched.
        controlZoomShow();
        LatLng target = cp.target;
        getAddress(new LatLonPoint(target.latitude,target.longitude));
        poi_jing = String.valueOf(target.longitude);
        poi_wei = String.valueOf(target.latitude);
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mLocationOption.setOnceLocation(true);// 只定位一次
            mLocationOption.setWifiActiveScan(false);
            // Starts the first fix, which onLocationChanged receives.
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Stops and destroys the client and sets it to null, so a later activate builds a new one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onMapLoaded() {
        // Enabling the location layer once the map has loaded triggers activate, which starts
        // locating.
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);//地图缩放到16级
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
    }

    /**
     * 响应逆地理编码
     */
    public void getAddress(final LatLonPoint latLonPoint) {

        // Asks for addresses within 200 m of the point, in AMap coordinates; the answer arrives in
        // onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes that arrive after deactivate has cleared mListener are ignored. On success the
        // client is stopped, and the address and coordinates are written. On the first fix the
        // camera moves to zoom 16 at the fix position, which triggers onCameraChangeFinish and a
        // reverse-geocode that replaces this address text.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                mlocationClient.stopLocation();
                Log.e("------!","-----!!!");
                try {
                    tv_addressName.setText(amapLocation.getAddress());
                    poi_jing = String.valueOf(amapLocation.getLongitude());
                    poi_wei = String.valueOf(amapLocation.getLatitude());
                }catch(NullPointerException e){
                    e.printStackTrace();
                }
                center = new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude());

                if(isFirstLoc){
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16));// 16
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(center));
                    mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                    isFirstLoc=false;
                }

            } else {
                // A non-zero error code is logged and shown as a toast with the code and the error
                // message.
                String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr",errText);
                Toast.makeText(this, errText, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
