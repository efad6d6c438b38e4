/*
 * Hosts a two-page ViewPager screen with a header that switches pages, plus a bottom tab bar that
 * opens the other top-level screens or the QR scanner. initViews builds the views and both
 * fragments before initListener wires the clicks. onCreate then calls setBackground(0) to style
 * the header for page 0, which relies on both fragments already existing. onResume reads static
 * state held by FindActivity and MainMapActivity to show the message dot and unread badge. Two
 * Back presses within two seconds clear stored state and kill the process.
 */
package com.lanriro.chargingpile.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.QADataAdapter;
import com.lanriro.chargingpile.adapter.ViewPagerFragmentAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.QAData;
import com.lanriro.chargingpile.fragment.QaActivityFragment;
import com.lanriro.chargingpile.fragment.TalkRecommendFragment;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.OnDoubleClickListener;
import com.google.zxing.client.android.CaptureActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class TalkActivity extends AppCompatActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private final String TAG = this.getClass().getName();

    private boolean isFirst = true;

    public static QADataAdapter adapter;
    private ArrayList<QAData> datas = new ArrayList<>();

    private LinearLayout tab_main;
    private LinearLayout tab_qa;
    private LinearLayout tab_me;
    private RelativeLayout tab_find;
    private TextView tv_msg_num;
    private ImageView iVPoint;

    /**
     * Public static flag that onCreate sets to true and onResume clears.
     */
    public static boolean isRefresh;

    private TalkRecommendFragment talkFragment1;
    private QaActivityFragment qaActivityFragment;

    private ViewPagerFragmentAdapter adapterViewPager;

    public ViewPager viewPager;

    /**
     * Time in milliseconds of the last Back press that showed the exit hint. Starting at 0 means
     * the first press always counts as more than two seconds after the last one.
     */
    private long exitTime = 0;

    private LinearLayout tab_screening;
    private TextView textview_tj;
    private TextView textview_hd;
    private ImageView iv_search;
    private TextView tv_help;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk);
        BarColorUtil.initStatusBarColor(this);
        initViews();
        initListener();
        isRefresh = true;
        MobclickAgent.onEvent(getApplicationContext(), "0071");
        setBackground(0);
    }

    /** 初始化 **/
    private void initViews() {
        tab_main = (LinearLayout) findViewById(R.id.tab_main);
        tab_qa = (LinearLayout) findViewById(R.id.tab_qa);
        // A double tap on this tab refreshes the first page's list through talkFragment1.
        // initViews creates that fragment further down, before any touch can arrive.
        tab_qa.setOnTouchListener(new OnDoubleClickListener(new OnDoubleClickListener.DoubleClickCallback() {
            @Override
            public void onDoubleClick() {
                talkFragment1.refreshList();
            }
        }));
        tab_screening = (LinearLayout) findViewById(R.id.tab_screening);
        tab_find = (RelativeLayout) findViewById(R.id.ll_tab_find);
        tab_me = (LinearLayout) findViewById(R.id.tab_me);
        tab_main.setOnClickListener(this);
        tv_msg_num = (TextView) findViewById(R.id.tv_msg_num);
        iVPoint = (ImageView) findViewById(R.id.iv_point);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        textview_tj = (TextView) findViewById(R.id.textview_tj);
        textview_hd = (TextView) findViewById(R.id.textview_hd);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        tv_help = (TextView) findViewById(R.id.tv_help);
        tv_help.setOnClickListener(this);

        // Fragments are added in order, so page 0 is talkFragment1 and page 1 is
        // qaActivityFragment. setBackground and the header label clicks depend on that order.
        adapterViewPager = new ViewPagerFragmentAdapter(getSupportFragmentManager());

        talkFragment1 = new TalkRecommendFragment();
        qaActivityFragment = new QaActivityFragment();

        adapterViewPager.addFragment(talkFragment1);
        adapterViewPager.addFragment(qaActivityFragment);
        // With only two pages, a limit of 2 keeps the other page alive while one is shown.
        viewPager.setOffscreenPageLimit(2);
        // Each page change restyles the header through setBackground.
        viewPager.setOnPageChangeListener(new MyListener());

        viewPager.setAdapter(adapterViewPager);
    }

    private void initListener() {

        tab_screening.setOnClickListener(this);
        tab_find.setOnClickListener(this);
        tab_me.setOnClickListener(this);

        textview_tj.setOnClickListener(this);
        textview_hd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id every click registered in initViews and initListener. The three
        // tab cases that switch screens start the target without animation and finish this
        // activity, so tab screens replace each other instead of stacking.
        switch (v.getId()) {
            //主界面
            case R.id.tab_main:
                Intent intents = new Intent(getApplication(), MainMapActivity.class);
                intents.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intents);
                MobclickAgent.onEvent(getApplicationContext(), "0118");
                finish();
                overridePendingTransition(0, 0);
                break;
            //消息推送
            case R.id.ll_tab_find:
                MobclickAgent.onEvent(getApplicationContext(), "0105");
                Intent intents1 = new Intent(getApplication(), FindActivity.class);
                intents1.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intents1);
                finish();
                overridePendingTransition(0, 0);
                break;
            //扫描(spot)
            case R.id.tab_screening:
                // When not logged in, only the login screen is opened and camera permission is not
                // checked.
                if (!MainApplication.isLogin()){
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                } else {
                    // cameraTask only reports whether camera permission is held. When it is
                    // missing, the request goes out under RC_CAMERA_PERM and a grant is handled in
                    // onPermissionsGranted, which starts the scanner itself.
                    if (!cameraTask()) {
                        EasyPermissions.requestPermissions(this, "该功能需要开启摄像头权限，是否前往开启？", RC_CAMERA_PERM, Manifest.permission.CAMERA);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
                        // The scanner receives the service url, the user id, password and phone,
                        // and MainMapActivity.cha, each under its own extra key.
                        intent.putExtra("url", MainApplication.url);
                        intent.putExtra("user_id", MainApplication.userId);
                        intent.putExtra("user_password", MainApplication.userPassword);
                        intent.putExtra("user_phone", MainApplication.userPhone);
                        intent.putExtra("cha", MainMapActivity.cha);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        MobclickAgent.onEvent(getApplicationContext(), "0104");
                    }
                }
                break;
            //个人信息
            case R.id.tab_me:
                MobclickAgent.onEvent(getApplicationContext(), "0106");
                Intent intentss = new Intent(getApplication(), UserCenterActivity.class);
                intentss.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intentss);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.textview_tj:
                viewPager.setCurrentItem(0);
                break;
            case R.id.textview_hd:
                viewPager.setCurrentItem(1);
                break;
            case R.id.iv_search://question搜索
                MobclickAgent.onEvent(this, "0506");
                startActivity(new Intent(this, SearchQuestionActivity.class));
                break;
            case R.id.tv_help://未回答列表
                MobclickAgent.onEvent(this, "0505");
                startActivity(new Intent(this, UnansweredActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // haveFindMessage is a static flag in FindActivity that is read on every resume, so the
        // dot matches its value whenever this screen comes back to the front.
        if (FindActivity.haveFindMessage){
            iVPoint.setVisibility(View.VISIBLE);
        } else {
            iVPoint.setVisibility(View.GONE);
        }

        MobclickAgent.onResume(this);

        if (isRefresh) {
            isRefresh = false;
        }

        // The badge shows MainMapActivity's unread count only when it is above zero. For example,
        // 3 shows "3", while 0 or a negative value hides the badge.
        if(MainMapActivity.total_unread > 0){
            tv_msg_num.setVisibility(View.VISIBLE);
            tv_msg_num.setText(MainMapActivity.total_unread + "");
        } else{
            tv_msg_num.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of Back is consumed here; every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The first press, or any press more than 2000 ms after the last hint, shows the hint
            // and restarts the window. Presses at 10000 and 11500 ms exit; presses at 10000 and
            // 12500 ms just show the hint again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // On a second press inside the window, the map screen held in a static reference
                // is finished first if it exists.
                if (MainMapActivity.mainMapActivity != null) {
                    MainMapActivity.mainMapActivity.finish();
                }
                SharedPreferences sharedPreferences = getSharedPreferences("showdialog", MODE_PRIVATE);
                // commit() writes synchronously, so the cleared preferences reach storage before
                // the process is killed below.
                sharedPreferences.edit().clear().commit();
                ProfileManager.getInstance().setSearchAddress(this, "");
                ActivityUtils.finishAllActivities();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private static final int RC_CAMERA_PERM = 123;

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // requestCode goes unchecked because RC_CAMERA_PERM is the only request this class makes.
        // The extras match those in onClick, except the phone comes from ProfileManager's stored
        // username and no analytics event is sent.
        Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
        intent.putExtra("url", MainApplication.url);
        intent.putExtra("user_id", MainApplication.userId);
        intent.putExtra("user_password", MainApplication.userPassword);
        intent.putExtra("user_phone", ProfileManager.getInstance().getUsername(getApplicationContext()));
        intent.putExtra("cha", MainMapActivity.cha);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial ("don't ask again") opens the system app settings dialog; a
        // plain denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private boolean hasCameraPermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA);
    }

    @AfterPermissionGranted(RC_CAMERA_PERM)
    public boolean cameraTask() {
        if (hasCameraPermission()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 页卡切换监听
     */
    public class MyListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Only the selected index matters here; the scroll callbacks stay empty.
            setBackground(arg0);
        }
    }

    /**
     * 页卡切换时,头布局背景改变
     * @param arg0
     */
    private void setBackground(int arg0) {
        // Page 1 swaps the two label colors, shows search and help, and gives the bottom button to
        // qaActivityFragment.
        if (arg0 == 1) {
            textview_tj.setTextColor(getResources().getColor(R.color.ui_68));
            textview_hd.setTextColor(getResources().getColor(R.color.ui_62));
            iv_search.setVisibility(View.VISIBLE);
            tv_help.setVisibility(View.VISIBLE);
            talkFragment1.setBottomBtnEnableVisible(false);
            qaActivityFragment.setBottomBtnEnableVisible(true);
        } else if (arg0 == 0) {
            // Page 0 reverses all of that. Any other index changes nothing, and with two pages no
            // other index occurs.
            textview_tj.setTextColor(getResources().getColor(R.color.ui_62));
            textview_hd.setTextColor(getResources().getColor(R.color.ui_68));
            iv_search.setVisibility(View.GONE);
            tv_help.setVisibility(View.GONE);
            talkFragment1.setBottomBtnEnableVisible(true);
            qaActivityFragment.setBottomBtnEnableVisible(false);
        }
    }
}
