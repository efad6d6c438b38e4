/*
 * Shows the user's charging-coin balance and exchange history, and opens the points shop. Each
 * time the screen resumes it starts two requests: getUserIntegral posts to the score endpoint and
 * writes count_score into tv_chongdianbi, while getData runs getitem on a worker thread. getitem
 * makes a blocking GET and passes its result to the main thread through handler, as message 1 with
 * the body or message 3 on error. Every request carries a token built the same way: the current
 * Unix time minus MainMapActivity.cha and a small offset, DES3-encoded and then URL-encoded.
 * goShop opens CreditActivity and installs a static listener that handles share, login and
 * coupon-copy events from its web page.
 */
package com.lanriro.chargingpile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.DuiHuanAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充电币
 */
public class ChargingCoinsActivity extends AutoLayoutActivity implements View.OnClickListener {

    private static final String TAG = "ChargingCoinsActivity";
    private ImageView iv_back;
    private TextView tv_guize, tv_chongdianbi, tv_shop;
    /**
     * Filled by handler case 2 from the integral and integral2 keys; only integral2 is displayed.
     */
    private String integral, integral2;
    private LinearLayout ll_list;
    /**
     * rl_list and ll_list are always shown or hidden together, depending on whether the exchange
     * record list is empty.
     */
    private LinearLayout rl_list;

    ListView listview;
    private DuiHuanAdapter duiHuanAdapter;
    /**
     * Holds one JSONObject per exchange record; it is cleared and refilled on each parsed response
     * and then handed to a new DuiHuanAdapter.
     */
    ArrayList<JSONObject> datas = new ArrayList<JSONObject>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_coins);
        BarColorUtil.initStatusBarColor(this);//沉浸式状态栏
        // Only views and listeners are bound here; both data loads run in onResume, so they repeat
        // whenever the user comes back to this screen.
        initViews();
    }

    private void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_chongdianbi = (TextView) findViewById(R.id.tv_chongdianbi);
        listview = (ListView) findViewById(R.id.listview);
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        tv_shop.setOnClickListener(this);
        ll_list = (LinearLayout) findViewById(R.id.ll_jilu);
        rl_list=(LinearLayout)findViewById(R.id.rl_list);
        tv_guize = (TextView) findViewById(R.id.tv_guize);
        tv_guize.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_guize:
                // The rules page is shown by IntegralDescriptionActivity, which receives the page
                // address in the "url" extra.
                Intent intent1=new Intent(getApplication(),IntegralDescriptionActivity.class);
                intent1.putExtra("url","http://station.example/cdz/coin-rule.html");
                startActivity(intent1);
                break;
            case R.id.tv_shop:
                goShop();
                break;
        }
    }

    private void getData() {
        // getitem performs a blocking request, so it runs on a new thread and reports back only
        // through handler, never touching views directly.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getitem("222222222222");
            }
        }).start();
    }


    // 获取兑换记录
    private void getitem(String moneyCount) {

        // 获取当前时间的UNIX时间戳
        long appTime = System.currentTimeMillis() / 1000;
        Log.i("appTime(long)---", appTime + "");
        // The token time is shifted by MainMapActivity.cha plus 3 seconds; for example, a clock of
        // 1,000,000 s with cha 20 gives 1,000,000 − 20 − 3 = 999,977.
        appTime = appTime - MainMapActivity.cha - 3;
        Log.i("updatetime(long)---", appTime + "");
        Log.i("cha---", MainMapActivity.cha + "");
        String updatetime = String.valueOf(appTime);
        String token = null;
        try {
            // If DES3 encoding throws, token is set to null and the request is still built.
            token = DES3.encode(updatetime);
        } catch (Exception e1) {
            e1.printStackTrace();
            token = null;
        }
        token = URLEncoder.encode(token);

        String url = MainApplication.url + "/zhannew/basic/web/index.php/mall/record_v2" + "?userid=" + MainApplication.userId
                + "&token=" + token;
        Log.e("url", url);

        Request request = new Request.Builder().url(url).build();// 默认为GET请求
        try {
            if (request == null) {
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
                return;
            }

            // The body is read only when the status is 200; string() consumes it, so it is read
            // once and passed on as text.
            Response response = OkHttpUtil.execute(request);

            if (response.code() == 200) {

                String responseObject = null;

                try {
                    responseObject = response.body().string();
                    Message msg = new Message();
                    msg.obj = responseObject;
                    msg.what = 1;
                    // Message 1 carries the raw response body, which handler parses on the main
                    // thread.
                    handler.sendMessage(msg);

                    Log.e("url", responseObject.toString());

                } catch (Exception e) {
                    e.printStackTrace();

                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while executing the request ends in message 3, which shows the
            // server-error toast.
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }

    /**
     * This field is initialised while the activity is being constructed on the main thread, so
     * handleMessage runs there and may update views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:

//			获取内容 进行操作


                    try {
                        String json = (String) msg.obj;
                        Log.e("json===", json);
                        // The "data" field is expected to hold a JSON array of records; rtnCode is
                        // extracted and logged but is not checked.
                        String data = JsonUtils.getKeyResult(json, "data");
                        Log.e("data===", data);
                        String rtnCode = JsonUtils.getKeyResult(msg.obj.toString(), "rtnCode");
                        Log.e("rtnCode===", rtnCode);
                        // If the array fails to parse, the exception skips datas.clear(), so the
                        // previously shown list stays on screen.
                        JSONArray mJsonArray = new JSONArray(data);
                        datas.clear();
                        for (int i = 0; i < mJsonArray.length(); i++) {
                            JSONObject obj = (JSONObject) mJsonArray.opt(i);
                            datas.add(obj);
                        }
                        Log.d("11111", "" + datas.size());
                        System.out.print("1111:" + datas.size());
                        // An empty array hides both the list container and the record section; any
                        // record makes both visible.
                        if (datas.size() == 0) {
                            rl_list.setVisibility(View.GONE);
                            ll_list.setVisibility(View.GONE);

                        } else {
                            rl_list.setVisibility(View.VISIBLE);
                            ll_list.setVisibility(View.VISIBLE);
                        }
                        // A new adapter is built over the same datas list on each response instead
                        // of refreshing the old one.
                        duiHuanAdapter = new DuiHuanAdapter(datas);
                        listview.setAdapter(duiHuanAdapter);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 2:

                    try {
                        // Case 2 expects a JSON object with integral and integral2 keys.
                        // Integer.parseInt runs before setText, so a non-numeric integral such as
                        // "abc" throws, and the displayed balance is left unchanged.
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        integral2 = obj.getString("integral2");
                        integral = obj.getString("integral");
                        int score = Integer.parseInt(integral);
                        tv_chongdianbi.setText(integral2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 3:
                    // Reached from both exception paths in getitem.
                    Toast.makeText(getApplication(), "服务器处理错误", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        ;
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The balance and the exchange history are reloaded on every resume, including returns
        // from the shop or the rules page.
        getUserIntegral();
        getData();
    }


    private void getUserIntegral() {
        // 获取当前时间的UNIX时间戳
        long appTime = System.currentTimeMillis() / 1000;
        // This uses the same 3-second offset as getitem, so both requests carry tokens built from
        // the same time base.
        appTime = appTime - MainMapActivity.cha - 3;

        String token = null;
        try {
            token = DES3.encode(String.valueOf(appTime));
            token = URLEncoder.encode(token);
        } catch (Exception e1) {
            e1.printStackTrace();
            token = null;
        }
        // id, phone and token travel in the query string, while the password is sent as a POST
        // form field.
        String url = MainApplication.url
                + "/zhannew/basic/web/index.php/member/get-score"
                + "?id=" + MainApplication.userId + "&phone=" + MainApplication.userPhone + "&token=" + token;

        OkHttpUtils.post().url(url).addParams("password", MainApplication.userPassword).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                // Only rtnCode "01" is treated as success; any other value, or a missing one,
                // leaves the display untouched.
                if (rtnCode != null && rtnCode.equals("01")) {
                    String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                    // rtnMsg is itself a JSON object string, so count_score is extracted from it
                    // in a second lookup.
                    String count_score = JsonUtils.getKeyResult(rtnMsg, "count_score");
                    String money = JsonUtils.getKeyResult(rtnMsg, "money");
                    String hongbao = JsonUtils.getKeyResult(rtnMsg, "hongbao");

                    // A missing or empty count_score keeps the previous balance text.
                    if (count_score != null && !count_score.equals(""))
                        tv_chongdianbi.setText(count_score);


                }
            }
        });
    }

    private void goShop() {
        // 获取当前时间的UNIX时间戳
        long appTime = System.currentTimeMillis() / 1000;
        Log.i("appTime(long)---", appTime + "");
        // The shop token uses a 5-second offset, while the two data requests use 3.
        appTime = appTime - MainMapActivity.cha - 5;
        Log.i("updatetime(long)---", appTime + "");
        Log.i("cha---", MainMapActivity.cha + "");
        String updatetime = String.valueOf(appTime);
        String Token = null;
        try {
            Token = DES3.encode(updatetime);
        } catch (Exception e1) {
            e1.printStackTrace();
            Token = null;
        }
        Token = URLEncoder.encode(Token);

        Intent intent = new Intent();
        intent.setClass(this, CreditActivity.class);
        intent.putExtra("navColor", "#fcfcfc");
        intent.putExtra("titleColor", "#222222");
        // MainApplication.goods_type is set to "shop" before CreditActivity is launched.
        MainApplication.goods_type = "shop";
        // Logged-out users get a shop URL carrying only the token; logged-in users also get their
        // user_id.
        if (!MainApplication.isLogin()) {
            intent.putExtra("url", "http://cdz.station.example/zhannew/basic/web/index.php/duiba/active" + "?token=" + Token);
        } else {
            intent.putExtra("url", "http://cdz.station.example/zhannew/basic/web/index.php/duiba/active" + "?user_id=" + MainApplication.userId + "&token=" + Token);
        }

        startActivity(intent);
        // 兑吧积分商城回调
        CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
            @Override
            public void onShareClick(WebView webView, String mUrl, String imageurl, String title, String subtitle) {


                // The share uses the page URL as the title link, the shared URL and the site URL,
                // with the app name as the site.
                final OnekeyShare oks = new OnekeyShare();
                // 关闭sso授权
                oks.disableSSOWhenAuthorize();

                // title标题
                oks.setTitle(title);
                // titleUrl是标题的网络链接
                oks.setTitleUrl(mUrl);
                // text是分享文本
                oks.setText("");
                // imageUrl是图片的网络路径
                oks.setImageUrl(imageurl);
                oks.setUrl(mUrl);
                // comment是我对这条分享的评论
                oks.setComment("我是测试评论文本");
                // site是分享此内容的网站名称
                oks.setSite(getString(R.string.app_name));
                // siteUrl是分享此内容的网站地址
                oks.setSiteUrl(mUrl);

                // 启动分享GUI
                oks.show(getApplication());
                // The callback only reacts to success, by showing a toast; errors and cancellation
                // do nothing.
                oks.setCallback(new PlatformActionListener() {
                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                    }

                    @Override
                    public void onComplete(Platform platform, int i,
                                           HashMap<String, Object> hashMap) {
                        Toast.makeText(getApplication(), "分享成功", Toast.LENGTH_SHORT).show();

                        MainApplication.isLogin();

                        Log.e("onComplete", "分享成功");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
            }

            @Override
            public void onLoginClick(WebView webView, final String currentUrl) {
                // The user is asked to confirm first. On "yes", the web page's current URL is
                // stored in MainApplication.current_url before LoginActivity is opened.
                new AlertDialog.Builder(webView.getContext()).setTitle("跳转登录")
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
            public void onLocalRefresh(WebView webView, String mUrl) {

            }

            @Override
            public void onCopyCode(WebView webView, String code) {
                // The dialog just reports the copied code; both buttons have null listeners and
                // only close it.
                new AlertDialog.Builder(webView.getContext()).setTitle("复制券码")
                        .setMessage("已复制，券码为：" + code)
                        .setPositiveButton("是", null)
                        .setNegativeButton("否", null)
                        .show();
            }
        };


        // Records a MobclickAgent analytics event each time the shop is opened.
        MobclickAgent.onEvent(getApplicationContext(), "0022");

    }

}
