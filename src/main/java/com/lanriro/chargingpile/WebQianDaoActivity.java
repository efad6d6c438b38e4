/*
 * Shows the check-in web page inside a WebView for the current user, with a time-based token in
 * the URL. The title bar follows the page's title. The back arrow and the hardware back key both
 * step back through the page history before closing the screen, while the close icon always
 * finishes at once.
 */
package com.lanriro.chargingpile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.DES3;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

public class WebQianDaoActivity extends Activity implements View.OnClickListener {

    int screenWidth, screenHeight;
    private WebView webView;
    private TextView txtTitle;
    private ImageView iv_back;
    private ImageView iv_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_qian_dao);
        // initView can throw from the token encoding; the exception is only printed, leaving the
        // screen open without a loaded page.
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() throws Exception {

        txtTitle = (TextView) findViewById(R.id.textview);
        webView = (WebView) findViewById(R.id.webView);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);

        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d("ANDROID_LAB", "TITLE=" + title);
                // Copies each page title reported by the WebView into the header text view.
                txtTitle.setText(title);
            }
        };

        webView.setWebChromeClient(wvcc);

        long appTime1;

        appTime1 = System.currentTimeMillis() / 1000;
        Log.i("appTime(long)---", appTime1 + "");
        // The token is local time in seconds shifted by MainMapActivity.cha and 5 more: local
        // 1,000,000 with cha 5 gives 999,990. That value is DES3-encoded and URL-encoded before
        // being joined with userId in the query.
        long updatetime = appTime1 - MainMapActivity.cha - 5;
        Log.i("updatetime(long)---", updatetime + "");
        Log.i("cha---", MainMapActivity.cha + "");
        String token = String.valueOf(updatetime);
        String encode_token = DES3.encode(token);
        String replace = URLEncoder.encode(encode_token);
        String urlweb = MainApplication.url + "/zhannew/basic/web/index.php/checkin/list?userid=" + MainApplication.userId + "&token=" + replace;

        Log.e("url", urlweb);

        webView.loadUrl(urlweb);

        //       设置不用系统浏览器打开,直接显示在当前Webview
        webView.getSettings().setSupportZoom(true);  //可以缩放
        webView.getSettings().setBuiltInZoomControls(true);//出现缩放的图标
        webView.getSettings().setJavaScriptEnabled(true);
        // Returning false lets the WebView load clicked links itself instead of passing them to
        // another app.
        webView.setWebViewClient(new WebViewClient() {

            // 拦截Url跳转，在里边添加点击链接跳转或者操作
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                Log.e("tag", "mWebBackForwardList.getSize() " + mWebBackForwardList.getSize());
                // The back arrow steps back in page history while any exists, and only finishes
                // the activity from the first page.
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

    // 返回键优先在网页内后退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
        Log.e("tag", "mWebBackForwardList.getSize() " + mWebBackForwardList.getSize());
        // Consumes the back key while the WebView has history; otherwise the default handling
        // closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
