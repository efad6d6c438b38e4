/*
 * Shows the signed-in user's balance and consumption records, and reloads both from the server
 * each time the screen resumes. getIntegration builds the balance URL on a plain worker thread,
 * and submit runs it there. submit posts the outcome to handler as message 2 (the response body)
 * or message 3 (failure), and handler fills tv_chongdianbi on the main thread. getitem sends the
 * records request with a timestamp and an MD5 signature through the OkHttpUtils callback API, then
 * copies the returned data array into datas and shows it through BalanceAdapter. onClick closes
 * the screen or opens the rule and recharge screens.
 */
package com.lanriro.chargingpile;

import android.content.Intent;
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

import com.lanriro.chargingpile.adapter.BalanceAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.Md5Util;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyBalanceActivity extends AutoLayoutActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_chongdianbi;
    /**
     * Filled from the balance response in handler; integral is only read again here to check that
     * it parses as an int.
     */
    private String integral;
    private String integral2;
    private TextView tv_shop;
    private TextView tv_guize;
    private LinearLayout rl_list;
    private LinearLayout ll_list;
    private LinearLayout ll_jilu;
    /**
     * Records from the last consumption response, in server order; cleared and refilled on every
     * response so repeated resumes don't stack entries.
     */
    ArrayList<JSONObject> datas = new ArrayList<>();
    ListView listview;
    private BalanceAdapter balanceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_balance);
        initViews();

    }

    /**
     * 初始化view
     */
    private void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_chongdianbi = (TextView) findViewById(R.id.tv_chongdianbi);
        listview = (ListView) findViewById(R.id.listview);
        //充值
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        tv_shop.setOnClickListener(this);
        ll_list = (LinearLayout) findViewById(R.id.ll_jilu);
        rl_list = (LinearLayout) findViewById(R.id.rl_list);

        //规则
        tv_guize = (TextView) findViewById(R.id.tv_guize);
        tv_guize.setOnClickListener(this);
        ll_jilu = (LinearLayout) findViewById(R.id.ll_jilu);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_guize:
                startActivity(new Intent(getApplication(), IntegralDescriptionActivity.class));
                break;
            case R.id.tv_shop:
                startActivity(new Intent(getApplication(), AccountRechargeActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 获取我的充电币
     */

    private void getIntegration() {
        // Without a connection only a toast is shown and no request is made, so the previous
        // balance stays on screen.
        if (!NetUtil.CheckNetwork(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            // submit runs the request on this thread and reports through handler, which is the
            // only place that touches views for this request.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String sms = null;
                    try {
                        sms = MainApplication.url + "/zhannew/basic/web/index.php/tpmember/getintegral?user_id=" + MainApplication.userId;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    submit(sms);
                }
            }).start();
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may update views. Message 2 carries the raw response body; message 3 means the request
     * could not be made or read.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    try {

                        // A missing integral, integral2 or money key throws and is caught, leaving
                        // the displayed balance unchanged.
                        JSONObject jsonObj = new JSONObject(msg.obj.toString());
                        integral2 = jsonObj.getString("integral2");
                        integral = jsonObj.getString("integral");
                        String money = jsonObj.getString("money");
                        // If integral isn't a decimal integer this throws, and the money text
                        // below is not set.
                        Integer.parseInt(integral);

                        // The amount shown is money, not either integral field.
                        tv_chongdianbi.setText(money);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;

                case 3:
                    Toast.makeText(getApplication(), "服务器处理错误", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    private void submit(String sms) {
        Log.e("url", sms);
        Request request = new Request.Builder().url(sms).build();
        try {
            if (request == null) {
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
            } else {
                Response response = OkHttpUtil.execute(request);
                // Only status 200 produces a message; any other status posts nothing, so the
                // screen keeps its old value.
                if (response.code() == 200) {
                    try {
                        String str = response.body().string();

                        Message msg = new Message();
                        msg.obj = str;
                        msg.what = 2;
                        handler.sendMessage(msg);
                        Log.e("url", str);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                }
            }
        } catch (Exception e) {
            // Failures while building, sending or reading the request end up here and are reported
            // as message 3.
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }

    /**
     * 消费记录列表
     */
    private void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String str = "222222222222";
                getitem(str);

            }
        }).start();

    }

    private void getitem(String sms) {
        Log.e("url", sms);

        TelephonyManager telephonyManager =(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        // Without the phone-state permission getDeviceId throws SecurityException; it's caught so
        // the request still goes out.
        try {
            telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        long time =System.currentTimeMillis();
        final long appTime2 = time/1000;
        Log.i("appTime(long)---",""+appTime2);
        final long appTime1 =appTime2;
        // timer is the current time in seconds minus MainMapActivity.cha; for example 1,000,500 ms
        // gives 1000 s, and with cha 20 the timer is 980.
        long updatetime =appTime1-MainMapActivity.cha;
        Log.i("updatetime(long)---",""+updatetime);
        Log.i("cha---",""+MainMapActivity.cha);
        String str = String.valueOf(updatetime);
        Log.e("timer===",str);
        String token = null;
        try {
            token = DES3.encode(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        token= URLEncoder.encode(token);
        // 签名内容不包含 ver
        String data = "supplier=星星充电&timer="+str+"&user_id="+MainApplication.userId;
        // key enters only the MD5 input and is not in the URL below; supplier, timer and user_id
        // appear in both in the same order.
        data+="&key=YOUR_SIGN_KEY";
        String signData = Md5Util.md5(data);
        String url =  "https://203.0.113.10/zhannew/basic/web/index.php/payment/consumption?supplier=星星充电"+
                "&timer="+str+
                "&user_id="+MainApplication.userId+
                "&ver=1.0"+
                "&sign="+signData;
        Log.e("url",url);
        // Asynchronous request; onError does nothing, so a failed call leaves datas and the list
        // as they were.
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            String json = response;
                            Log.e("json===",json);
                            // The data field must hold a JSON array; otherwise the JSONArray
                            // constructor throws before datas.clear, and the list is left
                            // untouched.
                            String code = JsonUtils.getKeyResult(json,"data");
                            Log.e("data===",code);
                            JSONArray jsonArray = new JSONArray(code);
                            datas.clear();
                            for(int i = 0;i<jsonArray.length();i++){
                                JSONObject object = (JSONObject) jsonArray.opt(i);
                                datas.add(object);
                            }
                            Log.d("11111", datas.size()+"");
                            System.out.print("1111:"+datas.size());
                            // All three containers follow the record count: hidden for zero
                            // records, shown otherwise.
                            if(datas.size() == 0){
                                rl_list.setVisibility(View.GONE);
                                ll_list.setVisibility(View.GONE);
                                ll_jilu.setVisibility(View.GONE);
                            } else {
                                rl_list.setVisibility(View.VISIBLE);
                                ll_list.setVisibility(View.VISIBLE);
                                ll_jilu.setVisibility(View.VISIBLE);
                            }
                            // A new adapter is built over the same datas list on each response.
                            balanceAdapter = new BalanceAdapter(datas);
                            listview.setAdapter(balanceAdapter);

                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }




                    }
                });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Both loads rerun on every resume, so returning from the recharge screen shows fresh
        // figures.
        getIntegration();
        getData();


    }
}
