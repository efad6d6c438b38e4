/*
 * Shows the signed-in user's collected question answers in a pull-to-refresh list loaded from the
 * server. onCreate binds the views and listeners, then calls getData once, and each pull on the
 * SwipeRefreshLayout calls it again. getData sends the phone number in the query string and the
 * password as a form field. Its callback stops the spinner, then either fills the ListView through
 * a single reused adapter or, when rtnCode is not "01", hides the list and shows the tip text. A
 * network failure only shows a toast, leaving the list as it was.
 */
package com.lanriro.chargingpile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.MyCollectAnswerAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.MyCollectAnswer;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class MyCollectAnswerActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "MyCollectAnswerActivity" ;

    public static boolean isRefresh = true;
    private ImageView iv_back;
    private ListView lv_info;
    private MyCollectAnswerAdapter adapter;
    private TextView tv_tip;
    private SwipeRefreshLayout srl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect_answer);
        BarColorUtil.initStatusBarColor(this);
        initViews();
        initLintener();
        // First load; later loads come only from pull-to-refresh, because onResume does not
        // reload.
        getData();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_info = (ListView) findViewById(R.id.lv_info);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        srl.setColorSchemeResources(R.color.lvse);
    }
    /**
     * Must run after initViews, since it registers listeners on iv_back and srl, which are null
     * until found.
     */
    private void initLintener() {
        iv_back.setOnClickListener(this);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                srl.setRefreshing(true);
                // Posting defers getData to a later pass of this thread's message queue, so the
                // refresh callback returns before the request is built.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;

        }
    }

    private void getData() {
        String url = MainApplication.url + "/zhannew/basic/web/index.php/question/my-collection?phone="+MainApplication.userPhone;
        OkHttpUtils.post()
                .url(url)
                .addParams("password", MainApplication.userPassword)
                .build()
                .connTimeOut(6000)
                .readTimeOut(6000)
                .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The spinner is stopped on both outcomes so it never stays up after a pull; the
                // first load from onCreate never started it, hence the check.
                if(srl.isRefreshing()){
                    srl.setRefreshing(false);
                }
                ToastUtil.showToast(getApplicationContext(), "请检查当前网络", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response) {
                if(srl.isRefreshing()){
                    srl.setRefreshing(false);
                }
                // Comparing from the literal sends a null rtnCode to the else branch instead of
                // throwing.
                if("01".equals(JsonUtils.getKeyResult(response,"rtnCode"))){
                    tv_tip.setVisibility(View.GONE);
                    lv_info.setVisibility(View.VISIBLE);
                    String msg = JsonUtils.getKeyResult(response,"rtnMsg");
                    // rtnMsg is parsed as a JSON array, and the TypeToken keeps the
                    // MyCollectAnswer element type that a plain class literal would lose.
                    ArrayList<MyCollectAnswer> list = new Gson().fromJson(msg,new TypeToken<ArrayList<MyCollectAnswer>>(){}.getType());
                    // Only the first successful reply creates the adapter; later ones hand their
                    // list to the same instance.
                    if(adapter!=null){
                        adapter.changeData(list);
                    }else {
                        adapter = new MyCollectAnswerAdapter( list,MyCollectAnswerActivity.this);
                    }
                    // Setting the adapter on every success also covers its first creation, and for
                    // a reused adapter the list rebuilds its rows from it.
                    lv_info.setAdapter(adapter);
                }else {
                    // Any other code hides the list behind the tip, but the adapter keeps its last
                    // data for the next success.
                    tv_tip.setVisibility(View.VISIBLE);
                    lv_info.setVisibility(View.GONE);
                }
            }
        });
    }
}
