/*
 * Shows a map screen that requests up to three recommended charging stations around a point and
 * presents them as numbered map markers plus a slide-in list panel. The starting point comes from
 * the launching intent and can be replaced either by a PoiEvent from the event bus or by the
 * device's own fix. Each change of point clears list_ll and calls recommendZhan, whose response
 * handler builds the rows, markers and camera fit in setRecommendZhanUI. Location uses the map's
 * LocationSource hooks, activate and deactivate, with a client that is stopped after each
 * successful fix and restarted by againStartLocation. The flags canRefresh, isFirstLoc and
 * selectMyLocation are shared by the camera, location, click and event callbacks, and the
 * coordinate fields are written by the conversion helpers and read straight after by their
 * callers.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.LogUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.RecommendZhan;
import com.lanriro.chargingpile.data.Zhan;
import com.lanriro.chargingpile.eventbus.PoiEvent;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.EventBusUtil;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.util.Util;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 周边推荐界面
 */
public class RecommendZhanActivity extends Activity implements View.OnClickListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener,
        AMap.OnMapClickListener, LocationSource, AMapLocationListener, AMap.OnMarkerClickListener {
    private static final String TAG = "RecommendZhanActivity";
    /**
     * Self reference checked in the network callback so the loading dialog is cancelled only while
     * this screen is not finishing.
     */
    private RecommendZhanActivity activity;
    //布局控件
    private ImageView iv_back, iv_roadCondition, iv_point_again, iv_zoomin, iv_zoomout;
    private TextView tv_recommend_tip, tv_tuijian_feedback, tv_help;
    /**
     * Rebuilt on every tap of a row's go button; the popup's own click handlers dismiss it through
     * the popupWindow field, so that field always refers to the most recently shown popup.
     */
    private View popupWindowView;
    private PopupWindow popupWindow;
    private Button cancleButton;
    private TextView tvThree, tvOne, tvTwo;
    private RelativeLayout rl_tuijian_tip;
    private LinearLayout ll_map_control, ll_tuijian, ll_recommend;
    //地图
    private MapView mapView;
    private AMap aMap;
    private UiSettings mUiSettings;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Gates the one-time camera move and blue-dot update in onLocationChanged. It is cleared after
     * a fix and set back to true only by againStartLocation, which does nothing while it is still
     * true.
     */
    private boolean isFirstLoc = true;//是否是第一次定位
    /**
     * Query point for recommendZhan, kept as strings and pasted unchanged into the URL; set from
     * the intent, from a PoiEvent, or from the device fix when selectMyLocation is set.
     */
    private String center_jing;             //中心点经度
    private String center_wei;              //中心点纬度
    /**
     * Positions of the stations drawn by setRecommendZhanUI, in list order; its size (1 to 3)
     * picks the camera padding. Only setRecommendZhanUI appends to it, so each caller of
     * recommendZhan clears it first.
     */
    private List<LatLng> list_ll = new ArrayList<>();
    //算法中会用到的参数
    private double bd_lat; //百度的纬度
    /**
     * bd_lat and bd_lon are written by getBaidu from the current fix and used as the origin of the
     * navigation intent built by the popup's tvOne option.
     */
    private double bd_lon; //百度的经度
    /**
     * Output of getGaode as decimal strings; setRecommendZhanUI parses them right after the call
     * to build the marker position.
     */
    private String gd_jing;
    private String gd_wei;
    /**
     * Destination for that same intent, either copied from the station's raw coordinates or
     * produced by getBaidu1.
     */
    private double bd_jing;
    private double bd_wei;
    /**
     * Latest successful device fix. It stays null until onLocationChanged accepts one; distances
     * and navigation start points are taken from it.
     */
    private LatLng center;
    /**
     * Limits read once from the map during setup and compared with the camera zoom in
     * controlZoomShow.
     */
    private float maxZoomLevel;//缩放等级
    private float minZoomLevel;//缩放等级
    /**
     * One marker per list position, tagged with a Zhan whose id equals the position. handleEvent
     * removes them before a new search, and each setRecommendZhanUI call overwrites the references
     * for the positions it draws.
     */
    private Marker recommend_marker_one, recommend_marker_two, recommend_marker_three;
    /**
     * Lets onCameraChangeFinish tell the app's own camera moves from later ones. Code that shows
     * or fits the panel sets it false, the next finished move only sets it true, and a finished
     * move after that, while the panel is visible, hides the panel.
     */
    private boolean canRefresh = false;
    /**
     * Counts finished camera moves for logging only; recommendZhan declares a local of the same
     * name for its scene mask, which hides this field there.
     */
    private int count = 0;
    /**
     * Set by handleEvent when a PoiEvent carries no coordinates, so the next first fix after
     * location restarts also becomes the search center and triggers a new request.
     */
    private boolean selectMyLocation = false;//是否选择回到我的位置
    /**
     * Shown at the start of recommendZhan and cancelled in the network callbacks; touches outside
     * it do not dismiss it.
     */
    private LoadingDialog loadingDialog;

    /**
     * Reads the center before the views are built, and binds listeners only after initViews
     * because setEvent uses the view fields that initViews fills. The event-bus registration here
     * pairs with the unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_zhan);
        BarColorUtil.initStatusBarColor(this);
        EventBusUtil.register(this);
        activity = this;

        //获取地图中心点的经纬度
        getIntentData();
        //初始化界面控件
        initViews(savedInstanceState);
        //设置监听
        setEvent();
    }

    /**
     * 获取地图中心点经纬度
     */
    private void getIntentData() {
        // Either extra may be absent; the field then stays null until a PoiEvent or a device fix
        // supplies a center.
        center_jing = getIntent().getStringExtra("center_jing");
        center_wei = getIntent().getStringExtra("center_wei");
    }

    /**
     * 初始化界面控件
     */
    private void initViews(Bundle savedInstanceState) {
        tv_help = (TextView) findViewById(R.id.tv_help);
        tv_help.setOnClickListener(this);

        //获取地图对象
        mapView = (MapView) findViewById(R.id.mapView);
        // The MapView has to receive the activity's lifecycle calls, here and in onPause,
        // onResume, onSaveInstanceState and onDestroy, for the map to work.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        // aMap is null on every fresh onCreate, so this block runs once per instance: it applies
        // the style file, caches the zoom limits, sets the location icon style and wires the
        // listeners through setUpMap.
        if (aMap == null) {
            aMap = mapView.getMap();
            Util.setMapCustomStyleFile(aMap, getApplicationContext());//样式文件
            aMap.getUiSettings().setGestureScaleByMapCenter(true);//手势缩放以地图中心点为准
            maxZoomLevel = aMap.getMaxZoomLevel();
            minZoomLevel = aMap.getMinZoomLevel();
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.point_icon));
            myLocationStyle.strokeColor(getResources().getColor(R.color.transparent));
            myLocationStyle.radiusFillColor(getResources().getColor(R.color.transparent));
            aMap.setMyLocationStyle(myLocationStyle);
            mUiSettings = aMap.getUiSettings();//实例化UiSettings类
            setUpMap();
            // setUpMap has just turned traffic on, so the saved preference is applied after it in
            // order to take effect.
            if (!ProfileManager.getInstance().getRoadCondition(getApplicationContext())) {
                aMap.setTrafficEnabled(false);
            } else {
                aMap.setTrafficEnabled(true);
            }
        }

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_roadCondition = (ImageView) findViewById(R.id.iv_roadCondition);
        ll_map_control = (LinearLayout) findViewById(R.id.ll_map_control);
        ll_tuijian = (LinearLayout) findViewById(R.id.ll_tuijian);
        ll_recommend = (LinearLayout) findViewById(R.id.ll_recommend);
        iv_point_again = (ImageView) findViewById(R.id.iv_point_again);
        iv_zoomin = (ImageView) findViewById(R.id.zoomin);
        iv_zoomout = (ImageView) findViewById(R.id.zoomout);
        tv_recommend_tip = (TextView) findViewById(R.id.tv_recommend_tip);
        tv_tuijian_feedback = (TextView) findViewById(R.id.tv_tuijian_feedback);
        rl_tuijian_tip = (RelativeLayout) findViewById(R.id.rl_tuijian_tip);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);

        // Repeats the preference check to also choose the road-condition icon; the traffic flag
        // ends up in the same state as above.
        if (!ProfileManager.getInstance().getRoadCondition(getApplicationContext())) {
            iv_roadCondition.setImageResource(R.drawable.icon_wulukuang_main);
            aMap.setTrafficEnabled(false);
        } else {
            iv_roadCondition.setImageResource(R.drawable.icon_youlukuang_main);
            aMap.setTrafficEnabled(true);
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Registering this activity as the LocationSource is what makes the map call activate and
        // deactivate once my-location is enabled in onMapLoaded.
        aMap.setOnMarkerClickListener(this);
        aMap.setOnCameraChangeListener(this);// 对amap添加移动地图事件监听器
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setOnMapClickListener(this);// 对amap添加单击地图事件监听器
        aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
        // The built-in locate and zoom buttons are hidden; the layout's iv_point_again, zoomin and
        // zoomout views do those jobs through onClick.
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示,false不显示
        aMap.getUiSettings().setZoomControlsEnabled(false);// 设置地图默认的缩放按钮是否显示,false不显示
        aMap.getUiSettings().setScaleControlsEnabled(true);//控制比例尺控件是否显示。
        aMap.getUiSettings().setRotateGesturesEnabled(false);//是否允许地图旋转,false不允许
        aMap.setTrafficEnabled(true);//是否显示实时路况
    }

    /**
     * 设置监听
     */
    private void setEvent() {
        // tv_help already got its listener in initViews; each view bound here is dispatched by id
        // in onClick.
        iv_back.setOnClickListener(this);
        iv_point_again.setOnClickListener(this);
        iv_zoomin.setOnClickListener(this);
        iv_zoomout.setOnClickListener(this);
        iv_roadCondition.setOnClickListener(this);
        rl_tuijian_tip.setOnClickListener(this);
        tv_tuijian_feedback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch keys on the view id, so a view bound to this listener without a matching
        // case is ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                // 返回
                finish();
                break;
            // Re-locating recenters the map on the device, but a new search runs only when
            // selectMyLocation was set by handleEvent.
            case R.id.iv_point_again:
                // 重新定位
                againStartLocation();
                break;
            // Flips the persisted road-condition flag, then brings the icon, the map's traffic
            // layer and a toast in line with the new value; the next screen setup reads the same
            // preference.
            case R.id.iv_roadCondition:
                // 路况
                if (!ProfileManager.getInstance().getRoadCondition(getApplicationContext())) {
                    iv_roadCondition.setImageResource(R.drawable.icon_youlukuang_main);
                    ProfileManager.getInstance().setRoadCondition(this, true);
                    aMap.setTrafficEnabled(true);
                    ToastUtil.showToast(this, "实时路况已打开", 0);
                    MobclickAgent.onEvent(getApplicationContext(), "0066");
                } else {
                    iv_roadCondition.setImageResource(R.drawable.icon_wulukuang_main);
                    ProfileManager.getInstance().setRoadCondition(this, false);
                    aMap.setTrafficEnabled(false);
                    ToastUtil.showToast(this, "实时路况已关闭", 0);
                    MobclickAgent.onEvent(getApplicationContext(), "0067");
                }
                break;
            // Opens the recommendation panel if it is hidden, hiding the zoom controls and traffic
            // toggle while it shows, then refits the camera to the current stations.
            case R.id.rl_tuijian_tip:
                // 推荐列表开关
                if (ll_tuijian.getVisibility() == View.GONE) {
                    Animation mRightInAnimation = AnimationUtils.loadAnimation(MainMapActivity.m, R.anim.in);
                    mRightInAnimation.setDuration(500);
                    ll_tuijian.startAnimation(mRightInAnimation);
                    ll_tuijian.setVisibility(View.VISIBLE);
                    ll_map_control.setVisibility(View.GONE);
                    iv_roadCondition.setVisibility(View.GONE);
                }
                // Reset so that the camera move just below only re-arms the flag in
                // onCameraChangeFinish instead of closing the panel; a later user move will close
                // it.
                canRefresh = false;

                //使全部标记点在地图可视区域
                if (list_ll.size() == 3) {
                    // Same fit as at the end of setRecommendZhanUI: insets are left 200, right
                    // 200, top 180, and the bottom grows with the row count (750, 950, 1100),
                    // which pushes the fitted area higher on screen. An empty list_ll leaves the
                    // camera where it is.
                    Log.e(TAG, "setRecommendZhanUI: 11111");
                    LatLngBounds bounds = LatLngBounds.builder()
                            .include(new LatLng(list_ll.get(0).latitude, list_ll.get(0).longitude))
                            .include(new LatLng(list_ll.get(1).latitude, list_ll.get(1).longitude))
                            .include(new LatLng(list_ll.get(2).latitude, list_ll.get(2).longitude))
                            .build();
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, 200, 200, 180, 1100));
                } else if (list_ll.size() == 2) {
                    Log.e(TAG, "setRecommendZhanUI: 11111");
                    LatLngBounds bounds = LatLngBounds.builder()
                            .include(new LatLng(list_ll.get(0).latitude, list_ll.get(0).longitude))
                            .include(new LatLng(list_ll.get(1).latitude, list_ll.get(1).longitude))
                            .build();
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, 200, 200, 180, 950));
                } else if (list_ll.size() == 1) {
                    Log.e(TAG, "setRecommendZhanUI: 11111");
                    LatLngBounds bounds = LatLngBounds.builder()
                            .include(new LatLng(list_ll.get(0).latitude, list_ll.get(0).longitude))
                            .build();
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, 200, 200, 180, 750));
                }
                break;
            case R.id.tv_help:
                //帮助
                startActivity(new Intent(getApplication(), RoutePlanSelectAddressActivity.class));
                break;
            // Logged-in users reach the feedback screen; anyone else is sent to login with a
            // prompt instead.
            case R.id.tv_tuijian_feedback:
                //反馈
                if (MainApplication.isLogin()) {
                    MobclickAgent.onEvent(getApplicationContext(), "0404");
                    startActivity(new Intent(getApplication(), FeedbackActivity.class));
                } else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    ToastUtil.showToast(getApplicationContext(), "请先登录", 0);
                }
                break;
            // Each tap changes the zoom by one step, then controlZoomShow updates both buttons
            // against the cached limits.
            case R.id.zoomin:
                //放大
                aMap.moveCamera(CameraUpdateFactory.zoomIn());
                controlZoomShow();
                break;
            case R.id.zoomout:
                //缩小
                aMap.moveCamera(CameraUpdateFactory.zoomOut());
                controlZoomShow();
                break;
        }
    }

    /**
     * Greys out and disables a zoom button once the camera zoom reaches that limit. The zoom-out
     * check sits inside the not-at-max branch, so at maximum zoom only the zoom-in button is
     * updated and zoom-out keeps its previous state.
     */
    private void controlZoomShow() {
        if (aMap != null) {
            float zoomLevel = aMap.getCameraPosition().zoom;
            try {
                if (zoomLevel >= maxZoomLevel) {
                    iv_zoomin.setImageResource(R.drawable.icon_zoom_in_no);
                    iv_zoomin.setEnabled(false);
                } else {
                    iv_zoomin.setImageResource(R.drawable.icon_zoom_in_yes);
                    iv_zoomin.setEnabled(true);
                    if (zoomLevel <= minZoomLevel) {
                        iv_zoomout.setImageResource(R.drawable.icon_zoom_out_no);
                        iv_zoomout.setEnabled(false);
                    } else {
                        iv_zoomout.setImageResource(R.drawable.icon_zoom_out_yes);
                        iv_zoomout.setEnabled(true);
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 地图移动完成事件
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Example: after a fresh search fills the panel, the fit move finishes with canRefresh
        // false, so it is set true and the panel stays; the user's next drag or zoom then finishes
        // with canRefresh true, slides the panel out and restores the controls. While the panel is
        // hidden the flag is left alone.
        count++;
        Log.e(TAG, "onCameraChangeFinish: count=" + count);
        if (ll_tuijian.getVisibility() == View.VISIBLE) {
            if (canRefresh) {
                Log.e(TAG, "onCameraChangeFinish: " + canRefresh);
                Log.e(TAG, "onCameraChangeFinish: +++");
                Animation mRightOutAnimation = AnimationUtils.loadAnimation(this, R.anim.out);
                mRightOutAnimation.setDuration(500);
                ll_tuijian.startAnimation(mRightOutAnimation);
                ll_tuijian.setVisibility(View.GONE);
                ll_map_control.setVisibility(View.VISIBLE);
                rl_tuijian_tip.setVisibility(View.VISIBLE);
                iv_roadCondition.setVisibility(View.VISIBLE);
            } else {
                Log.e(TAG, "onCameraChangeFinish: " + canRefresh);
                canRefresh = true;
            }
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onMapLoaded() {
        // Enabling my-location makes the map call activate, which creates and starts the location
        // client.
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);      //设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
        // The first search is posted 500 ms after load and uses the intent's center, not the
        // device fix, which may not have arrived yet.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));

        //延迟请求推荐数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cleared because setRecommendZhanUI only appends to it.
                list_ll.clear();
                recommendZhan();
            }
        }, 500);
    }

    @Override
    public void onMapClick(LatLng point) {
        //隐藏推荐界面
        LogUtils.e("onMapClick");
        // A tap on the map closes the panel with the slide-out animation and brings back the zoom
        // controls, the tip bar and the traffic toggle; a tap while the panel is hidden does
        // nothing.
        if (ll_tuijian.getVisibility() == View.VISIBLE) {
            Animation mRightOutAnimation = AnimationUtils.loadAnimation(this, R.anim.out);
            mRightOutAnimation.setDuration(500);
            ll_tuijian.startAnimation(mRightOutAnimation);
            ll_tuijian.setVisibility(View.GONE);
            ll_map_control.setVisibility(View.VISIBLE);
            rl_tuijian_tip.setVisibility(View.VISIBLE);
            iv_roadCondition.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The client is built only when none exists; deactivate nulls it, so the next activate
        // builds a fresh one. Fixes arrive in onLocationChanged at the 1500 ms interval in
        // battery-saving mode until the client is stopped.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            // 设置定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            // 设置定位间隔,单位毫秒
            mLocationOption.setInterval(1500);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 是否单次定位
            mLocationOption.setOnceLocation(false);
            //是否强制刷新WIFI
            mLocationOption.setWifiActiveScan(false);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Stops and destroys the client and drops the map's listener, so any late callback is
        // ignored by the mListener check in onLocationChanged.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Location is stopped each time the screen leaves the foreground.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The client may already be null here if onPause ran deactivate.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
        // Pairs with the registration in onCreate so PoiEvents are no longer delivered to this
        // screen once it is destroyed.
        EventBusUtil.unregister(this);
    }

    /**
     * 定位监听
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Callbacks that arrive after deactivate, or with no location, are ignored. On success the
        // fix becomes center and the client is stopped at once, so each start yields one accepted
        // fix.
        if (mListener != null && amapLocation != null) {
            Log.e(TAG, "onLocationChanged: " + amapLocation.getCity());
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                Log.e(TAG, "onLocationChanged: ++++++++++++");
                center = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                // Stopped after every successful fix; againStartLocation is what starts it again.
                mlocationClient.stopLocation();
                // Only the first fix after a start or restart recenters the camera and reports the
                // blue dot; the delayed zoom to 14 runs 100 ms after the recenter.
                if (isFirstLoc) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(center));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
                        }
                    }, 100);
                    mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                    isFirstLoc = false;
                    // When handleEvent asked for the user's own position, the fix becomes the
                    // search center: a fix at latitude 31.2 and longitude 121.4 sets center_jing
                    // to "121.4" and center_wei to "31.2", and a fresh request follows 100 ms
                    // later.
                    if (selectMyLocation) {
                        center_jing = String.valueOf(center.longitude);
                        center_wei = String.valueOf(center.latitude);
                        list_ll.clear();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                canRefresh = false;
                                recommendZhan();
                            }
                        }, 100);
                        // Cleared so that later fixes started by the re-locate button only
                        // recenter the camera.
                        selectMyLocation = false;
                    }
                }
            } else {
                // A failed fix shows its error code and text; the client is not stopped and
                // isFirstLoc stays true, so the next successful fix still recenters.
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Toast.makeText(this, errText, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 请求推荐站点
     */
    private void recommendZhan() {
        // Builds a GET URL from center_jing, center_wei and the filter values held statically in
        // MainApplication, then sends it with 10 s connect and read timeouts. The dialog shown
        // here stays up until a callback cancels it, and the response callback either renders rows
        // or shows a tip.
        loadingDialog.show();
        String eletype = "";
        // Speed filter: "1" and "2" are passed through; any other value sends an empty eletype.
        if (MainApplication.sudu.equals("1")) {
            eletype = "1";
        } else if (MainApplication.sudu.equals("2")) {
            eletype = "2";
        }
        String supportcost = "";
        // These string flags map "true" to "1"; "false" or any other text leaves the parameter
        // empty.
        if (MainApplication.support.equals("true")) {
            supportcost = "1";
        } else if (MainApplication.support.equals("false")) {
            supportcost = "";
        }
        String isfree = "";
        if (MainApplication.freestop.equals("true")) {
            isfree = "1";
        } else if (MainApplication.freestop.equals("false")) {
            isfree = "";
        }
        // Scene filters form a bit mask: selecthotel adds 1, selectexpressway 2 and selectjingdian
        // 4. With selecthotel and selectjingdian both "true" the mask is 1 + 4 = 5 and is sent as
        // scene=5.
        int count = 0; //场景筛选的位标记
        if (MainApplication.selecthotel.equals("true")) {
            count = count + 1;
        } else if (MainApplication.selecthotel.equals("false")) {
            count = count + 0;
        }
        if (MainApplication.selectexpressway.equals("true")) {
            count = count + 2;
        } else if (MainApplication.selectexpressway.equals("false")) {
            count = count + 0;
        }
        if (MainApplication.selectjingdian.equals("true")) {
            count = count + 4;
        } else if (MainApplication.selectjingdian.equals("false")) {
            count = count + 0;
        }

        final String url;
        String unit_jing = center_jing;
        String unit_wei = center_wei;
        // With no scene selected the scene parameter is left out rather than sent as 0; apart from
        // that the two URLs are the same.
        if (count == 0) {
            url = MainApplication.url + "/zhannew/basic/web/index.php/zhanlist/recommend?"
                    + "longitude=" + unit_jing
                    + "&latitude=" + unit_wei
                    + "&suit_car=" + MainApplication.userTpye
                    + "&belong_attribute=" + MainApplication.shuxing
                    + "&eletype=" + eletype
                    + "&payway=" + supportcost
                    + "&supplier=" + MainApplication.costWay
                    + "&stop_cost=" + isfree
                    + "&version_name=3.5.7"
                    + "&version_code=95";
        } else {
            url = MainApplication.url + "/zhannew/basic/web/index.php/zhanlist/recommend?"
                    + "longitude=" + unit_jing
                    + "&latitude=" + unit_wei
                    + "&suit_car=" + MainApplication.userTpye
                    + "&belong_attribute=" + MainApplication.shuxing
                    + "&eletype=" + eletype
                    + "&payway=" + supportcost
                    + "&supplier=" + MainApplication.costWay
                    + "&stop_cost=" + isfree
                    + "&scene=" + count
                    + "&version_name=3.5.7"
                    + "&version_code=95";
        }
        Log.e(TAG, "recommendZhan: url=" + url);
        OkHttpUtils.get()
                .url(url)
                .build()
                .readTimeOut(10 * 1000)
                .connTimeOut(10 * 1000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call request, Exception e) {
                        // An error only cancels the dialog and shows a toast; the panel, the
                        // markers and list_ll keep whatever they held.
                        loadingDialog.cancel();
                        ToastUtil.showToast(getApplicationContext(), "当前网络不给力", 0);
                    }

                    @Override
                    public void onResponse(String response) {
                        // The dialog is cancelled only while this screen is alive; the views below
                        // are updated either way.
                        if (activity != null && !activity.isFinishing()) {
                            loadingDialog.cancel();
                        }
                        // Rows from an earlier response are removed here, while earlier markers
                        // are removed only in handleEvent.
                        ll_recommend.removeAllViews();

                        String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                        // Only rtnCode "01" is treated as having recommendations; every other code
                        // goes to the tip branch.
                        if (rtnCode.equals("01")) {
                            ll_recommend.setVisibility(View.VISIBLE);
                            tv_recommend_tip.setVisibility(View.GONE);

                            String s1 = JsonUtils.getKeyResult(response, "data");
                            List<RecommendZhan> recommend_list = JsonUtils.parseToObjectList(s1, RecommendZhan.class);
                            Log.e(TAG, "onResponse: recommend_list.size()=" + recommend_list.size());
                            // The server may return more than three stations; only the first three
                            // are shown, one per marker slot.
                            if (recommend_list.size() > 3) {
                                List<RecommendZhan> recommendZhanList = recommend_list.subList(0, 3);
                                setRecommendZhanUI(recommendZhanList);
                            } else {
                                setRecommendZhanUI(recommend_list);
                            }
                        } else {
                            //没有推荐数据时根据站点总数给出提示
                            String count = JsonUtils.getKeyResult(response, "count");
                            // A missing count counts as 0. A count of "12" shows the text about no
                            // station matching the filters, and "0" shows the text about no
                            // stations nearby; a non-numeric count leaves the tip untouched.
                            if ("".equals(count) || null == count) {
                                count = "0";
                            }
                            ll_recommend.setVisibility(View.GONE);
                            try {
                                if (Integer.parseInt(count) > 0) {
                                    tv_recommend_tip.setVisibility(View.VISIBLE);
                                    tv_recommend_tip.setText("周边没有符合筛选条件的站点，请检查您的筛选项");
                                } else {
                                    tv_recommend_tip.setVisibility(View.VISIBLE);
                                    tv_recommend_tip.setText("周边没有充电站点，请前往其他地区充电");
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            // The panel opens 500 ms later to show the tip; list_ll stays empty in
                            // this branch, so no camera fit happens.
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ll_tuijian.setVisibility(View.VISIBLE);
                                }
                            }, 500);
                        }
                        // In both outcomes the zoom controls and traffic toggle are hidden,
                        // because the panel is visible or about to be.
                        ll_map_control.setVisibility(View.GONE);
                        iv_roadCondition.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 推荐站点
     */
    private void setRecommendZhanUI(List<RecommendZhan> list) {
        // For each station it inflates a row, fills texts and icons, converts the coordinates,
        // records the position in list_ll, adds a numbered marker and wires the row and its go
        // button. After the loop it opens the panel and fits the camera to all recorded positions.
        // Items past the third would get a row but no marker; recommendZhan passes at most three.
        for (int i = 0; i < list.size(); i++) {
            // Inflated without a parent; addView further down attaches it at index i.
            View rl_child = getLayoutInflater().inflate(R.layout.item_recommend_zhan, null);
            TextView tv_zhan_name = (TextView) rl_child.findViewById(R.id.item_zhan_name);
            TextView tv_zhan_cost = (TextView) rl_child.findViewById(R.id.item_zhan_cost);
            TextView tv_zhan_distance = (TextView) rl_child.findViewById(R.id.item_zhan_distance);
            TextView tv_zhan_fast_num = (TextView) rl_child.findViewById(R.id.item_fast_num);
            TextView tv_zhan_fast_ableNum = (TextView) rl_child.findViewById(R.id.item_fastable_num);
            TextView tv_zhan_slow_num = (TextView) rl_child.findViewById(R.id.item_slow_num);
            TextView tv_zhan_slow_ableNum = (TextView) rl_child.findViewById(R.id.item_slowable_num);
            TextView tv_fast_able = (TextView) rl_child.findViewById(R.id.item_fastable);
            TextView tv_slow_able = (TextView) rl_child.findViewById(R.id.item_slowable);
            TextView tv_zhan_go = (TextView) rl_child.findViewById(R.id.item_zhan_go);
            ImageView iv_grade_pic = (ImageView) rl_child.findViewById(R.id.item_grade_pic);
            ImageView iv_num_pic = (ImageView) rl_child.findViewById(R.id.item_zhan_num);

            final RecommendZhan recommendZhan = list.get(i);
            final String zhan_name = recommendZhan.getZhan_name();
            final String zhan_cost_way = recommendZhan.getCharge_cost_way2();
            String fast_num = recommendZhan.getFast_num();
            String fast_able_num = recommendZhan.getFast_able_num();
            String slow_num = recommendZhan.getSlow_num();
            String slow_able_num = recommendZhan.getSlow_able_num();
            String distance = recommendZhan.getDistance();
            String grade = recommendZhan.getStar();
            String own_pay = recommendZhan.getOwn_pay();

            // The star value is parsed as a double, so null or non-numeric text throws
            // NumberFormatException out of this method.
            double i_grade = Double.parseDouble(grade);
            // Each half-star band [n, n + 0.5) selects one icon. For example, 3.7 gives
            // icon_35xing; an unrated station (0) shows no star.
            if (i_grade == 0) {
                iv_grade_pic.setImageResource(R.drawable.icon_0xing);
            } else if (i_grade > 0 && i_grade < 1) {
                iv_grade_pic.setImageResource(R.drawable.icon_05xing);
            } else if (i_grade >= 1 && i_grade < 1.5) {
                iv_grade_pic.setImageResource(R.drawable.icon_1xing);
            } else if (i_grade >= 1.5 && i_grade < 2) {
                iv_grade_pic.setImageResource(R.drawable.icon_15xing);
            } else if (i_grade >= 2 && i_grade < 2.5) {
                iv_grade_pic.setImageResource(R.drawable.icon_2xing);
            } else if (i_grade >= 2.5 && i_grade < 3) {
                iv_grade_pic.setImageResource(R.drawable.icon_25xing);
            } else if (i_grade >= 3 && i_grade < 3.5) {
                iv_grade_pic.setImageResource(R.drawable.icon_3xing);
            } else if (i_grade >= 3.5 && i_grade < 4) {
                iv_grade_pic.setImageResource(R.drawable.icon_35xing);
            } else if (i_grade >= 4 && i_grade < 4.5) {
                iv_grade_pic.setImageResource(R.drawable.icon_4xing);
            } else if (i_grade >= 4.5 && i_grade < 5) {
                iv_grade_pic.setImageResource(R.drawable.icon_45xing);
            } else {
                // A grade of exactly 5, and anything higher, takes the full five-star icon.
                iv_grade_pic.setImageResource(R.drawable.icon_5xing);
            }

            // The availability labels are hidden only when both available counts are null; if
            // either is present, all four stay visible.
            if (fast_able_num != null || slow_able_num != null) {
            } else {
                tv_fast_able.setVisibility(View.GONE);
                tv_slow_able.setVisibility(View.GONE);
                tv_zhan_fast_ableNum.setVisibility(View.GONE);
                tv_zhan_slow_ableNum.setVisibility(View.GONE);
            }

            tv_zhan_name.setText(zhan_name);
            tv_zhan_cost.setText(zhan_cost_way);
            tv_zhan_fast_num.setText(fast_num);
            tv_zhan_fast_ableNum.setText(fast_able_num);
            tv_zhan_slow_num.setText(slow_num);
            tv_zhan_slow_ableNum.setText(slow_able_num);
            // own_pay "1" overrides the cost text with the in-app scan-pay message. Otherwise an
            // empty cost way shows "暂无", "微信支付" is shown as it is, and any other value gets "支付"
            // appended, so "现金" becomes "现金支付".
            if (own_pay.equals("1")) {
                tv_zhan_cost.setText("可使用本APP扫码支付");
            } else if (zhan_cost_way.equals("")) {
                tv_zhan_cost.setText("暂无");
            } else if (zhan_cost_way.equals("微信支付")) {
                tv_zhan_cost.setText(zhan_cost_way);
            } else {
                tv_zhan_cost.setText(zhan_cost_way + "支付");
            }

            // 转换为高德的点坐标
            final String poi_wei = recommendZhan.getPoi_wei().trim();
            final String poi_jing = recommendZhan.getPoi_jing().trim();
            // Decimal-digit count: "116.123456" has length 10 and its dot at index 3, giving 10 -
            // 3 - 1 = 6. With no dot, indexOf returns -1 and the count equals the whole length.
            int poi_jing_length = poi_jing.length() - poi_jing.indexOf(".") - 1;//经度小数位数
            int poi_wei_length = poi_wei.length() - poi_wei.indexOf(".") - 1;//纬度小数位数

            LatLng target_latLng;
            // When both axes have at most 13 decimals the point is passed through getGaode before
            // use on this map; longer values are used as they are. The same 13-digit rule picks
            // the destination handling in the popup's tvOne option.
            if (poi_jing_length <= 13 && poi_wei_length <= 13) {
                double target_wei_double = Double.parseDouble(poi_wei);
                double target_jing_double = Double.parseDouble(poi_jing);
                // getGaode writes gd_jing and gd_wei, which the next line reads back.
                getGaode(target_jing_double, target_wei_double);
                target_latLng = new LatLng(Double.parseDouble(gd_wei), Double.parseDouble(gd_jing));

            } else {
                target_latLng = new LatLng(Double.parseDouble(poi_wei), Double.parseDouble(poi_jing));
            }
            // Appended in list order, so list_ll.get(0) is the first row's marker.
            list_ll.add(target_latLng);

            //计算站点与当前位置的距离
            if (center != null) {
                // Straight-line distance in metres from the last device fix, formatted by
                // Util.getDistance; with no fix yet, the row keeps the layout's default text.
                double distance_marker = AMapUtils.calculateLineDistance(center, target_latLng);
                Log.e(TAG, "setRecommendZhanUI: distance=" + distance_marker);
                tv_zhan_distance.setText(Util.getDistance(distance_marker));
            }

            final LatLng finalTarget_latLng = target_latLng;
            //根据数据第几个添加不同的图标覆盖物
            int position = i + 1;
            // Positions 1 to 3 each get their own row badge, marker icon and Zhan id, which
            // onMarkerClick checks. The anchor (0.5, 1.0) puts the icon's bottom centre on the
            // point, and zIndex 3 draws it above overlays with lower indices.
            if (position == 1) {
                iv_num_pic.setImageResource(R.drawable.re_one);
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_recommend_one);
                MarkerOptions markerOptions = new MarkerOptions().position(target_latLng).icon(descriptor).anchor(0.5f, 1.0f).zIndex(3);
                Zhan zhan = new Zhan();
                zhan.setId(1);
                recommend_marker_one = aMap.addMarker(markerOptions);
                recommend_marker_one.setObject(zhan);
            } else if (position == 2) {
                iv_num_pic.setImageResource(R.drawable.re_two);
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_recommend_two);
                MarkerOptions markerOptions = new MarkerOptions().position(target_latLng).icon(descriptor).anchor(0.5f, 1.0f).zIndex(3);
                Zhan zhan = new Zhan();
                zhan.setId(2);
                recommend_marker_two = aMap.addMarker(markerOptions);
                recommend_marker_two.setObject(zhan);
            } else if (position == 3) {
                iv_num_pic.setImageResource(R.drawable.re_three);
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_recommend_three);
                MarkerOptions markerOptions = new MarkerOptions().position(target_latLng).icon(descriptor).anchor(0.5f, 1.0f).zIndex(3);
                Zhan zhan = new Zhan();
                zhan.setId(3);
                recommend_marker_three = aMap.addMarker(markerOptions);
                recommend_marker_three.setObject(zhan);
            }

            //这里点击发生的时候会选择跳转到地图
            tv_zhan_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getApplicationContext(), "0403");
                    // With a fix and neither com.baidu.BaiduMap nor com.autonavi.minimap
                    // installed, in-app navigation opens at once with start and stop as decimal
                    // strings. Otherwise a chooser popup is built, or a toast is shown when there
                    // is no fix yet.
                    if (center != null && !isAvilible(getApplicationContext(), "com.baidu.BaiduMap") && !isAvilible(getApplicationContext(), "com.autonavi.minimap")) {
                        Intent in = new Intent(getApplication(), BasicNaviActivity.class);
                        in.putExtra("start_jing", center.longitude + "");
                        in.putExtra("start_wei", center.latitude + "");
                        in.putExtra("stop_jing", finalTarget_latLng.longitude + "");
                        in.putExtra("stop_wei", finalTarget_latLng.latitude + "");
                        startActivity(in);
                    } else {
                        if (center != null) {
                            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            popupWindowView = inflater.inflate(R.layout.item_selectmap, null);
                            // A full-screen, focusable popup built anew on each tap and stored in
                            // the fields its handlers use to dismiss it.
                            popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                            popupWindow.setBackgroundDrawable(new BitmapDrawable());
                            popupWindow.setAnimationStyle(R.style.popupAnimation);
                            //视图部件
                            LinearLayout l1 = (LinearLayout) popupWindowView.findViewById(R.id.ll_tvTwo);
                            // Options for map apps that are not installed are hidden; the in-app
                            // option tvThree always stays.
                            if (!isAvilible(getApplicationContext(), "com.autonavi.minimap")) {
                                l1.setVisibility(View.GONE);
                            }
                            LinearLayout l2 = (LinearLayout) popupWindowView.findViewById(R.id.ll_tvOne);
                            if (!isAvilible(getApplicationContext(), "com.baidu.BaiduMap")) {
                                l2.setVisibility(View.GONE);
                            }
                            cancleButton = (Button) popupWindowView.findViewById(R.id.cancleButton);
                            //对popupwindow的各个组建进行监听
                            cancleButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popupWindow.dismiss();
                                }
                            });
                            tvThree = (TextView) popupWindowView.findViewById(R.id.tvThree);
                            tvThree.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent in = new Intent(getApplication(), BasicNaviActivity.class);
                                    in.putExtra("start_jing", center.longitude + "");
                                    in.putExtra("start_wei", center.latitude + "");
                                    in.putExtra("stop_jing", finalTarget_latLng.longitude + "");
                                    in.putExtra("stop_wei", finalTarget_latLng.latitude + "");
                                    startActivity(in);
                                    popupWindow.dismiss();
                                }
                            });
                            tvOne = (TextView) popupWindowView.findViewById(R.id.tvOne);
                            tvOne.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Applies the 13-decimal rule again on the untrimmed getters:
                                    // short values are used directly as the destination, longer
                                    // ones go through getBaidu1, which writes bd_jing and bd_wei.
                                    int poi_jing_length = recommendZhan.getPoi_jing().length() - recommendZhan.getPoi_jing().indexOf(".") - 1;
                                    int poi_wei_length = recommendZhan.getPoi_wei().length() - recommendZhan.getPoi_wei().indexOf(".") - 1;
                                    if (poi_jing_length <= 13 && poi_wei_length <= 13) {
                                        bd_jing = Double.parseDouble(recommendZhan.getPoi_jing());
                                        bd_wei = Double.parseDouble(recommendZhan.getPoi_wei());
                                    } else {
                                        getBaidu1(Double.parseDouble(recommendZhan.getPoi_jing()),
                                                Double.parseDouble(recommendZhan.getPoi_wei()));
                                    }
                                    // getBaidu turns the device fix into bd_lon and bd_lat for the
                                    // origin; both must be written before the intent string below
                                    // is built.
                                    getBaidu(center.longitude, center.latitude);
                                    Intent intent = null;
                                    try {
                                        // Origin and destination are each written as latitude
                                        // first, then longitude, separated by a comma.
                                        intent = Intent.getIntent("intent://map/direction?" +
                                                "origin=" + bd_lat + "," + bd_lon + "&" +
                                                "destination=" + bd_wei + "," + bd_jing + "&" +
                                                "mode=driving&" +
                                                "src=充电桩" +
                                                "#Intent;" +
                                                "scheme=bdapp;" +
                                                "package=com.baidu.BaiduMap;" +
                                                "end");
                                    } catch (URISyntaxException e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(intent);
                                    popupWindow.dismiss();
                                }
                            });
                            tvTwo = (TextView) popupWindowView.findViewById(R.id.tvTwo);
                            tvTwo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // Passes the map-frame positions unconverted; setPackage
                                        // ties the intent to com.autonavi.minimap, and any failure
                                        // to start it shows the install hint.
                                        Intent intent = new Intent("android.intent.action.VIEW",
                                                Uri.parse("androidamap://route?sourceApplication=amap" +
                                                        "&slat=" + center.latitude +
                                                        "&slon=" + center.longitude +
                                                        "&sname=我的位置" +
                                                        "&dlat=" + finalTarget_latLng.latitude +
                                                        "&dlon=" + finalTarget_latLng.longitude +
                                                        "&dname=" + zhan_name +
                                                        "&dev=0&m=0&t=2"));
                                        intent.setPackage("com.autonavi.minimap");
                                        startActivity(intent);
                                        popupWindow.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(getApplication(), "请您确认是否安装高德地图APP", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            });
                            // cancleButton serves only as the anchor view for the window;
                            // Gravity.CENTER with offsets 0, 0 centres the popup.
                            popupWindow.showAtLocation(cancleButton, Gravity.CENTER, 0, 0);
                        } else {
                            Toast.makeText(getApplication(), "没有定位到您的当前位置", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }
            });

            // Row clicks open the detail screen with the station's id; zhan is the same list item
            // as recommendZhan, captured separately for this listener.
            ll_recommend.addView(rl_child, i);
            final RecommendZhan zhan = list.get(i);
            rl_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getApplicationContext(), "0402");
                    Intent in = new Intent(getApplication(), NewZhanDetailsActivity.class);
                    in.putExtra("zhan_id", zhan.getId());
                    startActivity(in);
                }
            });
        }
        // Shown after the loop so that all rows exist; canRefresh is false at this point on each
        // calling path, so the fit move below only re-arms it.
        ll_tuijian.setVisibility(View.VISIBLE);

        // Insets as in onClick: left 200, right 200, top 180, and a bottom of 1100 for three
        // stations, 950 for two and 750 for one. With one station the bounds shrink to a single
        // point.
        if (list_ll.size() == 3) {
            Log.e(TAG, "setRecommendZhanUI: 11111");
            LatLngBounds bounds = LatLngBounds.builder()
                    .include(new LatLng(list_ll.get(0).latitude, list_ll.get(0).longitude))
                    .include(new LatLng(list_ll.get(1).latitude, list_ll.get(1).longitude))
                    .include(new LatLng(list_ll.get(2).latitude, list_ll.get(2).longitude))
                    .build();
            aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, 200, 200, 180, 1100));
        } else if (list_ll.size() == 2) {
            Log.e(TAG, "setRecommendZhanUI: 11111");
            LatLngBounds bounds = LatLngBounds.builder()
                    .include(new LatLng(list_ll.get(0).latitude, list_ll.get(0).longitude))
                    .include(new LatLng(list_ll.get(1).latitude, list_ll.get(1).longitude))
                    .build();
            aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, 200, 200, 180, 950));
        } else if (list_ll.size() == 1) {
            Log.e(TAG, "setRecommendZhanUI: 11111");
            LatLngBounds bounds = LatLngBounds.builder()
                    .include(new LatLng(list_ll.get(0).latitude, list_ll.get(0).longitude))
                    .build();
            aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, 200, 200, 180, 750));
        }
    }

    /**
     * 检查手机上是否安装了指定的软件
     *
     * @param packageName："com.baidu.BaiduMap"
     */
    private boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<>();
        //从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            // Collects the name of every installed package and then checks membership, so each
            // call fetches the full package list; one tap on a go button can trigger up to four
            // calls.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    //高德转百度
    private void getBaidu(Double jing, Double wei) {
        // Treats longitude and latitude as x and y, moves to polar form, adds a small sine term to
        // the radius and a small cosine term to the angle, converts back and adds fixed offsets.
        // Results go into bd_lon and bd_lat rather than being returned.
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double x = jing;
        double y = wei;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        bd_lon = gg_lng + 0.0065;//经度
        bd_lat = gg_lat + 0.0060;//纬度
    }

    //高德转百度
    private void getBaidu1(Double jing, Double wei) {
        // Same transform as getBaidu, but it stores into bd_jing and bd_wei, the destination
        // fields.
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double x = jing;
        double y = wei;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        bd_jing = gg_lng + 0.0065;//经度
        bd_wei = gg_lat + 0.0060;//纬度
    }

    //百度转高德
    private void getGaode(Double jing, Double wei) {
        // Runs the transform in reverse: the offsets are subtracted first, then the sine and
        // cosine terms are subtracted, which approximately undoes getBaidu. Results are stored as
        // strings in gd_jing and gd_wei.
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double x = jing - 0.0065;
        double y = wei - 0.0060;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double gd_lng = Double.valueOf(z * Math.cos(theta));
        double gd_lat = Double.valueOf(z * Math.sin(theta));
        // String.valueOf keeps the double's full precision, and setRecommendZhanUI parses it back
        // with Double.parseDouble.
        gd_jing = String.valueOf(gd_lng);//经度
        gd_wei = String.valueOf(gd_lat);//纬度
    }

    /**
     * Every marker click is consumed by returning true, so the map's default click handling does
     * not run. Recommendation markers recenter the camera and reopen the panel.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Object marker_object = marker.getObject();
        // Only markers tagged with a Zhan are handled, and ids 1 to 3 are the recommendation slots
        // set in setRecommendZhanUI.
        if (marker_object.getClass() == Zhan.class) {
            Zhan zhandetails = (Zhan) marker.getObject();
            Log.e(TAG, "onMarkerClick: 111");
            if (zhandetails.getId() == 1 || zhandetails.getId() == 2 || zhandetails.getId() == 3) {
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
                // Reset so that the end of this recenter only re-arms the flag instead of hiding
                // the panel.
                canRefresh = false;

                if (ll_tuijian.getVisibility() == View.GONE) {
                    Animation mRightInAnimation = AnimationUtils.loadAnimation(MainMapActivity.m, R.anim.in);
                    mRightInAnimation.setDuration(500);
                    ll_tuijian.startAnimation(mRightInAnimation);
                    ll_tuijian.setVisibility(View.VISIBLE);
                    ll_map_control.setVisibility(View.GONE);
                    iv_roadCondition.setVisibility(View.GONE);
                }
            }
        }
        return true;
    }

    /**
     * EventBus传递事件执行
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(PoiEvent poiEvent) {
        //点击后清除地图上的标点，然后重新绘制
        if (recommend_marker_one != null) {
            // Delivered on the main thread per the subscription mode. It removes all three
            // recommendation markers first, then either searches around the event's point or, when
            // the event has no coordinates, asks for a fresh device fix that onLocationChanged
            // turns into the new center.
            recommend_marker_one.remove();
        }
        if (recommend_marker_two != null) {
            recommend_marker_two.remove();
        }
        if (recommend_marker_three != null) {
            recommend_marker_three.remove();
        }

        // Both longitude and latitude must be non-empty strings; they are copied as they are into
        // the query fields.
        if (EmptyUtils.isNotEmpty(poiEvent.getPoi_lon()) && EmptyUtils.isNotEmpty(poiEvent.getPoi_lat())) {
            //经度及纬度
            center_jing = poiEvent.getPoi_lon();
            center_wei = poiEvent.getPoi_lat();
            canRefresh = false;
            list_ll.clear();
            recommendZhan();
        } else {
            //回到我的位置
            selectMyLocation = true;
            // If no fix has been accepted yet, isFirstLoc is still true and againStartLocation
            // does nothing; the pending first fix will still see selectMyLocation and run the
            // search.
            againStartLocation();
        }
    }

    /**
     * 重新开启定位服务
     */
    private void againStartLocation() {
        // Runs only after a fix has been accepted, and relies on the client and option created in
        // activate. It re-arms isFirstLoc, switches the option to high-accuracy mode, registers
        // this activity as the location source again and restarts the client.
        if (!isFirstLoc) {
            isFirstLoc = true;
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            aMap.setLocationSource(this);
            aMap.setMyLocationEnabled(true);
            mlocationClient.startLocation();
        }
    }
}
