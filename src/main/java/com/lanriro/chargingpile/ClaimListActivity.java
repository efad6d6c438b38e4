/*
 * Lists the current user's claim records. onCreate binds the views and calls getData, which runs
 * getitem on a worker thread; getitem requests the list for MainApplication.userId and posts the
 * body as what 2, or what 3 on failure, to handler on the main thread. handler turns the JSON
 * array into datas and binds a SeenMeAdapter, switching to the ll_kong empty view when the array
 * has no elements.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanriro.chargingpile.adapter.SeenMeAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClaimListActivity extends Activity {

    SeenMeAdapter seenMeAdapter;
    ListView listview;
    RelativeLayout ll_claim;
    LinearLayout ll_kong;
    private ImageView back;
    /**
     * Shared between handler and the adapter; it is filled only on the main thread inside handler.
     */
    ArrayList<JSONObject> datas = new ArrayList<JSONObject>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_list);

        listview = (ListView) findViewById(R.id.listview);
        ll_claim = (RelativeLayout) findViewById(R.id.ll_claim);
        ll_kong = (LinearLayout) findViewById(R.id.ll_kong);
        back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getData();
    }

    private void getData() {

        new Thread(new Runnable() {
            public void run() {
                // The argument is only logged by getitem; the request itself is built from
                // MainApplication.userId.
                getitem("222222222222");
            }

        }).start();
    }

    /**
     * Bound to the main thread when the activity is constructed, so the list and toast work here
     * happens on the UI thread.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 2:
                    try {

                        JSONArray jsonArray = new JSONArray(msg.obj.toString());
                        // Cleared before refilling so a later response replaces, rather than
                        // appends to, the rows already held.
                        datas.clear();
                        for (int j = 0; j < jsonArray.length(); j++) {
                            // opt returns a plain Object; an element that is not a JSON object,
                            // such as a string or null, makes this cast throw, and the catch below
                            // skips the adapter update.
                            JSONObject jsonObject = (JSONObject) jsonArray.opt(j);
                            datas.add(jsonObject);
                        }
                        // With an empty array the list is hidden and ll_kong shown, while an
                        // adapter is still set on the hidden list.
                        if (datas.size() == 0) {
                            listview.setVisibility(View.GONE);
                            ll_kong.setVisibility(View.VISIBLE);
                        }
                        seenMeAdapter = new SeenMeAdapter(ClaimListActivity.this, datas);
                        listview.setAdapter(seenMeAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    Toast.makeText(ClaimListActivity.this, "服务器错误", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Runs on the worker thread from getData. Only a 200 response posts what 2; other statuses
     * post what 3, the error toast.
     */
    private void getitem(final String sms) {
        Log.e("url", sms);
        // getDeviceId needs the phone-state permission; the SecurityException thrown without it is
        // caught so the request still goes out, with imsi left null.
        TelephonyManager tm = (TelephonyManager) this.getSystemService(this.TELEPHONY_SERVICE);
        @SuppressWarnings("static-access")
        String imsi = null;
        try {
            imsi = tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        Request request;
        // The list is scoped by MainApplication.userId appended to the query string; the URL does
        // not depend on sms or imsi.
        request = new Request.Builder().url(MainApplication.url + "/zhannew/basic/web/index.php/zhaninvestigate/getmylist?user_id=" + MainApplication.userId).build();
        try {
            if (request == null) {
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
            } else {

                Response response = OkHttpUtil.execute(request);
                if (response.code() == 200) {
                    try {
                        // body().string() reads the whole response once; the same string is posted
                        // to handler and then logged.
                        String json = response.body().string();
                        Message msg = new Message();
                        msg.obj = json;
                        msg.what = 2;
                        handler.sendMessage(msg);
                        Log.e("url", json);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }

            }
        } catch (Exception e) {
            // Covers failures of execute itself, such as network errors, which also end in the
            // what 3 error toast.
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with MobclickAgent.onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
