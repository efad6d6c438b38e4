/*
 * Shows the summary of a finished charging order that arrives as a serialized ChargingBean, then
 * asks the server which extras this order offers and reveals the matching views. onCreate runs
 * getIntentData before initViews, because initViews writes the fields that getIntentData filled
 * into the text views. initData then sends an asynchronous request, and its callback toggles the
 * red-envelope banner and the print icon. The comment button passes the station, pile and external
 * order ids to ChargingCommentActivity and closes this screen. Helpers for a ShareSDK WeChat share
 * popup and for signed rating and comment requests sit alongside, with this activity acting as the
 * share result listener.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.LogUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.ChargingBean;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.Md5Util;
import com.lanriro.chargingpile.view.RatingBarView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;

/**
 * Implements PlatformActionListener so ShareSDK reports share results back to this activity; all
 * three result callbacks have empty bodies, so a share outcome changes nothing on screen.
 */
public class OderDetailsActivity extends Activity implements View.OnClickListener, PlatformActionListener {

    private ImageView iv_back;
    private TextView tv_name, tv_zhuang_no, tv_charging_time, tv_charging_liang,
            tv_charging_cost, tv_charging_hongbao, tv_charging_shifu, tv_service_cost, tv_submit, tv_tishi,tv_gocomment;
    private EditText et_pinglun;
    private RatingBar ratingBar;
    /**
     * Star rating value, concatenated into both the query and the signed string of submitPF.
     */
    private String star_level="";
    private TextView tv_pinglun;
    /**
     * Filled from the ChargingBean in getIntentData; time stays null when the bean has no time
     * charge, and initViews checks for that before showing it.
     */
    private String order_id, jine, hongbao, shifu, time, zhuang_id, zhan_idc, out_order_id, name, serviceCharge, liang, powerCharge, end_info;
    private RelativeLayout rl_end_info;
    private RatingBarView ratingBarView;
    private ImageView iv_hongbao,iv;
    private PopupWindow popupWindow;
    private View popupWindowView;
    /**
     * Share content for the popup; url starts as "1" and text as a single space, so showHongBao's
     * all-empty test is false with these defaults.
     */
    private String url = "1", icon = "", title = "", text = " ",activeUrl;
    private LinearLayout red_paper_bag_bottom,ll_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oder_details);
        BarColorUtil.initStatusBarColor(this);
        // Must run before initViews, which copies these fields into the views and calls equals on
        // end_info.
        getIntentData();
        initViews();
        // Runs after initViews because its callback touches tv_gocomment, red_paper_bag_bottom and
        // iv, which must already be bound.
        initData();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        tv_service_cost=findViewById(R.id.tv_service_cost);
        ll_order=findViewById(R.id.ll_order);
        et_pinglun = (EditText) findViewById(R.id.et_pinglun);
        tv_pinglun = (TextView) findViewById(R.id.tv_pinglun);
        tv_gocomment=(TextView)findViewById(R.id.tv_gocomment);
        red_paper_bag_bottom=(LinearLayout) findViewById(R.id.red_paper_bag_bottom);
        iv=(ImageView)findViewById(R.id.iv);

        tv_gocomment.setOnClickListener(this);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(name);
        tv_zhuang_no = (TextView) findViewById(R.id.tv_zhuang_no);
        tv_zhuang_no.setText(zhuang_id);
        tv_charging_time = (TextView) findViewById(R.id.tv_charging_time);


        // A null or empty time leaves whatever text the layout gives this view.
        if (time != null && !time.equals("")) {
            tv_charging_time.setText(time);
        }


        tv_charging_liang = (TextView) findViewById(R.id.tv_charging_liang);
        tv_charging_liang.setText(liang + "度");

        tv_charging_cost = (TextView) findViewById(R.id.tv_charging_cost);
        tv_charging_cost.setText(powerCharge+ "元");

        tv_charging_hongbao = (TextView) findViewById(R.id.tv_charging_hongbao);
        // The red-envelope amount is shown as a deduction by prefixing a minus sign, e.g. 2.00
        // becomes -2.00元.
        tv_charging_hongbao.setText("-" + hongbao + "元");

        tv_charging_shifu = (TextView) findViewById(R.id.tv_charging_shifu);
        tv_charging_shifu.setText(shifu);

        tv_service_cost.setText(serviceCharge + "元");

        tv_tishi = (TextView) findViewById(R.id.tv_tishi);
        rl_end_info = (RelativeLayout) findViewById(R.id.rl_end_info);
        // An empty end_info hides the whole end-info row instead of showing a blank message.
        if (end_info.equals("")) {
            rl_end_info.setVisibility(View.GONE);
        } else {
            rl_end_info.setVisibility(View.VISIBLE);
            tv_tishi.setText(end_info);
        }

        // When the caller passed an activity_url, that page opens in the in-app web view one
        // second later, on top of this order screen.
        if (EmptyUtils.isNotEmpty(activeUrl)) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent intent = new Intent(getApplication(), MyWebViewActivity.class);
                    intent.putExtra("url", activeUrl);
                    startActivity(intent);
                }
            }, 1000);
        }

    }


    /**
     * 得到上个界面传递过来的数据
     */
    private void getIntentData() {
        // The caller must put a ChargingBean under charging_data; every order field below is read
        // from it.
        ChargingBean bean = (ChargingBean) getIntent().getSerializableExtra("charging_data");
        if (bean.getTimeCharge() != null) {
            time = bean.getTimeCharge();
        }

        jine = bean.getTotalMoney();
        hongbao = bean.getRedMoney();
        shifu = bean.getUserMoney();
        liang = bean.getPower();
        end_info = bean.getEndInfo();
        zhuang_id = bean.getStubId();
        zhan_idc = bean.getZhanID();
        order_id = bean.getOrderId();
        out_order_id = bean.getOutOrderId();
        name = bean.getZhanname();
        serviceCharge =  bean.getServiceMoney();
        powerCharge =  bean.getElecMoney();
        // activity_url is a separate string extra, not part of the bean; when absent it is null,
        // and initViews then skips the delayed page.
        activeUrl =  getIntent().getStringExtra("activity_url");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Sends the external order id, not order_id, under the order_id key, and finishes this
            // activity so that back from the comment screen does not return here.
            case R.id.tv_gocomment:
                Intent i=new Intent(getApplicationContext(), ChargingCommentActivity.class);
                i.putExtra("zhan_id",zhan_idc);
                i.putExtra("order_id",out_order_id);
                i.putExtra("zhuang_id",zhuang_id);
                startActivity(i);
                finish();
                break;
        }
    }


    /**
     * 显示红包界面
     */
    private void showHongBaoView() {
        LayoutInflater minflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new popup and view are inflated on every call; the popup fills the screen and is
        // focusable.
        popupWindowView = minflater.inflate(R.layout.view_share_hongbao, null);
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popupAnimation);

        TextView tv_wechat = (TextView) popupWindowView.findViewById(R.id.tv_share_wechat);
        tv_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform.ShareParams sp = new Platform.ShareParams();//分享的内容#1
                sp.setTitle(title); //名称
                sp.setText(text);//分享的介绍问题
                // The image link is the server base url plus the upload folder and the icon file
                // name.
                sp.setImageUrl(MainApplication.url + "/zhannew/uploadfile/" + icon); //设置图片的链接
                sp.setUrl(url.toString());//跳转连接
                sp.setShareType(4);
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);//微信分享SDK
                wechat.setPlatformActionListener(OderDetailsActivity.this);
                wechat.share(sp);
                popupWindow.dismiss();
            }
        });

        TextView tv_friends = (TextView) popupWindowView.findViewById(R.id.tv_share_friend);
        tv_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Moments share sets only title, link and image, with no text.
                Platform.ShareParams sp = new Platform.ShareParams();//分享的内容#1
                sp.setTitle(title); //名称
                sp.setUrl(url.toString());//跳转连接
                sp.setImageUrl(MainApplication.url + "/zhannew/uploadfile/" + icon); //设置图片的链接
                sp.setShareType(4);
                Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);//微信分享SDK
                wechatMoments.setPlatformActionListener(OderDetailsActivity.this);
                wechatMoments.share(sp);
                popupWindow.dismiss();
            }
        });

        TextView tv_cancle = (TextView) popupWindowView.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // tv_wechat only supplies the window to attach to; the popup itself is centered on screen.
        popupWindow.showAtLocation(tv_wechat, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so Umeng analytics can track time spent on this page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Share results are ignored here; the popup was already dismissed when the share started.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    private void initData() {
        // thirdId is the external order id; the reply decides whether the banner and print icon
        // appear.
        OkHttpUtils.get().url(MainApplication.url + "/zhannew/basic/web/index.php/fenxiang/show?thirdId=" + out_order_id).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                LogUtils.e(response);
                String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                // Any rtnCode other than 01, or a failed request, leaves the banner and print icon
                // as the layout defines them.
                if ("01".equals(rtnCode)) {
                    String data=JsonUtils.getKeyResult(response,"data");
                    String is_share=JsonUtils.getKeyResult(data,"is_share");
                    // Only is_share equal to 1 shows the red-envelope banner and relabels the
                    // comment button; any other value hides the banner.
                    if (EmptyUtils.isNotEmpty(data)&&is_share.equals("1")){
                        tv_gocomment.setText("发表评论领红包");
                        red_paper_bag_bottom.setVisibility(View.VISIBLE);
                    }else{
                      red_paper_bag_bottom.setVisibility(View.GONE);
                    }
                    String is_print=JsonUtils.getKeyResult(data,"is_print");
                    // When is_print is 1, the print icon appears and opens print_url in the in-app
                    // web view; otherwise the icon keeps its layout visibility.
                    if (EmptyUtils.isNotEmpty(data)&&is_print.equals("1")){
                        final String print_url= JsonUtils.getKeyResult(data,"print_url");
                        iv.setVisibility(View.VISIBLE);
                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent  intent=new Intent(getApplicationContext(),MyWebViewActivity.class);
                                intent.putExtra("url",print_url);
                                startActivity(intent);
                            }
                        });
                    }

                }
            }
        });


    }

    private void showHongBao() {
        // The popup is skipped only when url, title, text and icon are all empty; otherwise it
        // opens after 500 ms.
        if (url.equals("") && title.equals("") && text.equals("") && icon.equals("")) {

        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    showHongBaoView();
                }
            }, 500);
        }
    }

    /**
     * Formats a count of seconds as HH:mm:ss by treating it as an instant after the epoch in GMT,
     * e.g. 3725 becomes 01:02:05; whole days drop out, so 90000 gives 01:00:00.
     */
    public String getStandardTime(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        Date date = new Date(1000 * timeStamp);
        String sd = sdf.format(date);
        return sdf.format(date);
    }


    private void submitPF() {
        // Current time in seconds shifted back by MainMapActivity.cha and then 3 more seconds,
        // e.g. a clock of 1000 and a cha of 10 give 987.
        String timer = String.valueOf((System.currentTimeMillis() / 1000 - MainMapActivity.cha) - 3);
        // The sign is an MD5 of the same parameters in alphabetical key order, with zhan_id before
        // zhuang_id, followed by a key; ver is sent but is not part of the signed string.
        String url = "http://203.0.113.10/zhannew/basic/web/index.php/zhanstar/staradd?order_id=" + order_id +
                "&star_level=" + star_level +
                "&supplier=星星充电" +
                "&timer=" + timer +
                "&user_id=" + MainApplication.userId +
                "&ver=1.0&zhuang_id=" + zhuang_id +
                "&zhan_id=" + zhan_idc + "&sign=" +
                Md5Util.md5("order_id=" + order_id +
                        "&star_level=" + star_level +
                        "&supplier=星星充电" +
                        "&timer=" + timer +
                        "&user_id=" + MainApplication.userId +
                        "&zhan_id=" + zhan_idc +
                        "&zhuang_id=" + zhuang_id +
                        "&key=YOUR_SIGN_KEY");
        Log.e("url====pf", url);
        // Uses 10-second connect and read timeouts; a reply is only logged and an error is
        // dropped.
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .connTimeOut(10000)
                .readTimeOut(10000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("response===pf", response);
                    }
                });
    }

    private void submitComment() throws Exception {
        long appTime = System.currentTimeMillis() / 1000;
        Log.i("appTime(long)---", appTime + "");
        // The token is the current time in seconds minus MainMapActivity.cha and 2 more,
        // DES3-encoded and then URL-encoded, e.g. a clock of 1000 and a cha of 10 give 988 before
        // encoding.
        long updatetime = appTime - MainMapActivity.cha - 2;
        Log.i("updatetime(long)---", updatetime + "");
        Log.i("cha---", MainMapActivity.cha + "");
        String str_token = String.valueOf(updatetime);
        // The comment text is URL-encoded because it is user input that can hold spaces and
        // non-ASCII characters.
        String url = MainApplication.url + "/zhannew/basic/web/index.php/tpappcomments/add?userid=" + MainApplication.userId
                + "&zhanid=" + zhan_idc + "&comment=" + URLEncoder.encode(et_pinglun.getText().toString())
                + "&tel=" + MainApplication.userPhone + "&token=" + URLEncoder.encode(DES3.encode(str_token)) + "&order_id=";
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .connTimeOut(10000)
                .readTimeOut(10000)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("response===comment", response);
                    }
                });
    }
}
