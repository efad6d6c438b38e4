/*
 * Shows the user's account summary and links to the pages behind it. Each onResume starts a
 * background request for the member's points, which submit sends and handler parses on the main
 * thread into the coin, balance and red-packet labels. The red-packet, charging-record and invoice
 * rows open H5Activity with a portal URL carrying the user id and a DES3-encoded timestamp token.
 * The balance and charging-coin rows open native activities instead.
 */
package com.lanriro.chargingpile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.autolayout.AutoLayoutActivity;

import java.net.URLEncoder;

import org.json.JSONObject;

public class MyAccountActivity extends AutoLayoutActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_hongbao;
    private TextView tv_chongdianbi;
    private TextView tv_yue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        initViews();
    }

    private void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_hongbao = (TextView) findViewById(R.id.tv_hongbao);
        tv_chongdianbi = (TextView) findViewById(R.id.tv_chongdianbi);
        tv_yue = (TextView) findViewById(R.id.tv_yue);
        findViewById(R.id.rl_chongdianbi).setOnClickListener(this);
        findViewById(R.id.rl_yue).setOnClickListener(this);
        findViewById(R.id.rl_hongbao).setOnClickListener(this);
        findViewById(R.id.rl_chongdianjilu).setOnClickListener(this);
        findViewById(R.id.rl_fapiao).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_yue:// 余额明细
                startActivity(new Intent(getApplication(), MyBalanceActivity.class));
                break;

            case R.id.rl_hongbao:
                long appTime = System.currentTimeMillis() / 1000;
                // The token is the current epoch time in seconds, minus MainMapActivity.cha and
                // minus one more. For example, 1000 with cha 10 gives "989". It is then
                // DES3-encoded and URL-encoded.
                long updatetime = appTime - MainMapActivity.cha - 1;
                String token = String.valueOf(updatetime);

                Intent i2 = new Intent(getApplication(), H5Activity.class);
                String web = null;
                try {
                    // If DES3.encode throws, web stays null and H5Activity is still started, with
                    // a null "url" extra.
                    web = "https://portal.example/zhannew/basic/web/index.php/discount/redlist?userid=" + MainApplication.userId + "&token=" + URLEncoder.encode(DES3.encode(token));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i2.putExtra("url", web);
                // Each H5 page gets its own "tag" extra, "4", "0" or "1", which H5Activity reads
                // alongside the URL.
                i2.putExtra("tag", "4");
                startActivity(i2);
                break;

            case R.id.rl_chongdianbi:// 充电币
                startActivity(new Intent(getApplication(), ChargingCoinsActivity.class));
                break;
            case R.id.rl_chongdianjilu:// 充电记录

                long appTime1 = System.currentTimeMillis() / 1000;
                // The charging-record token is built the same way as the red-packet one, only the
                // page path and tag differ.
                long updatetime1 = appTime1 - MainMapActivity.cha - 1;
                String token1 = String.valueOf(updatetime1);

                Intent i = new Intent(getApplication(), H5Activity.class);
                String web1 = null;
                try {
                    web1 = "https://portal.example/zhannew/basic/web/index.php/discount/powerlist?userid=" + MainApplication.userId + "&token=" + URLEncoder.encode(DES3.encode(token1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i.putExtra("url", web1);
                i.putExtra("tag", "0");
                startActivity(i);
                break;

            case R.id.rl_fapiao:// 发票
                long appTime2 = System.currentTimeMillis() / 1000;
                // The invoice link repeats the same token steps with its own page path and tag
                // "1".
                long updatetime2 = appTime2 - MainMapActivity.cha - 1;
                String token2 = String.valueOf(updatetime2);
                Intent i3 = new Intent(getApplication(), H5Activity.class);
                String web2 = null;
                try {
                    web2 = "https://portal.example/zhannew/basic/web/index.php/zhaninvoice/index?userid=" + MainApplication.userId + "&token=" + URLEncoder.encode(DES3.encode(token2));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i3.putExtra("url", web2);
                i3.putExtra("tag", "1");
                startActivity(i3);
                break;

            default:
                break;
        }
    }

    private void getIntegration() {
        // With no network only a toast is shown, and the labels keep their previous values.
        if (!NetUtil.CheckNetwork(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = null;
                    try {
                        // The points URL is built from the shared base URL and
                        // MainApplication.userId.
                        url = MainApplication.url + "/zhannew/basic/web/index.php/tpmember/getintegral?user_id=" + MainApplication.userId;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    submit(url);
                }
            }).start();
        }
    }

    private void submit(String sms) {
        Log.e("url", sms);

        Request request = new Request.Builder()
                .url(sms)
                .build();

        try {
            if (request == null) {
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
            } else {
                Response response = OkHttpUtil.execute(request);
                // Only a 200 reply posts data; other status codes post nothing. The what 3
                // messages posted on exceptions have no case in handler, so they are dropped
                // silently.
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
     * Created on the main thread, so handleMessage can update the three TextViews directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    try {
                        JSONObject jsonObj = new JSONObject(msg.obj.toString());
                        // getString throws if any of the four keys is missing, and then none of
                        // the labels are updated.
                        String integral2 = jsonObj.getString("integral2");
                        String integral = jsonObj.getString("integral");
                        String money = jsonObj.getString("money");
                        String hongbaoo = jsonObj.getString("hongbao");
                        Log.e("!!!", integral);
                        // The parsed integral value is only logged. It still sits before the
                        // setText calls, though, so a non-integer "integral" also leaves every
                        // label unchanged.
                        int dengjiden = Integer.parseInt(integral);
                        Log.e("!!!", dengjiden + "");
                        tv_chongdianbi.setText(integral2);
                        tv_yue.setText(money);

                        tv_hongbao.setText(hongbaoo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs on every resume, so the figures refresh whenever the user returns from
        // the pages opened here.
        getIntegration();
    }

}
