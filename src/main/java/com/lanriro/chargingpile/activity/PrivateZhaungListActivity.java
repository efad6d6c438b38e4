/*
 * Lists the current user's private charging piles fetched from the server and offers a button to
 * add one. Each onResume calls getListData, which builds a time-based DES3 token and issues an
 * OkHttp GET. On a "200" code it refills zhanList and pushes it into the adapter. An empty list
 * instead sends the user straight to PrivateZhuangInfoActivity in "add" mode and closes this
 * screen. The ListView and adapter are static fields set in onCreate, so they outlive this
 * instance.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.PrivateZhuangListAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateZhaungListActivity extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_submit;
    /**
     * Counts getListData calls; the count is only logged.
     */
    int i =0;
    public static ListView listview;
    private ArrayList<JSONObject> zhanList = new ArrayList<>();
    public static PrivateZhuangListAdapter privateZhuangListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_zhaung_list);
        BarColorUtil.initStatusBarColor(PrivateZhaungListActivity.this);
        initViews();

        // The adapter is built over zhanList itself, so the adapter and getListData share one
        // ArrayList that is cleared and refilled on each successful response.
        privateZhuangListAdapter = new PrivateZhuangListAdapter(zhanList,MainApplication.context);
        listview.setAdapter(privateZhuangListAdapter);


    }

    private void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        listview = (ListView) findViewById(R.id.listview);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
    }



    /**
     * 请求桩记录
     */
    private void getListData() {
        i++;
        Log.e("!!!",""+i);
        // The token is the current Unix time in seconds, reduced by MainMapActivity.cha and one
        // more second. For example, 1700000000 s with cha 5 gives 1699999994. It is DES3-encoded,
        // then URL-encoded, before going into the query.
        long time = (System.currentTimeMillis()/1000-MainMapActivity.cha-1);
        String token = String.valueOf(time);
        String api = null;
        try {
            api = MainApplication.url+"/zhannew/basic/web/index.php/applist?user_id="+ MainApplication.userId+"&token="+ URLEncoder.encode(DES3.encode(token));
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpUtils.get()
                .url(api)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        // Responses whose code is not "200" are ignored, so the list and the
                        // screen stay as they were.
                        String res = JsonUtils.getKeyResult(response, "code");
                        if ("200".equals(res)) {

                            String chongDianToday = JsonUtils.getKeyResult(response, "list");
                            ArrayList<JSONObject> lists = new ArrayList<>();
                            JSONArray jArray = null;
                            try {
                                jArray = new JSONArray(chongDianToday);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jOBJ;
                                jOBJ = (JSONObject) jArray.opt(i);
                                lists.add(jOBJ);
                            }

                            // Cleared before the size check so rows from an earlier request never
                            // survive; on the empty branch the screen closes anyway.
                            zhanList.clear();
                            if (lists.size() > 0) {
                                zhanList.addAll(lists);
                                privateZhuangListAdapter.changeData(zhanList);
                            }else {
                                // No piles yet: the add form opens directly with the transition
                                // animation suppressed, and this screen finishes so Back from the
                                // form skips the empty list.
                                Intent intent = new Intent(getApplicationContext(), PrivateZhuangInfoActivity.class);
                                intent.putExtra("tag","add");
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                                finish();
                            }
                        }
                    }
                });
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // Unlike the empty-list path, this does not finish, so returning from the form
                // resumes this screen and onResume reloads the list.
                Intent intent = new Intent(getApplicationContext(), PrivateZhuangInfoActivity.class);
                intent.putExtra("tag","add");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getListData();
    }
}
