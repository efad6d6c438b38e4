/*
 * Shows the user's route guidance history fetched from the server. getHistoryData runs on every
 * resume and on pull-to-refresh. Its int argument only chooses which refresh indicator to stop
 * once a reply or error arrives: 1 ends a refresh, any other value ends a load-more. With rtnCode
 * "01", the rtnMsg field holds a JSON array that Gson parses into RouteHistoryBean objects for a
 * new adapter. Any other code shows the empty text instead.
 */
package com.lanriro.chargingpile.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.RouteHistoryAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.RouteHistoryBean;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class RouteHistoryListActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "RouteHistoryListActivit";
    private ImageView iv_back;
    private ListView lv_history;
    private TextView tv_empty;
    /**
     * Replaced with a new instance on every successful fetch.
     */
    private RouteHistoryAdapter adapter;
    private MaterialRefreshLayout mrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_history_list);
        BarColorUtil.initStatusBarColor(this);
        initViews();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getHistoryData(1);
    }

    private void initViews() {
        iv_back = findViewById(R.id.iv_back);
        tv_empty = findViewById(R.id.tv_empty);
        lv_history = findViewById(R.id.lv_history);
        mrl = findViewById(R.id.mrl);
        // Load-more is turned off here, so refreshes normally arrive through onRefresh with type
        // 1.
        mrl.setLoadMore(false);
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        mrl.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                getHistoryData(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
                getHistoryData(2);
            }

            @Override
            public void onfinish() {
                super.onfinish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The user id is appended directly, and there is no paging parameter, so types 1 and 2 request
     * the same data.
     */
    public void getHistoryData(final int type) {
        String url = MainApplication.url + "/zhannew/basic/web/index.php/question/guide-log" +
                "?user_id=" + MainApplication.userId;
        OkHttpUtils.get().url(url).build()
                .connTimeOut(5000)
                .readTimeOut(5000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Stops the indicator that started this request, so the layout does not
                        // keep spinning after a failure; a toast then asks the user to check the
                        // network.
                        if (type == 1) {
                            mrl.finishRefresh();
                        } else {
                            mrl.finishRefreshLoadMore();
                        }
                        ToastUtil.showToast(getApplicationContext(), "请检查当前网络", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "onResponse: " + response);
                        // The indicator is stopped before the reply is checked, so it ends
                        // whatever the rtnCode turns out to be.
                        if (type == 1) {
                            mrl.finishRefresh();
                        } else {
                            mrl.finishRefreshLoadMore();
                        }
                        String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                        if ("01".equals(rtnCode)) {
                            String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                            tv_empty.setVisibility(View.GONE);
                            lv_history.setVisibility(View.VISIBLE);
                            // The list is read from rtnMsg, not from a data field. The anonymous
                            // TypeToken subclass keeps the generic element type so that Gson
                            // builds RouteHistoryBean objects.
                            ArrayList<RouteHistoryBean> finalData = new Gson().fromJson(rtnMsg, new TypeToken<ArrayList<RouteHistoryBean>>() {
                            }.getType());
                            Log.e(TAG, "onResponse: "+finalData.size() );
                            adapter = new RouteHistoryAdapter(finalData,RouteHistoryListActivity.this);
                            lv_history.setAdapter(adapter);
                        } else {
                            // A code other than "01" hides the list and shows the empty text, even
                            // if an earlier fetch had filled the list.
                            tv_empty.setVisibility(View.VISIBLE);
                            lv_history.setVisibility(View.GONE);
                        }
                    }
                });
    }
}
