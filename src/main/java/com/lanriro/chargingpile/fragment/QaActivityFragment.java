/*
 * Shows a paged question-and-answer list in a PullToRefreshListView, with a floating ask button
 * that opens the question editor or, for logged-out users, the login screen. Pulling down reloads
 * page 1 and replaces the list; pulling up requests the next page and appends it. Both go through
 * getQAData, whose POST callback merges results into datas and reuses one QADataFramAdapter after
 * the first success. The static index and isRefresh are shared by every instance; onCreateView
 * sets isRefresh so the next onResume does the first load.
 */
package com.lanriro.chargingpile.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.EditQuestionOneActivity;
import com.lanriro.chargingpile.activity.LoginActivity;
import com.lanriro.chargingpile.adapter.QADataFramAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.QAData;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ToastUtil;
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

public class QaActivityFragment extends Fragment implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks {
    private static final int RC_CAMERA_PERM = 123;
    private View view;
    private PullToRefreshListView lv_info;
    private ImageView iv_ask;

    public QADataFramAdapter adapter;
    private Activity chatActivity;
    private static final String TAG = "QaActivity";
    /**
     * Stays true until the first successful load creates the adapter; later loads reuse that
     * adapter.
     */
    private boolean isFirst = true;
    private ArrayList<QAData> datas = new ArrayList<>();
    /**
     * Current page number, starting at 1. Being static, it outlives the view and is shared across
     * instances.
     */
    public static int index = 1;
    /**
     * Set in onCreateView and cleared in onResume right after getQAData(true) starts. Being public
     * static, setting it true anywhere makes the next onResume run that reload.
     */
    public static boolean isRefresh = false;
    private long exitTime = 0;

    public QaActivityFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host is kept as an Activity for the status bar, adapter and toasts; the cast throws
        // if the context is not an Activity.
        chatActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_fram_qa, null);
        BarColorUtil.initStatusBarColor(chatActivity);

        initViews();
        initListener();
        isRefresh = true;

        MobclickAgent.onEvent(getActivity().getApplicationContext(), "0071");

        return view;
    }

    private void initViews() {
        iv_ask = (ImageView) view.findViewById(R.id.iv_ask);
        lv_info = (PullToRefreshListView) view.findViewById(R.id.lv_info);
    }

    private void initListener() {
        iv_ask.setOnClickListener(this);
        lv_info.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets to page 1 and passes true, so the callback clears datas before
                // adding the page.
                index = 1;
                getQAData(true);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request. If it fails, onError decrements it, so
                // a retry asks for the same page: 2 becomes 3, then 2 again.
                index += 1;
                getQAData(false);
            }
        });
        lv_info.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The ask button hides while a finger drags the list and returns at rest. A fling
                // changes nothing, so the button stays hidden until scrolling stops.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        iv_ask.setVisibility(View.GONE);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        iv_ask.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Lets the host show or hide the ask button. It returns early when called before onCreateView
     * has found the view.
     */
    public void setBottomBtnEnableVisible(boolean b) {
        if (iv_ask == null) {
            return;
        }
        if (b) {
            iv_ask.setVisibility(View.VISIBLE);
        } else {
            iv_ask.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ask:
                // Logged-in users get the "0502" analytics event and the question editor; others
                // are sent to LoginActivity with a toast.
                if (MainApplication.isLogin()) {
                    MobclickAgent.onEvent(getActivity().getApplicationContext(), "0502");

                    Intent intent = new Intent(getActivity().getApplicationContext(), EditQuestionOneActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    ToastUtil.showToast(getActivity().getApplicationContext(),"请先登录", Toast.LENGTH_SHORT);
                }

                break;
        }
    }

    /**
     * b is true for a full reload (clear, then add) and false for appending the next page. The
     * page number, and user_id when logged in, are sent as POST parameters with 6-second connect
     * and read timeouts.
     */
    private void getQAData(final boolean b) {
        String url = MainApplication.url + "/zhannew/basic/web/index.php/question/list?";
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", index + "");
        if (MainApplication.isLogin()){
            map.put("user_id",MainApplication.userId);
        }
        OkHttpUtils.post()
                .params(map)
                .url(url)
                .build()
                .connTimeOut(6000)
                .readTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Any failure closes the pull indicator and shows a retry toast through
                        // the host activity's application context.
                        if (!b) {
                            index--;
                        }
                        lv_info.onRefreshComplete();

                        ToastUtil.showToast(chatActivity.getApplicationContext(),"加载失败，请重试", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "onResponse: " + response);
                        String resultStr = JsonUtils.getKeyResult(response, "rtnCode");
                        // "01" carries the page in rtnMsg. "02" only closes the indicator and
                        // shows the all-loaded toast.
                        if ("01".equals(resultStr)) {

                            String data = JsonUtils.getKeyResult(response, "rtnMsg");
                            if (b) {
                                datas.clear();
                            }
                            // The parsed page is appended to datas, the list the adapter was built
                            // with and is handed again through changeData.
                            ArrayList<QAData> list = (ArrayList<QAData>) JsonUtils.parseToObjectList(data, QAData.class);
                            for (int i = 0; i < list.size(); i++) {
                                datas.add(list.get(i));
                            }
                            if (isFirst) {
                                adapter = new QADataFramAdapter(datas, chatActivity);
                                lv_info.setAdapter(adapter);
                                isFirst = false;
                                lv_info.onRefreshComplete();
                            } else {
                                // Later loads give the grown datas to the adapter, reattach it and
                                // notify it. After an append, the list moves to row (index - 1) *
                                // 20, so page 3 selects row 40. That is the first new row only
                                // when every page holds 20 items.
                                adapter.changeData(datas);

                                lv_info.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                lv_info.onRefreshComplete();
                                if (!b) {
                                    ((ListView) lv_info.getRefreshableView()).setSelection((index - 1) * 20);
                                }
                            }

                        } else if ("02".equals(resultStr)) {
                            lv_info.onRefreshComplete();
                            ToastUtil.showToast(chatActivity.getApplicationContext(),"已经全部加载完毕", Toast.LENGTH_SHORT);
                        }
                    }
                });
    }



    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        // The pending load runs once; isRefresh is cleared right after, so later resumes do not
        // reload.
        if (isRefresh) {
            getQAData(true);
            isRefresh = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The dialog pointing the user to the app's settings opens only when at least one
        // permission was denied with "don't ask again".
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 是否已有camera权限
     */
    private boolean hasCameraPermission() {
        return EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA);
    }

    /**
     * Only reports whether CAMERA is held and requests nothing itself; the annotation lets
     * EasyPermissions call it after a grant for RC_CAMERA_PERM.
     */
    @AfterPermissionGranted(RC_CAMERA_PERM)
    public boolean cameraTask() {
        if (hasCameraPermission()) {

            return true;

        } else {
            return false;
        }
    }
}
