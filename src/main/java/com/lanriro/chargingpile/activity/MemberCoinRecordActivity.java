/*
 * Shows a member's coin records in a pull-to-refresh list, loaded page by page from the server's
 * get-records endpoint. onCreate binds the views and listeners, then initCommentData loads page 1
 * and builds the adapter. Pulling down resets the page counter to 1 and pulling up advances it;
 * both go through getPullToRefreshData, which merges each response into the shared datas list. The
 * index and datas fields are shared between the gesture callbacks and the network responses, so
 * the page requested is set by the most recent pull. The title's right button opens a web view and
 * the back icon closes the screen.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.CoinRecordAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberCoinRecordActivity extends Activity implements View.OnClickListener {

    //控件
    private ImageView iv_back;                              //返回
    private PullToRefreshListView lv_record;                //记录列表
    private TextView tv_tip;                                //无记录提示
    private TextView tv_right;                              //右侧按钮

    //适配器
    private CoinRecordAdapter adapter;

    //日志
    private static final String TAG = "MemberCoinRecordActivity";
    /**
     * 1-based page number sent as the page query parameter; pull-down sets it to 1 and pull-up
     * increments it before the request is built.
     */
    private int index = 1;
    /**
     * Rows currently shown; created lazily by whichever response arrives first and handed to the
     * adapter, so both loaders change the same list the adapter reads.
     */
    private ArrayList<JSONObject> datas;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_coin_record);
        BarColorUtil.initStatusBarColor(this); //沉浸式状态栏处理
        initView();
        // initView must run first because the response callback of initCommentData writes to
        // tv_tip and lv_record.
        initCommentData();
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_right = findViewById(R.id.tv_right);
        lv_record = findViewById(R.id.lv_record);
        tv_tip = findViewById(R.id.tv_tip);
        setEvent();
    }

    private void setEvent() {
        //设置刷新监听
        lv_record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at the first page; passing true makes the response replace
                // the list instead of appending to it.
                index = 1;
                getPullToRefreshData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advance before requesting so the URL asks for the next page; false makes the
                // response append.
                index++;
                getPullToRefreshData(false);
            }
        });
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    /**
     * 获取第一页金币记录数据
     */
    private void initCommentData() {
        String DES3Token = null;
        try {
            // Token source is current Unix seconds minus MainMapActivity.cha minus 3; e.g. at
            // 1,000,000 s with cha 10 the string is "999987". It then goes through DES3.encode and
            // is URL-encoded so it can sit in the query string. If either step throws, the
            // exception is printed and DES3Token stays null, which string concatenation writes as
            // the text "null".
            String timeString = String.valueOf(System.currentTimeMillis() / 1000 - MainMapActivity.cha - 3);
            DES3Token = DES3.encode(timeString);
            DES3Token = URLEncoder.encode(DES3Token);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Page is fixed at 1 here whatever index holds; user id and phone go in the query while
        // the password is sent as a POST form parameter.
        String url = MainApplication.url + "/zhannew/basic/web/index.php/member/get-records?page=1&user_id=" + MainApplication.userId + "&phone=" + MainApplication.userPhone +
                "&token=" + DES3Token;

        // Connect and read timeouts are 6000 ms each; on failure only a short toast appears and
        // the list is left as it was.
        OkHttpUtils.post().url(url).addParams("password", MainApplication.userPassword).build().connTimeOut(6000).readTimeOut(6000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast(getApplicationContext(), "当前网络不给力", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response) {
                // Only a non-null rtnCode equal to "01" is processed; any other code or a missing
                // key leaves the screen unchanged with no message.
                String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                if(rtnCode != null){
                    if(rtnCode.equals("01")){
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // rtnMsg holds a JSON array stored as a string, so it is read as a
                            // string and parsed a second time.
                            String data = jsonObject.getString("rtnMsg");
                            JSONArray ja = new JSONArray(data);
                            // Reuse the existing list instance when there is one, clearing rows
                            // from any earlier load so page 1 is not appended to old data.
                            if(datas == null){
                                datas = new ArrayList<JSONObject>();
                            }else{
                                datas.clear();
                            }

                            for(int i = 0; i < ja.length(); i++){
                                JSONObject jo = (JSONObject)ja.opt(i);
                                datas.add(jo);
                            }


                            // An empty first page swaps the list out for the no-record tip.
                            if(datas.size() == 0){
                                tv_tip.setVisibility(View.VISIBLE);
                                lv_record.setVisibility(View.GONE);
                            }else {
                                tv_tip.setVisibility(View.GONE);
                                lv_record.setVisibility(View.VISIBLE);
                            }
                            if(datas != null){
                                // A new adapter is built on every first-page load and replaces any
                                // adapter made by an earlier load.
                                adapter = new CoinRecordAdapter(datas);
                            }
                            lv_record.setAdapter(adapter);

                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 上拉加载/下拉刷新时获取数据
     */
    private void getPullToRefreshData(boolean clearDatas){

        String DES3Token = null;
        try {
            String timeString = String.valueOf(System.currentTimeMillis() / 1000 - MainMapActivity.cha - 3);
            DES3Token = DES3.encode(timeString);
            DES3Token = URLEncoder.encode(DES3Token);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = MainApplication.url + "/zhannew/basic/web/index.php/member/get-records?page=" + index +"&user_id=" + MainApplication.userId + "&phone=" + MainApplication.userPhone +
                "&token=" + DES3Token;

        OkHttpUtils.post().url(url).addParams("password", MainApplication.userPassword).build().connTimeOut(6000).readTimeOut(6000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast(getApplicationContext(),"当前网络不给力",Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response) {
                String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                if(rtnCode != null){
                    if(rtnCode.equals("01")){
                        try {

                            if(datas == null){
                                datas = new ArrayList<JSONObject>();
                            }
                            // Row count before appending; if the new page adds nothing the size
                            // stays the same, which marks the end. E.g. 40 rows shown, page 3
                            // returns [] so size stays 40 and the "all loaded" toast fires.
                            int mPosition = datas.size();

                            JSONObject jsonObject = new JSONObject(response);

                            String data = jsonObject.getString("rtnMsg");
                            JSONArray ja = new JSONArray(data);
                            // Clearing happens only after the response has parsed, so a malformed
                            // response throws before the old rows are lost.
                            if(clearDatas){
                                datas.clear();
                            }

                            for(int i = 0; i < ja.length(); i++) {
                                JSONObject jo = (JSONObject) ja.opt(i);
                                datas.add(jo);
                            }

                            if(!clearDatas && mPosition == datas.size()){
                                ToastUtil.showToast(MainApplication.context,"已经全部加载完毕",Toast.LENGTH_SHORT);
                            }


                            mPosition = datas.size();
                            if(adapter == null){
                                adapter = new CoinRecordAdapter(datas);
                            }
                            // The adapter may come from initCommentData; changeData points it at
                            // the current list before it is reattached and notified.
                            adapter.changeData(datas);
                            lv_record.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            // Ends the pull indicator started by this gesture.
                            lv_record.onRefreshComplete();

                            if(clearDatas){

                            }else {
                                ListView readfreshView = lv_record.getRefreshableView();
                                // After a load-more, select the first row of the page just
                                // requested at 20 rows per page; e.g. index 3 selects row 40.
                                // Pull-down keeps the default position.
                                readfreshView.setSelection((index-1)*20);
                            }


                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        });


    }




    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_right:
                Intent intent = new Intent(getApplication(),MyWebViewActivity.class);
                // A fixed page address is passed as the url extra for MyWebViewActivity to load.
                intent.putExtra("url","http://coinhelp.example/cdz/chargecoinrule.html");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
