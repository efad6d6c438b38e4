/*
 * Shows the user's charging-coin balance and exchange records, and opens the points mall in
 * CreditActivity. Each onResume starts two worker threads: getIntegration calls submit for the
 * balance, and getData calls getitem for the records. Both post their result to the shared handler
 * as what 1 (records), 2 (balance) or 3 (error), and the handler updates the views on the main
 * thread. The record request and the mall URL carry a token. The token is the device clock
 * corrected by MainMapActivity.cha, DES3-encoded and URL-escaped. A shop click also installs a
 * static CreditActivity.creditsListener for the mall page's share, login, copy-code and refresh
 * callbacks.
 */
package com.lanriro.chargingpile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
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
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lanriro.chargingpile.adapter.DuiHuanAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayoutActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * initViews binds the views once, and the data fields below are written only by the handler on the
 * main thread.
 */
public class ChargingCoinsActivity extends AutoLayoutActivity implements View.OnClickListener {
    private ImageView iv_back;//返回
    private TextView tv_chongdianbi;//积分值
    private TextView tv_shop;//我要兑换

    /**
     * Holds the record objects from the last successful what 1 message; it is cleared and refilled
     * there, then handed to a new DuiHuanAdapter.
     */
    ArrayList<JSONObject> datas = new ArrayList<JSONObject>();

    /**
     * integral2 and integral are set only in the handler's what 2 branch; integral2 is the text
     * shown in tv_chongdianbi.
     */
    private String integral2;
    private String integral;
    private DuiHuanAdapter duiHuanAdapter;
    ListView listview;
    private TextView tv_guize;
    /**
     * ll_list is bound to R.id.ll_jilu; it and rl_list are always shown or hidden together,
     * depending on whether datas is empty.
     */
    private LinearLayout ll_list;
    private LinearLayout rl_list;

    /**
     * Only binds views; loading is left to onResume, which also runs right after onCreate, so data
     * is fetched on first display too.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_coins);
        initViews();
    }


    /**
     * Must run before any handler message arrives, because the handler writes to tv_chongdianbi,
     * listview, rl_list and ll_list without null checks.
     */
    private void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_chongdianbi = (TextView) findViewById(R.id.tv_chongdianbi);
        listview = (ListView) findViewById(R.id.listview);
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        tv_shop.setOnClickListener(this);
        ll_list = (LinearLayout) findViewById(R.id.ll_jilu);
        rl_list = (LinearLayout) findViewById(R.id.rl_list);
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
                Intent intent = new Intent(getApplication(), IntegralDescriptionActivity.class);
                intent.putExtra("url", "http://evcharge.example/cdz/coin-rule.html");
                startActivity(intent);
                break;
            case R.id.tv_shop:
                // When not logged in, the user gets a toast and LoginActivity, and the mall is not
                // opened; onResume reloads both requests on return.
                if (!MainApplication.isLogin()) {
                    Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                } else {


                    long appTime1 = System.currentTimeMillis() / 1000;
                    Log.i("appTime(long)---", appTime1 + "");
                    // The token is server-aligned time in seconds: local seconds minus
                    // MainMapActivity.cha, minus 5 more. For example, local time 1,000,000 s with
                    // cha 20 gives 999,975.
                    long updatetime = appTime1 - MainMapActivity.cha - 5;
                    Log.i("updatetime(long)---", updatetime + "");
                    Log.i("cha---", MainMapActivity.cha + "");
                    //对token进行加密，用系统当前的时间进行加密
                    String token = String.valueOf(updatetime);
                    String encode_token = null;
                    try {
                        // If encoding throws, the stack trace is printed and encode_token stays
                        // null.
                        encode_token = DES3.encode(token);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //对特殊字符转义
                    token = URLEncoder.encode(encode_token);

                    Intent intent1 = new Intent();
                    intent1.setClass(this, CreditActivity.class);
                    intent1.putExtra("navColor", "#fcfcfc");
                    intent1.putExtra("titleColor", "#222222");
                    // The mall URL carries user_id and the token; navColor and titleColor are
                    // extras read by CreditActivity.
                    intent1.putExtra("url", "http://203.0.113.10/zhannew/basic/web/index.php/duiba/createurl?user_id=" + MainApplication.userId + "&token=" + token);
                    startActivity(intent1);


                    // creditsListener is a static field of CreditActivity, so each shop click
                    // replaces the previous listener, and the listener keeps a reference to this
                    // activity.
                    CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
                        @Override
                        public void onShareClick(WebView webView, String shareUrl, String shareThumbnail, String shareTitle, String shareSubTitle) {


                            // The share sheet is filled only from values the mall page supplies;
                            // shareUrl serves as title link, content URL and site URL.
                            ShareSDK.initSDK(getApplication());
                            OnekeyShare oks = new OnekeyShare();
                            //关闭sso授权
                            oks.disableSSOWhenAuthorize();

                            // title标题
                            oks.setTitle(shareTitle);
                            // titleUrl是标题的网络链接
                            oks.setTitleUrl(shareUrl);
                            // text是分享文本
                            oks.setText(shareSubTitle);
                            // imageUrl是图片的网络地址
                            oks.setImageUrl(shareThumbnail);
                            oks.setUrl(shareUrl);
                            // comment是我对这条分享的评论
                            oks.setComment("我是测试评论文本");
                            // site是分享此内容的网站名称
                            oks.setSite(getString(R.string.app_name));
                            // siteUrl是分享此内容的网站地址
                            oks.setSiteUrl(shareUrl);
                            // 启动分享GUI
                            oks.show(getApplication());


                            // 分享结果回调
                            oks.setCallback(new PlatformActionListener() {
                                // A completed share only shows a toast and logs; errors and
                                // cancellations are ignored without any message.
                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                                    Toast.makeText(getApplication(), "分享成功", Toast.LENGTH_SHORT).show();
                                    if (MainApplication.isLogin()) {
                                    }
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
                        public void onLoginClick(WebView webview, String url) {
                            // Both buttons have null listeners, so either one just closes the
                            // dialog and no login screen is opened.
                            new AlertDialog.Builder(webview.getContext())
                                    .setTitle("跳转登录")
                                    .setMessage("跳转到登录页面？")
                                    .setPositiveButton("是", null)
                                    .setNegativeButton("否", null)
                                    .show();
                        }

                        @Override
                        public void onCopyCode(WebView webview, String code) {
                            // The code is only shown in a dialog; no clipboard call happens here.
                            new AlertDialog.Builder(webview.getContext())
                                    .setTitle("复制券码")
                                    .setMessage("已复制，券码为：" + code)
                                    .setPositiveButton("是", null)
                                    .setNegativeButton("否", null)
                                    .show();
                        }

                        @Override
                        public void onLocalRefresh(WebView mWebView, final String credits) {
                            // Only a toast shows the new credits; tv_chongdianbi changes when
                            // onResume next fetches the balance.
                            Toast.makeText(getApplicationContext(), "触发本地刷新积分：" + credits, Toast.LENGTH_SHORT).show();
                        }
                    };

                    MobclickAgent.onEvent(getApplicationContext(), "0022");
                }

                break;
        }
    }

    /**
     * Both requests run on every resume, so returning from CreditActivity, LoginActivity or the
     * rules page refreshes the balance and the records.
     */
    @Override
    protected void onResume() {
        super.onResume();


        getIntegration();
        getData();
    }


    private void getIntegration() {
        // With no network, a toast is shown and no balance thread starts; getData is still started
        // by onResume and runs its own request.
        if (!NetUtil.CheckNetwork(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = null;
                try {
                    // MainApplication.url and userId are joined into the query; if that throws,
                    // url stays null and is passed to submit as is.
                    url = MainApplication.url + "/zhannew/basic/web/index.php/tpmember/getintegral?user_id=" + MainApplication.userId;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                submit(url);
            }
        }).start();
    }

    /**
     * 发送给服务器
     *
     * @param sms
     */
    private void submit(String sms) {
        Log.e("url", sms);
        Request request = new Request.Builder().url(sms).build();
        try {
            if (request == null) {
                //服务器错误
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
            } else {
                Response response = OkHttpUtil.execute(request);
                //判断是否请求成功
                if (response.code() == 200) {
                    try {
                        // The body is read inside its own try, so a failure while reading still
                        // ends as what 3 instead of escaping the worker thread.
                        String result = response.body().string();
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = 2;
                        handler.sendMessage(msg);
                        Log.e("url", result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        //服务器错误
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            //服务器错误
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }

    /**
     * Has no network check; a failed request reaches the handler as what 3 through getitem's
     * catch.
     */
    private void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getitem("222222222222");
            }
        }).start();
    }

    /**
     * 发送给服务器
     *
     * @param sms
     */
    private void getitem(String sms) {
        Log.e("url", sms);

        /**
         * 取手机的deviceId
         */
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }


        //获取系统时间的10位的时间戳
        long appTime1 = System.currentTimeMillis() / 1000;

        Log.i("appTime(long)---", appTime1 + "");

        // Uses the same token rule as the shop click, but subtracts 3 seconds instead of 5; for
        // example, 1,000,000 s with cha 20 gives 999,977.
        long updatetime = appTime1 - MainMapActivity.cha - 3;

        Log.i("updatetime(long)---", updatetime + "");

        Log.i("cha---", MainMapActivity.cha + "");

        //对token进行加密，用系统当前的时间进行加密
        String token = String.valueOf(updatetime);
        String encode_token = null;
        try {
            encode_token = DES3.encode(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //对特殊字符转义
        token = URLEncoder.encode(encode_token);

        // Here the user id parameter is named userid, while the balance URL uses user_id.
        sms = MainApplication.url + "/zhannew/basic/web/index.php/mall/record_v2?userid="
                + MainApplication.userId + "&token=" + token;
        Log.e("url", sms);
        Request request = new Request.Builder().url(sms).build();
        try {
            if (request == null) {
                //服务器错误
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
            } else {
                Response response = OkHttpUtil.execute(request);
                //判断是否请求成功
                if (response.code() == 200) {
                    try {
                        String result = response.body().string();
                        Message msg = new Message();
                        msg.obj = result;
                        // what 1 sends the body to the record-list branch of the handler.
                        msg.what = 1;
                        handler.sendMessage(msg);
                        Log.e("url", result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        //服务器错误
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            //服务器错误
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }


    /**
     * handler处理
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:

                    try {
                        String result;
                        result = (String) msg.obj;
                        Log.e("json===", result);
                        // The data value is parsed as an array before datas is cleared, so a
                        // missing key or bad JSON jumps to the catch and keeps the previous rows.
                        // rtnCode is only logged.
                        String sort = JsonUtils.getKeyResult(result, "data");
                        Log.e("data===", sort);
                        String rtnCode = JsonUtils.getKeyResult(msg.obj.toString(), "rtnCode");
                        Log.e("rtnCode===", rtnCode);

                        JSONArray listjson;
                        listjson = new JSONArray(sort);
                        // Clearing before refilling keeps repeated resumes from duplicating rows.
                        datas.clear();
                        for (int i = 0; i < listjson.length(); i++) {
                            JSONObject jsonObject = (JSONObject) listjson.opt(i);
                            datas.add(jsonObject);
                        }
                        Log.d("11111", ""+datas.size());
                        System.out.print("1111:"+datas.size());
                        // An empty array hides both record containers; for example, data "[]"
                        // leaves size 0 and both become GONE.
                        if (datas.size()==0){
                            rl_list.setVisibility(View.GONE);
                            ll_list.setVisibility(View.GONE);
                        }else{
                            rl_list.setVisibility(View.VISIBLE);
                            ll_list.setVisibility(View.VISIBLE);
                        }
                        // A new adapter is built on every refresh instead of notifying the old one
                        // of the change.
                        duiHuanAdapter = new DuiHuanAdapter(datas);
                        listview.setAdapter(duiHuanAdapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 2:
                    try {
                        JSONObject jsonObj = new JSONObject(msg.obj.toString());
                        integral2 = jsonObj.getString("integral2");
                        integral = jsonObj.getString("integral");
                        // A non-integer integral makes parseInt throw before setText, so the
                        // balance text stays as it was; for example, "12.5" raises
                        // NumberFormatException.
                        Integer.parseInt(integral);//积分数：integral，金额：integral2
                        tv_chongdianbi.setText(integral2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 3:
                    // Any failure in either request reaches here, so one toast does not tell which
                    // request failed.
                    Toast.makeText(getApplication(), "服务器处理错误", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
}
