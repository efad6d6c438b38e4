/*
 * Lists the time-of-use price periods held in the static DetailsFragment.datas. Each row gets an
 * icon chosen by its total price, and the period containing the current time is marked. addView
 * turns each JSONObject into a FenshiInfoBean and remembers its position. It sorts by total price,
 * highest first, to give icons to the top and bottom entries, and spreads those icons to ties
 * within 0.01. It then sorts back by position and inflates one row per period. Nothing is added
 * when datas is null or empty.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.data.PileData;
import com.lanriro.chargingpile.fragment.DetailsFragment;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.JsonUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceDetailsActivity extends Activity implements View.OnClickListener{

    private ImageView iv_back;
    private LinearLayout ll_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_details);
        BarColorUtil.initStatusBarColor(this);
        initView();
        // A JSONException from addView is printed and stops adding rows; rows already added stay.
        if (DetailsFragment.datas != null) {
            try {
                addView();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        ll_details = findViewById(R.id.ll_details);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    private void addView() throws JSONException {
        int size = DetailsFragment.datas.size();
        if (size == 0) return;
        int index = 0;

        PileData.FenshiInfoBean[] priceBeans = new PileData.FenshiInfoBean[size];
        for (JSONObject item : DetailsFragment.datas) {
            PileData.FenshiInfoBean priceBean = JsonUtils.parseToObjectBean(item.toString(), PileData.FenshiInfoBean.class);
            // The stored index lets the second sort restore the server's order. Every bean starts
            // with price_ping, which the middle entries keep.
            priceBean.setIndex(index);
            priceBean.setIcon(getDrawable(R.drawable.price_ping));
            priceBeans[index] = priceBean;
            index++;
        }

        //价格排序
        Arrays.sort(priceBeans, (o1, o2) -> {
            if (o1.getTotalPrice() < o2.getTotalPrice()) {
                return 1;
            }
            if (o1.getTotalPrice() > o2.getTotalPrice()) {
                return -1;
            }
            return 0;
        });
        //设置尖峰平谷
        if (size == 1) {
            priceBeans[0].setIcon(getDrawable(R.drawable.price_ping));
        } else if (size == 2) {
            priceBeans[0].setIcon(getDrawable(R.drawable.price_feng));
            priceBeans[1].setIcon(getDrawable(R.drawable.price_ping));
        } else {
            priceBeans[0].setIcon(getDrawable(R.drawable.price_feng));
            priceBeans[size - 1].setIcon(getDrawable(R.drawable.price_gu));
        }
        // Gives the highest entry's icon to the consecutive entries within 0.01 of its total,
        // stopping at the first that differs. Totals 1.2, 1.2, 0.9, 0.6 end as price_feng,
        // price_feng, price_ping, price_gu.
        for (int i = 0; i < size; i++) {
            PileData.FenshiInfoBean priceBean = priceBeans[i];
            if (Math.abs(priceBean.getTotalPrice() - priceBeans[0].getTotalPrice()) < 0.01) {
                priceBean.setIcon(priceBeans[0].getIcon());
            } else {
                break;
            }
        }
        // Spreads the lowest entry's icon upward the same way. When all totals tie, the forward
        // pass has already given the last entry price_feng, so every row keeps price_feng.
        for (int i = size - 1; i >= 0; i--) {
            PileData.FenshiInfoBean priceBean = priceBeans[i];
            if (Math.abs(priceBean.getTotalPrice() - priceBeans[size - 1].getTotalPrice()) < 0.01) {
                priceBean.setIcon(priceBeans[size - 1].getIcon());
            } else {
                break;
            }
        }
        //恢复原顺序
        Arrays.sort(priceBeans, (o1, o2) -> {
            if (o1.getIndex() > o2.getIndex()) {
                return 1;
            }
            if (o1.getIndex() < o2.getIndex()) {
                return -1;
            }
            return 0;
        });

        //当前的时间
        Calendar calendar = Calendar.getInstance();
        // Minutes since midnight, e.g. 14:30 gives 870. A period is marked when nowTime lies
        // between its start and end minute totals, ends included.
        int nowTime = calendar.get(calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);

        int viewIndex = 0;
        for (int i = 0; i < size; i++) {
            PileData.FenshiInfoBean priceBean = priceBeans[i];
            View view = getLayoutInflater().inflate(R.layout.item_details_list, null);
            TextView tvTime = (TextView) view.findViewById(R.id.time);
            TextView tvTotalPrice = (TextView) view.findViewById(R.id.total_price);
            TextView tvPrice = (TextView) view.findViewById(R.id.price);
            ImageView tvIcon = (ImageView) view.findViewById(R.id.icon);
            ImageView ivNowIcon = (ImageView) view.findViewById(R.id.now_icon);

            if (nowTime >= priceBean.getStartTotalMinutes() && nowTime <= priceBean.getEndTotalMinutes()) {
                ivNowIcon.setVisibility(View.VISIBLE);
            } else {
                ivNowIcon.setVisibility(View.GONE);
            }

            tvTime.setText(priceBean.getStart() + "-" + priceBean.getEnd());
            tvPrice.setText("电费：" + priceBean.getCharge_free() + "元/度  服务费：" + priceBean.getService_free() + "元/度");
            double single = Double.parseDouble(priceBean.getCharge_free());
            double total = Double.parseDouble(priceBean.getService_free());
            double shiJI = single + total;
            BigDecimal bd = new BigDecimal(shiJI);
            // Rounded half-up to 4 places, e.g. a raw 1.23456 shows as 1.2346. doubleValue drops
            // trailing zeros.
            bd = bd.setScale(4, BigDecimal.ROUND_HALF_UP);
            tvTotalPrice.setText(bd.doubleValue() + "");
            tvIcon.setImageDrawable(priceBean.getIcon());
            // viewIndex equals i, so rows are appended in the restored order.
            ll_details.addView(view, viewIndex);
            viewIndex++;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) finish();
    }
}
