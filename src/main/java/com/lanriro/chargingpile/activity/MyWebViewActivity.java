/*
 * Hosts a web page in a WebView and lets page script drive native screens through the
 * @JavascriptInterface methods below. The start URL comes from the "url" extra; query parameters
 * are appended to it before loading, and Util.updateBridge is called with it at setup and on each
 * page start or navigation. Page calls either store state in shared fields (share title, text,
 * icon and URL, URLs to refresh, a pending route code) or start other activities, show share
 * sheets and dialogs, and reply by evaluating window.myglobal functions. Routes that need a login
 * store a code in index, and onResume reads it once LoginActivity returns. File inputs go from
 * OpenFileWebChromeClient through a permission check, a camera-or-gallery dialog and
 * onActivityResult, which hands the result to the stored callback and clears it. A completed share
 * calls getShareIntegral, which briefly shows any points the server awards.
 */
package com.lanriro.chargingpile.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.LogUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.ChargingShareBean;
import com.lanriro.chargingpile.data.User;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.ImageUitl;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.util.Util;
import com.lanriro.chargingpile.view.AlertDialog;
import com.lanriro.chargingpile.view.AlertDialogTwo;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * webview加载html页面
 */
public class MyWebViewActivity extends Activity implements PlatformActionListener, View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private ProgressBar pb_webBar;
    private ImageView iv_webBack;
    private ImageView iv_webClose;
    private ImageView iv_message;
    /**
     * Kept in a field so the same instance set in initWebView stays reachable; its callbacks
     * update the progress bar, currentUrl and the bridge.
     */
    private WebViewClient mWebViewClient;


    /**
     * rl_point, tv_point and animation make up the points popup that getShareIntegral shows for
     * 1500 ms after a share earns points.
     */
    private RelativeLayout rl_point;
    private TextView tv_point;
    private Animation animation;
    private TextView tv_webTitle;
    private TextView tv_webShare;
    private WebView webView;
    /**
     * Besides handling titles, progress and geolocation, this client holds the pending
     * file-chooser callbacks that the permission, dialog and result handlers in this activity
     * complete and clear.
     */
    private OpenFileWebChromeClient mOpenFileWebChromeClient = null;
    private String canRefresh = "false";
    /**
     * Starting URL. It may be rewritten by Util.generateDmpUrl and gains query parameters in
     * initWebView and onResume. It is also the reference passed to Util.updateBridge and
     * Util.sameHost.
     */
    private String mUrl = "";
    /**
     * URL pieces registered by freshpage. onResume reloads the page when currentUrl contains one
     * of them, then removes that entry. Duplicates are kept, so a piece added twice triggers two
     * reloads.
     */
    private ArrayList<String> list = new ArrayList<>();

    /**
     * The four share values set by emitshareinfo. sharetowxfd, sharetowxlf, sharetoqq and the "分享"
     * button act only when all four are non-null.
     */
    private String shareContext,shareTitle,shareIcon,shareUrl;
    private String advertiser;
    private static final String TAG = "MyWebViewActivity";
    /**
     * Pending route code. "0" means none. gotopage and the "我的反馈" button set it when a login is
     * needed, and onResumeSkip opens the matching screen and resets it once the user is logged in.
     */
    private String index = "0";
    private String refreshUrl = "";
    /**
     * URL of the last page that finished loading, written by MyWebViewClient.onPageFinished and
     * compared with list in onResume.
     */
    private String currentUrl = "";

    private static final int RC_CALL_PERM = 123;
    private static final int RC_ALBUM_PERM = 127;

    /**
     * Request codes for the gallery picker and the camera. onActivityResult uses them to decide
     * where the chosen image comes from.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 128;
    private static final int FILE_CAMERA_RESULT_CODE = 129;

    /**
     * Absolute path the camera was asked to write to. onActivityResult falls back to it when the
     * camera result intent carries no data URI.
     */
    private String cameraFilePath;
    /**
     * Profile values filled from the login response in userlogin and then written to preferences,
     * MainApplication and ProfileManager. They keep their previous values if parsing the response
     * fails.
     */
    private String userid;
    private String nickname;
    private String usericon;
    private String username;
    private String hascar;
    private String nocar;
    private String usersex;
    /**
     * Set when welfareshare is called with empty info, meaning the page had no logged-in user.
     * While it is true, onResume reloads mUrl with the phone appended once a login exists.
     */
    private boolean loginToShare;


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_web_view);
        BarColorUtil.initStatusBarColor(this);
        // The order matters: getIntentData sets mUrl, initView binds webView, and initWebView
        // needs both before it configures and loads the page.
        getIntentData();
        initView();
        initWebView();
    }


    private void getIntentData() {
        // Null when the extra is missing. initWebView then skips loading and the WebView stays
        // empty.
        mUrl = getIntent().getStringExtra("url");
        advertiser = getIntent().getStringExtra("advertiser");
        Log.e(TAG, "getIntentData: "+mUrl );
        // Only the exact value "1" rewrites the URL, and it does so before initWebView appends its
        // query parameters.
        if (advertiser != null && advertiser.equals("1")) {
            mUrl = Util.generateDmpUrl(mUrl);
        }
    }

    private void initView() {
        // Binds the header, progress and points views. Back, close and share clicks all go to this
        // activity's onClick, which switches on the view id.
        rl_point = findViewById(R.id.rl_point);
        tv_point = findViewById(R.id.tv_point);
        animation = AnimationUtils.loadAnimation(this, R.anim.nn);
        tv_webTitle = (TextView) findViewById(R.id.tv_webview_title);
        tv_webShare = (TextView) findViewById(R.id.tv_webview_share);
        tv_webShare.setOnClickListener(this);
        iv_webBack = (ImageView) findViewById(R.id.iv_webview_back);
        iv_webBack.setOnClickListener(this);
        iv_webClose = (ImageView) findViewById(R.id.iv_webview_close);
        iv_webClose.setOnClickListener(this);
        pb_webBar = (ProgressBar) findViewById(R.id.pb_webview_bar);
        iv_message = findViewById(R.id.iv_message);

        webView = (WebView) findViewById(R.id.webView);
        Log.e("!!", "" + webView.getId());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initWebView() {
        // The chrome client receives this activity so it can refer back to it. It is installed
        // before the first load, so file inputs, titles and progress are handled from the start.
        mOpenFileWebChromeClient = new OpenFileWebChromeClient(this);
        mWebViewClient = new MyWebViewClient();
        webView.getSettings().setSupportZoom(true); // 支持缩放
        webView.getSettings().setBuiltInZoomControls(true); // 启用内置缩放装置
        webView.getSettings().setJavaScriptEnabled(true); // 启用JS脚本
        webView.getSettings().setDatabaseEnabled(true);
        // Private app directory used as the geolocation database path. Location permission prompts
        // are answered in OpenFileWebChromeClient.onGeolocationPermissionsShowPrompt.
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(dir);
        webView.setWebChromeClient(mOpenFileWebChromeClient);
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(0);
        }

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Called with mUrl as both the loading URL and the reference URL before any page loads.
        // MyWebViewClient calls it again on each page start and navigation with the new URL.
        Util.updateBridge(webView, this, mUrl, mUrl);

        webView.setWebViewClient(mWebViewClient);
        if (mUrl != null && !"".equals(mUrl)) {
            if (mUrl.contains("?")) {
                mUrl = mUrl + "&version_code=95&from=cdz&system=android";
            } else {
                mUrl = mUrl + "?version_code=95&from=cdz&system=android";
            }

            // Adding "&phone=" is always valid here, because the step above guarantees a '?'.
            // onResume checks for this same "&phone=" text so the phone is added only once.
            if (MainApplication.isLogin()) {
                mUrl += "&phone=" + MainApplication.userPhone;
            }
            webView.loadUrl(mUrl);
        }
    }

    //延伸-小程序接口---Javascript交互
    @JavascriptInterface
    public void showminiprogram( String userName, String path, int miniprogramType) {

        // Page-facing method with no reply. Builds a mini-program launch request from the page's
        // id, path and type, but only when WeChat is installed and supported; otherwise it shows a
        // toast.
        if (Util.isWxAppInstalledAndSupported(MyWebViewActivity.this)) {
            // The app id comes from the wx_app_key string resource, and a new API object is
            // created for each call.
            IWXAPI msgApi = WXAPIFactory.createWXAPI(MyWebViewActivity.this, getResources().getString(R.string.wx_app_key));
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName; // 填小程序原始id（即微信公众平台小程序原始id）
            req.path = path; //拉起小程序页面路径
            req.miniprogramType = miniprogramType;// 可选打开 开发版，体验版和正式版
            msgApi.sendReq(req);
        } else
            ToastUtil.showToast(getApplicationContext(), "请先安装微信", Toast.LENGTH_SHORT);

    }

    //福利分享接口---Javascript交互
    @JavascriptInterface
    public void welfareshare(String info) {
        // An empty or null info is read as "not logged in". The flag makes onResume reload mUrl
        // with the phone once the user returns logged in.
        if(TextUtils.isEmpty(info)){
            loginToShare = true;
            startActivity(new Intent(getApplicationContext(),LoginActivity.class));
            ToastUtil.showToast(getApplicationContext(),"请先登录",Toast.LENGTH_SHORT);
        }else{
            loginToShare = false;
            // JavascriptInterface methods run on a WebView background thread, so the bottom sheet
            // has to be built on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // info is used only as the share URL. Title, text and icon come from the
                    // fields last set by emitshareinfo.
                    showSimpleBottomSheetGrid(info);
                }
            });
        }

    }

    //接口：显示或隐藏分享按钮
    @JavascriptInterface
    public void showsharebtn(String show) {

        // Only the exact string "yes" shows the button. The text "分享" matters because onClick
        // decides the button's action from its current text.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(show.equals("yes")){
                    tv_webShare.setVisibility(View.VISIBLE);
                    tv_webShare.setText("分享");
                }else {
                    tv_webShare.setVisibility(View.GONE);
                    // Clearing the text as well as hiding the button means a later onClick sees
                    // neither "分享" nor "我的反馈".
                    tv_webShare.setText("");
                }
            }
        });

    }


    //接口：记录返回本页时需要刷新的页面
    @JavascriptInterface
    public void freshpage(String url) {

        // Registered pieces are matched by substring against currentUrl in onResume, so a partial
        // path is enough to trigger a reload.
        list.add(url);
    }

   /*
    消息按钮接口 --Javascript交互
  */
    @JavascriptInterface
    public void setrctext(String info){
        Log.e(TAG, "setrctext: s="+info );
        // Expects "text##show##message". With show "yes" the share button shows text, whose value
        // then picks the onClick action: "分享" shares, "我的反馈" opens feedback, and any other text
        // calls window.myglobal.resetrctext.
        String tmp[] = info.split("\\#\\#");
        String text=tmp[0];
        String show=tmp[1];
        String message=tmp[2];
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(show.equals("yes")){
                    tv_webShare.setVisibility(View.VISIBLE);
                    tv_webShare.setText(text);
                    if(message.equals("yes")) {
                        iv_message.setVisibility(View.VISIBLE);

                    }
                    else iv_message.setVisibility(View.GONE);
                }else  tv_webShare.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 接口：传递分享四要素
     * title##context##icon##url
     */
    @JavascriptInterface
    public void emitshareinfo(String info) {
        // Expects "title##context##icon##url" in that order. The fields change only when the split
        // yields more than one part, so a string without "##" leaves the previous share info in
        // place.
        String tmpe[] = info.split("\\#\\#");
        if (tmpe.length > 1) {
            shareTitle = tmpe[0];
            shareContext = tmpe[1];
            shareIcon = tmpe[2];
            shareUrl = tmpe[3];
        }
    }

    //接口：分享到微信好友
    @JavascriptInterface
    public void sharetowxfd() {
        // This activity is the platform listener, so the result reaches onComplete, onError or
        // onCancel below. onComplete also requests share points.
        if (shareTitle != null && shareContext != null && shareIcon !=null && shareUrl !=null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setTitle(shareTitle);
                    sp.setText(shareContext);
                    sp.setImageUrl(shareIcon);
                    sp.setUrl(shareUrl);
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    wechat.setPlatformActionListener(MyWebViewActivity.this);
                    wechat.share(sp);
                }
            });
        }else ToastUtil.showToast(getApplicationContext(),"分享信息不完整",Toast.LENGTH_SHORT);
    }

    //接口：分享到微信朋友圈
    @JavascriptInterface
    public void sharetowxlf() {
        // Same as sharetowxfd, but it targets WeChat Moments. The parameter setters run in a
        // different order, which does not change the result.
        if (shareTitle != null && shareContext != null && shareIcon !=null && shareUrl !=null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setTitle(shareTitle);
                    sp.setUrl(shareUrl);
                    sp.setImageUrl(shareIcon);
                    sp.setText(shareContext);
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
                    wechat.setPlatformActionListener(MyWebViewActivity.this);
                    wechat.share(sp);
                }
            });
        }else ToastUtil.showToast(getApplicationContext(),"分享信息不完整",Toast.LENGTH_SHORT);
    }

    //接口：分享到QQ好友
    @JavascriptInterface
    public void sharetoqq() {
        // Same flow for QQ. Completion again goes to this activity's onComplete, which shows the
        // toast and calls getShareIntegral.
        if (shareTitle != null && shareContext != null && shareIcon !=null && shareUrl !=null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setTitle(shareTitle);
                    sp.setUrl(shareUrl);
                    sp.setImageUrl(shareIcon);
                    sp.setText(shareContext);
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.setPlatformActionListener(MyWebViewActivity.this);
                    qq.share(sp);
                }
            });
        }else ToastUtil.showToast(getApplicationContext(),"分享信息不完整",Toast.LENGTH_SHORT);
    }

    /**
     * 接口：分享按钮
     */
    private void btnToShare() {
        // Unlike gotoshare, this is reached only from onClick after all four share fields were
        // checked for null.
        showSimpleBottomSheetGrid(shareUrl);
    }

    private void showSimpleBottomSheetGrid(final String shareUrl) {
        // Each item's tag (0, 1 or 2) is the int given to addItem. The click listener reads it
        // back from the view to pick WeChat, Moments or QQ. The sheet closes before sharing
        // starts.
        new QMUIBottomSheet.BottomGridSheetBuilder(this)
                .addItem(R.drawable.icon_share_wechat, "微信", 0, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.drawable.icon_share_wechatquan, "朋友圈", 1, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.drawable.icon_share_qq, "QQ", 2, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        dialog.dismiss();
                        int tag = (int) itemView.getTag();
                        switch (tag) {
                            case 0:
                                share(Wechat.NAME, shareUrl);
                                break;
                            case 1:
                                share(WechatMoments.NAME, shareUrl);
                                break;
                            case 2:
                                share(QQ.NAME, shareUrl);
                                break;
                        }
                    }
                }).build().show();
    }
    private void showSimpleBottomSheetGrid(final ChargingShareBean chargingShareBean) {
        // Same grid, used for shares coming from the shop screens through
        // CreditActivity.creditsListener. All share values come from the bean, not from the
        // fields.
        new QMUIBottomSheet.BottomGridSheetBuilder(this)
                .addItem(R.drawable.icon_share_wechat, "微信", 0, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.drawable.icon_share_wechatquan, "朋友圈", 1, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.drawable.icon_share_qq, "QQ", 2, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        dialog.dismiss();
                        int tag = (int) itemView.getTag();
                        switch (tag) {
                            case 0:
                                share(Wechat.NAME, chargingShareBean);
                                break;
                            case 1:
                                share(WechatMoments.NAME, chargingShareBean);
                                break;
                            case 2:
                                share(QQ.NAME, chargingShareBean);
                                break;
                        }
                    }
                }).build().show();
    }

    private void share(String platformName, String url) {
        // Title, text and icon come from the shared fields, and only the URL comes from the
        // argument. If emitshareinfo never ran, those fields are null when they are passed here.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(shareContext);
        sp.setTitle(shareTitle);
        sp.setTitleUrl(url);
        sp.setUrl(url);
        sp.setImageUrl(shareIcon);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform wechat = ShareSDK.getPlatform(platformName);
        // This listener replaces the activity-level one, so no success, failure or cancel toast
        // appears. A completed share calls getShareIntegral without checking for a login.
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                getShareIntegral();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                LogUtils.e(throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        wechat.share(sp);
    }
    private void share(String platformName, final ChargingShareBean chargingShareBean) {
        // Every share value comes from the bean. The shop callbacks always set its text to an
        // empty string.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(chargingShareBean.getText());
        sp.setTitle(chargingShareBean.getTitle());
        sp.setTitleUrl(chargingShareBean.getUrl());
        sp.setUrl(chargingShareBean.getUrl());
        sp.setImageUrl(chargingShareBean.getIcon());
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform wechat = ShareSDK.getPlatform(platformName);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Unlike the String overload, share points are requested only when a user is
                // logged in, since the request is made with MainApplication.userId.
                if(MainApplication.isLogin()){
                    getShareIntegral();
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                LogUtils.e(throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        wechat.share(sp);
    }

    /**
     * 接口:分享按钮
     */
    @JavascriptInterface
    public void gotoshare() {
        // Opens the sheet without checking that the share fields are complete, so share(String,
        // String) may get null title, text or icon.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSimpleBottomSheetGrid(shareUrl);
            }
        });
    }
    /**
     * 电话权限申请
     */
    @AfterPermissionGranted(RC_CALL_PERM)
    public void telTask(final String message) {
        // With CALL_PHONE granted, the message is used both as the dialog text and as the number
        // dialled through "tel:". Without it, EasyPermissions asks for the permission with the
        // rationale text.
        if (hasCallPhonePermission()) {
            new AlertDialog(this).builder()
                    .setMsg(message)
                    .setPositiveButton("呼叫", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("tel:" + message));
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
        } else {
            EasyPermissions.requestPermissions(
                    this,
                    "该功能需要开启拨号权限，是否前往开启？",
                    RC_CALL_PERM,
                    Manifest.permission.CALL_PHONE);
        }
    }

    /**
     * 接口：联系客服（显示客服微信号）
     */
    @JavascriptInterface
    public void makeacall(String phone){
        // The phone argument is not read. The page always gets the support dialog, shown on the UI
        // thread because this method runs off it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wechatAlert();
            }
        });
    }

    private void wechatAlert() {
        // The only button copies the support id to the clipboard as plain text under the label
        // "Label" and confirms with a toast.
        new AlertDialogTwo(this).builder()
                .setTitle("温馨提示")
                .setMsg("客服微信：support_account_01")
                .setPositiveButton("复制", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cm = (ClipboardManager) MyWebViewActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", "support_account_01");
                        cm.setPrimaryClip(mClipData);
                        ToastUtil.showToast(getApplicationContext(), "微信号复制成功", Toast.LENGTH_SHORT);
                    }
                })
                .show();
    }

    /**
     * 接口：关闭页面
     */
    @JavascriptInterface
    public void closepage(){
         // Finishes the activity straight from the JavaScript call. No result is returned to the
         // page.
         finish();
    }
    /**
     * 接口：获取用户信息，用户id##手机号##token（未登录返回：no）
     */
    @JavascriptInterface
    public String getuserinfo() throws Exception {
        // Returns "no" when logged out, otherwise "userId##phone##token". The token is DES3.encode
        // of the current epoch seconds minus MainMapActivity.cha minus 3, so 1000 seconds with cha
        // 10 encodes "987".
        String userinfo = "no";
        if (MainApplication.isLogin()) {
            long appTime = System.currentTimeMillis() / 1000;
            long updatetime = appTime - MainMapActivity.cha - 3;
            String str = String.valueOf(updatetime);
            String token = DES3.encode(str);
            userinfo = MainApplication.userId + "##" + MainApplication.userPhone + "##" + token;
        }
        final String finalUserInfo = userinfo;
        // The same value is returned to the caller and also pushed to
        // window.myglobal.regetuserinfo. The value goes inside single quotes in the script text.
        runOnUiThread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                // evaluateJavascript exists only from KitKat on. Below that, the script string is
                // passed to loadUrl.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript("window.myglobal.regetuserinfo('" + finalUserInfo + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            //此处为 js 返回的结果
                        }
                    });
                } else webView.loadUrl("window.myglobal.regetuserinfo('" + finalUserInfo + "')");
            }
        });
        return userinfo;
    }

    /**
     * 接口：开通免密支付
     */
    @JavascriptInterface
    public void openpaynopwd(){
        Intent intent = new Intent(getApplicationContext(), NonSecretSeettingActivity.class);
        intent.setData(Uri.parse("chongdianzhuang://"));
        startActivity(intent);
        finish();

    }

    /**
     * 接口：带订单跳转免密支付设置
     */
    @JavascriptInterface
    public void runpaynopwd(String info){
        // Expects "userId##orderId". Money is sent empty and tag as "1" alongside the order, and
        // this activity finishes as in openpaynopwd.
        String str[] = info.split("\\#\\#");
        String userId = str[0];
        String orderId = str[1];
        Intent intent = new Intent(getApplicationContext(), NonSecretSeettingActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("order_id", orderId);
        intent.putExtra("money", "");
        intent.putExtra("tag", "1");
        intent.setData(Uri.parse("chongdianzhuang://"));
        startActivity(intent);
        finish();
    }

    /**
     * 接口：评论并领红包
     */
    @JavascriptInterface
    public void commentredpack(String info){
        // Expects "zhanId##orderId##url##money". The URL is the third part and the money the
        // fourth, which is the reverse of their extras' order below.
        String str[] = info.split("\\#\\#");
        String zhanId = str[0];
        String orderId = str[1];
        String url = str[2];
        String money = str[3];
        Intent intent = new Intent(getApplicationContext(), ChargingCommentActivity.class);
        intent.putExtra("zhan_id", zhanId);
        intent.putExtra("order_id", orderId);
        intent.putExtra("money", money);
        intent.putExtra("url", url);
        intent.putExtra("zhuang_id", "");
        startActivity(intent);
        // Records the fixed analytics event id through the statistics SDK after the comment screen
        // is started.
        MobclickAgent.onEvent(getApplicationContext(), "0610");
    }


    /**
     * 接口达到指定页面
     *s= 01注册  02登录  03钱包  04充值  05商城  06商品详情  07分享好友  08排行榜  09路线规划  10电站详情  11意见反馈  12邀请有奖  13编辑问题   14未回答
     */
    @JavascriptInterface
    public void gotopage(String info) {
        // The first "##" part is a two-digit code from the list above. Codes 06 and 10 read more
        // parts. Codes outside the list fall through the switch and do nothing.
        Log.e(TAG, "gotopage: s="+info );
        String tmp[] = info.split("\\#\\#");
        switch (tmp[0]) {
            case "01":
                startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
                break;
            case "02":
                if (MainApplication.isLogin())
                    ToastUtil.showToast(getApplicationContext(),"您已经登录",Toast.LENGTH_SHORT);
                else
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                break;
            // The pending index drops the leading zero ("3", "4", "7", "8", "11", "13") because
            // those are the values onResumeSkip matches. A stored "03" would never be matched.
            case "03"://此处登陆后在onresume里跳转界面
                if (MainApplication.isLogin())
                    startActivity(new Intent(getApplication(), MyBalanceActivity.class));
                else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    ToastUtil.showToast(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT);
                    index = "3";
                }
                break;
            case "04"://此处登陆后在onresume里跳转界面
                if (!MainApplication.isLogin()) {
                    ToastUtil.showToast(getApplication(), "请先登录", Toast.LENGTH_SHORT);
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                    index= "4";
                }else
                    startActivity(new Intent(getApplication(), AccountRechargeActivity.class));
                break;
            case "05":
                skipShopCenter();
                break;
            case "06":
                // Code 06 expects "06##url". The URL is passed on to skipShopDetail, which adds it
                // to the shop link without encoding it.
                String shopUrl = tmp[1];
                Log.e(TAG, "gotopage: !!!!!");
                skipShopDetail(shopUrl);
                break;
            case "07"://此处登陆后在onresume里跳转界面
                if (MainApplication.isLogin())
                    startActivity(new Intent(getApplication(), ShareTwoActivity.class));
                else{
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    ToastUtil.showToast(getApplicationContext(),"请先登录",Toast.LENGTH_SHORT);
                    index = "7";
                }
                break;
            case "08"://此处登陆后在onresume里跳转界面
                if (MainApplication.isLogin())
                    startActivity(new Intent(getApplication(), RankingListActivity.class));
                else{
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    ToastUtil.showToast(getApplicationContext(),"请先登录",Toast.LENGTH_SHORT);
                    index = "8";
                }
                break;
            case "09":
                startActivity(new Intent(getApplicationContext(), RoutePlanShowAddressActivity.class));
                break;
            case "10":
                // Code 10 expects "10##zhanId##type". "detail" and "comment" both open station
                // details, setting MainApplication.details_flag to "2" or "4" first.
                // "writecomment" opens the comment editor. Any other type opens nothing.
                String zhan_id = tmp[1];
                String type = tmp[2];
                if(type.equals("detail")) {
                    Intent intent1 = new Intent(getApplicationContext(), NewZhanDetailsActivity.class);
                    intent1.putExtra("zhan_id", zhan_id);
                    MainApplication.details_flag = "2";
                    startActivity(intent1);
                }else if(type.equals("comment")) {
                    Intent intent1 = new Intent(getApplicationContext(), NewZhanDetailsActivity.class);
                    intent1.putExtra("zhan_id", zhan_id);
                    MainApplication.details_flag = "4";
                    startActivity(intent1);
                }else if(type.equals("writecomment")) {
                    Intent intent2 = new Intent(getApplicationContext(), ZhanCommentActivity.class);
                    intent2.putExtra("zhan_id", zhan_id);
                    intent2.putExtra("show_txt", "有什么想吐槽的吗？来跟其他车友分享一下吧...");
                    startActivity(intent2);
                }
                break;
            case "11"://此处登陆后在onresume里跳转界面
                if (MainApplication.isLogin())
                    startActivity(new Intent(getApplication(), FeedbackActivity.class));
                else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    ToastUtil.showToast(getApplicationContext(),"请先登录",Toast.LENGTH_SHORT);
                    index = "11";
                }
                break;
            case "12":
                startActivity(new Intent(getApplication(), YaoQingListActivity.class));
                break;
            case "13"://此处登陆后在onresume里跳转界面，
                if (MainApplication.isLogin()){
                    startActivity(new Intent(getApplication(), EditQuestionOneActivity.class));}
                else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    ToastUtil.showToast(getApplicationContext(),"请先登录",Toast.LENGTH_SHORT);
                    index = "13";
                }
                break;
            case "14":
                startActivity(new Intent(getApplication(), UnansweredActivity.class));
                break;


        }
    }

    /**
     * 接口：登录用户-自动登录
     */
    @JavascriptInterface
    public void userlogin(String info) throws Exception {
        // Expects "phone##password". The token is built as in getuserinfo (seconds minus cha minus
        // 3) and then URL-encoded. The phone, device id and push id go in the query string, and
        // the password is a POST parameter.
        String tmp[] = info.split("\\#\\#");
        final String user_name = tmp[0];
        final String password = tmp[1];
        String token = URLEncoder.encode(DES3.encode(String.valueOf(System.currentTimeMillis() / 1000 - MainMapActivity.cha - 3)), "UTF-8");
        String url = MainApplication.url + "/zhannew/basic/web/index.php/tpmember/login?phone=" + user_name + "&token=" + token + "&imei=android_" + MainApplication.imei + "&registration_id=" + MainApplication.getInstance().getPushID();
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A failed request answers the page with 'no' through window.myglobal.reuserlogin
                // on the UI thread, the same reply as the failure rtnCodes below.
                runOnUiThread(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void run() {
                        webView.evaluateJavascript("window.myglobal.reuserlogin('" + "no" + "')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                //此处为 js 返回的结果
                            }
                        });
                    }
                });

            }
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // rtnCode "01" means success, and "02", "03" and "04" are the failures with
                    // their own toasts. Any other code sends no reply to the page. Parse errors
                    // are only printed.
                    String rtnCode = jsonObject.getString("rtnCode");
                    if (rtnCode.equals("01")) {
                        String data = jsonObject.getString("data");
                        try {
                            Gson gson = new Gson();
                            User object = gson.fromJson(data, User.class);
                            // If the nested parse throws, the profile fields keep their earlier
                            // values (null the first time), and the saving below still runs with
                            // them.
                            userid = object.getUserid().toString();

                            // The icon URL is the server base, the upload folder and the stored
                            // file name. It becomes "" when the server sends no picture.
                            if(object.getUserpic() != null && !object.getUserpic().toString().equals("")){
                                usericon = MainApplication.url + "/zhannew//uploadfile/" + object.getUserpic().toString();
                            }else usericon = "";

                            nickname = object.getNickname();
                            username = object.getUsername();
                            usersex = object.getSex();
                            hascar = object.getChexing();
                            nocar = object.getYichexing();
                            // A missing nickname is stored as "" so the preference and global
                            // values are never null.
                            if(nickname ==null){
                                nickname ="";
                            }

                            Log.e("usericon",usericon);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Two preference files are written. "loginUserName" keeps only the phone
                        // typed into the page, and "userInfo" keeps the profile fields together
                        // with the password and that phone.
                        SharedPreferences sharedPreferences2 = getSharedPreferences("loginUserName", MODE_PRIVATE);
                        SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                        editor2.putString("username", user_name);
                        editor2.commit();

                        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("nickname", nickname);
                        editor.putString("username", username);
                        editor.putString("sex", usersex);
                        editor.putString("chexing", hascar);
                        editor.putString("yichexing", nocar);
                        editor.putString("password", password);
                        editor.putString("yonghuming", user_name);

                        editor.commit();
                        // Marks the app as logged in through MainApplication globals.
                        // ProfileManager gets the phone as both username and id, and the server's
                        // userid separately through setUserid.
                        MainApplication.ok = "1";
                        MainApplication.userPhone = user_name;
                        MainApplication.userPassword = password;
                        ProfileManager.getInstance().setUsername(MyWebViewActivity.this,user_name);
                        ProfileManager.getInstance().setId(MyWebViewActivity.this,user_name);
                        ProfileManager.getInstance().setKeyUserpassword(MyWebViewActivity.this,password);
                        MainApplication.userId = userid;
                        MainApplication.userIcon = usericon;
                        MainApplication.userNickname = nickname;
                        ProfileManager.getInstance().setUserid(MyWebViewActivity.this, userid);
                        ProfileManager.getInstance().setUsericon(MyWebViewActivity.this, usericon);
                        ProfileManager.getInstance().setNickname(MyWebViewActivity.this, nickname);
                        MobclickAgent.onProfileSignIn(MainApplication.userId);
                        ToastUtil.showToast(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT);

                        // Success is reported to the page as 'yes' after all local state is
                        // stored, so page code reacting to it sees the logged-in state.
                        runOnUiThread(new Runnable() {
                            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                            @Override
                            public void run() {
                                webView.evaluateJavascript("window.myglobal.reuserlogin('" + "yes" + "')", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                        //此处为 js 返回的结果
                                    }
                                });
                            }
                        });

                    } else if (rtnCode.equals("03")) {
                        runOnUiThread(new Runnable() {
                            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                            @Override
                            public void run() {
                                webView.evaluateJavascript("window.myglobal.reuserlogin('" + "no" + "')", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                        //此处为 js 返回的结果
                                    }
                                });
                            }
                        });

                        ToastUtil.showToast(getApplicationContext(), "登录超时，请重新登录", Toast.LENGTH_SHORT);
                    } else if (rtnCode.equals("02")) {
                        runOnUiThread(new Runnable() {
                            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                            @Override
                            public void run() {
                                webView.evaluateJavascript("window.myglobal.reuserlogin('" + "no" + "')", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                        //此处为 js 返回的结果
                                    }
                                });
                            }
                        });
                        ToastUtil.showToast(getApplicationContext(), "用户不存在，请核对后重新填写", Toast.LENGTH_SHORT);
                    } else if (rtnCode.equals("04")) {
                        runOnUiThread(new Runnable() {
                            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                            @Override
                            public void run() {
                                webView.evaluateJavascript("window.myglobal.reuserlogin('" + "no" + "')", new ValueCallback<String>() {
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
        // POST with the password as a form field. The callback above handles both network failure
        // and every response code.
        OkHttpUtils
                .post()//
                .url(url)//
                .addParams("password", password)//
                .build()//
                .execute(stringCallback);

    }

    /**
     * 路由跳转
     */
    private void onResumeSkip() {
        // Runs on every resume. A route is opened and index cleared only when a login now exists,
        // so returning from LoginActivity without logging in keeps the route pending for the next
        // resume.
        switch (index) {
            case "3"://点击钱包
                if (MainApplication.isLogin()) {
                    startActivity(new Intent(getApplication(), MyBalanceActivity.class));
                    index = "0";
                }
                break;
            case "4"://点击充值
                if (MainApplication.isLogin()) {
                    startActivity(new Intent(getApplication(), AccountRechargeActivity.class));
                    index = "0";
                }
                break;
            case "7"://点击分享好友
                if (MainApplication.isLogin()) {
                    startActivity(new Intent(getApplication(), ShareTwoActivity.class));
                    index = "0";
                }
                break;
            case "8"://点击排行榜
                if (MainApplication.isLogin()) {
                    startActivity(new Intent(getApplication(), RankingListActivity.class));
                    index = "0";
                }
                break;
            case "11"://点击意见反馈
                if (MainApplication.isLogin()) {
                    startActivity(new Intent(getApplication(), FeedbackActivity.class));
                    index = "0";
                }
                break;
            case "13"://如何提出问题
                if (MainApplication.isLogin()) {
                    startActivity(new Intent(getApplication(), EditQuestionOneActivity.class));
                    index = "0";
                }
                break;
            // "100" comes from the "我的反馈" share-button path in onClick, not from gotopage.
            case "100":
                if (MainApplication.isLogin()) {
                    startActivity(new Intent(getApplication(), MyFeedbackActivity.class));
                    index = "0";
                }
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pending routes are handled first, so a login-gated screen can open over this page before
        // any reload below.
        onResumeSkip();
        Log.e(TAG, "onResume: =---------" );
        // Reloads once for the first registered piece found in currentUrl and removes only that
        // entry. The loop stops right after the removal, so the shifted indexes are never read.
        for (int i = 0; i < list.size(); i++) {
            String url = list.get(i);
            if (currentUrl.contains(url)) {
                Log.e(TAG, "onResume: =========" );
                webView.reload();
                list.remove(list.get(i));
                break;
            }
        }
        // After the welfare-share login, the phone is appended once. For "…&system=android" it
        // becomes "…&system=android&phone=<phone>". The "&phone=" check stops a repeat on later
        // resumes even though loginToShare stays true.
        if (mUrl != null && !"".equals(mUrl) && loginToShare&& !mUrl.contains("&phone="))
            if (MainApplication.isLogin()) {
                mUrl += "&phone=" + MainApplication.userPhone;
                webView.loadUrl(mUrl);
            }
    }

    //接口：跳转到商城首页
    private void skipShopCenter(){
        // The token uses an offset of 5 seconds here rather than 3 as in getuserinfo and
        // userlogin, and it is URL-encoded before going into the shop URL.
        long appTime = System.currentTimeMillis() / 1000;
        Log.i("appTime(long)---", "" + appTime);
        long updatetime = appTime - MainMapActivity.cha - 5;
        Log.i("updatetime(long)---", "" + updatetime);
        Log.i("cha---", "" + MainMapActivity.cha);
        String str = String.valueOf(updatetime);
        String token = null;
        try {
            token = DES3.encode(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        token = URLEncoder.encode(token);
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), CreditActivity.class);
        intent.putExtra("navColor", "#fcfcfc");
        intent.putExtra("titleColor", "#222222");
        // The global goods_type is "shop" here and "details" in skipShopDetail. user_id is added
        // to the URL only when logged in.
        MainApplication.goods_type = "shop";
        if (!MainApplication.isLogin())
            intent.putExtra("url", "http://charging.example/zhannew/basic/web/index.php/duiba/active?token=" + token);
        else
            intent.putExtra("url", "http://charging.example/zhannew/basic/web/index.php/duiba/active?user_id=" + MainApplication.userId + "&token=" + token);
        startActivity(intent);
        // The listener is a static field on CreditActivity. It is assigned right after
        // startActivity, which returns before the new activity is created, and each shop launch
        // replaces the previous listener.
        CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
            @Override
            public void onShareClick(final WebView view, final String url, final String icon, final String title, final String text) {
                // Shop share requests become a ChargingShareBean with empty text and go to the
                // bean overload of the bottom sheet.
                ChargingShareBean shareBean = new ChargingShareBean();
                shareBean.setIcon(icon);
                shareBean.setTitle(title);
                shareBean.setUrl(url);
                shareBean.setText("");
                showSimpleBottomSheetGrid(shareBean);
            }

            @Override
            public void onLoginClick(WebView view, final String currentUrl) {
                new android.app.AlertDialog.Builder(view.getContext())
                        .setTitle("跳转登录")
                        .setMessage("跳转到登录页面？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stores the shop page URL in MainApplication.current_url before
                                // login. The detail flow stores it in MainApplication.h5_url
                                // instead.
                                MainApplication.current_url = currentUrl;
                                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                            }
                        })
                        .setNegativeButton("否", null)
                        .show();
            }

            @Override
            public void onLocalRefresh(WebView view, String Url) {

            }

            @Override
            public void onCopyCode(WebView view, final String cardNo) {
                // Shows the code in a dialog. Both buttons only dismiss it.
                new android.app.AlertDialog.Builder(view.getContext())
                        .setTitle("复制券码")
                        .setMessage("已复制，券码为：" + cardNo)
                        .setPositiveButton("是", null)
                        .setNegativeButton("否", null)
                        .show();
            }

        };
    }

    //接口：跳转到商品详情
    private void skipShopDetail(String url){
        long appTime = System.currentTimeMillis() / 1000;
        // Same token rule as skipShopCenter (seconds minus cha minus 5), encoded the same way.
        long updatetime = appTime - MainMapActivity.cha - 5;
        String str = String.valueOf(updatetime);
        String token = null;
        try {
            token = DES3.encode(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        token = URLEncoder.encode(token);
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), CreditActivity.class);
        intent.putExtra("navColor", "#fcfcfc");
        intent.putExtra("titleColor", "#222222");
        // The product URL is appended raw as "&url=", and the launch runs without a transition
        // animation.
        MainApplication.goods_type = "details";
        if (!MainApplication.isLogin())
            intent.putExtra("url", "http://charging.example/zhannew/basic/web/index.php/duiba/active?token=" + token+"&url="+url);
        else
            intent.putExtra("url", "http://charging.example/zhannew/basic/web/index.php/duiba/active?user_id=" + MainApplication.userId + "&token=" + token+"&url="+url);
        startActivity(intent);
        overridePendingTransition(0, 0);
        // Replaces the static shop listener just like skipShopCenter, differing only in saving the
        // login URL to MainApplication.h5_url.
        CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
            @Override
            public void onShareClick(WebView view, String url, String icon, String title, String text) {
                ChargingShareBean shareBean = new ChargingShareBean();
                shareBean.setIcon(icon);
                shareBean.setTitle(title);
                shareBean.setUrl(url);
                shareBean.setText("");
                showSimpleBottomSheetGrid(shareBean);
            }

            @Override
            public void onLoginClick(WebView view, final String currentUrl) {
                new android.app.AlertDialog.Builder(view.getContext())
                        .setTitle("跳转登录")
                        .setMessage("跳转到登录页面？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MainApplication.h5_url = currentUrl;
                                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                            }
                        })
                        .setNegativeButton("否", null)
                        .show();
            }

            @Override
            public void onLocalRefresh(WebView view, String Url) {

            }

            @Override
            public void onCopyCode(WebView view, final String cardNo) {
                new android.app.AlertDialog.Builder(view.getContext())
                        .setTitle("复制券码")
                        .setMessage("已复制，券码为：" + cardNo)
                        .setPositiveButton("是", null)
                        .setNegativeButton("否", null)
                        .show();
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("tag", "mWebBackForwardList.getSize() " + webView.copyBackForwardList().getSize());
        // Back with page history moves the WebView back and consumes the key. Back without history
        // finishes the activity and still falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            iv_webBack.setVisibility(View.VISIBLE);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Activity-level result for sharetowxfd, sharetowxlf and sharetoqq. It shows a success
        // toast and then requests share points.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT);
            }
        });
        ToastUtil.showToast(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT);
        getShareIntegral();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Failures and cancels only show a toast, posted to the UI thread because the share
        // callback may arrive off it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onCancel(Platform platform, int i) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(getApplicationContext(), "分享已取消", Toast.LENGTH_SHORT);
            }
        });
    }

    /*
    * 点击事件
    * */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view id for the header back, close and share buttons.
        switch (view.getId()) {
            case R.id.iv_webview_back:
                Log.e("tag", "mWebBackForwardList.getSize() " + webView.copyBackForwardList().getSize());
                // The header back button walks the page history first and reveals the close button
                // so the whole page can be left in one tap.
                if (webView.canGoBack()) {
                    webView.goBack();
                    iv_webClose.setVisibility(View.VISIBLE);
                } else finish();
                break;
            case R.id.iv_webview_close:
                finish();
                break;
            case R.id.tv_webview_share://按钮文字决定点击后的动作
                // The button's text picks the action. "分享" shares only when all four share fields
                // are set and otherwise does nothing, "我的反馈" opens feedback after a login, and any
                // other text set by setrctext is handed back to the page.
                if (tv_webShare.getText().toString().equals("分享")) {
                    if (shareIcon != null && shareUrl != null && shareTitle != null && shareContext != null) {
                        btnToShare();
                    }
                } else if (tv_webShare.getText().toString().equals("我的反馈")) {
                    if (MainApplication.isLogin())
                        startActivity(new Intent(getApplicationContext(), MyFeedbackActivity.class));
                    else {
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        ToastUtil.showToast(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT);
                        // "100" is picked up by onResumeSkip to open the feedback list after the
                        // login screen returns.
                        index = "100";
                    }
                }else {
                    runOnUiThread(new Runnable() {
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void run() {
                            // Already on the UI thread inside onClick. The page's resetrctext
                            // function is called and its return value ignored.
                            webView.evaluateJavascript("window.myglobal.resetrctext()", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        }
                    });
                }
                break;

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passing the result on to EasyPermissions makes it call onPermissionsGranted or
        // onPermissionsDenied and re-run methods annotated with @AfterPermissionGranted for the
        // same code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // Album permissions denied: both pending callbacks receive null so the page's file input
        // is completed rather than left waiting, and both references are cleared.
        if (requestCode == RC_ALBUM_PERM) {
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
     * Checks only CALL_PHONE, the permission telTask needs before placing a call.
     */
    private boolean hasCallPhonePermission() {
        String[] perms = {Manifest.permission.CALL_PHONE};
        return EasyPermissions.hasPermissions(this, perms);
    }

    /**
     * h5图片上传所需权限申请
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @AfterPermissionGranted(RC_ALBUM_PERM)
    public void permissionTask() {

        // Runs from every file-chooser entry point. Once the camera and storage permissions are
        // all granted, @AfterPermissionGranted re-runs this method and the chooser dialog opens.
        if (isPermissionOK()) {
            openImageChooserActivity();
        } else {
            EasyPermissions.requestPermissions(
                    this,
                    "充电桩想要获取您的图片读取权限，是否允许？",
                    RC_ALBUM_PERM,
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }

    }

    private boolean isPermissionOK() {
        // All three permissions must be granted. The camera flow writes to external storage and
        // the gallery flow reads from it.
        return EasyPermissions.hasPermissions(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    private void openImageChooserActivity() {

        // The option list comes from R.array.photo, where index 0 starts the camera and index 1
        // the gallery. The dialog cannot be dismissed by back or an outside touch, so it closes
        // only through a choice or the cancel button.
        new MaterialDialog.Builder(this)
                .items(R.array.photo)
                .positiveText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick( MaterialDialog dialog, DialogAction which) {
                        // Cancelling reports null to whichever callback is pending and clears it,
                        // so a later file input can start a new chooser.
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
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        if (which == 0) {
                            takeCamera();
                        } else if (which == 1) {
                            takePhoto();
                        }
                    }
                })
                .show();
    }

    private void takePhoto() {
        // Opens a system chooser for any openable image. The pick comes back to onActivityResult
        // under FILE_CHOOSER_RESULT_CODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Choose"), FILE_CHOOSER_RESULT_CODE);
    }

    private void takeCamera() {


        // Does nothing when ImageUitl.hasSdcard is false. Otherwise it names the file "android"
        // plus the epoch seconds plus ".jpg" under "/cdz" on external storage and stores that path
        // for onActivityResult.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (ImageUitl.hasSdcard()) {
            String fileName = "android" + System.currentTimeMillis() / 1000 + ".jpg";
            String PHOTO_DIR = ImageUitl.getPath(Environment.getExternalStorageDirectory() + "/cdz");
            File photoFile = ImageUitl.getFile(PHOTO_DIR + "/" + fileName);
            cameraFilePath = PHOTO_DIR + "/" + fileName;
            // The camera app gets the URI from parseUri as EXTRA_OUTPUT, so the photo lands at
            // cameraFilePath even when the result intent has no data.
            Uri uri = parseUri(photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            try {
                startActivityForResult(intent, FILE_CAMERA_RESULT_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private Uri parseUri(File photoFile) {
        Uri uri;
        // From Android M on, the FileProvider URI needs a provider declared with this
        // package-name-plus-".provider" authority. Older versions get a plain file URI.
        String authority = getPackageName() + ".provider";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(getApplicationContext(), authority, photoFile);
        } else {
            uri = Uri.fromFile(photoFile);
        }
        return uri;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // With no pending callback there is nothing to deliver, so results from other requests are
        // ignored.
        if (mOpenFileWebChromeClient.mFilePathCallback == null && mOpenFileWebChromeClient.mFilePathCallbacks == null) {
            return;
        }

        // Any non-OK result, such as a cancel, reports null to both kinds of callback and clears
        // them.
        if (resultCode != Activity.RESULT_OK) {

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

            Uri result = null;

            // The camera's data URI is preferred. When it is absent but the file at cameraFilePath
            // exists, a file URI for that path is used.
            if (intent != null && intent.getData() != null) {
                result = intent.getData();
            }

            if (result == null && ImageUitl.hasFile(cameraFilePath)) {
                result = Uri.fromFile(new File(cameraFilePath));
            }

            if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {

                // The array callback gets a one-element array, which holds null when neither
                // source produced a URI.
                mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(new Uri[]{result});
                mOpenFileWebChromeClient.mFilePathCallbacks = null;
            } else if (mOpenFileWebChromeClient.mFilePathCallback != null) {

                mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(result);
                mOpenFileWebChromeClient.mFilePathCallback = null;
            }

        } else if (requestCode == FILE_CHOOSER_RESULT_CODE) {

            // Single-URI callbacks get the picked URI directly. Array callbacks go through
            // onActivityResultCallbacks, which also handles multi-select ClipData.
            Uri result = intent != null ? intent.getData() : null;

            if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {

                onActivityResultCallbacks(intent);

            } else if (mOpenFileWebChromeClient.mFilePathCallback != null) {

                mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(result);
                mOpenFileWebChromeClient.mFilePathCallback = null;
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void onActivityResultCallbacks(Intent intent) {
        // Builds one URI per ClipData item, but a non-null data string replaces that array with a
        // single URI. It acts only when the intent is non-null.
        if (intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            Uri[] results = null;
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
            mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(results);
            mOpenFileWebChromeClient.mFilePathCallbacks = null;
        }
    }

    private void getShareIntegral() {
        // Sends a GET with MainApplication.userId to record the share. A response with rtnCode
        // "01" and a non-empty plusScore shows the points popup, and any other rtnCode shows a
        // plain success toast.
        String url = MainApplication.url + "/zhannew/basic/web/index.php/member/insert-task?userid=" + MainApplication.userId;
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: getShareIntegral=" + response);
                if ("01".equals(JsonUtils.getKeyResult(response, "rtnCode"))) {
                    String plusScore = JsonUtils.getKeyResult(response, "plusScore");
                    if (!plusScore.equals("")) {
                        tv_point.setText(plusScore);
                        rl_point.setVisibility(View.VISIBLE);
                        rl_point.startAnimation(animation);
                        // Hides the points popup again 1500 ms after its animation starts.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rl_point.setVisibility(View.GONE);
                            }
                        }, 1500);
                    }
                } else {
                    ToastUtil.showToast(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT);
                }
            }

        };
        OkHttpUtils
                .get()//
                .url(url)//
                .build()//
                .execute(stringCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the registered refresh pieces when the activity is destroyed.
        list.clear();
    }

    /**
     * Tracks page loading for the progress bar and currentUrl, and keeps the bridge updated with
     * each URL.
     */
    public class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.e(TAG, "onPageStarted: "+url );
            // Called with the new page URL and the start URL mUrl on every page start, before the
            // progress bar is shown.
            Util.updateBridge(view, MyWebViewActivity.this, url, mUrl);
            pb_webBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e(TAG, "onPageFinished: "+ url);
            // Only finished pages update currentUrl, so onResume compares against the last fully
            // loaded page.
            currentUrl = url;
            pb_webBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the load instead of continuing.
            sslErrorHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e(TAG, "onPage1 :" + url);

            // URLs with the wxpay path prefix are also sent to an external ACTION_VIEW handler,
            // and a missing handler is ignored. The method then returns false, which lets the
            // WebView load the URL too.
            if (url.startsWith("http://charging.example/zhannew/basic/web/index.php/drive/wxpay?")) {//如果是微信支付请求
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            } else if (url.startsWith("tel:")) {
                // tel: links go to the system dialer and return true, so the WebView does not try
                // to load them.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                return true;
            } else {
                Log.e(TAG, "shouldOverrideUrlLoading: 1");
                // Any other URL updates the bridge with the new URL and mUrl and is loaded
                // explicitly through loadUrl before false is returned.
                Util.updateBridge(view, MyWebViewActivity.this, url, mUrl);
                view.loadUrl(url);
            }

            return false;
        }
    }

    /**
     * Holds at most one pending callback of each kind: the single-URI one from the openFileChooser
     * overloads and the URI-array one from onShowFileChooser. The activity's permission, dialog
     * and result handlers complete and clear them.
     */
    public class OpenFileWebChromeClient extends WebChromeClient {

        public static final int REQUEST_FILE_PICKER = 1;

        public ValueCallback<Uri> mFilePathCallback;
        public ValueCallback<Uri[]> mFilePathCallbacks;
        Activity mContext;

        public OpenFileWebChromeClient(Activity context) {
            mContext = context;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.d("ANDROID_LAB", "TITLE=" + title);
            // The page title replaces the header text each time the WebView reports one.
            tv_webTitle.setText(title);

        }

        @Override
        public void onProgressChanged(WebView view, int pro) {
            super.onProgressChanged(view, pro);
            // Moves the progress bar as the page loads. MyWebViewClient hides it when loading
            // finishes.
            pb_webBar.setProgress(pro);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // The allow flag comes from Util.sameHost(origin, mUrl). Retain is false, so the
            // answer is not remembered and the question comes back on the next prompt.
            callback.invoke(origin, Util.sameHost(origin, mUrl), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback) {
            // These openFileChooser overloads carry no @Override. Each stores the single-URI
            // callback and runs permissionTask, ignoring the accept type and capture arguments.
            mFilePathCallback = filePathCallback;
            permissionTask();
        }

        public void openFileChooser(ValueCallback filePathCallback, String acceptType) {
            mFilePathCallback = filePathCallback;
            permissionTask();
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            mFilePathCallback = filePathCallback;
            permissionTask();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

            // Stores the array callback and starts the permission and dialog flow. Returning true
            // tells the WebView this code will call filePathCallback later, through
            // onActivityResult or the cancel and deny paths.
            mFilePathCallbacks = filePathCallback;

            permissionTask();

            return true;
        }

    }
}
