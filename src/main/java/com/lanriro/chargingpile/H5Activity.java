/*
 * Shows a web page in a WebView set up from the intent extras "url" and "tag". The tag picks the
 * label and action of the top-right button, and tag "6" adds a bearer-token header to the first
 * load. Page scripts call this activity through the "cdz" JavaScript bridge to store share data,
 * show or hide the share button, or start WeChat shares through ShareSDK. Share results come back
 * to this activity's PlatformActionListener methods as toasts. File inputs go through
 * OpenFileWebChromeClient, which keeps the WebView's callback and opens a system picker;
 * onActivityResult turns the chosen Uri into a file Uri, returns it and clears both callbacks.
 */
package com.lanriro.chargingpile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.MediaUtility;
import com.lanriro.chargingpile.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class H5Activity extends Activity implements View.OnClickListener, PlatformActionListener {
	private WebView webView;
	private ImageView iv_back, iv_close;
	private TextView tv_next;
	/**
	 * tag values: "1" invoice records, "2" invite records, "3" and "7" share, "4" instructions,
	 * "5" and "6" no button; only "6" also reads token.
	 */
	private String urlweb, tag, token;
	private Context mContext;
	private TextView txtTitle;// 显示title的
	/**
	 * Filled only by the bridge methods wechatFriendster, wechatFriend and getShareInfo, and read
	 * by the tv_next share panel; they stay null until the page calls one of them.
	 */
	private String share_title, share_text, share_url, share_icon;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_h5);
		ShareSDK.initSDK(this);
		// Any exception during setup is printed and swallowed, so the activity stays open with
		// whatever views were set up before the failure.
		try {
			initDatas();
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initDatas() {

		urlweb = getIntent().getStringExtra("url");
		Log.e("url", urlweb);
		tag = getIntent().getStringExtra("tag");
		Log.e("tag", tag);
		if (tag.equals("6")) {
			token = getIntent().getStringExtra("token");
		}

	}

	private void initView() {
		webView = (WebView) findViewById(R.id.webView);
		mOpenFileWebChromeClient = new OpenFileWebChromeClient(this);
		txtTitle = (TextView) this.findViewById(R.id.textview);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_next.setOnClickListener(this);
		// Tag "3" gets the share label but starts hidden; the page can reveal it later through
		// showShareBtn.
		if (tag.equals("1")) {
			tv_next.setVisibility(View.VISIBLE);
			tv_next.setText("开票记录");
		} else if (tag.equals("2")) {
			tv_next.setVisibility(View.VISIBLE);
			tv_next.setText("邀请记录");
		} else if (tag.equals("3")) {
			tv_next.setVisibility(View.GONE);
			tv_next.setText("分享");
		} else if (tag.equals("7")) {
			tv_next.setVisibility(View.VISIBLE);
			tv_next.setText("分享");
		} else if (tag.equals("4")) {
			tv_next.setVisibility(View.VISIBLE);
			tv_next.setText("使用说明");
		} else if (tag.equals("5") || tag.equals("6")) {
			tv_next.setVisibility(View.GONE);
		}
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
		Log.e("url", urlweb);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// The Authorization header goes only with this first load; links followed through
		// shouldOverrideUrlLoading are loaded without it.
		if (tag.equals("6")) {
			Map<String, String> extraHeaders = new HashMap<String, String>();
			extraHeaders.put("Authorization", "Bearer " + token);
			extraHeaders.put("Content-Type", "application/html; charset=utf-8");
			webView.loadUrl(urlweb, extraHeaders);
		} else {
			webView.loadUrl(urlweb);
		}

		/**
		 * 三大API重点 1> setDatabaseEnabled(true) 打开离线缓存,对于Android本地持久化打开
		 * 2> setGeolocationEnabled(true) 设置启用地理定位 3> setDomStorageEnabled(true)
		 * 开启DOM storage API 功能
		 */
		webView.getSettings().setDatabaseEnabled(true);
		// The app-private "database" directory is used as the WebView's geolocation database path.
		String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setGeolocationDatabasePath(dir);
		webView.setWebChromeClient(mOpenFileWebChromeClient);

		webView.getSettings().setDomStorageEnabled(true);
		// Page JavaScript reaches this activity's @JavascriptInterface methods under the name
		// "cdz", for example cdz.getShareInfo(json).
		webView.addJavascriptInterface(this, "cdz");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Every certificate error cancels the load, so a page with a bad certificate is
				// never shown.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Payment links with this prefix are passed to an external app through
				// ACTION_VIEW; if no app can handle them, the exception is ignored.
				if (url.startsWith("http://app.pile-service.example/zhannew/basic/web/index.php/drive/wxpay?")) {
					try {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						startActivity(intent);
					} catch (ActivityNotFoundException e) {

					}
				} else if (url.startsWith("tel:")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} catch (ActivityNotFoundException e) {

					}
					// Returning true stops the WebView from trying to load a tel: link itself
					// after the dialer intent is sent.
					return true;
				} else {
					// Every other link is reloaded into this same WebView, which keeps the user
					// inside the activity.
					view.loadUrl(url);
				}
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
			Log.e("tag", "mWebBackForwardList.getSize() " + mWebBackForwardList.getSize());

			// Back steps through the web history first and shows iv_close so the user can still
			// leave in one tap; on the first page it finishes the activity.
			if (webView.canGoBack()) {
				webView.goBack();
				iv_close.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
			// For tag "3", going back hides the share button, which the page may have shown
			// through showShareBtn.
			if (tag.equals("3")) {
				tv_next.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_close:
			finish();
			break;
		case R.id.tv_next:
			if (tag.equals("1")) {
				// Token time is current seconds minus MainMapActivity.cha minus 1; with now 1000
				// and cha 10 this gives "989", which is DES3-encoded and then URL-encoded into the
				// query.
				long app_time = (System.currentTimeMillis()) / 1000;
				long chas = app_time - MainMapActivity.cha - 1;
				String time = String.valueOf(chas);
				Intent intent = null;
				intent = new Intent(getApplication(), H5Activity.class);
				String web = null;
				try {
					web = "https://app.pile-service.example/zhannew/basic/web/index.php/zhaninvoice/list?userid="
							+ MainApplication.userId + "&token=" + URLEncoder.encode(DES3.encode(time));
				} catch (Exception e) {
					e.printStackTrace();
				}
				intent.putExtra("url", web);
				// Tag "0" matches none of the label branches in initView, so the opened page
				// leaves tv_next as the layout sets it.
				intent.putExtra("tag", "0");
				startActivity(intent);
			} else if (tag.equals("2")) {
				startActivity(new Intent(getApplication(), YaoQingListActivity.class));
			} else if (tag.equals("4")) {
				Intent intent = null;
				intent = new Intent(getApplication(), H5Activity.class);
				String web = null;
				try {
					web = "http://pile-service.example/cdz/redpack-rule.html";
				} catch (Exception e) {
					e.printStackTrace();
				}
				intent.putExtra("url", web);
				intent.putExtra("tag", "0");
				startActivity(intent);
			} else if (tag.equals("3") || tag.equals("7")) {

				// The panel uses the share_* fields the page set through the bridge; if the page
				// never called one, they are null.
				ShareSDK.initSDK(getApplication());
				OnekeyShare oks = new OnekeyShare();
				// 关闭sso授权
				oks.disableSSOWhenAuthorize();

				// title标题
				oks.setTitle(share_title);
				// titleUrl跳转链接
				oks.setTitleUrl(share_url);
				// text是分享文本
				oks.setText(share_text);
				// imageUrl网络图片路径
				oks.setImageUrl(share_icon);

				// url分享链接
				oks.setUrl(share_url);
				// comment是对这条分享的评论
				oks.setComment("我是测试评论文本");
				// site是分享此内容的网站名称
				oks.setSite(getString(R.string.app_name));
				// siteUrl是分享此内容的网站地址
				oks.setSiteUrl(share_url);

				// 启动分享GUI
				oks.show(getApplication());

				// The listener is attached after show(); only completion gives feedback, and
				// errors and cancels are silently ignored.
				oks.setCallback(new PlatformActionListener() {

					@Override
					public void onError(Platform platform, int action, Throwable throwable) {

					}

					@Override
					public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
						Toast.makeText(getApplication(), "分享成功", Toast.LENGTH_SHORT).show();
						if (MainApplication.isLogin()) {

						}
						Log.e("onComplete", "分享成功");
					}

					@Override
					public void onCancel(Platform platform, int action) {

					}

				});
			}

			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
		Log.e("tag", "mWebBackForwardList.getSize() " + mWebBackForwardList.getSize());
		// The back key is consumed only while web history exists; otherwise default handling
		// closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {

			webView.goBack(); // goBack()表示返回WebView的上一页面

			return true;

		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking; each onResume is paired with the onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 发送到朋友圈
	 */
	@JavascriptInterface
	public void wechatFriendster(String json) {
		// Bridge calls arrive off the UI thread, so the JSON keys title, text, url and icon are
		// parsed here and the share is posted through runOnUiThread. This Moments share omits the
		// text, and its result reaches this activity's onComplete, onError or onCancel.
		share_title = JsonUtils.getKeyResult(json, "title");
		share_text = JsonUtils.getKeyResult(json, "text");
		share_url = JsonUtils.getKeyResult(json, "url");
		share_icon = JsonUtils.getKeyResult(json, "icon");
		Log.e("title====", share_title);
		Log.e("share_icon====", share_icon);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle(share_title);
				sp.setUrl(share_url);
				// 这个可以返回图片的url地址
				sp.setImageUrl(share_icon);
				// 这里设置分享内容的类型(图文、图片)
				sp.setShareType(Platform.SHARE_WEBPAGE);
				Platform weixinM = ShareSDK.getPlatform(H5Activity.this, WechatMoments.NAME);
				weixinM.setPlatformActionListener(H5Activity.this); // 设置分享事件回调
				// 执行图文分享
				weixinM.share(sp);

			}
		});

	}

	@JavascriptInterface
	public void wechatFriend(String json) {
		// Same flow as wechatFriendster but targets a WeChat chat and includes the text field.
		share_title = JsonUtils.getKeyResult(json, "title");
		share_text = JsonUtils.getKeyResult(json, "text");
		share_url = JsonUtils.getKeyResult(json, "url");
		share_icon = JsonUtils.getKeyResult(json, "icon");

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle(share_title);
				sp.setText(share_text);
				sp.setImageUrl(share_icon);
				sp.setUrl(share_url);
				// 这里设置分享内容的类型(图文、图片)
				sp.setShareType(Platform.SHARE_WEBPAGE);
				Platform weixin = ShareSDK.getPlatform(H5Activity.this, Wechat.NAME);
				weixin.setPlatformActionListener(H5Activity.this); // 设置分享事件回调
				// 执行图文分享
				weixin.share(sp);

			}
		});

	}

	@JavascriptInterface
	public void showShareBtn(final boolean show) {
		Log.e("show===", show + "");
		// The view change is posted to the UI thread because bridge calls run on a WebView
		// background thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (show) {
					tv_next.setVisibility(View.VISIBLE);
				} else if (!show) {
					tv_next.setVisibility(View.GONE);
				}
			}
		});
	}
	
	@JavascriptInterface
	public void getShareInfo(String json){
		// Only stores the share data; the share happens later when tv_next is tapped with tag "3"
		// or "7".
		share_title = JsonUtils.getKeyResult(json, "title");
		share_text = JsonUtils.getKeyResult(json, "text");
		share_url = JsonUtils.getKeyResult(json, "url");
		share_icon = JsonUtils.getKeyResult(json, "icon");
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		// Shared by both bridge-driven WeChat shares, which register this activity as their
		// listener.
		Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {

		Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Toast.makeText(getApplicationContext(), "分享已取消", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 自定义OpenFileWebChromeClient
	 */
	public OpenFileWebChromeClient mOpenFileWebChromeClient = null;

	/**
	 * Chrome client that puts the page title in the header, answers geolocation prompts and routes
	 * file inputs to a system picker.
	 */
	public class OpenFileWebChromeClient extends WebChromeClient {
		/**
		 * onActivityResult compares against the literal 1, so both values must stay equal.
		 */
		public static final int REQUEST_FILE_PICKER = 1;
		Activity mContext;
		/**
		 * The single-Uri callback is set by the openFileChooser overloads and the array callback
		 * by onShowFileChooser; both are nulled after each result.
		 */
		public ValueCallback<Uri> mFilePathCallback;
		public ValueCallback<Uri[]> mFilePathCallbacks;

		public OpenFileWebChromeClient(Activity context) {
			mContext = context;
		}

		@Override
		public void onReceivedTitle(WebView webView, String title) {
			super.onReceivedTitle(webView, title);
			Log.d("ANDROID_LAB", "TITLE=" + title);
			txtTitle.setText(title);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// Geolocation is granted only when Util.sameHost matches the origin against the
			// initial urlweb, and the grant is not retained.
			callback.invoke(origin, Util.sameHost(origin, urlweb), false);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		// 文件选择：单个文件回调
		public void openFileChooser(ValueCallback<Uri> filePathCallback) {
			// The openFileChooser overloads carry no @Override and run only if the WebView calls
			// them by name; each keeps the callback and opens a picker for any MIME type.
			mFilePathCallback = filePathCallback;

			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			mContext.startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_FILE_PICKER);
		}

		public void openFileChooser(ValueCallback filePathCallback, String acceptType) {
			mFilePathCallback = filePathCallback;

			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			mContext.startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_FILE_PICKER);
		}

		public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
			mFilePathCallback = filePathCallback;

			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			mContext.startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_FILE_PICKER);
		}

		@Override
		public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			return onShowFileChooser(mWebView, filePathCallback);
		}

		// 文件选择：多个文件回调
		public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback) {
			mFilePathCallbacks = filePathCallback;

			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			mContext.startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_FILE_PICKER);

			// Returning true promises the WebView that the callback will be called, which
			// onActivityResult does for both success and cancel.
			return true;
		}

	}

	// 回调函数
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri result = null;
		// Whichever callback is set gets the result; a cancelled pick or missing data sends null.
		// Even the array callback receives at most one Uri, built from the path that MediaUtility
		// resolves.
		if (requestCode == 1) {
			if (null != mOpenFileWebChromeClient.mFilePathCallback) {
				result = data == null || resultCode != RESULT_OK ? null : data.getData();
				if (result != null) {
					// 使用多媒体文件工具取得真实路径
					String path = MediaUtility.getPath(getApplicationContext(), result);
					Uri temp = Uri.fromFile(new File(path));

					mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(temp);
				} else
					mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(null);
			}
			if (null != mOpenFileWebChromeClient.mFilePathCallbacks) {
				result = data == null || resultCode != RESULT_OK ? null : data.getData();
				if (result != null) {

					String path = MediaUtility.getPath(getApplicationContext(), result);
					Uri temp = Uri.fromFile(new File(path));

					mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(new Uri[] { temp });
				} else
					mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(null);
			}

			// Clearing both callbacks keeps a later picker result from reaching a callback the
			// WebView has already been given a value through.
			mOpenFileWebChromeClient.mFilePathCallback = null;
			mOpenFileWebChromeClient.mFilePathCallbacks = null;
		}
	}

}
