/*
 * Shows a web page passed in by intent inside a WebView, with a header bar whose title follows the
 * page title. onCreate reads the "url" and "tag" extras, then builds the views, web clients and
 * settings, and starts the load. The back button, the back key and the close button share one
 * rule: step back through WebView history while there is any, otherwise leave the activity.
 * Analytics session tracking is tied to onResume and onPause.
 */
package com.lanriro.chargingpile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriro.chargingpile.util.Util;
import com.umeng.analytics.MobclickAgent;

public class OpenFromH5Activity extends Activity implements OnClickListener{

	private ImageView iv_back;
	private TextView txtTitle;
	private WebView webView;
	private String urlweb;
	private TextView tv_next;
	private String tag;
	private ImageView iv_close;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_from_h5);
		// If either step throws, the exception is only printed and the activity stays open with
		// whatever was set up before the throw.
		try {
			initDatas();
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	

	private void initDatas(){
		// urlweb is kept in a field because the geolocation prompt later compares each requesting
		// origin against it.
		urlweb = getIntent().getStringExtra("url");
		Log.e("url", urlweb);
		tag = getIntent().getStringExtra("tag");
		Log.e("tag", tag);
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initView() throws Exception{
		txtTitle = (TextView) findViewById(R.id.textview);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_next.setOnClickListener(this);
		// tag must be non-null here, since equals is called on it. The value "1" makes the extra
		// header action visible.
		if (tag.equals("1")) {
			tv_next.setVisibility(View.VISIBLE);
			tv_next.setText("开票记录");
		}
		webView = (WebView) findViewById(R.id.webView);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_close=(ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
		WebChromeClient wvcc = new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Log.d("ANDROID_LAB", "TITLE=" + title);
				txtTitle.setText(title);
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// Location is granted only when Util.sameHost reports true for this origin. The
				// final false means the choice is not remembered, so each prompt is decided again.
				callback.invoke(origin, Util.sameHost(origin, urlweb), false);
			}

		};
		webView.setWebChromeClient(wvcc);
		
		
		Log.e("url", urlweb);
		webView.loadUrl(urlweb);
		webView.getSettings().setSupportZoom(true);//支持变焦
		webView.getSettings().setBuiltInZoomControls(true);//显示放大缩小
		webView.getSettings().setJavaScriptEnabled(true);//支持js
		webView.getSettings().setGeolocationEnabled(true);//启用地理定位
		webView.getSettings().setDomStorageEnabled(true);
		
		webView.setWebViewClient(new WebViewClient(){  
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling means a page with any certificate error is never loaded.
				handler.cancel();
			}
			
			
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 返回false，链接在当前WebView中打开
                return false;
            }
			
	       });
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// The history copy is used only for the size that is logged.
			WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
			Log.e("tag", "mWebBackForwardList.getSize() " + mWebBackForwardList.getSize());
			// With history, one step back is taken. With none, the activity closes, so a single
			// tap never leaves a blank page.
			if (webView.canGoBack()) {
				webView.goBack(); // goBack()表示返回WebView的上一页面

			}else{
				finish();
			}
		
			break;
		case R.id.iv_close:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	@Override  
 	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
		Log.e("tag", "mWebBackForwardList.getSize() " + mWebBackForwardList.getSize());
		// Returning true consumes the back key. Any other key, or a back press with no history,
		// falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) { 
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		} 
		return super.onKeyDown(keyCode, event);  
	} 

	@SuppressLint({ "InlinedApi", "NewApi" })
	@Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so that analytics sees each visible period of this screen.
        MobclickAgent.onResume(this); 
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
