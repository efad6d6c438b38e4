/*
 * Shows the fee tables of one charging pile, passed as a serializable "PileData" extra. initViews
 * must run before getIntentData, because getIntentData fills the containers and text view that
 * initViews binds. One row is inflated per time period, with charge fee, service fee and their
 * rounded sum. Occupancy fee rows follow, before-charge first and then after-charge, and a line
 * with the reservation fee and time.
 */
package com.lanriro.chargingpile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.data.PileData;
import com.lanriro.chargingpile.util.BarColorUtil;

import java.math.BigDecimal;
import java.util.List;

public class PileCostDetailsActivity extends AppCompatActivity {

    private ImageView ivBack;
    private LinearLayout llChargeDetails;
    private TextView tvOrderDetails;
    private LinearLayout llOrderDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pile_cost_details);
        BarColorUtil.initStatusBarColor(this);
        initViews();
        getIntentData();
    }

    private void initViews() {
        llChargeDetails = findViewById(R.id.ll_charge_details);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvOrderDetails = (TextView) findViewById(R.id.tv_order_details);
        llOrderDetails = (LinearLayout) findViewById(R.id.ll_order_details);
    }

    private void getIntentData() {
        // This one PileData feeds both row builders and the reservation text.
        PileData pileData = (PileData) getIntent().getSerializableExtra("PileData");
        addChargingView(pileData);
        addOrderView(pileData);
        // Combines the per-minute reservation fee with the number of minutes that can be reserved.
        tvOrderDetails.setText("每分钟" + pileData.getRes_fee() + "元，每次可预约" + pileData.getRes_timer() + "分钟");
    }

    /**
     * Adds one row per period, in list order, to llChargeDetails. Each row shows start-end,
     * service fee, charge fee and their sum.
     */
    private void addChargingView(PileData pileData) {
        List<PileData.FenshiInfoBean> fenshiInfoBeanList = pileData.getFenshi_info();
        for (int i = 0; i < fenshiInfoBeanList.size(); i++) {
            View view1 = getLayoutInflater().inflate(R.layout.item_pile_cost, null);
            TextView tvTime = (TextView) view1.findViewById(R.id.tv_time);
            TextView tvShiJi = (TextView) view1.findViewById(R.id.tv_shiji);
            TextView tvFuWu = (TextView) view1.findViewById(R.id.tv_fuwu);
            TextView tvDanJia = (TextView) view1.findViewById(R.id.tv_danjia);
            String start = fenshiInfoBeanList.get(i).getStart();
            String end = fenshiInfoBeanList.get(i).getEnd();
            String serviceFree = fenshiInfoBeanList.get(i).getService_free();
            String chargeFree = fenshiInfoBeanList.get(i).getCharge_free();
            tvTime.setText(start + "-" + end);
            tvFuWu.setText(serviceFree);
            tvDanJia.setText(chargeFree);
            // parseDouble throws NumberFormatException on a non-numeric fee string. The double sum
            // is rounded half-up to 2 places, so a raw sum like 1.2499999 shows as 1.25.
            // doubleValue drops trailing zeros, so a sum near 1 shows as "1.0".
            double single = Double.parseDouble(chargeFree);
            double total = Double.parseDouble(serviceFree);
            double shiJI = single + total;
            BigDecimal bd = new BigDecimal(shiJI);
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            tvShiJi.setText(bd.doubleValue() + "");
            llChargeDetails.addView(view1, i);
        }
    }

    /**
     * Fills llOrderDetails with the before-charge fee rows and then the after-charge rows. Only
     * the first row of each group gets a condition label.
     */
    private void addOrderView(PileData pileData) {
        //前状态
        List<PileData.ChargeBeforeFeeBean> chargeBeforeFeeBeanList = pileData.getCharge_before_fee();
        for (int i = 0; i < chargeBeforeFeeBeanList.size(); i++) {
            View view1 = getLayoutInflater().inflate(R.layout.item_pile_order, null);
            TextView tvTime = (TextView) view1.findViewById(R.id.tv_time);
            TextView tvPrice = (TextView) view1.findViewById(R.id.tv_price);
            TextView tvCondition = (TextView) view1.findViewById(R.id.tv_condition);
            String start = chargeBeforeFeeBeanList.get(i).getStart();
            String end = chargeBeforeFeeBeanList.get(i).getEnd();
            String singlePrice = chargeBeforeFeeBeanList.get(i).getFee();

            if (chargeBeforeFeeBeanList.size() > 0 && i == 0) {
                tvCondition.setText("降下地锁且未充电");
            }

            // Period bounds here are minute counts, so the row reads start-end followed by the
            // minutes suffix.
            tvTime.setText(start + "-" + end + "分钟");
            tvPrice.setText(singlePrice);
            llOrderDetails.addView(view1, i);
        }
        //后状态
        List<PileData.ChargeAfterFeeBean> chargeAfterFeeBeanList = pileData.getCharge_after_fee();
        for (int i = 0; i < chargeAfterFeeBeanList.size(); i++) {
            View view1 = getLayoutInflater().inflate(R.layout.item_pile_order, null);
            TextView tvTime = (TextView) view1.findViewById(R.id.tv_time);
            TextView tvPrice = (TextView) view1.findViewById(R.id.tv_price);
            TextView tvCondition = (TextView) view1.findViewById(R.id.tv_condition);
            String start = chargeAfterFeeBeanList.get(i).getStart();
            String end = chargeAfterFeeBeanList.get(i).getEnd();
            String singlePrice = chargeAfterFeeBeanList.get(i).getFee();

            if (chargeAfterFeeBeanList.size() > 0 && i == 0) {
                tvCondition.setText("充电结束后未挪车");
            }
            tvTime.setText(start + "-" + end + "分钟");
            tvPrice.setText(singlePrice);
            // Offsetting by the before-group size keeps the after-group below it: with 2 before
            // rows at 0 and 1, after rows go to 2, 3 and on.
            llOrderDetails.addView(view1, chargeBeforeFeeBeanList.size() + i);
        }
    }
}
