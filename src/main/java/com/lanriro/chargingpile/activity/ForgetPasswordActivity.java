/*
 * Runs the forgot-password screen: the user enters a phone number, asks for an SMS code, types a
 * new password and submits the reset. Text watchers keep the confirm button enabled only while all
 * three fields are non-empty. Network calls run on throwaway threads, and results come back to the
 * handler as messages: what 1 for the code response, what 2 for the reset response, and what 3 for
 * failures. A successful code request starts a 90-second countdown on the get-code label. A
 * successful reset wipes the stored session and reopens the login screen.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.ActivityManagerApplication;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.CheckMobileNum;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.util.ToastUtil;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ForgetPasswordActivity extends Activity implements View.OnClickListener {
  private EditText resetPhone;
  private EditText resetSms;
  private EditText resetPassword;
  private TextView makeSure;
  private TextView tvGetCode;
  private Button username_clear,password_claer;
  private ImageView back;
  private CheckBox check;

  /**
   * Set true as soon as any code response reaches the handler, so an expired countdown shows the
   * retry label instead of the first-time label.
   */
  private boolean getCode = false;


  public static String JSPSESSID;
  InputMethodManager imm ;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_forget_password);
    BarColorUtil.initStatusBarColor(this);
    initView();
    imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
  }

  private void initView() {
    makeSure = (TextView) findViewById(R.id.tv_make_sure);
    makeSure.setOnClickListener(this);
    resetPhone = (EditText) findViewById(R.id.et_input_phone);
    // The listeners read resetSms, resetPassword and the clear buttons, which are assigned further
    // down. That is fine because the callbacks only run when the text changes after initView has
    // returned.
    resetPhone.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        if (resetPhone.getText().toString().equals("") || resetPhone.getText().toString() == null) {
          username_clear.setVisibility(View.GONE);
        } else {
          username_clear.setVisibility(View.VISIBLE);
        }
        // The disable and enable checks are exact complements. For any mix of empty and filled
        // fields, exactly one of them applies.
        if (resetPhone.getText().toString().equals("") || resetSms.getText().toString().equals("") || resetPassword.getText().toString().equals("")) {
          makeSure.setEnabled(false);
          makeSure.setBackgroundResource(R.color.banlvse);
          makeSure.setTextColor(getResources().getColor(R.color.banzi));
        }
        if (!resetPhone.getText().toString().equals("") && !resetSms.getText().toString().equals("") && !resetPassword.getText().toString().equals("")) {
          makeSure.setEnabled(true);
          makeSure.setBackgroundResource(R.color.lvse);
          makeSure.setTextColor(getResources().getColor(R.color.white));
        }
      }
    });
    // Same enable rule as the phone watcher, but this field has no clear button to toggle.
    resetSms = (EditText) findViewById(R.id.et_input_code);
    resetSms.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        if (resetPhone.getText().toString().equals("") || resetSms.getText().toString().equals("") || resetPassword.getText().toString().equals("")) {
          makeSure.setEnabled(false);
          makeSure.setBackgroundResource(R.color.banlvse);
          makeSure.setTextColor(getResources().getColor(R.color.banzi));
        }
        if (!resetPhone.getText().toString().equals("") && !resetSms.getText().toString().equals("") && !resetPassword.getText().toString().equals("")) {
          makeSure.setEnabled(true);
          makeSure.setBackgroundResource(R.color.lvse);
          makeSure.setTextColor(getResources().getColor(R.color.white));
        }
      }
    });
    resetPassword = (EditText) findViewById(R.id.et_password);
    resetPassword.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Shows the password clear button only while the field has text, mirroring what the phone
        // watcher does with username_clear.
        if (resetPassword.getText().toString().equals("") || resetPassword.getText().toString() == null) {
          password_claer.setVisibility(View.GONE);
        } else {
          password_claer.setVisibility(View.VISIBLE);
        }
        if (resetPhone.getText().toString().equals("") || resetSms.getText().toString().equals("") || resetPassword.getText().toString().equals("")) {
          makeSure.setEnabled(false);
          makeSure.setBackgroundResource(R.color.banlvse);
          makeSure.setTextColor(getResources().getColor(R.color.banzi));
        }
        if (!resetPhone.getText().toString().equals("") && !resetSms.getText().toString().equals("") && !resetPassword.getText().toString().equals("")) {
          makeSure.setEnabled(true);
          makeSure.setBackgroundResource(R.color.lvse);
          makeSure.setTextColor(getResources().getColor(R.color.white));
        }
      }
    });
    // Applies the enable rule once at start-up, because the watchers do not run until the first
    // edit. Empty fields therefore begin with a greyed, disabled confirm button.
    if (resetPhone.getText().toString().equals("") || resetSms.getText().toString().equals("") || resetPassword.getText().toString().equals("")) {
      makeSure.setEnabled(false);
      makeSure.setBackgroundResource(R.color.banlvse);
      makeSure.setTextColor(getResources().getColor(R.color.banzi));
    }
    back = (ImageView) findViewById(R.id.iv_back);
    back.setOnClickListener(this);
    tvGetCode = (TextView) findViewById(R.id.tv_getcode);
    tvGetCode.setOnClickListener(this);
    username_clear = (Button) findViewById(R.id.username_clear);
    username_clear.setOnClickListener(this);
    password_claer=(Button) findViewById(R.id.btn_clear);
    password_claer.setOnClickListener(this);
    check=(CheckBox)findViewById(R.id.check);
    check.setOnClickListener(this);
  }

  //判断密码是否是字母或数字
  private boolean validatPassword(String password) {
    // The pattern is anchored at both ends and uses +, so the whole password must be one or more
    // ASCII letters or digits. For example "abc123" matches, while "abc_1" and the empty string do
    // not.
    Pattern p = Pattern.compile("^[A-Za-z0-9]+$");
    Matcher m = p.matcher(password);
    return m.find();
  }

  /**
   * One Timer serves every countdown. Each successful code request schedules a new TimerTask on
   * it, and time is shared between whichever tasks run.
   */
  private Timer timer = new Timer();
  /**
   * Countdown counter in seconds. It is reset to 90 just before each task is scheduled.
   */
  private int time = 90;
  private TimerTask task;
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_clear://密码删除
        resetPassword.setText("");
        break;
      case R.id.check://切换密码显示
        // When checked, the password is masked. When unchecked, the visible-password input type is
        // used. Moving the cursor to the end keeps it from jumping to position 0 after the input
        // type changes.
        if (check.isChecked()) {
          resetPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
          resetPassword.setSelection(resetPassword.getText().length());
          check.setBackgroundResource(R.drawable.icon_bi_password1215);
        } else {
          resetPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
          resetPassword.setSelection(resetPassword.getText().length());
          check.setBackgroundResource(R.drawable.icon_password1215);
        }
        break;
      case R.id.iv_back:
        finish();
        break;
      case R.id.username_clear:
        resetPhone.setText("");
        break;
      case R.id.tv_getcode:
        String s = resetPhone.getText().toString().trim();
        // Requires an 11-character trimmed number that also passes CheckMobileNum. The label is
        // disabled before the request so repeated taps cannot send a second one. It is re-enabled
        // by the handler on failure, or when the countdown ends.
        if (!TextUtils.isEmpty(s) && s.length() == 11 && CheckMobileNum.isMobileNum(s)) {
          tvGetCode.setEnabled(false);
          getlogin();
        } else
          Toast.makeText(this, "您输入的手机号可能有误", Toast.LENGTH_SHORT).show();
        break;
      case R.id.tv_make_sure:
        // Checks run in this order: network, phone present, phone format, password present, then
        // password characters. The first failure shows a toast and stops, so resetsubmit runs only
        // when every check has passed.
        if (!NetUtil.CheckNetwork(this)) {
          Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
          return;
        }else {
          if (resetPhone.getText().toString().equals("") && resetPassword.getText().toString().equals("")) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
          }
          if (resetPhone.getText().toString().equals("")) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
          } else if (!CheckMobileNum.isMobileNum(resetPhone.getText().toString())) {
            Toast.makeText(this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
            return;
          }
          if (resetPassword.getText().toString().equals("")) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
          } else {
            // Only an all-letters-or-digits password reaches resetsubmit. Anything else gets a
            // format toast and sends no request.
            if (this.validatPassword(resetPassword.getText().toString())) {
              resetsubmit();
            } else {
              ToastUtil.showToast (getApplicationContext(), "密码格式为字母或数字，请检查您输入的内容", Toast.LENGTH_SHORT);
              return;
            }
          }

        }

        break;
      default:
        break;
    }
  }

  private void getlogin() {
    // With no network, no thread starts. The get-code label was already disabled by onClick and
    // stays that way on this path.
    if (!NetUtil.CheckNetwork(this)) {
      Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
      return;
    }
    new Thread(new Runnable() {

      @Override
      public void run() {
        try {
          // 客户端处理发送短信的请求
          //当前系统日期和时间获取
          long appTime = System.currentTimeMillis() / 1000;
          Log.i( "appTime(long)---", appTime + "");
          // The token is built from the current time in seconds minus MainMapActivity.cha minus 1.
          // For example, if now is 1000 and cha is 10, the token time is 989.
          long updatetime = appTime - MainMapActivity.cha-1;
          Log.i( "updatetime(long)---", updatetime + "");
          Log.i( "cha---", MainMapActivity.cha + "");
          String time = String.valueOf(updatetime);
          // The DES3 output is URL-encoded because it is placed directly in the query string as
          // the token parameter.
          String newTime = URLEncoder.encode(DES3.encode(time));

          String url = MainApplication.url + "/zhannew/basic/web/index.php/tpsms/getsmsdeit?phone=" + resetPhone.getText().toString() + "&token=" + newTime;
          login(url);
        } catch (Exception e1) {
          e1.printStackTrace();
        }
      }
    }).start();

  }


  private void resetsubmit() {
    if (!NetUtil.CheckNetwork(this)) {
      Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
      return;
    }
    new Thread(new Runnable() {
      @Override
      public void run() {
        // The phone and SMS code travel in the query string, while submit sends the new password
        // in a form-encoded POST body.
        String url = MainApplication.url + "/zhannew/basic/web/index.php/tpmember/edit?phone=" + resetPhone.getText().toString()
            + "&sms=" + resetSms.getText().toString();
        submit(url);
      }
    }).start();
  }

  /**
   * Runs on the worker thread and blocks on OkHttpUtil.execute. A 200 response posts its body as
   * what 2. A failure reading the body, or an exception from the call, posts what 3 without arg1,
   * so the get-code label is not touched.
   */
  private void submit(String url) {
    Request request = new Request.Builder().url(url).post(new FormEncodingBuilder().add("password", resetPassword.getText().toString()).build()).build();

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
          String res = response.body().string();
          Message msg = new Message();
          msg.obj = res;
          msg.what = 2;
          handler.sendMessage(msg);
          Log.e("url", res);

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
   * GET request for the SMS code, made on the worker thread. A 200 body is posted as what 1. A
   * non-200 status or any exception posts what 3 with arg1 set to 1, which tells the handler to
   * re-enable the get-code label.
   */
  private void login(String url) {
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
          String res = response.body().string();
          Message msg = new Message();
          msg.obj = res;
          msg.what = 1;
          handler.sendMessage(msg);
          Log.e("url", res);

        } catch (Exception e) {
          e.printStackTrace();
          Message msg = new Message();
          msg.what = 3;
          msg.arg1 = 1;
          handler.sendMessage(msg);
        }
      } else {
        Message msg = new Message();
        msg.what = 3;
        msg.arg1 = 1;
        handler.sendMessage(msg);
      }
    } catch (Exception e) {
      e.printStackTrace();
      Message msg = new Message();
      msg.what = 3;
      msg.arg1 = 1;
      handler.sendMessage(msg);
    }
  }

  /**
   * Built while the activity is constructed on the main thread, so handleMessage runs on the UI
   * thread. This is where the worker threads' results are allowed to change views.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 3:
          // arg1 is 1 only for failures that come from login, so reset failures leave the get-code
          // label as it is.
          if (msg.arg1 == 1) {
            tvGetCode.setEnabled(true);
          }
          Toast.makeText(ForgetPasswordActivity.this, "服务器处理错误", Toast.LENGTH_SHORT).show();
          break;
        case 2:
          try {
            JSONObject response = new JSONObject(msg.obj.toString());
            String rtnCode = response.getString("rtnCode");
            String rtnMsg = response.getString("rtnMsg");
            // rtnCode "01" saves the phone under the "userName" preferences, then clears the
            // profile, the MainApplication user fields, and the "userInfo" and "userClaimData"
            // preferences. It then destroys any existing LoginActivity and starts a new one, so
            // the user must sign in with the new password.
            if (rtnCode.equals("01")) { //修改成功
              SharedPreferences preferences = getSharedPreferences("userName", MODE_PRIVATE);
              SharedPreferences.Editor editor = preferences.edit();
              String UsserName = resetPhone.getText().toString();
              editor.putString("userName", UsserName);
              editor.commit();
              Toast.makeText(ForgetPasswordActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
              //---------------------修改密码，退出当前的账号重新登录------------
              ProfileManager.getInstance().setUsername(ForgetPasswordActivity.this, "");
              ProfileManager.getInstance().setId(ForgetPasswordActivity.this, "");
              ProfileManager.getInstance().setYuyue(ForgetPasswordActivity.this, "");
              ProfileManager.getInstance().setKeyUserpassword(ForgetPasswordActivity.this, "");
              getSharedPreferences("userInfo", MODE_PRIVATE);
              preferences.edit().clear();
              MainApplication.userPhone="";
              MainApplication.userId="";
              MainApplication.userIcon="";
              MainApplication.userNickname="";
              MainApplication.userPassword="";

              SharedPreferences shared = getSharedPreferences("userInfo", MODE_PRIVATE);
              shared.edit().clear().commit();
              SharedPreferences sharedClaim = getSharedPreferences("userClaimData", MODE_PRIVATE);
              sharedClaim.edit().clear().commit();
              ActivityManagerApplication.destoryActivity("LoginActivity");
              Intent intent=new Intent(ForgetPasswordActivity.this,LoginActivity.class);
              startActivity(intent);
              finish();
            } else if (rtnCode.equals("03")) {//修改失败
              // Code "03" shows the server's own message, code "02" shows a fixed failure text,
              // and any other code shows nothing. A JSON error is only printed.
              Toast.makeText(ForgetPasswordActivity.this, rtnMsg, Toast.LENGTH_SHORT).show();
            } else if (rtnCode.equals("02")) {//修改失败
              Toast.makeText(ForgetPasswordActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;

        case 1:
          try {
            // Set before parsing, so getCode becomes true even if the body is not valid JSON.
            getCode = true;
            JSONObject response = new JSONObject(msg.obj.toString());
            String rtnCode = response.getString("rtnCode");
            // opt is used here, unlike getString, so a missing rtnMsg does not throw at the lookup
            // step.
            String rtnMsg = response.opt("rtnMsg").toString();
            if (rtnCode.equals("01")) { //验证码发送成功
              Toast.makeText(ForgetPasswordActivity.this, rtnMsg, Toast.LENGTH_SHORT).show();
              //---------------------------------------------------
              task = new TimerTask() {
                @Override
                public void run() {
                  runOnUiThread(new Runnable() {
                    @Override
                    public void run() { ////////更新UI
                      // The task first runs with no delay, then every 1000 ms. Starting from 90,
                      // the label shows 90 down to 1 over the first 90 ticks. On the next tick
                      // time is 0, so the label is re-enabled, gets its retry text, and the task
                      // cancels itself.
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
              time = 90;
              timer.schedule(task, 0, 1000);
            } else if (rtnCode.equals("03")) {
              // Code "03" replaces the server message with a fixed timeout text but still starts
              // the same 90-second countdown as code "01".
              rtnMsg = "获取验证码超时";
              Toast.makeText(ForgetPasswordActivity.this, rtnMsg, Toast.LENGTH_SHORT).show();
              //--------------------------------------------------
              task = new TimerTask() {
                @Override
                public void run() {
                  runOnUiThread(new Runnable() {
                    @Override
                    public void run() { ////////更新UI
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
              time = 90;
              timer.schedule(task, 0, 1000);
            } else if (rtnCode.equals("02")) { //用户未注册
              // Code "02" re-enables the label at once and stops any countdown still running from
              // an earlier request, restoring its text.
              tvGetCode.setEnabled(true);
              Toast.makeText(ForgetPasswordActivity.this,"该用户未注册", Toast.LENGTH_SHORT).show();
              if( task!=null){
                task.cancel();
                tvGetCode.setEnabled(true);
                if (getCode) {
                  tvGetCode.setText("重新获取");
                } else {
                  tvGetCode.setText("获取验证码");
                }
              }

            } else {
              // Any rtnCode other than 01, 02 or 03 just re-enables the label and shows a generic
              // failure toast.
              tvGetCode.setEnabled(true);
              Toast.makeText(ForgetPasswordActivity.this, "获取失败", Toast.LENGTH_SHORT).show();

            }
          } catch (Exception e) {
            // A parse failure re-enables the label so the user can ask for a code again.
            e.printStackTrace();
            tvGetCode.setEnabled(true);
          }
          break;
      }

    }
  };

  @Override
  protected void onResume() {
    super.onResume();
    // Matching onResume and onPause calls let the analytics agent measure how long this screen is
    // in the foreground.
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }
}
