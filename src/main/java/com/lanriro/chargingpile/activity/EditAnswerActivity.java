/*
 * Lets the user write an answer to the question whose id arrives as extra "a_id" and posts it with
 * the stored phone and password. A loading dialog blocks input while the request runs. On a "01"
 * rtnCode the screen sets the isRefresh flags of QuestionActivity and UnansweredActivity and
 * closes; any other code, or a network error, only shows a toast.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 回答问题：extra a_id 为问题 id，提交到 question/answer（id, phone, password, content）。
 */
public class EditAnswerActivity extends Activity implements View.OnClickListener {
    private String a_id;
    private EditText et_answer;
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_answer);
        BarColorUtil.initStatusBarColor(this);
        // Touching outside the dialog does not dismiss it, so the user cannot submit again while a
        // request is pending.
        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        a_id = getIntent().getStringExtra("a_id");
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        TextView tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        et_answer = (EditText) findViewById(R.id.et_answer);
    }

    /**
     * dp 转 px
     */
    public static int dpToPx(Context context, int dp) {
        // Multiplies by the screen density and adds 0.5 before truncating, which rounds to the
        // nearest pixel. For example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // The blank check strips all whitespace first, so input made only of spaces or
                // line breaks is rejected. The text sent in submitAnswer is the unstripped
                // original.
                if (NewZhanDetailsActivity.replaceBlank(et_answer.getText().toString()).equals("")) {
                    ToastUtil.showToast(getApplicationContext(), "回答不能为空", Toast.LENGTH_SHORT);
                } else {
                    submitAnswer();
                }
                break;
        }
    }

    private void submitAnswer() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", a_id);
        params.put("phone", MainApplication.userPhone);
        params.put("password", MainApplication.userPassword);
        params.put("content", et_answer.getText().toString());
        String url = MainApplication.url + "/zhannew/basic/web/index.php/question/answer";
        dialog.show();
        // Both the connect and read timeouts are 6000 ms. A timeout ends in onError, which
        // dismisses the dialog.
        OkHttpUtils.post().url(url).params(params).build().connTimeOut(6000).readTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        dialog.dismiss();
                        ToastUtil.showToast(getApplicationContext(), "请检查当前网络", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        // Success is the string "01" only. A missing rtnCode, or any other value,
                        // counts as failure and keeps the screen open so the text is not lost.
                        if ("01".equals(JsonUtils.getKeyResult(response, "rtnCode"))) {
                            ToastUtil.showToast(getApplicationContext(), "回答成功", Toast.LENGTH_SHORT);
                            // 回到问题页 / 待回答列表时重新加载
                            QuestionActivity.isRefresh = true;
                            UnansweredActivity.isRefresh = true;
                            finish();
                        } else {
                            ToastUtil.showToast(getApplicationContext(), "回答失败", Toast.LENGTH_SHORT);
                        }
                    }
                });
    }
}
