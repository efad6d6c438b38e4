/*
 * Home screen for starting and watching a charging session. On each resume it checks login, loads
 * the balance and asks the server whether an order is active, then shows either the scan panel or
 * the live charging panel. Scanning passes a camera permission check, an order-state check
 * (ifTimeout) and a start-limit check (limitStart) before opening the QR scanner; when the server
 * refuses, dialogs offer settlement, a top-up or a support call. While an order is active, mTimer
 * polls the status endpoint every ten seconds and timer ticks a local elapsed-time clock once a
 * second, and both stop when the server reports the session ended and in onDestroy. The balance,
 * the payment mode and the phones already shown the payment promotion are fields shared by these
 * requests.
 */
package com.lanriro.chargingpile.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.blankj.utilcode.util.LogUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.OperatorPicBean;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.Md5Util;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.view.AlertDialogTwo;
import com.lanriro.chargingpile.view.CircleProgressBar;
import com.lanriro.chargingpile.view.OperatorDialog;
import com.lanriro.chargingpile.view.WaveView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Handles clicks for the views registered in initViews and receives EasyPermissions results, so
 * the permission-gated actions cameraTask and tellTask can run again once the user grants access.
 */
public class MainScanActivity extends AppCompatActivity implements OnClickListener, EasyPermissions.PermissionCallbacks {

    private static final String TAG = "MainScanActivity";
    public static String tag;
    private Activity activity;
    private Timer mTimer;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at zero, so
     * the first press always shows the hint, since any current clock value exceeds 2000.
     */
    private long exitTime = 0;
    private TextView tv_help;
    private LinearLayout tab_qa;
    private LinearLayout ll_tab_index;
    private LinearLayout ll_tab_our;
    private LinearLayout ll_tab_find;
    private LinearLayout ll_1;
    private ImageView iv_scan;
    private TextView tv_time;
    private TextView tv_cost;
    private TextView tv_zhuang_num;
    private TextView tv_progress;
    private TextView tv_chongdianliang;
    private TextView tv_recharge;
    private TextView tv_go;
    private TextView tv_yue;
    private LinearLayout ll_yue;
    private LinearLayout ll_charging_status;
    private RelativeLayout rl_scan;
    private TextView tv_more;
    private AlertDialogTwo alertDialogTwo;
    private TextView tv_msg_num;
    /**
     * Balance string from getUserIntegral. It stays null until that request succeeds, and
     * chargingStatuss checks for null before parsing it as a float.
     */
    private String money;
    /**
     * Payment-mode flag from the same balance response. "0" shows the balance row, and limitStart
     * uses it to choose between opening the settings screen and paying directly.
     */
    private String free_status;
    /**
     * Phone numbers already shown the password-free payment promotion, joined into one string. It
     * is loaded from ProfileManager in onCreate, appended and saved in chargingStatuss, and
     * membership is tested with a substring check.
     */
    private String tellist;
    private ImageView iv_our;
    private ImageView iv_find;
    private ImageView iv_main;
    private ImageView iv_questionmark;
    /**
     * Operator list parsed by getOperatorList and passed to OperatorDialog when ll_1 is clicked.
     * It stays null until that request has returned and parsed.
     */
    private ArrayList<OperatorPicBean> operatorPicBeen;
    private WaveView wave_view;
    private ImageView iv_screening;
    private TextView tv_screening;
    private CircleProgressBar bar;

    /**
     * Receives the once-a-second messages from setTimerTasks, which carry the formatted elapsed
     * time in obj with what set to 2. onDestroy clears its queue.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int s = msg.what;

        }
    };
    private ArrayList<ImageView> list_iv;
    /**
     * Connectivity listener registered in onCreate and unregistered in onDestroy. The two calls
     * must stay paired: unregistering a receiver that was never registered throws.
     */
    private NetworkChangeReceiver networkChangeReceiver;
    private IntentFilter intentFilter;

    /**
     * Shared loading dialog shown around the start-check requests. Outside touches cannot dismiss
     * it, so the user waits for the server's answer.
     */
    LoadingDialog dialog;

    /**
     * formatter is created here and read by the ticker from setTimerTasks. The ticker starts only
     * after a status response, so formatter is in place by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_scan);
        intentFilter = new IntentFilter();
        // Listens for the system connectivity broadcast so NetworkChangeReceiver can warn when the
        // device goes offline.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, intentFilter);
        activity = this;
        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        // Reads the stored list of phones already shown the payment promotion; chargingStatuss
        // extends it.
        tellist = ProfileManager.getInstance().getKeyTel(getApplicationContext());
        initViews();
        getOperatorList();
        // Formatting a millisecond count in GMT turns it into a duration clock rather than a time
        // of day. For example, 3725 seconds becomes 3725000 ms and prints as 01:02:05; the hours
        // wrap after 24.
        formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    /**
     * Binds views and click listeners and starts the wave animation. It also creates mTimer, which
     * setTimerTask needs to be non-null before it will schedule polling.
     */
    private void initViews() {
        tv_more = (TextView) findViewById(R.id.tv_more);
        mTimer = new Timer();
        alertDialogTwo = new AlertDialogTwo(this);
        wave_view = (WaveView) findViewById(R.id.wave_view);
        // The wave loops on a 4 second cycle, filled in the green colour resource and easing out
        // slowly.
        wave_view.setDuration(4000);
        wave_view.setStyle(Paint.Style.FILL);
        wave_view.setColor(getResources().getColor(R.color.lvse));
        wave_view.setInterpolator(new LinearOutSlowInInterpolator());
        wave_view.start();

        tab_qa = (LinearLayout) findViewById(R.id.tab_qa);
        tab_qa.setOnClickListener(this);

        tv_help = (TextView) findViewById(R.id.tv_help);
        tv_help.setOnClickListener(this);

        ll_tab_index = (LinearLayout) findViewById(R.id.ll_tab_index);
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        ll_1.setOnClickListener(this);
        ll_tab_index.setOnClickListener(this);
        ll_tab_our = (LinearLayout) findViewById(R.id.ll_tab_our);
        ll_tab_our.setOnClickListener(this);
        ll_tab_find = (LinearLayout) findViewById(R.id.ll_tab_find);
        ll_tab_find.setOnClickListener(this);
        iv_scan = (ImageView) findViewById(R.id.iv_scan);
        iv_scan.setOnClickListener(this);

        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_msg_num = (TextView) findViewById(R.id.tv_msg_num);
        tv_cost = (TextView) findViewById(R.id.tv_cost);
        tv_zhuang_num = (TextView) findViewById(R.id.tv_zhuang_num);
        tv_progress = (TextView) findViewById(R.id.tv_jincheng);
        tv_chongdianliang = (TextView) findViewById(R.id.tv_chongdianliang);
        tv_go = (TextView) findViewById(R.id.tv_go);
        tv_go.setOnClickListener(this);

        tv_yue = (TextView) findViewById(R.id.tv_yue);
        tv_recharge = (TextView) findViewById(R.id.tv_recharge);
        tv_recharge.setOnClickListener(this);
        iv_questionmark = (ImageView) findViewById(R.id.iv_questionmark);
        iv_questionmark.setOnClickListener(this);
        ll_yue = (LinearLayout) findViewById(R.id.ll_yue);
        ll_charging_status = (LinearLayout) findViewById(R.id.ll_charging_status);
        rl_scan = (RelativeLayout) findViewById(R.id.rl_scan);

        iv_our = (ImageView) findViewById(R.id.iv_our);
        iv_find = (ImageView) findViewById(R.id.iv_find);
        iv_main = (ImageView) findViewById(R.id.iv_main);
        iv_screening = (ImageView) findViewById(R.id.iv_screening);
        tv_screening = (TextView) findViewById(R.id.tv_screening);
    }


    /**
     * Fetches the user's balance and payment mode, fills money and free_status, and shows or hides
     * the balance row. Any reply other than "01" is treated as an expired login.
     */
    private void getUserIntegral() {
        String token = null;
        try {
            // The token is the DES3 encoding of the current Unix time in seconds minus
            // MainMapActivity.cha minus 3, then URL-encoded. A clock of 1000 with cha 10 gives the
            // plain value 987. If encoding throws, token stays null and is appended to the URL as
            // the text null.
            token = URLEncoder.encode(DES3.encode("" + (System.currentTimeMillis() / 1000L - MainMapActivity.cha - 3)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlMoney = MainApplication.url + "/zhannew/basic/web/index.php/member/get-score?id=" + MainApplication.userId +
                "&phone=" + MainApplication.userPhone + "&token=" + token;
        // The password goes in the POST body, while id, phone and token go in the query string.
        OkHttpUtils.post().url(urlMoney).addParams("password", MainApplication.userPassword).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // rtnCode "01" means success. Any other value, including a missing one, takes the
                // logout branch below.
                String errorcode = JsonUtils.getKeyResult(response, "rtnCode");
                if (errorcode != null && errorcode.equals("01")) {
                    String msg = JsonUtils.getKeyResult(response, "rtnMsg");
                    // rtnMsg holds a nested JSON object, so money and free_status are read from it
                    // in a second lookup.
                    money = JsonUtils.getKeyResult(msg, "money");
                    free_status = JsonUtils.getKeyResult(msg, "free_status");
                    // With free_status "0" the balance is shown with a currency label. Otherwise
                    // the row is made INVISIBLE, which keeps its layout space, unlike the GONE
                    // used in onResume for logged-out users.
                    if (free_status.equals("0")) {
                        tv_yue.setText("余额：" + money + "元");
                        ll_yue.setVisibility(View.VISIBLE);
                    } else {
                        ll_yue.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Clears the saved username and the in-memory phone, tells the user the login
                    // expired, and opens LoginActivity without finishing this screen.
                    ProfileManager.getInstance().setUsername(getApplicationContext(), "");
                    MainApplication.userPhone = "";
                    Toast.makeText(getApplicationContext(), "登录已失效，请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each tab case logs an analytics event, starts its screen with FLAG_ACTIVITY_NO_ANIMATION
        // and finishes this activity. overridePendingTransition(0, 0) suppresses the closing
        // animation so tab switches look instant.
        switch (v.getId()) {
            /**
             * 底部菜单按钮，绑定点击事件
             */
            case R.id.ll_tab_index:
                // The home tab only finishes this screen, returning to whatever activity lies
                // beneath it.
                MobclickAgent.onEvent(getApplicationContext(), "0118");
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.ll_tab_our:
                MobclickAgent.onEvent(getApplicationContext(), "0106");
                Intent my = new Intent(getApplication(), UserCenterActivity.class);
                my.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(my);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.ll_tab_find:
                MobclickAgent.onEvent(getApplicationContext(), "0105");
                Intent find = new Intent(getApplication(), FindActivity.class);
                find.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(find);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.tab_qa:
                MobclickAgent.onEvent(getApplicationContext(), "0999");
                Intent question = new Intent(getApplication(), ChatActivity.class);
                question.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(question);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.tv_recharge:
                MobclickAgent.onEvent(getApplicationContext(), "0603");
                Intent chongzhi = new Intent(getApplicationContext(), AccountRechargeActivity.class);
                startActivity(chongzhi);
                break;
            case R.id.tv_help:
                MobclickAgent.onEvent(getApplicationContext(), "0604");
                Intent help = new Intent(getApplication(), MyWebViewActivity.class);
                help.putExtra("url", "http://charging.example/cdz/newcharge-help.html");
                startActivity(help);
                break;
            case R.id.ll_1:
                // ll_1 acts only while visible. The dialog receives operatorPicBeen, which is
                // still null if getOperatorList has not yet returned.
                if (ll_1.getVisibility() == View.VISIBLE) {
                    MobclickAgent.onEvent(getApplicationContext(), "0605");
                    new OperatorDialog(this, this, operatorPicBeen).builder().setCancelable(true).show();
                }
                break;
            case R.id.iv_scan:
                // Scanning requires a login. Logged-in users go through the camera permission
                // gate, which then runs the pre-scan order checks.
                if (!MainApplication.isLogin()) {
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                } else {
                    MobclickAgent.onEvent(getApplicationContext(), "0602");
                    cameraTask();
                }
                break;
            case R.id.tv_go:
                startActivity(new Intent(getApplication(), ChargingStatusActivity.class));
                // Resetting timerStartCount makes the next status poll with status "1" re-read
                // timeCharge and restart the ticker. The clock therefore resyncs with the server
                // after the user returns from the status page.
                timerStartCount = 0;
                break;

            case R.id.iv_questionmark:
                // Opens the in-app web view on the password-free payment info page.
                Intent not_sercet_pay_info = new Intent(getApplication(), MyWebViewActivity.class);
                String urrl = null;
                try {
                    urrl = "http://charging.example/activity/no-pwd-pay-info.html";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                not_sercet_pay_info.putExtra("url", urrl);
                startActivity(not_sercet_pay_info);
                break;
        }
    }

    /**
     * 启动充电之前需要调用的判断
     */
    private void ifTimeout() {
        // First server check before scanning. Code "200" means no blocking order and continues to
        // limitStart. "300" means an order is already charging, so ChargingStatusActivity opens
        // with type "tld". Any other code means an order is still starting, and only a toast is
        // shown. The loading dialog is cancelled before branching so limitStart can show it again.
        dialog.show();
        final String if_timeout = MainApplication.url + "/zhannew/basic/web/index.php/special/orderstatus_v2?user_id=" 
        + MainApplication.userId;
        // Same pattern as the balance call: user id in the query, password in the POST body.
        OkHttpUtils.post().url(if_timeout).addParams("password", MainApplication.userPassword).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                dialog.cancel();
                ToastUtil.showToast(getApplicationContext(), "网络异常，请检查您的网络连接", Toast.LENGTH_SHORT);
                // Network failures are also sent to the crash reporter as caught exceptions.
                CrashReport.postCatchedException(e);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.e(response);
                String code = JsonUtils.getKeyResult(response, "code");
                dialog.cancel();
                if (code.equals("200")) {
                    limitStart();
                } else if (code.equals("300")) {//进入充电状态页面
                    Intent chargingStatus = new Intent(getApplication(), ChargingStatusActivity.class);
                    chargingStatus.putExtra("type", "tld");
                    startActivity(chargingStatus);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "您有一笔订单正在启动中，请稍后再试", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * 创建弹窗
     *
     * @param message
     */
    private void showCallDialog(String message) {
        // Offers to call support, showing the server's message. The positive button runs tellTask,
        // which checks the call permission first; the negative button only closes the dialog.
        alertDialogTwo.builder().setMsg(message).setPositiveButton("联系客服", new OnClickListener() {
            @Override
            public void onClick(View v) {
                tellTask();
            }
        }).setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Second pre-scan check, with a 10 second connect timeout. "200" opens the QR scanner, "2000"
     * offers to settle an unpaid order, "600" offers a support call, and "104" means the balance
     * is too low. Any other code toasts the server's error_message.
     */
    private void limitStart() {
        dialog.show();
        final String limitStartUrl = MainApplication.url + "/zhannew/basic/web/index.php/free/startlimit_v2?user_id=" + MainApplication.userId;
        LogUtils.e(limitStartUrl);
        OkHttpUtils.post().url(limitStartUrl).addParams("password", MainApplication.userPassword).build().connTimeOut(10 * 1000).execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                // The dialog is cancelled only while the activity is not finishing, so no window
                // call is made on a closing screen.
                if ((activity != null) && !activity.isFinishing()) {
                    dialog.cancel();
                }
                ToastUtil.showToast(getApplicationContext(), "网络异常，请检查您的网络连接", Toast.LENGTH_SHORT);
                CrashReport.postCatchedException(e);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.e(response);
                if ((activity != null) && !activity.isFinishing()) {
                    dialog.cancel();
                }

                String codeEnd = JsonUtils.getKeyResult(response, "code");
                if ("200".equals(codeEnd)) {//进入扫码页面
                    // The scanner receives the base URL, user id, password and clock offset cha,
                    // the same values this activity uses to build its own requests.
                    Intent im = new Intent(getApplicationContext(), com.google.zxing.client.android.CaptureActivity.class);
                    im.putExtra("url", MainApplication.url);
                    im.putExtra("user_id", MainApplication.userId);
                    im.putExtra("user_password", MainApplication.userPassword);
                    im.putExtra("cha", MainMapActivity.cha);
                    startActivity(im);
                } else if (codeEnd.equals("2000")) {//进入结算
                    String message = JsonUtils.getKeyResult(response, "error_message");
                    String data = JsonUtils.getKeyResult(response, "data");
                    final String user_id = JsonUtils.getKeyResult(data, "user_id");
                    final String order_id = JsonUtils.getKeyResult(data, "order_id");
                    // user_id, order_id and money come from the nested data object. This final
                    // local money shadows the balance field, so settlement uses the order amount
                    // rather than the balance.
                    final String money = JsonUtils.getKeyResult(data, "money");
                    // The dialog is posted 100 ms later, after the loading dialog has been
                    // cancelled above.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            alertDialogTwo.builder().setTitle("温馨提示").setMsg(message).setPositiveButton("结算", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // With free_status "0", the order goes to
                                    // NonSecretSeettingActivity with tag "1" and a custom-scheme
                                    // URI. Otherwise the order is paid directly through the
                                    // free/pay endpoint.
                                    if (free_status.equals("0")) {
                                        Intent order = new Intent(getApplicationContext(), NonSecretSeettingActivity.class);
                                        order.putExtra("user_id", user_id);
                                        order.putExtra("order_id", order_id);
                                        order.putExtra("money", money);
                                        order.putExtra("tag", "1");
                                        order.setData(Uri.parse("chongdianzhuang://"));
                                        startActivity(order);
                                    } else {
                                        dialog.show();
                                        // The pay request is a GET carrying user, amount and order
                                        // id in the query. It shows the loading dialog and cancels
                                        // it under the same finishing check.
                                        final String urls = MainApplication.url + "/zhannew/basic/web/index.php/free/pay?user_id=" + user_id + "&money=" + money + "&third_id=" + order_id;
                                        OkHttpUtils.get().url(urls).build().execute(new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e) {
                                                if ((activity != null) && !activity.isFinishing()) {
                                                    dialog.cancel();
                                                }
                                                ToastUtil.showToast(getApplicationContext(), "结算失败，请检查您的支付宝账户", Toast.LENGTH_SHORT);
                                            }

                                            @Override
                                            public void onResponse(String response) {
                                                if ((activity != null) && !activity.isFinishing()) {
                                                    dialog.cancel();
                                                }
                                                String code = JsonUtils.getKeyResult(response, "code");
                                                // Only code "200" counts as a successful settlement;
                                                // every other reply shows the insufficient-funds
                                                // toast.
                                                if (code.equals("200")) {
                                                    ToastUtil.showToast(getApplicationContext(), "结算订单成功", Toast.LENGTH_SHORT);
                                                } else {
                                                    ToastUtil.showToast(getApplicationContext(), "支付宝扣款失败，请确保您的支付宝账号内有足够金额", Toast.LENGTH_SHORT);
                                                }
                                            }
                                        });
                                    }
                                }
                            }).setNegativeButton("取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }
                    }, 100);

                } else if (codeEnd.equals("600")) {//提示拨打电话
                    String message = JsonUtils.getKeyResult(response, "error_message");
                    // The call dialog is built only while the activity is still alive.
                    if ((activity != null) && !activity.isFinishing()) {
                        showCallDialog(message);
                    }
                } else if (codeEnd.equals("104")) {//提示充值或开通免密支付
                    // After 200 ms, offers two ways out of a low balance: a top-up, or enabling
                    // password-free payment via the same custom-scheme URI.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            alertDialogTwo.builder().setMsg("账户余额不足，请前往充值或开通免密支付").setPositiveButton("去充值", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent chongzhi = new Intent(getApplicationContext(), AccountRechargeActivity.class);
                                    startActivity(chongzhi);
                                }
                            }).setNegativeButton("开通免密支付", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent not_secret = new Intent(getApplicationContext(), NonSecretSeettingActivity.class);
                                    not_secret.setData(Uri.parse("chongdianzhuang://"));
                                    startActivity(not_secret);
                                }
                            }).show();
                        }
                    }, 200);
                } else {
                    // Fallback for any other code, showing whatever error_message the server sent.
                    String message = JsonUtils.getKeyResult(response, "error_message");
                    ToastUtil.showToast(getApplicationContext(), message, Toast.LENGTH_SHORT);
                }
            }
        });

    }

    /**
     * Duration formatter set up in onCreate and read by the ticker thread of setTimerTasks.
     */
    SimpleDateFormat formatter;
    /**
     * Per-second elapsed-time ticker, separate from the 10-second polling Timer held in mTimer.
     */
    private Timer timer;

    //每秒更新一次充电时长
    private void setTimerTasks() {
        // Restarts the ticker. Any previous Timer is cancelled first, so two tickers never advance
        // elapsedSeconds together. The new one fires immediately and then every 1000 ms on its own
        // background thread.
        if (null != timer) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {

            public void run() {
                // The count is incremented before formatting, so a seed of 59 seconds from
                // timeCharge first shows 00:01:00.
                elapsedSeconds++;
                //使用时钟和定时器实现下时间上升效果
                long total = elapsedSeconds * 1000;
                String text = formatter.format(total);
                Message message = new Message();
                message.obj = text;
                // what 2 tags the message as an elapsed-time update; obj carries the formatted
                // text.
                message.what = 2;
                mHandler.sendMessage(message);
            }
        }, 0, 1000);
    }

    /**
     * Seconds charged so far. It is seeded from the server's timeCharge in chargingStatus and
     * advanced by the ticker thread.
     */
    int elapsedSeconds;

    /**
     * Back needs two presses within 2 seconds to exit. A press 1500 ms after the hint exits; a
     * press 2500 ms after shows the hint again and restarts the window.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                Log.e(TAG, "onKeyDown: ----------------------------");
                // Exiting also finishes the map activity held in MainMapActivity.mainMapActivity,
                // clears the "showdialog" preferences and the saved search address, then kills the
                // process.
                if (null != MainMapActivity.mainMapActivity) {
                    MainMapActivity.mainMapActivity.finish();
                }
                SharedPreferences preferences = getSharedPreferences("showdialog", MODE_PRIVATE);
                Editor editor = preferences.edit();
                editor.clear();
                // commit writes synchronously, so the preferences are cleared before killProcess
                // ends the app.
                editor.commit();
                finish();
                ProfileManager.getInstance().setSearchAddress(this, "");
                Process.killProcess(Process.myPid());
            }
            // Back is consumed here, so the default back handling never runs for this key.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private int tickCount = 0;
    /**
     * Zero until the ticker has been seeded from timeCharge. chargingStatus seeds and starts it
     * only when this is zero, and tv_go resets it.
     */
    private int timerStartCount = 0;
    /**
     * Station id from the latest status reply, forwarded to the order details screen by
     * chargingEnd.
     */
    private String zhan_idc = "";

    /**
     * Starts status polling: the first poll comes after 1 second, then every 10 seconds, each on
     * the Timer's background thread. It acts only while mTimer is non-null. Once a finished
     * session or onDestroy has set it to null, calls do nothing in this activity instance.
     */
    private void setTimerTask() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    tickCount++;
                    chargingStatus();
                }
            }, 1000, 10000);
        }
    }

    /**
     * One poll of the order status, called from the mTimer thread. Code "200" with status "1"
     * refreshes the charging panel. Status "9" starts settlement through chargingEnd and stops
     * both timers. Code "110" means the session already ended on the server: the timers stop, the
     * scan panel returns and isAppStart is saved as false.
     */
    private void chargingStatus() {
        // Same offset timestamp as the other requests: Unix seconds minus MainMapActivity.cha
        // minus 3.
        final String timestamp = String.valueOf(System.currentTimeMillis() / 1000 - MainMapActivity.cha - 3);
        // sign is the MD5 of password, supplier, timer and user_id joined in this order with the
        // key appended. The query and the signed text must carry the same timer value, which is
        // why a single timestamp variable feeds both.
        String statusUrl = MainApplication.url + "/zhannew/basic/web/index.php/xxapi/status_v2?" + "supplier=星星充电" + "&timer=" + timestamp + "&user_id="
                + MainApplication.userId + "&ver=1.0" + "&sign=" + Md5Util.md5("password=" + MainApplication.userPassword + "&supplier=星星充电&timer=" + timestamp + "&user_id="
                + MainApplication.userId + "&key=YOUR_SIGN_KEY");
        Log.e("urlstatus", statusUrl);
        // POST with the password in the body and 10 second connect and read timeouts. A failed
        // poll toasts, so during an outage the toast can recur with each 10 second poll.
        OkHttpUtils.post()
                .url(statusUrl).addParams("password", MainApplication.userPassword)
                .build()
                .connTimeOut(10 * 1000)
                .readTimeOut(10 * 1000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast(getApplicationContext(), "网络异常，请检查您的网络连接", Toast.LENGTH_SHORT);
                        CrashReport.postCatchedException(e);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("status===", response);
                        String code = JsonUtils.getKeyResult(response, "code");
                        if (code != null) {
                            if (code.equals("200")) {//正常查询到数据
                                String data = JsonUtils.getKeyResult(response, "data");
                                String status = JsonUtils.getKeyResult(data, "status");
                                String power_capacity = JsonUtils.getKeyResult(data, "type");
                                // Saved on every "200" reply so chargingEnd can forward it.
                                zhan_idc = JsonUtils.getKeyResult(data, "zhanIDC");
                                if (status != null) {
                                    if (status.equals("1")) {// 直接展示后台返回数据
                                        String type = JsonUtils.getKeyResult(data, "chargeType");
                                        String zhuang_name = JsonUtils.getKeyResult(data, "name");
                                        // An empty name falls back to the pile's stubId; a missing
                                        // name leaves the previous text in place.
                                        if (zhuang_name != null) {
                                            if (zhuang_name.equals("")) {
                                                String id = JsonUtils.getKeyResult(data, "stubId");
                                                tv_zhuang_num.setText(id);
                                            } else {
                                                tv_zhuang_num.setText(zhuang_name);
                                            }
                                        }

                                        String cost = JsonUtils.getKeyResult(data, "feeTotal");
                                        if (cost != null) {
                                            // An empty fee shows the placeholder "--"; a missing
                                            // fee leaves the previous text.
                                            if (cost.equals("")) {
                                                tv_cost.setText("--");
                                            } else {
                                                tv_cost.setText(cost);
                                            }
                                        }

                                        // The SOC percentage is shown only when chargeType is "1"
                                        // and soc is non-empty. chargeType "0" leaves the progress
                                        // text as it was.
                                        if (power_capacity != null) {
                                            String soc = JsonUtils.getKeyResult(data, "soc");
                                            if (type.equals("1")) {
                                                if (!soc.equals("")) {
                                                    tv_progress.setText(soc + "%");
                                                }
                                            } else if (type.equals("0")) {

                                            }
                                        }

                                        // Only the first status-"1" reply after a reset seeds the
                                        // clock, so later polls do not pull the ticker back to the
                                        // server value every 10 seconds.
                                        if (timerStartCount == 0) {
                                            String startTime = JsonUtils.getKeyResult(data, "timeCharge");
                                            if (null != startTime) {
                                                if (startTime.equals("")) {
                                                    tv_time.setText("--:--:--");
                                                } else {
                                                    // timeCharge is parsed as whole seconds. A value of
                                                    // "3725" makes the ticker show 01:02:06 on its first
                                                    // tick.
                                                    elapsedSeconds = Integer.parseInt(startTime);
                                                    // setTimerTasks only schedules a Timer, so this
                                                    // thread just performs that scheduling off the
                                                    // polling thread.
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            setTimerTasks();
                                                        }
                                                    }).start();
                                                    timerStartCount++;
                                                }
                                            }
                                        }
                                        //充电量
                                        String power = JsonUtils.getKeyResult(data, "power");
                                        if (power != null) {
                                            tv_chongdianliang.setText(power);
                                        }
                                    } else if (status.equals("9")) {
                                        //进入结束详情页面
                                        no = 1;
                                        // The public static no is set to 1 just before the
                                        // handover to settlement.
                                        chargingEnd();
                                        // Both timers stop, so no further polls or ticks run.
                                        // timer is cancelled but not nulled, which setTimerTasks
                                        // tolerates because it cancels any existing Timer before
                                        // creating a new one.
                                        if (null != mTimer) {
                                            mTimer.cancel();
                                            mTimer = null;
                                        }
                                        if (null != timer) {
                                            timer.cancel();
                                        }
                                    }
                                }
                            } else if (code.equals("110")) {//充电已结束
                                // Code "110": the session is over, so polling and the ticker stop
                                // and both references are cleared.
                                if (null != mTimer) {
                                    mTimer.cancel();
                                    mTimer = null;
                                }
                                if (null != timer) {
                                    timer.cancel();
                                    timer = null;
                                }
                                rl_scan.setVisibility(View.VISIBLE);
                                ll_charging_status.setVisibility(View.GONE);
                                ToastUtil.showToast(getApplicationContext(), "本次充电已结束", Toast.LENGTH_SHORT);
                                // isAppStart is cleared both in memory and in ProfileManager so
                                // the two copies agree.
                                MainApplication.isAppStart = false;
                                ProfileManager.getInstance().setAppStart(getApplicationContext(), MainApplication.isAppStart);
                            }
                        }
                    }
                });

    }

    /**
     * Set to 1 by chargingStatus when status "9" hands over to settlement; nothing in this class
     * resets it.
     */
    public static int no;

    /**
     * Asks the server to settle the finished session. Code "200" opens OderDetailsActivity with
     * the order summary and the last zhan_idc. "400" stops the timers and clears isAppStart. Other
     * codes toast error_message. In every case the timers are then stopped and the scan panel is
     * shown again.
     */
    private void chargingEnd() {
        final String timestamp = String.valueOf(System.currentTimeMillis() / 1000 - MainMapActivity.cha - 3);
        // Unlike the status sign, this one leaves out the password: it is the MD5 over supplier,
        // timer and user_id with the key appended.
        String end_url = MainApplication.url + "/zhannew/basic/web/index.php/xxapi/end?" + "supplier=星星充电" + "&timer=" + timestamp + "&user_id=" +
                MainApplication.userId + "&ver=1.0" + "&sign=" + Md5Util.md5("supplier=星星充电&timer=" + timestamp + "&user_id=" + MainApplication.userId + "&key=YOUR_SIGN_KEY");
        Log.e("urlend===", end_url);
        // A GET with 10 second connect and read timeouts. On failure only a toast is shown, and
        // the panels and timers are left as they were.
        OkHttpUtils.get().url(end_url).build().connTimeOut(10 * 1000).readTimeOut(10 * 1000).execute(new StringCallback() {

            @Override
            public void onError(final Call call, Exception e) {
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                final String code_end = JsonUtils.getKeyResult(response, "code");
                if (code_end.equals("200")) {
                    String data = JsonUtils.getKeyResult(response, "data");
                    String hongbao = JsonUtils.getKeyResult(data, "hongbao");
                    String money = JsonUtils.getKeyResult(data, "money");
                    String start = JsonUtils.getKeyResult(data, "time_charge");
                    String power = JsonUtils.getKeyResult(data, "power");
                    String cost = JsonUtils.getKeyResult(data, "feeTotal");
                    String endInfo = JsonUtils.getKeyResult(data, "end_info");
                    String qrcodeUrl = JsonUtils.getKeyResult(data, "url");
                    String stubId = JsonUtils.getKeyResult(data, "zhan_id");
                    String orderId = JsonUtils.getKeyResult(data, "order_id");
                    MainApplication.isAppStart = false;
                    ProfileManager.getInstance().setAppStart(getApplicationContext(), MainApplication.isAppStart);
                    Intent oder = new Intent(getApplication(), OderDetailsActivity.class);
                    oder.putExtra("hongbao", hongbao);
                    oder.putExtra("money", money);
                    oder.putExtra("time_charge", start);
                    oder.putExtra("power", power);
                    oder.putExtra("feeTotal", cost);
                    oder.putExtra("end_info", endInfo);
                    oder.putExtra("url", qrcodeUrl);
                    oder.putExtra("zhuang_id", stubId);
                    oder.putExtra("order_id", orderId);
                    oder.putExtra("zhan_idc", zhan_idc);
                    startActivity(oder);
                } else if (code_end.equals("400")) {
                    if (null != mTimer) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if (null != timer) {
                        timer.cancel();
                    }
                    MainApplication.isAppStart = false;
                    ProfileManager.getInstance().setAppStart(getApplicationContext(), MainApplication.isAppStart);
                } else {
                    String error_message = JsonUtils.getKeyResult(response, "error_message");
                    ToastUtil.showToast(getApplication(), error_message, Toast.LENGTH_SHORT);
                }

                // Runs for every answered end request, so the screen returns to the scan panel
                // whatever code came back.
                if (null != mTimer) {
                    mTimer.cancel();
                    mTimer = null;
                }
                if (null != timer) {
                    timer.cancel();
                }
                rl_scan.setVisibility(View.VISIBLE);
                ll_charging_status.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Refreshes on every return to this screen: first the unread badge from
     * MainMapActivity.total_unread, then, only for logged-in users, the balance and the order
     * status. Logged-out users see the scan panel with the balance row GONE.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A count of zero or less hides the badge.
        if (MainMapActivity.total_unread > 0) {
            tv_msg_num.setVisibility(View.VISIBLE);
            tv_msg_num.setText(MainMapActivity.total_unread + "");
        } else {
            tv_msg_num.setVisibility(View.GONE);
        }

        if (MainApplication.isLogin()) {
            getUserIntegral();
        } else {
            ll_yue.setVisibility(View.GONE);
        }

        // The balance and status requests are not chained. The promotion check in chargingStatuss
        // sees the new money only if the balance reply has already arrived; otherwise it sees null
        // on the first visit or the previous visit's value.
        if (MainApplication.isLogin()) {
            chargingStatuss();
        } else {
            rl_scan.setVisibility(View.VISIBLE);
            ll_charging_status.setVisibility(View.GONE);
        }
    }

    /**
     * Initial status check on resume, signed the same way as chargingStatus. Code "200" starts
     * polling and shows the charging panel. Anything else shows the scan panel and may show the
     * payment promotion once per phone.
     */
    private void chargingStatuss() {
        // tv_go stays disabled until a reply arrives, so the status page cannot be opened before
        // the order state is known.
        tv_go.setEnabled(false);
        final String timer = String.valueOf(System.currentTimeMillis() / 1000 - MainMapActivity.cha - 3);
        String statusUrl = MainApplication.url + "/zhannew/basic/web/index.php/xxapi/status_v2?" + "supplier=星星充电" + "&timer=" + timer + "&user_id="
                + MainApplication.userId + "&ver=1.0" + "&sign=" + Md5Util.md5("password=" + MainApplication.userPassword + "&supplier=星星充电&timer=" + timer + "&user_id="
                + MainApplication.userId + "&key=YOUR_SIGN_KEY");
        Log.e("urlstatuss", statusUrl);
        OkHttpUtils.post()
                .url(statusUrl).addParams("password", MainApplication.userPassword)
                .build()
                .connTimeOut(10 * 1000)
                .readTimeOut(10 * 1000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast(getApplicationContext(), "网络异常，请检查您的网络连接", Toast.LENGTH_SHORT);
                        CrashReport.postCatchedException(e);
                    }

                    @Override
                    public void onResponse(String response) {
                        tv_go.setEnabled(true);
                        Log.e("status===", response);
                        String status = JsonUtils.getKeyResult(response, "code");
                        // Only the top-level code is checked here; status details are left to the
                        // polling in chargingStatus.
                        if (status.equals("200")) {//正常查询到数据
                            setTimerTask();
                            rl_scan.setVisibility(View.GONE);
                            ll_charging_status.setVisibility(View.VISIBLE);
                            Log.e("首页查询订单=", "有");
                        } else {
                            rl_scan.setVisibility(View.VISIBLE);
                            ll_charging_status.setVisibility(View.GONE);
                            // Phones already recorded in tellist skip the promotion. Because the
                            // test is contains, a number that appears inside another stored number
                            // also counts as recorded.
                            if (!tellist.contains(MainApplication.userPhone)) {
                                try {
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            // Shown only with a balance above 1 and free_status
                                            // "0". A balance of "12.00" qualifies; "0.50" does
                                            // not.
                                            if (money != null && Float.parseFloat(money) > 1 && free_status.equals("0")) {
                                                // isDestroyed exists from API 17. On older devices
                                                // isDestroy keeps its true default, so the dialog is
                                                // not shown there.
                                                boolean isDestroy = true;
                                                if (Build.VERSION.SDK_INT >= 17) {
                                                    isDestroy = isDestroyed();
                                                }
                                                if (!isFinishing() && !isDestroy) {
                                                    alertDialogTwo.builder().setMsg("新增支付宝小额免密支付功能，开通后无需充值，直接充电，快来开通吧").setPositiveButton("去开通", new OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Intent order = new Intent(getApplicationContext(), NonSecretSeettingActivity.class);
                                                            order.setData(Uri.parse("chongdianzhuang://"));
                                                            startActivity(order);
                                                        }
                                                    }).setNegativeButton("忽略", new OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                        }
                                                    }).show();
                                                    // The phone is appended and saved only when the
                                                    // dialog was actually shown, so each phone sees the
                                                    // promotion once.
                                                    tellist = tellist + MainApplication.userPhone;
                                                    ProfileManager.getInstance().setKeyTel(getApplicationContext(), tellist);
                                                }
                                            }
                                        }
                                    }, 50);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            Log.e("首页查询订单=", "没有");
                        }
                    }
                });
    }

    private int msgOne = 0;

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Stops both timers and drops queued handler messages, so no further ticks or polls are
     * scheduled. It then unregisters the receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(networkChangeReceiver);
    }

    /**
     * 权限请求结果交给EasyPermissions处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding to EasyPermissions triggers the callbacks below and re-runs the
        // @AfterPermissionGranted methods when access is granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + list.size());
    }

    /**
     * Only a permanent denial leads to the settings dialog. A plain denial does nothing, so the
     * next tap asks again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // 弹框引导用户去设置开启权限
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Loads the operator list once, from onCreate. A network error is ignored, and a malformed
     * reply is caught and leaves operatorPicBeen unchanged.
     */
    private void getOperatorList() {
        String url = MainApplication.url + "/zhannew/basic/web/index.php/suppiler/operator-list";

        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    // TypeToken keeps the generic element type, so Gson builds OperatorPicBean
                    // items rather than plain maps.
                    operatorPicBeen = gson.fromJson(response, new TypeToken<ArrayList<OperatorPicBean>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 权限请求码
     */
    private static final int RC_CAMERA_PERM = 123;
    /**
     * Must differ from RC_CAMERA_PERM so EasyPermissions re-runs the right annotated method after
     * a grant.
     */
    private static final int RC_TELL_PERM = 124;

    /**
     * With camera access, starts the pre-scan checks in ifTimeout. Otherwise it requests CAMERA,
     * and the annotation makes EasyPermissions call this method again once access is granted,
     * which then takes the first branch.
     */
    @AfterPermissionGranted(RC_CAMERA_PERM)
    public void cameraTask() {
        if (hasCameraPermission()) {
            ifTimeout();//开始启动前的验证
        } else {
            EasyPermissions.requestPermissions(this, "该功能需要开启摄像头权限，是否前往开启？", RC_CAMERA_PERM,
                    Manifest.permission.CAMERA);
        }
    }

    /**
     * Same pattern for CALL_PHONE. With that permission it places the support call directly via
     * ACTION_CALL, which requires CALL_PHONE, instead of opening the dialer.
     */
    @AfterPermissionGranted(RC_TELL_PERM)
    public void tellTask() {
        if (hasTellPermission()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("tel:" + "4000000000"));
            startActivity(intent);
        } else {
            LogUtils.e("@@@@@@@");
            EasyPermissions.requestPermissions(this, "该功能需要开启拨号权限，是否前往开启？", RC_TELL_PERM,
                    Manifest.permission.CALL_PHONE);
        }
    }

    private boolean hasCameraPermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA);
    }

    private boolean hasTellPermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Probes the camera by opening the default one and writing its own parameters back. Any
     * exception counts as unusable, including a busy camera, or open returning null on a device
     * without a back camera so that the next call throws. The camera is released whenever it was
     * opened, so the probe does not keep it locked.
     */
    public static boolean isCameraUseable() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            mCamera.setParameters(mCamera.getParameters());
        } catch (Exception e) {
            canUse = false;
        }
        if (mCamera != null) {
            mCamera.release();
        }
        return canUse;
    }

    /**
     * Toasts a warning when a connectivity change leaves no active network or an unavailable one.
     * It does nothing when the network comes back.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable()) {
                Toast.makeText(context, "当前网络不可用", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
