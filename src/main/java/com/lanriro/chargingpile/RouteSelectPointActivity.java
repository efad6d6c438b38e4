/*
 * Lets the user pick a location on a map for one of four uses, chosen by the intent extra "tag":
 * the route start, the route end, home or company. onCreate reads the tag, binds the views and
 * sets up the map. Once the map loads, my-location is turned on, so the map calls activate and a
 * single location fix is requested; the first fix centers the camera. Each time the camera stops,
 * the center is reverse geocoded, the address and nearby POIs are shown, and picking one stores it
 * either in the static fields of RoutePlanShowAddressActivity or in SharedPreferences, then closes
 * the "edit" activity and this one.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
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
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.ActivityManagerApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Is its own camera, location-source, map-loaded, geocode and location-client listener, so all map
 * events come back into the methods below.
 */
public class RouteSelectPointActivity extends Activity implements View.OnClickListener, AMap.OnCameraChangeListener, LocationSource, AMap.OnMapLoadedListener, GeocodeSearch.OnGeocodeSearchListener, AMapLocationListener{

	private MapView mapView;
	private AMap aMap;
	private ImageView inBtn,outBtn,ivRefresh,iv_close,iv_back;
	private UiSettings mUiSettings;// 定义一个UiSettings对象
	private LatLng center=null;
	private RelativeLayout rl_now,tv_notice;
	private ListView list_poi;
	private GeocodeSearch geocoderSearch;
	private POIAdapter adapter;
	private TextView tv_name,tv_address,tv_submit;
	/**
	 * True until a successful fix has recentered the camera; the refresh button sets it back so
	 * the next fix recenters again.
	 */
	boolean isFirstLoc = true; // 是否首次定位
	/**
	 * Read once in initMap; controlZoomShow compares the current zoom against them.
	 */
	private float maxZoomLevel,minZoomLevel;
	/**
	 * Set by activate and cleared by deactivate; onLocationChanged ignores fixes while it is null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	/**
	 * Expected to be "start", "end", "home" or "company"; any other value stores nothing but the
	 * click on the current-location row still finishes.
	 */
	private String tag;
	/**
	 * Longitude and latitude, as strings, of the last camera center or location fix; null until
	 * one of these arrives.
	 */
	private String poi_jing,poi_wei;
	/**
	 * POIs from the latest reverse-geocode result; POIAdapter reads this field directly at each
	 * call.
	 */
	private List<PoiItem> pl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_select_point);

		mapView = (MapView) findViewById(R.id.mapView);
		// The MapView must be given the activity's lifecycle calls, starting here, before initMap
		// calls getMap.
		mapView.onCreate(savedInstanceState);

		initDatas();
		// Views are bound before initMap registers the map listeners, because the camera and
		// geocode callbacks write to tv_address, rl_now and list_poi.
		initViews();
		initMap();
	}
	private void initDatas(){
		tag = getIntent().getStringExtra("tag");
	}

	private void initViews(){
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);

		//点击缩放地图比例  （控制放大缩小）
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
		// "0" shows the notice and "1" hides it; closing the notice sets the shared flag to "1",
		// so it stays hidden on later openings while the process lives.
		if(MainApplication.build_flag.equals("0")){
			tv_notice.setVisibility(View.VISIBLE);
		}else if(MainApplication.build_flag.equals("1")){
			tv_notice.setVisibility(View.GONE);
		}

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		list_poi = (ListView) findViewById(R.id.list_poi);

		rl_now = (RelativeLayout) findViewById(R.id.rl_now);
		rl_now.setOnClickListener(this);
	}

	private void initMap(){
		// Guards against building the map and geocoder a second time.
		if(aMap == null){
			aMap = mapView.getMap();

			MyLocationStyle myLocationStyle = new MyLocationStyle();
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.point_icon));
			aMap.setMyLocationStyle(myLocationStyle);

			mUiSettings = aMap.getUiSettings();
			maxZoomLevel = aMap.getMaxZoomLevel();// 获取地图可缩放的最大级别
			minZoomLevel = aMap.getMinZoomLevel();// 获取地图可缩放的最小级别

			// Reverse-geocode results come back to onRegeocodeSearched on this activity.
			geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(this);
			setUpMap();
		}
	}

	private void setUpMap() {
		aMap.setOnCameraChangeListener(this);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.getUiSettings().setZoomControlsEnabled(false);// 是否显示缩放按钮
		aMap.getUiSettings().setScaleControlsEnabled(true);// 是否显示比例尺
		aMap.getUiSettings().setRotateGesturesEnabled(false);// 禁止手势旋转地图
	}
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// The client exists only if activate ran and deactivate has not destroyed it.
		if(null != mlocationClient){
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
		case R.id.zoomin1:
			aMap.moveCamera(CameraUpdateFactory.zoomIn());
			// Updates the zoom buttons after each step so they are disabled at the limits.
			controlZoomShow();
			break;
		case R.id.zoomout1:
			aMap.moveCamera(CameraUpdateFactory.zoomOut());
			controlZoomShow();
			break;
		case R.id.iv_point_again:
			// Acts only after the first fix was used; setting isFirstLoc makes the next fix
			// recenter the camera and update the location dot.
			if (!isFirstLoc){
				isFirstLoc = true;
				aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
				aMap.setMyLocationType
				(AMap.LOCATION_TYPE_LOCATE);
				aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
				mlocationClient.startLocation();
			}
			break;
		case R.id.rl_now:
			// Picks the current-location row: its address text serves as both name and address,
			// with the center coordinates from poi_jing and poi_wei.
			if(tag.equals("start")){
				RoutePlanShowAddressActivity.tv_start.setText(tv_address.getText().toString());
				RoutePlanShowAddressActivity.start_name = tv_address.getText().toString();
				RoutePlanShowAddressActivity.start_address = tv_address.getText().toString();
				RoutePlanShowAddressActivity.start_jing = poi_jing;
				RoutePlanShowAddressActivity.start_wei = poi_wei;
				ActivityManagerApplication.destoryActivity("edit");
			}else if(tag.equals("end")){
				RoutePlanShowAddressActivity.tv_end.setText(tv_address.getText().toString());
				RoutePlanShowAddressActivity.end_name = tv_address.getText().toString();
				RoutePlanShowAddressActivity.end_address = tv_address.getText().toString();
				RoutePlanShowAddressActivity.end_jing = poi_jing;
				RoutePlanShowAddressActivity.end_wei = poi_wei;
				ActivityManagerApplication.destoryActivity("edit");
			}else if(tag.equals("home")){
				// Mode 0 is a private file; commit writes synchronously before the screens close.
				SharedPreferences mSharedPreferences = getSharedPreferences(
						"routeHomeInfo", 0);
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putString("home_name",tv_address.getText().toString());
				editor.putString("home_address",tv_address.getText().toString());
				editor.putString("home_jing",poi_jing);
				editor.putString("home_wei",poi_wei);
				editor.commit();
				ActivityManagerApplication.destoryActivity("edit");
			}else if(tag.equals("company")){
				SharedPreferences mSharedPreferences = getSharedPreferences(
						"routeCompanyInfo", 0);
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putString("company_name",tv_address.getText().toString());
				editor.putString("company_address",tv_address.getText().toString());
				editor.putString("company_jing",poi_jing);
				editor.putString("company_wei",poi_wei);
				editor.commit();
				ActivityManagerApplication.destoryActivity("edit");
			}
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onCameraChange(CameraPosition position) {
		// While the map moves, choosing is blocked; only a successful reverse geocode turns it
		// back on, so after a failed lookup the row and list stay disabled.
		tv_address.setText("正在获取位置，请您耐心等待...");
		rl_now.setClickable(false);
		list_poi.setEnabled(false);
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		// The camera target is the map center under the fixed pin. Its coordinates are stored at
		// once, while the address follows later from the async lookup.
		LatLng latLng = position.target;
		getAddress(new LatLonPoint(latLng.latitude, latLng.longitude));
		poi_jing = String.valueOf(latLng.longitude);
		poi_wei = String.valueOf(latLng.latitude);
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mlocationClient.setLocationOption(mLocationOption);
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

	@Override
	public void onMapLoaded() {
		// Turning on my-location makes the map call activate, which starts the first fix.
		aMap.setMyLocationEnabled(true);// 是否可触发定位并显示定位层
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
	}
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

	}
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Any other code, or a result with no formatted address, leaves the waiting text and
		// disabled controls in place.
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
				tv_address.setText(result.getRegeocodeAddress().getFormatAddress());
				tv_name.setText("[当前位置]");
				rl_now.setClickable(true);

				// Replaces the list and builds a new adapter each time, so the list always shows
				// the POIs of the latest center; an empty list shows no rows.
				pl = result.getRegeocodeAddress().getPois();
				for (int i = 0; i < pl.size(); i++) {
					Log.e("name==="+i, pl.get(i).getTitle());
					Log.e("address==="+i, pl.get(i).getSnippet());
				}

				adapter = new POIAdapter();
				list_poi.setAdapter(adapter);
				list_poi.setEnabled(true);
			}
		}
	}
	public void getAddress(final LatLonPoint latLonPoint) {
		// Searches within 200 meters of the point, using AMAP coordinates; the result arrives
		// later in onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200f,GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Fixes that arrive after deactivate, or null fixes, are dropped.
		if (mListener != null && aLocation != null) {
			if (aLocation != null && aLocation.getErrorCode() == 0) {
				// Address and POI name may be null; a NullPointerException here is caught, so the
				// camera can still move below.
				try {
					tv_address.setText(aLocation.getAddress());
					tv_name.setText(			aLocation.getPoiName());
					poi_jing = String.valueOf(aLocation.getLongitude());
					poi_wei = String.valueOf(aLocation.getLatitude());
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				// Only the first fix moves the camera and feeds the dot. The move ends in
				// onCameraChangeFinish, which replaces the text set above with the geocoded
				// address.
				center = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
				if (isFirstLoc) {
					aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(center));
					mListener.onLocationChanged(aLocation);// 显示系统小蓝点
					isFirstLoc = false;
				}
			} else {
				// Shows the error code and message as a short toast and keeps the current view.
				String errText = "定位失败," + aLocation.getErrorCode() + ": " + aLocation.getErrorInfo();
				Log.e("AmapErr", errText);
				Toast.makeText(RouteSelectPointActivity.this, errText, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void controlZoomShow(){
		// Example: with a maximum of 19, a zoom of 19 disables zoom-in and leaves zoom-out as it
		// was; at 10, with a minimum of 3, both buttons are enabled.
		float f = aMap.getCameraPosition().zoom;
		try {
			// 当前级别是否达到地图可缩放的最大级别
			if (f >= maxZoomLevel) {
				inBtn.setImageResource(R.drawable.icon_nojia2_0);// 放大按钮变化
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
	 * Rows come from the outer pl list, so getCount and getView follow whatever list the latest
	 * geocode stored.
	 */
	public class POIAdapter extends BaseAdapter{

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
			final ViewHolder holder;
			// Each new row view gets one click listener. Because rows are reused, the listener
			// reads holder.position when clicked rather than the position at creation.
			if(convertView == null){
				convertView=LayoutInflater.from(getApplication()).inflate(R.layout.item_poi, null);
				holder=new ViewHolder();
				holder.name=(TextView) convertView.findViewById(R.id.item_name);
				holder.address=(TextView) convertView.findViewById(R.id.item_address);
				holder.rl_poi = (RelativeLayout) convertView.findViewById(R.id.rl_poi);
				holder.rl_poi.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 行视图会被复用，取当前绑定的位置
						int position = holder.position;
						// Uses the same routing by tag as the current-location row, but with the
						// POI title as the name, its snippet as the address, and its own
						// coordinates.
						if(tag.equals("home")){
							SharedPreferences mSharedPreferences = getSharedPreferences(
									"routeHomeInfo", 0);
							SharedPreferences.Editor editor = mSharedPreferences.edit();
							editor.putString("home_name",pl.get(position).getTitle());
							editor.putString("home_address",pl.get(position).getSnippet());
							editor.putString("home_jing",pl.get(position).getLatLonPoint().getLongitude()+"");
							editor.putString("home_wei",pl.get(position).getLatLonPoint().getLatitude()+"");
							
							Log.e("enter===",pl.get(position).getLatLonPoint().getLongitude()+"----"+pl.get(position).getLatLonPoint().getLatitude());
							
							editor.commit();
							ActivityManagerApplication.destoryActivity("edit");
							finish();
						}else if(tag.equals("company")){
							SharedPreferences mSharedPreferences = getSharedPreferences(
									"routeCompanyInfo", 0);
							SharedPreferences.Editor editor = mSharedPreferences.edit();
							editor.putString("company_name",pl.get(position).getTitle());
							editor.putString("company_address",pl.get(position).getSnippet());
							editor.putString("company_jing",pl.get(position).getLatLonPoint().getLongitude()+"");
							editor.putString("company_wei",pl.get(position).getLatLonPoint().getLatitude()+"");
							
							Log.e("enter===",pl.get(position).getLatLonPoint().getLongitude()+"----"+pl.get(position).getLatLonPoint().getLatitude());
							
							editor.commit();
							ActivityManagerApplication.destoryActivity("edit");
							finish();
						}else if(tag.equals("start")){
							RoutePlanShowAddressActivity.tv_start.setText(pl.get(position).getTitle());
							RoutePlanShowAddressActivity.start_name = pl.get(position).getTitle();
							RoutePlanShowAddressActivity.start_address = pl.get(position).getSnippet();
							RoutePlanShowAddressActivity.start_jing = pl.get(position).getLatLonPoint().getLongitude()+"";
							RoutePlanShowAddressActivity.start_wei = pl.get(position).getLatLonPoint().getLatitude()+"";
							ActivityManagerApplication.destoryActivity("edit");
							finish();
						}else if(tag.equals("end")){
							RoutePlanShowAddressActivity.tv_end.setText(pl.get(position).getTitle());
							RoutePlanShowAddressActivity.end_name = pl.get(position).getTitle();
							RoutePlanShowAddressActivity.end_address = pl.get(position).getSnippet();
							RoutePlanShowAddressActivity.end_jing = pl.get(position).getLatLonPoint().getLongitude()+"";
							RoutePlanShowAddressActivity.end_wei = pl.get(position).getLatLonPoint().getLatitude()+"";
							ActivityManagerApplication.destoryActivity("edit");
							finish();
						}
					}
				});

				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}

			// Must be set on every bind, or a reused row would store the POI it showed before.
			holder.position = position;
			holder.name.setText(pl.get(position).getTitle());
			holder.address.setText(pl.get(position).getSnippet());
			return convertView;
		}

		class ViewHolder{
			TextView address,name;
			RelativeLayout rl_poi;
			int position;
		}

	}
}
