/*
 * Shows a pull-to-refresh list of announcements fetched from the server. getDate starts a
 * background thread that runs getitem, which records the current time as the message token,
 * performs a blocking HTTP request and hands either the body or an error code to handler. handler
 * runs on the main thread, parses the body as a JSON array into datas and installs a new
 * MessageAdapter. Opening the screen also clears MainMapActivity.have_message.
 */
package com.lanriro.chargingpile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.MessageAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.BarColorUtil;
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

    private ListView listview_message;
    MessageAdapter messageAdapter;
    RefreshableView refreshableView;
    /**
     * Holds the parsed announcement objects; it is cleared and refilled on every successful load,
     * then wrapped by a fresh adapter.
     */
    ArrayList<JSONObject> datas = new ArrayList<JSONObject>();
    private TextView hotAddress, hotNum, hotTime, hotAddress2, hotNum2, hotTime2;
    private LinearLayout ll_hotAddress, ll_hotNum, ll_hotTime, ll_hotAddress2, ll_hotNum2, ll_hotTime2;
    private ImageView hotpic, hotpic2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // 设置状态栏颜色
        BarColorUtil.initStatusBarColor(this);
        initView();
        getDate();
        // Reset to 0 when the screen is created, whether or not loading succeeds.
        MainMapActivity.have_message = 0;


    }

    private void initView() {
        back = (ImageView) findViewById(R.id.iv_back);

        listview_message = (ListView) findViewById(R.id.listview_message);
        back.setOnClickListener(this);
        refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
        // onRefresh waits one second and calls getDate, which only starts a thread, so
        // finishRefreshing runs before the new list arrives through handler.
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
        // The work runs off the calling thread because getitem calls OkHttpUtil.execute and blocks
        // until the response arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getitem("222222222222");
            }
        }).start();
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
     * what 2 carries the response body in obj; what 3 means the request could not be built or
     * failed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 2:
                    try {
                        // A body that is not a JSON array throws and is only logged, which leaves
                        // the previous list on screen.
                        JSONArray result_json = new JSONArray(msg.obj.toString());
                        Log.e("!!!", msg.obj.toString());
                        datas.clear();
                        for (int i = 0; i < result_json.length(); i++) {
                            JSONObject object = (JSONObject) result_json.opt(i);
                            datas.add(object);
                        }
                        messageAdapter = new MessageAdapter(datas);
                        listview_message.setAdapter(messageAdapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    Toast.makeText(MessageActivity.this, "服务器处理错误", Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }
    };

    private void getitem(final String orderId) {
        String url = MainApplication.url + "/zhannew/basic/web/index.php/zhangonggao/release?timer=" + 0;
        Request request = new Request.Builder().url(url).build();


        // The epoch seconds at request time are stored in MainApplication.messageToken and
        // persisted through ProfileManager before the request is sent.
        MainApplication.messageToken = String.valueOf((System.currentTimeMillis() / 1000));
        ProfileManager.getInstance().setMessageToken(this, String.valueOf(MainApplication.messageToken));
        Log.e("token", MainApplication.messageToken);
        try {
            if (null == request) {
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
                return;
            } else {
                Response response = OkHttpUtil.execute(request);
                // Only status 200 posts a message; any other status leaves the list unchanged and
                // shows no toast.
                if (response.code() == 200) {
                    try {
                        String result = response.body().string();
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = 2;
                        handler.sendMessage(msg);
                        Log.e("url", result);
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

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng MobclickAgent page-session tracking; it is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
