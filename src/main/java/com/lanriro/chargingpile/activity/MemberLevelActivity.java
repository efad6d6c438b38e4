/*
 * Shows the signed-in member's avatar, nickname, level badge and growth score, plus a grid of
 * seven privileges that each open a detail dialog. onCreate calls initView, which binds the views
 * and then runs setEvent and bindViewData. bindViewData starts the asynchronous getUserLevel
 * request. Its response sets the progress bar maximum, stores the score in current_integral and
 * only then starts mRunnable, which steps the bar upward through mHandler. The privilege dialog's
 * button leads to the points shop (goShop), an invite page or the voucher request getChargeTicket.
 * Every request reads user data from static fields of MainApplication.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.util.Util;
import com.lanriro.chargingpile.view.MemberPrivilegeDialog;
import com.lanriro.chargingpile.view.RoundImageView;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 等级与特权
 */
public class MemberLevelActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "MemberLevelActivity";
    private ImageView iv_back, iv_level_img;
    private RoundImageView iv_icon;
    private TextView tv_nickname, tv_right, tv_current_level, tv_next_level;
    private TextView tv_current_integral, tv_total_integral, tv_levelcha;
    private GridView gridview;
    /**
     * Icons, titles and eligibility labels of the seven privilege cells. bindViewData reads the
     * three arrays with the same index, so they must keep equal length and the same order. The
     * positions 0 to 6 in onItemClick refer to that same order.
     */
    private int[] imageRes = {R.drawable.icon_privilege1, R.drawable.icon_privilege2, R.drawable.icon_privilege3,
            R.drawable.icon_privilege4, R.drawable.icon_privilege5, R.drawable.icon_privilege6, R.drawable.icon_privilege7,};
    private String[] name = {"等级标识", "充电币回馈", "车主商城", "邀请返现", "充电抵扣券", "专属兑换", "核心车主群"};
    private String[] condition = {"所有会员", "所有会员", "所有会员", "所有会员", "白银以上", "黄金以上", "铂金以上"};
    private ProgressBar progressBar;
    /**
     * Upper limit of the progress animation. The 2000 start value is overwritten in getUserLevel
     * before mRunnable is started, so the animation only ever counts to the score the server
     * returned.
     */
    private int current_integral = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_level);
        // 设置状态栏颜色
        BarColorUtil.initStatusBarColor(this);
        //初始化组件
        initView();
    }
    /**
     * :初始化组件
     */
    private void initView() {
        // The views are looked up first because setEvent, bindViewData and the network callbacks
        // all use these fields. Calling those two methods before this block would touch null
        // views.
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_current_integral = (TextView) findViewById(R.id.tv_current_integral);
        tv_total_integral = (TextView) findViewById(R.id.tv_total_integral);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_icon = (RoundImageView) findViewById(R.id.iv_icon);
        iv_level_img = (ImageView) findViewById(R.id.iv_level_img);
        gridview = (GridView) findViewById(R.id.gridview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        //设置监听
        setEvent();
        //绑定数据
        bindViewData();
    }

    /**
     * 设置监听
     */
    private void setEvent() {
        tv_right.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // Grid taps go to onItemClick, which chooses the dialog by position.
        gridview.setOnItemClickListener(this);
    }

    /**
     * 绑定数据
     */
    private void bindViewData() {
        //显示会员头像
        try {
            // Picasso loads the avatar asynchronously and uses the same drawable as both the
            // placeholder and the failure image. An exception while building the request is only
            // printed, so the rest of the screen is still bound.
            Picasso.with(this)//
                    .load(MainApplication.userIcon)//
                    .error(R.drawable.icon_face2_0)//
                    .placeholder(R.drawable.icon_face2_0)//
                    .into(iv_icon);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //获取用户等级和成长值
        getUserLevel();

        //显示昵称
        if (MainApplication.userNickname.equals("")) {
            // When the nickname is empty, the phone number is shown instead, after passing through
            // Util.handlePhoneComment.
            tv_nickname.setText(Util.handlePhoneComment(MainApplication.userPhone));
        } else {
            tv_nickname.setText(MainApplication.userNickname);
        }

        //设置特权宫格
        int len = imageRes.length;
        // One map per privilege, with the keys image, name and condition. SimpleAdapter puts each
        // key's value into the view whose id sits at the same index of its id array, so key order
        // and id order must match.
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < len; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("image", imageRes[i]);
            item.put("name", name[i]);
            item.put("condition", condition[i]);
            data.add(item);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.item_member_gridview,
                new String[]{"image", "name", "condition"},
                new int[]{R.id.iv_level_img, R.id.tv_level_name, R.id.tv_level_condition});
        gridview.setAdapter(adapter);
    }

    /**
     * 处理单击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:  //等级规则
                // The level rules page opens in MyWebViewActivity, which receives the address in
                // the "url" extra.
                Intent intent = new Intent(getApplication(), MyWebViewActivity.class);
                intent.putExtra("url", "http://site.example/cdz/levelrule.html");
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取用户等级和成长值
     */
    private void getUserLevel() {
        String encode = null;
        // Token source: the current epoch seconds minus MainMapActivity.cha minus 3 more seconds.
        // For example, 1000000 with cha 20 gives 999977. The number is DES3-encoded and then
        // URL-encoded before it goes into the query.
        long appTime = System.currentTimeMillis() / 1000;
        long updatetime = appTime - MainMapActivity.cha - 3;
        try {
            encode = URLEncoder.encode(DES3.encode(String.valueOf(updatetime)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The id, phone and token travel in the query string, while the password is sent as a POST
        // form field.
        String url = MainApplication.url + "/zhannew/basic/web/index.php/member/get-grow-score?" +
                "id=" + MainApplication.userId + "&phone=" + MainApplication.userPhone + "&token=" + encode;
        OkHttpUtils.post().url(url).addParams("password", MainApplication.userPassword).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: getUserLevel=" + response);
                // Only rtnCode "01" updates the screen. rtnMsg holds a nested object whose
                // my_levels object carries the current score and level name plus the next level's
                // score and name. Any other code, or a network error, leaves the layout's defaults
                // in place.
                String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                if (rtnCode != null && rtnCode.equals("01")) {
                    String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                    String my_levels = JsonUtils.getKeyResult(rtnMsg, "my_levels");

                    String my_score = JsonUtils.getKeyResult(my_levels, "my_score");
                    String name = JsonUtils.getKeyResult(my_levels, "name");

                    String next_score = JsonUtils.getKeyResult(my_levels, "next_score");
                    String next_name = JsonUtils.getKeyResult(my_levels, "next_name");
                    // An empty next_score means there is no higher level: the total label is
                    // hidden and the maximum becomes the user's own score, so the bar ends full.
                    // Otherwise the maximum is next_score. For example, score 350 with next_score
                    // 500 shows "350" and "/500" and the bar stops at 70 percent.
                    if(next_score.equals("")){
                        tv_total_integral.setVisibility(View.GONE);
                        progressBar.setMax(Integer.parseInt(my_score));
                    }else{
                        tv_total_integral.setText("/"+next_score);
                        progressBar.setMax(Integer.parseInt(next_score));
                    }
                    // The level name picks the badge drawable. Six names are recognised; any other
                    // name keeps the image from the layout.
                    if (name.equals("普通")) {
                        iv_level_img.setImageResource(R.drawable.icon_level_putong);
                    } else if (name.equals("青铜")) {
                        iv_level_img.setImageResource(R.drawable.icon_level_qinftong);
                    } else if (name.equals("白银")) {
                        iv_level_img.setImageResource(R.drawable.icon_level_baiyin);
                    } else if (name.equals("黄金")) {
                        iv_level_img.setImageResource(R.drawable.icon_level_huangjin);
                    } else if (name.equals("铂金")) {
                        iv_level_img.setImageResource(R.drawable.icon_level_bojin);
                    } else if (name.equals("钻石")) {
                        iv_level_img.setImageResource(R.drawable.icon_level_zunshi);
                    }
                    tv_current_integral.setText(my_score);
                    // This assignment must come before the thread starts, because mRunnable reads
                    // current_integral as its loop limit.
                    current_integral = Integer.parseInt(my_score);
                    new Thread(mRunnable).start();
                }
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each position passes that privilege's title, condition and rule strings, a type from 1
        // to 7 and a button text. Only types 3, 4 and 5 get a non-empty button text.
        switch (position) {
            case 0:
                showDialog(getResources().getString(R.string.privilege1_title), //
                        getResources().getString(R.string.privilege1_condition),//
                        getResources().getString(R.string.privilege1_rule),//
                        false, 1, "");
                break;
            case 1:
                showDialog(getResources().getString(R.string.privilege2_title),//
                        getResources().getString(R.string.privilege2_condition),
                        getResources().getString(R.string.privilege2_rule),//
                        false, 2, "");
                break;
            case 2:
                showDialog(getResources().getString(R.string.privilege3_title),//
                        getResources().getString(R.string.privilege3_condition), //
                        getResources().getString(R.string.privilege3_rule), //
                        true, 3, "去商城");
                break;
            case 3:
                showDialog(getResources().getString(R.string.privilege4_title),//
                        getResources().getString(R.string.privilege4_condition), //
                        getResources().getString(R.string.privilege4_rule), //
                        true, 4, "去邀请");
                break;
            case 4:
                showDialog(getResources().getString(R.string.privilege5_title), //
                        getResources().getString(R.string.privilege5_condition), //
                        getResources().getString(R.string.privilege5_rule), //
                        true, 5, "领取");
                break;
            case 5:
                showDialog(getResources().getString(R.string.privilege6_title), //
                        getResources().getString(R.string.privilege6_condition), //
                        getResources().getString(R.string.privilege6_rule), //
                        false, 6, "");
                break;
            case 6:
                showDialog(getResources().getString(R.string.privilege7_title), //
                        getResources().getString(R.string.privilege7_condition), //
                        getResources().getString(R.string.privilege7_rule), //
                        false, 7, "");
                break;
        }
    }

    /**
     * Builds the cancelable privilege dialog. type is final so the anonymous button listener can
     * read it when the button is pressed.
     */
    private void showDialog(String title, String condition, String rule, //
                            boolean isShowButton, final int type, String buttonText) {
        new MemberPrivilegeDialog(MemberLevelActivity.this)//
                .builder()//
                .setCancelable(true)//
                .setTitle(title)//
                .setCondition(condition)//
                .setRule(rule)//
                .show(buttonText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only types 3, 4 and 5 lead anywhere when the button is pressed; the
                        // other cases do nothing.
                        switch (type) {
                            //等级标识
                            case 1:
                                break;
                            //充电币回馈
                            case 2:
                                break;
                            //车主商城
                            case 3:
                                goShop();
                                break;
                            //邀请返现
                            case 4:
                                // The invite code comes from UserCenterActivity.getShareNo applied
                                // to the numeric user id. parseInt throws if userId is not a
                                // number. Appending Math.random() as the ver parameter makes each
                                // opened address different.
                                String inivite_code = UserCenterActivity.getShareNo(Integer.parseInt(MainApplication.userId));
                                Intent intent = new Intent(getApplication(), MyWebViewActivity.class);
                                intent.putExtra("url", "http://site.example/cdz/yqm.html?code=" + inivite_code //
                                        + "&phone=" + MainApplication.userPhone//
                                        + "&ver=" + Math.random());
                                startActivity(intent);
                                break;
                            //充电抵扣券
                            case 5:
                                getChargeTicket();
                                break;
                            //专属兑换
                            case 6:
                                break;
                        }
                    }
                });

    }

    /**
     * Opens the points shop in CreditActivity with fixed navigation and title colours, then
     * registers the callbacks that page uses for sharing, login and copied codes.
     */
    private void goShop() {
        //积分商城
        //获取服务器时间
        long appTime = System.currentTimeMillis() / 1000;
        Log.i("appTime(long)---", appTime + "");
        // Same token scheme as getUserLevel, but the offset is 5 seconds here instead of 3.
        long updatetime = appTime - MainMapActivity.cha - 5;
        Log.i("updatetime(long)---", updatetime + "");
        Log.i("cha---", MainMapActivity.cha + "");
        String s = String.valueOf(updatetime);
        String encode = null;
        try {
            encode = DES3.encode(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String token = URLEncoder.encode(encode);

        Intent intent = new Intent();
        intent.setClass(this, CreditActivity.class);
        intent.putExtra("navColor", "#fcfcfc");
        intent.putExtra("titleColor", "#222222");
        // Marks the shop flow in shared application state before the shop screen opens.
        MainApplication.goods_type = "shop";

        // The shop address carries user_id only for a logged-in user. Both variants carry the
        // token.
        if (!MainApplication.isLogin()) {
            intent.putExtra("url", "http://cdz.site.example/zhannew/basic/web/index.php/duiba/active?token="+token);
        }else{
            intent.putExtra("url", "http://cdz.site.example/zhannew/basic/web/index.php/duiba/active?user_id=" + MainApplication.userId+"&token="+token);
        }
        startActivity(intent);
        // The listener goes into a static field of CreditActivity and replaces any earlier one.
        // startActivity only queues the launch, so the field is set before the new screen's code
        // runs on the main thread.
        CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
            @Override
            public void onShareClick(final WebView view, String url, String img, String title, String desc) {
                // The share panel is filled from the page's url, image, title and description. The
                // share text is left empty.
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();

                // title标题，微信、QQ和QQ空间等平台使用
                oks.setTitle(title);

                // title标题，微信、QQ（新浪微博不需要标题）
                oks.setTitleUrl(url);

                // text是分享文本，所有平台都需要这个字段
                oks.setText("");

                // imageUrl网络图片地址，Linked-In以外的平台都支持此参数
                oks.setImageUrl(img);

                // url在微信、Wechat Moments和Wechat Favorites中使用
                oks.setUrl(url);

                // comment是我对这条分享的评论，仅在人人网和QQ空间使用
                oks.setComment("我是测试评论文本");

                // site是分享此内容的网站名称，仅在QQ空间使用
                oks.setSite(MemberLevelActivity.this.getString(R.string.app_name));

                // siteUrl是分享此内容的网站地址，仅在QQ空间使用
                oks.setSiteUrl(url);

                // 启动分享GUI
                oks.show(getApplication());

                // A completed share shows a toast and, for logged-in users only, requests share
                // points through getShareIntegral. Share errors and cancels are ignored.
                oks.setCallback(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        Toast.makeText(getApplication(), "分享成功", Toast.LENGTH_SHORT).show();
                        if (MainApplication.isLogin()) {
                            getShareIntegral();
                        }
                        Log.e("onComplete", "分享成功");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
            }

            @Override
            public void onLoginClick(WebView view, final String currentUrl) {
                // On "是", the page's current address is stored in MainApplication.current_url and
                // then LoginActivity opens. "否" has no listener, so it only closes the dialog.
                new AlertDialog.Builder(view.getContext())
                        .setTitle("跳转登录")
                        .setMessage("跳转到登录页面？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MainApplication.current_url = currentUrl;
                                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                            }
                        })
                        .setNegativeButton("否", null)
                        .show();
            }


            @Override
            public void onCopyCode(WebView view, String credits) {
                // Displays the copied code. Both buttons have null listeners, so either one only
                // closes the dialog.
                new AlertDialog.Builder(view.getContext())
                        .setTitle("复制券码")
                        .setMessage("已复制，券码为：" + credits)
                        .setPositiveButton("是", null)
                        .setNegativeButton("否", null)
                        .show();
            }

            @Override
            public void onLocalRefresh(WebView view, String url) {
            }
        };
    }

    /**
     * 领取充电券
     */
    private void getChargeTicket() {
        String encode = null;
        long appTime = System.currentTimeMillis() / 1000;
        long updatetime = appTime - MainMapActivity.cha - 3;
        try {
            // Same 3-second token scheme as getUserLevel. The phone and token go in the query, and
            // the password in the POST body.
            encode = URLEncoder.encode(DES3.encode(String.valueOf(updatetime)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = MainApplication.url + "/zhannew/basic/web/index.php/member/get-redbag?&" +
                "phone=" + MainApplication.userPhone + "&token=" + encode;
        OkHttpUtils.post().url(url).addParams("password", MainApplication.userPassword).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: " + response);
                String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                // "01" means the voucher was granted. Any other code shows the server's rtnMsg as
                // the toast text.
                if (rtnCode.equals("01")) {
                    ToastUtil.showToast(getApplicationContext(), "领取成功", Toast.LENGTH_SHORT);
                } else {
                    String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                    ToastUtil.showToast(getApplicationContext(), rtnMsg, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * 分享得积分
     */
    private void getShareIntegral() {
        // A GET request carrying only userid, with no token or password. The response code is
        // read, but nothing follows on success, and errors are ignored.
        String url = MainApplication.url + "/zhannew/basic/web/index.php/member/insert-task?" +
                "userid=" + MainApplication.userId;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: getShareIntegral=" + response);
                String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                if ("01".equals(rtnCode)) {

                }
            }
        });
    }
    /**
     * The handler is created with the activity on the main thread, so handleMessage runs there and
     * may touch the progress bar. msg.what carries the progress value to set.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //更新进度
            progressBar.setProgress(msg.what);
        }
    };
    /**
     * Animates the bar in steps from a background thread, sleeping 50 ms before each message. The
     * step is 20 when the score is below 200, otherwise 200. Score 150 sends 0, 20, …, 140 and
     * then 150. Score 1000 sends 0, 200, …, 1000 and then 1000 again.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            int i = 0;
            while (i <= current_integral) {
                //得到一个消息对象
                Message msg = mHandler.obtainMessage();
                //将i变量赋值给msg的what值
                msg.what = i;
                // The step size is chosen from the final score, not from i, so one score always
                // uses one step size throughout the animation.
                if (current_integral < 200) {
                    i = i + 20;
                } else {
                    i = i + 200;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //发送消息
                mHandler.sendMessage(msg);
            }
            //最后停在用户的成长值上
            mHandler.sendEmptyMessage(current_integral);
        }
    };
}
