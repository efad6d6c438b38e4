/*
 * Opens the mall web page in a WebView with the user id and a time-based token, and shows each
 * page's title as the screen title. initView overrides CreditActivity's version and is wrapped in
 * onCreate, so any exception it throws is printed instead of ending the activity. Links using the
 * tel: scheme are sent out as an ACTION_VIEW intent, and all other URLs load in the WebView. Both
 * the toolbar back button and the hardware back key step through the page history before leaving
 * the screen.
 */
package com.lanriro.chargingpile.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.DES3;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

public class ShopActivity extends CreditActivity implements View.OnClickListener {
    int screenWidth;
    int screenHeight;
    private WebView webView;
    private TextView txtTitle;
    private ImageView iv_back,iv_close;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        try {
            initView();
        } catch(Exception e) {
            e.printStackTrace();
        }
}

    @Override
    protected void initView() throws Exception {

        txtTitle =  (TextView) findViewById(R.id.textview);
        webView =  (WebView) findViewById(R.id.webView);
        iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_close = (ImageView)findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);

        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d("ANDROID_LAB", "TITLE=" + title);
                txtTitle.setText(title);
            }
        };
        // 设置setWebChromeClient对象
        webView.setWebChromeClient(wvcc);

        long appTime = System.currentTimeMillis() / 1000;
        Log.i("appTime(long)---", appTime + "");
        // The token time is the current Unix time in seconds minus the offset held in
        // MainMapActivity.cha, minus 5 more seconds. For example, a time of 1000 with cha 10 gives
        // 985. It is DES3-encoded and then URL-encoded so it can sit in the query string.
        long updatetime = appTime - MainMapActivity.cha - 5;
        Log.i("updatetime(long)---", updatetime + "");
        Log.i("cha---", MainMapActivity.cha + "");

        String Time = String.valueOf(updatetime);
        Time = DES3.encode(Time);
        Time = URLEncoder.encode(Time);
        String urltoken = MainApplication.url + "/zhannew/basic/web/index.php/mall" + "?userid=" + MainApplication.userId
                + "&token=" + Time;
        Log.e("url", urltoken);

        webView.loadUrl(
                urltoken);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for tel: links keeps the WebView from loading them; if no app
                // handles the intent, the exception is swallowed and nothing happens.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_back:
                Log.e("tag", "mWebBackForwardList.getSize() "+webView.copyBackForwardList().getSize());
                // Steps back in the page history first and closes the screen only when there is no
                // history; the close icon always finishes.
                if ((webView.canGoBack())) {
                    webView.goBack();
                }else {
                    finish();
                }
                break;
            case R.id.iv_close:
                // 退出activity
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("tag", "mWebBackForwardList.getSize() "+webView.copyBackForwardList().getSize());
        // The hardware back key follows the same rule and falls through to the default handling
        // when there is no page history.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView.canGoBack())) {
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
