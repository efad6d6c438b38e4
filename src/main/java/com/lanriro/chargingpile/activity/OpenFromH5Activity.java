/*
 * Shows a web page given by the url extra in a WebView, with a title bar that follows the page
 * title. Links load inside the view, except tel: links, which go to the dialer. Back steps through
 * the page history before closing the screen. When the tag extra is 1, a second header button
 * labelled for invoice records appears. Geolocation prompts are answered by Util.sameHost, which
 * compares the requesting origin with the start url.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.util.Util;
import com.umeng.analytics.MobclickAgent;

public class OpenFromH5Activity extends Activity implements View.OnClickListener {
    private ImageView iv_back, iv_close;
    private WebView webView;
    private String urlweb;
    private TextView txtTitle,tv_next;
    private String tag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_from_h5);

        // Any exception thrown during setup is caught and printed, which leaves the screen in
        // whatever state setup had reached.
        try {
            initDatas();
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before initView, which reads tag and urlweb.
     */
    private void initDatas() {
        urlweb = getIntent().getStringExtra("url");
        Log.e("url",urlweb);
        tag = getIntent().getStringExtra("tag");
        Log.e("tag",tag);
    }

    private void initView() throws Exception {
        txtTitle = (TextView) findViewById(R.id.textview);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        // tv_next is shown only for tag 1; for any other tag it keeps its layout visibility.
        if(tag.equals("1")){
            tv_next.setVisibility(View.VISIBLE);
            tv_next.setText("开票记录");
        }
        webView = (WebView) findViewById(R.id.webView);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d("ANDROID_LAB", "TITLE=" + title);
                txtTitle.setText(title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Permission is granted only when Util.sameHost returns true; the false argument
                // means the answer is not remembered, so each later request is decided again.
                callback.invoke(origin, Util.sameHost(origin, urlweb), false);
            }
        };
//        此步骤为必须，否则无法在加载页面时触发onReceivedTitle方法改变标题
        webView.setWebChromeClient(webChromeClient);

        Log.e("url",urlweb);
        webView.loadUrl(urlweb);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);//开启js支持
        webView.getSettings().setGeolocationEnabled(true);//开启地理位置支持
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops pages that have certificate errors from loading instead of
                // letting them go on.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading tel: links, and a device with no
                // dialer just ignores the tap; any other url returns false so the WebView loads it
                // itself.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                } else
                    return false;
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:

                Log.e("tag", "mWebBackForwardList.getSize() " + webView.copyBackForwardList().getSize());
                // The back arrow walks the web history first and closes the screen only at the
                // first page; iv_close closes it at once.
                if (webView.canGoBack())
                    webView.goBack();
                else
                    finish();
                break;
            case R.id.iv_close:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("tag", "mWebBackForwardList.getSize() " + webView.copyBackForwardList().getSize());
        // The hardware back key acts like the back arrow while history exists; otherwise the
        // default handling finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so Umeng analytics can track time spent on this page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
