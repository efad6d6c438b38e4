/*
 * Lists the user's question-and-answer messages. onCreateView binds the views, turns on the
 * SwipeRefreshLayout spinner and fetches at once, and a swipe fetches again. getData sends the
 * user id and phone in the query and the password in the body, with six-second timeouts. It then
 * either parses rtnMsg into MyAllMessage objects with Gson and shows them, or shows tv_tip
 * instead. Both callbacks stop the spinner.
 */
package com.lanriro.chargingpile.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.MyAllMessageAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.MyAllMessage;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class QaAllFragment extends Fragment {

    private ListView lv;
    private SwipeRefreshLayout srl;
    private TextView tv_tip;
    /**
     * Created on the first successful reply and reused afterwards, with new data handed over
     * through changeData.
     */
    private MyAllMessageAdapter adapter;
    private ArrayList<MyAllMessage> list;
    private static final String TAG="QaAllFragment";

    public QaAllFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_qa_all,null);

        initView(view);

        // Setting the refreshing state from code does not fire onRefresh, so the spinner is turned
        // on by hand before the first fetch.
        srl.setRefreshing(true);
        getData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initView(View view) {
        lv=(ListView)view.findViewById(R.id.lv);
        srl=(SwipeRefreshLayout) view.findViewById(R.id.srl);
        srl.setColorSchemeResources(R.color.lvse);

        tv_tip=(TextView)view.findViewById(R.id.tv_tip);


        initListener();

    }

    private void initListener() {
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                srl.setRefreshing(true);
                // Posting defers getData to a later pass of the message loop, after the refresh
                // listener has returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                });

            }
        });
    }

    /*
    获取我的全部问答消息
     */
    private void getData() {

        // No time-based token is sent for this endpoint; only the id, phone and password identify
        // the user.
        String request_url = MainApplication.url + "/zhannew/basic/web/index.php/question/all-info?user_id=" +MainApplication.userId
                +"&phone="+MainApplication.userPhone;

        OkHttpUtils.post()
                .url(request_url)
                .addParams("password", MainApplication.userPassword)
                .build()
                .connTimeOut(6000)
                .readTimeOut(6000)
                .execute(new StringCallback() {
                             @Override
                             public void onError(Call call, Exception e) {
                                 // On a network failure, a toast is shown and the spinner stops,
                                 // while the list and tip keep their previous visibility.
                                 ToastUtil.showToast(getContext(),"请检查当前网络", Toast.LENGTH_SHORT);
                                 if (srl.isRefreshing()) {
                                     srl.setRefreshing(false);
                                 }
                             }

                             @Override
                             public void onResponse(String response) {
                                 // The spinner is stopped before any parsing, so it clears
                                 // whatever the reply contains.
                                 if (srl.isRefreshing()) {
                                     srl.setRefreshing(false);
                                 }
                                 Log.e(TAG, "onResponse: "+response );
                                 String resultStr = JsonUtils.getKeyResult(response,"rtnCode");
                                 // Comparing from the literal side keeps a null rtnCode on the
                                 // else branch instead of throwing.
                                 if("01".equals(resultStr)){
                                     //成功

                                     tv_tip.setVisibility(View.GONE);
                                     lv.setVisibility(View.VISIBLE);
                                     String data = JsonUtils.getKeyResult(response,"rtnMsg");

                                     Gson gson = new Gson();
                                     // The anonymous TypeToken subclass carries the full generic
                                     // type ArrayList<MyAllMessage>, which a plain Class object
                                     // cannot express.
                                     list = gson.fromJson(data, new TypeToken<ArrayList<MyAllMessage>>() {
                                     }.getType());

                                     if(adapter != null){
                                         adapter.changeData(list);
                                     }else {
                                         adapter = new MyAllMessageAdapter(list,getActivity());

                                     }
                                     // setAdapter is called on every success, even when the
                                     // existing adapter was reused.
                                     lv.setAdapter(adapter);

                                 }else {
                                     // Any code other than "01", including a missing one, hides
                                     // the list and shows the tip.
                                     tv_tip.setVisibility(View.VISIBLE);
                                     lv.setVisibility(View.GONE);
                                 }
                             }
                         }
                );
    }


}
