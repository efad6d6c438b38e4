/*
 * Lets the user choose a point on a map and returns it according to the "tag" intent extra. A
 * single location fix centres the map once. Each time the camera stops moving, the map centre is
 * stored as poi_jing/poi_wei (longitude/latitude strings) and reverse-geocoded, which fills
 * tv_address and the POI list from pl. Tapping the current-address row or a POI row passes the
 * result on. "start" and "end" write static fields of RoutePlanShowAddressActivity, "home" and
 * "company" write SharedPreferences, and any other tag posts a PoiEvent. The activity then calls
 * ActivityManagerApplication.destoryActivity("edit") and finishes.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.eventbus.PoiEvent;
import com.lanriro.chargingpile.util.ActivityManagerApplication;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.EventBusUtil;
import com.lanriro.chargingpile.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * The activity is its own click handler, camera listener, location source, map-loaded listener,
 * geocode listener and location listener, so every map and location callback lands in the methods
 * below.
 */
public class RouteSelectPointActivity extends Activity implements View.OnClickListener,
        AMap.OnCameraChangeListener, LocationSource, AMap.OnMapLoadedListener, GeocodeSearch.OnGeocodeSearchListener,
        AMapLocationListener {

    private MapView mapView;
    private AMap aMap;
    private ImageView inBtn, outBtn, ivRefresh;
    /**
     * Read once in initMap; controlZoomShow compares the current zoom against them to enable or
     * disable the zoom buttons.
     */
    private float maxZoomLevel, minZoomLevel;
    private ImageView iv_close;
    private RelativeLayout tv_notice;
    private RelativeLayout rl_now;
    /**
     * Position of the last successful fix; used to move the camera when isFirstLoc allows it.
     */
    private LatLng center = null;

    private ImageView iv_back;

    private TextView tv_name, tv_address, tv_submit;
    private ListView list_poi;

    private POIAdapter adapter;

    /**
     * Longitude and latitude as decimal strings from String.valueOf. Both onLocationChanged and
     * onCameraChangeFinish overwrite them, and the rl_now click reads them. They stay null until
     * one of those runs.
     */
    private String poi_jing, poi_wei;

    /**
     * POIs from the latest successful reverse geocode. POIAdapter reads this field directly, so
     * replacing it changes what every row shows.
     */
    private List<PoiItem> pl;

    private GeocodeSearch geocoderSearch;
    private UiSettings mUiSettings;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * True until a successful fix has moved the camera. The iv_point_again click sets it back to
     * true so the next fix recentres the map again.
     */
    boolean isFirstLoc = true; // 是否首次定位

    /**
     * Selects the output path in both click handlers: "start", "end", "home", "company", or
     * anything else for the PoiEvent branch.
     */
    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_select_point);
        BarColorUtil.initStatusBarColor(this);

        mapView = (MapView) findViewById(R.id.mapView);
        // The MapView must receive onCreate with the saved state before initMap calls getMap on
        // it.
        mapView.onCreate(savedInstanceState);

        // initViews runs before initMap so that tv_address, tv_name, rl_now and list_poi exist
        // before any map or location callback writes to them.
        initDatas();
        initViews();
        initMap();
    }

    private void initDatas() {

        tag = getIntent().getStringExtra("tag");
    }

    private void initViews() {

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_address = (TextView) findViewById(R.id.tv_address);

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
        // build_flag is a static field that iv_close sets to "1", so once the notice is closed it
        // stays hidden on later openings. Any other value leaves the visibility set by the layout.
        if (MainApplication.build_flag.equals("0")) {
            tv_notice.setVisibility(View.VISIBLE);
        } else if (MainApplication.build_flag.equals("1")) {
            tv_notice.setVisibility(View.GONE);
        }
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        list_poi = (ListView) findViewById(R.id.list_poi);
        rl_now = (RelativeLayout) findViewById(R.id.rl_now);
        rl_now.setOnClickListener(this);
    }

    private void initMap() {
        // The null check keeps the map from being configured and listened to twice.
        if (aMap == null) {

            aMap = mapView.getMap();
            Util.setMapCustomStyleFile(aMap, getApplicationContext());
            UiSettings uiSettings = aMap.getUiSettings();
            // Pinch zoom scales around the map centre, so the point being picked, which is the
            // camera target, does not drift while zooming.
            uiSettings.setGestureScaleByMapCenter(true);
            MyLocationStyle myLocationStyle;
            myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.point_icon));// 设置小蓝点的图标
            // A transparent stroke and fill hide the accuracy circle, leaving only the point_icon
            // marker.
            myLocationStyle.strokeColor(getResources().getColor(R.color.transparent));
            myLocationStyle.radiusFillColor(getResources().getColor(R.color.transparent));

            aMap.setMyLocationStyle(myLocationStyle);
            mUiSettings = aMap.getUiSettings();//实例化UiSettings类
            maxZoomLevel = aMap.getMaxZoomLevel();
            minZoomLevel = aMap.getMinZoomLevel();
            // Results of getFromLocationAsyn come back asynchronously to onRegeocodeSearched on
            // this activity.
            geocoderSearch = new GeocodeSearch(RouteSelectPointActivity.this);
            geocoderSearch.setOnGeocodeSearchListener(this);
            setUpMap();

        }
    }

    private void setUpMap() {
        aMap.setOnCameraChangeListener(this);
        // Registering this class as the location source makes AMap call activate when the location
        // layer is enabled and deactivate when it is disabled.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setOnMapLoadedListener(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setRotateGesturesEnabled(false);// 禁止手势旋转地图

    }

    /**
     * The MapView and the analytics agent need the lifecycle calls forwarded to them.
     */
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 方法必须重写
     */
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 方法必须重写
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    protected void onDestroy() {
        super.onDestroy();
        // The location client is destroyed here as well because deactivate may not have run.
        mapView.onDestroy();

        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_close:
                tv_notice.setVisibility(View.GONE);
                MainApplication.build_flag = "1";
                break;
            case R.id.iv_point_again: // 点我返回我的位置
                // This only runs after a fix has already centred the map. Resetting isFirstLoc
                // lets the next onLocationChanged move the camera again. The startLocation call
                // depends on mlocationClient created by activate.
                if (!isFirstLoc) {
                    isFirstLoc = true;
                    aMap.setMyLocationEnabled(true);//设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
                    // 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
                    aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
                    mlocationClient.startLocation();
                }
                break;
            case R.id.rl_now: // 点击使用当前位置
                // The geocoded address text is used for both the name and the address. The
                // coordinates are the last map centre or fix.
                if (tag.equals("start")) {
                    RoutePlanShowAddressActivity.tv_start.setText(tv_address.getText().toString());
                    RoutePlanShowAddressActivity.start_name = tv_address.getText().toString();
                    RoutePlanShowAddressActivity.start_address = tv_address.getText().toString();
                    RoutePlanShowAddressActivity.start_jing = poi_jing;
                    RoutePlanShowAddressActivity.start_wei = poi_wei;
                    ActivityManagerApplication.destoryActivity("edit");
                } else if (tag.equals("end")) {
                    RoutePlanShowAddressActivity.tv_end.setText(tv_address.getText().toString());
                    RoutePlanShowAddressActivity.end_name = tv_address.getText().toString();
                    RoutePlanShowAddressActivity.end_address = tv_address.getText().toString();
                    RoutePlanShowAddressActivity.end_jing = poi_jing;
                    RoutePlanShowAddressActivity.end_wei = poi_wei;
                    ActivityManagerApplication.destoryActivity("edit");
                } else if (tag.equals("home")) {
                    SharedPreferences sp = getSharedPreferences("routeHomeInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("home_name", tv_address.getText().toString());
                    editor.putString("home_address", tv_address.getText().toString());
                    editor.putString("home_jing", poi_jing);
                    editor.putString("home_wei", poi_wei);
                    editor.commit();
                    ActivityManagerApplication.destoryActivity("edit");
                } else if (tag.equals("company")) {
                    SharedPreferences sp = getSharedPreferences("routeCompanyInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("company_name", tv_address.getText().toString());
                    editor.putString("company_address", tv_address.getText().toString());
                    editor.putString("company_jing", poi_jing);
                    editor.putString("company_wei", poi_wei);
                    editor.commit();
                    ActivityManagerApplication.destoryActivity("edit");
                } else {
                    // Tags other than the four above post the coordinates, longitude first and
                    // then latitude, as a PoiEvent.
                    EventBusUtil.postEvent(new PoiEvent(poi_jing, poi_wei));
                    ActivityManagerApplication.destoryActivity("edit");
                }
                // Every tag branch ends by finishing this activity.
                finish();
                break;

            case R.id.zoomin1:
                aMap.moveCamera(CameraUpdateFactory.zoomIn());
                // The zoom buttons are refreshed after each step so they grey out at the zoom
                // limits.
                controlZoomShow();
                break;
            case R.id.zoomout1:
                aMap.moveCamera(CameraUpdateFactory.zoomOut());
                controlZoomShow();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCameraChange(CameraPosition arg0) {
        // While the camera moves, rl_now and the list are disabled so a stale address cannot be
        // picked. Only a successful reverse geocode re-enables them, so after a failed lookup they
        // stay disabled until the next successful one.
        tv_address.setText("正在获取位置，请您耐心等待...");
        rl_now.setClickable(false);
        list_poi.setEnabled(false);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition arg0) {

        LatLng latLng = arg0.target;
        // The coordinates are stored at once, while the address text arrives later in
        // onRegeocodeSearched. As a result poi_jing/poi_wei always match the map centre, even
        // while the text still shows the waiting message.
        getAddress(new LatLonPoint(latLng.latitude, latLng.longitude));
        poi_jing = String.valueOf(latLng.longitude);
        poi_wei = String.valueOf(latLng.latitude);
    }


    @Override
    public void activate(OnLocationChangedListener listener) {
         // AMap calls this after onMapLoaded turns on the location layer. The client is built only
         // when none exists, so repeated activation reuses it.
         mListener = listener;
        if (mlocationClient == null) {
            //初始化定位
            mlocationClient = new AMapLocationClient(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 单次定位
            mLocationOption.setOnceLocation(true);
            mLocationOption.setWifiActiveScan(false);
            //启动定位
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
         // Clearing mListener makes onLocationChanged ignore late fixes. Nulling the client makes
         // the next activate build a fresh one.
         mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onMapLoaded() {
        // Enabling the location layer is what triggers activate and thus the first location
        // request.
        aMap.setMyLocationEnabled(true);//设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // On an error code or a missing address, nothing is updated: the waiting text stays, and
        // rl_now and the list remain disabled.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {

                String address = result.getRegeocodeAddress().getFormatAddress();
                tv_address.setText(address);
                tv_name.setText("[当前位置]");
                rl_now.setClickable(true);

                // pl is replaced and a new adapter is set on each result, rather than notifying
                // the old one.
                pl = result.getRegeocodeAddress().getPois();

                for (int i = 0; i < pl.size(); i++) {

                    Log.e("name===" + i, pl.get(i).getTitle());
                    Log.e("address===" + i, pl.get(i).getSnippet());
                }

                adapter = new POIAdapter();
                list_poi.setAdapter(adapter);
                list_poi.setEnabled(true);
            }
        }
    }


    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
    }

    public void getAddress(final LatLonPoint latLonPoint) {
        // The query covers a 200 m radius around the point.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null mListener means the source was deactivated, so the fix is dropped.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                // The client is stopped after the first good fix, so each startLocation yields at
                // most one update handled here.
                mlocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
                try {
                    // A NullPointerException thrown while filling these views is only printed, and
                    // the camera handling below still runs.
                    tv_address.setText(amapLocation.getAddress());
                    tv_name.setText(amapLocation.getPoiName());
                    poi_jing = String.valueOf(amapLocation.getLongitude());
                    poi_wei = String.valueOf(amapLocation.getLatitude());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }


                center = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                // Only the first fix after a reset moves the camera: it zooms to 14 and then
                // centres on the fix. That move leads to onCameraChangeFinish, whose geocode
                // result replaces the address and name set above.
                if (isFirstLoc) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(14));//调整缩放级别
                    //将地图移动到定位点
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(center));
                    //点击定位按钮 能够将地图的中心移动到定位点
                    mListener.onLocationChanged(amapLocation);

                    isFirstLoc = false;
                }
            } else {
                // For example, an error code of 12 gives the toast "定位失败,12: " followed by the
                // error info.
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
                Toast.makeText(this, errText, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 根据缩放级别更新放大缩小按钮的图标和可用状态
     */
    private void controlZoomShow() {
        // At or above maxZoomLevel, only the zoom-in button is disabled and outBtn is not touched.
        // Below it, zoom-in is enabled and zoom-out is disabled when at or below minZoomLevel. For
        // example, with a minimum of 3 and a zoom of 3, the plus button is enabled and the minus
        // button is disabled.
        float f = aMap.getCameraPosition().zoom;
        try {
            if (f >= maxZoomLevel) {

                inBtn.setImageResource(R.drawable.icon_nojia2_0);
                inBtn.setEnabled(false);

            } else {
                inBtn.setImageResource(R.drawable.icon_jia2_0);
                inBtn.setEnabled(true);
                if (f <= minZoomLevel) {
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

    /**
     * Rows come straight from the outer pl field, so the count and contents follow whatever the
     * latest geocode stored.
     */
    public class POIAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pl.size();
        }

        @Override
        public Object getItem(int position) {

            return pl.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {

                // The row is inflated with the application context and no parent, so it takes no
                // layout params from the ListView.
                convertView = LayoutInflater.from(getApplication()).inflate(R.layout.item_poi, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.item_name);
                viewHolder.address = (TextView) convertView.findViewById(R.id.item_address);
                viewHolder.rl_poi = (RelativeLayout) convertView.findViewById(R.id.rl_poi);
                // The listener is attached only when a row view is first inflated. It reads the
                // position stored on the row at the latest bind.
                viewHolder.rl_poi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position comes from the tag set at the latest bind, so a recycled
                        // row selects the POI it currently shows rather than the one it was
                        // created for.
                        int position = (Integer) v.getTag(R.id.rl_poi);
                        if (tag.equals("home")) {
                            SharedPreferences sp = getSharedPreferences("routeHomeInfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("home_name", pl.get(position).getTitle());
                            editor.putString("home_address", pl.get(position).getSnippet());
                            // Coordinates are stored as strings built by concatenating the doubles
                            // with "".
                            editor.putString("home_jing", pl.get(position).getLatLonPoint().getLongitude() + "");
                            editor.putString("home_wei", pl.get(position).getLatLonPoint().getLatitude() + "");
                            Log.e("enter===", pl.get(position).getLatLonPoint().getLongitude() + "----" + pl.get(position).getLatLonPoint().getLatitude());
                            editor.commit();
                            ActivityManagerApplication.destoryActivity("edit");
                            finish();
                        } else if (tag.equals("company")) {
                            SharedPreferences sp = getSharedPreferences("routeCompanyInfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("company_name", pl.get(position).getTitle());
                            editor.putString("company_address", pl.get(position).getSnippet());
                            editor.putString("company_jing", pl.get(position).getLatLonPoint().getLongitude() + "");
                            editor.putString("company_wei", pl.get(position).getLatLonPoint().getLatitude() + "");
                            Log.e("enter===", pl.get(position).getLatLonPoint().getLongitude() + "----" + pl.get(position).getLatLonPoint().getLatitude());
                            editor.commit();
                            ActivityManagerApplication.destoryActivity("edit");
                            finish();
                        } else if (tag.equals("start")) {
                            // POI picks use the title as the name and the snippet as the address,
                            // unlike the rl_now path, which uses the full address text for both.
                            RoutePlanShowAddressActivity.tv_start.setText(pl.get(position).getTitle());
                            RoutePlanShowAddressActivity.start_name = pl.get(position).getTitle();
                            RoutePlanShowAddressActivity.start_address = pl.get(position).getSnippet();
                            RoutePlanShowAddressActivity.start_jing = pl.get(position).getLatLonPoint().getLongitude() + "";
                            RoutePlanShowAddressActivity.start_wei = pl.get(position).getLatLonPoint().getLatitude() + "";
                            ActivityManagerApplication.destoryActivity("edit");
                            finish();

                        } else if (tag.equals("end")) {
                            RoutePlanShowAddressActivity.tv_end.setText(pl.get(position).getTitle());
                            RoutePlanShowAddressActivity.end_name = pl.get(position).getTitle();
                            RoutePlanShowAddressActivity.end_address = pl.get(position).getSnippet();
                            RoutePlanShowAddressActivity.end_jing = pl.get(position).getLatLonPoint().getLongitude() + "";
                            RoutePlanShowAddressActivity.end_wei = pl.get(position).getLatLonPoint().getLatitude() + "";
                            ActivityManagerApplication.destoryActivity("edit");
                            finish();
                        } else {
                            EventBusUtil.postEvent(new PoiEvent(String.valueOf(pl.get(position).getLatLonPoint().getLongitude()), String.valueOf(pl.get(position).getLatLonPoint().getLatitude())));
                            ActivityManagerApplication.destoryActivity("edit");
                            finish();
                        }

                    }
                });

                convertView.setTag(viewHolder);
            } else {

                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.name.setText(pl.get(position).getTitle());
            viewHolder.address.setText(pl.get(position).getSnippet());
            // The position is re-stored on every bind, under the key R.id.rl_poi, for the click
            // listener to read.
            viewHolder.rl_poi.setTag(R.id.rl_poi, position);

            return convertView;
        }

        /**
         * Cached child views stored on the row via setTag, so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView name;
            TextView address;
            RelativeLayout rl_poi;
        }
    }
}
