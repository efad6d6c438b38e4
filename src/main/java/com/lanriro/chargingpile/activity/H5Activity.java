/*
 * Shows the web page named by the "url" extra in a WebView and links it to the native app through
 * a JavaScript bridge named "cdz". onCreate reads the intent extras into fields, then builds the
 * view; the "tag" extra picks the label and action of the top-right button (tv_next). Bridge
 * methods called by the page write shared fields (share_*, canRefresh, index), and later button
 * taps, share calls or onResume read them. onResume also opens a screen the page asked for before
 * the user was logged in. OpenFileWebChromeClient holds the page's pending file-upload callback
 * across the permission request, the picker dialog and onActivityResult, and each path resolves
 * and clears it.
 */
package com.lanriro.chargingpile.activity;

import android.annotation.SuppressLint;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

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
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/*加载H5页面，显示开票记录和邀请记录*/
public class H5Activity extends Activity implements View.OnClickListener, PlatformActionListener, EasyPermissions.PermissionCallbacks {

    /**
     * Shown in onPageStarted, hidden in onPageFinished, and its progress is set by the chrome
     * client's onProgressChanged.
     */
    private ProgressBar pbWebView;
    private ImageView iv_back, iv_close;
    /**
     * Copy of the first URL. onPageFinished compares each loaded URL with it to tell when the page
     * is back at its start.
     */
    private String mUrl;//初始url
    private WebView webView;
    private Context mContext;
    private TextView txtTitle, tv_next;
    /**
     * Shared with onActivityResult, onPermissionsDenied and the picker dialog, which all read and
     * clear its pending upload callbacks.
     */
    public OpenFileWebChromeClient mOpenFileWebChromeClient = null;
    /**
     * token is read only when tag is "6" and sent as a bearer header. The share_* fields come from
     * the intent when tag is "8", or from the page through getShareInfo, wechatFriend and
     * wechatFriendster. The share button and pageShare read whichever values were set last.
     */
    private String token, share_title, share_icon, share_text, share_url;
    private String tag;
    private String urlweb;
    /**
     * These are static, so they keep the values of the last successful userLogin across all
     * instances of this activity, and the preferences are written from them.
     */
    private static String nickname = "", username = "", usersex = "", usericon = "", userid = "", hascar = "", nocar = "";
    private String back_s;
    private String intent_text, intent_icon, intent_url, intent_title;
    /**
     * Both are compared as strings. onResume reloads only when canRefresh equals "true". index
     * holds a hrefPage code recorded while the user was logged out; "0" means nothing is pending.
     */
    private String index = "0", canRefresh = "false";//登录后待打开的页面、返回时是否刷新
    private static final int FILE_CHOOSER_RESULT_CODE = 128;
    private static final int FILE_CAMERA_RESULT_CODE = 129;
    private static final int RC_ALBUM_PERM = 127;
    /**
     * Set by takeCamera before the camera starts. onActivityResult falls back to this file when
     * the camera result carries no data URI.
     */
    private String cameraFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        // Any exception thrown during setup is only printed. For example, a missing "tag" extra
        // makes tag.equals throw in initDatas, so initView never runs and the screen keeps its
        // bare layout.
        try {
            initDatas();
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies the intent extras into fields. Only tags "6" and "8" read extra values beyond url and
     * tag.
     */
    private void initDatas() {
        urlweb = getIntent().getStringExtra("url");

        tag = getIntent().getStringExtra("tag");

        if (tag.equals("6")) {
            token = getIntent().getStringExtra("token");
        }

        if (tag.equals("8")) {
            share_text = getIntent().getStringExtra("intent_text");
            share_icon = getIntent().getStringExtra("intent_icon");
            // The intent carries only the image name, so the server upload path is put in front of
            // it. If the extra is absent, string concatenation adds the text "null".
            share_icon = "http://api.station.example/zhannew/uploadfile/" + share_icon;
            Log.e("intent_icon", share_icon);
            share_title = getIntent().getStringExtra("intent_title");
            share_url = getIntent().getStringExtra("intent_url");

        }
        mUrl = urlweb;
    }

    /**
     * Wires the views, sets up the WebView and starts the first load. Its tag checks must match
     * the ones in onClick, which decide what the same button does.
     */
    @SuppressLint("JavascriptInterface")
    private void initView() {
        pbWebView = findViewById(R.id.pbWebView);

        webView = findViewById(R.id.webView);

        mOpenFileWebChromeClient = new OpenFileWebChromeClient(this);

        txtTitle = findViewById(R.id.textview);
        tv_next = findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);

        // Tags set the button's label and visibility. Tag "3" sets the share label but keeps the
        // button hidden, so showShareBtn(true) from the page can reveal a labelled button. Other
        // tags, such as "0", leave the button as the layout defines it.
        if (tag.equals("1")) {
            tv_next.setVisibility(View.VISIBLE);
            tv_next.setText("开票记录");
        } else if (tag.equals("2")) {
            //邀请记录
            tv_next.setVisibility(View.VISIBLE);
            tv_next.setText("邀请记录");
        } else if (tag.equals("3")) {
            //隐藏
            tv_next.setVisibility(View.GONE);
            tv_next.setText("分享");
        } else if (tag.equals("7")) {
            //显示
            tv_next.setVisibility(View.VISIBLE);
            tv_next.setText("分享");
        } else if (tag.equals("4")) {
            //显示
            tv_next.setVisibility(View.VISIBLE);
            tv_next.setText("使用说明");
        } else if (tag.equals("5") || tag.equals("6")) {
            tv_next.setVisibility(View.GONE);
        } else if (tag.equals("8")) {
            tv_next.setVisibility(View.VISIBLE);
            tv_next.setText("分享");
        }

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(H5Activity.this);

        iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(H5Activity.this);

        // Log.e needs a non-null message, so this also assumes the "url" extra is present.
        Log.e("url", urlweb);

        //设置是否显示缩放按钮
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        //允许网页执行js代码
        webView.getSettings().setJavaScriptEnabled(true);

        // MIXED_CONTENT_COMPATIBILITY_MODE and setMixedContentMode exist only from API 21, so
        // older devices keep the WebView's default handling.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Only this first request of a tag "6" page carries the Authorization header. Later
        // navigations through shouldOverrideUrlLoading call loadUrl(url) without headers.
        if(tag.equals("6")){
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Authorization", "Bearer " + token);
            extraHeaders.put("Content-Type", "application/html; charset=utf-8");
            webView.loadUrl(urlweb,extraHeaders);
        }else{
            webView.loadUrl(urlweb);
        }
        //配置权限（同样在WebChromeClient中实现）
        /**启用数据库*/
        webView.getSettings().setDatabaseEnabled(true);
        /**设置定位的数据库路径*/
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        // Geolocation needs a database path. The path comes from the app's private "database"
        // directory created just above.
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(dir);
        // The chrome client supplies the title, the progress value, geolocation answers and
        // file-upload handling.
        webView.setWebChromeClient(mOpenFileWebChromeClient);

        webView.getSettings().setDomStorageEnabled(true);

        // The bridge is added here only for the first URL. updateBridge then adds or removes it
        // again on each page start and each overridden navigation.
        if (isTrustedUrl(urlweb)) {
            webView.addJavascriptInterface(this, "cdz");
        }
        //如果不设置WebViewClient，请求会跳转系统浏览器
        webView.setWebViewClient(new WebViewClient() {
            // Runs updateBridge before the new page's scripts run, so a page whose host fails
            // isTrustedUrl finds no "cdz" object.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                updateBridge(view, url);
                pbWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbWebView.setVisibility(View.GONE);
                Log.e("url====", url);
                // For tag "3", coming back to the start URL hides the share button again, even if
                // showShareBtn showed it on a later page.
                if (url.equals(mUrl)
                        && tag.equals("3")) {
                    tv_next.setVisibility(View.GONE);
                }
            }

            /**证书校验失败时取消加载*/
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load of any page whose certificate check fails; no error
                // page or prompt is shown.
                handler.cancel();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                // URLs with this payment prefix are also handed to an external VIEW intent.
                // Because execution then reaches return false, the WebView goes on loading the URL
                // itself.
                if (url.startsWith("http://api.station.example/zhannew/basic/web/index.php/drive/wxpay?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch(ActivityNotFoundException ex) {
                    }
                } else if (url.startsWith("tel:")) {
                    // A tel: link opens the dialer. Returning true stops the WebView from loading
                    // it. If no app handles the intent, the exception is swallowed and nothing
                    // happens.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                } else {
                    // Resets the bridge for the destination host before loading it, so moving from
                    // a trusted page to another host drops "cdz".
                    updateBridge(webview, url);
                    webview.loadUrl(url);
                }
                return false;
            }

        });
    }

    private static boolean isTrustedUrl(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        // the app's own page hosts (those that its screens open here), not the outside news sites
        return host != null && host.matches("(.*\\.)?(station|stations|pilemap|app|site)\\.example");
    }

    /**
     * Adds or removes the "cdz" bridge so that it matches the host of the URL about to load.
     * Called from onPageStarted and shouldOverrideUrlLoading.
     */
    private void updateBridge(WebView view, String url) {
        if (isTrustedUrl(url)) {
            view.addJavascriptInterface(this, "cdz");
        } else {
            view.removeJavascriptInterface("cdz");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                //判断webview是否可以后退
                Log.e("tag", "mWebBackForwardList.getSize() " + webView.copyBackForwardList().getSize());

                // Stepping back in the WebView history also shows iv_close, so the user can leave
                // the activity in one tap instead of stepping back through every page.
                if (webView.canGoBack()) {
                    webView.goBack();
                    iv_close.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_next:
                // Opens a new H5Activity with tag "0", which matches no branch in initView or
                // onClick, so its button keeps the layout default and does nothing when tapped.
                if (tag.equals("1")) {
                    //开票记录
                    String appTime = String.valueOf((System.currentTimeMillis() / 1000) - MainMapActivity.cha - 1);
                    Intent intent = new Intent(getApplication(), H5Activity.class);
                    String url = null;
                    try {
                        // The one-argument URLEncoder.encode uses the platform default charset. If
                        // DES3.encode throws, url stays null and the new activity gets a null
                        // "url" extra.
                        url = "https://api.station.example/zhannew/basic/web/index.php/zhaninvoice/list?userid=" + MainApplication.userId + "&token=" + URLEncoder.encode(DES3.encode(appTime));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("url", url);
                    intent.putExtra("tag", "0");
                    startActivity(intent);
                } else if (tag.equals("2")) {
                    //邀请记录
                    canRefresh = "false";
                    startActivity(new Intent(getApplication(), YaoQingListActivity.class));
                } else if (tag.equals("4")) {
                    //使用说明
                    Intent intent = new Intent(getApplication(), H5Activity.class);
                    String url = null;
                    try {
                        url = "http://www.station.example/cdz/redpack-rule.html";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("url", url);
                    intent.putExtra("tag", "0");
                    startActivity(intent);
                } else if (tag.equals("3") || tag.equals("7") || tag.equals("8")) {
                    //分享
                    OnekeyShare oks = new OnekeyShare();

                    oks.disableSSOWhenAuthorize();//关闭sso授权
                    //分享QQ和QQ空间所需要的参数
                    oks.setTitle(share_title);
                    //标题的超链接
                    oks.setTitleUrl(share_url);
                    oks.setText(share_text);
                    oks.setImageUrl(share_icon);
                    // url仅在微信（包括好友和朋友圈）中使用
                    oks.setUrl(share_url);

                    oks.setComment("我是测试评论文本");
                    // site是分享此内容的网站名称，仅在QQ空间使用
                    oks.setSite(getString(R.string.app_name));
                    // siteUrl是分享此内容的网站地址，仅在QQ空间使用
                    oks.setSiteUrl(share_url);
                    // 启动分享GUI
                    oks.show(getApplication());
                    oks.setCallback(new cn.sharesdk.framework.PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i,
                                               HashMap<String, Object> stringObjectHashMap) {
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
                break;
        }
    }

    /*处理webView的返回事件*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("tag", "mWebBackForwardList.getSize() " + webView.copyBackForwardList().getSize());
        // The back key walks back through the WebView history first. Only when there is no history
        // does the default handling finish the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A single reload per request, because the flag goes back to "false" right away. The page
        // sets it through canRefresh before opening another screen.
        if (canRefresh.equals("true")) {
            webView.reload();
            canRefresh = "false";
        }
        // Pairs with MobclickAgent.onPause in onPause so the analytics library can measure time on
        // this screen.
        MobclickAgent.onResume(this);
        // Carries out a hrefPage request that was stopped by the login check. When the user comes
        // back from LoginActivity, the recorded code opens its screen once, and index returns to
        // "0" so it does not fire again.
        if (index.equals("4")) {
            //账户充值
            startActivity(new Intent(getApplication(), AccountRechargeActivity.class));
            index = "0";
        } else if (index.equals("13")) {
            //分享赚钱
            startActivity(new Intent(getApplication(), ShareTwoActivity.class));
            index = "0";
        } else if (index.equals("3")) {
            //我的余额
            startActivity(new Intent(getApplication(), MyBalanceActivity.class));
            index = "0";
        } else if (index.equals("9")) {
            //E代驾
            long appTime = (System.currentTimeMillis() / 1000) - MainMapActivity.cha - 1;
            String updatetime_DES = null;
            try {
                updatetime_DES = URLEncoder.encode(DES3.encode(String.valueOf(appTime)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(getApplication(), EDaiJiaActivity.class);
            intent.putExtra("url", MainApplication.url + "/zhannew/basic/web/index.php/zhancar/car?user_id=" + MainApplication.userId + "&tel=" + MainApplication.userPhone + "&token=" + updatetime_DES);
            startActivity(intent);
            index = "0";
        } else if (index.equals("5")) {
            //优惠红包
            String appTime = String.valueOf((System.currentTimeMillis() / 1000) - MainMapActivity.cha - 1);
            Intent intent = new Intent(getApplication(), H5Activity.class);
            String url = null;
            try {
                url = "https://api.station.example/zhannew/basic/web/index.php/discount/redlist?userid=" + MainApplication.userId + "&token=" + URLEncoder.encode(DES3.encode(appTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra("url", url);
            intent.putExtra("tag", "4");
            startActivity(intent);
            index = "0";
        } else if (index.equals("6")) {
            //邀请有红包
            if (!MainApplication.userId.equals("")) {
                Intent intent = new Intent(getApplication(), H5Activity.class);
                // Integer.parseInt needs a numeric userId. A non-numeric value throws
                // NumberFormatException here.
                intent.putExtra("url", "https://www.station.example/cdz/yqm.html?code=" + UserCenterActivity.getShareNo(Integer.parseInt(MainApplication.userId)) + "&phone=" + MainApplication.userPhone);
                intent.putExtra("tag", "2");
                startActivity(intent);
                index = "0";
            }
        } else if (index.equals("14")) {
            //排行榜
            startActivity(new Intent(getApplication(), RankingListActivity.class));
            index = "0";
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Bridge methods run on a WebView background thread, so the share call is posted to the UI
     * thread. The result comes back to this activity's onComplete, onError and onCancel.
     */
    @JavascriptInterface
    public void wechatFriendster(String str) {
        share_title = JsonUtils.getKeyResult(str, "title");
        share_text = JsonUtils.getKeyResult(str, "text");
        share_url = JsonUtils.getKeyResult(str, "url");
        share_icon = JsonUtils.getKeyResult(str, "icon");
        Log.e("title====", share_title);
        Log.e("share_icon====", share_icon);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle(share_title);
                sp.setUrl(share_url);
                sp.setImageUrl(share_icon);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                Platform wx = ShareSDK.getPlatform(WechatMoments.NAME);
                wx.setPlatformActionListener(H5Activity.this);
                wx.share(sp);
            }
        });
    }

    /**
     * Returns a JSON string with user_id, phone and token when logged in. Otherwise it returns a
     * fixed plain-text message that is not JSON, so the page must tell the two apart. The token is
     * built like the others, but subtracts 3 instead of 1.
     */
    @JavascriptInterface
    public String getUserInfo() throws Exception {
        Log.e("---------", "111111111");
        String json_login = null;
        if (MainApplication.isLogin()) {
            Log.e("---------", "2222222222222");
            String appTime = String.valueOf((System.currentTimeMillis() / 1000) - MainMapActivity.cha - 3);
            String token = DES3.encode(appTime);
            Map<String, String> map = new HashMap<String, String>();
            map.put("user_id", MainApplication.userId);
            map.put("phone", MainApplication.userPhone);
            map.put("token", token);
            json_login = JsonUtils.mapToJson(map);
        } else {
            Log.e("---------", "3333333333333");
            json_login = "用户没登录";
        }
        return json_login;
    }

    @JavascriptInterface
    public void canRefresh(String str) {
        // Any string is stored, but onResume reloads only for exactly "true".
        Log.e("str====", str);
        canRefresh = str;
    }

    /**
     * 跳转电站详情
     */
    @JavascriptInterface
    public void skipZhanDetails(String str) {
        // The page sends JSON with zhan_id and flag. details_flag is set to "8" right after the
        // start call, presumably for the details screen to read.
        Log.e("skipZhanDetails==", str);
        String zhan_id = JsonUtils.getKeyResult(str, "zhan_id");
        String flag = JsonUtils.getKeyResult(str, "flag");
        Intent intent = new Intent(getApplicationContext(), NewZhanDetailsActivity.class);
        intent.putExtra("zhan_id", zhan_id);
        intent.putExtra("flag", flag);
        startActivity(intent);
        MainApplication.details_flag = "8";
    }

    /**
     * Opens NonSecretSeettingActivity with a fixed scheme-only data URI and closes this activity,
     * so returning from that screen does not come back here.
     */
    @JavascriptInterface
    public void goNonSecrect() {
        Intent intent = new Intent(getApplicationContext(),
                NonSecretSeettingActivity.class);
        intent.setData(Uri.parse("chongdianzhuang://"));
        startActivity(intent);
        finish();
    }

    /**
     * Same as goNonSecrect, but passes the page's user and order ids, an empty money value and tag
     * "1".
     */
    @JavascriptInterface
    public void goNonSecrectHaveParameter(String user_id, String order_id) {
        Intent intent = new Intent(getApplicationContext(), NonSecretSeettingActivity.class);
        intent.putExtra("user_id", user_id);
        intent.putExtra("order_id", order_id);
        intent.putExtra("money", "");
        intent.putExtra("tag", "1");
        intent.setData(Uri.parse("chongdianzhuang://"));
        startActivity(intent);
        finish();
    }

    /**
     * 跳转充电评论页面
     */
    @JavascriptInterface
    public void webComment(String str) {
        // Needs a logged-in user. Otherwise it shows a prompt and opens LoginActivity, and the
        // comment screen is not reopened after login. The static commentType is set after the
        // comment screen is started.
        Log.e("ddddd", str);
        String zhan_id = JsonUtils.getKeyResult(str, "zhan_id");
        String order_id = JsonUtils.getKeyResult(str, "order_id");
        String redUrl = JsonUtils.getKeyResult(str, "red_url");
        String money = JsonUtils.getKeyResult(str, "money");
        if (!MainApplication.isLogin()) {
            Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplication(), LoginActivity.class));
        } else {
            Intent intent = new Intent(this, ChargingCommentActivity.class);
            intent.putExtra("zhan_id", zhan_id);
            intent.putExtra("order_id", order_id);
            intent.putExtra("zhuang_id", "");
            intent.putExtra("url", redUrl);
            intent.putExtra("money", money);
            startActivity(intent);
            ZhanCommentActivity.commentType = 1;
        }
    }

    /**
     * 从H5页面获取登录信息
     *
     * @param str
     * @throws Exception
     */
    @JavascriptInterface
    public void userLogin(String str) throws Exception {
        // Logs in with credentials typed into the page. The phone goes in the query string, the
        // password goes as a POST field, and the outcome is reported back through the page's
        // cdz_r_login('yes' or 'no').
        String user_name = JsonUtils.getKeyResult(str, "username");
        String password = JsonUtils.getKeyResult(str, "password");

        String appTime = String.valueOf((System.currentTimeMillis() / 1000) - MainMapActivity.cha - 3);
        String token_DES = URLEncoder.encode(DES3.encode(appTime), "UTF-8");

        // Uses the same time-based token as getUserInfo (cha plus 3 subtracted), encoded with
        // UTF-8, plus the device imei and the push registration id.
        String httpUrl = MainApplication.url + "/zhannew/basic/web/index.php/tpmember/login?phone="
                + user_name
                + "&token=" + token_DES + "&imei=android_" + MainApplication.imei + "&registration_id=" + MainApplication.getInstance().getPushID();
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // evaluateJavascript must be called on the UI thread. Any network failure reports
                // 'no' to the page.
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
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String rtnCode = obj.getString("rtnCode");
                    // Known codes: "01" success; "02", "03" and "04" each report 'no' with their
                    // own toast. Any other code reports nothing to the page. A malformed response
                    // is only printed.
                    if (rtnCode.equals("01")) {
                        //登录成功
                        String data = obj.getString("data");
                        // If Gson parsing fails, the static user fields keep their earlier values,
                        // or their initial empty strings, and the saving below still runs with
                        // them.
                        try {
                            Gson gson = new Gson();
                            User userInformation = gson.fromJson(data, User.class);
                            userid = userInformation.getUserid().toString();
                            // The icon URL is the server upload path plus the picture name. A null
                            // or empty picture gives an empty string.
                            if (userInformation.getUserpic() != null && !userInformation.getUserpic().toString().equals("")) {
                                usericon = "http://203.0.113.10/zhannew//uploadfile/"
                                        + userInformation.getUserpic().toString();
                            } else {
                                usericon = "";
                            }

                            nickname = userInformation.getNickname();
                            username = userInformation.getUsername();
                            usersex = userInformation.getSex();
                            hascar = userInformation.getChexing();
                            nocar = userInformation.getYichexing();
                            // Only nickname is defaulted to an empty string. A null sex or car
                            // field is written as null into the preferences below.
                            if (nickname == null) {
                                nickname = "";
                            }
                            Log.e("usericon", usericon);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                        // commit() writes to disk synchronously, so the stored login name is in
                        // place before the app statics change.
                        SharedPreferences mPreferences_phone = getSharedPreferences("loginUserName", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = mPreferences_phone.edit();
                        editor.putString("username", user_name);
                        editor.commit();

                        SharedPreferences pref = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edittext = pref.edit();
                        edittext.putString("nickname", nickname);
                        edittext.putString("username", username);
                        edittext.putString("sex", usersex);
                        edittext.putString("chexing", hascar);
                        edittext.putString("yichexing", nocar);
                        edittext.putString("password", password);
                        edittext.putString("yonghuming", user_name);
                        edittext.commit();
                        // Updates the in-memory login state that MainApplication.isLogin and the
                        // token-building code read. ProfileManager then stores the same values.
                        MainApplication.ok = "1";
                        MainApplication.userPhone = user_name;
                        MainApplication.userPassword = password;
                        //缓存登录信息到SharedPreference
                        ProfileManager.getInstance().setUsername(H5Activity.this, user_name);
                        ProfileManager.getInstance().setId(H5Activity.this, user_name);
                        ProfileManager.getInstance().setKeyUserpassword(H5Activity.this, password);
                        MainApplication.userId = userid;
                        MainApplication.userIcon = usericon;
                        MainApplication.userNickname = nickname;
                        ProfileManager.getInstance().setUserid(H5Activity.this, userid);
                        ProfileManager.getInstance().setUsericon(H5Activity.this, usericon);
                        ProfileManager.getInstance().setNickname(H5Activity.this, nickname);
                        MobclickAgent.onProfileSignIn(MainApplication.userId);
                        ToastUtil.showToast(getApplicationContext(), "登录成功", 0);

                        // The 'yes' callback is sent only after every save above has run.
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
                        ToastUtil.showToast(getApplicationContext(), "登录超时，请重新登录", 0);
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
                        ToastUtil.showToast(getApplicationContext(), "用户不存在，请核对后重新填写", 0);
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
                        ToastUtil.showToast(getApplicationContext(), "密码错误，请重新输入", 0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The request runs asynchronously, so this bridge method returns before the login result
        // is known. The page learns the outcome only through the callback.
        OkHttpUtils.post().url(httpUrl).addParams("password", password)
                .build()
                .execute(stringCallback);
    }


    /**
     * 分享给微信好友
     */
    @JavascriptInterface
    public void wechatFriend(String str) {
        // Same flow as wechatFriendster, but shares to a WeChat friend and also sends the text
        // field.
        share_title = JsonUtils.getKeyResult(str, "title");
        share_text = JsonUtils.getKeyResult(str, "text");
        share_url = JsonUtils.getKeyResult(str, "url");
        share_icon = JsonUtils.getKeyResult(str, "icon");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle(share_title);
                sp.setText(share_text);
                sp.setImageUrl(share_icon);
                sp.setUrl(share_url);

                sp.setShareType(Platform.SHARE_WEBPAGE);
                Platform wx = ShareSDK.getPlatform(Wechat.NAME);
                wx.setPlatformActionListener(H5Activity.this);
                wx.share(sp);
            }
        });
    }

    /**
     * 是否显示分享按钮
     *
     * @param show
     */
    @JavascriptInterface
    public void showShareBtn(final boolean show) {
        // Posted to the UI thread because bridge calls do not arrive on it. The else-if covers
        // exactly the false case.
        Log.e("show===", show + "");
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

    /**
     * 分享页面
     */
    @JavascriptInterface
    public void pageShare() {
        // Opens the one-key share panel with the current share_* fields. Its callback only shows a
        // success toast; errors and cancels do nothing.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();//关闭sso授权
        //分享QQ和QQ空间所需要的参数
        oks.setTitle(share_title);
        //标题的超链接
        oks.setTitleUrl(share_url);
        oks.setText(share_text);
        oks.setImageUrl(share_icon);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(share_url);
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(share_url);
        // 启动分享GUI
        oks.show(getApplication());
        oks.setCallback(new cn.sharesdk.framework.PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i,
                                   HashMap<String, Object> stringObjectHashMap) {
                Toast.makeText(getApplication(), "分享成功", Toast.LENGTH_SHORT).show();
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

    /**
     * 获取分享信息
     */
    @JavascriptInterface
    public void getShareInfo(String str) {
        // Only stores the values; nothing is shown. A later tap on the share button or a pageShare
        // call uses them.
        share_title = JsonUtils.getKeyResult(str, "title");
        share_text = JsonUtils.getKeyResult(str, "text");
        share_url = JsonUtils.getKeyResult(str, "url");
        share_icon = JsonUtils.getKeyResult(str, "icon");
    }


    /**
     * 页面跳转
     *
     * @param str
     */
    @JavascriptInterface
    public void hrefPage(String str) {
        // "12" finishes the activity, and the chain below still runs but matches nothing. Codes 3,
        // 4, 5, 6, 9, 13 and 14 check login first. When logged out, they store their own code in
        // index, which onResume uses after the login screen returns. Code "2" does not.
        if (str.equals("12")) {
            //关闭
            finish();
        }
        if (str.equals("1")) {
            //注册页面
            startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
        } else if (str.equals("2")) {
            //登录页面
            if (MainApplication.isLogin()) {
                Toast.makeText(getApplicationContext(), "您已经登录", Toast.LENGTH_SHORT).show();
            } else {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            }
        } else if (str.equals("3")) {
            //我的余额
            if (MainApplication.isLogin()) {
                startActivity(new Intent(getApplication(), MyBalanceActivity.class));
            } else {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
                index = "3";
            }
        } else if (str.equals("4")) {
            //账户充值
            if (!MainApplication.isLogin()) {
                Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getApplication(), LoginActivity.class));
                index = "4";
            } else {
                startActivity(new Intent(getApplication(), AccountRechargeActivity.class));
            }
        } else if (str.equals("5")) {
            //优惠红包
            if (!MainApplication.isLogin()) {
                Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getApplication(), LoginActivity.class));
                index = "5";
            } else {
                String appTime = String.valueOf((System.currentTimeMillis() / 1000) - MainMapActivity.cha - 1);
                String url = null;
                Intent intent = new Intent(getApplication(), H5Activity.class);
                try {
                    url = "https://api.station.example/zhannew/basic/web/index.php/discount/redlist?userid=" + MainApplication.userId + "&token=" + URLEncoder.encode(DES3.encode(appTime));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("url", url);
                intent.putExtra("tag", "4");
                startActivity(intent);
            }
        } else if (str.equals("6")) {
            //邀请有红包
            if (!MainApplication.isLogin()) {
                Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getApplication(), LoginActivity.class));
                index = "6";
            } else {
                Intent intent = new Intent(getApplication(), H5Activity.class);
                intent.putExtra("url", "https://www.station.example/cdz/yqm.html?code=" + UserCenterActivity.getShareNo(Integer.parseInt(MainApplication.userId)) + "&phone=" + MainApplication.userPhone);
                intent.putExtra("tag", "2");
                startActivity(intent);
            }
        } else if (str.equals("7")) {
            // Seconds minus cha minus 5. For example, 5000 s with cha = 20 gives 4975, which is
            // encoded and then URL-encoded for the credit page.
            long appTime = (System.currentTimeMillis() / 1000);
            Log.i("appTime(long)---", "" + appTime);
            appTime = appTime - MainMapActivity.cha - 5;
            Log.i("updatetime(long)---", "" + appTime);
            Log.i("cha---", "" + MainMapActivity.cha);
            String str_appTime = String.valueOf(appTime);
            String updatetime_DES = null;
            try {
                updatetime_DES = DES3.encode(str_appTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url_credit = URLEncoder.encode(updatetime_DES);

            //积分商城
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), CreditActivity.class);
            intent.putExtra("navColor", "#fcfcfc");
            intent.putExtra("titleColor", "#222222");
            MainApplication.goods_type = "shop";
            // Logged-out users get the credit page without user_id; logged-in users get user_id
            // added before the token.
            if (!MainApplication.isLogin()) {
                intent.putExtra("url",
                        "http://api.station.example/zhannew/basic/web/index.php/duiba/active?token=" + url_credit);
            } else {
                intent.putExtra("url",
                        "http://api.station.example/zhannew/basic/web/index.php/duiba/active?user_id="
                                + MainApplication.userId
                                + "&token="
                                + url_credit);
            } // end else
            startActivity(intent);
            // The listener is a static field on CreditActivity, so it is set just after the start
            // call. Each new assignment replaces the one before.
            CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
                @Override
                public void onShareClick(WebView view, String url, String icon,
                                         String title, String summary) {
                    OnekeyShare oks = new OnekeyShare();

                    oks.disableSSOWhenAuthorize();//关闭sso授权
                    //分享QQ和QQ空间所需要的参数
                    oks.setTitle(title);
                    //标题的超链接
                    oks.setTitleUrl(url);
                    oks.setText(summary);
                    oks.setImageUrl(icon);
                    // url仅在微信（包括好友和朋友圈）中使用
                    oks.setUrl(url);
                    oks.setComment("我是测试评论文本");
                    // site是分享此内容的网站名称，仅在QQ空间使用
                    oks.setSite(getString(R.string.app_name));
                    // siteUrl是分享此内容的网站地址，仅在QQ空间使用
                    oks.setSiteUrl(url);
                    // 启动分享GUI
                    oks.show(getApplication());
                    oks.setCallback(new cn.sharesdk.framework.PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i,
                                               HashMap<String, Object> stringObjectHashMap) {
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

                // Saves the credit page's current URL in MainApplication.current_url before
                // opening LoginActivity, so that URL can be reopened after login.
                @Override
                public void onLoginClick(WebView view, final String currentUrl) {
                    new AlertDialog.Builder(view.getContext())
                            .setTitle("跳转登录")
                            .setMessage("跳转到登录页面？")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    MainApplication.current_url = currentUrl;
                                    startActivity(new Intent(getApplicationContext(),
                                            LoginActivity.class));
                                }
                            })
                            .setNegativeButton("否", null)
                            .show();
                }

                // Only shows the code. Both buttons just close the dialog.
                @Override
                public void onCopyCode(WebView view, String code) {
                    new AlertDialog.Builder(view.getContext())
                            .setTitle("复制券码")
                            .setMessage("已复制，券码为：" + code)
                            .setPositiveButton("是", null)
                            .setNegativeButton("否", null)
                            .show();
                }

                @Override
                public void onLocalRefresh(WebView view, String url) {

                }

            }; // end creditsListener

        } else if (str.equals("8")) {
            // Opens an outside page with tag "5", which hides the button. Its host fails
            // isTrustedUrl, so the page gets no bridge.
            Intent intent = new Intent(getApplication(), H5Activity.class);
            String url_yidian = null;
            try {
                url_yidian = "http://toutiao.eastday.com/?qid=chongdianzhuang";
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra("url", url_yidian);
            intent.putExtra("tag", "5");
            startActivity(intent);
            // Records an analytics event with a fixed event id each time this page is opened.
            MobclickAgent.onEvent(getApplicationContext(), "0051");
        } else if (str.equals("9")) {
            //E代驾
            if (!MainApplication.isLogin()) {
                Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getApplication(), LoginActivity.class));
                index = "9";
            } else {
                long appTime = (System.currentTimeMillis() / 1000) - MainMapActivity.cha - 1;
                String updatetime_DES = null;
                try {
                    updatetime_DES = URLEncoder.encode(DES3.encode(String.valueOf(appTime)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(getApplication(), EDaiJiaActivity.class);
                intent.putExtra("url", MainApplication.url + "/zhannew/basic/web/index.php/zhancar/car?user_id=" + MainApplication.userId + "&tel=" + MainApplication.userPhone + "&token=" + updatetime_DES);
                startActivity(intent);
            }
        } else if (str.equals("10")) {
            //E代驾单独页面
            String url = null;
            // Unlike code 9, this opens the page without a login check or token. For logged-in
            // users the URL gets an encoded fragment carrying the phone number.
            Intent intent = new Intent(getApplication(), EDaiJiaActivity.class);
            if (!MainApplication.isLogin()) {
                url = "http://www.station.example/cdz/e-driver.html";
            } else {
                url = "http://www.station.example/cdz/e-driver.html#%7Bphone%3A" + MainApplication.userPhone + "%7D";
            }
            intent.putExtra("url", url);
            startActivity(intent);
        } else if (str.equals("11")) {
            Intent intent = new Intent(getApplication(), H5Activity.class);
            String url_yidian = null;
            try {
                url_yidian = "http://m.d1ev.com/index.php?g=Wap&m=Consumer&a=xinche";
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra("url", url_yidian);
            intent.putExtra("tag", "5");
            startActivity(intent);
        } else if (str.equals("14")) {
            //排行榜
            if (MainApplication.isLogin()) {
                startActivity(new Intent(getApplication(), RankingListActivity.class));
            } else {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
                index = "14";
            }
        } else if (str.equals("13")) {
            //分享赚钱
            if (MainApplication.isLogin()) {
                startActivity(new Intent(getApplication(), ShareTwoActivity.class));
            } else {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
                index = "13";
            }
        }

    }

    //分享成功
    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        // These three PlatformActionListener methods get the results of the direct WeChat shares
        // started by wechatFriend and wechatFriendster.
        Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
    }

    //分享失败
    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        // Only this result is posted to the UI thread before the toast is shown.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //取消分享
    @Override
    public void onCancel(Platform arg0, int arg1) {
        Toast.makeText(getApplicationContext(), "分享已取消", Toast.LENGTH_SHORT).show();
    }

    /**
     * Inner class so it can update this activity's title view and progress bar. It stores the
     * page's pending upload callback, which the outer activity resolves and clears later.
     */
    public class OpenFileWebChromeClient extends WebChromeClient {
        public static final int REQUEST_FILE_PICKER = 1;
        /**
         * mFilePathCallbacks is set by onShowFileChooser on Android 5.0 and later.
         * mFilePathCallback is set by the older openFileChooser overloads. Each path that finishes
         * a pick resolves whichever one is set.
         */
        public ValueCallback<Uri[]> mFilePathCallbacks;
        public ValueCallback<Uri> mFilePathCallback;
        Activity mContext;

        public OpenFileWebChromeClient(Activity activity) {
            mContext = activity;
        }

        //标题
        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);

            //更新title
            Log.d("ANDROID_LAB", "TITLE=" + s);
            // Shows each page's title in the header as soon as the WebView reports it.
            txtTitle.setText(s);
        }


        //进度条
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // newProgress runs from 0 to 100, which matches the progress bar's range if the layout
            // keeps the default maximum.
            pbWebView.setProgress(newProgress);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Location is allowed only for origins whose host passes isTrustedUrl. The false
            // argument means the choice is not remembered, so each request is asked again.
            callback.invoke(origin, isTrustedUrl(origin), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        //<5.0
        public void openFileChooser(ValueCallback<Uri> filePathCallback) {
            // These public, non-overridden methods match the signatures older WebViews call by
            // reflection. Each one stores the callback and then starts the permission and picker
            // flow.
            this.mFilePathCallback = filePathCallback;
            permissionTask();
        }

        //<5.0
        public void openFileChooser(ValueCallback filePathCallback, String acceptType) {
            this.mFilePathCallback = filePathCallback;
            permissionTask();
        }

        //<5.0
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            mFilePathCallback = filePathCallback;
            permissionTask();
        }

        //5.0+
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbacks, FileChooserParams fileChooserParams) {
            // Returning true means the app now owns the callback and must call onReceiveValue,
            // even with null. Otherwise the page cannot open another file chooser.
            mFilePathCallbacks = filePathCallbacks;
            //权限请求
            permissionTask();
            return true;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions passes the result to onPermissionsGranted or onPermissionsDenied. Once
        // all permissions are granted, it also calls the @AfterPermissionGranted method,
        // permissionTask, again.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int i, @NonNull List<String> list) {
        // A denial resolves any pending upload with null, so the page's chooser is released, and
        // both fields are cleared.
        if (i == RC_ALBUM_PERM) {
            if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {
                mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(null);
            }
            if (mOpenFileWebChromeClient.mFilePathCallback != null) {
                mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(null);
            }
            mOpenFileWebChromeClient.mFilePathCallback = null;
            mOpenFileWebChromeClient.mFilePathCallbacks = null;

        }
    }

    /**
     * Left empty because, once all three permissions are granted, EasyPermissions calls
     * permissionTask again through the annotation.
     */
    @Override
    public void onPermissionsGranted(int i, @NonNull List<String> list) {

    }

    /**
     * Shows the picker dialog if camera and storage permissions are already held. Otherwise it
     * asks for them with code 127; granting all of them brings the flow back here.
     */
    @AfterPermissionGranted(RC_ALBUM_PERM)
    public void permissionTask() {
        if (isPermissionOK()) {
            openImageChooserActivity();
        } else {
            EasyPermissions.requestPermissions(this,
                    "充电桩想要获取您的图片读取权限，是否允许？", RC_ALBUM_PERM,
                    CAMERA, WRITE_EXTERNAL_STORAGE,
                    READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * All three permissions must be held. Missing any one sends permissionTask to the request
     * path.
     */
    private boolean isPermissionOK() {
        return EasyPermissions.hasPermissions(this,
                WRITE_EXTERNAL_STORAGE,
                READ_EXTERNAL_STORAGE,
                CAMERA);
    }

    private void openImageChooserActivity() {

        // The dialog cannot be dismissed by back or by an outside touch, so the user must pick an
        // item or press cancel. Cancel resolves the pending callback with null.
        new MaterialDialog.Builder(this)
                .items(R.array.photo)
                .positiveText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        //5.0+
                        if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {
                            mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(null);
                            mOpenFileWebChromeClient.mFilePathCallbacks = null;
                        }

                        //5.0-
                        if (mOpenFileWebChromeClient.mFilePathCallback != null) {
                            mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(null);
                            mOpenFileWebChromeClient.mFilePathCallback = null;
                        }
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // Item order in R.array.photo matters: position 0 starts the camera and
                        // position 1 the gallery. Any other position does nothing.
                        if (position == 0) {
                            takeCamera();
                        } else if (position == 1) {
                            takePhoto();
                        }
                    }
                }).show();
    }

    private void takePhoto() {

        // Asks any app that can return an openable image, and shows a chooser if several can. The
        // result comes back with FILE_CHOOSER_RESULT_CODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(
                Intent.createChooser(i, "Image Choose"),
                FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Starts the camera so it writes the photo to a file of our own. Nothing is started if
     * ImageUitl.hasSdcard() returns false.
     */
    private void takeCamera() {
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);

        if (ImageUitl.hasSdcard()) {
            // The name uses epoch seconds. For example, 4979 s gives "android4979.jpg" inside the
            // cdz folder of external storage. Two shots in the same second share one name.
            String imageName = "android" + System.currentTimeMillis() / 1000 + ".jpg";
            cameraFilePath=ImageUitl.getPath(Environment.getExternalStorageDirectory() + "/cdz") + "/" + imageName;
            // EXTRA_OUTPUT tells the camera where to save. parseUri picks a content URI or a file
            // URI depending on the API level.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, parseUri(ImageUitl.getFile(cameraFilePath)));
            try {
                startActivityForResult(intent, FILE_CAMERA_RESULT_CODE);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Turns a picker or camera result into the form the pending callback expects: a single Uri for
     * the old API, or a Uri array for 5.0 and later. It then clears that callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 final Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // Returns early when no upload is pending, for example for results of activities this
        // class did not start for a file pick.
        if (mOpenFileWebChromeClient.mFilePathCallback == null && mOpenFileWebChromeClient.mFilePathCallbacks == null) {

            return;

        }

        //判断取消后，需给file赋值为null

        if (resultCode != RESULT_OK) {

            // A cancelled or failed pick must still resolve the callback with null, so the page
            // can open the chooser again.
            if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {
                mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(null);
                mOpenFileWebChromeClient.mFilePathCallbacks = null;
            }
            //5.0-
            if (mOpenFileWebChromeClient.mFilePathCallback != null) {
                mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(null);
                mOpenFileWebChromeClient.mFilePathCallback = null;
            }
            return;
        }

        // Cameras given EXTRA_OUTPUT often return no data URI, so the saved file at cameraFilePath
        // is used instead if it exists. If neither exists, result stays null and the 5.0+ callback
        // gets an array holding a null.
        if (requestCode == FILE_CAMERA_RESULT_CODE) {
            Uri result = intent == null
                    || resultCode != RESULT_OK ? null
                    : intent.getData();

            if (result == null && ImageUitl.hasFile(cameraFilePath)) {
                result = Uri.fromFile(new File(cameraFilePath));
            }

            if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {
                mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(new Uri[]{result});
                mOpenFileWebChromeClient.mFilePathCallbacks = null;
            } else if (mOpenFileWebChromeClient.mFilePathCallback != null) {
                mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(result);
                mOpenFileWebChromeClient.mFilePathCallback = null;
            }

        }else if (requestCode==FILE_CHOOSER_RESULT_CODE){

            // On the 5.0+ path, onActivityResultCallbacks reads the intent itself so it can handle
            // multiple selections. This single result is used only on the old path.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();

            if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {
                onActivityResultCallbacks(intent);
            } else if (mOpenFileWebChromeClient.mFilePathCallback != null) {
                mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(result);
                mOpenFileWebChromeClient.mFilePathCallback = null;
            }

        }

    }

    /**
     * From API 23 this returns a FileProvider content URI with authority "<package
     * name>.provider". That authority must match a provider declared for the app. Earlier levels
     * use a plain file URI.
     */
    private Uri parseUri(File file) {
        String authority = getPackageName() + ".provider";
        if (Build.VERSION.SDK_INT >= 23) {
            return FileProvider.getUriForFile(getApplicationContext(), authority, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Builds the Uri array for the 5.0+ callback from a multi-select ClipData or from a single
     * data string. When the intent is null, nothing is delivered and mFilePathCallbacks stays set.
     */
    private void onActivityResultCallbacks(Intent intent) {

        //intent.getClipData() 系统多选API，intent.getDataString()单选是API
        if (intent != null) {
            String dataString = intent.getDataString();

            ClipData clipData = intent.getClipData();

            Uri[] results = null;

            // Fills one Uri per selected item. For example, two picked images give an array of
            // length 2.
            if (clipData != null) {

                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }

            }

            // A single data string replaces any ClipData array. When both are null, results stays
            // null and the callback receives null.
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }

            // Clearing after delivery lets the next chooser request store its own callback.
            mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(results);
            mOpenFileWebChromeClient.mFilePathCallbacks = null;

        }

    }

}
