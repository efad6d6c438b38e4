/*
 * Shows a paged list of questions and answers with pull-to-refresh, and handles camera permission
 * results that open the QR scanner. The page number index and the isRefresh flag are static and
 * shared by all instances. onCreateView sets isRefresh, so the next onResume loads page 1. Pulling
 * down resets to page 1 and replaces the rows; pulling up asks for the next page and appends.
 * getQAData posts the page and reacts to rtnCode "01" by adding parsed QAData rows and to "02" by
 * reporting that everything is loaded. EasyPermissions routes permission results to the callbacks,
 * and a grant starts CaptureActivity with the user's details.
 */
package com.lanriro.chargingpile.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.MainMapActivity;
import com.lanriro.chargingpile.activity.StaggeredRecyclerViewActivity;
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

public class TalkFragment extends Fragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private ImageView iv_ask;
    private PullToRefreshListView lv_info;
    private View view;
    private TextView tv_msg_num;
    //页码
    public static int index = 1;
    /**
     * Static and shared by all instances; getQAData pushes the accumulated rows into it through
     * changeData.
     */
    public static QADataAdapter adapter;
    private final String TAG = this.getClass().getName();
    /**
     * Gates the adapter update in getQAData: rows reach the list only when this is false.
     */
    private boolean isFirst = true;
    private ArrayList<QAData> datas = new ArrayList<>();
    /**
     * Request code that links cameraTask's AfterPermissionGranted annotation to the permission
     * results for the camera.
     */
    private static final int RC_CAMERA_PERM = 123;
    //是否需要刷新
    public static boolean isRefresh = false;
    private long exitTime = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_talk_tj, null);
        BarColorUtil.initStatusBarColor(getActivity());
        initViews();
        initListener();
        // Makes the onResume that follows view creation load page 1, then that call clears the
        // flag.
        isRefresh = true;
        // Reports an analytics event each time the view is created.
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "0071");
        return view;
    }


    private void initViews() {
        iv_ask = (ImageView) view.findViewById(R.id.iv_ask);
        lv_info = (PullToRefreshListView) view.findViewById(R.id.lv_info);
        tv_msg_num = (TextView) view.findViewById(R.id.tv_msg_num);
    }

    private void initListener() {
        iv_ask.setOnClickListener(this);

        lv_info.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh always restarts at page 1, and the true argument makes a successful
                // response replace all rows.
                index = 1;
                getQAData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request; onError moves it back if the request
                // fails, so the next pull asks for the same page again.
                index++;
                getQAData(false);
            }
        });

        lv_info.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // The ask button is hidden only while a finger drags the list and shown again
                    // once scrolling stops; a fling leaves it as it is.
                    case SCROLL_STATE_TOUCH_SCROLL:
                        iv_ask.setVisibility(View.GONE);
                        break;
                    case SCROLL_STATE_IDLE:
                        iv_ask.setVisibility(View.VISIBLE);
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
        switch (v.getId()) {
            //提问
            case R.id.iv_ask:
                startActivity(new Intent(getActivity(), StaggeredRecyclerViewActivity.class));
                break;
        }
    }

    /**
     * 获取微聊数据
     */
    private void getQAData(boolean isClear) {
        String url = MainApplication.url + "/zhannew/basic/web/index.php/question/list?";
        Map<String, String> mapParams = new HashMap<String, String>();
        // Page numbers start at 1, and user_id is sent only for a logged-in user, so anonymous
        // requests carry just the page.
        mapParams.put("page", "" + index);
        if (MainApplication.isLogin()) {
            mapParams.put("user_id", MainApplication.userId);
        }

        OkHttpUtils
                .post()
                .params(mapParams)
                .url(url)
                .build()
                .connTimeOut(6000)
                .readTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Only an append rolls the page back, because a refresh already set index
                        // to 1.
                        if (!isClear) {
                            index--;
                        }
                        // The refresh indicator is stopped before the activity check, so it stops
                        // even when the fragment is no longer attached.
                        lv_info.onRefreshComplete();
                        if (getActivity() == null) {
                            return;
                        }
                        ToastUtil.showToast(getActivity().getApplicationContext(), "加载失败，请重试", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        //返回json串，分析

                        Log.e(TAG, "onResponse: " + response);
                        // "01" carries rows in rtnMsg and "02" means no more pages; any other code
                        // falls through with no action.
                        String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                        if ("01".equals(rtnCode)) {
                            //返回成功
                            String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                            // Only a refresh clears the list, so an append keeps the rows of
                            // earlier pages and adds the new ones after them.
                            if (isClear) {
                                datas.clear();
                            }
                            // rtnMsg is parsed as a JSON list of QAData objects, and each one is
                            // copied into datas in server order.
                            ArrayList<QAData> tempDatas = (ArrayList) JsonUtils.parseToObjectList(rtnMsg, QAData.class);
                            for (int i = 0; i < tempDatas.size(); i++) {
                                datas.add(tempDatas.get(i));
                            }
                            if (!isFirst) {
                                //设置适配器数据
                                adapter.changeData(datas);
                                lv_info.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                                lv_info.onRefreshComplete();
                                // With 20 rows per page, the list jumps to the first row of the
                                // newly loaded page; for example, index 3 gives (3 - 1) * 20 = 40.
                                if (!isClear) {//当时上拉加载，往下面加
                                    ((ListView) lv_info.getRefreshableView())
                                            .setSelection((index - 1) * 20);

                                }
                            }
                        }else if ("02".equals(rtnCode)){
                            //已经全部加载完毕
                            lv_info.onRefreshComplete();
                            // The toast needs a context, so it is skipped when the fragment has no
                            // activity.
                            if (getActivity() != null) {
                                ToastUtil.showToast(getActivity().getApplicationContext(), "已经全部加载完毕", Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        //是否需要请求刷新,刷新第一页数据
        if (isRefresh) {
            // The flag is cleared right after the request starts, so later resumes do not reload
            // page 1 unless something sets isRefresh again.
            getQAData(true);
            isRefresh = false;
        }
    }


    /**
     * The request code is not checked here, so any granted request opens CaptureActivity with the
     * server URL, user id, password, phone from ProfileManager and MainMapActivity.cha.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // 跳转二维码扫描
        Intent intent = new Intent(getActivity().getApplicationContext(), CaptureActivity.class);
        intent.putExtra("url", MainApplication.url);
        intent.putExtra("user_id", MainApplication.userId);
        intent.putExtra("user_password", MainApplication.userPassword);
        intent.putExtra("user_phone", ProfileManager.getInstance()
                .getUsername(getActivity().getApplicationContext()));
        intent.putExtra("cha", MainMapActivity.cha);
        // The flag and overridePendingTransition(0, 0) together remove both the system launch
        // animation and the activity transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        //扫描二维码切换动画去掉
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        /**
         * 用户是否禁止了权限
         */
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // The settings dialog appears only when a permission can no longer be asked for
            // in-app; an ordinary denial does nothing.
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and re-runs methods annotated with the matching request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 检测是否允许权限 android:name="android.permission.CAMERA"
     */
    private boolean hasCameraPermission() {
        // True only when the camera permission is already granted to the host activity.
        return EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA);
    }

    /**
     * 检测是否已有相机权限
     */
    @AfterPermissionGranted(RC_CAMERA_PERM)
    public boolean cameraTask() {
        // Only reports whether the camera permission is held; no permission is requested here.
        if (hasCameraPermission()) {
            return true;
        } else {
            return false;
        }
    }
}
