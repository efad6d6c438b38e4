/*
 * Fetches the current user's list from the server and shows it. onCreate starts a background
 * thread that issues an OkHttp GET with MainApplication.userId and posts the body to a main-thread
 * Handler. The Handler parses it as a JSON array and binds it to ShareListAdapter, or shows an
 * empty-state layout when the array is empty. Failures reach the Handler as message code 3, which
 * shows a server-error toast, while a non-200 response posts nothing.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lanriro.chargingpile.adapter.ShareListAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareListActivity extends Activity {
    private ImageView back;
    ShareListAdapter shareListAdapter;
    /**
     * Refilled from scratch by each code-2 message and passed to a new ShareListAdapter.
     */
    ArrayList<JSONObject> datas = new ArrayList<JSONObject>();
    ListView listview;
    LinearLayout ll_kong;
    private ImageView iv_tishi;

    /**
     * Created during activity construction on the main thread, so its messages run on the main
     * thread and may touch views; code 2 carries the JSON text in obj, code 3 signals an error.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    try {
                        JSONArray jsonArray = new JSONArray(msg.obj.toString());
                        datas.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array element is cast to JSONObject; an element that is not an
                            // object throws, and the catch below then leaves the list without an
                            // adapter.
                            JSONObject j = (JSONObject) jsonArray.opt(i);
                            datas.add(j);
                        }
                        Log.d("11111",""+ datas.size());
                        System.out.print("1111:" + datas.size());
                        // An empty array hides the list and shows ll_kong, but the adapter is
                        // still created and set below.
                        if (datas.size() == 0) {
                            listview.setVisibility(View.GONE);
                            ll_kong.setVisibility(View.VISIBLE);
                        }
                        shareListAdapter = new ShareListAdapter(datas);
                        listview.setAdapter(shareListAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 3:
                    Toast.makeText(ShareListActivity.this, "服务器错误", Toast.LENGTH_SHORT).show();
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_list);
        listview = (ListView) findViewById(R.id.listview);
        back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
        ll_kong = (LinearLayout) findViewById(R.id.ll_kong);
        iv_tishi = (ImageView) findViewById(R.id.iv_tishi);
        iv_tishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        getData();

    }

    /**
     * The network call runs on a plain thread because OkHttpUtil.execute blocks; results come back
     * only through handler.
     */
    private void getData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                getitem("222222222222");
            }
        }).start();
    }

    /**
     * The sms argument is only logged; the request URL is built from MainApplication.url and the
     * user id.
     */
    private void getitem(final String sms) {
        Log.e("url", sms);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .url(MainApplication.url
                        + "/zhannew/basic/web/index.php/zhanlist/getmylist?user_id=" + MainApplication.userId)
                .build();
        try {
            if (request == null) {
                Message m = new Message();
                m.what = 3;
                handler.sendMessage(m);
            } else {
                Response response = OkHttpUtil.execute(request);
                // Only a 200 response sends a message; any other status code returns silently,
                // leaving the screen unchanged with no toast.
                if (response.code() == 200) {
                    try {
                        String httpUrl_json = response.body().string();
                        Message m = new Message();
                        m.obj = httpUrl_json;
                        m.what = 2;
                        handler.sendMessage(m);
                        Log.e("url", httpUrl_json);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message m = new Message();
                        m.what = 3;
                        handler.sendMessage(m);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Message m = new Message();
            m.what = 3;
            handler.sendMessage(m);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(ShareListActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(ShareListActivity.this);
    }
}
