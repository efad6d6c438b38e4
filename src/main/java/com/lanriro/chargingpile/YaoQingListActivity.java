/*
 * Shows the signed-in user's invitation list. onCreate binds the views and starts a worker thread
 * that requests the list for MainApplication.userId over HTTP. The thread posts the raw JSON to
 * the main-thread handler as message 2, or message 3 on failure. The handler parses the data field
 * into ShareNoList items and hands them to a YaoQingAdapter, switching to the empty-state layout
 * when there are none.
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
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.adapter.YaoQingAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.ShareNoList;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class YaoQingListActivity extends Activity implements View.OnClickListener {
    private ListView listview_message;
    private ImageView back, hotpic, hotpic2;
    private LinearLayout ll_hotNum, ll_hotAddress, ll_hotTime, ll_hotNum2, ll_hotAddress2, ll_hotTime2;
    private TextView hotNum, hotTime, hotAddress, hotNum2, hotTime2, hotAddress2;
    LinearLayout ll_kong;
    YaoQingAdapter yaoQingAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yao_qing_list);
        initView();
        // The request blocks, so it runs on its own thread; the views bound by initView must exist
        // before its result reaches the handler.
        getDate();


    }

    private void initView() {
        ll_kong = (LinearLayout) findViewById(R.id.ll_kong);
        back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(this);

        listview_message = (ListView) findViewById(R.id.listview_message);
    }

    private void getDate() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The argument is only logged; the request itself depends on
                // MainApplication.userId.
                getitem("222222222222");
            }
        }).start();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Expects the body's data field to hold an array convertible to ShareNoList. Any
                // parse error is printed and leaves the list unchanged.
                case 2:
                    try {
                        String date = JsonUtils.getKeyResult(msg.obj.toString(), "data");
                        ArrayList<ShareNoList> mShare = (ArrayList<ShareNoList>) JsonUtils.parseToObjectList(date,
                                ShareNoList.class);
                        System.out.println((mShare.size()));
                        for (int i = 0; i < mShare.size(); i++) {
                            ShareNoList aShare = mShare.get(i);

                            System.err.println(aShare.getTel1());

                        }
                        Log.d("11111", mShare.size() + "");
                        System.out.print("1111:" + mShare.size());
                        // An empty result hides the list and shows ll_kong. The adapter is still
                        // set, so the ListView has an adapter in both cases.
                        if (mShare.size() == 0) {
                            listview_message.setVisibility(View.GONE);
                            ll_kong.setVisibility(View.VISIBLE);

                        }

                        yaoQingAdapter = new YaoQingAdapter(mShare);
                        listview_message.setAdapter(yaoQingAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    Toast.makeText(YaoQingListActivity.this, "服务器处理错误",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    private void getitem(String sms) {
        Log.e("url", sms);
        // A SecurityException from the device-id lookup, raised when the phone permission is
        // absent, is caught so the request below still runs.
        TelephonyManager tm = (TelephonyManager) this
                .getSystemService(TELEPHONY_SERVICE);
        try {
            tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        Log.e("!!!!", MainApplication.userId);
        // The user id is appended to the URL as given, with no encoding.
        Request request = new Request.Builder()
                .url(MainApplication.url + "/zhannew/basic/web/index.php/useryaoqing/getmyp?user_id=" + MainApplication.userId)
                .build();

        try {
            if (request != null) {
                Response response = null;
                response = OkHttpUtil.execute(request);

                // Only status 200 produces message 2. Other status codes post nothing, so the
                // screen shows neither a list nor an error.
                if (response.code() == 200) {

                    try {
                        String json = response.body().string();
                        Message msg = new Message();
                        msg.obj = json;
                        msg.what = 2;
                        handler.sendMessage(msg);
                        Log.e("url", json);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                }
            } else {
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
            }

        } catch (Exception e1) {
            e1.printStackTrace();
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so the screen's visible time is recorded.
        MobclickAgent.onResume(this);          //统计时长

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);           //统计时长

    }
}
