/*
 * Lets a signed-in user set a new password, then logs them out. initData reads the old password
 * from the "old_password" intent extra. onClick checks the two input fields for format and
 * equality before submitPassword sends one GET request carrying the old password, the new password
 * and a time-based token. A success response clears the stored profile and cached user data and
 * opens LoginActivity, while any failure only shows a toast. The LoadingDialog created in
 * initViews is shown for the whole request and cancelled in both callbacks.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.ActivityManagerApplication;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * 修改密码界面
 */
public class AlterPasswordActivity extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    private EditText et_new_password;
    private EditText et_confirm_password;
    private TextView tv_submit;

    private String old_password;

    LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_password);
        //初始化状态颜色
        BarColorUtil.initStatusBarColor(this);
        initViews();
        initData();
    }

    private void initViews() {
        dialog = new LoadingDialog(this);
        // Touches outside the dialog do not dismiss it, so the spinner stays until a callback
        // cancels it.
        dialog.setCanceledOnTouchOutside(false);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        // Submit starts disabled and is enabled only by the confirm field's watcher once both
        // fields hold text.
        tv_submit.setEnabled(false);
        tv_submit.setClickable(false);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
        // Only the confirm field is watched; the new-password field is read inside the watcher but
        // not observed itself.
        et_confirm_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // If either field is empty, the button gets grey R.color.ui_68 text and cannot be
                // clicked; when both are filled, it gets R.color.lvse and is enabled.
                if (s.toString().equals("") || et_new_password.getText().toString().equals("")) {
                    tv_submit.setTextColor(getResources().getColor(R.color.ui_68));
                    tv_submit.setClickable(false);
                    tv_submit.setEnabled(false);
                } else {
                    tv_submit.setTextColor(getResources().getColor(R.color.lvse));
                    tv_submit.setClickable(true);
                    tv_submit.setEnabled(true);
                }

            }
        });
        tv_submit.setOnClickListener(this);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        old_password = intent.getStringExtra("old_password");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_submit:
                String new_password = et_new_password.getText().toString();
                String confirm_password = et_confirm_password.getText().toString();
                // Format is checked before equality, so a badly formatted pair reports the format
                // message even if the two entries also differ.
                if (!validatPassword(new_password)) {
                    ToastUtil.showToast(getApplicationContext(), "密码格式为字母或数字，请检查您输入的内容", Toast.LENGTH_SHORT);
                    return;
                }
                if (new_password.equals(confirm_password)) {
                    // The two strings are equal here, so it does not matter which one is sent.
                    submitPassword(confirm_password);
                } else {
                    Toast.makeText(getApplicationContext(), "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 验证密码格式是否正确（只允许字母或数字）
     */
    private boolean validatPassword(String password) {
        // The anchors make find() succeed only when the whole string is one or more ASCII letters
        // or digits; "abc123" passes, while an empty string or "abc 123" fails.
        Pattern pt = Pattern.compile("^[A-Za-z0-9]+$");
        Matcher mc = pt.matcher(password);
        return mc.find();
    }

    /**
     * 提交密码
     */
    private void submitPassword(String confirmPassword) {
        dialog.show();
        // The token is the current Unix time in seconds, reduced by MainMapActivity.cha and then
        // by 3 more, before DES3 encoding; for example, 1000 s with cha 10 gives 987.
        long times = System.currentTimeMillis() / 1000 - MainMapActivity.cha;
        String name = null;
        times= times-3;

        try {
            name = DES3.encode(String.valueOf(times));
        } catch (Exception e) {
            e.printStackTrace();
            // If encoding throws, the request still goes out with an empty token.
            name = "";
        }

        // The old password, the new password and the token are URL-encoded so that reserved
        // characters survive as query parameters; the phone is appended as it is.
        String url = MainApplication.url + "/zhannew/basic/web/index.php/tpmember/modify?phone=" + MainApplication.userPhone + "&oldpassword="
                + URLEncoder.encode(old_password) + "&password=" + URLEncoder.encode(confirmPassword) + "&token=" + URLEncoder.encode(name);
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        dialog.cancel();
                        Toast.makeText(getApplicationContext(), "密码修改失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        dialog.cancel();
                        String result = JsonUtils.getKeyResult(response, "rtnCode");
                        // Only rtnCode "00" counts as success; any other code shows the same
                        // failure toast as a transport error and leaves the user signed in.
                        if (result.equals("00")) {
                            Toast.makeText(getApplicationContext(), "密码修改成功", Toast.LENGTH_SHORT).show();
                            // 退出登录
                            ProfileManager.getInstance().setUsername(AlterPasswordActivity.this, "");
                            ProfileManager.getInstance().setId(AlterPasswordActivity.this, "");
                            ProfileManager.getInstance().setYuyue(AlterPasswordActivity.this, "");
                            ProfileManager.getInstance().setKeyUserpassword(AlterPasswordActivity.this, "");
                            // 清除缓存
                            getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().clear().apply();
                            MainApplication.userPhone = "";
                            MainApplication.userId = "";
                            MainApplication.userIcon = "";
                            MainApplication.userNickname = "";
                            MainApplication.userPassword = "";
                            getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().clear().apply();
                            getSharedPreferences("userClaimData", Context.MODE_PRIVATE).edit().clear().apply();
                            Intent intent1 = new Intent(AlterPasswordActivity.this, LoginActivity.class);
                            startActivity(intent1);
                            // Also closes the screen registered as UserCenterMoreActivity, then
                            // finishes this one, leaving LoginActivity in front.
                            ActivityManagerApplication.destoryActivity("UserCenterMoreActivity");
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "密码修改失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
