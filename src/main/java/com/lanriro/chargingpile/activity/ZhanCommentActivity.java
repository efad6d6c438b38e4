/*
 * Lets a logged-in user post a text comment and an optional star rating for the station named by
 * the zhan_id intent extra. Typing toggles the submit button, the rating bar records star_level,
 * and tapping submit calls addComment, which sends a GET to the comments add endpoint. When the
 * server answers rtnCode "01", the returned data value goes to submitPF, which sends a second,
 * MD5-signed GET carrying the rating; the screen then closes after 1.5 s and ZhanCommentFragment's
 * static badge views are shown. The static commentType and commentsBean are read at send time to
 * decide whether parent ids are appended.
 */
package com.lanriro.chargingpile.activity;

import com.lanriro.chargingpile.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.CommentsBean;
import com.lanriro.chargingpile.fragment.ZhanCommentFragment;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.Md5Util;
import com.lanriro.chargingpile.view.RatingBarView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;

import okhttp3.Call;

public class ZhanCommentActivity extends Activity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_make_sure;
    private RatingBarView ratingBarView;
    /**
     * Read from the intent in getDatas and sent as zhanid in the comment request and as zhan_id in
     * the rating request.
     */
    String zhan_id;
    /**
     * Static, so other classes can reach the field; it is reassigned each time this screen is
     * created.
     */
    public static EditText et_pinglun;
    /**
     * Read in addComment: 1 sends a plain comment and 2 appends parentid and puserid from
     * commentsBean. Being static, a value set elsewhere stays in force until changed.
     */
    public static int commentType = 1;
    public static CommentsBean commentsBean;
    private LoadingDialog dialog;
    /**
     * Stays empty until the rating bar reports a score; submitPF then signs and sends an empty
     * star_level.
     */
    private String star_level = "";
    private String show_txt = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhan_comment);
        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        initViews();
        // initViews must run first because getDatas sets the hint on et_pinglun, which initViews
        // assigns.
        getDatas();
    }

    private void initViews() {
        et_pinglun = (EditText) findViewById(R.id.et_pinglun);
        // The watcher uses tv_make_sure, which is only assigned further down; this works because
        // the callbacks fire on later edits, after initViews has returned.
        et_pinglun.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text disables the button and gives it the huise background; any character
                // enables it with lvse. afterTextChanged repeats the same check.
                if (et_pinglun.getText().toString().equals("")) {
                    tv_make_sure.setBackgroundResource(R.color.huise);
                    tv_make_sure.setEnabled(false);
                }else{
                    tv_make_sure.setBackgroundResource(R.color.lvse);
                    tv_make_sure.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_pinglun.getText().toString().equals("")) {
                    tv_make_sure.setBackgroundResource(R.color.huise);
                    tv_make_sure.setEnabled(false);
                }else{
                    tv_make_sure.setBackgroundResource(R.color.lvse);
                    tv_make_sure.setEnabled(true);
                }
            }
        });
        tv_make_sure = (TextView) findViewById(R.id.tv_make_sure);
        tv_make_sure.setOnClickListener(this);
        // Starts disabled because the field is empty when the screen opens.
        tv_make_sure.setBackgroundResource(R.color.huise);
        tv_make_sure.setEnabled(false);
        ratingBarView = (RatingBarView) findViewById(R.id.custom_ratingbar);
        ratingBarView.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object bindObject, int RatingScore) {
                // Kept as a string; scores above 5 are clamped to 5 in submitPF.
                star_level = String.valueOf(RatingScore);
            }
        });
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    private void getDatas() {
        zhan_id = getIntent().getStringExtra("zhan_id");
        show_txt = getIntent().getStringExtra("show_txt");
        et_pinglun.setHint(show_txt);
    }
    private void addComment(String content, String parentid) throws Exception {
        long appTime1 = System.currentTimeMillis() / 1000;//得到Java时间戳
        Log.i("appTime(long)---", appTime1 + "");
        // Token example: 1,000,005,000 ms gives 1,000,005 s; with MainMapActivity.cha at 3 the
        // token is 1,000,005 - 3 - 2 = 1,000,000, which is passed through DES3.encode and then
        // URL-encoded.
        long updatetime = appTime1 - MainMapActivity.cha - 2L;
        Log.i("updatetime(long)---", updatetime + "");
        Log.i("cha---", MainMapActivity.cha + "");
        String token = String.valueOf(updatetime);

        Log.e("commentType==",commentType+"");
        String childCommentUrl="";
        // Built whenever commentsBean is set, but only appended to the URL when commentType is 2.
        if (commentsBean!=null) {
            childCommentUrl = "&parentid="+commentsBean.getId()+"&puserid="+commentsBean.getUserid();
        }
        String url = "";
        // The comment text is read straight from et_pinglun rather than from the content
        // parameter. The one-argument URLEncoder.encode uses the platform default charset.
        if (commentType==1) {
            url = MainApplication.url + "/zhannew/basic/web/index.php/tpappcomments/add"
                    + "?userid=" + MainApplication.userId
                    + "&zhanid=" + zhan_id
                    + "&comment=" + URLEncoder.encode(et_pinglun.getText().toString())
                    + "&tel=" + MainApplication.userPhone
                    + "&token=" + URLEncoder.encode(DES3.encode(token));
            Log.d("url!!!", url);
        }else if (commentType==2) {
            url = MainApplication.url + "/zhannew/basic/web/index.php/tpappcomments/add"
                    + "?userid=" + MainApplication.userId
                    + "&zhanid=" + zhan_id
                    + "&comment=" + URLEncoder.encode(et_pinglun.getText().toString())
                    + "&tel=" + MainApplication.userPhone
                    + "&token=" + URLEncoder.encode(DES3.encode(token))
                    + childCommentUrl;
            Log.d("url###", url);
        }
        Log.d("url++++",url);
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Both failure paths close the dialog and show a toast but keep the screen
                        // open, so the user can resend.
                        dialog.cancel();
                        Toast.makeText(ZhanCommentActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("comment", response);
                        String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                        JsonUtils.getKeyResult(response, "rtnMsg");
                        // Only "01" counts as success; data holds the value that submitPF sends as
                        // commit_id, linking the rating to this comment.
                        if ("01".equals(rtnCode)) {
                            String data = JsonUtils.getKeyResult(response, "data");
                            submitPF(data);
                            dialog.cancel();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1500);
                            // These are static fields of ZhanCommentFragment, so that fragment
                            // must have set them before this runs.
                            ZhanCommentFragment.rl_point.setVisibility(View.VISIBLE);
                            ZhanCommentFragment.tv_point.setVisibility(View.VISIBLE);
                            ZhanCommentFragment.tv_point.startAnimation(ZhanCommentFragment.animation);
                            // tv_point is hidden 2 s later, after this activity has already
                            // finished at 1.5 s; rl_point is left visible.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    ZhanCommentFragment.tv_point.setVisibility(View.GONE);
                                }
                            }, 2000);
                        } else {
                            dialog.cancel();
                            Toast.makeText(ZhanCommentActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    private void submitPF(String data) {
        long appTime1 = System.currentTimeMillis() / 1000;//得到Java时间戳
        // Subtracts 3 s instead of the 2 used in addComment; with the example above, timer would
        // be 999,999.
        long updatetime = appTime1 - MainMapActivity.cha - 3L;
        String token = String.valueOf(updatetime);
        if (!star_level.equals("")) {
            // A score of 7 becomes "5". parseInt cannot fail here because star_level is only ever
            // "" or produced by String.valueOf(int).
            if (Integer.parseInt(star_level)>5) {
                star_level = String.valueOf(5);
            }
        }
        // The signed string lists the parameters in alphabetical order and ends with the key; ver
        // is sent in the URL but is left out of the signed string.
        String keyStr = "commit_id="+data
                +"&star_level="+star_level
                +"&supplier="
                +"星星充电"+
                "&timer="+token
                +"&user_id="+MainApplication.userId
                +"&zhan_id="+ zhan_id +"&key=YOUR_SIGN_KEY";
        // The MD5 of keyStr is sent as the sign parameter.
        String md5Key = Md5Util.md5(keyStr);

        String PF_url = MainApplication.url+"/zhannew/basic/web/index.php/zhanstar/staradd"
                +"?commit_id="+data
                +"&star_level="+star_level
                +"&supplier="
                +"星星充电"+
                "&timer="+token
                +"&user_id="+MainApplication.userId
                +"&ver="+"1.0"
                +"&zhan_id="+ zhan_id
                +"&sign="+md5Key;
        Log.e("PF_url",PF_url);
        OkHttpUtils
                .get()
                .url(PF_url)
                .build()
                .execute(new StringCallback() {
                    // The rating result is only logged, and failures are ignored; the comment has
                    // already been posted by this point.
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("PF=====", response);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_make_sure:
                // A user who is not logged in gets a toast and is sent to LoginActivity, with this
                // screen left underneath.
                if (MainApplication.isLogin()) {
                    if (!et_pinglun.getText().equals("")) {
                        try {
                            // The dialog is shown before the request starts and is cancelled in
                            // addComment's callbacks.
                            dialog.show();
                            addComment("", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }
}
