/*
 * Hosts a WebView page whose URL comes from the launching intent, and exposes native actions to
 * the page's JavaScript: sharing to WeChat friends or Moments, showing or hiding a share button,
 * and routing numeric codes from the page to native screens. When a routed screen needs login, the
 * code is kept in index, and onResume replays it when the user comes back. A file input in the
 * page goes through OpenFileWebChromeClient, then permissionTask, then a camera-or-gallery dialog.
 * onActivityResult then hands the chosen Uri to whichever stored WebView callback is set and
 * clears that callback.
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
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.ImageUitl;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class HomeWebActivity extends Activity implements View.OnClickListener, PlatformActionListener, EasyPermissions.PermissionCallbacks {

    //WebView
    private WebView webView;
    private ImageView iv_back;
    private ImageView iv_close;
    /**
     * Set from the page title in OpenFileWebChromeClient.onReceivedTitle.
     */
    private TextView txtTitle;
    /**
     * Share button whose visibility the page drives through showShareBtn; a tap opens the share
     * sheet in onClick.
     */
    private TextView tv_next;
    //相册
    private static final int FILE_CHOOSER_RESULT_CODE = 128;
    /**
     * Request codes. onActivityResult tells camera results (129) from gallery results (128) by
     * them, and RC_ALBUM_PERM ties the permission request to permissionTask, which runs again
     * after a grant.
     */
    private static final int FILE_CAMERA_RESULT_CODE = 129;
    private static final int RC_ALBUM_PERM = 127;
    public static String ok = "";

    /**
     * Created in initView and shared with the permission, dialog and result handlers, which read
     * its two stored file callbacks, resolve them and set them to null.
     */
    public OpenFileWebChromeClient mOpenFileWebChromeClient = null;
    /**
     * Absolute path the camera was told to write to; onActivityResult uses this file when the
     * camera returns no data Uri.
     */
    private String cameraFilePath;//拍照后返回的图片文件路径
    /**
     * hrefPage code saved when the user was sent to log in. "0" means nothing is pending, and
     * onResume sets it back to "0" after opening the saved screen.
     */
    private String index = "0";
    /**
     * Start page URL, taken from the shareUrl extra; also the reference for the geolocation host
     * check and the bridge updates.
     */
    private String urlweb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_web);

        // Exceptions from setup are only printed, so a failure partway through initView leaves the
        // activity showing whatever was wired before it.
        try {
            initDatas();
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //分享
    String shareContent, shareUrl, shareIcon, shareTitle;

    /**
     * 初始化数据
     */
    private void initDatas() {
        // Each extra is null when the launcher did not supply it; shareUrl is read twice, once for
        // the share sheet and once as the page to load.
        shareContent = getIntent().getStringExtra("shareContent");
        shareUrl = getIntent().getStringExtra("shareUrl");
        System.out.print(shareUrl);
        shareIcon = getIntent().getStringExtra("shareIcon");
        shareTitle = getIntent().getStringExtra("shareTitle");
        urlweb = getIntent().getStringExtra("shareUrl");
    }

    /**
     * Wires the views and the WebView. The chrome client handles titles, geolocation and file
     * inputs, and the WebViewClient calls Util.updateBridge on each page start and each in-page
     * navigation, passing both the new URL and urlweb.
     */
    @SuppressWarnings("deprecation")
    private void initView() throws Exception {
        mOpenFileWebChromeClient = new OpenFileWebChromeClient(this);
        txtTitle = (TextView) findViewById(R.id.textview);
        webView = (WebView) findViewById(R.id.webView);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        webView.loadUrl(urlweb);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // MIXED_CONTENT_COMPATIBILITY_MODE only exists from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上按兼容模式加载http和https混合的页面，页面中的http脚本不运行
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // App-private directory named "database", which getDir creates if it is missing; it serves
        // as the geolocation database path below.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();

        // 启用地理定位
        webView.getSettings().setGeolocationEnabled(true);
        // 设置定位的数据库路径
        webView.getSettings().setGeolocationDatabasePath(dir);

        webView.setWebChromeClient(mOpenFileWebChromeClient);
        // The bridge is first set up for the start URL before any navigation; the client callbacks
        // below repeat this for each later URL.
        Util.updateBridge(webView, this, urlweb, urlweb);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs for every page load, including redirects the WebView follows by itself, so
                // the bridge call sees the URL actually loading.
                Util.updateBridge(view, HomeWebActivity.this, url, urlweb);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // 证书验证失败时不继续加载
                handler.cancel();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links go to whatever app handles ACTION_VIEW for them. Returning true stops
                // the WebView from loading them itself, and on a device with no handler the tap is
                // simply ignored.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                }
                // For any other URL, refresh the bridge and return false so the WebView loads the
                // page in place.
                Util.updateBridge(view, HomeWebActivity.this, url, urlweb);
                return false;
            }
        });

    }

    //微信朋友圈
    private String share_title, share_text, share_url, share_icon;

    /**
     * Called from page JavaScript with a JSON string holding title, text, url and icon. The values
     * are stored in the shared share_* fields, then a webpage share to WeChat Moments runs on the
     * UI thread, because bridge calls arrive on a WebView background thread. The text value is
     * parsed but not set on these share params.
     */
    @JavascriptInterface
    public void wechatFriendster(String ss) {
        share_title = JsonUtils.getKeyResult(ss, "title");
        share_text = JsonUtils.getKeyResult(ss, "text");
        share_url = JsonUtils.getKeyResult(ss, "url");
        share_icon = JsonUtils.getKeyResult(ss, "icon");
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
                // ShareSDK looks the platform up by name; this activity is the listener, so the
                // outcome reaches the three toast callbacks below.
                Platform wechatFriendster = ShareSDK.getPlatform(WechatMoments.NAME);
                wechatFriendster.setPlatformActionListener(HomeWebActivity.this); // 设置分享事件回调
                wechatFriendster.share(sp);
            }
        });
    }


    /**
     * Result callbacks for the shares started by wechatFriendster and wechatFriend, which register
     * this activity as their listener; each one only shows a toast.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Toast.makeText(getApplicationContext(), "分享已取消", Toast.LENGTH_SHORT).show();
    }


    /**
     * Page-driven toggle for the share button; the view change must run on the UI thread. GONE
     * also frees the button's space in the layout.
     */
    @JavascriptInterface
    public void showShareBtn(final boolean show) {
        Log.e("show===", show + "");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (show == true) {
                    tv_next.setVisibility(View.VISIBLE);
                } else if (show == false) {
                    tv_next.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Stores the page's share data without sharing it; the next wechatFriend or wechatFriendster
     * call overwrites the same fields.
     */
    @JavascriptInterface
    public void getShareInfo(String ss) {
        share_title = JsonUtils.getKeyResult(ss, "title");
        share_text = JsonUtils.getKeyResult(ss, "text");
        share_url = JsonUtils.getKeyResult(ss, "url");
        share_icon = JsonUtils.getKeyResult(ss, "icon");

    }

    //微信好友
    @JavascriptInterface
    public void wechatFriend(String ss) {
        // Parses the same way as wechatFriendster, but sends the share to a WeChat friend chat and
        // also includes the text.
        share_title = JsonUtils.getKeyResult(ss, "title");
        share_text = JsonUtils.getKeyResult(ss, "text");
        share_url = JsonUtils.getKeyResult(ss, "url");
        share_icon = JsonUtils.getKeyResult(ss, "icon");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle(share_title);
                sp.setText(share_text);
                sp.setImageUrl(share_icon);
                sp.setUrl(share_url);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                Platform wechatFriendster = ShareSDK.getPlatform(Wechat.NAME);
                wechatFriendster.setPlatformActionListener(HomeWebActivity.this); // 设置分享事件回调
                wechatFriendster.share(sp);
            }
        });
    }


    /**
     * Routes a code string from the page to a native screen. The matched codes are "1" to "11" and
     * "14"; any other value does nothing. For screens that need an account, a logged-out user is
     * sent to LoginActivity and the code is saved in index so onResume can open the screen later.
     */
    @JavascriptInterface
    public void hrefPage(String string) {

        // Codes 1 and 2 (register, log in) only act for users who are not logged in; a logged-in
        // user gets a toast instead.
        if (string.equals("1")) {
            if (MainApplication.isLogin()) {
                Toast.makeText(getApplicationContext(), "本活动只针对未注册用户", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
                startActivity(intent);
            }
        }
        //用户登录
        else if (string.equals("2")) {
            if (MainApplication.isLogin()) {
                Toast.makeText(getApplicationContext(), "您已经登录", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
            }
        }
        //账户余额
        else if (string.equals("3")) {
            // Balance opens directly when logged in; otherwise the user goes to login first and
            // index "3" is saved for onResume.
            if (MainApplication.isLogin()) {
                Intent intent = new Intent(getApplication(), MyBalanceActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
                index = "3";
            }
        }
        //充值账户
        else if (string.equals("4")) {
            // Recharge uses the same login gate as code 3 and saves index "4".
            if (!MainApplication.isLogin()) {
                Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplication(), LoginActivity.class);
                startActivity(intent);
                index = "4";
            } else {
                Intent intent = new Intent(getApplication(), AccountRechargeActivity.class);
                startActivity(intent);
            }
        }
        //红包列表
        else if (string.equals("5")) {
            // When logged out, saves index "5"; when logged in, builds a token URL and opens
            // H5Activity with tag "4".
            if (!MainApplication.isLogin()) {
                Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplication(), LoginActivity.class);
                startActivity(intent);
                index = "5";
            } else {

                // The token is the current time in seconds minus MainMapActivity.cha minus one
                // more second, DES3-encoded and then URL-encoded. Example: 5000 seconds now and
                // cha 40 give 5000 - 40 - 1 = 4959, so the string "4959" is encoded.
                long appTime = System.currentTimeMillis() / 1000;
                long updatetime = appTime - MainMapActivity.cha - 1;
                String privateKeyToken = String.valueOf(updatetime);

                Intent intent0 = new Intent(getApplication(), H5Activity.class);
                String url0 = null;
                // If encoding throws, url0 stays null and H5Activity is still started with a null
                // url extra.
                try {
                    url0 = "https://app.pilemap.example/zhannew/basic/web/index.php/discount/redlist?userid=" + MainApplication.userId + "&token=" + URLEncoder.encode(DES3.encode(privateKeyToken));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                intent0.putExtra("url", url0);
                intent0.putExtra("tag", "4");
                startActivity(intent0);
            }
        }
        //邀请有奖
        else if (string.equals("6")) {
            // The invite page uses the login gate with index "6".
            if (!MainApplication.isLogin()) {
                Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplication(), LoginActivity.class);
                startActivity(intent);
                index = "6";
            } else {
                Intent intent0 = new Intent(getApplication(), H5Activity.class);
                int USER_ID;
                String SHARE_NO;
                // userId must be a decimal int string here; getShareNo turns it into the invite
                // code, which goes in the URL with the user's phone.
                USER_ID = Integer.parseInt(MainApplication.userId);//用户ID
                SHARE_NO = UserCenterActivity.getShareNo(USER_ID);
                intent0.putExtra("url", "https://www.pilemap.example/cdz/yqm.html?code=" + SHARE_NO + "&phone=" + MainApplication.userPhone);
                intent0.putExtra("tag", "2");
                startActivity(intent0);
            }
        }
        //积分兑换
        else if (string.equals("7")) {

            // The credits shop has no login gate, and its token offset is 5 seconds instead of 1.
            // Example: 5000 seconds now and cha 40 give 4955.
            long appTime = System.currentTimeMillis() / 1000;
            Log.i("appTime(long)---", appTime + "");
            long updatetime = appTime - MainMapActivity.cha - 5;

            Log.i("updatetime(long)---", updatetime + "");
            Log.i("cha---", MainMapActivity.cha + "");

            String privateKeyToken = String.valueOf(updatetime);
            String token = null;
            try {
                token = DES3.encode(privateKeyToken);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            String token0 = URLEncoder.encode(token);
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), CreditActivity.class);
            intent.putExtra("navColor", "#fcfcfc");
            intent.putExtra("titleColor", "#222222");
            // goods_type is global state set to "shop" before the credits screen starts; the URL
            // includes user_id only when the user is logged in.
            MainApplication.goods_type = "shop";
            if (!MainApplication.isLogin()) {
                intent.putExtra("url", "http://app.pilemap.example/zhannew/basic/web/index.php/duiba/active?token=" + token0);
            } else {
                intent.putExtra("url", "http://app.pilemap.example/zhannew/basic/web/index.php/duiba/active?user_id=" + MainApplication.userId + "&token=" + token0);
            }
            startActivity(intent);
            // The listener is a static field read by CreditActivity and replaced on every code 7
            // call; it handles share, login, refresh and copy events from the credits page.
            CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
                @Override
                public void onShareClick(WebView mCreditsWebView, String shareUrl, String thumbnail, String title, String description) {
                    // Builds a one-key share from the title, link, thumbnail and description the
                    // credits page passes in.
                    OnekeyShare oks = new OnekeyShare();
                    //关闭sso授权
                    oks.disableSSOWhenAuthorize();

                    // title标题
                    oks.setTitle(title);
                    // titleUrl跳转链接
                    oks.setTitleUrl(shareUrl);
                    // text是分享文本
                    oks.setText(description);
                    oks.setImageUrl(thumbnail);
                    oks.setUrl(shareUrl);
                    // comment是我对这条分享的评论
                    oks.setComment("我是测试评论文本");
                    // site是分享此内容的网站名称
                    oks.setSite(getString(R.string.app_name));
                    // siteUrl是分享此内容的网站地址
                    oks.setSiteUrl(shareUrl);
                    // 启动分享GUI
                    oks.show(getApplication());
                    // 设置分享结果的回调函数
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
                public void onLoginClick(WebView mCreditsWebView, String url) {
                    // The URL is copied into a final local so the dialog's click handler can use
                    // it; on "是" it is stored in MainApplication.current_url before LoginActivity
                    // opens.
                    final String currentUrl = url;
                    new AlertDialog.Builder(mCreditsWebView.getContext())
                            .setTitle("跳转登录")
                            .setMessage("跳转到登录页面？")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MainApplication.current_url = currentUrl;
                                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                                }
                            })
                            .setNegativeButton("否", null)
                            .show();
                }

                @Override
                public void onLocalRefresh(WebView mCreditsWebView, String url) {
                }

                @Override
                public void onCopyCode(WebView mCreditsWebView, String code) {

                    // Only shows the code in a dialog; both buttons just close it.
                    new AlertDialog.Builder(mCreditsWebView.getContext())
                            .setTitle("复制券码")
                            .setMessage("已复制，券码为：" + code)
                            .setPositiveButton("是", null)
                            .setNegativeButton("否", null)
                            .show();
                }
            };

        }
        else if (string.equals("8")) {
            // The news page opens with tag "5" and no login check, and an analytics event is
            // recorded through MobclickAgent.
            Intent intent0 = new Intent(getApplication(), H5Activity.class);
            String url0 = null;
            try {
                url0 = "http://toutiao.eastday.com/?qid=chongdianzhuang";
            } catch (Exception e) {
                e.printStackTrace();
            }

            intent0.putExtra("url", url0);
            intent0.putExtra("tag", "5");
            startActivity(intent0);

            MobclickAgent.onEvent(getApplicationContext(), "0051");
        }
        //E代驾
        else if (string.equals("9")) {
            // Code 9 uses the login gate with index "9"; onResume builds the same URL once the
            // user is back.
            if (!MainApplication.isLogin()) {
                Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplication(), LoginActivity.class);
                startActivity(intent);
                index = "9";
            } else {
                // Same token rule as code 5, sent with the user id and phone to EDaiJiaActivity
                // under MainApplication.url.
                long appTime = System.currentTimeMillis() / 1000;
                long updatetime = appTime - MainMapActivity.cha - 1;
                String privateKeyToken = String.valueOf(updatetime);
                String token1 = null;
                try {
                    token1 = URLEncoder.encode(DES3.encode(privateKeyToken));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(getApplication(), EDaiJiaActivity.class);
                intent.putExtra("url", MainApplication.url + "/zhannew/basic/web/index.php/zhancar/car?user_id=" + MainApplication.userId + "&tel=" + MainApplication.userPhone + "&token=" + token1);
                startActivity(intent);
            }
        }
        //代驾
        else if (string.equals("10")) {

            Intent intent0 = new Intent(getApplication(), EDaiJiaActivity.class);
            String url0 = "";
            // No login is needed. For a logged-in user the phone is added in the URL fragment,
            // which browsers do not send to the server but page script can read.
            if (!MainApplication.isLogin()) {
                url0 = "http://www.pilemap.example/cdz/e-driver.html";
            } else {
                url0 = "http://www.pilemap.example/cdz/e-driver.html#%7Bphone%3A" + MainApplication.userPhone + "%7D";
            }

            intent0.putExtra("url", url0);
            startActivity(intent0);
        }
        //新车频道
        else if (string.equals("11")) {
            // External new-car page, opened with no login and tag "5", the same as code 8.
            Intent intent0 = new Intent(getApplication(), H5Activity.class);
            String url0 = null;
            try {
                url0 = "http://m.autonews.example/index.php?g=Wap&m=Consumer&a=xinche";//新车频道跳转链接
            } catch (Exception e) {
                e.printStackTrace();
            }

            intent0.putExtra("url", url0);
            intent0.putExtra("tag", "5");
            startActivity(intent0);
        }
        //排行榜
        else if (string.equals("14")) {
            // The ranking list needs login; a logged-out user is sent to login and index "14" is
            // saved.
            if (MainApplication.isLogin()) {
                Intent intent = new Intent(getApplication(), RankingListActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
                index = "14";
            }
        }

    }

    @Override
    public void onClick(View arg0) {
        // iv_back steps back through WebView history and only finishes once no history is left;
        // iv_close finishes at once. Both set MainMapActivity.back to "1" when they finish.
        switch (arg0.getId()) {
            //返回
            case R.id.iv_back:
                Log.e("tag", "mWebBackForwardList.getSize() " + webView.copyBackForwardList().getSize());
                if (webView.canGoBack()) {
                    webView.goBack();// 返回前一个页面
                } else {
                    finish();
                    MainMapActivity.back = "1";
                }
                break;
            //关闭
            case R.id.iv_close:
                MainMapActivity.back = "1";
                finish();
                break;
            case R.id.tv_next:
                // Shares the page described by the launch extras. The image URL is
                // MainApplication.url + "/zhannew/uploadfile/" + shareIcon, so an icon a.png gives
                // a URL ending in /zhannew/uploadfile/a.png.
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();

                // title标题
                oks.setTitle(shareTitle);
                // titleUrl跳转链接
                oks.setTitleUrl(shareUrl);
                // text是分享文本
                oks.setText(shareContent);
                oks.setImageUrl(MainApplication.url + "/zhannew/uploadfile/" + shareIcon);
                oks.setUrl(shareUrl);
                // comment是我对这条分享的评论
                oks.setComment("我是测试评论文本");
                // site是分享此内容的网站名称
                oks.setSite(getString(R.string.app_name));
                // siteUrl是分享此内容的网站地址
                oks.setSiteUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.lanriro.chargingpile");
                // 启动分享GUI
                oks.show(getApplication());
                // 设置分享结果的回调函数
                oks.setCallback(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while WebView history remains. Otherwise, for Back or any other key,
        // MainMapActivity.back is set to "1" and default handling runs, which finishes the
        // activity on Back.
        Log.e("tag", "mWebBackForwardList.getSize() " + webView.copyBackForwardList().getSize());
        if (keyCode == KeyEvent.KEYCODE_BACK
                && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            return true;
        } else {
            MainMapActivity.back = "1";
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume here and onPause in onPause bracket this screen for analytics.
        MobclickAgent.onResume(this);


        // Opens a screen saved by hrefPage once the user returns. Codes 3, 4, 5, 6 and 9 need
        // MainApplication.ok to be "1", and both index and ok are reset so the screen opens only
        // once. Code 14 does not check ok and resets only index.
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

            // The token is computed at resume time rather than when the code was saved, so it
            // reflects the clock at the moment the URL is built.
            long appTime = System.currentTimeMillis() / 1000;
            long updatetime = appTime - MainMapActivity.cha - 1;
            String privateKeyToken = String.valueOf(updatetime);
            String token1 = null;
            try {
                token1 = URLEncoder.encode(DES3.encode(privateKeyToken));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(getApplication(), EDaiJiaActivity.class);
            intent.putExtra("url", MainApplication.url + "/zhannew/basic/web/index.php/zhancar/car?user_id=" + MainApplication.userId + "&tel=" + MainApplication.userPhone + "&token=" + token1);
            startActivity(intent);
            index = "0";
            MainApplication.ok = "";
        } else if (index.equals("5") && MainApplication.ok.equals("1")) {

            long appTime = System.currentTimeMillis() / 1000;
            long updatetime = appTime - MainMapActivity.cha - 1;
            String privateKeyToken = String.valueOf(updatetime);


            Intent intent0 = new Intent(getApplication(), H5Activity.class);
            String url0 = null;
            try {
                url0 = "https://app.pilemap.example/zhannew/basic/web/index.php/discount/redlist?userid=" + MainApplication.userId + "&token=" + URLEncoder.encode(DES3.encode(privateKeyToken));
            } catch (Exception e) {
                e.printStackTrace();
            }

            intent0.putExtra("url", url0);
            intent0.putExtra("tag", "4");
            startActivity(intent0);

            index = "0";
            MainApplication.ok = "";
        } else if (index.equals("6") && MainApplication.ok.equals("1")) {
            Intent intent0 = new Intent(getApplication(), H5Activity.class);
            int USER_ID;
            String SHARE_NO;
            // Same rule as code 6 in hrefPage: userId must parse as an int.
            USER_ID = Integer.parseInt(MainApplication.userId);//用户ID
            SHARE_NO = UserCenterActivity.getShareNo(USER_ID);
            intent0.putExtra("url", "https://www.pilemap.example/cdz/yqm.html?code=" + SHARE_NO + "&phone=" + MainApplication.userPhone);
            intent0.putExtra("tag", "2");
            startActivity(intent0);
            index = "0";
            MainApplication.ok = "";
        } else if (index.equals("14")) {
            Intent intent = new Intent(getApplication(), RankingListActivity.class);
            startActivity(intent);
            index = "0";
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Chrome client that sets the title bar from the page, answers geolocation prompts and
     * captures file-input callbacks. mFilePathCallback takes a single Uri from the older
     * openFileChooser path, and mFilePathCallbacks takes a Uri array from onShowFileChooser; the
     * activity's handlers resolve whichever is set and set it to null.
     */
    public class OpenFileWebChromeClient extends WebChromeClient {
        public static final int REQUEST_FILE_PICKER = 1;
        Activity mContext;
        public ValueCallback<Uri> mFilePathCallback;
        public ValueCallback<Uri[]> mFilePathCallbacks;

        public OpenFileWebChromeClient(Activity activity) {
            mContext = activity;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.d("ANDROID_LAB", "TITLE=" + title);
            txtTitle.setText(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // Grants location only when Util.sameHost says origin matches urlweb, with retain
            // false so the answer is not remembered for later prompts.
            callback.invoke(origin, Util.sameHost(origin, urlweb), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        /**
         * These are not overrides: older WebView versions call the hidden openFileChooser variants
         * by name. Each stores the single-Uri callback and starts the permission check.
         */
        public void openFileChooser(ValueCallback<Uri> filePathCallback) {
            mFilePathCallback = filePathCallback;
            HomeWebActivity.this.permissionTask();
        }

        public void openFileChooser(ValueCallback filePathCallback,
                                    String acceptType) {
            mFilePathCallback = filePathCallback;
            HomeWebActivity.this.permissionTask();
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback,
                                    String acceptType, String capture) {
            mFilePathCallback = filePathCallback;
            HomeWebActivity.this.permissionTask();
        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallbacks, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView the app will answer. The callback must later
            // receive onReceiveValue, even with null, or the file input stays waiting and will not
            // open again.
            mFilePathCallbacks = filePathCallbacks;
            HomeWebActivity.this.permissionTask();
            return true;
        }
    }

    //调取照片
    //回掉参数
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and runs methods annotated with the matching request code again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial resolves any pending file input with null, which releases the page's chooser.
        if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {
            mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(null);
            mOpenFileWebChromeClient.mFilePathCallbacks = null;
        }
        if (mOpenFileWebChromeClient.mFilePathCallback != null) {
            mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(null);
            mOpenFileWebChromeClient.mFilePathCallback = null;
        }

    }

    /*权限调取函数*/
    @AfterPermissionGranted(RC_ALBUM_PERM)
    public void permissionTask() {
        // If all three permissions are held, the chooser dialog opens at once. Otherwise
        // EasyPermissions asks with a rationale, and a grant comes back into this method through
        // the annotation.
        if (isPermissionOK()) {
            openImageChooserActivity();
        } else {
            EasyPermissions.requestPermissions(this,
                    "充电桩想要获取您的图片读取权限，是否允许？",
                    RC_ALBUM_PERM, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /*判断权限*/
    private boolean isPermissionOK() {
        // All three permissions must be held; hasPermissions checks each one, so their order does
        // not matter.
        return EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /*对话框*/
    private void openImageChooserActivity() {
        // The dialog cannot be cancelled, so only an item or the 取消 button closes it, and 取消
        // resolves pending callbacks with null. Item 0 starts the camera and item 1 the gallery;
        // any other index does nothing.
        new MaterialDialog.Builder(this)
                .items(R.array.photo)
                .positiveText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {
                            mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(null);
                            mOpenFileWebChromeClient.mFilePathCallbacks = null;
                        }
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
                    public void onSelection(MaterialDialog materialDialog, View view, int which, CharSequence charSequence) {
                        if (which == 0) {
                            takeCamera();
                        } else if (which == 1) {
                            takePhoto();
                        }
                    }
                })
                .show();
    }

    /*调取相册*/
    private void takePhoto() {
        // Picks one image of any type; the result comes back under FILE_CHOOSER_RESULT_CODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Choose"), FILE_CHOOSER_RESULT_CODE);
    }

    /*掉起相机*/
    private void takeCamera() {
        // The camera writes into a file under the external storage cdz folder; nothing starts when
        // ImageUitl.hasSdcard returns false.
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (ImageUitl.hasSdcard()) {
            // The name uses seconds, so 12345 gives android12345.jpg; two shots within the same
            // second get the same name.
            String imageFileName = "android" + (System.currentTimeMillis() / 1000) + ".jpg";
            cameraFilePath = ImageUitl.getPath(Environment.getExternalStorageDirectory() + "/cdz") + "/" + imageFileName;     //本地图片地址
            File file = ImageUitl.getFile(cameraFilePath);
            Uri imageFileUri = parseUri(file);
            // EXTRA_OUTPUT tells the camera where to save the full image, and with it the result
            // Intent often carries no data Uri.
            i.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
            try {
                startActivityForResult(i, FILE_CAMERA_RESULT_CODE);        //第二个参数为返回码
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /*
   * 把文件转换为通过FileProvider封装过的Uri
   * file: 需要封装的文件
   */
    private Uri parseUri(File file) {
        // From API 23 a content Uri comes from FileProvider with authority packageName +
        // ".provider", for example com.lanriro.chargingpile.provider; that authority must match a
        // provider declared in the manifest. Older versions use a plain file Uri.
        String mfileProvider = getPackageName() + ".provider";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), mfileProvider, file);
            return imageUri;
        } else {
            return Uri.fromFile(file);
        }
    }

    //onActivityResult
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If no file input is pending, this result is not for one, so it is ignored.
        if (mOpenFileWebChromeClient.mFilePathCallback == null && mOpenFileWebChromeClient.mFilePathCallbacks == null) {
            return;
        }
        // On cancel or failure, both callbacks are resolved with null and cleared, so the page can
        // open the chooser again.
        if (resultCode != Activity.RESULT_OK) {
            if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {
                mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(null);  //不选择文件需要手动重置mFilePathCallback
                mOpenFileWebChromeClient.mFilePathCallbacks = null;
            }
            if (mOpenFileWebChromeClient.mFilePathCallback != null) {
                mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(null);   //不选择文件需要手动重置mFilePathCallback
                mOpenFileWebChromeClient.mFilePathCallback = null;
            }
            return;
        } else {
            if (requestCode == FILE_CAMERA_RESULT_CODE) {
                // A camera that wrote to EXTRA_OUTPUT usually returns no data Uri, so the file at
                // cameraFilePath is used when it exists. If neither is present, the array callback
                // gets a one-element array holding null.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                if (result == null && ImageUitl.hasFile(cameraFilePath)) {
                    result = Uri.fromFile(new File(cameraFilePath));   //拍照得到的图片文件路径
                }
                // When both callbacks are set, the array callback takes the result and the single
                // one is left as it is.
                if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {
                    mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(new Uri[]{result});
                    mOpenFileWebChromeClient.mFilePathCallbacks = null;
                } else if (mOpenFileWebChromeClient.mFilePathCallback != null) {
                    mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(result);
                    mOpenFileWebChromeClient.mFilePathCallback = null;
                }
            } else if (requestCode == FILE_CHOOSER_RESULT_CODE) {
                // Array callbacks go through onActivityResultCallbacks, which reads ClipData as
                // well; the single-Uri callback just takes data.getData().
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {
                    onActivityResultCallbacks(data);
                } else if (mOpenFileWebChromeClient.mFilePathCallback != null) {
                    mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(result);
                    mOpenFileWebChromeClient.mFilePathCallback = null;
                }
            }
        }
    }

    /**
     * 响应选择的图片
     *
     * @param data
     */
    private void onActivityResultCallbacks(Intent data) {
        // Fills the array from ClipData items, then replaces it with the single data string if
        // there is one. Example: three picked images and no data string give a three-Uri array,
        // while one pick with a data string gives a one-Uri array. The callback receives null when
        // both are absent, and is left set when data is null.
        if (data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            Uri[] results = null;
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
            mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(results);
            mOpenFileWebChromeClient.mFilePathCallbacks = null;
        }
    }


}
