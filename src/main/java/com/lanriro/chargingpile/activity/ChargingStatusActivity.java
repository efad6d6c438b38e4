/*
 * Screen that follows one running charging order, identified by the "orderid" extra or by an empty
 * value that the server resolves to the user's running order. A 10-second Timer (mTimer) calls
 * chargingStatus, which fills the meter views and starts a 1-second clock Timer (timer) seeded
 * from the server's charge time. The clock posts to mHandler so tv_time is updated on the main
 * thread. Stopping sets stop_tag, cancels both timers and calls chargingEnd; on success,
 * pollingChargingStats re-queries every 2 seconds until the order ends or tries run out. A
 * finished order opens OderDetailsActivity, a stuck one opens DelayInfoActivity, and a failed stop
 * restarts both timers through resumePolling.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.LogUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.ChargingBean;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.NotificationsUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.view.CircleProgressBar;
import com.google.zxing.client.android.CaptureActivity;
import com.squareup.picasso.Picasso;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import me.itangqi.waveloadingview.WaveLoadingView;

import okhttp3.Call;

public class ChargingStatusActivity extends Activity implements View.OnClickListener {
    private static final String TAG = ChargingStatusActivity.class.getSimpleName();
    private ImageView iv_back,iv_activity;
    /**
     * Status-polling timer scheduled by setTimerTask; it is nulled when cancelled so resumePolling
     * can tell it must build a new one.
     */
    private Timer mTimer;
    /**
     * Elapsed-time clock, ticking every second once setTimerTasks schedules it; like mTimer, it is
     * set to null after cancel.
     */
    private Timer timer;
    private String orderId;
    private TextView tv_zhuang_num, tv_jindu, tv_dianya, tv_dianliu, tv_time, tv_cost,tv_chongdianliang;
    private TextView tv_stop,tv_charging,tv_help,tv_activity;
    /**
     * Stays null until the first status response with rtnCode "01" is parsed, and the stop button
     * refuses to act while it is null.
     */
    private ChargingBean chargingBean;
    private String zhuang_id,name;
    private ImageView iv_charging;
    LoadingDialog dialog;
    private Activity activity;
    private String zhan_idc;
    WaveLoadingView mWaveLoadingView;//定义一个水波动画控件
    private String activity_url="";
    private int statusTickCount = 0;//轮询次数
    /**
     * Becomes non-zero once the clock has been started from the server's charge time, so later
     * polls only re-sync elapsedSeconds instead of starting another clock.
     */
    private int timerStartCount=0;//计时器启动次数
    private String type="";
    private String end_info="";
    /**
     * Counts pollingChargingStats calls; it is incremented before each request, so calls 1 to 5
     * schedule a retry and the sixth gives up.
     */
    private int try_count=0;//轮询尝试次数
    /**
     * Counts status responses that are neither 1 nor 4 or more; the seventh such response leaves
     * for DelayInfoActivity.
     */
    private int status_count = 0;//充电状态轮询次数
    CircleProgressBar bar;
    private int stop_tag=0;//停止充电标识 0：未停止 1:停止充电
    /**
     * 定义时间计时器个变量
     */
    SimpleDateFormat formatter;
    String result;
    /**
     * Charging time in seconds shown by the clock; it is seeded and re-synced from the server's
     * timeCharge value and incremented by the clock task.
     */
    int elapsedSeconds;
    /**
     * Set by onPause and by resumePolling; the next status-1 response copies the server's charge
     * time into elapsedSeconds and clears this flag.
     */
    private boolean isPause=false;//充电暂停
    String stubGroupId;
    /**
     * 用于刷新计时器的Handler
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 2 is sent, by the clock task. The Handler is created on the main thread
            // with the field, so setText runs there even though the Timer thread sends the
            // message.
            if (msg.what == 2) {
                tv_time.setText(msg.obj.toString());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_status);
        BarColorUtil.initStatusBarColor(this);
        // Views are found before getActivitys, because its callback writes into iv_activity.
        initViews();
        getActivitys();
        activity=this;
        dialog = new LoadingDialog(ChargingStatusActivity.this);
        dialog.setCanceledOnTouchOutside(false);
        // The clock timer exists from the start, but nothing is scheduled on it until a status
        // response carries a non-empty charge time.
        timer = new Timer();

        /**
         * 设置为24小时制
         */
        formatter = new SimpleDateFormat("HH:mm:ss");
        /**
         *设置时区
         */
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        // Must be created before setTimerTask, which schedules nothing when mTimer is null.
        mTimer = new Timer();
        orderId = getIntent().getStringExtra("orderid");
        if (orderId == null) {
            orderId = ""; // opened from the charge tab: the user's running order, as a form field with no value
        }
        // The first status request fires one second after start, then one fires every ten seconds.
        setTimerTask();//充电状态轮询
        // Runs once per screen opening, so its stored counter counts openings while notifications
        // are off.
        msgStatus();
    }

    /**
     * Fetches the promotion banner. On code "200" with status "1" it loads the icon and stores the
     * link that the banner click opens; otherwise the banner is hidden. On a request error the
     * banner keeps its layout visibility.
     */
    private void getActivitys() {
        OkHttpUtils.get().url(MainApplication.url + "/zhannew/basic/web/index.php/interface/active")
                .build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                String code = JsonUtils.getKeyResult(response, "code");
                if(code.equals("200")){
                    String status = JsonUtils.getKeyResult(response, "status");
                    String message = JsonUtils.getKeyResult(response, "message");
                    String icon = JsonUtils.getKeyResult(response, "icon");
                    String url = JsonUtils.getKeyResult(response, "url");
                    if (status.equals("1")){
                        Picasso.with(MainApplication.context).load(icon).into(iv_activity);
                        iv_activity.setVisibility(View.VISIBLE);
                        if (url.equals("http://pileservice.example/cdz/yqm.html")) {
                            // For this one link, the user's share number and phone are appended.
                            // Math.random gives each built URL a different ver value, and userId
                            // must parse as an int here.
                            url=url+"?code="+UserCenterActivity.getShareNo(Integer.parseInt(MainApplication.userId))+"&phone="+MainApplication.userPhone+"&ver="+ Math.random();
                        }
                        activity_url=url;
                    }else {
                        iv_activity.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 设置定时器
     */
    private void setTimerTasks() {
        if (timer != null) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    elapsedSeconds++;
                    // The formatter uses GMT so milliseconds print as a plain duration:
                    // elapsedSeconds 3725 gives 3725000 ms, formatted as 01:02:05.
                    long mss = elapsedSeconds*1000;
                    String tmStr = formatter.format(mss);
                    Message message = new Message();
                    message.obj=tmStr;
                    message.what = 2;
                    mHandler.sendMessage(message);
                }

            }, 0, 1000);

        }
    }

    /**
     * Wires click handling and sets the wave to 33, the same value shown when soc is empty or "0".
     */
    private void initViews() {
        iv_back = findViewById(R.id.iv_back);
        iv_activity = findViewById(R.id.iv_activity);
        iv_back.setOnClickListener(this);
        iv_activity.setOnClickListener(this);
        tv_activity = findViewById(R.id.tv_activity);
        tv_activity.setOnClickListener(this);
        //求助
        tv_help = findViewById(R.id.tv_help);
        tv_help.setOnClickListener(this);

        //显示进度图的控件
        mWaveLoadingView = (WaveLoadingView) findViewById(R.id.waveLoadingView);

        //设置动画时长
        mWaveLoadingView.setAnimDuration(1000);

        //设置当前百分比

        mWaveLoadingView.setProgressValue(33);

        tv_stop = findViewById(R.id.tv_stop);
        tv_stop.setOnClickListener(this);
        tv_chongdianliang = findViewById(R.id.tv_chongdianliang);
        tv_zhuang_num = findViewById(R.id.tv_zhuang_num);
        tv_jindu = findViewById(R.id.tv_jindu);
        tv_dianya = findViewById(R.id.tv_dianya);
        tv_dianliu = findViewById(R.id.tv_dianliu);
        tv_time = findViewById(R.id.tv_time);
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tv_cost = findViewById(R.id.tv_cost);
    }

    @Override
    public void onClick(View v) {
        // The back arrow and the hardware back key share the same exit steps; help and the banner
        // open the in-app web view.
        switch (v.getId()) {
            case R.id.iv_activity:
                if(EmptyUtils.isNotEmpty(activity_url)){
                    Intent intent = new Intent(getApplication(), MyWebViewActivity.class);
                    intent.putExtra("url",activity_url);
                    startActivity(intent);
                }
                break;
            case R.id.iv_back:
                // Flags the map screen that it was reached from here, then finishes the scan,
                // code-entry and pile-selection screens if they are still on the stack, so going
                // back does not return into the start flow.
                MainMapActivity.isStatusBack = true;
                if (ActivityUtils.isActivityExistsInStack(CaptureActivity.class)){
                    ActivityUtils.finishActivity(CaptureActivity.class);
                }
                if (ActivityUtils.isActivityExistsInStack(InputCodeActivity.class)){
                    ActivityUtils.finishActivity(InputCodeActivity.class);
                }
                if (ActivityUtils.isActivityExistsInStack(SelectPileActivity.class)){
                    ActivityUtils.finishActivity(SelectPileActivity.class);
                }
                finish();
                break;
            case R.id.tv_help:
                Intent intent = new Intent(getApplication(), MyWebViewActivity.class);
                intent.putExtra("url", "http://pileservice.example/cdz/newcharge-help.html");
                startActivity(intent);
                break;
            case R.id.tv_stop:
                // Stopping needs at least one parsed status; before the first status request
                // arrives, only a toast is shown.
                if(chargingBean!=null){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage("是否结束充电？");
                    builder.setCancelable(false);
                    builder.setPositiveButton("结束", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // stop_tag makes late chargingStatus responses return early, and both
                            // timers are stopped before the close request, so no screen updates
                            // happen while the close request is pending.
                            stop_tag=1;
                            if (mTimer != null) {
                                mTimer.cancel();
                                mTimer = null;
                            }
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            chargingEnd();
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.create().show();
                }else {
                    ToastUtil.showToast(getApplicationContext(), "充电时间过短，请半分钟后重试", Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN of the back key is handled and consumed by returning true; other keys
        // fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            MainMapActivity.isStatusBack = true;
            if (ActivityUtils.isActivityExistsInStack(CaptureActivity.class)){
                ActivityUtils.finishActivity(CaptureActivity.class);
            }
            if (ActivityUtils.isActivityExistsInStack(InputCodeActivity.class)){
                ActivityUtils.finishActivity(InputCodeActivity.class);
            }
            if (ActivityUtils.isActivityExistsInStack(SelectPileActivity.class)){
                ActivityUtils.finishActivity(SelectPileActivity.class);
            }
            finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 充电轮询
     */
    private void pollingChargingStats() {
        // Incremented before the request, so a response belonging to call n sees try_count == n.
        try_count += 1;
        OkHttpUtils.post().url("http://cdz.pileservice.example/zhannew/basic/web/index.php/api/charge/query")
                .addParams("userid", MainApplication.userId)
                .addParams("pwd", MainApplication.userPassword)
                .addParams("orderid", orderId)
                .tag(this)
                .build()
                .connTimeOut(15000)
                .readTimeOut(15000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        CrashReport.postCatchedException(e);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e("polling=" + response);
                        String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                        String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                        if (rtnCode != null) {
                            // "01" means the query succeeded. Status 4 or higher is treated as
                            // finished, and any lower status means the pile has not closed yet.
                            if ("01".equals(rtnCode)) {
                                String data = JsonUtils.getKeyResult(response, "data");
                                chargingBean = JsonUtils.parseToObjectBean(data, ChargingBean.class);
                                int status = chargingBean.getStatus();
                                if (status >=4) {
                                    //充电已结束
                                    if (mTimer != null) {
                                        mTimer.cancel();
                                        mTimer = null;
                                    }
                                    if (timer != null) {
                                        timer.cancel();
                                        timer = null;
                                    }
                                    dismissDialog();
                                    ToastUtil.showToast(getApplicationContext(), "本次充电已结束", Toast.LENGTH_SHORT);
                                    MainApplication.isAppStart = false;
                                    // The cleared start flag is also persisted, so it survives a
                                    // restart of the app.
                                    ProfileManager.getInstance().setAppStart(getApplicationContext(), MainApplication.isAppStart);
                                    Intent intent = new Intent(getApplicationContext(), OderDetailsActivity.class);
                                    intent.putExtra("charging_data",chargingBean);
                                    intent.putExtra("activity_url",activity_url);
                                    startActivity(intent);
                                    finish();
                                }else {
                                    // Each retry waits 2 seconds after the previous response,
                                    // giving at most six queries before giving up.
                                    if (try_count < 6) {
                                        //停止2秒，重发请求
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                pollingChargingStats();
                                            }
                                        }, 2000);
                                    } else {
                                        dismissDialog();
                                        startActivity(new Intent(getApplicationContext(), DelayInfoActivity.class));
                                        finish();
                                    }
                                }
                            }
                            // "02" is a separate outcome that also goes straight to the delay
                            // screen; a request error is only reported to crash reporting, and no
                            // retry is scheduled.
                            if ("02".equals(rtnCode)) {
                                dismissDialog();
                                startActivity(new Intent(getApplicationContext(), DelayInfoActivity.class));
                                finish();
                            }
                        }
                    }
                });
    }

    /**
     * 充电状态轮询
     */
    private void chargingStatus() {
        // The same query endpoint as pollingChargingStats, with a 10-second timeout. It runs on
        // every mTimer tick and drives the live views.
        OkHttpUtils.post().url("http://cdz.pileservice.example/zhannew/basic/web/index.php/api/charge/query")
                .addParams("userid", MainApplication.userId)
                .addParams("pwd", MainApplication.userPassword)
                .addParams("orderid", orderId)
                .tag(this)
                .build()
                .connTimeOut(10000)
                .readTimeOut(10000)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        CrashReport.postCatchedException(e);
                    }

                    @Override
                    public void onResponse(String response) {

                        // A stop is in progress or done, so this response is ignored and cannot
                        // overwrite the display or navigate away.
                        if(stop_tag==1){
                            return;
                        }
                        String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                        String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                        if (rtnCode != null) {
                            if ("01".equals(rtnCode)) {
                                String data = JsonUtils.getKeyResult(response, "data");
                                chargingBean = JsonUtils.parseToObjectBean(data, ChargingBean.class);
                                int status = chargingBean.getStatus();
                                //充电中
                                if ( status == 1) {
                                    String zhanname = chargingBean.getZhanname();
                                    if(zhanname!=null){
                                        // An empty station name falls back to the pile id.
                                        if("".equals(zhanname)){
                                            tv_zhuang_num.setText(chargingBean.getStubId());
                                        }else {
                                            tv_zhuang_num.setText(zhanname);
                                        }
                                    }

                                    String money = chargingBean.getTotalMoney();
                                    if(money!=null){
                                        if("".equals(money)){
                                            tv_cost.setText("--");
                                        }else {
                                            tv_cost.setText(money);
                                        }
                                    }

                                    String current = chargingBean.getCurrent();
                                    if(current!=null){
                                        // Empty or "0" current shows "--"; voltage and soc below
                                        // follow the same rule.
                                        if(!"".equals(current)&&!"0".equals(current)){
                                            tv_dianliu.setText(current);
                                        }else {
                                            tv_dianliu.setText("--");
                                        }
                                    }

                                    String voltage = chargingBean.getVoltage();
                                    if(voltage!=null){
                                        if(!"".equals(voltage)&&!"0".equals(voltage)){
                                            tv_dianya.setText(voltage);
                                        }else {
                                            tv_dianya.setText("--");
                                        }
                                    }

                                    String soc = chargingBean.getSoc();
                                    if(soc!=null){
                                        if(!"".equals(soc)&&!"0".equals(soc)){
                                            tv_jindu.setText(soc+"%");
                                            //显示进度图的控件
                                            mWaveLoadingView.setProgressValue(Integer.parseInt(soc));
                                        }else {
                                            tv_jindu.setText("--");
                                            mWaveLoadingView.setProgressValue(33);
                                        }
                                    }

                                    String time_charge = chargingBean.getTimeCharge();//充电时间,防止轮询重置时间
                                    // The clock is started once, from the first non-empty charge
                                    // time; an empty value only shows placeholders and leaves the
                                    // clock for a later poll.
                                    if(timerStartCount==0){
                                        if(time_charge!=null){
                                            if(time_charge.equals("")){
                                                tv_time.setText("--:--:--");
                                            }else {
                                                // The server value is taken as seconds; for example,
                                                // "600" makes the clock continue from 00:10:00.
                                                elapsedSeconds = Integer.parseInt(time_charge);
                                                // 创建定时器
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        setTimerTasks();
                                                    }
                                                }).start();
                                                // Counted on the main thread right away, so the next
                                                // poll, ten seconds later, takes the re-sync branch.
                                                timerStartCount++;
                                            }
                                        }
                                    }else {
                                        // After a pause or a failed stop, the local count is
                                        // replaced by the server's time, for example 900 seconds
                                        // even if the clock only reached 880.
                                        if (isPause) {
                                            elapsedSeconds = Integer.parseInt(time_charge);//将轮询返回的充电时长传给计时器，用于补上充电暂停时差
                                            isPause = false;
                                        }
                                    }

                                    String power = chargingBean.getPower();
                                    if(power!=null){
                                        tv_chongdianliang.setText(power);
                                    }

                                } else if (status >= 4) {
                                    //充电已经结束
                                    if (mTimer != null) {
                                        mTimer.cancel();
                                        mTimer = null;
                                    }
                                    if (timer != null) {
                                        timer.cancel();
                                        timer = null;
                                    }
                                    // The same end-of-charge handoff as in pollingChargingStats:
                                    // clear and persist the start flag, and hand the bean and
                                    // banner link to the order details screen.
                                    ToastUtil.showToast(getApplicationContext(), "本次充电已结束", Toast.LENGTH_SHORT);
                                    MainApplication.isAppStart = false;
                                    ProfileManager.getInstance().setAppStart(getApplicationContext(), MainApplication.isAppStart);
                                    Intent intent = new Intent(getApplicationContext(), OderDetailsActivity.class);
                                    intent.putExtra("charging_data", chargingBean);
                                    intent.putExtra("activity_url", activity_url);
                                    startActivity(intent);
                                    finish();
                                }
                                else {
                                    //充电状态异常
                                    if (status_count < 6) {
                                        // Counts responses 1 to 6 with an unknown status; the
                                        // seventh such response, with status_count already 6,
                                        // takes the else branch.
                                        status_count += 1;
                                    } else {
                                        startActivity(new Intent(getApplicationContext(), DelayInfoActivity.class));
                                        finish();
                                    }
                                }
                            }else {
                                    // Any rtnCode other than "01" shows the server message; a null
                                    // rtnCode does nothing.
                                    ToastUtil.showToast(getApplicationContext(), rtnMsg, Toast.LENGTH_SHORT);
                            }
                        }
                    }


                });

    }


    /**
     * 结束充电
     */
    private void chargingEnd(){
        // The loading dialog is shown only while this activity is alive, because showing it on a
        // finishing activity's window could fail.
        if (activity!=null&&!activity.isFinishing()){
            dialog.show();
        }
        OkHttpUtils.post().url("http://cdz.pileservice.example/zhannew/basic/web/index.php/api/charge/close")
                .addParams("userid", MainApplication.userId)
                .addParams("pwd", MainApplication.userPassword)
                .addParams("orderid", orderId)
                .build()
                .connTimeOut(15000)
                .readTimeOut(15000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtils.e();
                        dismissDialog();
                        resumePolling();
                        ToastUtil.showToast(getApplicationContext(), "网络异常，请检查您的网络连接", Toast.LENGTH_SHORT);
                        CrashReport.postCatchedException(e);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e("end--" + response);
                        String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                        String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                        // The pile accepted the close. Timers are cleared again in case this is
                        // reached without the dialog path, and the dialog stays up while
                        // pollingChargingStats waits for the final status.
                        if ("01".equals(rtnCode)) {
                            if (mTimer != null) {
                                mTimer.cancel();
                                mTimer = null;
                            }
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            if (activity!=null&&!activity.isFinishing()){
                                dialog.show();
                            }
                            pollingChargingStats();
                        } else {
                            // A rejected close restores live polling and the clock, so the screen
                            // keeps updating.
                            dismissDialog();
                            resumePolling();
                            ToastUtil.showToast(getApplicationContext(), rtnMsg, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Undoes the stop: clears stop_tag so status responses are handled again and sets isPause so
     * the next one re-syncs the clock.
     */
    private void resumePolling() {
        if (isFinishing()) {
            return;
        }
        stop_tag = 0;
        isPause = true;
        // A cancelled java.util.Timer cannot be scheduled again, so new Timer objects are built
        // before tasks are re-added.
        if (mTimer == null) {
            mTimer = new Timer();
            setTimerTask();
        }
        if (timer == null) {
            timer = new Timer();
            // The clock is only restarted if it ran before; otherwise the next status response
            // starts it.
            if (timerStartCount > 0) {
                setTimerTasks();
            }
        }
    }

    private void dismissDialog() {
        // Dismisses only a dialog that is showing on a live activity.
        if (activity!=null&&!activity.isFinishing()&&dialog.isShowing()){
            dialog.dismiss();
        }

    }

    /**
     * 设置桩状态
     *
     * @param id
     */
    private void chargingChangeStatus(String id) {
        // Reports the pile offline with status "2" for the given third_id. Code "200" leaves for
        // the delay screen; any other code shows the server's error_message.
        String url = MainApplication.url+"/zhannew/basic/web/index.php/kazuma/offline";
        OkHttpUtils.get().url(url)
                .addParams("third_id",id)
                .addParams("status","2")
                .build()
                .connTimeOut(6000)
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast(getApplicationContext(), "网络异常，请检查您的网络连接", Toast.LENGTH_SHORT);
                        CrashReport.postCatchedException(e);
                    }

                    @Override
                    public void onResponse(String response) {
                        String code = JsonUtils.getKeyResult(response,"code");
                        if ("200".equals(code)){
                            startActivity(new Intent(getApplicationContext(), DelayInfoActivity.class));
                            finish();
                        }else {
                            String msg= JsonUtils.getKeyResult(response, "error_message");
                            ToastUtil.showToast(getApplicationContext(), msg, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }


    /**
     * 将long类型转换为时分秒
     */
    private static String formatLongToTimeStr(Long l) {
        int hour;
        int minute;
        int second;
        // Converts milliseconds to hh:mm:ss, for example 3725000 gives 3725 s, then 62 min and 5
        // s, then 1 h and 2 min, so "01:02:05".
        second = l.intValue() / 1000;
        minute = 0;
        hour = 0;
        if (second > 60) {
            minute = second / 60; //取整
            second = second % 60; //取余
        }
        if (minute > 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        return (getTwoLength(hour) + ":" + getTwoLength(minute) + ":" + getTwoLength(second));
    }

    /**
     * 返回两位数数值字符串
     */
    private static String getTwoLength(final int data) {
        // Pads a single digit with a leading zero: 7 gives "07" and 12 stays "12".
        if (data < 10) {
            return "0" + data;
        } else {
            return "" + data;
        }
    }


    /**
     * 充电状态计时器方法
     */
    private void setTimerTask() {
        // The 10-second period sets the refresh rate of all live values; a new mTimer needs this
        // call again before it polls.
        if (mTimer != null) {
            //延迟1秒，每10秒执行一次
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    statusTickCount++;
                    chargingStatus();
                }

            }, 1000, 10000);

        }
    }

    @Override
    protected void onDestroy() {
        // Everything started here is torn down: the dialog, both timers, the retry count, and the
        // OkHttp requests tagged with this activity, which are the status queries but not the
        // close or banner requests.
        super.onDestroy();
        if (dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        try_count=0;
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);// 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The clock keeps running on its Timer thread while paused, and this flag makes the next
        // status poll correct it from the server.
        isPause = true;
        MobclickAgent.onPause(this);
    }


    /*
     * 统计未开启通知的次数，引导用户开启通知
     */
    private int count;

    /**
     * On API levels above 19, counts screen openings while notifications are disabled and prompts
     * on the 30th, 60th and 90th. Past 90 the count keeps rising without a prompt until it is
     * reset to 0.
     */
    private void msgStatus() {
        if (Build.VERSION.SDK_INT > 19) {
            if (!NotificationsUtils.isNotificationEnabled(this)) {
                count = ProfileManager.getInstance().getMsgChargingStatusNo(this);
                final int no = count + 1;
                // For example, a stored 29 gives no == 30, so the dialog shows and only the chosen
                // button decides whether 30 or 0 is saved.
                if (no == 30 || no == 60 || no == 90) {
                    new com.lanriro.chargingpile.view.AlertDialog(this).builder()
                            .setMsg("爱车快要充满时，我们会给您推送消息，检测到您没有打开消息通知，快去开启吧")
                            .setPositiveButton("去开启", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showInstalledAppDetails(ChargingStatusActivity.this, "com.lanriro.chargingpile");
                                    // Opening the settings resets the counter, so prompting starts
                                    // again at 30 openings.
                                    ProfileManager.getInstance().setMsgChargingStatusNo(ChargingStatusActivity.this, 0);
                                }
                            }).setNegativeButton("忽略", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProfileManager.getInstance().setMsgChargingStatusNo(ChargingStatusActivity.this, no);
                        }
                    }).show();
                } else {
                    // Openings that are not prompt points just store the new count.
                    ProfileManager.getInstance().setMsgChargingStatusNo(this, no);
                }
            }
        }
    }

    /**
     * 跳到应用详情设置页
     *
     * @param context 上下文
     */
    public static void showInstalledAppDetails(Context context, String packageName) {
        // Opens the system app-details page for the given package, so the user can change its
        // notification settings.
        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        // From API 9, the public app-details settings action takes a package: URI.
        if (apiLevel >= 9) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
        } else {
            // Below API 9, the settings app's own details screen is opened directly; the extra's
            // key is "pkg" on API 8 and a longer key before it.
            final String appPkgName = (apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, packageName);
        }
        context.startActivity(intent);
    }
}
