/*
 * Waits for a charging pile to confirm that a charge has started, showing a 90-second countdown
 * while it asks the server once. The order id from the launching intent is sent to the query
 * endpoint at creation, and a Timer ticks once a second on the UI thread to update the count. A
 * non-empty reply closes the screen: status 1 opens ChargingStatusActivity with the same order id,
 * and anything else shows a message. If no usable reply arrives, the countdown reaching zero
 * closes it instead.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.LogUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.ChargingBean;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.view.CircleProgressBar;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class TLDLoadingActivity extends Activity {
    private CircleProgressBar pb;
    private TextView tv_count;
    /**
     * Seconds left in the countdown; it also sets the HTTP timeouts, which read it while it is
     * still 90 because getIntentData runs before initView starts the timer, giving 90000 ms each.
     */
    private int time = 90;
    /**
     * Nulled in onDestroy; the UI runnable checks it so that a tick already posted when the
     * activity is torn down does nothing.
     */
    private Timer timer = new Timer();
    private TimerTask task;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tldloading);
        //状态栏背景颜色
        BarColorUtil.initStatusBarColor(this);
        // The query is sent before the countdown begins, so the request and the timer run side by
        // side, and whichever calls finish first ends the screen.
        getIntentData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderid");
        checkStartCharging(orderId);
    }

    private void initView() {
        pb = findViewById(R.id.pb);
        tv_count = findViewById(R.id.tv_count);
        task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() // UI thread
                    {
                        // The timer task runs on the Timer's own thread, so the view work is
                        // posted to the UI thread and guarded against a destroyed activity.
                        if (timer != null) {
                            // With delay 0 and a 1000 ms period, the first tick shows 90 and each
                            // later tick one less; the tick that finds 0, about 90 s in, gives up.
                            if (time <= 0) {
                                ToastUtil.showToast(getApplicationContext(), "充电桩没有响应，请尝试在其他充电桩充电", 0);
                                finish();
                            } else {
                                tv_count.setText(time + "");
                                pb.setProgress(1.0F, 1000);
                            }
                            time--;
                        }

                    }
                });
            }
        };
        timer.schedule(task, 0, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the user cannot leave while the start is pending; only the countdown
        // or the server reply closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //查询开锁是否时候成功，启动充电
    private void checkStartCharging(String orderid) {
        OkHttpUtils.post().url("http://server.example/zhannew/basic/web/index.php/api/charge/query").addParams("userid", MainApplication.userId).addParams("pwd", MainApplication.userPassword).addParams("orderid", orderid).build().connTimeOut(time * 1000).readTimeOut(time * 1000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // No finish here: after a network error the countdown keeps running until it
                // expires.
                ToastUtil.showToast(getApplicationContext(), "网络异常，请检查您的网络连接", 0);
                //bugly日志记录OkHttp可能请求异常
                CrashReport.postCatchedException(e);
            }

            @Override
            public void onResponse(String response) {
                // An empty body is ignored, leaving the countdown to close the screen.
                if (EmptyUtils.isNotEmpty(response)) {
                    LogUtils.e("query:" + response);
                    String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                    String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");

                    // Only code 01 carries data to inspect; any other code shows the server's own
                    // message.
                    if ("01".equals(rtnCode)) {
                        String data = JsonUtils.getKeyResult(response, "data");
                        ChargingBean chargingBean = JsonUtils.parseToObjectBean(data, ChargingBean.class);
                        if (chargingBean.getStatus() == 1) {
                            // The start flag is kept both in the static field and through
                            // ProfileManager before the order id is handed on.
                            MainApplication.isAppStart = true;
                            ProfileManager.getInstance().setAppStart(getApplicationContext(), MainApplication.isAppStart);
                            Intent intent = new Intent(getApplicationContext(), ChargingStatusActivity.class);
                            intent.putExtra("orderid", orderid);
                            startActivity(intent);
                        } else {
                            ToastUtil.showToast(getApplicationContext(), "当前终端无响应，请拔枪重试或更换其他充电桩", 0);
                        }
                    } else {
                        ToastUtil.showToast(getApplicationContext(), rtnMsg, 0);
                    }
                    // Reached for every non-empty reply, success or not, so this screen does not
                    // stay beneath the status screen.
                    finish();
                }
            }
        });
    }
}
