/*
 * Drives the phone-number registration screen: the user enters a phone number, requests an SMS
 * code, sets a letters-and-digits password, and submits, after which the app logs in with the same
 * credentials and stores the profile. Text watchers and the agreement toggle keep the submit
 * button enabled only while the inputs allow it, and onClick gives the final check before any
 * request. Network calls run on background threads and report back through the handler field using
 * message codes 1 (code request), 2 (registration) and 3 (failure). A successful registration
 * chains into getLoginData, which saves the user through saveUserInfo and closes this screen
 * together with the one registered as "login". Submitting also needs the READ_PHONE_STATE
 * permission, which is requested on creation and again on submit if it is missing.
 */
package com.lanriro.chargingpile.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.Register;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.ActivityManagerApplication;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.CheckMobileNum;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.util.Util;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 注册界面
 */
public class RegisterActivity extends Activity implements View.OnClickListener{
    private EditText etPhone;
    private EditText etCode;
    private EditText password;
    private EditText confirmPassword;
    private EditText et_input_shareno;
    private ImageView ivBack;
    private ImageView ivRight;
    private TextView tvGetCode;
    /**
     * Seconds left in the SMS-code countdown; it is reset to 90 on each code request and counted
     * down once per timer tick on the UI thread.
     */
    private int time = 90;
    /**
     * One Timer serves every countdown; each request schedules a new task on it, and the task
     * cancels itself when time runs out.
     */
    private Timer timer = new Timer();
    /**
     * The current countdown task, kept so the handler can cancel it early when the server rejects
     * the code request.
     */
    private TimerTask task;
    private TextView tvSure;
    private String imei;
    /**
     * Becomes true once any code-request response reaches the handler; it picks the retry label
     * over the first-time label when the button is re-enabled.
     */
    private boolean getCode = false;
    private ImageView point;
    private Animation animation;
    private Button username_clear,password_claer;
    Context context;
    private static final String TAG = RegisterActivity.class.getSimpleName();

    //读取手机信息权限
    private static final int RC_CAMERA_PERM = 123;
    private Bitmap download_bmp;
    private static String JSPSESSID;
    private Register register;
    InputMethodManager imm;

    private CheckBox check;
    LinearLayout ll_tongyi;
    ImageView iv_tongyi;
    String no;
    private TextView tv_xieyi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//加载帐号注册界面
        setContentView(R.layout.activity_register);
        BarColorUtil.initStatusBarColor(this); //设置状态栏颜色
        // initView must run before the permission request so the views exist whatever the dialog
        // does.
        initView();
        cameraTask();
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    private void initView() {
        //初始化view
        iv_tongyi = (ImageView)findViewById(R.id.iv_tongyi);
        ll_tongyi = (LinearLayout)findViewById(R.id.ll_tongyi);
        ll_tongyi.setOnClickListener(this);
        tv_xieyi = (TextView)findViewById(R.id.tv_xieyi);
        tv_xieyi.setOnClickListener(this);
      animation= AnimationUtils.loadAnimation(this,R.anim.nn);
        point=(ImageView)findViewById(R.id.tv_one);


        check = (CheckBox) findViewById(R.id.check);
        check.setOnClickListener(this);

        et_input_shareno = (EditText)findViewById(R.id.et_input_shareno);

        ivRight = ((ImageView) findViewById(R.id.iv_right));
        ivBack = ((ImageView) findViewById(R.id.iv_back));//回退按钮
        ivBack.setOnClickListener(this);
        //根据url加载图片并设置到iv_right控件上
        String url = "http://img0.imgtn.bdimg.com/it/u=1359105123,3423006123&fm=21&gp=0.jpg" ;
        Picasso.with(this).load(url).into(ivRight) ;
        tvSure = ((TextView) findViewById(R.id.tv_make_sure));
        tvSure.setOnClickListener(this);//注册按钮

        etCode = ((EditText) findViewById(R.id.et_input_code));
        etCode.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {              }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(Editable s) {
                // Each watcher repeats the same rule: the submit button is enabled only when
                // phone, code and password are all non-empty, and greyed out otherwise; the
                // agreement toggle is not consulted here, so onClick checks it again.
                if (password.getText().toString().equals("") || etPhone.getText().toString().equals("") || etCode.getText().toString().equals("")   ){
                    tvSure.setEnabled(false);
                    tvSure.setBackgroundResource(R.drawable.textview_1green);}
                if (!password.getText().toString().equals("") && !etPhone.getText().toString().equals("") && !etCode.getText().toString().equals("")   ){
                    tvSure.setEnabled(true);
                    tvSure.setBackgroundResource(R.drawable.textview_greenstyle);}
            }
        });
        etPhone = ((EditText) findViewById(R.id.et_input_phone));
        etPhone.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(Editable s) {

                // Shows the phone clear button only while the phone field has text; the second
                // condition is always true, so visibility depends only on the phone field.
                if (!etPhone.getText().toString().equals("") && password.getText().toString() != null   ){
                    username_clear.setVisibility(View.VISIBLE );
                }else {
                    username_clear.setVisibility(View.GONE);
                }
                if (password.getText().toString().equals("") || etPhone.getText().toString().equals("") || etCode.getText().toString().equals("")   ){
                    tvSure.setEnabled(false);
                    tvSure.setBackgroundResource(R.drawable.textview_1green);
                }
                if (!password.getText().toString().equals("") && !etPhone.getText().toString().equals("") && !etCode.getText().toString().equals("")  ){
                    tvSure.setEnabled(true);
                    tvSure.setBackgroundResource(R.drawable.textview_greenstyle);}


            }
        });
        tvGetCode = ((TextView) findViewById(R.id.tv_getcode));
        tvGetCode.setOnClickListener(this);//验证码

        password = ((EditText) findViewById(R.id.et_password));
        password.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(Editable s) {
                // The clear button for the password follows the same rule, visible while the
                // password is non-empty.
                if (!password.getText().toString().equals("") && password.getText().toString() != null){
                    password_claer.setVisibility(View.VISIBLE);
                }else {
                    password_claer.setVisibility(View.GONE);
                }
                if (password.getText().toString().equals("") || etPhone.getText().toString().equals("") || etCode.getText().toString().equals("")   ){
                    tvSure.setEnabled(false);
                    tvSure.setBackgroundResource(R.drawable.textview_1green);
                }
                if (!password.getText().toString().equals("") && !etPhone.getText().toString().equals("") && !etCode.getText().toString().equals("")){
                    tvSure.setEnabled(true);
                    tvSure.setBackgroundResource(R.drawable.textview_greenstyle);}
            }
        });
        // Sets the starting state, which is disabled because all three fields begin empty.
        if (etPhone.getText().toString().equals("") || password.getText().toString().equals("") || etCode.getText().toString().equals("")   ){
           tvSure.setBackgroundResource(R.drawable.textview_1green);
            tvSure.setEnabled(false);
        }
        username_clear = (Button)findViewById(R.id.username_clear);
        username_clear.setOnClickListener(this);
        password_claer = (Button)findViewById(R.id.btn_clear);
        password_claer.setOnClickListener(this);
    }

    /**
     * edittext的检查操作
     */
    private boolean checkText() {
        // Only the phone number is checked before a code is requested: an empty value or one that
        // CheckMobileNum rejects returns false, and onClick then chooses the message.
        boolean ifOk = true;
        String phoneString = etPhone.getText().toString().trim();

        if (TextUtils.isEmpty(phoneString)) {
            ifOk = false;
        } else if (!CheckMobileNum.isMobileNum(phoneString)) {
            ifOk = false;
        }

        return ifOk;
    }

    /**
     * 检查完成的操作
     */
    private boolean checkTextSubmit() {
        // Checks run in a fixed order and stop at the first failure, so only one toast is shown:
        // empty phone, empty password, password format, empty code, then phone validity last.
        boolean ifOk = true;

        String phoneString = etPhone.getText().toString().trim();
        String passwordString = password.getText().toString().trim();
        String codeString = etCode.getText().toString().trim();

        if (TextUtils.isEmpty(phoneString)) {
            Toast.makeText(this, "请输入您的电话", Toast.LENGTH_SHORT).show();
            ifOk = false;
        } else if (TextUtils.isEmpty(passwordString)) {
            Toast.makeText(this, "请输入您的电话", Toast.LENGTH_SHORT).show();
            ifOk = false;
        } else if (!validatPassword(passwordString)) {
            ToastUtil.showToast(getApplicationContext(), "密码格式为字母或数字，请检查您输入的内容", Toast.LENGTH_SHORT);
            ifOk = false;
        } else if (TextUtils.isEmpty(codeString)) {
            Toast.makeText(this, "请输入您的电话", Toast.LENGTH_SHORT).show();
            ifOk = false;
        } else if (!CheckMobileNum.isMobileNum(phoneString)) {
            Toast.makeText(this, "手机号码错误,您输入的是一个无效手机号码", Toast.LENGTH_SHORT).show();
            ifOk = false;
        }
        return ifOk;

    }

    private boolean validatPassword(String value) {
        // The anchors make the whole string match, so with find() "abc123" passes while "abc 12"
        // or "abc_12" fail; empty strings never reach here because checkTextSubmit rejects them
        // first.
        String regex = "^[A-Za-z0-9]+$"; // 字母和数字组成的组合
        Matcher matcher = Pattern.compile(regex).matcher(value);
        if (!matcher.find()) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_getcode:
                // On a valid phone the button is disabled and the request is started before the
                // countdown task is created; the task posts each tick to the UI thread because
                // Timer runs its tasks on its own thread.
                if (checkText()) {
                    MobclickAgent.onEvent(getApplicationContext(), "0902");
                    tvGetCode.setEnabled(false);
                    getlogin();//获取验证码的网络请求
                    task = new TimerTask() {
                        public void run() {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Trace: time is 90 and the first tick runs at once, showing
                                    // "90"; each later second shows one less, and on the tick
                                    // where time is 0 the button is re-enabled, relabelled, and
                                    // the task cancels itself, leaving time at -1.
                                    if (time <= 0) {
                                        tvGetCode.setEnabled(true);
                                        if (getCode) {
                                            tvGetCode.setText("重新获取");
                                        } else {
                                            tvGetCode.setText("获取验证码");
                                        }
                                        task.cancel();
                                    } else {
                                        tvGetCode.setText(time + "");
                                    }
                                    time--;
                                }
                            });
                        }
                    };
                    // The count is reset here, after the task exists, so a new request always
                    // starts from 90 even if an earlier countdown ended early.
                    time = 90;
                    timer.schedule(task, 0, 1000);

                } else {
                    // checkText has failed, so an empty field gets a prompt to enter the number
                    // and anything else is reported as a bad format.
                    if (etPhone.getText().toString().equals("")) {
                        Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.tv_make_sure:  //注册操作
                // The agreement flag is the final gate: when it is off, the button is greyed out
                // and nothing is sent even though the text watchers may have enabled it.
                if (checkTextSubmit()) {
           if(!flag){
               tvSure.setEnabled(false);
               tvSure.setBackgroundResource(R.drawable.textview_1green);
           }else{
               MobclickAgent.onEvent(getApplicationContext(), "0901");
               tvSure.setEnabled(true);
               tvSure.setBackgroundResource(R.drawable.textview_greenstyle);
               resetsubmit();
               
           } //提交操作
                }

                break;
            case R.id.check:
                // Checked masks the password and unchecked shows it; changing the input type moves
                // the cursor, so it is put back at the end of the text.
                if(check.isChecked()){//隐藏密码
                    password.setInputType(EditorInfo.TYPE_CLASS_TEXT|EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                    // 这一步是将光标位置定位在输入框末尾
                    Editable etable = password.getText();
                    Editable ea = etable;
                    Selection.setSelection(ea, etable.length());
                    check.setBackgroundResource(R.drawable.icon_bi_password1215);
                }else{//显示密码
                    password.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // 这一步是将光标位置定位在输入框末尾
                    Editable etable = password.getText();
                    Editable ea = etable;
                    Selection.setSelection(ea, etable.length());
                    check.setBackgroundResource(R.drawable.icon_password1215);
                }
                break;
            case R.id.username_clear:
                etPhone.setText("");
                break;
            case  R.id.btn_clear:
                password.setText("");
                break;

            case R.id.ll_tongyi:

                // Toggles agreement; turning it off always disables submit, while turning it on
                // enables submit only if all three fields already have text.
                if(flag){
                    iv_tongyi.setImageResource(R.drawable.icon_login_select);
                    flag = false;
                    tvSure.setBackgroundResource(R.drawable.textview_1green);
                    tvSure.setEnabled(false);



                }else{
                    iv_tongyi.setImageResource(R.drawable.icon_login_selected);
                    flag = true;
                    if(etPhone.getText().toString().equals("") || etCode.getText().toString().equals("") || password.getText().toString().equals("")){


                    }else{
                        tvSure.setBackgroundResource(R.drawable.textview_greenstyle);
                        tvSure.setEnabled(true);
                    }


                }
                break;

            case R.id.tv_xieyi:
                startActivity(new Intent(RegisterActivity.this,XieYiActivity.class));
                break;
        }
    }
    /**
     * Agreement state for the terms row; it starts true, so registration is allowed until the user
     * turns it off.
     */
    private Boolean flag=true;

    /**
     * 获取验证码
     */
    private void getlogin(){
        // With no network a toast is shown and no request is made, but the caller has already
        // disabled the button and still starts the countdown.
        if (!NetUtil.CheckNetwork(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        final String urlPhone = etPhone.getText().toString().trim();
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // The token is the current time in seconds shifted by MainMapActivity.cha and
                    // one more second, then DES3-encoded and URL-encoded; for example a clock of
                    // 1000 and cha of 5 gives the plain text "994".
                    long l = System.currentTimeMillis() / 1000;
                    Log.i("appTime(long)---",l+"");
                    l = l-MainMapActivity.cha-1;
                    Log.i("updatetime(long)---",l+"");
                    Log.i("cha---",MainMapActivity.cha+"");
                    String appTime = String.valueOf(l);
                    String token = URLEncoder.encode(DES3.encode(appTime));
                    Log.i("token---", appTime);

                    Log.d("token----", appTime);

                   final String url = MainApplication.url + "/zhannew/basic/web/index.php/tpsms/getsms?phone=" + urlPhone + "&token=" + token;
                    // login runs the request synchronously on this background thread and passes
                    // the body to the handler as message 1.
                    login(url);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * 提交检查
     */
    private void resetsubmit() {
        if (!NetUtil.CheckNetwork(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }

        // Without READ_PHONE_STATE no request is sent; the permission is requested instead, and
        // the user has to tap submit again after granting it.
        if (hasCameraPermission()) {
            //设备唯一标识
            String udid = Util.getUdid();

            // Only the password is URL-encoded; phone, code and invitation code go into the query
            // as typed. The device id gets an "android_" prefix and the push registration id is
            // appended.
            final String url = MainApplication.url + "/zhannew/basic/web/index.php/tpmember/add?phone=" + etPhone.getText().toString().trim() + "&sms=" + etCode.getText().toString().trim() + "&password=" + URLEncoder.encode(password.getText().toString().trim()) + "&yqm=" + et_input_shareno.getText().toString() + "&imei=android_" + udid+"&registration_id="+MainApplication.getInstance().getPushID();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // submit blocks on the network, so it runs off the UI thread and reports
                    // through the handler as message 2 or 3.
                    submit(url);
                }
            }).start();

        } else {
            EasyPermissions.requestPermissions(this, null, RC_CAMERA_PERM, Manifest.permission.READ_PHONE_STATE);
        }




    }

    /**
     * 请求读取手机信息权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what makes it call the @AfterPermissionGranted method
        // once the permission is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(RC_CAMERA_PERM)
    public void cameraTask() {
        // Runs from onCreate and again after a grant; on the second call the permission is
        // present, so nothing more happens.
        if (!hasCameraPermission()) {
            EasyPermissions.requestPermissions(this, "注册功能需要开启相关权限，是否开启？",
                    RC_CAMERA_PERM, Manifest.permission.READ_PHONE_STATE);
        }
    }
    private boolean hasCameraPermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Logs in right after a successful registration; the token uses the same clock shift as the
     * code request but minus 3 seconds, and the password is sent as a POST form field, not in the
     * URL.
     */
    private void getLoginData() {
        try {
            long l = System.currentTimeMillis() / 1000;

            String a =DES3.encode(String.valueOf(l - MainMapActivity.cha - 3));
            String token = URLEncoder.encode(a, "UTF-8");
            final String url = MainApplication.url + "/zhannew/basic/web/index.php/tpmember/login?phone=" + etPhone.getText().toString() + "&token=" + token + "&imei=android_" + MainApplication.imei+"&registration_id="+MainApplication.getInstance().getPushID();
            OkHttpUtils.post()
                    .url(url)
                    .addParams("password", password.getText().toString())
                    .build()
                    .execute(new StringCallback() {
                        // Network failures are ignored here, so a failed login leaves the user on
                        // this screen with no message.
                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onResponse(String response) {
                            String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                            // Only rtnCode "01" counts as success: the profile is saved, the
                            // shared login state and counters are set, and after 1200 ms the
                            // screen registered as "login" and this one are closed.
                            if ("01".equals(rtnCode)) {
                                String data = JsonUtils.getKeyResult(response, "data");
                                saveUserInfo(data);
                                MobclickAgent.onProfileSignIn(MainApplication.userId);
                                CreditActivity.canFresh = true;
                                MainApplication.ok = "1";
                                ProfileManager.getInstance().setCount(getApplicationContext(), 0);
                                MainApplication.count = 0;

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ActivityManagerApplication.destoryActivity("login");
                                        finish();
                                    }
                                }, 1200);

                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each field is written twice, to the static MainApplication copy and to ProfileManager
     * storage; the icon is stored as pic_url plus the returned path, and the password comes from
     * the input field, not the response.
     */
    private void saveUserInfo(String data) {
        String userid = JsonUtils.getKeyResult(data, "userid");
        String nickname = JsonUtils.getKeyResult(data, "nickname");
        String tel = JsonUtils.getKeyResult(data, "tel");
        String userpic = JsonUtils.getKeyResult(data, "userpic");
        String chexing = JsonUtils.getKeyResult(data, "chexing");
        String userpassword = password.getText().toString();

        //用户ID
        MainApplication.userId = userid;
        ProfileManager.getInstance().setUserid(getApplicationContext(), userid);
        //昵称
        MainApplication.userNickname = nickname;
        ProfileManager.getInstance().setNickname(getApplicationContext(), nickname);
        //电话
        MainApplication.userPhone = tel;
        ProfileManager.getInstance().setUsername(getApplicationContext(), tel);
        //头像
        MainApplication.userIcon = MainApplication.pic_url + userpic;
        ProfileManager.getInstance().setUsericon(getApplicationContext(), MainApplication.userIcon);
        //车型
        MainApplication.userCar = chexing;
        ProfileManager.getInstance().setUsercar(getApplicationContext(), chexing);
        //密码
        MainApplication.userPassword = userpassword;
        ProfileManager.getInstance().setKeyUserpassword(getApplicationContext(), userpassword);

        //上次登录手机号
        ProfileManager.getInstance().setPreviousUser(getApplicationContext(), tel);

    }

    /**
     * 注册请求
     *
     * @param url
     */
    private void submit(String url) {
        // Only a 200 status sends a message; any other status sends nothing, so the user sees no
        // feedback in that case.
        Request request = new Request.Builder().url(url).build();
        try {
            if (request != null) {
                Response response = OkHttpUtil.execute(request);
                if (response.code() == 200) {
                    try {
                        // The body string goes to the handler as message 2; if reading it throws,
                        // message 3 is sent instead, which shows the server-error toast.
                        String str = response.body().string();
                        Message m = new Message();
                        m.obj = str;
                        m.what = 2;
                        handler.sendMessage(m);
                        Log.e("url", str);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message massge = new Message();
                        massge.what = 3;
                        handler.sendMessage(massge);
                    }
                }
            } else {
                Message m = new Message();
                m.what = 3;
                handler.sendMessage(m);
            }
        } catch (Exception e) {
            // Exceptions from the request itself, such as a connection failure, also end as
            // message 3.
            e.printStackTrace();
            Message m = new Message();
            m.what = 3;
            handler.sendMessage(m);
    }

    }

    /**
     * Same flow as submit, but a successful body is sent as message 1, the code-request reply.
     */
    private void login(String url) {
        Log.e("url", url);
        Request request = new Request.Builder().url(url).build();
        try {
            if (request != null) {
                Response response = OkHttpUtil.execute(request);
                if (response.code() == 200) {
                    try {
                        String str = response.body().string();
                        Message m = new Message();
                        m.obj = str;
                        m.what = 1;
                        handler.sendMessage(m);
                        Log.e("url", str);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message massge = new Message();
                        massge.what = 3;
                        handler.sendMessage(massge);
                    }
                }
            } else {
                Message m = new Message();
                m.what = 3;
                handler.sendMessage(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message m = new Message();
            m.what = 3;
            handler.sendMessage(m);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause so the analytics agent can track time spent on this screen.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * Created while the activity is built on the main thread, so handleMessage runs on the UI
     * thread and can change views for the background requests.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message mess) {
            switch (mess.what) {
                case 3:

                    Toast.makeText(RegisterActivity.this,"服务器处理错误",Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    try {
                        // Registration reply: "01" leads to the follow-up login, "03" and "02"
                        // show their own toasts, and other codes show nothing; missing keys or
                        // invalid JSON are caught and only logged.
                        JSONObject json = new JSONObject(mess.obj.toString());
                        String rtnCode = json.getString("rtnCode");
                        String rtnMsg = json.getString("rtnMsg");
                        if (rtnCode.equals("01")) {
                            MobclickAgent.onProfileSignIn(MainApplication.userId);
                            MobclickAgent.onEvent(getApplicationContext(), "0903");
                            getLoginData();
                        } else if (rtnCode.equals("03")) {
                            Toast.makeText(RegisterActivity.this, "验证码不正确，请重新输入", Toast.LENGTH_SHORT).show();
                        } else if (rtnCode.equals("02")) {
                            Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        // Set before parsing, so any code-request reply, even one that fails to
                        // parse, makes the button read as a retry when it is next enabled.
                        getCode = true;
                        JSONObject json = new JSONObject(mess.obj.toString());
                        String rtnCode = json.getString("rtnCode");
                        // opt is used so that a reply without rtnMsg makes toString throw, which
                        // the catch below handles.
                        String rtnMsg = json.opt("rtnMsg").toString();
                        if (rtnCode.equals("01")) {
                            Toast.makeText(RegisterActivity.this, rtnMsg, Toast.LENGTH_SHORT).show();
                        } else if (rtnCode.equals("03")) {
                            Toast.makeText(RegisterActivity.this, "获取验证码超时", Toast.LENGTH_SHORT).show();
                            // Codes "03" and "02" stop the countdown at once and re-enable the
                            // button so the user can try again; the null check covers a reply that
                            // arrives before any task has been assigned.
                            if (task != null) {
                                task.cancel();
                                tvGetCode.setEnabled(true);
                                if (getCode) {
                                    tvGetCode.setText("重新获取");
                                } else {
                                    tvGetCode.setText("获取验证码");
                                }
                            }
                        } else if (rtnCode.equals("02")) {
                            Toast.makeText(RegisterActivity.this, "此手机账号已注册", Toast.LENGTH_SHORT).show();
                            if (task != null) {
                                task.cancel();
                                tvGetCode.setEnabled(true);
                                if (getCode) {
                                    tvGetCode.setText("重新获取");
                                } else {
                                    tvGetCode.setText("获取验证码");
                                }
                            }
                        } else {
                            // Any other code only shows a toast; the countdown continues until it
                            // runs out.
                            Toast.makeText(RegisterActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
