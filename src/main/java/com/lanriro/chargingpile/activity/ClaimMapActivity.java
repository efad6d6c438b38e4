/*
 * Shows a map of charging stations that can be claimed and lets the user tap one to open its claim
 * form. On create, and whenever the camera stops moving, MainMap converts the visible map corners
 * into the server's coordinate system, fetches the stations inside that box, and initOverlay draws
 * one marker per station after converting its coordinates back with getGaode. Marker taps enlarge
 * the tapped icon, restore the previously tapped one, and fill the detail panel. They use the
 * "CurrentMarkerInfo" preferences file and the canRefresh flag so that the refresh after a tap
 * does not wipe the selection. A socket path (ete, ete1 and handler) can fetch the same list and
 * hands results back to the main thread through the Handler.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.multidex.MultiDex;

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
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.ClaimZhan;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.SharedPreferencesUtil;
import com.lanriro.chargingpile.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Type;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Acts as the map's location source, so AMap calls activate and deactivate itself. It also
 * receives camera, marker and map-click callbacks from the map registered in setUpMap.
 */
public class ClaimMapActivity extends Activity implements View.OnClickListener,
        LocationSource, AMap.OnMapLoadedListener,
        AMapLocationListener, AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener {
    private ImageView more, ivCompass, ivSatellite, ivTraffic, ivRight;
    private MapView mapView;

    private AMap aMap;
    private UiSettings mUiSettings;//定义一个UiSettings对象
    /**
     * True until the first successful location fix has recentred the map. It is set back to true
     * by the relocate button, so that the next fix recentres the map again.
     */
    boolean isFirstLoc = true;//是否首次定位
    boolean flags = true;
    private ImageView back;
    private ImageView renturnCenter;
    private Marker mMarker, mMarker1, mMarker2;
    private TextView paoName, paoAddress,paoDistance, paoFast, paoSlow, paoTotal,paoDaohang;
    private ImageView selectDetails;
    private RelativeLayout paoRl, addZhan;
    private RelativeLayout rlAlter,rlRecommend;

    private TextView paoAlter;
    private ImageView paoDetail,inBtn,outBtn;

    private Socket socket;
    private MainApplication mapp;
    private float maxZoomLevel, minZoomLevel;


    private TextView tv_record;

    private ListView lvZhan;
    /**
     * bd_lat and bd_lon hold the converted top-left corner of the visible map, and bd_jing and
     * bd_wei hold the bottom-right corner. They are written by getBaidu and getBaidu1 just before
     * each list request.
     */
    private double bd_lat;
    private double bd_lon;
    private double bd_wei;
    private double bd_jing;

    /**
     * Time-based request token computed in ete and sent as the "timer" field of the socket
     * request.
     */
    private String Token="";

    private RelativeLayout rlAbout;
    private RelativeLayout rlHot;
    private RelativeLayout rlCollection;
    private RelativeLayout rlRenling;
    private RelativeLayout rlFeedback;
    private RelativeLayout rlShare;
    private RelativeLayout searchRl;
    private RelativeLayout userCenter;
    private View line;
    private TextView tv_cancle;
    private TextView tv_share;
    private TextView tvLocation;
    private TextView tvLogin;
    private TextView userLogin;
    private ImageView userIcon;
    private Button cancleButton;
    private Button confirmButton;
    private ClaimZhan claimZhan;
    private PopupWindow popupWindow;
    private View popupWindowView;


    private static Dialog alertDialog;
    private TextView tv_detail_alter;
    private ImageView iv_screening;
    private ImageView iv_about;
    private ImageView iv_main_share;
    private RelativeLayout refreshRl;
    private LinearLayout ll_screening;
    private LinearLayout ll_share;

    private GeocodeSearch geocoderSearch;
    private static boolean isMap = true;
    private TextView right_title;
    private ImageView ivPerson,jilu;
    private LinearLayout llPerson;
    private RelativeLayout ll_title,rl_control;
    private static boolean isGetData = false;
    private LinearLayout tab_main, tab_me, tab_hot,tab_claim;

    private String gd_wei, gd_jing;

    /**
     * Latest successful location fix, shared statically. It stays null until the first fix, and
     * while it is null no own-position marker is drawn.
     */
    public static LatLng center=null;
    public static String city= "北京";//当前城市
    public static String district = "";

    //最后检测按键时间
    private long exitTime = 0;

    private final int SEARCH_CODE = 1;

    /**
     * Stations currently drawn on the map. It is cleared and refilled on every successful list
     * response before initOverlay runs.
     */
    private List<ClaimZhan> list = new ArrayList<>();


    /**
     * Installs MultiDex before anything else touches the base context, so classes outside the
     * primary dex can load.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    /**
     * 程序入口
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The MapView must receive onCreate before initMap calls getMap. MainMap runs last because
        // it needs the map's projection.
        super.onCreate(savedInstanceState);
        this.mapp = (MainApplication) this.getApplication();
        setContentView(R.layout.activity_claim_map);
        this.mapView = (MapView) this.findViewById(R.id.mapView);
        this.mapView.onCreate(savedInstanceState);

    /*
     * 初始化页面
     */
        this.initView();

    /*
    *初始化地图
    */
        this.initMap();

        MainMap();//加载当前范围内的站点
    }

    /*
     * 初始化地图
     */
    private void initMap() {
        // Guarded so that the map, its style and the cached zoom limits are set up only once.
        // maxZoomLevel and minZoomLevel are read later by controlZoomShow.
        if (this.aMap == null) {
            this.aMap = this.mapView.getMap();
            Util.setMapCustomStyleFile(this.aMap,getApplicationContext());
            MyLocationStyle myLocationStyle;
            myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.point_icon));
            aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
            mUiSettings = aMap.getUiSettings();//实例化UiSettings类对象
            maxZoomLevel = this.aMap.getMaxZoomLevel();
            minZoomLevel = this.aMap.getMinZoomLevel();
            setUpMap();
        }
    }

    /*
     * UI设置
     */
    private void setUpMap()  {
        // Registering this activity as LocationSource means positioning starts only when the map
        // activates it, which happens in onMapLoaded. The built-in location and zoom buttons are
        // hidden because this layout supplies its own.
        this.aMap.setOnMarkerClickListener(this);//点击地图上标注监听(onMarkerclick)
        this.aMap.setOnCameraChangeListener(this);//地图方框移动监听
        this.aMap.setLocationSource(this);// 设置定位监听（激活才会定位）
        this.aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
        this.aMap.setOnMapClickListener(this); // 点击地图事件
        this.aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        this.aMap.getUiSettings().setZoomControlsEnabled(false);// 是否显示默认的放大缩小控件
        this.aMap.getUiSettings().setScaleControlsEnabled(true);// 控制比例尺控件是否显示
        this.aMap.getUiSettings().setRotateGesturesEnabled(false); // 控制地图是否可以顺时针或者逆时针旋转
    }


    private ImageView  tvPerson,ivRefresh;
    private LinearLayout userTitle;
    /**
     * 初始化页面
     */
    private void initView() {
        // Only binds views and click listeners. The bubble panel fields filled in onMarkerClick
        // are looked up here once.
        tv_record = (TextView) this.findViewById(R.id.tv_record);
        tv_record.setOnClickListener(this);
        this.back = (ImageView) this.findViewById(R.id.iv_back);
        this.back.setOnClickListener(this);
        /*
        * 地图的缩放
        * */
        inBtn = (ImageView) this.findViewById(R.id.zoomin);
        outBtn = (ImageView) this.findViewById(R.id.zoomout);
        inBtn.setOnClickListener(this);
        outBtn.setOnClickListener(this);
        ll_title = (RelativeLayout) this.findViewById(R.id.ll_title);

        // A single off-screen marker view is inflated once and reused by getMarkerBmpYes to render
        // every marker icon. It must exist before initOverlay or onMarkerClick build any icon.
        mMarkerView = LayoutInflater.from(this).inflate(R.layout.view_custom_yes, null);
        mMarkerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mIvMarkerBg = (ImageView) mMarkerView.findViewById(R.id.iv_icon);
        tvLocation = (TextView) this.findViewById(R.id.tv_dingwei);
        ivRefresh = (ImageView) this.findViewById(R.id.iv_point_again);
        ivRefresh.setOnClickListener(this);

        tab_main = (LinearLayout) this.findViewById(R.id.tab_main);
        tab_main.setOnClickListener(this);
        tab_hot = (LinearLayout) this.findViewById(R.id.tab_hot);
        tab_hot.setOnClickListener(this);
        tab_me = (LinearLayout) this.findViewById(R.id.tab_me);
        tab_me.setOnClickListener(this);
        paoRl = (RelativeLayout) this.findViewById(R.id.rela_paopao);
        this.paoName = (TextView) this.findViewById(R.id.detail_name);
        this.paoName.setFocusable(true);

        this.paoAddress = (TextView) this.findViewById(R.id.detail_address);
        this.paoDaohang = (TextView) this.findViewById(R.id.detail_daohang);
        this.paoDistance = (TextView) this.findViewById(R.id.detail_distance);
        this.paoFast = (TextView) this.findViewById(R.id.detail_fast);
        this.paoSlow = (TextView) this.findViewById(R.id.detail_slow);
        this.paoAlter = (TextView) this.findViewById(R.id.tv_detail_alter);
        line = this.findViewById(R.id.view_line);
        this.paoTotal = (TextView) this.findViewById(R.id.tv_gong);
        rl_control = (RelativeLayout) this.findViewById(R.id.rl_control);

    }

    /**
     * Relocate, zoom and tab buttons are handled here. The tab buttons start the other screen
     * without animation and finish this one, so tabs do not stack up.
     */
    @Override
    public void onClick(View v) {
        Intent home = null;
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                this.overridePendingTransition(0, 0);
                break;
            // Does nothing until the first fix has arrived (isFirstLoc false). The client is in
            // single-fix mode, so startLocation requests one new fix, and resetting isFirstLoc
            // makes onLocationChanged recentre on it.
            case R.id.iv_point_again://定位回到当前位置
                if (isFirstLoc != true) {
                    isFirstLoc = true;
                    this.aMap.setMyLocationEnabled(true);
                    this.aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
                    this.aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
                    this.mlocationClient.startLocation();
                }
                break;

            // The zoom cases below move the camera first and then call controlZoomShow, so the
            // button states reflect the new zoom level.
            case R.id.tab_main:
                home  = new Intent(getApplication(), MainActicity.class);
                home.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                this.startActivity(home);
                this.finish();
                this.overridePendingTransition(0, 0);
                break;
            case R.id.tab_me:
                home  = new Intent(getApplication(), UserCenterActivity.class);
                home.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                this.startActivity(home);
                this.finish();
                this.overridePendingTransition(0, 0);
                break;
            case R.id.tv_record:
                Intent intent = new Intent(this.getApplication(), ClaimListActivity.class);
                startActivity(intent);
                break;
            case R.id.zoomin:
                this.aMap.moveCamera(CameraUpdateFactory.zoomIn());
                this.controlZoomShow();
                break;
            case R.id.zoomout:
                this.aMap.moveCamera(CameraUpdateFactory.zoomOut());
                this.controlZoomShow();
                break;

            default:
                break;
        }
    }

    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示:");
        builder.setMessage("该站点已被领取,请选择未被领取的站点");
        builder.setNegativeButton("好，我知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * 判断是否可以继续放大或者缩小地图
     */
    private void controlZoomShow() {
        // Greys out the zoom-in button at the maximum zoom. The zoom-out button is only
        // re-evaluated when zoom is below the maximum. For example, with limits 3 and 19 and zoom
        // 3, zoom-in stays enabled and zoom-out is disabled.
        float cruzoom = this.aMap.getCameraPosition().zoom;
        try {
                if (cruzoom >= maxZoomLevel) {
                    this.inBtn.setImageResource(R.drawable.icon_nojia2_0);
                    this.inBtn.setEnabled(false);
                } else {
                    this.inBtn.setImageResource(R.drawable.icon_jia2_0);
                    this.inBtn.setEnabled(true);
                    if (cruzoom <= minZoomLevel) {
                        this.outBtn.setImageResource(R.drawable.icon_nojian2_0);
                        this.outBtn.setEnabled(false);
                    } else {
                        this.outBtn.setImageResource(R.drawable.icon_jian2_0);
                        this.outBtn.setEnabled(true);
                    }
                }
                return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
    * *
    *主界面撒点程序 */
    private void MainMap() {

        /*
        * 屏幕角点转换为百度坐标
        * */
        Point point = new Point(0, 0);
        // Projects the top-left screen point (0,0) and the bottom-right point (screen width, map
        // height) into map coordinates. These two corners define the search box.
        LatLng latlng = this.mapView.getMap().getProjection().fromScreenLocation(point);
        Point point1 = new Point(MainApplication.mScreenWidth, this.mapView.getHeight());
        LatLng latlng1 = this.mapView.getMap().getProjection().fromScreenLocation(point1);

        // The two converters write to separate field pairs, so both corners survive until the URL
        // below is built.
        getBaidu(latlng.longitude, latlng.latitude);
        getBaidu1(latlng1.longitude, latlng1.latitude);

        // poi_lux and poi_luy are the top-left corner and poi_rdx and poi_rdy are the bottom-right
        // corner, both in the server's coordinate system. status=3 is sent as a fixed filter, and
        // request errors are ignored.
        String url = MainApplication.url + "/zhannew/basic/web/index.php/zhanlist/getlist?poi_lux="+bd_lon+"&poi_luy="+bd_lat+"&poi_rdx="+bd_jing+"&poi_rdy="+bd_wei+"&status=3";
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }
            @Override
            public void onResponse(String response) {
                try {
                    // The response's "data" field is DES3-encoded. It is decoded first and then
                    // parsed as a JSON array of ClaimZhan.
                    String msg = DES3.decode(JsonUtils.getKeyResult(response, "data"));
                    Log.e("data==", msg);
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<ClaimZhan>>() {
                    }.getType();
                    List<ClaimZhan> list2 = gson.fromJson(msg, type);
                    // Old markers and the cached list are cleared only after the parse succeeds.
                    // If parsing throws, the previous markers stay on screen.
                    list.clear();
                    aMap.clear();
                    if (list2.size() > 0) {
                        if(list2 != null && list2.size() > 0) {
                            list.addAll(list2);
                            Log.e("!@#$",""+list.size());
                            initOverlay(list);
                        }
                    }else {
                        // When the area has no stations, only the own-position marker is redrawn.
                        // It is drawn only when a fix has already arrived.
                        if(center != null){
                            BitmapDescriptor bdc = BitmapDescriptorFactory.fromResource(R.drawable.point_icon);
                            MarkerOptions oo = new MarkerOptions().position(center)
                                    .anchor(0.5f, 0.5f).zIndex(7.f)
                                    .icon(bdc).draggable(true);
                            aMap.addMarker(oo);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Forwards the pause to the MapView and the analytics agent, and empties the application-wide
     * collectList each time this screen leaves the foreground.
     */
    @Override
    public void onPause() {
        this.mapView.onPause();
        super.onPause();
        MobclickAgent.onPause(this);//友盟统计
        // Any screen that needs MainApplication.collectList repopulates it, because it is emptied
        // on every pause here.
        MainApplication.collectList.clear();
    }

    /**
     * On return from the claim form, ClaimDataActivity.claimMapCount == 1 forces a full reload so
     * that claim states are fresh. The stored selection is dropped because the old markers no
     * longer exist.
     */
    @Override
    public void onResume() {
        this.mapView.onResume();
        super.onResume();
        MobclickAgent.onResume(this);//友盟统计
        // The counter is read but not reset here, so every resume reloads while it stays at 1.
        if(ClaimDataActivity.claimMapCount==1){
            this.aMap.clear();
            this.paoRl.setVisibility(View.GONE);
            this.MainMap();
            SharedPreferencesUtil sp = new SharedPreferencesUtil(getApplication());
            sp.setFileName("CurrentMarkerInfo");
            sp.clearData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 保存地图当前的状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.mapView.onSaveInstanceState(outState);
    }

    /**
     * 销毁地图
     */
    @Override
    public void onDestroy() {
        // Clears the stored selection state so that a later instance does not restore icons from a
        // stale marker choice.
        super.onDestroy();
        mapView.onDestroy();
        SharedPreferencesUtil sp = new SharedPreferencesUtil(getApplication());
        sp.setFileName("CurrentMarkerInfo");
        sp.clearData();
    }

    private boolean moveRefresh=true;
    //移动更新站点
    @Override
    public void onCameraChangeFinish(CameraPosition Cameraposition) {
        // A marker tap sets canRefresh to false, so the first camera-finish event after a tap is
        // swallowed. This keeps the tapped marker and its panel from being wiped by a reload.
        // Every other camera stop hides the panel, reloads the visible area and forgets the
        // selection.
        if(!canRefresh){
            canRefresh=true;
        }else{
            this.paoRl.setVisibility(View.GONE);
            this.list.clear();
            this.MainMap();
            SharedPreferencesUtil sp = new SharedPreferencesUtil(getApplication());
            sp.setFileName("CurrentMarkerInfo");
            sp.clearData();
        }

    }

    private LocationSource.OnLocationChangedListener mListener;
    //声明mlocationClient对象
    private AMapLocationClient mlocationClient;
    //声明mLocationOption对象
    private AMapLocationClientOption mLocationOption;
    // 激活定位
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Called by AMap once setMyLocationEnabled(true) runs in onMapLoaded. The client is built
        // only once. Later calls just replace the listener.
        this.mListener = listener;
        if (this.mlocationClient == null) {
            this.mlocationClient = new AMapLocationClient(this);
            this.mLocationOption = new AMapLocationClientOption();
            this.mlocationClient.setLocationListener(this);
            this.mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            this.mlocationClient.setLocationOption(this.mLocationOption);
            // In single-fix mode each startLocation call yields one callback. This is why the
            // relocate button calls startLocation again.
            this.mLocationOption.setOnceLocation(true);//代表只定位一次
            this.mLocationOption.setWifiActiveScan(false);//true是开启wifi主动扫描
            this.mlocationClient.startLocation();

        }

    }
    // 停止定位
    @Override
    public void deactivate() {
        // Nulling the listener makes onLocationChanged ignore any late callback. Nulling the
        // client lets activate build a new one.
        this.mListener = null;
        if (this.mlocationClient != null) {
            this.mlocationClient.stopLocation();
            this.mlocationClient.onDestroy();
        }
        this.mlocationClient = null;
    }
    // 地图加载完毕
    @Override
    public void onMapLoaded() {
        // Turning the location layer on here triggers activate, which starts the first fix. Zoom
        // 14 is applied before a position is known.
        this.aMap.setMyLocationEnabled(true);
        this.aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));//缩放倍数 14
    }
    /**
     * 定位回调
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Callbacks are dropped once deactivate has cleared mListener. An error code of 0 means
        // success, and any other code is logged and shown as a toast with the code and text.
        if (this.mListener != null && aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                // center is updated on every successful fix, but the camera moves only on the
                // first fix or after the relocate button.
                center = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                if (isFirstLoc != false) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(14));//缩放倍数     14
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(center));
                    mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                    isFirstLoc = false;
                }

            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
                Toast.makeText(this, errText, Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * 对marker标注点点击响应事件
     */
    private Marker currentClickedMarker, detailMarker;

    /**
     * Set to false by onMarkerClick and back to true by the next onCameraChangeFinish. See that
     * method for the one-shot skip.
     */
    private boolean canRefresh=true;

    /**
     * Returning false keeps the map's default marker-click handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        // Set before the null check, so a tap on the own-position marker (which carries no Bundle)
        // also suppresses the next reload.
        canRefresh=false;
        Bundle objofmarker = (Bundle) marker.getObject();
        if (objofmarker != null) {

            ClaimZhan finalMarkerInfo = (ClaimZhan) objofmarker.getSerializable("info");

            // Restores the previously tapped marker to its small icon. The choice is made from the
            // state saved at the last tap: "0" gives small orange (1) and "1" gives small blue
            // (3).
            if (currentClickedMarker == null) {
                currentClickedMarker = marker;
            } else {
                SharedPreferencesUtil sp = new SharedPreferencesUtil(getApplication());
                sp.setFileName("CurrentMarkerInfo");
                String isClick = sp.getString("isIinvestigate", "");
                if (isClick.equals("0")) {
                    currentClickedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(1)));
                } else if (isClick.equals("1")) {
                    currentClickedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(3)));
                }
                currentClickedMarker = marker;
            }
            // 显示点击点marker详细信息
            detailMarker = marker;
            // An unclaimed station ("0") gets the large orange icon and shows the claim entry. A
            // claimed station ("1") gets the large blue icon, hides the entry and shows a toast.
            if (finalMarkerInfo.getIsIinvestigate().equals("0")) {
                detailMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(2)));
                this.paoAlter.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            } else if (finalMarkerInfo.getIsIinvestigate().equals("1")) {
                detailMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(4)));
                this.paoAlter.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                Toast.makeText(this, "该站点已被领取", Toast.LENGTH_SHORT).show();
            }
            // Saves this marker's claim state so that the next tap or map click can pick its small
            // icon. It is read back through SharedPreferencesUtil under the same file name.
            SharedPreferences sharedata = getSharedPreferences("CurrentMarkerInfo", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedata.edit();
            editor.putString("isIinvestigate", finalMarkerInfo.getIsIinvestigate());//存储isIinvestigate
            editor.commit();

            paoName.setText(finalMarkerInfo.getZhan_name());
            paoAddress.setText(finalMarkerInfo.getZhan_address());
            // A distance of "0m" is shown as 未知 (unknown). Any other string is shown unchanged.
            if("0m".equals(finalMarkerInfo.getDistance())){
                paoDistance.setText("未知");
            }else{
                paoDistance.setText(finalMarkerInfo.getDistance());
            }
            String slowString = finalMarkerInfo.getSlow_num();
            String fastString = finalMarkerInfo.getFast_num();
            // Empty, "0" and non-numeric counts all become 0. For example, slow "abc" and fast "5"
            // give 慢充0个 and 快充5个.
            Integer slow = 0;
        /* 慢速桩类型数*/
            if (!(TextUtils.isEmpty(slowString) || "0".equals(slowString))) {
                try {
                    slow = Integer.valueOf(slowString);
                } catch (Exception e) {
                    slow = 0;
                }
            }
            Integer fast = 0;

        /* 快速桩类型数*/
            if (!(TextUtils.isEmpty(fastString) || "0".equals(fastString))) {
                try {
                    fast = Integer.valueOf(fastString);
                } catch (Exception e) {
                    fast = 0;
                }
            }
            paoFast.setText("快充" + fast +"个");
            paoSlow.setText("慢充" + slow +"个");
            String totalString = finalMarkerInfo.getTotal_num();
            if (!totalString.equals("")) {
            }
            // The listener captures this tap's station, so the claim form opens for the marker
            // last tapped. The second zhan_id extra overwrites the first.
            paoAlter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplication(),ClaimDataActivity.class);
                    intent.putExtra("zhan_name", finalMarkerInfo.getZhan_name());
                    intent.putExtra("zhan_address", finalMarkerInfo.getZhan_address());
                    intent.putExtra("zhan_id", finalMarkerInfo.getUser_id());
                    intent.putExtra("poi_jing",finalMarkerInfo.getPoi_jing());
                    intent.putExtra("poi_wei", finalMarkerInfo.getPoi_wei());
                    intent.putExtra("zhan_id", finalMarkerInfo.getZhan_id());
                    startActivity(intent);
                }
            });

            paoRl.setVisibility(View.VISIBLE);

        } // end of marker click
        return false;
    }

    /**
     * 撒点
     */
    MarkerOptions oogift = null;
    private Marker mMarkerGift;
    private Marker mMarkerYes;
    private String typeZhan = "0";
    private String zhuang_type_select = "0";
    private String typeXianMang = "";
    BitmapDescriptor bdclaim = BitmapDescriptorFactory.fromResource(R.drawable.icon_sorange);
    BitmapDescriptor bdclaimed = BitmapDescriptorFactory.fromResource(R.drawable.icon_sblue);
    BitmapDescriptor bigclaim = BitmapDescriptorFactory.fromResource(R.drawable.icon_borange);
    BitmapDescriptor bigclaimed = BitmapDescriptorFactory.fromResource(R.drawable.icon_bblue);
    /*
    * 施工和完成
    * */
    BitmapDescriptor bdfinish = BitmapDescriptorFactory.fromResource(R.drawable.icon_sgreen);
    BitmapDescriptor bigfinish = BitmapDescriptorFactory.fromResource(R.drawable.icon_bgreen);

    private int i = 0;
    MarkerOptions ooclaim = null;
    MarkerOptions ooclaimed=null;
    MarkerOptions ooyes = null;
    /**
     * 初始化所有的Overlay
     */
    public void initOverlay(List<ClaimZhan> list) {
        // Stations with an empty latitude or longitude are skipped without a marker.
        for (int i = 0; i < list.size(); i++) {
            if(list.get(i).getPoi_wei().equals("")||list.get(i).getPoi_jing().equals("")){
            }else{
                double twobaidu_lat = Double.parseDouble(list.get(i).getPoi_wei());
                // getGaode returns nothing. It writes gd_wei and gd_jing, which must be read right
                // after, before the next station overwrites them.
                getGaode( Double.parseDouble(list.get(i).getPoi_jing()), twobaidu_lat);
                LatLng strLatLng = new LatLng(Double.parseDouble(gd_wei), Double.parseDouble(gd_jing));

                // Drawn as small orange (1) only when unclaimed and status is neither "1" nor "4".
                // Drawn as small blue (3) when claimed and status is not "4". For example, "0"
                // with status "4" gets no marker, and "1" with status "1" gets a blue one.
                if (list.get(i).getIsIinvestigate().equals("0") && !list.get(i).getStatus().equals("1")&& !list.get(i).getStatus().equals("4")) {//未领取未完成
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", list.get(i));
                    ooclaim = new MarkerOptions().position(strLatLng)
                            .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(1))).anchor(0.5f, 1f)
                            .zIndex(6.f);
                    mMarker = (Marker) aMap.addMarker(ooclaim);
                    mMarker.setObject(bundle);
                } else if (list.get(i).getIsIinvestigate().equals("1") && !list.get(i).getStatus().equals("4")) {//未完成已领取
                    // The station rides on the marker as a Bundle under "info", which
                    // onMarkerClick unpacks.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", list.get(i));
                    ooclaimed = new MarkerOptions().position(strLatLng)
                            .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(3))).anchor(0.5f, 1f)
                            .zIndex(6.f);
                    mMarker1 = (Marker) aMap.addMarker(ooclaimed);
                    mMarker1.setObject(bundle);
                }
            }

        }
        // The own-position marker uses zIndex 7, so it sits above the station markers at 6. It
        // carries no object, so taps on it show no panel.
        if(center != null){
            BitmapDescriptor bdc = BitmapDescriptorFactory.fromResource(R.drawable.point_icon);
            MarkerOptions oo = new MarkerOptions().position(center)
                    .icon(bdc).anchor(0.5f, 0.5f).zIndex(7.f).draggable(false);

            aMap.addMarker(oo);
        }
    }
    /**
     * Inverse of getBaidu. It subtracts the 0.0065 and 0.006 offsets, then applies a small polar
     * correction. Because sin and cos are bounded by 1, the radius shifts by at most 0.00002 and
     * the angle by at most 0.000003 rad. For example, input (116.4065, 39.906) starts from
     * x=116.4, y=39.9.
     */
    private void getGaode(Double jing,Double wei) {
        // 百度坐标转换为高德坐标
        Log.e("jing", jing+"");
        Log.e("wei", wei+"");
        double x = jing - 0.0065;
        double y = wei - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * 52.35987755982988);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * 52.35987755982988);
        double gg_lng = z * Math.cos(theta);// 转换后的经度gg_lng
        gd_jing = String.valueOf(gg_lng);
        Log.e("gg_lon", gg_lng+"");
        double gg_lat = z * Math.sin(theta);// 转换后的纬度gg_lat
        gd_wei =String.valueOf(gg_lat);
        Log.e("gg_lat", gg_lat+"");

    }


    /**
     * Builds the same bounding-box list query as MainMap in socket form and sends it through ete1.
     * A first connection is made only to send requestJson, and its reply line is discarded.
     */
    public void ete(final String requestJson){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on a new background thread because socket I/O is not allowed on the
                    // main thread.
                    socket = new Socket("charging-socket.example", 9503);
                    PrintWriter out = new PrintWriter(new BufferedWriter(
                            new OutputStreamWriter(socket.getOutputStream())), true);
                    out.println(requestJson);
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    in.readLine();//读取并丢弃首行回复

                    // The token changes only every 10 seconds. Seconds since epoch minus
                    // MainMapActivity.cha are integer-divided by 10, so 1234567 and 1234569 both
                    // give "123456". A fixed suffix is appended, and the result is MD5-hashed.
                    Long cuTime = System.currentTimeMillis() / 1000 - MainMapActivity.cha;
                    String caString = String.valueOf(cuTime / 10);
                    String ddd=caString+"TOKEN_SALT_PLACEHOLDER";
                    Token  = getMD5(ddd);


                    // Same corner projection as MainMap, done again here so that the socket
                    // request matches the current view.
                    Point point = new Point(0, 0);
                    LatLng latlng = mapView.getMap().getProjection().fromScreenLocation(point);
                    Point point1 = new Point(MainApplication.mScreenWidth, mapView.getHeight());
                    LatLng latlng1 = mapView.getMap().getProjection().fromScreenLocation(point1);
                    getBaidu(latlng.longitude, latlng.latitude);
                    getBaidu1(latlng1.longitude, latlng1.latitude);
                    String pointjson = "{\"fun\":\"zhangetlist\",\"poi_lux\":\""+bd_lon+"\",\"poi_luy\":\""+bd_lat
                            +"\",\"poi_rdx\":\""+bd_jing+"\",\"poi_rdy\":\""+bd_wei+"\",\"suit_car2\":\"\",\"status\":\"3\",\"charge_cost_way\":\"\",\"belong_attribute\":\"\",\"speed\":\"\",\"timer\":\""+ Token +"\"}";

                    // The token and the box are sent over a second, separate connection. The reply
                    // reaches the handler as message 1.
                    ete1(pointjson);
                } catch (Exception e) {
                }
            }
        }).start();
    }
    /**
     * Created as a field on the main thread, so handleMessage runs there. This lets it clear and
     * redraw map markers posted from socket threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                        try {
                            // Unlike the HTTP path, "data" is parsed directly without DES3
                            // decoding. It is used only when rtnCode is "0".
                            String msg2 = JsonUtils.getKeyResult(msg.obj.toString(), "data");
                            String msg2m = JsonUtils.getKeyResult(msg.obj.toString(), "rtnCode");
                            if(msg2m.equals("0")){
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<ClaimZhan>>() {
                                }.getType();
                                List<ClaimZhan> list2 = gson.fromJson(msg2, type);
                                list.clear();
                                aMap.clear();
                                if (list2.size() > 0) {
                                    if(list2 != null && list2.size() > 0) {
                                        list.addAll(list2);
                                        Log.e("!@#$",""+list.size());
                                        initOverlay(list);
                                    }
                                }else {
                                    if(center != null){
                                        BitmapDescriptor bdc = BitmapDescriptorFactory.fromResource(R.drawable.point_icon);
                                        MarkerOptions oo = new MarkerOptions().position(center)
                                                .anchor(0.5f, 0.5f).zIndex(7.f)
                                                .icon(bdc).draggable(true);
                                        aMap.addMarker(oo);
                                    }
                                    // The socket path also shows a toast when the area is empty.
                                    // The HTTP path in MainMap does not.
                                    Toast.makeText(getApplicationContext(), "当前范围内没有站点", Toast.LENGTH_SHORT).show();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    break;
                case 3:
                    Toast.makeText(getApplication(), "服务器处理错误", Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };
    /**
     * Sends one request line and reads one reply line over a fresh connection. Only a non-null
     * reply is forwarded to the handler as what=1. Failures are silent.
     */
    public void ete1(final String request) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    socket = new Socket("charging-socket.example", 9503);
                    PrintWriter out = new PrintWriter(new BufferedWriter(
                            new OutputStreamWriter(socket.getOutputStream())), true);
                    out.println(request);
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    String msg = in.readLine();//完整的socket返回信息
                    Log.d("dddddmsg", String.valueOf(msg));
                    if (msg != null) {
                        Message message = new Message();
                        message.obj = msg;
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                    out.close();
                    in.close();
                    socket.close();
                } catch (Exception e) {
                }

            }
        }).start();
    }

    /**
     * Converts a map coordinate into the server's system: a small polar correction followed by
     * adding 0.0065 to longitude and 0.006 to latitude. The result goes into bd_lon and bd_lat,
     * the top-left corner.
     */
    private void getBaidu( Double x,  Double y) {
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * 52.35987755982988);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * 52.35987755982988);
        bd_lon = z * Math.cos(theta)+ 0.0065;
        bd_lat = z * Math.sin(theta)+ 0.006;

    }
    /**
     * Same conversion as getBaidu, but it stores into bd_jing and bd_wei so that the bottom-right
     * corner does not overwrite the top-left one.
     */
    private void getBaidu1( Double x,  Double y) {
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * 52.35987755982988);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * 52.35987755982988);
        bd_jing = z * Math.cos(theta)+ 0.0065;
        bd_wei = z * Math.sin(theta)+ 0.006;
    }


    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, or null
     * if the digest cannot be made.
     */
    public static String getMD5(String val) {

        MessageDigest md5 =null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(val.getBytes());
            return getHashString(md5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Writes each byte as two hex digits, high nibble first. Masking with 0xf drops sign
     * extension, so byte -1 (0xFF) becomes "ff". A 16-byte MD5 gives 32 characters.
     */
    private static String getHashString(MessageDigest digest){
        StringBuilder builder=new StringBuilder();
        byte[] bytes = digest.digest();
        for(byte b:bytes){
            builder.append(Integer.toHexString((b>>4)&0xf));
            builder.append(Integer.toHexString(b&0xf));
        }
        return builder.toString().toLowerCase();
    }


    /**
     * Codes: 1 is small orange (unclaimed), 2 is large orange (selected unclaimed), 3 is small
     * blue (claimed), 4 is large blue (selected claimed). Any other value reuses the image from
     * the previous call, since the view is shared.
     */
    private Bitmap getMarkerBmpYes(int i) {

        // 设置mMarkerView的背景
        if (i == 1) {
            mIvMarkerBg.setImageResource(R.drawable.icon_sorange);
        } else if (i == 2) {
            mIvMarkerBg.setImageResource(R.drawable.icon_borange);
        } else if (i == 3) {
            mIvMarkerBg.setImageResource(R.drawable.icon_sblue);
        }else if(i==4){
            mIvMarkerBg.setImageResource(R.drawable.icon_bblue);
        }

        // Each call renders a new bitmap from the shared view, so an icon made earlier is
        // unaffected by later calls.
        return getBitmapFromView(mMarkerView);
    }

    /**
     * mMarkerView and mIvMarkerBg are set once in initView and reused for every marker icon.
     */
    private View mMarkerView;
    private ImageView mIvMarkerBg;
    private TextView mTvMarkerViewNum;
    /**
     * Measures the view with UNSPECIFIED specs so it takes its natural size, lays it out at (0,0),
     * and snapshots its drawing cache. The view does not need to be attached to a window.
     */
    public static Bitmap getBitmapFromView(View view) {
        view.destroyDrawingCache();//使用清除缓存方法,动态的控制view不缓存屏幕上的View。
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);

        Bitmap drawingCache = view.getDrawingCache();//获取绘图缓存
        // Copies the snapshot into an immutable ARGB_8888 bitmap before the cache bitmap is
        // recycled. The returned bitmap therefore stays valid.
        Bitmap loadBitmap = drawingCache.copy(Bitmap.Config.ARGB_8888, false);//复制为新的bitmap

        drawingCache.recycle();//释放绘图缓存
        return loadBitmap;
    }
    //地图点击事件 隐藏气泡
    @Override
    public void onMapClick(LatLng latLng) {
        // Shrinks the last tapped marker back to its small icon using the claim state saved at tap
        // time, then forgets it, so the next marker tap starts fresh.
        if (currentClickedMarker != null) {
            SharedPreferencesUtil sp = new SharedPreferencesUtil(getApplication());
            sp.setFileName("CurrentMarkerInfo");
            String isClick = sp.getString("isIinvestigate", "");
            if (isClick.equals("0")) {
                currentClickedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(1)));
            } else if (isClick.equals("1")) {
                currentClickedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(3)));
            }
            currentClickedMarker = null;
        }
        // Hidden even when no marker was selected, so any map tap closes the panel.
        paoRl.setVisibility(View.GONE);
    }


}
