/*
 * Lets the user pick a charging pile location on an AMap map and returns it to the caller.
 * Enabling the location layer in onMapLoaded makes the map call activate, which starts a one-shot
 * high-accuracy fix; onLocationChanged then fills the address and coordinates and centers the
 * camera. Every camera move blanks the address and disables submit. When the move finishes,
 * onCameraChangeFinish stores the new center and starts an async reverse geocode whose result
 * re-enables submit. In "edit" mode the first fix is overridden by the intent's coordinates and
 * address.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

public class PrivateZhuangMapActivity extends Activity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnCameraChangeListener, LocationSource, AMap.OnMapLoadedListener, AMapLocationListener {

    private MapView mapView;
    private AMap aMap;
    private UiSettings mUiSettings;
    private ImageView inBtn;
    private ImageView outBtn;
    /**
     * Map zoom bounds, read once in initMap; controlZoomShow compares the camera zoom against
     * them.
     */
    private float maxZoomLevel;
    private float minZoomLevel;

    private String zhan_address;

    private GeocodeSearch geocoderSearch;
    private String address;
    private EditText tv_addressName;
    private TextView tv_submit;
    /**
     * Longitude (poi_jing) and latitude (poi_wei) of the chosen point as strings. They are updated
     * by each location fix and each finished camera move, and returned on submit.
     */
    private String poi_jing;
    private String poi_wei;

    private String tag;
    private ImageView ivRefresh;
    private LatLng center = null;//中心点

    /**
     * True until a location fix has centered the camera; the refresh button sets it back to true
     * so the next fix recenters again.
     */
    boolean isFirstLoc = true;
    private ImageView iv_close;
    private RelativeLayout tv_notice;
    private ImageView iv_edit;
    /**
     * Longitude and latitude strings from the intent in edit mode. They are parsed with
     * Double.parseDouble on the first fix, so they must be numeric.
     */
    private String jing;
    private String wei;
    /**
     * Ensures the edit-mode coordinates and address are applied only on the first successful fix,
     * not on later refreshes.
     */
    private boolean isFirstOpen = true;//是否是地址编辑 首次加载ui
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_zhuang_map);
        BarColorUtil.initStatusBarColor(PrivateZhuangMapActivity.this);
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        initDate();
        initViews();
        initMap();
    }

    private void initDate() {
        // The "tag" extra is required, since a missing one throws here. Any value other than
        // "edit" is treated as adding a new location.
        tag = getIntent().getStringExtra("tag");
        if (tag.equals("edit")) {
            jing = getIntent().getStringExtra("poi_jing");
            Log.e("jing===", jing);
            wei = getIntent().getStringExtra("poi_wei");
            Log.e("wei===", wei);
            address = getIntent().getStringExtra("zhan_address");
        }
    }

    private void initViews() {
        tv_addressName = (EditText) findViewById(R.id.tv_addressName);
        // The address field starts read-only; iv_edit enables it so the user can overwrite the
        // geocoded text before submitting.
        tv_addressName.setEnabled(false);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        inBtn = (ImageView) findViewById(R.id.zoomin1);
        outBtn = (ImageView) findViewById(R.id.zoomout1);
        inBtn.setOnClickListener(this);
        outBtn.setOnClickListener(this);

        ivRefresh = (ImageView) findViewById(R.id.iv_point_again);
        ivRefresh.setOnClickListener(this);

        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        tv_notice = (RelativeLayout) findViewById(R.id.tv_notice);
        tv_notice.setOnClickListener(this);

        iv_edit = (ImageView) findViewById(R.id.iv_edit);
        iv_edit.setOnClickListener(this);

        // Notice visibility follows MainApplication.build_flag; values other than "0" or "1" keep
        // the layout default.
        if (MainApplication.build_flag.equals("0")) {
            tv_notice.setVisibility(View.VISIBLE);
        }else if (MainApplication.build_flag.equals("1")) {
            tv_notice.setVisibility(View.GONE);
        }
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

    }

    private void initMap() {
        // Guarded so that map setup and listener registration happen once per instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            Util.setMapCustomStyleFile(aMap, getApplicationContext());
            aMap.getUiSettings().setGestureScaleByMapCenter(true);

            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.point_icon));
            aMap.setMyLocationStyle(myLocationStyle);

            mUiSettings = aMap.getUiSettings();
            maxZoomLevel = aMap.getMaxZoomLevel();
            minZoomLevel = aMap.getMinZoomLevel();

            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
            setUpMap();
        }
    }

    private void setUpMap() {
        aMap.setOnCameraChangeListener(this);
        // Registering this activity as the LocationSource means the map calls activate and
        // deactivate when its location layer is turned on or off.
        aMap.setLocationSource(this);
        aMap.setOnMapLoadedListener(this);

        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示，非必需设置。
        aMap.getUiSettings().setZoomControlsEnabled(false);//缩放按钮
        aMap.getUiSettings().setScaleControlsEnabled(true);//比例尺
        aMap.getUiSettings().setRotateGesturesEnabled(false);//禁止旋转手势

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_point_again:
                //重新定位
                if (!isFirstLoc) {
                    isFirstLoc = true;
                    isFirstLoc = true;
                    aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
                    aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);//设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                    mlocationClient.startLocation();//启动定位

                }
                break;
            case R.id.zoomin1:
                //地图放大
                aMap.moveCamera(CameraUpdateFactory.zoomIn());
                controlZoomShow();
                break;
            case R.id.zoomout1:
                //地图缩小
                aMap.moveCamera(CameraUpdateFactory.zoomOut());
                controlZoomShow();
                break;
            case R.id.tv_submit:
                //确定按钮
                address = tv_addressName.getText().toString();

                Intent intent = new Intent();
                intent.putExtra("address", address);
                intent.putExtra("poi_jing", poi_jing);
                intent.putExtra("poi_wei", poi_wei);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.iv_close:
                //隐藏提示View
                tv_notice.setVisibility(View.GONE);
                break;
            case R.id.iv_edit:
                //编辑地址
                tv_addressName.setEnabled(true);
                CharSequence text = tv_addressName.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    // Moves the cursor to the end of the existing text before the keyboard is
                    // shown.
                    Selection.setSelection(spanText, text.length());
                }
                InputMethodManager imm = (InputMethodManager) tv_addressName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(tv_addressName, 0);
                break;
            case R.id.iv_back:
                //返回
                finish();
                break;
        }
    }


    private void controlZoomShow() {

        // At or above max zoom the in button is disabled. Below it, the in button is re-enabled
        // and the out button is disabled at or below min zoom.
        float mCurrentZoom = aMap.getCameraPosition().zoom;

        try {
            if (mCurrentZoom >= maxZoomLevel) {
                inBtn.setImageResource(R.drawable.icon_nojia2_0);
                inBtn.setEnabled(false);
            } else {
                inBtn.setImageResource(R.drawable.icon_jia2_0);
                inBtn.setEnabled(true);
                if (mCurrentZoom <= minZoomLevel) {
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


    //<-----------------------------------配置生命周期
    @Override
    protected void onPause() {
        // MapView is forwarded each activity lifecycle call it needs; the MobclickAgent calls
        // report page pause and resume to Umeng analytics.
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

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The client exists only after activate, and deactivate may already have destroyed it and
        // set it to null.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }
    //----------------------------->

    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only a successful lookup with a formatted address updates the field and re-enables
        // submit. On failure, submit stays in the disabled state set by onCameraChange.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                final String addressName = result.getRegeocodeAddress().getFormatAddress();
                tv_addressName.setText(addressName);
                tv_submit.setBackgroundColor(getResources().getColor(R.color.lvse));
                tv_submit.setClickable(true);
            }
        }
    }/**
     * 定位监听
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes are handled only while the map holds an active listener, that is, between activate
        // and deactivate.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                Log.e("---------------","--------------");
                // Stopped after the first good fix so later fixes do not keep overwriting the
                // address while the user moves the map.
                mlocationClient.stopLocation();
                try {
                    tv_addressName.setText(amapLocation.getAddress());
                    poi_jing = String.valueOf(amapLocation.getLongitude());
                    poi_wei = String.valueOf(amapLocation.getLatitude());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                center = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                if (isFirstLoc) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(center));
                    mListener.onLocationChanged(amapLocation);
                    isFirstLoc = false;
                }

                if (isFirstOpen && tag.equals("edit")) {
                    poi_jing = jing;
                    poi_wei = wei;
                    // LatLng takes latitude first, so poi_wei (latitude) precedes poi_jing
                    // (longitude).
                    LatLng latLng = new LatLng(Double.parseDouble(poi_wei), Double.parseDouble(poi_jing));
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                    Log.e("address===",address);
                    // The camera move above triggers onCameraChange, which replaces the text with
                    // the waiting message. The stored address is written 1000 ms later so it lands
                    // after that. A reverse-geocode result arriving later than the delay still
                    // overwrites it.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            tv_addressName.setText(address);
                        }
                    }, 1000);
                    isFirstOpen = false;
                }


            } else {
                // On a nonzero error code, the code and info are logged and shown in a toast, and
                // the address field is left unchanged.
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
                Toast.makeText(this, errText, Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onMapLoaded() {
        // Turning on the location layer makes the map call activate, which starts the first fix.
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
    }

    @Override
    public void onCameraChange(CameraPosition arg0) {
        // Submit stays disabled for the whole move so a stale address cannot be returned;
        // onRegeocodeSearched re-enables it.
        tv_addressName.setText("正在获取位置，请您耐心等待...");
        tv_submit.setBackgroundColor(getResources().getColor(R.color.huise));
        tv_submit.setClickable(false);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        controlZoomShow();
        LatLng latLng = cameraPosition.target;
        LatLonPoint latLongPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        getAddress(latLongPoint);//转换地址信息

        // Once the map has been moved, the coordinates track the camera center, not the device
        // position.
        poi_jing = String.valueOf(latLng.longitude);
        poi_wei = String.valueOf(latLng.latitude);
    }


    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // The client is created only when none exists; after deactivate sets it to null, the next
        // activate builds a new one.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置为高精度定位模式
            mlocationClient.setLocationOption(mLocationOption);
            // Requests a one-shot fix with active Wi-Fi scanning turned off.
            mLocationOption.setOnceLocation(true);
            mLocationOption.setWifiActiveScan(false);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 响应逆地理编码,获取地理位置回馈数据
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        // The query covers a 200-meter radius around the point in AMap coordinates; the result
        // arrives asynchronously in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

}
