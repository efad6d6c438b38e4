/*
 * Shows the claim landing screen: a sliding view filled from a server list, a message badge, two
 * entry buttons and a bottom tab bar. onCreate wires the views, then getClaimNews fetches the list
 * on a worker thread and passes the body to handler, which runs on the main thread and feeds
 * SlideClaimView. The badge reads the static have_message and have_pinglun flags on
 * MainMapActivity, first in initView and again in every onResume. The record and enter buttons
 * open their screens only when MainApplication reports a login; otherwise they show a login prompt
 * toast and open LoginActivity.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.Adin;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.view.SlideClaimView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ClaimIndexActivity extends Activity implements View.OnClickListener {


    private TextView record, enter;
    private ImageView back;
    /**
     * Receives the parsed list from handler; it is not touched before a successful response.
     */
    private SlideClaimView scv;
    private LinearLayout tab_claim, tab_main, tab_hot, tab_me;
    private ImageView iv_havemessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_index);
        initView();
        initDatas();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(this);
        record = (TextView) findViewById(R.id.tv_record);
        record.setOnClickListener(this);
        enter = (TextView) findViewById(R.id.tv_enter);
        enter.setOnClickListener(this);
        tab_main = (LinearLayout) findViewById(R.id.tab_main);
        tab_main.setOnClickListener(this);
        tab_hot = (LinearLayout) findViewById(R.id.tab_hot);
        tab_hot.setOnClickListener(this);
        tab_me = (LinearLayout) findViewById(R.id.tab_me);
        tab_me.setOnClickListener(this);
        scv = (SlideClaimView) findViewById(R.id.imageView8);
        iv_havemessage = (ImageView)findViewById(R.id.iv_havemessage);
        // The two branches do not cover every value: with have_message at 2 and have_pinglun at 0,
        // for example, neither runs and the layout's visibility stays until onResume, which runs
        // right after onCreate and sets the badge either way.
        if(MainMapActivity.have_message==0&&MainMapActivity.have_pinglun==0){
        	iv_havemessage.setVisibility(View.GONE);
        }else if(MainMapActivity.have_message==1||MainMapActivity.have_pinglun!=0){
        	iv_havemessage.setVisibility(View.VISIBLE);
        }
    }

    private void initDatas() {
        getClaimNews();
    }

    private long exitTime = 0;

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_enter:
                // Login is checked at click time, so a user who logs in through LoginActivity and
                // comes back can enter without this screen being recreated.
                if (MainApplication.isLogin()) {
                    startActivity(new Intent(getApplication(), ClaimMapActivity.class));
                } else {

                    Toast.makeText(ClaimIndexActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                }
                break;

            case R.id.tab_main:
                Intent intent3 = new Intent(getApplication(), MainActicity.class);
                // REORDER_TO_FRONT brings an existing instance of the target to the top of the
                // task instead of stacking a new one, and finish then drops this screen so tab
                // switches do not pile up in the back stack.
                intent3.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent3);
                finish();
                // Called after startActivity and finish with zero animations so the tab switch
                // appears instant.
                overridePendingTransition(0, 0);
                break;
            case R.id.tab_hot:
                Intent intent = new Intent(getApplication(), BuildHomePageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.tab_me:
                Intent intent2 = new Intent(getApplication(), UserCenterActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent2);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.tv_record:
                if (MainApplication.isLogin()) {
                    startActivity(new Intent(getApplication(), ClaimListActivity.class));
                } else {
                    Toast.makeText(ClaimIndexActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                }

                break;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics session for this screen; it is paired with MobclickAgent.onPause in
        // onPause.
        MobclickAgent.onResume(this);
        // On return have_message and have_pinglun both decide the badge.
        if (MainMapActivity.have_message == 1 || MainMapActivity.have_pinglun != 0) {
            iv_havemessage.setVisibility(View.VISIBLE);
        } else {
            iv_havemessage.setVisibility(View.GONE);
        }
      
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        
    }
    
    
    /**
     * Created as a field while the activity is built on the main thread, so its messages are
     * handled on the UI thread where scv may be touched; only what 2 does any work, and the what 3
     * sent by getClaimNews falls to default.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case 2:

                    try {
                        // Parsing as a JSONArray first makes a body that is not a JSON array
                        // throw, which the catch below logs, leaving the slide view unchanged.
                        JSONArray jsonArray = new JSONArray(msg.obj.toString());
                        String data = jsonArray.toString();
                        ArrayList<Adin> list = new ArrayList<Adin>();
                        if (!data.equals("")) {

                            Gson g = new Gson();
                            // The anonymous TypeToken subclass keeps the generic type List<Adin>,
                            // so Gson builds Adin objects rather than generic maps.
                            List<Adin> adins = g.fromJson(data, new TypeToken<List<Adin>>() {
                            }.getType());
                            if (adins != null && adins.size() > 0) {
                                list.addAll(adins);
                            }
                            // Runs even for an empty array: "[]" gives an empty list, which still
                            // reaches initData.
                            scv.initData(list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Network I/O may not run on Android's main thread, so the request runs on a new thread and
     * the result crosses back through handler as a Message.
     */
    private void getClaimNews() {

        new Thread(new Runnable() {
            public void run() {
                Request request = new Request.Builder().url(MainApplication.url
                        + "/zhannew/basic/web/index.php/adin/getkc").build();
                try {
                    Response response = OkHttpUtil.execute(request);
                    // A status other than 200 sends no message at all, so the screen keeps its
                    // current content; only exceptions report what 3.
                    if (response.code() == 200) {
                        try {
                            String json = response.body().string();
                            Message msg = new Message();
                            msg.obj = json;
                            msg.what = 2;
                            handler.sendMessage(msg);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }

        }).start();
    }

}
