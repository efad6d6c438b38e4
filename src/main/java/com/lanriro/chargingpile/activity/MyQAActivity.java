/*
 * Shows the signed-in user's question-and-answer profile and links to the related list screens.
 * onCreate binds the views and click handlers once, and onResume posts a request each time the
 * screen comes to the foreground. A successful response passes its inner rtnMsg object to
 * showData, which fills the header (avatar, name, car type) and the per-section counters. The back
 * icon closes the screen, and each row opens its own activity.
 */
package com.lanriro.chargingpile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.CarTypeUtil;
import com.lanriro.chargingpile.util.CircleTransform;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.util.Util;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;


import okhttp3.Call;

/**
 * The activity is the single click listener for all six clickable views and tells them apart by
 * view id in onClick.
 */
public class MyQAActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = "MyQAActivity";
    private ImageView iv_icon,iv_back;
    private TextView tv_name,tv_car,tv_q_num,tv_zan_num;
    private RelativeLayout rl_total,rl_my_question,rl_my_answer,rl_my_mark,rl_my_collect;
    private TextView tv_total_num,tv_question_num,tv_answer_num,tv_mark_num,tv_collect_num;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qa);
        BarColorUtil.initStatusBarColor(this);

        initViews();

        // Must run after initViews, because it attaches listeners to the fields that initViews
        // fills; reversing the order would call setOnClickListener on null fields.
        initLintener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the counts whenever the user returns from
        // one of the sub-screens opened in onClick.
        getQAData();

    }

    // 页面数据初始化
    private void initViews() {
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rl_total = (RelativeLayout) findViewById(R.id.rl_total);
        rl_my_question=(RelativeLayout) findViewById(R.id.rl_my_question);
        rl_my_answer=(RelativeLayout) findViewById(R.id.rl_my_answer);
        rl_my_mark=(RelativeLayout) findViewById(R.id.rl_my_mark);
        rl_my_collect=(RelativeLayout) findViewById(R.id.rl_my_collect);
        tv_name=(TextView) findViewById(R.id.tv_name);
        tv_car=(TextView) findViewById(R.id.tv_car);
        tv_q_num=(TextView) findViewById(R.id.tv_q_num);
        tv_zan_num=(TextView) findViewById(R.id.tv_zan_num);
        tv_total_num=(TextView) findViewById(R.id.tv_total_num);
        tv_question_num=(TextView) findViewById(R.id.tv_question_num);
        tv_answer_num=(TextView) findViewById(R.id.tv_answer_num);
        tv_mark_num=(TextView) findViewById(R.id.tv_mark_num);
        tv_collect_num=(TextView) findViewById(R.id.tv_collect_num);
    }

    // 初始化监听器
    private void initLintener() {
        iv_back.setOnClickListener(this);
        rl_total.setOnClickListener(this);
        rl_my_question.setOnClickListener(this);
        rl_my_answer.setOnClickListener(this);
        rl_my_mark.setOnClickListener(this);
        rl_my_collect.setOnClickListener(this);

    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_total:
                startActivity(new Intent(getApplicationContext(), AllQAMessageActivity.class));
                break;
            case R.id.rl_my_question:
                startActivity(new Intent(getApplicationContext(), MyQuestionActivity.class));

                break;
            case R.id.rl_my_answer:
                startActivity(new Intent(getApplicationContext(), MyAnswerActivity.class));

                break;
            case R.id.rl_my_mark:
                startActivity(new Intent(getApplicationContext(), MyMarkActivity.class));

                break;
            case R.id.rl_my_collect:
                startActivity(new Intent(getApplicationContext(),MyCollectAnswerActivity.class));

                break;
            default:
                break;
        }

    }

    private void getQAData() {
        // The user id and phone travel as query parameters, while the password is sent as a form
        // field in the POST body.
        String url = MainApplication.url + "/zhannew/basic/web/index.php/question/my-que-ans?user_id="
                + MainApplication.userId + "&phone=" + MainApplication.userPhone;
        // Connect and read timeouts are 6000 ms each; a timeout or network failure reaches
        // onError, which only shows a toast and leaves the views unchanged.
        OkHttpUtils.post().url(url).addParams("password", MainApplication.userPassword).build()
                .connTimeOut(6000)
                .readTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast(MyQAActivity.this.getApplicationContext(), "请检查当前网络", Toast.LENGTH_SHORT);

                    }

                    @Override
                    public void onResponse(String response) {
                       // Only rtnCode "01" updates the screen; any other code is ignored without a
                       // message, so the views keep whatever they showed before.
                       if ("01".equals(JsonUtils.getKeyResult(response, "rtnCode"))) {
                            String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                            // rtnMsg is itself a JSON object string, which showData parses again
                            // key by key.
                            showData(rtnMsg);
                        }

                    }
                });

    }

    /**
     * Reads every field from the rtnMsg object by key and writes it straight into the matching
     * view as text, with no number parsing.
     */
    private void showData(String rtnMsg) {
        String nickname = JsonUtils.getKeyResult(rtnMsg, "nickname");
        String userpic = JsonUtils.getKeyResult(rtnMsg, "userpic");
        String tel = JsonUtils.getKeyResult(rtnMsg, "tel");
        String chexing = JsonUtils.getKeyResult(rtnMsg, "chexing");
        String total_answer = JsonUtils.getKeyResult(rtnMsg, "total_answer");
        String total_agree = JsonUtils.getKeyResult(rtnMsg, "total_agree");
        String total_question = JsonUtils.getKeyResult(rtnMsg, "total_question");
        String care_question = JsonUtils.getKeyResult(rtnMsg, "care_question");
        String collection = JsonUtils.getKeyResult(rtnMsg, "collection");
        String unread = JsonUtils.getKeyResult(rtnMsg, "unread");


        // An empty userpic loads the bundled face drawable. Otherwise the URL is loaded with that
        // same drawable as placeholder and error image, and both paths crop the image with
        // CircleTransform.
        if ("".equals(userpic)) {
            Picasso.with(this).load(R.drawable.icon_face2_0).error(R.drawable.icon_face2_0).placeholder(R.drawable.icon_face2_0).transform(new CircleTransform()).into(iv_icon);
        } else {
            Picasso.with(this).load(userpic).error(R.drawable.icon_face2_0).placeholder(R.drawable.icon_face2_0).transform(new CircleTransform()).into(iv_icon);
        }

        // The raw chexing value is mapped to display text by CarTypeUtil before it is shown.
        tv_car.setText(CarTypeUtil.getCarType(chexing));
        // When no nickname is set, the phone number is shown instead, after passing through
        // Util.handlePhone.
        if ("".equals(nickname)) {
            tv_name.setText(Util.handlePhone(tel));
        } else {
            tv_name.setText(nickname);
        }
        // total_answer fills both this header count and tv_answer_num in the answer row below.
        tv_q_num.setText(total_answer);
        tv_zan_num.setText(total_agree);
        // The unread badge is hidden only when the value is exactly "0". Any other string,
        // including an empty one, shows it; for example "3" makes the badge visible with the text
        // 3.
        if ("0".equals(unread)) {
            tv_total_num.setVisibility(View.GONE);
            tv_total_num.setText(unread);
        } else {
            tv_total_num.setVisibility(View.VISIBLE);
            tv_total_num.setText(unread);

        }
        tv_mark_num.setText(care_question);
        tv_collect_num.setText(collection);
        tv_question_num.setText(total_question);
        tv_answer_num.setText(total_answer);
    }
}
