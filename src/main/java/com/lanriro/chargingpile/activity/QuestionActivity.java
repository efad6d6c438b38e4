/*
 * Shows one question's detail screen: it takes the question id from the intent, fetches the detail
 * JSON from the server, and fills in the header, the description and the answer list. The JSON is
 * parsed in showData. A description that mixes text and images is split by showEditData on an io
 * thread and appended piece by piece to tv_q_content on the main thread. onClick handles follow
 * and unfollow, which flip my_care between "0" and "1", re-sorting through getQuestionSort, and
 * sharing through a bottom sheet and ShareSDK. The static isRefresh flag lets a reload be
 * requested for the next onResume.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.blankj.utilcode.util.LogUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.AnswerAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.AnswerBean;
import com.lanriro.chargingpile.data.ChargingShareBean;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.CarTypeUtil;
import com.lanriro.chargingpile.util.CircleTransform;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.StringUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.util.Util;
import com.lanriro.chargingpile.view.MyListView;
import com.lanriro.chargingpile.view.SortPopWindow;
import com.lanriro.chargingpile.view.xrichtext.RichTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ms.square.android.expandabletextview.ExpandableTextView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 问答详情界面
 */
public class QuestionActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "QuestionActivity";
    private LinearLayout ll_tip;
    /**
     * Comes from the intent, then showData replaces it with the id returned by the server; while
     * it is null no detail request is made and share and follow clicks do nothing.
     */
    private String q_id;//问题id
    private TextView tv_q_time, tv_q_name, tv_q_car;//问题发表时间、提问者名字、车型
    private TextView tv_q_title;//问题标题
    private RichTextView tv_q_content;
    private ExpandableTextView expandableText;
    private TextView tv_q_marked, tv_q_mark;//是否已经关注
    private TextView tv_sort;//排序
    private TextView tv_share;//分享
    private TextView tv_q_num;//回答个数
    /**
     * Both are filled by showData; my_care is "0" for not followed and "1" for followed, and the
     * follow button reacts only to those two values.
     */
    private String title, my_care;
    /**
     * Shown at the start of each detail, sort and follow request and cancelled in both the error
     * and response callbacks, so it does not stay on screen after a request ends.
     */
    private LoadingDialog dialog;
    private RelativeLayout rl_mark;//关注
    private ImageView iv_q_icon;//问题头像
    private MyListView lv;//回答list
    /**
     * Stays null until the first successful detail load; each load or re-sort replaces it with a
     * new list parsed by Gson.
     */
    private ArrayList<AnswerBean> answers;//回答实体
    private RelativeLayout rl_answer;//回答
    private ImageView iv_back;//返回
    private LinearLayout ll_menu; // 菜单
    private LinearLayout ll_sort; // 排序切换框
    /**
     * Static, so other screens can set it; onResume reloads the detail once and clears it. This
     * screen sets it before opening the login screen, so coming back after login reloads the
     * question with user_id.
     */
    public static boolean isRefresh;
    /**
     * Sent as the order query parameter; the sort popup sets it to "agree" or "ctime".
     */
    private String sortType = "agree";//默认按点赞数排序
    /**
     * Separate from dialog: it covers only the rich-text build in showDataSync, which can outlast
     * the network request.
     */
    private ProgressDialog loadingDialog;
    private RelativeLayout rl_point;
    private TextView tv_point;
    /**
     * Static and reloaded in each initViews; getShareIntegral plays it on rl_point when share
     * points are awarded.
     */
    public static Animation animation;
    /**
     * True when the full description (tv_q_content) is shown instead of the short tv_d; it is a
     * field, so showData restores the same state after a reload.
     */
    private boolean isOpen = false;//控制问题描述信息
    private TextView tv_control,tv_d;//控制问题描述信息
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        // The order matters: views must be bound before listeners are attached and before a
        // request whose callbacks write to them.
        BarColorUtil.initStatusBarColor(this);
        getIntentData();
        initViews();//初始化控件
        initLintener();
        // With no id the screen keeps its empty state, and the list shows ll_tip as its empty
        // view.
        if (q_id != null) {
            getQuestionDetails();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume, including the first one right after onCreate; the flag is
        // cleared after the reload is started, so one request is made per set.
        if (isRefresh) {
            getQuestionDetails();
            isRefresh = false;
        }
        // Umeng session tracking, paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    /**
     * 获取上个界面传来的问题id
     */
    private void getIntentData() {
        // Null when the caller put no "q_id" extra, which onCreate checks before loading.
        q_id = getIntent().getStringExtra("q_id");
    }

    /**
     * 初始化所有控件
     */
    private void initViews() {
        rl_point = (RelativeLayout) findViewById(R.id.rl_point);
        tv_point = (TextView) findViewById(R.id.tv_point);
        animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.nn);
        //数据加载动画
        dialog = new LoadingDialog(this);
        // Touching outside the dialog does not close it, so the loading state stays until a
        // callback cancels it.
        dialog.setCanceledOnTouchOutside(false);
        //关注按钮
        rl_mark = (RelativeLayout) findViewById(R.id.rl_mark);
        //回答按钮
        rl_answer = (RelativeLayout) findViewById(R.id.rl_answer);
        //返回
        iv_back = (ImageView) findViewById(R.id.iv_back);
        //问题图标
        iv_q_icon = (ImageView) findViewById(R.id.iv_q_icon);
        //问题时间
        tv_q_time = (TextView) findViewById(R.id.tv_q_time);
        //问题作者名字
        tv_q_name = (TextView) findViewById(R.id.tv_q_name);
        //问题作者车型
        tv_q_car = (TextView) findViewById(R.id.tv_q_car);
        //问题标题
        tv_q_title = (TextView) findViewById(R.id.tv_q_title);
        //关注信息 是否已经被关注---已经----未关注
        tv_q_marked = (TextView) findViewById(R.id.tv_q_marked);
        tv_q_mark = (TextView) findViewById(R.id.tv_q_mark);
        //回答个数
        tv_q_num = (TextView) findViewById(R.id.tv_q_num);
        //排序
        tv_sort = (TextView) findViewById(R.id.tv_sort);
        //分享
        tv_share = (TextView) findViewById(R.id.tv_share);

        tv_d = (TextView) findViewById(R.id.tv_d);
        //问题描述内容展开控制
        tv_control = (TextView) findViewById(R.id.tv_control);
        //回答列表
        lv=(MyListView) findViewById(R.id.lv);
        //菜单按钮
        ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
        //排序切换
        ll_sort = (LinearLayout) findViewById(R.id.ll_sort);
        //内容描述
        tv_q_content = (RichTextView) findViewById(R.id.tv_q_content);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("数据加载中...");
        loadingDialog.setCanceledOnTouchOutside(false);
        //异常提示
        ll_tip = (LinearLayout) findViewById(R.id.ll_tip);
        // The list shows ll_tip whenever its adapter has no items, including before the first load
        // and when the server returns an empty answer array.
        lv.setEmptyView(ll_tip);
    }

    /**
     * 控件监听初始化
     */
    private void initLintener() {
        iv_back.setOnClickListener(this);
        rl_mark.setOnClickListener(this);
        rl_answer.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        ll_sort.setOnClickListener(this);
        tv_control.setOnClickListener(this);
        tv_d.setOnClickListener(this);
    }

    /**
     * 获取问题详情
     */
    private void getQuestionDetails() {
        dialog.show();//数据加载动画
        String url;
        // user_id is appended only for a logged-in user; getQuestionSort builds the same URL, so
        // both requests stay in step on the parameters they send.
        if (MainApplication.isLogin()) {
            //用户已经登录
            url = MainApplication.url + "/zhannew/basic/web/index.php/question/question-detail?id=" + q_id + "&order=" + sortType + "&user_id=" + MainApplication.userId;
        } else {
            //用户尚未登录
            url = MainApplication.url + "/zhannew/basic/web/index.php/question/question-detail?id=" + q_id + "&order=" + sortType;
        }
        // GET with 6000 ms read and connect timeouts; a timeout ends in onError with a "加载失败"
        // toast.
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .readTimeOut(6000)
                .connTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call arg0, Exception arg1) {
                        dialog.cancel();
                        ToastUtil.showToast(getApplicationContext(), "加载失败", 0);
                    }

                    @Override
                    public void onResponse(String response) {
                        dialog.cancel();
                        Log.e(TAG, "onResponse: getQuestionDetails="+response );
                        try {
                            // Only rtnCode "01" goes on to showData; any other code closes the
                            // dialog with no message, and parsing exceptions are caught and
                            // printed.
                            String errcode = JsonUtils.getKeyResult(response, "rtnCode");
                            if ("01".equals(errcode)) {
                                // 加载问题详情
                                String str = JsonUtils.getKeyResult(response, "rtnMsg");
                                showData(str);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 子线程加载图片信息
     */
    private void showDataSync(final String html){
        //开启加载进度条
        loadingDialog.show();
        // The splitting runs on an io thread (subscribeOn) while each piece is appended on the
        // main thread (observeOn), so the UI thread is not blocked and the views are only changed
        // from the UI thread.
        Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                showEditData(emitter, html);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(String text) {
                        // Any piece containing the site-image host prefix is taken as an image in
                        // the "src&width&height" form built by showEditData; every other piece is
                        // appended as a text block after the last one.
                        if (text.contains("http://cdz.")) {
                            tv_q_content.addImageViewAtIndex(tv_q_content.getLastIndex(), text);
                        } else {
                            tv_q_content.addTextViewAtIndex(tv_q_content.getLastIndex(), text);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Pieces appended before the failure stay in tv_q_content; only the
                        // progress dialog is closed and a toast is shown.
                        loadingDialog.dismiss();
                        e.printStackTrace();
                        ToastUtil.showToast(getApplicationContext(), "图片不存在或已损坏", 0);
                    }

                    @Override
                    public void onComplete() {
                        //关闭加载进度条
                        loadingDialog.dismiss();
                    }
                });
    }
    /**
     * 将图文混合文本根据图片标签切割，一部分一部分添加到控件
     */
    private void showEditData(ObservableEmitter<String> emitter,final String html) {
        try {
            // StringUtils.cutStringByImgTag splits the HTML into an ordered list of text pieces
            // and image-tag pieces, which are emitted in the same order.
            List<String> textList = StringUtils.cutStringByImgTag(html);
            for (int i = 0; i < textList.size(); i++) {
                String text = textList.get(i);
                // A piece is treated as an image only when it has the custom img tag and all of
                // src, width and height; a tag missing any of these is emitted as plain text.
                if (text.contains("<cdz img")&& text.contains("src=") && text.contains("width=") && text.contains("height=")) {
                    Log.e(TAG, "showEditData——text: "+ text);
                    // Joins the address and size with "&"; for example a src of X, a width of 300
                    // and a height of 200 give "X&300&200", which onNext passes to
                    // addImageViewAtIndex.
                    String src = StringUtils.getImgSrc(text)+"&"+StringUtils.getImgSrcW(text)+"&"+StringUtils.getImgSrcH(text);//获取图片地址及宽高
                    Log.e(TAG, "showEditData_new_s: "+src);
                    //判断是否是站内图片地址
                    if(src.contains("http://cdz.")) {
                        emitter.onNext(src);
                    }
                } else {
                    emitter.onNext(text);
                }
            }
            //事件结束
            emitter.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            // An exception partway through the loop leaves the pieces already emitted on screen
            // and ends the stream through onError.
            emitter.onError(e);
        }
    }

    /**
     * 显示问题详情信息
     * str  问题详情数据
     */
    private void showData(String str) {
        Log.e(TAG, "showData: "+str );
        //问题id
        q_id = JsonUtils.getKeyResult(str, "id");
        //问题标题
        title = JsonUtils.getKeyResult(str, "title");
        //问题描述
        final String description = JsonUtils.getKeyResult(str, "description");
        //问题发布时间
        String ctime = JsonUtils.getKeyResult(str, "ctime");
        //问题提供者车型
        String chexing = JsonUtils.getKeyResult(str, "chexing");
        //问题提供者的昵称
        String nickname = JsonUtils.getKeyResult(str, "nickname");
        //问题提供者的手机号  未设置昵称的时候使用
        String username = JsonUtils.getKeyResult(str, "username");
        //问题提供者头像
        String userpic = JsonUtils.getKeyResult(str, "userpic");
        //问题描述信息---非图文混排
        String desc = JsonUtils.getKeyResult(str, "desc");
        //是否被关注
        my_care = JsonUtils.getKeyResult(str, "my_care");
        // tv_d always gets the plain desc text, even when it is later hidden.
        tv_d.setText(desc);
        // When both the plain and the rich description are empty, the whole description area,
        // including the toggle, is hidden.
        if("".equals(desc)&&"".equals(description)) {
            tv_control.setVisibility(View.GONE);//问题描述是否完整显示
            tv_d.setVisibility(View.GONE);//问题描述
            tv_q_content.setVisibility(View.GONE);
        } else {
            tv_control.setVisibility(View.VISIBLE);//问题描述是否完整显示
            //判断问题描述信息是否为图文混排
            if(description.contains("<cdz img")) {//图文混排
                // post queues the rebuild on the view's message queue; clearAllLayout runs first
                // so that a reload from onResume or a refresh does not append the pieces a second
                // time.
                tv_q_content.post(new Runnable() {
                    @Override
                    public void run() {
                        //全面清空
                        tv_q_content.clearAllLayout();
                        //使用子线程加载图文混排数据流
                        showDataSync(description);
                    }
                });
                if(isOpen) {
                    tv_q_content.setVisibility(View.VISIBLE);
                    tv_d.setVisibility(View.GONE);
                    tv_control.setText("收起");
                } else {
                    tv_q_content.setVisibility(View.GONE);
                    tv_d.setVisibility(View.VISIBLE);
                    tv_control.setText("全文");
                }
            } else {
                tv_q_content.post(new Runnable() {
                    @Override
                    public void run() {
                        //全面清空
                        tv_q_content.clearAllLayout();
                        //使用子线程加载图文混排数据流
                        showDataSync(description);
                    }
                });
                // Plain descriptions get a toggle only when they are longer than 65 characters: a
                // 100-character desc starts collapsed with tv_d and "全文", while a 40-character one
                // shows tv_q_content directly and hides both tv_d and the toggle.
                if(desc.length()>65) {
                    if(isOpen) {
                        tv_q_content.setVisibility(View.VISIBLE);
                        tv_d.setVisibility(View.GONE);
                        tv_control.setText("收起");
                    } else {
                        tv_q_content.setVisibility(View.GONE);
                        tv_d.setVisibility(View.VISIBLE);
                        tv_control.setText("全文");
                    }
                } else {
                    tv_control.setVisibility(View.GONE);
                    tv_d.setVisibility(View.GONE);
                    tv_q_content.setVisibility(View.VISIBLE);
                }
            }
        }
        // 设置问题发布时间
        tv_q_time.setText(ctime);
        // 设置问题标题
        tv_q_title.setText(title);
        // 设置问题提供者的名字
        String name = "".equals(nickname) ? Util.handlePhone(username) : nickname;
        tv_q_name.setText(name);
        // 设置问题提供者车型
        tv_q_car.setText(CarTypeUtil.getCarType(chexing));
        // 设置问题提供者的头像
        if ("".equals(userpic)) {
            Picasso.with(this)
                    .load(R.drawable.icon_face2_0)
                    .transform(new CircleTransform())
                    .into(iv_q_icon);
        } else {
            Picasso.with(this)
                    .load(userpic)
                    .error(R.drawable.icon_face2_0)
                    .placeholder(R.drawable.icon_face2_0)
                    .transform(new CircleTransform())
                    .into(iv_q_icon);
        }
        // 关注
        if ("0".equals(my_care)) {
            // 未关注
            rl_mark.setBackgroundResource(R.drawable.qa_text_greenline);
            tv_q_mark.setVisibility(View.VISIBLE);
            tv_q_marked.setVisibility(View.GONE);
        } else {
            // 已关注
            rl_mark.setBackgroundResource(R.drawable.qa_text_greyline);
            tv_q_mark.setVisibility(View.GONE);
            tv_q_marked.setVisibility(View.VISIBLE);
        }
        // 加载回答列表
        String answer = JsonUtils.getKeyResult(str, "answer");
        Gson gson = new Gson();
        // The answer array is parsed into a new list and wrapped in a new AnswerAdapter, so the
        // list is replaced on each load.
        answers = gson.fromJson(answer, new TypeToken<ArrayList<AnswerBean>>() {}.getType());
        // 显示排序切换
        ll_sort.setVisibility(View.VISIBLE);
        // 设置回答条数
        tv_q_num.setVisibility(View.VISIBLE);
        // The count label reads, for example, "3个回答" for three answers; Gson returns null for an
        // empty or absent answer value.
        tv_q_num.setText(answers.size() + "个回答");
        // 回答列表加载
        AnswerAdapter mAdapter = new AnswerAdapter(answers,QuestionActivity.this);
        lv.setAdapter(mAdapter);
    }

    /**
     * 显示分享界面
     */

    private void showSimpleBottomSheetGrid(final ChargingShareBean bean) {
        // Each grid item's last-but-one argument is its tag (0, 1 or 2), which the click handler
        // reads back to pick the platform.
        new QMUIBottomSheet.BottomGridSheetBuilder(QuestionActivity.this)
                .addItem(R.drawable.icon_share_wechat, "微信", 0, 0)
                .addItem(R.drawable.icon_share_wechatquan, "朋友圈", 1, 0)
                .addItem(R.drawable.icon_share_qq, "QQ", 2, 0)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        // The sheet is closed before sharing starts, so the platform screen opens
                        // with no sheet left behind.
                        dialog.dismiss();
                        int tag = (int) itemView.getTag();
                        switch (tag) {
                            case 0:
                                share(Wechat.NAME, bean);
                                break;
                            case 1:
                                share(WechatMoments.NAME, bean);
                                break;
                            case 2:
                                share(QQ.NAME, bean);
                                break;
                        }
                    }
                })
                .build()
                .show();
    }
    /**
     * 封装好的分享
     * @param type 分享平台名
     * @param bean 分享内容
     */
    private void share(final String type, final ChargingShareBean bean) {
        // Shares as a web page: the title link and the page link are both the question's share
        // URL, and the text and image come from the bean.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(bean.getText());
        sp.setTitle(bean.getTitle());
        sp.setTitleUrl(bean.getUrl());	// 标题的超链接
        sp.setUrl(bean.getUrl());//链接
        sp.setImageUrl(bean.getIcon());
        sp.setShareType(Platform.SHARE_WEBPAGE);//网页形式
        Platform platform = ShareSDK.getPlatform(type);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                LogUtils.e(arg2.getMessage());
            }
            @Override
            public void onComplete(Platform arg0, int arg1,HashMap<String, Object> arg2) {
                // On success the share event is logged; a logged-in user then asks the server for
                // share points, and anyone else just sees "分享成功".
                MobclickAgent.onEvent(getApplicationContext(), "0082");
                if(MainApplication.isLogin()) {
                    //用户已经登录----积分获取
                    getShareIntegral();
                } else {
                    ToastUtil.showToast(getApplicationContext(), "分享成功", 0);
                }
            }
            @Override
            public void onCancel(Platform arg0, int arg1) {
            }
        });
        platform.share(sp);
    }

    /**
     * 问答分享对象封装
     */
    private void questionShare() {
        ChargingShareBean bean = new ChargingShareBean();
        // The share card uses a fixed logo under pic_url, the question title, a share page keyed
        // by q_id, and the answer count as its text.
        bean.setIcon(MainApplication.pic_url+"test/star/share_logo.png");
        bean.setTitle(title);
        bean.setUrl("http://share.example/cdz/question-detail.html?quesid="+q_id);
        bean.setText(answers.size()+"个回答");
        showSimpleBottomSheetGrid(bean);
    }

    /**
     * 关注问答信息
     */
    private void markInfo(String id) {
        dialog.show();
        // Follows the question: the id and phone go in the query string and the password goes as a
        // POST form field.
        String url = MainApplication.url + "/zhannew/basic/web/index.php/question/care?id=" + id + "&phone=" + MainApplication.userPhone;
        OkHttpUtils
                .post()
                .url(url)
                .addParams("password", MainApplication.userPassword)
                .build()
                .connTimeOut(6000)
                .readTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call arg0, Exception arg1) {
                        dialog.cancel();
                        ToastUtil.showToast(getApplicationContext(), "请检查当前网络", 0);
                    }

                    @Override
                    public void onResponse(String response) {
                        dialog.cancel();
                        String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                        String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                        //01 关注成功
                        if ("01".equals(rtnCode)) {
                            my_care = "1";
                            ToastUtil.showToast(getApplicationContext(), rtnMsg, 0);
                            rl_mark.setBackgroundResource(R.drawable.qa_text_greyline);
                            tv_q_mark.setVisibility(View.GONE);
                            tv_q_marked.setVisibility(View.VISIBLE);
                            MobclickAgent.onEvent(getApplicationContext(), "0084");
                        } else {
                            ToastUtil.showToast(getApplicationContext(), rtnMsg, 0);
                        }
                    }
                });
    }

    /**
     * 取消关注信息
     */
    private void cancelMarkInfo(String id) {
        dialog.show();
        String url = MainApplication.url + "/zhannew/basic/web/index.php/question/dis-care?id=" + id + "&phone=" + MainApplication.userPhone;
        OkHttpUtils
                .post()
                .url(url)
                .addParams("password", MainApplication.userPassword)
                .build()
                .connTimeOut(6000)
                .readTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call arg0, Exception arg1) {
                        dialog.cancel();
                        //取消失败
                        ToastUtil.showToast(getApplicationContext(), "请检查当前网络", 0);
                    }

                    @Override
                    public void onResponse(String response) {
                        dialog.cancel();
                        String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                        String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                        if ("01".equals(rtnCode)) {
                            // Mirror of markInfo: on "01" my_care goes back to "0" and the green
                            // follow style returns.
                            my_care = "0";
                            ToastUtil.showToast(getApplicationContext(), rtnMsg, 0);
                            rl_mark.setBackgroundResource(R.drawable.qa_text_greenline);
                            tv_q_mark.setVisibility(View.VISIBLE);
                            tv_q_marked.setVisibility(View.GONE);
                        } else {
                            ToastUtil.showToast(getApplicationContext(), rtnMsg, 0);
                        }
                    }
                });
    }

    /**
     * 菜单选项监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // 点击返回
                finish();
                break;
            case R.id.rl_answer:
                // 点击回答
                if (MainApplication.isLogin()) {
                    // 跳转到回答的页面
                    Intent intent = new Intent(getApplicationContext(), EditAnswerActivity.class);
                    intent.putExtra("a_id", q_id);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "请先登录", 0);
                    // 跳转到登录界面
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_share:
                //分享问答
                if (answers == null)
                    return;
                if (title == null)
                    return;
                if (q_id == null)
                    return;
                questionShare();
                break;
            case R.id.rl_mark:
                // 关注和取消关注
                if (MainApplication.isLogin()) {
                    // 用户已登录
                    MobclickAgent.onEvent(getApplicationContext(), "0508");
                    // Follows when my_care is "0" and unfollows when it is "1"; with any other
                    // value the click only logs the event.
                    if (q_id != null) {
                        if (my_care != null && "0".equals(my_care)) {
                            markInfo(q_id);
                        } else if (my_care != null && "1".equals(my_care)) {
                            cancelMarkInfo(q_id);
                        }
                    }
                } else {
                    //用户尚未登录
                    ToastUtil.showToast(getApplicationContext(), "请先登录", 0);
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    // Set so that returning from the login screen reloads the detail with the new
                    // user_id and a fresh my_care.
                    isRefresh = true;
                }
                // Set on every follow-button click, whether or not the user is logged in, so the
                // unanswered list reloads on its next resume.
                UnansweredActivity.isRefresh = true;
                break;
            case R.id.ll_sort:
                //点击排序弹出框切换
                final SortPopWindow sortPopWindow = new SortPopWindow(this);
                sortPopWindow.setUi(sortType);
                sortPopWindow.showPopupWindow(ll_sort, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_1:
                                // 点赞排序
                                sortType = "agree";
                                sortPopWindow.dismiss();
                                tv_sort.setText("按点赞排序");
                                // Each choice updates sortType and the label before the request,
                                // so the request sends the new order even if it then fails.
                                getQuestionSort();
                                break;
                            case R.id.tv_2:
                                // 回答时间排序
                                sortType = "ctime";
                                sortPopWindow.dismiss();
                                tv_sort.setText("按时间排序");
                                getQuestionSort();
                                break;
                        }
                    }
                });
                break;
            case R.id.tv_control: //问题描述收起功能
                // The toggle flips isOpen and swaps the short text and the full content in both
                // directions.
                if(isOpen) {
                    tv_control.setText("全文");
                    tv_d.setVisibility(View.VISIBLE);
                    tv_q_content.setVisibility(View.GONE);
                    isOpen = false;
                } else {
                    tv_control.setText("收起");
                    tv_d.setVisibility(View.GONE);
                    tv_q_content.setVisibility(View.VISIBLE);
                    isOpen = true;
                }
                break;
            // Tapping the short text only expands; collapsing is done with tv_control.
            case R.id.tv_d://问题描述展开功能
                tv_control.setText("收起");
                tv_d.setVisibility(View.GONE);
                tv_q_content.setVisibility(View.VISIBLE);
                isOpen = true;
                break;
            case R.id.tv_q_content://问题描述收起功能
                tv_control.setText("全文");
                tv_d.setVisibility(View.VISIBLE);
                tv_q_content.setVisibility(View.GONE);
                isOpen = false;
                break;
        }
    }

    /**
     * 切换排序方式  agree
     */
    private void getQuestionSort() {
        // Fetches the same detail URL as getQuestionDetails, but on success only the answer list
        // and its count are refreshed; the header and description keep their values.
        dialog.show();
        String url;
        if (MainApplication.isLogin()) {
            //用户已经登录
            url = MainApplication.url + "/zhannew/basic/web/index.php/question/question-detail?id=" + q_id + "&order=" + sortType + "&user_id=" + MainApplication.userId;
        } else {
            //用户尚未登录
            url = MainApplication.url + "/zhannew/basic/web/index.php/question/question-detail?id=" + q_id + "&order=" + sortType;
        }
        // 问题详情列表答案排序
        OkHttpUtils.get().url(url).build().readTimeOut(6000).connTimeOut(6000).execute(new StringCallback() {

            @Override
            public void onError(Call arg0, Exception arg1) {
                dialog.cancel();
                ToastUtil.showToast(getApplicationContext(), "请检查当前网络", 0);
            }

            @Override
            public void onResponse(String response) {
                dialog.cancel();
                try {
                    String errcode = JsonUtils.getKeyResult(response, "rtnCode");
                    //返回数据成功
                    if ("01".equals(errcode)) {
                        String str = JsonUtils.getKeyResult(response, "rtnMsg");
                        String answer = JsonUtils.getKeyResult(str, "answer");
                        Gson gson = new Gson();
                        // The old list is emptied before the new one replaces it, so the adapter
                        // still attached to the list view sees no stale rows.
                        if (answers != null) {
                            answers.clear();
                        }
                        answers = gson.fromJson(answer, new TypeToken<ArrayList<AnswerBean>>() {}.getType());
                        // 显示排序切换
                        ll_sort.setVisibility(View.VISIBLE);
                        // 显示回答条数
                        tv_q_num.setVisibility(View.VISIBLE);
                        // The count is taken from the newly parsed list, so it follows the
                        // re-sorted result.
                        tv_q_num.setText(answers.size() + "个回答");
                        AnswerAdapter mAdapter = new AnswerAdapter(answers,QuestionActivity.this);
                        lv.setAdapter(mAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取分享积分
     */
    private void getShareIntegral(){
        // Sets no timeouts, so the library defaults apply; an error is ignored with no message.
        String url = MainApplication.url + "/zhannew/basic/web/index.php/member/insert-task?userid=" + MainApplication.userId;
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        // On "01" the plusScore value is shown in rl_point with the loaded
                        // animation and hidden again after 1000 ms; any other code falls back to a
                        // "分享成功" toast.
                        if(JsonUtils.getKeyResult(response,"rtnCode").equals("01")){
                            String plusScore = JsonUtils.getKeyResult(response, "plusScore");
                            //分享成功得到积分
                                tv_point.setText(plusScore);
                                rl_point.setVisibility(View.VISIBLE);
                                rl_point.startAnimation(animation);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        rl_point.setVisibility(View.GONE);
                                    }
                                },1000);

                        } else {
                            ToastUtil.showToast(getApplicationContext(),"分享成功",0);
                        }
                    }
                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });


    }


    @Override
    protected void onPause() {
        super.onPause();
        // Ends the Umeng session started in onResume.
        MobclickAgent.onPause(this);
    }
}
