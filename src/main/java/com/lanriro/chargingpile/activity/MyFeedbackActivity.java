/*
 * Lists the feedback the signed-in user has submitted. onResume calls getMyAdvices whenever
 * MainApplication.isLogin() is true, so the list reloads each time the screen returns to the
 * foreground. The request is keyed by MainApplication.userId. On rtnCode "01" the "data" field is
 * parsed into MyFeedbacks items; a non-empty result shows the list, and an empty one shows the tv
 * message instead.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.MyFeedbackAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.MyFeedbacks;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.JsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyFeedbackActivity extends Activity implements View.OnClickListener {
    //我的意见列表

    private ImageView iv_back;
    private ListView lv_my_feedback;
    private MyFeedbackAdapter myFeedbackAdapter;
    private TextView tv;
    private static final String TAG = "MyFeedbackActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_feedback);
        BarColorUtil.initStatusBarColor(this);
        initView();
        setEvent();

    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_my_feedback = (ListView) findViewById(R.id.lv_my_feedback);
        tv = (TextView) findViewById(R.id.tv);
    }

    private void setEvent() {
        iv_back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void getMyAdvices() {
        String url = MainApplication.url + "/zhannew/basic/web/index.php/advice/get-list?user_id=" + MainApplication.userId;
        Log.e(TAG, "getMyAdvices: url="+url);
        // No custom timeouts are set, and onError does nothing, so a failed request leaves the
        // views as they were.
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: response="+response);
                Gson gson=new Gson();
                String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                // Codes other than "01" change nothing on screen.
                if (rtnCode.equals("01")) {
                    String result = JsonUtils.getKeyResult(response, "data");
                    ArrayList<MyFeedbacks> ll = gson.fromJson(result, new TypeToken<List<MyFeedbacks>>() {
                    }.getType());
                    if (ll.size() > 0) {

                        Log.e(TAG, "onResponse: ll.size()="+ ll.size());
                        // Logs the picture count of the first item; this runs only after the size
                        // check, so index 0 exists.
                        Log.e(TAG, "onResponse: ll_pic.size()="+ ll.get(0).getPic().size());
                        // Each successful response builds a new adapter instead of updating the
                        // old one.
                        myFeedbackAdapter = new MyFeedbackAdapter(ll);
                        lv_my_feedback.setAdapter(myFeedbackAdapter);
                        tv.setVisibility(View.GONE);
                        lv_my_feedback.setVisibility(View.VISIBLE);
                    } else {
                        tv.setVisibility(View.VISIBLE);
                        lv_my_feedback.setVisibility(View.GONE);
                    }

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the user is not logged in, no request is sent and the views keep their layout
        // defaults.
        if (MainApplication.isLogin()) {
            getMyAdvices();
        }
    }
}
