/*
 * Hosts the member's coin-earning screen: a two-page pager holding a daily-task and a newbie-task
 * fragment, two tab buttons above it, and the user's score total fetched once while the screen is
 * built. Tab clicks and swipes both end in setBtnView, so the highlighted button follows the
 * visible page whichever way the page changes. The score request runs from initView after the
 * adapter is set, and its callback writes the total or "--" into tv_integral. The top-right button
 * opens MemberCoinRecordActivity and the back icon finishes.
 */
package com.lanriro.chargingpile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.ViewPagerFragmentAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.fragment.DailyTaskFragment;
import com.lanriro.chargingpile.fragment.NewbieTaskFragment;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.view.CustomViewPager2;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;

import okhttp3.Call;

public class MemberGetCoinActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = "MemberGetCoinActivity";

    //控件
    private TextView tv_left;                       //日常任务
    private TextView tv_right;                      //新手任务
    private TextView tv_integral;                   //用户积分数量
    private TextView tv_title_right;                //右上角按钮
    private ImageView iv_back;
    private CustomViewPager2 viewPager;

    /**
     * Created at field initialisation so it exists before initView registers it; only
     * onPageSelected does anything.
     */
    private MyListener listener = new MyListener();

    //viewPager
    private ViewPagerFragmentAdapter adapter;
    private DailyTaskFragment dailyTaskFragment;
    private NewbieTaskFragment newbieTaskFragment;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_get_coin);
        BarColorUtil.initStatusBarColor(this); //沉浸式状态栏处理
        initView();
    }

    private void initView() {
        tv_left = findViewById(R.id.tv_left);
        tv_right = findViewById(R.id.tv_right);
        tv_integral = findViewById(R.id.tv_integral);
        tv_title_right = findViewById(R.id.tv_title_right);
        iv_back = findViewById(R.id.iv_back);
        viewPager = findViewById(R.id.viewPager);

        dailyTaskFragment = new DailyTaskFragment();
        newbieTaskFragment = new NewbieTaskFragment();

        adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        // Insertion order sets page indices: daily tasks at 0 and newbie tasks at 1, matching
        // tv_left and tv_right and the 0/else check in setBtnView.
        adapter.addFragment(dailyTaskFragment);
        adapter.addFragment(newbieTaskFragment);

        //viewPager设置监听
        viewPager.addOnPageChangeListener(listener);
        viewPager.setAdapter(adapter);
        getUserIntegral();//请求用户积分数据

        // Start with the left tab highlighted because the pager opens on page 0.
        setBtnView(0);


        setEvent();
    }

    private void setEvent() {
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_title_right.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_left:
                // Highlight first, then switch pages; if the page actually changes, onPageSelected
                // repeats the same setBtnView call.
                setBtnView(0);
                viewPager.setCurrentItem(0);
                break;

            case R.id.tv_right:
                setBtnView(1);
                viewPager.setCurrentItem(1);
                break;

            case R.id.tv_title_right:
                Intent intent = new Intent(getApplicationContext(),MemberCoinRecordActivity.class);
                startActivity(intent);
                break;

            case R.id.iv_back:
                finish();
                break;

                default:
                    break;
        }
    }

    public class MyListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab buttons in step when the user swipes instead of tapping.
            setBtnView(position);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * Any tab value other than 0 counts as the right tab; the two buttons swap text colour and
     * selected/unselected backgrounds.
     */
    private void setBtnView(int tab){
        if(tab == 0){
            tv_left.setTextColor(getResources().getColor(R.color.white));
            tv_left.setBackgroundResource(R.drawable.bg_left_selected);
            tv_right.setTextColor(getResources().getColor(R.color.lvse));
            tv_right.setBackgroundResource(R.drawable.bg_right_select);
        }else{
            tv_left.setTextColor(getResources().getColor(R.color.lvse));
            tv_left.setBackgroundResource(R.drawable.bg_left_select);
            tv_right.setTextColor(getResources().getColor(R.color.white));
            tv_right.setBackgroundResource(R.drawable.bg_right_selected);
        }
    }




    /**
     * 获取用户积分
     */
    private void getUserIntegral(){

        String DES3Token = null;
        try {
            // Same token scheme as the coin record screen: seconds minus cha minus 3, passed
            // through DES3.encode, then URL-encoded; on an exception it stays null.
            String timeString = String.valueOf(System.currentTimeMillis() / 1000 - MainMapActivity.cha - 3);
            DES3Token = DES3.encode(timeString);
            DES3Token = URLEncoder.encode(DES3Token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = MainApplication.url + "/zhannew/basic/web/index.php/member/get-score?id=" + MainApplication.userId + "&phone=" + MainApplication.userPhone +
                "&token=" + DES3Token;
        // No connect or read timeout is set here, unlike the record requests, so the library's
        // defaults apply.
        OkHttpUtils.post().url(url).addParams("password", MainApplication.userPassword).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A network failure shows "--" in place of the total.
                tv_integral.setText("--");
            }

            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: " + response );
                String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                if(rtnCode != null){
                    if(rtnCode.equals("01")){
                        // rtnMsg holds an object as a string, so count_score is read by a second
                        // lookup. A missing or empty count_score leaves the previous text, whereas
                        // a non-"01" code or a missing rtnCode shows "--".
                        String rtnMessage = JsonUtils.getKeyResult(response, "rtnMsg");
                        String count_score = JsonUtils.getKeyResult(rtnMessage, "count_score");
                        if(count_score != null){
                            if(!count_score.equals("")){
                                tv_integral.setText(count_score);
                            }
                        }
                    }else{
                        tv_integral.setText("--");
                    }
                }else{
                    tv_integral.setText("--");
                }
            }
        });
    }
}
