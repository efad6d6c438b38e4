/*
 * Shows the check-in records for the station held in NewZhanDetailsActivity.zhan_id. The records
 * are filtered on the device by a brand prefix and model suffix chosen on a filter screen. The
 * list reloads on every onResume, which covers returns from the filter and check-in screens, and
 * whenever an event arrives on the shared Otto bus. The screen is registered on the bus and
 * exposed through a static field from onCreate until onDestroy.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.QianDaoAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.MyOtto;
import com.lanriro.chargingpile.data.RankinglistRefreshEvent;
import com.lanriro.chargingpile.data.SigninData;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.JsonUtils;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 充电签到记录：当前电站（NewZhanDetailsActivity.zhan_id）的车主签到列表，
 * 可按品牌/车型筛选（ScreeningCarActivity），可去签到（SuccessActivity）。
 * 长按删除自己的记录后 QianDaoAdapter 发 RankinglistRefreshEvent，这里重新加载。
 */
public class ChargingQianDaoActivity extends Activity implements View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy; null whenever no instance is alive.
     */
    public static ChargingQianDaoActivity chargingQianDaoActivity;
    private static final int REQUEST_SCREEN = 1;
    private QianDaoAdapter adapter;
    private TextView tv_empty;
    // 筛选条件，空为全部
    private String pinpai = "";
    private String chexing = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_qiandao);
        BarColorUtil.initStatusBarColor(this);
        chargingQianDaoActivity = this;
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        findViewById(R.id.tv_screen).setOnClickListener(this);
        findViewById(R.id.tv_qiandao).setOnClickListener(this);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        ListView lv_qiandao = (ListView) findViewById(R.id.lv_qiandao);
        // Starts with no data; changeData replaces the list after each load.
        adapter = new QianDaoAdapter(null);
        lv_qiandao.setAdapter(adapter);
        // Registering until onDestroy means events received while paused also trigger a reload.
        MyOtto.getInstance().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Reloading on every resume makes new filters and new check-ins show without extra code.
        getSigninList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Subscribe
    public void onRefresh(RankinglistRefreshEvent event) {
        getSigninList();
    }

    private void getSigninList() {
        // The station id comes from another screen's static field, so it is whatever was last set
        // there.
        String url = MainApplication.url + "/zhannew/basic/web/index.php/adaptation/getlist?zhan_id=" + NewZhanDetailsActivity.zhan_id;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(getApplicationContext(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                List<SigninData> list = new ArrayList<SigninData>();
                try {
                    for (SigninData data : JsonUtils.parseToObjectList(response, SigninData.class)) {
                        // 车型存为 品牌$$车型
                        String car = data.getChexing() == null ? "" : data.getChexing();
                        // A record is kept when its "brand$$model" text starts with the brand and
                        // ends with the model. For example, brand A and model B keep "A$$B"; with
                        // only a brand set, every model of that brand passes. A null chexing
                        // becomes "" and passes only when both filters are empty.
                        if (car.startsWith(pinpai) && car.endsWith(chexing)) {
                            list.add(data);
                        }
                    }
                } catch (Exception e) {
                    // A parse error keeps the records matched so far, and the list is still
                    // replaced.
                    e.printStackTrace();
                }
                adapter.changeData(list);
                // The empty-state text covers both no records and no matches.
                tv_empty.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_screen:
                // The chosen filter comes back through onActivityResult under REQUEST_SCREEN.
                startActivityForResult(new Intent(this, ScreeningCarActivity.class), REQUEST_SCREEN);
                break;
            case R.id.tv_qiandao:
                if (MainApplication.isLogin()) {
                    startActivity(new Intent(this, SuccessActivity.class));
                } else {
                    Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCREEN && resultCode == RESULT_OK && data != null) {
            // A missing or empty extra resets that filter to match everything.
            pinpai = TextUtils.isEmpty(data.getStringExtra("pinpai")) ? "" : data.getStringExtra("pinpai");
            chexing = TextUtils.isEmpty(data.getStringExtra("chexing")) ? "" : data.getStringExtra("chexing");
            // onResume 随后按新条件加载
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyOtto.getInstance().unregister(this);
        chargingQianDaoActivity = null;
    }
}
