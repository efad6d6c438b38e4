/*
 * Shows one topic's page: a header and a two-column staggered feed of posts, loaded page by page
 * from the topic homepage endpoint. Pull-to-refresh, load-more and the adapter's sort chooser all
 * go through requestData, which keeps the page counter and the refresh view in step with each
 * response. The publish button first calls a sign endpoint, then opens the publish screen with the
 * topic taken from the last loaded homePageBean. A completed share asks a points endpoint for a
 * score and shows it as an animated badge at once, except for a QQ share, whose score is held in
 * the share fields until onResume. homePageBean and shareUrl are set only by a successful homepage
 * response, so publishing and sharing depend on that request having finished.
 */
package com.lanriro.chargingpile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.lanriro.chargingpile.adapter.TopicDetailAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.PublishItemSerializable;
import com.lanriro.chargingpile.data.TopicHomePageBean;
import com.lanriro.chargingpile.iview.RecyclerItemTypeClickListener;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.CommonParams;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.ToastUtil;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Implements the click listener itself so the back, share, retry and publish views all route
 * through one onClick switch.
 */
public class TopicDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "TopicDetailActivity";

    private LoadingDialog loadingDialog;

    private TextView titleTextView;

    private TopicDetailAdapter topicDetailAdapter;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private RecyclerView recyclerView;
    private XRefreshView xRefreshView;
    /**
     * Starts at 1 and is raised before a load-more request; a failed request lowers it again, so
     * the next attempt asks for the same page.
     */
    private int page = 1;//当前请求页
    /**
     * Sent as the sort parameter; replaced by whatever value the adapter's sort chooser passes,
     * which also resets the feed to page 1.
     */
    private int sort = 1;

    /**
     * Read from the "topicId" intent extra, 0 when the extra is absent, and sent with every
     * homepage request.
     */
    private long topicId;
    /**
     * Set from the data of every successful homepage response, including the "{}" case; shareInfo
     * refuses to open the share sheet while it is empty or null.
     */
    private String shareUrl;

    /**
     * Holds only the most recent parsed page, not the whole feed: after a load-more its list is
     * just that page, while topicVo is what publishing and sharing read.
     */
    private TopicHomePageBean homePageBean;
    private RelativeLayout rl_point;
    private TextView tv_point;
    private Animation animation;
    private ConstraintLayout noNetView;
    private ConstraintLayout topicOfflineView;

    private ImageView chatPublishIcon;//圈子发布
    private ImageView chatPublishTips;//圈子发布气泡
    /**
     * True only while the user has never tapped the publish icon; scroll handling shows or hides
     * the tip bubble only in that state.
     */
    public boolean isFirst  = false;

    /**
     * Pass a QQ share's points on to onResume: shareStatus "yes" and sharePlatform "qq" are set
     * when the share completes, sharePoint when the points response arrives, and onResume resets
     * all three to "".
     */
    private String shareStatus = "";
    private String sharePoint = "";
    private String sharePlatform = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        // Must run before initListener and requestData, because it creates the loading dialog, the
        // no-network view and the refresh view that they use.
        initView();
        initListener();


        // Without a network no request is sent; the no-network view's retry button checks again
        // and loads then.
        if(NetUtil.CheckNetwork(this)){
            loadingDialog.show();
            // Init "1" marks a first or full reload; load-more sends "0".
            requestData("1");
        }else{
            noNetView.setVisibility(View.VISIBLE);
        }

    }

    private void initView() {
        BarColorUtil.initStatusBarColor(TopicDetailActivity.this);
        topicId = getIntent().getLongExtra("topicId",0);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        titleTextView = findViewById(R.id.titleTextView);

        noNetView = findViewById(R.id.noNetView);
        topicOfflineView = findViewById(R.id.topicOfflineView);


        rl_point = findViewById(R.id.rl_point);
        tv_point = findViewById(R.id.tv_point);
        // Loaded once here and reused by every points badge, both in getShareIntegral and in
        // onResume.
        animation = AnimationUtils.loadAnimation(TopicDetailActivity.this, R.anim.nn);

        xRefreshView = findViewById(R.id.xRefreshView);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(0);
        xRefreshView.setMoveForHorizontal(true);
        // Pull-down resets page to 1 before requesting, while load-more raises page first, which
        // is why the failure branches in requestData lower it back.
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                page = 1;
                requestData("1");
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                page++;
                requestData("0");
            }
        });


        // Two vertical columns; GAP_HANDLING_NONE keeps the layout manager from moving items
        // between columns after they are laid out.
        staggeredGridLayoutManager  = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        topicDetailAdapter = new TopicDetailAdapter(this.getApplicationContext(),this);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // No item animator, so replacing or appending data does not run change animations on the
        // cells.
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE: // 空闲状态
                        chatPublishIcon.setVisibility(View.VISIBLE);
                        if(isFirst){
                            chatPublishTips.setVisibility(View.VISIBLE);

                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING: // 滚动时
                        chatPublishIcon.setVisibility(View.GONE);
                        if(isFirst){
                            chatPublishTips.setVisibility(View.GONE);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING: // 惯性滑动
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setAdapter(topicDetailAdapter);
        recyclerView.addItemDecoration(new TopicDetailAdapter.ContentViewDecoration());

        topicDetailAdapter.setOnRecyclerItemClickListener(new RecyclerItemTypeClickListener() {
            @Override
            public void onItemClickListener(int position, int type) {
                // Sends position-1 as the index, treating adapter position 0 as the header row;
                // for example, tapping adapter position 3 opens the list at index 2.
                Intent intent = new Intent(TopicDetailActivity.this,ChatContentListActivity.class);
                intent.putExtra("from","from_topic_detail");
                intent.putExtra("index",position-1);
                // Started for a result with request code 1001.
                startActivityForResult(intent,1001);
            }

        });

        // A sort change restarts paging from page 1 with a full reload, so the old list is
        // replaced rather than appended to.
        topicDetailAdapter.setChooseTopicSortInterface(new TopicDetailAdapter.ChooseTopicSortInterface() {
            @Override
            public void chooseTopicSort(int type) {
                sort = type;
                page = 1;
                requestData("1");
            }
        });

        chatPublishTips = findViewById(R.id.chatPublishTips);
        chatPublishIcon = findViewById(R.id.chatPublishIcon);
        chatPublishIcon.setOnClickListener(this);

        // An empty stored value means the icon was never tapped; the click handler stores "label"
        // so the tip bubble stays hidden from then on.
        String clickedUserPublishTopic = ProfileManager.getInstance().getClickedUserPublishTopic(getApplicationContext());
        if (TextUtils.isEmpty(clickedUserPublishTopic)) {
            isFirst = true;
            chatPublishTips.setVisibility(View.VISIBLE);
        } else {
            chatPublishTips.setVisibility(View.GONE);
        }

    }

    private void initListener() {
        findViewById(R.id.backImageView).setOnClickListener(this);
        findViewById(R.id.shareTextView).setOnClickListener(this);
        findViewById(R.id.noNetTry).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backImageView:
                finish();
                break;
            case R.id.chatPublishIcon:
                // Records an analytics event for the tap before anything else.
                MobclickAgent.onEvent(getApplicationContext(),"1041");
                chatPublishTips.setVisibility(View.GONE);
                // The tap is stored before the login check, so the bubble is gone for good even
                // when the user is sent to log in.
                ProfileManager.getInstance().setClickedUserPublishTopic(getApplicationContext(), "label");
                isFirst = false;
                // A logged-in user goes through the sign request first; the publish screen opens
                // only if that request succeeds.
                if (MainApplication.isLogin()) {
                    loginSign();
                } else {
                    Intent intent = new Intent(getApplicationContext().getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    ToastUtil.showToast(getApplicationContext().getApplicationContext(), "请先登录", 0);
                }
                break;
            case R.id.noNetTry:
                // Network is checked again; on success the no-network view is hidden and the
                // current page is requested with init "1".
                if(NetUtil.CheckNetwork(this)){
                    noNetView.setVisibility(View.GONE);
                    xRefreshView.startRefresh();
                    requestData("1");
                }else{
                    noNetView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.shareTextView:
                // Records an analytics event, then opens the sheet only when a share URL has been
                // received.
                MobclickAgent.onEvent(getApplicationContext(),"1048");
                shareInfo();
                break;
        }
    }

    private void shareInfo() {
        if(TextUtils.isEmpty(shareUrl)){
            ToastUtil.showToast(this,"分享链接不存在",0);
        } else {
            showSimpleBottomSheetGrid();
        }
    }

    /**
     * Posts the platform and target type plus the common parameters to the sign endpoint, with the
     * loading dialog shown until it answers. Code "1000" opens the publish screen for this topic,
     * and any other code shows the server's desc as a toast.
     */
    private void loginSign() {
        String url = MainApplication.urlNew + "/topic/sign.do";
        Map<String, String> params = new HashMap<>();
        params.put("fileNames", "android");
        params.put("targetType", "24");
        CommonParams.addCommonParams(params);
        loadingDialog.show();
        OkHttpUtils
                .post()
                .params(params)
                .url(url)
                .build()
                .connTimeOut(6000)
                .readTimeOut(6000)
                .execute(
                        new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                loadingDialog.dismiss();
                                ToastUtil.showToast(getApplicationContext(), e.getMessage(), 0);
                            }

                            @Override
                            public void onResponse(String response) {
                                loadingDialog.dismiss();

                                String code = JsonUtils.getKeyResult(response, "code");
                                String desc = JsonUtils.getKeyResult(response, "desc");
                                if ("1000".equals(code)) {
                                    // Guards against a tap before the homepage response has filled
                                    // homePageBean; nothing opens in that case.
                                    if (homePageBean == null || homePageBean.topicVo == null) {
                                        return;
                                    }
                                    Intent intent = new Intent(getApplicationContext(), PublishItemsActivity.class);
                                    PublishItemSerializable publishItemSerializable = new PublishItemSerializable();
                                    publishItemSerializable.setFrom("from_topic_detail");
                                    // The publish screen receives the topic's id and name through
                                    // a PublishItemSerializable under the "intent_data" extra.
                                    publishItemSerializable.setTopicId(homePageBean.topicVo.topicId);
                                    publishItemSerializable.setName(homePageBean.topicVo.name);
                                    intent.putExtra("intent_data", publishItemSerializable);
                                    startActivity(intent);
                                } else if ("8010".equals(code)) {
                                    //未登录
                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                    startActivity(intent);
                                    // Here the server's desc is shown with duration flag 1, unlike
                                    // the other toasts, which pass 0.
                                    ToastUtil.showToast(getApplicationContext(), desc, 1);
                                } else {
                                    ToastUtil.showToast(getApplicationContext(), desc, 0);
                                }
                            }
                        });
    }


    /**
     * Gets the topic homepage with topicId, sort, init, the current page and a limit of 20, plus
     * the common parameters. Page 1 replaces the header and list; later pages append or mark the
     * end. Failures undo a load-more step: with page raised to 2 and the request failing, page
     * returns to 1, so the next load-more asks for page 2 again.
     */
    private void requestData(String initial) {
        String url = MainApplication.urlNew + "/topic/homepage.do";
        Map<String, String> params = new HashMap<>();
        params.put("topicId", ""+topicId);
        params.put("sort", ""+sort);
        params.put("init", initial);
        params.put("page", ""+page);
        params.put("limit", "20");
        CommonParams.addCommonParams(params);
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .build()
                .connTimeOut(6000)
                .readTimeOut(6000)
                .execute(
                        new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                loadingDialog.dismiss();
                                ToastUtil.showToast(getApplicationContext(), "数据获取失败:"+e.getMessage(), 0);
                                if(page==1){
                                    xRefreshView.stopRefresh();
                                }else {
                                    // Undoes the increment made by onLoadMore so the page is not
                                    // skipped.
                                    page--;
                                    xRefreshView.stopLoadMore();
                                }
                            }

                            @Override
                            public void onResponse(String response) {
                                loadingDialog.dismiss();

                                String code = JsonUtils.getKeyResult(response, "code");
                                String desc = JsonUtils.getKeyResult(response, "desc");
                                if ("1000".equals(code)) {
                                    String data = JsonUtils.getKeyResult(response, "data");
                                    // Read before the "{}" check, so shareUrl is updated even for
                                    // an offline topic.
                                    shareUrl = JsonUtils.getKeyResult(data,"shareUrl");
                                    // Data of exactly "{}" shows the topic-offline view and
                                    // returns before parsing, leaving the adapter contents
                                    // unchanged.
                                    if("{}".equals(data)){
                                        topicOfflineView.setVisibility(View.VISIBLE);
                                        return;
                                    }
                                    homePageBean = JsonUtils.parseToObjectBean(data, TopicHomePageBean.class);
                                    // A first page stops the refresh and clears any earlier
                                    // load-complete flag, so load-more works again after a list
                                    // that had reached its end.
                                    if(page==1){
                                        xRefreshView.stopRefresh();
                                        xRefreshView.setLoadComplete(false);
                                        topicDetailAdapter.setHeaderData(homePageBean.topicVo);
                                        topicDetailAdapter.setContentData(homePageBean.list);
                                        // An empty first page marks loading as complete and tells
                                        // the adapter to show its end footer.
                                        if(homePageBean.list.size()==0){
                                            xRefreshView.setLoadComplete(true);
                                            topicDetailAdapter.setFooterData(true);
                                        }else {
                                            topicDetailAdapter.setFooterData(false);
                                        }
                                    }else{
                                        // On later pages an empty list ends loading instead of
                                        // appending; page keeps its raised value because no
                                        // further load-more is expected.
                                        if(homePageBean.list.size()==0){
                                            topicDetailAdapter.setFooterData(true);
                                            xRefreshView.setLoadComplete(true);
                                        }else{
                                            topicDetailAdapter.addContentData(homePageBean.list);
                                        }
                                        // Called in both branches, so the load-more indicator
                                        // always stops after a later page.
                                        xRefreshView.stopLoadMore();
                                    }

                                } else {
                                    ToastUtil.showToast(getApplicationContext(), desc, 0);
                                    // Same cleanup as onError: stop the refresh on page 1,
                                    // otherwise undo the page increment and stop load-more.
                                    if(page==1){
                                        xRefreshView.stopRefresh();
                                    }else {
                                        page--;
                                        xRefreshView.stopLoadMore();
                                    }
                                }
                            }
                        });
    }


    private void showSimpleBottomSheetGrid() {
        // Builds a grid of three items whose tags 0, 1 and 2 are read back from the clicked view
        // to pick the platform.
        new QMUIBottomSheet.BottomGridSheetBuilder(this)
                .addItem(R.drawable.icon_share_wechat, "微信", 0, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.drawable.icon_share_wechatquan, "朋友圈", 1, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.drawable.icon_share_qq, "QQ", 2, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        dialog.dismiss();
                        // The tag is the int passed to addItem, so each case matches the order in
                        // which the items were added.
                        int tag = (int) itemView.getTag();
                        String platformName;
                        switch (tag) {
                            case 0:
                                platformName = Wechat.NAME;
                                share(platformName);
                                break;
                            case 1:
                                platformName = WechatMoments.NAME;
                                share(platformName);
                                break;
                            case 2:
                                platformName = QQ.NAME;
                                share(platformName);
                                break;
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Builds webpage share parameters from the loaded topic: its name and description with fixed
     * fallback text when empty, shareUrl as both title URL and link, and the cover image. The
     * listener decides whether points are requested once the share completes.
     */
    private void share(String platformName){
        Platform.ShareParams sp = new Platform.ShareParams();
        if(TextUtils.isEmpty(homePageBean.topicVo.name)){
            sp.setTitle("推荐");
        }else {
            sp.setTitle(homePageBean.topicVo.name);
        }
        if(TextUtils.isEmpty(homePageBean.topicVo.desc)){
            sp.setText("在充电桩聊聊你的生活");
        }else {
            sp.setText(homePageBean.topicVo.desc);
        }
        sp.setTitleUrl(shareUrl);
        sp.setUrl(shareUrl);
        sp.setImageUrl(homePageBean.topicVo.coverImgUrl);
        sp.setShareType(Platform.SHARE_WEBPAGE);

        Platform plat = ShareSDK.getPlatform(platformName);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform arg0, int arg1,
                                   HashMap<String, Object> arg2) {
                // A completed QQ share counts only for a logged-in user and is marked as pending
                // for onResume; other platforms request points directly, whatever the login state.
                if (arg0.getName().equalsIgnoreCase(QQ.NAME)) {
                    //判断用户是否已经登录
                    if (MainApplication.isLogin()) {
                        shareStatus = "yes";
                        sharePlatform = "qq";
                        getShareIntegral();
                    }
                } else {
                    getShareIntegral();
                }
                // Shown on every completion, whether or not points were requested.
                ToastUtil.showToast(getApplicationContext(), "分享成功", 0);
            }
            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                // Errors are only logged and cancellation does nothing, so neither path requests
                // points.
                LogUtils.e(arg2.getMessage());
            }
            @Override
            public void onCancel(Platform arg0, int arg1) {
            }
        });
        plat.share(sp);
    }


    /**
     * 获取分享积分
     */
    private void getShareIntegral() {
        // Sends the user id in the query string to the member task endpoint. A response with
        // rtnCode "01" and a non-empty plusScore either shows the badge at once or, for a QQ
        // share, stores the score for onResume; errors are ignored.
        String url = MainApplication.url + "/zhannew/basic/web/index.php/member/insert-task?userid=" + MainApplication.userId;
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(response);
                        String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                        if ("01".equals(rtnCode)) {
                            String plusScore = JsonUtils.getKeyResult(response, "plusScore");
                            if (!plusScore.equals("")) {
                                // For QQ the score is only stored here; onResume shows it once the
                                // activity is back in the foreground.
                                if (sharePlatform.equals("qq")) {
                                    sharePoint = plusScore;
                                } else {
                                    tv_point.setText(plusScore);
                                    rl_point.setVisibility(View.VISIBLE);
                                    rl_point.startAnimation(animation);
                                    // Hides the badge 1500 ms after it is shown, leaving time for
                                    // the animation started above.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            rl_point.setVisibility(View.GONE);
                                        }
                                    }, (long) 1500);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the stored QQ badge only when all three share fields are set, i.e. a QQ share
        // completed and its score arrived.
        if (shareStatus.equals("yes") && !sharePoint.equals("") && sharePlatform.equals("qq")) {
            tv_point.setText(sharePoint);
            rl_point.setVisibility(View.VISIBLE);
            rl_point.startAnimation(animation);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rl_point.setVisibility(View.GONE);
                }
            }, (long) 1500);
            // Clearing the fields makes the badge appear once; later resumes skip this block until
            // another QQ share completes.
            shareStatus = "";
            sharePoint = "";
            sharePlatform = "";
        }
    }
}
