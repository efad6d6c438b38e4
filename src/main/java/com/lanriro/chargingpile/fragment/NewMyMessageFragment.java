/*
 * Shows the signed-in user's own comments in a pull-to-refresh list, or a hint panel when the user
 * is logged out or has posted nothing. onResume picks the branch: when logged out it hides the
 * list and posts a delayed login prompt, and when logged in it shows the list and calls
 * getCommentsData. getCommentsData builds a time-based token, posts to the comment-list endpoint
 * and, in the async callback, fills the ListView through NewPingLunAdapter and toggles the hint
 * views. The same fetch runs again when the user pulls RefreshableView down.
 */
package com.lanriro.chargingpile.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.LoginActivity;
import com.lanriro.chargingpile.activity.MainMapActivity;
import com.lanriro.chargingpile.adapter.NewPingLunAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.view.RefreshableView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMyMessageFragment extends Fragment {

    private ListView web_content;
    RefreshableView refreshableView;
    private TextView textView;
    private TextView tvLogin;
    LinearLayout ll_tishi;
    String username;
    String password;
    /**
     * Only the value 0 is tested, so the prompt appears on the first logged-out resume of this
     * instance; later logged-out resumes leave the views exactly as they were.
     */
    private int loginHintCount = 0;//登录提示次数

    public NewMyMessageFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_my_message, null);

        initView(view);

        return view;
    }

    /**
     * Binds the hint views, makes tvLogin open LoginActivity, and wires the pull-to-refresh
     * gesture to the same fetch that onResume uses.
     */
    private void initView(View view) {
        ll_tishi=view.findViewById(R.id.ll_tishi);
        textView=(TextView)view.findViewById(R.id.tv1);
        tvLogin=view.findViewById(R.id.tv2);
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            }
        });
        web_content = (ListView) view.findViewById(R.id.web_content);
        refreshableView = (RefreshableView) view.findViewById(R.id.refreshable_view);
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // getCommentsData only starts an asynchronous request, so finishRefreshing below
                // runs before the response arrives and the list changes later, in the callback.
                try {
                    Thread.sleep(1000);
                    getCommentsData();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                refreshableView.finishRefreshing();
            }
        }, 0);

    }

    /**
     * Falls back to an empty string for either key when nothing is stored under the "userInfo"
     * preferences.
     */
    private void loadUserInfo() {
        SharedPreferences loginInfos = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        password = loginInfos.getString("password", "");
        username = loginInfos.getString("yonghuming", "");


    }

    /*获取评论列表*/
    private void getCommentsData() {

        loadUserInfo();
        //获取当前时间
        long hour = System.currentTimeMillis() / 1000;
        Log.i("appTime(long)---", hour + "");
        hour = hour - MainMapActivity.cha - 3;//3秒延迟
        Log.i("updatetime(long)---", hour + "");
        Log.i("cha---", MainMapActivity.cha + "");
        String s = String.valueOf(hour);
        String encode = null;
        try {
            // If DES3.encode throws, the exception is only printed and encode stays null.
            encode = DES3.encode(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The token goes into a query string, so characters reserved there must be percent-encoded
        // first.
        String encodeUrl = URLEncoder.encode(encode);

        // User id, token and phone travel in the query string, while the password is sent as a
        // POST form field.
        String request_url = MainApplication.url + "/zhannew/basic/web/index.php/tpappcomments/getmylist?" + "userid=" + MainApplication.userId + "&token=" + encodeUrl
                + "&phone=" + MainApplication.userPhone;
        // 只记录不含参数的地址，避免把密码和令牌写进日志
        Log.e("url====", request_url.substring(0, request_url.indexOf('?')));
        OkHttpUtils.post()
                .url(request_url)
                .addParams("password", MainApplication.userPassword)
                .build()
                .execute(new StringCallback() {

                             @Override
                             public void onError(Call call, Exception e) {

                             }

                             @Override
                             public void onResponse(String response) {
                                 try {
                                     Log.e("response===111", response);
                                     JSONObject jsonObject = new JSONObject(response);
                                     String rtnCode = jsonObject.getString("rtnCode");
                                     // The list is created before the rtnCode check, so a reply
                                     // other than "01" still installs an empty adapter while the
                                     // hint views keep their previous state.
                                     ArrayList<JSONObject> comments = new ArrayList<JSONObject>();
                                     if (rtnCode.equals("01")) {

                                         JSONArray jsonArray = jsonObject.getJSONArray("data");
                                         for (int i = 0; i < jsonArray.length(); i++) {
                                             comments.add((JSONObject) jsonArray.opt(i));
                                         }
                                         Log.d("comments_size", comments.size() + "");

                                         // With no comments, the list is hidden and the hint panel
                                         // shows the "no comments yet" text with the login link
                                         // hidden.
                                         if (comments.size() == 0) {
                                                 web_content.setVisibility(View.GONE);
                                                 ll_tishi.setVisibility(View.VISIBLE);
                                                 tvLogin.setVisibility(View.GONE);
                                                 textView.setVisibility(View.VISIBLE);
                                                 textView.setText("您还没有发表过评论,在站点信息里可以评论哦～");
                                         }else{
                                             web_content.setVisibility(View.VISIBLE);
                                             textView.setVisibility(View.GONE);
                                             ll_tishi.setVisibility(View.GONE);
                                         }

                                     }
                                     // A new adapter is built on every response instead of
                                     // updating an old one.
                                     NewPingLunAdapter adapter = new NewPingLunAdapter(comments, getActivity());
                                     web_content.setAdapter(adapter);

                                 } catch (JSONException e) {
                                     // A reply missing rtnCode or data, or one that is not valid
                                     // JSON, stops here and leaves the views unchanged.
                                     e.printStackTrace();
                                 }

                             }
                         }


                );
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!MainApplication.isLogin()){
            if (loginHintCount==0){
                web_content.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);

                // The delayed runnable shows the toast, reveals the panel and login link, and sets
                // the second half of the hint text 500 ms after the list is hidden.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                        ll_tishi.setVisibility(View.VISIBLE);
                        tvLogin.setVisibility(View.VISIBLE);
                        textView.setText("才可以查看哦！");

                    }
                },500);

                loginHintCount++;
            }

        }else{
            web_content.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            ll_tishi.setVisibility(View.GONE);
            tvLogin.setVisibility(View.GONE);
            getCommentsData();
        }


    }
}
