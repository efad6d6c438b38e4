/*
 * Shows six recharge tiers fetched from the payment server and lets the user pick one tier and one
 * payment method, WeChat Pay or Alipay, before paying. onCreate builds the views, then
 * getRechargeAmount fills the cz, zs and id fields and their labels from the server list. Tile and
 * method clicks write cost_num, recharge_id and cost_way, and setSelect redraws the highlight from
 * those three fields. The pay button asks the server for a signed order through reqWeChatInfo or
 * reqAliInfo and hands it to the matching SDK. Alipay results come back through mHandler, and a
 * WeChat result is picked up in onResume through the static WXPayEntryActivity.recharge flag.
 */
package com.lanriro.chargingpile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.Md5Util;
import com.lanriro.chargingpile.util.PayResult;
import com.lanriro.chargingpile.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账户充值
 */
public class AccountRechargeActivity extends AutoLayoutActivity implements View.OnClickListener {
    private ImageView iv_back;
    private ImageView iv_weixin;
    private ImageView iv_zhifubao;
    private TextView tv_pay;
    private RelativeLayout rl_1;
    private RelativeLayout rl_2;
    private RelativeLayout rl_3;
    private RelativeLayout rl_4;
    private RelativeLayout rl_5;
    private RelativeLayout rl_6;
    private RelativeLayout rl_weixin;
    private RelativeLayout rl_zhifubao;
    /**
     * Holds "", "weixin" or "zhifubao". setSelect and the pay branch compare against these exact
     * strings, so any other value would match no branch.
     */
    private String cost_way = "";
    /**
     * Holds the money string of the chosen tier. "0" means no tier is picked yet. It becomes null
     * if a tile is tapped before the tier list has loaded, because the cz fields are still unset
     * then.
     */
    private String cost_num = "0";
    /**
     * Holds the server id of the chosen tier. It is the only tier value sent in the payment
     * requests; the amount itself is not sent.
     */
    private String recharge_id = "";
    /**
     * Created in onCreate and shown while an order is being fetched. Every payment path closes it
     * again, on success or on a network error.
     */
    LoadingDialog dialog;
    private TextView tv_cz1;
    private TextView tv_cz2;
    private TextView tv_cz3;
    private TextView tv_cz4;
    private TextView tv_cz5;
    private TextView tv_cz6;
    private TextView tv_zs1;
    private TextView tv_zs2;
    private TextView tv_zs3;
    private TextView tv_zs4;
    private TextView tv_zs5;
    private TextView tv_zs6;
    private TextView tv_paynum;
    /**
     * Money strings of the six tiers in server order. They are read from the list in
     * getRechargeAmount and stay null until that response arrives.
     */
    private String cz1;
    private String cz2;
    private String cz3;
    private String cz4;
    private String cz5;
    private String cz6;
    /**
     * give_money strings of the six tiers. A value of "0" hides the matching bonus label.
     */
    private String zs1;
    private String zs2;
    private String zs3;
    private String zs4;
    private String zs5;
    private String zs6;
    /**
     * Tier ids, taken from the same list entries as cz1..cz6. onClick copies one of them into
     * recharge_id.
     */
    private String id1, id2, id3, id4, id5, id6;
    private TextView tv_tips;

    /**
     * Value of the what field on messages that carry an Alipay result from the pay thread to
     * mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created on the UI thread, so it handles messages on the main looper. This lets the result of
     * the blocking Alipay call, made on a worker thread, show toasts and finish the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Parses the raw result string returned by PayTask.pay into a status code and
                    // a result body; only the status is used below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(AccountRechargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Closes the screen only on a confirmed payment. A pending or failed
                        // payment keeps it open so the user can retry.
                        finish();

                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(AccountRechargeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(AccountRechargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_recharge);
        // Resets the static flag that onResume checks. Without this, a "1" left from an earlier
        // WeChat payment would close this screen on its first resume.
        WXPayEntryActivity.recharge = "0";
        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);

        // initViews must run first because the getRechargeAmount callback writes into the tier
        // TextViews and tv_tips.
        initViews();
        // Starts the asynchronous tier request. Tiles stay unpriced until its response arrives.
        getRechargeAmount();
    }

    /**
     * Binds every view and routes clicks to onClick. It then paints the initial state: no method,
     * amount "0", all tiles grey.
     */
    private void initViews() {
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        rl_weixin.setOnClickListener(this);
        rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
        rl_zhifubao.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_weixin = (ImageView) findViewById(R.id.iv_weixin_select);
        iv_zhifubao = (ImageView) findViewById(R.id.iv_zhifubao_select);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(this);
        tv_tips = (TextView) findViewById(R.id.tv_tips);

        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        rl_1.setOnClickListener(this);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        rl_2.setOnClickListener(this);
        rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
        rl_3.setOnClickListener(this);
        rl_4 = (RelativeLayout) findViewById(R.id.rl_4);
        rl_4.setOnClickListener(this);
        rl_5 = (RelativeLayout) findViewById(R.id.rl_5);
        rl_5.setOnClickListener(this);
        rl_6 = (RelativeLayout) findViewById(R.id.rl_6);
        rl_6.setOnClickListener(this);
        // datas is filled only by the getRechargeAmount callback, which has not run yet, so this
        // always logs 0.
        Log.e("size===!", "" + datas.size());
        tv_cz1 = (TextView) findViewById(R.id.tv_cz1);
        tv_cz2 = (TextView) findViewById(R.id.tv_cz2);
        tv_cz3 = (TextView) findViewById(R.id.tv_cz3);
        tv_cz4 = (TextView) findViewById(R.id.tv_cz4);
        tv_cz5 = (TextView) findViewById(R.id.tv_cz5);
        tv_cz6 = (TextView) findViewById(R.id.tv_cz6);

        tv_zs1 = (TextView) findViewById(R.id.tv_zs1);
        tv_zs2 = (TextView) findViewById(R.id.tv_zs2);
        tv_zs3 = (TextView) findViewById(R.id.tv_zs3);
        tv_zs4 = (TextView) findViewById(R.id.tv_zs4);
        tv_zs5 = (TextView) findViewById(R.id.tv_zs5);
        tv_zs6 = (TextView) findViewById(R.id.tv_zs6);
        tv_paynum = (TextView) findViewById(R.id.tv_paynum);
        // Shows "0" until a tier is chosen.
        tv_paynum.setText(cost_num);


        // With cost_way "" and cost_num "0", both check icons are cleared and every tile is drawn
        // grey.
        setSelect();
    }

    /**
     * Tier tiles copy their tier's money and id into cost_num and recharge_id. Method rows set
     * cost_way. Both then call setSelect. The pay button validates and starts the request for the
     * chosen method.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_1:
                // Tapping before the tier list loads sets cost_num to null. setSelect then throws
                // inside its try and leaves the tiles unchanged, and the pay check treats null as
                // no amount.
                cost_num = cz1;
                recharge_id = id1;
                setSelect();
                break;
            case R.id.rl_2:
                cost_num = cz2;
                recharge_id = id2;

                setSelect();
                break;
            case R.id.rl_3:
                cost_num = cz3;
                recharge_id = id3;
                setSelect();
                break;
            case R.id.rl_4:
                cost_num = cz4;
                recharge_id = id4;
                setSelect();
                break;
            case R.id.rl_5:
                cost_num = cz5;
                recharge_id = id5;
                setSelect();
                break;
            case R.id.rl_6:
                cost_num = cz6;
                recharge_id = id6;

                setSelect();
                break;
            case R.id.rl_zhifubao:
                cost_way = "zhifubao";
                setSelect();
                break;
            case R.id.rl_weixin:
                cost_way = "weixin";
                setSelect();
                break;
            // The method is checked before the amount. With no method chosen, the user sees the
            // method prompt even if no amount is chosen either.
            case R.id.tv_pay:
                if (cost_way.equals("weixin")) {
                    // Rejects both a null amount, tapped before loading, and the initial "0". The
                    // dialog is shown only after this check passes, so a rejected tap never leaves
                    // it open.
                    if (cost_num == null || cost_num.equals("0")) {
                        Toast.makeText(getApplicationContext(), "请选择充值金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dialog.show();
                    reqWeChatInfo();
                } else if (cost_way.equals("zhifubao")) {
                    if (cost_num == null || cost_num.equals("0")) {
                        Toast.makeText(getApplicationContext(), "请选择充值金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dialog.show();
                    reqAliInfo();
                } else if (cost_way.equals("")) {
                    Toast.makeText(getApplicationContext(), "请选择充值方式", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Redraws the UI from state rather than from the tapped view. The method icons come from
     * cost_way, and the highlighted tile is found by comparing cost_num with cz1..cz6 in order.
     */
    private void setSelect() {
        if (cost_way.equals("")) {
            iv_weixin.setImageResource(R.drawable.icon_wugou);
            iv_zhifubao.setImageResource(R.drawable.icon_wugou);
        } else if (cost_way.equals("weixin")) {
            iv_weixin.setImageResource(R.drawable.icon_xuangou);
            iv_zhifubao.setImageResource(R.drawable.icon_wugou);
        } else if (cost_way.equals("zhifubao")) {
            iv_weixin.setImageResource(R.drawable.icon_wugou);
            iv_zhifubao.setImageResource(R.drawable.icon_xuangou);
        }

        // cost_num is null if a tile was tapped before loading. The equals call then throws and
        // the catch below swallows it, leaving all tile styles as they were.
        try {
            // The "0" branch greys every tile. It is the state painted from initViews.
            if (cost_num.equals("0")) {
                rl_1.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                rl_2.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                rl_3.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                rl_4.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                rl_5.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                rl_6.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                tv_cz1.setTextColor(getResources().getColor(R.color.ui_62));
                tv_cz2.setTextColor(getResources().getColor(R.color.ui_62));
                tv_cz3.setTextColor(getResources().getColor(R.color.ui_62));
                tv_cz4.setTextColor(getResources().getColor(R.color.ui_62));
                tv_cz5.setTextColor(getResources().getColor(R.color.ui_62));
                tv_cz6.setTextColor(getResources().getColor(R.color.ui_62));
                tv_zs1.setTextColor(getResources().getColor(R.color.ui_68));
                tv_zs2.setTextColor(getResources().getColor(R.color.ui_68));
                tv_zs3.setTextColor(getResources().getColor(R.color.ui_68));
                tv_zs4.setTextColor(getResources().getColor(R.color.ui_68));
                tv_zs5.setTextColor(getResources().getColor(R.color.ui_68));
                tv_zs6.setTextColor(getResources().getColor(R.color.ui_68));
                tv_paynum.equals(cost_num);
            } else if (cost_num.equals(cz1)) {
                rl_1.setBackgroundResource(R.drawable.bg_chongzhi_lvse);
                rl_2.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                rl_3.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                rl_4.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                rl_5.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                rl_6.setBackgroundResource(R.drawable.bg_chongzhi_huise);

                tv_cz1.setTextColor(getResources().getColor(R.color.lvse));
                tv_cz2.setTextColor(getResources().getColor(R.color.ui_62));
                tv_cz3.setTextColor(getResources().getColor(R.color.ui_62));
                tv_cz4.setTextColor(getResources().getColor(R.color.ui_62));
                tv_cz5.setTextColor(getResources().getColor(R.color.ui_62));
                tv_cz6.setTextColor(getResources().getColor(R.color.ui_62));
                tv_zs1.setTextColor(getResources().getColor(R.color.lvse));
                tv_zs2.setTextColor(getResources().getColor(R.color.ui_68));
                tv_zs3.setTextColor(getResources().getColor(R.color.ui_68));
                tv_zs4.setTextColor(getResources().getColor(R.color.ui_68));
                tv_zs5.setTextColor(getResources().getColor(R.color.ui_68));
                tv_zs6.setTextColor(getResources().getColor(R.color.ui_68));
                // Each matching branch turns one tile green and greys the other five, then shows
                // the amount in tv_paynum.
                tv_paynum.setText(cost_num);
            } else if (cost_num.equals(cz2)) {
                rl_1.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                rl_2.setBackgroundResource(R.drawable.bg_chongzhi_lvse);
                rl_3.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                rl_4.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                rl_5.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                rl_6.setBackgroundResource(R.drawable.bg_chongzhi_huise);

                tv_cz1.setTextColor(getResources().getColor(R.color.ui_62));
                tv_cz2.setTextColor(getResources().getColor(R.color.lvse));
                tv_cz3.setTextColor(getResources().getColor(R.color.ui_62));
                tv_cz4.setTextColor(getResources().getColor(R.color.ui_62));
                tv_cz5.setTextColor(getResources().getColor(R.color.ui_62));
                tv_cz6.setTextColor(getResources().getColor(R.color.ui_62));
                tv_zs1.setTextColor(getResources().getColor(R.color.ui_68));
                tv_zs2.setTextColor(getResources().getColor(R.color.lvse));
                tv_zs3.setTextColor(getResources().getColor(R.color.ui_68));
                tv_zs4.setTextColor(getResources().getColor(R.color.ui_68));
                tv_zs5.setTextColor(getResources().getColor(R.color.ui_68));
                tv_zs6.setTextColor(getResources().getColor(R.color.ui_68));
                tv_paynum.setText(cost_num);
            } else if (cost_num.equals(cz3)) {
                rl_1.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                rl_2.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                rl_3.setBackgroundResource(R.drawable.bg_chongzhi_lvse);
                rl_4.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                rl_5.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                rl_6.setBackgroundResource(R.drawable.bg_chongzhi_huise);

                tv_cz1.setTextColor(getResources().getColor(R.color.ui_62));
                tv_cz2.setTextColor(getResources().getColor(R.color.ui_62));
                tv_cz3.setTextColor(getResources().getColor(R.color.lvse));
                tv_cz4.setTextColor(getResources().getColor(R.color.ui_62));
                tv_cz5.setTextColor(getResources().getColor(R.color.ui_62));
                tv_cz6.setTextColor(getResources().getColor(R.color.ui_62));
                tv_zs1.setTextColor(getResources().getColor(R.color.ui_68));
                tv_zs2.setTextColor(getResources().getColor(R.color.ui_68));
                tv_zs3.setTextColor(getResources().getColor(R.color.lvse));
                tv_zs4.setTextColor(getResources().getColor(R.color.ui_68));
                tv_zs5.setTextColor(getResources().getColor(R.color.ui_68));
                tv_zs6.setTextColor(getResources().getColor(R.color.ui_68));
                tv_paynum.setText(cost_num);
            } else if (cost_num.equals(cz4)) {
                rl_1.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                rl_2.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                rl_3.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                rl_4.setBackgroundResource(R.drawable.bg_chongzhi_lvse);
                rl_5.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                rl_6.setBackgroundResource(R.drawable.bg_chongzhi_huise);

                tv_cz1.setTextColor(getResources().getColor(R.color.ui_62));
                tv_cz2.setTextColor(getResources().getColor(R.color.ui_62));
                tv_cz3.setTextColor(getResources().getColor(R.color.ui_62));
                tv_cz4.setTextColor(getResources().getColor(R.color.lvse));
                tv_cz5.setTextColor(getResources().getColor(R.color.ui_62));
                tv_cz6.setTextColor(getResources().getColor(R.color.ui_62));
                tv_zs1.setTextColor(getResources().getColor(R.color.ui_68));
                tv_zs2.setTextColor(getResources().getColor(R.color.ui_68));
                tv_zs3.setTextColor(getResources().getColor(R.color.ui_68));
                tv_zs4.setTextColor(getResources().getColor(R.color.lvse));
                tv_zs5.setTextColor(getResources().getColor(R.color.ui_68));
                tv_zs6.setTextColor(getResources().getColor(R.color.ui_68));
                tv_paynum.setText(cost_num);
            } else if (cost_num.equals(cz5)) {
                rl_1.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                rl_2.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                rl_3.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                rl_4.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                rl_5.setBackgroundResource(R.drawable.bg_chongzhi_lvse);
                rl_6.setBackgroundResource(R.drawable.bg_chongzhi_huise);

                tv_cz1.setTextColor(getResources().getColor(R.color.ui_62));
                tv_cz2.setTextColor(getResources().getColor(R.color.ui_62));
                tv_cz3.setTextColor(getResources().getColor(R.color.ui_62));
                tv_cz4.setTextColor(getResources().getColor(R.color.ui_62));
                tv_cz5.setTextColor(getResources().getColor(R.color.lvse));
                tv_cz6.setTextColor(getResources().getColor(R.color.ui_62));
                tv_zs1.setTextColor(getResources().getColor(R.color.ui_68));
                tv_zs2.setTextColor(getResources().getColor(R.color.ui_68));
                tv_zs3.setTextColor(getResources().getColor(R.color.ui_68));
                tv_zs4.setTextColor(getResources().getColor(R.color.ui_68));
                tv_zs5.setTextColor(getResources().getColor(R.color.lvse));
                tv_zs6.setTextColor(getResources().getColor(R.color.ui_68));
                tv_paynum.setText(cost_num);
            } else if (cost_num.equals(cz6)) {
                rl_1.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                rl_2.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                rl_3.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                rl_4.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                rl_5.setBackgroundResource(R.drawable.bg_chongzhi_huise);
                rl_6.setBackgroundResource(R.drawable.bg_chongzhi_lvse);

                tv_cz1.setTextColor(getResources().getColor(R.color.ui_62));
                tv_cz2.setTextColor(getResources().getColor(R.color.ui_62));
                tv_cz3.setTextColor(getResources().getColor(R.color.ui_62));
                tv_cz4.setTextColor(getResources().getColor(R.color.ui_62));
                tv_cz5.setTextColor(getResources().getColor(R.color.ui_62));
                tv_cz6.setTextColor(getResources().getColor(R.color.lvse));
                tv_zs1.setTextColor(getResources().getColor(R.color.ui_68));
                tv_zs2.setTextColor(getResources().getColor(R.color.ui_68));
                tv_zs3.setTextColor(getResources().getColor(R.color.ui_68));
                tv_zs4.setTextColor(getResources().getColor(R.color.ui_68));
                tv_zs5.setTextColor(getResources().getColor(R.color.ui_68));
                tv_zs6.setTextColor(getResources().getColor(R.color.lvse));
                tv_paynum.setText(cost_num);
            }
        } catch (Exception e) {

            // Only logged. A failed redraw does not change cost_num, recharge_id or cost_way.
            e.printStackTrace();
        }

    }

    //请求微信APP支付的服务端接口
    private void reqWeChatInfo() {
        // The timer is in seconds: device time minus the offset in MainMapActivity.cha. The same
        // value goes into both the signed string and the URL.
        long appTime1 = System.currentTimeMillis() / 1000;
        long updatetime = (appTime1 - MainMapActivity.cha);
        String token = String.valueOf(updatetime);
        // The MD5 input lists the parameters in alphabetical order, recharge_id, supplier, timer,
        // user_id, and then appends the key. The ver parameter is sent in the URL but is not part
        // of the signature.
        String p1 = Md5Util.md5("recharge_id=" + recharge_id + "&supplier=示例公司&timer=" + token + "&user_id=" + MainApplication.userId + "&key=YOUR_SIGN_KEY");
        // Carries the same recharge_id, supplier, timer and user_id that were signed, plus ver and
        // sign. Any change to one of these values must also be made in the MD5 string above.
        String url = "https://203.0.113.10/zhannew/basic/web/index.php/payment/wxpay?recharge_id=" + recharge_id + "&supplier=示例公司&timer=" + token + "&user_id=" + MainApplication.userId + "&ver=1.0&sign=" + p1 + "";
        Log.e("url---", url);
        Toast.makeText(getApplicationContext(), "获取订单中...", Toast.LENGTH_SHORT).show();

        // Uses 5-second connect and read timeouts. A timeout ends in onError, which closes the
        // loading dialog.
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .connTimeOut(5000)
                .readTimeOut(5000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getApplicationContext(), "网络不给力，请检查网络状态", Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("response====", response);

                        // The whole response body, not a nested field, is passed to payWechat,
                        // which reads the order fields from it.
                        if (response != null) {
                            payWechat(response);
                        }

                    }
                });
    }

    /**
     * Copies the server's order fields into a WeChat PayReq and hands it to the WeChat app. The
     * result is not awaited here; onResume checks WXPayEntryActivity.recharge when the user comes
     * back.
     */
    private void payWechat(String response) {
        // The API object is created without an app id and registered with the wx_app_key string
        // resource before the request is sent.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(getApplication(), null);
        // 将该app注册到微信
        msgApi.registerApp(getResources().getString(R.string.wx_app_key));
        PayReq req = new PayReq();
        // Each field is read by key from the JSON response. The server must return exactly these
        // keys, including "package", because sendReq passes them to WeChat unchanged.
        String appid = JsonUtils.getKeyResult(response, "appid");
        String partnerid = JsonUtils.getKeyResult(response, "partnerid");
        String prepayid = JsonUtils.getKeyResult(response, "prepayid");
        String packagee = JsonUtils.getKeyResult(response, "package");
        String noncestr = JsonUtils.getKeyResult(response, "noncestr");
        String timestamp = JsonUtils.getKeyResult(response, "timestamp");
        String sign = JsonUtils.getKeyResult(response, "sign");
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = packagee;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
        msgApi.sendReq(req);
        // The dialog closes as soon as the request is handed off, not when WeChat reports a
        // result.
        dialog.cancel();
    }


    //请求支付宝APP支付的服务端接口
    private void reqAliInfo() {
        long appTime1 = System.currentTimeMillis() / 1000;
        // This timer has no 3-second shift, unlike the one in getRechargeAmount.
        long updatetime = (appTime1 - MainMapActivity.cha);
        String token = String.valueOf(updatetime);
        String p1 = Md5Util.md5("recharge_id=" + recharge_id + "&supplier=示例公司&timer=" + token + "&user_id=" + MainApplication.userId + "&key=YOUR_SIGN_KEY");
        String url = "https://203.0.113.10/zhannew/basic/web/index.php/payment/alipay?recharge_id=" + recharge_id + "&supplier=示例公司&timer=" + token + "&user_id=" + MainApplication.userId + "&ver=1.0&sign=" + p1 + "";
        Log.e("url---", url);
        Toast.makeText(getApplicationContext(), "获取订单中...", Toast.LENGTH_SHORT).show();

        OkHttpUtils
                .get()
                .url(url)
                .build()
                .connTimeOut(5000)
                .readTimeOut(5000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getApplicationContext(), "网络不给力，请检查网络状态", Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("response====", response);

                        if (response != null) {
                            // The "data" value is passed to PayTask.pay as the order string
                            // without any further parsing.
                            String data = JsonUtils.getKeyResult(response, "data");
                            payAli(data);
                        }


                    }
                });
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and posts its
     * result to mHandler with what set to SDK_PAY_FLAG.
     */
    private void payAli(final String response) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(AccountRechargeActivity.this);
                // The second argument asks the SDK to show its own loading indicator while the
                // payment runs.
                String result = alipay.pay(response, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Posting through mHandler moves the result back to the UI thread, where
                // handleMessage shows toasts and may call finish().
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
        // Called right after the thread starts, so the loading dialog closes before the payment
        // finishes; the SDK's own UI takes over.
        dialog.cancel();
    }


    /**
     * Holds the raw tier objects of the last tier response. It is cleared and refilled in
     * getRechargeAmount and read only by index there.
     */
    ArrayList<JSONObject> datas = new ArrayList<JSONObject>();

    /**
     * Fetches the tier list and writes the first six entries into the cz, zs and id fields and
     * their labels. tv_tips comes from the first entry only.
     */
    private void getRechargeAmount() {
        long appTime1 = System.currentTimeMillis() / 1000;
        // The timer is 3 seconds earlier than in the payment requests. The signed string has no
        // recharge_id because none is chosen yet.
        long updatetime = (appTime1 - MainMapActivity.cha - 3);
        String token = String.valueOf(updatetime);
        String p1 = Md5Util.md5("supplier=示例公司&timer=" + token + "&user_id=" + MainApplication.userId + "&key=YOUR_SIGN_KEY");
        String url = "https://203.0.113.10/zhannew/basic/web/index.php/payment/recharge?supplier=示例公司&timer=" + token + "&user_id=" + MainApplication.userId + "&ver=1.0&sign=" + p1;
        // No timeouts are set here, so the library defaults apply. A failure leaves the tiers
        // unset and the tiles unpriced.
        OkHttpUtils
                .get()
                .url(url)
                .build()

                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("getRechargeAmount==", response);
                        String data = JsonUtils.getKeyResult(response, "data");
                        try {
                            // Throws if "data" is missing or is not a JSON array. The catch below
                            // then leaves every tier field as it was.
                            JSONArray jsonArray = new JSONArray(data);

                            Log.e("!!!", data);
                            datas.clear();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                // opt returns null for a missing index. The cast passes null
                                // through, and the getString calls below would then throw into the
                                // catch.
                                JSONObject jsonObject4 = (JSONObject) (jsonArray.opt(j));
                                datas.add(jsonObject4);

                            }

                            Log.e("size===", datas.size() + "");
                            // Entries are read by fixed index 0 to 5. If the list has fewer than
                            // six entries, datas.get throws at the first missing index and the
                            // fields after that point are left unset.
                            cz1 = datas.get(0).getString("money");
                            Log.e("money==", cz1);
                            zs1 = datas.get(0).getString("give_money");
                            Log.e("give_money==", zs1);
                            String tips = datas.get(0).getString("tips");
                            tv_tips.setText(tips);

                            cz2 = datas.get(1).getString("money");

                            zs2 = datas.get(1).getString("give_money");
                            cz3 = datas.get(2).getString("money");

                            zs3 = datas.get(2).getString("give_money");
                            cz4 = datas.get(3).getString("money");

                            zs4 = datas.get(3).getString("give_money");
                            cz5 = datas.get(4).getString("money");

                            zs5 = datas.get(4).getString("give_money");
                            cz6 = datas.get(5).getString("money");

                            zs6 = datas.get(5).getString("give_money");
                            // Ids are read after all money and bonus values. A missing "id" key
                            // therefore stops the method before any tile text is written.
                            id1 = datas.get(0).getString("id");
                            id2 = datas.get(1).getString("id");
                            id3 = datas.get(2).getString("id");
                            id4 = datas.get(3).getString("id");
                            id5 = datas.get(4).getString("id");
                            id6 = datas.get(5).getString("id");

                            // Tile text is the money string plus the yuan sign. Example: money
                            // "100" shows as "100元".
                            tv_cz1.setText(cz1 + "元");
                            tv_cz2.setText(cz2 + "元");
                            tv_cz3.setText(cz3 + "元");
                            tv_cz4.setText(cz4 + "元");
                            tv_cz5.setText(cz5 + "元");
                            tv_cz6.setText(cz6 + "元");

                            // A bonus of exactly "0" hides the label. Any other string, even
                            // "0.00", is shown as "赠送…元余额".
                            if (zs1.equals("0")) {
                                tv_zs1.setVisibility(View.GONE);
                            } else {
                                tv_zs1.setText("赠送" + zs1 + "元余额");
                            }
                            if (zs2.equals("0")) {
                                tv_zs2.setVisibility(View.GONE);
                            } else {
                                tv_zs2.setText("赠送" + zs2 + "元余额");
                            }
                            if (zs3.equals("0")) {
                                tv_zs3.setVisibility(View.GONE);
                            } else {
                                tv_zs3.setText("赠送" + zs3 + "元余额");
                            }
                            if (zs4.equals("0")) {
                                tv_zs4.setVisibility(View.GONE);
                            } else {
                                tv_zs4.setText("赠送" + zs4 + "元余额");
                            }
                            if (zs5.equals("0")) {
                                tv_zs5.setVisibility(View.GONE);
                            } else {
                                tv_zs5.setText("赠送" + zs5 + "元余额");
                            }
                            if (zs6.equals("0")) {
                                tv_zs6.setVisibility(View.GONE);
                            } else {
                                tv_zs6.setText("赠送" + zs6 + "元余额");
                            }

                        } catch (Exception e) {
                            // Any parse or index failure is only logged, and the labels keep their
                            // layout text.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishes only when the static flag reads "1". Any other value keeps the screen open for
        // another attempt.
        if (WXPayEntryActivity.recharge.equals("1")) {
            finish();
        }
    }

}
