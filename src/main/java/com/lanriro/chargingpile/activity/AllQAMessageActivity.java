/*
 * Hosts a three-page ViewPager of question-and-answer fragments, with a row of three tab buttons
 * above it. initViews builds the adapter with the pages in the order QaAllFragment,
 * QaMarkFragment, QaZanFragment. initListener wires both the tab clicks and the pager's
 * page-change callback. A tab click only moves the pager, and the callback then restyles the tabs,
 * so every page change, by tap or by swipe, goes through setButtonView. initViews must run before
 * initListener because the listeners are attached to the views it looks up.
 */
package com.lanriro.chargingpile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.ViewPagerFragmentAdapter;
import com.lanriro.chargingpile.fragment.QaAllFragment;
import com.lanriro.chargingpile.fragment.QaMarkFragment;
import com.lanriro.chargingpile.fragment.QaZanFragment;
import com.lanriro.chargingpile.util.BarColorUtil;

/**
 * 全部问答界面
 */
public class AllQAMessageActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ViewPager viewPager;

    private RelativeLayout rl_all;
    private RelativeLayout rl_zan;
    private RelativeLayout rl_mark;
    private TextView tv_zan;
    private TextView tv_all;
    private TextView tv_mark;
    private ViewPagerFragmentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_qamessage);
        //初始化状态颜色
        BarColorUtil.initStatusBarColor(this);
        initViews();
        initListener();
    }

    private void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);

        rl_all = (RelativeLayout) findViewById(R.id.rl_all);
        rl_zan = (RelativeLayout) findViewById(R.id.rl_zan);
        rl_mark = (RelativeLayout) findViewById(R.id.rl_mark);

        tv_zan = (TextView) findViewById(R.id.tv_zan);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_mark = (TextView) findViewById(R.id.tv_mark);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());

        // The order of the addFragment calls fixes the page indices used in setButtonView and
        // onClick: 0 is all, 1 is mark, 2 is zan.
        adapter.addFragment(new QaAllFragment());
        adapter.addFragment(new QaMarkFragment());
        adapter.addFragment(new QaZanFragment());
        // With three pages, a limit of 2 keeps every page in memory from any position, so
        // switching tabs does not rebuild a fragment.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setAdapter(adapter);
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        rl_all.setOnClickListener(this);
        rl_zan.setOnClickListener(this);
        rl_mark.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This fires both for swipes and for setCurrentItem calls from onClick; the first
                // page's tab look at start comes from the layout, since nothing here styles it
                // before a change.
                setButtonView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    // 设置按钮在不同界面时不同的状态
    private void setButtonView(int position) {
        // Exactly one tab is highlighted: its text turns R.color.lvse and its background
        // bg_my_answer, while the other two get R.color.ui_62 text and a white background;
        // positions outside 0–2 change nothing.
        switch (position) {
            case 0:
                tv_all.setTextColor(getResources().getColor(R.color.lvse));
                tv_zan.setTextColor(getResources().getColor(R.color.ui_62));
                tv_mark.setTextColor(getResources().getColor(R.color.ui_62));
                rl_all.setBackgroundResource(R.drawable.bg_my_answer);
                rl_zan.setBackgroundResource(R.color.white);
                rl_mark.setBackgroundResource(R.color.white);
                break;
            case 1:
                tv_all.setTextColor(getResources().getColor(R.color.ui_62));
                tv_zan.setTextColor(getResources().getColor(R.color.ui_62));
                tv_mark.setTextColor(getResources().getColor(R.color.lvse));
                rl_mark.setBackgroundResource(R.drawable.bg_my_answer);
                rl_all.setBackgroundResource(R.color.white);
                rl_zan.setBackgroundResource(R.color.white);
                break;
            case 2:
                tv_all.setTextColor(getResources().getColor(R.color.ui_62));
                tv_zan.setTextColor(getResources().getColor(R.color.lvse));
                tv_mark.setTextColor(getResources().getColor(R.color.ui_62));
                rl_all.setBackgroundResource(R.color.white);
                rl_zan.setBackgroundResource(R.drawable.bg_my_answer);
                rl_mark.setBackgroundResource(R.color.white);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.rl_all:
                viewPager.setCurrentItem(0);
                break;
            // The zan tab maps to page 2 and the mark tab to page 1, matching the fragment order
            // rather than the order the tab fields are declared.
            case R.id.rl_zan:
                viewPager.setCurrentItem(2);
                break;
            case R.id.rl_mark:
                viewPager.setCurrentItem(1);
                break;
        }
    }
}
