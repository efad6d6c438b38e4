/*
 * Application subclass that sets up third-party SDKs, the greenDAO database, the image loader and
 * HTTPS certificates at startup. It then fills a large set of public static fields from
 * ProfileManager, so screens can read shared session and settings state without passing it around.
 * onCreate fixes the order: the database session is opened first, and loginRemind runs only after
 * userPhone is loaded, because isLogin tests it. The static fields are process-wide mutable state
 * with no synchronisation, and other code reads and writes them directly. getInstance,
 * getDaoSession and getDb hand out the object and database stored during onCreate.
 */
package com.lanriro.chargingpile.application;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.lanriro.chargingpile.data.AdDetail;
import com.lanriro.chargingpile.data.Zhan;
import com.lanriro.chargingpile.gen.DaoMaster;
import com.lanriro.chargingpile.gen.DaoSession;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.SharedPreferencesHelper;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainApplication extends MultiDexApplication {

	/**
	 * Server base addresses held as public mutable statics, so any code can reassign them at
	 * runtime.
	 */
	public static String url = "http://stations.example"; // 正式服务器
	public static String pic_url = "http://stations.example/zhannew/uploadfile/";
	/**
	 * Evaluated once at class load as the external storage root plus the cdz_android folder name.
	 */
	public static String storePath  = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "cdz_android";
	public static String urlNew = "https://api.chargeapp.example:83/api/0300";
	/**
	 * Set to the application context at the start of onCreate and null until then.
	 */
	public static Context context ;
	public static String imei = "";
	public static String map = "";
	public static String costWay = "";
	public static String sudu = ""; // 速度 0 :不限,  1： 快充，2： 慢冲，3：交流，4：直流
	public static String current_code = "3.5"; // 当前版本号
	public static String current_url = ""; // 用于下载的新版本url
	public static String h5_url = ""; // H5链接地址
	public static boolean isIgnore = true; // 是否弹出上传窗口 （默认可以弹出）
	public static LatLng center;
	public static List<Zhan> collectList;
	public static String userPassword = "";
	public static String userNickname = "";
	public static String userTpye = "";
	public static String userId = "";
	public static String push_id = ""; // 推送注册ID
	public static String mianStop = ""; // 停车免费开关
	public static String freestop = "";
	public static String details_flag = "0";
	public static String build_flag = "0"; // 主页底部更多中，建设的开关
	public static String support = "0";
	public static String selecthotel = "";
	public static String selectexpressway = "";
	public static String selectjingdian = "";
	public static String huodonglabel = "";
	public static String atCity = "";
	public static String logid = "";
	public static String suitcar ="";
	public static String uptime ="";
	public static String ad_link = ""; // 广告1
	public static String ad_major = ""; // 广告2
	/**
	 * Filled in onCreate from the display metrics, in physical pixels, and 0 before onCreate runs.
	 */
	public static int mScreenWidth ;
	public static int mScreenHeight ;
	public static Boolean firstSsyd;
	public static Boolean gestureguide;//手势操作引导
	public static String password = ""; // 注销，是否需要登录
	public static String mapStatus ="";
	public static String shuxing = ""; // 快慢交十字
	public static String level_one ="";
	public static String level_two ="";
	public static String level_three ="";
	public static String level_four ="";
	public static String level_five ="";
	public static String userIcon ="";
	public static String messageToken = "";
	public static SharedPreferencesHelper sph;
	public static String firstOpenTime;
	public static String msgTime;
	public static int msgOne;
	public static int msgTwo;
	public static String firstPoint = ""; // 是否第一次打开app
	public static int count;
	public static int round;
	private DaoMaster.DevOpenHelper mHelper;
	private SQLiteDatabase db;
	private DaoMaster mDaoMaster;
	private DaoSession mDaoSession;
	public static String sql ="";
	public static Double search_jing=0.0;
	public static Double search_wei=0.0;
	public static String ok ="";
	public static String q_content ="";//问题原来的数据
	/**
	 * One shared mutable map created at class load and never reassigned in this class.
	 */
	public static Map<String, String> q_map = new HashMap<>();
	public static String type = "";
	private String pushID = "";

	public static boolean isAppStart = false;//监听APP启动或后台切换
	public static boolean haveActivity = false;//用于返回键监听

	public static String search_address = "";

	public static String festival_time = "";// 节假日


	public static List<AdDetail> list_addetail;
	public static String mainSkip = ""; // 主页跳转标志
	public static String goods_type = ""; // 人气商品页面

	public static MainApplication instances;
	public void onCreate() {
		super.onCreate();
		context = this.getApplicationContext();
		// 设置 VM 策略
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		if (Build.VERSION.SDK_INT >= 18) {
			builder.detectFileUriExposure();
		}
		MobSDK.init(this);
		instances = this;
		// Runs synchronously on the main thread during startup, opening or creating the database
		// file before anything else touches it.
		setDatabase();
		// 初始化工具类
		Utils.init(this);
		LogUtils.getConfig().setLogSwitch(true);
		// 设置推送调试模式
		JPushInterface.setDebugMode(false);
		// 初始化推送
		JPushInterface.init(this);
		// Bugly
		CrashReport.initCrashReport(
                                    getApplicationContext(), "YOUR_BUGLY_APP_ID",
                                    false);
		// 初始化ImageLoader
		initImageLoader(getApplicationContext());

		// 设置证书
		try {
			// If ca.crt cannot be opened, the IOException is only printed, the second
			// setCertificates call is skipped, and startup continues.
			OkHttpUtils.getInstance().setCertificates(getAssets().open("ca.crt"));
			OkHttpUtils.getInstance().setCertificates();
		} catch (IOException e) {
			e.printStackTrace();
		}


		// 屏幕宽度,高度
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		Log.e("mScreenWidth","" + mScreenWidth);
		Log.e("mScreenHeight","" + mScreenHeight);
		sph = new SharedPreferencesHelper(this);
		// Replaced with a new empty list on every launch and not read back from storage here.
		collectList = new ArrayList<>();
		isAppStart = ProfileManager.getInstance().getAppStart(getApplicationContext());
		// Must be loaded before loginRemind below, because isLogin decides from userPhone.
		userPhone = ProfileManager.getInstance().getUsername(getApplicationContext());
		userId = ProfileManager.getInstance().getUserid(getApplicationContext());
		userPassword = ProfileManager.getInstance().getKeyUserpassword(getApplicationContext());
		userCar = ProfileManager.getInstance().getUsercar(getApplicationContext());
		push_id = ProfileManager.getInstance().getPushID(getApplicationContext());
		userIcon = ProfileManager.getInstance().getUsericon(getApplicationContext());
		Log.e("111", "onCreate: "+userIcon );

		msgOne = ProfileManager.getInstance().getMsgOne(getApplicationContext());
		msgTime = ProfileManager.getInstance().getSystemMsgTime(getApplicationContext());
		firstOpenTime = ProfileManager.getInstance().getFirstOpenTime(getApplicationContext());
		loginRemind();
		setFestival();

	}

	/**
	 * Returns the object that onCreate stores in instances, and if none is stored yet it creates
	 * one with new.
	 */
	public static MainApplication getInstance() {
		if (instances == null) {
			instances = new MainApplication();
		}
		return instances;
	}

	private String mCurrentCity = "";
	/**
	 * Instance field, not static, so the value is only seen through the same MainApplication
	 * object.
	 */
	public void setmCurrentCity(String mCurrentCity) {
		this.mCurrentCity = mCurrentCity;
	}
	public String getmCurrentCity(){
		return mCurrentCity;
	}

	/**
	 * Five loader threads at priority NORM_PRIORITY - 2, which is 3, with a 50 MB disk cache
	 * (52,428,800 bytes) and a 5 MB memory cache. Each cached file is named by the MD5 of its key,
	 * and only one decoded size per image is kept in memory. ImageLoader must be initialised
	 * before use, which onCreate does.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCacheSize(50 * 1024 * 1024)
				.memoryCacheSize(5 * 1024 * 1024)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/***
	 * 常用Options 创建缓存配置
	 */
	public static DisplayImageOptions getCacheOptions(int defaultImg){

		// defaultImg is shown both for an empty URI and on load failure. RGB_565 uses 2 bytes per
		// pixel instead of 4 for ARGB_8888, and IN_SAMPLE_INT downsamples by a whole-number factor
		// to save memory.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		return options;
	}


	/**
	 * 判断是否登录
	 */
	public static boolean isLogin() {

		// Only an empty userPhone counts as logged out, so a null userPhone makes this return
		// true.
		if ("".equals(userPhone)) {
			return false;
		} else {
			return true;
		}
	}
	public static String userPhone = "";
	public static String userCar = "";

	//设置记录提醒次数
	private void loginRemind(){
		// For a user who is not logged in, each launch adds one to the stored count and writes it
		// back, so a stored 2 becomes 3 both in storage and in the static field. round is only
		// loaded here.
		round = ProfileManager.getInstance().getRound(getApplicationContext());
		count = ProfileManager.getInstance().getCount(getApplicationContext());
		if (!isLogin()){
			int i = count + 1;
			Log.e("i***-",""+i);
			ProfileManager.getInstance().setCount(getApplicationContext(),i);
			count = i;
		}
	}

	// 设置是否属于活动期间
	private void setFestival(){
		// Compares the current time in whole seconds since the epoch against two fixed ranges. If
		// neither matches, festival_time keeps its previous value, which is "" on a fresh process.
		int unixDate = (int) (System.currentTimeMillis() / 1000);
		if (unixDate >= 1484841600 && unixDate <= 1486569599) {
			festival_time = "1";// 第一期
		} else if (unixDate >= 1486569600 && unixDate <= 1486915199) {
			festival_time = "2";// 第二期
		}
	}

	// 设置数据库
	private void setDatabase() {

		// 通过 DaoMaster 的内部类 DevOpenHelper，你可以得到一个便利的 SQLiteOpenHelper 对象。
		// 可能你已经注意到了，你并不需要去编写「CREATE TABLE」这样的 SQL 语句，因为 greenDAO 已经帮你做了。
		// 注意：默认的 DaoMaster.DevOpenHelper 会在数据库升级时，删除所有的表，意味着这将导致数据的丢失。
		// 所以，在正式的项目中，你还应该做一层封装，来实现数据库的安全升级。
		mHelper = new DaoMaster.DevOpenHelper(this, "my-search-text-db", null);
		// Opens the file, creating it or running DevOpenHelper's upgrade if the schema version
		// changed.
		db = mHelper.getWritableDatabase();
		// 注意：该数据库连接属于 DaoMaster，所以多个 Session 指的是相同的数据库连接。
		mDaoMaster = new DaoMaster(db);
		mDaoSession = mDaoMaster.newSession();
	}

	/**
	 * Null on an instance whose onCreate has not run setDatabase.
	 */
	public DaoSession getDaoSession() {
		return mDaoSession;
	}

	public SQLiteDatabase getDb() {
		return db;
	}

	public String getPushID(){
		// Prefers the in-memory id, and when that is null or empty falls back to the value
		// persisted by ProfileManager.
		if (TextUtils.isEmpty(pushID)){
			return ProfileManager.getInstance().getPushID(getApplicationContext());
		}else {
			return pushID;
		}
	}
	public void 	setPushID(String id){
		// Updates memory and persistent storage together, so getPushID returns the same id after a
		// restart.
		pushID = id;
		ProfileManager.getInstance().setPushID(getApplicationContext(),pushID);
	}


}
