/*
 * Parking-lock control screen for a charging station. Its only network action raises the lock: it
 * posts lock_num together with the user's phone and password to the lock-up endpoint. That action
 * runs only when lockNum is non-empty.
 */
package com.lanriro.chargingpile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.LogUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 充电站控制--地锁管理
 */
public class ChargingControlLockActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout rlLockFee;
    private TextView tvLockMoney;
    private TextView tvLockTime;
    private TextView tvTips;
    private TextView tvUpLock;
    private ImageView ivBack;

    /**
     * The lock identifier sent to the server; while it is null or empty, tapping the raise-lock
     * button does nothing.
     */
    private String lockNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_control_lock);

        BarColorUtil.initStatusBarColor(this);

        initViews();
        initEvents();
    }

    private void initViews() {

        rlLockFee = (RelativeLayout) findViewById(R.id.rl_lock_fee);
        tvLockMoney = (TextView) findViewById(R.id.tv_lock_money);
        tvLockTime = (TextView) findViewById(R.id.tv_lock_time);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        tvUpLock = (TextView) findViewById(R.id.tv_up_lock);
        ivBack = (ImageView) findViewById(R.id.iv_back);
    }

    private void initEvents() {
        // rlLockFee gets this listener, but onClick has no case for its id, so a tap on it falls
        // through the switch.
        rlLockFee.setOnClickListener(this);
        tvUpLock.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_up_lock:
                // 点击升锁
                if (EmptyUtils.isNotEmpty(lockNum)) {
                    controlUpLock();
                }
                break;
        }
    }

    private void controlUpLock() {

        String url = MainApplication.url + "/zhannew/basic/web/index.php/zhanlist/lock-up";
        // The parameters are sent as form fields in a POST to the lock-up path under
        // MainApplication.url.
        OkHttpUtils.post()
                .url(url)
                .addParams("lock_num", lockNum)
                .addParams("phone", MainApplication.userPhone)
                .addParams("password", MainApplication.userPassword)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {

                        // The server reply is only logged; the screen does not change after the
                        // lock is raised.
                        LogUtils.e(response);
                    }
                });
    }


}
