/*
 * Lists the questions the signed-in user follows, fetched from the my-care endpoint into a
 * pull-to-refresh ListView. onCreate sets up views and listeners and triggers the first getData,
 * and each swipe triggers another. getData sends the phone in the URL and the password as a form
 * field. The callback then ends the spinner and either maps rtnMsg into MyMark rows held by one
 * reused MyMarkAdapter, or shows the tip text in place of the list when rtnCode is not "01". A
 * failed request shows a toast and leaves the list untouched.
 */
package com.lanriro.chargingpile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.MyMarkAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.MyMark;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class MyMarkActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "MyMarkActivity" ;
    private ImageView iv_back;
    private ListView lv_info;
    private MyMarkAdapter adapter;
    private TextView tv_tip;
    private SwipeRefreshLayout srl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_mark);
        BarColorUtil.initStatusBarColor(this);
        initViews();
        initListener();
        // The only automatic load; onResume below does not refresh the list.
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_info = (ListView) findViewById(R.id.lv_info);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        srl.setColorSchemeResources(R.color.lvse);
    }
    /**
     * Depends on initViews having run, since both listeners attach to views it finds.
     */
    private void initListener() {
        iv_back.setOnClickListener(this);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                srl.setRefreshing(true);
                // The post lets onRefresh return first; getData then runs on a later turn of this
                // thread's queue.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                });
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;

        }
    }

    private void getData() {
        String url = MainApplication.url + "/zhannew/basic/web/index.php/question/my-care?phone="+MainApplication.userPhone;
        OkHttpUtils.post()
                .url(url)
                .addParams("password", MainApplication.userPassword)
                .build()
                .connTimeOut(6000)
                .readTimeOut(6000)
                .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast(getApplicationContext(), "请检查当前网络", Toast.LENGTH_SHORT);
                // Only a swipe sets the spinner, so a failed first load from onCreate has nothing
                // to stop.
                if(srl.isRefreshing()){
                    srl.setRefreshing(false);
                }
            }

            @Override
            public void onResponse(String response) {
                // Logs the whole raw reply at error level on every response.
                Log.e(TAG, "onResponse: " + response);
                if(srl.isRefreshing()){
                    srl.setRefreshing(false);
                }
                // With the literal first, a missing rtnCode falls to the else branch rather than
                // raising an exception.
                if("01".equals(JsonUtils.getKeyResult(response,"rtnCode"))){
                    tv_tip.setVisibility(View.GONE);
                    lv_info.setVisibility(View.VISIBLE);
                    String msg = JsonUtils.getKeyResult(response,"rtnMsg");
                    // The TypeToken carries the ArrayList<MyMark> type through erasure so Gson
                    // builds MyMark objects.
                    ArrayList<MyMark> list = new Gson().fromJson(msg,new TypeToken<ArrayList<MyMark>>(){}.getType());
                    // The adapter is built once; each later success swaps its data in place
                    // through changeData.
                    if(adapter!=null){
                        adapter.changeData(list);
                    }else {
                        adapter = new MyMarkAdapter( list,MyMarkActivity.this);
                    }
                    lv_info.setAdapter(adapter);
                }else {
                    // A non-"01" code shows the tip but leaves the adapter's previous rows in
                    // place for when the list returns.
                    tv_tip.setVisibility(View.VISIBLE);
                    lv_info.setVisibility(View.GONE);
                }
            }
        });
    }
}
