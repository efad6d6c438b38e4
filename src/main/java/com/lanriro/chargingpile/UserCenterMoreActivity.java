/*
 * A settings-style "more" screen that wires rows for feedback, user info, about, version check and
 * logout, and handles taps in onClick. The version check makes two socket round trips on worker
 * threads. First eteinit fetches the server time and derives a clock offset and a hashed timer
 * token. Then ete2 sends that token and passes the reply to the handler, which compares the
 * advertised versionCode with the installed one. Logout first posts a logout request built from
 * the current session values, then wipes the profile, the shared-preference stores and the static
 * user fields in MainApplication.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.view.AlertDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URLEncoder;
import java.security.MessageDigest;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 更多界面
 */
public class UserCenterMoreActivity extends Activity implements View.OnClickListener {

    /**
     * Last raw line read from the socket in eteinit, expected to be the server's Unix time in
     * seconds.
     */
    static String token = "";
    /**
     * Clock offset in seconds, local time minus server time, set by eteinit; for example local
     * 1000 and server 990 give 10.
     */
    public static long cha = 0;
    /**
     * MD5 timer token computed by eteinit and embedded in the init request that ete2 sends.
     */
    private String Token = "";

    /**
     * Assigned by both worker threads; each socket request opens a fresh connection.
     */
    private Socket socket;
    private ImageView iv_message;
    private ImageView iv_fen;
    private RelativeLayout rl_message;
    private RelativeLayout rl_recommend;
    private RelativeLayout rl_feedback;
    private RelativeLayout rl_about;
    private RelativeLayout rl_update;

    private TextView tv_exit;//退出登录按钮

    private ImageView point;
    private Animation animation;
    LoadingDialog dialog;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_more);
        // Created once here so that the version check can show it and either the handler or the
        // failure path in eteinit can cancel the same instance.
        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        initView();
    }

    /**
     * Looks up the rows and registers this activity as their click listener, so every tap goes
     * through onClick.
     */
    private void initView() {
        point = (ImageView) findViewById(R.id.tv_one);
        animation = AnimationUtils.loadAnimation(this, R.anim.nn);
        rl_recommend = (RelativeLayout) findViewById(R.id.rl_recommend);
        rl_recommend.setOnClickListener(this);

        rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        rl_feedback.setOnClickListener(this);

        rl_about = (RelativeLayout) findViewById(R.id.rl_about);
        rl_about.setOnClickListener(this);

        tv_exit = (TextView) findViewById(R.id.tv_exit);
        tv_exit.setOnClickListener(this);
        // The logout button only appears for a logged-in session; it is hidden again once a logout
        // completes.
        if(!MainApplication.isLogin()){
            tv_exit.setVisibility(View.GONE);
        }

        rl_update = (RelativeLayout) findViewById(R.id.rl_update);
        rl_update.setOnClickListener(this);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; the back arrow only finishes this activity.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_feedback:
                startActivity(new Intent(getApplication(),FeedbackActivity.class));
                break;
            case R.id.rl_recommend:
               // User info requires a session; otherwise a short hint is shown and the login
               // screen is opened instead.
               if(MainApplication.isLogin()){
                   startActivity(new Intent(UserCenterMoreActivity.this,UserInfoActivity.class));
               }else{
                   Toast.makeText(getApplication(),"请先登录",Toast.LENGTH_SHORT).show();
                   startActivity(new Intent(getApplication(),LoginActivity.class));
               }
                break;
            case R.id.rl_update:
                // Starts the version check; the socket chain begun by eteinit ends in handler case
                // 2, which closes the loading dialog shown next.
                getVersionCode(getApplication());
                eteinit("{\"fun\":\"timer\"}");
                dialog.show();
                break;
            case R.id.rl_about:
                startActivity(new Intent(getApplication(),AboutActivity.class));
                break;
            case R.id.tv_exit:
                new AlertDialog(UserCenterMoreActivity.this).builder()
                        .setMsg("确定要退出？")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Ends the analytics user profile before the local session data is
                                // removed.
                                MobclickAgent.onProfileSignOff();

                                // The logout request must be built before the fields below are
                                // cleared, because sendLoginStatus reads the phone, password and
                                // ids from MainApplication when it builds the URL and form body;
                                // only the network call itself finishes later. An encoding
                                // exception is printed and does not stop the local logout.
                                try {
                                    //退出登录时调用运营平台退出登录的服务器接口
                                    sendLoginStatus();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Blanks every stored profile value so that later launches find no
                                // session.
                                ProfileManager.getInstance().setUsername(UserCenterMoreActivity.this, "");
                                ProfileManager.getInstance().setId(UserCenterMoreActivity.this, "");
                                ProfileManager.getInstance().setYuyue(UserCenterMoreActivity.this, "");
                                ProfileManager.getInstance().setKeyUserpassword(UserCenterMoreActivity.this, "");

                                // Drops all keys in the userInfo store, and the userClaimData
                                // store is emptied the same way. Because apply writes in the
                                // background, the activity can finish right away.
                                SharedPreferences mySharedPreferences= getSharedPreferences("userInfo",
                                        Activity.MODE_PRIVATE);
                                SharedPreferences.Editor editor = mySharedPreferences.edit();
                                editor.clear();
                                editor.apply();
                                // Clears the in-memory session copies kept as static fields in
                                // MainApplication.
                                MainApplication.userPhone = "";
                                MainApplication.userId = "";
                                MainApplication.userIcon = "";
                                MainApplication.userNickname = "";
                                MainApplication.userPassword = "";
                                SharedPreferences mySharedPreferences2= getSharedPreferences("userInfo",
                                        Activity.MODE_PRIVATE);
                                SharedPreferences.Editor editor2 = mySharedPreferences2.edit();
                                editor2.clear();
                                editor2.apply();

                                SharedPreferences mySharedPreferences3= getSharedPreferences("userClaimData",
                                        Activity.MODE_PRIVATE);
                                SharedPreferences.Editor editor3 = mySharedPreferences3.edit();
                                editor3.clear();
                                editor3.apply();

                                tv_exit.setVisibility(View.GONE);
                                UserCenterMoreActivity.this.finish();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    //退出登录时调用运营平台退出登录的服务器接口
    private void sendLoginStatus() throws Exception {
        // Builds a seconds-based token from local time, adjusted by the server clock offset in
        // MainMapActivity.cha (not this class's cha) and by a further 3 seconds, then DES3-encodes
        // and URL-encodes it. Example: 100,500 ms gives 100 s, and with an offset of 7 the token
        // text is 90.
        long currentTime = System.currentTimeMillis();
        // 由于该接口给桩所提供的时间戳默认单位是秒，所以要再除1000
        long appTime = currentTime / 1000;
        Log.i("appTime(long)---", appTime + "");

        long updatetime = appTime - MainMapActivity.cha - 3;
        Log.i("updatetime(long)---", updatetime + "");
        Log.i("cha---", MainMapActivity.cha + "");
        String token = String.valueOf(updatetime);

        String encode_token = DES3.encode(token);
        String replace = URLEncoder.encode(encode_token);
        // The phone, token, device id with an android_ prefix and push registration id go in the
        // query string, while the password is sent as a form field of the POST body.
        String url = MainApplication.url + "/zhannew/basic/web/index.php/tpmember/logout?phone=" + MainApplication.userPhone + "&token=" + replace + "&imei=android_" + MainApplication.imei + "&registration_id=" + MainApplication.push_id;
        Log.i("token解密：", DES3.decode(encode_token));

        OkHttpUtils.post()
                .url(url).addParams("password", MainApplication.userPassword)
                .build()
                .execute(new StringCallback() {
                    // Failures are ignored, so logout proceeds locally whatever the server
                    // answers; a response is only logged.
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {

                        Log.e("exitLogin===",response);
                    }
                });
    }

    private String now_version;

    /**
     * Uses the same token scheme as logout but with a 1-second margin. It runs on a new thread
     * because submit blocks on the HTTP call and posts the reply to the handler as code 11.
     */
    private void shareGetPoints() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    String replace = "";
                    long currentTime = System.currentTimeMillis();
                    // 由于该接口给桩所提供的时间戳默认单位是秒，所以要再除1000
                    long appTime = currentTime / 1000;
                    Log.i("appTime(long)---", appTime + "");

                    long updatetime = appTime - MainMapActivity.cha - 1;
                    String token = String.valueOf(updatetime);
                    // If encoding fails, the token parameter is sent empty rather than aborting
                    // the request.
                    try {
                        String encode_token = DES3.encode(token);
                        replace = URLEncoder.encode(encode_token);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String url = MainApplication.url + "/zhannew/basic/web/index.php/zhanshareinfo/add?user_id=" + MainApplication.userId + "&token=" + replace;
                    submit(url);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * First step of the version check, run on a new thread because socket I/O cannot run on the
     * main thread. It sends p as one line, reads one reply line as the server time in seconds and
     * records the offset in cha. It then hashes the offset-corrected time, counted in 10-second
     * buckets, with a fixed suffix. Example: local 1005 and reply 990 give cha 15, and
     * (1005-15)/10 = 99, so the MD5 of "99" plus the suffix becomes Token and is passed to ete2.
     */
    public void eteinit(final String p) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    socket = new Socket("socket.chargeapp.example", 9501);
                    PrintWriter out = new PrintWriter(new BufferedWriter(
                            new OutputStreamWriter(socket.getOutputStream())), true);

                    out.println(p);
                    BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    String msg = br.readLine();
                    Log.d("dddddss", msg);

                    token = msg;
                    int time = (int) (System.currentTimeMillis() / 1000);
                    // A non-numeric or missing reply throws here and lands in the catch below.
                    cha = time - Integer.parseInt(msg);
                    Token = getMD5(String.valueOf((System.currentTimeMillis() / 1000 - cha) / 10) + "qwerty");
                    Log.d("11111", "{\"fun\":\"init\",\"timer\":\"" + Token + "\"}");

                    ete2("{\"fun\":\"init\",\"timer\":\""+Token+"\"}");
                } catch (Exception e) {
                    // Failures are reported on the UI thread, where dialog and Toast must be
                    // touched, and the loading dialog is closed so the screen does not stay
                    // blocked.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.cancel();
                            Toast.makeText(UserCenterMoreActivity.this, "数据请求超时", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Second step of the version check: sends the init request carrying the token and posts the
     * reply line to the handler as code 2, so it is parsed on the main thread.
     */
    public void ete2(final String p) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    socket = new Socket("socket.chargeapp.example", 9501);
                    PrintWriter out = new PrintWriter(new BufferedWriter(
                            new OutputStreamWriter(socket.getOutputStream())), true);
                    out.println(p);
                    BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    String msg = br.readLine();
                    // A connection closed without a line yields null, and then no message is
                    // posted.
                    if (msg != null) {
                        Message mes = new Message();
                        mes.obj = msg;
                        mes.what = 2;
                        handler.sendMessage(mes);
                    }
                    Log.d("dddddmm", msg);
                    System.out.print("qwert:" + msg);
                    Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Reads the installed versionName into app_version; lookup failures are only printed.
     */
    public void getVersion(){
        try {
            PackageManager manager = getApplication().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getApplication().getPackageName(), 0);
            app_version = info.versionName;
            Log.e("version", app_version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String now_versionCode;
    private String now_versionName;
    private String app_version;
    /**
     * Created on the main thread, so handleMessage runs there and may touch views, while worker
     * threads only send it messages. Code 11 carries the reply from submit and code 2 the socket
     * reply from ete2; no other code has a case.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 11:
                    try {
                        // Only logs the server's rtnMsg; a reply that is not JSON or lacks either
                        // key is printed and otherwise ignored.
                        org.json.JSONObject jsonObject = new org.json.JSONObject(msg.obj.toString());
                        String rtnCode = jsonObject.getString("rtnCode");
                        String rtnMsg = jsonObject.getString("rtnMsg");
                        Log.e("rtnMsg",rtnMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // Any socket reply ends the wait, so the dialog is closed before the reply is
                    // checked.
                    dialog.cancel();
                    String rtnCode = JsonUtils.getKeyResult(msg.obj.toString(), "rtnCode");
                    // An rtnCode of "0" means success; any other value is reported as a timeout.
                    if (rtnCode.equals("0")) {
                        String data = JsonUtils.getKeyResult(msg.obj.toString(), "data");
                        String version = JsonUtils.getKeyResult(data, "version");
                        Log.e("!!!", data);
                        try {
                            // The version field is a JSON array whose first element holds an
                            // android object. Its versionCode and versionName are kept in fields
                            // so that dialogup can show the name later.
                            JSONObject jsonArray = JSON.parseArray(version).getJSONObject(0);
                            String ios = jsonArray.toJSONString();
                            String android = JsonUtils.getKeyResult(ios, "android");
                            System.out.println(android);
                            now_versionCode = JsonUtils.getKeyResult(android, "versionCode");
                            now_versionName = JsonUtils.getKeyResult(android, "versionName");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        System.out.println("versionCode " + now_versionCode);

                        System.out.println("versionName " + now_versionName);
                        // A missing versionCode leaves newVersion at 0, so the installed build
                        // counts as newest. Example: server 15 and installed 12 give 3 > 0 and
                        // open the update dialog, while server 12 and installed 12 show the
                        // up-to-date toast.
                        int newVersion = 0;
                        if(now_versionCode!=null){
                            newVersion = Integer.parseInt(now_versionCode);
                        }
                        int thisVersion = getVersionCode(getApplication());
                        if (newVersion - thisVersion > 0) {
                            dialogup();
                        } else {
                            Toast.makeText(UserCenterMoreActivity.this, "当前为最新版本"+now_versionName, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(UserCenterMoreActivity.this, "数据请求超时", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Fetches the version endpoint over HTTP on a new thread, since getVersion(String) blocks; its
     * reply is posted as code 1.
     */
    private void appVersion() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    String url = "";
                    url = MainApplication.url + "/zhannew/basic/web/index.php/zhanlist/getversion2";

                    getVersion(url);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Returns the installed versionCode, or 0 if the package lookup fails. It is static so that it
     * works with any Context.
     */
    public static int getVersionCode(Context ctx) {
        int versionCode = 0;
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            Log.e("versionCode", pi.versionCode + "");
            versionCode = pi.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * 更新版本提示框
     */
    private void dialogup() {
        // Offers the update named by now_versionName. Accepting opens the download address with an
        // ACTION_VIEW intent, so another app handles the download; declining just closes the
        // dialog.
        new AlertDialog(UserCenterMoreActivity.this).builder()
                .setTitle("温馨提示")
                .setMsg("老板，这小子又发" + now_versionName + "版本了，要不要更新下?")
                .setPositiveButton("要，马上要", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse("http://download.chargeapp.example/app/app.apk");
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }).setNegativeButton("先退下", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Blocking GET that must run off the main thread. A 200 reply body goes to the handler as code
     * 11, and a failure to read the body or any exception from the call sends code 3 with no
     * payload. Other status codes send nothing.
     */
    private void submit(String url) {

        Log.e("url", url);
        int message = 3;
        Request request = new Request.Builder().url(url).build();
        try {
            if (request == null) {
                message = 3;
                Message msg = new Message();
                msg.what = message;
                handler.sendMessage(msg);
            } else {
                Response response = null;
                response = OkHttpUtil.execute(request);
                if (response.code() == 200) {
                    String json = null;
                    try {
                        json = response.body().string();
                        message = 11;
                        Message msg = new Message();
                        msg.obj = json;
                        msg.what = message;
                        handler.sendMessage(msg);
                        Log.e("url", json);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        message = 3;
                        Message msg = new Message();
                        msg.what = message;
                        handler.sendMessage(msg);
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            message = 3;
            Message msg = new Message();
            msg.what = message;
            handler.sendMessage(msg);
        }
    }

    /**
     * Follows the same flow as submit, except that a 200 reply body is sent as code 1.
     */
    private void getVersion(String url) {

        Log.e("url", url);
        int message = 3;
        Request request = new Request.Builder().url(url).build();
        try {
            if (request == null) {
                message = 3;
                Message msg = new Message();
                msg.what = message;
                handler.sendMessage(msg);
            } else {
                Response response = null;
                response = OkHttpUtil.execute(request);
                if (response.code() == 200) {
                    String json = null;
                    try {
                        json = response.body().string();
                        message = 1;
                        Message msg = new Message();
                        msg.obj = json;
                        msg.what = message;
                        handler.sendMessage(msg);
                        Log.e("url", json);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        message = 3;
                        Message msg = new Message();
                        msg.what = message;
                        handler.sendMessage(msg);
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            message = 3;
            Message msg = new Message();
            msg.what = message;
            handler.sendMessage(msg);
        }
    }

    /**
     * Analytics session tracking; onResume and onPause report to MobclickAgent as a pair.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Hashes the bytes of content in the platform default charset and returns 32 lowercase hex
     * digits, or null if the digest cannot be created.
     */
    public static String getMD5(String content) {  //定义MD5方法
        String s = null;
        try {
            java.security.MessageDigest md = java.security.MessageDigest
                    .getInstance("MD5");
            md.update(content.getBytes());
            s = getHashString(md);
        } catch (Exception ex) {
        }
        return s;
    }

    /**
     * Writes each digest byte as two hex digits, high nibble first, so leading zeros survive: 0x0a
     * becomes "0a" and -1 (0xff) becomes "ff".
     */
    private static String getHashString(MessageDigest digest) {  //获取摘要的十六进制字符串
        StringBuilder builder = new StringBuilder();
        for (byte b : digest.digest()) {
            builder.append(Integer.toHexString((b >> 4) & 0xf)); //十六进制
            builder.append(Integer.toHexString(b & 0xf));
        }
        return builder.toString().toLowerCase();  //最终返回字符串
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
