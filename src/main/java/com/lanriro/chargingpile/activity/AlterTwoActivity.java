/*
 * Lets a user correct a charging station's position on a map. The station id, coordinates, name
 * and address arrive in the launching Intent, and the map centres on that point. The user pans the
 * map so that its centre marks the new spot. Each time the camera stops, the centre is stored as
 * the new coordinates and reverse-geocoded asynchronously into the address field, and the submit
 * button is re-enabled only when both rounded coordinates differ from the originals. Submitting
 * runs the HTTP request on a worker thread and posts the outcome to a main-thread Handler, which
 * closes the progress dialog and finishes the activity on success.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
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
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.User;
import com.lanriro.chargingpile.data.Zhan;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.util.Util;
import com.lanriro.chargingpile.view.CustomProgressDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements its own map, camera, geocode, location-source, info-window and location callbacks, so
 * every listener registered in setUpMap, initMap and activate is this same instance.
 */
public class AlterTwoActivity extends Activity implements
		View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener,
		AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, LocationSource,
		AMap.InfoWindowAdapter, AMapLocationListener {
	private MapView mapView;
	private AMap aMap;
	private UiSettings mUiSettings;
	private ImageButton ib_loaction;
	private ImageButton ib_add;
	private ImageButton ib_jian;
	private ImageView iv_alter;
	private TextView ivNext;
	User user;
	private Zhan zhan;
	private Marker mMarker;
	private Marker mMarker1;
	Button requestLocButton;
	TextView tv;
	TextView tv1;
	private BitmapDescriptor bdLocation = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_zhen2_0);
	private BitmapDescriptor bdLocation1 = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_bgreen);
	BitmapDescriptor mCurrentMarker;
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	LatLng selectedCenter = null;

	private EditText et_address;

	private String et_name, et_phone;

	private TextView tv_submit;

	private ImageView ivBack, inBtn, outBtn;
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private String zhan_id;
	private String poi_jing;
	private String poi_wei;
	/**
	 * The incoming coordinates rounded to five decimals in initView; onRegeocodeSearched compares
	 * change_jing and change_wei against these to decide whether the point has really moved.
	 */
	private String original_jing;

	private String original_wei;
	private String zhan_name;

	private String zhan_address;
	private static String location;
	private static String district;
	private static String city;
	/**
	 * Start position computed in onMapLoaded and read by both initOverlay methods; it is static,
	 * so it is shared by every instance of this activity.
	 */
	public static LatLng llposition;



	/**
	 * 逆地理编码查询
	 */
	private GeocodeSearch geocoderSearch;

	private Toast toast = null;
	/**
	 * Stays true until the first successful location fix; while it is true, fixes only update
	 * poi_jing and poi_wei without moving the camera, and the locate button does nothing.
	 */
	boolean isFirstLoc = true;
	private String other_style;
	private TextView tv_one_introduce;


	private String gd_jing;
	/**
	 * False until the first successful reverse-geocode result, which keeps the address from the
	 * Intent instead of replacing it.
	 */
	private boolean isFirst=false;
	private boolean first_tag = true;

	private String gd_wei;
	/**
	 * Camera centre rounded to five decimals, set on every camera stop; stays null until the first
	 * onCameraChangeFinish.
	 */
	private String change_jing;
	private String change_wei;
	private String fast_num;
	private String suit_car;
	private String charge_style;
	private String charge_cost;
	private String operation_state;
	private String other_cost;
	private String belong_state;
	private String slow_num;
	private String open_time;
	private String close_time;
	private String open_object;
	private String holiday_open;
	private String holiday_close;
	private String park_style;
	private String park_cost;
	private CustomProgressDialog pd_info;
	private Context mContext;
	private static  boolean isGetData;
	private RelativeLayout tv_citynotice;
    private EditText et_remark;
	/**
	 * 设置界面的内容布局
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_two);
		// 沉浸式状态栏
		BarColorUtil.initStatusBarColor(this);
		mapView = (MapView) findViewById(R.id.mapView);
		mapView.onCreate(savedInstanceState); // 此方法必须重写
		mContext=this;

		// initView must run before the map loads, because it reads poi_jing and poi_wei from the
		// Intent and onMapLoaded parses them.
		initView();// 初始化自定义控件


		// 初始化地图
		initMap();
	}

	/**
	 * 底部信息初始化
	 */
	private void initView() {
		tv_citynotice = (RelativeLayout) findViewById(R.id.tv_citynotice);
		tv_citynotice.setVisibility(View.VISIBLE);
		tv_citynotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tv_citynotice.setVisibility(View.GONE);
			}
		});

		et_remark = (EditText) findViewById(R.id.et_remark);

		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);

		et_address = (EditText) findViewById(R.id.et_address);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);


		inBtn = (ImageView) findViewById(R.id.zoomin1);
		outBtn = (ImageView) findViewById(R.id.zoomout1);
		inBtn.setOnClickListener(this);
		outBtn.setOnClickListener(this);

		zhan_id = getIntent().getStringExtra("zhanid");
		poi_jing = getIntent().getStringExtra("jing");
		poi_wei = getIntent().getStringExtra("wei");
		//原始
		original_jing=roundByScale(Double.parseDouble(poi_jing),5);
		original_wei=roundByScale(Double.parseDouble(poi_wei),5);
		Log.e("poi_jing",poi_jing);
		Log.e("original_jing",original_jing);
        Log.e("poi_wei",poi_wei);
        Log.e("original_wei",original_wei);
		zhan_name = getIntent().getStringExtra("zhanname");
		zhan_address = getIntent().getStringExtra("zhanaddress");
		et_address.setText(zhan_address);

		ib_loaction = (ImageButton) findViewById(R.id.ib_location);
		ib_loaction.setOnClickListener(this);

	}

	/**
	 * 第一中心点位置
	 */
	public void initOverlay() {
		// Clearing removes every overlay, including any earlier marker, before the single station
		// marker is added; llposition must already be set by onMapLoaded.
		aMap.clear();
		MarkerOptions ooA = new MarkerOptions().position(llposition)
				.icon(bdLocation1).zIndex(9).draggable(true).title(zhan_name).period(30);

		mMarker = aMap.addMarker(ooA);
		mMarker.showInfoWindow();
	}
	/**
	 * 第二中心点位置
	 */
	public void initOverlay1() {
		aMap.clear();
		MarkerOptions ooA = new MarkerOptions().position(llposition)
				.icon(bdLocation).zIndex(9).draggable(true).title(zhan_name);

		mMarker1 = aMap.addMarker(ooA);
		mMarker1.showInfoWindow();

		LatLonPoint latlonPoint = new LatLonPoint(llposition.latitude,
				llposition.longitude);
		// The address field follows this marker's point, but the answer only arrives later in
		// onRegeocodeSearched.
		getAddress(latlonPoint);
	}
	/**
	 * 地图上marker中心移动的监听,获取地址信息
	 *
	 */
	public void getAddress(LatLonPoint latlonPoint) {
		// Searches within 200 metres of the point, treating it as AMap coordinates; the call
		// returns at once and the result goes to onRegeocodeSearched through the listener set in
		// initMap.
		RegeocodeQuery query = new RegeocodeQuery(latlonPoint,
				200, GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);

	}

	public void createDialog() {

		// Only one dialog exists at a time: a call while one is showing does nothing, and
		// dismissDialog nulls the field so the next submit builds a fresh one.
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:// 返回
			finish();
			break;
			case R.id.tv_one_introduce:
				startActivity(new Intent(this,AlterOneActivity.class));
				break;
			case R.id.zoomin1:
				aMap.moveCamera(CameraUpdateFactory.zoomIn());
				controlZoomShow();
				break;
			case R.id.zoomout1:
				aMap.moveCamera(CameraUpdateFactory.zoomOut());
				controlZoomShow();
				break;
			case R.id.ib_location:
				// Before the first fix the button is ignored; afterwards it restarts the one-shot
				// client, and onLocationChanged then centres the map on the new fix at zoom 16.
				if (!isFirstLoc) {
					aMap.setMyLocationEnabled(true);
					aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
					aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
					mlocationClient.startLocation();
				}
				break;
			case R.id.tv_three_other:
				if (TextUtils.isEmpty(location)) {// 获取位置信息

					Toast.makeText(this, "正在获取您的位置信息", Toast.LENGTH_SHORT).show();
					return;
				}

				break;
			case R.id.tv_submit://纠错
				createDialog();
				// Network I/O cannot run on the main thread, so submit runs on a new thread and
				// reports back through handler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						submit();
					}
				}).start();

				break;
			default:
				break;
		}
	}

	/**
	 * 控制放大缩小按钮显示状态
	 *
	 */
	private void controlZoomShow() {
		float zoom = aMap.getCameraPosition().zoom;
		try {
			// At the maximum zoom only the zoom-in button is disabled; the zoom-out button is
			// updated only in the else branch, so it keeps whatever state it had.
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
	 * Filled from the map in initMap; both stay 0 until then.
	 */
	private float maxZoomLevel, minZoomLevel;

	/**
	 * 以下为使用Toast显示信息
	 *
	 * @param hintStr
	 */
	private void showTextToast(String hintStr) {
		// Reuses one Toast, so repeated hints replace the visible text instead of queueing new
		// toasts.
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), hintStr,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(hintStr);
		}
		toast.show();
	}
	/**
	 * 保留几位小数
	 * @param v
	 *            要保留或截取小数位的数
	 * @param scale
	 *            小数点后保留几位
	 */
	public static String roundByScale(double v, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The   scale   must   be   a   positive   integer   or   zero");
		}
		if (scale == 0) {
			return new DecimalFormat("0").format(v);
		}
		// The pattern is "0." plus scale zeros, so scale 5 gives "0.00000" and 116.4041234 formats
		// as "116.40412"; scale 0 yields no decimal point. DecimalFormat's default half-even
		// rounding applies.
		String formatStr = "0.";
		for (int i = 0; i < scale; i++) {
			formatStr = formatStr + "0";
		}
		return new DecimalFormat(formatStr).format(v);

	}
	private void submit(){
		// This runs on the worker thread, so a failed network check switches to the UI thread to
		// close the dialog and show the toast before returning.
		if (!NetUtil.CheckNetwork(AlterTwoActivity.this)) {
			// 在后台线程中调用，需切回主线程显示提示
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissDialog();
					Toast.makeText(AlterTwoActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		long appTime = System.currentTimeMillis()/1000;
		Log.i("appTime(long)---",appTime+"");
		// The token is the device time in whole seconds, shifted by MainMapActivity.cha and one
		// more second, then DES3-encoded and URL-encoded; for appTime 1000 and cha 10 the plain
		// token is "989".
		String appTimeS = String.valueOf(appTime-MainMapActivity.cha -1);// 客户端的当前时间
		Request request = null;
		try {
			//经度
			Double jing = Double.parseDouble(poi_jing);
			String	str_jing = roundByScale(jing,16);
			//纬度
			Double wei = Double.parseDouble(poi_wei);
			String str_wei=roundByScale(wei,16);
			// The remark and the address are URL-encoded with the platform default charset before
			// they are appended to the query.
			request = new Request.Builder()
					.url(MainApplication.url + "/zhannew/basic/web/index.php/zhanalterpoi/add"
							+ "?poi_jing=" + str_jing
							+ "&poi_wei=" +str_wei
							+ "&user_id=" + MainApplication.userId
							+ "&zhan_id=" + zhan_id
							+ "&contact=" + URLEncoder.encode(et_remark.getText().toString())
							+ "&token=" + URLEncoder.encode(DES3.encode(appTimeS))
							+ "&zhan_address="+URLEncoder.encode(et_address.getText().toString())).build();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Any exception thrown while executing the request or reading its body becomes message
			// 3, so the UI thread hears about every failure past the network check.
			Response response = OkHttpUtil.execute(request);
			// Only a 200 response posts message 2 with the raw body. Anything else posts message 3.
			if (response.code() == 200) {
				try {
					String str = response.body().string();
					Message msg = new Message();
					msg.obj = str;
					msg.what = 2;
					handler.sendMessage(msg);
					Log.e("url", str);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}

			} else {
				handler.sendEmptyMessage(3);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}
	/**
	 * Created at field initialisation on the main thread with the no-argument constructor, so it
	 * is bound to the main looper and handleMessage runs on the UI thread even though submit posts
	 * from a worker.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				// 提交纠错结果
				case 2:
					try {
						// The reply is JSON carrying rtnCode and rtnMsg. Only rtnCode "01" counts
						// as success and finishes the activity; any other code shows the failure
						// toast and leaves the user on the page to retry.
						JSONObject json = new JSONObject(msg.obj.toString());
						String rtnCode = json.getString("rtnCode");
						Log.e("位置纠错模块测试",json.getString("rtnMsg"));
						if (rtnCode.equals("01")) {
							dismissDialog();
							Toast.makeText(AlterTwoActivity.this, "感谢您的纠错,我们会尽快审核您提供的充电站信息", Toast.LENGTH_SHORT).show();
							tv_submit.setEnabled(true);
							finish();
						} else  {
							dismissDialog();
							Toast.makeText(AlterTwoActivity.this, "失败提交", Toast.LENGTH_SHORT).show();
                            tv_submit.setEnabled(true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Message 3 covers a non-200 status and every exception raised while sending the
				// request or reading the response.
				case 3:
					dismissDialog();
					Toast.makeText(AlterTwoActivity.this, "失败提交", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		};
	};



	@Override
	protected void onPause() {
		// MapView needs each lifecycle event forwarded so its rendering stays in step with the
		// activity.
		mapView.onPause();
		super.onPause();
		MobclickAgent.onPause(this);// 这行代码只能添加到要统计的activity页面中
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
		MobclickAgent.onResume(this);// 这行代码只能添加到要统计的activity页面中
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	private void initMap() {
		// The null check makes setup run once. The zoom limits and the geocoder listener are set
		// here, before setUpMap registers the camera and location callbacks that use them.
		if (aMap == null) {
			aMap = mapView.getMap();
			Util.setMapCustomStyleFile(aMap, getApplicationContext());
			aMap.getUiSettings().setGestureScaleByMapCenter(true);
			MyLocationStyle myLocationStyle;
			myLocationStyle = new MyLocationStyle();
			myLocationStyle
					.myLocationIcon(BitmapDescriptorFactory
							.fromResource(R.drawable.point_icon));// 设置小蓝点的图标
			aMap.setMyLocationStyle(myLocationStyle);
			mUiSettings = aMap.getUiSettings();

			// 控制放大缩小按钮显示状态
			maxZoomLevel = aMap.getMaxZoomLevel();
			minZoomLevel = aMap.getMinZoomLevel();

			geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(this);
			setUpMap();
		}
	}
	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {

		aMap.setOnCameraChangeListener(this);
		// 设置定位监听
		aMap.setLocationSource(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setInfoWindowAdapter(this);
		// 设置默认定位按钮是否显示
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setScaleControlsEnabled(true);
		// 设置地图是否可旋转
		aMap.getUiSettings().setRotateGesturesEnabled(false);

	}

	/**
	 * 逆向地理编码回调 ：经纬度转地址
	 */
		@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
					// The first successful result keeps the address from the Intent; later results
					// replace zhan_address with the geocoded address.
					if (!isFirst){
						et_address.setText(zhan_address);
						isFirst=true;
					}else {
						zhan_address = result.getRegeocodeAddress().getFormatAddress();
						et_address.setText(zhan_address);
						// Submit is re-enabled only when both five-decimal coordinates differ from
						// the originals. For example, an original point of 116.40412, 39.91510 and
						// a new point of 116.40500, 39.91510 leave submit disabled, because the
						// latitude is unchanged.
						if (!change_jing.equals(original_jing) && !change_wei.equals(original_wei)) {
							tv_submit.setEnabled(true);
							tv_submit.setClickable(true);
							tv_submit.setBackgroundResource(R.color.lvse);
						}

					}

			}
			return;
		}

	}

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
	}

	/**
	 * 拖动的时候获取地址的图标
	 */
	@Override
	public void onCameraChange(CameraPosition arg0) {
		// Any camera movement blanks the address and blocks submit until a later geocode result
		// can re-enable it.
		et_address.setText("正在获取位置，请您耐心等待...");
       tv_submit.setBackgroundColor(getResources().getColor(R.color.huise));
		tv_submit.setClickable(false);

	}

	/**
	 * 停止监听的时候获取地址
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
		controlZoomShow();
		LatLng target = arg0.target;
		LatLonPoint latlonPoint = new LatLonPoint(target.latitude,
				target.longitude);
		getAddress(latlonPoint);
		// The centre is stored at full precision for submit and rounded for the comparison in
		// onRegeocodeSearched. The geocode result is delivered later, so these fields are already
		// set when it is handled.
		poi_jing=String.valueOf(target.longitude);
		poi_wei=String.valueOf(target.latitude);
		change_jing=roundByScale(target.longitude,5);
		change_wei=roundByScale(target.latitude,5);


	}

    @Override
    public void onMapLoaded() {

		// 设置为true表示系统定位按钮显示并响应点击，false表示隐藏，默认是false
		aMap.setMyLocationEnabled(true);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
		// 小数位较短的坐标先转换为高德坐标
		int position_follow_jingtai = poi_jing.length() - poi_jing.indexOf(".") + 1;
		int position_follow_weitai = poi_wei.length() - poi_wei.indexOf(".") + 1;
		if (position_follow_jingtai <= 13 && position_follow_weitai <= 13) {
			getGaode(Double.parseDouble(poi_jing),Double.parseDouble(poi_wei));
			// getGaode returns its result through the gd_jing and gd_wei fields, so it must run
			// before they are parsed here.
			llposition = new LatLng(Double.parseDouble(gd_wei), Double.parseDouble(gd_jing));
		} else {
			llposition = new LatLng(Double.parseDouble(poi_wei), Double.parseDouble(poi_jing));
		}
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(llposition));


    }
	private void getGaode(Double jing, Double wei) {
		// Subtracts the fixed offsets, converts to polar form with small sine and cosine
		// corrections scaled by Pi, then converts back to x and y. For jing 116.4065 and wei
		// 39.906, the offset step gives x 116.4 and y 39.9 before the correction.
		double x = jing - 0.0065;
		double y = wei - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Pi);
		gd_jing = String.valueOf(z * Math.cos(theta));
		gd_wei = String.valueOf(z * Math.sin(theta));

	}
	static final double Pi = 52.35987755982988;
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The client is built only once, but mListener is replaced on every activation, so fixes
		// are reported to the current map listener.
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mlocationClient.setLocationOption(mLocationOption);
			// In one-shot mode each startLocation yields a single fix, which is why the locate
			// button calls startLocation again.
			mLocationOption.setOnceLocation(true);
			mLocationOption.setWifiActiveScan(false);
			mlocationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
		// Stops and destroys the client, then nulls it so a later activate builds a new one.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	@Override
	public View getInfoContents(Marker marker) {

		// Returning null leaves the marker's window to the view built in getInfoWindow.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// A new TextView is built on every call. Once mMarker exists, the window shows the station
		// name and the address field is reset to zhan_address.
		tv = new TextView(this);
		tv.setBackgroundResource(R.drawable.bg_myinfowindow2_0);
		tv.setPadding(4, 0, 4, 16);
		tv.setGravity(Gravity.CENTER);

		if (mMarker != null) {
			tv.setText(zhan_name);

			et_address.setText(zhan_address);

		}

		tv.setTextColor(getResources().getColor(R.color.hintColor));

		tv.setTextSize(15);

		return tv;
	}


	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == 0) {
				// 定位成功回调信息，设置相关消息
				// 获取位置信息
				try {
					Log.e("---------------","--------------");
						// The client stops after each fix. The fix replaces poi_jing and poi_wei,
						// which submit sends unless a later camera stop overwrites them.
						mlocationClient.stopLocation();
								poi_jing=String.valueOf(amapLocation.getLongitude());
								poi_wei=String.valueOf(amapLocation.getLatitude());

				} catch (NullPointerException e) {
					e.printStackTrace();

				}

				// The first fix only records coordinates. Later fixes, requested by the locate
				// button, centre the map on the fix at zoom 16 and pass it to the map's location
				// listener.
				if (isFirstLoc == false) {
					center = new LatLng(amapLocation.getLatitude(),
							amapLocation.getLongitude());
					aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(center));
					mListener.onLocationChanged(amapLocation);
				}
				isFirstLoc=false;

			} else {
				// A failed fix leaves isFirstLoc unchanged, so the locate button stays inactive
				// until a fix succeeds.
				String errText = "定位失败," + amapLocation.getErrorCode() + ": "
						+ amapLocation.getErrorInfo();
				Log.e("AmapErr", errText);
				Toast.makeText(this, errText, Toast.LENGTH_SHORT).show();

			}
		}
	}
	/**
	 * Position of the latest fix that onLocationChanged centred the map on; it is static, so it is
	 * shared across instances.
	 */
	public static LatLng center;

}
