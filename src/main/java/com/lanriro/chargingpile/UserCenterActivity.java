/*
 * Drives the user-center tab of the charging-pile app. It switches the header between logged-in
 * and logged-out layouts, fills the balance, charging-coin and red-packet counters from a server
 * query, shows the avatar, and routes taps to other screens. Network work runs on background
 * threads, and results come back as Message objects: `handler` takes points (what 2), the comment
 * count (what 17) and errors (what 3), while `hand` takes a downloaded avatar (what 2). onCreate
 * loads the avatar and the comment count, and onResume repeats the layout, points and avatar steps
 * so the screen refreshes after returning from login or profile screens. Login data, unread flags
 * and the clock offset `cha` are static fields on MainApplication and MainMapActivity, shared with
 * other screens.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.Base64;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.Md5Util;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.util.PicassoUtil;
import com.lanriro.chargingpile.util.Util;
import com.lanriro.chargingpile.view.RoundImageView;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view registered in initView sends its clicks to the single onClick switch, keyed by view
 * id.
 */
public class UserCenterActivity extends Activity implements View.OnClickListener {
	private ImageView iv_back/*头部*/,iv_qiandao,iv_tishi,iv_usermore;
	private RelativeLayout rl_more;
	private TextView userLogin,userRegister;
	private LinearLayout ll_userLogin,ll_noLogin;
	private TextView show_userName/*显示用户名*/,show_userPoints /*显示用户积分*/;
	private ToggleButton mTogBtn;
	private RelativeLayout llPerson;
	private ImageView bg_icon,iv_rank;
	private ImageView usermore;
	private RoundImageView userIcon;
	/**
	 * `target` is overwritten by each createCircleImage call; `usericonbt` holds the avatar
	 * decoded from the local file in setIcon.
	 */
	Bitmap target,usericonbt;
	/**
	 * Filled by loadNickname from the "userInfo" preferences; it is stored but not displayed here.
	 */
	String name;
	private String shareNo;
	/**
	 * Written by the avatar download threads and read by `hand` on the main thread, so it holds
	 * whichever download finished last.
	 */
	private Bitmap bm = null;
    	private RelativeLayout rl_collection,rl_shop,rl_feedback,rl_message,rl_shareNo,
    		rl_offline,rl_offline_upload,rl_chongzhi
    		,rl_myaccount,rl_chongdianbi,rl_hongbao,rl_yue,rl_sirenzhuang;
    	private TextView tv_exit;
    	private ImageView iv_yue,iv_hongbao,iv_chongdianbi;
    	private TextView yue,chongdianbi,hongbao;
	/**
	 * Both are set by handler case 2; only integral2 is shown, as the charging-coin count.
	 */
	private String integral,integral2;
	private FrameLayout fl_icon;
	private ImageView iv_message,iv_our;
	/**
	 * Time of the last back press used by the double-press exit; starting at 0 makes the first
	 * press always show the toast.
	 */
	private long exitTime=0;
	//底部
	private LinearLayout tab_main;
	private LinearLayout tab_hot;
	private LinearLayout tab_claim;
	private LinearLayout tab_scan;
	private LinearLayout tab_me;
	private LinearLayout ll_tab_find;
	private RelativeLayout rl_addZhan;
	private LinearLayout ll_btn;
	
	/**
	 * Runs on the main thread. Worker threads post here because views may only be touched from
	 * that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				try {
					// All four getString calls and the parseInt run before any setText. A missing
					// key, or an integral such as "12.5" that parseInt rejects, therefore leaves
					// all three counters unchanged.
					JSONObject jsonObj= new JSONObject(msg.obj.toString());
					integral2 = jsonObj.getString("integral2");
					integral = jsonObj.getString("integral");
					String money = jsonObj.getString("money");
					String hongbaoo = jsonObj.getString("hongbao");
					Log.e("!!!", integral);
					int dengjiden=Integer.parseInt(integral);
					Log.e("!!!", ""+dengjiden);
					chongdianbi.setText(integral2);
					yue.setText(money);
					hongbao.setText(hongbaoo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				// Sent by submit and submitPingLun when the request or reading the body throws.
				Toast.makeText(getApplication(), "服务器处理错误", Toast.LENGTH_SHORT).show();
				break;
				case 17:
					try {
						JSONObject jsonObj= new JSONObject(msg.obj.toString());
						// rtnMsg carries the number of comments as a string, and it is stored in
						// MainMapActivity.have_pinglun for other screens.
						String pingLunNum = jsonObj.getString("rtnMsg");
						Log.d("pingLunNum+++",pingLunNum);
						int pingLunCount=Integer.parseInt(pingLunNum);
						MainMapActivity.have_pinglun=pingLunCount;
						Log.d("pinglun===yonghu",MainMapActivity.have_message+"");
						// Chooses the tab badge. With no message and no comments the dot is hidden
						// and the plain icon shown. With have_message 1, or for example
						// have_message 0 and 3 comments, the dot and highlighted icon are shown.
						// If have_message is neither 0 nor 1 and there are no comments, no branch
						// runs and the badge keeps its previous state.
						if(MainMapActivity.have_message==0&&MainMapActivity.have_pinglun==0){
							iv_message.setVisibility(View.INVISIBLE);
							iv_our.setImageResource(R.drawable.tab_our_selected);
						}else if(MainMapActivity.have_message==1){
							iv_our.setImageResource(R.drawable.tab_our_selected_h);
							iv_message.setVisibility(View.VISIBLE);
						}else if(MainMapActivity.have_pinglun>0){
							iv_message.setVisibility(View.VISIBLE);
							iv_our.setImageResource(R.drawable.tab_our_selected_h);
						}
					} catch (JSONException | NumberFormatException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	};
	/**
	 * Starts a thread that opens the URL and decodes the stream, then returns the static `bitmap`
	 * field at once without waiting for that thread.
	 */
	public Bitmap returnBitMap(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				URL myFileUrl = null;
				try {
					myFileUrl = new URL(url);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				try {
					HttpURLConnection conn = (HttpURLConnection) myFileUrl
							.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
		return bitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// "V" marks an avatar already stored on the device and an empty string means the default
		// face (see setIcon), so only a remote address is downloaded.
		if(!MainApplication.userIcon.equals("")&&!MainApplication.userIcon.equals("V")){
			new Thread(new Runnable() {
				public void run() {
					Log.e("1234", "22222222");
					// loadImageSync blocks until the image is loaded, which is why it runs off the
					// main thread.
					bm  = ImageLoader.getInstance().loadImageSync(MainApplication.userIcon);
					Log.e("@@@", MainApplication.userIcon);
					if(bm!=null){
						final Message mes=new Message();
						mes.obj=bm;
						mes.what=2;
						// Hands the result to `hand` so that saving the file and updating views
						// happen on the main thread.
						hand.sendMessage(mes);
					}
				}
			}).start();
		}
		initView();
		// The comment-count URL is built from MainApplication.userId, so the request is only made
		// for a logged-in user.
		if(MainApplication.isLogin()){
			getPingLun();
		}
		// Must be built here because onStart connects it; onStart runs after onCreate.
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}
	/**
	 * Static, so every instance of this screen shares it; returnBitMap returns it.
	 */
	static Bitmap bitmap = null;
	/**
	 * Handles only what 2 and uses the field `bm` rather than msg.obj.
	 */
	Handler hand=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				try {
					// Writes the avatar to evapp/usericon, the same file setIcon decodes when
					// userIcon is "V". If saving throws, setIcon is skipped for this message.
					saveBitmap(bm);
					setIcon();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
	/**
	 * Needs setContentView to have run first, because every findViewById depends on the inflated
	 * layout. It ends with set_loginShow so the views start in the right login state.
	 */
	private void initView(){
		iv_qiandao=(ImageView)findViewById(R.id.iv_qiandao);
		iv_qiandao.setOnClickListener(this);
		rl_sirenzhuang=(RelativeLayout)findViewById(R.id.rl_sirenzhuang);
		rl_sirenzhuang.setOnClickListener(this);
		iv_yue=(ImageView)findViewById(R.id.iv_yue);
		iv_hongbao=(ImageView)findViewById(R.id.iv_hongbao);
		iv_chongdianbi=(ImageView)findViewById(R.id.iv_chongdianbi);
		yue=(TextView)findViewById(R.id.tv_yue);
		fl_icon=(FrameLayout)findViewById(R.id.fl_icon);
		iv_message=(ImageView)findViewById(R.id.iv_have_message);
		ll_tab_find=(LinearLayout)findViewById(R.id.ll_tab_find);
		ll_tab_find.setOnClickListener(this);
		chongdianbi=(TextView)findViewById(R.id.tv_chongdianbi);
		hongbao=(TextView)findViewById(R.id.tv_hongbao);
		ll_btn=(LinearLayout)findViewById(R.id.ll_btn);
		iv_our=(ImageView)findViewById(R.id.iv_our);
		// The initial badge reflects unread messages only; the comment count from getPingLun may
		// change it later through handler case 17.
		if(MainMapActivity.have_message==1){
			Log.e("userCenter==", ""+MainMapActivity.have_message);
			iv_message.setVisibility(View.VISIBLE);
		}else{
			iv_message.setVisibility(View.INVISIBLE);
		}
		rl_collection=(RelativeLayout)findViewById(R.id.rl_collection);
		rl_collection.setOnClickListener(this);
		rl_shop=(RelativeLayout)findViewById(R.id.rl_shop);
		rl_shop.setOnClickListener(this);
		rl_feedback=(RelativeLayout)findViewById(R.id.rl_feedback);
		rl_feedback.setOnClickListener(this);
		rl_message=(RelativeLayout)findViewById(R.id.rl_message);
		rl_message.setOnClickListener(this);
		rl_shareNo=(RelativeLayout)findViewById(R.id.rl_shareNo);
		rl_shareNo.setOnClickListener(this);
		rl_offline=(RelativeLayout)findViewById(R.id.rl_offline);
		rl_offline.setOnClickListener(this);
		rl_offline_upload=(RelativeLayout)findViewById(R.id.rl_offline_upload);
		rl_offline_upload.setOnClickListener(this);
		rl_chongzhi=(RelativeLayout)findViewById(R.id.rl_chongzhi);
		rl_chongzhi.setOnClickListener(this);
		rl_myaccount=(RelativeLayout)findViewById(R.id.rl_myaccount);
		rl_myaccount.setOnClickListener(this);
		rl_chongdianbi=(RelativeLayout)findViewById(R.id.rl_chongdianbi);
		rl_chongdianbi.setOnClickListener(this);
		rl_hongbao=(RelativeLayout)findViewById(R.id.rl_hongbao);
		rl_hongbao.setOnClickListener(this);
		rl_yue=(RelativeLayout)findViewById(R.id.rl_yue);
		rl_yue.setOnClickListener(this);
		tab_main=(LinearLayout)findViewById(R.id.tab_main);
		tab_main.setOnClickListener(this);
		tab_hot=(LinearLayout)findViewById(R.id.tab_hot);
		tab_hot.setOnClickListener(this);
		tab_claim=(LinearLayout)findViewById(R.id.tab_claim);
		tab_claim.setOnClickListener(this);
		tab_scan=(LinearLayout)findViewById(R.id.tab_screening);
		tab_scan.setOnClickListener(this);
		userLogin=(TextView)findViewById(R.id.userLogin);
		userLogin.setOnClickListener(this);
		userRegister=(TextView)findViewById(R.id.userRegister);
		userRegister.setOnClickListener(this);
		ll_userLogin=(LinearLayout)findViewById(R.id.ll_userLogin);
		ll_noLogin=(LinearLayout)findViewById(R.id.ll_noLogin);
		show_userPoints=(TextView)findViewById(R.id.show_userPoints);
		show_userName=(TextView)findViewById(R.id.show_username);
		llPerson=(RelativeLayout) findViewById(R.id.ll_person);
		llPerson.setOnClickListener(this);
		usermore=(ImageView)findViewById(R.id.iv_usermore);
		userIcon=(RoundImageView) findViewById(R.id.user); 
		bg_icon=(ImageView)findViewById(R.id.bg_icon);
		iv_rank=(ImageView)findViewById(R.id.iv_rank);
		iv_usermore=(ImageView)findViewById(R.id.iv_usermore);
		iv_usermore.setOnClickListener(this);
		set_loginShow();
	}
	/**
	 * Picks the avatar source from MainApplication.userIcon: "V" decodes the local file, "" shows
	 * the bundled default face, and anything else is loaded as a network image through
	 * PicassoUtil.
	 */
	private void setIcon() {
		if(MainApplication.userIcon.equals("V")){
			Log.e("1111", "11111");
			// Decodes the same file that saveBitmap writes; decodeFile returns null if the file is
			// missing, which leaves the view with no image.
			usericonbt=BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + File.separator + "evapp/usericon");
			userIcon.setImageBitmap(usericonbt);
		}else if(MainApplication.userIcon.equals("")){
			Log.e("2222", "22222");
			userIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_face2_0));
		}else{
			Log.e("3333", "33333");
			if(!MainApplication.userIcon.equals("")){
				PicassoUtil.loadingNetImage(getApplication(), MainApplication.userIcon, userIcon);
			}
		}
	}
	/**
	 * mkdir creates only the last folder, which is enough because the external storage root
	 * already exists. createNewFile does nothing when the file is already there, and
	 * FileOutputStream then truncates it, so each call replaces the previous avatar. The quality
	 * argument 100 has no effect for PNG, which is lossless.
	 */
	public void saveBitmap(Bitmap mBitmap) {
		//判断是否存在文件夹
		String dir_path=Environment.getExternalStorageDirectory() + File.separator + "evapp/";
		File directory=new File(dir_path);
		//创建file类
		File f = new File(dir_path, "usericon");
		try {
			//判断是否存在文件夹
			if (!directory.exists()) {
				directory.mkdir();
			}
			//创建文件
			f.createNewFile();
		} catch (IOException e) {
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//进行大小对象压缩
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		//写入流中
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		//关闭流
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The back key is always consumed. Outside the map tab it does nothing; on the map tab two
	 * presses within 2000 ms leave the app.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == event.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			// Example: with exitTime 0, a press at 10000 ms gives a difference above 2000, so the
			// toast is shown and exitTime becomes 10000; a second press at 11500 ms gives 1500 and
			// exits.
			if(MainMapActivity.isMap){
				if((System.currentTimeMillis()-exitTime) > 2000){  //System.currentTimeMillis()无论何时调用，肯定大于2000
					Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				}else { 
					SharedPreferences mySharedPreferences = getSharedPreferences("showdialog", Activity.MODE_PRIVATE); 
					SharedPreferences.Editor editor1 = mySharedPreferences.edit(); 
					// Empties the "showdialog" preferences so whatever they hold starts fresh on
					// the next launch.
					editor1.clear();
					editor1.commit();
					finish();
					// finish alone would only close this screen; killing the process ends the
					// whole app, static state included.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
			return true;
		}else{
			return super.onKeyDown(keyCode,event);
		}
	}

	/**
	 * Called from initView and again from every onResume, so logging in or out elsewhere is
	 * reflected on return.
	 */
	private void set_loginShow() {
		if(MainApplication.isLogin()){   
			//已经登陆状态
			setIcon();
			userIcon.setVisibility(View.VISIBLE);
			ll_btn.setEnabled(true);
			// Only the logged-in branch attaches this listener, which opens the profile screen.
			ll_btn.setOnClickListener(new View.OnClickListener() {
			
		        @Override
		        public void onClick(View v) {
		        	Intent intent=new Intent(getApplicationContext(),UserInfoActivity.class);
					startActivity(intent);
		        }
		    });
			ll_userLogin.setVisibility(View.INVISIBLE);
			ll_noLogin.setVisibility(View.GONE);
			iv_yue.setVisibility(View.GONE);
			iv_chongdianbi.setVisibility(View.GONE);
			iv_hongbao.setVisibility(View.GONE);
			yue.setVisibility(View.VISIBLE);
			hongbao.setVisibility(View.VISIBLE);
			chongdianbi.setVisibility(View.VISIBLE);
			show_userName.setVisibility(View.VISIBLE);
			iv_rank.setVisibility(View.GONE);
			// A saved nickname is shown and copied to MainApplication; otherwise the stored
			// username is shown after formatting by Util.handlePhone.
			if(!ProfileManager.getInstance().getNickname(getApplication()).equals("")){
				loadNickname();
				MainApplication.userNickname=ProfileManager.getInstance().getNickname(getApplication());
				show_userName.setText(MainApplication.userNickname);
			}else{
				show_userName.setText(Util.handlePhone(ProfileManager.getInstance().getUsername(getApplication())));
			}
			show_userPoints.setVisibility(View.VISIBLE);
			// The share code, points and comment URLs read these statics, and onResume calls this
			// method before getIntegration so userId is already set when the request is built.
			MainApplication.userPhone=ProfileManager.getInstance().getUsername(getApplication());
			MainApplication.userId=ProfileManager.getInstance().getUserid(getApplication());
		}else{
			//没有登陆状态
			llPerson.setEnabled(false);
			ll_userLogin.setVisibility(View.VISIBLE);
			ll_noLogin.setVisibility(View.VISIBLE);
			iv_yue.setVisibility(View.VISIBLE);
			iv_hongbao.setVisibility(View.VISIBLE);
			iv_chongdianbi.setVisibility(View.VISIBLE);
			yue.setVisibility(View.INVISIBLE);
			hongbao.setVisibility(View.INVISIBLE);
			chongdianbi.setVisibility(View.INVISIBLE);
			show_userName.setVisibility(View.INVISIBLE);
			show_userPoints.setVisibility(View.INVISIBLE);
			iv_rank.setVisibility(View.GONE);
			bg_icon.setVisibility(View.INVISIBLE);
			userIcon.setVisibility(View.GONE);
		}
	}
	/**
	 * Reads the nickname with "" as the default when none is stored.
	 */
	private void loadNickname() {
		SharedPreferences sharedPreferences = getSharedPreferences("userInfo",
				Activity.MODE_PRIVATE); 
		name=sharedPreferences.getString("nickname", "");
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each bottom tab starts its screen and finishes this one; overridePendingTransition(0,0)
		// right after finish removes the closing animation, and the flag removes the opening one.
		case R.id.tab_main:
			Intent intent2 = new Intent(getApplication(), MainMapActivity.class);  
			intent2.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); 
			startActivity(intent2);
			finish();
			overridePendingTransition(0,0);
			break;
		case R.id.tab_hot:
			Intent intent1 = new Intent(getApplication(), BuildHomePageActivity.class);  
			intent1.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);  
			startActivity(intent1);
			finish();
			overridePendingTransition(0,0);
			break;
		case R.id.tab_claim:
			Intent intent3 = new Intent(getApplication(), ClaimIndexActivity.class);  
			intent3.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);  
			startActivity(intent3);
			finish();
			overridePendingTransition(0,0);
			break;
		case R.id.tab_screening:
			Intent intent6 = new Intent(getApplication(), MainScanActivity.class);  
			intent6.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);  
			startActivity(intent6);
			finish();
			overridePendingTransition(0,0);
			break;
		case R.id.ll_tab_find:
			Intent intent = new Intent(getApplication(), FindActivity.class);  
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);  
			startActivity(intent);
			finish();
			overridePendingTransition(0,0);
			break;
		case R.id.iv_qiandao:
			// Screens that need an account share this pattern: a toast plus the login screen when
			// logged out, otherwise the target screen plus an analytics event.
			if (!MainApplication.isLogin()) {
				Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT)
				.show();
				startActivity(new Intent(getApplication(), LoginActivity.class));
			}else {
				Intent intent5=new Intent(getApplication(),WebQianDaoActivity.class);
				startActivity(intent5);
				MobclickAgent.onEvent(getApplicationContext(), "0015");
			}
			
			break;
		case R.id.rl_yue://我的余额
			if (!MainApplication.isLogin()) {
				Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT)
				.show();
				startActivity(new Intent(getApplication(), LoginActivity.class));
			}else {
				Intent intent5=new Intent(getApplication(),MyBalanceActivity.class);
				startActivity(intent5);
				MobclickAgent.onEvent(getApplicationContext(), "0017");
			}
			break;
		case R.id.rl_hongbao://我的红包
			if (!MainApplication.isLogin()) {
				Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT)
				.show();
				startActivity(new Intent(getApplication(), LoginActivity.class));
			}else {
				// Token = device seconds minus MainMapActivity.cha minus 1. Example: 1000000 s
				// with cha 20 gives "999979". It is DES3-encrypted and URL-encoded before being
				// put in the link.
				long appTime=System.currentTimeMillis()/1000;
				String token = String.valueOf(appTime-MainMapActivity.cha-1); // 需要加密的明文
				Intent intent4 = new Intent(getApplication(), H5Activity.class);
				String web1 = null;
				try {
					// If encryption throws, web1 stays null and H5Activity is started with a null
					// url.
					web1 = MainApplication.url + "/zhannew/basic/web/index.php/discount/redlist?userid="+MainApplication.userId+"&token="+URLEncoder.encode(DES3.encode(token));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				intent4.putExtra("url", web1);
				// H5Activity receives "4" for the red-packet page here and "2" for the invite-code
				// page below.
				intent4.putExtra("tag", "4");
				startActivity(intent4);
				MobclickAgent.onEvent(getApplicationContext(), "0018");
			}
			break;
		case R.id.rl_chongdianbi://充电币
			if (!MainApplication.isLogin()) {
				Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT)
				.show();
				startActivity(new Intent(getApplication(), LoginActivity.class));
			}else {
				Intent intent5=new Intent(getApplication(),ChargingCoinsActivity.class);
				startActivity(intent5);
				MobclickAgent.onEvent(getApplicationContext(), "0019");
			}
			break;
		case R.id.userLogin:
			Intent intent4=new Intent(getApplication(),LoginActivity.class);
			startActivity(intent4);
			break;
		case R.id.userRegister:
			Intent intent5=new Intent(getApplication(),RegisterActivity.class);
			startActivity(intent5);
			break;
		case R.id.rl_myaccount://我的账户
			if (!MainApplication.isLogin()) {
				Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT)
				.show();
				startActivity(new Intent(getApplication(), LoginActivity.class));
			}else {
				startActivity(new Intent(getApplication(), MyAccountActivity.class));
				MobclickAgent.onEvent(getApplicationContext(), "0016");
			}
			break;
		case R.id.rl_chongzhi://账户充值
			if (!MainApplication.isLogin()) {
				Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT)
				.show();
				startActivity(new Intent(getApplication(), LoginActivity.class));
			}else {
				startActivity(new Intent(getApplication(), AccountRechargeActivity.class));
				MobclickAgent.onEvent(getApplicationContext(), "0020");
			}
			break;
		case R.id.rl_shareNo: {// 邀请码
			if (!MainApplication.isLogin()) {
				Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT)
				.show();
				startActivity(new Intent(getApplication(), LoginActivity.class));
			}else {
				Intent intent41 = new Intent(getApplication(), H5Activity.class);
				// getShareNo turns the numeric user id into letters; for example userId 27 gives
				// "BB". parseInt throws NumberFormatException if userId is not numeric, and
				// nothing here catches it.
				String web = "https://share.example/cdz/yqm.html?"+"code="+getShareNo(Integer.parseInt(MainApplication.userId))+"&phone="+MainApplication.userPhone;
				intent41.putExtra("url", web);
				intent41.putExtra("tag", "2");
				startActivity(intent41);
				MobclickAgent.onEvent(getApplicationContext(), "0021");
			}
			
		}
		break;
		case R.id.rl_sirenzhuang:
			if (!MainApplication.isLogin()) {
				Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT)
				.show();
				startActivity(new Intent(getApplication(), LoginActivity.class));
			}else {
				startActivity(new Intent(this,PrivateZhaungListActivity.class));
			}
			break;
		case R.id.rl_shop: {// 积分商城
			if (!MainApplication.isLogin()) {
				Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT)
				.show();
				startActivity(new Intent(getApplication(), LoginActivity.class));
			} else {
				// Same token scheme as the red-packet link, but 5 seconds are subtracted instead
				// of 1.
				long params1 = System.currentTimeMillis();
				long paramsVerify = 5;
				long appTime = params1 / 1000;// 校验码为当前时间(单位：秒)
				Log.i("appTime(long)---", appTime + "");
				long updatetime = appTime - MainMapActivity.cha - paramsVerify;
				Log.i("updatetime(long)---", updatetime + "");
				Log.i("cha---", MainMapActivity.cha + "");
				String token = String.valueOf(updatetime); // 需要加密的明文
				String encode_token = null;
				try {
					encode_token = DES3.encode(token);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				String url_token = URLEncoder.encode(encode_token); // 密文传输url
				// 加密结果含特殊字符（如"+"），在URL中需要编码
				Intent intent9 = new Intent();
				intent9.setClass(this, CreditActivity.class);
				intent9.putExtra("navColor", "#fcfcfc");
				intent9.putExtra("titleColor", "#222222");
				intent9.putExtra("url","http://203.0.113.10/zhannew/basic/web/index.php/duiba/createurl?user_id="+MainApplication.userId+"&token="+url_token);
				startActivity(intent9);
				// A static field, replaced on every tap. The new activity is only created after
				// this click handler returns on the main thread, so setting the listener after
				// startActivity still comes before CreditActivity can use it.
				CreditActivity.creditsListener = new CreditActivity.CreditsListener() {

					@Override
					public void onShareClick(WebView webView, String shareUrl, String shareThumbnail, String shareTitle, String shareSubtitle) {
						// 这里是处理分享的代码

						ShareSDK.initSDK(getApplication());
						// Called when the points-mall page asks to share; the page's URL,
						// thumbnail, title and subtitle are passed on to the one-key share dialog.
						OnekeyShare oks = new OnekeyShare();
						//关闭sso授权
						oks.disableSSOWhenAuthorize();
						
						// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
						oks.setTitle(shareTitle);
						// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
						oks.setTitleUrl(shareUrl);
						// text是分享文本，所有平台都需要这个字段
						oks.setText(shareSubtitle);
						// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
						oks.setImageUrl(shareThumbnail);
						// url仅在微信（包括好友和朋友圈）中使用
						oks.setUrl(shareUrl);
						// comment是我对这条分享的评论，仅在人人网和QQ空间使用
						oks.setComment("我是测试评论文本");
						// site是分享此内容的网站名称，仅在QQ空间使用
						oks.setSite(getString(R.string.app_name));
						// siteUrl是分享此内容的网站地址
						oks.setSiteUrl(shareUrl);

						// 启动分享GUI
						oks.show(getApplication());

						//分享回调函数
						oks.setCallback(new PlatformActionListener() {
							// Only a completed share gives feedback, a toast; errors and cancels
							// are silent.
							@Override
							public void onError(Platform platform, int arg1, Throwable arg2) {
								// 分享失败
							}
							@Override
							public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
								// 分享成功
								Toast.makeText(getApplication(), "分享成功", Toast.LENGTH_SHORT).show();
								if (MainApplication.isLogin()) {
									
								}
								Log.e("onComplete", "分享成功");
							}
							@Override
							public void onCancel(Platform arg0, int arg1) {
								// 取消分享
							}
						});
					}

					// Both dialog buttons have null listeners, so either one just closes the
					// dialog and no login screen is opened.
					@Override
					public void onLoginClick(WebView webView, String currentUrl) {
						//登录入口点击
						new AlertDialog.Builder(webView.getContext())
						.setTitle("跳转登录")
						.setMessage("跳转到登录页面？")
						.setPositiveButton("是",null)
						.setNegativeButton("否",null)
						.show();
					}

					@Override
					public void onCopyCode(WebView webView, String code) {
						//兑换记录复制兑换码点击
						new AlertDialog.Builder(webView.getContext())
						.setTitle("复制券码")
						.setMessage("已复制，券码为："+code)
						.setPositiveButton("是",null)
						.setNegativeButton("否",null)
						.show();

					}

					// Only shows the new credit value in a toast; the counters on this screen are
					// not updated.
					@Override
					public void onLocalRefresh(WebView mWebView, String credits) {
						//本地积分刷新，credits为最新积分值
						Toast.makeText(getApplicationContext(),"触发本地刷新积分：" + credits,Toast.LENGTH_SHORT).show();
					}
				};
				MobclickAgent.onEvent(getApplicationContext(), "0022");
			}
		}
		break;
		case R.id.rl_message:
			// These entries do not check login and open their screens directly.
			startActivity(new Intent(getApplication(), MyMessageActivity.class));
			MobclickAgent.onEvent(getApplicationContext(), "0023");
			break;
		case R.id.rl_collection:
			startActivity(new Intent(getApplication(), MyCollectActivity.class));
			MobclickAgent.onEvent(getApplicationContext(), "0024");
			break;
		case R.id.rl_offline_upload:
			startActivity(new Intent(getApplication(), OfflineMapActivity.class));
			MobclickAgent.onEvent(getApplicationContext(), "0025");
			break;
		case R.id.rl_feedback:
			startActivity(new Intent(getApplication(), FeedbackActivity.class));
			break;
			case R.id.iv_usermore:
				startActivity(new Intent(getApplication(), UserCenterMoreActivity.class));
				break;
		}
	}
	/**
	 * Draws an opaque circle of diameter min and then draws the source with SRC_IN, so source
	 * pixels survive only inside the circle. The source is drawn unscaled at (0,0): with min 100
	 * the circle is centred at (50,50) with radius 50, and a larger source is cut to its top-left
	 * 100×100 area. The result is also kept in the field `target`.
	 */
	private Bitmap createCircleImage(Bitmap source, int min) {
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
		/**
		 * 产生一个同样大小的画布
		 */
		Canvas canvas1 = new Canvas(target);
		/**
		 * 首先绘制圆形
		 */
		canvas1.drawCircle(min / 2, min / 2, min / 2, paint);
		/**
		 * 使用SRC_IN
		 */
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		/**
		 * 绘制图片
		 */
		canvas1.drawBitmap(source, 0, 0, paint);
		return target;
	}//通过Canvas绘图实现圆形图片
	/**
	 * Without a network it only shows a toast. Otherwise a worker thread fires an asynchronous GET
	 * whose reply is only logged, then calls submit with the same URL. submit's blocking request
	 * is the one that updates the counters through handler case 2.
	 */
	private void getIntegration() {
		if (!NetUtil.CheckNetwork(this)) {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		}else {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String url = "";
					try {
						url = MainApplication.url + "/zhannew/basic/web/index.php/tpmember/getintegral?user_id="+ MainApplication.userId;
						OkHttpUtils.get().url(url).build().execute(new StringCallback() {
                            
                            @Override
                            public void onResponse(String response) {
                              	Log.e("===", response);
                            }
                              @Override
                            public void onError(Call call, Exception e){
                                
                            }
                        });
					} catch (Exception e) {
						e.printStackTrace();
					}
					submit(url);
				}
			}).start();
		}
	}
	/**
	 * Runs on the calling worker thread because OkHttpUtil.execute blocks. A 200 reply posts the
	 * body as what 2. Any other status posts nothing, and exceptions post what 3.
	 */
	private void submit(String sms) {
		Log.e("url",sms);
		Request request = new Request.Builder().url(sms).build();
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
						Log.e("url!!!",json);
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
	 * No request codes are handled, so results from started activities are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		default:
			break;

		}
	}

	/**
	 * Order matters: set_loginShow fills MainApplication.userId before getIntegration builds its
	 * URL from it.
	 */
	@Override
	protected void onResume() {
		set_loginShow();
		if(MainApplication.isLogin()){
			getIntegration();
		}
		super.onResume();
		MobclickAgent.onResume(this);
		if(!MainApplication.userIcon.equals("")&&!MainApplication.userIcon.equals("V")){
			new Thread(new Runnable() {
				public void run() {
					bm  = ImageLoader.getInstance().loadImageSync(MainApplication.userIcon);
					if(bm!=null){
						final Message mes=new Message();
						mes.obj=bm;
						mes.what=2;
						hand.sendMessage(mes);
					}
				}
			}).start();
		}
		// Resets the badge from the message flag alone; a comment count from an earlier handler
		// case 17 is not taken into account here.
		if(MainMapActivity.have_message==1){
			iv_our.setImageResource(R.drawable.tab_our_selected_h);
			iv_message.setVisibility(View.VISIBLE);
		}else{
			iv_our.setImageResource(R.drawable.tab_our_selected);
			iv_message.setVisibility(View.INVISIBLE);
		}
		
	}
	/**
	 * BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image.
	 */
	public static Bitmap base64ToBitmap(String base64String) {
		byte[] bytes = Base64.decode(base64String);
		Bitmap bitmap =BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		return bitmap;
	}
	/**
	 * Blocking download that must run off the main thread. Any failure returns null, and the
	 * stream and connection are closed in finally either way.
	 */
	public Bitmap getBitMapFromUrl(String url) {
		HttpURLConnection conn = null;
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			URL u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();
			is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}

	/**
	 * Builds the comment-count URL from MainApplication.userId on a worker thread, because
	 * submitPingLun blocks.
	 */
	private void getPingLun() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = null;
				try {
					url = MainApplication.url+ "/zhannew/basic/web/index.php/tpmember/commentcount?userid="
					                   				+ MainApplication.userId;
				} catch (Exception e) {
					e.printStackTrace();
				}
				submitPingLun(url);
			}
		}).start();
	}
	/**
	 * Same flow as submit, but a 200 reply is posted as what 17 so handler updates the comment
	 * badge instead of the counters.
	 */
	private void submitPingLun(String sms) {
		Log.e("url",sms);
		Request request = new Request.Builder().url(sms).build();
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
						msg.what = 17;
						handler.sendMessage(msg);
						Log.e("url",json);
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
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

    /**
     * Built in onCreate and connected and disconnected in onStart and onStop.
     */
    private GoogleApiClient client;

    /**
     * Connects first and then starts a view action; onStop builds an equal action to end it before
     * disconnecting.
     */
    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "UserCenter Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.lanriro.chargingpile/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "UserCenter Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.lanriro.chargingpile/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }

    //将数字按26进制转换为字母（低位在前），每位 0->A ... 25->Z
    public static String getShareNo(int no) {
        // Example: 27 gives mo 1 ("B") and quotient 1, then mo 1 ("B") and quotient 0, so "BB".
        // Because A stands for zero, 26 gives "AB". Zero or a negative number skips the loop and
        // returns "".
        int shangNum = 26;
        int sus = no;
        int i = 1;
        StringBuilder sb = new StringBuilder();
        char[] letters = { 'A' , 'B' , 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K',
                'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W',
                'X', 'Y', 'Z' };

        // Each pass takes the lowest base-26 digit, so letters come out least significant first.
        while (sus > 0) {
            System.out.println();
            int mo = sus % shangNum;
            sus = sus / shangNum;
            System.err.println("第" + i + "次循环, 商sus=   " + sus + "  \u6A21 mo=  " + mo);
            sb.append(letters[mo]);
            i++;
        }
        System.err.println(sb.toString());
        return sb.toString();
    }
    /**
     * Token = device seconds minus MainMapActivity.cha minus 3. The sign is the MD5 of the
     * supplier, timer and user_id fields with a key appended, and both connect and read timeouts
     * are 10 s.
     */
    private void chargingStatus(){
		long appTime=System.currentTimeMillis()/1000;//校验码为当前时间(单位：秒)
		long updatetime=appTime-MainMapActivity.cha-3;
		String token = String.valueOf(updatetime);
		String url="https://203.0.113.10/zhannew/basic/web/index.php/xxapi/status?supplier=星星充电&timer="+token+"&user_id="+MainApplication.userId+"&ver=1.0&sign="+Md5Util.md5("supplier=星星充电&timer="+token+"&user_id="+MainApplication.userId+"&key=SIGN_KEY_PLACEHOLDER");																
		Log.e("urlstatus",url);
			//设置超时
			OkHttpUtils.get().url(url).build().connTimeOut(10000).readTimeOut(10000).execute(new StringCallback() {
				
				@Override
				public void onResponse(String response) {
					Log.e("status===", response);
					String code=JsonUtils.getKeyResult(response, "code");
					// A "200" code in the body marks an active order for MainScanActivity through
					// tag "1"; any other code clears the tag.
					if(code.equals("200")){
						MainScanActivity.tag="1";
						Log.e("首页查询订单=", "有");
					}else{
						MainScanActivity.tag="";
						Log.e("首页查询订单=", "没有");
					}
				}
				@Override
				public void onError(Call arg0, Exception arg1) {
					Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
				}
			});
    }
    
}
