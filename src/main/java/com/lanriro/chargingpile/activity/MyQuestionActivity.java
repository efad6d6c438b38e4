/*
 * Fetches the signed-in user's questions from the server and shows them in a list that can be
 * refreshed by pulling down. onCreate finds the views, attaches the listeners, then calls getData.
 * A pull-to-refresh calls getData again. getData posts the phone number and password and handles
 * the reply in a StringCallback. Both callbacks stop the refresh spinner. A reply code of "01"
 * parses the message into MyQuestion items and fills the adapter, and any other code shows the tip
 * view in place of the list.
 */
package com.lanriro.chargingpile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.MyQuestionAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.MyQuestion;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 我的问题
 */

public class MyQuestionActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "MyQuestionActivity";

    //title部分
    private ImageView iv_back;
    private SwipeRefreshLayout srl;     //刷新组件
    private ListView lv_info;
    private TextView tv_tip;
    /**
     * Built on the first successful reply, then kept and given new data on later replies.
     */
    private MyQuestionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_question);
        BarColorUtil.initStatusBarColor(this);

        // Views must be found before listeners attach to them, and getData runs last because its
        // callbacks use srl, lv_info and tv_tip.
        initViews();
        initListener();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initViews(){
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_info = (ListView) findViewById(R.id.lv_info);

        tv_tip = (TextView) findViewById(R.id.tv_tip);

        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        srl.setColorSchemeResources(R.color.lvse);
    }

    private void initListener(){
        iv_back.setOnClickListener(this);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until onError or onResponse turns it off.
                srl.setRefreshing(true);
                // A Handler created on the UI thread posts getData to the main looper, so the
                // fetch starts after this refresh callback returns.
                Handler handler = new Handler();
                handler.post(new Runnable() {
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
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void getData(){
        // The phone number travels in the query string, while the password is sent as a POST form
        // parameter.
        String url = MainApplication.url + "/zhannew/basic/web/index.php/question/my-question?"
                + "phone=" + MainApplication.userPhone;


        OkHttpUtils
                .post()
                .url(url)
                .addParams("password", MainApplication.userPassword)
                .build()
                .connTimeOut(6000)  //链接超时
                .readTimeOut(6000)  //读取超时
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {

                        // On failure the list keeps whatever it showed before, and only a toast
                        // reports the problem.
                        ToastUtil.showToast(getApplicationContext(),"请检查当前网络",0);
                        if(srl.isRefreshing()){
                            srl.setRefreshing(false);
                        }

                    }

                    @Override
                    public void onResponse(String response) {
                        // The spinner is stopped before parsing, so it ends whatever the reply
                        // contains.
                        if(srl.isRefreshing()){
                            srl.setRefreshing(false);
                        }
                        String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                        // "01" means success. Any other code, including a missing one since
                        // "01".equals(null) is false, hides the list and shows the tip.
                        if("01".equals(rtnCode)){
                            tv_tip.setVisibility(View.GONE);
                            lv_info.setVisibility(View.VISIBLE);
                            String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic
                            // ArrayList<MyQuestion> type that erasure would otherwise lose.
                            ArrayList<MyQuestion> list = gson.fromJson(rtnMsg, new TypeToken<ArrayList<MyQuestion>>(){}.getType());
                            if(adapter != null){
                                adapter.changeData(list);
                            } else {
                                adapter = new MyQuestionAdapter(list, MyQuestionActivity.this);
                            }

                            // The adapter is set again even when it was reused, so the list is
                            // rebuilt from it after each successful fetch.
                            lv_info.setAdapter(adapter);
                        } else {
                            tv_tip.setVisibility(View.VISIBLE);
                            lv_info.setVisibility(View.GONE);
                        }
                    }

                });

    }
}
