/*
 * Shows a web page named by intent extras in a WebView and lets that page drive native screens
 * through methods marked with @JavascriptInterface: hrefPage routes numeric codes, userLogin signs
 * in with page-supplied credentials, and getUserInfo hands back a user token. Actions that need a
 * signed-in user and find none open LoginActivity and record a pending code in index. onResume
 * replays that code once MainApplication.ok reads "1", then clears both. File inputs in the page
 * flow through OpenFileWebChromeClient, then permissionTask, then a camera/gallery dialog, then
 * onActivityResult, which answers the stored WebView callback.
 */
package com.lanriro.chargingpile.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.User;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.ImageUitl;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.util.Util;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class AdinShowActivity extends Activity implements View.OnClickListener {
	private TextView tv_list;
	int screenWidth;
	int screenHeight;
	private WebView webView;
	private TextView txtTitle;
	String shareContent;
	String shareUrl;
	String shareIcon;
	String shareTitle;
	private ImageView iv_back;
	private ImageView iv_close;
	/**
	 * Pending action code left by hrefPage while the user is sent to log in; "0" means nothing
	 * pending. onResume acts on it only together with MainApplication.ok being "1", then resets it
	 * to "0".
	 */
	private String index = "0";
	/**
	 * These user fields are static, so they are shared by every instance and keep their values
	 * between logins; userLogin fills them from the server reply before copying them into
	 * preferences and MainApplication.
	 */
	private static String usericon = "";
	private static String userid = "";
	private static String nickname = "";
	private String canRefresh = "false";
	private static String username = "";
	private static String usersex = "";
	private static String hascar = "";
	private static String nocar = "";

	private static final int FILE_CHOOSER_RESULT_CODE = 128;// 表单的相册请求
	private static final int FILE_CAMERA_RESULT_CODE = 129;// 表单的拍照请求
	private static final int RC_ALBUM_PERM = 127;// 相机权限请求响应码
	/**
	 * Set by takeCamera before the camera starts; onActivityResult falls back to this file when
	 * the camera result carries no data URI.
	 */
	private String cameraFilePath;
	/**
	 * Holds the pending file-chooser callbacks. The cancel button, onActivityResult and
	 * onActivityResultCallbacks each answer and then null them.
	 */
	public OpenFileWebChromeClient mOpenFileWebChromeClient = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adin_show);

		// Setup failures are printed rather than thrown, so the layout still shows even if
		// initView stops partway.
		try {

			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private void initView() throws Exception {
		mOpenFileWebChromeClient = new OpenFileWebChromeClient(this);

		// Extras may be absent and come back null. The title set from shareTitle is shown only
		// until onReceivedTitle replaces it with the page's own title.
		shareContent = getIntent().getStringExtra("shareContent");

		shareUrl = getIntent().getStringExtra("shareUrl");
		System.out.print(shareUrl);
		shareIcon = getIntent().getStringExtra("shareIcon");
		shareTitle = getIntent().getStringExtra("shareTitle");
		txtTitle = (TextView) findViewById(R.id.textview);
		txtTitle.setText(shareTitle);
		webView = (WebView) findViewById(R.id.webView);
		tv_list = (TextView) findViewById(R.id.tv_list);
		tv_list.setOnClickListener(this);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);

		webView.loadUrl(shareUrl);

		webView.getSettings().setSupportZoom(true);// 支持缩放
		webView.getSettings().setBuiltInZoomControls(true);// 启用内置缩放装置
		webView.getSettings().setJavaScriptEnabled(true); // 支持js
		webView.getSettings().setDatabaseEnabled(true);

		// Compatibility mode lets a secure page load some plain-HTTP subresources. The setter
		// exists only from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		// getDir returns a private app directory, creating it if absent; it serves as the
		// geolocation database path on the next lines.
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		// 启用地理定位
		webView.getSettings().setGeolocationEnabled(true);
		// 设置定位的数据库路径
		webView.getSettings().setGeolocationDatabasePath(dir);
		webView.setWebChromeClient(mOpenFileWebChromeClient);
		// The bridge is updated here with shareUrl for both URL arguments. It is updated again in
		// onPageStarted and in shouldOverrideUrlLoading with the new URL, so every address the
		// view moves to passes through Util.updateBridge.
		Util.updateBridge(webView, this, shareUrl, shareUrl);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Util.updateBridge(view, AdinShowActivity.this, url, shareUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of proceeding with the page.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links are handed to the system dialer. If no app handles them, the
				// exception is swallowed, and true is returned either way so the WebView never
				// tries to load the scheme itself.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
					}
					return true;
				} else {
					// Ordinary links refresh the bridge for the new URL, and returning false lets
					// the WebView load them in place.
					Util.updateBridge(view, AdinShowActivity.this, url, shareUrl);
					return false;
				}
			}
		});

	}

	/**
	 * Called from page script on a WebView background thread with a numeric code as a string.
	 * Codes 3, 4, 5, 6, 9, 13 and 14 need a logged-in user; when there is none they open
	 * LoginActivity and store the code in index for onResume to replay. Codes 1 and 2 only show a
	 * toast for logged-in users. Codes 7, 8, 10, 11 and 12 never set index. A string matching no
	 * branch does nothing.
	 */
	@JavascriptInterface
	public void hrefPage(String str) {
		Log.e("str===", str);
		if (str.equals("1")) {
			if (MainApplication.isLogin()) {
				Toast.makeText(getApplicationContext(), "本活动只针对未注册用户", Toast.LENGTH_SHORT).show();
			} else {
				startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
			}
		} else if (str.equals("2")) {
			if (MainApplication.isLogin()) {
				Toast.makeText(getApplicationContext(), "您已经登录", Toast.LENGTH_SHORT).show();
			} else {
				startActivity(new Intent(getApplicationContext(), LoginActivity.class));
			}
		} else if (str.equals("3")) {
			if (MainApplication.isLogin()) {
				Intent intent = new Intent(getApplication(), MyBalanceActivity.class);
				startActivity(intent);
			} else {
				startActivity(new Intent(getApplicationContext(), LoginActivity.class));
				Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
				index = "3";
			}
		} else if (str.equals("4")) {
			if (!MainApplication.isLogin()) {
				Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getApplication(), LoginActivity.class);
				startActivity(intent);
				index = "4";
			}else {
				Intent intent = new Intent(getApplication(), AccountRechargeActivity.class);
				startActivity(intent);
			}
		} else if (str.equals("5")) {
			if (!MainApplication.isLogin()) {
				Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getApplication(), LoginActivity.class);
				startActivity(intent);
				index = "5";
			} else {
				// Token input is whole seconds minus MainMapActivity.cha minus 1. For example, at
				// 5000 seconds with cha 10 the string is "4989"; DES3 encodes it and URLEncoder
				// makes it safe for the query.
				String updatetime = (System.currentTimeMillis() / 1000) - MainMapActivity.cha - 1 + "";

				Intent intent = new Intent(getApplication(), H5Activity.class);
				String urlunjia = null;
				try {
					// If DES3.encode throws, urlunjia stays null and the H5 screen is still
					// started with a null url extra.
					urlunjia = "https://app.example/zhannew/basic/web/index.php/discount/redlist?userid="
							+ MainApplication.userId + "&token=" + URLEncoder.encode(DES3.encode(updatetime));
				} catch (Exception e) {
					e.printStackTrace();
				}
				intent.putExtra("url", urlunjia);
				intent.putExtra("tag", "4");
				startActivity(intent);
			}
		} else if (str.equals("6")) {
			if (!MainApplication.isLogin()) {
				Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getApplication(), LoginActivity.class);
				startActivity(intent);
				index = "6";
			} else {
				Intent intent = new Intent(getApplication(), H5Activity.class);
				// The share code comes from UserCenterActivity.getShareNo on the numeric userId.
				// Integer.parseInt throws NumberFormatException if userId is not a plain integer.
				String urlunjia = "https://site.example/cdz/yqm.html?code="
						+ UserCenterActivity.getShareNo(Integer.parseInt(MainApplication.userId)) + "&phone="
						+ MainApplication.userPhone;
				intent.putExtra("url", urlunjia);
				intent.putExtra("tag", "2");
				startActivity(intent);
			}

		} else if (str.equals("7")) {
			// Code 7 works with or without login and subtracts 5 instead of 1. For example, at
			// 5000 seconds with cha 10 the token input is "4985".
			long time=(System.currentTimeMillis() / 1000);
			Log.i("appTime(long)---",time+"");
			String updatetime = time - MainMapActivity.cha-5 + "";
			Log.i("updatetime(long)---",updatetime+"");
			Log.i("cha---",MainMapActivity.cha+"");
			String token = null;
			try {
				token = DES3.encode(updatetime);
			} catch (Exception e) {
				e.printStackTrace();
			}

			token = URLEncoder.encode(token);
			Intent intent = new Intent();
			intent.setClass(this.getApplicationContext(), CreditActivity.class);
			intent.putExtra("navColor", "#fcfcfc");
			intent.putExtra("titleColor", "#222222");

			// The goods type is set to "shop" before the credit screen opens; CreditActivity is
			// given only the URL and colours through extras.
			MainApplication.goods_type = "shop";
			if (!MainApplication.isLogin())
			{
				// Logged-out users get the same endpoint without the user_id parameter.
				intent.putExtra("url", "http://app.example/zhannew/basic/web/index.php/duiba/active?token="+token);
			}
			else
			{
				intent.putExtra("url", "http://app.example/zhannew/basic/web/index.php/duiba/active?user_id="+MainApplication.userId+"&token="+token);
			}
			this.startActivity(intent);
			// The listener is a static field on CreditActivity, assigned right after the start
			// request. CreditActivity's page events for share, login, copied code and refresh come
			// back through it.
			CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
				@Override
				public void onShareClick(WebView webView, String turnurl,String imageurl,String title,String desc) {
					OnekeyShare oks = new OnekeyShare();
					// 关闭sso授权
					oks.disableSSOWhenAuthorize();

					oks.setTitle(title);
					oks.setTitleUrl(turnurl);
					oks.setText(desc);
					oks.setImageUrl(imageurl);
					oks.setUrl(turnurl);
					oks.setComment("我是测试评论文本");
					oks.setSite(getString(R.string.app_name));
					oks.setSiteUrl(turnurl);
					// 启动分享GUI

					oks.show(getApplication());
					oks.setCallback(new PlatformActionListener() {
						@Override
						public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

							Toast.makeText(getApplication(), "分享成功", Toast.LENGTH_SHORT).show();

							MainApplication.isLogin();
							Log.e("onComplete", "分享成功");
						}

						@Override
						public void onError(Platform platform, int i, Throwable throwable) {

						}

						@Override
						public void onCancel(Platform platform, int i) {
						}
					});
				}

				@Override
				public void onLoginClick(WebView webView,final String currentUrl) {

					// Before LoginActivity opens, the credit page's current URL is kept in
					// MainApplication.current_url. Choosing "否" only closes the dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
					builder.setTitle("跳转登录");
					builder.setMessage("跳转到登录页面？");

					builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							MainApplication.current_url = currentUrl;

							Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
							startActivity(intent);
						}
					});

					builder.setNegativeButton("否", null);
					builder.show();
				}

				@Override
				public void onCopyCode(WebView webView, String CopyCode)
				{

					// Only shows the code that was passed in; both buttons just dismiss the
					// dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
					builder.setTitle("复制券码");
					builder.setMessage("已复制，券码为："+CopyCode);

					builder.setPositiveButton("是", null);
					builder.setNegativeButton("否", null);
					builder.show();
				}

				@Override
				public void onLocalRefresh(WebView webView, String url)
				{
				}
			};
		} else if (str.equals("8")) {

			// The URL is a constant, so the surrounding catch never fires. The tag extra "5" is
			// passed on to H5Activity unchanged.
			Intent intent = new Intent(getApplication(), H5Activity.class);
			String utoutiaolist = null;
			try {
				utoutiaolist = "http://toutiao.eastday.com/?qid=chongdianzhuang";
			} catch (Exception e) {
				e.printStackTrace();
			}
			intent.putExtra("url", utoutiaolist);
			intent.putExtra("tag", "5");
			startActivity(intent);
			// Records analytics event "0051" after the screen is started.
			MobclickAgent.onEvent(getApplicationContext(),"0051");//友盟统计
		} else if (str.equals("9")) {
			if (!MainApplication.isLogin()) {
				Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getApplication(), LoginActivity.class);
				startActivity(intent);
				index = "9";
			} else {
				// Same token recipe as code 5 (seconds minus cha minus 1). User id, phone and
				// encoded token are appended to MainApplication.url for EDaiJiaActivity.
				String updatetime = (System.currentTimeMillis() / 1000) - MainMapActivity.cha - 1 + "";
				String token = null;
				try {
					token = DES3.encode(updatetime);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String encode = null;
				try {
					// The one-argument URLEncoder.encode uses the platform default charset.
					encode = URLEncoder.encode(token);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(getApplication(), EDaiJiaActivity.class);
				intent.putExtra("url", MainApplication.url + "/zhannew/basic/web/index.php/zhancar/car?user_id="
						+ MainApplication.userId + "&tel=" + MainApplication.userPhone + "&token="
						+ encode);
				startActivity(intent);
			}
		} else if (str.equals("10")) {
			Intent intent = new Intent(getApplication(), EDaiJiaActivity.class);
			// No login is needed. When logged in, the phone number is appended inside a
			// percent-encoded URL fragment, which stays on the device and is not sent in the HTTP
			// request.
			String url="http://site.example/cdz/e-driver.html";
			if (MainApplication.isLogin())
			{
				url=url+"#%7Bphone%3A"+MainApplication.userPhone+"%7D";
			}

			intent.putExtra("url", url);
			startActivity(intent);
		} else if (str.equals("11")) {
			Intent intent = new Intent(getApplication(), H5Activity.class);
			String urlzhanche = null;
			try {
				urlzhanche = "http://m.d1ev.com/index.php?g=Wap&m=Consumer&a=xinche";
			} catch (Exception e) {
				e.printStackTrace();
			}
			intent.putExtra("url", urlzhanche);
			intent.putExtra("tag", "5");
			startActivity(intent);
		} else if (str.equals("12")) {
			// Code 12 just closes this screen.
			finish();
		} else if (str.equals("13")) {
			if (MainApplication.isLogin()) {
				startActivity(new Intent(getApplication(), ShareTwoActivity.class));

			} else {
				startActivity(new Intent(getApplicationContext(), LoginActivity.class));
				Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
				index = "13";
			}

		} else if (str.equals("14")) {
			if (MainApplication.isLogin()) {
				startActivity(new Intent(getApplication(), RankingListActivity.class));

			} else {
				startActivity(new Intent(getApplicationContext(), LoginActivity.class));
				Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
				index = "14";
			}

		}
	}

	@Override
	public void onClick(View v) {
		// tv_list opens the share sheet, iv_back steps back through web history before closing,
		// and iv_close always finishes.
		switch (v.getId()) {
		case R.id.tv_list:
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();
			oks.setTitle(shareTitle);
			oks.setTitleUrl(shareUrl);
			oks.setText(shareContent);
			// The share image is the server upload folder under MainApplication.url plus the icon
			// name from the intent.
			oks.setImageUrl(MainApplication.url + "/zhannew/uploadfile/" + shareIcon);
			oks.setUrl(shareUrl);
			oks.setComment("我是测试评论文本");
			oks.setSite(getString(R.string.app_name));
			oks.setSiteUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.lanriro.chargingpile");
			oks.show(getApplication());
			oks.setCallback(new PlatformActionListener() {
				@Override
				public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

					Log.e("platform===", platform.getName());
				}

				@Override
				public void onError(Platform platform, int i, Throwable throwable) {

				}

				@Override
				public void onCancel(Platform platform, int i) {
				}
			});
			break;
		case R.id.iv_back:
			// Back walks the WebView history first and only finishes when there is nothing left to
			// go back to.
			Log.e("tag", "mWebBackForwardList.getSize() " + webView.copyBackForwardList().getSize());
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}

			break;
		case R.id.iv_close:
			finish();
			break;
		}
	}

	@Override

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("tag", "mWebBackForwardList.getSize() " + webView.copyBackForwardList().getSize());
		// Any other key, or back with no history, falls through to the default handling, which
		// finishes the activity on back.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@JavascriptInterface
	public void canRefresh(String str) {
		Log.e("str====", str);
		canRefresh = str;
	}

	@JavascriptInterface
	public String getUserInfo() throws Exception {
		String usermessage = "";
		if (MainApplication.isLogin()) {
			long l = System.currentTimeMillis() / 1000;
			String oldTime = (l - MainMapActivity.cha - 3) + "";
			String newTime1 = DES3.encode(oldTime);
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", MainApplication.userId);
			map.put("phone", MainApplication.userPhone);
			map.put("token", newTime1);
			usermessage = JsonUtils.mapToJson(map);
		} else {
			usermessage = "用户没登录";
		}
		return usermessage;

	}

	@JavascriptInterface
	public void webComment(String id) {
        if(!MainApplication.isLogin()){
            Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getApplication(), LoginActivity.class);
            startActivity(intent);
        }else{
            Intent intent = new Intent(this, ZhanCommentActivity.class);
            intent.putExtra("zhan_id", id);
            intent.putExtra("show_txt", "有什么想吐槽的吗？来跟其他车友分享一下吧...");
            startActivity(intent);
            ZhanCommentActivity.commentType = 1;
        }
	}

	// 参数为JSON字符串，其中username是手机号，password是密码
	@JavascriptInterface
	public void userLogin(String str) throws Exception {
		final String user_name = JsonUtils.getKeyResult(str, "username");
		final String password = JsonUtils.getKeyResult(str, "password");
		String oldTime = (System.currentTimeMillis() / 1000 - MainMapActivity.cha - 3) + "";
		String newTime1 = DES3.encode(oldTime);
		// Explicit UTF-8 encoding, unlike the one-argument encode used elsewhere in this class.
		newTime1 = URLEncoder.encode(newTime1, "UTF-8");
		String url = MainApplication.url + "/zhannew/basic/web/index.php/tpmember/login?phone=" + user_name
				+ "&token=" + newTime1 + "&imei=android_"
				+ MainApplication.imei + "&registration_id=" + MainApplication.getInstance().getPushID();
		StringCallback callback = new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
                // evaluateJavascript must run on the UI thread, so every reply to the page is
                // posted with runOnUiThread whatever thread the callback runs on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript("window.myglobal.cdz_r_login('no')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    }
                });
			}

			@Override
			public void onResponse(String s) {
				// A body that is not JSON, or has no rtnCode, is caught below; the page then
				// receives neither 'yes' nor 'no'.
				JSONObject rtn = null;
				try {
					rtn = new JSONObject(s);
					String rtnCode = rtn.getString("rtnCode");
					// "01" is success. "02", "03" and "04" tell the page 'no' with a toast, and
					// any other code does nothing.
					if (rtnCode.equals("01")) {
						String data = rtn.getString("data");
						// If the data fails to parse as a User, the static fields keep the values
						// from any earlier login, and the saving below still runs with them.
						try {
							Gson gson = new Gson();
							User user = gson.fromJson(data, User.class);
							userid = user.getUserid().toString();
							if (user.getUserpic() != null && !user.getUserpic().toString().equals("")) {
								// The icon becomes a full URL only when the server gave a
								// non-empty picture name; otherwise it is an empty string.
								usericon = "http://203.0.113.10/zhannew//uploadfile/"
										+ user.getUserpic().toString();
							} else {
								usericon = "";
							}
							nickname = user.getNickname();
							username = user.getUsername();
							usersex = user.getSex();
							hascar = user.getChexing();
							nocar = user.getYichexing();
							if (nickname == null) {
								nickname = "";
							}
							Log.e("usericon", usericon);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 保存用户登录名至本地
						SharedPreferences sharedPreferences = getSharedPreferences("loginUserName", MODE_PRIVATE);
						SharedPreferences.Editor edit = sharedPreferences.edit();
						edit.putString("username", user_name);
						edit.commit();
						// 用户登录从后台获取的用户信息存入至本地
						SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("nickname", nickname);
						editor.putString("username", username);
						editor.putString("sex", usersex);
						editor.putString("chexing", hascar);
						editor.putString("yichexing", nocar);
						editor.putString("password", password);
						editor.putString("yonghuming", user_name);
						editor.commit();
						// ok = "1" is the flag onResume pairs with index to replay an action that
						// waited for this login.
						MainApplication.ok = "1";
						MainApplication.userPhone = user_name;
						MainApplication.userPassword = password;
						// ProfileManager类的方法调用
						ProfileManager.getInstance().setUsername(AdinShowActivity.this, user_name);
						ProfileManager.getInstance().setId(AdinShowActivity.this,user_name);
						ProfileManager.getInstance().setKeyUserpassword(AdinShowActivity.this, password);
						MainApplication.userId = userid;
						MainApplication.userIcon = usericon;
						MainApplication.userNickname = nickname;
						ProfileManager.getInstance().setUserid(AdinShowActivity.this, userid);
						ProfileManager.getInstance().setUsericon(AdinShowActivity.this, usericon);
						ProfileManager.getInstance().setNickname(AdinShowActivity.this, nickname);

						// 友盟统计
						MobclickAgent.onProfileSignIn(MainApplication.userId);
						ToastUtil.showToast(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.evaluateJavascript("window.myglobal.cdz_r_login('yes')", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                    }
                                });
                            }
                        });


					} else if (rtnCode.equals("03")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.evaluateJavascript("window.myglobal.cdz_r_login('no')", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                    }
                                });
                            }
                        });
						ToastUtil.showToast(getApplicationContext(), "登录超时，请重新登录", Toast.LENGTH_SHORT);
					} else if (rtnCode.equals("02")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.evaluateJavascript("window.myglobal.cdz_r_login('no')", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                    }
                                });
                            }
                        });
						ToastUtil.showToast(getApplicationContext(), "用户不存在，请核对后重新填写", Toast.LENGTH_SHORT);
					} else if (rtnCode.equals("04")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.evaluateJavascript("window.myglobal.cdz_r_login('no')", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                    }
                                });
                            }
                        });
						ToastUtil.showToast(getApplicationContext(), "密码错误，请重新输入", Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Runs asynchronously; this method returns before any callback fires.
		OkHttpUtils.post().url(url).addParams("password", password).build().execute(callback);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (index.equals("4") && MainApplication.ok.equals("1")) {
			Intent intent = new Intent(getApplication(), AccountRechargeActivity.class);
			startActivity(intent);
			index = "0";
			MainApplication.ok = "";
		} else if (index.equals("3") && MainApplication.ok.equals("1")) {
			Intent intent = new Intent(getApplication(), MyBalanceActivity.class);
			startActivity(intent);
			index = "0";
			MainApplication.ok = "";
		} else if (index.equals("9") && MainApplication.ok.equals("1")) {

			// Same token recipe as code 9 in hrefPage, rebuilt here because the time has moved on
			// since the code was tapped.
			String updatetime = (System.currentTimeMillis() / 1000) - MainMapActivity.cha - 1 + "";
			String token = null;
			try {
				token = DES3.encode(updatetime);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String encode = null;
			try {
				encode = URLEncoder.encode(token);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(getApplication(), EDaiJiaActivity.class);
			intent.putExtra("url", MainApplication.url + "/zhannew/basic/web/index.php/zhancar/car?user_id="
					+ MainApplication.userId + "&tel=" + MainApplication.userPhone + "&token="
					+ encode);
			startActivity(intent);
			index = "0";
			MainApplication.ok = "";
		} else if (index.equals("5") && MainApplication.ok.equals("1")) {
			String updatetime = (System.currentTimeMillis() / 1000) - MainMapActivity.cha - 1 + "";

			Intent intent = new Intent(getApplication(), H5Activity.class);
			String urlunjia = null;
			try {
				urlunjia = "https://app.example/zhannew/basic/web/index.php/discount/redlist?userid="
						+ MainApplication.userId + "&token=" + URLEncoder.encode(DES3.encode(updatetime));
			} catch (Exception e) {
				e.printStackTrace();
			}
			intent.putExtra("url", urlunjia);
			intent.putExtra("tag", "4");
			startActivity(intent);
			index = "0";
			MainApplication.ok = "";
		} else if (index.equals("6") && MainApplication.ok.equals("1")) {
			Intent intent = new Intent(getApplication(), H5Activity.class);
			String urlunjia = "https://site.example/cdz/yqm.html?code="
					+ UserCenterActivity.getShareNo(Integer.parseInt(MainApplication.userId)) + "&phone="
					+ MainApplication.userPhone;
			intent.putExtra("url", urlunjia);
			intent.putExtra("tag", "2");
			startActivity(intent);
			index = "0";
			MainApplication.ok = "";
		} else if (index.equals("13") && MainApplication.ok.equals("1")) {
			startActivity(new Intent(getApplication(), ShareTwoActivity.class));
			index = "0";
			MainApplication.ok = "";
		} else if (index.equals("14") && MainApplication.ok.equals("1")) {
			startActivity(new Intent(getApplication(), RankingListActivity.class));
			index = "0";
			MainApplication.ok = "";
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume for session tracking.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands results to EasyPermissions so it can call the method annotated with the matching
		// request code.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@AfterPermissionGranted(RC_ALBUM_PERM)// 请求码
	public void permissionTask() {
		if (isPermissionOK()) {
			openImageChooserActivity();
		} else {
			EasyPermissions.requestPermissions(this, "充电桩想要获取您的图片读取权限，是否允许？", RC_ALBUM_PERM, Manifest.permission.CAMERA,
					Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		}
	}

	/**
	 * 是否已经拥有相机和存储权限
	 */
	private boolean isPermissionOK() {
		// True only if camera, read storage and write storage are all granted.
		return EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
	}

	private void openImageChooserActivity() {
		// Items come from R.array.photo; position 0 starts the camera and position 1 the gallery,
		// so the array order must match.
		new MaterialDialog.Builder(this).items(R.array.photo).positiveText("取消")
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						// 取消选择时回传空结果
						if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {
							mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(null);
							mOpenFileWebChromeClient.mFilePathCallbacks = null;
						}
						// Both callback kinds are answered with null and cleared, which releases
						// the page's pending file request and lets the next file input start
						// fresh.
						if (mOpenFileWebChromeClient.mFilePathCallback != null) {
							mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(null);
							mOpenFileWebChromeClient.mFilePathCallback = null;
						}
						dialog.dismiss();
					}
				}).cancelable(false).canceledOnTouchOutside(false).itemsCallback(new MaterialDialog.ListCallback() {
					@Override
					public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
						if (position == 0) {
							takeCamera();
						} else if (position == 1) {
							takePhoto();
						}
					}
				}).show();
	}

	/**
	 * 打开相册内容筛选
	 */
	private void takePhoto() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		// Results come back under FILE_CHOOSER_RESULT_CODE and are routed through the single or
		// multi callback in onActivityResult.
		startActivityForResult(Intent.createChooser(i, "Image Choose"), FILE_CHOOSER_RESULT_CODE);
	}

	/**
	 * 拍照
	 */
	private void takeCamera() {
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Only with external storage present is a target file prepared and the camera launched.
		if (ImageUitl.hasSdcard()) {
			String cameraFileDir = ImageUitl.getPath(Environment.getExternalStorageDirectory() + "/cdz");
			long time = System.currentTimeMillis() / 1000;
			// The name is "android" plus seconds; for example, at 5000 seconds the file is
			// android5000.jpg in the cdz folder.
			String photofilename = "android" + time + ".jpg";
			cameraFilePath = cameraFileDir + "/" + photofilename;
			File cameraFile = ImageUitl.getFile(cameraFilePath);
			// EXTRA_OUTPUT makes the camera write the full image to this file, which
			// onActivityResult later falls back to.
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, parseUri(cameraFile));
			try {
				// A missing camera app throws here; the exception is printed instead of crashing.
				startActivityForResult(captureIntent, FILE_CAMERA_RESULT_CODE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取拍照文件的Uri，新版本通过FileProvider获取content Uri
	 *
	 * @param imageFile
	 * @return imageUri
	 */
	private Uri parseUri(File imageFile) {
		Uri imageUri;
		// From API 23 a content URI is built through FileProvider; the authority is the package
		// name plus ".provider" and must match the provider declared for the app, or getUriForFile
		// throws.
		String authority = this.getPackageName() + ".provider";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			imageUri = FileProvider.getUriForFile(getApplicationContext(), authority, imageFile);
		} else {
			imageUri = Uri.fromFile(imageFile);
		}
		return imageUri;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Answers whichever WebView file callback is pending, with the camera or gallery result,
		// or with null.
		super.onActivityResult(requestCode, resultCode, intent);
		Uri result = null;
		Uri[] result2 = null;

		// Results arriving with no callback pending are ignored.
		if (mOpenFileWebChromeClient.mFilePathCallback == null && mOpenFileWebChromeClient.mFilePathCallbacks == null) {
			return;
		}
		// Any non-OK result, such as the user backing out, answers both callback kinds with null
		// so the page can try again.
		if (resultCode != RESULT_OK) {
			if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {
				mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(null);
				mOpenFileWebChromeClient.mFilePathCallbacks = null;
			}
			if (mOpenFileWebChromeClient.mFilePathCallback != null) {
				mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(null);
				mOpenFileWebChromeClient.mFilePathCallback = null;
			}
			return;
		}
		if (requestCode == FILE_CAMERA_RESULT_CODE) {
			// Camera apps given EXTRA_OUTPUT usually return no data URI, so the file at
			// cameraFilePath is used whenever it exists.
			if (null != intent && null != intent.getData()) {
				result = intent.getData();
			}
			if (null == result && ImageUitl.hasFile(cameraFilePath)) {
				result = Uri.fromFile(new File(cameraFilePath));
			}
			// The array callback takes precedence; the result is wrapped in a one-element array,
			// which may hold null if neither source gave a URI.
			if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {
				result2 = new Uri[] { result };
				mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(result2);
				mOpenFileWebChromeClient.mFilePathCallbacks = null;
			} else if (mOpenFileWebChromeClient.mFilePathCallback != null) {
				mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(result);
				mOpenFileWebChromeClient.mFilePathCallback = null;
			}
		} else if (requestCode == FILE_CHOOSER_RESULT_CODE) {
			if (null != intent) {
				result = intent.getData();
			}
			// Gallery picks go through onActivityResultCallbacks for the array form, which also
			// handles multiple selections; the single form takes just the data URI.
			if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {
				onActivityResultCallbacks(intent);
			} else if (mOpenFileWebChromeClient.mFilePathCallback != null) {
				mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(result);
				mOpenFileWebChromeClient.mFilePathCallback = null;
			}
		}
	}

	private void onActivityResultCallbacks(Intent intent) {
		// A null intent returns here before the callback is answered.
		if (null == intent) {
			return;
		}
		String dataString = intent.getDataString();
		ClipData clipData = intent.getClipData();
		Uri[] results = null;
		// Clip data carries multi-selection items, one URI each.
		if (clipData != null) {
			results = new Uri[clipData.getItemCount()];
			for (int i = 0; i < clipData.getItemCount(); i++) {
				results[i] = clipData.getItemAt(i).getUri();
			}
		}
		// If a data string is also present it replaces the clip list; for example, three clip
		// items plus a data string yield a one-element array.
		if (dataString != null) {
			results = new Uri[] { Uri.parse(dataString) };
		}
		mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(results);
		mOpenFileWebChromeClient.mFilePathCallbacks = null;
	}

	/**
	 * WebChromeClient that mirrors page titles into the title bar, grants geolocation by host, and
	 * keeps the file-chooser callbacks for the activity to answer.
	 */
	public class OpenFileWebChromeClient extends WebChromeClient {
		public static final int REQUEST_FILE_PICKER = 1;
		Activity mContext = null;

		/**
		 * Single-URI form from the older openFileChooser overloads; the array form below comes
		 * from onShowFileChooser.
		 */
		public ValueCallback<Uri> mFilePathCallback;
		public ValueCallback<Uri[]> mFilePathCallbacks;

		public OpenFileWebChromeClient(Activity context) {
			mContext = context;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			Log.d("ANDROID_LAB", "TITLE=" + title);
			// Every received page title overwrites the title taken from the intent extra.
			txtTitle.setText(title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// 定位权限
			callback.invoke(origin, Util.sameHost(origin, shareUrl), false);
			// Permission is granted only when Util.sameHost accepts the origin against shareUrl,
			// and it is not retained, so the check runs again on the next request.
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		// 旧版WebView的文件选择回调
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			// All three older overloads store the single-URI callback and take the same permission
			// and dialog path as onShowFileChooser.
			mFilePathCallback = uploadMsg;
			permissionTask();
		}

		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
			mFilePathCallback = uploadMsg;
			permissionTask();
		}

		// 隐藏的回调方法，不能加@Override
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			mFilePathCallback = uploadMsg;
			permissionTask();
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			// Returning true tells the WebView the app will answer this callback later, which the
			// cancel button or onActivityResult does.
			mFilePathCallbacks = filePathCallback;
			permissionTask();
			return true;
		}

	}

}
