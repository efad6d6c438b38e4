/*
 * Shows one answer together with its parent question. On create it reads the answer id from the
 * launching intent, fetches the answer over HTTP and fills in the names, avatars, car types, like
 * count and collect state. The answer body is split on a custom image tag on an io thread, and the
 * pieces are sent back to the main thread as image or text blocks of a RichTextView. Like and
 * collect taps call toggle endpoints, and the cached my_agree, collection and agree_num fields
 * change only after the server replies "01". Sharing builds a plain-text summary, offers three
 * targets in a bottom sheet and, for a logged-in user, requests points after a completed share.
 */
package com.lanriro.chargingpile.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.blankj.utilcode.util.LogUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.ChargingShareBean;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.CarTypeUtil;
import com.lanriro.chargingpile.util.CircleTransform;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.StringUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.util.Util;
import com.lanriro.chargingpile.view.xrichtext.RichTextView;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * A single onClick handles every clickable view and dispatches on the view id.
 */
public class AnswerDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_back,iv_qdetails_agree,iv_qdetails_collect,iv_q_icon,iv_a_icon;
    private TextView tv_share,tv_q_name,tv_a_name,tv_q_car,tv_a_car,tv_qdetails_agree,tv_q_title;
    private RichTextView tv_a_content;
    private TextView tv_a_time;
    private RelativeLayout rl_agree,rl_collect,rl_go_qdetails;
    /**
     * loadingDialog covers the detail load and the body parsing. holdonDialog covers the like and
     * collect toggle requests.
     */
    private ProgressDialog loadingDialog,holdonDialog;

    /**
     * id is the answer id sent to the detail endpoint. When tag is "1", tapping the question
     * header finishes this screen instead of opening QuestionActivity.
     */
    private String id,tag;
    /**
     * These fields are filled by showData and read by the click handlers, so they stay null until
     * the first successful load. my_agree and collection hold the server's "0"/"1" flags as
     * strings.
     */
    private String answer,q_title,q_id,my_agree,collection,a_name;
    private String a_id;
    /**
     * Parsed from the server's agree value, then moved by one on each successful toggle, so the
     * count updates without a refetch.
     */
    private int agree_num;
    private static final String TAG = "AnswerDetailsActivity";

    private RelativeLayout rl_point;
    private TextView tv_point;
    /**
     * Static, and reloaded by every initViews call; getShareIntegral plays it on the points badge.
     */
    public static Animation animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must exist before listeners are attached, and id must be read
        // from the intent before getAnswerDetails puts it in the URL.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_details);
        BarColorUtil.initStatusBarColor(AnswerDetailsActivity.this);
        initViews();
        initLintener();
        getIntentData();
        getAnswerDetails();
    }


    /**
     * Set when a like or collect tap is redirected to login, so that coming back reloads the data
     * with the logged-in user's flags.
     */
    private boolean isRefresh = false;
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, but the flag is still false then, so the data
        // is not loaded twice.
        if (isRefresh){
            getAnswerDetails();
            isRefresh=false;
        }
        //友盟统计
        MobclickAgent.onResume( this );
    }

    private void getIntentData(){
        // Missing extras leave these null; string concatenation then puts the text "null" into the
        // request URL.
        id = getIntent().getStringExtra("id");
        tag = getIntent().getStringExtra("tag");
    }

    private void initViews(){
        rl_point = findViewById(R.id.rl_point);
        tv_point = findViewById(R.id.tv_point);
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.nn);

        iv_back = findViewById(R.id.iv_back);
        iv_qdetails_agree = findViewById(R.id.iv_qdetails_agree);
        iv_qdetails_collect = findViewById(R.id.iv_qdetails_collect);
        iv_q_icon = findViewById(R.id.iv_q_icon);
        iv_a_icon = findViewById(R.id.iv_a_icon);

        tv_share = findViewById(R.id.tv_share);
        tv_q_name = findViewById(R.id.tv_q_name);
        tv_a_name = findViewById(R.id.tv_a_name);
        tv_q_car = findViewById(R.id.tv_q_car);
        tv_a_car = findViewById(R.id.tv_a_car);
        tv_qdetails_agree = findViewById(R.id.tv_qdetails_agree);
        tv_q_title = findViewById(R.id.tv_q_title);
        tv_a_content = findViewById(R.id.tv_a_content);
        tv_a_time = findViewById(R.id.tv_a_time);

        rl_agree = findViewById(R.id.rl_agree);
        rl_collect = findViewById(R.id.rl_collect);
        rl_go_qdetails = findViewById(R.id.rl_go_qdetails);

        // Touching outside does not close either dialog; the request callbacks dismiss them.
        loadingDialog = new ProgressDialog(AnswerDetailsActivity.this);
        loadingDialog.setMessage("数据加载中...");
        loadingDialog.setCanceledOnTouchOutside(false);

        holdonDialog =new ProgressDialog(AnswerDetailsActivity.this);
        holdonDialog.setMessage("请稍后...");
        holdonDialog.setCanceledOnTouchOutside(false);



    }

    private void initLintener(){
        // All five clickable views route to this activity's onClick.
        iv_back.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        rl_agree.setOnClickListener(this);
        rl_collect.setOnClickListener(this);
        rl_go_qdetails.setOnClickListener(this);
    }


    private void getAnswerDetails(){
        // Skips the load when the activity is closing, so no dialog or request is started for a
        // screen that is going away.
        if (this.isFinishing()){
            return;
        }
        loadingDialog.show();

        String url = MainApplication.url+"/zhannew/basic/web/index.php/question/answer-detail?id="+id;
        // The user id is added only when logged in; showData reads my_agree and collection from
        // the reply.
        if (MainApplication.isLogin()){
            url+="&user_id="+MainApplication.userId;
        }
        // The GET uses 10 s connect and read timeouts, while the toggle requests use 6 s.
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .readTimeOut(10000)
                .connTimeOut(10000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadingDialog.dismiss();
                        ToastUtil.showToast(getApplicationContext(),"加载失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();
                        // Any exception while parsing or filling views is only printed. Fields
                        // that showData set before the failure keep their new values.
                        try {
                            String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                            // Any code other than "01" is ignored without a message; the dialog is
                            // still dismissed.
                            if ("01".equals(rtnCode)) {
                                String data = JsonUtils.getKeyResult(response, "rtnMsg");
                                showData(data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }


    /**
     * The loading dialog is shown again here, because the detail callback dismissed it before
     * showData ran. onComplete or onError dismisses it.
     */
    private void showDataSync(String answer_content) {
        if (this.isFinishing()){
            return;
        }
        loadingDialog.show();
        final String html = answer_content;
        // showEditData runs on an io thread. observeOn moves each emission to the main thread, so
        // blocks are added to the view in the order they were emitted.
        Observable.create((ObservableOnSubscribe<String>) emitter -> showEditData(emitter, html))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        // This is the same test showEditData applies to image sources. Any piece
                        // that contains both "http" and "//" goes to the image branch, whatever
                        // else it contains.
                        if (s.contains("http") && s.contains("//")) {
                            // Each block is appended at getLastIndex, which keeps document order.
                            // Image strings arrive in the form src&width&height built by
                            // showEditData.
                            tv_a_content.addImageViewAtIndex(tv_a_content.getLastIndex(), s);
                        } else {
                            tv_a_content.addTextViewAtIndex(tv_a_content.getLastIndex(), s);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Blocks added before the error stay on screen.
                        loadingDialog.dismiss();
                        e.printStackTrace();
                        ToastUtil.showToast(getApplicationContext(),"图片不存在或已损坏", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                    }
                });


    }

    /**
     * The html is split with cutStringByImgTag. A piece counts as an image only if it contains
     * "<cdz img", "src=", "width=" and "height="; if any marker is missing, the piece is emitted
     * as text. For source S, width W and height H, the emitted string is "S&W&H". An image whose
     * source lacks "http" or "//" is dropped.
     */
    private void showEditData(ObservableEmitter<String> subscriber, String html) {

        try {
            String s = html;
            List<String> list = StringUtils.cutStringByImgTag(s);

            for (int i = 0; i < list.size(); i++) {
                String text = list.get(i);
                if (text.contains("<cdz img") && text.contains("src=") && text.contains("width=") && text.contains("height=")) {

                    String src = StringUtils.getImgSrc(text);
                    String src_w = StringUtils.getImgSrcW(text);
                    String src_h = StringUtils.getImgSrcH(text);
                    src += "&" + src_w;
                    src += "&" + src_h;
                    if (src.contains("http") && src.contains("//")) {
                        subscriber.onNext(src);
                    }
                } else {
                    subscriber.onNext(text);
                }

            }

            // Completion is signalled only after every piece has been emitted. An exception stops
            // the loop and goes to onError instead.
            subscriber.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            subscriber.onError(e);
        }
    }

    /**
     * data is the answer object, and its question key holds a nested object for the asker. agree
     * is parsed last, so a non-numeric value throws after every view is filled; the caller catches
     * it, and agree_num keeps its old value.
     */
    private void showData(String data){
        answer = JsonUtils.getKeyResult(data,"answer");
        a_id = JsonUtils.getKeyResult(data,"id");
        String ctime = JsonUtils.getKeyResult(data,"ctime");
        String chexing = JsonUtils.getKeyResult(data,"chexing");
        String a_nickname = JsonUtils.getKeyResult(data,"nickname");
        String a_username = JsonUtils.getKeyResult(data,"username");
        String userpic = JsonUtils.getKeyResult(data,"userpic");
        my_agree = JsonUtils.getKeyResult(data,"my_agree");
        collection = JsonUtils.getKeyResult(data,"collection");
        String agree = JsonUtils.getKeyResult(data,"agree");

        String question = JsonUtils.getKeyResult(data,"question");
        String nickname = JsonUtils.getKeyResult(question,"nickname");
        q_id = JsonUtils.getKeyResult(question,"id");
        String chexing_q = JsonUtils.getKeyResult(question,"chexing");
        String username_q = JsonUtils.getKeyResult(question,"username");
        String userpic_q = JsonUtils.getKeyResult(question,"userpic");
        q_title = JsonUtils.getKeyResult(question,"title");//问题标题


        //回答内容解析
        tv_a_content.post(new Runnable() {
            @Override
            public void run() {
                tv_a_content.clearAllLayout();
                showDataSync(answer);
            }
        });


        //时间
        tv_a_time.setText("发布于"+ctime);

        //回答者名字
        a_name = "";
        // An empty nickname falls back to the username passed through Util.handlePhone.
        if ("".equals(a_nickname)){
            a_username = Util.handlePhone(a_username);
            a_name = a_username;
        }else {
            a_name = a_nickname;
        }
        tv_a_name.setText(a_name);

        //回答者车型
        tv_a_car.setText(CarTypeUtil.getCarType(chexing));

        //回答者头像
        if ("".equals(userpic)){
            // An empty picture loads the default face drawable. Otherwise the URL is loaded with
            // that drawable as placeholder and error image. Both paths crop to a circle.
            Picasso.with(AnswerDetailsActivity.this)
                    .load(R.drawable.icon_face2_0)
                    .transform(new CircleTransform())
                    .into(iv_a_icon);
        }else{
            Picasso.with(AnswerDetailsActivity.this)
                    .load(userpic)
                    .error(R.drawable.icon_face2_0)
                    .placeholder(R.drawable.icon_face2_0)
                    .transform(new CircleTransform())
                    .into(iv_a_icon);
        }


        //提问者名字
        String q_name = "";
        // The asker's name uses the same nickname-or-handled-username fallback as the answerer's.
        if ("".equals(nickname)){
            username_q = Util.handlePhone(username_q);
            q_name = username_q;
        }else {
            q_name = nickname;
        }
        tv_q_name.setText(q_name);

        //问题描述车型
        tv_q_car.setText(CarTypeUtil.getCarType(chexing_q));

        //问题描述标题
        tv_q_title.setText(q_title);

        //问题描述头像
        if ("".equals(userpic_q)){
            Picasso.with(AnswerDetailsActivity.this)
                    .load(R.drawable.icon_face2_0)
                    .transform(new CircleTransform())
                    .into(iv_q_icon);
        }else{
            Picasso.with(AnswerDetailsActivity.this)
                    .load(userpic_q)
                    .error(R.drawable.icon_face2_0)
                    .placeholder(R.drawable.icon_face2_0)
                    .transform(new CircleTransform())
                    .into(iv_q_icon);
        }


        //点赞
        if ("0".equals(my_agree)){
            // Only "0" shows the plain icon; any other value shows the selected icon. onClick acts
            // only on "0" or "1".
            iv_qdetails_agree.setImageResource(R.drawable.icon_qdetails_agree);
        }else {
            iv_qdetails_agree.setImageResource(R.drawable.icon_qdetails_agree_selected);
        }

        // The count is shown as the server sent it; agree_num is parsed from the same string.
        tv_qdetails_agree.setText(agree);

        //收藏
        if ("0".equals(collection)){
            iv_qdetails_collect.setImageResource(R.drawable.icon_qdetails_collect);
        }else {
            iv_qdetails_collect.setImageResource(R.drawable.icon_qdetails_collect_selected);
        }

        //赞的总数目
        agree_num = Integer.parseInt(agree);

    }


    @Override
    public void onClick(View v) {
        // The like and collect cases return after redirecting to login, so isRefresh stays set for
        // onResume.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;

            case R.id.rl_agree://点赞
                if (!MainApplication.isLogin()){
                    ToastUtil.showToast(getApplicationContext(),"请先登录", Toast.LENGTH_SHORT);
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    isRefresh = true;
                    return;
                }
                // a_id is null until the data has loaded, so a tap before then does nothing.
                if (a_id==null)
                    break;
                // "0" sends a like and "1" removes it; any other value, or null, sends nothing.
                // holdonDialog stays up for the whole request.
                if (my_agree!=null&& "0".equals(my_agree)){
                    agree(a_id);
                }else if (my_agree!=null&& "1".equals(my_agree)){
                    cancelAgree(a_id);
                }
                break;

            case R.id.rl_collect://收藏
                if (!MainApplication.isLogin()){
                    ToastUtil.showToast(getApplicationContext(),"请先登录", Toast.LENGTH_SHORT);
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    isRefresh = true;
                    return;
                }
                if (a_id==null)
                    break;
                // The same toggle rule applies to the collect flag.
                if (collection!=null&& "0".equals(collection)){
                    collection(a_id);
                }else if (collection!=null&& "1".equals(collection)){
                    cancelCollection(a_id);
                }
                break;

            case R.id.rl_go_qdetails:
                // With tag "1" this screen finishes; otherwise QuestionActivity opens with q_id,
                // which is null if the data has not loaded.
                if ("1".equals(tag)){
                    finish();
                }else {
                    Intent intent = new Intent(getApplicationContext(),QuestionActivity.class);
                    intent.putExtra("q_id",q_id);
                    startActivity(intent);
                }
                break;

            case R.id.tv_share:
                // Sharing starts only once all four fields that answerShare reads have been
                // loaded.
                if (a_id!=null && a_name!=null && q_title!=null &&answer!=null)
                    answerShare();
                break;
        }
    }

    //取消点赞
    private void cancelAgree(String a_id) {
        // The request is a POST with the answer id and phone in the query and the password as a
        // form field. Only an "01" reply changes local state.
        holdonDialog.show();
        String url = MainApplication.url + "/zhannew/basic/web/index.php/question/dis-agree?id=" + a_id + "&phone=" + MainApplication.userPhone;
        OkHttpUtils
                .post()
                .url(url)
                .addParams("password", MainApplication.userPassword)
                .build()
                .connTimeOut(6000)
                .readTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        holdonDialog.dismiss();
                        ToastUtil.showToast(getApplicationContext(), "请检查当前网络", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        holdonDialog.dismiss();
                        String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                        String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                        if ("01".equals(rtnCode)) {
                            // The local count is updated to match the server, so 5 becomes 4
                            // without reloading.
                            agree_num--;
                            my_agree = "0";
                            ToastUtil.showToast(getApplicationContext(), rtnMsg, Toast.LENGTH_SHORT);
                            tv_qdetails_agree.setText(String.valueOf(agree_num));
                            iv_qdetails_agree.setImageResource(R.drawable.icon_qdetails_agree);
                        } else {
                            ToastUtil.showToast(getApplicationContext(), rtnMsg, Toast.LENGTH_SHORT);
                        }
                    }
                });

    }

    //点赞
    private void agree(String a_id) {
        holdonDialog.show();
        // Same request shape as cancelAgree. On "01" the count goes up by one, for example 4 to 5,
        // a fixed toast is shown and an analytics event is sent.
        String url = MainApplication.url + "/zhannew/basic/web/index.php/question/agree?id=" + a_id + "&phone=" + MainApplication.userPhone;
        OkHttpUtils
                .post()
                .url(url)
                .addParams("password", MainApplication.userPassword)
                .build()
                .connTimeOut(6000)
                .readTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        holdonDialog.dismiss();
                        ToastUtil.showToast(getApplicationContext(), "请检查当前网络", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        holdonDialog.dismiss();
                        String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                        String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                        if ("01".equals(rtnCode)) {
                            agree_num++;
                            my_agree = "1";
                            ToastUtil.showToast(getApplicationContext(), "点赞成功", Toast.LENGTH_SHORT);
                            tv_qdetails_agree.setText(String.valueOf(agree_num));
                            iv_qdetails_agree.setImageResource(R.drawable.icon_qdetails_agree_selected);
                            // The event id is passed as it stands.
                            MobclickAgent.onEvent(getApplicationContext(), "0080");

                        }
                        else {
                            ToastUtil.showToast(getApplicationContext(), rtnMsg, Toast.LENGTH_SHORT);
                        }
                    }
                });

    }

    //收藏
    private void collection(String a_id) {
        holdonDialog.show();
        // Collecting keeps no count; on "01" only the flag and icon change.
        String url = MainApplication.url + "/zhannew/basic/web/index.php/question/collection?id=" + a_id + "&phone=" + MainApplication.userPhone;
        OkHttpUtils
                .post()
                .url(url)
                .addParams("password", MainApplication.userPassword)
                .build()
                .connTimeOut(6000)
                .readTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        holdonDialog.dismiss();
                        ToastUtil.showToast(getApplicationContext(), "请检查当前网络", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        holdonDialog.dismiss();
                        String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                        String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                        if ("01".equals(rtnCode)) {

                            // Setting "1" makes the next tap call cancelCollection.
                            collection = "1";
                            ToastUtil.showToast(getApplicationContext(), rtnMsg, Toast.LENGTH_SHORT);
                            iv_qdetails_collect.setImageResource(R.drawable.icon_qdetails_collect_selected);
                            MobclickAgent.onEvent(getApplicationContext(), "0081");

                        } else {
                            ToastUtil.showToast(getApplicationContext(), rtnMsg, Toast.LENGTH_SHORT);
                        }
                    }
                });

    }

    //取消收藏
    private void cancelCollection(String a_id) {
        holdonDialog.show();
        // On "01" the flag goes back to "0", so the next tap collects again.
        String url = MainApplication.url + "/zhannew/basic/web/index.php/question/dis-collection?id=" + a_id + "&phone=" + MainApplication.userPhone;
        OkHttpUtils
                .post()
                .url(url)
                .addParams("password", MainApplication.userPassword)
                .build()
                .connTimeOut(6000)
                .readTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        holdonDialog.dismiss();
                        ToastUtil.showToast(getApplicationContext(), "请检查当前网络", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        holdonDialog.dismiss();
                        String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                        String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                        if ("01".equals(rtnCode)) {
                            collection = "0";
                            ToastUtil.showToast(getApplicationContext(), rtnMsg, Toast.LENGTH_SHORT);
                            iv_qdetails_collect.setImageResource(R.drawable.icon_qdetails_collect);

                        } else {
                            ToastUtil.showToast(getApplicationContext(), rtnMsg, Toast.LENGTH_SHORT);
                        }
                    }
                });

    }


    //分享接口
    private void showSimpleBottomSheetGrid(final ChargingShareBean share) {

        // The third argument of addItem (0, 1, 2) is stored as the item view's tag and read back
        // in the click handler to pick the platform.
        new QMUIBottomSheet.BottomGridSheetBuilder(AnswerDetailsActivity.this)
                .addItem(R.drawable.icon_share_wechat, "微信", 0, 0)
                .addItem(R.drawable.icon_share_wechatquan, "朋友圈", 1, 0)
                .addItem(R.drawable.icon_share_qq, "QQ", 2, 0)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        dialog.dismiss();
                        // The cast needs the tag to be the Integer set by addItem.
                        int tag = (int) itemView.getTag();
                        switch (tag) {
                            case 0://微信
                                share(Wechat.NAME, share);
                                break;
                            case 1://微信朋友圈
                                share(WechatMoments.NAME, share);
                                break;
                            case 2://QQ
                                share(QQ.NAME, share);
                                break;
                        }
                    }
                })
                .build().show();
    }

    private void share(String model, ChargingShareBean share) {
        // The share is sent as a webpage. The link goes into both titleUrl and url because, as the
        // inline notes say, different targets read different fields.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(share.getText());
        sp.setTitle(share.getTitle());
        sp.setTitleUrl(share.getUrl());//QZone
        sp.setUrl(share.getUrl());//WechatMoments,Wechat
        sp.setImageUrl(share.getIcon());
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform platform = ShareSDK.getPlatform(model);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // A logged-in user gets the points request, which shows either the points badge or
                // a success toast. Other users get the toast directly.
                if (MainApplication.isLogin()) {
                    getShareIntegral();
                }
                else {
                    ToastUtil.showToast(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Errors are only logged and cancellation does nothing, so the user sees no
                // message in either case.
                LogUtils.e(throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        // 执行图文分享
        platform.share(sp);

    }
    /**
     * 回答分享
     */
    private void answerShare() {
        //将内容控件转化为纯文本，含有图片的就替换成[图片]字样
        String s1 = answer;
        // The lazy pattern matches each image tag separately. Java's dot does not match line
        // breaks, so a tag that spans lines is not replaced. Example: "a<cdz img x /cdz>b" becomes
        // "a[图片]b".
        String regex = "<cdz img.*? /cdz>";
        Pattern p = Pattern.compile(regex);
        // The matcher keeps scanning the original string even after s1 is reassigned.
        // String.replace swaps every copy of a matched tag at once.
        Matcher m = p.matcher(s1);
        String s2 = "";
        while (m.find()) {
            s2 = m.group(0);
            s1 = s1.replace(s2, "[图片]");
        }

        ChargingShareBean share = new ChargingShareBean();
        // The share icon is a fixed path under pic_url.
        share.setIcon(MainApplication.pic_url + "test/star/share_logo.png");
        // The title is the question title and the answerer's name joined by a hyphen.
        share.setTitle(q_title + "-" + a_name);
        // The link carries the answer id as a query parameter.
        share.setUrl("http://share.example/cdz/answer-detail.html?ansid=" + a_id);
        share.setText(s1);
        showSimpleBottomSheetGrid(share);
    }

    /**
     * The user id is sent with a GET. On "01" the returned plusScore is shown in the badge, which
     * animates and hides again after 1000 ms. Other codes fall back to the plain success toast,
     * and network errors are ignored.
     */
    private void getShareIntegral() {
        String url = MainApplication.url + "/zhannew/basic/web/index.php/member/insert-task?userid=" + MainApplication.userId;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: getShareIntegral=" + response);
                if (JsonUtils.getKeyResult(response, "rtnCode").equals("01")) {
                    String plusScore = JsonUtils.getKeyResult(response, "plusScore");
                    tv_point.setText(plusScore);
                    rl_point.setVisibility(View.VISIBLE);
                    rl_point.startAnimation(animation);
                    // The badge hides after a fixed 1000 ms, whatever the length of the animation.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rl_point.setVisibility(View.GONE);
                        }
                    }, 1000);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume for session analytics.
        MobclickAgent.onPause( this );
    }
}
