/*
 * Runs a member center screen. On creation it looks up the views, wires clicks and scroll
 * callbacks, fills the nickname and avatar from static user fields in MainApplication, and
 * requests a goods list that it inflates into ll_shops. Each time the screen resumes it requests
 * the user's points and level again. A click either opens another activity, shows a privilege
 * dialog, or builds a time-based token and opens CreditActivity with a shop URL. Before each
 * CreditActivity launch it sets static MainApplication fields and installs a new static
 * CreditActivity.creditsListener, so whichever launch came last decides how share, login and
 * copy-code callbacks behave.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.lanriro.chargingpile.util.Util;
import com.lanriro.chargingpile.view.MemberPrivilegeDialog;
import com.lanriro.chargingpile.view.RoundImageView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the single click listener for every clickable view, with onClick dispatching on the
 * view id, and as the scroll callback target of scrollView.
 */
public class MemberCenterActivity extends Activity implements View.OnClickListener,ObservableScrollViewCallbacks{
    private static final String TAG = "MemberCenterActivity";
    private ObservableScrollView scrollView;
    private RelativeLayout rl_title;
    private RoundImageView iv_icon;
    private TextView tv_title_right;
    private TextView tv_conversion_more;
    private LinearLayout ll_more;
    private ImageView iv_back;
    private RelativeLayout rl_chargecoin;
    private RelativeLayout rl_level;
    private TextView tv_privilege_more;
    /**
     * Shows the point count from the get-score response, or "--" when that request fails or
     * returns a code other than "01".
     */
    private TextView tv_integral;
    private TextView tv_nickname;
    private TextView tv_my_level;
    private ImageView iv_level;
    /**
     * Container for the inflated goods rows; getShopList inserts them by index.
     */
    private LinearLayout ll_shops;
    /**
     * Privilege rows; onClick maps them to showDialog with privilegeId 1 to 4, and only 3 and 4
     * pass a button text.
     */
    private RelativeLayout rl1,rl2,rl3,rl4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_center);
        BarColorUtil.initStatusBarColor(this);
        // translucent status bar
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Must come after setContentView, because findViewById searches the layout inflated there
        // and would otherwise return null for every field.
        initView();
    }

    /**
     * 选择控件
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_level = (ImageView) findViewById(R.id.iv_level_img);
        iv_icon = (RoundImageView) findViewById(R.id.iv_icon);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_conversion_more = (TextView) findViewById(R.id.tv_conversion_more);
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        rl_chargecoin = (RelativeLayout) findViewById(R.id.rl_chargecoin);
        rl_level = (RelativeLayout) findViewById(R.id.rl_level);
        tv_privilege_more = (TextView) findViewById(R.id.tv_privilege_more);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        tv_my_level = (TextView) findViewById(R.id.tv_my_level);
        ll_shops = (LinearLayout) findViewById(R.id.ll_shops);

        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        rl3 = (RelativeLayout) findViewById(R.id.rl3);
        rl4 = (RelativeLayout) findViewById(R.id.rl4);
        // setEvent dereferences every field found above, so it must follow the lookups; points are
        // not loaded here but in onResume, which the system calls after onCreate.
        setEvent();
        bindViewData();
    }

    /**
     * 事件的绑定
     */
    private void setEvent() {
        iv_back.setOnClickListener(this);
        tv_title_right.setOnClickListener(this);
        scrollView.setScrollViewCallbacks(this);
        tv_privilege_more.setOnClickListener(this);
        tv_conversion_more.setOnClickListener(this);
        rl_chargecoin.setOnClickListener(this);
        rl_level.setOnClickListener(this);
        ll_more.setOnClickListener(this);

        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        rl3.setOnClickListener(this);
        rl4.setOnClickListener(this);
    }

    /**
     * Starts the goods request first; it completes asynchronously, so the profile binding below
     * does not wait for it.
     */
    private void bindViewData() {
        getShopList();
        try {
            // An empty nickname falls back to the phone number passed through
            // Util.handlePhoneComment; a null nickname throws here and the catch skips the avatar
            // load, leaving the layout defaults.
            if (MainApplication.userNickname.equals("")) {
                tv_nickname.setText(Util.handlePhoneComment(MainApplication.userPhone));
            } else {
                tv_nickname.setText(MainApplication.userNickname);
            }
            // The default face is set at once, and Picasso uses the same drawable as placeholder
            // while loading and on failure, so the view never shows an empty image.
            iv_icon.setImageResource(R.drawable.icon_face2_0);
            Picasso
                    .with(this)
                    .load(MainApplication.userIcon)
                    .error(R.drawable.icon_face2_0)
                    .placeholder(R.drawable.icon_face2_0)
                    .into(iv_icon);

            Log.e(TAG, "bindViewData: MainApplication.userPhone="+MainApplication.userPhone );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // ll_more, rl_level and tv_privilege_more all open MemberLevelActivity; tv_conversion_more
        // opens the shop through goShop.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_more:
                Intent intent1 = new Intent(getApplicationContext(), MemberLevelActivity.class);
                startActivity(intent1);
                break;
            case R.id.rl1:
                // For privileges 1 and 2 the button text is empty, and the dialog listener's
                // switch has no case for ids 1 or 2, so their button click does nothing.
                showDialog(getResources().getString(R.string.privilege1_title),getResources().getString(R.string.privilege1_condition),getResources().getString(R.string.privilege1_rule),false,1,"");
                break;
            case R.id.rl2:
                showDialog(getResources().getString(R.string.privilege2_title),getResources().getString(R.string.privilege2_condition),getResources().getString(R.string.privilege2_rule),false,2,"");
                break;
            case R.id.rl3:
                // Privilege 3 routes to goShop and privilege 4 to the invitation page, both
                // through the listener built in showDialog.
                showDialog(getResources().getString(R.string.privilege3_title),getResources().getString(R.string.privilege3_condition),getResources().getString(R.string.privilege3_rule),true,3,"去商城");
                break;
            case R.id.rl4:
                showDialog(getResources().getString(R.string.privilege4_title),getResources().getString(R.string.privilege4_condition),getResources().getString(R.string.privilege4_rule),true,4,"去邀请");
                break;
            case R.id.rl_chargecoin:
                Intent intent2 = new Intent(getApplicationContext(), MemberGetCoinActivity.class);
                startActivity(intent2);
                break;
            case R.id.rl_level:
                Intent intent3 = new Intent(getApplicationContext(), MemberLevelActivity.class);
                startActivity(intent3);
                break;
            case R.id.tv_conversion_more:
                goShop();
                break;
            case R.id.tv_privilege_more:
                Intent intent = new Intent(getApplicationContext(), MemberLevelActivity.class);
                startActivity(intent);
                break;
        }
    }

    // 特权对话框,privilegeId=3为去商城, privilegeId=4为去邀请
    private void showDialog(String title, String condition, String rule, boolean first, final int privilegeId, String second) {
        // Builder chain returns the configured dialog; cancelable means a back press or outside
        // touch dismisses it without running the listener.
        MemberPrivilegeDialog dialog = new MemberPrivilegeDialog(this).builder()
                .setCancelable(true)
                .setTitle(title)
                .setCondition(condition)
                .setRule(rule);

         // privilegeId is final so the anonymous listener can capture it; second becomes the
         // action button's text.
         dialog.show(second, new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 switch (privilegeId) {
                     case 3:
                         goShop();
                         break;
                     case 4:
                         Intent intent = new Intent(getApplication(), MyWebViewActivity.class);
                         // userId must parse as an int for getShareNo; the random ver value makes
                         // each generated URL differ, for example ver=0.41 on one open and
                         // ver=0.87 on the next.
                         String url = "http://portal.example/cdz/yqm.html"+
                                 "?code="+ UserCenterActivity.getShareNo(Integer.parseInt(MainApplication.userId))+
                                 "&phone="+MainApplication.userPhone+"&ver="+Math.random();
                         intent.putExtra("url",url);
                         startActivity(intent);
                         break;
                 }
             }
        });
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Makes the title bar transparent only while the scroll offset is between 0 and 500
        // inclusive: at scrollY 120 it turns transparent, while at scrollY 600 nothing changes and
        // the last background stays.
        if(0 <= scrollY && scrollY <= 500){
            rl_title.setBackgroundResource(R.color.transparent);
        }

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // Only an UP scroll state paints the title bar with the lvse color; DOWN and STOP leave it
        // as it was.
        if(ScrollState.UP == scrollState){
            rl_title.setBackgroundResource(R.color.lvse);
        }
    }

    /**
     * 获取用户当前积分
     */
    private void getUserIntegral() {
        String authKey = null;
        try {
            // The time is whole seconds now, minus MainMapActivity.cha, minus 3: with
            // currentTimeMillis 5000123 and cha 20 it is 5000 - 20 - 3 = 4977, which is then
            // passed through DES3.encode and URL-encoded.
            String time = String.valueOf(System.currentTimeMillis()/1000-MainMapActivity.cha-3);
            String token = DES3.encode(time);
            authKey = URLEncoder.encode(token);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // id, phone and the encoded token go in the query string; the request itself is a POST
        // carrying one form parameter.
        String getIntegralUrl = MainApplication.url+"/zhannew/basic/web/index.php/member/get-score"+
                "?id="+MainApplication.userId+
                "&phone="+MainApplication.userPhone+
                "&token="+authKey;

        OkHttpUtils.post()
                .url(getIntegralUrl)
                .addParams("password", MainApplication.userPassword)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Any network failure shows "--" rather than keeping a stale count.
                        tv_integral.setText("--");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "onResponse: "+response );
                        // Success is only the code "01"; a missing code or any other value shows
                        // "--".
                        String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                        if (null != rtnCode && rtnCode.equals("01")) {
                            String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                            // rtnMsg is itself a JSON object, so keys are read from it with a
                            // second lookup; an empty or missing count_score keeps the text
                            // already shown.
                            String integral = JsonUtils.getKeyResult(rtnMsg, "count_score");
                            if (null != integral && !integral.equals("")) {
                                tv_integral.setText(integral);
                            }

                            // grow_score_info is a nested object; its name becomes the level label
                            // with the member suffix appended.
                            String levelList = JsonUtils.getKeyResult(rtnMsg, "grow_score_info");
                            String levelName = JsonUtils.getKeyResult(levelList, "name");
                            tv_my_level.setText(levelName+"会员");

                            // Each known level name selects its icon drawable, and "普通" hides the
                            // icon; a name matching none of these leaves the current icon
                            // unchanged.
                            if(levelName.equals("普通")){
                                iv_level.setVisibility(View.GONE);
                            }else if(levelName.equals("青铜")){
                                iv_level.setImageResource(R.drawable.icon_qingtong);
                            }else if(levelName.equals("白银")){
                                iv_level.setImageResource(R.drawable.icon_baiyin);
                            }else if(levelName.equals("黄金")){
                                iv_level.setImageResource(R.drawable.icon_huangjin);
                            }else if(levelName.equals("铂金")){
                                iv_level.setImageResource(R.drawable.icon_bojin);
                            }else if(levelName.equals("钻石")){
                                iv_level.setImageResource(R.drawable.icon_zuanshi);
                            }

                        } else {
                            tv_integral.setText("--");
                        }
                    }
                });
    }

    /**
     * 进入积分商城
     */
    private void goShop() {
        // Works in whole seconds; the offset here is cha plus 5, against cha plus 3 in
        // getUserIntegral. For example, appTime 5000 and cha 20 give 4975.
        long appTime = System.currentTimeMillis()/1000;
        Log.i("appTime(long)---", String.valueOf(appTime));
        long updatetime = appTime - MainMapActivity.cha-5;
        Log.i("updatetime(long)---", String.valueOf(updatetime));
        Log.i("cha---", String.valueOf(MainMapActivity.cha));

        String fireUpdatetime = String.valueOf(updatetime);
        String encrypted = null;
        try {
            encrypted = DES3.encode(fireUpdatetime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The encrypted time string is URL-encoded so it can be placed in the query string.
        String token = URLEncoder.encode(encrypted);

        Intent intent = new Intent();
        intent.setClass(MemberCenterActivity.this, CreditActivity.class);
        intent.putExtra("navColor", "#fcfcfc");
        intent.putExtra("titleColor", "#222222");

        // Static state read elsewhere; "shop" marks an open of the whole shop, against "details"
        // set in skipShop.
        MainApplication.goods_type="shop";
        // 判断用户是否登录来决定是否给用户id
        if(!MainApplication.isLogin()){
            // Without a login the URL carries only the token; once logged in, user_id is added
            // ahead of it.
            intent.putExtra("url", "http://api.portal.example/zhannew/basic/web/index.php/duiba/active?token="+token);
        }else{
            intent.putExtra("url", "http://api.portal.example/zhannew/basic/web/index.php/duiba/active?user_id="+MainApplication.userId+"&token="+token);
        }

        startActivity(intent);

        // Assigned after startActivity, yet still ready in time, because the launch is processed
        // only after this click handler returns on the main thread. Each goShop or skipShop call
        // replaces this static listener.
        CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
            @Override
            public void onShareClick(final WebView view, String shareUrl, String shareImg, String shareTitle, String shareDesc) {
                // Builds the share panel from the values the shop page supplies; shareDesc is not
                // used, and the body text is set empty.
                OnekeyShare oks = new OnekeyShare();
                // 关闭sso授权
                oks.disableSSOWhenAuthorize();
                // title标题、imageUrl缩略图、site是分享此内容的网站名称、siteUrl是分享此内容的网站地址
                oks.setTitle(shareTitle);
                oks.setTitleUrl(shareUrl);
                oks.setText("");
                oks.setImageUrl(shareImg);
                oks.setUrl(shareUrl);
                // 评论
                oks.setComment("我是测试评论文本");
                // 分享此内容的网站名称
                oks.setSite(getString(R.string.app_name));
                // 分享此内容的网站地址
                oks.setSiteUrl(shareUrl);
                // 启动分享
                oks.show(getApplication());

                oks.setCallback(new PlatformActionListener(){
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap){
                        // Only completion gives feedback; errors and cancels are ignored.
                        Toast.makeText(getApplication(), "分享成功", Toast.LENGTH_SHORT).show();
                        MainApplication.isLogin();

                        Log.e("onComplete", "分享成功");
                    }
                    @Override
                    public void onError(Platform platform, int i, Throwable throwable){}
                    @Override
                    public void onCancel(Platform platform, int i){}
                });
            }

            @Override
            public void onLoginClick(WebView view, final String url) {
                // Confirming stores the page URL in MainApplication.current_url before opening
                // LoginActivity; "否" just dismisses the dialog.
                new AlertDialog.Builder(view.getContext()).setTitle("跳转登录").setMessage("跳转到登录页面？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //确定按钮事件处理
                        MainApplication.current_url = url;
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                    }
                }).setNegativeButton("否", null).show();
            }

            @Override
            public void onCopyCode(WebView view, String code) {
                // Both buttons only dismiss; the dialog just reports the code the page passed in.
                new AlertDialog.Builder(view.getContext()).setTitle("复制券码").setMessage("已复制，券码为："+code).setPositiveButton("是", null).setNegativeButton("否", null).show();
            }

            @Override
            public void onLocalRefresh(WebView view, String url) {

            }


        };

        // 跳转到商城更新友盟统计
        MobclickAgent.onEvent(getApplicationContext(), "0022");
    }

    // 获取商品列表
    private void getShopList() {
        // Fetched once per onCreate. Network errors are ignored, so ll_shops keeps whatever the
        // layout holds.
        String shopUrl = MainApplication.url+"/zhannew/basic/web/index.php/commodity-dui/get-commodity";
        OkHttpUtils.get()
                .url(shopUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "onResponse: response="+response );
                        String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                        // The code is read with JsonUtils, then the same response is parsed again
                        // with org.json to reach rtnMsg.
                        if(rtnCode != null && rtnCode.equals("01")){

                            try {
                                JSONObject response2 = new JSONObject(response);
                                String rtnMsg = response2.getString("rtnMsg");
                                // rtnMsg is a string holding a JSON array, so it needs a second
                                // parse.
                                JSONArray shopArr = new JSONArray(rtnMsg);
                                List<JSONObject> shopList = new ArrayList<>();
                                for (int i = 0; i < shopArr.length(); i++) {
                                    JSONObject oj = (JSONObject)shopArr.opt(i);
                                    shopList.add(oj);
                                }
                                // Item i is inserted at child index i, so goods appear in server
                                // order ahead of any children ll_shops already has.
                                for (int i = 0; i < shopList.size(); i++) {
                                    // 1.填充商品列表item布局
                                    final View view = getLayoutInflater().inflate(R.layout.item_member_shop, null);
                                    TextView item_name = (TextView) view.findViewById(R.id.item_name);
                                    TextView item_integral = (TextView) view.findViewById(R.id.item_integral);
                                    TextView item_tip = (TextView) view.findViewById(R.id.item_tip);
                                    // getString throws JSONException when a key is missing; the
                                    // catch then ends the loop, and items added before it stay on
                                    // screen.
                                    final String name = shopList.get(i).getString("name");
                                    final String description = shopList.get(i).getString("description");
                                    final String price = shopList.get(i).getString("price");
                                    // Captured by the row's click listener and passed to skipShop
                                    // for that item's detail page.
                                    final String url = shopList.get(i).getString("url");
                                    String dui_url = shopList.get(i).getString("is_dui");

                                    // 设置商品条目数据
                                    if(name != null && !name.equals("")) {
                                        // An empty name, price or description keeps the default
                                        // text of the item layout.
                                        item_name.setText(name);
                                    }
                                    if(price != null && !price.equals("")) {
                                        item_integral.setText(price);
                                    }
                                    if(description != null && !description.equals("")) {
                                        item_tip.setText(description);
                                    }

                                    // 2.添加到列表中
                                    ll_shops.addView(view, i);

                                    // 3.条目点击响应监听
                                    view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // 跳转到商品详情
                                            skipShop(url);
                                        }
                                    });
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }

    /**
     * 跳转到其商品详情
     * @param current_url 跳转的商品地址
     */
    private void skipShop(String current_url) {
        // Builds the same token as goShop, also offsetting by cha plus 5.
        long appTime = System.currentTimeMillis()/1000;
        long updatetime = appTime - MainMapActivity.cha-5;
        String fireUpdatetime = String.valueOf(updatetime);
        String encrypted = null;
        try {
            encrypted = DES3.encode(fireUpdatetime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String token = URLEncoder.encode(encrypted);

        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), CreditActivity.class);
        intent.putExtra("navColor", "#fcfcfc");
        intent.putExtra("titleColor", "#222222");

        // "details" plus current_url tell shared code that one item is being opened; the URL is
        // also appended to the shop link as its url parameter.
        MainApplication.goods_type="details";
        MainApplication.current_url = current_url;
        // 判断用户是否登录来决定是否给用户id
        if(!MainApplication.isLogin()){
            intent.putExtra("url", "http://api.portal.example/zhannew/basic/web/index.php/duiba/active?token="+token+"&url="+MainApplication.current_url);
        }else{
            // When logged in, user_id is added before token and url, as in goShop.
            intent.putExtra("url", "http://api.portal.example/zhannew/basic/web/index.php/duiba/active?user_id="+MainApplication.userId+"&token="+token+"&url="+MainApplication.current_url);
        }

        startActivity(intent);

        // Same callbacks as goShop's listener, except that a completed share also reports the
        // share task when the user is logged in.
        CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
            @Override
            public void onShareClick(final WebView view, String shareUrl, String shareImg, String shareTitle, String shareDesc) {
                OnekeyShare oks = new OnekeyShare();
                // 关闭sso授权
                oks.disableSSOWhenAuthorize();
                // title标题、imageUrl缩略图、site是分享此内容的网站名称、siteUrl是分享此内容的网站地址
                oks.setTitle(shareTitle);
                oks.setTitleUrl(shareUrl);
                oks.setText("");
                oks.setImageUrl(shareImg);
                oks.setUrl(shareUrl);
                // 评论
                oks.setComment("我是测试评论文本");
                // 分享此内容的网站名称
                oks.setSite(getApplication().getString(R.string.app_name));
                // 分享此内容的网站地址
                oks.setSiteUrl(shareUrl);
                // 启动分享
                oks.show(getApplicationContext());

                oks.setCallback(new PlatformActionListener(){
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap){
                        // Shows success feedback, then calls getShareIntegral only for a logged-in
                        // user.
                        Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
                        if(MainApplication.isLogin()){
                            getShareIntegral();
                        }
                        Log.e("onComplete", "分享成功");
                    }
                    @Override
                    public void onError(Platform platform, int i, Throwable throwable){}
                    @Override
                    public void onCancel(Platform platform, int i){}
                });
            }

            @Override
            public void onLoginClick(WebView view, final String url) {
                new AlertDialog.Builder(view.getContext()).setTitle("跳转登录").setMessage("跳转到登录页面？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //确定按钮事件处理
                        MainApplication.current_url = url;
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                    }
                }).setNegativeButton("否", null).show();
            }

            @Override
            public void onCopyCode(WebView view, String code) {
                new AlertDialog.Builder(view.getContext()).setTitle("复制券码").setMessage("已复制，券码为："+code).setPositiveButton("是", null).setNegativeButton("否", null).show();
            }

            @Override
            public void onLocalRefresh(WebView view, String url) {

            }


        };
    }

    // 用户成功分享后
    private void getShareIntegral() {
        // Sends the user id as a query parameter on a GET request; network errors are ignored, and
        // the response is only logged and compared.
        String shareUrl = MainApplication.url+"/zhannew/basic/web/index.php/member/insert-task?userid="+MainApplication.userId;
        OkHttpUtils.get()
                .url(shareUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "onResponse: getShareIntegral="+response );
                        JsonUtils.getKeyResult(response, "rtnCode").equals("01");
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first display and after returning from any screen opened here, so points and
        // level reflect changes made there.
        getUserIntegral();
    }
}
