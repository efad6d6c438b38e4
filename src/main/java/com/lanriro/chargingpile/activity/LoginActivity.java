/*
 * Runs the sign-in screen. Two text watchers keep the login button enabled only while both the
 * phone and password fields hold text, and one click handler routes every button on the screen. A
 * login tap hides the keyboard, checks the network and the phone format, shows a progress dialog,
 * then posts the phone, a DES3-encoded timestamp token, the device id and the push id, with the
 * password in the request body. On success the callback copies the returned user fields into
 * MainApplication's static fields and ProfileManager, resets the count, sets the result and
 * finishes; other return codes only show a toast.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.ActivityManagerApplication;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.CheckMobileNum;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.view.CustomProgressDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;

import okhttp3.Call;

public class LoginActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "LoginActivity";
    private EditText phone;
    private EditText password;
    private TextView login;
    private TextView forgetPassword;
    private TextView newUser;
    private ImageView back;

    private static String userid = "";
    private static String usersex = "";
    private static String username = "";
    private static String usericon = "";
    private static String nickname = "";
    private static String hascar = "";
    private static String nocar = "";

    /**
     * Null whenever no progress dialog is showing; createDialog and dismissDialog test and reset
     * it so dialogs are neither stacked nor dismissed twice.
     */
    private CustomProgressDialog pd_info;

    String encode_token;
    InputMethodManager imm;

    private Button btn_clear;
    private Button username_clear;
    /**
     * Creates the dialog only when none exists, so a second login tap while a request is running
     * opens no extra dialog; it relies on mContext, which onCreate sets.
     */
    public void createDialog() {
        if (pd_info == null){
            pd_info = CustomProgressDialog.createDialog(mContext);
            pd_info.setMessage(mContext.getResources().getString(R.string.version_updating));
            pd_info.show();
        }
    }

    /**
     * Called from both network callbacks; resetting the field to null lets the next login attempt
     * create a fresh dialog.
     */
    public void dismissDialog() {
        if (pd_info != null) {
            pd_info.dismiss();
            pd_info = null;
        }
    }
    Context mContext;
    public static final int RESULT_SUCCESS = 0;
    Toast toast = null;
    /**
     * Reuses a single Toast, so quick successive messages replace the text on screen instead of
     * queueing one toast after another.
     */
    private void showTextToast(String msg) {
        if(toast == null) {
            toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        AutoLayout.getInstance().auto(this);
        //状态栏颜色
        BarColorUtil.initStatusBarColor(this);
        // mContext must be set before any dialog is created, because createDialog builds the
        // dialog and reads its message through it.
        mContext = this;
        initView();
    }

    private void initView() {
        phone = (EditText) findViewById(R.id.et_input_phone);
        // The phone watcher shows the phone clear button only when the password field lacks focus
        // and the phone is non-empty, then recomputes the login button state from both fields.
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                if(password.hasFocus()){
                    if(!phone.getText().toString().equals("") && phone.getText().toString() != null)
                    {
                        username_clear.setVisibility(View.GONE);
                    }else{
                        username_clear.setVisibility(View.GONE);
                    }
                }else{
                    if(!phone.getText().toString().equals("") && phone.getText().toString() != null)
                    {
                        username_clear.setVisibility(View.VISIBLE);
                    }else{
                        username_clear.setVisibility(View.GONE);
                    }
                }
                // Two separate checks that together cover every case: the button is disabled when
                // either field is empty and enabled when both hold text.
                if (password.getText().toString().equals("") || phone.getText().toString().equals("")){
                    login.setEnabled(false);
                    login.setBackgroundResource(R.color.banlvse);
                    login.setTextColor(getResources().getColor(R.color.banzi));}
                if (!password.getText().toString().equals("") && !phone.getText().toString().equals("")){
                    login.setEnabled(true);
                    login.setBackgroundResource(R.color.lvse);
                    login.setTextColor(getResources().getColor(R.color.white));}
            }
        });
        password = (EditText) findViewById(R.id.et_password);

                // Mirrors the phone watcher: the password clear button follows whether the
                // password is non-empty, and the login button state is recomputed from both
                // fields.
                password.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if(!password.getText().toString().equals("") && password.getText().toString() != null)
                        {
                            btn_clear.setVisibility(View.VISIBLE);
                        }else{
                            btn_clear.setVisibility(View.GONE);
                        }
                        if (password.getText().toString().equals("") || phone.getText().toString().equals("")){
                            login.setEnabled(false);
                            login.setBackgroundResource(R.color.banlvse);
                            login.setTextColor(getResources().getColor(R.color.banzi));}
                        if (!password.getText().toString().equals("") && !phone.getText().toString().equals("")){
                            login.setEnabled(true);
                            login.setBackgroundResource(R.color.lvse);
                            login.setTextColor(getResources().getColor(R.color.white));}
                    }
                });

        login = (TextView) findViewById(R.id.tv_userLogin);
        login.setOnClickListener(this);
        //关闭登录按钮
        if (phone.getText().toString().equals("") || password.getText().toString().equals("")){
            login.setBackgroundResource(R.color.banlvse);
            login.setTextColor(getResources().getColor(R.color.banzi));
            login.setEnabled(false);
        }
        forgetPassword = (TextView) findViewById(R.id.tv_forgetPassword);
        forgetPassword.setOnClickListener(this);
        newUser = (TextView) findViewById(R.id.tv_newUser);
        newUser.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(this);
        btn_clear=(Button)findViewById(R.id.btn_clear) ;
        btn_clear.setOnClickListener(this);
        username_clear=(Button)findViewById(R.id.username_clear) ;
        username_clear.setOnClickListener(this);
        imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Must run last, because setting the phone text fires the phone watcher, which touches
        // password, login and username_clear; all of them are assigned above this call.
        sp();
    }

    /**
     * Pre-fills the phone field with the number ProfileManager returns as the previous user, which
     * saveUserInfo stores after each successful login.
     */
    private void sp() {
        String previousUser=ProfileManager.getInstance().getPreviousUser(getApplicationContext());
        phone.setText(previousUser);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.iv_back:
                finish();
                break;
            //登录
            case R.id.tv_userLogin:
                // Hides the soft keyboard before the request starts, and only tries this while the
                // input method is active.
                if(imm.isActive()){
                    View view = getWindow().peekDecorView();
                    if (v != null ) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                userLogin();
                break;
            //清除
            case R.id.btn_clear:
                password.setText("");
                break;
            case R.id.username_clear:
                phone.setText("");
                break;
            //忘记密码
            case R.id.tv_forgetPassword:
                // Registers this activity with ActivityManagerApplication before opening the next
                // screen; note that the two branches register it under different keys.
                ActivityManagerApplication.addDestoryActivity(LoginActivity.this,"LoginActivity");
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            //新用户注册
            case R.id.tv_newUser:
                startActivity(new Intent(this, RegisterActivity.class));
                ActivityManagerApplication.addDestoryActivity(LoginActivity.this,"login");
                break;
        }

    }

    /**
     * Checks run in order, network first and then phone format, and each failure shows only a
     * toast. Only when both checks pass does the dialog open and the request start. The password
     * is not checked here because the button is enabled only while it is non-empty.
     */
    public void userLogin() {
        if ( !NetUtil.CheckNetwork(LoginActivity.this)){
            Toast.makeText(LoginActivity.this,"请检查网络",Toast.LENGTH_SHORT).show();
        }else if (!CheckMobileNum.isMobileNum(phone.getText().toString())) {
            Toast.makeText(LoginActivity.this, "手机号码错误,您输入的是一个无效手机号码", Toast.LENGTH_SHORT).show();
        }else{
            createDialog();
            getUserInfo();
        }
    }


    /**
     * Builds the request URL with the phone, token, device id and push id as query parameters,
     * while the password goes in the POST body.
     */
    private void getUserInfo() {
        try {
             // 加密token 的时间戳
            String timestrap=String.valueOf(System.currentTimeMillis()/1000 - MainMapActivity.cha-3);
            // URL encoding turns any reserved characters in the encoded token into percent
            // escapes, so they cannot break the query string.
            String token= URLEncoder.encode(DES3.encode(timestrap), "UTF-8");
            String url = MainApplication.url + "/zhannew/basic/web/index.php/tpmember/login?phone=" + phone.getText().toString()
                    + "&token=" + token
                    + "&imei=android_" + MainApplication.imei
                    +"&registration_id="+MainApplication.getInstance().getPushID();

            OkHttpUtils.post()
                    .url(url)
                    .addParams("password", password.getText().toString())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            dismissDialog();
                            ToastUtil.showToast(getApplicationContext(), "网络异常，请检查您的网络连接", Toast.LENGTH_SHORT);
                            CrashReport.postCatchedException(e);

                        }
                        @Override
                        public void onResponse(String response) {
                            LogUtils.e(response);
                            dismissDialog();
                            // Only 01 counts as success. Codes 03, 02 and 04 each show a message
                            // (session timed out, user not found, wrong password), and any other
                            // value shows nothing and leaves the user on this screen.
                            String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                            if ("01".equals(rtnCode)) {
                                String data = JsonUtils.getKeyResult(response, "data");
                                // saveUserInfo must run before the sign-in statistic, because that
                                // call reads MainApplication.userId, which is set inside it.
                                saveUserInfo(data);

                                //统计登录
                                MobclickAgent.onProfileSignIn(MainApplication.userId);

                                showTextToast("登录成功");
                                setResult(RESULT_SUCCESS);
                                // Resets the stored count and its in-memory copy together, so both
                                // read zero.
                                ProfileManager.getInstance().setCount(getApplicationContext(),0);
                                MainApplication.count =0;
                                // the web page or points mall that asked for the sign-in goes on with what it was asked
                                CreditActivity.canFresh = true;
                                MainApplication.ok = "1";
                                finish();
                            } else if ("03".equals(rtnCode)) {
                                showTextToast("登录超时，请重新登录");
                            } else if ("02".equals(rtnCode)) {
                                showTextToast("用户不存在，请核对后重新填写");
                            } else if ("04".equals(rtnCode)) {
                                showTextToast("密码错误，请重新输入");
                            }
                        }
                    });
        } catch (Exception e) {
            // A failure while encoding the token or building the request is only printed, and no
            // request is sent.
            e.printStackTrace();
        }
    }
    /**
     * Reads each field from the data object and writes it to both the matching MainApplication
     * static field and ProfileManager, keeping the two copies in step.
     */
    private void saveUserInfo(String data)
    {
        String userId = JsonUtils.getKeyResult(data, "userid");
        String userNickname = JsonUtils.getKeyResult(data, "nickname");
        String userPhone = JsonUtils.getKeyResult(data, "tel");
        String userIcon = JsonUtils.getKeyResult(data, "userpic");
        String userCar = JsonUtils.getKeyResult(data, "chexing");
        String messageToken = JsonUtils.getKeyResult(data, "usertiken");
        Log.d(TAG, "saveUserInfo");
        // The password is taken from the input field, not from the response.
        String userPassword = password.getText().toString();

        MainApplication.userId = userId;
        ProfileManager.getInstance().setUserid(getApplicationContext(), userId);

        MainApplication.userNickname = userNickname;
        ProfileManager.getInstance().setNickname(getApplicationContext(), userNickname);

        MainApplication.userPhone = userPhone;
        ProfileManager.getInstance().setUsername(getApplicationContext(), userPhone);

        // The icon is stored as MainApplication.pic_url joined to the returned path; for example,
        // a path "a.png" becomes pic_url followed by "a.png", and that full value is what
        // ProfileManager receives.
        MainApplication.userIcon = MainApplication.pic_url + userIcon;
        ProfileManager.getInstance().setUsericon(getApplicationContext(), MainApplication.userIcon);

        MainApplication.userCar = userCar;
        ProfileManager.getInstance().setUsercar(getApplicationContext(), userCar);

        MainApplication.userPassword = userPassword;
        ProfileManager.getInstance().setKeyUserpassword(getApplicationContext(), userPassword);

        // The phone from the response becomes the previous user that sp() fills in on the next
        // visit to this screen.
        ProfileManager.getInstance().setPreviousUser(getApplicationContext(),userPhone);

        MainApplication.messageToken=messageToken;
        ProfileManager.getInstance().setMessageToken(getApplicationContext(),messageToken);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause, so the analytics session covers only the time this
        // screen is in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
