/*
 * Plans a driving route between a start and an end taken from the Intent, draws up to three
 * alternative paths on an AMap map, and marks charging stations from the local zhan_list database
 * that lie near the chosen path. Control starts in onLocationChanged: its first good fix runs
 * initDatas, which asks AMapNavi for routes. onCalculateRouteSuccess then draws the overlays and
 * fills the route rows, and after 500 ms getZhanPoint finds nearby stations for initOver to mark.
 * Marker info windows add or remove waypoints in list_zhong and trigger a new calculation. Route
 * choice, filters, sharing and saving all work through the shared fields routeIds, routeNum,
 * list_zhong and the per-route station caches.
 */
package com.lanriro.chargingpile.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.RoueteInfoAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.Rectangle;
import com.lanriro.chargingpile.data.RouteHistoryBean;
import com.lanriro.chargingpile.data.RouteInfoData;
import com.lanriro.chargingpile.data.RoutePlanInfo;
import com.lanriro.chargingpile.data.RoutePointInfo;
import com.lanriro.chargingpile.data.Zhan;
import com.lanriro.chargingpile.data.ZhanData;
import com.lanriro.chargingpile.data.zhan_list;
import com.lanriro.chargingpile.fragment.RoutePlanMapScreenDialogFragment;
import com.lanriro.chargingpile.gen.DaoMaster;
import com.lanriro.chargingpile.gen.DaoSession;
import com.lanriro.chargingpile.gen.zhan_listDao;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.DES3S;
import com.lanriro.chargingpile.util.DensityUtil;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.util.Util;
import com.lanriro.chargingpile.view.MyAutoLayout;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the map, location, geocode, info-window and navigation listener interfaces itself, so
 * every listener registered in initMap, setUpMap and activate calls back into this one instance.
 * Most AMapNaviListener methods below have empty bodies; among the navigation callbacks, only
 * onCalculateRouteSuccess(int[]) and showCross do any work.
 */
public class RoutePlanMapActivity extends Activity implements LocationSource,
        AMapLocationListener, AMap.OnMapLoadedListener, AMap.OnCameraChangeListener, View.OnClickListener,
        AMap.OnMarkerClickListener, AMap.OnMapClickListener, GeocodeSearch.OnGeocodeSearchListener, AMapNaviListener, AMap.InfoWindowAdapter {


    /**
     * Request code for RoutePreferenceActivity. onActivityResult recalculates routes only when a
     * result with this code comes back as RESULT_OK.
     */
    public static final int REQUSET = 11;
    /**
     * Latest location fix, set by onLocationChanged. initDatas reads it when the start or end name
     * is 我的位置, so initDatas must run only after a fix has arrived.
     */
    LatLng center;
    NaviLatLng endLatlng;
    NaviLatLng startLatlng;
    /**
     * Start, end and waypoint lists passed to calculateDriveRoute. They are static, so they
     * outlive any one instance of this activity. initDatas and the waypoint toggle in
     * showInfoWindowData clear them and refill them before each calculation, leaving one point in
     * the start list and one in the end list.
     */
    public static List<NaviLatLng> startList = new ArrayList<NaviLatLng>();
    public static List<NaviLatLng> endList = new ArrayList<NaviLatLng>();
    NaviLatLng zhongLatlng;
    /**
     * Waypoint coordinates in the same order as list_zhong. The numbered markers and the leg rows
     * in showListData both count on this order matching list_zhong.
     */
    public static List<NaviLatLng> zhongList = new ArrayList<>();
    /**
     * Path ids from the last successful calculation, in the order the navigation SDK returned
     * them. Route rows 1, 2 and 3 map to indexes 0, 1 and 2. The field stays null until the first
     * calculation succeeds, and the route buttons and screenChanged check for that.
     */
    private int[] routeIds;
    /**
     * Cursor used to cycle through routeIds. It is reset to 0 once it reaches the array length and
     * is advanced after each selection.
     */
    private int routeIndex;
    /**
     * Set by onCalculateRouteSuccess and never cleared here. The navigation entry points require
     * it together with chooseRouteSuccess.
     */
    private boolean calculateSuccess;
    private AMapNavi aMapNavi;
    private boolean chooseRouteSuccess;
    private RouteOverLay routeOverLay;
    /**
     * Overlays keyed by path id. Each redraw puts a new overlay under every current id, and
     * showListData reads the selected path's steps from this map.
     */
    private HashMap<Integer, RouteOverLay> routeOverlays = new HashMap<>();
    private AMapLocationClientOption mLocationOption;
    private LocationSource.OnLocationChangedListener mListener;
    private ImageView iv_back;
    private AMap amap;
    private AMapLocationClient mlocationClient;
    private MapView mapView;
    private Marker mMarkerCity = null;
    private MarkerOptions oocity = null;
    private Bitmap bitmap;
    private ImageView iv_setting;
    private ImageView iv_screenShot;
    private RelativeLayout activity_route_plan;
    private MyAutoLayout ll_route;
    /**
     * Y position recorded on ACTION_DOWN over the bottom panel. The ACTION_UP handler subtracts it
     * to tell an upward swipe from a downward one.
     */
    private float mLastTimeY;
    private LinearLayout llOpen;
    private RelativeLayout llOpenView;
    private ImageView ivListStatus;
    private TextView tvOpen;
    private ListView lvRouteInfo;
    private RoueteInfoAdapter roueteInfoAdapter;
    private LinearLayout ll;
    private TextView shaixuan_label;
    private GeocodeSearch geocoderSearch;
    /**
     * Set by initDatas before getAddress. onRegeocodeSearched writes the address to the start
     * label when this is start and to the end label when it is end.
     */
    private String tag = "";
    private List<PoiItem> pl;
    /**
     * Selected route row, from 1 to 3. It is used as routeIds[routeNum - 1] and decides which of
     * routeOne, routeTwo or routeThree receives station results. Every successful calculation
     * resets it to 1.
     */
    private int routeNum = 1;
    /**
     * 0 right after a calculation, meaning no row has been tapped yet; in that case the navigation
     * button selects route 1 itself before starting. Row taps set it to 1 to 3, and screenChanged
     * copies routeNum into it.
     */
    private int select;
    private RoutePlanInfo routePlanInfo;
    /**
     * Strategy, time and length of each calculated path, in routeIds order, read by updateView.
     */
    private List<RoutePlanInfo> list = new ArrayList<>();
    private TextView tv_navigation_route;
    private ScrollView sv;
    private TextView tv_start;
    private TextView tv_end;
    private RelativeLayout rl_infowindow;
    private TextView tv_route_fast;
    private TextView tv_route_slow;
    private TextView tv_route_costway;
    private TextView tv_route_distance1;
    private TextView tv_route_time1;
    private RelativeLayout rl_routebtn;
    private TextView tv_route_distance2;
    private TextView tv_route_time2;
    private TextView tv_route_distance3;
    private TextView tv_route_time3;
    private TextView tv_distance;
    private RelativeLayout rl_route2;
    private RelativeLayout rl_route3;
    private View view1;
    private View view2;
    private RelativeLayout rl_share;
    private RelativeLayout rl_point;
    private TextView tv_point;
    private Animation animation;
    private RelativeLayout rl_details;
    private ImageView iv_screen;
    private RelativeLayout rl_yinying;
    private TextView tv_iknow;
    private RelativeLayout tv_notice;
    private TextView tv_zhan_num;
    private View mMarkerViewYes;
    private ImageView mIvMarkerBgYes;
    private RelativeLayout rela_paopao;
    private LinearLayout ll_share_ui;
    private TextView tv_route_no1;
    private TextView tv_route_no2;
    private TextView tv_route_no3;
    private RelativeLayout rl_route1;
    private TextView tv_num;
    private TextView tv_screenShot;
    private RelativeLayout rlRouteTip;
    private Zhan zhan;
    /**
     * Waypoint stations in route order. Each entry holds a station id, coordinates as strings, and
     * a name that may arrive later from getZhanInfoOne, getZhanInfoTwo or getZhanInfoThree. Its
     * size drives canRoute, canSave, the numbered markers and the detail list.
     */
    private List<Zhan> list_zhong = new ArrayList<>();
    /**
     * True while at least one waypoint exists. While it is false, the detail panel, the navigation
     * button and the swipe gesture show the guide overlay rl_yinying instead of acting.
     */
    private boolean canRoute = false;
    private boolean canSave = false;
    private String end_name;
    private String end_jing;
    private String end_wei;
    private String start_name;
    private String start_jing;
    private String start_wei;
    /**
     * Counts getZhanListData calls; it is used only in the log output.
     */
    private int zhanQueryCount = 0;
    /**
     * Number of stations passed to the last initOver. mapScreenShot writes it into the share card.
     */
    private int zhan_num = 0;
    private TextView tv_save_route;
    private Marker currentMarker;
    private TextView tvRouteTips;
    private String start_address;
    private String end_address;
    /**
     * Filled by getZhanListData. Route taps and screenChanged clear it.
     */
    private List<Zhan> list_zhan = new ArrayList<>();
    String poi_jing;
    String poi_wei;
    /**
     * LogCat
     */
    private static final String TAG = "RoutePlanMapActivity";
    /**
     * Stations that pass the current filters. getZhanPoint loads it lazily through getZhanData
     * when it is empty, and screenChanged clears it so the next scan reloads with the new filters.
     */
    private List<zhan_list> zhanDataList = new ArrayList<>();
    /**
     * Stations found near routes 1, 2 and 3. A non-empty cache lets a route tap redraw markers
     * with initOver without rescanning the path. screenChanged and every waypoint change clear all
     * three caches.
     */
    private List<zhan_list> routeOne = new ArrayList<>();
    private List<zhan_list> routeTwo = new ArrayList<>();
    private List<zhan_list> routeThree = new ArrayList<>();
    private LoadingDialog dialog;
    /**
     * QQ share state. onComplete sets shareStatus to yes and sharePlatform to qq, getShareIntegral
     * stores the awarded points in sharePoint, and onResume shows the points and then clears all
     * three fields.
     */
    private String shareStatus = "";
    private String sharePoint = "";
    private String sharePlatform = "";
    /**
     * Display names written into the saved route and into the detail list. They come from the
     * Intent, or from reverse geocoding when the endpoint is 我的位置.
     */
    private String save_start_name = "";
    private String save_end_name = "";
    /**
     * Length and time of each leg, built by showListData. Entry 0 runs from the start to the first
     * waypoint, and entry i + 1 is the leg that follows waypoint i.
     */
    List<RoutePointInfo> routePointInfoList = new ArrayList<>();

    /**
     * Shows the loading dialog straight away. onLocationChanged closes it once a fix arrives,
     * initDatas shows it again while routes are calculated, and initOver closes it after the
     * stations are drawn.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AutoLayout.getInstance().auto(this);
        setContentView(R.layout.activity_route_plan_map);
        /**
         * 沉浸式状态栏
         */
        BarColorUtil.initStatusBarColor(this);
        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        mapView = (MapView) findViewById(R.id.mapview);
        // MapView needs its lifecycle forwarded. This call is paired with the mapView calls in
        // onResume, onPause, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        initViews();
        initMap();
        // A new Boolean[] holds nulls. The four filter flags must be set to false here, before
        // getZhanData or the filter dialog unbox them.
        for (int i = 0; i < screenList.length; i++) {
            screenList[i] = false;
        }
    }

    /**
     * Binds the views and click handlers. When the stored route-tips flag is on, it also shows the
     * guide overlay and clears the flag, so the guide appears only once.
     */
    private void initViews() {
        ll = (LinearLayout) findViewById(R.id.ll);
        activity_route_plan = (RelativeLayout) findViewById(R.id.activity_route_plan);
        ll_route = (MyAutoLayout) findViewById(R.id.ll_route);
        tvRouteTips = (TextView) findViewById(R.id.tv_route_tips);
        rlRouteTip = (RelativeLayout) findViewById(R.id.rl_route_tip);
        rlRouteTip.setOnClickListener(this);
        llOpen = (LinearLayout) findViewById(R.id.ll_open);
        llOpen.setOnClickListener(this);
        ivListStatus = (ImageView) findViewById(R.id.iv_list_status);
        lvRouteInfo = (ListView) findViewById(R.id.lv_route_info);
        llOpenView = (RelativeLayout) findViewById(R.id.ll_openView);
        findViewById(R.id.shaixuan_btn).setOnClickListener(this);
        shaixuan_label = (TextView) findViewById(R.id.shaixuan_label);
        // Runs once, before the first draw, when the heights have been measured. It pushes the
        // detail panel down so that only its header sits above the route panel. The listener
        // removes itself so that later redraws keep the animated position.
        activity_route_plan.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Offset = root height − route panel height − 60 dp. For example, with a root of
                // 1920 px, a panel of 400 px and 60 dp equal to 180 px at 3x density, the panel
                // moves 1340 px down.
                llOpenView.setTranslationY(activity_route_plan.getMeasuredHeight() - ll_route.getHeight() - SizeUtils.dp2px(60));
                activity_route_plan.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        tvOpen = (TextView) findViewById(R.id.tv_open);
        sv = (ScrollView) findViewById(R.id.sv);
        iv_screenShot = (ImageView) findViewById(R.id.iv_screenShot);
        iv_screenShot.setOnClickListener(this);
        iv_setting = (ImageView) findViewById(R.id.iv_setting);
        iv_setting.setOnClickListener(this);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        rl_infowindow = (RelativeLayout) findViewById(R.id.rl_infowindow);
        tv_route_fast = (TextView) findViewById(R.id.tv_window_fast);
        tv_route_slow = (TextView) findViewById(R.id.tv_window_slow);
        tv_route_costway = (TextView) findViewById(R.id.tv_window_costway);
        rl_routebtn = (RelativeLayout) findViewById(R.id.rl_routebtn);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        rl_point = (RelativeLayout) findViewById(R.id.rl_point);
        tv_point = (TextView) findViewById(R.id.tv_point);
        animation = AnimationUtils.loadAnimation(this, R.anim.nn);
        rl_details = (RelativeLayout) findViewById(R.id.rl_details);
        iv_screen = (ImageView) findViewById(R.id.iv_screen);
        rl_yinying = (RelativeLayout) findViewById(R.id.rl_yinying);
        tv_iknow = (TextView) findViewById(R.id.tv_iknow);
        tv_iknow.setOnClickListener(this);
        tv_notice = findViewById(R.id.tv_notice);
        tv_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_notice.setVisibility(View.GONE);
            }
        });
        tv_zhan_num = (TextView) findViewById(R.id.tv_zhan_num);
        // Off-screen marker view reused by getMarkerBmpYes: each call swaps the icon inside this
        // view and snapshots it into a bitmap.
        mMarkerViewYes = LayoutInflater.from(this).inflate(R.layout.view_custom_yes, null);
        mMarkerViewYes.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mIvMarkerBgYes = (ImageView) mMarkerViewYes.findViewById(R.id.iv_icon);
        rela_paopao = (RelativeLayout) findViewById(R.id.rela_paopao);
        ll_share_ui = findViewById(R.id.ll_share_ui);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_route_no1 = (TextView) findViewById(R.id.tv_route_no1);
        tv_route_time1 = (TextView) findViewById(R.id.tv_route_time1);
        tv_route_distance1 = (TextView) findViewById(R.id.tv_route_distance1);
        tv_route_no2 = (TextView) findViewById(R.id.tv_route_no2);
        tv_route_time2 = (TextView) findViewById(R.id.tv_route_time2);
        tv_route_distance2 = (TextView) findViewById(R.id.tv_route_distance2);
        tv_route_no3 = (TextView) findViewById(R.id.tv_route_no3);
        tv_route_time3 = (TextView) findViewById(R.id.tv_route_time3);
        tv_route_distance3 = (TextView) findViewById(R.id.tv_route_distance3);
        rl_route1 = (RelativeLayout) findViewById(R.id.rl_route1);
        rl_route1.setOnClickListener(this);
        rl_route2 = (RelativeLayout) findViewById(R.id.rl_route2);
        rl_route2.setOnClickListener(this);
        rl_route3 = (RelativeLayout) findViewById(R.id.rl_route3);
        rl_route3.setOnClickListener(this);
        view1 = findViewById(R.id.view_1);
        view2 = findViewById(R.id.view_2);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_navigation_route = (TextView) findViewById(R.id.tv_navigation_route);
        tv_navigation_route.setOnClickListener(this);
        tv_save_route = (TextView) findViewById(R.id.tv_save_route);
        tv_save_route.setOnClickListener(this);
        // The guide shows on the first visit only, because the flag is written back as false
        // immediately.
        if (ProfileManager.getInstance().getRoutetips(getApplicationContext())) {
            rl_yinying.setVisibility(View.VISIBLE);
            ProfileManager.getInstance().setRoutetips(getApplicationContext(), false);
        }
        // Swipe gesture on the bottom panel opens or closes the route detail list. It acts only on
        // ACTION_UP or ACTION_CANCEL, comparing the finger's Y position with the one saved on
        // ACTION_DOWN.
        ll_route.setOnTouchEvent_(new MyAutoLayout.OnTouchEventListener_() {
            @Override
            public boolean onTouchEvent_(MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastTimeY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        float cur = event.getY();
                        // 若手指向上移动，则表示上拉中
                        float s = cur - mLastTimeY;
                        // Threshold of 20 px. A drag from y = 300 to y = 250 gives s = −50, an
                        // upward pull; a 10 px twitch is ignored and the event is not consumed.
                        boolean isPull = Math.abs(s) > 20; // 阈值，防止手动轻微抖动
                        if (isPull && canRoute) {
                            // The list opens only on an upward pull while it is hidden. Every
                            // other pull closes it, including an upward pull while the list is
                            // already open.
                            if (s < 0 && lvRouteInfo.getVisibility() == View.GONE) {
                                showListData(routeOverlays, routeNum);
                                ivListStatus.setImageResource(R.drawable.icon_route_list_open);
                                tvOpen.setText("显示地图");
                                lvRouteInfo.setVisibility(View.VISIBLE);
                                AnimatorStart();
                            } else {
                                ivListStatus.setImageResource(R.drawable.icon_route_list_close);
                                tvOpen.setText("路线详情");
                                // Hiding waits 300 ms, the duration of AnimatorEnd, so the list
                                // stays visible while the panel slides down.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        lvRouteInfo.setVisibility(View.GONE);

                                    }
                                }, 300);
                                AnimatorEnd();
                            }
                        } else if (isPull && !canRoute) {
                            rl_yinying.setVisibility(View.VISIBLE);
                        }
                        // The UP or CANCEL event is consumed only when it was a pull. ACTION_DOWN
                        // and ACTION_MOVE always return false.
                        return isPull;
                }
                return false;
            }
        });
    }

    /**
     * The amap == null guard means the map style, navigation listener and map listeners are
     * registered only once. AMapNavi comes from getInstance and is released in onDestroy.
     */
    private void initMap() {
        if (amap == null) {
            amap = mapView.getMap();
            Util.setMapCustomStyleFile(amap, getApplicationContext());
            /**
             * 导航实例化并添加监听
             */
            aMapNavi = AMapNavi.getInstance(getApplicationContext());
            aMapNavi.addAMapNaviListener(this);
            // The navigation instance uses its built-in voice for spoken guidance.
            aMapNavi.setUseInnerVoice(true);
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.point_icon));
            amap.setMyLocationStyle(myLocationStyle);
            // Reverse geocoding replies go to onRegeocodeSearched, which labels a 我的位置 endpoint.
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Routes all marker, map-click, camera, location, map-loaded and info-window callbacks to
        // this activity. It also hides the location and zoom buttons and blocks rotation, while
        // the scale bar stays visible.
        amap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        amap.setOnMapClickListener(this);
        amap.setOnCameraChangeListener(this);
        amap.setLocationSource(this);// 设置定位监听
        amap.setOnMapLoadedListener(this);
        amap.setInfoWindowAdapter(this);
        amap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        amap.getUiSettings().setZoomControlsEnabled(false);//设置地图缩放按钮
        amap.getUiSettings().setScaleControlsEnabled(true);//设置地图比例尺
        amap.getUiSettings().setRotateGesturesEnabled(false);//禁止手势旋转
    }

    /**
     * Runs from the first location fix. It resolves both endpoints, resets the static coordinate
     * lists, restores the waypoints when a saved route is opened, and starts a multi-route
     * calculation whose result arrives in onCalculateRouteSuccess.
     */
    private void initDatas() {
        start_name = getIntent().getStringExtra("start_name");
        start_address = getIntent().getStringExtra("start_address");
        // 我的位置 stands for the current fix: the coordinates come from center, and the label is
        // filled later by the asynchronous reverse geocode in onRegeocodeSearched.
        if (start_name.equals("我的位置")) {
            tag = "start";
            start_jing = String.valueOf(center.longitude);
            start_wei = String.valueOf(center.latitude);
            getAddress(new LatLonPoint(center.latitude, center.longitude));
        } else {
            start_jing = getIntent().getStringExtra("start_jing");
            start_wei = getIntent().getStringExtra("start_wei");
            tv_start.setText(start_name);
            save_start_name = start_name;
        }
        end_name = getIntent().getStringExtra("end_name");
        end_address = getIntent().getStringExtra("end_address");
        if (end_name.equals("我的位置")) {
            tag = "end";
            end_jing = String.valueOf(center.longitude);
            end_wei = String.valueOf(center.latitude);
            getAddress(new LatLonPoint(center.latitude, center.longitude));
        } else {
            end_jing = getIntent().getStringExtra("end_jing");
            end_wei = getIntent().getStringExtra("end_wei");
            tv_end.setText(end_name);
            save_end_name = end_name;
        }
        // save_id decides below whether saved waypoints are restored. It is also the id sent back
        // to the server on save.
        save_id = getIntent().getStringExtra("save_id");
        Log.e(TAG, "initDatas: save_id=" + save_id);
        // The Intent extras carry coordinates as strings. end_wei is passed as the latitude and
        // end_jing as the longitude, matching how center fills them above; NaviLatLng takes
        // latitude first. A missing or non-numeric extra makes parseDouble throw.
        endLatlng = new NaviLatLng(Double.parseDouble(end_wei), Double.parseDouble(end_jing));
        startLatlng = new NaviLatLng(Double.parseDouble(start_wei), Double.parseDouble(start_jing));
        // The static lists may still hold points from an earlier screen, so they are emptied
        // before the single start and end points are added.
        endList.clear();
        startList.clear();
        zhongList.clear();
        startList.add(startLatlng);
        endList.add(endLatlng);
        // strategy stays 0 if strategyConvert throws. The four stored ProfileManager flags go in,
        // and the last argument, true, asks for several paths, which is what fills up to three
        // route rows. A negative result skips calculateDriveRoute entirely.
        int strategy = 0;
        try {
            //再次强调，最后一个参数为true时代表多路径，否则代表单路径
            strategy = aMapNavi.strategyConvert(ProfileManager.getInstance().getDbyd(getApplicationContext()),
                    ProfileManager.getInstance().getBzgs(getApplicationContext()), ProfileManager.getInstance().getBmsf(getApplicationContext()),
                    ProfileManager.getInstance().getGsyx(getApplicationContext()), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // save_id 0 marks a fresh plan. Any other value is the id of a saved route, whose
        // waypoints arrive as the serializable extra waypoint.
        if (!"0".equals(save_id)) {
            ArrayList<RouteHistoryBean.InfoBean.WaypointBean> wayPoints = (ArrayList<RouteHistoryBean.InfoBean.WaypointBean>) getIntent().getSerializableExtra("waypoint");
            for (int i = 0; i < wayPoints.size(); i++) {
                zhongLatlng = new NaviLatLng(Double.parseDouble(wayPoints.get(i).getLat()), Double.parseDouble(wayPoints.get(i).getLon()));
                zhongList.add(zhongLatlng);
                // Waypoints saved without a name get it from the server. noNameCount counts these
                // requests and haveNameCount counts the answers, and saving waits until the two
                // are equal.
                if (EmptyUtils.isEmpty(wayPoints.get(i).getZhanName())) {
                    noNameCount++;
                    Zhan zhan = new Zhan();
                    zhan.setZhan_id(wayPoints.get(i).getZhanId());
                    zhan.setPoi_jing(wayPoints.get(i).getLon());
                    zhan.setPoi_wei(wayPoints.get(i).getLat());
                    // The request is chosen by position because each callback writes into a fixed
                    // slot of list_zhong. The matching entry is added just below, in the same loop
                    // pass.
                    if (i == 0) {
                        getZhanInfoOne(wayPoints.get(i).getZhanId());
                    } else if (i == 1) {
                        getZhanInfoTwo(wayPoints.get(i).getZhanId());
                    } else {
                        getZhanInfoThree(wayPoints.get(i).getZhanId());
                    }
                    list_zhong.add(zhan);
                } else {
                    Zhan zhan = new Zhan();
                    zhan.setZhan_id(wayPoints.get(i).getZhanId());
                    zhan.setPoi_jing(wayPoints.get(i).getLon());
                    zhan.setPoi_wei(wayPoints.get(i).getLat());
                    zhan.setZhan_name(wayPoints.get(i).getZhanName());
                    list_zhong.add(zhan);
                }
            }
            // Any restored waypoint enables the detail panel, navigation and saving.
            if (list_zhong.size() > 0) {
                canRoute = true;
                canSave = true;
            }
            // With restored waypoints the route is calculated through them; without them the else
            // branch passes null.
            if (strategy >= 0)
                aMapNavi.calculateDriveRoute(startList, endList, zhongList, strategy);
        } else {
            if (strategy >= 0)
                //计算驾车路线
                aMapNavi.calculateDriveRoute(startList, endList, null, strategy);
        }
        dialog.show();
    }

    /**
     * Pending and answered name lookups for restored waypoints. The save handlers compare the two
     * counts before calling creatSaveData.
     */
    private int noNameCount = 0;
    private int haveNameCount = 0;

    /**
     * Fetches the station details for the first restored waypoint. The info field of the JSON
     * reply is decoded with DES3S.decode, and its zhan_name is written into list_zhong index 0.
     * onError is empty, so a failed request leaves haveNameCount below noNameCount and saving
     * stays blocked.
     */
    private void getZhanInfoOne(String id) {
        String url = MainApplication.url + "/zhannew/basic/web/index.php/zhanlist/zhan-info?zhan_id=" + id + "&version=" + MainApplication.current_code;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                String info = JsonUtils.getKeyResult(response, "info");
                String result = null;
                try {
                    result = DES3S.decode(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String zhan_name = JsonUtils.getKeyResult(result, "zhan_name");
                list_zhong.get(0).setZhan_name(zhan_name);
                LogUtils.e("请求回数据的zhanNme:" + zhan_name);
                // Counts this answer so that the save handlers see when every lookup has returned.
                haveNameCount++;
            }
        });

    }

    /**
     * Same as getZhanInfoOne, but the name goes into list_zhong index 1.
     */
    private void getZhanInfoTwo(String id) {
        String url = MainApplication.url + "/zhannew/basic/web/index.php/zhanlist/zhan-info?zhan_id=" + id + "&version=" + MainApplication.current_code;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                String info = JsonUtils.getKeyResult(response, "info");
                String result = null;
                try {
                    result = DES3S.decode(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String zhan_name = JsonUtils.getKeyResult(result, "zhan_name");
                list_zhong.get(1).setZhan_name(zhan_name);
                LogUtils.e("请求回数据的zhanNme:" + zhan_name);
                haveNameCount++;
            }
        });
    }

    /**
     * Same as getZhanInfoOne, but the name goes into list_zhong index 2. initDatas calls it for
     * every waypoint from the third one on.
     */
    private void getZhanInfoThree(String id) {
        String url = MainApplication.url + "/zhannew/basic/web/index.php/zhanlist/zhan-info?zhan_id=" + id + "&version=" + MainApplication.current_code;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                String info = JsonUtils.getKeyResult(response, "info");
                String result = null;
                try {
                    result = DES3S.decode(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String zhan_name = JsonUtils.getKeyResult(result, "zhan_name");
                list_zhong.get(2).setZhan_name(zhan_name);
                LogUtils.e("请求回数据的zhanNme:" + zhan_name);
                haveNameCount++;
            }
        });

    }
    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        // Runs on every return to this screen, including coming back from a share app or from the
        // preference screen.
        super.onResume();
        mapView.onResume();
        Log.e(TAG, "onResume: " + shareStatus + "--" + sharePoint + "--" + sharePlatform);
        // QQ share points are shown here instead of in getShareIntegral. sharePoint is filled only
        // once the award reply has arrived, so a reply that lands after this resume waits for the
        // next one.
        if (shareStatus.equals("yes")) {
            if (!sharePoint.equals("") && sharePlatform.equals("qq")) {
                Log.e(TAG, "onResume: 00000000000000000");
                tv_point.setText(sharePoint);
                rl_point.setVisibility(View.VISIBLE);
                rl_point.startAnimation(animation);
                // The badge hides after 1 s. The three share fields are reset so the badge shows
                // only once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rl_point.setVisibility(View.GONE);
                    }
                }, 1000);
                shareStatus = "";
                sharePoint = "";
                sharePlatform = "";
            }
        }
        // The setting icon switches to its selected form when any of the four stored route flags
        // is on.
        if (ProfileManager.getInstance().getDbyd(this) || ProfileManager.getInstance().getBmsf(this) || ProfileManager.getInstance().getGsyx(this) || ProfileManager.getInstance().getBzgs(this)) {
            iv_setting.setImageResource(R.drawable.icon_setting_select_route);
        } else {
            iv_setting.setImageResource(R.drawable.icon_setting_route);
        }
        // Clears every station cache. Once routes exist, it also redraws them and rescans
        // stations; on the first resume routeIds is still null, so only the caches are cleared.
        screenChanged();
    }

    /**
     * Returning from the preferences with RESULT_OK clears the map and recalculates with the new
     * strategy. It reuses the static start, end and waypoint lists, and the result redraws
     * everything through onCalculateRouteSuccess.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUSET) {
            amap.clear();
            int strategy = 0;
            try {
                //再次强调，最后一个参数为true时代表多路径，否则代表单路径
                strategy = aMapNavi.strategyConvert(ProfileManager.getInstance().getDbyd(getApplicationContext()),
                        ProfileManager.getInstance().getBzgs(getApplicationContext()), ProfileManager.getInstance().getBmsf(getApplicationContext()),
                        ProfileManager.getInstance().getGsyx(getApplicationContext()), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (strategy >= 0) {
                if (list_zhong.size() > 0) {
                    aMapNavi.calculateDriveRoute(startList, endList, zhongList, strategy);
                } else {
                    aMapNavi.calculateDriveRoute(startList, endList, null, strategy);
                }
            }
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Releases the map view, then stops and destroys the navigation instance obtained in initMap.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        aMapNavi.stopNavi();
        aMapNavi.destroy();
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

    /**
     * 算路
     */
    public void calculateRoute(View v) {
        // Appends default-constructed points to the static lists and recalculates without
        // waypoints, showing the loading dialog only when the strategy is non-negative.
        endLatlng = new NaviLatLng();
        startLatlng = new NaviLatLng();
        startList.add(startLatlng);
        endList.add(endLatlng);
        int strategy = 0;
        try {
            //再次强调，最后一个参数为true时代表多路径，否则代表单路径
            strategy = aMapNavi.strategyConvert(ProfileManager.getInstance().getDbyd(getApplicationContext()),
                    ProfileManager.getInstance().getBzgs(getApplicationContext()), ProfileManager.getInstance().getBmsf(getApplicationContext()),
                    ProfileManager.getInstance().getGsyx(getApplicationContext()), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (strategy >= 0) {
            //计算驾车路线
            aMapNavi.calculateDriveRoute(startList, endList, null, strategy);
            dialog.show();
        }
    }

    /**
     * 路径计算成功
     */
    @Override
    public void onCalculateRouteSuccess(int[] ids) {
        // Handles every successful calculation. It rebuilds the plan list, adds one overlay per
        // path id, fills the route rows, highlights and selects the first path, and 500 ms later
        // scans stations along it. Resetting select to 0 and routeNum to 1 marks row 1 as current
        // but not yet tapped.
        LogUtils.e(ids.length);
        select = 0;
        routeIds = ids;
        list.clear();
        routeNum = 1;
        Log.e("routeIds", ids.length + "");
        for (int i = 0; i < ids.length; i++) {
            routePlanInfo = new RoutePlanInfo();
            AMapNaviPath path = aMapNavi.getNaviPaths().get(ids[i]);
            // Each path gets its own overlay with drawable-based start, end and waypoint icons.
            // Traffic lights are hidden.
            RouteOverLay overLay = new RouteOverLay(amap, path, this);
            overLay.setStartPointBitmap(drawableToBitamp(getResources().getDrawable(R.drawable.icon_newstarr)));
            overLay.setEndPointBitmap(drawableToBitamp(getResources().getDrawable(R.drawable.icon_newstopr)));
            overLay.setWayPointBitmap(drawableToBitamp(getResources().getDrawable(R.drawable.icon_zhanwei)));
            overLay.setTrafficLightsVisible(false);
            overLay.addToMap();
            routeOverlays.put(ids[i], overLay);
            AMapNaviPath naviPath = overLay.getAMapNaviPath();
            List<AMapNaviStep> naviSteps = naviPath.getSteps();
            // Strategy, total time in seconds and total length in meters are stored as strings.
            // updateView turns them into labels with getSToHm and getMToKm.
            routePlanInfo.setNo(routeOverlays.get(ids[i]).getAMapNaviPath().getStrategy() + "");
            routePlanInfo.setTime(routeOverlays.get(ids[i]).getAMapNaviPath().getAllTime() + "");
            routePlanInfo.setDistance(routeOverlays.get(ids[i]).getAMapNaviPath().getAllLength() + "");
            list.add(routePlanInfo);
        }
        Log.e("list_size===", list.size() + "");
        updateView(list);
        // The camera fits the first path. The other paths stay drawn at 0.3 transparency, and the
        // selected one is drawn at 0.8.
        routeOverlays.get(ids[0]).zoomToSpan();
        aMapNavi.selectRouteId(ids[0]);
        routeIndex = 0;
        calculateSuccess = true;
        for (RouteOverLay routeOverlay : routeOverlays.values()) {
            routeOverlay.setTransparency(0.3f);
        }
        routeOverlays.get(routeIds[routeIndex]).setTransparency(0.8f);
        final List<NaviLatLng> coords = aMapNavi.getNaviPaths().get(ids[0])
                .getCoordList();
        // The station scan waits 500 ms and then runs getZhanPoint on the first path's
        // coordinates. routeNum is 1 at this point, so the results go into routeOne.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (coords != null) {
                    getZhanPoint(coords);
                }
            }
        }, 500);
        // Rebuilds the detail rows for route 1 so the panel matches the new plan.
        showListData(routeOverlays, routeNum);
    }

    /**
     * 设置listview显示数据
     *
     * @param routeOverlays
     */
    private void showListData(final HashMap<Integer, RouteOverLay> routeOverlays, int num) {
        // Splits the chosen path into legs between waypoints and puts the longest leg in the tip
        // bar. When waypoints exist, it also builds the start, waypoint and end rows for
        // lvRouteInfo. num is 1-based, so routeIds must hold at least num entries.
        List<AMapNaviStep> naviSteps = routeOverlays.get(routeIds[num - 1]).getAMapNaviPath().getSteps();
        if (EmptyUtils.isNotEmpty(routePointInfoList)) {
            routePointInfoList.clear();
        }
        int mLength = 0;
        int maxRouteLength = 0;
        int mTime = 0;
        for (int i = 0; i < naviSteps.size(); i++) {
            mLength += naviSteps.get(i).getLength();
            mTime += naviSteps.get(i).getTime();
            // A step with icon type 10 closes a leg: its running length and time become one
            // RoutePointInfo, and both counters restart. For example, steps of 3000 m, 5000 m
            // (type 10) and 2000 m give legs of 8000 m and 2000 m, and maxRouteLength ends at
            // 8000, shown as 8.0公里.
            if (naviSteps.get(i).getIconType() == 10) {
                LogUtils.e("!!!!!10!!!!!!" + mLength + "----" + maxRouteLength);
                if (mLength > maxRouteLength) {
                    maxRouteLength = mLength;
                }
                RoutePointInfo pointInfo = new RoutePointInfo();
                pointInfo.setRouteLength(getMToKm(String.valueOf(mLength)));
                pointInfo.setRouteTime(getSToHm(String.valueOf(mTime)));
                routePointInfoList.add(pointInfo);
                mLength = 0;
                mTime = 0;
            }
        }
        // Steps after the last type-10 step form the final leg to the end point, so the list
        // always holds one more entry than there are type-10 steps.
        if (mLength > maxRouteLength) {
            maxRouteLength = mLength;
        }
        RoutePointInfo pointInfo = new RoutePointInfo();
        pointInfo.setRouteLength(getMToKm(String.valueOf(mLength)));
        pointInfo.setRouteTime(getSToHm(String.valueOf(mTime)));
        routePointInfoList.add(pointInfo);
        // The tip bar and the detail rows exist only while there are waypoints; otherwise the tip
        // bar is hidden.
        if (list_zhong.size() > 0) {
            tvRouteTips.setText("最长单段里程" + getMToKm(String.valueOf(maxRouteLength)) + "，点击查看详情");
            rlRouteTip.setVisibility(View.VISIBLE);
            LogUtils.e("list_zhong=" + list_zhong.size());
            ArrayList<RouteInfoData> routeInfoDataList = new ArrayList<>();
            for (int i = 0; i < list_zhong.size(); i++) {
                Zhan bean = list_zhong.get(i);
                // Rows for two waypoints: a start row with leg 0, waypoint 1 with leg 1, waypoint
                // 2 with leg 2, then an end row with empty text. Waypoint i reads leg i + 1, so
                // routePointInfoList must hold list_zhong.size() + 1 entries.
                if (i == 0) {
                    routeInfoDataList.add(new RouteInfoData("起点-" + save_start_name, "start", routePointInfoList.get(0).getRouteLength() + "，" + routePointInfoList.get(0).getRouteTime()));
                }
                routeInfoDataList.add(new RouteInfoData(bean.getZhan_name(), "name", routePointInfoList.get(i + 1).getRouteLength() + "，" + routePointInfoList.get(i + 1).getRouteTime()));
                if (i == (list_zhong.size() - 1)) {
                    routeInfoDataList.add(new RouteInfoData("终点-" + save_end_name, "end", ""));
                }
            }
            // The adapter is created once and refreshed with changeData afterwards. setAdapter is
            // called again each time.
            if (roueteInfoAdapter == null) {
                roueteInfoAdapter = new RoueteInfoAdapter(routeInfoDataList, this);
            } else {
                roueteInfoAdapter.changeData(routeInfoDataList);
            }
            lvRouteInfo.setAdapter(roueteInfoAdapter);
        } else {
            rlRouteTip.setVisibility(View.GONE);
        }
    }

    /**
     * Fills up to three route rows from the plan list and hides the unused rows and their
     * dividers. A list of any other size leaves the rows unchanged. Strategy 0 is labelled 推荐, 2
     * 距离最短, 4 时间最短, and any other value 其他方案.
     */
    private void updateView(List<RoutePlanInfo> list) {
        int size = list.size();
        if (size == 1) {
            if (list.get(0).getNo().equals("0")) {
                tv_route_no1.setText("推荐");
            } else if (list.get(0).getNo().equals("2")) {
                tv_route_no1.setText("距离最短");
            } else if (list.get(0).getNo().equals("4")) {
                tv_route_no1.setText("时间最短");
            } else {
                tv_route_no1.setText("其他方案");
            }
            tv_route_distance1.setText(getMToKm(list.get(0).getDistance()));
            tv_route_time1.setText(getSToHm(list.get(0).getTime()));
            rl_route2.setVisibility(View.GONE);
            rl_route3.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        } else if (size == 2) {
            if (list.get(0).getNo().equals("0")) {
                tv_route_no1.setText("推荐");
            } else if (list.get(0).getNo().equals("2")) {
                tv_route_no1.setText("距离最短");
            } else if (list.get(0).getNo().equals("4")) {
                tv_route_no1.setText("时间最短");
            } else {
                tv_route_no1.setText("其他方案");
            }
            tv_route_distance1.setText(getMToKm(list.get(0).getDistance()));
            tv_route_time1.setText(getSToHm(list.get(0).getTime()));
            if (list.get(1).getNo().equals("0")) {
                tv_route_no2.setText("推荐");
            } else if (list.get(1).getNo().equals("2")) {
                tv_route_no2.setText("距离最短");
            } else if (list.get(1).getNo().equals("4")) {
                tv_route_no2.setText("时间最短");
            } else {
                tv_route_no2.setText("其他方案");
            }
            tv_route_distance2.setText(getMToKm(list.get(1).getDistance()));
            tv_route_time2.setText(getSToHm(list.get(1).getTime()));
            rl_route3.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            rl_route2.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
        } else if (size == 3) {
            rl_route3.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
            rl_route2.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            if (list.get(0).getNo().equals("0")) {
                tv_route_no1.setText("推荐");
            } else if (list.get(0).getNo().equals("2")) {
                tv_route_no1.setText("距离最短");
            } else if (list.get(0).getNo().equals("4")) {
                tv_route_no1.setText("时间最短");
            } else {
                tv_route_no1.setText("其他方案");
            }
            tv_route_distance1.setText(getMToKm(list.get(0).getDistance()));
            tv_route_time1.setText(getSToHm(list.get(0).getTime()));
            if (list.get(1).getNo().equals("0")) {
                tv_route_no2.setText("推荐");
            } else if (list.get(1).getNo().equals("2")) {
                tv_route_no2.setText("距离最短");
            } else if (list.get(1).getNo().equals("4")) {
                tv_route_no2.setText("时间最短");
            } else {
                tv_route_no2.setText("其他方案");
            }
            tv_route_distance2.setText(getMToKm(list.get(1).getDistance()));
            tv_route_time2.setText(getSToHm(list.get(1).getTime()));
            if (list.get(2).getNo().equals("0")) {
                tv_route_no3.setText("推荐");
            } else if (list.get(2).getNo().equals("2")) {
                tv_route_no3.setText("距离最短");
            } else if (list.get(2).getNo().equals("4")) {
                tv_route_no3.setText("时间最短");
            } else {
                tv_route_no3.setText("其他方案");
            }
            tv_route_distance3.setText(getMToKm(list.get(2).getDistance()));
            tv_route_time3.setText(getSToHm(list.get(2).getTime()));
        }
    }

    /**
     * 秒转分、小时
     */
    private String getSToHm(String time) {
        // Formats seconds: from 3600 up as hours plus the remaining minutes, below that as minutes
        // only, with leftover seconds dropped. For example, 5000 gives 1小时23分 (5000 % 3600 = 1400,
        // 1400 / 60 = 23) and 1500 gives 25分钟. The input must be an integer string, or parseInt
        // throws.
        int timer = Integer.parseInt(time);
        String unit = "";
        int result;
        if (timer >= 3600) {
            unit = "分";
            result = timer % 3600 / 60;
            return timer / 3600 + "小时" + result + unit;
        } else {
            unit = "分钟";
            result = timer % 3600 / 60;
            return result + unit;
        }
    }

    /**
     * 保留1位小数   单位公里
     *
     * @param meter
     * @return
     */
    private String getMToKm(String meter) {
        // Converts meters to kilometers rounded to one decimal. For 12345: 12.345 × 10 rounds to
        // 123, and 123 / 10.0 = 12.3, giving 12.3公里. An input of 0 gives 0.0公里.
        Integer num1 = Integer.parseInt(meter);
        Integer num2 = 1000;
        float decimal = (float) num1 / num2;
        double round = Math.round(decimal * 10.0F) / 10.0;
        return String.valueOf(round) + "公里";
    }

    /**
     * 将drawable对象转换为bitmap对象
     *
     * @param drawable
     * @return
     */
    private Bitmap drawableToBitamp(Drawable drawable) {
        // The cast needs a BitmapDrawable. The drawable's own bitmap is returned and is also kept
        // in the bitmap field.
        BitmapDrawable bd = (BitmapDrawable) drawable;
        bitmap = bd.getBitmap();
        return bitmap;
    }

    /**
     * Cycles the highlight through the calculated paths: with three paths, routeIndex goes 0, 1, 2
     * and wraps to 0 on the fourth call. It refuses to run before a calculation has succeeded, and
     * it marks a route as chosen for the navigation entry points.
     */
    public void changeRoute(View v) {
        if (mMarkerCity != null) {
            mMarkerCity.remove();
        }
        if (!calculateSuccess) {
            Toast.makeText(this, "请先算路", Toast.LENGTH_SHORT).show();
            return;
        }
        if (routeIndex >= routeIds.length) {
            routeIndex = 0;
        }
        for (RouteOverLay routeOverlay : routeOverlays.values()) {
            routeOverlay.setTransparency(0.3f);
        }
        routeOverlays.get(routeIds[routeIndex]).setTransparency(0.8f);
        aMapNavi.selectRouteId(routeIds[routeIndex]);
        final List<NaviLatLng> coords = aMapNavi.getNaviPaths().get(routeIds[routeIndex])
                .getCoordList();
        routeIndex++;
        chooseRouteSuccess = true;
    }

    /**
     * Builds SQL that selects stations inside padded boxes along the path. The sample step is a =
     * size / 500 + 1; for example, 1200 points give a = 3, with boxes between points 0–3, 3–6 and
     * so on. Each box widens the pair's extent by 0.012 on poi_jing and 0.010 on poi_wei.
     */
    private void getRouteZhan(final List<NaviLatLng> coords) {
        String sql = "";
        String sql1 = "";
        Log.e("getRouteZhan_size", coords.size() + "");
        int a = coords.size() / 500;
        a = a + 1;
        Log.e("getRouteZhan_a", a + "");
        int count = 0;
        // The loop stops a points before the end, so coords.get(i + a) stays in range. Paths
        // shorter than a + 1 points produce no box.
        for (int i = 0; i < coords.size() - a; i = i + a) {
            double px_jing = coords.get(i).getLongitude();
            double px_wei = coords.get(i).getLatitude();
            double py_jing = coords.get(i + a).getLongitude();
            double py_wei = coords.get(i + a).getLatitude();
            double jing_min = 0, jing_max = 0, wei_min = 0, wei_max = 0;
            float W = 0.012f;
            float V = 0.010f;
            if (px_jing < py_jing) {
                jing_min = px_jing - W;
                jing_max = py_jing + W;
            } else {
                jing_min = py_jing - W;
                jing_max = px_jing + W;
            }
            if (px_wei < py_wei) {
                wei_min = px_wei - V;
                wei_max = py_wei + V;
            } else {
                wei_min = py_wei - V;
                wei_max = px_wei + V;
            }
            // Boxes are joined with OR. After every 101 boxes the clause collected so far is
            // queried and reset, so no single statement grows without bound.
            sql += " poi_wei > " + wei_min + " AND " + "poi_jing > " + jing_min + " AND " + "poi_wei < " + wei_max + " AND " + "poi_jing < " + jing_max + " OR ";
            count++;
            if (count > 100) {
                // lastIndexOf(79) finds the last 'O' character, so the substring ends just before
                // the trailing OR.
                sql1 = "SELECT id,status,poi_jing,poi_wei,total_num,fast_num,slow_num,belong_attribute,suit_car,charge_cost_way,city,own_pay FROM zhan_list WHERE  ( status = '4' and suit_car != '特斯拉' )   AND " + sql.substring(0, sql.lastIndexOf(79));
                getZhanListData(sql1);
                sql = "";
                count = 0;
            }
        }
        // Any remainder longer than 10 characters holds at least one box and is queried on a new
        // thread. The batches above run on the calling thread.
        if (sql.length() > 10) {
            sql1 = "SELECT id,status,poi_jing,poi_wei,total_num,fast_num,slow_num,belong_attribute,suit_car,charge_cost_way,city,own_pay FROM zhan_list WHERE  ( status = '4' and suit_car != '特斯拉' )  AND " + sql.substring(0, sql.lastIndexOf(79));
            Log.e("sql===", sql1);
            final String finalSql = sql1;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getZhanListData(finalSql);
                }
            }).start();
        }
    }

    /**
     * 全部站点
     */
    private void getZhanData() {
        // Loads candidate stations from the local greenDAO database: status 4 and suit_car not
        // 特斯拉, narrowed by the filter flags when any is on. Stations already chosen as waypoints
        // are added even when the filters exclude them, so their numbered markers can still be
        // drawn by initOver.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getDatabasePath("zhan_list"), null);
        DaoMaster daoMaster = new DaoMaster(db);
        LogUtils.e("当前数据库版本：" + daoMaster.getSchemaVersion());
        DaoSession daoSession = daoMaster.newSession();
        zhan_listDao zhanListDao = daoSession.getZhan_listDao();
        try {
            // Each flag adds one condition: flag 0 own_pay = 1, flag 1 stop_cost containing 免费,
            // flag 2 fast_num greater than '0', flag 3 zhuang_num = '2'. The indexes match the
            // labels in the filter dialog's onDismiss.
            if (screenListChanged) {
                String where = "where status = ? and suit_car != '特斯拉'";
                if (screenList[0]) {
                    where = where + " and own_pay = 1";
                }
                if (screenList[1]) {
                    where = where + " and stop_cost like '%免费%'";
                }
                if (screenList[2]) {
                    where = where + " and fast_num > '0'";
                }
                if (screenList[3]) {
                    where = where + " and zhuang_num = '2'";
                }
                zhanDataList = zhanListDao.queryRaw(where, "4");
            } else {
                zhanDataList = zhanListDao.queryRaw("where status = ? and suit_car != '特斯拉'", "4");
            }
        } catch (SQLiteDatabaseLockedException e) {
            e.printStackTrace();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            daoSession.clear();
            zhanListDao.detachAll();
        }
        if (list_zhong.size() > 0) {
            List<zhan_list> list = new ArrayList<>();
            // Builds one "id = ?" test per waypoint joined with or, then cuts the trailing or. For
            // two waypoints the clause becomes where id = ? or id = ?, with one argument per id.
            String where = "where";
            String[] ids = new String[list_zhong.size()];
            for (int i = 0; i < list_zhong.size(); i++) {
                where += " id = ? or";
                ids[i] = String.valueOf(list_zhong.get(i).getZhan_id());
            }
            where = where.substring(0, where.length() - 2);
            list = zhanListDao.queryRaw(where, ids);
            LogUtils.e(where);
            LogUtils.e(list.size());
            for (int i = 0; i < list.size(); i++) {
                // A waypoint station is appended only when the list does not already contain it,
                // as judged by zhan_list.equals.
                if (!zhanDataList.contains(list.get(i))) {
                    zhanDataList.add(list.get(i));
                }
            }
        }
        Log.e(TAG, "getZhanData: " + zhanDataList.size());
    }

    /**
     * Finds stations near a path by covering it with padded boxes and keeping every station that
     * lies inside any box. It then caches the result for the current routeNum and draws it with
     * initOver. zhanDataList is loaded first when it is empty.
     */
    private void getZhanPoint(List<NaviLatLng> coords) {
        if (zhanDataList.size() == 0) {
            Log.e("~~~~", "z!!!!");
            getZhanData();
        }
        List<Rectangle> rectList = new ArrayList<>();
        List<zhan_list> newList = new ArrayList<>();
        // The step is a = size / 1000 + 1, with a minimum of 20 points. For example, 5000 points
        // give a = 6, raised to 20, so about 250 boxes covering points 0–20, 20–40 and so on; the
        // last box ends at size − 1.
        int a = coords.size() / 1000;
        a = a + 1;
        if (a < 20) {
            a = 20;
        }
        for (int i = 0; i < coords.size() - 1; i = i + a) {
            int end = Math.min(i + a, coords.size() - 1);
            double px_jing = coords.get(i).getLongitude();
            double px_wei = coords.get(i).getLatitude();
            double py_jing = coords.get(end).getLongitude();
            double py_wei = coords.get(end).getLatitude();
            double jing_min = 0, jing_max = 0, wei_min = 0, wei_max = 0;
            // Each box is the extent of its two endpoints widened by the same 0.012 and 0.010
            // margins used in getRouteZhan. Rectangle takes the maximums before the minimums.
            float W = 0.012f;
            float V = 0.010f;
            if (px_jing < py_jing) {
                jing_min = px_jing - W;
                jing_max = py_jing + W;
            } else {
                jing_min = py_jing - W;
                jing_max = px_jing + W;
            }
            if (px_wei < py_wei) {
                wei_min = px_wei - V;
                wei_max = py_wei + V;
            } else {
                wei_min = py_wei - V;
                wei_max = px_wei + V;
            }
            rectList.add(new Rectangle(wei_max, jing_max, wei_min, jing_min));
        }
        Log.e(TAG, "getZhanPoint: rectList_size=" + rectList.size());
        for (int i = 0; i < zhanDataList.size(); i++) {
            // Stations with an empty coordinate string are skipped. The break adds a station only
            // once even when it lies in several overlapping boxes, and the bounds are strict, so a
            // station exactly on an edge is left out.
            if (!"".equals(zhanDataList.get(i).getPoi_jing()) && !"".equals(zhanDataList.get(i).getPoi_wei())) {
                Double poi_jing1 = Double.parseDouble(zhanDataList.get(i).getPoi_jing());
                Double poi_wei1 = Double.parseDouble(zhanDataList.get(i).getPoi_wei());
                for (int j = 0; j < rectList.size(); j++) {
                    Double minLat1 = rectList.get(j).getMinLat();
                    Double minLon1 = rectList.get(j).getMinLon();
                    Double maxLat1 = rectList.get(j).getMaxLat();
                    Double maxLon1 = rectList.get(j).getMaxLon();
                    if (poi_jing1 < maxLon1 && poi_jing1 > minLon1 && poi_wei1 < maxLat1 && poi_wei1 > minLat1) {
                        newList.add(zhanDataList.get(i));
                        break;
                    }
                }
            }
        }
        Log.e(TAG, "getZhanPoint: newList_size=" + newList.size());
        Log.e(TAG, "getZhanPoint: routeNum=" + routeNum);
        // Results go to the cache of the route that is active now. The route-tap handlers check
        // routeNum again before reusing a cache.
        if (routeNum == 1) {
            for (int i = 0; i < newList.size(); i++) {
                routeOne.add(newList.get(i));
            }
            Log.e(TAG, "getZhanPoint: routeOne=" + routeOne.size());
        } else if (routeNum == 2) {
            for (int i = 0; i < newList.size(); i++) {
                routeTwo.add(newList.get(i));
            }
        } else if (routeNum == 3) {
            for (int i = 0; i < newList.size(); i++) {
                routeThree.add(newList.get(i));
            }
        }
        initOver(newList);
    }

    /**
     * Runs a raw query on the zhan_list database and appends each row to list_zhan as a Zhan. Any
     * exception, including a missing database file, is logged, and the rows read before it stay in
     * the list.
     */
    private void getZhanListData(final String sql) {
        zhanQueryCount++;
        Log.e("k==", zhanQueryCount + "");
        Zhan zhan;
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(getDatabasePath("zhan_list").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                zhan = new Zhan();
                zhan.setPoi_jing(cursor.getString(cursor.getColumnIndex("poi_jing")));
                zhan.setPoi_wei(cursor.getString(cursor.getColumnIndex("poi_wei")));
                zhan.setZhan_id(cursor.getString(cursor.getColumnIndex("id")));
                zhan.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                zhan.setSuit_car(cursor.getString(cursor.getColumnIndex("suit_car")));
                zhan.setOwn_pay(cursor.getString(cursor.getColumnIndex("own_pay")));
                list_zhan.add(zhan);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 画站 多种配色方案
     *
     * @param l
     */
    public void initOver(List<zhan_list> l) {
        // Draws station markers from l and closes the loading dialog, even when l is empty.
        // Without waypoints, each station gets a coloured marker chosen by payment and supplier.
        // With waypoints, stations that are waypoints get numbered markers instead, and the rest
        // keep coloured ones.
        dialog.cancel();
        zhan_num = l.size();
        Log.e("initOver==", l.size() + "");
        int num = 0;
        if (l.size() > 0) {
            tv_zhan_num.setText(zhan_num + "");
            if (list_zhong.size() > 0) {
                boolean b = false;
                for (int i = 0; i < l.size(); i++) {
                    b = false;
                    for (Zhan zhan : list_zhong) {
                        // A station counts as a waypoint when its numeric id, as a string, equals
                        // the id of some Zhan in list_zhong.
                        b = String.valueOf(l.get(i).getId()).equals(zhan.getZhan_id());
                        if (b) {
                            break;
                        }
                    }
                    // 途经点由下方的编号marker绘制
                    if (b) {
                        continue;
                    }
                    LatLng latlng;
                    if (!l.get(i).getPoi_wei().equals("") && !l.get(i).getPoi_jing().equals("")) {
                        // num is the number of characters after the dot plus two.
                        // "116.1234567890123" gives 17 − 3 + 1 = 15, above 13, so the coordinates
                        // are used as they are. "116.123456" gives 8, so it goes through getGaode
                        // first.
                        num = l.get(i).getPoi_jing().length() - l.get(i).getPoi_jing().indexOf(".") + 1;//小数部分长度
                        if (num > 13) {
                            latlng = new LatLng(Double.parseDouble(l.get(i).getPoi_wei()), Double.parseDouble(l.get(i).getPoi_jing()));
                        } else if (num <= 13) {//获取得到经纬度
                            // getGaode returns nothing; it leaves its result in gd_jing and
                            // gd_wei, which must be read right after the call.
                            getGaode(Double.parseDouble(l.get(i).getPoi_jing()), Double.parseDouble(l.get(i).getPoi_wei()));
                            latlng = new LatLng(Double.parseDouble(gd_wei), Double.parseDouble(gd_jing));
                        } else {
                            latlng = null;
                        }
                        // own_pay 1 gets icon type 1 and the title CAN_PAY_MARKER. Otherwise, for
                        // a station that is not 特斯拉 and has status 4, a supplier listed in
                        // WelcomeActivity.canCost gets type 3 and NO_PAY_HAVE_STATUS_MARKER, and
                        // any other supplier gets type 5 and NO_PAY_NO_STATUS_MARKER. All other
                        // stations get no marker.
                        if (l.get(i).getOwn_pay().equals("1")) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("info", l.get(i));
                            // The station is attached to the marker in a Bundle under info, which
                            // getInfoWindow reads back. The title later selects the icon in
                            // resetPreviousMarker and onMarkerClick.
                            oocity = new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(1))).title(CAN_PAY_MARKER);
                            mMarkerCity = amap.addMarker(oocity);
                            mMarkerCity.setObject(bundle);
                        } else {
                            if (!l.get(i).getSuit_car().equals("特斯拉") && l.get(i).getStatus().equals("4")) {
                                if (WelcomeActivity.canCost.contains(l.get(i).getSupplier())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("info", l.get(i));
                                    oocity = new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(3))).title(NO_PAY_HAVE_STATUS_MARKER);
                                    mMarkerCity = amap.addMarker(oocity);
                                    mMarkerCity.setObject(bundle);
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("info", l.get(i));
                                    oocity = new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(5))).title(NO_PAY_NO_STATUS_MARKER);
                                    mMarkerCity = amap.addMarker(oocity);
                                    mMarkerCity.setObject(bundle);
                                }
                            }
                        }
                    }
                }
                // The second pass pairs every station with every waypoint. m is the waypoint's
                // position, so the station matching list_zhong index 0 gets the label 1. A
                // matching station whose suit_car is 宝马 or 特斯拉 gets no marker.
                for (int i = 0; i < l.size(); i++) {
                    int m = 0;
                    for (Zhan zhan : list_zhong) {
                        LatLng latlng;
                        if (!l.get(i).getPoi_wei().equals("") && !l.get(i).getPoi_jing().equals("")) {
                            num = l.get(i).getPoi_jing().length() - l.get(i).getPoi_jing().indexOf(".") + 1;//小数部分长度
                            if (num > 13) {
                                latlng = new LatLng(Double.parseDouble(l.get(i).getPoi_wei()), Double.parseDouble(l.get(i).getPoi_jing()));
                            } else if (num <= 13) {//获取得到经纬度
                                getGaode(Double.parseDouble(l.get(i).getPoi_jing()), Double.parseDouble(l.get(i).getPoi_wei()));
                                latlng = new LatLng(Double.parseDouble(gd_wei), Double.parseDouble(gd_jing));
                            } else {
                                latlng = null;
                            }
                            if (String.valueOf(l.get(i).getId()).equals(zhan.getZhan_id())) {
                                if (!l.get(i).getSuit_car().equals("宝马") && !l.get(i).getSuit_car().equals("特斯拉")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("info", l.get(i));
                                    // A numbered marker uses its position text as its title.
                                    // resetPreviousMarker and onMarkerClick fall back to this text
                                    // when the title is none of the three constants.
                                    oocity = new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.fromView(getSmallerMarkerView((m + 1) + ""))).title((m + 1) + "");
                                    mMarkerCity = amap.addMarker(oocity);
                                    mMarkerCity.setObject(bundle);
                                }
                            }
                        }
                        m++;
                    }
                }
            } else {
                // No waypoints: every station gets a coloured marker by the same payment and
                // supplier rules as the first pass above.
                Log.e("<=0", l.size() + "");
                for (int i = 0; i < l.size(); i++) {
                    LatLng latlng;
                    if (!l.get(i).getPoi_wei().equals("") && !l.get(i).getPoi_jing().equals("")) {
                        num = l.get(i).getPoi_jing().length() - l.get(i).getPoi_jing().indexOf(".") + 1;//小数部分长度
                        if (num > 13) {
                            latlng = new LatLng(Double.parseDouble(l.get(i).getPoi_wei()), Double.parseDouble(l.get(i).getPoi_jing()));
                        } else if (num <= 13) {//获取得到经纬度
                            getGaode(Double.parseDouble(l.get(i).getPoi_jing()), Double.parseDouble(l.get(i).getPoi_wei()));
                            latlng = new LatLng(Double.parseDouble(gd_wei), Double.parseDouble(gd_jing));
                        } else {
                            latlng = null;
                        }
                        if (l.get(i).getOwn_pay().equals("1")) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("info", l.get(i));
                            oocity = new MarkerOptions().position(latlng)
                                    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(1)))
                                    .title(CAN_PAY_MARKER);
                            mMarkerCity = amap.addMarker(oocity);
                            mMarkerCity.setObject(bundle);
                        } else
                        if (!l.get(i).getSuit_car().equals("特斯拉") && l.get(i).getStatus().equals("4")) {
                            if (WelcomeActivity.canCost.contains(l.get(i).getSupplier())) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("info", l.get(i));
                                oocity = new MarkerOptions().position(latlng)
                                        .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(3)))
                                        .title(NO_PAY_HAVE_STATUS_MARKER);
                                mMarkerCity = amap.addMarker(oocity);
                                mMarkerCity.setObject(bundle);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("info", l.get(i));
                                oocity = new MarkerOptions().position(latlng)
                                        .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(5)))
                                        .title(NO_PAY_NO_STATUS_MARKER);
                                mMarkerCity = amap.addMarker(oocity);
                                mMarkerCity.setObject(bundle);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 模拟导航
     *
     * @param v
     */
    public void goToEmulateActivity(View v) {
        // Simulated navigation: starts SimpleNaviActivity with gps false, but only once a route
        // has been calculated and chosen.
        if (!chooseRouteSuccess || !calculateSuccess) {
            Toast.makeText(RoutePlanMapActivity.this, "请先算路，选路", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(RoutePlanMapActivity.this, SimpleNaviActivity.class);
        intent.putExtra("gps", false);
        startActivity(intent);
    }

    /**
     * 显示路口放大图回调
     *
     * @param aMapNaviCross 路口信息
     */
    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
        // Fills the whole junction close-up bitmap with the lvse colour.
        Bitmap bitmap = aMapNaviCross.getBitmap();
        // 设置路口图片颜色
        bitmap.eraseColor(getResources().getColor(R.color.lvse));

    }

    /**
     * 隐藏路口放大图回调
     */
    @Override
    public void hideCross() {

    }

    /**
     * 显示车道信息回调
     *
     * @param laneInfos
     * @param laneBackgroundInfo
     * @param laneRecommendedInfo
     */
    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {

    }

    /**
     * 显示车道信息回调
     *
     * @param aMapLaneInfo 车道信息
     */
    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    /**
     * 隐藏车道信息
     */
    @Override
    public void hideLaneInfo() {

    }

    /**
     * Both endpoint choosers only show a hint toast; no map tap handler here reads the choice.
     */
    public void chooseStart(View v) {
        Toast.makeText(this, "请在地图上点选起点", Toast.LENGTH_SHORT).show();
    }

    public void chooseEnd(View v) {
        Toast.makeText(this, "请在地图上点选终点", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    /**
     * GPS导航
     *
     * @param v
     */
    public void goToGPSActivity(View v) {
        // Same checks as goToEmulateActivity, but starts SimpleNaviActivity with gps true.
        if (!chooseRouteSuccess || !calculateSuccess) {
            Toast.makeText(RoutePlanMapActivity.this, "请先算路，选路", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(RoutePlanMapActivity.this, SimpleNaviActivity.class);
        intent.putExtra("gps", true);
        startActivity(intent);
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onCalculateRouteFailure(int arg0) {
    }

    /**
     * 导航位置变化
     *
     * @param aMapNaviLocation
     */
    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
    }

    /**
     * 定位激活
     *
     * @param listener
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The map calls this after setMyLocationEnabled(true) in onMapLoaded, so the whole flow
        // starts once the map has loaded. The client is created once, with high accuracy, GPS
        // first and a 1500 ms interval; its results go to onLocationChanged.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setGpsFirst(true);
            mLocationOption.setInterval(1500);
            mLocationOption.setWifiActiveScan(true);
            mlocationClient.setLocationOption(mLocationOption);
            // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
            // 注意设置合适的定位时间的间隔（最小间隔支持为1000ms），并且在合适时间调用stopLocation()方法来取消定位请求
            // 在定位结束后，在合适的生命周期调用onDestroy()方法
            // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
            mlocationClient.startLocation();
        }
    }

    /**
     * Stops and destroys the client, so a later activate builds a new one.
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        mlocationClient = null;
    }

    /**
     * Only the first good fix matters: it stops further updates, records center, closes the
     * loading dialog and runs initDatas, which starts the route calculation.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        if (mListener == null || aMapLocation == null) {
            return;
        }
        if (aMapLocation != null
                && aMapLocation.getErrorCode() == 0) {
            mlocationClient.stopLocation();
            try {
                poi_jing = String.valueOf(aMapLocation.getLongitude());
                poi_wei = String.valueOf(aMapLocation.getLatitude());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // center must be set before initDatas, which reads it for a 我的位置 endpoint.
            center = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            mlocationClient.stopLocation();
            dialog.cancel();
            initDatas();
        } else {
            // A failed fix does not stop the client, so the next interval tries again. The error
            // code and text are shown in a toast.
            String errText = "定位失败," + aMapLocation.getErrorCode() + ": "
                    + aMapLocation.getErrorInfo();
            Log.e("AmapErr", errText);
            Toast.makeText(this, errText, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 当地图加载完成时会回调此接口。
     */
    @Override
    public void onMapLoaded() {
        //显示定位数据
        amap.setMyLocationEnabled(true);
        //设置定位类型
        amap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    /**
     * 当视角改变时会回调此接口。
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * 当视角改变结束后会回调此接口。
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // A camera move shrinks the enlarged marker and hides its window, except for the move
        // caused by onMarkerClick. That click clears canRefreshMarker, and this callback uses up
        // the flag by setting it back to true instead.
        if (canRefreshMarker) {
            if (currentMarker != null) {
                resetPreviousMarker(currentMarker);
                if (currentMarker.isInfoWindowShown()) {
                    currentMarker.hideInfoWindow();
                }
            }
        } else {
            canRefreshMarker = true;
        }
    }

    /**
     * Colours the chosen row's three texts with lvse and the other rows with the ui_68, ui_62 and
     * ui_65 greys; all backgrounds stay white. A position outside 1–3 changes nothing.
     */
    private void exchangeView(int position) {
        if (position == 1) {
            rl_route1.setBackgroundResource(R.color.white);
            tv_route_no1.setTextColor(getResources().getColor(R.color.lvse));
            tv_route_time1.setTextColor(getResources().getColor(R.color.lvse));
            tv_route_distance1.setTextColor(getResources().getColor(R.color.lvse));
            rl_route2.setBackgroundResource(R.color.white);
            tv_route_no2.setTextColor(getResources().getColor(R.color.ui_68));
            tv_route_time2.setTextColor(getResources().getColor(R.color.ui_62));
            tv_route_distance2.setTextColor(getResources().getColor(R.color.ui_65));
            rl_route3.setBackgroundResource(R.color.white);
            tv_route_no3.setTextColor(getResources().getColor(R.color.ui_68));
            tv_route_time3.setTextColor(getResources().getColor(R.color.ui_62));
            tv_route_distance3.setTextColor(getResources().getColor(R.color.ui_65));
        } else if (position == 2) {
            rl_route1.setBackgroundResource(R.color.white);
            tv_route_no1.setTextColor(getResources().getColor(R.color.ui_68));
            tv_route_time1.setTextColor(getResources().getColor(R.color.ui_62));
            tv_route_distance1.setTextColor(getResources().getColor(R.color.ui_65));
            rl_route2.setBackgroundResource(R.color.white);
            tv_route_no2.setTextColor(getResources().getColor(R.color.lvse));
            tv_route_time2.setTextColor(getResources().getColor(R.color.lvse));
            tv_route_distance2.setTextColor(getResources().getColor(R.color.lvse));
            rl_route3.setBackgroundResource(R.color.white);
            tv_route_no3.setTextColor(getResources().getColor(R.color.ui_68));
            tv_route_time3.setTextColor(getResources().getColor(R.color.ui_62));
            tv_route_distance3.setTextColor(getResources().getColor(R.color.ui_65));
        } else if (position == 3) {
            rl_route1.setBackgroundResource(R.color.white);
            tv_route_no1.setTextColor(getResources().getColor(R.color.ui_68));
            tv_route_time1.setTextColor(getResources().getColor(R.color.ui_62));
            tv_route_distance1.setTextColor(getResources().getColor(R.color.ui_65));
            rl_route2.setBackgroundResource(R.color.white);
            tv_route_no2.setTextColor(getResources().getColor(R.color.ui_68));
            tv_route_time2.setTextColor(getResources().getColor(R.color.ui_62));
            tv_route_distance2.setTextColor(getResources().getColor(R.color.ui_65));
            rl_route3.setBackgroundResource(R.color.white);
            tv_route_no3.setTextColor(getResources().getColor(R.color.lvse));
            tv_route_time3.setTextColor(getResources().getColor(R.color.lvse));
            tv_route_distance3.setTextColor(getResources().getColor(R.color.lvse));
        }
    }

    /**
     * Handles the taps for the views wired in initViews.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_screenShot:
                // Frames the start and end with padding of 200 left, 200 right, 180 top and 460
                // bottom. The button is disabled against repeat taps until
                // showSimpleBottomSheetGrid enables it again, and the screenshot waits 1 s for the
                // camera to settle.
                LatLngBounds bounds = LatLngBounds.builder()
                        .include(new LatLng(startLatlng.getLatitude(), startLatlng.getLongitude()))
                        .include(new LatLng(endLatlng.getLatitude(), endLatlng.getLongitude()))
                        .build();
                amap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, 200, 200, 180, 460));
                iv_screenShot.setEnabled(false);
                dialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mapScreenShot();
                    }
                }, 1000);
                break;
            case R.id.iv_setting:
                // The result comes back in onActivityResult under REQUSET.
                startActivityForResult(new Intent(this, RoutePreferenceActivity.class), REQUSET);
                break;
            case R.id.ll_open:
                // The detail panel needs waypoints; without them the guide overlay is shown
                // instead.
                if (!canRoute) {
                    rl_yinying.setVisibility(View.VISIBLE);
                    return;
                }
                if (lvRouteInfo.getVisibility() == View.GONE) {
                    showListData(routeOverlays, routeNum);
                    ivListStatus.setImageResource(R.drawable.icon_route_list_open);
                    tvOpen.setText("显示地图");
                    lvRouteInfo.setVisibility(View.VISIBLE);
                    AnimatorStart();
                } else {
                    ivListStatus.setImageResource(R.drawable.icon_route_list_close);
                    tvOpen.setText("路线详情");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lvRouteInfo.setVisibility(View.GONE);
                        }
                    }, 300);
                    AnimatorEnd();
                }
                break;
            // A route-row tap redraws all paths, highlights the chosen one, selects it for
            // navigation, and 500 ms later draws its stations from the route cache or rescans
            // them. The delayed task checks routeNum again, so a tap on another row within those
            // 500 ms wins.
            case R.id.rl_route1:
                dialog.show();
                routeNum = 1;
                list_zhan.clear();
                zhan_num = 0;
                if (routeIds != null) {
                    select = 1;
                    exchangeView(1);
                    amap.clear();
                    for (int i = 0; i < routeIds.length; i++) {
                        AMapNaviPath path = aMapNavi.getNaviPaths().get(routeIds[i]);
                        routeOverLay = new RouteOverLay(amap, path, this);
                        routeOverLay.setStartPointBitmap(drawableToBitamp(getResources().getDrawable(R.drawable.icon_route_start)));
                        routeOverLay.setEndPointBitmap(drawableToBitamp(getResources().getDrawable(R.drawable.icon_route_end)));
                        routeOverLay.setWayPointBitmap(drawableToBitamp(getResources().getDrawable(R.drawable.icon_zhanwei)));
                        routeOverLay.setTrafficLightsVisible(false);
                        routeOverLay.addToMap();
                        routeOverlays.put(routeIds[i], routeOverLay);
                    }
                    if (!calculateSuccess) {
                        Toast.makeText(RoutePlanMapActivity.this, "请先算路", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (routeIndex >= routeIds.length) {
                        routeIndex = 0;
                    }
                    for (RouteOverLay routeOverlay : routeOverlays.values()) {
                        routeOverlay.setTransparency(0.3f);
                    }
                    // Row 1 always selects routeIds[0]. routeIndex still advances, which shifts
                    // where changeRoute continues its cycle.
                    routeOverlays.get(routeIds[0]).setTransparency(0.8f);
                    aMapNavi.selectRouteId(routeIds[0]);
                    final List<NaviLatLng> coords = aMapNavi.getNaviPaths().get(routeIds[0])
                            .getCoordList();
                    routeIndex++;
                    chooseRouteSuccess = true;

                    Log.e(TAG, "onClick: routeOne_size=" + routeOne.size());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (routeNum == 1) {
                                if (routeOne.size() > 0) {
                                    initOver(routeOne);
                                } else {
                                    if (coords != null) {
                                        getZhanPoint(coords);
                                    }
                                }
                            }
                        }
                    }, 500);
                    showListData(routeOverlays, routeNum);
                }
                break;
            // Same as row 1, using routeIds[1] and the routeTwo cache. updateView shows this row
            // only when it received at least two plans.
            case R.id.rl_route2:
                dialog.show();
                routeNum = 2;
                list_zhan.clear();
                zhan_num = 0;
                if (routeIds != null) {
                    select = 2;
                    exchangeView(2);
                    amap.clear();
                    for (int i = 0; i < routeIds.length; i++) {
                        AMapNaviPath path = aMapNavi.getNaviPaths().get(routeIds[i]);
                        routeOverLay = new RouteOverLay(amap, path, this);
                        routeOverLay.setStartPointBitmap(drawableToBitamp(getResources().getDrawable(R.drawable.icon_route_start)));
                        routeOverLay.setEndPointBitmap(drawableToBitamp(getResources().getDrawable(R.drawable.icon_route_end)));
                        routeOverLay.setWayPointBitmap(drawableToBitamp(getResources().getDrawable(R.drawable.icon_zhanwei)));
                        routeOverLay.setTrafficLightsVisible(false);
                        routeOverLay.addToMap();
                        routeOverlays.put(routeIds[i], routeOverLay);
                    }
                    if (!calculateSuccess) {
                        Toast.makeText(RoutePlanMapActivity.this, "请先算路", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (routeIndex >= routeIds.length) {
                        routeIndex = 0;
                    }
                    for (RouteOverLay routeOverlay : routeOverlays.values()) {
                        routeOverlay.setTransparency(0.3f);
                    }
                    routeOverlays.get(routeIds[1]).setTransparency(0.8f);
                    aMapNavi.selectRouteId(routeIds[1]);
                    final List<NaviLatLng> coords2 = aMapNavi.getNaviPaths().get(routeIds[1])
                            .getCoordList();
                    routeIndex++;
                    chooseRouteSuccess = true;
                    Log.e(TAG, "onClick: routeTwo_size=" + routeTwo.size());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (routeNum == 2) {
                                if (routeTwo.size() > 0) {
                                    initOver(routeTwo);
                                } else {
                                    if (coords2 != null) {
                                        getZhanPoint(coords2);
                                    }
                                }
                            }
                        }
                    }, 500);
                    showListData(routeOverlays, routeNum);
                }
                break;
            // Same as row 1, using routeIds[2] and the routeThree cache. Start and end use the
            // icon_newstarr and icon_newstopr drawables, as in onCalculateRouteSuccess, while rows
            // 1 and 2 use icon_route_start and icon_route_end.
            case R.id.rl_route3:
                dialog.show();
                routeNum = 3;
                list_zhan.clear();
                zhan_num = 0;
                if (routeIds != null && routeIds.length >= 2) {
                    select = 3;
                    exchangeView(3);
                    amap.clear();
                    for (int i = 0; i < routeIds.length; i++) {
                        AMapNaviPath path = aMapNavi.getNaviPaths().get(routeIds[i]);
                        routeOverLay = new RouteOverLay(amap, path, this);
                        routeOverLay.setStartPointBitmap(drawableToBitamp(getResources().getDrawable(R.drawable.icon_newstarr)));
                        routeOverLay.setEndPointBitmap(drawableToBitamp(getResources().getDrawable(R.drawable.icon_newstopr)));
                        routeOverLay.setWayPointBitmap(drawableToBitamp(getResources().getDrawable(R.drawable.icon_zhanwei)));
                        routeOverLay.setTrafficLightsVisible(false);
                        routeOverLay.addToMap();
                        routeOverlays.put(routeIds[i], routeOverLay);
                    }
                    if (!calculateSuccess) {
                        Toast.makeText(RoutePlanMapActivity.this, "请先算路", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (routeIndex >= routeIds.length) {
                        routeIndex = 0;
                    }
                    for (RouteOverLay routeOverlay : routeOverlays.values()) {
                        routeOverlay.setTransparency(0.3f);
                    }
                    routeOverlays.get(routeIds[2]).setTransparency(0.8f);
                    aMapNavi.selectRouteId(routeIds[2]);
                    final List<NaviLatLng> coords3 = aMapNavi.getNaviPaths().get(routeIds[2])
                            .getCoordList();
                    routeIndex++;
                    chooseRouteSuccess = true;
                    Log.e(TAG, "onClick: routeThree_size=" + routeThree.size());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (routeNum == 3) {
                                if (routeThree.size() > 0) {
                                    initOver(routeThree);
                                } else {
                                    if (coords3 != null) {
                                        getZhanPoint(coords3);
                                    }
                                }
                            }
                        }
                    }, 500);
                    showListData(routeOverlays, routeNum);
                }
                break;
            case R.id.tv_navigation_route://导航
                // Navigation needs waypoints. If no row has been tapped since the last calculation
                // (select 0), route 1 is highlighted and selected here before starting.
                if (!canRoute) {
                    rl_yinying.setVisibility(View.VISIBLE);
                    return;
                }
                if (select == 0) {
                    exchangeView(1);
                    for (int i = 0; i < routeIds.length; i++) {
                        AMapNaviPath path = aMapNavi.getNaviPaths().get(routeIds[i]);
                        routeOverLay = new RouteOverLay(amap, path, this);
                        // Here the icons are decoded from resources for each path instead of going
                        // through drawableToBitamp.
                        Bitmap carBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_newstarr);
                        routeOverLay.setStartPointBitmap(carBitmap);
                        Bitmap endBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_newstopr);
                        routeOverLay.setEndPointBitmap(endBitmap);
                        Bitmap wayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_zhanwei);
                        routeOverLay.setWayPointBitmap(wayBitmap);
                        routeOverLay.setTrafficLightsVisible(false);
                        routeOverlays.put(routeIds[i], routeOverLay);
                        routeOverLay.addToMap();
                    }
                    if (!calculateSuccess) {
                        Toast.makeText(RoutePlanMapActivity.this, "请先算路", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (routeIndex >= routeIds.length) {
                        routeIndex = 0;
                    }
                    for (RouteOverLay routeOverlay : routeOverlays.values()) {
                        routeOverlay.setTransparency(0.3f);
                    }
                    routeOverlays.get(routeIds[0]).setTransparency(0.8f);
                    aMapNavi.selectRouteId(routeIds[0]);
                    final List<NaviLatLng> coords = aMapNavi.getNaviPaths().get(routeIds[0])
                            .getCoordList();

                    routeIndex++;
                    chooseRouteSuccess = true;
                }
                // Logs the event, reports the route guide to the server when the user is logged
                // in, and opens SimpleNaviActivity with gps true. Every waypoint count launches
                // the same intent.
                if (chooseRouteSuccess && calculateSuccess) {
                    MobclickAgent.onEvent(getApplicationContext(), "0309");
                    if (MainApplication.isLogin()) {
                        getRouteGuide();
                    }
                    if (list_zhong.size() == 1) { //起点-途经点1-终点
                        Intent intent = new Intent(RoutePlanMapActivity.this, SimpleNaviActivity.class);
                        intent.putExtra("gps", true);
                        startActivity(intent);
                    } else if (list_zhong.size() == 2) {
                        Intent intent = new Intent(RoutePlanMapActivity.this, SimpleNaviActivity.class);
                        intent.putExtra("gps", true);
                        startActivity(intent);
                    } else if (list_zhong.size() == 3) {//起点-途经点1-途经点2-途经点3-终点
                        Intent intent = new Intent(RoutePlanMapActivity.this, SimpleNaviActivity.class);
                        intent.putExtra("gps", true);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(RoutePlanMapActivity.this, SimpleNaviActivity.class);
                        intent.putExtra("gps", true);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(RoutePlanMapActivity.this, "请先算路，选路", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_route_tip:
                // Opens the detail list without rebuilding it. The tip bar is visible only when
                // showListData has already set the adapter for the current route.
                ivListStatus.setImageResource(R.drawable.icon_route_list_open);
                tvOpen.setText("显示地图");
                lvRouteInfo.setVisibility(View.VISIBLE);
                AnimatorStart();
                break;
            case R.id.tv_iknow:
                rl_yinying.setVisibility(View.GONE);
                break;
            case R.id.shaixuan_btn:
                // Opens the filter dialog with the current flags. On dismiss, the flags are copied
                // back and the label shows the first selected filter, with ... when more than one
                // is on and 全部显示 when none is. screenChanged runs only when some flag changed. For
                // example, turning on 免费停车 and 快充站点 gives total 2 and the label 免费停车....
                MobclickAgent.onEvent(getApplicationContext(), "1129");
                RoutePlanMapScreenDialogFragment dialogFragment = RoutePlanMapScreenDialogFragment.newInstance(screenList);
                dialogFragment.show(getFragmentManager(), "筛选");
                dialogFragment.setOnDismissDialogFragmentListener(new RoutePlanMapScreenDialogFragment.OnRoutePlanMapScreenDialogFragmentListener() {
                    @Override
                    public void onDismiss(Boolean[] newScreenbool) {
                        boolean changed = false;
                        int total = 0;
                        for (int i = 0; i < newScreenbool.length; i++) {
                            if (newScreenbool[i] != screenList[i]) {
                                changed = true;
                            }
                            screenList[i] = newScreenbool[i];
                            if (newScreenbool[i]) {
                                total++;
                            }
                        }
                        // screenListChanged tells getZhanData whether to add the filter
                        // conditions.
                        screenListChanged = total != 0;
                        if (changed) {
                            if (total != 0) {
                                String showLabel;
                                for (int i = 0; i < newScreenbool.length; i++) {
                                    if (newScreenbool[i]) {
                                        if (i == 0) {
                                            showLabel = "红包站点";
                                        } else if (i == 1) {
                                            showLabel = "免费停车";
                                        } else if (i == 2) {
                                            showLabel = "快充站点";
                                        } else {
                                            showLabel = "高速站点";
                                        }
                                        if (total == 1) {
                                            shaixuan_label.setText(showLabel);
                                        } else {
                                            shaixuan_label.setText(showLabel + "...");
                                        }
                                        break;
                                    }
                                }
                            } else {
                                shaixuan_label.setText("全部显示");
                            }
                            screenChanged();
                        }
                    }
                });
                return;
            case R.id.tv_save_route:
                // Saving needs waypoints and a login. A fresh plan (save_id 0) is saved at once; a
                // restored one asks before overwriting. Both wait until every waypoint-name lookup
                // has answered; until then the tap does nothing.
                if (!canSave) {
                    rl_yinying.setVisibility(View.VISIBLE);
                    return;
                }
                if (MainApplication.isLogin()) {
                    MobclickAgent.onEvent(getApplicationContext(), "0308");
                    // After the first successful save, saveRoute stores the server's id in
                    // save_id, so later taps take the overwrite branch.
                    if ("0".equals(save_id)) {
                        if (noNameCount == haveNameCount) {
                            creatSaveData();
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("提示");
                        builder.setMessage("保存会覆盖本条记录，是否继续操作？");
                        builder.setCancelable(false);
                        builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (noNameCount == haveNameCount) {
                                    creatSaveData();
                                }
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                } else {
                    ToastUtil.showToast(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT);
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
                break;
        }
    }

    /**
     * Slides the detail panel from its current offset to 0, fully open, over 300 ms.
     */
    private void AnimatorStart() {
        ValueAnimator animator = ValueAnimator.ofFloat(llOpenView.getTranslationY(), 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                llOpenView.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Slides the panel from 0 down to root height − route panel height − ll height, for example
     * 1920 − 400 − 150 = 1370 px, over 300 ms.
     */
    private void AnimatorEnd() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, activity_route_plan.getMeasuredHeight() -
                ll_route.getMeasuredHeight() - ll.getMeasuredHeight());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                llOpenView.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Titles that mark the three coloured marker kinds. Any other title is the number of a
     * waypoint marker.
     */
    private static final String CAN_PAY_MARKER = "canPayMarker";
    private static final String NO_PAY_HAVE_STATUS_MARKER = "noPayHaveStatusMarker";
    private static final String NO_PAY_NO_STATUS_MARKER = "noPayNoStatusMarker";

    /**
     * Puts a marker back to its small icon, chosen by its title. Numbered waypoint markers are
     * redrawn from their title text.
     */
    private void resetPreviousMarker(Marker marker) {
        switch (marker.getTitle()) {
            case CAN_PAY_MARKER:
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_newmarker1));
                break;
            case NO_PAY_HAVE_STATUS_MARKER:
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_newmarker2));
                break;
            case NO_PAY_NO_STATUS_MARKER:
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_newmarker3));
                break;
            default:
                marker.getTitle();
                marker.setIcon(BitmapDescriptorFactory.fromView(getSmallerMarkerView(marker.getTitle())));
                break;
        }
    }

    /**
     * One-character labels use 18 sp text. Longer labels, from 10 up, use 15 sp with an extra 2 dp
     * right margin.
     */
    private View getSmallerMarkerView(String markerStr) {
        View smallerMarkerView = getLayoutInflater().inflate(R.layout.smaller_marker_view, null);
        TextView textView = smallerMarkerView.findViewById(R.id.marker_label);
        textView.setText(markerStr);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
        if (markerStr.length() == 1) {
            layoutParams.bottomMargin = DensityUtil.dip2px(this, 11);
            textView.setTextSize(18);
        } else {
            layoutParams.bottomMargin = DensityUtil.dip2px(this, 11);
            layoutParams.rightMargin = DensityUtil.dip2px(this, 2);
            textView.setTextSize(15);
        }
        textView.setLayoutParams(layoutParams);
        return smallerMarkerView;
    }

    /**
     * Cleared by onMarkerClick so that the camera move it triggers does not shrink the marker. The
     * next onCameraChangeFinish sets it back to true.
     */
    private boolean canRefreshMarker = true;
    /**
     * The four filter flags. Their indexes match the conditions in getZhanData and the labels in
     * the filter dialog's onDismiss. onCreate replaces the initial nulls with false.
     */
    private Boolean[] screenList = new Boolean[4];
    private Boolean screenListChanged = false;
    /**
     * Station details by id, filled by getZhanInfo. A hit lets getInfoWindow fill the window
     * without a request. The cache is never cleared here, so each id is fetched once while this
     * screen lives.
     */
    private HashMap<String, ZhanData> zhanDataCache = new HashMap<>();

    /**
     * marker点击时放大并显示信息窗
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Shrinks the previous marker, centres the map on the tapped one, enlarges it according to
        // its title and opens its info window. Returning true tells the map the click has been
        // handled.
        canRefreshMarker = false;
        if (currentMarker != null) {
            resetPreviousMarker(currentMarker);
        }
        amap.moveCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
        if (marker.getTitle().equals(CAN_PAY_MARKER)) {
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_newbig1));
        } else if (marker.getTitle().equals(NO_PAY_HAVE_STATUS_MARKER)) {
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_newbig2));
        } else if (marker.getTitle().equals(NO_PAY_NO_STATUS_MARKER)) {
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_newbig3));
        } else {
            marker.setIcon(BitmapDescriptorFactory.fromView(getBiggerMarkerView(marker.getTitle())));
        }
        currentMarker = marker;
        marker.showInfoWindow();
        return true;
    }

    /**
     * Enlarged counterpart of getSmallerMarkerView: one character uses 20 sp with a 1 dp right
     * margin; longer labels use 16 sp, a 2 dp right margin and a 12 dp bottom margin.
     */
    private View getBiggerMarkerView(String markerStr) {
        View biggerMarkerView = getLayoutInflater().inflate(R.layout.bigger_marker_view, null);
        TextView textView = biggerMarkerView.findViewById(R.id.marker_label);
        textView.setText(markerStr);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
        if (markerStr.length() == 1) {
            layoutParams.bottomMargin = DensityUtil.dip2px(this, 11);
            textView.setTextSize(20);
            layoutParams.rightMargin = DensityUtil.dip2px(this, 1);
        } else {
            layoutParams.bottomMargin = DensityUtil.dip2px(this, 12);
            layoutParams.rightMargin = DensityUtil.dip2px(this, 2);
            textView.setTextSize(16);
        }
        textView.setLayoutParams(layoutParams);
        return biggerMarkerView;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        LogUtils.e(marker.getTitle());
        Bundle bundle = (Bundle) marker.getObject();
        zhan_list info = (zhan_list) bundle.getSerializable("info");
        View infoWindow = getLayoutInflater().inflate(
                R.layout.evsdk_layout_infowindow, null);
        String zhanId = String.valueOf(info.getId());
        if (zhanDataCache.containsKey(zhanId)) {
            showInfoWindowData(zhanId, infoWindow, zhanDataCache.get(zhanId), marker);
        } else {
            getZhanInfo(zhanId, info, marker, infoWindow);
        }
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onGetNavigationText(int i, String s) {
    }

    @Override
    public void notifyParallelRoad(int i) {
    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo info) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {
    }

    /**
     * 导航信息
     *
     * @param naviInfo
     */
    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
    }

    /**
     * 导航初始化失败
     */
    @Override
    public void onInitNaviFailure() {
    }

    /**
     * 导航初始化成功
     */
    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onStartNavi(int i) {
    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {
    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    /**
     * 点击地图时隐藏信息窗
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // Hides the open window and shrinks its marker, unless a marker click is still waiting for
        // its camera move.
        LogUtils.e("onMapClick");
        if (currentMarker != null) {
            if (currentMarker.isInfoWindowShown() && canRefreshMarker) {
                currentMarker.hideInfoWindow();
                resetPreviousMarker(currentMarker);
            }
        }
    }

    /**
     * Writes the comment count from rtnMsg into tv_num as (n). JSON errors are only logged.
     */
    private void getCommentNum(String id) {
        String url = MainApplication.url + "/zhannew/basic/web/index.php/tpappcomments/getcont?zhanid=" + id;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    String rtnMsg = jsonObject.getString("rtnMsg");
                    tv_num.setText("(" + rtnMsg + ")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills a station window: the straight-line distance from the plan's start point to the
     * marker, the fast and slow counts, the name and supplier when details are known, and a delete
     * icon for numbered markers. The add area toggles the station as a waypoint and recalculates;
     * the body opens NewZhanDetailsActivity.
     */
    public void showInfoWindowData(final String zhan_id, final View infoWindow, ZhanData zhanData, final Marker marker) {
        TextView evsdk_tv_info_fast = (TextView) infoWindow.findViewById(R.id.evsdk_tv_info_fast);
        TextView evsdk_tv_info_slow = (TextView) infoWindow.findViewById(R.id.evsdk_tv_info_slow);
        TextView evsdk_tv_info_supplier = (TextView) infoWindow.findViewById(R.id.evsdk_tv_info_supplier);
        TextView evsdk_tv_info_distance = (TextView) infoWindow.findViewById(R.id.evsdk_tv_info_distance);
        // The distance is measured from the parsed start_wei and start_jing, not from the current
        // location.
        LatLng latlng = new LatLng(Double.parseDouble(start_wei), Double.parseDouble(start_jing));
        evsdk_tv_info_distance.setText(Util.getDistance(AMapUtils.calculateLineDistance(
                // 起点
                new LatLng(latlng.latitude, latlng.longitude),
                // 其中一个站点的位置
                marker.getPosition())));
        TextView evsdk_tv_info_name = (TextView) infoWindow.findViewById(R.id.evsdk_tv_info_name);
        if (zhanData != null) {
            evsdk_tv_info_slow.setText(zhanData.getSlow_num());
            evsdk_tv_info_fast.setText(zhanData.getFast_num());
            evsdk_tv_info_name.setText(zhanData.getZhan_name());
            evsdk_tv_info_supplier.setText(zhanData.getSupplier());
        }
        ImageView evsdk_iv_deal_waypoint = (ImageView) infoWindow.findViewById(R.id.evsdk_iv_deal_waypoint);
        // Titles 1 to 16 belong to numbered waypoint markers, so those windows show the delete
        // icon.
        for (int i = 0; i < 16; i++) {
            if (marker.getTitle().equals("" + (i + 1))) {
                evsdk_iv_deal_waypoint.setImageResource(R.drawable.evsdk_icon_delete_waypoint);
            }
        }
        RelativeLayout evsdk_rl_routeadd = (RelativeLayout) infoWindow.findViewById(R.id.evsdk_rl_routeadd);
        evsdk_rl_routeadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any waypoint change resets the plan to route 1 and drops all three station
                // caches, since the new calculation produces new paths.
                routeNum = 1;
                routeOne.clear();
                routeTwo.clear();
                routeThree.clear();
                exchangeView(1);
                boolean b = false;
                for (Zhan zhan : list_zhong) {
                    b = zhan_id.equals(zhan.getZhan_id());
                    if (b) {
                        break;
                    }
                }
                // Removal: the first entry with this id is removed, and canRoute and canSave
                // follow whether any waypoint remains.
                if (b) {   //表示途经点集合中相应站点已经存在
                    for (int i = 0; i < list_zhong.size(); i++) {
                        if (zhan_id.equals(list_zhong.get(i).getZhan_id())) {
                            list_zhong.remove(list_zhong.get(i));
                            break;
                        }
                    }
                    if (list_zhong.size() > 0) {
                        canRoute = true;
                        canSave = true;
                    } else {
                        canRoute = false;
                        canSave = false;
                    }
                    Log.e("list_zhong==!++", list_zhong.size() + "");
                    rela_paopao.setVisibility(View.GONE);
                    amap.clear();
                    // Start and end are parsed again from the stored strings, and zhongList is
                    // rebuilt from list_zhong in order, so the route visits the waypoints in the
                    // order their markers are numbered. The result arrives in
                    // onCalculateRouteSuccess.
                    endLatlng = new NaviLatLng(Double.parseDouble(end_wei), Double.parseDouble(end_jing));
                    startLatlng = new NaviLatLng(Double.parseDouble(start_wei), Double.parseDouble(start_jing));
                    endList.clear();
                    startList.clear();
                    zhongList.clear();
                    startList.add(startLatlng);
                    endList.add(endLatlng);
                    for (int i = 0; i < list_zhong.size(); i++) {
                        zhongLatlng = new NaviLatLng(Double.parseDouble(list_zhong.get(i).getPoi_wei()), Double.parseDouble(list_zhong.get(i).getPoi_jing()));
                        zhongList.add(zhongLatlng);
                    }
                    int strategy = 0;
                    try {
                        //再次强调，最后一个参数为true时代表多路径，否则代表单路径
                        strategy = aMapNavi.strategyConvert(ProfileManager.getInstance().getDbyd(getApplicationContext()),
                                ProfileManager.getInstance().getBzgs(getApplicationContext()), ProfileManager.getInstance().getBmsf(getApplicationContext()),
                                ProfileManager.getInstance().getGsyx(getApplicationContext()), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (strategy >= 0)
                        //计算驾车路线
                        aMapNavi.calculateDriveRoute(startList, endList, zhongList, strategy);
                    dialog.show();
                } else {         //表示途经点集合中并没有相应站点
                    // A waypoint can be added while fewer than 16 exist. The new Zhan takes the
                    // marker's position, the station id and the cached name when details are
                    // known.
                    if (list_zhong.size() < 16) {
                        zhan = new Zhan();
                        zhan.setPoi_jing(String.valueOf(marker.getPosition().longitude));
                        zhan.setPoi_wei(String.valueOf(marker.getPosition().latitude));
                        zhan.setZhan_id(zhan_id);
                        if (zhanData != null) {
                            zhan.setZhan_name(zhanData.getZhan_name());
                        }
                        list_zhong.add(zhan);
                        Log.e("size===", list_zhong.size() + "");
                        if (list_zhong.size() > 0) {
                            canRoute = true;
                            canSave = true;
                        } else {
                            canRoute = false;
                            canSave = false;
                        }
                        rela_paopao.setVisibility(View.GONE);
                        amap.clear();
                        endLatlng = new NaviLatLng(Double.parseDouble(end_wei), Double.parseDouble(end_jing));
                        startLatlng = new NaviLatLng(Double.parseDouble(start_wei), Double.parseDouble(start_jing));
                        endList.clear();
                        startList.clear();
                        zhongList.clear();
                        startList.add(startLatlng);
                        endList.add(endLatlng);
                        for (int i = 0; i < list_zhong.size(); i++) {
                            zhongLatlng = new NaviLatLng(Double.parseDouble(list_zhong.get(i).getPoi_wei()), Double.parseDouble(list_zhong.get(i).getPoi_jing()));
                            zhongList.add(zhongLatlng);
                        }
                        int strategy = 0;
                        try {
                            //再次强调，最后一个参数为true时代表多路径，否则代表单路径
                            strategy = aMapNavi.strategyConvert(ProfileManager.getInstance().getDbyd(getApplicationContext()),
                                    ProfileManager.getInstance().getBzgs(getApplicationContext()), ProfileManager.getInstance().getBmsf(getApplicationContext()),
                                    ProfileManager.getInstance().getGsyx(getApplicationContext()), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (strategy >= 0) {
                            //计算驾车路线
                            aMapNavi.calculateDriveRoute(startList, endList, zhongList, strategy);

                        }
                        // The add branch hides both the bubble and the info panel before the new
                        // route arrives.
                        rl_infowindow.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(getApplicationContext(), "您已经选择了三个途经点", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        LinearLayout evsdk_rl_infowindow = (LinearLayout) infoWindow.findViewById(R.id.evsdk_rl_infowindow);
        evsdk_rl_infowindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // details_flag is set to 2 before the details screen opens.
                MainApplication.details_flag = "2";       //新站点详情标识"2"
                Intent intent = new Intent(getApplication(), NewZhanDetailsActivity.class);
                intent.putExtra("zhan_id", zhan_id);
                startActivity(intent);
            }
        });
    }

    /**
     * Requests a station's details, parses the info field into ZhanData, caches it and fills the
     * view. If the window is still open, it calls showInfoWindow again so the map rebuilds the
     * window; that rebuild goes through getInfoWindow and hits the cache. On error the window
     * stays without details.
     */
    private void getZhanInfo(final String zhan_id, final zhan_list info, final Marker marker, final View infoWindow) {
        String url = MainApplication.url + "/zhannew/basic/web/index.php/zhanlist/getzhan?zhan_id=" + zhan_id;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                LogUtils.e(response);
                String info = JsonUtils.getKeyResult(response, "info");
                ZhanData zhanData = JsonUtils.parseToObjectBean(info, ZhanData.class);
                zhanDataCache.put(zhan_id, zhanData);
                showInfoWindowData(zhan_id, infoWindow, zhanData, marker);
                if (marker.isInfoWindowShown()) {
                    marker.showInfoWindow();
                }
            }
        });
    }

    /**
     * Snapshots a view that is not attached to any window. It measures the view at its natural
     * size, lays it out, reads the drawing cache, returns an ARGB_8888 copy and then recycles the
     * cache bitmap.
     */
    public static Bitmap getBitmapFromView(View view) {
        view.destroyDrawingCache();
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        Bitmap drawingCache = view.getDrawingCache();
        Bitmap bitmap = drawingCache.copy(Bitmap.Config.ARGB_8888, false);
        drawingCache.recycle();
        return bitmap;
    }

    /**
     * Sets the icon for type on the shared mMarkerViewYes and snapshots it; an unknown type keeps
     * the previous icon. Because the view is shared, each bitmap must be taken before the next
     * type is set, which the direct return ensures. initOver uses types 1, 3 and 5.
     */
    private Bitmap getMarkerBmpYes(int type) {
        if (type == 1) {
            mIvMarkerBgYes.setImageResource(R.drawable.icon_newmarker1);
        } else if (type == 2) {
            mIvMarkerBgYes.setImageResource(R.drawable.icon_newbig1);
        } else if (type == 3) {
            mIvMarkerBgYes.setImageResource(R.drawable.icon_newmarker2);
        } else if (type == 4) {
            mIvMarkerBgYes.setImageResource(R.drawable.icon_newbig2);
        } else if (type == 5) {
            mIvMarkerBgYes.setImageResource(R.drawable.icon_newmarker3);
        } else if (type == 6) {
            mIvMarkerBgYes.setImageResource(R.drawable.icon_newbig3);
        } else if (type == 11) {
            mIvMarkerBgYes.setImageResource(R.drawable.icon_newsmallr1);
        } else if (type == 12) {
            mIvMarkerBgYes.setImageResource(R.drawable.icon_newsmallr2);
        } else if (type == 13) {
            mIvMarkerBgYes.setImageResource(R.drawable.icon_newsmallr3);
        } else if (type == 21) {
            mIvMarkerBgYes.setImageResource(R.drawable.icon_newbigr1);
        } else if (type == 22) {
            mIvMarkerBgYes.setImageResource(R.drawable.icon_newbigr2);
        } else if (type == 23) {
            mIvMarkerBgYes.setImageResource(R.drawable.icon_newbigr3);
        } else if (type == 7) {
            mIvMarkerBgYes.setImageResource(R.drawable.icon_srapp);
        } else if (type == 8) {
            mIvMarkerBgYes.setImageResource(R.drawable.icon_brapp);
        }
        return getBitmapFromView(mMarkerViewYes);
    }

    /**
     * Output of getGaode, overwritten by each call.
     */
    String gd_jing;
    String gd_wei;

    /**
     * Shifts the input by fixed offsets, converts it to polar form, nudges the radius and angle by
     * small sine and cosine terms, and converts back. The results are stored as strings in gd_jing
     * and gd_wei.
     */
    private void getGaode(Double jing, Double wei) {
        //坐标偏移转换为高德地图坐标
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double x = jing - 0.0065, y = wei - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        gd_jing = String.valueOf(z * Math.cos(theta));
        gd_wei = String.valueOf(z * Math.sin(theta));

    }

    private void showSimpleBottomSheetGrid() {
        // Offers three share targets: item tags 0, 1 and 2 select Wechat, WechatMoments and QQ.
        // The screenshot button is enabled again as soon as the sheet is shown.
        new QMUIBottomSheet.BottomGridSheetBuilder(this)
                .addItem(R.drawable.icon_share_wechat, "微信", 0, 0)
                .addItem(R.drawable.icon_share_wechatquan, "朋友圈", 1, 0)
                .addItem(R.drawable.icon_share_qq, "QQ", 2, 0)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        dialog.dismiss();
                        int tag = (Integer) itemView.getTag();
                        switch (tag) {
                            case 0:
                                share(Wechat.NAME);
                                break;
                            case 1:
                                share(WechatMoments.NAME);
                                break;
                            case 2:
                                share(QQ.NAME);
                                break;
                        }
                    }
                }).build().show();
        iv_screenShot.setEnabled(true);
    }

    /**
     * Takes the map image, places it in the share card together with the station count, renders
     * the card into a bitmap saved as share.png, closes the loading dialog and opens the share
     * sheet.
     */
    private void mapScreenShot() {
        amap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                tv_zhan_num.setText(zhan_num + "");
                iv_screen.setImageBitmap(bitmap);
                // The card is rendered 70 px taller than its laid-out height.
                getViewBitmap(ll_share_ui, ll_share_ui.getWidth(), ll_share_ui.getHeight() + 70);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                showSimpleBottomSheetGrid();
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                if (null == bitmap) {
                    return;
                }
                try {
                    FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory() + "/test_"
                            + sdf.format(new Date()) + ".png");
                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shares the image that saveBitmap wrote at chargeshare/share.png, together with a fixed page
     * address, as share type 2. On success, a QQ share awards points only for a logged-in user and
     * defers the display to onResume; other platforms call getShareIntegral directly.
     */
    private void share(String platformName) {
        MobclickAgent.onEvent(getApplicationContext(), "0311");
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(null);
        sp.setTitle(null);
        sp.setTitleUrl(null);
        sp.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.lanriro.chargingpile");
        sp.setImagePath(Environment.getExternalStorageDirectory() + File.separator + "chargeshare/share.png");
        sp.setShareType(2);
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (platform.getName().equalsIgnoreCase(QQ.NAME)) {
                    if (MainApplication.isLogin()) {
                        shareStatus = "yes";
                        sharePlatform = "qq";
                        getShareIntegral();
                    }
                } else {
                    getShareIntegral();
                }
                Toast.makeText(getApplication(), "分享成功", Toast.LENGTH_SHORT).show();
                LogUtils.e("分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                LogUtils.e(throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        platform.share(sp);
    }

    /**
     * Renders a view at an exact size into a bitmap. It saves the focus, cache and alpha settings,
     * builds a fresh cache, copies it, restores the settings, then shrinks the copy and saves it
     * through imageZoom and saveBitmap. It returns null without saving when no cache could be
     * built.
     */
    public Bitmap getViewBitmap(View view, int width, int height) {
        Bitmap bitmap = null;
        if (view != null) {
            view.clearFocus();
            view.setPressed(false);
            boolean willNotCache = view.willNotCacheDrawing();
            view.setWillNotCacheDrawing(false);
            int color = view.getDrawingCacheBackgroundColor();
            view.setDrawingCacheBackgroundColor(0);
            float alpha = view.getAlpha();
            view.setAlpha(1.0f);
            if (color != 0) {
                view.destroyDrawingCache();
            }
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
            view.buildDrawingCache();
            Bitmap cacheBitmap = view.getDrawingCache();
            if (cacheBitmap == null) {
                Log.e("view.ProcessImageToBlur", "failed getViewBitmap(" + view + ")", new RuntimeException());
                return null;
            }
            // The copy is taken before destroyDrawingCache, which releases the cache bitmap.
            bitmap = Bitmap.createBitmap(cacheBitmap);
            view.setAlpha(alpha);
            view.destroyDrawingCache();
            view.setWillNotCacheDrawing(willNotCache);
            view.setDrawingCacheBackgroundColor(color);
        }
        saveBitmap(imageZoom(bitmap));
        return bitmap;
    }

    /**
     * Creates the directory path when it is missing and returns its absolute form.
     */
    private static String getPath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * 图片超过200KB时按比例缩小
     */
    private Bitmap imageZoom(Bitmap bitmap) {
        // Estimates the size by compressing to JPEG at quality 100. Above 200 KB, both sides are
        // divided by the square root of size / 200, so the pixel count drops by that ratio; for
        // example, 800 KB gives i = 4, which halves width and height. The KB figure is
        // integer-divided before it becomes a double.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        double mid = baos.toByteArray().length / 1024;
        if (mid > 200.0) {
            double i = mid / 200.0;
            bitmap = zoomImage(bitmap, bitmap.getWidth() / Math.sqrt(i), bitmap.getHeight() / Math.sqrt(i));
        }
        return bitmap;
    }

    /**
     * Scales the bitmap to the target size with a matrix and filtering.
     */
    public Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
    }

    /**
     * Stacks three bitmaps vertically into one. The width is the larger of the first two, so a
     * wider third bitmap is clipped.
     */
    private Bitmap addBitmap(Bitmap first, Bitmap second, Bitmap third) {
        Bitmap result = Bitmap.createBitmap(Math.max(first.getWidth(), second.getWidth()),
                first.getHeight() + second.getHeight() + third.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(first, 0, 0, null);
        canvas.drawBitmap(second, 0, first.getHeight(), null);
        canvas.drawBitmap(third, 0, first.getHeight() + second.getHeight(), null);
        return result;
    }

    /**
     * Writes the bitmap as PNG to chargeshare/share.png on external storage, replacing any earlier
     * file. It also inserts the bitmap into MediaStore and asks the media scanner to scan the
     * directory. If the file cannot be opened, it returns before the MediaStore step.
     */
    public void saveBitmap(Bitmap bitmap) {
        LogUtils.e(bitmap.getByteCount());
        String dirPath = Environment.getExternalStorageDirectory() + File.separator + "chargeshare/";
        File dir = new File(dirPath);
        File file = new File(dir, "share.png");
        try {
            if (!dir.exists()) {
                dir.mkdir();
            }
            file.createNewFile();
        } catch (IOException e) {
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        try {
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", "");
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(dirPath)));
        getApplicationContext().sendBroadcast(intent);
    }

    public void zoomToSpan(List<Zhan> list) {
        if (list != null && list.size() > 0 && amap == null) {
        }
    }

    /**
     * Bounds that cover every Zhan's poi_wei and poi_jing.
     */
    private LatLngBounds getLatLngBounds(List<Zhan> list) {
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (int i = 0; i < list.size(); i++) {
            b.include(new LatLng(Double.parseDouble(list.get(i).getPoi_wei()), Double.parseDouble(list.get(i).getPoi_jing())));
        }
        return b.build();
    }

    /**
     * 逆地理编码
     */
    public void getAddress(LatLonPoint latLonPoint) {
        // Reverse geocodes within 200 m using AMap coordinates. The answer arrives asynchronously
        // in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                pl = result.getRegeocodeAddress().getPois();
                // Prefers the first nearby POI title and falls back to the formatted address. The
                // tag set in initDatas decides which label and saved name receive it.
                String title = (pl == null || pl.isEmpty()) ? result.getRegeocodeAddress().getFormatAddress() : pl.get(0).getTitle();
                if (tag.equals("start")) {
                    tv_start.setText(title);
                    save_start_name = title;
                } else if (tag.equals("end")) {
                    tv_end.setText(title);
                    save_end_name = title;
                }
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }

    /**
     * Asks the server to record the share task for the user. On rtnCode 01 with a non-empty
     * plusScore, a QQ share keeps the score for onResume, and other platforms show it in the
     * animated badge for 1.5 s.
     */
    private void getShareIntegral() {
        String url = MainApplication.url + "/zhannew/basic/web/index.php/member/insert-task?userid=" + MainApplication.userId;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.e(response);
                String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                if ("01".equals(rtnCode)) {
                    String plusScore = JsonUtils.getKeyResult(response, "plusScore");
                    if (!plusScore.equals("")) {
                        if (sharePlatform.equals("qq")) {
                            sharePoint = plusScore;
                        } else {
                            tv_point.setText(plusScore);
                            rl_point.setVisibility(View.VISIBLE);
                            rl_point.startAnimation(animation);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    rl_point.setVisibility(View.GONE);
                                }
                            }, 1500);
                        }
                    }
                }
            }
        });
    }

    /**
     * Reports the start of navigation for the logged-in user; the response is ignored.
     */
    private void getRouteGuide() {
        String url = MainApplication.url + "/zhannew/basic/web/index.php/member/route-guide?userid=" + MainApplication.userId;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
            }
        });
    }

    /**
     * 0 for a new plan, otherwise the server id of the saved route. initDatas reads it from the
     * Intent, and saveRoute replaces it with the id the server returns.
     */
    private String save_id = "";

    /**
     * Posts the route JSON together with a sign from MainMapActivity.getMD5 and the current
     * save_id. On rtnCode 01, the returned rtnMsg becomes save_id, so the next save sends that id.
     */
    private void saveRoute(String name) {
        String url = MainApplication.url + "/zhannew/basic/web/index.php/question/create-guide?phone=" + MainApplication.userPhone + "&json_log=" + name + "&sign=" + MainMapActivity.getMD5(name) + "&id=" + save_id;
        OkHttpUtils.post().url(url).addParams("password", MainApplication.userPassword).build().connTimeOut(5000).readTimeOut(5000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: " + response);
                if ("01".equals(JsonUtils.getKeyResult(response, "rtnCode"))) {
                    save_id = JsonUtils.getKeyResult(response, "rtnMsg");
                    ToastUtil.showToast(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Serializes the start, end and waypoints into RouteHistoryBean.InfoBean JSON with Gson. The
     * waypoint fields are the same ones initDatas reads back when a saved route is reopened.
     */
    private void creatSaveData() {
        RouteHistoryBean.InfoBean infoBean = new RouteHistoryBean.InfoBean();
        RouteHistoryBean.InfoBean.StartBean startBean = new RouteHistoryBean.InfoBean.StartBean();
        startBean.setName(save_start_name);
        startBean.setLat(start_wei);
        startBean.setLon(start_jing);
        infoBean.setStart(startBean);
        RouteHistoryBean.InfoBean.EndBean endBean = new RouteHistoryBean.InfoBean.EndBean();
        endBean.setName(save_end_name);
        endBean.setLat(end_wei);
        endBean.setLon(end_jing);
        infoBean.setEnd(endBean);
        List<RouteHistoryBean.InfoBean.WaypointBean> waypointBeans = new ArrayList<>();
        for (int i = 0; i < list_zhong.size(); i++) {
            RouteHistoryBean.InfoBean.WaypointBean waypointBean = new RouteHistoryBean.InfoBean.WaypointBean();
            waypointBean.setLon(list_zhong.get(i).getPoi_jing());
            waypointBean.setLat(list_zhong.get(i).getPoi_wei());
            waypointBean.setZhanId(list_zhong.get(i).getZhan_id());
            waypointBean.setZhanName(list_zhong.get(i).getZhan_name());
            waypointBeans.add(waypointBean);
        }
        infoBean.setWaypoint(waypointBeans);
        Gson gson = new Gson();
        String route_log = gson.toJson(infoBean);
        saveRoute(route_log);

    }

    /**
     * 筛选条件变化后重绘路线并重新查找沿途站点
     */
    public void screenChanged() {
        // Drops all station results. Once routes exist, it redraws every path, highlights
        // routeIds[routeNum − 1], and 500 ms later rescans stations for it with the current
        // filters.
        MobclickAgent.onEvent(getApplicationContext(), "0310");
        list_zhan.clear();
        zhanDataList.clear();
        routeOne.clear();
        routeTwo.clear();
        routeThree.clear();
        zhan_num = 0;
        if (routeIds != null) {
            select = routeNum;
            amap.clear();
            for (int i = 0; i < routeIds.length; i++) {
                AMapNaviPath path = aMapNavi.getNaviPaths().get(routeIds[i]);
                routeOverLay = new RouteOverLay(amap, path, this);
                routeOverLay.setStartPointBitmap(drawableToBitamp(getResources().getDrawable(R.drawable.icon_newstarr)));
                routeOverLay.setEndPointBitmap(drawableToBitamp(getResources().getDrawable(R.drawable.icon_newstopr)));
                routeOverLay.setWayPointBitmap(drawableToBitamp(getResources().getDrawable(R.drawable.icon_zhanwei)));
                routeOverLay.setTrafficLightsVisible(false);
                routeOverLay.addToMap();
                routeOverlays.put(routeIds[i], routeOverLay);
            }
            if (!calculateSuccess) {
                Toast.makeText(RoutePlanMapActivity.this, "请先算路", Toast.LENGTH_SHORT).show();
                return;
            }
            if (routeIndex >= routeIds.length) {
                routeIndex = 0;
            }
            for (RouteOverLay routeOverlay : routeOverlays.values()) {
                routeOverlay.setTransparency(0.3f);
            }
            // routeNum is kept, so a filter change leaves the same route highlighted and selected
            // for navigation.
            routeOverlays.get(routeIds[routeNum - 1]).setTransparency(0.8f);
            aMapNavi.selectRouteId(routeIds[routeNum - 1]);
            final List<NaviLatLng> coords = aMapNavi.getNaviPaths().get(routeIds[routeNum - 1])
                    .getCoordList();
            routeIndex++;
            chooseRouteSuccess = true;
            dialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getZhanPoint(coords);
                }
            }, 500);
        }
    }

}
