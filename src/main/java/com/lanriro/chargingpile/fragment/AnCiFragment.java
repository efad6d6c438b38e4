/*
 * Lets the user pick a per-charge top-up amount and a payment method, then requests a signed order
 * from the server and hands the reply to the WeChat payment SDK. The amount comes from one of
 * three preset buttons, held in cost_num, or from the free-text field, which is used only while
 * cost_num is empty; the method is held in cost_way. Both are static fields alongside static view
 * references, and setSelect repaints the checkmarks and highlights from them after every change.
 * Tapping the WeChat icon runs reqInfo, which signs the query with md5, sends it through
 * OkHttpUtils and passes a reply without an error code to payWechat.
 */
package com.lanriro.chargingpile.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.EmptyUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.MainMapActivity;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.JsonUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;

/**
 * 按次计费
 */

public class AnCiFragment extends Fragment implements View.OnClickListener {

    /**
     * Static view references, reassigned by initViews each time the view is created; setSelect and
     * the text watcher read them through these fields.
     */
    public static ImageView iv_weixin;
    public static ImageView iv_zhifubao;
    public static TextView tv_10;
    public static TextView tv_20;
    public static TextView tv_30;
    public static EditText et_costnum;

    /**
     * cost_num holds "10", "20", "30", or "" when the typed amount applies; cost_way holds
     * "weixin", "zhifubao", or "" for none. Being static, both keep their values across new
     * instances of the fragment.
     */
    public static String cost_num ="";
    public static String cost_way ="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_an_ci, null);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        //微信
        iv_weixin = (ImageView) v.findViewById(R.id.iv_weixin_select);
        iv_weixin.setOnClickListener(this);
        //支付宝
        iv_zhifubao = (ImageView) v.findViewById(R.id.iv_zhifubao_select);
        iv_zhifubao.setOnClickListener(this);
        //10元
        tv_10 = (TextView) v.findViewById(R.id.tv_10);
        tv_10.setOnClickListener(this);
        //20元
        tv_20 = (TextView) v.findViewById(R.id.tv_20);
        tv_20.setOnClickListener(this);
        //30元
        tv_30 = (TextView) v.findViewById(R.id.tv_30);
        tv_30.setOnClickListener(this);

        //自定义金额
        et_costnum = (EditText) v.findViewById(R.id.et_custom);
        et_costnum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 响应文本框改变事件
                cost_num = "";
                // Any edit drops the preset choice so the typed amount takes over, and the buttons
                // are repainted; this includes the clear that a preset button performs.
                setSelect();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(!et_costnum.getText().toString().equals("")){
                    int number;
                    try {
                        // Input that is not a plain integer, or has more digits than an int holds,
                        // becomes 0. For example "0", "-5", "abc" and "99999999999" all reach the
                        // toast, while "15" passes silently. The number is only checked here, not
                        // stored, since reqInfo reads the field again.
                        number = Integer.parseInt(et_costnum.getText().toString());
                    } catch (NumberFormatException e) {
                        number = 0; // more digits than an int holds
                    }
                    Log.e("===","" + number);

                    if(number <= 0){
                        Toast.makeText(getActivity(), "您输入的数字格式不正确", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_weixin_select:
                cost_way = "weixin";
                setSelect();
                // Only the WeChat choice places an order at once, using whatever amount is
                // selected at that moment; the "zhifubao" icon below only moves the checkmark.
                reqInfo();

                break;
            case R.id.iv_zhifubao_select:
                cost_way = "zhifubao";
                setSelect();
                break;
            case R.id.tv_10:
                if(!et_costnum.getText().equals("")){
                    et_costnum.setText("");
                }
                // Clearing the field fires the text watcher, which empties cost_num, so the preset
                // must be assigned after setText or it would be wiped at once.
                cost_num = "10";
                setSelect();
                break;
            case R.id.tv_20:
                if(!et_costnum.getText().equals("")){
                    et_costnum.setText("");
                }
                cost_num = "20";
                setSelect();
                break;
            case R.id.tv_30:
                if(!et_costnum.getText().equals("")){
                    et_costnum.setText("");
                }
                cost_num = "30";
                setSelect();
                break;
        }
    }

    /**
     * The matching payment icon gets icon_xuangou and the other gets icon_wugou. The matching
     * preset gets bg_lvkuang with lvse text and the rest get bg_huikuang with ui_65. An empty
     * cost_num, as while a custom amount is typed, leaves all three presets unhighlighted.
     */
    private void setSelect(){
        if(cost_way.equals("")){
            iv_weixin.setImageResource(R.drawable.icon_wugou);
            iv_zhifubao.setImageResource(R.drawable.icon_wugou);
        } else if(cost_way.equals("weixin")){
            iv_weixin.setImageResource(R.drawable.icon_xuangou);
            iv_zhifubao.setImageResource(R.drawable.icon_wugou);
        } else if(cost_way.equals("zhifubao")){
            iv_weixin.setImageResource(R.drawable.icon_wugou);
            iv_zhifubao.setImageResource(R.drawable.icon_xuangou);
        }

        if(cost_num.equals("")){
            tv_10.setBackgroundResource(R.drawable.bg_huikuang);
            tv_20.setBackgroundResource(R.drawable.bg_huikuang);
            tv_30.setBackgroundResource(R.drawable.bg_huikuang);
            tv_10.setTextColor(getResources().getColor(R.color.ui_65));
            tv_20.setTextColor(getResources().getColor(R.color.ui_65));
            tv_30.setTextColor(getResources().getColor(R.color.ui_65));
        } else if(cost_num.equals("10")){
            tv_10.setBackgroundResource(R.drawable.bg_lvkuang);
            tv_20.setBackgroundResource(R.drawable.bg_huikuang);
            tv_30.setBackgroundResource(R.drawable.bg_huikuang);
            tv_10.setTextColor(getResources().getColor(R.color.lvse));
            tv_20.setTextColor(getResources().getColor(R.color.ui_65));
            tv_30.setTextColor(getResources().getColor(R.color.ui_65));
        } else if(cost_num.equals("20")){
            tv_10.setBackgroundResource(R.drawable.bg_huikuang);
            tv_20.setBackgroundResource(R.drawable.bg_lvkuang);
            tv_30.setBackgroundResource(R.drawable.bg_huikuang);
            tv_10.setTextColor(getResources().getColor(R.color.ui_65));
            tv_20.setTextColor(getResources().getColor(R.color.lvse));
            tv_30.setTextColor(getResources().getColor(R.color.ui_65));
        } else if(cost_num.equals("30")){
            tv_10.setBackgroundResource(R.drawable.bg_huikuang);
            tv_20.setBackgroundResource(R.drawable.bg_huikuang);
            tv_30.setBackgroundResource(R.drawable.bg_lvkuang);
            tv_10.setTextColor(getResources().getColor(R.color.ui_65));
            tv_20.setTextColor(getResources().getColor(R.color.ui_65));
            tv_30.setTextColor(getResources().getColor(R.color.lvse));
        }

    }

    private void payWechat(String response) {

        // Registers the app id from the wx_app_key string resource, then copies seven fields of
        // the order JSON into a PayReq, with the JSON key "package" going into packageValue. The
        // sign also comes from the server, so nothing is computed here before sendReq.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(getActivity(), null);
        msgApi.registerApp(getResources().getString(R.string.wx_app_key));

        PayReq req = new PayReq();
        String appid = JsonUtils.getKeyResult(response,"appid");
        String partnerid = JsonUtils.getKeyResult(response,"partnerid");
        String prepayid = JsonUtils.getKeyResult(response,"prepayid");
        String packagename = JsonUtils.getKeyResult(response,"package");
        String noncestr = JsonUtils.getKeyResult(response,"noncestr");
        String timestamp = JsonUtils.getKeyResult(response,"timestamp");
        String sign = JsonUtils.getKeyResult(response,"sign");
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = packagename;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
        msgApi.sendReq(req);
    }


    /**
     * 获取订单
     */
    private void reqInfo(){

        // Seconds since the epoch, shifted by MainMapActivity.cha and a further 3 seconds. For
        // example, now = 1,700,000,000 s and cha = 5 gives 1,699,999,992. The same value goes into
        // both the signed string and the URL.
        long timer = System.currentTimeMillis() / 1000 - MainMapActivity.cha - 3;

        // A preset wins over the field: cost_num "20" sends 20 even if text was typed, while
        // cost_num "" with the field reading "15" sends 15.
        String money = cost_num.equals("") ? et_costnum.getText().toString() : cost_num;
        // Parameters are listed in alphabetical order with the key appended last; ver appears only
        // in the URL and is left out of the signed text. Any value changed here must change the
        // same way in the URL, because the sign is computed from this string alone.
        String toMd5 = "action=reqWxpay&give=0.1&money=" + money + "&supplier=示例供应商&timer=" + timer + "&user_id=" + MainApplication.userId + "&key=YOUR_SIGN_KEY";
        String sign = md5(toMd5);
        String url = "https://203.0.113.10/zhannew/basic/web/index.php/payment/run?action=reqWxpay&give=0.1&money=" + money + "&supplier=示例供应商&timer=" + timer + "&user_id=" + MainApplication.userId + "&ver=1.0&sign=" + sign;
        Log.e("url---", "" + url);

        Toast.makeText(getActivity(), "获取订单中...", Toast.LENGTH_SHORT).show();

        // The request runs asynchronously, so the user can change the selection before the reply
        // arrives; the reply is matched to no particular selection.
        OkHttpUtils.get()
                .url(url)
                .build()

                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("response====", response);
                        // A detached fragment has no screen to pay from; an error reply carries a code.
                        if (getActivity() == null) {
                            return;
                        }
                        String code = JsonUtils.getKeyResult(response, "code");
                        if (EmptyUtils.isNotEmpty(code)) {
                            Toast.makeText(getActivity(), JsonUtils.getKeyResult(response, "error_message"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Reached only when the reply has no code, so it is taken to be an order
                        // carrying the payment fields.
                        payWechat(response);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 计算 MD5 十六进制摘要
     */
    public static String md5(String s) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();

            StringBuilder md5StrBuff = new StringBuilder(
                    messageDigest.length * 2);

            // bit & 0xff turns the signed byte into 0–255, and values under 16 get a leading zero,
            // so every byte yields exactly two lowercase hex digits. For example, -1 becomes 255
            // and then "ff", and 10 becomes "0a"; the 16-byte digest gives 32 characters.
            for (byte bit : messageDigest) {
                int number = bit & 0xff;
                if (number < 16) {
                    md5StrBuff.append("0");
                }
                md5StrBuff.append(Integer.toHexString(number));
            }

            return md5StrBuff.toString();

        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

    }
}
