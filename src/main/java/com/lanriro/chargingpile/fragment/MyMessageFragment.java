/*
 * Lists the replies to the user's comments. onResume picks the path: a logged-out user sees a
 * prompt once, and a logged-in user triggers userLogin, which builds a token on a worker thread
 * and calls submit. submit posts to get2mylist and hands the body to handler as what 2, or what 3
 * on failure. handler parses rtnCode "01" data into rows for PingLunAdapter. Pull-to-refresh calls
 * userLogin again.
 */
package com.lanriro.chargingpile.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.lanriro.chargingpile.adapter.PingLunAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.view.RefreshableView;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyMessageFragment extends Fragment {
    private Context context;
    private TextView textView,tvLogin;
    private ListView web_content;
    RefreshableView refreshableView;
    LinearLayout ll_tishi;
    private static final String TAG = "MyMessageFragment";
    String username;
    String password;
    /**
     * Counts logged-out prompts; only the value 0 triggers one, so the prompt and the login
     * redirect happen once per fragment instance.
     */
    private int i=0;
    View vv;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored for PingLunAdapter, which also receives the activity and the handler.
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_my_message, null);
        initView(view);
        return view;
    }


    private void initView(View view){

        ll_tishi=(LinearLayout) view.findViewById(R.id.ll_tishi);

         textView=(TextView)view.findViewById(R.id.tv1);

        tvLogin=(TextView) view.findViewById(R.id.tv2);
        // Opens LoginActivity without checking the login state, unlike the delayed redirect in
        // onResume.
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            }
        });

        web_content = (ListView)view. findViewById(R.id.web_content);
        refreshableView = (RefreshableView)view. findViewById(R.id.refreshable_view);
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {

                @Override
                public void onRefresh() {
                    try {
                        Thread.sleep(1000);
                        userLogin();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    refreshableView.finishRefreshing();
                }
             }, 0);
    }


    /**
     * Loads the "password" and "yonghuming" entries from the private "userInfo" preferences into
     * fields, with empty strings as the defaults.
     */
    private void sp() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo",
                getActivity().MODE_PRIVATE);
        password = sharedPreferences.getString("password", "");
        username = sharedPreferences.getString("yonghuming", "");

    }

    public void userLogin() {

        sp();
        // The request runs on a new thread because submit blocks in OkHttpUtil.execute until the
        // response arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long appTime = System.currentTimeMillis() / 1000;
                    Log.i("appTime(long)---", appTime + "");
                    long updatetime = appTime - MainMapActivity.cha - 3;
                    Log.i("updatetime(long)---", updatetime + "");
                    Log.i("cha---", MainMapActivity.cha + "");
                    String data1 = "";
                    String timestamp = String.valueOf(updatetime);
                    String token = null;
                    String s = null;
                    try {
                        token = DES3.encode(timestamp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    s = URLEncoder.encode(token);
                    // userid, token and phone go in the query string, while submit sends the
                    // password as a form field in the POST body.
                    data1="userid="+ MainApplication.userId+"&token="+s+"&phone="
                            + MainApplication.userPhone;
                    String url=MainApplication.url+"/zhannew/basic/web/index.php/tpappcomments/get2mylist?"+data1;
                    // The token is decoded back only so it can be logged.
                    String tt = DES3.decode(token);
                    Log.i("token解密：", tt);
                    submit(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs on the worker thread from userLogin. A 200 with a readable body sends what 2 with the
     * body, and an exception sends what 3. Any other status sends nothing, so the list keeps its
     * earlier rows.
     */
    private void submit(final String url) {
            Request request = new Request.Builder().
                    url(url)
                    .post(new FormEncodingBuilder().add("password", MainApplication.userPassword).build())
                    .build();
            try {
                if (request == null) {
                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                    return;
                }
                Response response = OkHttpUtil.execute(request);
                if (response.code() == 200) {
                    try {
                        String string = response.body().string();
                        Message ms = new Message();
                        ms.obj = string;
                        ms.what = 2;
                        handler.sendMessage(ms);
                        Log.e("url", string);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message message = new Message();
                        message.what = 3;
                        handler.sendMessage(message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }
    }

    /**
     * Created with the no-argument constructor, so handleMessage runs on the looper of the thread
     * that constructs the fragment, where touching views is allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Only what 2 is acted on; what 3 and other values are ignored.
            if (msg.what == 2) {
                try {
                    Log.e(TAG, "handleMessage: 111"+msg.obj.toString() );
                    JSONObject object = new JSONObject(msg.obj.toString());
                    String code = object.getString("rtnCode");
                    ArrayList<JSONObject> list = new ArrayList<JSONObject>();
                    // "01" is the success code, and data holds a JSON array string. Any other code
                    // leaves the views unchanged.
                    if (code.equals("01")) {
                        String data = object.getString("data");
                        JSONArray m = new JSONArray(data);
                        list.clear();
                        for (int i = 0; i < m.length(); i++) {
                            list.add((JSONObject) m.opt(i));
                        }
                        Log.d("!!!!", "" + list.size());
                        // With no replies, the hint and its text show and the login link hides,
                        // since the user is logged in on this path.
                        if (list.size() == 0) {
                            web_content.setVisibility(View.GONE);
                            ll_tishi.setVisibility(View.VISIBLE);
                            tvLogin.setVisibility(View.GONE);
                            textView.setVisibility(View.VISIBLE);
                            textView.setText("还没有人回复您，多去发表评论吧！");
                        } else {
                            web_content.setVisibility(View.VISIBLE);
                            textView.setVisibility(View.GONE);
                            ll_tishi.setVisibility(View.GONE);
                        }
                        web_content.setAdapter(new PingLunAdapter(list,getActivity(),handler,context));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onResume() {
        // Runs on each resume, so a logged-in user refetches the list every time the fragment
        // returns to the foreground.
        super.onResume();
        boolean login = MainApplication.isLogin();
        if (!login) {
            if (i==0) {
                web_content.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                // After 500 ms the toast shows, the hint and login link become visible, and
                // LoginActivity starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                        ll_tishi.setVisibility(View.VISIBLE);
                        tvLogin.setVisibility(View.VISIBLE);
                        textView.setText("才可以查看哦！");
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }, 500);
                // Incremented right after scheduling, so later resumes while still logged out skip
                // this block and the views stay as set.
                i++;
            }
        } else {
            userLogin();
        }
    }

}
