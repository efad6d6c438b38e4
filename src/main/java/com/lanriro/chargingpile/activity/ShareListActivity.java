/*
 * Shows the current user's list entries from the server and lets each one be edited. getData
 * starts a worker thread, and getitem makes a blocking request and posts the result to a
 * main-thread Handler as a Message. what 2 carries the body and what 3 marks a failure. The
 * handler parses the JSON array into datas and then shows the ListView or the empty layout. An
 * entry's edit callback opens ShareTwoEditActivity with its zhan_id. The list loads in onCreate
 * and again on every onResume.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.ShareListAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareListActivity extends Activity {
    private ImageView back;
    ListView listview;
    /**
     * Cleared and refilled on each successful parse, then handed to a new ShareListAdapter.
     */
    ArrayList<JSONObject> datas = new ArrayList<>();
    ShareListAdapter shareListAdapter;
    /**
     * Empty-state layout, shown instead of the list when the array has no entries.
     */
    LinearLayout ll_kong;
    private ImageView iv_tishi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_list);
        //状态栏颜色
        BarColorUtil.initStatusBarColor(this);
        listview = (ListView) findViewById(R.id.listview);

        back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ll_kong = (LinearLayout) findViewById(R.id.ll_kong);
        iv_tishi = (ImageView) findViewById(R.id.iv_tishi);
        iv_tishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // onResume follows onCreate, so opening the screen sends two requests.
        getData();
    }

    private void getData() {

        // OkHttpUtil.execute returns the Response directly, so the request runs off the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String tag = "222222222222";

                getitem(tag);
            }
        }).start();

    }

    private void getitem(final String mo) {

        // The user id is added to the URL as a query parameter, so it is read at request time.
        Request request = new Request.Builder().url(MainApplication.url + "/zhannew/basic/web/index.php/zhanlist/getmylist?user_id=" + MainApplication.userId).build();
        try {

            if (request != null) {
                try {
                    Response response = OkHttpUtil.execute(request);
                    // Only status 200 posts a message. Any other status posts nothing, so the
                    // screen keeps its previous state with no toast.
                    if (response.code() == 200) {
                        try {
                            String data = response.body().string();
                            Message message = new Message();
                            message.obj = data;
                            message.what = 2;
                            handler.sendMessage(message);
                            Log.e("url", data);

                        } catch (Exception e) {
                            e.printStackTrace();

                            Message message = new Message();
                            message.what = 3;
                            handler.sendMessage(message);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);

                }
            } else {
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }

        } catch (Exception e) {
            e.printStackTrace();

            Message message = new Message();
            message.what = 3;
            handler.sendMessage(message);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The analytics resume here pairs with the pause in onPause. Reloading on every resume
        // shows changes made in the edit screen.
        MobclickAgent.onResume(this);
        getData();

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Created on the main thread, so handleMessage runs there and can touch the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    try {
                        JSONArray data_array = new JSONArray(msg.obj.toString());
                        Log.e("222", "handleMessage: " + msg.obj.toString());
                        // Clearing first stops entries from an earlier load from being duplicated.
                        datas.clear();
                        for (int i = 0; i < data_array.length(); i++) {
                            JSONObject jsonObject = (JSONObject) data_array.opt(i);

                            datas.add(jsonObject);

                        }
                        // For example, a body of "[]" hides the list and shows ll_kong, while one
                        // or more entries do the reverse.
                        if (datas.size()==0){
                            listview.setVisibility(View.GONE);
                            ll_kong.setVisibility(View.VISIBLE);
                        } else {
                            listview.setVisibility(View.VISIBLE);
                            ll_kong.setVisibility(View.GONE);
                        }
                        shareListAdapter = new ShareListAdapter(datas);
                        listview.setAdapter(shareListAdapter);
                        // The edit callback passes the entry's zhan_id to ShareTwoEditActivity.
                        shareListAdapter.setEditListener(new ShareListAdapter.OnEditListener() {
                            @Override
                            public void edit(String zhanId) {
                                Intent intent = new Intent(ShareListActivity.this, ShareTwoEditActivity.class);
                                intent.putExtra("zhan_id",zhanId);
                                startActivity(intent);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    break;

                case 3:
                    // Every failure path in getitem ends here with a server-error toast.
                    Toast.makeText(ShareListActivity.this, "服务器错误", Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };
}
