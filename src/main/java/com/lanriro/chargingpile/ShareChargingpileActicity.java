/*
 * Lets the user pick a point on a Baidu map and fill in charging-station details, then passes
 * everything to the next sharing screen. onCreate runs initView, which wires the widgets, map
 * listeners and a location client. The first location fix centres the map and stops the client.
 * Each time a map gesture settles, MainMap fetches the stations inside the visible bounds on a
 * background thread, and handler decodes, parses and draws them. Tapping the map drops a pin and
 * reverse-geocodes it; the resulting address is required before the next button proceeds. Static
 * fields such as isFirstLoc, center, llposition, mBaiduMap and mLocClient carry this state between
 * callbacks and also between instances.
 */
package com.lanriro.chargingpile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMapOptions;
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
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.Zhan;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.util.Util;
import com.lanriro.chargingpile.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for its own widgets and as the reverse-geocode listener that
 * getAddress registers on each GeoCoder it creates.
 */
public class ShareChargingpileActicity extends Activity implements OnClickListener,
OnGetGeoCoderResultListener {
	Context mContext;
	private ImageView iv1, iv2, iv3, iv4;
	private LinearLayout ll_tvOne, ll_tvTwo, ll_tvThree, ll_tvFour;
	private TextView shareList;
	private TextView shareNext;
	private ImageView ivBack;
	private TextView costWay;
	private RelativeLayout ll_cost;
	private LinearLayout ll_costWay;
	private PopupWindow popupWindow;
	private View popupWindowView;
	private ImageView ib_loaction, ib_add, ib_jian;
	Button requestLocButton;
	private TextView zhuangType;
	private LinearLayout ll_type;
	/**
	 * Static so that the static firstSelect can reach the map; onDestroy sets mMapView to null,
	 * and the location listener checks for that before touching the map.
	 */
	private static MapView mMapView;
	private static BaiduMap mBaiduMap;
	/**
	 * True means the next location fix recentres the map and stops the client; the listener sets
	 * it to false, and firstSelect and the location button set it back to true and restart the
	 * client.
	 */
	public static boolean isFirstLoc = true;// 是否首次定位
	private MapStatus mapStatus;
	ToggleButton carType;
	/**
	 * Toggled between two values by carType's listener and sent to the next screen as the
	 * suit_car2 extra.
	 */
	private String suit_car2 = "国标";
	private Button confirmButton;
	private Button cancleButton;
	private ImageView ivType;
	TextView tv;
	private EditText zhanName, fastNum, slowNum, parkCost, chargeCost;
	private Switch sh_cost;//计费按钮
	private LinearLayout ll_buchong;//补充图标
	private EditText et_share_address;//所在地址
	/**
	 * Guard for getPoint so that only one delayed read of center is scheduled at a time.
	 */
	private static boolean isGetData = false;
	
	/**
	 * Set 500 ms after the map settles or after the first fix, from the map's current location
	 * data; stays null until then and is the reference point for station distances.
	 */
	public static LatLng center = null;// 中心点(百度地图地理坐标)
	/**
	 * Last tapped map point or POI; getAddress geocodes it, and its coordinates are sent on
	 * share_next.
	 */
	public static LatLng llposition = null;// 选中点(百度地图地理坐标)
	
	
	public static BitmapDescriptor mCurrentMarker;
	private static MyLocationConfiguration.LocationMode mCurrentMode;
	private static LocationClient mLocClient;
	

	private CustomProgressDialog pd_info;

	public  MyLocationListenner myListener = new MyLocationListenner();
	private BitmapDescriptor bdLocation = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_zhen2_0);//定位图标
	BitmapDescriptor bdyes = BitmapDescriptorFactory.fromResource(R.drawable.icon_sgreen);
	BitmapDescriptor bdno = BitmapDescriptorFactory.fromResource(R.drawable.icon_sorange);
	BitmapDescriptor bigno = BitmapDescriptorFactory.fromResource(R.drawable.icon_borange);
	BitmapDescriptor bigyes = BitmapDescriptorFactory.fromResource(R.drawable.icon_bgreen);
	
	private InfoWindow mInfoWindow;
	/**
	 * Stations from the most recent server response; cleared on every parse and searched by
	 * coordinates when a marker is tapped.
	 */
	private List<Zhan> list = new ArrayList<Zhan>();
	private float minZoomLevel = 0;
	private float maxZoomLevel = 0;
	/**
	 * mMarker is the pin at the tapped point; mMarkerYes and mMarkerNo are the enlarged highlight
	 * placed over a tapped station.
	 */
	private Marker mMarker,mMarkerYes,mMarker1,mMarkerNo,mMarkerCenter;
	private Toast toast = null;
	
	BaiduMapOptions mapOptions;
	
	//创建一个地理编码/反地码查询实例
		GeoCoder mSearch = null; 				
		private EditText et_totalNum;//总枪数
		private Button submitLocation;
		private Zhan zhan;//站点信息
		private TextView tvF,tvO,tvT,tvTh,tvFi,tvXingXing;
		private ImageView test;
	RadioGroup.OnCheckedChangeListener	radioButtonListener;
	OverlayOptions ooyes = null;
	OverlayOptions oono = null;
	OverlayOptions oo = null;
	OverlayOptions oobd = null;
	LatLng selectedCenter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_share_chargingpile);
		initView();
		firstSelect();
	}

	/**
	 * Reuses one Toast, so a new message replaces the visible one instead of queueing behind it.
	 */
	private void showTextToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), msg,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	
	/**
	 * Only acts when an earlier fix has left the static isFirstLoc false, for example from a
	 * previous instance. It then resets the flag, the mode and zoom 14.5 and restarts the client,
	 * so the next fix recentres the map.
	 */
	public static void firstSelect(){
		
		if(!isFirstLoc){
			isFirstLoc = true;
			mCurrentMode = LocationMode.NORMAL;
			mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
					mCurrentMode, true, mCurrentMarker));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory
					.newMapStatus(new MapStatus.Builder().zoom(14.5f).build()));
			
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient.start();
		}
	}
	
	
	private void initView() {// 初始化控件
		shareList = (TextView) findViewById(R.id.tv_share_list);
		shareList.setOnClickListener(this);// 分享列表
		shareNext = (TextView) findViewById(R.id.share_next);
		shareNext.setOnClickListener(this);// 分享下一步
		carType = (ToggleButton) findViewById(R.id.car_type);
		//选择车类型
		carType.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					Log.d("!!!!!!!","特斯拉") ;
					suit_car2 = "特斯拉";
				}else {
					Log.d("@@@@@@", "国标");
					suit_car2 = "国标";
				}
			}
			});
		
		zhanName = (EditText) findViewById(R.id.et_zhanName);
		fastNum = (EditText) findViewById(R.id.et_fastNum);
		slowNum = (EditText) findViewById(R.id.et_slowNum);
		parkCost = (EditText) findViewById(R.id.et_parkCost);
		chargeCost = (EditText) findViewById(R.id.et_chargeCost);
		costWay = (TextView) findViewById(R.id.tv_costtype);
		costWay.setOnClickListener(this);//计费方式
	
		ib_loaction = (ImageView) findViewById(R.id.ib_location);
		ib_loaction.setOnClickListener(this);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		
		mMapView = (MapView) findViewById(R.id.mapView_share);
		et_share_address = (EditText) findViewById(R.id.et_share_address);
		zhuangType = (TextView) findViewById(R.id.tv_zhuangType);
		
		// The map starts at zoom 14; firstSelect and the location button later use 14.5.
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				// A POI tap records its position and looks up its address; no marker is placed.
				llposition = poi.getPosition();
				getAddress();
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
				// Any highlight and the previous pin are removed first, so at most one pin is on
				// the map. The new pin is added before geocoding, and any open station info window
				// is hidden.
				llposition = point;
				if(mMarkerYes != null){
					mMarkerYes.remove();
				}
				if(mMarkerNo != null){
					mMarkerNo.remove();
					tv.setVisibility(View.GONE);
				}
				if (mMarker != null) {
					mMarker.remove();
				}
				oobd = new MarkerOptions().position(point).icon(bdLocation)
						.zIndex(9).draggable(true);
				mMarker = (Marker) mBaiduMap.addOverlay(oobd);
				// 反Geo搜索
				getAddress();
				mBaiduMap.hideInfoWindow();
			}
		});

		
		
		
		// A gesture start clears the station highlight. A finished change refetches stations for
		// the new visible area and schedules a refresh of center.
		OnMapStatusChangeListener listener = new OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus status) {
				if(mMarkerYes != null){
					mMarkerYes.remove();
				}
				if(mMarkerNo != null){
					mMarkerNo.remove();
				}
			}

			@Override
			public void onMapStatusChange(MapStatus status) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				MainMap();
				getPoint();//更新当前定位中心点
			}

		};
		
		mBaiduMap.setOnMapStatusChangeListener(listener);
		//获取marker事件
		BaiduMap.OnMarkerClickListener markListener = new BaiduMap.OnMarkerClickListener(){
			 
			@Override  
			public boolean onMarkerClick(final Marker marker) {
					Log.e("onMarkerClick", "--------");
					LatLng ll = marker.getPosition();
					final String lat = String.valueOf(ll.latitude);
					final String lon = String.valueOf(ll.longitude);
					for (int i = 0; i < list.size(); i++) {
						Zhan zz = list.get(i);
						Log.e("zhan_name", zz.getZhan_name());
						if(mMarkerYes != null){
							mMarkerYes.remove();
						}
						if(mMarkerNo != null){
							mMarkerNo.remove();
						}
						// A station matches when its stored coordinates, read as numbers, equal
						// the marker's position.
						if (Double.parseDouble(zz.getPoi_jing()) == ll.longitude
								&& Double.parseDouble(zz.getPoi_wei()) == ll.latitude) {
							
							tv = new TextView(getApplication());
							tv.setBackgroundResource(R.drawable.bg_myinfowindow2_0);
							tv.setPadding(4, 0, 4, 16);
							tv.setText(zz.getZhan_name());
							tv.setTextColor(getResources().getColor(R.color.hintColor));
							tv.setTextSize(15);
							tv.setGravity(Gravity.CENTER);
							
							// The third argument is the window's vertical offset in pixels, which
							// lifts the name label 80 px from the marker position.
							mInfoWindow = new InfoWindow(tv, marker.getPosition(), -80);
							mBaiduMap.showInfoWindow(mInfoWindow);
							// A station with status "4" gets the large green icon and one with "3"
							// the large orange icon; every other status falls through to the large
							// green icon.
							if (list.get(i).getStatus().equals("4")) {
								Log.i("marker-----", "4状态");
								
								ooyes = new MarkerOptions().position(ll).icon(bigyes)
										.zIndex(9).draggable(true);
								mMarkerYes = (Marker) mBaiduMap.addOverlay(ooyes);
							} else if (list.get(i).getStatus().equals("3")) {
								Log.i("marker-----", "1状态");
								oono = new MarkerOptions().position(ll).icon(bigno)
										.zIndex(9).draggable(true);
								mMarkerNo = (Marker) mBaiduMap.addOverlay(oono);
							} else {
								Log.i("marker-----", "其他状态");
								ooyes = new MarkerOptions().position(ll).icon(bigyes)
										.zIndex(9).draggable(true);
								mMarkerYes = (Marker) mBaiduMap.addOverlay(ooyes);
								
							}
						}
					}
				
				return false;
			}
		};
		
			mBaiduMap.setOnMarkerClickListener(markListener);
		
		

		// 定位初始化
		mLocClient = new LocationClient(this);
		// Fixes are delivered to myListener. The coordinate type bd09ll matches the map's
		// coordinates, and the client asks for a new fix every 1000 ms until the listener stops it
		// after the first one.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);// 设置扫描间隔
		mLocClient.setLocOption(option);
		mLocClient.start();
		
	}

	
	/**
	 * Places the pin at llposition and geocodes it, so llposition must already be set.
	 */
	public void initOverlay() {
		OverlayOptions oobd = new MarkerOptions().position(llposition)
				.icon(bdLocation).zIndex(9).draggable(true);
		mMarker = (Marker) mBaiduMap.addOverlay(oobd);
		// 反Geo搜索
		getAddress();
	}

	
	
	
	
	/**
	 * Creates and shows a dialog only when none is held. dismissDialog releases it, so the next
	 * call builds a fresh one.
	 */
	public void createDialog(){
		if(pd_info == null){
			pd_info = CustomProgressDialog.createDialog(mContext);
			pd_info.setMessage(mContext.getResources().getString(R.string.version_updating));
			pd_info.show();
		}
	}
	public void dismissDialog(){
		if(pd_info != null){
			pd_info.dismiss();
			pd_info = null;
		}
		
	}
	
	/**
	 * Adds a small marker only for stations with status "4" or "3"; other statuses get none. These
	 * markers are not kept in fields, and zIndex 8 places them under the pin and highlights at 9.
	 * The anchor puts the icon's bottom centre on the coordinate.
	 */
	public void initOverlay(List<Zhan> l){
		for(int i = 0;i<l.size();i++){
			double dwei = Double.parseDouble(l.get(i).getPoi_wei());
			double djing = Double.parseDouble(l.get(i).getPoi_jing());
			LatLng ll = new LatLng(dwei, djing);
			if(l.get(i).getStatus().equals("4")){
				ooyes = new MarkerOptions().position(ll).icon(bdyes).anchor(0.5f, 1f)
						.zIndex(8);
				mBaiduMap.addOverlay(ooyes);
			}else if(l.get(i).getStatus().equals("3")){
				oono = new MarkerOptions().position(ll).icon(bdno).anchor(0.5f, 1f)
						.zIndex(8);
				mBaiduMap.addOverlay(oono);
			}
		}
	}
	
	
	
	/**
	 * 反Geo搜索
	 */
	private void getAddress() {
		// 创建地理编码检索实例
		mSearch = GeoCoder.newInstance(); 
		// 定义地理编码/反地理编码查询数据结果监听器
		mSearch.setOnGetGeoCodeResultListener(this); 
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(llposition));
	}
	
	
	
	
	
	
	
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
	}
	/**
	 * location is filled only by a successful reverse geocode and gates share_next. Being static,
	 * it keeps its value across instances of this activity.
	 */
	private static String location=null, city=null,district=null;//获取当前地址、城市
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On failure a toast is shown, and location and the address field keep their previous
		// values.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();;
		} else {
			location = result.getAddress();
			city = Util.getCityName(result.getAddress());
			et_share_address.setText(location);
		}
	
	
	
	
	}

	
	@Override
	public void onClick(View v) {
		// Reads the map status before and after handling the click; neither value is used inside
		// this method.
		mapStatus = mBaiduMap.getMapStatus();
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ib_location:
			// Acts only after a fix has cleared isFirstLoc and the map holds location data. With
			// no data it returns at once, so the status read after the switch is skipped.
			// Otherwise the client is restarted, and the next fix recentres the map.
			if (!isFirstLoc) {
				isFirstLoc = true;
				mCurrentMode = LocationMode.NORMAL;
				MyLocationData locCenter = mBaiduMap.getLocationData();
				if (locCenter != null) {
					selectedCenter = new LatLng(locCenter.latitude,
							locCenter.longitude);
				} else {
					return;
				}

				mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
						mCurrentMode, true, mCurrentMarker));

				mBaiduMap.setMapStatus(MapStatusUpdateFactory
						.newMapStatus(new MapStatus.Builder().zoom(14.5f).build()));

				mBaiduMap.setMyLocationEnabled(true);
				// 定位初始化
				mLocClient.start();
			}

			break;

		case R.id.tv_share_list:
			Intent share_to_list = new Intent(ShareChargingpileActicity.this,
					ShareListActivity.class);
			startActivity(share_to_list);
			break;

		case R.id.tv_costtype:
			// The popup is inflated anew on each tap. Each option writes its label into costWay
			// and closes the popup. The popup is focusable and given a background drawable, which
			// lets a touch outside it dismiss it.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			popupWindowView = inflater.inflate(
					R.layout.popupwindow_cost, null);
			
			popupWindow = new PopupWindow(popupWindowView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.popupAnimation);// 设置动画
			
			cancleButton = (Button) popupWindowView
					.findViewById(R.id.cancleButton);
			cancleButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			
			
			// 星星充电
			TextView tvXingXing = (TextView) popupWindowView
					.findViewById(R.id.tvXingXing);
			tvXingXing.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.e("!!!", "点击");
					costWay.setText("星星充电APP");
					popupWindow.dismiss();
				}
			});
			
			
			
			// 聚电桩
			TextView tvJuDian = (TextView) popupWindowView
					.findViewById(R.id.tvJuDian);
			tvJuDian.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e("!!!", "点击");
					costWay.setText("聚电桩APP");
					popupWindow.dismiss();
				}
			});

			
			// 国网电卡
			TextView tvO = (TextView) popupWindowView
					.findViewById(R.id.tvOne);
			tvO.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.e("!!!", "点击");
					costWay.setText("国网电卡");
					popupWindow.dismiss();
				}
			});
			
			// 普天电卡
			TextView tvT = (TextView) popupWindowView
					.findViewById(R.id.tvTwo);
			tvT.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					costWay.setText("普天电卡");
					popupWindow.dismiss();
				}
			});
			
			// 特来电APP
			TextView tvTh = (TextView) popupWindowView
					.findViewById(R.id.tvThree);
			tvTh.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					costWay.setText("特来电APP");
					popupWindow.dismiss();
				}
			});
			
			// 现金
			TextView tvF = (TextView) popupWindowView
					.findViewById(R.id.tvFour);
			tvF.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					costWay.setText("现金");
					popupWindow.dismiss();
				}
			});
			
			// 其他
			tvFi = (TextView) popupWindowView
					.findViewById(R.id.tvFive);
			tvFi.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					costWay.setText("其他");
					popupWindow.dismiss();
				}
			});
			
			
			
			// 4S店电卡
			TextView tvF6 = (TextView) popupWindowView
					.findViewById(R.id.tvSix);
			tvF6.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					costWay.setText("4S店电卡");
					popupWindow.dismiss();
				}
			});
			
			// 小易充电
			TextView tvF7 = (TextView) popupWindowView
					.findViewById(R.id.tvSeven);
			tvF7.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					costWay.setText("小易充电");
					popupWindow.dismiss();
				}
			});
			
			// 国网高速公路专用卡
			TextView tvF8 = (TextView) popupWindowView
					.findViewById(R.id.tvEight);
			tvF8.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					costWay.setText("国网高速公路专用卡");
					popupWindow.dismiss();
				}
			});
			
			// EVCARD电卡
			TextView tvEv = (TextView) popupWindowView
					.findViewById(R.id.tvev);
			tvEv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					costWay.setText("EVCARD电卡");
					popupWindow.dismiss();
				}
			});
			
			
			// 易充卡
			TextView tvyi = (TextView) popupWindowView
					.findViewById(R.id.tvYiChong);
			tvyi.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					costWay.setText("易充卡");
					popupWindow.dismiss();
				}
			});
			
			popupWindow.showAtLocation(cancleButton, Gravity.CENTER, 0, 0);
		
			break;
			

			// Requires a successfully geocoded address, then non-empty fast and slow counts,
			// costs, cost type and address. The station name may be empty. Coordinates are sent as
			// doubles and the other fields as strings.
			case R.id.share_next:
				if(TextUtils.isEmpty(location)){
					Toast.makeText(ShareChargingpileActicity.this, "请先选择您要添加的站点位置", Toast.LENGTH_SHORT).show();
					break;
				}else{
					if(fastNum.getText().toString().equals("")||slowNum.getText().toString().equals("")||chargeCost.getText().toString().equals("")
							||costWay.getText().toString().equals("")||parkCost.getText().toString().equals("")||et_share_address.getText().toString().equals("")){
						Toast.makeText(ShareChargingpileActicity.this, "请确认必填项是否全部填写", Toast.LENGTH_SHORT).show();
					}else{
							Intent intent = new Intent(ShareChargingpileActicity.this,ShareTwoActivity.class);
							intent.putExtra("jing", llposition.longitude);
							intent.putExtra("wei", llposition.latitude);
							intent.putExtra("suit_car2", suit_car2);
							intent.putExtra("zhan_address",et_share_address.getText().toString());
							intent.putExtra("fast_num", fastNum.getText().toString());
							intent.putExtra("slow_num", slowNum.getText().toString());
							intent.putExtra("stop_cost", parkCost.getText().toString());
							intent.putExtra("charge_cost", chargeCost.getText().toString());
							intent.putExtra("cost_type", costWay.getText().toString());
							intent.putExtra("zhan_name", zhanName.getText().toString());
							
							startActivity(intent);
							
					}
				}
			
				break;
		default:
			break;
		}
		mapStatus = mBaiduMap.getMapStatus();
	}
	
	
	/**
	 * Zoom-in is disabled at or above maxZoomLevel. Otherwise it is enabled, and zoom-out is
	 * disabled at or below minZoomLevel. For example, with max 19, min 3 and zoom 3, zoom-in stays
	 * enabled, zoom-out is disabled and a toast is shown. The minimum check only runs when the
	 * zoom is below the maximum.
	 */
	private void controlZoomShow() {
		// 获得地图的缩放级别
		float zoom = mBaiduMap.getMapStatus().zoom;
		
		// 如果达到最大缩放级别,关闭放大按钮
		if (zoom >= maxZoomLevel) {
			ib_add.setImageResource(R.drawable.icon_nojia2_0);
			ib_add.setEnabled(false);
		} else {// 当前缩放级别不是最大级别,恢复放大按钮可点击状态
			ib_add.setImageResource(R.drawable.icon_jia2_0);
			ib_add.setEnabled(true);
			// 如果达到最小缩放级别,关闭缩小按钮
			if (zoom <= minZoomLevel) {
				ib_jian.setImageResource(R.drawable.icon_nojian2_0);
				ib_jian.setEnabled(false);
				Toast.makeText(this, "已缩小到最小级别", Toast.LENGTH_SHORT).show();
			} else {// 当前缩放级别不是最小级别,恢复缩小按钮可点击状态
				ib_jian.setImageResource( R.drawable.icon_jian2_0);
				ib_jian.setEnabled(true);
			}
		}
	}
	
	
	/**
	 * Waits 500 ms and then copies the map's location data into center, leaving center unchanged
	 * if there is none.
	 */
	public   void getPoint(){
		// isGetData is private static and the delayed read sets it back to false, so at most one
		// read of center is pending at a time.
		if(!isGetData){
			isGetData = true;
			final Handler handl = new Handler();
			handl.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					isGetData = false;
					MyLocationData locCenter = mBaiduMap.getLocationData();
					if (locCenter != null) {
						center = new LatLng(locCenter.latitude,
								locCenter.longitude);
					}
				}
			}, 500);
			
		}
	}
	
	/**
	 * The corner projections are field initialisers of the Runnable, so they run on the calling
	 * thread when it is constructed. Only run(), which builds the URL and makes the request, runs
	 * on the new thread. Screen point (0,0) gives the top-left corner, and (screen width, map
	 * height) gives the bottom-right.
	 */
	private void MainMap(){

		new Thread(new Runnable() {
			Point p1 = new Point(0, 0);
			LatLng locLeftTop = mBaiduMap.getProjection().fromScreenLocation(p1);//屏幕（像素）坐标转经纬度
			Point p2 = new Point(MainApplication.mScreenWidth, mMapView.getHeight());
			LatLng llRightBottom = mBaiduMap.getProjection().fromScreenLocation(p2);

			@Override
			public void run() {

				String url = MainApplication.url + "/zhannew/basic/web/index.php/zhanlist/getlist?poi_lux=" +locLeftTop.longitude+"&poi_luy="+
						locLeftTop.latitude+"&poi_rdx="+llRightBottom.longitude+"&poi_rdy="+llRightBottom.latitude+"&suit_car2="+MainApplication.userTpye;
					submitShowMap(url);
			}
		}).start();
	
}
	
	/**
	 * Blocks while the request runs, so it must stay off the UI thread. A 200 response posts
	 * message 5 with the body. Any exception posts message 3, and any other status code posts
	 * nothing.
	 */
	private void submitShowMap(String sms) {
		Log.e("url", sms);
		Request request = new Request.Builder().url(sms).build();
		Response response;
		try {
			if (request == null)
			{
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			}else
			{
				response = OkHttpUtil.execute(request);
				if (response.code() == 200)
				{
					String json = null;
					try {
						json = response.body().string();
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
		} catch (Exception e1) {
			e1.printStackTrace();
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		}
		
	}
	/**
	 * Created with the activity on the main thread, so messages from the network thread are
	 * handled there. Code 2 thanks the user and returns to the main screen, code 3 closes any
	 * dialog and shows a server error, and code 5 parses stations.
	 */
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			String zhan_data = null;
			switch (msg.what) {
			case 2:
				Toast.makeText(ShareChargingpileActicity.this, "提交信息成功，感谢您的分享", Toast.LENGTH_SHORT).show();
				dismissDialog();
				Intent intent = new Intent(getApplication(),MainActicity.class);
				startActivity(intent);
				ShareChargingpileActicity.this.finish();
				break;
			case 3:
				dismissDialog();
				Toast.makeText(ShareChargingpileActicity.this, "服务器处理错误",Toast.LENGTH_SHORT).show();
				break;
			case 5:
				try {
					// 解析返回的json
					JSONObject jsonObj = new JSONObject(msg.obj.toString());
					String data = jsonObj.getString("data");
					jsonObj.getString("time");
					Log.i("data-----", data);
					// 解码 网络数据结果
					zhan_data = DES3.decode(data);
					Log.i("zhan_data-----", zhan_data);
					} catch (Exception e) {
					e.printStackTrace();
					break;
				}
				try {
					// Gson reads a list of Zhan. An empty or null list clears the stations and
					// shows a toast. Parse or number errors are swallowed, leaving whatever was
					// added before the failure.
					Gson g = new Gson();
					List<Zhan> l = g.fromJson(zhan_data,  
							new TypeToken<List<Zhan>>() {}.getType());  
					list.clear();
					if (l != null && l.size() > 0) {
						list.addAll(l);
						
						initOverlay(list);
						
							//计算各站点到中心点的距离
							if(center != null){
							for(int i = 0;i<list.size();i++){
								double dwei = Double.parseDouble(list.get(i).getPoi_wei());
								double djing = Double.parseDouble(list.get(i).getPoi_jing());
								LatLng ll = new LatLng(dwei, djing);
								// DistanceUtil returns metres between center and the station, and
								// Util.getDistance turns that into the stored distance value. This
								// is skipped while center is still null.
								double d = DistanceUtil.getDistance(center, ll);
								list.get(i).setDistance(Util.getDistance(d));
							}
							}
					} else {
						showTextToast("没有合适的充电桩");
					}
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}

		}};
		
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Every fix updates the blue-dot layer. Only a fix taken while isFirstLoc is true pans the
		 * map there, records the city, schedules a center refresh and stops the client, so
		 * periodic updates end after that fix.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;

			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(1000).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			
			
			
			mBaiduMap.setMyLocationData(locData);
			
			if (isFirstLoc) {
				isFirstLoc = false;
				mLocClient.stop();
				// 开启定位图层
				mBaiduMap.setMyLocationEnabled(true);
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				if (!TextUtils.isEmpty(location.getCity())) {
					city = location.getCity();
				}

				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);

				getPoint();
				
				
			}
		}


		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onDestroy() {

		// The listener is unregistered before the client stops. mMapView is then set to null, so
		// any late fix returns early in the listener. The pin bitmap is recycled last.
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
		// 回收 bitmap 资源
		
		bdLocation.recycle();
	}



}
