/*
 * Shows a paged list of unanswered questions in a PullToRefreshListView, fetching 20-item pages by
 * index from the server. onResume loads the first request only while the static isRefresh flag is
 * true, and onDestroy sets the flag back. Pull-down resets index to 1 and replaces the accumulated
 * list; pull-up increments index and appends, and a failed append rolls index back. A loading
 * dialog covers every request, and MobclickAgent is told of each resume and pause.
 */
package com.lanriro.chargingpile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.UnansweredAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.UnansweredBean;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * ========================
 * Unanswered questions
 * ========================
 */
public class UnansweredActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "UnansweredActivity";

    /**
     * Static and public, so it is shared by every instance; onResume clears it after loading and
     * onDestroy sets it again.
     */
    public static boolean isRefresh = true;
    private ImageView iv_back;
    private PullToRefreshListView lv_info;
    /**
     * Holds every loaded page in order; the adapter is built on this same list.
     */
    private ArrayList<UnansweredBean> datas = new ArrayList<>();
    private UnansweredAdapter adapter;
    /**
     * 1-based page number placed in the request URL.
     */
    private int index = 1;
    /**
     * True until the first successful response creates and attaches the adapter.
     */
    private boolean isFirst = true;
    private LoadingDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unanswered);
        BarColorUtil.initStatusBarColor(this);
        initViews();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRefresh) {
            // Loads with refresh=true at the current index, which is 1 for a fresh activity.
            getUnansweredData(true);
            isRefresh = false;
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRefresh = true;
    }

    private void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);

        lv_info = (PullToRefreshListView) findViewById(R.id.lv_info);

        dialog = new LoadingDialog(this);
        // Tapping outside cannot dismiss the dialog; it closes only when a response or error
        // arrives.
        dialog.setCanceledOnTouchOutside(false);
    }

    private void initListener() {
        iv_back.setOnClickListener(this);

        //PullToRefresh下拉刷新
        lv_info.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                index = 1;
                getUnansweredData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request; onError undoes it if the request fails.
                index++;
                getUnansweredData(false);
            }
        });
    }

    /**
     *
     * @param refresh true: clear the loaded data before adding the new page
     */
    private void getUnansweredData(final boolean refresh) {
        dialog.show();
        String url;
        if (MainApplication.isLogin()) {
            // user_id is added only when logged in; otherwise only the page is sent.
            url = MainApplication.url + "/zhannew/basic/web/index.php/question/unanswer?page=" + index + "&user_id=" + MainApplication.userId;
        } else {
            url = MainApplication.url + "/zhannew/basic/web/index.php/question/unanswer?page=" + index;
        }

        OkHttpUtils.get().url(url).build().connTimeOut(6000).readTimeOut(6000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Only a failed load-more rolls back, e.g. index 3 returns to 2 so the next
                // pull-up retries page 3.
                if (!refresh) {
                    index--;
                }
                dialog.dismiss();
                lv_info.onRefreshComplete();
                ToastUtil.showToast(getApplicationContext(), "加载失败，请重试", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                String code = JsonUtils.getKeyResult(response, "rtnCode");
                // "01" is success, and "rtnMsg" then carries the JSON array of questions.
                if ("01".equals(code)) {
                    String res = JsonUtils.getKeyResult(response, "rtnMsg");

                    // Cleared only on refresh, after the success check, so a failed refresh keeps
                    // the old rows.
                    if (refresh) {
                        datas.clear();
                    }
                    ArrayList<UnansweredBean> beanArrayList = new Gson().fromJson(res, new TypeToken<ArrayList<UnansweredBean>>() {}.getType());

                    for (int i = 0; i < beanArrayList.size(); i++) {
                        datas.add(beanArrayList.get(i));
                    }

                    // The first success builds the adapter; later ones pass it the list and notify
                    // it instead.
                    if (isFirst) {
                        adapter = new UnansweredAdapter(datas, UnansweredActivity.this);
                        lv_info.setAdapter(adapter);
                        isFirst = false;
                        lv_info.onRefreshComplete();
                    } else {
                        adapter.changeData(datas);
                        lv_info.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        lv_info.onRefreshComplete();
                        // After an append, scrolls to the first row of the new page assuming 20
                        // rows per page, e.g. index 3 selects position 40.
                        if (!refresh) {
                            ((ListView) lv_info.getRefreshableView()).setSelection((index - 1) * 20);
                        }
                    }
                } else {
                    // Any other code is treated as the end of the data.
                    lv_info.onRefreshComplete();
                    ToastUtil.showToast(MainApplication.context, "已经全部加载完毕", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
