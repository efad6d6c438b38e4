/*
 * A settings-style "more" screen of the user center, where each row's click is routed through one
 * onClick switch to navigation, password change, version check or logout. Password change runs
 * through showDialog, then validatePassword (a POST carrying a time-based DES3 token), then
 * AlterPasswordActivity. The version check is two socket exchanges in a row: eteinit fetches the
 * server time and derives the offset cha and an MD5 token, ete2 sends that token, and the reply
 * reaches handler case 2, which compares the remote versionCode with the installed one. Logout
 * sends a server request, then clears the static and stored profile fields. The shared loading
 * dialog is shown before network work and cancelled by the completion paths.
 */
package com.lanriro.chargingpile.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.ActivityManagerApplication;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.ImageTools;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.OkHttpUtil;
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
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own click listener: every view registered in initView reaches the single onClick
 * below, which dispatches on the view id.
 */
public class UserCenterMoreActivity extends Activity implements View.OnClickListener {

    private RelativeLayout rl_feedback, rl_about, rl_alter_password, rl_update, rl_recommend, rl_message;
    private TextView tv_exit;
    /**
     * Shared loading indicator, cancelled by validatePassword's callbacks, eteinit's failure path
     * and handler case 2.
     */
    LoadingDialog dialog;
    private ImageView iv_back, iv_message,iv_fen,iv_message_f;
    private String app_version;
    private String now_version;
    /**
     * Filled by handler case 2 from the server reply and read by dialogup and the "latest version"
     * toast; they stay null when parsing fails.
     */
    private String now_versionCode;
    private String now_versionName;
    /**
     * Old-password dialog created by showDialog; closed by its cancel button or by a successful
     * validatePassword response.
     */
    Dialog et_dialog;
    private static final String TAG = "UserCenterMoreActivity";
    private ImageView point;
    private Animation animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_more);
        BarColorUtil.initStatusBarColor(this);
        dialog = new LoadingDialog(UserCenterMoreActivity.this);
        // Touching outside does not dismiss the loading dialog, so it stays up until a callback
        // cancels it.
        dialog.setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        iv_message_f = findViewById(R.id.iv_message);
        point=findViewById(R.id.tv_one);

        animation = AnimationUtils.loadAnimation(this,R.anim.nn);

        rl_recommend = (RelativeLayout) findViewById(R.id.rl_recommend);
        rl_recommend.setOnClickListener(this);
        rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        rl_feedback.setOnClickListener(this);
        rl_about = (RelativeLayout) findViewById(R.id.rl_about);
        rl_about.setOnClickListener(this);
        rl_alter_password = (RelativeLayout) findViewById(R.id.rl_alter_password);
        rl_alter_password.setOnClickListener(this);

        tv_exit = (TextView) findViewById(R.id.tv_exit);
        tv_exit.setOnClickListener(this);
        // Logout is offered only to a logged-in user; the confirm handler hides it again after
        // logging out.
        if (!MainApplication.isLogin()) { //如果没登陆，将退出按钮隐藏
            tv_exit.setVisibility(View.GONE);
        }

        rl_update = (RelativeLayout) findViewById(R.id.rl_update);
        rl_update.setOnClickListener(this);


        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    /**
     * requestWindowFeature runs before any content is set, as Dialog requires. The window width is
     * then stretched to the full display width, and the inflated layout is installed last.
     */
    private void showDialog() {
        View view = LayoutInflater.from(UserCenterMoreActivity.this).inflate(
                R.layout.dialog_alter_password, null);
        et_dialog = new Dialog(UserCenterMoreActivity.this);
        // A color of 0 is fully transparent, so only the inflated layout's own background is
        // visible.
        et_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        et_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        et_dialog.setCanceledOnTouchOutside(true);
        et_dialog.show();
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = et_dialog.getWindow()
                .getAttributes();
        lp.width = d.getWidth();// 设置宽度
        et_dialog.getWindow().setAttributes(lp);
        et_dialog.getWindow().setContentView(view);

        TextView confirmView = (TextView) view.findViewById(R.id.tv_sure);
        TextView cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        final EditText et_alter_info = (EditText) view.findViewById(R.id.et_alter_info);
        et_alter_info.setFocusable(true);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field stops here with a toast, and no request is sent.
                if (TextUtils.isEmpty(et_alter_info.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请填写原密码", Toast.LENGTH_SHORT).show();
                } else {
                    validatePassword(et_alter_info.getText().toString());
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_dialog.cancel();
            }
        });
    }

    /**
     * The token is the current epoch seconds minus MainMapActivity.cha minus 6, DES3-encoded and
     * URL-encoded. For example, now 1000 and cha 40 give 954. If encoding throws, the token stays
     * empty and the request is still sent.
     */
    private void validatePassword(final String password) {
        dialog.show();
        long cur = System.currentTimeMillis() / 1000;
        long updateTime = (cur - MainMapActivity.cha) - 6;
        String token = "";
        try {
            token = URLEncoder.encode(DES3.encode(String.valueOf(updateTime)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Phone and token travel in the query string, while the typed password goes in the
            // POST body.
            String url = MainApplication.url + "/zhannew/basic/web/index.php/tpmember/test?phone=" + MainApplication.userPhone + "&token=" + token;
            OkHttpUtils.post()
                    .url(url).addParams("password", password)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            dialog.cancel();
                            String result = JsonUtils.getKeyResult(response, "rtnCode");
                            // rtnCode "00" means the old password matched, "04" means it was
                            // wrong, and any other code is reported as a timeout.
                            if (result.equals("00")) {
                                et_dialog.cancel();
                                // Registers this activity under its name with
                                // ActivityManagerApplication before AlterPasswordActivity is
                                // opened with the verified password in the "old_password" extra.
                                ActivityManagerApplication.addDestoryActivity(UserCenterMoreActivity.this, "UserCenterMoreActivity");
                                Intent intent = new Intent(getApplicationContext(), AlterPasswordActivity.class);
                                intent.putExtra("old_password", password);
                                startActivity(intent);
                            } else if (result.equals("04")) {
                                Toast.makeText(getApplicationContext(), "密码错误，请重新输入，如果忘记密码，可以在登录页面中点击忘记密码更改", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "验证超时", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            dialog.cancel();
                            Toast.makeText(getApplicationContext(), "验证超时", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Flips the soft keyboard's state; onClick posts it 100 ms after showDialog, so it runs after
     * the dialog window has been shown.
     */
    private void showInputMethod() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View v) {
        // Every row registered in initView arrives here and is told apart by its view id.
        switch (v.getId()) {
            case R.id.rl_recommend:
                // Opening the profile needs a login; otherwise the user is sent to LoginActivity.
                if (MainApplication.isLogin()) {
                    startActivity(new Intent(UserCenterMoreActivity.this, UserInfoActivity.class));
                } else {
                    Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                }
                break;
            case R.id.rl_feedback:
                // Opens the help page inside MyWebViewActivity, which receives the address in its
                // "url" extra.
                Intent intent=new Intent(getApplication(), MyWebViewActivity.class)
                        .putExtra("url", "http://service.example/cdz/newcharge-help.html");

                startActivity(intent);

                break;
            case R.id.rl_about:
                startActivity(new Intent(getApplication(), AboutActivity.class));
                break;
            case R.id.rl_alter_password:

                // Password change needs a login, because validatePassword sends
                // MainApplication.userPhone.
                if (!MainApplication.isLogin()) {
                    Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                } else {
                    showDialog();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showInputMethod();
                        }
                    }, 100);
                }
                break;
            case R.id.tv_exit:
                AlertDialog.Builder builder = new AlertDialog.Builder(UserCenterMoreActivity.this);
                builder.setTitle("提示");
                builder.setMessage("确认退出当前的账号？");
                // Back cannot dismiss this dialog, so only the two buttons end it.
                builder.setCancelable(false);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Must run before deleteUserInfo: sendLoginStatus reads userPhone and
                            // userPassword into the request synchronously, and deleteUserInfo
                            // blanks them. Its exceptions are swallowed, so local logout still
                            // goes ahead.
                            sendLoginStatus();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        deleteUserInfo();
                        // Wipes the whole "userInfo" preferences file as well as the
                        // ProfileManager fields.
                        getSharedPreferences("userInfo", MODE_PRIVATE).edit().clear().apply();
                        tv_exit.setVisibility(View.GONE);
                        finish();
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.create().show();
                break;
            case R.id.rl_update:
                getVersionCode(getApplication());
                // Starts the socket handshake on a worker thread; the loading dialog shown next is
                // closed by handler case 2 or by eteinit's failure path.
                eteinit("{\"fun\":\"timer\"}");
                dialog.show();
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Blanks each profile field in pairs: the static copy in MainApplication and the persisted
     * copy in ProfileManager.
     */
    private void deleteUserInfo() {
        MainApplication.userId = "";
        ProfileManager.getInstance().setUserid(getApplicationContext(), "");

        MainApplication.userNickname = "";
        ProfileManager.getInstance().setNickname(getApplicationContext(), "");

        MainApplication.userPhone = "";
        ProfileManager.getInstance().setUsername(getApplicationContext(), "");

        MainApplication.userIcon = "";
        ProfileManager.getInstance().setUsericon(getApplicationContext(), "");

        MainApplication.userCar = "";
        ProfileManager.getInstance().setUsercar(getApplicationContext(), "");

        MainApplication.userPassword = "";
        ProfileManager.getInstance().setKeyUserpassword(getApplicationContext(), "");

        //删除用户旧头像图片
        if (isPermissionOK()) {
            boolean hasIcon = ImageTools.findPhotoFromSDCard(MainApplication.storePath, "user_icon"); //通过Sdcard获取图片
            if (hasIcon) {
                ImageTools.deletePhotoAtPathAndName(MainApplication.storePath, "user_icon");
            }
        }
    }

    private boolean isPermissionOK() {
        // hasPermissions returns true only when every listed permission is granted.
        String[] params = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        return EasyPermissions.hasPermissions(this, params);
    }


    /**
     * Builds the same style of time token as validatePassword, but with an offset of 3 seconds
     * (now 1000 and cha 40 give 957). It adds the device id with an "android_" prefix and the push
     * registration id. The response is only logged and errors are ignored; encoding failures
     * propagate to the caller.
     */
    private void sendLoginStatus() throws Exception {
        long cur = System.currentTimeMillis() / 1000;
        Log.i("appTime(long)---", "" + cur);
        long updateTime = (cur - MainMapActivity.cha) - 3;
        Log.i("updatetime(long)---", "" + updateTime);
        Log.i("cha---", "" + MainMapActivity.cha);
        String jiamitoken = DES3.encode(String.valueOf(updateTime));
        String token = URLEncoder.encode(jiamitoken, "UTF-8");

        String url = MainApplication.url + "/zhannew/basic/web/index.php/tpmember/logout?phone=" + MainApplication.userPhone + "&token=" + token + "&imei=android_" + MainApplication.imei +
                "&registration_id=" + MainApplication
                .getInstance().getPushID();
        Log.i("token解密：", DES3.decode(jiamitoken));

        OkHttpUtils.post()
                .url(url).addParams("password", MainApplication.userPassword)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("exitLogin===", response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    //ete
    private Socket socket;
    /**
     * Holds the raw line the time server sent back in eteinit.
     */
    static String token = "";
    /**
     * Device epoch seconds minus the server's seconds, as computed in eteinit.
     */
    public static long cha;
    /**
     * MD5 token sent to the server by ete2 in the "init" message.
     */
    private String Token = "";

    /**
     * Opens a new socket per call, writes the request as one line and reads one reply line, which
     * must parse as an integer second count. For example, device time 5000 and server time 4900
     * give cha = 100. The token then hashes the server time divided by 10 (integer division) plus
     * a fixed suffix, so 4907 becomes "490" before the suffix. Any exception, including a
     * non-numeric reply, cancels the loading dialog on the UI thread and shows a timeout toast.
     */
    public void eteinit(final String str) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    socket = new Socket("cdz.service.example", 9503);
                    //向服务器端发送请求
                    PrintWriter out = new PrintWriter(
                            new BufferedWriter(new OutputStreamWriter(
                                    socket.getOutputStream())), true);
                    out.println(str);

                    //从服务端获取数据
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(socket.getInputStream()));
                    String ation = br.readLine();
                    Log.d("dddddss", ation);
                    token = ation;
                    cha = (int) (System.currentTimeMillis() / 1000) - Integer.parseInt(token);
                    Token = getMD5(String.valueOf(((System.currentTimeMillis() / 1000) - cha) / 10) + "qwerty");
                    Log.d("11111", "{\"fun\":\"init\",\"timer\":\"" + Token + "\"}");
                    // The second exchange starts only after cha and Token are set, because the
                    // init message embeds Token.
                    ete2("{\"fun\":\"init\",\"timer\":\"" + Token + "\"}");
                } catch (Exception e) {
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
     * Opens a fresh connection, sends the init line and reads one reply. A non-null reply is
     * posted to handler with what = 2, so parsing and UI updates run on the main thread.
     * Exceptions in this thread are discarded.
     */
    public void ete2(final String str) {
        new Thread(new Runnable() {
            @SuppressWarnings("static-access")
            @Override
            public void run() {
                try {
                    socket = new Socket("cdz.service.example", 9503);
                    //向服务器端发送请求
                    PrintWriter out = new PrintWriter(
                            new BufferedWriter(new OutputStreamWriter(
                                    socket.getOutputStream())), true);
                    out.println(str);

                    //从服务端获取数据
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(socket.getInputStream()));
                    String ation = br.readLine();
                    if (ation != null) {
                        Message message = new Message();
                        message.obj = ation;
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                    Log.d("dddddmm", ation);
                    System.out.print("qwert:" + ation);
                    Toast.makeText(getApplication(), ation, Toast.LENGTH_SHORT).show();


                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Created during activity construction, so it is bound to the main looper and its cases may
     * touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // rtnCode "0" here, unlike the "00" of the HTTP calls, marks success. The path
                // runs data, then version (a JSON array), then its first element, then "android",
                // then versionCode and versionName. A parse failure leaves the previous values in
                // place.
                case 2:
                    dialog.cancel();
                    Log.e("UserCenterMoreActivity", "handleMessage: " + msg.obj.toString());
                    String result = JsonUtils.getKeyResult(msg.obj.toString(), "rtnCode");
                    if (result.equals("0")) {
                        String data = JsonUtils.getKeyResult(msg.obj.toString(), "data");
                        String version = JsonUtils.getKeyResult(data, "version");
                        Log.e("!!!",data);
                        try {
                            com.alibaba.fastjson.JSONObject versionObj = JSON.parseArray(version).getJSONObject(0);
                            String android = JsonUtils.getKeyResult(versionObj.toJSONString(), "android");
                            System.out.println(android);
                            now_versionCode = JsonUtils.getKeyResult(android, "versionCode");
                            now_versionName = JsonUtils.getKeyResult(android, "versionName");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        System.out.println("versionCode "+now_versionCode);
                        System.out.println("versionName "+now_versionName);
                        // A missing versionCode becomes 0, so code is never positive and the
                        // "latest version" toast appears.
                        int versionCode = now_versionCode != null ? Integer.parseInt(now_versionCode) : 0;
                        //比线上高则显示需要更新
                        int code = versionCode - getVersionCode(getApplication());

                        if (code > 0) {
                            dialogup();
                        } else {
                            Toast.makeText(UserCenterMoreActivity.this, "当前为最新版本"+now_versionName, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(UserCenterMoreActivity.this, "数据请求超时", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Handles the share-points response posted by submit; only rtnMsg is logged.
                case 11:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        String rtnCode = jsonObject.getString("rtnCode");
                        String rtnMsg = jsonObject.getString("rtnMsg");
                        Log.e("rtnMsg", rtnMsg);

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    break;


            }

        }
    };

    /**
     * Runs on a worker thread because submit makes a blocking HTTP call. Its token uses an offset
     * of 1 second.
     */
    private void shareGetPoints() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String token1 = "";
                    long cur = System.currentTimeMillis() / 1000;
                    Log.i("appTime(long)---", "" + cur);
                    long updateTime = (cur - MainMapActivity.cha) - 1;
                    try {
                        token1 = URLEncoder.encode(DES3.encode(String.valueOf(updateTime)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String url = MainApplication.url + "/zhannew/basic/web/index.php/zhanshareinfo/add?user_id=" +
                            MainApplication.userId + "&token=" + token1;
                    submit(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Executes the request synchronously. An HTTP 200 body is posted with what = 11, and
     * exceptions post what = 3; other status codes post nothing.
     */
    private void submit(final String url) {
        Log.e("url", url);
        Request request = new Request.Builder().url(url).build();
        try {
            if (request == null) {
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
                return;
            }
            Response response = OkHttpUtil.execute(request);
            if (response.code() == 200) {

                try {
                    String responseInfo = response.body().string();
                    Message msg = new Message();
                    msg.obj = responseInfo;
                    msg.what = 11;
                    handler.sendMessage(msg);
                    Log.e("url", responseInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }
    /**
     * Reads the installed versionName into app_version; failures are only printed.
     */
    public void getVersion() {
        try {
            PackageManager manager = getApplication().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getApplication().getPackageName(), 0);
            app_version = info.versionName;
            Log.e("version", app_version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the blocking getVersion(url) request off the main thread.
     */
    private void appVersion() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = MainApplication.url + "/zhannew/basic/web/index.php/zhanlist/getversion2";
                    getVersion(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //获取版本号
    public static int getVersionCode(Context context) {
        // Returns the installed versionCode, or 0 if the package lookup fails.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Log.e("versionCode", packageInfo.versionCode + "");
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
/**
 * The positive button fires a VIEW intent on the download address so an external app handles it.
 * The negative listener does nothing itself.
 */
private void dialogup(){
        new com.lanriro.chargingpile.view.AlertDialog(UserCenterMoreActivity.this).builder().setTitle("温馨提示").setMsg("老板，这小子又发"+now_versionName+"版本了，要不要更新下?")
                .setPositiveButton("要，马上要", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse("http://cdz.service.example/app/app.apk");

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
     * Same flow as submit, but a 200 body is posted with what = 1.
     */
    private void getVersion(final String url) {
        Log.e("url", url);
        Request request = new Request.Builder().url(url).build();
        try {
            if (request == null) {
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
                return;
            }
            Response response = OkHttpUtil.execute(request);
            if (response.code() == 200) {

                try {
                    String responseInfo = response.body().string();
                    Message msg = new Message();
                    msg.obj = responseInfo;
                    msg.what = 1;
                    handler.sendMessage(msg);
                    Log.e("url", responseInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);


        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the unread-feedback badge on every resume, but only when logged in, since the
        // request needs userId.
        if (MainApplication.isLogin()) {
            getFeedBackNum();
        }
        // Paired with MobclickAgent.onPause in onPause for session analytics.
        MobclickAgent.onResume(this);
    }

    /**
     * Hashes the string's bytes in the platform default charset. Returns null if the digest cannot
     * be created.
     */
    public static String getMD5(String info)
    {
        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(info.getBytes());
            return getHashString(md5);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private static String getHashString(MessageDigest digest)
    {
        StringBuilder builder = new StringBuilder();
        // Each digest byte becomes two hex digits, high nibble first; the masks drop the sign
        // extension. For example, byte -1 gives "ff" and 0x3A gives "3a", so MD5 always yields 32
        // characters.
        for (byte b : digest.digest())
        {
            builder.append(Integer.toHexString((b >> 4) & 0xf));
            builder.append(Integer.toHexString(b & 0xf));
        }
        return builder.toString().toLowerCase();
    }
    /**
     * Only rtnCode "01" updates the badge: data "0" hides it and any other value shows it. Other
     * codes and request errors leave it as it was.
     */
    private void getFeedBackNum() {
    String url = MainApplication.url+"/zhannew/basic/web/index.php/advice/unread?user_id="+MainApplication.userId;
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "onResponse: response="+response );
                        String result = JsonUtils.getKeyResult(response, "rtnCode");
                        if (result.equals("01")) {
                            String data = JsonUtils.getKeyResult(response, "data");
                            if (data.equals("0")) {
                                iv_message_f.setVisibility(View.GONE);
                            } else {
                                iv_message_f.setVisibility(View.VISIBLE);
                            }
                        }
                    }


                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
}

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
