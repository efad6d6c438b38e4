/*
 * Shows a user's home page as a two-column staggered grid of posts. The posts are fetched page by
 * page from the server's homepage endpoint. The shared page field links the refresh view, the
 * request and its callback: pull-down resets it to 1 and the response replaces the grid, load-more
 * increments it and the response appends. Which profile is shown comes from the "targetUserId"
 * intent extra; a logged-in user with no extra gets their own page and the edit button. The more
 * button opens a sheet that shares through ShareSDK to WeChat, Moments or QQ. After a completed
 * share, a logged-in user's share is reported to a points endpoint.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.andview.refreshview.XRefreshView;
import com.blankj.utilcode.util.LogUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.WaterFallAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.ChargingShareBean;
import com.lanriro.chargingpile.data.TalkRecommendBean;
import com.lanriro.chargingpile.data.TopicHomePageBean;
import com.lanriro.chargingpile.iview.RecyclerItemTypeClickListener;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.view.RoundImageView;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class PersonalPageActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "PersonalPageActivity";
    RecyclerView recyclerView;
    private XRefreshView xRefreshView;
    /**
     * 1-based page number sent as "page". Value 1 means a fresh load that replaces the adapter
     * data and ends the pull-down refresh; larger values append and end the load-more footer.
     */
    private int page = 1;
    private WaterFallAdapter waterFallAdapter;
    private StaggeredGridLayoutManager layoutManager;
    private ImageView user_edit;
    private TextView banquan;
    /**
     * Read from the intent in initView. When null or empty and the user is logged in, requestData
     * asks for the logged-in user's own page.
     */
    private String targetUserId;
    private RoundImageView iconPic;
    private TextView username_text;
    private TextView username_content;
    private TextView data_info;
    /**
     * The more button does nothing while this bean's URL is null or empty.
     */
    private ChargingShareBean chargingShareBean = new ChargingShareBean();
    /**
     * Set by the first response with code "1000", so initHeaderData runs once and not again for
     * later pages or refreshes.
     */
    private boolean haveLoadHeaderData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_page);
        // initView must run before requestData, because requestData and its callbacks use
        // user_edit, xRefreshView and waterFallAdapter.
        initView();
        initListener();
        BarColorUtil.initStatusBarColor(this);
        // Without a network the request is skipped and the retry button is wired. The noNetTry
        // case in onClick checks the network again before requesting.
        if(NetUtil.CheckNetwork(this)) {
            requestData();
        }
        else {
            findViewById(R.id.noNetView).setVisibility(View.VISIBLE);
            findViewById(R.id.noNetTry).setOnClickListener(this);
        }
    }

    /**
     * Builds the query from page, a fixed limit of 20, the viewer's userId when logged in, and the
     * target id. It sends a GET with 6-second connect and read timeouts. Example: a logged-in user
     * with no extra on page 2 sends page=2, limit=20, and the same id for both userId and
     * targetUserId.
     */
    private void requestData() {
        String url = MainApplication.urlNew + "/user/homepage.do";
        Map<String, String> map = new HashMap<>();
        map.put("page", page+"");
        map.put("limit", "20");
        if(MainApplication.isLogin()){
            map.put("userId",MainApplication.userId);
            if(TextUtils.isEmpty(targetUserId)){
                user_edit.setVisibility(View.VISIBLE);
                map.put("targetUserId",MainApplication.userId);
            }else {
                user_edit.setVisibility(View.GONE);
                map.put("targetUserId",targetUserId);
            }
        }else {
            // When logged out, the extra is sent as it stands and the edit button's visibility is
            // left as laid out.
            map.put("targetUserId",targetUserId);
        }
        OkHttpUtils.get().params(map).url(url)
                .build()
                .connTimeOut(6000).readTimeOut(6000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The page value at callback time decides which animation ends: the pull-down
                // header for page 1, the load-more footer otherwise.
                if (page == 1) {
                    xRefreshView.stopRefresh();
                }else {
                    xRefreshView.stopLoadMore();
                }
                ToastUtil.showToast(getApplicationContext(), "加载失败，请重试", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response) {
                Log.e(TAG, "response:" + response);
                LogUtils.e(response);
                // The animation is stopped before the code is checked, so it ends for every reply,
                // whatever its code.
                if (page==1){
                    xRefreshView.stopRefresh();
                }else {
                    xRefreshView.stopLoadMore();
                }
                // Only code "1000" leads to parsing. Code "02" shows a toast. Any other code
                // leaves the grid unchanged.
                String code = JsonUtils.getKeyResult(response, "code");
                if ("1000".equals(code)) {
                    TopicHomePageBean homePageDetailBean = JsonUtils.parseToObjectBean(
                            JsonUtils.getKeyResult(response, "data"), TopicHomePageBean.class);
                    if (!haveLoadHeaderData){
                        haveLoadHeaderData = true;
                        initHeaderData(homePageDetailBean);
                    }
                    // The post list is parsed separately from data.list, apart from the header
                    // bean parsed above.
                    ArrayList<TalkRecommendBean> items = (ArrayList<TalkRecommendBean>) JsonUtils.parseToObjectList(
                            JsonUtils.getKeyResult(JsonUtils.getKeyResult(response, "data"), "list"), TalkRecommendBean.class);
                    if (page == 1) {
                        waterFallAdapter.setData(items);
                    } else {
                        waterFallAdapter.addData(items);
                    }
                    // && binds tighter than ||, so the empty state appears only when page 1
                    // returns a null or empty list. It reuses the no-network view with its retry
                    // button hidden and replaces the banner text.
                    if (page==1 && homePageDetailBean.list == null || page==1 && homePageDetailBean.list.size()==0){
                        findViewById(R.id.noNetView).setVisibility(View.VISIBLE);
                        findViewById(R.id.noNetTry).setVisibility(View.GONE);
                        banquan.setText("快来分享吧\n小主大家都很期待你的精彩内容哦");
                    } else{
                        findViewById(R.id.noNetView).setVisibility(View.GONE);
                    }
                }else if ("02".equals(code)){
                    ToastUtil.showToast(getApplicationContext(),"已经全部加载完毕",Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void initHeaderData(TopicHomePageBean bean){
    }

    /**
     * All three buttons route to onClick below.
     */
    private void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.user_edit).setOnClickListener(this);
        findViewById(R.id.iv_more).setOnClickListener(this);
    }

    /**
     * Binds the views and sets a 2-column vertical staggered grid. It also connects the refresh
     * and item-click listeners that drive requestData and navigation.
     */
    private void initView() {
        targetUserId = getIntent().getStringExtra("targetUserId");
        user_edit = (ImageView) findViewById(R.id.user_edit);
        banquan = (TextView) findViewById(R.id.banquan);
        iconPic = (RoundImageView) findViewById(R.id.user_avater);
        username_content = (TextView) findViewById(R.id.username_content);
        username_text = (TextView) findViewById(R.id.username_text);
        data_info = (TextView) findViewById(R.id.data_info);
        xRefreshView = (XRefreshView) findViewById(R.id.xrefreshview);
        xRefreshView.setPullLoadEnable(true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_test_rv);
        recyclerView.setHasFixedSize(true);
        // The name starts as the logged-in user's nickname, whichever profile is requested.
        username_text.setText(MainApplication.userNickname);
        waterFallAdapter = new WaterFallAdapter(PersonalPageActivity.this);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(waterFallAdapter);
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Resetting to 1 makes the response replace the grid instead of appending.
                page = 1;
                requestData();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Incremented before the request, so after page 1 the next request asks for page 2
                // and its items are appended.
                page++;
                requestData();
            }
        });
        waterFallAdapter.setOnRecyclerItemClickListener(new RecyclerItemTypeClickListener() {
            @Override
            public void onItemClickListener(int position, int type) {
                // Items of type 2 do nothing. Other types open TopicDetailActivity with the
                // clicked item's topicId, looked up by position in the adapter's current data and
                // passed as a string.
                if (type == 2) {

                } else {
                    startActivity(new Intent(PersonalPageActivity.this, TopicDetailActivity.class)
                            .putExtra("topicId", "" + ((TalkRecommendBean) waterFallAdapter.getCurrentData().get(position)).topicId));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.user_edit://编辑
                // An analytics event is recorded before the profile editor opens.
                MobclickAgent.onEvent(getApplicationContext(), "0802");
                startActivity(new Intent(getApplicationContext(), UserInfoActivity.class));
                break;
            case R.id.iv_more://更多
                // Sharing needs a login. Logged-out users are sent to LoginActivity with a toast.
                if(!MainApplication.isLogin()){
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    ToastUtil.showToast(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT);
                    return;
                }
                if(chargingShareBean.getUrl()==null||TextUtils.isEmpty(chargingShareBean.getUrl()))return;
                showSimpleBottomSheetGrid(chargingShareBean);
                break;
            case R.id.noNetTry:
                // Retry hides the no-network view and requests again only when the network check
                // passes; otherwise the screen is unchanged.
                if (NetUtil.CheckNetwork(this)) {
                    findViewById(R.id.noNetView).setVisibility(View.GONE);
                    requestData();
                }
                break;
        }
    }

    /**
     * Sends a GET to the same homepage endpoint with limit 20 and 6-second timeouts, and parses
     * data when the code is "1000". Unlike requestData, it ends loading for pages after the first
     * with setLoadComplete(true) rather than stopLoadMore.
     */
    private void getShareData(){
        String url = MainApplication.urlNew + "/user/homepage.do";
        Map<String, String> map = new HashMap<>();
        map.put("page", "" + targetUserId);
        map.put("limit", "20");
        OkHttpUtils.get().params(map).url(url)
                .build()
                .connTimeOut(6000).readTimeOut(6000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                if (page == 1) {
                    xRefreshView.stopRefresh();
                }else {
                    xRefreshView.setLoadComplete(true);
                }
                ToastUtil.showToast(getApplicationContext(), "加载失败，请重试", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response) {
                if (page==1){
                    xRefreshView.stopRefresh();
                }else {
                    xRefreshView.setLoadComplete(true);
                }
                String code = JsonUtils.getKeyResult(response, "code");
                if ("1000".equals(code)) {
                    TopicHomePageBean homePageBean = JsonUtils.parseToObjectBean(
                            JsonUtils.getKeyResult(response, "data"), TopicHomePageBean.class);
                }
            }
        });
    }

    /**
     * Builds a bottom grid sheet of three share targets. Each item's tag is the third addItem
     * argument: 0 WeChat, 1 Moments, 2 QQ.
     */
    private void showSimpleBottomSheetGrid(ChargingShareBean chargingShareBean) {
        new QMUIBottomSheet.BottomGridSheetBuilder(this)
                .addItem(R.drawable.icon_share_wechat, "微信", 0, 0)
                .addItem(R.drawable.icon_share_wechatquan, "朋友圈", 1, 0)
                .addItem(R.drawable.icon_share_qq, "QQ", 2, 0)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        // The sheet is dismissed before sharing starts, so the platform's own
                        // screen is not covered by it.
                        dialog.dismiss();
                        int tag = (int) itemView.getTag();
                        switch (tag){
                            case 0:
                                share(Wechat.NAME, chargingShareBean);
                                break;
                            case 1:
                                share(WechatMoments.NAME, chargingShareBean);
                                break;
                            case 2:
                                share(QQ.NAME, chargingShareBean);
                                break;
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Fills ShareParams as a web-page share from the bean: text, title, icon image URL, and the
     * URL used as both title link and page link. It then looks up the platform by name and shares.
     * A completed share by a logged-in user calls getShareIntegral; errors are only logged and
     * cancel is ignored.
     */
    private void share(String platform, ChargingShareBean chargingShareBean) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(chargingShareBean.getText());
        sp.setTitle(chargingShareBean.getTitle());
        sp.setTitleUrl(chargingShareBean.getUrl()); // 标题的超链接
        sp.setUrl(chargingShareBean.getUrl());
        sp.setImageUrl(chargingShareBean.getIcon());
        sp.setShareType(Platform.SHARE_WEBPAGE);

        Platform plat = ShareSDK.getPlatform(platform);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {//分享成功
                if(MainApplication.isLogin())
                    getShareIntegral();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                LogUtils.e(throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        // 执行图文分享
        plat.share(sp);
    }

    /**
     * Reports the share with a GET to the points task endpoint on MainApplication.url, passing the
     * logged-in userId in the query string. Request errors are ignored.
     */
    private void getShareIntegral() {
        String url = MainApplication.url + "/zhannew/basic/web/index.php/member/insert-task?userid="+MainApplication.userId;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                if(JsonUtils.getKeyResult(response,"rtnCode").equals("01")){
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }
}
