package com.lanriro.chargingpile.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.weather.LocalDayWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.CarOwnerCertificateBean;
import com.lanriro.chargingpile.entity.CarSeriesEntity;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.util.PicassoUtil;
import com.lanriro.chargingpile.view.AlertDialogTwo;
import com.lanriro.chargingpile.view.ObservableScrollView;
import com.lanriro.chargingpile.view.RoundImageView;
import com.lanriro.chargingpile.view.ScrollViewListener;
import com.lanriro.chargingpile.view.SignInDialog;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 功能：个人中心界面
 */

public class UserCenterActivity extends Activity implements OnClickListener,
        ScrollViewListener, WeatherSearch.OnWeatherSearchListener,
        EasyPermissions.PermissionCallbacks {
    private static final String TAG = "UserCenterActivity";
    private TextView car_owner_certificate_label;
    private TextView userLogin;
    private RoundImageView userIcon;
    private ImageView bg_icon;
    private ImageView usermore;
    private ImageView iv_share_prompt;
    private LinearLayout ll_userLogin;
    private RelativeLayout ll_noLogin;
    private Bitmap bm = null;
    private long exitTime = 0;
    private Bitmap download_bmp;
    private TextView show_userName;

    private FrameLayout fl_icon;

    private ImageView default_icon;

    private ImageView iv_back;

    Bitmap usericonbt;
    Bitmap target;
    private ImageView chat_share_bar;
    private TextView userRegister;

    private TextView tv_msg_num;
    private TextView tv_msg_num1;
    private TextView tv_qaNum;
    private TextView tv_messageNum;
    private RelativeLayout rl_shop;
    private RelativeLayout rl_more;
    private RelativeLayout ll_tab_find;
    private RelativeLayout llPerson;
    private RelativeLayout rl_offline, rl_hongbao, rl_chongdianbi, rl_yue, rl_offline_upload;
    private RelativeLayout ll_btn;
    private RelativeLayout rl_message, rl_myaq;
    private RelativeLayout rl_shareNo, rl_chongzhi, rl_addZhan, rl_myaccount, rl_sirenzhuang,rl_collection
            ,rl_car_owner_certificate,rl_publish_price,rl_feedback,rl_shezhi;
    private LinearLayout tab_main, tab_hot, tab_claim;
    private LinearLayout tab_me, tab_scan,tab_qa;

    private ImageView iv_our, iv_paihang, iv_yue, iv_qiandao, iv_hongbao, iv_chongdianbi, iv_qiandao_default, iv_gift, iv_tishi,
            iv_find, iv_screening, iv_paihang_default, iv_usermore, iv_main, iv_message, iv_point, iv_rank;
    private TextView tv_our;
    private TextView yue, hongbao, chongdianbi;
    private Activity activity;
    String name;
    private ObservableScrollView sv;
    private LoadingDialog loadDialog;

    private ToggleButton mTogBtn;
    private GoogleApiClient client;
    private int zhanMessageNum = 0;
    private int commentNum = 0;
    private String integral;
    private String integral2;
    private String shareNo;
    private String now_temperature = "";
    private String now_weather = "";
    private WeatherSearchQuery mquery;
    private WeatherSearch mweathersearch;
    private WeatherSearchQuery mquery1;
    private WeatherSearch mweathersearch1;
    private String temperature = "";

    public Bitmap returnBitMap(final String url) {
        Thread thread = new Thread(new Runnable() {// 开启线程下载图片
            @Override
            public void run() {
                URL pictrueUrl = null;
                try {
                    pictrueUrl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                InputStream in;
                try {
                    HttpURLConnection connection = (HttpURLConnection) pictrueUrl.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    in = connection.getInputStream();
                    BitmapFactory.decodeStream(in);
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        });
        thread.start();
        return bitmap;
    }

    static Bitmap bitmap;

    private IntentFilter intentFilter;
    private NetworkChangeReceiver networkChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);

        intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, intentFilter);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initView();
        activity = this;
        if (MainApplication.isLogin()) {
            getPingLun();
        }
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    Toast.makeText(getApplication(), "服务器处理错误", Toast.LENGTH_SHORT).show();
                    break;
                case 17:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        String pingLunNum = jsonObject.getString("rtnMsg");
                        Log.d("pingLunNum+++", pingLunNum);
                        MainMapActivity.have_pinglun = Integer.parseInt(pingLunNum);
                        Log.d("pinglun===yonghu", MainMapActivity.have_message + "");
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };

    Handler hand = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 2:
                    try {
                        saveBitmap(bm);
                        setIcon();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private void initView() {
        loadDialog = new LoadingDialog(this);
        loadDialog.setCanceledOnTouchOutside(false);
        mquery = new WeatherSearchQuery(MainMapActivity.location_city, WeatherSearchQuery.WEATHER_TYPE_FORECAST);//检索参数为城市和天气类型，实时天气为1、天气预报为2
        mweathersearch = new WeatherSearch(this);
        mweathersearch.setOnWeatherSearchListener(this);
        mweathersearch.setQuery(mquery);
        mweathersearch.searchWeatherAsyn(); //异步搜索
//        实时天气
        mquery1 = new WeatherSearchQuery(MainMapActivity.location_city, WeatherSearchQuery.WEATHER_TYPE_LIVE);//检索参数为城市和天气类型，实时天气为1、天气预报为2
        mweathersearch1 = new WeatherSearch(this);
        mweathersearch1.setOnWeatherSearchListener(this);
        mweathersearch1.setQuery(mquery1);
        mweathersearch1.searchWeatherAsyn(); //异步搜索
        sv = findViewById(R.id.sv);
        sv.setScrollViewListener(this);

        iv_qiandao = findViewById(R.id.iv_qiandao);
        iv_qiandao.setOnClickListener(this);

        rl_shezhi = findViewById(R.id.rl_shezhi);
        int statusBarHeight = BarUtils.getStatusBarHeight();
        rl_shezhi.setTranslationY(statusBarHeight);

        tv_qaNum = findViewById(R.id.tv_qaNum);
        tv_messageNum = findViewById(R.id.tv_messageNum);
        tab_qa = findViewById(R.id.tab_qa);
        tab_qa.setOnClickListener(this);
        iv_qiandao_default = findViewById(R.id.iv_qiandao_default);
        iv_gift = findViewById(R.id.iv_gift);
        iv_qiandao_default.setOnClickListener(this);
        iv_gift.setOnClickListener(this);
        iv_paihang = findViewById(R.id.iv_paihang);
        iv_paihang.setOnClickListener(this);
        iv_paihang_default = findViewById(R.id.iv_paihang_default);
        iv_paihang_default.setOnClickListener(this);

        rl_sirenzhuang = findViewById(R.id.rl_sirenzhuang);
        rl_sirenzhuang.setOnClickListener(this);


        iv_share_prompt = findViewById(R.id.iv_share_prompt);
        tv_msg_num = findViewById(R.id.tv_msg_num);
        rl_myaq = findViewById(R.id.rl_myaq);
        rl_myaq.setOnClickListener(this);
        iv_yue = findViewById(R.id.iv_yue);
        iv_hongbao = findViewById(R.id.iv_hongbao);
        iv_chongdianbi = findViewById(R.id.iv_chongdianbi);
        yue = findViewById(R.id.tv_yue);
        iv_message = findViewById(R.id.iv_have_message);
        ll_tab_find = findViewById(R.id.ll_tab_find);
        ll_tab_find.setOnClickListener(this);
        chongdianbi = findViewById(R.id.tv_chongdianbi);
        hongbao = findViewById(R.id.tv_hongbao);
        ll_btn = findViewById(R.id.ll_btn);
        iv_point = findViewById(R.id.iv_point);
        iv_our = findViewById(R.id.iv_our);
        rl_collection = findViewById(R.id.rl_collection);
        rl_collection.setOnClickListener(this);
        rl_message = findViewById(R.id.rl_message);
        rl_message.setOnClickListener(this);
        rl_shareNo = findViewById(R.id.rl_shareNo);
        rl_shareNo.setOnClickListener(this);
        rl_offline_upload = findViewById(R.id.rl_offline_upload);
        rl_offline_upload.setOnClickListener(this);
        chat_share_bar = findViewById(R.id.chat_share_bar);
        chat_share_bar.setOnClickListener(this);

        rl_car_owner_certificate=findViewById(R.id.rl_car_owner_certificate);
        rl_car_owner_certificate.setOnClickListener(this);

        //我要发布
        rl_publish_price=findViewById(R.id.rl_publish_price);
        rl_publish_price.setOnClickListener(this);
        rl_feedback = findViewById(R.id.rl_feedback);
        rl_feedback.setOnClickListener(this);

        rl_chongzhi = findViewById(R.id.rl_chongzhi);
        rl_chongzhi.setOnClickListener(this);
        rl_myaccount = findViewById(R.id.rl_myaccount);
        rl_myaccount.setOnClickListener(this);
        rl_chongdianbi = findViewById(R.id.rl_chongdianbi);
        rl_chongdianbi.setOnClickListener(this);
        rl_hongbao = findViewById(R.id.rl_hongbao);
        rl_hongbao.setOnClickListener(this);
        rl_yue = findViewById(R.id.rl_yue);
        rl_yue.setOnClickListener(this);

        tab_main = findViewById(R.id.tab_main);
        tab_main.setOnClickListener(this);
        tab_hot = findViewById(R.id.tab_hot);
        tab_hot.setOnClickListener(this);
        tab_claim = findViewById(R.id.tab_claim);
        tab_claim.setOnClickListener(this);
        tab_scan = findViewById(R.id.tab_screening);
        tab_scan.setOnClickListener(this);
        iv_find = findViewById(R.id.iv_find);
        iv_main = findViewById(R.id.iv_main);

        iv_screening = findViewById(R.id.iv_screening);
        tv_our = findViewById(R.id.tv_our);

        llPerson = findViewById(R.id.ll_person);
        llPerson.setOnClickListener(this);


        car_owner_certificate_label=findViewById(R.id.car_owner_certificate_label);

        userLogin = findViewById(R.id.userLogin);
        userLogin.setOnClickListener(this);

        userRegister = findViewById(R.id.userRegister);
        userRegister.setOnClickListener(this);
        ll_userLogin = findViewById(R.id.ll_userLogin);
        ll_noLogin = findViewById(R.id.ll_noLogin);
        show_userName = findViewById(R.id.show_username);
        usermore = findViewById(R.id.iv_usermore);
        userIcon = findViewById(R.id.user);
        bg_icon = findViewById(R.id.bg_icon);
        iv_usermore = findViewById(R.id.iv_usermore);
        iv_usermore.setOnClickListener(this);

        if (MainMapActivity.total_unread > 0) {
            tv_msg_num.setVisibility(View.VISIBLE);
            tv_msg_num.setText(MainMapActivity.total_unread + "");

            if (MainMapActivity.question_unread > 0) {
                tv_qaNum.setVisibility(View.VISIBLE);
                tv_qaNum.setText(MainMapActivity.question_unread + "");
            } else {
                tv_qaNum.setVisibility(View.GONE);
            }

            if ((MainMapActivity.system_unread + MainMapActivity.comment_unread) > 0) {
                tv_messageNum.setVisibility(View.VISIBLE);
                tv_messageNum.setText((MainMapActivity.system_unread + MainMapActivity.comment_unread) + "");
            } else {
                tv_messageNum.setVisibility(View.GONE);
            }

        } else {
            tv_msg_num.setVisibility(View.GONE);
            tv_qaNum.setVisibility(View.GONE);
            tv_messageNum.setVisibility(View.GONE);
        }

        set_loginShow();

    }

    /*
    获取是否显示分享提示红点,无网络时不显示红点
     */
    private void getSharePrompt(String userId) {
        OkHttpUtils.get().url("http://203.0.113.1/zhannew/basic/web/index.php/present/index")
                .addParams("user_id", userId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        String status = JsonUtils.getKeyResult(response, "status");
                        if (status.equals("1")) {
                            iv_share_prompt.setVisibility(View.VISIBLE);
                        } else {
                            iv_share_prompt.setVisibility(View.GONE);
                        }
                    }
                });
    }

    // 读取头像
    private void setIcon() {
        if (MainApplication.userIcon.equals("V")) {
            String SD_PATH = Environment.getExternalStorageDirectory() + File.separator + "chargeapp/usericon";
            usericonbt = BitmapFactory.decodeFile(SD_PATH);
            userIcon.setImageBitmap(usericonbt);
        } else if (MainApplication.userIcon.equals("")) {
            Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_face2_0);
            userIcon.setImageBitmap(bitmap2);
        } else if (!MainApplication.userIcon.equals("")) {
            PicassoUtil.loadingNetImage(getApplication(), MainApplication.userIcon, userIcon);
        }

    }

    // 保存新头像
    public void saveBitmap(Bitmap bm) {
        String SD_PATH = Environment.getExternalStorageDirectory() + File.separator + "chargeapp/";
        File file = new File(SD_PATH);
        File avaterFile = new File(SD_PATH, "usericon");
        try {
            if (!file.exists()) {
                file.mkdir();
            }
            avaterFile.createNewFile();
        } catch (IOException e1) {
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(avaterFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        try {
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
                        .show();
                exitTime = System.currentTimeMillis();
            } else {
                if (MainMapActivity.mainMapActivity != null) {
                    MainMapActivity.mainMapActivity.finish();
                }
                getSharedPreferences("showdialog", MODE_PRIVATE).edit().clear().commit();

                ProfileManager.getInstance().setSearchAddress(this, "");
                // 结束以start方式打开的Activity
                ActivityUtils.finishAllActivities();
                // 结束进程
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void set_loginShow() {

        if (MainApplication.isLogin()) {
            setIcon();
            userIcon.setVisibility(View.VISIBLE);
            // 是否已登录，显示该控件
            ll_btn.setVisibility(View.VISIBLE);
            ll_btn.setEnabled(true);
            ll_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    MobclickAgent.onEvent(getApplicationContext(), "0802");
                    MobclickAgent.onEvent(getApplicationContext(), "1093");
                    startActivity(new Intent(getApplicationContext(),
                            UserPageActivity.class));
                }

            });

            ll_userLogin.setVisibility(View.INVISIBLE);
            ll_noLogin.setVisibility(View.INVISIBLE);

            iv_yue.setVisibility(View.GONE);
            iv_chongdianbi.setVisibility(View.GONE);
            iv_hongbao.setVisibility(View.GONE);
            yue.setVisibility(View.VISIBLE);
            hongbao.setVisibility(View.VISIBLE);
            chongdianbi.setVisibility(View.VISIBLE);
            show_userName.setVisibility(View.VISIBLE);
            if (!ProfileManager.getInstance().getNickname(getApplication()).equals("")) {
                sp();
                MainApplication.userNickname = ProfileManager.getInstance().getNickname(getApplication());
                show_userName.setText(MainApplication.userNickname);
            } else {
                show_userName.setText(com.lanriro.chargingpile.util.Util.handlePhone(ProfileManager.getInstance().getUsername(getApplication())));
            }
            MainApplication.userPhone = ProfileManager.getInstance().getUsername(getApplication());
            MainApplication.userId = ProfileManager.getInstance().getUserid(getApplication());
        } else {
            iv_gift.setImageResource(R.drawable.icon_qiandaohavegift);
            ll_btn.setVisibility(View.GONE);
            // 否则都隐藏
            llPerson.setEnabled(false);
            ll_userLogin.setVisibility(View.VISIBLE);
            ll_noLogin.setVisibility(View.VISIBLE);
            iv_yue.setVisibility(View.VISIBLE);
            iv_hongbao.setVisibility(View.VISIBLE);
            iv_chongdianbi.setVisibility(View.VISIBLE);
            yue.setVisibility(View.INVISIBLE);
            hongbao.setVisibility(View.INVISIBLE);
            chongdianbi.setVisibility(View.INVISIBLE);
            show_userName.setVisibility(View.INVISIBLE);
            bg_icon.setVisibility(View.INVISIBLE);
            userIcon.setVisibility(View.GONE);
        }
    }

    // 读取用户显示名
    private void sp() {
        SharedPreferences pref = getSharedPreferences("userInfo", MODE_PRIVATE);
        name = pref.getString("nickname", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userRegister:
                startActivity(new Intent(getApplication(), RegisterActivity.class));
                break;
            case R.id.userLogin:
                startActivity(new Intent(getApplication(), LoginActivity.class));
                break;
            case R.id.tab_main:
                Intent main_map_intent = new Intent(getApplication(),
                        MainMapActivity.class);
                main_map_intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(main_map_intent);
                MobclickAgent.onEvent(getApplicationContext(), "0118");
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.iv_qiandao:
                MobclickAgent.onEvent(getApplicationContext(), "0803");
                startActivity(new Intent(getApplication(), MemberCenterActivity.class));
                break;
            case R.id.iv_qiandao_default:
                if (!MainApplication.isLogin()) {
                    Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                }
                break;
            case R.id.iv_gift:
                if (!MainApplication.isLogin()) {
                    Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                } else {
                    MobclickAgent.onEvent(getApplicationContext(), "0805");
                    signIn();

                }
                break;
            case R.id.iv_paihang:
                startActivity(new Intent(getApplicationContext(), RankingListActivity.class));
                MobclickAgent.onEvent(getApplicationContext(), "0804");
                break;
            case R.id.iv_paihang_default:
                startActivity(new Intent(getApplicationContext(), RankingListActivity.class));
                MobclickAgent.onEvent(getApplicationContext(), "0804");

                break;
            case R.id.iv_usermore:
                startActivity(new Intent(getApplication(), UserCenterMoreActivity.class));
                MobclickAgent.onEvent(getApplicationContext(), "0817");
                break;
            case R.id.rl_collection:
                startActivity(new Intent(getApplication(), MyCollectActivity.class));
                MobclickAgent.onEvent(getApplicationContext(), "0815");
                break;
            case R.id.rl_feedback:
                startActivity(new Intent(getApplication(), FeedbackActivity.class));
                break;
            case R.id.rl_message:

                startActivityForResult(new Intent(getApplication(), MyMessageActivity.class), 1);
                MobclickAgent.onEvent(getApplicationContext(), "0814");
                break;
            case R.id.chat_share_bar:
                MobclickAgent.onEvent(getApplicationContext(), "1123");
                Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                break;
            case R.id.rl_shareNo:
                if (!MainApplication.isLogin()) {
                    Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent1 = new Intent(getApplication(), LoginActivity.class);
                    startActivity(intent1);
                } else {
                    Intent intent2 = new Intent(getApplication(), MyWebViewActivity.class);
                    intent2.putExtra("url", "http://share.evapp.example/cdz/yqm.html?code=" + getShareNo(Integer.parseInt(MainApplication.userId))
                            + "&phone=" + MainApplication.userPhone + "&ver=" + Math.random());
                    startActivity(intent2);
                    MobclickAgent.onEvent(getApplicationContext(), "0811");
                }
                break;
            case R.id.rl_yue:
                if (!MainApplication.isLogin()) {
                    Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getApplication(), MyBalanceActivity.class));
                    MobclickAgent.onEvent(getApplicationContext(), "0807");
                }
                break;
            case R.id.rl_hongbao:
                if (!MainApplication.isLogin()) {
                    Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                } else {
                    long dTime = System.currentTimeMillis() / 1000; // 当前时间的秒数
                    dTime = dTime - MainMapActivity.cha - 1;
                    String s = String.valueOf(dTime);
                    Intent intent1 = new Intent(getApplication(), MyWebViewActivity.class);
                    String url = null;
                    try {
                        url = MainApplication.url + "/zhannew/basic/web/index.php/discount/redlist?userid=" + MainApplication.userId + "&token=" + URLEncoder.encode(DES3.encode(s));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent1.putExtra("url", url);
                    startActivity(intent1);
                    MobclickAgent.onEvent(getApplicationContext(), "0808");
                }
                break;
            case R.id.rl_chongdianbi:
                if (!MainApplication.isLogin()) {
                    Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getApplication(), ChargingCoinsActivity.class));
                    MobclickAgent.onEvent(getApplicationContext(), "0809");
                }
                break;
            case R.id.rl_chongzhi:
                if (!MainApplication.isLogin()) {
                    Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getApplication(), AccountRechargeActivity.class));
                    MobclickAgent.onEvent(getApplicationContext(), "0810");
                }
                break;
            case R.id.rl_myaccount:
                if (!MainApplication.isLogin()) {
                    Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getApplication(), MyAccountActivity.class));
                    MobclickAgent.onEvent(getApplicationContext(), "0806");
                }
                break;
            case R.id.rl_sirenzhuang:
                if (!MainApplication.isLogin()) {
                    Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                } else {
                    MobclickAgent.onEvent(getApplicationContext(), "0813");
                    startActivity(new Intent(this,PrivateZhaungListActivity.class));
                }
                break;

            case R.id.rl_myaq:
                if (!MainApplication.isLogin()) {
                    Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                } else {
                    MobclickAgent.onEvent(getApplicationContext(), "0812");
                    Intent intent3 = new Intent(getApplicationContext(),
                            MyQAActivity.class);
                    startActivityForResult(intent3, 2);
                }
                break;
            case R.id.rl_offline_upload:
                startActivity(new Intent(getApplication(), OfflineMapActivity.class));

                MobclickAgent.onEvent(getApplicationContext(), "0816");
                break;
            case R.id.ll_tab_find:
                MobclickAgent.onEvent(getApplicationContext(), "0105");
                Intent find_intent = new Intent(getApplication(),
                        FindActivity.class);
                find_intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(find_intent);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.tab_screening:
                if (!MainApplication.isLogin()) {
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                } else {
                    if (cameraTask()) {
                        Intent intent4 = new Intent(getApplicationContext(), com.google.zxing.client.android.CaptureActivity.class);
                        intent4.putExtra("url", MainApplication.url);
                        intent4.putExtra("user_id", MainApplication.userId);
                        intent4.putExtra("user_password", MainApplication.userPassword);
                        intent4.putExtra("user_phone", MainApplication.userPhone);
                        intent4.putExtra("cha", MainMapActivity.cha);
                        intent4.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent4);
                        overridePendingTransition(0, 0); // 屏蔽activity切换动画
                        MobclickAgent.onEvent(getApplicationContext(), "0104");
                    } else {
                        EasyPermissions.requestPermissions(this, "该功能需要开启摄像头权限，是否前往开启？", RC_CAMERA_PERM,
                                Manifest.permission.CAMERA);
                    }
                }
                break;
            case R.id.tab_qa:
                MobclickAgent.onEvent(getApplicationContext(), "0999");
                Intent chat_intent = new Intent(getApplication(),
                        ChatActivity.class);
                chat_intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(chat_intent);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.rl_car_owner_certificate:
                if (!MainApplication.isLogin()) {
                    Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                } else {
                    loadDialog.show();
                    getCarOwnerCertificateList("certificate");
                }
                break;
            case R.id.rl_publish_price:

                if (!MainApplication.isLogin()) {
                    Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                } else {
                    loadDialog.show();
                    getCarOwnerCertificateList("price");
                }
                break;
        }
    }

    private Bitmap createCircleImage(final Bitmap source, final int min) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        /**
         * 产生一个同样大小的画布
         */
        final Canvas canvas = new Canvas(target);
        /**
         * 首先绘制圆形
         */
        canvas.drawCircle(min / 2, min / 2, min / 2, paint);
        /**
         * 使用SRC_IN，只保留圆形区域内的图片
         */
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        /**
         * 绘制图片
         */
        canvas.drawBitmap(source, 0, 0, paint);
        return target;
    }

    // 得到用户积分
    private void getIntegration() {
        if (!NetUtil.CheckNetwork(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                String url1 = "";
                try {
                    url1 = MainApplication.url + "/zhannew/basic/web/index.php/tpmember/getintegral_v2"
                            + "?user_id=" + MainApplication.userId + "&password="
                            + URLEncoder.encode(MainApplication.userPassword);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                submit(url1);
            }
        }).start();

    }

    private void submit(String url1) {
        Request requet = new Request.Builder().url(url1).build();
        try {
            if (requet == null) {
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
                return;
            }
            Response response = OkHttpUtil.execute(requet);
            if (response.code() == 200) {
                try {
                    final String result = response.body().string();
                    Message msg = new Message();
                    msg.obj = result;
                    msg.what = 2;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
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

    private static final int RC_CAMERA_PERM = 123;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
            case 3:
                getMessageNum();
                break;
            case 2:
                getMessageNum();
                break;
        }
    }

    /**
     * 刷新提问消息数
     */
    private void getMessageNum() {
        String system_time = String.valueOf(System.currentTimeMillis() / 1000);
        if (MainApplication.msgTime.equals("0")) {
            MainApplication.firstOpenTime = system_time;
            ProfileManager.getInstance().setFirstOpenTime(getApplicationContext(), system_time);
            MainApplication.msgTime = system_time;
            ProfileManager.getInstance().setSystemMsgTime(getApplicationContext(), system_time);

        }

        String url = MainApplication.url + "/zhannew/basic/web/index.php/question/center?user_id=" + MainApplication.userId + "&timer=" + MainApplication.msgTime + "&phone=" + MainApplication.userPhone + "&password=" + MainApplication.userPassword;

        OkHttpUtils.get()
                .url(url)
                .build()
                .connTimeOut(6000)
                .readTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {

                        String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");

                        if ("01".equals(rtnCode)) {
                            String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                            MainMapActivity.question_unread = Integer.parseInt(JsonUtils.getKeyResult(rtnMsg, "question_unread"));
                            MainMapActivity.comment_unread = Integer.parseInt(JsonUtils.getKeyResult(rtnMsg, "comment_unread"));
                            MainMapActivity.system_unread = Integer.parseInt(JsonUtils.getKeyResult(rtnMsg, "system_unread"));

                            MainMapActivity.total_unread = MainMapActivity.question_unread + MainMapActivity.comment_unread + MainMapActivity.system_unread;
                            if (MainMapActivity.total_unread > 0) {
                                tv_msg_num.setVisibility(View.VISIBLE);
                                tv_msg_num.setText(MainMapActivity.total_unread + "");

                                if (MainMapActivity.question_unread > 0) {
                                    tv_qaNum.setVisibility(View.VISIBLE);
                                    tv_qaNum.setText(MainMapActivity.question_unread + "");
                                } else {
                                    tv_qaNum.setVisibility(View.GONE);
                                }

                                if ((MainMapActivity.system_unread + MainMapActivity.comment_unread) > 0) {
                                    tv_messageNum.setVisibility(View.VISIBLE);
                                    tv_messageNum.setText((MainMapActivity.system_unread + MainMapActivity.comment_unread) + "");
                                } else {
                                    tv_messageNum.setVisibility(View.GONE);
                                }

                            } else {
                                tv_msg_num.setVisibility(View.GONE);
                                tv_qaNum.setVisibility(View.GONE);
                                tv_messageNum.setVisibility(View.GONE);
                            }

                        }

                    }
                });
    }

    private void getCarOwnerCertificateList(String tag) {
        long dTime = System.currentTimeMillis() / 1000; // 当前时间的秒数
        dTime = dTime - MainMapActivity.cha - 1;
        String s = String.valueOf(dTime);
        String time=null;
        try {
             time= DES3.encode(s);
            time=URLEncoder.encode(time,"UTF-8");
        }catch(Exception e){
            e.printStackTrace();
        }
        String url = MainApplication.url + "/zhannew/basic/web/index.php/car/my?userid="+MainApplication.userId
        +"&order=1&token="+time;
        OkHttpUtils.get()
                .url(url)
                .build()
                .connTimeOut(6000)
                .readTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                        loadDialog.dismiss();
                        Toast.makeText(getApplicationContext(),e.getLocalizedMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        loadDialog.dismiss();
                        String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                        if ("01".equals(rtnCode)) {
                            String data = JsonUtils.getKeyResult(response, "data");
                            List<CarOwnerCertificateBean> list = JsonUtils.parseToObjectList(data,CarOwnerCertificateBean.class);
                            if ("price".equals(tag)) {
                                if (list.size() == 0) {
                                    new AlertDialogTwo(UserCenterActivity.this).builder()
                                            .setMsg("您还没有认证车主，认证车主可获双倍奖励哦。")
                                            .setPositiveButton("继续发表", new OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Intent intent=new Intent(getApplication(),MyWebViewActivity.class);
                                                            intent.putExtra("url", "https://www.evportal.example/special/models/wap/webView/index.html");
                                                            startActivity(intent);
                                                        }
                                                    }
                                            )
                                            .setNegativeButton("去认证", new OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            startActivity(new Intent(getApplication(), CarOwnerCertificateActivity.class));
                                                        }
                                                    }
                                            )
                                            .show();
                                } else {
                                    Intent intent=new Intent(getApplication(),MyWebViewActivity.class);
                                    intent.putExtra("url", "https://www.evportal.example/special/models/wap/webView/index.html");
                                    startActivity(intent);
                                }
                            } else if ("certificate".equals(tag)) {
                                if (list.size() == 0) {
                                    startActivity(new Intent(getApplication(), CarOwnerCertificateActivity.class));
                                } else {
                                    Intent intent = new Intent(getApplication(), CarOwnerCertificateListActivity.class);
                                    intent.putExtra("data", data);
                                    startActivity(intent);
                                }
                            } else if ("init".equals(tag)) {
                                boolean flag=false;
                                String chexing="";
                                CarSeriesEntity carSeriesEntity;
                                for (CarOwnerCertificateBean bean : list) {
                                    if (bean.getStatus() == 1 && bean.getMain() == 1) {
                                        chexing=bean.getChexing();
                                        flag=true;
                                        break;
                                    }
                                }
                                if(flag){
                                    carSeriesEntity=new Gson().fromJson(chexing,CarSeriesEntity.class);
                                    car_owner_certificate_label.setText(carSeriesEntity.getSeriesName());
                                }else{
                                    car_owner_certificate_label.setText("认证车主获取充电优惠");
                                }

                            }
                        } else {
                            String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                            Toast.makeText(getApplicationContext(), rtnMsg, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    @Override
    protected void onResume() {
        if (FindActivity.haveFindMessage) {
            iv_point.setVisibility(View.VISIBLE);
        } else {
            iv_point.setVisibility(View.GONE);
        }
        set_loginShow();

        if (MainApplication.isLogin()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getUserIntegral();
                }
            },300);
        }

        super.onResume();
        /**
         * //如果 Activity 中所有地方都添加了该调用，可使用 Activity 中所有地方都添加该调用
         * //开发者无需手动对每个统计时长界面调用，如需对某个界面单独调用时， 需调用 onPageStart(String)、
         * onPageEnd(String) 函数。 //若使用 AutoTrace
         * 页面自动打点功能，则此语句可移除，不会对结果产生影响。
         **/
        MobclickAgent.onResume(this);

        if (MainApplication.isLogin()) {
            if (!"".equals(MainApplication.userIcon)) {
                Picasso.with(this)
                        .load(MainApplication.userIcon)
                        .placeholder(R.drawable.icon_face2_0)
                        .error(R.drawable.icon_face2_0).into(userIcon);
            } else {
                userIcon.setImageResource(R.drawable.icon_face2_0);
            }
        }
        if(MainApplication.isLogin()){
            getCarOwnerCertificateList("init");
        }
    }


    //    实时天气
    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult localWeatherLiveResult, int i) {
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            if (localWeatherLiveResult != null & localWeatherLiveResult.getLiveResult() != null) {
                now_temperature = localWeatherLiveResult.getLiveResult().getTemperature();
            }
        }
    }

    //    天气预报
    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i) {
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            if (localWeatherForecastResult != null & localWeatherForecastResult.getForecastResult() != null) {
                List<LocalDayWeatherForecast> weatherForecast = localWeatherForecastResult.getForecastResult().getWeatherForecast();
                if (weatherForecast.size() > 1) {
                    temperature = weatherForecast.get(0).getDayTemp() + "~" + weatherForecast.get(0).getNightTemp();
                    if (weatherForecast.get(0).getNightWeather().equals(weatherForecast.get(0).getDayWeather())) {
                        now_weather = weatherForecast.get(0).getDayWeather();
                    } else {
                        now_weather = weatherForecast.get(0).getDayWeather() + "转" + weatherForecast.get(0).getNightWeather();

                    }
                }
            }
        }
    }

    private void getPingLun() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url1 = null;
                try {
                    url1 = MainApplication.url + "/zhannew/basic/web/index.php/tpmember/commentcount?userid=" + MainApplication.userId;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                submitPingLun(url1);
            }
        }).start();
    }

    private void submitPingLun(String url1) {
        Request requet = new Request.Builder().url(url1).build();
        try {
            if (requet == null) {
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
                return;
            }
            Response response = OkHttpUtil.execute(requet);
            if (response.code() == 200) {
                try {
                    final String result = response.body().string();
                    Message msg = new Message();
                    msg.obj = result;
                    msg.what = 17;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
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

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        Action action = Action.newAction(
                Action.TYPE_VIEW,
                "UserCenter Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.lanriro.chargingpile/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, action);
    }

    @Override
    public void onStop() {
        super.onStop();


        Action action = Action.newAction(
                Action.TYPE_VIEW,
                "UserCenter Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.lanriro.chargingpile/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, action);
        client.disconnect();
    }

    public static String getShareNo(int user_id) {
        long sus = user_id;
        StringBuilder sb = new StringBuilder();
        char[] con = {'A', 'B', 'C', 'D', 'E', 'F', 'G',
                'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O',
                'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W',
                'X', 'Y', 'Z'};
        int cishu = 1;
        while(sus > 0) {
            System.out.println();
            int mo = (int) (sus % 26);
            sus = sus / 26;
            System.err.println("第" + cishu + "次循环, 商sus=   " +sus + "  模 mo=  " +mo);
            sb.append(con[mo]);
            cishu++;
        }
        System.err.println(sb.toString());
        return sb.toString();
    }


    /**
     * 防止权限过大 选择授权 单文件授权
     * @param requestCode
     * @param perms
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Intent intent4 = new Intent(getApplicationContext(), com.google.zxing.client.android.CaptureActivity.class);
        intent4.putExtra("url", MainApplication.url);
        intent4.putExtra("user_id", MainApplication.userId);
        intent4.putExtra("user_password", MainApplication.userPassword);
        intent4.putExtra("user_phone", ProfileManager.getInstance().getUsername(getApplicationContext()));
        intent4.putExtra("cha",MainMapActivity.cha);
        intent4.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent4);
        overridePendingTransition(0, 0); // 屏蔽activity切换动画
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    private boolean hasCameraPermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA);
    }

    @AfterPermissionGranted(RC_CAMERA_PERM)
    public boolean cameraTask() {
        if (hasCameraPermission()) {
            // Have permission, do the thing!
            return true;
        } else {
            // Ask for one permission
            return false;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkChangeReceiver);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

    }



    private void getUserIntegral() {
        String time=null;
        try {
            long dTime = System.currentTimeMillis() / 1000; // 当前时间的秒数
            dTime=dTime-MainMapActivity.cha-3;
            String s = String.valueOf(dTime);
            //加密
            time = URLEncoder.encode(DES3.encode(s));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = MainApplication.url + "/zhannew/basic/web/index.php/member/get-score?id=" + MainApplication.userId+"&phone="+MainApplication.userPhone+"&token="+time;
        OkHttpUtils.post()
                .url(url)
                .addParams("password", MainApplication.userPassword)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                        if (rtnCode == null || !rtnCode.equals("01")) {
                            ProfileManager.getInstance().setUsername(getApplicationContext(), "");
                            MainApplication.userPhone = "";
                            Toast.makeText(getApplicationContext(), "登录已失效，请重新登录", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        } else {
                            String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                            String count_score = JsonUtils.getKeyResult(rtnMsg, "count_score");
                            String money = JsonUtils.getKeyResult(rtnMsg, "money");
                            String hongbao = JsonUtils.getKeyResult(rtnMsg, "hongbao");
                            String sign = JsonUtils.getKeyResult(rtnMsg, "sign");
                            if (sign.equals("01")) {
                                iv_gift.setImageResource(R.drawable.icon_signined);
                            } else {
                                iv_gift.setImageResource(R.drawable.icon_qiandaohavegift);
                            }
                            if (count_score != null && !count_score.equals("")) {
                                chongdianbi.setText(count_score);
                            }
                            if (money != null && !money.equals("")) {
                                yue.setText(money);
                            }
                            if (hongbao != null && !hongbao.equals("")) {
                                UserCenterActivity.this.hongbao.setText(hongbao);
                            }

                            String grow_score_info = JsonUtils.getKeyResult(rtnMsg, "grow_score_info");
                            String integralName = "";
                            integralName = JsonUtils.getKeyResult(grow_score_info, "name");
                            if (integralName != null) {
                                if (integralName.equals("普通")) {
                                    iv_qiandao.setImageResource(R.drawable.icon_center_putong);
                                } else if (integralName.equals("青铜")) {
                                    iv_qiandao.setImageResource(R.drawable.icon_center_qingtong);
                                } else if (integralName.equals("白银")) {
                                    iv_qiandao.setImageResource(R.drawable.icon_center_baiyin);
                                } else if (integralName.equals("黄金")) {
                                    iv_qiandao.setImageResource(R.drawable.icon_center_huangjin);
                                } else if (integralName.equals("铂金")) {
                                    iv_qiandao.setImageResource(R.drawable.icon_senter_bojin);
                                } else if (integralName.equals("钻石")) {
                                    iv_qiandao.setImageResource(R.drawable.icon_center_zuanshi);
                                }
                            }
                        }
                    }
                });
    }

    private void signIn() {
        String time=null;
        try {
            long dTime = System.currentTimeMillis() / 1000; // 当前时间的秒数
            dTime=dTime-MainMapActivity.cha-3;
            String s = String.valueOf(dTime);
            //加密
            time = URLEncoder.encode(DES3.encode(s));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = MainApplication.url + "/zhannew/basic/web/index.php/checkin/sign?phone=" + MainApplication.userPhone +"&password="+
                URLEncoder.encode(MainApplication.userPassword)+"&token="+time+"&city="+MainMapActivity.location_city;
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                        if (rtnCode.equals("01")) {
                            getUserIntegral();
                            iv_gift.setImageResource(R.drawable.icon_signined);
                            String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                            String result = JsonUtils.getKeyResult(rtnMsg, "log_day");
                            String plusScore = JsonUtils.getKeyResult(rtnMsg, "plusScore");

                            String day1 = "", day2 = "", day3 = "";
                            int x = result.length();
                            char[] array = result.toCharArray();
                            if (x == 1) {
                                day3 = String.valueOf(array[0]);

                            } else if (x == 2) {
                                day2 = String.valueOf(array[0]);
                                day3 = String.valueOf(array[1]);
                            } else if (x == 3) {
                                day1 = String.valueOf(array[0]);
                                day2 = String.valueOf(array[1]);
                                day3 = String.valueOf(array[2]);
                            }

                            if (activity != null && !activity.isFinishing()) {
                                showDialog(day1, day2, day3, plusScore,now_temperature,now_weather,temperature,MainMapActivity.location_city);
                            }


                        }
                    }
                });
    }

    private void showDialog(String day1, String day2, String day3, String plusScore, String now_temperature, String now_weather, String temperature,String location) {

        new SignInDialog(this).builder()
                .setCancelable(true)
                .setTitle(day1, day2, day3, plusScore,location)
                .setWeatherUI(now_temperature,now_weather,temperature)
                .show();
    }

    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {

            } else {
                Toast.makeText(context, "当前网络不可用", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
