/*
 * Shows charging stations on an AMap map, each coloured by whether it has already been claimed,
 * and opens a detail bubble from which an unclaimed station can be claimed. After setup, the
 * single-shot location fix centres the camera. Every finished camera move then runs MainMap: it
 * converts the visible screen corners with getBaidu/getBaidu1, fetches the station list over HTTP
 * and redraws all markers through initOverlay. The tapped marker's claim state is stored in the
 * "CurrentMarkerInfo" preferences so its enlarged icon can be shrunk back later, and every reload
 * clears that file. A socket path (ete, ete1, handler) fetches the same list on worker threads and
 * hands the reply to the main thread.
 */
package com.lanriro.chargingpile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import com.lanriro.chargingpile.data.ClaimZhan;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.SharedPreferencesUtil;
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
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import net.pelroto.pocRequestmanager.PoCRequestManager;

import okhttp3.Call;

public class ClaimMapActivity extends Activity implements View.OnClickListener,
		AMap.OnCameraChangeListener, LocationSource, AMap.OnMapLoadedListener,
		AMapLocationListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener {
	private ImageView back, inBtn, outBtn, renturnCenter, iv_about, jilu;
	private ImageView selectDetails, more, tvPerson, ivTraffic, ivRight,
			ivSatellite, ivCompass, iv_main_share, iv_screening;
	private RelativeLayout rlShare, userCenter, refreshRl, rlRenling, rlHot,
			rlRecommend, rlCollection, rlAbout, rlFeedback, searchRl, rlAlter;
	private Button confirmButton, cancleButton;
	private ListView lvZhan;
	private TextView right_title;
	private TextView tvLogin, userLogin, tv_cancle, tv_share, tv_detail_alter,
			tv_record;
	private ImageView userIcon;
	/**
	 * Static, so every instance shares it. It holds the latest successful location fix and stays
	 * null until the first one arrives. After each reload it is used to redraw the self-position
	 * marker.
	 */
	public static LatLng center = null;
	public static String city = "北京", district = "";
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private OnLocationChangedListener mListener;
	private AMap aMap;
	/**
	 * isFirstLoc stays true until a location fix has moved the camera. The relocate button sets it
	 * back to true so the next fix recentres the map again.
	 */
	boolean isFirstLoc = true, flags = true;
	private MapView mapView;
	private GeocodeSearch geocoderSearch;
	private View mMarkerView;
	private ImageView mIvMarkerBg;
	private TextView mTvMarkerViewNum;
	/**
	 * Each of these holds only the most recently added marker of its kind; earlier markers are
	 * reached through the map, not through these fields.
	 */
	private Marker mMarker, mMarker1, mMarker2, mMarkerGift;
	/**
	 * The marker currently drawn with an enlarged icon, or null when none is. Its claim state is
	 * read back from the "CurrentMarkerInfo" preferences when it has to be shrunk.
	 */
	private Marker currentClickedMarker;
	private TextView tvLocation, paoName, paoDistance, paoAddress, paoTotal,
			paoFast, paoDaohang, paoSlow, paoAlter;
	private ImageView ivRefresh, paoDetail;
	/**
	 * These are outputs of the coordinate helpers. getBaidu writes bd_lon/bd_lat for the top-left
	 * corner and getBaidu1 writes bd_jing/bd_wei for the bottom-right corner. Read them right
	 * after those calls, before anything converts again.
	 */
	private double bd_lat, bd_lon, bd_jing, bd_wei;
	/**
	 * Written by getGaode as strings and parsed straight away by initOverlay for each station.
	 */
	private String gd_jing, gd_wei;
	private ClaimZhan claimZhan;
	private LinearLayout tab_main, tab_hot, tab_me, llPerson, userTitle,
			tab_claim, ll_share, ll_screening;
	private RelativeLayout ll_title, rl_control, paoRl;
	private View line;
	private Marker detailMarker;
	private static boolean isMap = true, isGetData = false;
	private static Dialog alertDialog = null;
	private MainApplication mapp;
	private long exitTime = 0;// 退出程序
	/**
	 * Written on ete's worker thread just before it is embedded in the ete1 request.
	 */
	private String Token = "";// 加密
	private UiSettings mUiSettings;// UiSettings类用于对地图的交互式操作进行设置
	/**
	 * Shared by the ete and ete1 threads; each connection overwrites the previous reference.
	 */
	private Socket socket;// tcp通信
	/**
	 * Cached once in initMap so controlZoomShow can compare the current zoom without asking the
	 * map again.
	 */
	private float maxZoomLevel, minZoomLevel;

	// 图标
	BitmapDescriptor bdclaim = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_sorange);
	BitmapDescriptor bdclaimed = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_sblue);
	BitmapDescriptor bigclaim = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_borange);
	BitmapDescriptor bigclaimed = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_bblue);
	BitmapDescriptor bdfinish = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_sgreen);
	BitmapDescriptor bigfinish = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_bgreen);
	private PopupWindow popupWindow;
	private View popupWindowView;
	/**
	 * The stations currently drawn. It is cleared and refilled on each successful reply, so
	 * markers never accumulate across reloads.
	 */
	private List<ClaimZhan> list = new ArrayList<ClaimZhan>();

	private PoCRequestManager requestManager;
	private final int SEARCH_CODE = 1;

	MarkerOptions oogift = null;
	private String typeZhan = "0";
	private String zhuang_type_select = "0";
	private String typeXianMang = "";
	/**
	 * Set false by onMarkerClick. The next onCameraChangeFinish, such as one caused by the map's
	 * own handling of the tap, then only resets it to true. That keeps the detail bubble that was
	 * just opened from being hidden by a reload.
	 */
	private boolean canRefresh = true;
	private int i = 0;
	MarkerOptions ooclaim = null, ooclaimed = null, ooyes = null;
	private boolean moveRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapp = (MainApplication) getApplication();
		setContentView(R.layout.activity_claim_map);// 设置布局文件
		mapView = (MapView) findViewById(R.id.mapView);
		// The MapView must get onCreate with the saved state before initMap calls getMap.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		// Looks up the views that the marker tap handlers and getMarkerBmpYes use later, so it has
		// to run before any marker exists.
		initView();
		initMap();
		// Issues the first station request for the initial viewport.
		MainMap();
	}

	/**
	 * 初始化AMap对象
	 */
	private void initMap() {
		// The null check keeps the style, zoom limits and listeners from being set up more than
		// once.
		if (aMap == null) {
			aMap = mapView.getMap();
			MyLocationStyle myLocationStyle = new MyLocationStyle();
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.point_icon));// 设置小蓝点的图标
			aMap.setMyLocationStyle(myLocationStyle);
			mUiSettings = aMap.getUiSettings();
			maxZoomLevel = aMap.getMaxZoomLevel();
			minZoomLevel = aMap.getMinZoomLevel();
			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Registering this activity as the LocationSource makes the map call activate and
		// deactivate when my-location display is switched on or off.
		aMap.setOnMarkerClickListener(this);
		aMap.setOnCameraChangeListener(this);// 监听变化地图的中心点
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMapClickListener(this);
		// The built-in locate button is hidden because iv_point_again does that job.
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setScaleControlsEnabled(true);
		aMap.getUiSettings().setRotateGesturesEnabled(false);
	}

	/**
	 * 初始化
	 * 
	 */
	private void initView() {

		tv_record = (TextView) findViewById(R.id.tv_record);
		tv_record.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.iv_back);
		back.setOnClickListener(this);
		inBtn = (ImageView) findViewById(R.id.zoomin);
		outBtn = (ImageView) findViewById(R.id.zoomout);
		inBtn.setOnClickListener(this);
		outBtn.setOnClickListener(this);
		ll_title = (RelativeLayout) findViewById(R.id.ll_title);
		// Inflated once and never attached to the layout. getMarkerBmpYes changes its image and
		// renders it, so every station icon is a snapshot of this single view.
		mMarkerView = LayoutInflater.from(this).inflate(
				R.layout.view_custom_yes, null);
		mMarkerView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mIvMarkerBg = (ImageView) mMarkerView.findViewById(R.id.iv_icon);
		tvLocation = (TextView) findViewById(R.id.tv_dingwei);
		ivRefresh = (ImageView) findViewById(R.id.iv_point_again);
		ivRefresh.setOnClickListener(this);
		tab_main = (LinearLayout) findViewById(R.id.tab_main);
		tab_main.setOnClickListener(this);
		tab_hot = (LinearLayout) findViewById(R.id.tab_hot);
		tab_hot.setOnClickListener(this);
		tab_me = (LinearLayout) findViewById(R.id.tab_me);
		tab_me.setOnClickListener(this);
		paoRl = (RelativeLayout) findViewById(R.id.rela_paopao);
		paoName = (TextView) findViewById(R.id.detail_name);
		paoName.setFocusable(true);
		paoAddress = (TextView) findViewById(R.id.detail_address);
		paoDaohang = (TextView) findViewById(R.id.detail_daohang);
		paoDistance = (TextView) findViewById(R.id.detail_distance);
		paoFast = (TextView) findViewById(R.id.detail_fast);
		paoSlow = (TextView) findViewById(R.id.detail_slow);
		paoAlter = (TextView) findViewById(R.id.tv_detail_alter);
		line = (View) findViewById(R.id.view_line);
		paoTotal = (TextView) findViewById(R.id.tv_gong);
		rl_control = (RelativeLayout) findViewById(R.id.rl_control);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.tab_main:
			// The tab_main and tab_me branches open another screen and finish this one, with
			// transitions suppressed on both sides.
			Intent intent2 = new Intent(getApplication(), MainActicity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent2);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.tab_me:
			Intent intent3 = new Intent(getApplication(),
					UserCenterActivity.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent3);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.iv_point_again:// 定位按钮
			// Only acts once the first fix has already moved the camera. It re-arms isFirstLoc and
			// restarts the one-shot client so the next fix recentres the map at zoom 14.
			if (!isFirstLoc) {
				isFirstLoc = true;
				aMap.setMyLocationEnabled(true);
				aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
				aMap.moveCamera(CameraUpdateFactory.zoomTo((float) 14));
				mlocationClient.startLocation();
			}
			break;
		case R.id.tv_record:
			startActivity(new Intent(getApplication(), ClaimListActivity.class));
			break;
		case R.id.zoomin:// 放大
			// After each zoom step the buttons are re-evaluated so neither one can push the zoom
			// past the cached limits.
			aMap.moveCamera(CameraUpdateFactory.zoomIn());
			controlZoomShow();
			break;
		case R.id.zoomout:// 缩小
			aMap.moveCamera(CameraUpdateFactory.zoomOut());
			controlZoomShow();
			break;
		default:
			break;
		}

	}

	/**
	 * Shows a dismiss-only notice that the chosen station has already been claimed.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示:");
		builder.setMessage("该站点已被领取,请选择未被领取的站点");
		builder.setNegativeButton("好，我知道了",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	// 放大和缩小图表控制
	private void controlZoomShow() {
		float zoom = aMap.getCameraPosition().zoom;
		try {
			if (zoom >= maxZoomLevel) {
				inBtn.setImageResource(R.drawable.icon_nojia2_0);
				inBtn.setEnabled(false);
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

	/**
	 * 发送请求，获取所有的桩点，在地图中显示
	 */
	private void MainMap() {
		Point p1 = new Point(0, 0);
		LatLng locLeftTop = mapView.getMap().getProjection()
				.fromScreenLocation(p1);
		Point p2 = new Point(MainApplication.mScreenWidth, mapView.getHeight());
		LatLng llRightBottom = mapView.getMap().getProjection()
				.fromScreenLocation(p2);
		getBaidu(locLeftTop.longitude, locLeftTop.latitude);
		getBaidu1(llRightBottom.longitude, llRightBottom.latitude);
		String url = MainApplication.url
				+ "/zhannew/basic/web/index.php/zhanlist/getlist?poi_lux="
				+ bd_lon + "&poi_luy=" + bd_lat + "&poi_rdx=" + bd_jing
				+ "&poi_rdy=" + bd_wei + "&status=3";
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				try {
					// The "data" field is decoded with DES3.decode before Gson parses it into
					// ClaimZhan objects.
					String data = JsonUtils.getKeyResult(response, "data");
					String zhan_data = DES3.decode(data);

					Log.e("data==", zhan_data);
					Gson g = new Gson();
					List<ClaimZhan> l = new ArrayList<ClaimZhan>();
					l = g.fromJson(zhan_data,
							new TypeToken<List<ClaimZhan>>() {
							}.getType());
					list.clear();
					// Clearing the map also removes the self-position marker. That is why both
					// branches below redraw it at center.
					aMap.clear();
					if (l.size() > 0) {
						if (l != null && l.size() > 0) {
							list.addAll(l);
							Log.e("!@#$", list.size() + "");
							initOverlay(list);// 刷新
						}
					} else {
						// An empty result leaves only the self-position marker on the map, and
						// only when a fix exists.
						if (center != null) {
							BitmapDescriptor point = BitmapDescriptorFactory
									.fromResource(R.drawable.point_icon);
							MarkerOptions oo = new MarkerOptions()
									.position(center).anchor(0.5f, 0.5f)
									.zIndex(7).icon(point).draggable(true);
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
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
		MobclickAgent.onPause(this);
		// The application-wide collectList is emptied every time this screen pauses.
		mapp.collectList.clear();

	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		mapView.onResume();
		super.onResume();
		MobclickAgent.onResume(this);
		// When ClaimDataActivity's shared counter is 1 on return, the map is refetched and the
		// stored marker state is dropped, as on a camera move. The counter is not reset here.
		if (ClaimDataActivity.claimMapCount == 1) {
			aMap.clear();
			paoRl.setVisibility(View.GONE);
			MainMap();
			SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(
					getApplication());
			sharedPreferencesUtil.setFileName("CurrentMarkerInfo");
			sharedPreferencesUtil.clearData();
		}
	}

	public void onStop() {
		super.onStop();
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
	public void onDestroy() {
		// 在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
		super.onDestroy();
		mapView.onDestroy();
		// Clearing the preferences file keeps a later instance from shrinking a marker using a
		// claim state left behind by this one.
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(
				getApplication());
		sharedPreferencesUtil.setFileName("CurrentMarkerInfo");
		sharedPreferencesUtil.clearData();
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	// 地图中心点变化结束后重新加载marker
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// Trace: a marker tap sets canRefresh false, the camera-finish that follows only flips it
		// back to true, and the next pan reloads. A reload hides the bubble and wipes the stored
		// marker state, because the old markers are about to be replaced.
		if (canRefresh == false) {
			canRefresh = true;
		} else {
			paoRl.setVisibility(View.GONE);
			list.clear();
			MainMap();
			SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(
					getApplication());
			sharedPreferencesUtil.setFileName("CurrentMarkerInfo");
			sharedPreferencesUtil.clearData();
		}
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Shrinks the enlarged marker back to its small icon using the stored state: "0" gives
		// small orange (code 1) and "1" gives small blue (code 3). Any other value leaves the icon
		// as it is.
		if (currentClickedMarker != null) {
			SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(
					getApplication());
			sharedPreferencesUtil.setFileName("CurrentMarkerInfo");
			String isIinvestigate = sharedPreferencesUtil.getString(
					"isIinvestigate", "");
			if (isIinvestigate.equals("0")) {
				currentClickedMarker.setIcon(BitmapDescriptorFactory
						.fromBitmap(getMarkerBmpYes(1)));
			} else if (isIinvestigate.equals("1")) {
				currentClickedMarker.setIcon(BitmapDescriptorFactory
						.fromBitmap(getMarkerBmpYes(3)));
			}
			currentClickedMarker = null;
		}
		paoRl.setVisibility(View.GONE);
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener onLocationChangedListener) {
		mListener = onLocationChangedListener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			// 单次定位
			mLocationOption.setOnceLocation(true);
			mLocationOption.setWifiActiveScan(false);
			// 启动定位
			mlocationClient.startLocation();
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void deactivate() {
		// Stops and destroys the client and drops both references, so no fixes arrive after
		// deactivation.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	/**
	 * 地图加载完成之后
	 */
	@Override
	public void onMapLoaded() {
		// Turning on my-location display is what makes the map call activate through the
		// LocationSource registered in setUpMap.
		aMap.setMyLocationEnabled(true);
		// 设置定位的类型为定位模式
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.moveCamera(CameraUpdateFactory.zoomTo((float) 14));
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// An error code of 0 is treated as success. Every good fix updates center, but only the
		// first one (isFirstLoc) moves the camera and shows the dot. The camera move then ends in
		// onCameraChangeFinish, which loads stations for the new area. Failures are logged and
		// shown as a toast with the code and message.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				center = new LatLng(amapLocation.getLatitude(),
						amapLocation.getLongitude());
				if (isFirstLoc) {
					aMap.moveCamera(CameraUpdateFactory.zoomTo((float) 14));
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(center));
					mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
					isFirstLoc = false;
				}
			} else {
				String errText = "定位失败," + amapLocation.getErrorCode() + ": "
						+ amapLocation.getErrorInfo();
				Log.e("AmapErr", errText);
				Toast.makeText(this, errText, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		canRefresh = false;
		Bundle bundle = (Bundle) marker.getObject();
		if (bundle != null) {
			final ClaimZhan markerInfo = (ClaimZhan) bundle
					.getSerializable("info");
			if (currentClickedMarker == null) {
				currentClickedMarker = marker;
			} else {
				SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(
						getApplication());
				sharedPreferencesUtil.setFileName("CurrentMarkerInfo");
				String isIinvestigate = sharedPreferencesUtil.getString(
						"isIinvestigate", "");

				if (isIinvestigate.equals("0")) {
					currentClickedMarker.setIcon(BitmapDescriptorFactory
							.fromBitmap(getMarkerBmpYes(1)));
				} else if (isIinvestigate.equals("1")) {
					currentClickedMarker.setIcon(BitmapDescriptorFactory
							.fromBitmap(getMarkerBmpYes(3)));
				}
				currentClickedMarker = marker;
			}
			detailMarker = marker;

			// "0" (unclaimed) gives big orange (code 2) with the claim link visible. "1" gives big
			// blue (code 4), hides the link and shows a toast.
			if (markerInfo.getIsIinvestigate().equals("0")) {
				detailMarker.setIcon(BitmapDescriptorFactory
						.fromBitmap(getMarkerBmpYes(2)));
				paoAlter.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
			} else if (markerInfo.getIsIinvestigate().equals("1")) {
				detailMarker.setIcon(BitmapDescriptorFactory
						.fromBitmap(getMarkerBmpYes(4)));
				paoAlter.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
				Toast.makeText(this, "该站点已被领取", Toast.LENGTH_SHORT).show();
			}

			SharedPreferences mySharedPreferences = getSharedPreferences(
					"CurrentMarkerInfo", Activity.MODE_PRIVATE); // 实例化SharedPreferences对象（参数1：存储节点文件名称，
			SharedPreferences.Editor editor = mySharedPreferences.edit(); // 实例化SharedPreferences.Editor对象
			// Saved so that onMapClick or the next marker tap can choose the right small icon for
			// this marker.
			editor.putString("isIinvestigate", markerInfo.getIsIinvestigate());
			editor.commit();

			paoName.setText(markerInfo.getZhan_name());
			paoAddress.setText(markerInfo.getZhan_address());
			// A distance of "0m" is shown as unknown instead of zero.
			if ("0m".equals(markerInfo.getDistance())) {
				paoDistance.setText("未知");
			} else {
				paoDistance.setText(markerInfo.getDistance());
			}
			int k1 = 0;
			int k2 = 0;
			String kong1 = markerInfo.getSlow_num();
			String kong2 = markerInfo.getFast_num();
			if (TextUtils.isEmpty(kong1) && "0".equals(kong1)) {
				k1 = 0;
			} else {
				// Counts that cannot be parsed, such as null or non-numeric text, leave the count
				// at 0.
				try {
					k1 = Integer.valueOf(kong1);
				} catch (Exception e) {
				}
			}
			if (TextUtils.isEmpty(kong2) && "0".equals(kong2)) {
				k2 = 0;
			} else {
				try {
					k2 = Integer.valueOf(kong2);
				} catch (Exception e) {
				}
			}
			paoFast.setText("快充" + k2 + "个");
			paoSlow.setText("慢充" + k1 + "个");
			if (markerInfo.getTotal_num().equals("") && k1 == 0 && k2 == 0) {
			}
			// The listener is replaced on every tap, so the claim link always opens
			// ClaimDataActivity for the station shown last.
			paoAlter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplication(),
							ClaimDataActivity.class);
					intent.putExtra("zhan_name", markerInfo.getZhan_name());
					intent.putExtra("zhan_address",
							markerInfo.getZhan_address());
					intent.putExtra("zhan_id", markerInfo.getUser_id());
					intent.putExtra("poi_jing", markerInfo.getPoi_jing());
					intent.putExtra("poi_wei", markerInfo.getPoi_wei());
					intent.putExtra("zhan_id", markerInfo.getZhan_id());
					startActivity(intent);
				}
			});
			paoRl.setVisibility(View.VISIBLE);
		}
		return false;

	}

	/**
	 * 添加marker
	 * 
	 * @param l
	 */
	public void initOverlay(final List<ClaimZhan> l) {

		for (int i = 0; i < l.size(); i++) {
			if (!l.get(i).getPoi_wei().equals("")
					&& !l.get(i).getPoi_jing().equals("")) {
				double dwei = Double.parseDouble(l.get(i).getPoi_wei());
				double djing = Double.parseDouble(l.get(i).getPoi_jing());
				getGaode(djing, dwei);
				LatLng ll = new LatLng(Double.parseDouble(gd_wei),
						Double.parseDouble(gd_jing));
				if (l.get(i).getIsIinvestigate().equals("0")
						&& !l.get(i).getStatus().equals("1")
						&& !l.get(i).getStatus().equals("4")) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", l.get(i));
					ooclaim = new MarkerOptions()
							.position(ll)
							.icon(BitmapDescriptorFactory
									.fromBitmap(getMarkerBmpYes(1)))
							.anchor(0.5f, 1.0f).zIndex(6);
					mMarker = (Marker) aMap.addMarker(ooclaim);
					mMarker.setObject(bundle);
				} else if (l.get(i).getIsIinvestigate().equals("1")
						&& !l.get(i).getStatus().equals("4")) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", l.get(i));
					ooclaimed = new MarkerOptions()
							.position(ll)
							.icon(BitmapDescriptorFactory
									.fromBitmap(getMarkerBmpYes(3)))
							.anchor(0.5f, 1.0f).zIndex(6);
					mMarker1 = (Marker) aMap.addMarker(ooclaimed);
					mMarker1.setObject(bundle);
				}
			}
		}
		if (center != null) {
			BitmapDescriptor point = BitmapDescriptorFactory
					.fromResource(R.drawable.point_icon);
			MarkerOptions oo = new MarkerOptions().position(center)
					.icon(point).anchor(0.5f, 0.5f).zIndex(7).draggable(false);
			aMap.addMarker(oo);
		}
	}

	/**
	 * 经纬度转换
	 * 
	 * @param jing
	 * @param wei
	 */
	private void getGaode(Double jing, Double wei) {
		Log.e("jing", jing + "");
		Log.e("wei", wei + "");
		double x_pi = 52.35987755982988;
		double x = jing - 0.0065;
		double y = wei - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
		double gg_lon = z * Math.cos(theta);
		gd_jing = String.valueOf(gg_lon);
		Log.e("gg_lon", gg_lon + "");
		double gg_lat = z * Math.sin(theta);
		gd_wei = String.valueOf(gg_lat);
		Log.e("gg_lat", gg_lat + "");
	}

	/**
	 * On a worker thread this connects to port 9503, sends one line and discards one reply line.
	 * It then builds Token as the MD5 of ((epoch seconds − MainMapActivity.cha) / 10) plus a fixed
	 * suffix. Integer division makes the token change every 10 seconds; for example 1234567 gives
	 * "123456". It then sends the viewport query through ete1.
	 */
	public void ete(String params) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					socket = new Socket("socket.example", 9503);
					PrintWriter out = new PrintWriter(new BufferedWriter(
							new OutputStreamWriter(socket.getOutputStream())),
							true);
					out.println(params);
					BufferedReader br = new BufferedReader(
							new InputStreamReader(socket.getInputStream()));
					br.readLine();
					Token = ClaimMapActivity.getMD5(String
							.valueOf((System.currentTimeMillis() / 1000 - com.lanriro.chargingpile.MainMapActivity.cha) / 10)
							+ "TOKEN_SALT_PLACEHOLDER");
					Point p1 = new Point(0, 0);
					LatLng locLeftTop = mapView.getMap().getProjection()
							.fromScreenLocation(p1);
					Point p2 = new Point(MainApplication.mScreenWidth,
							mapView.getHeight());
					LatLng llRightBottom = mapView.getMap().getProjection()
							.fromScreenLocation(p2);
					getBaidu(locLeftTop.longitude, locLeftTop.latitude);
					getBaidu1(llRightBottom.longitude, llRightBottom.latitude);
					ete1("{\"fun\":\"zhangetlist\",\"poi_lux\":\"" + bd_lon
							+ "\",\"poi_luy\":\"" + bd_lat + "\",\"poi_rdx\":\""
							+ bd_jing + "\",\"poi_rdy\":\"" + bd_wei
							+ "\",\"suit_car2\":\"\",\"status\":\"3\",\"charge_cost_way\":\"\",\"belong_attribute\":\"\",\"speed\":\"\",\"timer\":\""
							+ Token + "\"}");
				} catch (Exception e) {

				}
			}

		}).start();

	}

	/**
	 * On a worker thread this opens a new connection, sends one line and reads one reply line. A
	 * non-null reply is posted to handler as what=1 for parsing on the main thread, and the
	 * streams and socket are then closed. Any failure is swallowed, so nothing is redrawn.
	 */
	public void ete1(String params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					socket = new Socket("socket.example", 9503);
					PrintWriter out = new PrintWriter(new BufferedWriter(
							new OutputStreamWriter(socket.getOutputStream())),
							true);
					out.println(params);
					BufferedReader br = new BufferedReader(
							new InputStreamReader(socket.getInputStream()));
					String msg = br.readLine();
					Log.d("dddddmsg", msg);
					if (msg != null) {
						Message mes = new Message();
						mes.obj = msg;
						mes.what = 1;
						handler.sendMessage(mes);
					}
					out.close();
					br.close();
					socket.close();
				} catch (Exception e) {
				}
			}
		}).start();
	}

	/**
	 * 高德坐标转百度
	 */
	private void getBaidu(Double jing, Double wei) {
		double x_pi = 52.35987755982988;
		double x = jing;
		double y = wei;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
		bd_lon = z * Math.cos(theta) + 0.0065;
		bd_lat = z * Math.sin(theta) + 0.006;
	}

	/**
	 * 高德坐标转百度
	 */
	private void getBaidu1(Double jing, Double wei) {
		double x_pi = 52.35987755982988;
		double x = jing;
		double y = wei;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
		bd_jing = z * Math.cos(theta) + 0.0065;
		bd_wei = z * Math.sin(theta) + 0.006;
	}

	/**
	 * Hashes the string's default-charset bytes. It returns null if MD5 is unavailable.
	 */
	public static String getMD5(String content) {
		String hashString = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(content.getBytes());
			hashString = getHashString(digest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hashString;
	}

	/**
	 * Each byte is split into its high and low nibble so leading zeros are kept. For example, 0x0A
	 * gives "0a" and −1 gives "ff", so a 16-byte digest always becomes 32 characters.
	 */
	private static String getHashString(MessageDigest digest) {
		StringBuilder builder = new StringBuilder();
		for (byte b : digest.digest()) {
			builder.append(Integer.toHexString((b >> 4) & 0xf));
			builder.append(Integer.toHexString(b & 0xf));
		}
		return builder.toString().toLowerCase();
	}

	// 根据类型获取标记图标
	private Bitmap getMarkerBmpYes(int i) {
		if (i == 1) {
			mIvMarkerBg.setImageResource(R.drawable.icon_sorange);
		} else if (i == 2) {
			mIvMarkerBg.setImageResource(R.drawable.icon_borange);
		} else if (i == 3) {
			mIvMarkerBg.setImageResource(R.drawable.icon_sblue);
		} else if (i == 4) {
			mIvMarkerBg.setImageResource(R.drawable.icon_bblue);
		}
		Bitmap bmp = getBitmapFromView(mMarkerView);
		return bmp;
	}

	/** 将view转换成bitmap */
	public static Bitmap getBitmapFromView(View view) {
		// Drops any cache from the previous render so the new image is captured instead of the old
		// one.
		view.destroyDrawingCache();
		// Measuring with UNSPECIFIED lets the view take its natural size before it is laid out at
		// the origin.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		// 返回一个缓存在View中的位图Bitmap对象
		Bitmap tmp = view.getDrawingCache();
		// 复制缓存位图
		Bitmap bitmap = tmp.copy(Bitmap.Config.ARGB_8888, false);
		tmp.recycle();
		return bitmap;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					String data = JsonUtils
							.getKeyResult(msg.obj.toString(), "data");
					String rtnCode = JsonUtils.getKeyResult(msg.obj.toString(),
							"rtnCode");
					if (rtnCode.equals("0")) {
						Gson g = new Gson();
						List<ClaimZhan> l = new ArrayList<ClaimZhan>();
						l = g.fromJson(data,
								new TypeToken<List<ClaimZhan>>() {
								}.getType());
						list.clear();
						aMap.clear();
						if (l.size() > 0) {
							if (l != null && l.size() > 0) {
								list.addAll(l);
								Log.e("!@#$", list.size() + "");
								initOverlay(list);// 刷新
							}
						} else {
							if (center != null) {
								BitmapDescriptor point = BitmapDescriptorFactory
										.fromResource(R.drawable.point_icon);
								MarkerOptions oo = new MarkerOptions()
										.position(center).anchor(0.5f, 0.5f)
										.zIndex(7).icon(point).draggable(true);
								aMap.addMarker(oo);
							}
							Toast.makeText(getApplicationContext(), "当前范围内没有站点",
									Toast.LENGTH_SHORT).show();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				Toast.makeText(getApplication(), "服务器处理错误",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
