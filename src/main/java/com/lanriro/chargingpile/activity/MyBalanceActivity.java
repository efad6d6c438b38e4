/*
 * Shows the user's money value and a list of balance records, and links to the recharge and refund
 * screens. Each onResume starts two independent requests. getUserIntegral fetches the score
 * summary with an encrypted timestamp token and writes its money value into tv_chongdianbi.
 * getitem fetches the record list with an MD5-signed query and rebuilds the ListView adapter from
 * it. The replies arrive asynchronously, in either order, and touch different views; a Handler can
 * also write the same label from JSON messages.
 */
package com.lanriro.chargingpile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.BalanceAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.Md5Util;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的余额界面
 **/

public class MyBalanceActivity extends AutoLayoutActivity implements View.OnClickListener {

    /**
     * Both are set by the handler's what 2 branch, from the integral2 and integral keys of the
     * message JSON.
     */
    private   String integral2;//充电币
    private   String integral;//充电币
    private static final String TAG = "MyBalanceActivity";
    private ImageView iv_back;
    private TextView tv_shop;               //去订座充电，返回充电界面
    private TextView tv_refund;                 //退款
    private TextView tv_chongdianbi;                // 充电币
    private LinearLayout ll_list;
    private LinearLayout rl_list;
    private RelativeLayout rl_jilu;
    /**
     * Rows behind the list; the same list is reused across refreshes and refilled from each reply.
     */
    ArrayList<JSONObject> datas = new ArrayList<>();
    private BalanceAdapter balanceAdapter;
    ListView listview;
    /**
     * Bound to the main thread's looper, since this field is initialised while the activity is
     * constructed there; for what 2, msg.obj must hold JSON text.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what)  {
                case 2:
                    try {
                        final JSONObject json = new JSONObject(msg.obj.toString());
                        //充电币
                        integral2 = json.getString("integral2");
                        integral = json.getString("integral");
                        String money = json.getString("money");
                        // parseInt runs before setText, so a non-integer integral throws into the
                        // catch and the label keeps its old text; a missing key does the same
                        // through getString.
                        int money_value = Integer.parseInt(integral);
                        tv_chongdianbi.setText(money);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // what 3 only shows a toast and leaves the label untouched.
                case 3:
                    Toast.makeText(getApplication(), "服务器处理错误", Toast.LENGTH_SHORT).show();

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_balance);
        BarColorUtil.initStatusBarColor(this);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews(){
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_chongdianbi = (TextView) findViewById(R.id.tv_chongdianbi);
        listview = (ListView) findViewById(R.id.listview);
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        tv_shop.setOnClickListener(this);
        rl_list  = (LinearLayout) findViewById(R.id.rl_list);
        tv_refund = (TextView) findViewById(R.id.tv_refund);
        tv_refund.setOnClickListener(this);
        rl_jilu = (RelativeLayout) findViewById(R.id.rl_jilu);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back :
                finish();
                break;
            case R.id.tv_shop :
                startActivity(new Intent(getApplication(),AccountRechargeActivity.class));
                break;
            case R.id.tv_refund :
                startActivity(new Intent(getApplication(),RefundActivity.class));
                break;

        }
    }

    /**
     * Fetches the balance records and rebuilds the list; this timer removes only the cha offset,
     * with no extra seconds as in the token requests.
     */
    private void getitem() {
        //md5签名
        long timer = System.currentTimeMillis() / 1000 - MainMapActivity.cha ;
        // The sign is the MD5 of password, phone, supplier, timer, user_id and key joined as
        // name=value pairs with &. The query repeats every field except password and key and adds
        // ver, so changing any value or the order of the pairs changes the digest.
        String url = MainApplication.url + "/zhannew/basic/web/index.php/payment/consumption" +  "?" + "phone=" + MainApplication.userPhone + "&" + "supplier=星星充电" + "&" +  "timer=" + timer+ "&" + "user_id=" + MainApplication.userId + "&" + "ver=1.0" + "&" + "sign=" + Md5Util.md5("password=" + MainApplication.userPassword + "&" + "phone=" + MainApplication.userPhone + "&" + "supplier=星星充电" + "&" +  "timer=" + timer+ "&" + "user_id=" + MainApplication.userId + "&" + "key=" + "YOUR_SIGN_KEY");
        // The password also goes in the POST body.
        OkHttpUtils.post().url(url).addParams("password", MainApplication.userPassword).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    //解析json数据
                    String data = JsonUtils.getKeyResult(response, "data");
                    // A missing or non-array data value makes this throw, and the catch then
                    // leaves the list and its visibility as they were.
                    JSONArray arrarys = new JSONArray(data);
                    // Cleared only after parsing succeeds, so a bad reply keeps the previous rows,
                    // while a good one never duplicates them.
                    datas.clear();
                    for (int i = 0; i < arrarys.length(); i++) {
                        JSONObject object = (JSONObject) arrarys.opt(i);
                        datas.add(object);
                    }
                    // An empty array hides both the list container and rl_jilu; one or more rows
                    // show them.
                    if(datas.size() == 0) {
                        rl_list.setVisibility(View.GONE);
                        rl_jilu.setVisibility(View.GONE);
                    }else {
                        rl_list.setVisibility(View.VISIBLE);
                        rl_jilu.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is built on each reply instead of notifying the old one.
                    balanceAdapter = new BalanceAdapter(datas);
                    listview.setAdapter(balanceAdapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run every time the screen returns, e.g. from AccountRechargeActivity or
        // RefundActivity, so the balance and records pick up changes made there.
        getUserIntegral();
        getitem();
    }
    private void getUserIntegral() {
        //3DES加密时间戳作为token
        String token = null;
        try {
            // Same token as in MyAccountActivity: seconds minus cha minus 3, DES3-encrypted and
            // URL-escaped.
            long timer = System.currentTimeMillis() / 1000 - MainMapActivity.cha - 3;
            String timer3DES = DES3.encode(String.valueOf(timer));
            token = URLEncoder.encode(timer3DES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = MainApplication.url + "/zhannew/basic/web/index.php/member/get-score" + "?id=" + MainApplication.userId + "&phone=" + MainApplication.userPhone + "&token="+token;
        OkHttpUtils.post().url(url).addParams("password", MainApplication.userPassword).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: " + response);
                //解析json数据
                String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                // Only rtnCode 01 updates the label; other codes and network errors leave it as it
                // was.
                if (rtnCode != null && rtnCode.equals("01")) {
                    // 获取返回的数据
                    String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                    // Only money is read from the nested rtnMsg, and it goes into tv_chongdianbi,
                    // the label the handler also writes.
                    String money_value = JsonUtils.getKeyResult(rtnMsg, "money");
                    // 将余额显示在界面上
                    if (money_value != null && !money_value.equals(""))
                        tv_chongdianbi.setText(money_value);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });

    }
}
