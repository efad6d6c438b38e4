/*
 * Shows a points-mall web page in a WebView whose title bar follows the page title and whose
 * colours come from the extras. Page scripts call the CreditsJs methods on the "duiba_app" object,
 * and each call is passed on to the static creditsListener on the UI thread. The static canFresh
 * flag is set outside this screen; onResume consumes it and reloads the page once. The back arrow
 * and the hardware back key first walk the WebView history, and the close icon always leaves.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 积分商城页面：把 Intent 里的 url 装进 WebView。
 * Extras: url, navColor (title bar colour), titleColor (title text colour). The caller sets
 * creditsListener before or right after starting this screen; the page reaches it through the
 * "duiba_app" JS object (login, copyCode, localRefresh, share).
 */
public class CreditActivity extends Activity implements View.OnClickListener {
    /**
     * Static, so one listener serves every instance and stays set across launches. Every callback
     * checks it for null, so a page action with no listener registered does nothing beyond the
     * clipboard copy.
     */
    public static CreditsListener creditsListener;
    // 登录成功后置 true，回到商城时刷新页面
    public static boolean canFresh = false;

    /**
     * Read once in onCreate. When it is null, the WebView is set up but nothing is loaded.
     */
    protected String url;
    protected WebView mWebView;
    private TextView tv_title;
    private ImageView iv_back, iv_close;

    public interface CreditsListener {
        // 分享：链接、缩略图、标题、描述
        void onShareClick(WebView webView, String shareUrl, String shareThumbnail, String shareTitle, String shareSubtitle);

        // 页面要求登录，currentUrl 为当前页面
        void onLoginClick(WebView webView, String currentUrl);

        // 复制券码
        void onCopyCode(WebView webView, String code);

        // 页面通知积分有变化
        void onLocalRefresh(WebView webView, String credits);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView, so initView can load it as its last step.
        url = getIntent().getStringExtra("url");
        setContentView(R.layout.activity_credit);
        // Color.parseColor throws on a colour string it cannot parse. The catch then skips the
        // rest of initView, including the click listeners, the WebView setup and loadUrl.
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initView() throws Exception {
        RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        tv_title = (TextView) findViewById(R.id.textview);
        String navColor = getIntent().getStringExtra("navColor");
        String titleColor = getIntent().getStringExtra("titleColor");
        if (navColor != null) {
            rl_title.setBackgroundColor(Color.parseColor(navColor));
        }
        if (titleColor != null) {
            tv_title.setTextColor(Color.parseColor(titleColor));
        }
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);

        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Registers the bridge before the first load so the page's scripts find "duiba_app" from
        // the start.
        mWebView.addJavascriptInterface(new CreditsJs(), "duiba_app");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tv_title.setText(title);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // "tel:" links go to an ACTION_VIEW intent. Returning true keeps the WebView from
                // trying to load them, and a missing handler app is silently ignored. Every other
                // URL returns false and loads inside the WebView.
                if (url.startsWith("tel:")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                }
                return false;
            }
        });
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * 页面调用的接口，转到 creditsListener（在主线程）
     */
    private class CreditsJs {
        @JavascriptInterface
        public void login() {
            // @JavascriptInterface methods are not called on the UI thread. Posting to the WebView
            // moves both the getUrl() call and the listener call onto it.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null) {
                        creditsListener.onLoginClick(mWebView, mWebView.getUrl());
                    }
                }
            });
        }

        @JavascriptInterface
        public void copyCode(final String code) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // The code is always copied to the clipboard, even when no listener is
                    // registered.
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("code", code));
                    if (creditsListener != null) {
                        creditsListener.onCopyCode(mWebView, code);
                    }
                }
            });
        }

        @JavascriptInterface
        public void localRefresh(final String credits) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null) {
                        creditsListener.onLocalRefresh(mWebView, credits);
                    }
                }
            });
        }

        @JavascriptInterface
        public void share(final String shareUrl, final String shareThumbnail, final String shareTitle, final String shareSubtitle) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null) {
                        creditsListener.onShareClick(mWebView, shareUrl, shareThumbnail, shareTitle, shareSubtitle);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Goes back one page while the WebView has history, and closes the screen only
                // once the history is empty.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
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
        // Returning true consumes the back key so the activity stays open. Without history, the
        // default handling finishes it.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // 登录回来后刷新（ShopActivity 有自己的 WebView，这里的为空）
        if (canFresh && mWebView != null) {
            // The flag is cleared before the reload, so one login causes exactly one reload and
            // later resumes do not reload again.
            canFresh = false;
            mWebView.reload();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
