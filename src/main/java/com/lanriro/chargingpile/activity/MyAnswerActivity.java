/*
 * Hosts a two-page answer list: a ViewPager shows SortTimeFragment at page 0 and SortAgreeFragment
 * at page 1, with two tab rows above it that select the pages. Tapping a tab calls setCurrentItem.
 * The pager's onPageSelected callback calls setButtonView, so tab highlighting follows both swipes
 * and taps through one path. initViews must run before initLintener because the listener setup
 * uses the views initViews finds.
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
import com.lanriro.chargingpile.fragment.SortAgreeFragment;
import com.lanriro.chargingpile.fragment.SortTimeFragment;
import com.lanriro.chargingpile.util.BarColorUtil;

/**
 * 问答界面
 **/
public class MyAnswerActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG = "MyAnswerActivity";
    private ImageView iv_back;
    private RelativeLayout rl_time;
    private RelativeLayout rl_zan;
    private TextView tv_time;               // 时间
    private TextView tv_zan;                // 赞
    private ViewPager viewPager;            // Viewpager

    //适配器
    private ViewPagerFragmentAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_answer);
        BarColorUtil.initStatusBarColor(this);
        initViews();
        initLintener();
    }

    /**
     * 初始化控件
     */
    private void initViews(){
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_zan = (TextView) findViewById(R.id.tv_zan);
        rl_time = (RelativeLayout) findViewById(R.id.rl_time);
        rl_zan = (RelativeLayout) findViewById(R.id.rl_zan);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        // The order of addFragment calls fixes the page indices that onClick and setButtonView
        // rely on: 0 is SortTimeFragment and 1 is SortAgreeFragment.
        adapter.addFragment(new SortTimeFragment());
        adapter.addFragment(new SortAgreeFragment());
        // A limit of 1 keeps the neighbouring page alive, and with only two pages both fragments
        // stay in memory.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
    }


    /**
     * 初始化监听器
     */
    private void initLintener(){
        iv_back.setOnClickListener(this);
        rl_time.setOnClickListener(this);
        rl_zan.setOnClickListener(this);

        // setOnPageChangeListener replaces any earlier listener rather than adding another.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The first page shown after setAdapter does not trigger this callback, so the
                // initial tab look comes from the layout.
                setButtonView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * 根据ViewPager滑动来更新按钮的变化
     * @param position 位置
     */
    private void setButtonView(int position){
        // The selected tab gets the lvse text colour and the bg_my_answer background, and the
        // other tab gets ui_62 text on white. Positions other than 0 and 1 change nothing.
        switch (position){
            case 0 :
                tv_time.setTextColor(getResources().getColor(R.color.lvse));
                tv_zan.setTextColor(getResources().getColor(R.color.ui_62));
                rl_time.setBackgroundResource(R.drawable.bg_my_answer);
                rl_zan.setBackgroundResource(R.color.white);
                break;
            case 1 :
                tv_time.setTextColor(getResources().getColor(R.color.ui_62));
                tv_zan.setTextColor(getResources().getColor(R.color.lvse));
                rl_zan.setBackgroundResource(R.drawable.bg_my_answer);
                rl_time.setBackgroundResource(R.color.white);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back :
                finish();
                break;

            case R.id.rl_time :
                // Only moves the pager; highlighting then updates through onPageSelected. Choosing
                // the page already shown does not fire that callback, so the look stays unchanged.
                viewPager.setCurrentItem(0);
                break;

            case R.id.rl_zan :
                viewPager.setCurrentItem(1);
                break;
        }
    }
}
