/*
 * Shows the web page named by the "url" extra, or by an overriding getUrl, in a WebView with
 * JavaScript and DOM storage on. The title bar follows the page title. Links with schemes other
 * than http(s) are handed to the system. Back first walks the WebView history and finishes the
 * activity only when none is left.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * E代驾等网页：把 Intent 里的 url 装进 WebView，标题取网页标题。
 */
public class EDaiJiaActivity extends Activity implements View.OnClickListener {
    private WebView webView;
    private TextView tv_title;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the status bar colour is applied and before any view is
        // looked up.
        setContentView(R.layout.activity_web_page);
        BarColorUtil.initStatusBarColor(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.textview);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tv_title.setText(title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 电话等非网页链接交给系统
                if (!url.startsWith("http")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });
        // Goes through the overridable getUrl, so subclasses can supply the address another way. A
        // null result leaves the WebView blank.
        String url = getUrl();
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * 要打开的网页
     */
    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is wired to this listener in this class.
        if (v.getId() == R.id.iv_back) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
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
