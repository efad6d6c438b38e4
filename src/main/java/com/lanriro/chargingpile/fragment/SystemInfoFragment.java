/*
 * Fetches the system-message list from the server the first time the fragment becomes visible, and
 * shows either the list or an empty-state text. setUserVisibleHint calls getDate once, guarded by
 * flag, and getDate runs getitem on a new thread. getitem stores a fresh message token, waits for
 * the response and posts the body to handler with what 2, or what 3 on failure. The handler parses
 * the body as a JSON array, refills datas, switches between the list and the text view, and
 * records a message time when messages exist. getTime turns a date string into epoch seconds.
 */
package com.lanriro.chargingpile.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.MessageAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.view.RefreshableView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemInfoFragment extends Fragment {
    private static final String TAG = "SystemInfoFragment";
    private TextView textView;
    /**
     * Starts true and is cleared after the first load, so the list is fetched at most once per
     * fragment instance, however often it becomes visible again.
     */
    private boolean flag = true;
    /**
     * Static, so it holds the list view of whichever instance last ran initView, and the handler
     * updates that view.
     */
    public static ListView listview_message;
    private TextView tv;
    MessageAdapter messageAdapter;
    public static String time = "";
    RefreshableView refreshableView;
    /**
     * Rows from the last parsed response; cleared and refilled each time, then handed to a new
     * adapter.
     */
    ArrayList<JSONObject> datas = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_info, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        listview_message = (ListView) view.findViewById(R.id.listview_message);
        tv = (TextView) view.findViewById(R.id.tv);
    }

    /**
     * A worker thread is needed because getitem waits for OkHttpUtil.execute to return a Response.
     */
    private void getDate() {
        Log.e(TAG, "getDate: 111");
        new Thread(new Runnable() {
            @Override
            public void run() {
                getitem("222222222222");
            }
        }).start();
    }

    private void getitem(String url1) {
        Log.e("url", url1);
        Log.e("!!!!", MainApplication.userId);
        Request request = new Request.Builder().url(MainApplication.url + "/zhannew/basic/web/index.php/zhangonggao/release?timer="
                +MainApplication.firstOpenTime).build();

        // The token is the current time in epoch seconds, kept in memory and persisted through
        // ProfileManager before the request runs, so it is recorded even if the request fails.
        MainApplication.messageToken = System.currentTimeMillis() / 1000 + "";
        ProfileManager.getInstance().setMessageToken(getContext(), MainApplication.messageToken);
        Log.e("token", MainApplication.messageToken);
        try {
            if (null == request) {
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            } else {
                Response response = OkHttpUtil.execute(request);
                // Any status other than 200 posts no message, so the list and the empty text keep
                // their current state.
                if (response.code() == 200) {
                    try {
                        String result = response.body().string();

                        Message message = new Message();
                        message.obj = result;
                        message.what = 2;
                        handler.sendMessage(message);
                        Log.e("url", result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // what 3 marks failure; the handler acts only on what 2, so failures leave
                        // the views unchanged.
                        Message message = new Message();
                        message.what = 3;
                        handler.sendMessage(message);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = 3;
            handler.sendMessage(message);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() is false until the view is attached and shown; then nothing loads and flag
        // stays true, so a later visible hint can still start the fetch.
        if (isVisibleToUser && isVisible() && flag) {
            getDate();
            flag = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Built on the thread that constructs the fragment, so messages sent from the worker thread
     * are handled on that thread's looper, where the views can be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                try {
                    // The body must be a JSON array of objects; a non-array body or a non-object
                    // element throws and is caught below before any view is changed.
                    JSONArray object = new JSONArray(msg.obj.toString());
                    Log.e("!!!", msg.obj.toString());
                    datas.clear();
                    for (int i = 0; i < object.length(); i++) {
                        JSONObject item = (JSONObject) object.opt(i);
                        datas.add(item);
                    }
                    if (datas.size() > 0) {
                        listview_message.setVisibility(View.VISIBLE);
                        tv.setVisibility(View.GONE);
                        // The system-message time is refreshed and persisted only when at least
                        // one message came back.
                        MainApplication.msgTime = System.currentTimeMillis() / 1000 + "";
                        ProfileManager.getInstance().setSystemMsgTime(getActivity().getApplicationContext(), MainApplication.msgTime);
                    } else {
                        listview_message.setVisibility(View.GONE);
                        tv.setVisibility(View.VISIBLE);
                    }
                    messageAdapter = new MessageAdapter(datas);
                    listview_message.setAdapter(messageAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    };

    /**
     * Parses in the default time zone and returns whole seconds since the epoch as a string, or
     * null when the text does not match the pattern; hh is the 12-hour field.
     */
    public static String getTime(String user_time) {
        String re_time;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        try {
            re_time = String.valueOf(sdf.parse(user_time).getTime() / 1000L);
        } catch (ParseException e) {
            e.printStackTrace();
            re_time = null;
        }
        return re_time;
    }
}
