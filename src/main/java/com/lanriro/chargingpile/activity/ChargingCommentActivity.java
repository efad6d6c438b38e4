/*
 * Posts a text comment on a station after charging. If the server accepts it, sends the star
 * rating tied to the new comment id and may open a reward page. The flow runs from onClick (login
 * and non-empty checks) to addComment, whose success callback calls submitStar with the id from
 * the reply's data and then finishes. Both requests carry a local timestamp reduced by
 * MainMapActivity.cha. The comment sends it DES3-encoded as a token, and the rating signs its
 * parameters with an MD5 over a keyed string.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.Md5Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;

import okhttp3.Call;

/**
 * 充电后评价电站：评论（带订单号）和星级。
 * Extras: zhan_id, order_id, zhuang_id, 以及评论领红包时的 url（红包页）和 money。
 */
public class ChargingCommentActivity extends Activity implements View.OnClickListener {
    /**
     * Read once from the intent extras; url and money stay empty unless a reward applies.
     */
    private String zhan_id, order_id, url, money;
    private EditText et_pinglun;
    private RatingBar ratingBar;
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_comment);
        BarColorUtil.initStatusBarColor(this);
        dialog = new LoadingDialog(this);
        // Touching outside must not hide the loader while the request is in flight.
        dialog.setCanceledOnTouchOutside(false);
        zhan_id = getIntent().getStringExtra("zhan_id");
        order_id = getIntent().getStringExtra("order_id");
        url = getIntent().getStringExtra("url");
        money = getIntent().getStringExtra("money");
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        TextView tv_make_sure = (TextView) findViewById(R.id.tv_make_sure);
        tv_make_sure.setOnClickListener(this);
        et_pinglun = (EditText) findViewById(R.id.et_pinglun);
        ratingBar = (RatingBar) findViewById(R.id.comment_rating);
        TextView tv_money = (TextView) findViewById(R.id.tv_money);
        // The reward line is set only when money is given; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(money)) {
            tv_money.setText("评价后可领取" + money + "元红包");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_make_sure:
                // When logged out, the login screen opens over this one and the typed comment is
                // kept.
                if (!MainApplication.isLogin()) {
                    Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                } else if (NewZhanDetailsActivity.replaceBlank(et_pinglun.getText().toString()).equals("")) {
                    Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    addComment();
                }
                break;
        }
    }

    private void addComment() {
        // Seconds since the epoch, minus cha, minus 2. Example: local 1000 with cha 5 gives 993.
        long updatetime = System.currentTimeMillis() / 1000 - MainMapActivity.cha - 2;
        String token = "";
        try {
            // If encoding throws, the token stays empty and the request is still sent.
            token = URLEncoder.encode(DES3.encode(String.valueOf(updatetime)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The query is built by hand: only the comment and the token are URL-encoded, so the other
        // values go in as they are.
        String commentUrl = MainApplication.url + "/zhannew/basic/web/index.php/tpappcomments/add"
                + "?userid=" + MainApplication.userId
                + "&zhanid=" + zhan_id
                + "&comment=" + URLEncoder.encode(et_pinglun.getText().toString())
                + "&tel=" + MainApplication.userPhone
                + "&token=" + token
                + "&order_id=" + order_id;
        // Both callbacks cancel the dialog, so it never outlives the request.
        dialog.show();
        OkHttpUtils.get().url(commentUrl).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                dialog.cancel();
                Toast.makeText(getApplicationContext(), "当前网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                dialog.cancel();
                Log.e("comment", response);
                if ("01".equals(JsonUtils.getKeyResult(response, "rtnCode"))) {
                    // The comment id links the rating to this comment. The rating request is not
                    // awaited before finish.
                    submitStar(JsonUtils.getKeyResult(response, "data"));
                    Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();
                    // 评论领红包：打开红包页
                    if (!TextUtils.isEmpty(url)) {
                        // The reward page opens only after a successful comment, and only when a
                        // url extra was given.
                        Intent intent = new Intent(getApplicationContext(), MyWebViewActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                    // The screen closes even while the rating request is still running; that
                    // callback only logs.
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 给电站打星（同 ZhanCommentActivity 的签名方式）
     */
    private void submitStar(String commitId) {
        // Shifted one second more than the comment's timestamp.
        String timer = String.valueOf(System.currentTimeMillis() / 1000 - MainMapActivity.cha - 3);
        // The rating is truncated, so 3.5 stars sends 3.
        String starLevel = String.valueOf((int) ratingBar.getRating());
        // The signed string lists the URL's parameters in alphabetical order, without ver,
        // followed by the key. Its MD5 goes in sign, so any value changed here must change
        // identically in both strings.
        String keyStr = "commit_id=" + commitId
                + "&star_level=" + starLevel
                + "&supplier=" + "星星充电"
                + "&timer=" + timer
                + "&user_id=" + MainApplication.userId
                + "&zhan_id=" + zhan_id + "&key=YOUR_SIGN_KEY";
        String starUrl = MainApplication.url + "/zhannew/basic/web/index.php/zhanstar/staradd"
                + "?commit_id=" + commitId
                + "&star_level=" + starLevel
                + "&supplier=" + "星星充电"
                + "&timer=" + timer
                + "&user_id=" + MainApplication.userId
                + "&ver=" + "1.0"
                + "&zhan_id=" + zhan_id
                + "&sign=" + Md5Util.md5(keyStr);
        OkHttpUtils.get().url(starUrl).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                Log.e("star", response);
            }
        });
    }
}
