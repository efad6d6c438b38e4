/*
 * Drives the discovery tab screen, from building its tiles to launching what each tile opens. On
 * create it registers a connectivity receiver, binds the tab bar and fixed tiles to one click
 * handler, and starts a background fetch of slide ads. That fetch reaches the main thread through
 * a Handler. Each resume asks the server for the menu tiles, rebuilds the grid when the list
 * changed, and sets the unread dot from the last shown snapshot. Tile taps go through dealSkipData
 * to a native screen or a web view. The shop entry installs a static CreditActivity listener whose
 * share callback reaches share platforms through ShareSDK.
 */
package com.lanriro.chargingpile.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.LogUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.BaseRecyclerAdapter;
import com.lanriro.chargingpile.adapter.FindAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.Adin;
import com.lanriro.chargingpile.data.ChargingShareBean;
import com.lanriro.chargingpile.data.FindData;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.view.GridDividerItemDecoration;
import com.lanriro.chargingpile.view.SlideFindView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.client.android.CaptureActivity;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.zackratos.ultimatebar.UltimateBar;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements View.OnClickListener so one switch on view id serves every bound tile and tab, and
 * EasyPermissions.PermissionCallbacks so the camera permission result from the scan tab comes back
 * here.
 */
public class FindActivity extends AppCompatActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private RelativeLayout ll_toutiao, ll_weizhang, ll_yuyue, ll_shop, ll_planroute, ll_center, ll_claim, ll_add, ll_build;
    private RelativeLayout ll_edaijia, rl_help, rl_jisuan;
    private LinearLayout tab_qa;
    private LinearLayout ll_tab_index, ll_tab_our, ll_tab_screening;
    private TextView tv_msg_num;
    private ImageView iv_our, iv_find, iv_main, iv_screening, ivPoint;
    private SlideFindView sfv;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 until the first
     * press, so the first press always shows the hint.
     */
    private long exitTime = 0;
    private ProgressDialog loadingDialog;
    private UltimateBar ultimateBar;
    private NetworkChangeReceiver networkChangeReceiver;
    private IntentFilter intentFilter;
    private TextView tv_find;
    private TextView mTvMarkerViewNum;
    private ImageView mIvMarkerBg;
    private View mMarkerView;
    /**
     * Set by getRecyclerViewData to true when any tile in the last shown list has unread "0", and
     * to false when none does; public and static so other classes can read it without this
     * instance.
     */
    public static boolean haveFindMessage = false;

    private static final int RC_CAMERA_PERM = 123;
    private RecyclerView rvFind;
    private FindAdapter findAdapter;
    /**
     * Set true by dealSkipData before opening a web tile and cleared in onResume; when true at
     * response time it makes getRecyclerViewData rebuild the grid even if the list is unchanged.
     */
    private boolean isRefresh = false;
    public static String current_url = "";
    private Context context;
    private static final String TAG = "FindActivity";
    /**
     * Snapshot of the tiles last given to initRecyclerView; isSameList compares new responses
     * against it and the unread scan reads it, so it must only change inside initRecyclerView.
     */
    private List<FindData> list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find);
        //注册一个监听器，对网络状态进行监听
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver must be kept in a field so onDestroy can unregister the same instance;
        // registering twice without unregistering would leak it.
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, intentFilter);
        BarColorUtil.initStatusBarColor(this);
        // initViews must run before initDatas, because the ad fetch started there ends in the
        // handler calling sfv.initData, which needs sfv already bound.
        initViews();
        initDatas();
    }

    private void initViews() {

        // A dialog that is never cancelled by outside taps; nothing in this class shows it.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("图片解析中...");
        loadingDialog.setCanceledOnTouchOutside(false);


        ll_tab_index = (LinearLayout) findViewById(R.id.ll_tab_index);
        ll_tab_index.setOnClickListener(this);

        ll_tab_our = (LinearLayout) findViewById(R.id.ll_tab_our);
        ll_tab_our.setOnClickListener(this);

        ll_tab_screening = (LinearLayout) findViewById(R.id.tab_screening);
        ll_tab_screening.setOnClickListener(this);

        rl_jisuan = (RelativeLayout) findViewById(R.id.rl_jisuan);
        rl_jisuan.setOnClickListener(this);

        tv_msg_num = (TextView) findViewById(R.id.tv_msg_num);

        ll_build = (RelativeLayout) findViewById(R.id.ll_build);
        ll_build.setOnClickListener(this);

        ll_add = (RelativeLayout) findViewById(R.id.ll_add);
        ll_add.setOnClickListener(this);

        ll_claim = (RelativeLayout) findViewById(R.id.ll_claim);
        ll_claim.setOnClickListener(this);

        ll_edaijia = (RelativeLayout) findViewById(R.id.ll_edaijia);
        ll_edaijia.setOnClickListener(this);

        ll_weizhang = (RelativeLayout) findViewById(R.id.ll_weizhang);
        ll_weizhang.setOnClickListener(this);

        ll_yuyue = (RelativeLayout) findViewById(R.id.ll_yuyue);
        ll_yuyue.setOnClickListener(this);

        ll_shop = (RelativeLayout) findViewById(R.id.ll_shop);
        ll_shop.setOnClickListener(this);

        ll_planroute = (RelativeLayout) findViewById(R.id.ll_planroute);
        ll_planroute.setOnClickListener(this);

        ll_center = (RelativeLayout) findViewById(R.id.ll_center);
        ll_center.setOnClickListener(this);

        tab_qa = (LinearLayout) findViewById(R.id.tab_qa);
        tab_qa.setOnClickListener(this);
        ivPoint = (ImageView) findViewById(R.id.iv_point);

        rl_help = (RelativeLayout) findViewById(R.id.rl_help);
        rl_help.setOnClickListener(this);

        sfv = (SlideFindView) findViewById(R.id.ll_ad);
        iv_our = (ImageView) findViewById(R.id.iv_our);
        iv_find = (ImageView) findViewById(R.id.iv_find);
        iv_main = (ImageView) findViewById(R.id.iv_main);
        iv_screening = (ImageView) findViewById(R.id.iv_screening);
        tv_find = (TextView) findViewById(R.id.tv_find);

        // Inflated with no parent, so the view has no layout params of its own; they are set by
        // hand so measure and layout in getBitmapFromView have something to work with.
        mMarkerView = LayoutInflater.from(this).inflate(R.layout.view_tab_count, null);
        mMarkerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTvMarkerViewNum = (TextView) mMarkerView.findViewById(R.id.tv_num);
        mIvMarkerBg = (ImageView) mMarkerView.findViewById(R.id.iv_icon);
        rvFind = (RecyclerView) findViewById(R.id.rv_find);

    }

    /**
     * Starts only the ad fetch; the tile grid is loaded from onResume, which also runs after
     * onCreate.
     */
    private void initDatas() {
        getFindNews();

    }

    /**
     * Builds a fresh adapter from the server list, then copies the same items into the list
     * snapshot so later responses can be compared against what is shown.
     */
    private void initRecyclerView(List<FindData> findDataList) {

        findAdapter = new FindAdapter(this, findDataList);
        rvFind.setLayoutManager(new GridLayoutManager(this, 3));
        rvFind.setHasFixedSize(false);
        // Nested scrolling is turned off so the grid scrolls together with its enclosing layout
        // instead of on its own.
        rvFind.setNestedScrollingEnabled(false);
        rvFind.addItemDecoration(new GridDividerItemDecoration(this, 3));
        rvFind.setAdapter(findAdapter);
        // The listener reads from findDataList, the list given to this call, so a tap maps
        // position to the item that built this adapter.
        findAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                FindData rvData = findDataList.get(position);
                dealSkipData(rvData);

            }
        });
        // Clear before addAll so the snapshot holds exactly the new items; with addAll alone,
        // sizes would add up and isSameList would never match again.
        list.clear();
        list.addAll(findDataList);
        LogUtils.e("初始化或刷新了rv");

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_help:
                MobclickAgent.onEvent(getApplicationContext(), "0604");
                intent = new Intent(getApplication(), MyWebViewActivity.class);
                intent.putExtra("url", "http://station-app.example/cdz/newcharge-help.html");
                startActivity(intent);
                break;
            case R.id.rl_jisuan:
                // Login-gated entries send a logged-out user to LoginActivity instead of the
                // target; after login the user must tap again, since nothing here remembers the
                // tap.
                if (MainApplication.isLogin()) {
                    intent = new Intent(getApplication(), MyWebViewActivity.class);
                    try {
                        // User phone and id are put into the query string directly, without URL
                        // encoding.
                        intent.putExtra("url", "https://station-app.example/node/pcalc/pre-pcalc" + "?tel=" + MainApplication.userPhone + "&user_id=" + MainApplication.userId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                    MobclickAgent.onEvent(getApplicationContext(), "0040");
                } else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
                break;
            case R.id.tab_qa:
                MobclickAgent.onEvent(getApplicationContext(), "0999");
                intent = new Intent(getApplication(), ChatActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                overridePendingTransition(0, 0);
                break;
            case R.id.ll_center:


                intent = new Intent(getApplication(), MyWebViewActivity.class);
                intent.putExtra("url", "http://api.station-app.example/zhannew/basic/web/index.php/zhanhuodong/activitycenter");
                startActivity(intent);
                MobclickAgent.onEvent(getApplicationContext(), "0708");
                break;
            case R.id.ll_add:

                // Same login gate as the calculator tile; the toast tells the user why the login
                // screen opened.
                if (MainApplication.isLogin()) {

                    //如果登录
                    intent = new Intent(getApplication(), ShareTwoActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEvent(getApplicationContext(), "0709");
                } else {
                    Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                }


                break;
            case R.id.ll_build:

                if (MainApplication.isLogin()) {

                    //如果登录
                    intent = new Intent(getApplication(), BuildTypeActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEvent(getApplicationContext(), "0008");
                } else {
                    Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                }

                break;

            case R.id.ll_claim:
                intent = new Intent(getApplication(), MyWebViewActivity.class);
                try {
                    intent.putExtra("url", "http://api.station-app.example/zhannew/basic/web/index.php/group/index");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(intent);
                break;
            case R.id.ll_edaijia:
                intent = new Intent(getApplication(), MyWebViewActivity.class);
                String url;
                // Logged-out users get the bare page; logged-in users get the phone appended in
                // the fragment, inside percent-encoded braces.
                if (!MainApplication.isLogin()) {
                    url = "http://station-app.example/cdz/e-driver.html";
                } else {
                    url = "http://station-app.example/cdz/e-driver.html#%7Bphone%3A" + MainApplication.userPhone + "%7D";
                }
                intent.putExtra("url", url);
                startActivity(intent);
                MobclickAgent.onEvent(getApplicationContext(), "0013");
                break;
            case R.id.ll_weizhang:
                if (MainApplication.isLogin()) {
                    // The token is current Unix seconds minus MainMapActivity.cha minus 1,
                    // DES3-encoded and URL-encoded. For example, with now = 1000 s and cha = 30,
                    // the encoded text is "969".
                    long appTimeLong17 = System.currentTimeMillis() / 1000L;
                    long updateTimeLong17 = appTimeLong17 - MainMapActivity.cha - 1;
                    String timeStr17 = String.valueOf(updateTimeLong17);
                    String result17 = null;
                    String encode = null;
                    try {
                        result17 = DES3.encode(timeStr17);
                        encode = URLEncoder.encode(result17);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The web view gets the user id, phone and the time token as query parameters
                    // on the base URL from MainApplication.url.
                    intent = new Intent(getApplication(), MyWebViewActivity.class);
                    intent.putExtra("url", MainApplication.url + "/zhannew/basic/web/index.php/zhancar/car" + "?user_id=" + MainApplication.userId + "&tel=" + MainApplication.userPhone + "&token=" + encode);
                    startActivity(intent);
                    MobclickAgent.onEvent(getApplicationContext(), "0710");
                } else {

                    Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                }
                break;
            case R.id.ll_yuyue:

                intent = new Intent(getApplication(), MyWebViewActivity.class);
                try {
                    intent.putExtra("url", "https://m.d1ev.com/?from=cdz");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(intent);
                MobclickAgent.onEvent(getApplicationContext(), "0711");
                break;
            case R.id.ll_shop:
                // Shop token uses the same time formula as the violation tile, but subtracts 5
                // instead of 1; with now = 1000 s and cha = 30, the text encoded is "965".
                long appTimeLong13 = System.currentTimeMillis() / 1000L;
                Log.i("appTime(long)---", "" + appTimeLong13);
                long updateTimeLong13 = appTimeLong13 - MainMapActivity.cha - 5;
                Log.i("updatetime(long)---", "" + updateTimeLong13);
                Log.i("cha---", "" + MainMapActivity.cha);
                String timeStr13 = String.valueOf(updateTimeLong13);
                String result13 = null;
                try {
                    result13 = DES3.encode(timeStr13);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String encode = URLEncoder.encode(result13);
                intent = new Intent();
                intent.setClass(this, CreditActivity.class);
                intent.putExtra("navColor", "#fcfcfc");
                intent.putExtra("titleColor", "#222222");
                // Sets the shared goods type to "shop" before CreditActivity starts, so it is in
                // place when that screen reads it.
                MainApplication.goods_type = "shop";
                // Both URLs carry the token; only logged-in users also get their user id.
                if (!MainApplication.isLogin()) {
                    intent.putExtra("url", "http://api.station-app.example/zhannew/basic/web/index.php/duiba/active" + "?token=" + encode);
                } else {
                    intent.putExtra("url", "http://api.station-app.example/zhannew/basic/web/index.php/duiba/active" + "?user_id=" + MainApplication.userId + "&token=" + encode);
                }
                startActivity(intent);
                // The listener is a static field on CreditActivity, so it outlives this call and
                // keeps a reference to this activity; each shop tap replaces the previous one.
                CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
                    @Override
                    public void onShareClick(WebView view, String url, String icon, String title, String description) {
                        // Text is set empty, so only title, link and icon reach the share sheet.
                        ChargingShareBean bean = new ChargingShareBean();
                        bean.setIcon(icon);
                        bean.setTitle(title);
                        bean.setUrl(url);
                        bean.setText("");
                        showSimpleBottomSheetGrid(bean);
                    }

                    @Override
                    public void onLoginClick(WebView view, final String currentUrl) {
                        new AlertDialog.Builder(view.getContext())
                                .setTitle("跳转登录")
                                .setMessage("跳转到登录页面？")
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Saves the page URL in the shared application field
                                        // before opening login; this code never reads it back.
                                        MainApplication.current_url = currentUrl;
                                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton("否", null)
                                .show();
                    }

                    @Override
                    public void onCopyCode(WebView view, String code) {
                        // Shows the code passed in by the web page; both buttons just close the
                        // dialog.
                        new AlertDialog.Builder(view.getContext())
                                .setTitle("复制券码")
                                .setMessage("已复制，券码为：" + code)
                                .setPositiveButton("是", null)
                                .setNegativeButton("否", null)
                                .show();
                    }

                    // Left empty, so local refresh requests from the credit screen have no effect
                    // here.
                    @Override
                    public void onLocalRefresh(WebView webView, String installType) {

                    }
                };

                MobclickAgent.onEvent(getApplicationContext(), "0706");
                break;
            case R.id.ll_planroute:

                 startActivity(new Intent(getApplication(), RoutePlanShowAddressActivity.class));

                MobclickAgent.onEvent(getApplicationContext(), "0705");

                break;
            case R.id.ll_tab_index:

                intent = new Intent(getApplication(), MainMapActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                MobclickAgent.onEvent(getApplicationContext(), "0118");

                overridePendingTransition(0, 0);
                break;
            case R.id.ll_tab_our:
                MobclickAgent.onEvent(getApplicationContext(), "0106");

                intent = new Intent(getApplication(), UserCenterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                overridePendingTransition(0, 0);

                break;
            case R.id.tab_screening:
                // Scanning needs login first, then camera permission; a logged-out user goes to
                // login without the permission being checked.
                if (MainApplication.isLogin()) {

                    // cameraTask only reports the current permission state; when it is false, the
                    // request below is sent, and a grant leads to onPermissionsGranted, which
                    // starts the same scanner.
                    if (cameraTask()) {
                        intent = new Intent(getApplicationContext(), CaptureActivity.class);
                        intent.putExtra("url", MainApplication.url);
                        intent.putExtra("user_id", MainApplication.userId);
                        intent.putExtra("user_password", MainApplication.userPassword);
                        intent.putExtra("user_phone", MainApplication.userPhone);
                        // Passes the server time offset so the scanner can build tokens the same
                        // way as this screen.
                        intent.putExtra("cha", MainMapActivity.cha);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        MobclickAgent.onEvent(getApplicationContext(), "0104");
                    } else {
                        // The rationale text is shown by EasyPermissions when it decides an
                        // explanation is needed before the system dialog.
                        EasyPermissions.requestPermissions(this, "该功能需要开启摄像头权限，是否前往开启？", RC_CAMERA_PERM, Manifest.permission.CAMERA);

                    }
                } else {
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                }
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Reloads the tile grid on each resume so unread flags and menu changes from other screens
        // show up; the response arrives later on the main thread.
        getRecyclerViewData();
        // The badge count is read from a static on MainMapActivity; at 0 or below, the badge is
        // hidden.
        if (MainMapActivity.total_unread > 0) {
            tv_msg_num.setVisibility(View.VISIBLE);
            tv_msg_num.setText(MainMapActivity.total_unread + "");
        } else {
            tv_msg_num.setVisibility(View.GONE);
        }
        // Cleared right after the request is sent; the response callback reads isRefresh only when
        // it arrives.
        isRefresh = false;

        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Two back presses within 2000 ms exit. First press at t = 0 shows the hint and
                // records 0; a press at t = 1500 ms gives 1500 > 2000 false and exits; one at t =
                // 2500 ms shows the hint again.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序",
                            Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    // The map screen is held in a static field; it is finished before the process
                    // kill only when that field is not null.
                    if (MainMapActivity.mainMapActivity != null) {
                        MainMapActivity.mainMapActivity.finish();
                    }
                    //退出时清空showdialog配置
                    SharedPreferences sp = getSharedPreferences("showdialog", MODE_PRIVATE);
                    // commit writes synchronously, so the cleared preferences reach disk before
                    // killProcess below ends the process; an async apply could be lost.
                    sp.edit().clear().commit();
                    ProfileManager.getInstance().setSearchAddress(this,"");
                    // Ends the whole process instead of just finishing this activity, so every
                    // screen and static field in the app is gone.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created on the main thread as a field initializer, so handleMessage runs on the main thread
     * and can touch views posted from the fetch thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only code 2 carries ad JSON; messages with any other code pass through without
            // action.
            if (msg.what == 2) {

                try {

                    // Parsing as a JSONArray first makes a body that is not a JSON array throw
                    // into the catch, so Gson only sees array text.
                    org.json.JSONArray jsonArrayLoc = new org.json.JSONArray(msg.obj.toString());
                    String result = jsonArrayLoc.toString();
                    ArrayList<Adin> AdList = new ArrayList();
                    // A valid array never prints as an empty string, so this branch runs for any
                    // array; "[]" gives an empty AdList, which still goes to the slide view.
                    if (!result.equals("")) {
                        List<Adin> AdListTemp = new Gson().fromJson(result, new
                                TypeToken<List<Adin>>() {
                                }.getType());
                        if (AdListTemp != null && AdListTemp.size() > 0) {
                            AdList.addAll(AdListTemp);
                        }
                        // The slide view gets a fresh list built here, not Gson's list, and Gson's
                        // list is added only when it is non-null and non-empty.
                        sfv.initData(AdList);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Runs the blocking OkHttpUtil.execute call on a new thread, since network calls are not
     * allowed on the main thread, and reports back through handler messages.
     */
    private void getFindNews() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                com.squareup.okhttp.Request requestLoc = new com.squareup.okhttp.Request.Builder()
                        .url(MainApplication.url + "/zhannew/basic/web/index.php/adin/getfx")
                        .build();
                try {
                    com.squareup.okhttp.Response responseLoc = OkHttpUtil.execute(requestLoc);
                    // Only HTTP 200 is read; any other status sends no message at all, so the ad
                    // view keeps whatever it showed before.
                    if (responseLoc.code() == 200) {
                        try {
                            String ret = responseLoc.body().string();
                            Message msg = new Message();
                            msg.obj = ret;
                            msg.what = 2;
                            // The body string is handed off in msg.obj; the handler converts it
                            // back with toString.
                            handler.sendMessage(msg);

                        } catch (Exception e) {

                            e.printStackTrace();
                            // Failures reading the body and failures executing the request both
                            // post code 3.
                            Message msg = new Message();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }

                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity and runs methods annotated with the matching
        // request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    private boolean hasCameraPermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA);
    }

    /**
     * Returns whether CAMERA is granted without requesting it; the onClick scan branch uses the
     * result to choose between opening the scanner and asking for permission.
     */
    @AfterPermissionGranted(RC_CAMERA_PERM)
    public boolean cameraTask() {
        if (hasCameraPermission()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called by EasyPermissions after a grant for any request from this activity; here that is
     * only the camera request, so it opens the scanner directly.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.e("wwwwwww");
                 Intent  intent = new Intent(getApplicationContext(), CaptureActivity.class);
                    intent.putExtra("url", MainApplication.url);
                    intent.putExtra("user_id", MainApplication.userId);
                    intent.putExtra("user_password", MainApplication.userPassword);
                    // Unlike the onClick path, the phone here comes from ProfileManager's stored
                    // username, not MainApplication.userPhone.
                    intent.putExtra("user_phone", ProfileManager.getInstance().getUsername(getApplicationContext()));
                    intent.putExtra("cha", MainMapActivity.cha);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                    startActivity(intent);
                    overridePendingTransition(0, 0);

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A permission denied with do-not-ask-again cannot be requested again, so the settings
        // dialog sends the user to system settings; a plain denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in onCreate.
        unregisterReceiver(networkChangeReceiver);
    }

    /**
     * Inner, non-static class so it can call this activity's getSystemService; it only warns and
     * never changes state.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network or one that reports unavailable both trigger the toast; other
            // connectivity changes stay silent.
            if (networkInfo == null || !networkInfo.isAvailable()) {
                Toast.makeText(context, "当前网络不可用", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * android 打开系统app detail 详情
     *
     * @param context    上下文
     * @param packageName  包名
     */
    public static void showInstalledAppDetails(Context context, String packageName) {
        Intent intent = new Intent();
        // Branches on the runtime SDK level, so one intent builder serves both old and new
        // systems.
        final int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= 9) { // 2.3（ApiLevel 9）以上，使用SDK提供的接口
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
        } else { // 2.3以下，使用非公开的接口（查看InstalledAppDetails源码）
            // 2.2和2.1中，InstalledAppDetails使用的APP_PKG_NAME不同。
            final String appPkgName = apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName";
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, packageName);
        }
        context.startActivity(intent);
    }

    /**
     * Puts the count and a fixed icon into the off-screen marker view, then renders it to a
     * bitmap; both branches set the same text.
     */
    private Bitmap getMarkerBmp(int totalSize) {

        {

            mIvMarkerBg.setImageResource(R.drawable.tab_our_selected_h1);
            if (totalSize > 10) {
                mTvMarkerViewNum.setText(Integer.toString(totalSize));
            } else {
                mTvMarkerViewNum.setText(Integer.toString(totalSize));
            }
        }

        // Goes through getBitmapFromView, which measures and lays out the view first, because an
        // inflated view that was never attached has no size.
        Bitmap bitmap = FindActivity.getBitmapFromView(mMarkerView);

        return bitmap;
    }

    public static Bitmap getBitmapFromView(View view) {
        // Drops any cache left from an earlier render so the new text and icon are drawn, not a
        // stale image.
        view.destroyDrawingCache();
        // UNSPECIFIED specs let the view take its natural size from its content.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache();
        // The cache bitmap belongs to the view; the copy is immutable ARGB_8888 and stays valid
        // after the cache bitmap is recycled on the next line.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        bitmap.recycle();
        return result;
    }

    /**
     * Builds a bottom grid sheet with three share targets; each item's tag (0, 1 or 2) is what
     * onClick switches on to pick the platform.
     */
    private void showSimpleBottomSheetGrid(final ChargingShareBean shareBean) {

        new QMUIBottomSheet.BottomGridSheetBuilder(this)
                .addItem(R.drawable.icon_share_wechat, "微信", 0, 0)
                .addItem(R.drawable.icon_share_wechatquan, "朋友圈", 1, 0)
                .addItem(R.drawable.icon_share_qq, "QQ", 2, 0)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        dialog.dismiss();
                        // The sheet stores the tag given in addItem as the item view's tag, so the
                        // cast to int matches the 0, 1, 2 used above.
                        int tag = (int) itemView.getTag();
                        switch (tag) {
                            case 0:
                                share(Wechat.NAME, shareBean);
                                break;
                            case 1:
                                share(WechatMoments.NAME, shareBean);
                                break;
                            case 2:
                                share(QQ.NAME, shareBean);
                                break;

                        }

                    }
                })
                .build()
                .show();
    }

    /**
     * Shares the bean as a web page link on the named ShareSDK platform and listens for completion
     * to report the share.
     */
    private void share(String platName, ChargingShareBean shareBean) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(shareBean.getText());
        sp.setTitle(shareBean.getTitle());
        sp.setTitleUrl(shareBean.getUrl());
        sp.setUrl(shareBean.getUrl());
        sp.setImageUrl(shareBean.getIcon());
        // SHARE_WEBPAGE makes the platform show a link card from title, url and image rather than
        // plain text.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform qq = ShareSDK.getPlatform(platName);
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Only logged-in users report the share, because the report URL needs
                // MainApplication.userId.
                if (MainApplication.isLogin()) {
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
        qq.share(sp);
    }

    private void getShareIntegral() {
        // Sends the logged-in user id to the insert-task endpoint; errors are ignored and the
        // response is only logged.
        String url = MainApplication.url + "/zhannew/basic/web/index.php/member/insert-task?userid=" + MainApplication.userId;
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "onResponse: getShareIntegral=" + response);
                        String result = JsonUtils.getKeyResult(response, "rtnCode");
                        result.equals("01");
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
    /**
     * Reads a text file from assets and joins its lines with no separators, then trims; an
     * IOException gives an empty string.
     */
    public static String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        //获取assets资源管理器
        AssetManager assetManager = context.getAssets();
        //通过管理器打开文件并读取
        try {
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                // readLine strips line breaks and none are added back, so a multi-line file comes
                // back as one line.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Discards any partial text read before the error, so callers get either the whole
            // file or "".
            stringBuilder.delete(0, stringBuilder.length());
        }
        return stringBuilder.toString().trim();

    }
    /**
     * Fetches the tile list with a "timer" parameter holding the stored seconds value, rebuilds
     * the grid when needed, then sets the unread dot from the snapshot.
     */
    private void getRecyclerViewData(){
        String findDate;
        findDate = ProfileManager.getInstance().getFindDate(this);
        // On first use the stored value is empty, so it is seeded with the current Unix seconds
        // and saved; later calls reuse the stored value until dealSkipData replaces it.
        if(EmptyUtils.isEmpty(findDate)){
            findDate = String.valueOf(System.currentTimeMillis()/1000);
            ProfileManager.getInstance().setFindDate(this,findDate);
        }
        String url = MainApplication.url+"/zhannew/basic/web/index.php/discovery/menu-list";
        OkHttpUtils
                .get()
                .url(url)
                .addParams("timer",findDate)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }


                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(response);
                        if(EmptyUtils.isNotEmpty(response)){
                            String result = JsonUtils.getKeyResult(response, "rtnCode");
                            // Anything other than rtnCode "01" leaves the grid, dot and
                            // haveFindMessage as they were.
                            if("01".equals(result)){
                                String data = JsonUtils.getKeyResult(response,"data");
                                List<FindData> findDataList = JsonUtils.parseToObjectList(data, FindData.class);
                                // An empty list never replaces the shown grid, but the unread scan
                                // below still runs on the old snapshot.
                                if(findDataList.size()>0){
                                    LogUtils.e(isSameList(findDataList));
                                    // Rebuilds when the new list differs from the snapshot or when
                                    // isRefresh is set; an equal list with isRefresh false keeps
                                    // the adapter as it is.
                                    if(!isSameList(findDataList)||isRefresh){
                                        initRecyclerView(findDataList);
                                    }
                                }
                                // Scans list, the snapshot last passed to initRecyclerView, not
                                // the fresh response, so a response that was not applied does not
                                // change the dot. The first item with unread "0" shows the dot and
                                // returns early.
                                for(FindData findData:list){
                                    if(findData.getUnread().equals("0")){
                                        ivPoint.setVisibility(View.VISIBLE);
                                        FindActivity.haveFindMessage = true;
                                        return;
                                    }
                                }
                                // Reached only when no snapshot item has unread "0", including
                                // when the snapshot is empty.
                                ivPoint.setVisibility(View.GONE);
                                FindActivity.haveFindMessage = false;
                                LogUtils.e("123456");
                            }

                        }
                    }
                });
    }
    /**
     * Routes a tapped tile: isLogin "1" requires a logged-in user, then isProto "1" opens a native
     * screen keyed by url; anything else opens a web view.
     */
    private void dealSkipData(FindData findData) {
        if("1".equals(findData.getIsLogin()))   {
            if(MainApplication.isLogin()){
                // Native tiles skip the unread stamp and isRefresh, so opening them does not force
                // a grid reload.
                if ("1".equals(findData.getIsProto())){
                    skipNativeActivity(findData.getUrl());

                }else {
                    // Tapping a tile with unread "0" saves the current seconds as the new timer
                    // value, so the next menu request carries the new stamp.
                    if(findData.getUnread().equals("0")){
                        String findDate = String.valueOf(System.currentTimeMillis()/1000);
                        ProfileManager.getInstance().setFindDate(this,findDate);
                    }
                    // Set before leaving so the response to the next menu request can rebuild the
                    // grid even if the list compares equal.
                    isRefresh = true;
                    skipWebView(findData);
                }
            }else {
                ToastUtil.showToast(getApplicationContext(),"请先登录",0);
                Intent intent = new Intent(this,LoginActivity.class);
                startActivity(intent);
            }

        }else {
            if ("1".equals(findData.getIsProto())){
                skipNativeActivity(findData.getUrl());
            }else {
                if(findData.getUnread().equals("0")){
                    String findDate = String.valueOf(System.currentTimeMillis()/1000);
                    ProfileManager.getInstance().setFindDate(this,findDate);
                }
                isRefresh = true;
                skipWebView(findData);
            }
        }
    }

    /**
     * Maps three fixed url keys to native screens, with the same analytics events as the matching
     * onClick tiles; unknown keys do nothing.
     */
    private void skipNativeActivity(String url) {
        switch (url){
            case "find_routePlanning":
                startActivity(new Intent(getApplication(),RoutePlanShowAddressActivity.class));
                MobclickAgent.onEvent(getApplicationContext(), "0705");
                break;
            case "find_addChargestation":
                Intent intent = new Intent(getApplication(), ShareTwoActivity.class);
                startActivity(intent);
                MobclickAgent.onEvent(getApplicationContext(), "0709");
                break;
            case "find_carowerStore":
                skipShop();
                MobclickAgent.onEvent(getApplicationContext(), "0706");
                break;
            default:
                break;
        }
    }

    /**
     * Appends user_id, tel and token to the tile's url, then opens it in MyWebViewActivity and
     * logs event "0713" with the tile name as the "type" value.
     */
    private void skipWebView(FindData findData) {
        if (findData!=null){
            if ("获得红包".equals(findData.getName())){
                MobclickAgent.onEvent(getApplicationContext(), "1125");
            }
        }
        // buildUpon keeps any query the server url already has, and appendQueryParameter encodes
        // each value.
        Uri.Builder builder = Uri.parse(findData.getUrl()).buildUpon();
        builder.appendQueryParameter("user_id",MainApplication.userId);
        builder.appendQueryParameter("tel",MainApplication.userPhone);
        builder.appendQueryParameter("token",MainApplication.userId);
        LogUtils.e(builder.toString());
        Intent intent = new Intent(getApplicationContext(),MyWebViewActivity.class);
        intent.putExtra("url",builder.toString());
        startActivity(intent);
        Map<String,String> map2= new HashMap<>();
        map2.put("type",findData.getName());
        MobclickAgent.onEvent(getApplicationContext(),"0713",map2);

    }

    /**
     * Performs the same steps as the shop tile in onClick, without the logging: a time token
     * shifted by cha and 5 seconds, the CreditActivity launch and the static listener.
     */
    private void skipShop() {
        long appTimeLong13 = System.currentTimeMillis() / 1000L;
        // With now = 1000 s and cha = 30 this gives 965, which is DES3-encoded and then
        // URL-encoded.
        long updateTimeLong13 = appTimeLong13 - MainMapActivity.cha - 5;
        String timeStr13 = String.valueOf(updateTimeLong13);
        String result13 = null;
        try {
            result13 = DES3.encode(timeStr13);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String encode = URLEncoder.encode(result13);
        Intent intent = new Intent();
        intent.setClass(this, CreditActivity.class);
        intent.putExtra("navColor", "#fcfcfc");
        intent.putExtra("titleColor", "#222222");
        MainApplication.goods_type = "shop";
        if (!MainApplication.isLogin()) {
            intent.putExtra("url", "http://api.station-app.example/zhannew/basic/web/index.php/duiba/active" + "?token=" + encode);
        } else {
            intent.putExtra("url", "http://api.station-app.example/zhannew/basic/web/index.php/duiba/active" + "?user_id=" + MainApplication.userId + "&token=" + encode);
        }
        startActivity(intent);
        // Replaces any listener set by an earlier shop launch, since the field is static.
        CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
            @Override
            public void onShareClick(WebView view, String url, String icon, String title, String description) {
                ChargingShareBean bean = new ChargingShareBean();
                bean.setIcon(icon);
                bean.setTitle(title);
                bean.setUrl(url);
                bean.setText("");
                showSimpleBottomSheetGrid(bean);
            }

            @Override
            public void onLoginClick(WebView view, final String currentUrl) {
                new AlertDialog.Builder(view.getContext())
                        .setTitle("跳转登录")
                        .setMessage("跳转到登录页面？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MainApplication.current_url = currentUrl;
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("否", null)
                        .show();
            }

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
            public void onLocalRefresh(WebView webView, String installType) {

            }
        };
    }
    /**
     * Compares a response against the snapshot by size and then item by item with FindData.equals,
     * so order matters.
     */
    private boolean isSameList(List<FindData> findDataList){
        // An empty snapshot counts as different, so the first non-empty response always builds the
        // grid.
        if(list.size()==0){
            return false;
        }
        if(list.size()!=findDataList.size()){
            return false;
        }
        // Stops at the first position whose items are not equal; only a full pass with no mismatch
        // returns true.
        for(int i = 0;i < findDataList.size();i++){
            if(!list.get(i).equals(findDataList.get(i))){
                return false;
            }
        }
        return true;

    }

}
