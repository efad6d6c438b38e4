package com.lanriro.chargingpile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.NewZhanDetailsActivity;
import com.lanriro.chargingpile.activity.PriceDetailsActivity;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.DES3S;
import com.lanriro.chargingpile.util.JsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 电站分时电价：从 zhanlist/zhan-info 的 info.fenshi_info 取各时段价格，
 * 列出时段，点击看价格详情（PriceDetailsActivity 读 datas）。
 */
public class DetailsFragment extends Fragment {
    public static List<JSONObject> datas;
    private TextView tv_price;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_price_slots, null);
        tv_price = (TextView) v.findViewById(R.id.tv_price_slots);
        tv_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (datas != null && datas.size() > 0) {
                    startActivity(new Intent(getActivity(), PriceDetailsActivity.class));
                }
            }
        });
        getPrice();
        return v;
    }

    private void getPrice() {
        String url = MainApplication.url + "/zhannew/basic/web/index.php/zhanlist/zhan-info?zhan_id="
                + NewZhanDetailsActivity.zhan_id + "&version=" + MainApplication.current_code;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                List<JSONObject> list = new ArrayList<JSONObject>();
                StringBuilder sb = new StringBuilder();
                try {
                    // info is the station ciphered as the route map reads it (DES3S)
                    String info = DES3S.decode(JsonUtils.getKeyResult(response, "info"));
                    String fenshi = JsonUtils.getKeyResult(info, "fenshi_info");
                    JSONArray array = new JSONArray(fenshi);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        list.add(item);
                        sb.append(item.optString("start")).append("-").append(item.optString("end"))
                                .append("  电费").append(item.optString("dianfee"))
                                .append("  服务费").append(item.optString("servicefee")).append("\n");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                datas = list;
                tv_price.setText(list.size() == 0 ? "暂无分时电价" : sb.toString().trim());
            }
        });
    }
}
