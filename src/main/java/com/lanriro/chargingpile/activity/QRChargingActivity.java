/*
 * Presents two pages in a ViewPager, YueFragment first and AnCiFragment second, that the user
 * switches by tapping tv_yue or tv_anci or by swiping. MyListener.onPageSelected calls
 * setBackground, so the highlighted tab follows the page actually shown. tv_sure opens
 * ChargingStatusActivity, and iv_back closes the screen.
 */
package com.lanriro.chargingpile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.ViewPagerFragmentAdapter;
import com.lanriro.chargingpile.fragment.AnCiFragment;
import com.lanriro.chargingpile.fragment.YueFragment;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.zhy.autolayout.AutoLayout;

/**
 * 二维码扫描进行充电的页面
 */
public class QRChargingActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ViewPagerFragmentAdapter adapter;
    private YueFragment yueFragment;
    private AnCiFragment anCiFragment;
    private MyListener listener = new MyListener();
    private ViewPager viewPager;
    private TextView tv_yue;
    private TextView tv_anci;
    private TextView tv_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AutoLayout is applied to this activity before setContentView inflates the layout.
        AutoLayout.getInstance().auto(QRChargingActivity.this);
        setContentView(R.layout.activity_qrcharging);
        //设置状态栏颜色
        BarColorUtil.initStatusBarColor(this);
        initViews();
    }

    private void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);
        tv_yue = (TextView) findViewById(R.id.tv_yue);
        tv_yue.setOnClickListener(this);
        tv_anci = (TextView) findViewById(R.id.tv_anci);
        tv_anci.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        yueFragment = new YueFragment();
        anCiFragment = new AnCiFragment();
        // Fragments are added in pager order: index 0 is yueFragment and index 1 is anCiFragment,
        // matching the tab clicks and setBackground.
        adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(yueFragment);
        adapter.addFragment(anCiFragment);
        // With only two pages, a limit of 2 keeps both fragments alive while switching.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(listener);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_yue:
                // The tab highlight is not changed here; it updates when the pager reports the
                // page change to MyListener.
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_anci:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_sure:
                // The charging status screen is opened on top, and this activity stays in the back
                // stack.
                startActivity(new Intent(getApplication(), ChargingStatusActivity.class));
                break;
        }
    }

    /**
     * Position 0 highlights tv_yue and position 1 highlights tv_anci, each with the green
     * background and text color while the other gets the grey style. Any other position changes
     * nothing.
     */
    private void setBackground(int position) {
        if (position == 0) {
            tv_yue.setBackgroundResource(R.drawable.bg_lv);
            tv_anci.setBackgroundResource(R.drawable.bg_hui);

            tv_yue.setTextColor(getResources().getColor(R.color.lvse));
            tv_anci.setTextColor(getResources().getColor(R.color.ui_62));
        } else if (position == 1) {
            tv_anci.setBackgroundResource(R.drawable.bg_lv);
            tv_yue.setBackgroundResource(R.drawable.bg_hui);

            tv_yue.setTextColor(getResources().getColor(R.color.ui_62));
            tv_anci.setTextColor(getResources().getColor(R.color.lvse));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public class MyListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab styling in step with swipes as well as with tab clicks.
            setBackground(position);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }
}
