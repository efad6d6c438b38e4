/*
 * Shows the account balance and links to the recharge screen. onResume fetches the balance each
 * time, so coming back from recharging refreshes it. The callback writes to the TextView that
 * onCreateView stored.
 */
package com.lanriro.chargingpile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.AccountRechargeActivity;
import com.lanriro.chargingpile.activity.MainMapActivity;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;

import okhttp3.Call;

/**
 * 余额支付：显示账户余额，可去充值
 */
public class YueFragment extends Fragment implements View.OnClickListener {
    private TextView tv_money;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_yue, null);
        tv_money = (TextView) v.findViewById(R.id.tv_money);
        v.findViewById(R.id.tv_recharge).setOnClickListener(this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        getMoney();
    }

    /**
     * 获取余额
     */
    private void getMoney() {
        String token = "";
        try {
            // The token is a time in seconds shifted back by MainMapActivity.cha and 3 more; with
            // 1000 seconds now and cha 10 it is 987, which is then DES3-encoded and URL-encoded.
            long timer = System.currentTimeMillis() / 1000 - MainMapActivity.cha - 3;
            token = URLEncoder.encode(DES3.encode(String.valueOf(timer)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The id, phone and token go in the query string, while the password goes as a form field
        // in the request body below.
        String url = MainApplication.url + "/zhannew/basic/web/index.php/member/get-score" + "?id=" + MainApplication.userId
                + "&phone=" + MainApplication.userPhone + "&token=" + token;
        OkHttpUtils.post().url(url).addParams("password", MainApplication.userPassword).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                // Only a 01 code updates the text; any other code, and a failed request, leave the
                // previous text as it is.
                if ("01".equals(JsonUtils.getKeyResult(response, "rtnCode"))) {
                    String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                    // money is read from inside rtnMsg, which on success carries JSON rather than
                    // a message.
                    String money = JsonUtils.getKeyResult(rtnMsg, "money");
                    // A reply without money leaves the text unchanged.
                    if (money != null && tv_money != null) {
                        tv_money.setText("账户余额：" + money + "元");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_recharge) {
            startActivity(new Intent(getActivity(), AccountRechargeActivity.class));
        }
    }
}
