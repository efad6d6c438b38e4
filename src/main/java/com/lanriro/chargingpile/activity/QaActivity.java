/*
 * Shows the paged question-and-answer list with the bottom tab bar, and routes taps to other
 * screens. Pages come from getQAData, which posts the static page counter index and fills datas.
 * Pull-down resets index to 1 and replaces the list; pull-up advances index and appends. The
 * static isRefresh flag makes onResume reload page one, and it is set once in onCreate. The first
 * successful load builds the static adapter, and later loads hand it the same datas list. Scanning
 * needs a login and camera permission, which EasyPermissions requests and reports back through the
 * permission callbacks.
 */
package com.lanriro.chargingpile.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.QADataAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.QAData;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.google.zxing.client.android.CaptureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class QaActivity extends AppCompatActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private static final String TAG = "QaActivity";
    private LinearLayout tab_main;
    private LinearLayout tab_qa;
    private LinearLayout tab_screening;
    private RelativeLayout tab_find;
    private LinearLayout tab_me;
    private ImageView iv_ask;
    private ImageView iv_search;
    private PullToRefreshListView lv_info;
    private TextView tv_help;
    private TextView tv_msg_num;
    /**
     * Page number of the last requested page, shared by the refresh listener and getQAData;
     * static, so it outlives this instance.
     */
    public static int index = 1;
    /**
     * True until the first successful response, which decides whether the adapter is created or
     * only refreshed.
     */
    private boolean isFirst = true;
    /**
     * Backing list for the adapter; cleared only on full reloads, so pull-up pages accumulate
     * here.
     */
    private ArrayList<QAData> datas = new ArrayList<>();
    public static QADataAdapter adapter;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 means none yet.
     */
    private long exitTime = 0;
    /**
     * When true, the next onResume reloads page one and clears the flag; onCreate sets it so the
     * first resume loads data.
     */
    public static boolean isRefresh;
    private ImageView iVPoint;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa);
        BarColorUtil.initStatusBarColor(this);
        initViews();
        initListener();
        isRefresh = true;
        MobclickAgent.onEvent(getApplicationContext(), "0071");
    }


    private void initViews() {
        tab_main = (LinearLayout) findViewById(R.id.tab_main);
        tab_qa = (LinearLayout) findViewById(R.id.tab_qa);
        tab_screening = (LinearLayout) findViewById(R.id.tab_screening);
        tab_find = (RelativeLayout) findViewById(R.id.ll_tab_find);
        tab_me = (LinearLayout) findViewById(R.id.tab_me);
        iv_ask = (ImageView) findViewById(R.id.iv_ask);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        // tab_qa is looked up but gets no click listener below.
        lv_info = (PullToRefreshListView) findViewById(R.id.lv_info);

        tv_help = (TextView) findViewById(R.id.tv_help);
        tv_msg_num = (TextView) findViewById(R.id.tv_msg_num);
        iVPoint = (ImageView) findViewById(R.id.iv_point);

    }

    private void initListener() {
        tab_main.setOnClickListener(this);
        tab_screening.setOnClickListener(this);
        tab_find.setOnClickListener(this);
        tab_me.setOnClickListener(this);
        iv_ask.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        tv_help.setOnClickListener(this);
        lv_info.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always restarts from the first page and clears the old rows (isClear
                // true).
                index = 1;
                getQAData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advance before the request so getQAData sends the next page; onError steps it
                // back if the load fails.
                index++;
                getQAData(false);
            }
        });

        lv_info.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 0 is idle and 1 is touch scrolling; the ask button hides while dragging
                // and returns when scrolling stops, and fling (2) leaves it as it is.
                switch (scrollState) {
                    case 0:
                        iv_ask.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        iv_ask.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The tab entries start the target screen without animation, then finish this one, so the
        // tabs swap screens instead of stacking them; overridePendingTransition(0, 0) after finish
        // suppresses the exit animation too.
        switch (v.getId()) {
            case R.id.tv_help:
                //悬赏提问的入口
                MobclickAgent.onEvent(getApplicationContext(), "0505");
                Intent unanwsered = new Intent(getApplicationContext(), UnansweredActivity.class);
                startActivity(unanwsered);
                break;

            case R.id.tab_main:
                Intent intent1 = new Intent(getApplication(), MainMapActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent1);
                MobclickAgent.onEvent(getApplicationContext(), "0118");
                finish();
                overridePendingTransition(0, 0);

                break;
            case R.id.tab_me:
                MobclickAgent.onEvent(getApplicationContext(), "0106");
                Intent intent4 = new Intent(getApplication(), UserCenterActivity.class);
                intent4.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent4);
                finish();
                overridePendingTransition(0, 0);

                break;
            case R.id.iv_ask:
                //向我提问
                boolean flag = MainApplication.isLogin();
                if (flag) {
                    MobclickAgent.onEvent(getApplicationContext(), "0502");
                    Intent unasw = new Intent(getApplicationContext(), EditQuestionOneActivity.class);
                    startActivity(unasw);
                } else {
                    Intent login = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(login);
                    ToastUtil.showToast(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT);

                }
                break;
            case R.id.iv_search:
                //搜索入口
                MobclickAgent.onEvent(getApplicationContext(), "0506");
                Intent search = new Intent(getApplicationContext(), SearchQuestionActivity.class);
                startActivity(search);
                break;
            case R.id.tab_screening:
                // Scanning needs a login first, then camera permission; if permission is missing
                // it is requested and this click ends, and onPermissionsGranted opens the scanner
                // once the user allows it.
                boolean login = MainApplication.isLogin();
                if (!login) {
                    Intent intent3 = new Intent(getApplication(), LoginActivity.class);
                    startActivity(intent3);
                } else {
                    if (!cameraTask()) {
                        EasyPermissions.requestPermissions(this, "该功能需要开启摄像头权限，是否前往开启？", RC_CAMERA_PERM, Manifest.permission.CAMERA);
                        return;
                    }
                    // Permission already held, so the scanner opens directly with the session
                    // values from MainApplication and cha from MainMapActivity.
                    Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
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
                break;
            case R.id.ll_tab_find:
                MobclickAgent.onEvent(getApplicationContext(), "0105");
                Intent intent2 = new Intent(getApplication(), FindActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent2);
                finish();
                overridePendingTransition(0, 0);

                break;
        }
    }


    /* 获取json 数据 */
    private void getQAData(final boolean isClear) {
        // Sends page, plus user_id only when logged in, as a POST with 6-second connect and read
        // timeouts. isClear true replaces datas with the response page, false appends it. rtnCode
        // "01" carries the rows in rtnMsg, and "02" means no more pages.
        String url = MainApplication.url + "/zhannew/basic/web/index.php/question/list?";//列表数据请求地址
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", index + "");
        boolean login = MainApplication.isLogin();
        if (login) {
            params.put("user_id", MainApplication.userId);
        }
        OkHttpUtils.post().params(params).url(url).build().connTimeOut(6000L).readTimeOut(6000L).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Only a failed pull-up rolls index back, so the next pull-up asks for the same
                // page again; a failed pull-down leaves index at 1.
                if (!isClear) {
                    index--;
                }
                lv_info.onRefreshComplete();
                ToastUtil.showToast(getApplicationContext(), "加载失败，请重试", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: " + response);
                String keyResult = JsonUtils.getKeyResult(response, "rtnCode");
                if ("01".equals(keyResult)) {
                    String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                    // Clearing here, after a good response, keeps the old rows visible while a
                    // reload is in flight or if it fails.
                    if (isClear) {
                        datas.clear();
                    }
                    ArrayList<QAData> list = (ArrayList<QAData>) JsonUtils.parseToObjectList(rtnMsg, QAData.class);
                    for (int i = 0; i < list.size(); i++) {
                        datas.add(list.get(i));
                    }
                    // The first response creates the adapter over datas; later ones pass the same
                    // list to changeData and notify it.
                    if (isFirst) {
                        adapter = new QADataAdapter(datas, QaActivity.this);
                        lv_info.setAdapter(adapter);
                        isFirst = false;
                        lv_info.onRefreshComplete();
                    } else {
                        adapter.changeData(datas);
                        lv_info.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        lv_info.onRefreshComplete();
                        // After an append, jump to the first row of the new page, assuming 20 rows
                        // per page: index 3 selects position (3 - 1) * 20 = 40.
                        if (!isClear) {
                            ((ListView) lv_info.getRefreshableView()).setSelection((index - 1) * 20);
                        }
                    }
                } else if ("02".equals(keyResult)) {
                    lv_info.onRefreshComplete();
                    ToastUtil.showToast(getApplicationContext(), "已经全部加载完毕", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The dot on the find tab follows FindActivity.haveFindMessage, read again on every
        // resume.
        if (FindActivity.haveFindMessage) {
            iVPoint.setVisibility(View.VISIBLE);
        } else {
            iVPoint.setVisibility(View.GONE);
        }


        MobclickAgent.onResume(this);
        // Load once per flag set, then clear it, so returning from other screens keeps the current
        // list and scroll position.
        if (isRefresh) {
            getQAData(true);
            isRefresh = false;
        }

        //获取消息个数
        if (MainMapActivity.total_unread > 0) {
            tv_msg_num.setVisibility(View.VISIBLE);
            tv_msg_num.setText(MainMapActivity.total_unread + "");
        } else {
            tv_msg_num.setVisibility(View.GONE);
        }
    }

    /*
     * 监听手机返回键
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double-press to exit: a press more than 2000 ms after the last hint only shows the hint
        // and records the time. A second press within 2000 ms closes the map screen, clears the
        // "showdialog" preferences, resets the saved search address, finishes all activities and
        // kills the process. Both branches return true, so the back key never falls through to the
        // default finish.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {

                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                if (MainMapActivity.mainMapActivity != null) {
                    MainMapActivity.mainMapActivity.finish();
                }
                getSharedPreferences("showdialog", Context.MODE_PRIVATE).edit()
                        .clear().commit();
                ProfileManager.getInstance().setSearchAddress(this, "");
                ActivityUtils.finishAllActivities();
                // 主进程退出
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

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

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
        // When the user has chosen not to be asked again, a runtime request can no longer succeed,
        // so the app settings dialog is shown instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and any method annotated with this request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private static final int RC_CAMERA_PERM = 123;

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
}
