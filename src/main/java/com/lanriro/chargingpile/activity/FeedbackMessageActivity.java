/*
 * Shows the message thread of one feedback item, chosen by the "id" intent extra, and lets the
 * user post a reply to it. onCreate reads the id, binds the views, loads the thread from the
 * advice/detail endpoint and only then attaches the listeners. A reply is checked for blank text,
 * a length over 500 and characters containsEmoji rejects, then sent to advice/add. A successful
 * post clears the input and reloads the thread, which replaces the adapter. Tapping the input or
 * editing it schedules a scroll to the bottom 300 ms later.
 */
package com.lanriro.chargingpile.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.FeedbackMessageAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.FeedbackMessageData;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.util.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class FeedbackMessageActivity extends Activity implements View.OnClickListener, TextWatcher {
    private static final String TAG = "FeedbackMessageActivity";
    private ImageView iv_back;
    private EditText et_input_message;
    private ListView lv_message;
    private FeedbackMessageAdapter adapter;
    private TextView tv_submit;
    /**
     * Feedback id from the intent, sent as advice_id when loading and as main_id when posting; a
     * missing extra is concatenated as the text "null".
     */
    private String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_message);
        BarColorUtil.initStatusBarColor(this);
        getIntentData();
        initView();
        getFeedbackMessage();
        setEvent();
    }

    private void getIntentData() {
        id = getIntent().getStringExtra("id");
        Log.e(TAG, "getIntentData: id="+id );
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_input_message = (EditText) findViewById(R.id.et_input_message);
        lv_message = (ListView) findViewById(R.id.lv_message);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    private void setEvent() {
        iv_back.setOnClickListener(this);
        et_input_message.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        et_input_message.addTextChangedListener(this);
    }

    private void getFeedbackMessage(){
        String url = MainApplication.url+"/zhannew/basic/web/index.php/advice/detail?advice_id=" + id + "&user_id="+MainApplication.userId;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast(getApplicationContext(), "请检查当前网络", 0);
            }

            @Override
            public void onResponse(String response) {
                String keyResult = JsonUtils.getKeyResult(response, "rtnCode");
                if(keyResult.equals("01")){
                    String data = JsonUtils.getKeyResult(response, "data");
                    ArrayList<FeedbackMessageData> list = (ArrayList) JsonUtils.parseToObjectList(data, FeedbackMessageData.class);
                    Log.e(TAG, "onResponse: list="+list.size() );
                    // Each load builds a new adapter over the freshly parsed list instead of
                    // updating the old one.
                    adapter = new FeedbackMessageAdapter(list);
                    lv_message.setAdapter(adapter);
                    lv_message.setSelection(lv_message.getBottom());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.et_input_message:
                // The scroll is posted to run 300 ms later on the thread that created this
                // Handler.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        lv_message.setSelection(lv_message.getBottom());
                    }
                }, 300L);
                break;
            case R.id.tv_submit:
                String msg = et_input_message.getText().toString();
                // Whitespace-only input such as "   " trims to empty and is refused here.
                if (msg.trim().isEmpty() || msg.length()==0){
                    ToastUtil.showToast(getApplicationContext(), "输入不能为空", 0);
                }else {
                    // The limit counts UTF-16 units of the untrimmed text, spaces included.
                    if (msg.length() > 500) {
                        ToastUtil.showToast(getApplicationContext(), "输入字数不能超过500", 0);
                    }else {
                        // Any character containsEmoji flags blocks the whole message, not only
                        // emoji.
                        if (containsEmoji(msg)){
                            ToastUtil.showToast(getApplicationContext(), "不支持输入表情", 0);
                        }else {
                            uploadFeedbackInfo();
                        }
                    }
                }
                break;

        }
    }

    private void uploadFeedbackInfo() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Nothing is sent without the phone state permission
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission the method returns with no request and no message to the
            // user.
            return;
        }
        // Only the message text is URL-encoded; user id, phone, device id and feedback id are
        // appended as they are, and url is sent empty.
        String url = MainApplication.url + "/zhannew/basic/web/index.php/advice/add?user_id=" + MainApplication.userId + "&msg=" +
                Uri.encode(et_input_message.getText().toString()) + "&telephone=" + MainApplication.userPhone + "&imem=" + Util.getUdid() + "&main_id=" + id + "&url=";
        Log.e(TAG, "uploadFeedbackInfo: url=" + url);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast(getApplicationContext(), "请检查当前网络", 0);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_input_message.getWindowToken(), 0);
            }

            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: response=" + response);
                String code = JsonUtils.getKeyResult(response, "rtnCode");
                // "01" clears the input, hides the keyboard and reloads the thread; "02" shows a
                // generic failure; "03" shows the server's rtnMsg; any other code does nothing and
                // leaves the keyboard open.
                if (code.equals("01")) {
                    et_input_message.setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_input_message.getWindowToken(), 0);
                    getFeedbackMessage();
                } else if (code.equals("02")) {
                    ToastUtil.showToast(getApplicationContext(), "提交失败", 0);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_input_message.getWindowToken(), 0);
                } else if (code.equals("03")) {
                    String msg = JsonUtils.getKeyResult(response, "rtnMsg");
                    ToastUtil.showToast(getApplicationContext(), msg, 0);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_input_message.getWindowToken(), 0);
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each text change schedules its own delayed scroll, so fast typing queues several.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                lv_message.setSelection(lv_message.getBottom());
            }
        }, 300L);
    }

    /*
     *检测是否有emoji表情
     */
    public static boolean containsEmoji(String source) {
        // Walks the string one UTF-16 unit at a time and returns true at the first unit
        // isEmojiCharacter rejects. A char never exceeds 0xFFFF, so every surrogate unit (0xD800
        // to 0xDFFF) is rejected, which means any character outside the Basic Multilingual Plane
        // returns true. Control units such as 0x1 and the units 0xFFFE and 0xFFFF return true as
        // well. Example: "ok😀" returns true at index 2, the high surrogate 0xD83D.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /*
     * 判断是否为非Emoji的普通字符
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // Returns true for characters that are allowed: 0x0, tab, line feed, carriage return, 0x20
        // to 0xD7FF and 0xE000 to 0xFFFD; the last range lies above every char value, so it never
        // matches.
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
}
