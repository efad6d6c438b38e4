/*
 * Collects user feedback and sends it to the server. Tapping submit validates the text and a
 * contact, then userFeedback builds a time-based token and starts a worker thread that calls
 * submitFeedback with a GET URL; the response returns to handler on the main thread as what 5, or
 * what 3 on failure. A logged-in user sees no contact field and, on rtnCode "01", gets a short
 * animation before the screen closes; a logged-out user gets a thank-you toast and an immediate
 * close. userContact is written in onClick for validation and rewritten in userFeedback for the
 * request.
 */
package com.lanriro.chargingpile.activity;

import com.lanriro.chargingpile.R;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends Activity implements View.OnClickListener {

    private ImageView ivBack;
    private EditText etFeedback;
    private EditText etContact;
    private TextView tvSubmit;
    /**
     * Used by both the back and submit paths to hide the soft keyboard before leaving or sending.
     */
    InputMethodManager imm;
    /**
     * Written in onClick and again in userFeedback, and read by the worker thread when it builds
     * the URL.
     */
    private String userContact;
    private Animation animation;
    private ImageView point;
    private LinearLayout ll_contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    private void initView() {
        animation = AnimationUtils.loadAnimation(this, R.anim.nn);
        point = (ImageView) findViewById(R.id.tv_one);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        etContact = (EditText) findViewById(R.id.et_input_contact);
        etFeedback = (EditText) findViewById(R.id.et_input_feeaback);
        tvSubmit = (TextView) findViewById(R.id.tv_feedback_submit);
        tvSubmit.setOnClickListener(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        ll_contact = (LinearLayout) findViewById(R.id.ll_contact);
        // The two checks are complementary: the contact row is shown only to logged-out users, who
        // must type a phone number.
        if (MainApplication.isLogin()) {
            ll_contact.setVisibility(View.GONE);

        }
        if (!MainApplication.isLogin()) {

            ll_contact.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: //返回
                // peekDecorView returns null when the window has no decor view yet, so the token
                // is only taken from an existing view.
                if (imm.isActive()) {
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }

                this.finish();
                break;
            case R.id.tv_feedback_submit:

                // Trimmed, so whitespace-only input counts as empty; the empty branch then clears
                // the field of those spaces.
                String feedback = etFeedback.getText().toString().trim();

                // For a logged-in user the emptiness check below tests userId, while userFeedback
                // later replaces userContact with userPhone for the request.
                if (MainApplication.isLogin()) {
                    userContact = MainApplication.userId;

                } else {
                    userContact = etContact.getText().toString();
                }

                if (imm.isActive()) {
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                if (TextUtils.isEmpty(feedback)) {
                    Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
                    etFeedback.setText("");

                } else if (TextUtils.isEmpty(userContact)) {
                    Toast.makeText(this, "请填写您的手机号", Toast.LENGTH_SHORT).show();
                    etContact.setText("");
                } else {
                    // Exceptions raised before the worker starts, such as a SecurityException from
                    // getDeviceId without permission, end here; network failures happen later on
                    // the worker thread and arrive as what 3.
                    try {
                        userFeedback();
                    } catch (Exception e) {

                        e.printStackTrace();
                        Toast.makeText(this, "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }
    }

    /**
     * 用户反馈
     *
     * @throws Exception
     */
    private void userFeedback() throws Exception {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(this.TELEPHONY_SERVICE);
        if (MainApplication.isLogin()) {
            userContact = MainApplication.userPhone;
        } else {
            userContact = etContact.getText().toString();
        }
        // Read on the UI thread and held in a final local so the worker thread's Runnable can
        // capture it.
        final String imem = tm.getDeviceId();
        // 获取手机时间
        long appTime1 = (System.currentTimeMillis() / 1000);
        Log.i("appTime(long)---", appTime1 + "");
        // 计算app与后台服务器之间的时间误差
        long cha = MainMapActivity.cha;
        // Token time is device seconds minus MainMapActivity.cha minus one: for example 5,000,750
        // ms gives 5000 s, and with cha at 3 the value is 4996.
        long updatetime1 = (appTime1 - cha) - 1;
        Log.i("updatetime(long)---", updatetime1 + "");
        Log.i("cha---", cha + "");
        String updatestring = String.valueOf(updatetime1);
        // The seconds string goes through DES3.encode and is then URL-encoded, because the result
        // is placed in the query string as token.
        final String updatetime = URLEncoder.encode(DES3.encode(updatestring));
        new Thread(new Runnable() {
            public void run() {
                // The feedback text is URL-encoded here on the worker thread; userContact and imem
                // are appended as they are.
                String url = MainApplication.url + "/zhannew/basic/web/index.php/advice/add?user_id="
                        + MainApplication.userId + "&msg=" + URLEncoder.encode(etFeedback.getText().toString()) + "&imem="
                        + imem + "&telephone=" + userContact + "&token=" + updatetime;
                submitFeedback(url);
            }
        }).start();
    }

    /**
     * Same request flow as submitFeedback but posts a 200 body as what 2, which handler only
     * parses and logs; a non-200 status posts nothing.
     */
    private void submit(final String sms) {
        Log.e("url", sms);
        Request request;

        request = new Request.Builder().url(sms).build();
        try {
            if (request == null) {
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
            } else {

                Response response = OkHttpUtil.execute(request);
                if (response.code() == 200) {
                    try {
                        String json = response.body().string();
                        Message msg = new Message();
                        msg.obj = json;
                        msg.what = 2;
                        handler.sendMessage(msg);
                        Log.e("url", json);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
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
     * A 200 body is posted as what 5 for handler's result check; a non-200 status sends no
     * message, so the user sees neither a toast nor a close.
     */
    private void submitFeedback(final String sms) {
        Log.e("url", sms);
        Request request;

        request = new Request.Builder().url(sms).build();
        try {
            if (request == null) {
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
            } else {

                Response response = OkHttpUtil.execute(request);
                if (response.code() == 200) {
                    try {
                        String json = response.body().string();
                        Message msg = new Message();
                        msg.obj = json;
                        msg.what = 5;
                        handler.sendMessage(msg);
                        Log.e("url", json);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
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
     * Runs on the main thread, so the animation, toasts and finish calls made here are allowed.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case 2:
                    try {
                        JSONObject jsonObj = new JSONObject(msg.obj.toString());
                        // getString throws JSONException when a key is missing; the catch below
                        // only logs it.
                        String status = jsonObj.getString("status");
                        String info = jsonObj.getString("info");
                        Log.e("成长模块测试", info);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                case 3:
                    Toast.makeText(FeedbackActivity.this, "服务器处理错误", Toast.LENGTH_SHORT).show();

                    break;

                case 5:
                    try {

                        JSONObject jsonObj = new JSONObject(msg.obj.toString());
                        String rtnCode = jsonObj.getString("rtnCode");
                        String rtnMsg = jsonObj.getString("rtnMsg");
                        Log.i("rtnCode---", rtnCode + " rtnMsg---" + rtnMsg);
                        // Only rtnCode "01" acts; any other code, or a body lacking rtnCode or
                        // rtnMsg, leaves the screen open with no message.
                        if (rtnCode.equals("01")) {
                            if (MainApplication.isLogin()) {
                                point.setVisibility(View.VISIBLE);
                                point.startAnimation(animation);
                                // The point hides after 1000 ms and the activity closes at 1500
                                // ms, so the animation is visible before the screen goes.
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        point.setVisibility(View.GONE);

                                    }
                                }, 1000);
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        FeedbackActivity.this.finish();

                                    }
                                }, 1500);
                            } else {
                                etFeedback.setText("");
                                // The application context is used for the toast because the
                                // activity finishes on the next line.
                                Toast.makeText(FeedbackActivity.this.getApplication(), "感谢您的反馈，祝生活愉快", Toast.LENGTH_SHORT).show();
                                FeedbackActivity.this.finish();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics session, paired with MobclickAgent.onResume in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }
}
