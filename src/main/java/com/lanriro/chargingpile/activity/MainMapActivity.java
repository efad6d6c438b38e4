/*
 * Runs the main charging-station map: an AMap view with a list mode, a detail bubble, navigation
 * choices and tab links. Below zoom 11.3 it groups stations from the local zhan_list SQLite table
 * (getZhanListData, initOver). At street level, ete reads a server timestamp, derives Token and
 * asks a line-based socket service for stations in the visible area. The hand handler loads that
 * reply into the shared list before initOverlay draws markers. The selected station's fields are
 * kept in the CurrentMarkerInfo preferences so its small icon can be restored later. The first
 * creation per process also syncs zhan_list and loads ads, version data and unread counts.
 */
package com.lanriro.chargingpile.activity;

import com.lanriro.chargingpile.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.Adin;
import com.lanriro.chargingpile.data.City;
import com.lanriro.chargingpile.data.DataRefresh;
import com.lanriro.chargingpile.data.Zhan;
import com.lanriro.chargingpile.data.ZhanDB;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.Md5Util;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.util.SharedPreferencesUtil;
import com.lanriro.chargingpile.util.Util;
import com.lanriro.chargingpile.util.ZhanDBHelper;
import com.lanriro.chargingpile.view.SlideAdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the map callbacks itself. LocationSource hands location requests to an
 * AMapLocationClient, marker and map clicks drive the detail bubble, and camera-change-finish
 * picks which data tier to load. Many fields are static, so other screens can read or reset them
 * and they outlive this instance.
 */
public class MainMapActivity extends Activity implements LocationSource,
		AMapLocationListener, AMap.OnMarkerClickListener, View.OnClickListener,AMap.OnMapLoadedListener,AMap.OnCameraChangeListener,
		AMap.OnMapClickListener {
	/**
	 * Taken from mapView once in initViews; onActivityResult fetches it again before moving the
	 * camera.
	 */
	private AMap aMap;
	/**
	 * Read in onResume together with againPoint: when both are "1" the screen relocates once and
	 * then clears both.
	 */
	public static String back = "";
	private MapView mapView;
	private ImageView inBtn, outBtn, iv_news, iv_list, iv_sceen, iv_qiandao,iv_refresh;
	private RelativeLayout rl_ad, rl_control,rl_grade;
	private SlideAdView sav;
	private LinearLayout tab_me, ll_tab_find, tab_screen, ll_title, rl_search;
	/**
	 * True until the first good location result moves the camera. Setting it back to true
	 * (relocate button, onResume return path) makes the next result recentre the map at zoom 14.
	 */
	private boolean isFirstLoc = true;
	PopupWindow popupWindow;
	public static TextView tv_atCity;
	private TextView tv_tishi,tv_grade;
	private ImageView iv_clear,iv_grade;
	/**
	 * 更新版本
	 */
	private String app_version;
	private String now_versionCode, now_versionName;

	/**
	 * 泡泡窗口
	 **/
	private RelativeLayout paoRl,rela;
	private static TextView userLogin;
	private TextView paoName, paoAddress, paoCostWay, paoDistance, paoFast,
			paoSlow, paoDaohang, tingche, fuwu, dian,tv_daohang,paoTotal;
	private LinearLayout ll_open, ll_paogo, ll_paoxiang;
	private RelativeLayout ll_comment;
	private ListView lvZhan;
	private ZhanAdapter adapter;
	public static  boolean search_back = false;
	/**
	 * Last located position in the map's frame, also copied to MainApplication.center. It is null
	 * until the first good location result, so navigation and distance code checks it before use.
	 */
	public static LatLng center = null;
	/**
	 * Output of getBaidu1; ete fills it with the padded bottom-right corner of the view in the
	 * Baidu frame.
	 */
	private double bd_jing, bd_wei;
	/**
	 * Output of getBaidu: the padded top-left corner in ete, the device position in
	 * onLocationChanged, or the route origin for the Baidu app. Each caller reads it right after
	 * the call, because the next call overwrites it.
	 */
	double bd_lon,bd_lat;

	/**
	 * String outputs of getGaode (gd_*) and getBeginGaode (bg_*). Callers read gd_* right after
	 * each call, because the next conversion overwrites them.
	 */
	String gd_wei, gd_jing,bg_wei,bg_jing;
	/**
	 * True while the map is shown. showMap flips it, the handler uses it to decide on the
	 * empty-list hint, and onKeyDown allows exiting only while it is true.
	 */
	public static boolean isMap = true;
	Context context;
	/**
	 * Holds only the socket opened most recently by any request thread. The tab handlers close
	 * whatever it points to before leaving the screen.
	 */
	private Socket socket;
	/**
	 * Static, so the startup requests in initViews (version, eteinit, getMessage) run once per
	 * process. chargingStatus sets it back to true when it redirects away.
	 */
	private static boolean firstOpen = true;
	/**
	 * Static guard, so chargingStatus is queried only on the first creation per process that has a
	 * logged-in user.
	 */
	private static boolean firstCheck = true;
	/**
	 * Raw server timestamp text from the last timer reply; eteinit, ete and eteCityTime each
	 * overwrite it.
	 */
	static String token = "";
	private TextView tv_num ;
	/**
	 * Street-level stations from the latest socket reply. The adapter, the list click handler and
	 * initOverlay all read this static field, and the handler replaces its contents before
	 * notifyDataSetChanged.
	 */
	public static List<Zhan> list = new ArrayList<Zhan>();
	private Marker detailMarker;
	private TextView paoAlter;
	private ImageView iv_our, iv_yindaoye;
	private static int have_order = 0;
	/**
	 * Badge inputs for the "me" tab. have_message is 1 when the announcement array is non-empty,
	 * and have_pinglun holds the unread comment count. Either one makes iv_our show the
	 * highlighted icon.
	 */
	public static int have_message = 0, have_pinglun = 0;
	/**
	 * Set true before launching a screen whose return should keep the map as it was. The next
	 * onResume then restores the selected marker's icon instead of reloading, and clears the flag.
	 */
	public static boolean detailsBack = false;
	private RelativeLayout tv_notice,tv_citynotice;
	/**
	 * Set to 1 when the user closes the station or city notice, after which onCameraChangeFinish
	 * keeps that notice hidden. The values are static, so the choice lasts until the process ends.
	 */
	public static int zhuang_no=0,city_no=0;

	private View popupWindowView;
	/**
	 * Tab-switch analytics are sent only on the first switch per process: count goes from 1 to 2
	 * and never back.
	 */
	private static int count = 1;
	/**
	 * One-shot guards for the two cluster tiers. Entering a tier loads its clusters, clears its
	 * own flag and sets the other's, so panning within a tier does not reload. Street level sets
	 * both back to true.
	 */
	public static boolean canRefreshthree = true;
	public static boolean canRefreshtwo = true;
	private Button cancleButton;
	private TextView tvOne;
	private TextView tvTwo;
	private TextView tvThree;
	/**
	 * Counts consecutive rtnCode "03" replies to station searches. The handler retries only while
	 * it is below 3 and resets it on any other code.
	 */
	private int time_out = 0;

	// 城市站点
	public static List<ZhanDB> list_db = new ArrayList<ZhanDB>();
	/**
	 * City aggregates from the getcity reply, drawn by initOverlayy; cleared when a street-level
	 * search starts.
	 */
	public static List<City> cityList = new ArrayList<City>();
	public static String condition;

	private LoadingDialog dialog;
	private UiSettings mUiSettings;
	private AMapLocationClient mlocationClient;
	private OnLocationChangedListener mListener; // 定位监听
	private AMapLocationClientOption mLocationOption;
	/**
	 * Handles to the last marker added of each kind, kept so they can be removed when the filter
	 * screen opens.
	 */
	private Marker mMarkerYes, mMarkerNo, mMarkerTe,mMarkerGift,mMarkerCity,mMarkerTed; // 地图上的标记
	/**
	 * Off-screen layouts inflated once in onCreate and rendered to bitmaps by getBitmapFromView.
	 * Each render changes the shared view, so a bitmap reflects only the state set just before
	 * that call.
	 */
	private View mMarkerView; // 自定义的marker view界面
	private View mMarkerViewYes; // 自定义的marker view界面
	private View mMarkerView1; // 自定义的marker view界面
	private View mMarkerViewcity; // 自定义的marker view界面
	private TextView mTvMarkerViewNum, mTvMarkerViewNum1,mTvMarkerViewNumcity;
	private ImageView mIvMarkerBg, mIvMarkerBg1, mIvMarkerBgYes,mIvMarkerBgcity;
	private boolean clickMarker = false;
	/**
	 * Intent extra read in onCreate when an ad link is pending: "0" opens the plain web page, and
	 * any other value opens the credit page.
	 */
	private String is_dui = "";

	private final int SEARCH_CODE = 1;
	/**
	 * MD5 of the server time in ten-second steps plus a constant suffix. It is recomputed after
	 * every timer reply and sent as the timer field of later socket requests.
	 */
	private String Token = "";
	private int city_able = 0;

	/**
	 * Cleared by a street-level marker click, so the next camera-finish event keeps the bubble and
	 * skips one station reload; that event sets it back to true.
	 */
	private boolean moveRefresh = true;
	private List<String> stringTid = new ArrayList<String>();
	/**
	 * Page index of the four-page gesture guide.
	 */
	private int yindaoye = 0;
	MarkerOptions ooyes = null,oogift=null,oocity=null,oono=null, oo = null,oote=null;
	private Marker keep=null;

	BitmapDescriptor bdyes = BitmapDescriptorFactory.fromResource(R.drawable.icon_sgreen);
	BitmapDescriptor bdgift = BitmapDescriptorFactory.fromResource(R.drawable.icon_sgift);
	BitmapDescriptor bdno = BitmapDescriptorFactory.fromResource(R.drawable.icon_sorange);

	BitmapDescriptor bigno = BitmapDescriptorFactory.fromResource(R.drawable.icon_borange);
	BitmapDescriptor bigyes = BitmapDescriptorFactory.fromResource(R.drawable.icon_bgreen);
	BitmapDescriptor biggift = BitmapDescriptorFactory.fromResource(R.drawable.icon_bgift);
	/**
	 * Local clock minus server clock in seconds, taken from the last timer reply. Example: local
	 * 1000 and server 990 give cha 10. Later timestamps subtract it so requests carry server time.
	 */
	public static long cha;
	/**
	 * Zoom limits read once from the map; controlZoomShow compares against them to disable the
	 * zoom buttons.
	 */
	private float minZoomLevel,maxZoomLevel;
	/**
	 * Set to "1" when the screen was opened from an ad link; together with back it triggers one
	 * relocation in onResume.
	 */
	private String againPoint="";
	public static int level;
	/**
	 * Static references to the current instance; each new onCreate overwrites them.
	 */
	public static MainMapActivity mainMapActivity;
	public static Context m;
	public static int total_unread, question_unread, comment_unread, system_unread;
	public static String location_city = "";
	public static boolean isStatusBack = false;
	public static View ll_tuijian, ll_map_control, ll_top_right;
	public static List<Zhan> list2 = new ArrayList<Zhan>(), list3 = new ArrayList<Zhan>();
	/**
	 * Zoom recorded at the last camera-finish event; onResume uses it to reload the tier that was
	 * showing. It starts at 0, which falls into the street-level branch.
	 */
	private float now_zoom=0;

	/**
	 * Builds the screen in a fixed order. Pending push and ad routes come first, then user
	 * settings and login state, then the four marker layouts. Only after that do mapView.onCreate
	 * and initViews run, because initViews looks up views inside those layouts and needs the
	 * created map.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AutoLayout.getInstance().auto(this);
		setContentView(R.layout.activity_main_map);
		mainMapActivity = this;
		m = this;
		ll_tuijian = findViewById(R.id.ll_tuijian);
		ll_map_control = findViewById(R.id.ll_map_control);
		ll_top_right = findViewById(R.id.ll_top_right);
		Log.e("type===", MainApplication.type);
		// A pending push payload is consumed once: the target screen is opened and both
		// MainApplication fields are cleared, so a later onCreate does not open it again.
		if(!MainApplication.h5_url.equals("")&&MainApplication.type.equals("PushWeb")){
			Intent intentToad = new Intent(getApplicationContext(),H5Activity.class);
			intentToad.putExtra("tag", "5");
			intentToad.putExtra("url", MainApplication.h5_url);
			startActivity(intentToad);
			MainApplication.h5_url="";
			MainApplication.type="";
		}
		if(!MainApplication.h5_url.equals("")&&MainApplication.type.equals("PushComment")){
			startActivity(new Intent(getApplication(), MyMessageActivity.class));
			MainApplication.h5_url="";
			MainApplication.type="";
		}
		// An ad tap recorded in MainApplication.ad_link arrives here with its share extras on the
		// launching intent. againPoint marks that the map should relocate when the user comes
		// back.
		if (MainApplication.ad_link.equals("1")) {
			againPoint="1";
			// is_dui and shareUrl are read without null checks, so the launching intent is
			// expected to carry both whenever ad_link is "1".
			is_dui = getIntent().getStringExtra("is_dui");
			Log.e("is_dui===", is_dui);
			String url1 = getIntent().getStringExtra("shareUrl");
			Log.e("z222", url1);
			if (is_dui.equals("0")) {
				Intent intent1 = new Intent(getApplication(), HomeWebActivity.class);
				intent1.putExtra("shareUrl", url1);
				intent1.putExtra("shareTitle", getIntent().getStringExtra("shareTitle"));
				intent1.putExtra("shareIcon", getIntent().getStringExtra("shareIcon"));
				intent1.putExtra("shareContent", getIntent().getStringExtra("shareContent"));
				intent1.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent1);
				MainApplication.ad_link = "";
				overridePendingTransition(0, 0);
			}else {
				// The credit page gets an encoded timestamp shifted to server time. Example: with
				// cha 10 and local 1000, updatetime is 1000 - 10 - 5 = 985.
				long appTime1 = System.currentTimeMillis() / 1000;
				Log.e("sfv_url===",getIntent().getStringExtra("shareUrl"));
				Log.i("appTime(long)---", "" + appTime1);
				long updatetime1 = appTime1 - cha - 5;
				Log.i("updatetime(long)---", "" + updatetime1);
				Log.i("cha---", "" + cha);
				String token1 = String.valueOf(updatetime1);
				String encode_token = null;
				try {
                    encode_token = DES3.encode(token1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 进行URL编码
                String replace = URLEncoder.encode(encode_token);
				Intent intentToad = new Intent();
				intentToad.setClass(getApplicationContext(), CreditActivity.class);
				intentToad.putExtra("navColor", "#fcfcfc");
				intentToad.putExtra("titleColor", "#222222");
				MainApplication.goods_type="details";
				MainApplication.current_url=getIntent().getStringExtra("shareUrl");
				// Only logged-in users add user_id; both variants carry the URL-encoded token and
				// the stored target URL.
				if (!MainApplication.isLogin()) {
					intentToad.putExtra("url", "http://api.pilemap.example/zhannew/basic/web/index.php/duiba/active?token="+replace+"&url="+MainApplication.current_url);
				}else {
					intentToad.putExtra("url", "http://api.pilemap.example/zhannew/basic/web/index.php/duiba/active?user_id="+MainApplication.userId+"&token="+replace+"&url="+MainApplication.current_url);
				}

				startActivity(intentToad);
				MainApplication.ad_link = "";
				overridePendingTransition(0, 0);
				// Callbacks the credit page invokes for sharing, login, coupon copy and credit
				// refresh. The listener is a static field on CreditActivity, so it is replaced
				// each time this path runs.
				CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
					@Override
					public void onShareClick(WebView webView, String shareUrl, String shareThumbnail, String shareTitle, String shareSubtitle) {
						// Uses the context field, which is assigned later in onCreate. These
						// callbacks run only after onCreate has returned, so it is already set.
						ShareSDK.initSDK(context.getApplicationContext());
						OnekeyShare oks = new OnekeyShare();
						oks.disableSSOWhenAuthorize();
						oks.setTitle(shareTitle);
						oks.setTitleUrl(shareUrl);
						oks.setText(shareSubtitle);
						oks.setImageUrl(shareThumbnail);
						oks.setUrl(shareUrl);
						oks.setComment("我是测试评论文本");
						oks.setSite(context.getString(R.string.app_name));
						oks.setSiteUrl(shareUrl);
						oks.show(getApplicationContext());
						oks.setCallback(new PlatformActionListener() {
							@Override
							public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
								Toast.makeText(getApplicationContext(),"分享成功",Toast.LENGTH_SHORT).show();
								if (MainApplication.isLogin()) {}
								Log.e( "onComplete" ,"分享成功");
							}

							@Override
							public void onError(Platform platform, int i, Throwable throwable) {}
							@Override
							public void onCancel(Platform platform, int i) {}
						});
					}

					@Override
					public void onLoginClick(WebView webView, final String currentUrl) {
						new AlertDialog.Builder(webView.getContext())
								.setTitle("跳转登录")
								.setMessage("跳转到登录页面？")
								.setPositiveButton("是", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										MainApplication.current_url=currentUrl;
										context.startActivity(new Intent(getApplicationContext(), LoginActivity.class));
									}
								})
								.setNegativeButton("否", null)
								.show();
					}

					@Override
					public void onCopyCode(WebView webView, String code) {
						new AlertDialog.Builder(webView.getContext())
								.setTitle("复制券码")
								.setMessage("已复制，券码为：" + code)
								.setPositiveButton("是", null)
								.setNegativeButton("否", null)
								.show();
					}

					@Override
					public void onLocalRefresh(WebView mWebView, String credits) {
						Toast.makeText(getApplicationContext(), "触发本地刷新积分：" + credits, Toast.LENGTH_SHORT).show();
					}
				};
			}
		}
		// Assigned after the ad branch; the ad callbacks that use it run later.
		context = this;
		// Whether the gesture guide is still pending; it is read once the ad banner is closed or
		// found empty.
		gestureguide = ProfileManager.getInstance().getGestureguide(getApplicationContext());
		dialog = new LoadingDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		// Copies the saved filters and SQL fragment into MainApplication before any request or
		// query reads them from there.
		setUserData();
		setlogin();
		if (MainApplication.isLogin() && firstCheck) {
			chargingStatus();
			firstCheck = false;
		}
		// The marker layouts get explicit wrap-content params because getBitmapFromView measures
		// them without a parent.
		mMarkerView = LayoutInflater.from(this).inflate(R.layout.view_custom_marker, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mMarkerView.setLayoutParams(lp);
		mMarkerViewYes = LayoutInflater.from(this).inflate(R.layout.view_custom_yes, null);
		LinearLayout.LayoutParams lyes=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mMarkerViewYes.setLayoutParams(lyes);

		mMarkerView1 = LayoutInflater.from(this).inflate(R.layout.view_custom_marker1, null);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mMarkerView1.setLayoutParams(lp1);

		mMarkerViewcity = LayoutInflater.from(this).inflate(R.layout.view_custom_markercity, null);
		LinearLayout.LayoutParams lpcity = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mMarkerViewcity.setLayoutParams(lpcity);

		// mapView.onCreate must come before initViews, which calls getMap and reads the zoom
		// limits.
		mapView = (MapView) findViewById(R.id.mapView);
		mapView.onCreate(savedInstanceState);
		initViews();
	}

	/**
	 * Binds views and click handlers and runs the once-per-process startup requests. The map is
	 * set up only if aMap is still null.
	 */
	private void initViews() {
		iv_yindaoye = (ImageView) findViewById(R.id.iv_yindaoye);
		iv_yindaoye.setOnClickListener(this);
		rl_grade= (RelativeLayout) findViewById(R.id.rl_grade);
		iv_grade = (ImageView) findViewById(R.id.iv_grade);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		userLogin = (TextView) findViewById(R.id.tv_userLogin);

		// Text and icon views inside the detached marker layouts; the getMarkerBmp methods change
		// these before each render.
		mTvMarkerViewNum = (TextView) mMarkerView.findViewById(R.id.tv_num);
		mIvMarkerBg = (ImageView) mMarkerView.findViewById(R.id.iv_icon);

		mTvMarkerViewNum1 = (TextView) mMarkerView1.findViewById(R.id.tv_num);
		mIvMarkerBg1 = (ImageView) mMarkerView1.findViewById(R.id.iv_icon);

		mIvMarkerBgYes = (ImageView) mMarkerViewYes.findViewById(R.id.iv_icon);

		mIvMarkerBgcity = (ImageView) mMarkerViewcity.findViewById(R.id.iv_icon);
		mTvMarkerViewNumcity = (TextView)mMarkerViewcity.findViewById(R.id.tv_num);

		iv_our = (ImageView) findViewById(R.id.iv_our);
		rl_ad = (RelativeLayout) findViewById(R.id.rl_ad);
		sav = (SlideAdView) findViewById(R.id.imageView8);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		iv_clear.setOnClickListener(this);
		tv_notice = (RelativeLayout) findViewById(R.id.tv_notice);
		// Closing either notice hides both and records which one was closed. onCameraChangeFinish
		// reads zhuang_no and city_no to keep them hidden.
		tv_notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_notice.setVisibility(View.GONE);
				tv_citynotice.setVisibility(View.GONE);
				zhuang_no=1;
			}
		});
		tv_citynotice = (RelativeLayout) findViewById(R.id.tv_citynotice);
		tv_citynotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_citynotice.setVisibility(View.GONE);
				tv_notice.setVisibility(View.GONE);
				city_no=1;
			}
		});
		ll_tab_find = (LinearLayout) findViewById(R.id.ll_tab_find);
		ll_tab_find.setOnClickListener(this);
		tab_screen = (LinearLayout) findViewById(R.id.tab_screening);
		tab_screen.setOnClickListener(this);
		tab_me = (LinearLayout) findViewById(R.id.tab_me);
		tab_me.setOnClickListener(this);

		// Startup sequence: eteinit fetches the server time, then posts the init request and the
		// incremental station sync. getMessage checks announcements since the last open.
		if (firstOpen) {
			getVersion();
			eteinit("{\"fun\":\"timer\"}");
			getMessage();
			firstOpen = false;
		}
		inBtn = (ImageView) findViewById(R.id.zoomin);
		inBtn.setOnClickListener(this);
		outBtn = (ImageView) findViewById(R.id.zoomout);
		outBtn.setOnClickListener(this);
		iv_list = (ImageView) findViewById(R.id.iv_list);
		iv_list.setOnClickListener(this);
		lvZhan = (ListView) findViewById(R.id.lv_zhan_list);
		adapter = new ZhanAdapter();
		lvZhan.setAdapter(adapter);
		// Positions map directly onto the shared list, which the handler sorts before notifying
		// the adapter.
		lvZhan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				Intent intent = new Intent(getApplication(),
						NewZhanDetailsActivity.class);
				intent.putExtra("zhan", list.get(position));
				startActivity(intent);
			}
		});
		iv_sceen = (ImageView) findViewById(R.id.tv_person);
		iv_sceen.setOnClickListener(this);
		rl_control = (RelativeLayout) findViewById(R.id.rl_control);
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		tv_atCity = (TextView) findViewById(R.id.tv_switch_city);
		tv_atCity.setOnClickListener(this);
		ll_open = (LinearLayout) findViewById(R.id.ll_open);
		tv_num= (TextView) findViewById(R.id.tv_num);
		iv_qiandao = (ImageView) findViewById(R.id.iv_qiandao);
		iv_qiandao.setOnClickListener(this);
		// The route button shows a "new" icon until route planning has been opened once; onResume
		// repeats this check.
		if (ProfileManager.getInstance().getRoutenew(getApplicationContext())) {
			iv_qiandao.setImageResource(R.drawable.icon_new_route);
		}else {
			iv_qiandao.setImageResource(R.drawable.icon_route_nonew);
		}
		iv_news = (ImageView) findViewById(R.id.iv_news);
		iv_news.setOnClickListener(this);
		iv_refresh= (ImageView) findViewById(R.id.iv_point_again);
		iv_refresh.setOnClickListener(this);
		paoRl = (RelativeLayout) findViewById(R.id.rela_paopao);
		// 泡泡参数
		paoName = (TextView) findViewById(R.id.detail_name);
		paoName.setFocusable(true);
		paoAddress = (TextView) findViewById(R.id.tv_address);
		paoCostWay = (TextView) findViewById(R.id.tv_cost_way);
		paoDaohang = (TextView) findViewById(R.id.detail_daohang);
		paoDistance = (TextView) findViewById(R.id.tv_juli);
		paoFast = (TextView) findViewById(R.id.tv_fastNum);
		paoSlow = (TextView) findViewById(R.id.tv_slowNum);
		paoAlter = (TextView) findViewById(R.id.tv_detail_alter);
		paoTotal= (TextView) findViewById(R.id.tv_totalNum);
		tv_daohang = (TextView) findViewById(R.id.tv_daohang);
		rela = (RelativeLayout) findViewById(R.id.rela);
		ll_comment = (RelativeLayout) findViewById(R.id.ll_comment);
		ll_paoxiang = (LinearLayout) findViewById(R.id.ll_paoxiang);
		ll_paogo = (LinearLayout) findViewById(R.id.ll_paogo);
		tingche = (TextView) findViewById(R.id.tv_park);
		fuwu = (TextView) findViewById(R.id.tv_service);
		dian = (TextView) findViewById(R.id.tv_charge);
		rl_search = (LinearLayout) findViewById(R.id.rl_search);
		rl_search.setOnClickListener(this);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);

		// Map setup runs once. The zoom limits and the location icon style are read here, and
		// setUpMap registers this activity for every map callback.
		if (aMap == null) {
			aMap = mapView.getMap();
			maxZoomLevel=aMap.getMaxZoomLevel();
			minZoomLevel=aMap.getMinZoomLevel();
			MyLocationStyle myLocationStyle = new MyLocationStyle();
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.point_icon));
			aMap.setMyLocationStyle(myLocationStyle);
			mUiSettings = aMap.getUiSettings();
			setUpMap();
		}
	}

	// 地图参数
	private void setUpMap() {
		// Registering this activity as LocationSource lets the map call activate when the location
		// layer is enabled and deactivate on pause. The built-in location and zoom buttons are
		// hidden; iv_point_again and the zoom images take those roles.
		aMap.setOnMarkerClickListener(this);// 添加点击标记监听
		aMap.setOnCameraChangeListener(this);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setOnMapClickListener(this);
		aMap.setOnMapLoadedListener(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setScaleControlsEnabled(true);
		aMap.getUiSettings().setRotateGesturesEnabled(false);

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		// Order matters. The map view resumes first, then an optional relocation runs, then either
		// a data reload or the restore of the selected marker depending on detailsBack, and
		// finally the badge and city label update.
		super.onResume();
		mapView.onResume();
		// Runs only after an ad-originated start (againPoint) when back is also "1". Setting
		// isFirstLoc makes the next location result recentre the map.
		if(againPoint.equals("1")) {
			if(back.equals("1")) {
				if (!isFirstLoc) {
					isFirstLoc = true;
					mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
					aMap.setLocationSource(this);// 设置定位监听
					aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位,false表示隐藏定位层并不可触发定位,默认是false
					aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
					mlocationClient.startLocation();
				}
				againPoint="";
				back="";
			}
		}
		if (ProfileManager.getInstance().getRoutenew(getApplicationContext())) {
			iv_qiandao.setImageResource(R.drawable.icon_new_route);
		}else {
			iv_qiandao.setImageResource(R.drawable.icon_route_nonew);
		}
		Log.e("onResume", "onResume");
		// Without detailsBack the map reloads the tier that matches the last zoom. Example:
		// now_zoom 7 reloads level-3 clusters, 10 reloads level 2, and 14 or the initial 0
		// schedules a street-level search after one second. The selection is then dropped and its
		// saved fields cleared.
		if (!detailsBack) {
			if (now_zoom<9&&(now_zoom>3||now_zoom==3)) {
				list_db.clear();
				System.out.print("第3级onResume");
				getZhanListData(3);
			}
			else if (now_zoom<11.3&&(now_zoom>9||now_zoom==9)) {
				list_db.clear();
				getZhanListData(2);
				System.out.print("第2级onResume");
			}else {
				System.out.print("第1级onResume");
				new Handler().postDelayed(new Runnable() {
					public void run() {
						ete("{\"fun\":\"timer\"}");
					}
				},1000);
			}
			currentClickedMarker =null;
			SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getApplication());
			sharedPreferencesUtil.setFileName("CurrentMarkerInfo");
			sharedPreferencesUtil.clearData();
		}else {
			// Returning from details, navigation or route screens keeps the markers. Only the
			// selected marker goes back to its small icon, rebuilt from the fields saved when it
			// was clicked.
			SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getApplication());
			sharedPreferencesUtil.setFileName("CurrentMarkerInfo");
			String status =sharedPreferencesUtil.getString("status","");
			String companycity =sharedPreferencesUtil.getString("companycity","");
			String acNum =sharedPreferencesUtil.getString("acNum","");
			String dcNum =sharedPreferencesUtil.getString("dcNum","");
			String acableNum =sharedPreferencesUtil.getString("acableNum","");
			String dcableNum =sharedPreferencesUtil.getString("dcableNum","");
			// The icon choice mirrors initOverlay. Status "4" with no live counts gives the green
			// icon, status "3" the orange one, and full live counts give a number marker showing
			// free AC plus free DC. Any companycity value gives the gift icon instead. Example:
			// acableNum "2" and dcableNum "3" draw 5.
			if (status.equals("4")&&acNum.equals("")&&acableNum.equals("")&&dcNum.equals("")&&dcableNum.equals("")){
				if (!companycity.equals("")){
					currentClickedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(5)));
				}else{
					currentClickedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(1)));
				}

			}else if (status.equals("3")&&acNum.equals("")&&acableNum.equals("")&&dcNum.equals("")&&dcableNum.equals("")){
				if (!companycity.equals("")){
					currentClickedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(5)));
				}else{
					currentClickedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(3)));
				}


			}else if (!acNum.equals("")&&!acableNum.equals("")&&!dcNum.equals("")&&!dcableNum.equals("")){
				if (!companycity.equals("")){
					currentClickedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(5)));
				}else{
					int noo = Integer.parseInt(acableNum)+Integer.parseInt(dcableNum);
					BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(getMarkerBmp(noo));

					currentClickedMarker.setIcon(bitmap);
				}

			}

		}
		// The badge is highlighted when there is an announcement or any unread comment.
		if(have_message == 0 && have_pinglun == 0){
			iv_our.setImageResource(R.drawable.tab_our);
		}else if(have_message == 1 || have_pinglun != 0){
			iv_our.setImageResource(R.drawable.tab_our_h);
		}
		tv_atCity.setText(MainApplication.atCity);
		// Cleared last, so only the resume right after a flagged launch skips the reload.
		detailsBack = false;
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		// deactivate stops and destroys the location client, so mlocationClient stays null until
		// activate runs again.
		super.onPause();
		mapView.onPause();
		Log.e("onPause", "onPause");
		deactivate();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Forwards the bundle so the map view can restore its own state in onCreate.
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
		Log.e("onSaveInstanceState", "onSaveInstanceState");

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		// Clears CurrentMarkerInfo so a later instance does not try to restore an icon for a
		// marker that no longer exists.
		super.onDestroy();
		mapView.onDestroy();
		Log.e("onDestroy", "onDestroy");
		if (null != mlocationClient) {
			mlocationClient.onDestroy();
		}
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getApplication());
		sharedPreferencesUtil.setFileName("CurrentMarkerInfo");
		sharedPreferencesUtil.clearData();
	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Results arriving after deactivate are ignored because mListener is null. A good result
		// updates the city label, center and the Baidu-frame position, stops the client, and
		// reports the position to the server. Only the first result after a reset moves the
		// camera.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null
					&& amapLocation.getErrorCode() == 0) {
				try {
					// Drops the last character of the city name, so a three-character name becomes
					// two. A null city throws here and is caught, leaving the old label in place.
					MainApplication.atCity=amapLocation.getCity().substring(0,amapLocation.getCity().length()-1);
					tv_atCity.setText(MainApplication.atCity);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				ProfileManager.getInstance().setAtCity(getApplicationContext(),MainApplication.atCity);
				location_city = amapLocation.getCity();
				center = MainApplication.center = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
				// Stopping after the first good result means relocation needs startLocation again,
				// as iv_point_again and onResume do.
				mlocationClient.stopLocation();
				Log.e("!@#$", amapLocation.getLatitude() + "```" + amapLocation.getLongitude());
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String imei = telephonyManager.getDeviceId();
				Log.e("IMEI===", "" + imei);
				// Converts the position to the Baidu frame in bd_lon and bd_lat, which the dingwei
				// request below sends with six decimals.
				getBaidu(amapLocation.getLongitude(),amapLocation.getLatitude());
				String uid;
				if (MainApplication.isLogin()) {
					uid=MainApplication.userId;
				}else {
					uid="";
				}
				// The request carries the current Token, which is still empty if no timer reply
				// has arrived yet.
				final String url = "{\"fun\":\"dingwei\",\"poi_jing\":\""+String.format("%.6f", bd_lon)+"\",\"poi_wei\":\""+String.format("%.6f", bd_lat)+"\",\"imei\":\"android_"+imei+"\",\"timer\":\""+Token+"\",\"registration_id\":\""+MainApplication.push_id+"\",\"userid\":\""+uid+"\"}";
				Log.e("123456==",url);
				eteLocation(url);
				if (isFirstLoc ) {
					aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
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

	/**
	 * 控制缩放按钮的显示数量
	 */
	private void controlZoomShow() {
		// Enables or greys out the zoom buttons from the current camera zoom. Example: with limits
		// 3 and 19, zoom 19 disables zoom-in, and zoom 3 enables zoom-in but disables zoom-out.
		float zoom = aMap.getCameraPosition().zoom;
		try {
			if (zoom>=maxZoomLevel) {
				inBtn.setImageResource(R.drawable.icon_nojia2_0);
				inBtn.setEnabled(false);
			}else {
				inBtn.setImageResource(R.drawable.icon_jia2_0);
				inBtn.setEnabled(true);

				if (zoom<=minZoomLevel) {
					outBtn.setImageResource(R.drawable.icon_nojian2_0);
					outBtn.setEnabled(false);
				}else {
					outBtn.setImageResource(R.drawable.icon_jian2_0);
					outBtn.setEnabled(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		// Stores the map's listener and creates the client only when none exists. The client
		// reports positions every 1500 ms in low-power mode until onLocationChanged stops it.
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			//设置定位监听
			mlocationClient.setLocationListener(this);
			//设置为低功耗定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
			mLocationOption.setInterval(1500);
			//设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			mLocationOption.setOnceLocation(false);
			mLocationOption.setWifiActiveScan(false);
			//启动定位
			mlocationClient.startLocation();
		}
	}


	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Nulls mListener first so a late location result is ignored by onLocationChanged, then
		// releases the client.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// What a click does depends on the zoom tier. A level-3 cluster centres and zooms to 10,
		// which lands in level 2. A level-2 cluster zooms to 13, which is street level. Only at
		// street level does a click open the station bubble. Returning false leaves the map's
		// default click handling in place.
		if (aMap.getCameraPosition().zoom < 9&&(aMap.getCameraPosition().zoom > 3|| aMap.getCameraPosition().zoom == 3)) {
			System.out.print("第3级onMarkerClick");
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
			aMap.moveCamera(CameraUpdateFactory.zoomTo(10));
		}else if(aMap.getCameraPosition().zoom < 11.3&&(aMap.getCameraPosition().zoom > 9|| aMap.getCameraPosition().zoom == 9)){
			System.out.print("第2级onMarkerClick");
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
			aMap.moveCamera(CameraUpdateFactory.zoomTo(13));

		}else {
			System.out.print("第1级onMarkerClick");
			// Keeps the camera-finish event that may follow this click from closing the bubble and
			// reloading stations.
			moveRefresh=false;
			// Station markers carry a Bundle with the Zhan under "info"; markers without an object
			// load no station data.
			Bundle bundle1 = (Bundle) marker.getObject();
			final LatLng ll=marker.getPosition();
			String lat=String.valueOf(ll.latitude);
			String lon=String.valueOf(ll.longitude);
			Log.e("lat", lat);
			Log.e("lon", lon);
			if (bundle1 != null) {
				final Zhan markerInfo = (Zhan) bundle1.getSerializable("info");
				Log.d("",markerInfo.getCharge_cost_way());
				// Fetches the station's comment count; the reply arrives as message 1 and updates
				// tv_num.
				getCommentNum(markerInfo.getZhan_id());
				Log.e("@@@", "!!!");
				// The previously selected marker is shrunk back using the fields saved when it was
				// selected, and then the clicked marker becomes current.
				if (currentClickedMarker == null) {
					currentClickedMarker = marker;
				} else {
					SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getApplication());
					sharedPreferencesUtil.setFileName("CurrentMarkerInfo");
					String status =sharedPreferencesUtil.getString("status","");
					String companycity =sharedPreferencesUtil.getString("companycity","");
					String acNum =sharedPreferencesUtil.getString("acNum","");
					String dcNum =sharedPreferencesUtil.getString("dcNum","");
					String acableNum =sharedPreferencesUtil.getString("acableNum","");
					String dcableNum =sharedPreferencesUtil.getString("dcableNum","");
					if (status.equals("4")&&acNum.equals("")&&acableNum.equals("")&&dcNum.equals("")&&dcableNum.equals("")){
						if (!companycity.equals("")){
							currentClickedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(5)));
						}else{
							currentClickedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(1)));
						}

					}else if (status.equals("3")&&acNum.equals("")&&acableNum.equals("")&&dcNum.equals("")&&dcableNum.equals("")){
						if (!companycity.equals("")){
							currentClickedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(5)));
						}else{
							currentClickedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(3)));
						}


					}else if (!acNum.equals("")&&!acableNum.equals("")&&!dcNum.equals("")&&!dcableNum.equals("")){
						if (!companycity.equals("")){
							currentClickedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(5)));
						}else{
							int noo = Integer.parseInt(acableNum)+Integer.parseInt(dcableNum);
							BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(getMarkerBmp(noo));

							currentClickedMarker.setIcon(bitmap);
						}

					}

					currentClickedMarker = marker;
				}
				// Enlarged variants of the same icons: 2 for green, 4 for orange, 6 for gift, and
				// getMarkerBmp1 for a number marker.
				detailMarker = marker;
				if (markerInfo.getStatus().equals("4")&&markerInfo.getAcNum().equals("")&&markerInfo.getAcableNum().equals("")&&markerInfo.getDcNum().equals("")&&markerInfo.getDcableNum().equals("")){
					if (!markerInfo.getCompanycity().equals("")){
						detailMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(6)));
					}else{
						detailMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(2)));
					}

				}else if (markerInfo.getStatus().equals("3")&&markerInfo.getAcNum().equals("")&&markerInfo.getAcableNum().equals("")&&markerInfo.getDcNum().equals("")&&markerInfo.getDcableNum().equals("")){
					if (!markerInfo.getCompanycity().equals("")){
						detailMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(6)));
					}else{
						detailMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(4)));
					}

				}else if (!markerInfo.getAcNum().equals("")&&!markerInfo.getAcableNum().equals("")&&!markerInfo.getDcNum().equals("")&&!markerInfo.getDcableNum().equals("")){
					if (!markerInfo.getCompanycity().equals("")){
						detailMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(6)));
					}else{
						int noo = Integer.parseInt(markerInfo.getAcableNum())+Integer.parseInt(markerInfo.getDcableNum());
						BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(getMarkerBmp1(noo));
						detailMarker.setIcon(bitmap);
					}

				}


				// Saves the selected station's fields so its small icon can be rebuilt later, when
				// only the Marker handle is at hand.
				SharedPreferences mySharedPreferences= getSharedPreferences("CurrentMarkerInfo",
						Activity.MODE_PRIVATE);
				//实例化SharedPreferences对象
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				//用putString的方法保存数据
				editor.putString("status",markerInfo.getStatus());
				editor.putString("companycity",markerInfo.getCompanycity());
				editor.putString("acNum",markerInfo.getAcNum());
				editor.putString("dcNum",markerInfo.getDcNum());
				editor.putString("acableNum",markerInfo.getAcableNum());
				editor.putString("dcableNum",markerInfo.getDcableNum());
				editor.commit();

				HashMap<String,String> map = new HashMap<String, String>();
				map.put("Name",markerInfo.getZhan_name());
				map.put("ID",markerInfo.getZhan_id());
				map.put("Supplier",markerInfo.getSupplier());
				map.put("CostWay",markerInfo.getCharge_cost_way());
				map.put("City",markerInfo.getCity());
				//上下文,要統計的事件ID
				MobclickAgent.onEvent(context,"0007",map);
				map.clear();

				paoName.setText(markerInfo.getZhan_name());
				if("0m".equals(markerInfo.getDistance())){
					paoDistance.setText("未知");
				}else {
					paoDistance.setText(markerInfo.getDistance());
				}

				// If any live count is missing, the bubble falls back to static fast and slow
				// totals. Example: slow "3" and fast "" give k1 3 and k2 0, so both counts show.
				// When both are zero the total shows instead, and an empty total hides all three.
				if (markerInfo.getAcableNum().equals("")||markerInfo.getAcNum().equals("")||markerInfo.getDcableNum().equals("")||markerInfo.getDcNum().equals("") ){
					String kong1 = markerInfo.getSlow_num();
					String kong2 = markerInfo.getFast_num();
					int k1,k2;
					if (TextUtils.isEmpty(kong1) && "0".equals(kong1)) {
						k1 = 0;
					} else {
						try {
							k1 = Integer.valueOf(kong1);
						} catch (Exception e) {
							k1 = 0;
						}
					}

					if (TextUtils.isEmpty(kong2) && "0".equals(kong2)) {
						k2 = 0;
					} else {
						try {
							k2 = Integer.valueOf(kong2);
						} catch (Exception e) {
							k2 = 0;
						}
					}

					paoFast.setText(k2 + "个");
					paoSlow.setText(k1 + "个");
					if (k1==0&&k2==0) {
						paoFast.setVisibility(View.INVISIBLE);
						paoSlow.setVisibility(View.GONE);
						paoTotal.setVisibility(View.VISIBLE);
						paoTotal.setText("共有"+markerInfo.getTotal_num()+"个桩");
					}

					if (markerInfo.getTotal_num().equals("") &&k1==0&&k2==0) {
						paoSlow.setVisibility(View.GONE);
						paoFast.setVisibility(View.GONE);
						paoTotal.setVisibility(View.GONE);
					}



					if (k1 != 0 || k2 != 0) {
						paoSlow.setVisibility(View.VISIBLE);
						paoFast.setVisibility(View.VISIBLE);
						paoTotal.setVisibility(View.GONE);
					}
				}else {
					// With all live counts present, slow shows free AC over total AC and fast
					// shows free DC over total DC, for example 空闲2/共5个.
					paoSlow.setText("空闲"+markerInfo.getAcableNum()+"/共"+markerInfo.getAcNum()+"个");
					paoFast.setText("空闲"+markerInfo.getDcableNum()+"/共"+markerInfo.getDcNum()+"个");

				}
				if(markerInfo.getStop_cost().toString().equals("")){
					tingche.setText("暂无");
				}else{
					tingche.setText(markerInfo.getStop_cost());
				}
				if(markerInfo.getCharge_cost().toString().equals("")){
					dian.setText("暂无");
				}else{
					dian.setText(markerInfo.getCharge_cost());
				}
				if(markerInfo.getOther_cost().toString().equals("")){
					fuwu.setText("暂无");
				}else{
					fuwu.setText(markerInfo.getOther_cost());
				}

				// Ratings are shown with one decimal and a half-star icon bucket. Example: 3.7
				// prints 3.7分 and falls in the 3.5-to-4 bucket, while 5 or more uses the five-star
				// icon. An empty rating or "0" hides the row.
				if (markerInfo.getStar_level().toString().equals("")||markerInfo.getStar_level().toString().equals("0")){
					rl_grade.setVisibility(View.GONE);
				}else{
					rl_grade.setVisibility(View.VISIBLE);
					String star_level = markerInfo.getStar_level().toString();
					double d = Double.parseDouble(star_level);
					String  grade= String.format("%.1f", d);
					if(d>0&&d<1){
						tv_grade.setText(grade+"分");
						iv_grade.setImageResource(R.drawable.icon_05xing);
					}else if (d>=1&&d<1.5){
						tv_grade.setText(grade+"分");
						iv_grade.setImageResource(R.drawable.icon_1xing);

					}else if (d>=1.5&&d<2){
						tv_grade.setText(grade+"分");
						iv_grade.setImageResource(R.drawable.icon_15xing);
					}else if (d>=2&&d<2.5){
						tv_grade.setText(grade+"分");
						iv_grade.setImageResource(R.drawable.icon_2xing);
					}else if (d>=2.5&&d<3){
						tv_grade.setText(grade+"分");
						iv_grade.setImageResource(R.drawable.icon_25xing);
					}else if (d>=3&&d<3.5){
						tv_grade.setText(grade+"分");
						iv_grade.setImageResource(R.drawable.icon_3xing);
					}else if (d>=3.5&&d<4){
						tv_grade.setText(grade+"分");
						iv_grade.setImageResource(R.drawable.icon_35xing);
					}else if (d>=4&&d<4.5){
						tv_grade.setText(grade+"分");
						iv_grade.setImageResource(R.drawable.icon_4xing);
					}else if (d>=4.5&&d<5){
						tv_grade.setText(grade+"分");
						iv_grade.setImageResource(R.drawable.icon_45xing);
					}else {
						tv_grade.setText(grade+"分");
						iv_grade.setImageResource(R.drawable.icon_5xing);
					}
				}

				if(markerInfo.getCharge_cost_way().equals("")){
					paoCostWay.setText("暂无");
				}else{
					paoCostWay.setText(markerInfo.getCharge_cost_way());
				}

				// Bubble taps and the detail arrow open the station details with the Zhan captured
				// from this click. The comment area also sets details_flag to "3" first.
				rela.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplication(), NewZhanDetailsActivity.class);
						intent.putExtra("zhan", markerInfo);
						startActivity(intent);
					}
				});
				ll_paoxiang.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplication(), NewZhanDetailsActivity.class);
						intent.putExtra("zhan", markerInfo);
						startActivity(intent);

						HashMap<String,String> map = new HashMap<String, String>();
						map.put("Name",markerInfo.getZhan_name());
						map.put("CostWay",markerInfo.getCharge_cost_way());
						map.put("City",markerInfo.getCity());
						//上下文,要統計的事件ID
						MobclickAgent.onEvent(context,"0029",map);
						map.clear();
					}

				});

				ll_comment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplication(),
								NewZhanDetailsActivity.class);
						intent.putExtra("zhan", markerInfo);
						MainApplication.details_flag="3";
						startActivity(intent);
						HashMap<String,String> map = new HashMap<>();
						map.put("Name",markerInfo.getZhan_name());
						map.put("CostWay",markerInfo.getCharge_cost_way());
						map.put("City",markerInfo.getCity());
						//上下文,要統計的事件ID
						MobclickAgent.onEvent(context,"0030",map);
						map.clear();
					}
				});

				// With neither external map app installed, navigation starts in-app from center to
				// the marker position. Otherwise a chooser opens that hides the entries for apps
				// that are not installed. Every path requires a located center.
				tv_daohang.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isAvilible(getApplicationContext(),"com.baidu.BaiduMap")&&!isAvilible(getApplicationContext(),"com.autonavi.minimap")){
							if (center != null) {
								Intent intent = new Intent(getApplication(),
										BasicNaviActivity.class);
								intent.putExtra("start_jing", ""+ center.longitude);
								intent.putExtra("start_wei", ""+ center.latitude);
								intent.putExtra("stop_jing", "" + ll.longitude);
								intent.putExtra("stop_wei", "" + ll.latitude);
								startActivity(intent);
								detailsBack = true;

								HashMap<String,String> map = new HashMap<>();
								map.put("Name",markerInfo.getZhan_name());
								map.put("CostWay",markerInfo.getCharge_cost_way());
								map.put("City",markerInfo.getCity());
								//上下文,要統計的事件ID
								MobclickAgent.onEvent(context,"0033",map);
								map.clear();
							}else {
								Toast.makeText(getApplication(), "没有定位到您的当前位置", Toast.LENGTH_SHORT).show();
							}
						}else {
							if (center != null) {

								LayoutInflater inflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
								popupWindowView = inflater1.inflate(R.layout.item_selectmap, null);
								// A full-screen, focusable popup. Setting a background drawable is
								// what lets outside touches and the back key dismiss it.
								popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
								popupWindow.setBackgroundDrawable(new BitmapDrawable());
								popupWindow.setAnimationStyle(R.style.popupAnimation);

								// Hides the choice for each external app that is not installed;
								// the in-app entry always stays.
								LinearLayout ll_tvTwo= (LinearLayout) popupWindowView.findViewById(R.id.ll_tvTwo);
								if (!isAvilible(getApplicationContext(),"com.autonavi.minimap")){
									ll_tvTwo.setVisibility(View.GONE);
								}
								LinearLayout ll_tvOne= (LinearLayout) popupWindowView.findViewById(R.id.ll_tvOne);
								if (!isAvilible(getApplicationContext(),"com.baidu.BaiduMap")){
									ll_tvOne.setVisibility(View.GONE);
								}
								cancleButton = (Button) popupWindowView.findViewById(R.id.cancleButton);
								cancleButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										popupWindow.dismiss();
									}
								});

								tvThree = (TextView) popupWindowView.findViewById(R.id.tvThree);
								tvThree.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										Intent intent = new Intent(getApplication(),
												BasicNaviActivity.class);
										intent.putExtra("start_jing", ""+ center.longitude);
										intent.putExtra("start_wei", ""+ center.latitude);
										intent.putExtra("stop_jing", "" + ll.longitude);
										intent.putExtra("stop_wei", "" + ll.latitude);
										startActivity(intent);
										detailsBack = true;
										popupWindow.dismiss();
										HashMap<String,String> map = new HashMap<>();
										map.put("Name",markerInfo.getZhan_name());
										map.put("CostWay",markerInfo.getCharge_cost_way());
										map.put("City",markerInfo.getCity());
										//上下文,要統計的事件ID
										MobclickAgent.onEvent(context,"0033",map);
										map.clear();

									}
								});

								tvOne = (TextView) popupWindowView.findViewById(R.id.tvOne);
								tvOne.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										Intent intent = null;
										// The Baidu map app gets the origin converted to the Baidu
										// frame through getBaidu. The destination is the station's
										// stored poi values, passed without conversion.
										double dwei =Double.parseDouble(markerInfo.getPoi_wei());
										double djing =Double.parseDouble(markerInfo.getPoi_jing());
										getBaidu(center.longitude,center.latitude);

										try {
											String s="intent://map/direction?" +"origin="+ bd_lat + "," + bd_lon+"&destination="+ dwei + ","+djing +"&mode=driving"+"&src=充电桩#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
											Log.e("sss",s);
											intent =Intent.getIntent(s);
											detailsBack = true;

											HashMap<String,String> map = new HashMap<>();
											map.put("Name",markerInfo.getZhan_name());
											map.put("CostWay",markerInfo.getCharge_cost_way());
											map.put("City",markerInfo.getCity());
											//上下文,要統計的事件ID
											MobclickAgent.onEvent(context,"0031",map);
											map.clear();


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
											// The AMap app gets both ends in the map's own frame:
											// center and the marker position.
											Intent intent4 = new Intent("android.intent.action.VIEW",
													android.net.Uri.parse("androidamap://route?sourceApplication=amap&slat="+ center.latitude+"&slon=" + center.longitude + "&sname=我的位置"+ "&dlat="+ ll.latitude
															+ "&dlon="+ ll.longitude + "&dname=" + markerInfo.getZhan_name() + "&dev=0" + "&m=0&t=2"));
											intent4.setPackage("com.autonavi.minimap");
											startActivity(intent4);
											detailsBack = true;

											popupWindow.dismiss();
											HashMap<String,String> map = new HashMap<>();
											map.put("Name",markerInfo.getZhan_name());
											map.put("CostWay",markerInfo.getCharge_cost_way());
											map.put("City",markerInfo.getCity());
											//上下文,要統計的事件ID
											MobclickAgent.onEvent(context,"0032",map);
											map.clear();
										} catch (Exception e) {
											e.printStackTrace();
											Toast.makeText(getApplication(), "请您确认是否安装高德地图APP", Toast.LENGTH_SHORT).show();
										}
									}
								});
								popupWindow.showAtLocation(cancleButton, Gravity.CENTER, 0, 0);
							}else {
								Toast.makeText(getApplication(), "没有定位到您的当前位置", Toast.LENGTH_SHORT).show();
							}

						}
					}
				});
			}
			// Shown for any street-level marker click.
			paoRl.setVisibility(View.VISIBLE);
			ll_open.setVisibility(View.VISIBLE);
		}

		return false;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {

		// Dispatches every view click registered in initViews. Tab buttons replace this screen,
		// finishing it with no animation, rather than stacking on top of it.
		switch (v.getId()) {

			case R.id.tab_me:
				// Closes whichever request socket was opened last, before the tab switch finishes
				// this screen.
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Intent intent2 = new Intent(getApplication(),
						UserCenterActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent2);
				if (sav.getVisibility()==View.VISIBLE) {
					sav.setVisibility(View.GONE);
				}
				finish();
				overridePendingTransition(0, 0);
				if (count==1) {
					MobclickAgent.onEvent(getApplicationContext(),"0026");
					count=2;
				}
				break;

			// Relocation forces high-accuracy mode, zooms to 14 and restarts the client, and
			// isFirstLoc lets the next result recentre the map. Pressing while a relocation is
			// still pending only hides the bubble.
			case R.id.iv_point_again:
				if (!isFirstLoc) {
					isFirstLoc = true;
					mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
					aMap.setLocationSource(this);// 设置定位监听
					aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位,false表示隐藏定位层并不可触发定位,默认是false
					aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
					mlocationClient.startLocation();
				}
				paoRl.setVisibility(View.GONE);
				ll_open.setVisibility(View.GONE);
				break;

			// Zooms by one step and then refreshes the button states; the camera-finish event that
			// follows handles any data reload.
			case R.id.zoomin:
				aMap.moveCamera(CameraUpdateFactory.zoomIn());
				controlZoomShow();
				break;

			case R.id.zoomout:
				aMap.moveCamera(CameraUpdateFactory.zoomOut());
				controlZoomShow();
				break;

			case R.id.tab_screening:
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Intent intent3 = new Intent(getApplication(),
						MainScanActivity.class);
				intent3.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent3);
				finish();
				overridePendingTransition(0, 0);
				if (count==1) {
					MobclickAgent.onEvent(getApplicationContext(),"0028");
					count=2;
				}
				break;

			case R.id.ll_tab_find:
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Intent intent1 = new Intent(getApplication(),
						FindActivity.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent1);
				finish();
				overridePendingTransition(0, 0);
				if (count==1) {
					MobclickAgent.onEvent(getApplicationContext(),"0027");
					count=2;
				}
				break;

			case R.id.tv_switch_city:
				Intent intent5 = new Intent(getApplication(), SwitchCityActivity.class);
				startActivityForResult(intent5, 1);
				break;
			case R.id.rl_search:
				if(paoRl.getVisibility() == View.VISIBLE){
					paoRl.setVisibility(View.GONE);
					ll_open.setVisibility(View.GONE);
				}
				startActivityForResult(new Intent(getApplication(), SearchActivity.class), 1);
				break;

			case R.id.iv_list:
				showMap();
				break;
			// Removes the last-added marker of each kind and hides the bubble before opening the
			// filter screen.
			case R.id.tv_person:
				if(mMarkerYes!=null)
				{
					mMarkerYes.remove();
				}
				if(mMarkerNo!=null)
				{
					mMarkerNo.remove();
				}
				if(mMarkerGift!=null)
				{
					mMarkerGift.remove();
				}
				if(mMarkerTe!=null)
				{
					mMarkerTe.remove();
				}
				paoRl.setVisibility(View.GONE);
				ll_open.setVisibility(View.GONE);
				Intent sfv= new Intent(getApplication(), NewScreenActivity.class);
				startActivity(sfv);
				break;

			// The first use clears the "new" icon on the route button; detailsBack keeps the map
			// state on return.
			case R.id.iv_qiandao:
				if (ProfileManager.getInstance().getRoutenew(getApplicationContext())) {
					ProfileManager.getInstance().setRoutenew(getApplicationContext(), false);
				}
				Intent sfv2= new Intent(getApplication(), RoutePlanShowAddressActivity.class);
				startActivity(sfv2);
				MobclickAgent.onEvent(getApplicationContext(),"0038");
				detailsBack = true;
				break;

			case R.id.iv_news:
				Intent intent9 = new Intent(getApplication(),H5Activity.class);
				intent9.putExtra("url","http://api.pilemap.example/zhannew/basic/web/index.php/zhanhuodong/activitycenter");
				intent9.putExtra("tag", "3");
				startActivity(intent9);
				detailsBack = true;
				MobclickAgent.onEvent(getApplicationContext(),"0014");
				break;

			// Closing the ad banner shows the gesture guide two seconds later if it has not been
			// completed.
			case R.id.iv_clear:
				rl_ad.setVisibility(View.GONE);
				if (gestureguide) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							iv_yindaoye.setVisibility(View.VISIBLE);
						}
					}, 2000);
				}
				break;

			// Each tap shows the next guide page. The tap on page 3 hides it, resets the index and
			// saves that the guide was seen, so it does not show again.
			case R.id.iv_yindaoye:
				if(yindaoye==0){
					iv_yindaoye.setBackgroundResource(R.drawable.icon_yindaoye02);
					yindaoye++;
				}else if(yindaoye==1){
					iv_yindaoye.setBackgroundResource(R.drawable.icon_yindaoye03);
					yindaoye++;
				}else if(yindaoye==2){
					iv_yindaoye.setBackgroundResource(R.drawable.icon_yindaoye04);
					yindaoye++;
				}else if(yindaoye==3){
					iv_yindaoye.setVisibility(View.GONE);
					yindaoye=0;
					iv_yindaoye.setBackgroundResource(R.drawable.icon_yindaoye01);
					gestureguide=false;
					ProfileManager.getInstance().setGestureguide(getApplicationContext(), false);
				}
				break;
			default:
				break;
		}
	}



	/**
	 * 更新版本
	 */
	private void dialogup() {
		// Compares the server's versionCode with the installed one. Example: server 12 and
		// installed 11 give 1 > 0, so the dialog offers the APK download; equal or older codes
		// show nothing. A missing or non-numeric code throws to the caller.
		int code = Integer.parseInt(now_versionCode);
		if ((code - getVersionCode(getApplication())) > 0) {
			new com.lanriro.chargingpile.view.AlertDialog(this)
					.builder()
					.setTitle("温馨提示")
					.setMsg("老板，这小子又发" + now_versionName + "版本了，要不要更新下?")
					.setPositiveButton("要，马上要", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse("http://api.pilemap.example/app/app.apk");
							intent.setData(content_url);
							startActivity(intent);
						}

					}).setNegativeButton("先退下", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
		}
	}

	/**
	 * 获得版本号
	 */
	public static int getVersionCode(Context context){
		// Returns 0 when the package cannot be found, which makes any positive server code count
		// as newer.
		int i = 0;
		try {
			PackageInfo pi=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			Log.e("versionCode",""+pi.versionCode);
			i =pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return  i;
	}

	/**
	 * Stores the installed version name in app_version; on failure it is left unchanged.
	 */
	public void getVersion() {
		try {
			PackageManager manager = getApplication().getPackageManager();
			PackageInfo info = manager.getPackageInfo(getApplication().getPackageName(), 0);
			app_version = info.versionName;
			Log.e("version",app_version);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Renders the shared static list in list mode. Every getView reads list directly, so rows
	 * reflect whatever the handler last put there before notifyDataSetChanged.
	 */
	public class ZhanAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (null == convertView) {
				convertView = LayoutInflater.from(MainMapActivity.this.getApplication())
						.inflate(R.layout.item_zhandian, null);
				viewHolder = new ViewHolder();
				viewHolder.fastNum = (TextView) convertView.findViewById(R.id.item_fast);
				viewHolder.slowNum = (TextView) convertView.findViewById(R.id.item_slow);
				viewHolder.parkCost = (TextView) convertView.findViewById(R.id.item_park);
				viewHolder.distance = (TextView) convertView.findViewById(R.id.item_distance);
				viewHolder.name = (TextView) convertView.findViewById(R.id.item_address);
				viewHolder.serviceCost = (TextView) convertView.findViewById(R.id.item_service);
				viewHolder.chargeCost = (TextView) convertView.findViewById(R.id.item_charge);
				viewHolder.chargeCostWay = (TextView) convertView.findViewById(R.id.item_costway);
				viewHolder.daohang = (TextView) convertView.findViewById(R.id.item_daohang);
				viewHolder.rl_grade= (RelativeLayout) convertView.findViewById(R.id.rl_grade);
				viewHolder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
				viewHolder.iv_grade = (ImageView) convertView.findViewById(R.id.iv_grade);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Empty cost fields show 暂无 instead of a blank.
			viewHolder.name.setText(list.get(position).getZhan_name());
			viewHolder.chargeCost.setText(list.get(position).getCharge_cost());
			if (list.get(position).getCharge_cost().equals("")) {
				viewHolder.chargeCost.setText("暂无");
			}

			if (list.get(position).getStar_level().equals("")||list.get(position).getStar_level().equals("0")){
				viewHolder.rl_grade.setVisibility(View.GONE);
			}else{
				viewHolder.rl_grade.setVisibility(View.VISIBLE);
				String star_level = list.get(position).getStar_level().toString();
				double d = Double.parseDouble(star_level);
				String  grade= String.format("%.1f", d);
				if(d>0&&d<1){
					viewHolder.tv_grade.setText(grade+"分");
					viewHolder.iv_grade.setImageResource(R.drawable.icon_05xing);
				}else if (d>=1&&d<1.5){
					viewHolder.tv_grade.setText(grade+"分");
					viewHolder.iv_grade.setImageResource(R.drawable.icon_1xing);

				}else if (d>=1.5&&d<2){
					viewHolder.tv_grade.setText(grade+"分");
					viewHolder.iv_grade.setImageResource(R.drawable.icon_15xing);
				}else if (d>=2&&d<2.5){
					viewHolder.tv_grade.setText(grade+"分");
					viewHolder.iv_grade.setImageResource(R.drawable.icon_2xing);
				}else if (d>=2.5&&d<3){
					viewHolder.tv_grade.setText(grade+"分");
					viewHolder.iv_grade.setImageResource(R.drawable.icon_25xing);
				}else if (d>=3&&d<3.5){
					viewHolder.tv_grade.setText(grade+"分");
					viewHolder.iv_grade.setImageResource(R.drawable.icon_3xing);
				}else if (d>=3.5&&d<4){
					viewHolder.tv_grade.setText(grade+"分");
					viewHolder.iv_grade.setImageResource(R.drawable.icon_35xing);
				}else if (d>=4&&d<4.5){
					viewHolder.tv_grade.setText(grade+"分");
					viewHolder.iv_grade.setImageResource(R.drawable.icon_4xing);
				}else if (d>=4.5&&d<5){
					viewHolder.tv_grade.setText(grade+"分");
					viewHolder.iv_grade.setImageResource(R.drawable.icon_45xing);
				}else {
					viewHolder.tv_grade.setText(grade+"分");
					viewHolder.iv_grade.setImageResource(R.drawable.icon_5xing);
				}
			}

			viewHolder.serviceCost.setText(list.get(position).getOther_cost());
			if (list.get(position).getOther_cost().equals("")) {
				viewHolder.serviceCost.setText("暂无");
			}
			viewHolder.parkCost.setText(list.get(position).getStop_cost());
			if (list.get(position).getStop_cost().equals("")) {
				viewHolder.parkCost.setText("暂无");
			}
			viewHolder.chargeCostWay.setText(list.get(position).getCharge_cost_way());
			if (list.get(position).getCharge_cost_way().equals("")) {
				viewHolder.chargeCostWay.setText("暂无");
			}

			//设备信息
			String fast = list.get(position).getFast_num();
			String slow = list.get(position).getSlow_num();

			// Without live counts, the row shows the static fast and slow totals, with empty
			// values shown as 0. With both free counts it shows free over total, for example
			// 空闲2个/共5个.
			if (list.get(position).getAcableNum().equals("")){
				viewHolder.fastNum.setText(fast);
				if (list.get(position).getFast_num().equals("")){
					viewHolder.fastNum.setText("0");
				}

				viewHolder.slowNum.setText(slow);
				if (list.get(position).getSlow_num().equals("")){
					viewHolder.slowNum.setText("0");
				}
			}else if (!list.get(position).getAcableNum().equals("")&&!list.get(position).getDcableNum().equals("")){
				viewHolder.slowNum.setText("空闲"+list.get(position).getAcableNum()+"个/共"+list.get(position).getAcNum()+"个");
				viewHolder.fastNum.setText("空闲"+list.get(position).getDcableNum()+"个/共"+list.get(position).getDcNum()+"个");
			}


			String distance = list.get(position).getDistance();
			if("0m".equals(distance)){
				viewHolder.distance.setText("未知");
			}else {
				viewHolder.distance.setText(list.get(position).getDistance());
			}

			// Same navigation flow as the bubble. Here, though, the station's stored coordinates
			// go through getGaode for in-app and AMap navigation, while the Baidu app gets them
			// unconverted.
			viewHolder.daohang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isAvilible(getApplicationContext(),"com.baidu.BaiduMap")&&!isAvilible(getApplicationContext(),"com.autonavi.minimap")){
						if (center != null) {
							getGaode(Double.parseDouble(list.get(position).getPoi_jing()), Double.parseDouble(list.get(position).getPoi_wei()));
							Intent intent = new Intent(getApplication(), BasicNaviActivity.class);
							intent.putExtra("start_jing", "" + center.longitude);
							intent.putExtra("start_wei", "" + center.latitude);
							intent.putExtra("stop_jing", "" + gd_jing);
							intent.putExtra("stop_wei", "" + gd_wei);
							startActivity(intent);
							MainMapActivity.detailsBack = true;

							HashMap<String,String> map = new HashMap<>();
							map.put("Name",list.get(position).getZhan_name());
							map.put("CostWay",list.get(position).getCharge_cost_way());
							map.put("City",list.get(position).getCity());
							//上下文,要統計的事件ID
							MobclickAgent.onEvent(context,"0033",map);
							map.clear();
						} else {
							Toast.makeText(getApplication(), "没有定位到您的当前位置", Toast.LENGTH_SHORT).show();
						}
					}else {
						if (center != null) {
							LayoutInflater inflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
							popupWindowView = inflater1.inflate(R.layout.item_selectmap, null);
							popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
							popupWindow.setBackgroundDrawable(new BitmapDrawable());
							popupWindow.setAnimationStyle(R.style.popupAnimation);

							LinearLayout ll_tvTwo= (LinearLayout) popupWindowView.findViewById(R.id.ll_tvTwo);
							if (!isAvilible(getApplicationContext(),"com.autonavi.minimap")){
								ll_tvTwo.setVisibility(View.GONE);
							}
							LinearLayout ll_tvOne= (LinearLayout) popupWindowView.findViewById(R.id.ll_tvOne);
							if (!isAvilible(getApplicationContext(),"com.baidu.BaiduMap")){
								ll_tvOne.setVisibility(View.GONE);
							}
							cancleButton = (Button) popupWindowView.findViewById(R.id.cancleButton);
							cancleButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									popupWindow.dismiss();
								}
							});
							tvThree = (TextView) popupWindowView.findViewById(R.id.tvThree);
							tvThree.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									getGaode(Double.parseDouble(list.get(position).getPoi_jing()), Double.parseDouble(list.get(position).getPoi_wei()));

									Intent intent = new Intent(getApplication(), BasicNaviActivity.class);
									intent.putExtra("start_jing", "" + center.longitude);
									intent.putExtra("start_wei", "" + center.latitude);
									intent.putExtra("stop_jing", "" + gd_jing);
									intent.putExtra("stop_wei", "" + gd_wei);
									startActivity(intent);
									detailsBack = true;

									popupWindow.dismiss();
									HashMap<String,String> map = new HashMap<>();
									map.put("Name",list.get(position).getZhan_name());
									map.put("CostWay",list.get(position).getCharge_cost_way());
									map.put("City",list.get(position).getCity());
									//上下文,要統計的事件ID
									MobclickAgent.onEvent(context,"0033",map);
									map.clear();
								}
							});

							tvOne = (TextView) popupWindowView.findViewById(R.id.tvOne);
							tvOne.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = null;
									double dwei = Double.parseDouble(list.get(position).getPoi_wei());
									double djing = Double.parseDouble(list.get(position).getPoi_jing());
									getBaidu(center.longitude, center.latitude);

									try {
										String s = "intent://map/direction?" + "origin=" + bd_lat + "," + bd_lon + "&destination=" + dwei + "," + djing + "&mode=driving" + "&src=充电桩#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
										Log.e("sss", s);
										intent = Intent.getIntent(s);
										detailsBack = true;

										HashMap<String,String> map = new HashMap<>();
										map.put("Name",list.get(position).getZhan_name());
										map.put("CostWay",list.get(position).getCharge_cost_way());
										map.put("City",list.get(position).getCity());
										//上下文,要統計的事件ID
										MobclickAgent.onEvent(context,"0031",map);
										map.clear();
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
										getGaode(Double.parseDouble(list.get(position).getPoi_jing()), Double.parseDouble(list.get(position).getPoi_wei()));
										Intent intent4 = new Intent("android.intent.action.VIEW",
												android.net.Uri.parse("androidamap://route?sourceApplication=amap&slat=" + center.latitude + "&slon=" + center.longitude + "&sname=我的位置" + "&dlat=" + gd_wei
														+ "&dlon=" + gd_jing + "&dname=" + list.get(position).getZhan_name() + "&dev=0" + "&m=0&t=2"));
										intent4.setPackage("com.autonavi.minimap");
										startActivity(intent4);
										detailsBack = true;

										popupWindow.dismiss();
										HashMap<String,String> map = new HashMap<>();
										map.put("Name",list.get(position).getZhan_name());
										map.put("CostWay",list.get(position).getCharge_cost_way());
										map.put("City",list.get(position).getCity());
										//上下文,要統計的事件ID
										MobclickAgent.onEvent(context,"0032",map);
										map.clear();
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(getApplication(), "请您确认是否安装高德地图APP", Toast.LENGTH_SHORT).show();
									}
								}
							});
							popupWindow.showAtLocation(cancleButton, Gravity.CENTER, 0, 0);
						} else {
							Toast.makeText(getApplication(), "没有定位到您的当前位置", Toast.LENGTH_SHORT).show();
						}

					}
				}
			});
			return convertView;
		}

		/**
		 * Caches a row's child views so recycled rows skip the lookups.
		 */
		class ViewHolder {
			// 自定义view
			TextView fastNum;
			TextView slowNum;
			TextView parkCost;
			TextView distance;
			TextView name;
			TextView serviceCost;
			TextView chargeCost;
			TextView chargeCostWay;
			TextView daohang;
			RelativeLayout rl_grade;
			TextView tv_grade;
			ImageView iv_grade;
			TextView pingfen;
			LinearLayout ll_pingfen;
			ImageView iv_pingfen;
		}
	}

	/**
	 * 返回去搜索按钮的结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The city switcher and search both use request code 1. A result code of 101 with jing and
		// wei extras moves the camera there at zoom 14, and the camera-finish event that follows
		// loads data for that spot.
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("~~~","onActivityResult");
		if (requestCode == 1 && resultCode == 101) {
			String jing1 = data.getStringExtra("jing");
			String wei1 = data.getStringExtra("wei");
			double jing = Double.valueOf(jing1);
			double wei = Double.valueOf(wei1);
			LatLng screenCity = new LatLng(wei, jing);
			aMap = mapView.getMap();
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(screenCity));
			aMap.moveCamera(CameraUpdateFactory.zoomTo(14));

		}
	}

	/**
	 * 列表/地图切换
	 */
	public void showMap() {
		// Toggles between list and map modes. List mode hides the zoom controls and the bubble and
		// shows the hint when list has no rows. Returning to the map hides the list and the hint.
		if (isMap == true) {
			isMap = false;
			iv_list.setImageResource(R.drawable.icon_map0314);
			if(list.size()>0) {
				lvZhan.setVisibility(View.VISIBLE);
				tv_tishi.setVisibility(View.GONE);
			}else if(list.size()==0)	{
				lvZhan.setVisibility(View.VISIBLE);
				tv_tishi.setVisibility(View.VISIBLE);
			}
			rl_control.setVisibility(View.GONE);
			if(paoRl.getVisibility()==View.VISIBLE){
				paoRl.setVisibility(View.GONE);
				ll_open.setVisibility(View.GONE);
			}
		} else {
			isMap = true;
			iv_list.setImageResource(R.drawable.icon_list0314);
			lvZhan.setVisibility(View.GONE);
			tv_tishi.setVisibility(View.GONE);
			rl_control.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 点击地图,泡泡消失
	 */
	@Override
	public void onMapClick(final LatLng arg0) {
		// Ends the selection: the selected marker gets its small icon back from the saved fields,
		// those fields are cleared and the bubble is hidden. With no selection, only the clearing
		// and hiding run.
		if (currentClickedMarker != null) {
			SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getApplication());
			sharedPreferencesUtil.setFileName("CurrentMarkerInfo");
			String status =sharedPreferencesUtil.getString("status","");
			String companycity =sharedPreferencesUtil.getString("companycity","");
			String acNum =sharedPreferencesUtil.getString("acNum","");
			String dcNum =sharedPreferencesUtil.getString("dcNum","");
			String acableNum =sharedPreferencesUtil.getString("acableNum","");
			String dcableNum =sharedPreferencesUtil.getString("dcableNum","");
			if (status.equals("4")&&acNum.equals("")&&acableNum.equals("")&&dcNum.equals("")&&dcableNum.equals("")){
				if (!companycity.equals("")){
					currentClickedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_sgift));
				}else{
					currentClickedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(1)));
				}

			}else if (status.equals("3")&&acNum.equals("")&&acableNum.equals("")&&dcNum.equals("")&&dcableNum.equals("")){
				if (!companycity.equals("")){
					currentClickedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_sgift));
				}else{
					currentClickedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(3)));
				}


			}else if (!acNum.equals("")&&!acableNum.equals("")&&!dcNum.equals("")&&!dcableNum.equals("")){
				if (!companycity.equals("")){
					currentClickedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_sgift));
				}else{
					int noo = Integer.parseInt(acableNum)+Integer.parseInt(dcableNum);
					BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(getMarkerBmp(noo));

					currentClickedMarker.setIcon(bitmap);
				}
			}

			currentClickedMarker = null;
		}
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getApplication());
		sharedPreferencesUtil.setFileName("CurrentMarkerInfo");
		sharedPreferencesUtil.clearData();
		paoRl.setVisibility(View.GONE);
		ll_open.setVisibility(View.GONE);
	}

	/**
	 * Time of the last back press that showed the exit hint.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed in both modes, but only map mode can exit. Example: presses at 0 s and
		// 1.5 s exit, while a second press at 2.5 s just shows the hint again. Exiting clears the
		// showdialog preferences and kills the process.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(isMap){

				if ((System.currentTimeMillis() - exitTime) > 2000) { // 如果两次按键时间间隔大于2秒，则不退出
					Toast.makeText(getApplicationContext(), "再按一次退出程序",Toast.LENGTH_SHORT)
							.show();
					exitTime = System.currentTimeMillis();
				} else {
					SharedPreferences mySharedPreferences= getSharedPreferences("showdialog",
							Activity.MODE_PRIVATE);
					//实例化SharedPreferences对象
					SharedPreferences.Editor editor = mySharedPreferences.edit();
					editor.clear();
					editor.commit();
					finish();
					android.os.Process.killProcess(android.os.Process.myPid());

				}
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onMapLoaded() {
		// Enabling the location layer makes the map call activate, which starts the location
		// client; the camera starts at zoom 14.
		aMap.setMyLocationEnabled(true);
		aMap.setMyLocationType(aMap.MAP_TYPE_NORMAL);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	/**
	 * 地图移动结束后按缩放级别刷新城市聚合点或站点
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// Every pan or zoom ends here. It stores now_zoom, updates the zoom buttons and loads data
		// for the tier the new zoom falls into. Example: going from 14 to 8 loads level-3 clusters
		// once, and further pans at 8 do not reload until another tier has been visited.
		Log.e("~~~","onCameraChangeFinish");
		now_zoom = aMap.getCameraPosition().zoom;
		controlZoomShow();
		if (aMap.getCameraPosition().zoom < 9&&(aMap.getCameraPosition().zoom > 3|| aMap.getCameraPosition().zoom == 3)) {
			if (canRefreshthree) {
				aMap.clear();
				list_db.clear();
				getZhanListData(3);
				canRefreshthree = false;
				canRefreshtwo = true;
			}
			// In the cluster tiers the city notice shows unless it was dismissed (city_no 1). The
			// station notice stays invisible but keeps its space, or becomes gone when only the
			// city notice was dismissed.
			if (city_no==1&&zhuang_no==0) {
				tv_notice.setVisibility(View.GONE);
			}else {
				tv_notice.setVisibility(View.INVISIBLE);
			}
			tv_citynotice.setVisibility(View.VISIBLE);
			if (city_no==0) {
				tv_citynotice.setVisibility(View.VISIBLE);
			}else if (city_no==1) {
				stringTid.clear();
				tv_citynotice.setVisibility(View.GONE);
			}
			if (city_no==1&&zhuang_no==1) {
				stringTid.clear();
				tv_citynotice.setVisibility(View.GONE);
				tv_notice.setVisibility(View.GONE);
			}
			Log.e("onCameraChangeFinish","3");
		}else if (aMap.getCameraPosition().zoom < 11.3f&&(aMap.getCameraPosition().zoom > 9|| aMap.getCameraPosition().zoom == 9)) {
			if (canRefreshtwo) {
				aMap.clear();
				list_db.clear();
				getZhanListData(2);
				canRefreshtwo = false;
				canRefreshthree = true;
			}
			if (city_no==1&&zhuang_no==0) {
				tv_notice.setVisibility(View.GONE);
			}else {
				tv_notice.setVisibility(View.INVISIBLE);
			}
			tv_citynotice.setVisibility(View.VISIBLE);
			if (city_no==0) {
				tv_citynotice.setVisibility(View.VISIBLE);
			}else if (city_no==1) {
				stringTid.clear();
				tv_citynotice.setVisibility(View.GONE);
			}
			if (city_no==1&&zhuang_no==1) {
				stringTid.clear();
				tv_citynotice.setVisibility(View.GONE);
				tv_notice.setVisibility(View.GONE);
			}
			Log.e("onCameraChangeFinish","2");
		}else {
			// Street level re-arms both cluster tiers, so returning to either one reloads it.
			canRefreshthree = true;
			canRefreshtwo = true;
			Log.e("onCameraChangeFinish","1");
			Log.e("!!!!","站点范围");
			tv_citynotice.setVisibility(View.GONE);
			tv_notice.setVisibility(View.VISIBLE);
			if (zhuang_no==1) {
				tv_notice.setVisibility(View.GONE);
			}
			if (zhuang_no==1&&city_no==1) {
				tv_notice.setVisibility(View.GONE);
				tv_citynotice.setVisibility(View.GONE);
			}
			// If a marker click cleared moveRefresh, this one event keeps the bubble. Otherwise
			// the bubble closes, the lists empty and a station search for the new view starts
			// after one second.
			if (!moveRefresh) {
				moveRefresh = true;
			}else {
				paoRl.setVisibility(View.GONE);
				ll_open.setVisibility(View.GONE);
				cityList.clear();
				list.clear();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						ete("{\"fun\":\"timer\"}");
					}
				},1000);
				clickMarker = false;
				SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getApplication());
				sharedPreferencesUtil.setFileName("CurrentMarkerInfo");
				sharedPreferencesUtil.clearData();
			}
			city_able = 0;
		}
	}

	/**
	 * Without a stored user id only the SQL filter fragment is loaded. With one, the user fields
	 * are copied into MainApplication and the unread comment count is requested.
	 */
	private void setlogin() {
		if(TextUtils.isEmpty(ProfileManager.getInstance().getId(getApplication()))){
			if (MainApplication.userNickname.equals("")) {
			}
			MainApplication.sql=ProfileManager.getInstance().getSQL(this);
		}else {
			MainApplication.userPhone = ProfileManager.getInstance().getUsername(getApplication());
			MainApplication.userId = ProfileManager.getInstance().getUserid(getApplication());
			MainApplication.userIcon = ProfileManager.getInstance().getUsericon(getApplication());
			MainApplication.userNickname = ProfileManager.getInstance().getNickname(getApplication());
			MainApplication.sql=ProfileManager.getInstance().getSQL(getApplication());
			Log.e("MainApplication.sql===", MainApplication.sql);
			if (!MainApplication.userId.equals("")) {
				getPingLun();
			}
		}

	}

	private Marker currentClickedMarker;
	/**
	 * Clears the map and appends grouped zhan_list rows to list_db, which callers empty first. The
	 * level picks the grouping precision, and initOver then draws one bubble per group.
	 */
	private void getZhanListData(final int level) {
		aMap.clear();
		ZhanDBHelper dbHelper = new ZhanDBHelper(this);
		try {
			dbHelper.createDataBase();
			// 获得可读的数据库
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String sql="";
				// Groups stations whose coordinate strings share a leading prefix; level 2 keeps
				// two more characters of each, so its groups are smaller. The averages place each
				// bubble, count(*) gives its number, and MainApplication.sql appends the user's
				// filter conditions.
				if (level == 3) {
					sql = "SELECT count(*) as cnt,substr(poi_jing,0,4) as pjing,substr(poi_wei,0,3) as pwei,avg(poi_jing) as pjing2,avg(poi_wei) as pwei2 FROM zhan_list where city != '1'"+MainApplication.sql+"GROUP BY pjing,pwei";
				}else if(level == 2){
					sql = "SELECT count(*) as cnt,substr(poi_jing,0,6) as pjing,substr(poi_wei,0,5) as pwei,avg(poi_jing) as pjing2,avg(poi_wei) as pwei2 FROM zhan_list where city != '1'"+MainApplication.sql+"GROUP BY pjing,pwei";
				}

			Log.e("sql===", sql);
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				ZhanDB zhan_db = new ZhanDB();
				// Only the count and the averaged coordinates are kept; the prefix columns serve
				// only the grouping.
				zhan_db.setCnt(cursor.getString(cursor.getColumnIndex("cnt")));
				zhan_db.setPjing2(cursor.getString(cursor.getColumnIndex("pjing2")));
				zhan_db.setPwei2(cursor.getString(cursor.getColumnIndex("pwei2")));
				list_db.add(zhan_db);
			}
			initOver(list_db);
			cursor.close();
			db.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Whether the four-page gesture guide is still pending; loaded in onCreate and set false once
	 * the guide is finished.
	 */
	private boolean gestureguide;


	/**
	 * 各种handler
	 */
	private Handler hand = new Handler() {

		// Runs on the main thread and applies replies posted by the request threads, keyed by
		// what: 1 comment count, 2 ads and version, 3 street-level stations, 4 city aggregates, 5
		// location acknowledgement, 7 announcements, 17 unread comments.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

				case 2:
					try {
						// An empty data field skips both ads and version. A missing adin key or an
						// empty ad list leads straight to the gesture guide after two seconds.
						// Otherwise the banner shows first, and the guide waits for it to be
						// closed.
						String str = JsonUtils.getKeyResult(msg.obj.toString(), "data");
						if(!str.equals("")){
							String adin = JsonUtils.getKeyResult(str, "adin");
							if (adin == null){
								if (gestureguide) {
									new Handler().postDelayed(new Runnable() {
										public void run() {
											iv_yindaoye.setVisibility(View.VISIBLE);
										}
									}, 2000);
								}
							}else {
								List<Adin> listAdin = JsonUtils.parseToObjectList(adin, Adin.class);
								System.out.print("size:" + listAdin.size());
								if (listAdin.size() > 0) {
									sav.initData(listAdin);
									rl_ad.setVisibility(View.VISIBLE);
								} else {
									if (gestureguide) {
										new Handler().postDelayed(new Runnable() {
											public void run() {
												iv_yindaoye.setVisibility(View.VISIBLE);
											}
										}, 2000);
									}
								}
							}
								// Version data is read from the first element's android object;
								// any missing key throws and ends this case without the dialog.
								JSONArray jsonArray = JSON.parseArray(JsonUtils.getKeyResult(str, "version"));
								String android = JsonUtils.getKeyResult(jsonArray.getJSONObject(0).toJSONString(), "android");
								now_versionCode = JsonUtils.getKeyResult(android, "versionCode");
								now_versionName = JsonUtils.getKeyResult(android, "versionName");
								dialogup();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case 3:
					try {
						stringTid.clear();
						if(socket != null){
							if (socket.isInputShutdown()){
								stringTid.clear();
							}
						}

						// rtnCode "03" triggers a fresh timer request and search. Example: three
						// "03" replies in a row cause three retries, the fourth gets none, and any
						// other code resets the counter.
						String ztwo = JsonUtils.getKeyResult(msg.obj.toString(), "rtnCode");
						if(ztwo.equals("03")){
							if (time_out<3) {
								ete("{\"fun\":\"timer\"}");
								clickMarker = false;
								SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getApplication());
								sharedPreferencesUtil.setFileName("CurrentMarkerInfo");
								sharedPreferencesUtil.clearData();
								time_out++;
							}

						}else{
							time_out=0;
							try {
								String date=JsonUtils.getKeyResult(msg.obj.toString(), "data");
								System.out.print("111:"+date);
								Log.e("ete1", "执行");
								// Each station's stored coordinates are converted with getGaode
								// before measuring the straight-line distance from center. Without
								// a center, distances are left as received.
								List<Zhan> mZhan = JsonUtils.parseToObjectList(date, Zhan.class);
								System.out.print("222:"+mZhan.size());
								for(int i=0;i<mZhan.size();i++) {
									Zhan zhan = mZhan.get(i);
								}

								list.clear();
								aMap.clear();
								if (mZhan != null && mZhan.size() > 0) {
									list.addAll(mZhan);
									if(center != null) {
										for(int i = 0; i < list.size(); i++){
											double dwei =Double.parseDouble(list.get(i).getPoi_wei());
											double djing =Double.parseDouble(list.get(i).getPoi_jing());
											getGaode(djing,dwei);
											LatLng ll=new LatLng(Double.parseDouble(gd_wei),Double.parseDouble(gd_jing));
											double d=AMapUtils.calculateLineDistance(center,ll);
											list.get(i).setDistance(Util.getDistance(d));
										}
									}
								} else if(center != null){
									// With no stations, only the location dot is drawn at center.
									BitmapDescriptor likesfirst = BitmapDescriptorFactory
											.fromResource(R.drawable.point_icon);
									MarkerOptions oo = new MarkerOptions().position(center).anchor(0.5f, 0.5f).zIndex(7).icon(likesfirst).draggable(true);
									aMap.addMarker(oo);
								}
								if (list.size() > 0) {
									// list is reassigned to the sorted result; the adapter reads
									// the static field, so it shows the new order.
									list = Util.getSortList(list);
									if(isMap==false) {
										tv_tishi.setVisibility(View.GONE);
									}
								} else {
									if(isMap==false) {
										tv_tishi.setVisibility(View.VISIBLE);
									}
								}
								adapter.notifyDataSetChanged();

							} catch (Exception e) {

								// A parse failure also leaves just the location dot.
								BitmapDescriptor likesfirst = BitmapDescriptorFactory
										.fromResource(R.drawable.point_icon);

								if (center != null) {

									oo = new MarkerOptions().position(center).anchor(0.5f, 0.5f).zIndex(7).draggable(true).icon(likesfirst);
									aMap.addMarker(oo);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs after every reply, including retries and failures, so the map is
					// redrawn from whatever list now holds.
					initOverlay(list);
					break;

				case 4:
					try {
						String date=JsonUtils.getKeyResult(msg.obj.toString(), "data");
						Log.e("data",date);
						Gson g=new Gson();
						// City aggregates replace cityList and the map's markers; initOverlayy
						// draws them along with the location dot.
						List<City> ll=g.fromJson(date, new TypeToken<List<City>>() {}.getType());
						stringTid.clear();
						cityList.clear();
						aMap.clear();
						if (ll != null && ll.size() > 0) {
							cityList.addAll(ll);
							Log.e("size",""+cityList.size());
							initOverlayy(cityList);
							if(center != null) {
								for(int i = 0; i < cityList.size(); i++){
									double dwei =Double.parseDouble(list.get(i).getPoi_wei());
									double djing =Double.parseDouble(list.get(i).getPoi_jing());
									new LatLng(dwei,djing);
								}
							}


						} else if(center != null){
							BitmapDescriptor likesfirst = BitmapDescriptorFactory
									.fromResource(R.drawable.point_icon);
							oo = new MarkerOptions().position(center).anchor(0.5f, 0.5f).zIndex(7).icon(likesfirst).draggable(false);
							aMap.addMarker(oo);
						}
						if (list.size() > 0) {
							list = Util.getSortList(list);
						}
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						try {
							BitmapDescriptor likesfirst = BitmapDescriptorFactory
									.fromResource(R.drawable.point_icon);
							oo = new MarkerOptions().position(center).anchor(0.5f, 0.5f).zIndex(7).draggable(true).icon(likesfirst);
							aMap.addMarker(oo);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
					break;

				// The location report only logs its rtnCode.
				case 5:
					try {
						String str = JsonUtils.getKeyResult(msg.obj.toString(), "rtnCode");
						Log.e("%%%%%%==",str);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case 7:
						try {
							// A non-empty announcement array lights the badge. The unread comment
							// count is then requested for a logged-in user, and its reply (17) can
							// light the badge as well.
							org.json.JSONArray array = new org.json.JSONArray(msg.obj.toString());
							if (array.length() == 0) {
								have_message = 0;
								iv_our.setImageResource(R.drawable.tab_our);
							} else {
								have_message = 1;
								iv_our.setImageResource(R.drawable.tab_our_h);
							}

							if (!MainApplication.userId.equals("")) {
								getPingLun();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 17:
						JSONObject jsonObject1 = null;
						try {
							jsonObject1 = new JSONObject(msg.obj.toString());
							String str = jsonObject1.getString("rtnMsg");
							Log.d("pingLunNum===", have_message+"");
							// rtnMsg must parse as an integer; if it does not, the badge keeps its
							// current state.
							have_pinglun = Integer.parseInt(str);
							if (have_message == 1) {
								iv_our.setImageResource(R.drawable.tab_our_h);
							} else if (have_pinglun > 0) {
								iv_our.setImageResource(R.drawable.tab_our_h);
							} else if(have_message == 0 && have_pinglun == 0){
								iv_our.setImageResource(R.drawable.tab_our);
							}

						} catch (JSONException | NumberFormatException e) {
							e.printStackTrace();
						}
						break;
					case 1:
						JSONObject jsonObject2 = null;
						try {
							jsonObject2 = new JSONObject(msg.obj.toString());
							String str = jsonObject2.getString("rtnMsg");
							// Shows the selected station's comment count in parentheses, e.g.
							// (12).
							tv_num.setText("("+str+")");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					default:
						break;

			}
		}
	};

	/**
	 * 判断程序是否在手机上
	 */
	private boolean isAvilible(Context context,String packageName) {
		// Lists every installed package and checks whether the given name is among them; returns
		// false if the list is null.
		final PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		List<String> packageNames = new ArrayList<String>();

		// 用于存储所有已安装程序的包名
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String packName = packageInfos.get(i).packageName;
				packageNames.add(packName);
			}
			// 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
			return packageNames.contains(packageName);
		}
		return false;

	}

	/**
	 * 百度坐标转高德坐标，结果存入 gd_jing/gd_wei
	 */
	private void getGaode(Double jing, Double wei) {
		// Converts a Baidu-frame point to the map's frame with the BD-09 to GCJ-02 formula. It
		// removes the 0.0065 and 0.006 offsets, then slightly corrects radius and angle. Results
		// are stored as strings in gd_jing and gd_wei.
		double x_pi = 52.35987755982988;
		double x = jing - 0.0065;
		double y = wei - 0.006;
		double z = Math.sqrt(x * x + y * y) - 2e-05 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 3e-06 * Math.cos(x * x_pi);
		double gg_lon = z * Math.cos(theta);
		gd_jing = String.valueOf(gg_lon);
		double gg_lat = z * Math.sin(theta);
		gd_wei = String.valueOf(gg_lat);
	}

	/**
	 * 高德坐标转百度坐标，结果存入 bd_lon/bd_lat
	 */
	final void getBaidu(Double jing, Double wei) {
		// Inverse of getGaode: it adjusts radius and angle, then adds the 0.0065 and 0.006
		// offsets, writing bd_lon and bd_lat. A round trip through both lands close to the start,
		// not exactly on it.
		double x_pi = 52.35987755982988;
		double x = jing;
		double y = wei;
		double z = Math.sqrt(x * x + y * y) + 2e-05 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 3e-06 * Math.cos(x * x_pi);
		bd_lon = Math.cos(theta) * z + 0.0065;
		bd_lat = Math.sin(theta) * z + 0.006;
	}

	/**
	 * 高德坐标转百度坐标，结果存入 bd_jing/bd_wei
	 */
	private void getBaidu1(Double jing, Double wei) {
		// Same conversion as getBaidu but written to bd_jing and bd_wei, so ete can convert both
		// view corners without the second overwriting the first.
		double x_pi = 52.35987755982988;
		double x = jing;
		double y = wei;
		double z = Math.sqrt(x * x + y * y) + 2e-05 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 3e-06 * Math.cos(x * x_pi);
		bd_jing = Math.cos(theta) * z + 0.0065;
		bd_wei = Math.sin(theta) * z + 0.006;
	}

	/**
	 * 百度坐标转高德坐标，结果存入 bg_jing/bg_wei
	 */
	private void getBeginGaode(Double jing, Double wei) {
		// Same conversion as getGaode, written to bg_jing and bg_wei.
		double x_pi = 52.35987755982988;
		double x = jing - 0.0065;
		double y = wei - 0.006;
		double z = Math.sqrt(x * x + y * y) - 2e-05 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 3e-06 * Math.cos(x * x_pi);
		double gg_lon = z * Math.cos(theta);
		bg_jing = String.valueOf(gg_lon);
		double gg_lat = z * Math.sin(theta);
		bg_wei = String.valueOf(gg_lat);
	}

	/**
	 * 城市聚合点添加泡泡
	 */
	public void initOver(final List<ZhanDB> list_db2) {
		// Draws one count bubble per group, skipping groups with an empty average, then the
		// location dot above them (zIndex 7 over 3). Counts of 999 or more read 1k+. Example: 1200
		// shows 1k+ and 57 shows 57. An empty list gives only the dot and a 无可用站点 toast.
		Log.e("initOver==",""+list_db2.size());
		if (list_db2.size()>0) {

				for (int i = 0; i < list_db2.size(); i++) {
					if (!list_db2.get(i).getPwei2().equals("")&&!list_db2.get(i).getPjing2().equals("")){
						double dwei =Double.parseDouble(list_db2.get(i).getPwei2());
						Log.e("dwei==",""+dwei);
						double djing =Double.parseDouble(list_db2.get(i).getPjing2());
						Log.e("djing==", "" + djing);
						LatLng ll = new LatLng(dwei, djing);

						String agree = list_db2.get(i).getCnt();

						BitmapDescriptor bitmap;
						if (Integer.parseInt(agree) >= 999) {
							bitmap = BitmapDescriptorFactory.fromBitmap(getMarkerBmpCity("1k+"));
						} else {
							bitmap = BitmapDescriptorFactory.fromBitmap(getMarkerBmpCity(agree));
						}

						Bundle bundle = new Bundle();
						bundle.putSerializable("info", list_db2.get(i));
						oocity = new MarkerOptions().position(ll).icon(bitmap).anchor(0.5f, 1).zIndex(3);
						mMarkerCity = aMap.addMarker(oocity);
						mMarkerCity.setObject(bundle);
					}

				}
			if (center != null) {
				BitmapDescriptor likesfirst = BitmapDescriptorFactory
						.fromResource(R.drawable.point_icon);
				oo = new MarkerOptions().position(center).anchor(0.5f, 0.5f).zIndex(7).draggable(false).icon(likesfirst);
				aMap.addMarker(oo);
			}
		}else {
			if (center != null) {
				BitmapDescriptor likesfirst = BitmapDescriptorFactory
						.fromResource(R.drawable.point_icon);
				oo = new MarkerOptions().position(center).anchor(0.5f, 0.5f).zIndex(7).draggable(false).icon(likesfirst);
				aMap.addMarker(oo);
			}

			Toast.makeText(getApplicationContext(), "无可用站点", Toast.LENGTH_SHORT).show();
		}


	}

	/**
	 * 城市站点添加泡泡
	 */
	public void initOverlayy(final List<City> cl) {
		// Same drawing as initOver but for the server's city list; these markers carry no Bundle.
		for (int i = 0; i <cl.size(); i++) {
			if (!cl.get(i).getPoi_wei().equals("")&&!cl.get(i).getPoi_jing().equals("")){
				double dwei =Double.parseDouble(cl.get(i).getPoi_wei());
				double djing =Double.parseDouble(cl.get(i).getPoi_jing());
				LatLng ll = new LatLng(dwei, djing);
				String agree = cl.get(i).getCnt();
				BitmapDescriptor bitmap;
				if(Integer.parseInt(agree) >=999){
					bitmap = BitmapDescriptorFactory.fromBitmap(getMarkerBmpCity("1k+"));
				}else{
					bitmap = BitmapDescriptorFactory.fromBitmap(getMarkerBmpCity(agree));
				}


				oocity = new MarkerOptions().position(ll).icon(bitmap).anchor(0.5f, 1).zIndex(3);
				mMarkerCity = aMap.addMarker(oocity);
			}

		}
		if (center != null) {
			BitmapDescriptor likesfirst = BitmapDescriptorFactory
					.fromResource(R.drawable.point_icon);
			oo = new MarkerOptions().position(center).anchor(0.5f, 0.5f).zIndex(7).draggable(false).icon(likesfirst);
			aMap.addMarker(oo);
		}
	}

	/**
	 * 站点添加泡泡
	 */
	public void initOverlay(final List<Zhan> l) {
		// Draws one marker per station. Stored coordinates with at most 11 decimal places are
		// converted by getGaode; longer ones are used as they are. Example: "116.404" gives 7 - 3
		// + 1 = 5, so it is converted. A value with no dot, or an empty one read as "0", also
		// counts as short.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					for (int i = 0; i < l.size(); i++) {
						String wei = l.get(i).getPoi_wei().trim();
						String jing = l.get(i).getPoi_jing().trim();
						if (wei.equals("")){
							wei="0";
						}
						if (jing.equals("")){
							jing="0";
						}
						int position_jing = jing.length()-jing.indexOf(".")+1;
						int position_wei = wei.length()-wei.indexOf(".")+1;

						LatLng ll;
						if (position_jing<=13&&position_wei<=13){
							double dwei =Double.parseDouble(wei);
							double djing =Double.parseDouble(jing);
							getGaode(djing,dwei);
							ll = new LatLng(Double.parseDouble(gd_wei), Double.parseDouble(gd_jing));
						}else{
							ll = new LatLng(Double.parseDouble(wei), Double.parseDouble(jing));
						}

						// Marker kind and Bundle type: status "4" with no live counts is green
						// (type 1), and status "3" is orange (type 2). All four live counts give a
						// number marker of free AC plus DC (type 3). Any companycity value
						// overrides these with the gift icon (type 4). Stations that match none of
						// these get no marker.
						if (l.get(i).getStatus().equals("4")&&l.get(i).getAcNum().equals("")&&l.get(i).getAcableNum().equals("")&&l.get(i).getDcNum().equals("")&&l.get(i).getDcableNum().equals("")){
							if (!l.get(i).getCompanycity().equals("")){
								Bundle bundle = new Bundle();
								bundle.putSerializable("info", l.get(i));
								bundle.putString("type", "4");
								oogift =new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(5))).anchor(0.5f, 1).zIndex(3);
								mMarkerGift = aMap.addMarker(oogift);
								mMarkerGift.setPeriod(10);
								mMarkerGift.setObject(bundle);
							}else{
								Bundle bundle = new Bundle();
								bundle.putSerializable("info", l.get(i));
								bundle.putString("type", "1");

								ooyes=new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(1))).anchor(0.5f, 1).zIndex(3);
								mMarkerYes = aMap.addMarker(ooyes);
								mMarkerYes.setPeriod(1);
								mMarkerYes.setObject(bundle);
							}



						}else if(l.get(i).getStatus().equals("3")&&l.get(i).getAcNum().equals("")&&l.get(i).getAcableNum().equals("")&&l.get(i).getDcNum().equals("")&&l.get(i).getDcableNum().equals("")){
							if (!l.get(i).getCompanycity().equals("")){
								Bundle bundle = new Bundle();
								bundle.putSerializable("info", l.get(i));
								bundle.putString("type", "4");
								oogift =new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(5))).anchor(0.5f, 1).zIndex(3);
								mMarkerGift = aMap.addMarker(oogift);
								mMarkerGift.setObject(bundle);
							}else{
								Bundle bundle = new Bundle();
								bundle.putSerializable("info", l.get(i));
								bundle.putString("type", "2");

								oono = new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(3))).anchor(0.5f, 1).zIndex(3);
								mMarkerNo = aMap.addMarker(oono);
								mMarkerNo.setObject(bundle);
							}

						}else if(!l.get(i).getAcNum().equals("")&&!l.get(i).getAcableNum().equals("")&&!l.get(i).getDcNum().equals("")&&!l.get(i).getDcableNum().equals("")){
							if (!l.get(i).getCompanycity().equals("")){
								Bundle bundle = new Bundle();
								bundle.putSerializable("info", l.get(i));
								bundle.putString("type", "4");
								oogift =new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromBitmap(getMarkerBmpYes(5))).anchor(0.5f, 1).zIndex(3);
								mMarkerGift = aMap.addMarker(oogift);
								mMarkerGift.setObject(bundle);
							}else{
								Bundle bundle = new Bundle();
								bundle.putSerializable("info", l.get(i));
								bundle.putString("type", "3");
								int noo = Integer.parseInt(l.get(i).getAcableNum())+Integer.parseInt(l.get(i).getDcableNum());
								BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(getMarkerBmp(noo));
								oote =new MarkerOptions().position(ll).icon(bitmap).anchor(0.5f, 1).zIndex(3);
								mMarkerTe = aMap.addMarker(oote);
								mMarkerTe.setObject(bundle);
							}

						}
					}
					// The location dot is added last with a higher zIndex, so it stays above the
					// station markers.
					if (center != null) {
						try {
							BitmapDescriptor likesfirst = BitmapDescriptorFactory
									.fromResource(R.drawable.point_icon);
							oo = new MarkerOptions().position(center).anchor(0.5f, 0.5f).zIndex(7).draggable(false).icon(likesfirst);
							aMap.addMarker(oo);
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 获取md5
	 */
	public static String getMD5(String content) {
		// Hashes the string's bytes in the platform default charset; returns null if hashing
		// fails.
		String str_md5;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(content.getBytes());
			str_md5 = getHashString(messageDigest);
		}catch (Exception e) {
			str_md5 = null;
			e.printStackTrace();
		}
		return str_md5;
	}

	/**
	 * Writes two hex digits per byte, high nibble first, so a 16-byte MD5 becomes 32 characters.
	 * Example: byte -1 (0xFF) gives f and f, and 0x0A gives 0 and a, keeping the leading zero.
	 */
	private static String getHashString(MessageDigest digest) {
		StringBuilder builder = new StringBuilder();
		for (byte b : digest.digest()) {
			builder.append(Integer.toHexString((b >> 4) & 0xf));
			builder.append(Integer.toHexString(b & 0xf));
		}
		return builder.toString().toLowerCase();
	}

	/**
	 * 自定义的marker view
	 */
	private Bitmap getMarkerBmpYes( int i) {
		// Sets the shared icon view to one of six plain icons and renders it. Odd codes are the
		// small green, orange and gift icons; even codes are their large versions. Any other code
		// renders whichever icon was set last.
		if (i==1){
			mIvMarkerBgYes.setImageResource(R.drawable.icon_sgreen);
		}else if (i==2){
			mIvMarkerBgYes.setImageResource(R.drawable.icon_bgreen);
		}else if (i==3){
			mIvMarkerBgYes.setImageResource(R.drawable.icon_sorange);
		}else if (i==4){
			mIvMarkerBgYes.setImageResource(R.drawable.icon_borange);
		}else if (i==5){
			mIvMarkerBgYes.setImageResource(R.drawable.icon_sgift);
		}else if (i==6){
			mIvMarkerBgYes.setImageResource(R.drawable.icon_bgift);
		}


		Bitmap bmp = getBitmapFromView(mMarkerViewYes);
		return bmp;
}
	/**
	 * Renders the small number marker with the given count as text; for example, 5 free points
	 * draw 5.
	 */
	private Bitmap getMarkerBmp(int num) {
		mIvMarkerBg.setImageResource(R.drawable.icon_konglog1105);
		if (num > 10) {
			mTvMarkerViewNum.setText(Integer.toString(num));
		} else {
			mTvMarkerViewNum.setText(Integer.toString(num));
		}
		Bitmap bmp = getBitmapFromView(mMarkerView);
		return bmp;
	}

	/**
	 * Large version of getMarkerBmp, used for the selected station.
	 */
	private Bitmap getMarkerBmp1(int num) {
		mIvMarkerBg1.setImageResource(R.drawable.icon_konglogb);
		if (num > 10) {
			mTvMarkerViewNum1.setText(Integer.toString(num));
		} else {
			mTvMarkerViewNum1.setText(Integer.toString(num));
		}
		Bitmap bmp = getBitmapFromView(mMarkerView1);
		return bmp;
	}

	/**
	 * 自定义的城市marker view
	 */
	private Bitmap getMarkerBmpCity(String num) {
		// Renders the city bubble with the count text, which callers already cap at 1k+.
		String no = num;
		mIvMarkerBgcity.setImageResource(R.drawable.icon_cityno);
		mTvMarkerViewNumcity.setText(no);

		Bitmap bmp = getBitmapFromView(mMarkerViewcity);
		return bmp;
	}

	/**
	 * 将组件转Bitmap格式
	 */
	public static Bitmap getBitmapFromView(View view) {
		// Lays the detached view out at its natural size using UNSPECIFIED specs. It copies the
		// drawing cache into a new ARGB_8888 bitmap and recycles the cache, so the returned bitmap
		// is unaffected by later changes to the view. Destroying the cache first makes each call
		// render fresh content.
		view.destroyDrawingCache();
		view.measure(
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		Bitmap tmp = view.getDrawingCache();
		Bitmap bitmap = tmp.copy(Bitmap.Config.ARGB_8888, false);
		tmp.recycle();
		return bitmap;
	}

	/**
	 * 获取服务器时间，初始化广告/版本信息并同步站点数据
	 */
	public void eteinit(final String params) {
		// Startup chain on one thread: read the server time, compute cha and Token, then start
		// ete2 for ads and version and updateZhanData for the station sync, both carrying that
		// Token. Any failure, including a non-numeric time, silently ends the chain.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					socket = new Socket("api.pilemap.example",9503);
					PrintWriter out = new PrintWriter(new BufferedWriter(
							new OutputStreamWriter(socket.getOutputStream())), true);
					out.println(params);

					BufferedReader br = new BufferedReader(
							new InputStreamReader(socket.getInputStream()));
					String msg = br.readLine();
					Log.d("dddddss", msg);
					token = msg;
					Log.e("msg_init", token);
					int time= (int) (System.currentTimeMillis() / 1000);
					cha=time-Integer.parseInt(token);
					Log.e("init===",""+cha);
					// Token is the MD5 of server time in ten-second steps plus a constant suffix.
					// Example: local 1009 with cha 10 gives 999; dividing by 10 gives 99, which is
					// hashed with the suffix. Any server time from 990 to 999 yields the same
					// token.
					Token = MainMapActivity.getMD5(String.valueOf((System.currentTimeMillis()/1000-cha)/10)+"YOUR_TOKEN_SALT");
					ete2("{\"fun\":\"init\",\"timer\":\""+Token+"\"}");
					// Sends the last stored logid; updateZhanData saves the reply's maxid as the
					// new one.
					updateZhanData("{\"fun\":\"zhan_update\",\"timer\":\""+Token+"\",\"logid\":\""+MainApplication.logid+"\"}");
				} catch (Exception e) {
				}
			}
		}).start();
	}

	/**
	 * 获取服务器时间后按当前可视范围搜索站点
	 */
	public void ete(final String params) {
		// Street-level search. It refreshes cha and Token from a timer reply, converts the view's
		// corners to the Baidu frame with 0.01 degree of padding, and sends zhangetlist with the
		// user's filters through ete1. That reply becomes message 3.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					socket = new Socket("api.pilemap.example",9503);
					PrintWriter out = new PrintWriter(new BufferedWriter(
							new OutputStreamWriter(socket.getOutputStream())), true);
					out.println(params);

					BufferedReader br = new BufferedReader(
							new InputStreamReader(socket.getInputStream()));
					String msg = br.readLine();
					token = msg;
					Log.e("msg===", msg);
					int time= (int) (System.currentTimeMillis() / 1000);
					cha=time-Integer.parseInt(msg);
					Token = MainMapActivity.getMD5(String.valueOf((System.currentTimeMillis()/1000-cha)/10)+"YOUR_TOKEN_SALT");
					Log.e("Token===",""+(System.currentTimeMillis()/1000-cha));
					Point p1 = new Point(0, 0);
					// The screen points span the full width and the map view's height. Example: a
					// top-left of lon 116.30, lat 39.95 is widened to 116.29 and 39.96 before
					// conversion, so stations just past the edge are included.
					LatLng locLeftTop = mapView.getMap().getProjection().fromScreenLocation(p1);
					Point p2 = new Point(MainApplication.mScreenWidth, mapView.getHeight());
					LatLng llRightBottom = mapView.getMap().getProjection().fromScreenLocation(p2);
					if (MainApplication.userTpye == "") {
						MainApplication.userTpye = "1";
					}
					getBaidu(locLeftTop.longitude - 0.01, locLeftTop.latitude + 0.01);
					getBaidu1(llRightBottom.longitude + 0.01, llRightBottom.latitude - 0.01);
					String own_pay;
					// own_pay is "1" only when the support setting is "true"; otherwise it is
					// empty.
					if (MainApplication.support.equals("true")) {
						own_pay = "1";
					} else {
						own_pay = "";
					}
					String url = "{\"fun\":\"zhangetlist\",\"poi_lux\":\"" + bd_lon + "\",\"poi_luy\":\"" + bd_lat + "\",\"poi_rdx\":\"" + bd_jing + "\",\"poi_rdy\":\"" + bd_wei + "\",\"suit_car2\":\"" + MainApplication.userTpye + "\",\"status\":\"" + MainApplication.mapStatus + "\",\"charge_cost_way\":\"" + MainApplication.costWay + "\",\"belong_attribute\":\"" + MainApplication.shuxing + "\",\"speed\":\"" + MainApplication.sudu + "\",\"timer\":\"" + Token + "\",\"own_pay\":\"" + own_pay + "\"}";
					Log.d("wwwww", url);
					ete1(url);
					Log.e("ete", "执行");
				} catch (Exception e) {
				}
			}
		}).start();
	}

	/**
	 * 初始化站点数据同步
	 */
	public void updateZhanData(final String params) {
		// Applies the server's change set to the local zhan_list table. It first saves maxid as
		// the new logid in MainApplication and the profile. It then inserts the add rows, updates
		// the up rows and deletes the del rows, each in its own transaction. An empty data field
		// changes nothing else.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					socket = new Socket("api.pilemap.example",9503);
					PrintWriter out = new PrintWriter(new BufferedWriter(
							new OutputStreamWriter(socket.getOutputStream())), true);
					out.println(params);

					BufferedReader br = new BufferedReader(
							new InputStreamReader(socket.getInputStream()));
					String msg = br.readLine();
					Log.e("updateZhanData===",msg);
					String maxid = JsonUtils.getKeyResult(msg, "maxid");
					Log.e("updateZhanData===maxid",maxid);
					MainApplication.logid = maxid;
					ProfileManager.getInstance().setLogid(getApplicationContext(),maxid);
					String data = JsonUtils.getKeyResult(msg, "data");
					Log.e("updateZhanData===data",data);
					if (!data.equals("")){
						String add = JsonUtils.getKeyResult(data, "add");
						Log.e("updateZhanData===add",add);
						Gson g=new Gson();
						if (!add.equals("")){
							List<DataRefresh> list_add=g.fromJson(add, new TypeToken<List<DataRefresh>>() {}.getType());
							Log.e("list_add===",""+list_add.size());
							addData(list_add);
						}else{
							Log.e("updateZhanData===","add_null");
						}
						String up = JsonUtils.getKeyResult(data, "up");
						// The add part is skipped for an empty string and the up part for null.
						// The del part is always parsed and is applied only when non-empty.
						if (up != null){
							List<DataRefresh> list_up=g.fromJson(up, new TypeToken<List<DataRefresh>>() {}.getType());
							Log.e("list_up===",""+list_up.size());
							upData(list_up);
						}else{
							Log.e("updateZhanData===","up_null");
						}
						String del = JsonUtils.getKeyResult(data, "del");
						List<DataRefresh> list_del=g.fromJson(del, new TypeToken<List<DataRefresh>>() {}.getType());
						Log.e("list_del===",""+list_del.size());
						if (list_del==null||list_del.size()<=0){
							Log.e("updateZhanData===","del_null");
						}else{
							delData(list_del);
						}

					}else{
						Log.e("updateZhanData===","data == null");
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}

	/**
	 * 定位
	 */
	private void eteLocation(final String params) {
		// Sends the dingwei report on its own socket and posts the one-line reply as message 5;
		// the streams and socket are closed after the read.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					socket = new Socket("api.pilemap.example",9503);
					PrintWriter out = new PrintWriter(new BufferedWriter(
							new OutputStreamWriter(socket.getOutputStream())), true);
					out.println(params);

					BufferedReader br = new BufferedReader(
							new InputStreamReader(socket.getInputStream()));
					String msg = br.readLine();
					Log.d("dddddmsg===", msg);
					if (msg != null) {
						Message mes = new Message();
						mes.obj = msg;
						mes.what = 5;
						hand.sendMessage(mes);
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
	 * 搜索站点
	 */
	public void ete1(final String params) {
		// Sends one search line and reads one reply line, so the whole station list has to arrive
		// on a single line; it is posted as message 3. Larger socket buffers are requested first.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					socket = new Socket("api.pilemap.example",9503);
					socket.setReceiveBufferSize(99999);//增加接收缓存大小
					socket.setSendBufferSize(99999);
					PrintWriter out = new PrintWriter(new BufferedWriter(
							new OutputStreamWriter(socket.getOutputStream())), true);
					out.println(params);

					BufferedReader br = new BufferedReader(
							new InputStreamReader(socket.getInputStream()));
					String msg = br.readLine();
					Log.d("dddddmsg", msg);
					if (msg != null) {
						Message mes = new Message();
						mes.obj = msg;
						mes.what = 3;
						hand.sendMessage(mes);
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
	 * 获取广告和版本信息
	 */
	public void ete2(final String params) {
		// Sends the init request and posts its one-line reply as message 2 for the ad and version
		// handling.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					socket = new Socket("api.pilemap.example",9503);
					PrintWriter out = new PrintWriter(new BufferedWriter(
							new OutputStreamWriter(socket.getOutputStream())), true);
					out.println(params);

					BufferedReader br = new BufferedReader(
							new InputStreamReader(socket.getInputStream()));
					String msg = br.readLine();
					if (msg != null) {
						Message mes = new Message();
						mes.obj = msg;
						mes.what = 2;
						hand.sendMessage(mes);
					}
					Log.d("dddddmm", msg);
					Toast.makeText(getApplication(),msg,Toast.LENGTH_SHORT).show();

				} catch (Exception e) {
				}
			}
		}).start();

	}


	/**
	 * 获取站点评论数
	 */
	private void getCommentNum(final String zhan_id) {
		// HTTP GET for one station's comment count; a 200 reply is posted as message 1.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Request request = new Request.Builder()
						.url(MainApplication.url+"/zhannew/basic/web/index.php/tpappcomments/getcont?zhanid="+zhan_id)
						.build();
				try {
					Response response = OkHttpUtil.execute(request);
					if (response.code()==200){
						try {
							String json = response.body().string();
							Message msg = new Message();
							msg.obj =json;
							msg.what = 1;
							hand.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 2;
							hand.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 2;
					hand.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 首页查询是否有充电
	 */
	private void chargingStatus(){
		// Asks whether the logged-in user has a charge in progress. The timestamp is shifted to
		// server time minus 3 seconds, and the request is signed with an MD5 over its parameters
		// plus a constant key.
		long appTime1 = System.currentTimeMillis() / 1000;

		long updatetime = appTime1 - cha - 3;
		String token = String.valueOf(updatetime);
		final String url = "https://203.0.113.10/zhannew/basic/web/index.php/xxapi/status?supplier=" + "星星充电" + "&timer=" + token + "&user_id=" + MainApplication.userId + "&ver=" + "1.0" + "&sign=" + Md5Util.md5("supplier=" + "星星充电" + "&timer=" + token + "&user_id=" + MainApplication.userId + "&key=" + "YOUR_SIGN_KEY");
		OkHttpUtils
				.get()
				.url(url)
				.build()
				.connTimeOut(10 * 1000)
				.readTimeOut(10 * 1000)
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						String code = JsonUtils.getKeyResult(response, "code");
						// On code 200 this screen hands over to the scan screen with tag "1" and
						// finishes. firstOpen is reset so the next map screen repeats the startup
						// requests; any other code clears the tag.
						if (code.equals("200")) {
							Intent intent3 = new Intent(getApplication(), MainScanActivity.class);
							intent3.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivity(intent3);
							MainScanActivity.tag = "1";
							finish();
							overridePendingTransition(0, 0);
							firstOpen = true;
							Log.e("首页查询订单=","有");
						}else{
							MainScanActivity.tag = "";
							Log.e("首页查询订单=","没有");
						}
					}
				});
	}


	/**
	 * The URL carries the previous messageToken, and only then is the token replaced with the
	 * current time and saved to the profile. The next check therefore sends this new value.
	 */
	private void getMessage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url=null;
				try {
					url = MainApplication.url+"/zhannew/basic/web/index.php/zhangonggao/release?timer="+MainApplication.messageToken;
				} catch (Exception e) {
					e.printStackTrace();
				}
				long appTime1 = System.currentTimeMillis() / 1000;
				Log.i("appTime(long)---", "" + appTime1);
				String token = String.valueOf(appTime1);
				Log.e("token",token);
				MainApplication.messageToken = token;
				ProfileManager.getInstance().setMessageToken(getApplication(),token);
				submitMessage(url);
			}
		}).

				start();

	}
	/**
	 * Runs on the caller's thread. A 200 reply is posted as message 7; read failures and
	 * exceptions post message 5 with no payload.
	 */
	private void submitMessage(String sms){
		Log.e("url",sms);
		Request request = new Request.Builder().url(sms).build();
		try {
			if (request == null) {
				Message msg = new Message();
				msg.what = 5;
				hand.sendMessage(msg);
			}else {
				Response response = OkHttpUtil.execute(request);
				if (response.code()==200){
					try {
						String json = response.body().string();
						Message msg = new Message();
						msg.obj =json;
						msg.what = 7;
						hand.sendMessage(msg);
						Log.e("url",json);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 5;
						hand.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 5;
			hand.sendMessage(msg);
		}
	}

	/**
	 * Requests the user's unread comment count on a background thread; submitPingLun posts a 200
	 * reply as message 17.
	 */
	private void getPingLun(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url=null;
				try {
					url = MainApplication.url+"/zhannew/basic/web/index.php/tpmember/commentcount?userid="+ MainApplication.userId;
				} catch (Exception e) {
					e.printStackTrace();
				}
				submitPingLun(url);
			}
		}).start();

	}

	private void submitPingLun(String sms){
		Request request = new Request.Builder().url(sms).build();
		try {
			if (request == null) {
				Message msg = new Message();
				msg.what = 5;
				hand.sendMessage(msg);
			}else {
				Response response = OkHttpUtil.execute(request);
				if (response.code()==200){
					try {
						String json = response.body().string();
						Message msg = new Message();
						msg.obj =json;
						msg.what = 17;
						hand.sendMessage(msg);
						Log.e("url",json);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 5;
						hand.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 5;
			hand.sendMessage(msg);
		}
	}

	/**
	 * Public entry that reloads city aggregates: a timer request, then getcity, whose reply
	 * (message 4) redraws the city bubbles. The saved selection is cleared at the same time.
	 */
	public void MainMapp() {

		eteCityTime("{\"fun\":\"timer\"}");
		clickMarker = false;
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getApplication());
		sharedPreferencesUtil.setFileName("CurrentMarkerInfo");
		sharedPreferencesUtil.clearData();

	}

	/**
	 * Refreshes cha and Token, then starts eteCity with the same filters as the street-level
	 * search, minus the view bounds and own_pay.
	 */
	public void eteCityTime(final String params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					socket = new Socket("api.pilemap.example",9503);
					PrintWriter out = new PrintWriter(new BufferedWriter(
							new OutputStreamWriter(socket.getOutputStream())), true);
					out.println(params);

					BufferedReader br = new BufferedReader(
							new InputStreamReader(socket.getInputStream()));
					String msg = br.readLine();
					token = msg;
					int time= (int) (System.currentTimeMillis() / 1000);
					cha=time-Integer.parseInt(token);
					Token = MainMapActivity.getMD5(String.valueOf((System.currentTimeMillis()/1000-cha)/10)+"YOUR_TOKEN_SALT");
					String url= "{\"fun\":\"getcity\",\"suit_car2\":\""+ MainApplication.userTpye +"\",\"status\":\""+ MainApplication.mapStatus +"\",\"charge_cost_way\":\""+ MainApplication.costWay +"\",\"belong_attribute\":\""+ MainApplication.shuxing +"\",\"speed\":\""+ MainApplication.sudu +"\",\"timer\":\""+Token+"\"}";
					Log.d("wwwww", url);
					if (MainApplication.userTpye == "") {
						MainApplication.userTpye = "1";
					}
					eteCity("{\"fun\":\"getcity\",\"suit_car2\":\"" + MainApplication.userTpye + "\",\"status\":\"" + MainApplication.mapStatus + "\",\"charge_cost_way\":\"" + MainApplication.costWay + "\",\"belong_attribute\":\"" + MainApplication.shuxing + "\",\"speed\":\"" + MainApplication.sudu + "\",\"timer\":\"" + Token + "\"}");
				} catch (Exception e) {
				}
			}
		}).start();
	}
	/**
	 * Sends getcity and posts its one-line reply as message 4.
	 */
	public void eteCity(final String params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					socket = new Socket("api.pilemap.example",9503);
					PrintWriter out = new PrintWriter(new BufferedWriter(
							new OutputStreamWriter(socket.getOutputStream())), true);
					out.println(params);

					BufferedReader br = new BufferedReader(
							new InputStreamReader(socket.getInputStream()));
					String msg = br.readLine();
					if (msg != null) {
						Message mes = new Message();
						mes.obj = msg;
						mes.what = 4;
						hand.sendMessage(mes);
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
	 * 读取本地保存的用户筛选设置
	 */
	private void setUserData() {
		// The first run (guide flag unset) sets type 1 and messageToken "0", marks the guide as
		// done, and loads only the SQL fragment and speed. Later runs copy every saved filter, the
		// city, the support flag, logid and messageToken into MainApplication.
		if(!ProfileManager.getInstance().getGuide(this)) {
			MainApplication.messageToken="0";
			MainApplication.userTpye = "1";
			ProfileManager.getInstance().setGuide(this,true);
			MainApplication.sql=ProfileManager.getInstance().getSQL(this);
			MainApplication.sudu=ProfileManager.getInstance().getSudu(this);

		}else {
			MainApplication.userTpye=ProfileManager.getInstance().getTpey(this);
			Log.e("type!",MainApplication.userTpye);
			MainApplication.mapStatus=ProfileManager.getInstance().getMapstatus(this);
			MainApplication.costWay=ProfileManager.getInstance().getCostway(this);
			MainApplication.map=ProfileManager.getInstance().getMap(this);
			MainApplication.shuxing=ProfileManager.getInstance().getShuxing(this);
			MainApplication.sudu=ProfileManager.getInstance().getSudu(this);
			MainApplication.atCity=ProfileManager.getInstance().getAtCity(this);
			MainApplication.sql=ProfileManager.getInstance().getSQL(this);
			MainApplication.support=ProfileManager.getInstance().getSupport(this);
			MainApplication.logid=ProfileManager.getInstance().getLogid(this);
			Log.i("MainApplication.costWay",MainApplication.costWay);
			MainApplication.messageToken=ProfileManager.getInstance().getKeyMessageToken(this);
		}
	}

	/**
	 * Deletes by id in one transaction, so an exception partway through leaves the table
	 * unchanged.
	 */
	private void delData(List<DataRefresh> list_del) {
		ZhanDBHelper dbHelper = new ZhanDBHelper(this);
		try {
			dbHelper.createDataBase();
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();  //手动设置开始事务
			//批量处理操作
			try {
				for (int i = 0; i < list_del.size(); i++) {
					String[] args = {String.valueOf(list_del.get(i).getId())};
					db.delete("zhan_list", "id=?", args);
				}
				db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
			} finally {
				db.endTransaction();        //处理完成
			}
			db.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Inserts each new station row in one transaction. A rejected insert returns -1 and the loop
	 * moves on, while a thrown exception rolls back the whole batch.
	 */
	private void addData(List<DataRefresh> list_add) {
		ZhanDBHelper dbHelper = new ZhanDBHelper(this);
		try {
			dbHelper.createDataBase();
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();  //手动设置开始事务
			//批量处理操作
			try {
				for (int i = 0; i < list_add.size(); i++) {
					ContentValues cv = new ContentValues();
					cv.put("id", list_add.get(i).getId());
					cv.put("status", list_add.get(i).getStatus());
					cv.put("poi_jing", list_add.get(i).getPoi_jing());
					cv.put("poi_wei", list_add.get(i).getPoi_wei());
					cv.put("total_num", list_add.get(i).getTotal_num());
					cv.put("fast_num", list_add.get(i).getFast_num());
					cv.put("slow_num", list_add.get(i).getSlow_num());
					cv.put("charge_cost_way", list_add.get(i).getCharge_cost_way());
					cv.put("belong_attribute", list_add.get(i).getBelong_attribute());
					cv.put("suit_car", list_add.get(i).getSuit_car());
					cv.put("own_pay",list_add.get(i).getOwn_pay());
					cv.put("city",list_add.get(i).getCity());
					cv.put("supplier",list_add.get(i).getSupplier());
					long result=db.insert("zhan_list", null, cv);
					if (result>0) {

					}
				}
				db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
			} finally {
				db.endTransaction();        //处理完成
			}
			db.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Overwrites each listed station by id in one transaction; ids that are not present update
	 * zero rows and are not inserted.
	 */
	private void upData(List<DataRefresh> list_up) {
		ZhanDBHelper dbHelper = new ZhanDBHelper(this);
		try {
			dbHelper.createDataBase();
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();  //手动设置开始事务
			//批量处理操作
			try {
				for (int i = 0; i < list_up.size(); i++) {
					String[] args = {String.valueOf(list_up.get(i).getId())};
					ContentValues cv = new ContentValues();
					cv.put("id", list_up.get(i).getId());
					cv.put("status", list_up.get(i).getStatus());
					cv.put("poi_jing", list_up.get(i).getPoi_jing());
					cv.put("poi_wei", list_up.get(i).getPoi_wei());
					cv.put("total_num", list_up.get(i).getTotal_num());
					cv.put("fast_num", list_up.get(i).getFast_num());
					cv.put("slow_num", list_up.get(i).getSlow_num());
					cv.put("charge_cost_way", list_up.get(i).getCharge_cost_way());
					cv.put("belong_attribute", list_up.get(i).getBelong_attribute());
					cv.put("suit_car", list_up.get(i).getSuit_car());
					cv.put("own_pay",list_up.get(i).getOwn_pay());
					cv.put("city",list_up.get(i).getCity());
					cv.put("supplier",list_up.get(i).getSupplier());
					long result=db.update("zhan_list",cv,"id=?",args);
					if (result>0) {

					}
				}
				db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
			} finally {
				db.endTransaction();        //处理完成
			}
			db.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
