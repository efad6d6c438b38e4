/*
 * Shows the user's tv_chongdianbi, tv_yue and tv_hongbao values and routes taps on the account
 * rows to other screens. onCreate inflates the layout, binds the views and makes this activity the
 * click listener for the back button and all six rows. onResume then requests the score summary
 * each time the screen comes to the front and fills the three labels from the reply. The
 * chongdianbi, yue and nonsecretpayment rows open native screens. The hongbao, chongdianjilu and
 * fapiao rows build a web address carrying the user id and an encrypted timestamp token, then pass
 * it to MyWebViewActivity. Every row tap first records analytics event 0806.
 */
package com.lanriro.chargingpile.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 我的账户界面
 **/

public class MyAccountActivity extends AutoLayoutActivity implements View.OnClickListener {

    private static final String TAG = "MyAccountActivity";
    private ImageView iv_back;
    /**
     * These labels are filled only by getUserIntegral; until a reply with a non-empty value
     * arrives they keep the layout's text.
     */
    private TextView    tv_hongbao;                 //红包
    private TextView    tv_chongdianbi;             //充电币
    private TextView    tv_yue;                     //余额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        BarColorUtil.initStatusBarColor(this);
        // Must run after setContentView, since findViewById searches the inflated layout and would
        // return null views before it.
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews(){
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_hongbao = (TextView) findViewById(R.id.tv_hongbao);
        tv_chongdianbi = (TextView) findViewById(R.id.tv_chongdianbi);
        tv_yue = (TextView) findViewById(R.id.tv_yue);
        // The rows are not kept in fields; only their clicks matter, and all of them go to
        // onClick.
        findViewById(R.id.rl_chongdianbi).setOnClickListener(this);
        findViewById(R.id.rl_yue).setOnClickListener(this);
        findViewById(R.id.rl_hongbao).setOnClickListener(this);
        findViewById(R.id.rl_chongdianjilu).setOnClickListener(this);
        findViewById(R.id.rl_fapiao).setOnClickListener(this);
        findViewById(R.id.rl_nonsecretpayment).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; an id outside these cases does nothing.
        switch (v.getId()){
            case R.id.iv_back :
                finish();
                break;
            case R.id.rl_chongdianbi :
                Map<String,String> map0 = new HashMap<String, String>();
                MobclickAgent.onEvent(getApplicationContext(), "0806", map0.put("type", "充电币"));
                startActivity(new Intent(getApplication(),ChargingCoinsActivity.class));
                break;
            case R.id.rl_yue :
                Map<String,String> map1 = new HashMap<String, String>();
                MobclickAgent.onEvent(getApplicationContext(), "0806", map1.put("type", "余额"));
                startActivity(new Intent(getApplication(),MyBalanceActivity.class));
                break;
            case R.id.rl_hongbao :
                Map<String,String> map2 = new HashMap<String, String>();
                MobclickAgent.onEvent(getApplicationContext(), "0806", map2.put("type", "充电红包"));
                // Seconds since the epoch, shifted by MainMapActivity.cha and one more second;
                // e.g. 10,500 ms with cha 2 gives 10 - 2 - 1 = 7, which DES3 encrypts and
                // URLEncoder escapes for the query.
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000 - MainMapActivity.cha - 1);
                Intent intent = new Intent(getApplication(),MyWebViewActivity.class);
                String url = null;
                try {
                    url = "https://charging.example/zhannew/basic/web/index.php/discount/redlist"+"?userid=" + MainApplication.userId + "&token=" + URLEncoder.encode(DES3.encode(timestamp));
                } catch (Exception e) {
                    // If encryption throws, the exception is only printed and url stays null, so
                    // MyWebViewActivity receives a null url extra.
                    e.printStackTrace();
                }
                intent.putExtra("url",url);
                startActivity(intent);
                break;
            case R.id.rl_chongdianjilu :
                Map<String,String> map3 = new HashMap<String, String>();
                MobclickAgent.onEvent(getApplicationContext(), "0806", map3.put("type", "充电记录"));
                // Same token scheme as the hongbao row, pointing at the powerlist page.
                String timestamp1 = String.valueOf(System.currentTimeMillis() / 1000 - MainMapActivity.cha - 1);
                Intent intent1 = new Intent(getApplication(),MyWebViewActivity.class);
                String url1 = null;
                try {
                    url1 = "https://charging.example/zhannew/basic/web/index.php/discount/powerlist"+"?userid=" + MainApplication.userId + "&token=" + URLEncoder.encode(DES3.encode(timestamp1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent1.putExtra("url",url1);
                startActivity(intent1);
                break;
            case R.id.rl_fapiao :
                Map<String,String> map4 = new HashMap<String, String>();
                MobclickAgent.onEvent(getApplicationContext(), "0806", map4.put("type", "发票"));
                // Same token scheme again, pointing at the zhaninvoice page.
                String timestamp2 = String.valueOf(System.currentTimeMillis() / 1000 - MainMapActivity.cha - 1);
                Intent intent2 = new Intent(getApplication(),MyWebViewActivity.class);
                String url2 = null;
                try {
                    url2 = "https://charging.example/zhannew/basic/web/index.php/zhaninvoice/index"+"?userid=" + MainApplication.userId + "&token=" + URLEncoder.encode(DES3.encode(timestamp2));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent2.putExtra("url",url2);
                startActivity(intent2);
                break;
            case R.id.rl_nonsecretpayment :
                Map<String,String> map = new HashMap<String, String>();
                MobclickAgent.onEvent(getApplicationContext(), "0806", map.put("type", "免密支付"));
                Intent intent_nonSecret = new Intent(getApplicationContext(),NonSecretSeettingActivity.class);
                intent_nonSecret.setData(Uri.parse("chongdianzhuang://"));
                startActivity(intent_nonSecret);
                // A second event, 0062, is sent after the launch, so this row records both 0806
                // and 0062.
                MobclickAgent.onEvent(getApplicationContext(), "0062");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the labels whenever the screen returns to the front, e.g. after coming back
        // from ChargingCoinsActivity or MyBalanceActivity.
        getUserIntegral();
    }

    /**
     * Posts the id, phone and token in the query and the password in the body to get-score; the
     * labels change later, in the callback.
     */
    private void getUserIntegral() {
        //3DES加密时间戳作为token
        String token = null;
        try {
            // Three seconds are subtracted here, against one for the web tokens; e.g. 10,500 ms
            // with cha 2 gives 10 - 2 - 3 = 5.
            long timer = System.currentTimeMillis() / 1000 - MainMapActivity.cha - 3;
            String timer3DES = DES3.encode(String.valueOf(timer));
            token = URLEncoder.encode(timer3DES);
        } catch (Exception e) {
            // On failure token stays null, and string concatenation then puts the text null into
            // the query.
            e.printStackTrace();
        }
        String url = MainApplication.url + "/zhannew/basic/web/index.php/member/get-score" + "?id=" + MainApplication.userId + "&phone=" + MainApplication.userPhone + "&token="+token;
        OkHttpUtils.post().url(url).addParams("password", MainApplication.userPassword).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                //解析json数据
                String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                // Only rtnCode 01 is handled; any other or missing code leaves the labels
                // unchanged.
                if (rtnCode != null && rtnCode.equals("01")) {
                    // 获取返回的数据
                    String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                    // rtnMsg is itself JSON text, so its fields are read from it with the same
                    // helper.
                    String count_score = JsonUtils.getKeyResult(rtnMsg, "count_score");
                    String money_value = JsonUtils.getKeyResult(rtnMsg, "money");
                    // Each of the three values is applied only when non-null and non-empty, so a
                    // partial reply updates some labels and keeps the rest.
                    String hongbao = JsonUtils.getKeyResult(rtnMsg, "hongbao");
                    // 将充电币、余额、红包显示在界面上
                    if(count_score != null && !count_score.equals(""))
                        tv_chongdianbi.setText(count_score);
                    if(money_value != null && !money_value.equals(""))
                        tv_yue.setText(money_value);
                    if(hongbao != null && !hongbao.equals(""))
                        tv_hongbao.setText(hongbao);
                }
            }
            // Network failures are ignored; the labels keep whatever they showed before.
            @Override
            public void onError(Call call, Exception e) {}
        });
    }

}
