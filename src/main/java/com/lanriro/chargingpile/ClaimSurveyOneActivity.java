/*
 * Shows the first page of a charging-station survey form with a map, photo picker and cost fields,
 * and posts the filled form with its photos to a server. On start the Baidu location client
 * reports a fix, but the map is centred on the station coordinates passed in the Intent, and that
 * point gets a marker. Tapping the map moves the marker and reverse-geocodes the new point into
 * the address field. Photos live in the shared Bimp.tempSelectBitmap list, which the grid adapter,
 * camera result and upload all read. Tapping next starts shite on a worker thread, and its result
 * returns through the handler.
 */
package com.lanriro.chargingpile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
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
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.Zhan;
import com.lanriro.chargingpile.fragment.MainFragment;
import com.lanriro.chargingpile.util.Bimp;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.FileUtils;
import com.lanriro.chargingpile.util.ImageItem;
import com.lanriro.chargingpile.util.PublicWay;
import com.lanriro.chargingpile.util.Res;
import com.lanriro.chargingpile.util.UploadUtil;
import com.lanriro.chargingpile.util.Util;
import com.lanriro.chargingpile.view.AlertDialog;
import com.lanriro.chargingpile.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/*报销界面第一页*/
public class ClaimSurveyOneActivity extends Activity implements OnClickListener,OnGetGeoCoderResultListener {
Context mContext;
private PopupWindow popupWindow;
private View parentView;
private View popupWindowView;
private Button cancleButton;
private ImageView ivType;
/**
 * Decoded from the add-picture drawable in onCreate; being static, it is shared by every instance
 * of this activity.
 */
public static Bitmap bimap ;
private TextView costWay;
private TextView zhuangType;
Button requestLocButton;
/**
 * Request code passed to startActivityForResult in photo and checked again in onActivityResult.
 */
private static final int TAKE_PICTURE = 1;
Bitmap bm = null;
private GridAdapter adapter;
private String poi_wei;
private String poi_jing;
private LinearLayout ll_costWay;
private GridView noScrollgridview;
private RadioGroup rg_park;
private RadioGroup rg_claimtype;
private Zhan zhan;
private TextView shareNext;//下一步
private TextView shareList;
private String zhan_id;
private EditText zhanName;
private EditText fastNum;
private EditText slowNum;
private EditText parkCost;
private EditText chargeCost;
private EditText et_serviceCost;
private EditText et_totalNum;
private EditText et_share_address;
private EditText et_remark;
private TimePickerDialog tpd_open = null;
private TimePickerDialog tpd_close = null;
private static MapView mMapView;
/**
 * Static, so its value carries over to later instances in the same process. It is true until the
 * first location callback sets it false; firstSelect and the locate button set it true again and
 * restart the client.
 */
public static boolean isFirstLoc = true;// 是否首次定位
private static BaiduMap mBaiduMap;
/**
 * MyLocationData：定位数据,定位数据建造器
 * 可以通过MyLocationData.Builder（）；创建一个建造器
 */
// 定位相关

//实时定位 LocationClient：定位SDK的核心类 
//BDLocationListener：定位监听函数
//LocationMode：定位图层显示方式 
//MyLocationConfigeration：定位图层自定义样式参数
//MyLocationConfigeration.LocationMode
private static LocationMode mCurrentMode;
//BitmapDescriptor
public static BitmapDescriptor mCurrentMarker;
private static LocationClient mLocClient;
/**
 * Registered with mLocClient in initView and unregistered in onDestroy.
 */
public MyLocationListenner myListener = new MyLocationListenner();

/**
 * Runs on the main thread and takes results that shite posts from its worker thread: 2 carries the
 * server response text, 3 means the post threw an IOException.
 */
Handler handler=new Handler(){
public void handleMessage(Message msg) {
switch(msg.what){
// The upload failed with an IOException: close the progress dialog and show a failure toast.
case 3:
	dismissDialog();
	Toast.makeText(ClaimSurveyOneActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
	break;
// Expects a JSON object with string fields rtnCode and rtnMsg; if either is missing, getString
// throws and the catch below only prints the trace.
case 2:
	JSONObject jsonObject;
	try {
		jsonObject = new JSONObject(msg.obj.toString());
		String  rtnCode = jsonObject.getString("rtnCode");
		String rtnMsg = jsonObject.getString("rtnMsg");
		// Only rtnCode "01" leads to the confirmation dialog; any other code shows the server's
		// rtnMsg as a toast.
		if(rtnCode.equals("01")){
			dismissDialog();
			new AlertDialog(ClaimSurveyOneActivity.this).builder()
			.setMsg("勘察信息提交成功")
			.setNegativeButton("确定", new OnClickListener() {
			@Override
				public void onClick(View v) {
					Intent intent=new Intent(ClaimSurveyOneActivity.this, ClaimMapActivity.class);
					startActivity(intent);
					// The "userClaimInfo" preferences are cleared before this page finishes, so
					// the next survey starts with nothing saved.
					SharedPreferences sharedPreferences = getSharedPreferences("userClaimInfo", 0);
					sharedPreferences.edit().clear().commit();
					
					ClaimSurveyOneActivity.this.finish();
					}
				}).show();
		} else {
			dismissDialog();
			Toast.makeText(ClaimSurveyOneActivity.this, rtnMsg, Toast.LENGTH_SHORT).show();
		}
	} catch (JSONException e) {
		e.printStackTrace();
		}
	}
super.handleMessage(msg);
	}
};
// UI相关 百度地图
//MapView：地图view      (BaiduMap：地图相关控制,地图截屏，原来在MapView中的获取地图相关内容的方法接口挪到 BaiduMap类中，用户通过BaiduMap对象完成对地图数据的操作)
private static boolean isGetData = false;
RadioGroup.OnCheckedChangeListener radioButtonListener;
private MapStatus mapStatus; //地图状态
public static LatLng center = null; //位置坐标
/**
 * Point that gets posted as poi_jing and poi_wei. It is set from the Intent coordinates on the
 * first fix, or from a map or POI tap, and shite needs it non-null.
 */
public static LatLng llposition = null;//经纬度
private InfoWindow mInfoWindow;  //弹出屏幕
private Button confirmButton; //确定
private Button submitLocation;

private static String location;
private static String city;
private static String district;
private RadioButton rb_guo;
private RadioButton rb_te;
private RadioButton rb_shang;
private RadioButton rb_xia;

private TextView open_time;
private TextView close_time ;

private ImageView iv1, iv2, iv3, iv4;
private ImageView test;
private LinearLayout ll_type, ll_popup;
private RelativeLayout tv_notice;
private TextView tvO, tvT, tvTh, tvF, tvFi;
private Switch sh_cost;
private LinearLayout ll_tvOne, ll_tvTwo, ll_tvThree,ll_tvFour;
private LinearLayout ll_buchong;
private ImageView ib_add, ib_jian, ib_loaction;
private float maxZoomLevel, minZoomLevel;
ToggleButton carType;

/**
 * Posted as suit_car and updated by the car-type radio group; the default matches the rb_guo
 * option.
 */
private String suit_car2="国标";
private ImageView ivBack;
private CustomProgressDialog pd_info;
TextView tv;
private String zhan_address;
//标注
private Marker mMarker;
private Marker mMarker1;
private Marker mMarkerCenter;
private Marker mMarkerYes;
private Marker mMarkerNo;
/**
 * Marker icon for map taps (initOverlay1); bdLocation1 is the icon for the first-fix marker
 * (initOverlay).
 */
private BitmapDescriptor bdLocation = BitmapDescriptorFactory.fromResource(R.drawable.icon_zhen2_0);
private BitmapDescriptor bdLocation1 = BitmapDescriptorFactory.fromResource(R.drawable.icon_borange);
BitmapDescriptor bdyes = BitmapDescriptorFactory.fromResource(R.drawable.icon_sgreen);
BitmapDescriptor bdno = BitmapDescriptorFactory.fromResource(R.drawable.icon_sorange);
BitmapDescriptor bigno = BitmapDescriptorFactory.fromResource(R.drawable.icon_borange);
BitmapDescriptor bigyes = BitmapDescriptorFactory.fromResource(R.drawable.icon_bgreen);
private List<Zhan> list = new ArrayList<Zhan>();
GeoCoder mSearch = null; //地址编码实例
OverlayOptions ooyes = null;//覆盖物选项
OverlayOptions oono = null;
OverlayOptions oo = null;
OverlayOptions oobd = null;
LatLng selectedCenter = null;
/**
 * Posted as park_location; "1" for rb_shang and "0" for rb_xia, with the rb_shang value as the
 * default.
 */
private String park = "1";
BaiduMapOptions mapOptions;
private PopupWindow pop = null;
/**
 * Order matters: Init builds the photo grid, initView creates the map and location client that
 * firstSelect uses through static fields, and initDate reads the Intent extras that the location
 * listener later parses.
 */
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Res.init(this);
	ClaimSurveyOneActivity.bimap = BitmapFactory.decodeResource(
			getResources(), R.drawable.addpic65);
	// Added to the shared activity list so that onKeyDown can finish it together with the others.
	PublicWay.activityList.add(this);
    mContext = this;
	setContentView(R.layout.activity_clain_survey_one);
	
	Init();
	initView();
	initDate();
	
	firstSelect();
}
/**弹出照相选择界面*/
public void Init() {
	// Builds the photo-source popup (camera, album, cancel) and the photo grid. The popup is
	// focusable and dismisses on an outside touch; tapping its background or any button dismisses
	// it and clears the slide animation on ll_popup.
	pop = new PopupWindow(ClaimSurveyOneActivity.this);
	View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
	ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

	pop.setWidth(LayoutParams.MATCH_PARENT);
	pop.setHeight(LayoutParams.WRAP_CONTENT);
	pop.setBackgroundDrawable(new BitmapDrawable());
	pop.setFocusable(true);
	pop.setOutsideTouchable(true);
	pop.setContentView(view);
	RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
	Button bt1 = (Button) view
			.findViewById(R.id.item_popupwindows_camera);
	Button bt2 = (Button) view
			.findViewById(R.id.item_popupwindows_Photo);
	Button bt3 = (Button) view
			.findViewById(R.id.item_popupwindows_cancel);
	parent.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			pop.dismiss();
			ll_popup.clearAnimation();
		}
	});
	bt1.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			photo();
			pop.dismiss();
			ll_popup.clearAnimation();
		}
	});
	bt2.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(ClaimSurveyOneActivity.this,AlbumActivity4claim.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_translate_in,R.anim.activity_translate_out);
			pop.dismiss();
			ll_popup.clearAnimation();
		}
	});
	bt3.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			pop.dismiss();
			ll_popup.clearAnimation();
		}
	});
	noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
	
	// A transparent selector, so the grid shows no highlight when a cell is pressed.
	noScrollgridview.setSelector(new ColorDrawable(0));  
    adapter = new GridAdapter(this);
    // Starts the adapter's background loop that keeps posting refresh messages until Bimp.max
    // matches the photo count.
    adapter.update();  
    noScrollgridview.setAdapter(adapter);  
    noScrollgridview.setOnItemClickListener(new OnItemClickListener() {  
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,  
                long arg3) {  
            // The cell at index size is the add tile. For example, with 2 photos, position 2 opens
            // the source popup, while positions 0 and 1 open the gallery with that index as "ID".
            if (position == Bimp.tempSelectBitmap.size()) {
            	Log.i("ddddddd","----------");
            	ll_popup.startAnimation(AnimationUtils.loadAnimation(ClaimSurveyOneActivity.this,R.anim.activity_translate_in));
				pop.showAtLocation(parent, Gravity.CENTER, 0, 0);
            }else {  
                Intent intent = new Intent(ClaimSurveyOneActivity.this,GalleryActivity4Claim.class);  
                intent.putExtra("position", "1");  
                intent.putExtra("ID", position);
                startActivity(intent); 
            }  
        }  
    }); 
    
}
/**
 * Restarts locating only when an earlier fix has already set isFirstLoc to false. A fresh process
 * still has it true, so onCreate skips this, and the start call in initView does the work instead.
 * It needs mBaiduMap and mLocClient to be set already, so it must run after initView.
 */
public static void firstSelect (){
	if (!isFirstLoc) {
		isFirstLoc = true;
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		//定位图层显示方式  mCurrentMode；设置：是否显示方向  true；自定义显示方式 mCurrentMarker
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
		//设置地图新状态   MapStatus地图状态 
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(14.5f).build()));
		//设置定位数据
		mBaiduMap.setMyLocationEnabled(true);
		//设置定位数据；开始
		mLocClient.start();
	}
}
/**
 * poi_wei and poi_jing are parsed as doubles on every location callback, so the Intent must carry
 * both as numeric strings or the listener throws NumberFormatException.
 */
private void initDate() {
	Intent intent = getIntent();
	zhan_id = intent.getStringExtra("zhan_id");
	zhan_address = intent.getStringExtra("zhan_address");
	poi_jing = intent.getStringExtra("poi_jing");
	poi_wei = intent.getStringExtra("poi_wei");

}
/**
 * Wires the form fields and click listeners, then sets up the map at zoom 14 and a location client
 * that requests a bd09ll fix every 1000 ms with GPS on. Each tap on the map or a POI moves the
 * single marker to that point.
 */
private void initView() {
		shareNext = (TextView) findViewById(R.id.share_next);
		shareNext.setOnClickListener(this);
		//信息
		et_serviceCost = (EditText) findViewById(R.id.et_serviceCost);
		et_remark = (EditText) findViewById(R.id.et_remarkclaim);
		zhanName = (EditText) findViewById(R.id.et_zhanName);
		fastNum = (EditText) findViewById(R.id.et_fastNum);
		slowNum = (EditText) findViewById(R.id.et_slowNum);
		parkCost = (EditText) findViewById(R.id.et_parkCost);
		chargeCost = (EditText) findViewById(R.id.et_chargeCost);
		//计费方式
		costWay=(TextView)findViewById(R.id.tv_costtype);
		costWay.setOnClickListener(this);
	
		ib_loaction = (ImageView) findViewById(R.id.ib_location);
		ib_loaction.setOnClickListener(this);

		tv_notice = (RelativeLayout) findViewById(R.id.tv_notice);
		tv_notice.setOnClickListener(this);
	
		rg_claimtype = (RadioGroup) findViewById(R.id.rg_claimtype);
		rg_claimtype.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The radio-button fields are read only when the check changes, by which time the
				// assignments below have run, so it does not matter that this listener is set
				// before them.
				if(checkedId==rb_guo.getId()){
					suit_car2 = "国标";
				}
				if(checkedId==rb_te.getId()){
					suit_car2 = "特斯拉";
				}
				
			}
		});
		rg_park = (RadioGroup) findViewById(R.id.rg_park);
		rg_park.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==rb_shang.getId()){
					park = "1";
				}
				 if(checkedId==rb_xia.getId()){
					park = "0";
				}
				
			}
		});
		rb_guo = (RadioButton) findViewById(R.id.rb_guo);
		rb_guo.setOnClickListener(this);
		rb_te = (RadioButton) findViewById(R.id.rb_te);
		rb_te.setOnClickListener(this);
		rb_shang = (RadioButton) findViewById(R.id.rb_shang);
		rb_shang.setOnClickListener(this);
		rb_xia = (RadioButton) findViewById(R.id.rb_xia);
		rb_xia.setOnClickListener(this);
		
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		
		open_time = (TextView) findViewById(R.id.tv_prefect_start_time);
		
		open_time.setOnClickListener(this);
		close_time = (TextView) findViewById(R.id.tv_ferfect_time);
	
		close_time.setOnClickListener(this);
		
		//地图
		mMapView = (MapView) findViewById(R.id.mapView_share);
		//地址
		et_share_address = (EditText) findViewById(R.id.et_share_address);
		// 站点类型
		zhuangType = (TextView) findViewById(R.id.tv_zhuangType);
		
		// 地图初始化
		mBaiduMap = mMapView.getMap();
		// 缩放地图
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setMyLocationEnabled(true);
		//点击地图
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				llposition = poi.getPosition();
				initOverlay1();
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
				// Unlike a POI tap, a plain map tap asks for the address again after initOverlay1
				// has already asked for it.
				llposition = point;
				initOverlay1();
				getAddress();
			}
			
		});

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		/**
		 * setLocOption是配置定位SDK的定位方式
		 * LocationClientOption：定位参数的封装，通过该类构造一个具体的参数类
		 * 		 	可以通过setIsNeedAddress(true)将地址信息添加到返回结果中
		 *        LocationClientOption setIsNeedAddress 设置是否需要地址信息，默认为无地址
		 */
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);	//设置定位请求发送间隔时间 1s
		mLocClient.setLocOption(option);
		// 开始发送定位请求
		mLocClient.start();

}
/**
 * Creates the progress dialog only if none is showing, so repeated taps on next do not stack
 * dialogs; dismissDialog sets the field back to null so the next upload makes a new one.
 */
public void createDialog() {
	if (pd_info == null) {
		pd_info = CustomProgressDialog.createDialog(mContext);
		pd_info.setMessage(mContext.getResources().getString(R.string.version_updating));
		pd_info.show();
	 }
}
public void dismissDialog() {
	if (pd_info != null) {
		pd_info.dismiss();
		pd_info = null;
	}
}
/**
 * Clears every overlay, including any info window, then adds a draggable marker at llposition
 * using the first-fix icon, and starts reverse geocoding. Because mMarker is set here, the geocode
 * result will show zhan_address.
 */
public void initOverlay() {
	mBaiduMap.clear();
     OverlayOptions oobd = new MarkerOptions().position(llposition).icon(bdLocation1).zIndex(9)
			.draggable(true);
	mMarker = (Marker) (mBaiduMap.addOverlay(oobd));
	getAddress(); 
}
/**
 * Same as initOverlay but with the tap icon, and it sets mMarker1, which makes the geocode result
 * show the geocoded address instead.
 */
public void initOverlay1() {
	mBaiduMap.clear();
     OverlayOptions oobd1 = new MarkerOptions().position(llposition).icon(bdLocation).zIndex(9)
			.draggable(true);
	mMarker1 = (Marker) (mBaiduMap.addOverlay(oobd1));
	getAddress(); 
	}

/**
 * Makes a new GeoCoder on each call and asks for the address of llposition; the answer arrives
 * later in onGetReverseGeoCodeResult.
 */
private void getAddress() {
	// 地理编码
	mSearch = GeoCoder.newInstance();
	mSearch.setOnGetGeoCodeResultListener(ClaimSurveyOneActivity.this);
	//设置反地理编码位置
	mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(llposition));
	
}
@Override
public void onGetGeoCodeResult(GeoCodeResult result) {
}

// 反地理编码结果
@Override
public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// On success, shows an info window 130 px above llposition. Neither marker field
				// is ever reset, so once mMarker1 exists the geocoded address overrides
				// zhan_address in both the window and the address field. A null or failed result
				// only shows a toast.
				if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
					location = result.getAddress();
					city = Util.getCityName(result.getAddress());
					tv = new TextView(ClaimSurveyOneActivity.this);
					tv.setBackgroundResource(R.drawable.bg_myinfowindow2_0);
					tv.setPadding(4, 0, 4, 16);
					tv.setGravity(Gravity.CENTER);
				
				if (mMarker != null) {
						tv.setText(zhan_address);
					et_share_address.setText(zhan_address);
					}
				if(mMarker1!=null){
					tv.setText(location);
					et_share_address.setText(location);
				}
				
					tv.setTextColor(getResources().getColor(R.color.hintColor));
					tv.setTextSize(15.0f);
					int yOffset=-130;
					//参数一：要在地图上显示的view
					//参数二：InfoWindow 的经纬度
					//参数三：在view中的位置 正值向下偏移，负值向上偏移。
					mInfoWindow = new InfoWindow(tv, llposition, yOffset);
					mBaiduMap.showInfoWindow(mInfoWindow);
				} else {
					Toast.makeText(ClaimSurveyOneActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
				}
			}

/**
 * A single click handler for the form's views, keyed by view id. The map status is read before and
 * after the switch; the result is kept in mapStatus and used nowhere else in this class.
 */
@Override
public void onClick(View v) {
	mapStatus = mBaiduMap.getMapStatus();
	switch (v.getId()) {
	case R.id.iv_back://返回
		ClaimSurveyOneActivity.this.finish();
		break;
	case R.id.ib_location:
		// Works only after the first fix has set isFirstLoc to false; otherwise locating is still
		// running and the tap does nothing.
		if(!isFirstLoc){
			isFirstLoc = true;
			mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
			mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
					mCurrentMode, true, mCurrentMarker));
			mBaiduMap.setMyLocationEnabled(true);
			Toast.makeText(ClaimSurveyOneActivity.this, "正在定位当前位置...", 0).show();
			mLocClient.start();
		}
		break;

	case R.id.tv_notice:
		tv_notice.setVisibility(View.GONE);
		break;
	//国标
	case R.id.rb_guo:
		rb_guo.setBackgroundResource(R.drawable.icon_guoselected1105);
		rb_te.setBackgroundResource(R.drawable.icon_tenormal1105);
		break;
	//特斯拉
	case R.id.rb_te:
		rb_guo.setBackgroundResource(R.drawable.icon_guonormal1105);
		rb_te.setBackgroundResource(R.drawable.icon_teselected1105);
		break;
	case R.id.tv_costtype:		
		// A new full-screen popup is inflated on every tap. Each option writes its label into
		// costWay, which shite posts as charge_cost_way, and then closes the popup.
		popupWindowView = ((LayoutInflater) getSystemService
        (Context.LAYOUT_INFLATER_SERVICE)).
        inflate(R.layout.popupwindow_cost, null);
		popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.popupAnimation);
		//添加关闭
		cancleButton = (Button) popupWindowView.findViewById(R.id.cancleButton);
		cancleButton.setOnClickListener(new OnClickListener() {
			//关闭
					@Override
					public void onClick(View view) {
						popupWindow.dismiss();
					}
				});
		
				TextView  tvO = (TextView) popupWindowView.findViewById(R.id.tvOne);
				tvO.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						costWay.setText("国网电卡");
						popupWindow.dismiss();
					}
				});
				TextView  tvT = (TextView) popupWindowView.findViewById(R.id.tvTwo);
				tvT.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						costWay.setText("普天电卡");
						popupWindow.dismiss();
					}
				});
				TextView  tvTh = (TextView) popupWindowView.findViewById(R.id.tvThree);
				tvTh.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						costWay.setText("特来电APP");
						popupWindow.dismiss();
					}
				});
				TextView  tvF = (TextView) popupWindowView.findViewById(R.id.tvFour);
				tvF.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						costWay.setText("现金");
						popupWindow.dismiss();
					}
				});
				tvFi = (TextView) popupWindowView.findViewById(R.id.tvFive);
				tvFi.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						costWay.setText("其他");
						popupWindow.dismiss();
					}
				});
				TextView  tvF6 = (TextView) popupWindowView.findViewById(R.id.tvSix);
				tvF6.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						costWay.setText("4S店电卡");
						popupWindow.dismiss();
					}
				});
				TextView  tvF7 = (TextView) popupWindowView.findViewById(R.id.tvSeven);
				tvF7.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						costWay.setText("小易充电");
						popupWindow.dismiss();
					}
				});
				TextView  tvF8 = (TextView) popupWindowView.findViewById(R.id.tvEight);
				tvF8.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						costWay.setText("国网高速公路专用卡");
						popupWindow.dismiss();
					}
				});
				TextView  tvF9 = (TextView) popupWindowView.findViewById(R.id.tvXingXing);
				tvF9.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						costWay.setText("星星充电APP");
						popupWindow.dismiss();
					}
				});

				popupWindow.showAtLocation(cancleButton, Gravity.CENTER, 0, 0);
		break;
	
	case R.id.rb_shang:
		rb_shang.setBackgroundResource(R.drawable.icon_shangselected1105);
		rb_xia.setBackgroundResource(R.drawable.icon_xianormal1105);
		break;
	case R.id.rb_xia:
		rb_shang.setBackgroundResource(R.drawable.icon_shangnormal1105);
		rb_xia.setBackgroundResource(R.drawable.icon_xiaselected1105);
		break;
	case R.id.tv_prefect_start_time://营运开始时间
		// The picker is built once, starting at the time of that first tap, in 24-hour mode. Later
		// taps show the same dialog. The listener zero-pads each part, so 9 and 5 become "09:05",
		// and this text is posted as work_open.
		if(tpd_open == null){
			TimePickerDialog.OnTimeSetListener otsl = new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					open_time.setText(new StringBuilder().append((hourOfDay < 10) ? "0" + hourOfDay : hourOfDay).append(":").append((minute<10)?"0"+minute:minute).toString().toString());
					tpd_open.dismiss();
				}
			};
			Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
			int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			tpd_open = new TimePickerDialog(this,otsl,hourOfDay,minute,true);
		}
		tpd_open.show();
		break;
	case R.id.tv_ferfect_time://营运结束时间
		// Same lazy, 24-hour setup as the opening-time picker; the formatted value is posted as
		// work_close.
		if(tpd_close == null){
			TimePickerDialog.OnTimeSetListener otsl = new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					close_time.setText(new StringBuilder().append((hourOfDay < 10) ? "0" + hourOfDay : hourOfDay).append(":").append((minute<10)?"0"+minute:minute).toString().toString());
					tpd_close.dismiss();
				}
			};
			Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
			int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			tpd_close = new TimePickerDialog(this,otsl,hourOfDay,minute,true);
		}
		tpd_close.show();
		break;

	case R.id.share_next://下一步
		// Needs a non-empty service cost and at least one photo. With no photos, the photo prompt
		// wins even if the cost is also empty; with photos but no cost, the generic
		// required-fields prompt shows.
		if(!et_serviceCost.getText().toString().equals("") && Bimp.tempSelectBitmap.size()!=0){
			createDialog();
			
			// The upload runs off the main thread; shite reports back only through handler
			// messages 2 and 3.
			new Thread(new Runnable() {
				public void run() {
					try {
						shite("");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}else if(Bimp.tempSelectBitmap.size() == 0){
			Toast.makeText(getApplication(), "请提交站点照片", Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(ClaimSurveyOneActivity.this, "请确认必填项是否全部填写",
					Toast.LENGTH_SHORT).show();
		}
		break;

	default:
		break;
	}	
		mapStatus = mBaiduMap.getMapStatus();
		
	} 
//提交勘察信息及照片
public void shite(String s) throws Exception{
	// Called on a worker thread. The token is the current epoch second minus MainFragment.cha,
	// passed through DES3.encode; for example, 1000 seconds with cha 30 gives "970" before
	// encoding.
	Map<String,String> par = new HashMap<String,String>();
	long appTime1 = System.currentTimeMillis()/1000;
	Log.i("appTime(long)---", appTime1+ "");
	long updatetime=appTime1-MainFragment.cha;
	Log.i("updatetime(long)---", updatetime+ "");
	Log.i("cha---", MainFragment.cha+ "");
	String token=String.valueOf(updatetime);
	Log.i("token---", token);
	// Photos are keyed by their position counted from 1 (file1, filename1, …). If one fails to
	// compress it is skipped and its number is left out, so the keys may have a gap.
	for (int i=0;i< Bimp.tempSelectBitmap.size();i++){	
		try {
				bm=compressBmpFromBmp(Bimp.tempSelectBitmap.get(i).getBitmap());
				String file=bitmapToBase64(bm);
				par.put("file"+(i+1), file);
				Log.i("file--------"+(i+1), file);
				par.put("filename"+(i+1), "androidapp.jpg");
		}catch(Exception e){
			e.printStackTrace();	
			}
	}
	
	par.put("zhan_name", zhanName.getText().toString());
	par.put("zhan_id", zhan_id);
	par.put("user_id", MainApplication.userId);
	par.put("zhan_address", zhan_address);
	// The posted coordinates come from llposition (the last fix or tap), not from the poi_jing and
	// poi_wei extras; a null llposition throws here.
	par.put("poi_jing", llposition.longitude+"");
	par.put("poi_wei", llposition.latitude+"");
	// These keys are always sent as empty strings from this page.
	par.put("total_num", "");
	par.put("fast_num", fastNum.getText().toString());
	par.put("slow_num", slowNum.getText().toString());
	par.put("open_object", "");
	par.put("charges", "");
	par.put("stop_cost", parkCost.getText().toString());
	par.put("stop_cost_way", "");
	par.put("charge_cost", chargeCost.getText().toString());
	par.put("charge_cost_way", costWay.getText().toString());

	par.put("other_cost", et_serviceCost.getText().toString());
	par.put("telephone", "");
	par.put("zhuang_produce", "");
	par.put("remarks", et_remark.getText().toString());
	Log.e("remarks", et_remark.getText().toString());
	par.put("city", "");
	par.put("supplier", "");
	par.put("facilities_classify", "");
	par.put("belong_attribute", "");
	par.put("operation_state", "");
	par.put("work_open", open_time.getText().toString());
	par.put("work_close", close_time.getText().toString());
	par.put("holiday_open", "");
	par.put("holiday_close", "");
	par.put("company_name", "");
	par.put("person_name", "");
	
	par.put("zhuang_num", "");
	par.put("zy_num","");
	par.put("suit_car", suit_car2);
	par.put("park_location", park);
	par.put("token", DES3.encode(token));
	
	// Both a success and any server error go out as message 2 with the raw response; only an
	// IOException sends message 3, so the progress dialog is always closed through the handler.
	try {
		String u = UploadUtil.post(MainApplication.url + "/zhannew/basic/web/index.php/investigateresults/add", par, null);
		System.err.println(u);
		Message msg=new Message();
		msg.obj=u;
		msg.what=2;
		handler.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(3);
		}
	
	
}
/**
 * Re-encodes as JPEG, lowering the quality by 10 from 100 until the size in whole KB is 200 or
 * less, then decodes the bytes back into a Bitmap. Integer division means 205000 bytes counts as
 * 200 KB and stops the loop.
 */
private Bitmap compressBmpFromBmp(Bitmap image) {
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	int options = 100;
    image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中  
  
    while ((baos.toByteArray().length / 1024) > 200) {    //循环判断如果压缩后图片是否大于200kb,大于继续压缩    
        baos.reset();//重置baos即清空baos  
        options -= 10;//每次都减少10  
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中  
    }  
    ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中  
    Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片  
    return bitmap;  
}

/**
 * bitmap转为base64
 * @param bitmap
 * @return
 */
private String bitmapToBase64(Bitmap bitmap) {

	// Returns null for a null bitmap. It encodes again at quality 100, and Base64.DEFAULT inserts
	// line breaks into the output, which is then posted as is.
	String result = null;
	ByteArrayOutputStream baos = null;
	try {
		if (bitmap != null) {
			baos = new ByteArrayOutputStream();
			/*
			 * compress(Bitmap.CompressFormat format, int quality, OutputStream
			 * stream) Bitmap压缩格式，0-100压缩比，输出流
			 */
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

			baos.flush();
			baos.close();

			byte[] bitmapBytes = baos.toByteArray();
			result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
		}

	} catch (IOException e) {
		e.printStackTrace();
	} finally {
		try {
			if (baos != null) {
				baos.flush();
				baos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	return result;
}
	 private void controlZoomShow() {
			float zoom = mBaiduMap.getMapStatus().zoom;
			if (zoom >= maxZoomLevel) {
				ib_add.setImageResource(R.drawable.icon_nojia2_0);
				ib_add.setEnabled(false);
			} else {
				ib_add.setImageResource(R.drawable.icon_jia2_0);
				ib_add.setEnabled(true);
				if (zoom <= minZoomLevel) {
					ib_jian.setImageResource(R.drawable.icon_nojian2_0);
					ib_jian.setEnabled(false);
					Toast.makeText(ClaimSurveyOneActivity.this, "已缩小到最小级别", Toast.LENGTH_SHORT).show();
				} else {
					ib_jian.setImageResource(R.drawable.icon_jian2_0);
					ib_jian.setEnabled(true);
				}
			}

		}
	
	public void getPoint() {//获取定位坐标
		if (!isGetData) {
			isGetData = true;
			Handler handler = new Handler();
			// 延时程序
			handler.postDelayed(new Runnable() {
				public void run() {
					MyLocationData locCenter = mBaiduMap.getLocationData();
					if (locCenter != null) {
						center = new LatLng(locCenter.latitude, locCenter.longitude);
					}
				}
			}, 500);

		}
	}	
	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

/**
 * Opens the system camera; the thumbnail comes back in onActivityResult under TAKE_PICTURE.
 */
public void photo() {
    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
    startActivityForResult(openCameraIntent, TAKE_PICTURE);
}
@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case TAKE_PICTURE:    
            // Accepts a photo only when fewer than 3 are held and the result is RESULT_OK (-1).
            // The thumbnail from the "data" extra is saved under the current millisecond time and
            // added to the shared list, and then the grid is refreshed.
            if (Bimp.tempSelectBitmap.size() < 3 && resultCode == -1) {     
                String fileName = String.valueOf(System.currentTimeMillis());     
                Bitmap bm = (Bitmap) data.getExtras().get("data");     
                FileUtils.saveBitmap(bm, fileName);         

                ImageItem takePhoto = new ImageItem();     
                takePhoto.setBitmap(bm);    
                takePhoto.setImagePath(FileUtils.SDPATH+fileName+".JPEG");
                Bimp.tempSelectBitmap.add(takePhoto); 
                adapter.notifyDataSetChanged();
            }    
            break;    
        }    
    }
			/**
			 * On every callback the location layer is drawn at the Intent's station coordinates;
			 * only the accuracy radius comes from the real fix, and the heading is fixed at 100.
			 */
			public class MyLocationListenner implements BDLocationListener {
				@Override
				public void onReceiveLocation(BDLocation location) {
					// map view 销毁后不在处理新接收的位置
					if (location == null || mMapView == null) {
						return;
					}
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(location.getRadius())
							// 此处设置开发者获取到的方向信息，顺时针0-360
							.direction(100)
							.latitude(Double.parseDouble(poi_wei))
							.longitude(Double.parseDouble(poi_jing)).build();
							mBaiduMap.setMyLocationData(locData);
					// On the first callback it stops the client, hides the location layer, pans to
					// the station point, makes it llposition and places the first-fix marker.
					// Later callbacks only update the location data until isFirstLoc is set true
					// again.
					if (isFirstLoc) {
						isFirstLoc = false;
						mLocClient.stop();
						mBaiduMap.setMyLocationEnabled(false);	
						LatLng ll = new LatLng(Double.parseDouble(poi_wei), Double.parseDouble(poi_jing));
						MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
						mBaiduMap.animateMapStatus(u);
						
						llposition = ll;
						city = location.getCity();
						district = location.getDistrict();

						initOverlay();	

					}

				}
				@Override
				public void onReceivePoi(BDLocation poiLocation) {
				}
			}
			// 监听返回键 关闭所有Activity并退出
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				// Back finishes every activity in the shared list and ends the process. The method
				// returns true for every key, so no key reaches the default Activity handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					for (int i = 0; i < PublicWay.activityList.size(); i++) {
						if (null != PublicWay.activityList.get(i)) {
							PublicWay.activityList.get(i).finish();
						}
					}
					System.exit(0);
				}
				return true;
			}
			/**
			 * Feeds the photo grid from Bimp.tempSelectBitmap, showing up to 3 photos plus an add
			 * tile while there is room.
			 */
			public class GridAdapter extends BaseAdapter {  
			    private LayoutInflater inflater; // 视图容器   
			    private int selectedPosition = -1;// 选中的位置  
			    private boolean shape;  
			     
			    /**
			     * Receives what 1 from the loading thread and refreshes the grid on the main
			     * thread.
			     */
			    @SuppressLint("HandlerLeak")
				Handler handler = new Handler() {
		            public void handleMessage(Message msg) {
		            	switch (msg.what) {
						case 1:
							adapter.notifyDataSetChanged();
							break;
						}
		            	super.handleMessage(msg);
		            }
		    	};
		    	
			    public boolean isShape() {  
			        return shape;  
			    }  
			  
			    public void setShape(boolean shape) {  
			        this.shape = shape;  
			    }  
			  
			    public GridAdapter(Context context) {   
			        inflater = LayoutInflater.from(context);   
			    }  
			     
			    public void update() {  
			        loading();  
			    }  
			      
			    /**
			     * Gives one more cell than the photo count, for the add tile, except when 3 photos
			     * fill the grid: 2 photos give 3 cells, and 3 photos also give 3 cells, none of
			     * them an add tile.
			     */
			    public int getCount() {  
			    	if(Bimp.tempSelectBitmap.size() == 3){
			    		return 3;
			    	}
			        return (Bimp.tempSelectBitmap.size() + 1);   
			    }  
			  
			    public Object getItem(int arg0) {  
			  
			        return null;   
			    }  
			  
			    public long getItemId(int arg0) {  
			  
			        return 0;   
			    }  
			  
			    public void setSelectedPosition(int position) {  
			        selectedPosition = position;  
			    }  
			  
			    public int getSelectedPosition() {  
			        return selectedPosition;   
			    }  
			  
			    /**
			     * Reuses each cell's ViewHolder through the view tag. The cell at index size shows
			     * the add icon, and every other index shows that photo's bitmap.
			     */
			    public View getView(int position, View convertView, ViewGroup parent){  
			        ViewHolder holder = null;   
			        if (convertView == null) {  
			              
			            convertView = inflater.inflate(R.layout.item_published_grida,   
			                    parent, false);   
			            holder = new ViewHolder();   
			            holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			            convertView.setTag(holder);   
			        } else {  
			            holder = (ViewHolder) convertView.getTag();   
			        }  
			          
			        
			        if (position ==Bimp.tempSelectBitmap.size()) {  
			        	holder.image.setImageBitmap(BitmapFactory.decodeResource(  
			                    getResources(), R.drawable.icon_addpic_unfocused));
			        	if (position == 3) {
			        		holder.image.setVisibility(View.GONE);
			            }
			        } else {  
			            holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());   
			        }   
			      
			        return convertView;   
			    }  
			     
			    public class ViewHolder {  
			        public ImageView image;  
			    }  
			  
			    /**
			     * A worker thread raises Bimp.max by one per pass and posts a refresh each time,
			     * ending after one more post once max equals the list size. Starting from max 0
			     * with 2 photos, it posts three refreshes.
			     */
			    public void loading() {  
			        new Thread(new Runnable() {  
			            public void run() {  
			                while (true) {  
			                    if (Bimp.max == Bimp.tempSelectBitmap.size()) {  
			                        Message message = new Message();  
			                        message.what = 1;  
			                        handler.sendMessage(message);  
			                        break;  
			                    } else {  
			                    	Bimp.max += 1;  
			                        Message message = new Message();  
			                        message.what = 1;  
			                        handler.sendMessage(message);  
			                    }  
			                }  
			            }  
			        }).start();  
			    }  
			}  
			/**
			 * Forwards the pause to the map view and to the analytics agent, as the map and
			 * analytics libraries expect.
			 */
			@Override
			protected void onPause() {
				mMapView.onPause();
				super.onPause();
				MobclickAgent.onPause(this);
			}
			/**
			 * Forwards the resume to the map view and to the analytics agent.
			 */
			@Override
			protected void onResume() {
				mMapView.onResume();
				super.onResume();
				MobclickAgent.onResume(this);
			}
			/**
			 * Stops the location callbacks before the map is destroyed. Nulling mMapView makes the
			 * listener drop any later fix, and the marker icon bitmap is then released.
			 */
			@Override
			protected void onDestroy() {
				mLocClient.unRegisterLocationListener(myListener);
				mLocClient.stop();
				mMapView.onDestroy();
				mMapView = null;
				super.onDestroy();
				bdLocation.recycle();
			}
			
}
