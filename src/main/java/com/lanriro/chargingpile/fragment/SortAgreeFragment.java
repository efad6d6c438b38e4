/*
 * Loads the user's answers sorted by agree count and shows them in a pull-to-refresh list. The
 * first request is sent from onCreate, and each swipe calls the same getData again. A success code
 * fills one reused adapter, and any other code swaps the list for a tip view.
 */
package com.lanriro.chargingpile.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.MyAnswerAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.MyAnswer;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 按赞排序
 */
public class SortAgreeFragment extends Fragment {
    private ListView lv_sort;
    private MyAnswerAdapter adapter;
    private TextView tv_tip;
    private SwipeRefreshLayout srl;//下拉刷新
    /**
     * Holds the last parsed response; each successful load replaces the whole list rather than
     * appending to it.
     */
    private ArrayList<MyAnswer> list_agree = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is sent once per fragment creation; every later reload comes only from the
        // swipe listener.
        getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort_agree, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tv_tip = view.findViewById(R.id.tv_tip);
        lv_sort = view.findViewById(R.id.lv_sort);
        srl = view.findViewById(R.id.srl);

        //设置下拉刷新的颜色
        srl.setColorSchemeResources(R.color.lvse);

        // The listener needs srl, so it is attached only after the view lookups above.
        initListener();
    }

    private void initListener() {
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //设置刷新动画状态
                srl.setRefreshing(true);
                //获取网络数据
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Posting through a Handler on the current thread's looper runs the reload
                        // on a later loop pass, after onRefresh has returned.
                        getData();
                    }
                });
            }
        });
    }

    private void getData() {
        // The order value agree selects the sort; the time-sorted fragment sends the same request
        // with ctime.
        String url = MainApplication.url + "/zhannew/basic/web/index.php/question/my-answer?phone=" + MainApplication.userPhone + "&order=agree";
        // Connect and read timeouts are both 6000 ms.
        OkHttpUtils.post().url(url).addParams("password", MainApplication.userPassword).build().connTimeOut(6000).readTimeOut(6000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast(getContext(), "请检查当前网络", Toast.LENGTH_SHORT);
                // The spinner is running only for swipe reloads, so the initial load from onCreate
                // skips this.
                if (srl.isRefreshing()) {
                    //关闭刷新动画
                    srl.setRefreshing(false);
                }
            }

            @Override
            public void onResponse(String result) {
                if (srl.isRefreshing()) {
                    //关闭刷新动画
                    srl.setRefreshing(false);
                }
                // Any rtnCode other than "01" takes the else branch, which hides the list and
                // shows the tip.
                String rtnCode = JsonUtils.getKeyResult(result, "rtnCode");
                if ("01".equals(rtnCode)) {//获取成功
                    tv_tip.setVisibility(View.GONE);
                    lv_sort.setVisibility(View.VISIBLE);
                    // rtnMsg carries the answers as a JSON array, which Gson maps to MyAnswer
                    // objects through the TypeToken's generic list type.
                    String jsonItem = JsonUtils.getKeyResult(result, "rtnMsg");
                    Gson gson = new Gson();
                    list_agree = gson.fromJson(jsonItem, new TypeToken<ArrayList<MyAnswer>>() {
                    }.getType());
                    // The adapter is built on the first success only; later loads pass the new
                    // list to changeData.
                    if (adapter != null) {
                        adapter.changeData(list_agree);
                    } else {
                        adapter = new MyAnswerAdapter(list_agree, getActivity());
                    }
                    lv_sort.setAdapter(adapter);
                } else {//获取失败
                    tv_tip.setVisibility(View.VISIBLE);
                    lv_sort.setVisibility(View.GONE);
                }
            }
        });
    }
}
