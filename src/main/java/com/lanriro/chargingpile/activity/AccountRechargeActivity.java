/*
 * Lets a user pick one of up to six recharge amounts and a payment channel, then pays through
 * WeChat or Alipay. On creation it fetches the amount list, tags each entry by whether it carries
 * a bonus, labels the buttons and preselects the first entry's id into recharge_id. Tapping pay
 * builds a timestamped, MD5-signed GET request for the chosen channel. The server reply carries
 * either an error code or the order data, which is handed to the payment SDK. Alipay runs on a
 * worker thread and reports back through mHandler, while WeChat completion is read from
 * WXPayEntryActivity.recharge in onResume.
 */
package com.lanriro.chargingpile.activity;

import android.content.Intent;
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
import com.blankj.utilcode.util.EmptyUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.RechargeData;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.Md5Util;
import com.lanriro.chargingpile.util.PayResult;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 我的余额----充值界面
 */
public class AccountRechargeActivity extends AutoLayoutActivity implements View.OnClickListener {
    private static final String TAG = "AccountRechargeActivity";
    /**
     * The what value for messages posted by the Alipay worker thread; handleMessage acts only on
     * this value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private ImageView iv_back;
    private RelativeLayout rl_weixin, rl_zhifubao;
    private ImageView iv_weixin, iv_zhifubao;  //支付方式
    private TextView tv_cz1, tv_cz2, tv_cz3, tv_cz4, tv_cz5, tv_cz6;
    private TextView tv_pay;
    private TextView tv_xieyi;

    private LoadingDialog dialog;
    /**
     * Current payment channel: "weixin", "zhifubao" or "". setCostWaySelect and the pay branch
     * compare against exactly these strings, so the screen starts on Alipay.
     */
    private String cost_way = "zhifubao";
    /**
     * Id of the selected amount that the pay requests send. It is overwritten with the first
     * fetched entry's id once the list arrives, and again by each amount tap.
     */
    private String recharge_id = "1";
    ArrayList<JSONObject> datas = new ArrayList<>();
    /**
     * The six amount buttons in display order; button i shows entry i of list_rd, so the two lists
     * are paired by position.
     */
    List<TextView> list_textView = new ArrayList<>();
    /**
     * Amount entries from the server. The list is replaced wholesale in getRechargeAmount and is
     * empty until that reply arrives, so the amount taps do nothing before then.
     */
    List<RechargeData> list_rd = new ArrayList<>();

    /**
     * Created on the main thread, so its messages run there. This is how the Alipay result from
     * the worker thread reaches the UI to cancel the dialog, show toasts and finish.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    dialog.cancel();
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    Log.e(TAG, "handleMessage: resultInfo=" + payResult.getResult());
                    // Status 9000 finishes the activity. 8000 only shows a pending-confirmation
                    // toast and keeps the screen open. Any other status, including null, shows a
                    // failure toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtil.showToast(AccountRechargeActivity.this, "支付成功", Toast.LENGTH_SHORT);
                        finish();
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                           ToastUtil.showToast(AccountRechargeActivity.this,"支付结果确认中", Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(AccountRechargeActivity.this,"支付失败", Toast.LENGTH_SHORT);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

            ;

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_recharge);
        // Resets the shared flag before any payment, so a leftover "1" from an earlier WeChat
        // payment does not make onResume close this screen at once.
        WXPayEntryActivity.recharge="0";
        // 初始化状态栏颜色
        BarColorUtil.initStatusBarColor(this);
        initViews();
        // Draws the check marks for the default Alipay choice before any tap.
        setCostWaySelect();
        // Asynchronous; the amount buttons stay unlabelled until the reply is bound.
        getRechargeAmount();
    }

    private void initViews () {
        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        rl_weixin.setOnClickListener(this);
        rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
        rl_zhifubao.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        iv_weixin = (ImageView) findViewById(R.id.iv_weixin_select);
        iv_zhifubao = (ImageView) findViewById(R.id.iv_zhifubao_select);
        //支付
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(this);
        //充值协议
        tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
        tv_xieyi.setOnClickListener(this);

        tv_cz1 = (TextView) findViewById(R.id.tv_cz1);
        tv_cz2 = (TextView) findViewById(R.id.tv_cz2);
        tv_cz3 = (TextView) findViewById(R.id.tv_cz3);
        tv_cz4 = (TextView) findViewById(R.id.tv_cz4);
        tv_cz5 = (TextView) findViewById(R.id.tv_cz5);
        tv_cz6 = (TextView) findViewById(R.id.tv_cz6);
        list_textView.add(tv_cz1);
        list_textView.add(tv_cz2);
        list_textView.add(tv_cz3);
        list_textView.add(tv_cz4);
        list_textView.add(tv_cz5);
        list_textView.add(tv_cz6);

        // All six buttons share this activity as listener; onClick tells them apart by view id.
        for (int i = 0; i < list_textView.size(); i++) {
            list_textView.get(i).setOnClickListener(this);
        }


    }

    @Override
    public void onClick (View view){
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_weixin:
                cost_way = "weixin";
                setCostWaySelect();
                break;
            case R.id.rl_zhifubao:
                cost_way = "zhifubao";
                setCostWaySelect();
                break;
            case R.id.tv_pay:
                /**
                 * 按所选支付方式(微信/支付宝)发起支付,
                 * 未选择充值金额或支付方式时给出提示
                 */
                if (cost_way.equals("weixin")) {
                    // Blocks payment while no amount id is held. dialog.show must come before the
                    // request because both of its callbacks cancel the dialog.
                    if(recharge_id.equals("")){
                        ToastUtil.showToast(getApplicationContext(),"请选择充值金额",Toast.LENGTH_SHORT);
                    }else {
                        dialog.show();
                        reqWeChatInfo();
                    }
                } else if (cost_way.equals("zhifubao")) {
                    if(recharge_id.equals("")){
                        ToastUtil.showToast(getApplicationContext(),"请选择充值金额",Toast.LENGTH_SHORT);
                    }else {
                        dialog.show();
                        reqAliInfo();
                    }
                } else {
                    // Reached only when cost_way matches neither channel; any value other than ""
                    // falls through with no message.
                    if (cost_way.equals("")) {
                        ToastUtil.showToast(getApplicationContext(),"请选择充值方式",Toast.LENGTH_SHORT);
                    }
                }
                break;
            case R.id.tv_cz1:
                // Size guard: if the server returned fewer entries, the tap changes nothing and
                // keeps the previous recharge_id. For example, with four entries, tv_cz5 and
                // tv_cz6 are inert.
                if (list_rd.size() > 0) {
                    // Restores every labelled button to its unselected look first, so only one
                    // stays highlighted.
                    resetView();
                    // Tag "0" (no bonus) and tag "1" (bonus) use different selected backgrounds,
                    // matching the two unselected styles set in bindViewData. The same pattern
                    // repeats for buttons 2 to 6 with indexes 1 to 5.
                    if (list_rd.get(0).getTag().equals("0")) {
                        list_textView.get(0).setTextColor(getResources().getColor(R.color.lvse));
                        list_textView.get(0).setBackgroundResource(R.drawable.bg_bt_account_selected);
                    } else {
                        list_textView.get(0).setTextColor(getResources().getColor(R.color.lvse));
                        list_textView.get(0).setBackgroundResource(R.drawable.bg_bt_account_selected2);
                    }
                    // This id, not the button text, is what the pay requests send.
                    recharge_id = list_rd.get(0).getId();
                }
                break;
            case R.id.tv_cz2:
                if (list_rd.size() > 1) {
                    resetView();
                    if (list_rd.get(1).getTag().equals("0")) {
                        list_textView.get(1).setTextColor(getResources().getColor(R.color.lvse));
                        list_textView.get(1).setBackgroundResource(R.drawable.bg_bt_account_selected);
                    } else {
                        list_textView.get(1).setTextColor(getResources().getColor(R.color.lvse));
                        list_textView.get(1).setBackgroundResource(R.drawable.bg_bt_account_selected2);
                    }
                    recharge_id = list_rd.get(1).getId();
                }
                break;
            case R.id.tv_cz3:
                if (list_rd.size() > 2) {
                    resetView();
                    if (list_rd.get(2).getTag().equals("0")) {
                        list_textView.get(2).setTextColor(getResources().getColor(R.color.lvse));
                        list_textView.get(2).setBackgroundResource(R.drawable.bg_bt_account_selected);
                    } else {
                        list_textView.get(2).setTextColor(getResources().getColor(R.color.lvse));
                        list_textView.get(2).setBackgroundResource(R.drawable.bg_bt_account_selected2);
                    }
                    recharge_id = list_rd.get(2).getId();
                }
                break;
            case R.id.tv_cz4:
                if (list_rd.size() > 3) {
                    resetView();
                    if (list_rd.get(3).getTag().equals("0")) {
                        list_textView.get(3).setTextColor(getResources().getColor(R.color.lvse));
                        list_textView.get(3).setBackgroundResource(R.drawable.bg_bt_account_selected);
                    } else {
                        list_textView.get(3).setTextColor(getResources().getColor(R.color.lvse));
                        list_textView.get(3).setBackgroundResource(R.drawable.bg_bt_account_selected2);
                    }
                    recharge_id = list_rd.get(3).getId();
                }
                break;
            case R.id.tv_cz5:
                if (list_rd.size() > 4) {
                    resetView();
                    if (list_rd.get(4).getTag().equals("0")) {
                        list_textView.get(4).setTextColor(getResources().getColor(R.color.lvse));
                        list_textView.get(4).setBackgroundResource(R.drawable.bg_bt_account_selected);
                    } else {
                        list_textView.get(4).setTextColor(getResources().getColor(R.color.lvse));
                        list_textView.get(4).setBackgroundResource(R.drawable.bg_bt_account_selected2);
                    }
                    recharge_id = list_rd.get(4).getId();
                }
                break;
            case R.id.tv_cz6:
                if (list_rd.size() > 5) {
                    resetView();
                    if (list_rd.get(5).getTag().equals("0")) {
                        list_textView.get(5).setTextColor(getResources().getColor(R.color.lvse));
                        list_textView.get(5).setBackgroundResource(R.drawable.bg_bt_account_selected);
                    } else {
                        list_textView.get(5).setTextColor(getResources().getColor(R.color.lvse));
                        list_textView.get(5).setBackgroundResource(R.drawable.bg_bt_account_selected2);
                    }
                    recharge_id = list_rd.get(5).getId();
                }
                break;

            //充值协议
            case R.id.tv_xieyi:
                // Opens the agreement page in MyWebViewActivity, passing its address under the
                // "url" extra.
                Intent it=new Intent(getApplication(),MyWebViewActivity.class);
                it.putExtra("url","http://charge.example/activity/charge-proto.html");
                startActivity(it);
                break;
            default:
                break;
        }
    }

    /*
     * 支付选择设置
     */
    private void setCostWaySelect () {
        // Each branch sets both icons, so exactly one or neither shows the checked image; an
        // unknown cost_way leaves the icons as they were.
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
    }

    /*
     * 微信支付
     */
    private void reqWeChatInfo () {
        // Local Unix seconds minus MainMapActivity.cha; for example, 1700000100 - 100 gives timer
        // "1700000000".
        long time = System.currentTimeMillis() / 1000;
        String timer = String.valueOf(time - MainMapActivity.cha);
        String user_id = MainApplication.userId;
        String supplier = "星星充电";
        String ver = "1.0";
        String key = "YOUR_SIGN_KEY";
        String rec_id = recharge_id;

        // The signed text lists recharge_id, supplier, timer and user_id in that order, with key
        // last. The key is only hashed and never sent, while ver is sent but not signed.
        String md5_text = "recharge_id=" + rec_id +
                "&supplier=" + supplier +
                "&timer=" + timer +
                "&user_id=" + user_id +
                "&key=" + key;
        String sign = Md5Util.md5(md5_text);

        //参数拼接在Url上
        String addend = MainApplication.url + "/zhannew/basic/web/index.php/payment/wxpay";
        // Same values as the signed text plus ver and sign. If user_id is null, the string "null"
        // is both signed and sent, because of string concatenation.
        String url = addend + "?recharge_id=" + rec_id +
                "&supplier=" + supplier +
                "&timer=" + timer +
                "&user_id=" + user_id +
                "&ver=" + ver +
                "&sign=" + sign;
        ToastUtil.showToast(getApplicationContext(), "获取订单中...",Toast.LENGTH_SHORT);
        // 5-second connect and read timeouts; onError cancels the loading dialog shown by onClick.
        OkHttpUtils.get().url(url).build().
                connTimeOut(5000).readTimeOut(5000).execute(new StringCallback() {
            @Override
            public void onError (Call call, Exception e){
                Toast.makeText(getApplicationContext(), "网络不给力，请检查网络状态", Toast.LENGTH_SHORT).show();
                dialog.cancel();
            }

            @Override
            public void onResponse (String response){
                Log.e("response====", response);
                if (response != null) {
                    // A non-empty "code" field marks a server-side error, and its "error_message"
                    // is shown. Otherwise the whole body is the WeChat order and goes to
                    // payWechat, which cancels the dialog itself.
                    String code = JsonUtils.getKeyResult(response, "code");
                    if (EmptyUtils.isNotEmpty(code)) {
                        dialog.cancel();
                        String errorMsg = JsonUtils.getKeyResult(response, "error_message");
                        ToastUtil.showToast(getApplicationContext(),errorMsg,Toast.LENGTH_SHORT);
                    } else {
                        payWechat(response);
                    }
                }
            }
        });
    }

    /*
     * 微信支付
     */
    private void payWechat (String response){
        //初始化微信支付
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(getApplication(), null);
        // registerApp uses the app id from resources, while the PayReq appId comes from the server
        // reply.
        msgApi.registerApp(getResources().getString(R.string.wx_app_key));

        PayReq request = new PayReq();
        String appid = JsonUtils.getKeyResult(response, "appid");
        String partnerid = JsonUtils.getKeyResult(response, "partnerid");
        String prepayid = JsonUtils.getKeyResult(response, "prepayid");
        String Package = JsonUtils.getKeyResult(response, "package");
        String noncestr = JsonUtils.getKeyResult(response, "noncestr");
        String timestamp = JsonUtils.getKeyResult(response, "timestamp");
        String sign = JsonUtils.getKeyResult(response, "sign");

        request.appId = appid;
        request.partnerId = partnerid;
        request.prepayId = prepayid;
        request.packageValue = Package;
        request.nonceStr = noncestr;
        request.timeStamp = timestamp;
        request.sign = sign;
        // sendReq hands off to WeChat and returns. The outcome is later read in onResume through
        // WXPayEntryActivity.recharge.
        msgApi.sendReq(request);
        dialog.cancel();
    }

    /*
     * 支付宝支付
     */
    private void reqAliInfo () {
        long time = System.currentTimeMillis() / 1000;
        // Same timer and signing scheme as reqWeChatInfo; only the endpoint differs.
        String timer = String.valueOf(time - MainMapActivity.cha);
        String user_id = MainApplication.userId;
        String supplier = "星星充电";
        String ver = "1.0";
        String key = "YOUR_SIGN_KEY";
        String rec_id = recharge_id;

        String md5_text = "recharge_id=" + rec_id +
                "&supplier=" + supplier +
                "&timer=" + timer +
                "&user_id=" + user_id +
                "&key=" + key;
        String sign = Md5Util.md5(md5_text);

        String addend = MainApplication.url + "/zhannew/basic/web/index.php/payment/alipay";
        String url = addend + "?recharge_id=" + rec_id +
                "&supplier=" + supplier +
                "&timer=" + timer +
                "&user_id=" + user_id +
                "&ver=" + ver +
                "&sign=" + sign;
        Toast.makeText(getApplicationContext(), "获取订单中...", Toast.LENGTH_SHORT).show();
        OkHttpUtils.get().url(url).build().connTimeOut(5000).readTimeOut(5000).execute(new StringCallback() {
            @Override
            public void onError (Call call, Exception e){
                Toast.makeText(getApplicationContext(), "网络不给力，请检查网络状态", Toast.LENGTH_SHORT).show();
                dialog.cancel();
            }

            @Override
            public void onResponse (String response){
                Log.e("response====", response);
                if (response != null) {
                    String code = JsonUtils.getKeyResult(response, "code");
                    if (EmptyUtils.isNotEmpty(code)) {
                        dialog.cancel();
                        String errorMsg = JsonUtils.getKeyResult(response, "error_message");
                        ToastUtil.showToast(getApplicationContext(),errorMsg,Toast.LENGTH_SHORT);
                    } else {
                        // Only the "data" field, the order string for the Alipay SDK, is passed
                        // on, unlike the WeChat path, which reads fields from the whole reply.
                        String body = JsonUtils.getKeyResult(response, "data");
                        payAli(body);
                    }
                }
            }
        });
    }

    private void payAli (final String response){
        // PayTask.pay blocks until the Alipay flow ends, so it runs off the main thread; its
        // result string is posted to mHandler under SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(AccountRechargeActivity.this);
                String result = alipay.pay(response, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
        // Cancelled right after the thread starts; handleMessage cancels the dialog again when the
        // result arrives.
        dialog.cancel();
    }

    //充值金额
    private void getRechargeAmount () {
        long time = System.currentTimeMillis() / 1000;
        // Three extra seconds are subtracted for this request only; for example, 1700000100 - 100
        // - 3 gives "1699999997".
        String timer = String.valueOf(time - MainMapActivity.cha -3);

        String user_id = MainApplication.userId;
        String supplier = "星星充电";
        String ver = "1.0";
        String key = "YOUR_SIGN_KEY";

        // Same scheme as the pay requests but without recharge_id, since no amount is chosen yet.
        String md5_text = "supplier=" + supplier +
                "&timer=" + timer +
                "&user_id=" + user_id +
                "&key=" + key;
        String sign = Md5Util.md5(md5_text);

        String url = MainApplication.url +
                "/zhannew/basic/web/index.php/payment/recharge" +
                "?supplier=" + supplier +
                "&timer=" + timer +
                "&user_id=" + user_id +
                "&ver=" + ver +
                "&sign=" + sign;
        // No timeouts are set and onError is empty, so a failed fetch leaves list_rd empty and the
        // buttons unlabelled.
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {

            @Override
            public void onError (Call call, Exception e){

            }


            @Override
            public void onResponse (String response){
                Log.e("getRechargeAmount==", response);
                String data = JsonUtils.getKeyResult(response, "data");
                Gson gson = new Gson();
                // Gson returns null when data is null or empty; the next check turns that into an
                // empty list so later size checks stay valid.
                list_rd = gson.fromJson(data, new TypeToken<List<RechargeData>>() {
                }.getType());
                if (list_rd == null) {
                    list_rd = new ArrayList<>();
                }
                // Entry 0's id becomes the default recharge_id. The tag is "0" when give_money is
                // exactly "0" and "1" otherwise; for example, give_money "20" gives tag "1".
                for (int i = 0; i < list_rd.size(); i++) {
                    RechargeData mtTag = list_rd.get(i);
                    if (i == 0) {
                        recharge_id = mtTag.getId();
                    }
                    if (mtTag.getGive_money().equals("0")) {
                        mtTag.setTag("0");
                    } else {
                        mtTag.setTag("1");
                    }
                }
                Log.e(TAG, "onResponse: list_rd=" + list_rd.toString());
                bindViewData(list_rd);
            }
        });
    }

    /**
     * 数据显示
     */
    private void bindViewData (List < RechargeData > list) {
        // Only min(entries, 6) buttons are labelled: eight entries fill all six and drop two,
        // while three entries leave buttons 4 to 6 blank. A bonus entry shows money plus the give
        // amount (100 and 20 gives "100返20"); others show "100元".
        for (int i = 0; i < Math.min(list.size(), list_textView.size()); i++) {
            if (list.get(i).getTag().equals("0")) {
                list_textView.get(i).setText(list.get(i).getMoney() + "元");
                list_textView.get(i).setBackgroundResource(R.drawable.bg_bt_account_select);
            } else {
                list_textView.get(i).setText(list.get(i).getMoney() + "返" + list.get(i).getGive_money());
                list_textView.get(i).setBackgroundResource(R.drawable.bg_bt_account_select2);
            }
        }
        // An empty list returns before the highlight step, which would otherwise fail on get(0).
        if (list.isEmpty()) {
            return;
        }
        // Highlights button 1 to match the recharge_id preselected in getRechargeAmount.
        if (list.get(0).getTag().equals("0")) {
            list_textView.get(0).setBackgroundResource(R.drawable.bg_bt_account_selected);
            list_textView.get(0).setTextColor(getResources().getColor(R.color.lvse));
        } else {
            list_textView.get(0).setBackgroundResource(R.drawable.bg_bt_account_selected2);
            list_textView.get(0).setTextColor(getResources().getColor(R.color.lvse));
        }

    }

    /**
     * 重置控件背景
     */
    private void resetView () {
        // Only buttons that have an entry are reset; blank buttons keep their layout style.
        if (list_rd.size() > 0) {
            for (int i = 0; i < Math.min(list_textView.size(), list_rd.size()); i++) {
                if (list_rd.get(i).getTag().equals("0")) {
                    list_textView.get(i).setBackgroundResource(R.drawable.bg_bt_account_select);
                    list_textView.get(i).setTextColor(getResources().getColor(R.color.ui_62));
                } else {
                    list_textView.get(i).setBackgroundResource(R.drawable.bg_bt_account_select2);
                    list_textView.get(i).setTextColor(getResources().getColor(R.color.ui_62));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 0充值没有完成,1已完成,需关闭这个页面
         */
        if(WXPayEntryActivity.recharge.equals("1")){
            finish();
        }
    }
}
