/*
 * Shows a Baidu map where a signed-in user taps a spot to mark where they want a charging pile
 * built, sees the hotspots that users have marked inside the visible area, and can like them. A
 * location client centres the map on the first fix. Map moves, zoom buttons and server replies
 * call getPoint and MainMap, which send the visible corner coordinates to the server on a worker
 * thread. The JSON reply goes to the handler, which redraws the markers. Tapping the map sets the
 * static llposition and a pick marker, and the submit button then opens a form popup whose
 * contents addPHoto posts. Results from worker threads reach the map only as handler messages
 * coded 2, 3, 5 and 7.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.ClaimZhan;
import com.lanriro.chargingpile.data.HotZhan;
import com.lanriro.chargingpile.fragment.MainFragment;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.CheckMobileNum;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.util.TimeUtil;
import com.lanriro.chargingpile.util.UploadUtil;
import com.lanriro.chargingpile.util.Util;
import com.lanriro.chargingpile.view.AlertDialog;
import com.lanriro.chargingpile.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelroto.pocRequestmanager.PoCRequestManager;
import net.pelroto.requestDataPack.RequestDataProvider;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热点标注地图
 */
public class HotMapActivity extends Activity implements OnClickListener,
		PoCRequestManager.OnRequestFinishedListener,
		OnGetGeoCoderResultListener {
	private static String location;
	private static boolean isMap = true;
	private ImageView ivCompass, ivSatellite, ivTraffic, ivRefresh, renturnCenter, selectDetails,
			ivRight, ivPerson, back;
	private LinearLayout llPerson;
	private TextView tvLocation, tvPerson, tvLogin, userLogin, right_title;
	private ImageView userIcon;
	private RelativeLayout refreshRl;
	private RelativeLayout searchRl;
	private CustomProgressDialog pd_info;
	// 最近添加到地图上的热点标记
	private Marker mMarker;
	// 选中热点的放大标记
	private Marker mMarker1;
	// 用户点选的建桩位置标记
	private Marker mMarkerCenter;
	/**
	 * Set from the map's location data by getPoint, or from a search result in onActivityResult.
	 * Each hotspot redraw puts a dot here at zIndex 7 when it is not null. It is public and
	 * static, so the value survives this activity instance and is shared with other code.
	 */
	public static LatLng center = null;
	/**
	 * Overwritten on the first location fix when the fix carries a city. Otherwise
	 * onGetReverseGeoCodeResult overwrites it, and in that path district holds the whole
	 * reverse-geocoded address.
	 */
	public static String city = "北京";
	public static String district = "";
	/**
	 * Point the user last tapped on the map; addPHoto sends its coordinates and getAddress
	 * geocodes it. The submit popup opens only when mMarkerCenter exists, and both tap handlers
	 * set the two together.
	 */
	public static LatLng llposition = null;
	private static boolean isGetData = false;

	private static Dialog alertDialog = null;
	BaiduMap mBaiduMap;
	// MapView 是地图主控件
	MapView mMapView;
	LocationClient mLocClient;
	/**
	 * True while the next location fix should recentre the map and load hotspots. The listener
	 * clears it; the relocate button and onResume set it again before restarting the client.
	 */
	boolean isFirstLoc = true; // 是否首次定位
	boolean flags = true;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	private InfoWindow mInfoWindow;
	private ListView lvZhan;
	private RelativeLayout tv_notice;
	private ImageView iv_havemessage, iv_close, close;
	private TextView tv_share;
	private TextView tv_detail_alter, hotSure, tv_cancle, tv_list;
	private RelativeLayout rlAlter, rlRecommend, rlShare, rlAbout, rlRenling, rlFeedback,
			rlCollection, rlHot;
	private ImageView more;
	private LinearLayout userTitle;
	private LinearLayout ll_zan;
	private TextView zhuang, markName, zanNum, btnZan;
	private RelativeLayout paoRl, rl_control;
	private RelativeLayout userCenter;
	private ImageView iv_main_share;
	private ClaimZhan claimZhan;
	private RelativeLayout addZhan;
	private EditText et_name, et_address, et_phone, et_other;
	private EditText address;
	private PopupWindow popupWindow;
	private PoCRequestManager requestManager;
	private Context mContext;
	private Button cancleButton;
	private LinearLayout ll_screening, ll_share, ll_address;
	private ImageView iv_screening, iv_self, iv_public, iv_about, jilu;
	private TextView paoName, paoAddress, paoTotal, paoFast, paoSlow, paoDistance, paoDaohang,
			paoAlter;
	private ImageView paoDetail;
	private RadioGroup rg_type;
	private RadioButton rb_self, rb_public;
	private View popupWindowView;
	private TextView tvOne, tvTwo, tvO, tvT, tvTh, tvF;
	private String agree;
	/**
	 * Id of the hotspot whose bubble was opened last; addZan sends it as zhan_id.
	 */
	String id;
	private String zhan_id;

	// 底部导航栏
	private LinearLayout tab_main, tab_claim, tab_me, tab_hot;
	/**
	 * Registered with mLocClient in initMap and unregistered in onDestroy.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private ImageView inBtn, outBtn;
	private MapStatus mapStatus;
	private float maxZoomLevel;
	private float minZoomLevel;
	private UiSettings mUiSettings;
	/**
	 * Map view height captured in initMap; only the fallback branch of MainMap uses it.
	 */
	private int hight;
	private MainApplication mapp;
	/**
	 * Time of the last back press that showed the exit hint; onKeyDown compares against it.
	 */
	private long exitTime = 0;
	BitmapDescriptor bdyes = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_sred);
	BitmapDescriptor bdyourself = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_sred);

	/**
	 * Hotspots currently drawn. Each list reply replaces it wholesale, and onMarkerClick searches
	 * it to find which hotspot was tapped.
	 */
	private List<HotZhan> list = new ArrayList<HotZhan>();
	HotZhan hz = null;
	private final int SEARCH_CODE = 1;
	private String typeZhan = "0";
	private String zhuang_type_select = "0";
	private String typeXianMang = "";
	private int i = 0;
	/**
	 * Icon for the user's pick marker, also used for the my-location layer configured in initMap.
	 */
	private BitmapDescriptor bdLocation = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_zhen2_0);
	BitmapDescriptor bigyourself = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_bred);
	BitmapDescriptor bigyes = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_bred);
	OverlayOptions ooyes = null;
	OverlayOptions ooyourself = null;
	OverlayOptions oo = null;
	/**
	 * Set by the form's radio buttons and sent as suit_car. checkText refuses to submit while it
	 * is still empty.
	 */
	String bulid_type = "";

	/**
	 * Built during field initialisation on the main thread, so messages from worker threads run
	 * here on the UI thread. The codes are 2 for the like reply, 3 for any failure, 5 for the
	 * hotspot list and 7 for the build request reply. Parse errors are printed and dropped.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// 点赞结果
				try {
					JSONObject jsonObj = new JSONObject(msg.obj.toString());
					String status = jsonObj.getString("rtnCode");
					String info = jsonObj.getString("rtnMsg");
					// rtnCode 01 means the like was stored. Hotspots are reloaded so the new count
					// shows, and the bubble with its stale count is hidden. MainMap is called as
					// well, because getPoint does nothing while an earlier call is pending and
					// reloads only when the map has location data.
					if (status.equals("01")) {
						Toast.makeText(HotMapActivity.this, "点赞成功",
								Toast.LENGTH_SHORT).show();
						getPoint();
						MainMap();
						paoRl.setVisibility(View.GONE);
					} else {
						Toast.makeText(HotMapActivity.this, info,
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				// The shared failure code from every worker path. It closes the submit progress
				// dialog if one is open.
				dismissDialog();
				Toast.makeText(HotMapActivity.this, "服务器处理错误",
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				// 当前地图范围内的热点列表
				try {
					Gson g = new Gson();
					// The reply is a JSON array of hotspots. It is parsed before anything is
					// cleared, so a reply that Gson rejects leaves the current markers on screen.
					List<HotZhan> l = g.fromJson(msg.obj.toString(),
							new TypeToken<List<HotZhan>>() {
							}.getType());
					list.clear();
					// clear removes every overlay, including the pick marker and the enlarged
					// marker. Their fields then refer to markers that are no longer drawn.
					mBaiduMap.clear();
					if (l != null && l.size() > 0) {
						Log.e("demon", l.size() + "");
						Log.e("demon", l.toString());
						list.addAll(l);
						initOverlay(list);
						if (center != null) {
							for (int i = 0; i < list.size(); i++) {
								if (!list.get(i).getPoi_wei().equals("")
										&& !list.get(i).getPoi_jing().equals("")) {
									double dwei = Double.parseDouble(list.get(i)
											.getPoi_wei());
									double djing = Double.parseDouble(list.get(i)
											.getPoi_jing());
									LatLng ll = new LatLng(dwei, djing);
									DistanceUtil.getDistance(center, ll);
								}
							}
						}
					} else if (center != null) {
						BitmapDescriptor point = BitmapDescriptorFactory
								.fromResource(R.drawable.point_icon);
						OverlayOptions oo = new MarkerOptions().position(center)
								.icon(point).anchor(0.5f, 0.5f).zIndex(7);
						mBaiduMap.addOverlay(oo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 7:
				// 建桩需求提交结果
				dismissDialog();
				try {
					JSONObject jsonObj = new JSONObject(msg.obj.toString());
					String status = jsonObj.getString("rtnCode");
					jsonObj.getString("rtnMsg");
					if (status.equals("01")) {
						// Beyond closing the dialog, only rtnCode 01 and 03 are acted on here.
						dismissDialog();
						// Stores the name and phone just submitted in the userHotData preferences
						// under the keys name and tel; commit writes them before returning.
						SharedPreferences mySharedPreferences = getSharedPreferences(
								"userHotData", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = mySharedPreferences
								.edit();
						editor.putString("name", et_name.getText().toString());
						editor.putString("tel", et_phone.getText().toString());
						editor.commit();
						// The form closes first. The confirmation's button then removes the
						// enlarged marker and reloads the hotspots around the current view.
						popupWindow.dismiss();
						new AlertDialog(HotMapActivity.this).builder()
								.setMsg("您的建桩需求已提交成功,我们的工作人员将尽快与您联系")
								.setCancelable(false)
								.setPositiveButton("关闭", new OnClickListener() {

									@Override
									public void onClick(View v) {
										if (mMarker1 != null) {
											Log.e("onMapClick", "mMarker1");
											mMarker1.remove();
										}
										getPoint();
										MainMap();
									}
								}).show();
					} else if (status.equals("03")) {
						dismissDialog();
						Toast.makeText(HotMapActivity.this, "提交超时",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapp = (MainApplication) getApplication();
		mContext = this;
		setContentView(R.layout.activity_hot_map);

		// initView must run after setContentView, because every findViewById in it, and in
		// initMap, looks up the layout set here.
		initView();
	}

	private void dialogup() {
		new AlertDialog(this).builder().setTitle("温馨提示")
				.setMsg("拖动地图,轻点即可在您想建桩的地方标注热点")
				.setNegativeButton("好,我知道了", new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	/**
	 * Binds views and click listeners. initMap runs after the zoom buttons are found, because its
	 * call to controlZoomShow sets their images and enabled state.
	 */
	private void initView() {
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		address = (EditText) findViewById(R.id.et_share_address);
		hotSure = (TextView) findViewById(R.id.tv_hotsure);
		hotSure.setOnClickListener(this);
		tv_list = (TextView) findViewById(R.id.tv_list);
		tv_list.setOnClickListener(this);
		close = (ImageView) findViewById(R.id.iv_close);
		close.setOnClickListener(this);

		back = (ImageView) findViewById(R.id.iv_back);
		back.setOnClickListener(this);
		iv_havemessage = (ImageView) findViewById(R.id.iv_havemessage);

		// Hidden when both counters are zero and shown when have_message is 1 or have_pinglun is
		// nonzero. Any other have_message value with have_pinglun at zero leaves the layout's
		// default visibility.
		if (MainFragment.have_message == 0 && MainFragment.have_pinglun == 0) {
			iv_havemessage.setVisibility(View.GONE);
		} else if (MainFragment.have_message == 1
				|| MainFragment.have_pinglun != 0) {
			iv_havemessage.setVisibility(View.VISIBLE);
		}
		tv_notice = (RelativeLayout) findViewById(R.id.tv_notice);
		tv_notice.setOnClickListener(this);
		// MainFragment.count acts as a shared once-only flag. The notice strip shows only when
		// count is 0, and count is set to 1 at the same time, so later visits hide it.
		if (MainFragment.count == 0) {
			MainFragment.count = 1;
			tv_notice.setVisibility(View.VISIBLE);
		} else {
			tv_notice.setVisibility(View.GONE);
		}

		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		inBtn = (ImageView) findViewById(R.id.zoomin1);
		outBtn = (ImageView) findViewById(R.id.zoomout1);
		inBtn.setOnClickListener(this);
		outBtn.setOnClickListener(this);
		initMap();
		ivCompass = (ImageView) findViewById(R.id.iv_map_compass);
		ivSatellite = (ImageView) findViewById(R.id.iv_map_satellite);
		ivTraffic = (ImageView) findViewById(R.id.iv_map_traffic);
		ivCompass.setOnClickListener(this);
		ivSatellite.setOnClickListener(this);
		ivTraffic.setOnClickListener(this);
		ivRefresh = (ImageView) findViewById(R.id.iv_point_again);
		ivRefresh.setOnClickListener(this);
		// 初始化搜索模块，注册搜索事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		// 添加底部导航栏
		tab_main = (LinearLayout) findViewById(R.id.tab_main);
		tab_main.setOnClickListener(this);
		tab_claim = (LinearLayout) findViewById(R.id.tab_claim);
		tab_claim.setOnClickListener(this);
		tab_me = (LinearLayout) findViewById(R.id.tab_me);
		tab_me.setOnClickListener(this);
		paoRl = (RelativeLayout) findViewById(R.id.rela_paopao);

		zhuang = (TextView) findViewById(R.id.tvZhuang);
		markName = (TextView) findViewById(R.id.tvName);
		zanNum = (TextView) findViewById(R.id.tvNum);
		btnZan = (TextView) findViewById(R.id.tvAgree);
		rl_control = (RelativeLayout) findViewById(R.id.rl_control);
	}

	private void sp() {
		// 读取上次提交的联系人信息
		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"userHotData", Context.MODE_PRIVATE);
		String user_name, tel;
		user_name = sharedPreferences.getString("name", "");
		tel = sharedPreferences.getString("tel", "");
		sharedPreferences.getString("car", "");
		et_name.setText(user_name);
		et_phone.setText(tel);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's down event is handled, and it is always consumed. Exiting also needs
		// MainFragment.isMap. Example: a press at 5000 ms shows the hint and stores 5000; a press
		// at 6500 ms differs by 1500, which is not over 2000, so the app exits; a press at 7200 ms
		// instead would show the hint again.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (MainFragment.isMap) {
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					// The showdialog preferences are wiped on exit, before the activity finishes.
					SharedPreferences mySharedPreferences = getSharedPreferences(
							"showdialog", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor1 = mySharedPreferences
							.edit();
					editor1.clear();
					editor1.commit();
					finish();
					// Killing the process after finish ends the whole app, not only this screen.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

		// Snapshot of the map status taken before the switch; the zoom cases step one level from
		// its zoom value.
		mapStatus = mBaiduMap.getMapStatus();
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_close:
			tv_notice.setVisibility(View.GONE);
			break;
		case R.id.tv_list:
			if (!MainApplication.isLogin()) {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getApplication(), LoginActivity.class));
			} else {
				startActivity(new Intent(getApplication(),
						HotHistoryActivity.class));
			}
			break;
		case R.id.tab_main:
			// 主页
			Intent intent3 = new Intent(getApplication(), MainActicity.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent3);
			finish();
			overridePendingTransition(0, 0);
			break;

		case R.id.tab_claim:
			Intent intent2 = new Intent(getApplication(),
					ClaimIndexActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent2);
			finish();
			overridePendingTransition(0, 0);
			break;

		case R.id.tab_me:

			// 我的
			Intent intent1 = new Intent(getApplication(),
					UserCenterActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent1);
			finish();
			overridePendingTransition(0, 0);
			break;

		case R.id.iv_point_again:
			// 如果在非定位状态则为定位状态
			if (!isFirstLoc) {
				isFirstLoc = true;
				mCurrentMode = LocationMode.NORMAL;
				mBaiduMap
						.setMyLocationConfigeration(new MyLocationConfiguration(
								mCurrentMode, true, mCurrentMarker));
				mBaiduMap.setMyLocationEnabled(true);
				mLocClient.start();
			}
			break;

		// 地图界面的按钮事件
		case R.id.zoomin1:
			// Example: at zoom 13.5 this sets 14.5. controlZoomShow then reads the new status to
			// grey out a button at the limit, and getPoint schedules a reload 500 ms later.
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mapStatus.zoom
					+ (float) 1));
			controlZoomShow();
			getPoint();
			break;
		case R.id.zoomout1:
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mapStatus.zoom
					- (float) 1));
			controlZoomShow();
			getPoint();
			break;
		case R.id.iv_map_compass:
			// 设置地图图层为普通地图
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
			// 关闭实时路况图层
			mBaiduMap.setTrafficEnabled(false);
			break;
		case R.id.iv_map_satellite:
			// 设置地图图层为卫星地图
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
			break;
		case R.id.iv_map_traffic:
			// 设置实时路况图层
			mBaiduMap.setTrafficEnabled(true);
			break;
		case R.id.tv_hotsure:
			// Submitting requires login first and then a pick marker from a map tap. The form
			// popup is rebuilt on every press, so et_name, et_phone and the other form fields
			// always refer to the newest popup.
			if (!MainApplication.isLogin()) {
				Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT)
						.show();
				startActivity(new Intent(getApplication(), LoginActivity.class));
			} else if (mMarkerCenter == null) {
				Toast.makeText(getApplication(), "请在地图上选择您要建桩的位置",
						Toast.LENGTH_SHORT).show();
			} else {
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				popupWindowView = inflater.inflate(R.layout.popupwindow_hotinfo,
						null);
				// The third argument makes the popup focusable, so its EditTexts can take keyboard
				// input. The background drawable is set as well.
				popupWindow = new PopupWindow(popupWindowView,
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
						true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setAnimationStyle(R.style.popupAnimation);
				iv_close = (ImageView) popupWindowView
						.findViewById(R.id.iv_close);
				iv_close.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
					}
				});
				rg_type = (RadioGroup) popupWindowView
						.findViewById(R.id.rg_type);
				rb_self = (RadioButton) popupWindowView
						.findViewById(R.id.rb_self);
				rb_public = (RadioButton) popupWindowView
						.findViewById(R.id.rb_public);
				// Checking a type stores its label in bulid_type, swaps the highlight between the
				// two buttons and changes the description hint to match.
				rg_type.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == rb_self.getId()) {
							// 建桩类型
							bulid_type = "私人桩";
							rb_self.setTextColor(getResources().getColor(
									R.color.lvse));
							rb_self.setBackgroundResource(R.drawable.bg_hotselected);
							rb_public.setTextColor(getResources().getColor(R.color.ui_65));
							rb_public.setBackgroundResource(R.drawable.bg_hotselect);
							et_other.setHint("请详细描述您的场地情况(您是否拥有固定车位、物业是否同意建桩)");
						}
						if (checkedId == rb_public.getId()) {
							// 建桩类型
							bulid_type = "公共桩";
							rb_self.setTextColor(getResources().getColor(R.color.ui_65));
							rb_self.setBackgroundResource(R.drawable.bg_hotselect);
							rb_public.setTextColor(getResources().getColor(
									R.color.lvse));
							rb_public.setBackgroundResource(R.drawable.bg_hotselected);
							et_other.setHint("请详细描述您的场地情况(场地是否对外开放、电容情况、场地负责人联系方式)");
						}
					}
				});

				et_name = (EditText) popupWindowView.findViewById(R.id.et_name);
				et_address = (EditText) popupWindowView
						.findViewById(R.id.et_address);
				// Prefilled from the address strip, which the reverse geocoder or the location fix
				// filled.
				et_address.setText(address.getText().toString());
				et_phone = (EditText) popupWindowView
						.findViewById(R.id.et_phone);
				et_other = (EditText) popupWindowView
						.findViewById(R.id.et_other);
				cancleButton = (Button) popupWindowView
						.findViewById(R.id.cancleButton);
				cancleButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// createDialog shows at most one progress dialog at a time. Handler case 7
						// or 3 dismisses it.
						if (checkText()) {
							// An empty file is passed, so the post carries the form fields with
							// the fixed filename and no image content.
							String file = "";
							createDialog();
							addPHoto(file);
						}
					}
				});
				ImageView iv_clear = (ImageView) popupWindowView
						.findViewById(R.id.iv_close);
				iv_clear.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});

				tvOne = (TextView) popupWindowView.findViewById(R.id.tvOne);
				tvOne.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
				tvTwo = (TextView) popupWindowView.findViewById(R.id.tvTwo);
				tvTwo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
				// The anchor view only supplies a window token; the popup is centred over the
				// whole screen.
				popupWindow.showAtLocation(cancleButton, Gravity.CENTER, 0, 0);
			}
			break;
		}
		// Re-read after the switch, because the zoom cases changed the status.
		mapStatus = mBaiduMap.getMapStatus();
	}

	public void createDialog() {

		if (pd_info == null) {
			pd_info = CustomProgressDialog.createDialog(mContext);
			pd_info.setMessage(mContext.getResources().getString(
					R.string.version_updating));
			pd_info.show();
		}
	}

	/**
	 * Nulls the reference after dismissing, so the next createDialog builds a new dialog instead
	 * of reusing the closed one.
	 */
	public void dismissDialog() {

		if (pd_info != null) {
			pd_info.dismiss();
			pd_info = null;
		}
	}

	/**
	 * Checks run in a fixed order: type, name, description, empty phone, then phone format. Only
	 * the first failing check shows its toast, and true is returned only when all of them pass.
	 */
	private boolean checkText() {
		boolean flag = false;
		String name1 = et_name.getText().toString();
		String phone1 = et_phone.getText().toString().trim();
		String other = et_other.getText().toString().trim();
		if (TextUtils.isEmpty(bulid_type)) {
			Toast.makeText(this, "请选择建桩类型", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(name1)) {
			Toast.makeText(this, "请输入您的姓名", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(other)) {
			Toast.makeText(this, "请详细描述您的场地情况", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(phone1)) {
			Toast.makeText(this, "请输入您的电话", Toast.LENGTH_SHORT).show();
		} else if (!CheckMobileNum.isMobileNum(phone1)) {
			Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * The caller has already opened the progress dialog, so the offline branch must close it
	 * itself. Otherwise the work runs on a new thread and reports back through the handler.
	 */
	private void addPHoto(final String file) {
		if (!NetUtil.CheckNetwork(this)) {
			dismissDialog();
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 请求网络
					MainApplication.userPhone.toString();
					// The token is the current time in seconds minus MainFragment.cha minus 1. For
					// example, now 1000 and cha 40 give 959, which is DES3-encoded below.
					long appTime1 = System.currentTimeMillis() / 1000;
					Log.i("appTime(long)---", appTime1 + "");
					long updatetime = appTime1 - MainFragment.cha - 1;
					Log.i("updatetime(long)---", updatetime + "");
					Log.i("cha---", MainFragment.cha + "");
					String token = String.valueOf(updatetime);
					Log.i("token---", token);
					try {
						Map<String, String> par = new HashMap<String, String>();
						par.put("file", file);
						par.put("filename", "androidapp.jpg");
						par.put("zhan_address", et_address.getText().toString());
						par.put("user_name", et_name.getText().toString());
						par.put("user_id", MainApplication.userId);
						// poi_jing carries the longitude and poi_wei the latitude of the tapped
						// point.
						par.put("poi_jing", llposition.longitude + "");
						par.put("poi_wei", llposition.latitude + "");
						par.put("telephone", et_phone.getText().toString());
						par.put("suit_car", bulid_type);
						par.put("note", et_other.getText().toString());
						par.put("token", DES3.encode(token));
						Log.i("++++++++@", "user_id:" + MainApplication.userId);
						// UploadUtil.post blocks this worker thread until the reply arrives. Its
						// string is passed unparsed to handler case 7.
						String u = UploadUtil
								.post(MainApplication.url
										+ "/zhannew/basic/web/index.php/zhuanrdbz/add",
										par, null);
						Message msg = new Message();
						msg.obj = u;
						// Code 7 goes to the activity handler, which closes the progress dialog.
						msg.what = 7;
						HotMapActivity.this.handler.sendMessage(msg);
						Log.e("url", u);
					} catch (Exception e) {
						// Any exception, including one from reading the form or from the upload,
						// becomes code 3, which closes the progress dialog.
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 3;
						HotMapActivity.this.handler.sendMessage(msg);
					}

				}
			}).start();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the search screen's reply with result 101 is handled. The wei extra becomes
		// latitude and jing becomes longitude; a non-numeric extra throws.
		if (requestCode == SEARCH_CODE && resultCode == 101) {
			typeZhan = "0";// 电桩类型
			zhuang_type_select = "0";
			double jing = Double.valueOf(data.getStringExtra("jing"));
			double wei = Double.valueOf(data.getStringExtra("wei"));
			center = new LatLng(wei, jing);
			// Old overlays are cleared before the map recentres on the picked place. getPoint then
			// reloads, but it resets center from the location layer if that layer has data.
			mBaiduMap.clear();
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(center);
			mBaiduMap.setMapStatus(u);
			getPoint();
		}
	}

	private void getAddress() {
		// A new GeoCoder replaces mSearch on each tap; the reply arrives in
		// onGetReverseGeoCodeResult, which fills the address strip.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(llposition));
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		mCurrentMode = LocationMode.NORMAL;
		mBaiduMap = mMapView.getMap();
		// Read during onCreate, when the view may not have been laid out yet; MainMap's main
		// branch asks the view for its height again.
		hight = mMapView.getHeight();
		// 放大倍数
		maxZoomLevel = mBaiduMap.getMaxZoomLevel();
		minZoomLevel = mBaiduMap.getMinZoomLevel();
		controlZoomShow();

		mBaiduMap.setMyLocationEnabled(true);
		// Each location fix resets the zoom to the same 13.5.
		mBaiduMap
				.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
						.zoom((float) 13.5).build()));
		// 自定义定位图标
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.point_icon);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, bdLocation));

		// 定位初始化
		mLocClient = new LocationClient(getApplication()
				.getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		mUiSettings = mBaiduMap.getUiSettings();// 地图设置交互
		mUiSettings.setRotateGesturesEnabled(false);// 地图旋转手势设置
		mUiSettings.setCompassEnabled(false);// 地图指南针使能
		option.setOpenGps(true);// 是否打开gps
		option.setCoorType("bd09ll");// 设置坐标系
		// Asks for a fix every 1000 ms in bd09ll coordinates. The first-fix branch of the listener
		// stops the client again.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus mapstatus) {
				paoRl.setVisibility(View.GONE);
			}

			@Override
			public void onMapStatusChange(MapStatus mapstatus) {
				controlZoomShow();
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapstatus) {
				if (mMarker1 != null) {
					Log.e("onMapClick", "mMarker1");
					mMarker1.remove();
				}
				getPoint();
				MainMap();
			}
		});
		// 点击地图时标注建桩位置
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				Log.e("onMapPoiClick", "---++-----");
				if (mMarker1 != null) {
					Log.e("onMapClick", "mMarker1");
					mMarker1.remove();
				}
				if (mMarkerCenter != null) {
					Log.e("onMapClick", "mMarkerCenter");
					mMarkerCenter.remove();
				}
				llposition = poi.getPosition();
				ll_address.setVisibility(View.VISIBLE);
				paoRl.setVisibility(View.GONE);
				oo = new MarkerOptions().position(llposition)
						.icon(bdLocation).zIndex(9);
				mMarkerCenter = (Marker) mBaiduMap.addOverlay(oo);
				getAddress();
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
				Log.e("onMapClick", "---++-----");
				// A tap removes the previous pick and the enlarged hotspot marker, drops a pick
				// marker at zIndex 9, shows the address strip and starts a reverse geocode for it.
				if (mMarker1 != null) {
					Log.e("onMapClick", "mMarker1");
					mMarker1.remove();
				}
				if (mMarkerCenter != null) {
					Log.e("onMapClick", "mMarkerCenter");
					mMarkerCenter.remove();
				}
				llposition = point;
				ll_address.setVisibility(View.VISIBLE);
				paoRl.setVisibility(View.GONE);
				oo = new MarkerOptions().position(llposition)
						.icon(bdLocation).zIndex(9);
				mMarkerCenter = (Marker) mBaiduMap.addOverlay(oo);
				getAddress();
			}
		});
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				return false;
			}
		});

		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {
				Log.e("onMarkerClick", "--------");
				LatLng ll = marker.getPosition();
				String lat = String.valueOf(ll.latitude);
				String lon = String.valueOf(ll.longitude);
				if (mMarker != null) {
					mMarker.remove();
				}
				if (mMarker1 != null) {
					mMarker1.remove();
				}
				if (mMarkerCenter != null) {
					mMarkerCenter.remove();
				}
				Log.e("lat", lat);
				Log.e("lon", lon);
				// Hotspots are matched by number: the server's poi strings, read as doubles, must
				// equal the marker's position, so "116.40" matches 116.4. The pick marker, the
				// location dot and unmatched markers open nothing.
				for (int i = 0; i < list.size(); i++) {
					HotZhan hz = list.get(i);
					if (!hz.getPoi_jing().equals("") && !hz.getPoi_wei().equals("")
							&& Double.parseDouble(hz.getPoi_jing()) == ll.longitude
							&& Double.parseDouble(hz.getPoi_wei()) == ll.latitude) {
						Log.e("其他的", "该Marker数据");
						Log.e("id", hz.getId().toString());
						Log.e("zhan_address", hz.getZhan_address());
						Log.e("poi_jing", hz.getPoi_jing());
						Log.e("poi_wei", hz.getPoi_wei());
						Log.e("cnt", hz.getCnt());
						Log.e("user_name", hz.getUser_name());
						Log.e("user_id", hz.getUser_id());
						Log.e("timer", hz.getTimer());
						Log.e("demon",
								"--------------------------------------------------");
						// cnt is the like count and is drawn on the enlarged badge;
						// makeMessageCenterIconn throws if it is not an integer.
						final String agree = hz.getCnt();
						id = hz.getId();
						ooyes = new MarkerOptions()
								.position(ll)
								.icon(BitmapDescriptorFactory
										.fromBitmap(makeMessageCenterIconn(agree)))
								.zIndex(9).draggable(true);
						// 将marker添加到地图上
						mMarker1 = (Marker) (mBaiduMap.addOverlay(ooyes));
						zhuang.setText(hz.getSuit_car());
						markName.setText(hz.getUser_name().toString());
						zanNum.setText(hz.getCnt().toString());
						// The like button is rebound every time a bubble opens, so it always likes
						// the hotspot currently shown, through the id field.
						btnZan.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (!MainApplication.isLogin()) {
									Toast.makeText(getApplication(), "请先登录",
											Toast.LENGTH_SHORT).show();
									startActivity(new Intent(getApplication(),
											LoginActivity.class));
								} else {
									addZan();
								}
							
							}
						});
						paoRl.setVisibility(View.VISIBLE);
						ll_address.setVisibility(View.GONE);
						break;
					}
				}
				// Returning false lets the map continue its default marker handling.
				return false;
			}
		});
	}

	/**
	 * Builds the like URL on a new thread with the same time token as addPHoto. The encoded token
	 * is also URL-encoded before it goes into the query. If building the URL throws, url stays
	 * null and submit is called with null.
	 */
	private void addZan() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = null;
				long appTime1 = System.currentTimeMillis() / 1000;
				Log.i("appTime(long)---", appTime1 + "");
				long updatetime = appTime1 - MainFragment.cha - 1;
				Log.i("updatetime(long)---", updatetime + "");
				Log.i("cha---", MainFragment.cha + "");
				String token = String.valueOf(updatetime);
				Log.i("token---", token);
				try {
				
					url = MainApplication.url
							+ "/zhannew/basic/web/index.php/agreehot/add?"
							+ "&user_id="
							+ MainApplication.userId + "&zhan_id=" + id+"&token=" + URLEncoder.encode(DES3.encode(token));
				} catch (Exception e) {
					e.printStackTrace();
				}
				submit(url);
			}
		}).start();
	}

	/**
	 * Runs synchronously on the caller's worker thread. A 200 reply goes to handler case 2 and an
	 * exception to case 3. Any other status sends no message at all.
	 */
	private void submit(String url) {
		Log.e("url", url);
		Request request = new Request.Builder().url(url).build();
		try {
			if (request == null) {
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			} else {
				Response response = OkHttpUtil.execute(request);
				if (response.code() == 200) {
					try {
						String json = response.body().string();
						Message msg = new Message();
						msg.obj = json;
						msg.what = 2;
						handler.sendMessage(msg);
						Log.e("url", json);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Draws the hotspot icon with its like count on a round badge at the top right. The canvas is
	 * 10 px wider and 50 px taller than the icon. The badge's left edge is iconWidth − badgeWidth
	 * + 10, so its right edge meets the canvas edge: a 40 px icon with a 20 px badge puts it at
	 * 30. A negative count, or a badge that fails to decode, returns the plain icon.
	 */
	protected Bitmap makeMessageCenterIcon(String agree) {
		Bitmap icon = null;
		int h, w;
		Bitmap iconBmp = null;
		Canvas canvas = null;
		Paint paint = null;
		int mMsgCnt = Integer.parseInt(agree);
		System.out.print(mMsgCnt);
		icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_sred);
		if (icon != null && mMsgCnt >= 0) {
			Bitmap noticeIcon = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_smallyuan2_0);
			if (noticeIcon != null) {
				h = noticeIcon.getHeight();
				w = noticeIcon.getWidth();
				Bitmap noticeIconBmp = Bitmap.createBitmap(w, h,
						Bitmap.Config.ARGB_8888);
				Canvas noticeCanvas = new Canvas(noticeIconBmp);
				Paint noticeCntpaint = new Paint();
				noticeCntpaint.setAntiAlias(true);
				noticeCanvas.drawBitmap(noticeIcon, 0, 0, noticeCntpaint);
				noticeCntpaint.setTextAlign(Paint.Align.CENTER);
				noticeCntpaint.setTextSize(18);
				// 颜色
				noticeCntpaint.setColor(getResources().getColor(R.color.white));
				Paint.FontMetrics fontMetrics = noticeCntpaint.getFontMetrics();
				float x = noticeIcon.getWidth() / 2;
				// The ascent is negative, so this centres the digits vertically, then lifts them 2
				// px. For example, a 30 px badge with an ascent of −17 gives a baseline of 21.5. x
				// uses integer division, so a 31 px badge centres at 15.
				float y = (noticeIcon.getHeight() - fontMetrics.ascent) / 2 - 2;
				noticeCanvas
						.drawText(String.valueOf(mMsgCnt), x, y, noticeCntpaint);
				h = icon.getHeight();
				iconBmp = Bitmap.createBitmap(icon.getWidth() + 10, h + 50,
						Bitmap.Config.ARGB_8888);
				canvas = new Canvas(iconBmp);
				paint = new Paint();
				paint.setAntiAlias(true);
				canvas.drawBitmap(icon, 0, 0, paint);
				float left = icon.getWidth() - noticeIcon.getWidth() + 10;
				float top = 0;
				canvas.drawBitmap(noticeIconBmp, left, top, paint);
				icon = iconBmp;
			}
		}
		return icon;
	}
	
	/**
	 * Larger variant for the tapped hotspot. It uses the big icon, 23 px text, 20 px of side
	 * padding, 42 px of extra height and a 5 px lift. The layout arithmetic otherwise matches
	 * makeMessageCenterIcon.
	 */
	protected Bitmap makeMessageCenterIconn(String agree) {
		Bitmap icon = null;
		int h, w;
		Bitmap iconBmp = null;
		Canvas canvas = null;
		Paint paint = null;
		int mMsgCnt = Integer.parseInt(agree);
		System.out.print(mMsgCnt);
		icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_bred);
		if (icon != null && mMsgCnt >= 0) {
			Bitmap noticeIcon = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_yuan2_0);
			if (noticeIcon != null) {
				h = noticeIcon.getHeight();
				w = noticeIcon.getWidth();
				Bitmap noticeIconBmp = Bitmap.createBitmap(w, h,
						Bitmap.Config.ARGB_8888);
				Canvas noticeCanvas = new Canvas(noticeIconBmp);
				Paint noticeCntpaint = new Paint();
				noticeCntpaint.setAntiAlias(true);
				noticeCanvas.drawBitmap(noticeIcon, 0, 0, noticeCntpaint);
				noticeCntpaint.setTextAlign(Paint.Align.CENTER);
				noticeCntpaint.setTextSize(23);
				// 颜色
				noticeCntpaint.setColor(getResources().getColor(R.color.white));
				Paint.FontMetrics fontMetrics = noticeCntpaint.getFontMetrics();
				float x = noticeIcon.getWidth() / 2;
				float y = (noticeIcon.getHeight() - fontMetrics.ascent) / 2 - 5;
				noticeCanvas
						.drawText(String.valueOf(mMsgCnt), x, y, noticeCntpaint);
				h = icon.getHeight();
				iconBmp = Bitmap.createBitmap(icon.getWidth() + 20, h + 42,
						Bitmap.Config.ARGB_8888);
				canvas = new Canvas(iconBmp);
				paint = new Paint();
				paint.setAntiAlias(true);
				canvas.drawBitmap(icon, 0, 0, paint);
				float left = icon.getWidth() - noticeIcon.getWidth() + 20;
				float top = 0;
				canvas.drawBitmap(noticeIconBmp, left, top, paint);
				icon = iconBmp;
			}
		}
		return icon;
	}
	

	/**
	 * 改变地图缩放btn的效果
	 */
	private void controlZoomShow() {
		// 获取当前地图状态
		float zoom = mBaiduMap.getMapStatus().zoom;
		try {
			// At or above the maximum only the zoom-in button is disabled, and the zoom-out button
			// keeps whatever state it had. The zoom-out button is checked against the minimum only
			// below the maximum.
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
	 * 延迟读取定位点，然后刷新当前地图范围内的热点
	 */
	public void getPoint() {
		// isGetData is static and set here, and the delayed task clears it when it runs, as do
		// onRequestFinished and the offline branch of sendZhanRequest. Until then, further calls
		// return at once, so callers that need a refresh also call MainMap directly.
		if (!isGetData) {
			isGetData = true;
			// This local Handler belongs to the calling thread's looper, which is the UI thread
			// for all callers here. The delayed task therefore runs there.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					isGetData = false;

					// The task reads the location layer's data. If no fix has reached the map yet,
					// nothing reloads and center keeps its old value.
					MyLocationData locCenter = mBaiduMap.getLocationData();
					if (locCenter != null) {
						center = new LatLng(locCenter.latitude,
								locCenter.longitude);
						MainMap();
					}
				}
			}, 500);

		}
	}

	/**
	 * Requests the hotspots inside the current view. The anonymous Runnable's field initialisers
	 * run on the calling thread while it is constructed, so the map projection is read there. Only
	 * the URL building and the HTTP call run on the new thread.
	 */
	private void MainMap() {
		try {
			new Thread(new Runnable() {
				Point p1 = new Point(0, 0);// 屏幕左上角
				LatLng locLeftTop = mBaiduMap.getProjection().fromScreenLocation(
						p1);// 地图左上角的经纬度
				// The bottom-right point combines the app-wide screen width with the live map view
				// height.
				Point p2 = new Point(MainApplication.mScreenWidth,
						mMapView.getHeight());// 屏幕右下角
				LatLng llRightBottom = mBaiduMap.getProjection()
						.fromScreenLocation(p2);// 地图右下角的经纬度

				@Override
				public void run() {
					// 请求网络: 传当前地图左上角和右下角的经纬度
					String url = MainApplication.url
							+ "/zhannew/basic/web/index.php/zhuanrdbz/getlist2?poi_lux="
							+ locLeftTop.longitude + "&poi_luy="
							+ locLeftTop.latitude + "&poi_rdx="
							+ llRightBottom.longitude + "&poi_rdy="
							+ llRightBottom.latitude;

					submitShowMap(url);
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
			// The fallback runs when reading the projection throws. It repeats the request using
			// the height stored in initMap.
			new Thread(new Runnable() {
				Point p1 = new Point(0, 0);// 屏幕左上角
				LatLng locLeftTop = mBaiduMap.getProjection().fromScreenLocation(
						p1);// 地图左上角的经纬度
				Point p2 = new Point(MainApplication.mScreenWidth, hight);// 屏幕右下角
				LatLng llRightBottom = mBaiduMap.getProjection()
						.fromScreenLocation(p2);// 地图右下角的经纬度

				@Override
				public void run() {
					// 请求网络: 传当前地图左上角和右下角的经纬度
					String url = MainApplication.url
							+ "/zhannew/basic/web/index.php/zhuanrdbz/getlist2?poi_lux="
							+ locLeftTop.longitude + "&poi_luy="
							+ locLeftTop.latitude + "&poi_rdx="
							+ llRightBottom.longitude + "&poi_rdy="
							+ llRightBottom.latitude;

					submitShowMap(url);
				}
			}).start();
		}

	}

	/**
	 * Same flow as submit, except that a 200 reply goes to handler case 5 for redrawing.
	 */
	private void submitShowMap(String url) {
		Log.e("url", url);
		Request request = new Request.Builder().url(url).build();
		try {
			if (request == null) {
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			} else {
				Response response = OkHttpUtil.execute(request);
				if (response.code() == 200) {
					try {
						String json = response.body().string();
						Message msg = new Message();
						msg.obj = json;
						msg.what = 5;
						handler.sendMessage(msg);
						Log.e("url", json);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}

	private void sendZhanRequest(double x1, double y1, double x2, double y2) {
		// 发送请求
		if (!NetUtil.CheckNetwork(getApplication())) {
			Toast.makeText(getApplication(), "请检查网络", Toast.LENGTH_SHORT).show();
			isGetData = false;
		} else {
			requestManager.netServiceMethod(18);
		}
	}

	private void setRecentZhan(String id) {
		String phone = ProfileManager.getInstance().getUsername(getApplication());
		if (!TextUtils.isEmpty(phone)) {
			RequestDataProvider.setRecentZhanMap.put("m", "content");
			RequestDataProvider.setRecentZhanMap.put("c", "index");
			RequestDataProvider.setRecentZhanMap.put("a", "add2");
			RequestDataProvider.setRecentZhanMap.put("catid", "20");
			RequestDataProvider.setRecentZhanMap.put("zhan_id", id);
			RequestDataProvider.setRecentZhanMap.put("date", TimeUtil.getNewsDate());
			RequestDataProvider.setRecentZhanMap.put("comment", "");
			requestManager.netServiceMethod(10);
		}
	}

	// 根据解析出来的bundle展示数据
	@Override
	public void onRequestFinished(int resultCode, Bundle payload) {
		// The flag is cleared first, so any later getPoint call schedules a reload again.
		isGetData = false;
		int flag = payload.getInt("net.pelroto.workerType");
		Log.e("back", "resultCode=" + resultCode + "flag=" + flag + "isGetData="
				+ isGetData);
		switch (flag) {
		// Only worker type 18 is handled. Its hotZhanList payload is parsed field by field, and a
		// parse error keeps the entries read before it.
		case 18:
			if (resultCode == -1) {
				Toast.makeText(getApplication(), "读取充电桩信息出错，请稍后重试",
						Toast.LENGTH_SHORT).show();
			} else {
				new Gson();
				list.clear();
				mBaiduMap.clear();
				try {
					Log.i("demon",
							"!!!!!!!!!!!" + payload.getString("hotZhanList"));
					JSONArray jsonArray = new JSONArray(
							payload.getString("hotZhanList"));
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = (JSONObject) jsonArray.opt(i);
						HotZhan hotZhan = new HotZhan();
						hotZhan.setId(object.getString("id"));
						hotZhan.setZhan_address(object.getString("zhan_address"));
						hotZhan.setCnt(object.getString("cnt"));
						hotZhan.setPoi_jing(object.getString("poi_jing"));
						hotZhan.setPoi_wei(object.getString("poi_wei"));
						hotZhan.setUser_id(object.getString("user_id"));
						hotZhan.setUser_name(object.getString("user_name"));
						hotZhan.setTimer(object.getString("timer"));
						hotZhan.setSuit_car(object.getString("suit_car"));
						Log.e("id", object.getString("id"));
						Log.e("zhan_address", object.getString("zhan_address"));
						Log.e("poi_jing", object.getString("poi_jing"));
						Log.e("poi_wei", object.getString("poi_wei"));
						Log.e("cnt", object.getString("cnt"));
						Log.e("user_name", object.getString("user_name"));
						Log.e("user_id", object.getString("user_id"));
						Log.e("timer", object.getString("timer"));
						Log.e("suit_car", object.getString("suit_car"));
						Log.e("demon",
								"--------------------------------------------------");
						list.add(hotZhan);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The same drawing path as handler case 5, except that an empty result also shows
				// a toast.
				if (list != null && list.size() > 0) {
					Log.e("demon", list.size() + "");
					Log.e("demon", list.toString());
					// 有结果
					initOverlay(list);
					if (center != null) {
						for (int i = 0; i < list.size(); i++) {
							if (!list.get(i).getPoi_wei().equals("")
									&& !list.get(i).getPoi_jing().equals("")) {
								double dwei = Double.parseDouble(list.get(i)
										.getPoi_wei());
								double djing = Double.parseDouble(list.get(i)
										.getPoi_jing());
								LatLng ll = new LatLng(dwei, djing);
								DistanceUtil.getDistance(center, ll);
							}
						}
					}
				} else {
					// 无结果画出中心园按钮
					Toast.makeText(getApplication(), "没有合适的充电桩",
							Toast.LENGTH_SHORT).show();
					if (center != null) {
						BitmapDescriptor point = BitmapDescriptorFactory
								.fromResource(R.drawable.point_icon);
						OverlayOptions oo = new MarkerOptions().position(center)
								.icon(point).anchor(0.5f, 0.5f).zIndex(7);
						mBaiduMap.addOverlay(oo);
					}
				}
			}
			break;
		}
	}

	/**
	 * Draws one badge marker per entry that has both coordinates, anchored bottom centre at zIndex
	 * 8. That puts them above the centre dot at 7 and below the pick and enlarged markers at 9.
	 * mMarker ends up holding only the last marker added.
	 */
	public void initOverlay(List<HotZhan> l) {
		for (int i = 0; i < l.size(); i++) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", l.get(i));
			if (!l.get(i).getPoi_wei().equals("")
					&& !l.get(i).getPoi_jing().equals("")) {
				double dwei = Double.parseDouble(l.get(i).getPoi_wei());
				double djing = Double.parseDouble(l.get(i).getPoi_jing());
				LatLng ll = new LatLng(dwei, djing);
				String agree = l.get(i).getCnt();
				// 图标
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromBitmap(makeMessageCenterIcon(agree));
				// The anchor 0.5, 1.0 puts the icon's bottom centre on the coordinate, so the pin
				// tip marks the spot.
				ooyes = new MarkerOptions().position(ll).icon(bitmap)
						.anchor(0.5f, 1.0f).zIndex(8);
				mMarker = (Marker) (mBaiduMap.addOverlay(ooyes));
			}
		}
		// The centre dot is drawn last; a failure there is printed and does not affect the hotspot
		// markers already added.
		if (center != null) {
			try {
				BitmapDescriptor point = BitmapDescriptorFactory
						.fromResource(R.drawable.point_icon);
				OverlayOptions oo = new MarkerOptions().position(center)
						.icon(point).anchor(0.5f, 0.5f).zIndex(7);
				mBaiduMap.addOverlay(oo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}

			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(1000).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// The zoom resets to 13.5 on every fix, and the address strip shows the fix's address.
			mBaiduMap
					.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
							.zoom((float) 13.5).build()));
			ll_address.setVisibility(View.VISIBLE);
			address.setText(location.getAddrStr());
			// Only the first fix after a (re)start recentres the map. The client and layer are
			// then stopped, and the city is taken from the fix or, when missing, looked up by
			// reverse geocoding.
			if (isFirstLoc) {
				isFirstLoc = false;
				mLocClient.stop();
				mBaiduMap.setMyLocationEnabled(false);
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				if (TextUtils.isEmpty(location.getCity())) {
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(ll));
				} else {
					city = location.getCity();
					district = location.getDistrict();
				}
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);

				// 获取点坐标
				getPoint();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(getApplication(), "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.position_icon)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
		getPoint();
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		// 获取反向地址现在的描述词
		district = result.getAddress();
		address.setText(district);
		city = Util.getCityName(result.getAddress());
	}

	@Override
	public void onPause() {
		// MainApplication.collectList is emptied each time this screen pauses.
		mMapView.onPause();
		super.onPause();
		MobclickAgent.onPause(this);
		MainApplication.collectList.clear();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
		MobclickAgent.onResume(this);
		// Only have_message is checked here, unlike initView, which also shows the dot for
		// comments.
		if (MainFragment.have_message == 1) {
			iv_havemessage.setVisibility(View.VISIBLE);
		} else {
			iv_havemessage.setVisibility(View.GONE);
		}

		// When HotInfoActivity.count is 1 on return, location restarts the same way the relocate
		// button restarts it.
		if (HotInfoActivity.count == 1) {
			if (!isFirstLoc) {
				isFirstLoc = true;
				mCurrentMode = LocationMode.NORMAL;
				mBaiduMap
						.setMyLocationConfigeration(new MyLocationConfiguration(
								mCurrentMode, true, mCurrentMarker));
				mBaiduMap.setMyLocationEnabled(true);
				mLocClient.start();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
	}

	@Override
	public void onDestroy() {
		// The listener is unregistered and the client stopped before the map is destroyed and
		// nulled.
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
		// 回收 bitmap 资源
		bdyes.recycle();
		bdyourself.recycle();
	}
}
