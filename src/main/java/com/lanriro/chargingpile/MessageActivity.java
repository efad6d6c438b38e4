/*
 * Shows a list of announcements fetched from the server, on first open and on each
 * pull-to-refresh. getDate starts a background thread that runs getitem, which sends a blocking
 * HTTP GET and posts either the JSON body (what 2) or an error (what 3) to handler. handler runs
 * on the main thread, rebuilds datas from the JSON array and sets a new MessageAdapter on the
 * list. Opening the screen also clears MainMapActivity.have_message and records a fresh message
 * token.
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
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.adapter.MessageAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.view.RefreshableView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageActivity extends Activity implements View.OnClickListener {
    private ImageView back;
    private TextView hotAddress, hotAddress2, hotNum, hotNum2, hotTime, hotTime2;
    private ImageView hotpic, hotpic2;
    private LinearLayout ll_hotAddress, ll_hotAddress2, ll_hotNum, ll_hotNum2, ll_hotTime, ll_hotTime2;
    MessageAdapter messageAdapter;
    /**
     * datas holds one JSONObject per announcement and is refilled in place by handler each time a
     * reply arrives.
     */
    ArrayList<JSONObject> datas = new ArrayList<>();
    private ListView listview_message;
    RefreshableView refreshableView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        initView();
        getDate();
        // This resets the shared message counter on the map screen as soon as the list is opened,
        // before the fetch finishes.
        MainMapActivity.have_message = 0;
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(this);

        listview_message = (ListView) this.findViewById(R.id.listview_message);
        refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
        // A refresh waits one second, starts another background fetch and ends the refresh
        // animation right away, without waiting for the new data.
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    Thread.sleep(1000);
                    getDate();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                refreshableView.finishRefreshing();
            }
        }, 0);
    }

    private void getDate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The argument is only written to the log; the request URL in getitem is fixed.
                getitem("222222222222");
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:// 返回
                finish();
                break;

            default:
                break;
        }
    }

    private void getitem(String sms) {
        Log.e("url", sms);
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        Log.e("!!!!", MainApplication.userId);
        // The URL is the shared MainApplication.url base plus a fixed path with timer=0.
        Request request = new Request.Builder()
                .url(MainApplication.url + "/zhannew/basic/web/index.php/zhangonggao/release?timer=0")
                .build();
        // The token is the current epoch time in whole seconds, stored both in MainApplication and
        // through ProfileManager so that other code can read it.
        long appTime = System.currentTimeMillis() / 1000;
        String token = String.valueOf(appTime);
        MainApplication.messageToken = token;
        ProfileManager.getInstance().setMessageToken(this, token);
        Log.e("token", MainApplication.messageToken);

        try {
            if (request == null) {
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
            } else {
                // OkHttpUtil.execute is called on this worker thread, not the UI thread. A reply
                // other than 200 posts no message at all, so the list stays as it was and no error
                // toast appears.
                Response response = OkHttpUtil.execute(request);
                if (response.code() == 200) {
                    try {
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
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }

    /**
     * The Handler is created with no Looper argument while the activity is being built, so it
     * binds to the main thread. That makes it safe for handleMessage to touch listview_message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    try {
                        JSONArray jsonArray = new JSONArray(msg.obj.toString());
                        Log.e("!!!", msg.obj.toString());
                        // Clearing first means each reply replaces the list rather than appending
                        // to it; if the JSON fails to parse, the exception is caught before this
                        // line and the old items stay.
                        datas.clear();
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject2 = (JSONObject) jsonArray.opt(j);
                            datas.add(jsonObject2);
                        }
                        messageAdapter = new MessageAdapter(datas);
                        listview_message.setAdapter(messageAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    Toast.makeText(MessageActivity.this, "服务器处理错误", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
