/*
 * Lets the user pick a topic and return it to the caller. On open it loads a recommended list, and
 * as the search box text changes it searches with that text. Clearing the box reloads the
 * recommendations. recommendTopic and searchTopic share mTopicRequestSeq, so only the reply to the
 * most recent request updates the list, the no-content text or the retry row. A tapped item is
 * returned through setResult and the activity closes. telTask requests CALL_PHONE through
 * EasyPermissions when it is not yet held.
 */
package com.lanriro.chargingpile.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.TopicAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.ChatRecommendBean;
import com.lanriro.chargingpile.iview.RecyclerItemTypeClickListener;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.CommonParams;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class TopicActivity extends Activity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    final int RC_CALL_PERM = 123;
    private static final String TAG = "TopicActivity";
    private RelativeLayout mTopicInputLl;// 输入框
    private View mTopicInputStart;
    private View mTopicInputEnd;
    private EditText mTopicCon;//  搜索关键字
    private View mTopicInputBelowLine;
    private RecyclerView mTopicRv;
    private TextView mTopicNotCon;//  无搜索内容
    private LinearLayout mTopicRetryLl;
    private TextView mTopicRetry;
    private TopicAdapter topicAdapter;
    private ImageView mTopicBack;
    /**
     * Incremented before every request. Each callback compares this field with its own captured
     * copy so that replies to overtaken requests are dropped.
     */
    private int mTopicRequestSeq;// 最新请求序号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        BarColorUtil.initStatusBarColor(this);
        initView();
        recommendTopic();
    }

    private void initView() {
        mTopicBack = findViewById(R.id.topic_back);
        mTopicInputLl = findViewById(R.id.topic_input_ll);
        mTopicInputStart = findViewById(R.id.topic_input_start);
        mTopicInputEnd = findViewById(R.id.topic_input_end);
        mTopicCon = findViewById(R.id.topic_con);
        mTopicInputBelowLine = findViewById(R.id.topic_input_below_line);
        mTopicRv = findViewById(R.id.topic_rv);
        //  没有主题
        mTopicNotCon = findViewById(R.id.topic_not_con);
        mTopicRetryLl = findViewById(R.id.topic_retry_ll);
        mTopicRetry = findViewById(R.id.topic_retry);

        mTopicRv.setLayoutManager(new LinearLayoutManager(this, LinearLayout.VERTICAL, false));


        mTopicInputEnd.setOnClickListener(this);
        topicAdapter = new TopicAdapter(this);
        mTopicRv.setAdapter(topicAdapter);


        topicAdapter.setRecyclerItemTypeClickListener(new RecyclerItemTypeClickListener() {
            @Override
            public void onItemClickListener(int position, int type) {
                MobclickAgent.onEvent(getApplicationContext(), "1033");
                // Returns the bean at the tapped position under the "topic" extra with result code
                // -100, then closes. The caller must check for -100 rather than RESULT_OK.
                ChatRecommendBean chatRecommendBean = topicAdapter.getItem(position);
                Intent data = new Intent();
                data.putExtra("topic", chatRecommendBean);
                setResult(-100, data);
                finish();
            }
        });
        mTopicBack.setOnClickListener(this);
        //  搜索内容
        mTopicCon.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit sends a request: empty text reloads recommendations, and any other
                // text searches with the full current string. Fast typing therefore sends several
                // requests, and the sequence check keeps only the last reply.
                if (editable.length() == 0) {
                    recommendTopic();
                } else {
                    searchTopic(editable.toString());
                    MobclickAgent.onEvent(getApplicationContext(), "1032");
                }
                // The clear button is shown only while the box holds text.
                mTopicInputEnd.setVisibility(editable.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    //  推荐话题
    private void recommendTopic() {
        // Asks for the selected list (selected=1) plus the common parameters, with 6-second
        // connect and read timeouts.
        String url = MainApplication.urlNew + "/topic/list.do";
        Map<String, String> params = new HashMap<>();
        params.put("selected","1");
        CommonParams.addCommonParams(params);
        // For example, if a search started as seq 3 and this call becomes seq 4, the reply to seq
        // 3 finds mTopicRequestSeq at 4 and returns without touching the views.
        final int seq = ++mTopicRequestSeq;
        OkHttpUtils.get().params(params).url(url).build().connTimeOut(6000).readTimeOut(6000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A failure shows the retry row, hides both the list and the no-content text, and
                // toasts the exception message.
                if (seq != mTopicRequestSeq) return;
                mTopicRetryLl.setVisibility(View.VISIBLE);
                mTopicNotCon.setVisibility(View.GONE);
                mTopicRv.setVisibility(View.GONE);
                ToastUtil.showToast(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response) {
                if (seq != mTopicRequestSeq) return;
                String resultCode = JsonUtils.getKeyResult(response, "code");
                String desc = JsonUtils.getKeyResult(response, "desc");
                Log.d(TAG, "onResponse: " + response);
                // "1000" in the code field marks success. Any other code only toasts desc and
                // leaves the views as they were.
                if ("1000".equals(resultCode)) {
                    String data = JsonUtils.getKeyResult(response, "data");
                    List<ChatRecommendBean> recommendBeans = JsonUtils.parseToObjectList(data, ChatRecommendBean.class);
                    mTopicRetryLl.setVisibility(View.GONE);
                    // An empty result shows the no-content text and leaves the adapter unchanged.
                    if (recommendBeans.size() == 0) {
                        mTopicNotCon.setVisibility(View.VISIBLE);
                        mTopicRv.setVisibility(View.GONE);
                    } else {
                        mTopicNotCon.setVisibility(View.GONE);
                        mTopicRv.setVisibility(View.VISIBLE);
                        // Mode 0 is used for recommendations and only for a non-empty list.
                        topicAdapter.addData(0, recommendBeans);
                    }
                } else {
                    ToastUtil.showToast(getApplicationContext(), desc, Toast.LENGTH_SHORT);
                }
            }
        });

    }

    //  搜索话题
    private void searchTopic(CharSequence keywords) {
        String url = MainApplication.urlNew + "/topic/search.do";
        Map<String, String> params = new HashMap<>();
        // The raw box text is sent as the key parameter, with the same common parameters and
        // timeouts as recommendTopic.
        params.put("key", keywords.toString());
        CommonParams.addCommonParams(params);
        Log.d(TAG, "searchTopic: " + params);
        final int seq = ++mTopicRequestSeq;
        OkHttpUtils.get().params(params).url(url).build().connTimeOut(6000).readTimeOut(6000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Same staleness check and error display as recommendTopic.
                if (seq != mTopicRequestSeq) return;
                mTopicRetryLl.setVisibility(View.VISIBLE);
                mTopicNotCon.setVisibility(View.GONE);
                mTopicRv.setVisibility(View.GONE);
                ToastUtil.showToast(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response) {
                if (seq != mTopicRequestSeq) return;
                Log.d(TAG, "onResponse: " + response);
                String resultCode = JsonUtils.getKeyResult(response, "code");
                String desc = JsonUtils.getKeyResult(response, "desc");
                if ("1000".equals(resultCode)) {
                    String data = JsonUtils.getKeyResult(response, "data");
                    List<ChatRecommendBean> recommendBeans = JsonUtils.parseToObjectList(data, ChatRecommendBean.class);
                    mTopicRetryLl.setVisibility(View.GONE);
                    // Unlike recommendTopic, the adapter still receives the list below in mode 1
                    // even when it is empty.
                    if (recommendBeans.size() == 0) {
                        mTopicNotCon.setVisibility(View.VISIBLE);
                        mTopicRv.setVisibility(View.GONE);
                    } else {
                        mTopicNotCon.setVisibility(View.GONE);
                        mTopicRv.setVisibility(View.VISIBLE);
                    }
                    topicAdapter.addData(1, recommendBeans);
                } else {
                    ToastUtil.showToast(getApplicationContext(), desc, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topic_back:
                finish();
                break;
            //  输入框中间清空X
            case R.id.topic_input_end:
                // Setting empty text fires afterTextChanged, which reloads recommendations and
                // hides this button.
                mTopicCon.setText("");
                break;
            case R.id.publishtopic_publish:
                telTask();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the system app settings dialog.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    private boolean hasCallPhonePermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(RC_CALL_PERM)
    public void telTask() {
        // Requests CALL_PHONE only when it is missing. When the permission is already held, the
        // method does nothing more, including when EasyPermissions calls it again after a grant.
        if (!hasCallPhonePermission()) {
            EasyPermissions.requestPermissions(this, "该功能需要开启拨号权限，是否前往开启？", RC_CALL_PERM, Manifest.permission.CALL_PHONE);
        }
    }
}
