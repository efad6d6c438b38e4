/*
 * Searches topics by a typed key and shows the paged results in a RecyclerView inside an
 * XRefreshView. The search icon, pull-down refresh, pull-up load more and the retry view go
 * through requestData, which rejects an empty key or one containing an apostrophe and checks the
 * network before calling getSearchData. getSearchData sends a GET with page, a fixed limit of 20
 * and the key, then replaces or appends adapter data and toggles the empty-state view. The shared
 * page field is read again when the response arrives, so it decides both the list update and which
 * XRefreshView indicator to stop.
 */
package com.lanriro.chargingpile.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.SearchTopicListAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.TopicSearchBean;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.SoftInputUtil;
import com.lanriro.chargingpile.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class TopicSearchListsActivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    private SearchTopicListAdapter activeListAdapter;
    private XRefreshView xRefreshView;

    /**
     * 1-based page sent to the server. onRefresh and a new search reset it to 1, and onLoadMore advances it.
     * A value of 1 also decides whether a response replaces or appends to the list.
     */
    private int page = 1;

    private EditText et_search;
    private ImageView iv_clear;



    private TextView banquan;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_search_page);
        BarColorUtil.initStatusBarColor(this);
        initView();
        initListener();
    }

    private void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.search_icon).setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed, so other editor actions keep their default
                // handling.
                boolean handled = false;
                // The keyboard search action calls getSearchData directly. Unlike the search icon,
                // it skips the network check. Both start again from the first page.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = et_search.getText().toString().trim();
                    // Same key rule as requestData: "" after trimming or a key such as "ab'c" is
                    // rejected with a toast and no request is made.
                    if (!key.equals("") && !key.contains("'")) {
                        page = 1;
                        getSearchData(key);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), "请输入要搜索的内容", Toast.LENGTH_SHORT);
                    }
                    handled = true;
                }
                return handled;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is visible only while the trimmed text is non-empty, so typing
                // only spaces keeps it hidden.
                if (editable.toString().trim().length() == 0) {
                    iv_clear.setVisibility(View.INVISIBLE);
                } else {
                    iv_clear.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initView() {

        et_search = (EditText) findViewById(R.id.et_search);
        // Opens the soft keyboard on the search field as soon as the screen is built.
        SoftInputUtil.showSoftInputFromWindow(this, et_search);

        iv_clear = (ImageView) findViewById(R.id.iv_clear);


        /**
         * 没有数据时显示的文字
         */
        banquan= (TextView)findViewById(R.id.banquan);


        xRefreshView = findViewById(R.id.xrefreshview);
        // Enables pull-up load more, which drives onLoadMore below.
        xRefreshView.setPullLoadEnable(true);

        recyclerView = findViewById(R.id.recycler_view_test_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        //列表固定的高度
        recyclerView.setHasFixedSize(true);
        activeListAdapter = new SearchTopicListAdapter(this);

        recyclerView.setAdapter(activeListAdapter);

        xRefreshView.setPinnedTime(1000);
        xRefreshView.setMoveForHorizontal(true);

        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Resetting to 1 makes the response replace the list and stop the refresh
                // indicator rather than the load-more one.
                page = 1;


                requestData();

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Incremented before the request, so the first pull-up asks for page 2 and its
                // response is appended.
                page++;

                requestData();
            }
        });
    }


    private void getSearchData(String key) {

        String url = MainApplication.urlNew + "/topic/search.do";

        // Initial capacity 0 is allowed; the map grows as the three parameters are added.
        Map<String, String> params = new HashMap<>(0);
        params.put("page", page + "");
        params.put("limit", "20");
        params.put("key", key);


        // Both the connect and read timeouts are 6000 ms, after which onError runs.
        OkHttpUtils.get().params(params).url(url).build().connTimeOut(6000).readTimeOut(6000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // page is read when the callback runs, so it picks the indicator that the current
                // refresh or load-more started.
                if (page == 1) {
                    xRefreshView.stopRefresh();
                } else {
                    xRefreshView.stopLoadMore();
                }

                ToastUtil.showToast(getApplicationContext(), "加载失败，请重试", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response) {
                if (page == 1) {
                    xRefreshView.stopRefresh();
                } else {
                    xRefreshView.stopLoadMore();
                }

                String code = JsonUtils.getKeyResult(response, "code");
                // "1000" is the success code; the "data" field is parsed into a TopicSearchBean
                // list.
                if ("1000".equals(code)) {
                    String res = JsonUtils.getKeyResult(response, "data");
                    ArrayList<TopicSearchBean> searchBeans = (ArrayList<TopicSearchBean>) JsonUtils.parseToObjectList(res, TopicSearchBean.class);

                    if (page == 1) {
                        activeListAdapter.setData(searchBeans);
                    } else {
                        activeListAdapter.addData(searchBeans);
                    }

                    // The empty message appears only when the first page is null or empty; the
                    // retry button is hidden because the request itself succeeded. Any other
                    // result hides the whole view.
                    if ((page==1 && searchBeans==null)||(page==1 && searchBeans.size()==0)){
                        findViewById(R.id.noNetView).setVisibility(View.VISIBLE);
                        findViewById(R.id.noNetTry).setVisibility(View.GONE);
                        banquan.setText("还没有任何内容哦，快来抢沙发~");
                    }else {
                        findViewById(R.id.noNetView).setVisibility(View.GONE);
                    }
                } else if ("02".equals(code)) { //没有数据
                    // Codes other than "1000" and "02" stop the indicator and show nothing.
                    ToastUtil.showToast(getApplicationContext(), "已经全部加载完毕", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // No break here: the search icon resets page to 1 and falls through to requestData,
            // while the retry view keeps the current page.
            case R.id.search_icon:
                page = 1;
            case R.id.noNetTry:
                requestData();

                break;
            case R.id.iv_back:
                finish();

                break;
            case R.id.iv_clear:
                // Emptying the text fires afterTextChanged, which hides this clear button again.
                et_search.setText("");
                break;
        }
    }




    /**
     * Shared entry for icon, retry and pull gestures; every path that does not reach getSearchData
     * calls stopLoading so the indicator does not keep spinning.
     */
    private void requestData() {
        String key = et_search.getText().toString().trim();
        if (!key.equals("") && !key.contains("'")) {
            boolean flag = NetUtil.CheckNetwork(this);
            if (flag) {
                getSearchData(key);

            } else {
                findViewById(R.id.noNetView).setVisibility(View.VISIBLE);
                // The retry view gets its click listener only here, after a failed network check.
                findViewById(R.id.noNetTry).setOnClickListener(this);
                stopLoading();
            }
        } else {
            ToastUtil.showToast(getApplicationContext(), "请输入要搜索的内容", Toast.LENGTH_SHORT);
            stopLoading();
        }
    }

    /**
     * Same page-based choice the request callbacks make, for paths that end without a request.
     */
    private void stopLoading() {
        if (page == 1) {
            xRefreshView.stopRefresh();
        } else {
            xRefreshView.stopLoadMore();
        }
    }
}
