/*
 * Shows and switches a user's password-free Alipay payment state for charging, and can settle a
 * pending order once that state is on. onResume always asks the server for the state through
 * getOpenStatus, which sets the toggle and label. Turning the toggle on checks that the Alipay app
 * is installed, then getUrl opens a signing URL from the server. The app comes back through
 * onNewIntent, which stores alipay_user_id; the onResume that follows sends it with the next
 * status query. Turning the toggle off calls closeStatus, and the extras read in intentData drive
 * the one-time payment.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.blankj.utilcode.util.LogUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class NonSecretSeettingActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "NonSecretSeettingActivity";

    private LoadingDialog dialog;
    private ToggleButton tb_nosecret;
    private TextView tv_state;
    /**
     * Starts empty, so the status query leaves the parameter out until onNewIntent has filled it
     * from a callback URI.
     */
    private String alipay_user_id = "";
    /**
     * tag serves as a one-shot flag: a non-null value from the launching intent asks getOpenStatus
     * to pay order_id once the service is found to be open.
     */
    private String order_id, money, user_id, tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_non_secret_seetting);
        BarColorUtil.initStatusBarColor(this);
        intentData();
        initViews();
        Intent intent = getIntent();
        String action = intent.getScheme();
        Uri uri = intent.getData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("log==", intent.getData().toString());
        // Pick the alipay_user_id parameter out of the returned callback URI
        String[] strings = intent.getData().toString().split("&");
        for (int i = 0; i < strings.length; i++) {
            if (strings[i].startsWith("alipay_user_id")) {
                String[] ids = strings[i].split("=");
                alipay_user_id = ids[1];
                System.err.println(ids[1]);
            }
        }
    }

    /**
     * Copies the launching intent's extras once, from onCreate; onNewIntent does not call this
     * again, so later intents never change these fields.
     */
    private void intentData() {
        tag = getIntent().getStringExtra("tag");
        user_id = getIntent().getStringExtra("user_id");
        order_id = getIntent().getStringExtra("order_id");
        money = getIntent().getStringExtra("money");
    }

    private void initViews() {
        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_nosecret_tip).setOnClickListener(this);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tb_nosecret = (ToggleButton) findViewById(R.id.tb_nosecret);
        tb_nosecret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks repeated taps while a request or the reset below is pending; each reply
                // path that handles the result makes the toggle clickable again.
                tb_nosecret.setClickable(false);
                if (tb_nosecret.isChecked()) {
                    // The Alipay app's package name; without it, the signing link opened by getUrl
                    // would have nothing to open it.
                    boolean avilible = isAvilible(getApplicationContext(), "com.eg.android.AlipayGphone");
                    if (!avilible) {
                        // The toggle flips to checked on the tap itself, so it is set back after
                        // 500 ms and made clickable again, leaving the switch off.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tb_nosecret.setChecked(false);
                                tb_nosecret.setClickable(true);
                            }
                        }, 500);
                        Toast.makeText(getApplicationContext(), "请安装支付宝客户端", Toast.LENGTH_SHORT).show();
                    } else {
                        getUrl();
                    }
                } else {
                    closeStatus();
                }
            }
        });

    }

    private void getUrl() {
        // The server uses the global logged-in user id and phone, not the user_id extra, to build
        // the signing URL.
        String requestForListurl = MainApplication.url + "/zhannew/basic/web/index.php/free/index" +
                "?user_id=" + MainApplication.userId +
                "&tel=" + MainApplication.userPhone;
        OkHttpUtils
                .get()
                .url(requestForListurl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e("getUrl==" + response);
                        String code = JsonUtils.getKeyResult(response, "code");
                        // "200" means the reply holds a "url" field; any other code shows the
                        // server's error_message instead.
                        if (code.equals("200")) {
                            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                            // Brings this activity's task to the front, together with the home
                            // screen, just before the signing URL is handed to whichever app can
                            // view it.
                            activityManager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
                            String url = JsonUtils.getKeyResult(response, "url");
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);

                        } else {
                            String error = JsonUtils.getKeyResult(response, "error_message");
                            ToastUtil.showToast(getApplicationContext(), error, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    private void getOpenStatus() {
        dialog.show();
        String requestForListurl;
        // The same isopen endpoint is asked with or without alipay_user_id, depending on whether a
        // callback has supplied one yet.
        if (alipay_user_id.equals("")) {
            requestForListurl = MainApplication.url + "/zhannew/basic/web/index.php/free/isopen" +
                    "?user_id=" + MainApplication.userId;
        } else {
            requestForListurl = MainApplication.url + "/zhannew/basic/web/index.php/free/isopen" +
                    "?user_id=" + MainApplication.userId +
                    "&alipay_user_id=" + alipay_user_id;
        }
        Log.e("url===", requestForListurl);
        OkHttpUtils
                .get()
                .url(requestForListurl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        dialog.cancel();
                    }

                    @Override
                    public void onResponse(String response) {
                        dialog.cancel();
                        LogUtils.e("getOpenStatus==" + response);
                        String code = JsonUtils.getKeyResult(response, "code");

                        // In this reply "100" means the service is open and "200" means it is not;
                        // any other code leaves the toggle and label as they were.
                        if (code.equals("100")) {
                            tb_nosecret.setChecked(true);
                            tv_state.setText("已开通");
                            tb_nosecret.setClickable(true);
                            if (tag != null) {
                                dialog.show();
                                // This payment uses the user_id, money and order_id extras from
                                // the launching intent, not the global user id, with order_id sent
                                // as third_id.
                                String url = MainApplication.url + "/zhannew/basic/web/index.php/free/pay" +
                                        "?user_id=" + user_id +
                                        "&money=" + money +
                                        "&third_id=" + order_id;
                                // Cleared before the request is sent, so the later onResume calls
                                // that rerun getOpenStatus never pay the same order twice.
                                tag = null;
                                OkHttpUtils.get().url(url).build().execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        dialog.cancel();
                                        Toast.makeText(getApplicationContext(), "结算失败，请检查您的支付宝账户", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        dialog.cancel();
                                        Log.d("2000===", response);
                                        String code = JsonUtils.getKeyResult(response, "code");
                                        // In the payment reply "300" means settlement failed and
                                        // "200" means it succeeded; other codes only close the
                                        // dialog.
                                        if (code.equals("300")) {
                                            Toast.makeText(getApplicationContext(), "结算失败，请检查您的支付宝账户", Toast.LENGTH_SHORT).show();
                                        } else if (code.equals("200")) {
                                            Toast.makeText(getApplicationContext(), "结算订单成功", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });
                            }
                        } else if (code.equals("200")) {
                            tb_nosecret.setChecked(false);
                            tv_state.setText("未开通");
                            tb_nosecret.setClickable(true);
                        }
                    }
                });

    }

    private void closeStatus() {
        String requestForListurl = MainApplication.url + "/zhannew/basic/web/index.php/free/close" +
                "?user_id=" + MainApplication.userId;
        OkHttpUtils
                .get()
                .url(requestForListurl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("CloseStatus==", response);
                        String code = JsonUtils.getKeyResult(response, "code");
                        // On success the toggle stays unchecked as the user left it; on any other
                        // code it is checked again, because the service is still on.
                        if (code.equals("200")) {
                            Toast.makeText(getApplicationContext(), "您已关闭免密支付", Toast.LENGTH_SHORT).show();
                            tv_state.setText("未开通");
                            tb_nosecret.setClickable(true);
                        } else {
                            String error = JsonUtils.getKeyResult(response, "error_message");
                            ToastUtil.showToast(getApplicationContext(), error, Toast.LENGTH_SHORT);
                            tb_nosecret.setChecked(true);
                            tb_nosecret.setClickable(true);
                        }
                    }
                });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_nosecret_tip:
                // The rule page is shown only to a logged-in user; otherwise the login screen
                // opens in its place.
                if (!MainApplication.isLogin()) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    Intent intent = new Intent(getApplication(), MyWebViewActivity.class);
                    String url = null;
                    try {
                        url = "http://pile-service.example/activity/no-pwd-pay-rule.html";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // MyWebViewActivity reads the page address from the "url" extra.
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Builds a list of every installed package name and checks it for an exact match; a null
     * package list gives an empty list, so the result is false.
     */
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on each return, including the return after onNewIntent from
        // the signing flow, so the toggle always reflects the server state.
        getOpenStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            Log.e("1111111", data.toString());
        }
    }
}
