/*
 * Runs the Q&A screen: a two-page pager (recommend feed and help page) with a title bar to switch
 * pages, plus a bottom tab bar that swaps to the other main screens. onCreate builds the pager and
 * wires every clickable view to onClick, and page changes flow through PageChangeListener into
 * updateView, which restyles the bar and logs an analytics event. The scan tab is gated first on
 * login and then on camera permission, with EasyPermissions routing the permission result back to
 * onPermissionsGranted or onPermissionsDenied. onResume refreshes the badges from static state
 * kept by other screens, and the back key uses a two-press exit that tears down the whole app.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.ViewPagerFragmentAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.fragment.ChatRecommendFragment;
import com.lanriro.chargingpile.fragment.QaActivityFragment;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.google.zxing.client.android.CaptureActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ChatActivity extends AppCompatActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private static final String TAG = "ChatActivity";
    /**
     * Request code shared by the camera request in onClick and the annotation on cameraTask, so
     * EasyPermissions can match results to this request.
     */
    private static final int RC_CAMERA_PERM = 123;
    private ViewPager chat_view_pager;
    private ViewPagerFragmentAdapter viewPagerFragmentAdapter;
    private TextView act_bar_title_recommend;
    private TextView act_bar_title_help;
    private TextView act_bar_help_question;
    private ImageView act_bar_help_search;
    private ChatRecommendFragment chatRecommendFragment;
    private QaActivityFragment qaActivityFragment;
    /**
     * Public static so other classes can see it; here it is set in onCreate and cleared on the
     * next onResume.
     */
    public static boolean isRefresh;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always fall into the toast branch.
     */
    private long exitTime = 0;
    private LinearLayout tab_main;
    private LinearLayout tab_qa;
    private LinearLayout tab_screening;
    private RelativeLayout tab_find;
    private LinearLayout tab_me;
    private TextView tv_msg_num;
    private ImageView iv_point;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        initView();
        initListener();
        isRefresh = true;
        // Styles the bar for page 0 and logs its event directly, matching the pager's starting
        // item.
        updateView(0);
    }

    private void initView() {
        chat_view_pager = (ViewPager) findViewById(R.id.chat_view_pager);
        act_bar_title_recommend = (TextView) findViewById(R.id.act_bar_title_recommend);
        act_bar_title_help = (TextView) findViewById(R.id.act_bar_title_help);
        act_bar_help_question = (TextView) findViewById(R.id.act_bar_help_question);
        act_bar_help_search = (ImageView) findViewById(R.id.act_bar_help_search);

        // Adapter order defines page indexes: 0 is the recommend fragment, 1 the Q&A fragment,
        // which updateView and onClick both rely on.
        viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        chatRecommendFragment = new ChatRecommendFragment();
        qaActivityFragment = new QaActivityFragment();
        viewPagerFragmentAdapter.addFragment(chatRecommendFragment);
        viewPagerFragmentAdapter.addFragment(qaActivityFragment);
        // With only two pages, a limit of 2 keeps both fragments alive, so neither is rebuilt when
        // swiping between them.
        chat_view_pager.setOffscreenPageLimit(2);
        chat_view_pager.setCurrentItem(0);
        chat_view_pager.addOnPageChangeListener(new PageChangeListener());
        chat_view_pager.setAdapter(viewPagerFragmentAdapter);
        tab_main = (LinearLayout) findViewById(R.id.tab_main);
        tab_qa = (LinearLayout) findViewById(R.id.tab_qa);
        tab_screening = (LinearLayout) findViewById(R.id.tab_screening);
        tab_find = (RelativeLayout) findViewById(R.id.ll_tab_find);
        tab_me = (LinearLayout) findViewById(R.id.tab_me);
        tv_msg_num = (TextView) findViewById(R.id.tv_msg_num);
        iv_point = (ImageView) findViewById(R.id.iv_point);
    }

    private void initListener() {
        act_bar_title_recommend.setOnClickListener(this);
        act_bar_title_help.setOnClickListener(this);
        act_bar_help_question.setOnClickListener(this);
        act_bar_help_search.setOnClickListener(this);
        tab_main.setOnClickListener(this);
        tab_qa.setOnClickListener(this);
        tab_screening.setOnClickListener(this);
        tab_find.setOnClickListener(this);
        tab_me.setOnClickListener(this);
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            updateView(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Any id other than 0 is treated as the help page. The active title gets ui_62 and the other
     * ui_68, and the question and search icons appear only on the help page.
     */
    private void updateView(int id) {
        if (id == 0) {
            act_bar_title_recommend.setTextColor(getResources().getColor(R.color.ui_62));
            act_bar_title_help.setTextColor(getResources().getColor(R.color.ui_68));
            act_bar_help_question.setVisibility(View.GONE);
            act_bar_help_search.setVisibility(View.GONE);
            MobclickAgent.onEvent(getApplicationContext(),"1001");
        } else {
            act_bar_title_recommend.setTextColor(getResources().getColor(R.color.ui_68));
            act_bar_title_help.setTextColor(getResources().getColor(R.color.ui_62));
            act_bar_help_question.setVisibility(View.VISIBLE);
            act_bar_help_search.setVisibility(View.VISIBLE);
            MobclickAgent.onEvent(getApplicationContext(),"1003");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_bar_title_recommend:
                // Smooth-scrolls the pager; if the page actually changes, the listener calls
                // updateView to restyle the bar.
                chat_view_pager.setCurrentItem(0, true);
                MobclickAgent.onEvent(getApplicationContext(),"1001");
                break;
            case R.id.act_bar_title_help:
                chat_view_pager.setCurrentItem(1, true);
                MobclickAgent.onEvent(getApplicationContext(),"1003");
                break;
            case R.id.act_bar_help_question:
                MobclickAgent.onEvent(this,"0505");
                startActivity(new Intent(this, UnansweredActivity.class));
                break;
            case R.id.act_bar_help_search:
                MobclickAgent.onEvent(this,"0506");
                startActivity(new Intent(this, SearchQuestionActivity.class));
                break;
            case R.id.tab_main:
                Intent intent_main = new Intent(getApplication(), MainMapActivity.class);
                // The other main tabs replace this activity instead of stacking: no-animation
                // start, finish, then overridePendingTransition(0,0) after finish to suppress the
                // exit animation too.
                intent_main.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent_main);
                MobclickAgent.onEvent(getApplicationContext(), "0118");
                finish();
                overridePendingTransition(0,0);
                break;
            case R.id.tab_qa:
                // Tapping the tab of the current screen reloads the recommend feed instead of
                // navigating.
                chatRecommendFragment.refresh();
                MobclickAgent.onEvent(getApplicationContext(), "0999");
                break;
            case R.id.tab_screening:

                // Not logged in: opens login and stops, so the scanner is never reached without a
                // session.
                if (!MainApplication.isLogin()) {
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                    return;
                }
                // Without camera permission, request it and return; if the user grants it,
                // onPermissionsGranted launches the scanner instead of this branch.
                if (!cameraTask()) {
                    EasyPermissions.requestPermissions(this, "该功能需要开启摄像头权限，是否前往开启？", RC_CAMERA_PERM, Manifest.permission.CAMERA);
                    return;
                }
                Intent intent_capture = new Intent(getApplicationContext(), CaptureActivity.class);
               intent_capture.putExtra("url", MainApplication.url);
                intent_capture.putExtra("user_id", MainApplication.userId);
                intent_capture.putExtra("user_password", MainApplication.userPassword);
                intent_capture.putExtra("user_phone", MainApplication.userPhone);
                intent_capture.putExtra("cha",MainMapActivity.cha);
                intent_capture.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent_capture);
                overridePendingTransition(0, 0);
                MobclickAgent.onEvent(getApplicationContext(), "0104");
                break;
            case R.id.ll_tab_find:
                MobclickAgent.onEvent(getApplicationContext(), "0105");
                Intent intent_main4 = new Intent(getApplication(), FindActivity.class);
                intent_main4.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent_main4);
                finish();
                overridePendingTransition(0,0);
                break;
            case R.id.tab_me:
                MobclickAgent.onEvent(getApplicationContext(), "0106");
                Intent intent2 = new Intent(getApplication(), UserCenterActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent2);
                finish();
                overridePendingTransition(0,0);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dot and the unread badge are recomputed on each resume from static fields owned by
        // FindActivity and MainMapActivity, so they reflect changes made while this screen was
        // hidden.
        if (FindActivity.haveFindMessage) {
            iv_point.setVisibility(View.VISIBLE);
        } else {
            iv_point.setVisibility(View.GONE);
        }
        MobclickAgent.onResume(this);
        if (isRefresh) {
            isRefresh = false;
        }
        // Example: total_unread 3 shows "3" on the badge; 0 or a negative value hides it.
        if (MainMapActivity.total_unread>0) {
            tv_msg_num.setVisibility(View.VISIBLE);
            tv_msg_num.setText(""+MainMapActivity.total_unread);
        } else {
            tv_msg_num.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back-key presses are handled here; every other key falls through to the default
        // handling below.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two presses within 2000 ms exit. Example: a press at 10,000 ms shows the toast and
            // stores 10,000; a press at 11,500 gives 1,500, which is not over 2000, so the exit
            // branch runs. A press at 12,500 would instead show the toast again and restart the
            // window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                if (MainMapActivity.mainMapActivity != null) {
                    MainMapActivity.mainMapActivity.finish();
                }
                SharedPreferences sharedPreferences = getSharedPreferences("showdialog", MODE_PRIVATE);
                SharedPreferences.Editor ed = sharedPreferences.edit();
                // Clears the whole "showdialog" file; commit writes synchronously, so the change
                // is stored before the process is killed below.
                ed.clear();
                ed.commit();
                ProfileManager.getInstance().setSearchAddress(this, "");
                // Finishes every activity and then kills the process, so no other screen survives
                // the exit.
                ActivityUtils.finishAllActivities();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            // Consuming the back press keeps the default handler from finishing this activity
            // after the toast.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the MobclickAgent.onResume call so the analytics session for this screen is
        // closed.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Same launch as the scan tab in onClick, but the phone extra comes from ProfileManager
        // instead of MainApplication, and no analytics event is logged here.
        Intent intent_capture = new Intent(getApplicationContext(), CaptureActivity.class);
        intent_capture.putExtra("url", MainApplication.url);
        intent_capture.putExtra("user_id", MainApplication.userId);
        intent_capture.putExtra("user_password", MainApplication.userPassword);
        intent_capture.putExtra("user_phone", ProfileManager.getInstance().getUsername(getApplicationContext()));
        intent_capture.putExtra("cha",MainMapActivity.cha);
        intent_capture.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent_capture);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the app settings dialog; an ordinary denial does nothing,
        // so the user can tap the tab again to be asked again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to the recommend fragment regardless of request code.
        chatRecommendFragment.onActivityResult(requestCode,resultCode,data);
    }
}
