/*
 * Shows a user's profile page: a header with avatar, nickname, car name and topic count above a
 * two-column staggered grid of that user's posts, loaded page by page from the homepage endpoint.
 * initView decides whether this is the signed-in user's own page and fires requestData for page 1.
 * Pull-down resets the shared page counter to 1, pull-up increments it, and a failed load-more
 * rolls it back. Each successful response is kept in userHomePageBean, which the share sheet reads
 * to build the share parameters. After a completed share, getShareIntegral fetches a points score
 * and shows it in an animated badge, either at once or, for QQ, later in onResume through
 * shareStatus, sharePoint and sharePlatform.
 */
package com.lanriro.chargingpile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lanriro.chargingpile.adapter.UserPageAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.UserHomePageBean;
import com.lanriro.chargingpile.data.UserPageBeanLab;
import com.lanriro.chargingpile.iview.RecyclerItemTypeClickListener;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.CommonParams;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.ToastUtil;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

//用户个人主页
public class UserPageActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "UserPageActivity";

    /**
     * True when the intent has no targetUserId, meaning the signed-in user's own page. It shows
     * the edit entry, makes requestData send MainApplication.userId, and lets onPostResume refresh
     * the avatar from MainApplication.userIcon.
     */
    private boolean fromUserCenter = false;

    //刷新页数
    private int page = 1;

    /**
     * Shown before the first-page, retry and share-fallback requests, and dismissed in both
     * request callbacks; pull-to-refresh requests never show it.
     */
    private LoadingDialog loadingDialog;

    private StaggeredGridLayoutManager staggeredGridLayoutManager;

    private RecyclerView recyclerView;
    private UserPageAdapter userPageAdapter;

    private ImageView userHead;
    private ConstraintLayout userEdit;
    private TextView topicNum, nickName, carName;

    //是否有网
    private RelativeLayout noNetView;
    //重试
    private TextView noNetTry;

    //0条说说提醒
    private ConstraintLayout zeroTopicNum;

    //选择用户的id
    private String targetUserId;

    private XRefreshView xRefreshView;

    /**
     * Replaced by every successful response, so after a load-more it holds only that page's data.
     * It stays null until the first success, which the share button checks before opening the
     * sheet.
     */
    private UserHomePageBean userHomePageBean;

    /**
     * Header data taken only from page-1 responses; updateTopView reads it.
     */
    private UserHomePageBean.UserVo userVo;

    // 积分
    private TextView tv_point;
    private RelativeLayout rl_point;
    private Animation animation;
    /**
     * Carry a QQ share across the return to this screen: onComplete sets shareStatus to "yes" and
     * sharePlatform to "qq", getShareIntegral stores the score in sharePoint instead of showing
     * it, and onResume shows it and resets all three to empty.
     */
    private String shareStatus = "", sharePoint = "";
    private String sharePlatform = "";   //分享平台

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_page);

        initView();

        initListener();

    }

    private void initView() {

        //这里先清除一遍缓存
        UserPageBeanLab.get(this).clear();
        BarColorUtil.setStatusBarColor(this, getResources().getColor(R.color.color_1bb637), 1);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);

        // An absent or empty extra counts as the own page; for example, launching with no extras
        // sets fromUserCenter to true.
        targetUserId = getIntent().getStringExtra("targetUserId");
        if (TextUtils.isEmpty(targetUserId)){
            //这种情况是进入的自己的个人主页
            fromUserCenter = true;
        }else {
            fromUserCenter = false;
        }

        userHead = findViewById(R.id.userHead);
        userEdit = findViewById(R.id.userEdit);
        topicNum = findViewById(R.id.topicNum);
        nickName = findViewById(R.id.nickName);
        carName = findViewById(R.id.carName);

        //是否是来自于用户
        if (fromUserCenter){
            userEdit.setVisibility(View.VISIBLE);
        }else {
            userEdit.setVisibility(View.GONE);
        }

        //*********************无网ui***********************
        noNetView = findViewById(R.id.noNetView);
        noNetTry = findViewById(R.id.noNetTry);

        zeroTopicNum = findViewById(R.id.zeroTopicNum);

        rl_point = findViewById(R.id.rl_point);
        tv_point = findViewById(R.id.tv_point);
        // Loaded once and reused each time the points badge is shown.
        animation = AnimationUtils.loadAnimation(this, R.anim.nn);
        //判断网络状态
        if (NetUtil.CheckNetwork(this)) {
            noNetView.setVisibility(View.GONE);
            //有网才加载
            loadingDialog.show();
            // Page 1 makes the callbacks treat this as a fresh load that replaces the list and the
            // header.
            page = 1;
            requestData();
        } else {
            noNetView.setVisibility(View.VISIBLE);
        }


        xRefreshView = findViewById(R.id.xRefreshView);

        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(0);
        //支持左右滑动冲突
        xRefreshView.setMoveForHorizontal(true);

        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                //下拉刷新
                page = 1;
                // Page 1 makes onResponse re-read the header and replace the adapter's contents
                // rather than append to them.
                requestData();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                //上拉刷新
                page++;
                // Incremented before the request, and onError or a non-1000 code decrements it so
                // the next pull retries the same page; for example, a failed load of page 3 leaves
                // page at 2.
                requestData();
            }

        });

        // Two columns, scrolling vertically; items are placed in whichever column is shorter.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        //不处理间隙
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        userPageAdapter = new UserPageAdapter(getApplicationContext(),this);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        recyclerView.setAdapter(userPageAdapter);
        recyclerView.addItemDecoration(new TopicDetailAdapter.ContentViewDecoration());

        // Passes the tapped position as index together with a from tag; the item type is not used.
        userPageAdapter.setOnRecyclerItemClickListener(new RecyclerItemTypeClickListener() {
            @Override
            public void onItemClickListener(int position, int itemType) {
                Intent intent = new Intent(UserPageActivity.this, ChatContentListActivity.class);
                intent.putExtra("from", "from_user_page");
                intent.putExtra("index", position);
                startActivityForResult(intent, 1002);
            }
        });

    }

    /**
     * Must run after initView, because noNetTry and userEdit are assigned there.
     */
    private void initListener() {
        findViewById(R.id.backPress).setOnClickListener(this);
        findViewById(R.id.morePress).setOnClickListener(this);
        noNetTry.setOnClickListener(this);
        userEdit.setOnClickListener(this);
    }

    /**
     * On the own page, the avatar is reloaded from MainApplication.userIcon after every resume, so
     * a change made on another screen shows on return; an empty value falls back to the default
     * face. For other users the avatar comes only from updateTopView.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        if(fromUserCenter){
            if(!"".equals(MainApplication.userIcon)){
                Picasso.with(this)
                        .load(MainApplication.userIcon)
                        .placeholder(R.drawable.icon_face2_0)
                        .error(R.drawable.icon_face2_0)
                        .into(userHead);
            }else {
                userHead.setImageResource(R.drawable.icon_face2_0);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backPress:
                finish();
                break;

            //分享
            case R.id.morePress:

                //判断网络状态
                if (NetUtil.CheckNetwork(this)) {

                    //无法获取数据的情况
                    if(userHomePageBean==null){
                        // With no data yet, because the first load failed or is still pending, the
                        // share button reloads page 1 instead of sharing, since share reads
                        // userHomePageBean.
                        page = 1;
                        loadingDialog.show();
                        requestData();
                        return;
                    }

                    showSimpleBottomSheetGrid();
                    MobclickAgent.onEvent(getApplicationContext(), "1095");//友盟统计个人主页分享的点击量


                } else {
                    // Shows the offline view so the user can retry the load from it.
                    noNetView.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(this, "小主网络跑掉了，请检查网络～", Toast.LENGTH_SHORT);
                }
                break;

            case R.id.noNetTry:
                // The retry only restarts the page-1 load when a network is now available;
                // otherwise the offline view stays up.
                if (NetUtil.CheckNetwork(this)) {
                    noNetView.setVisibility(View.GONE);
                    loadingDialog.show();
                    page = 1;
                    requestData();
                } else {
                    noNetView.setVisibility(View.VISIBLE);
                }
                break;

            //编辑按钮
            case R.id.userEdit:
                MobclickAgent.onEvent(getApplicationContext(), "1094");//友盟统计个人主页编辑入口的点击量
                startActivity(new Intent(getApplicationContext(), UserInfoActivity.class));
                break;

            default:
                break;
        }
    }

    //请求个人主页数据
    private void requestData() {
        // Sends page, a fixed limit of 20 and a targetUserId chosen by fromUserCenter, then
        // CommonParams adds its shared fields to the same map.
        String url = MainApplication.urlNew + "/user/homepage.do";
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("limit", "20");

        if (fromUserCenter){
            params.put("targetUserId", MainApplication.userId);
        }else {
            params.put("targetUserId", targetUserId);
        }
        CommonParams.addCommonParams(params);

        // Both callbacks branch on page to decide whether to end a pull-down refresh or a pull-up
        // load.
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .build()
                .connTimeOut(6000)
                .readTimeOut(6000)
                .execute(new StringCallback(){

                    @Override
                    public void onError(Call call, Exception e) {
                        // Also dismisses the dialog when it was never shown, as on the
                        // pull-to-refresh paths.
                        loadingDialog.dismiss();
                        if(page == 1){
                            xRefreshView.stopRefresh();
                        }else{
                            page = page -1;
                            xRefreshView.stopLoadMore();
                        }
                        ToastUtil.showToast(UserPageActivity.this, "加载失败，请重试", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();

                        // Only code "1000" counts as success; any other code shows the server's
                        // desc and unwinds the same way as a network error.
                        String status = JsonUtils.getKeyResult(response, "code");

                        if ("1000".equals(status)) {
                            String jsonStr = JsonUtils.getKeyResult(response, "data");

                            userHomePageBean = JsonUtils.parseToObjectBean(jsonStr, UserHomePageBean.class);

                            // For page 1: clears the load-complete flag, refreshes the header and
                            // replaces the list. An empty first page shows the zero-topics hint
                            // and marks loading complete, so pull-up stops.
                            if (page == 1) {
                                xRefreshView.setLoadComplete(false);

                                userVo = userHomePageBean.userVo;
                                updateTopView();

                                if(userHomePageBean.list.size() == 0){
                                    zeroTopicNum.setVisibility(View.VISIBLE);
                                    xRefreshView.setLoadComplete(true);
                                }else {
                                    zeroTopicNum.setVisibility(View.GONE);
                                    userPageAdapter.setContentData(userHomePageBean.list);
                                }

                                // The end-of-list footer is hidden after a first-page load.
                                userPageAdapter.setFooterData(false);

                                xRefreshView.stopRefresh();

                            } else {

                                // An empty later page marks the end: for example, 20 items on page
                                // 1 and then 0 on page 2 sets load-complete and shows the footer.
                                if(userHomePageBean.list.size() == 0){
                                    xRefreshView.setLoadComplete(true);
                                    userPageAdapter.setFooterData(true);
                                }else {
                                    userPageAdapter.addContentData(userHomePageBean.list);
                                    userPageAdapter.setFooterData(false);
                                }

                                xRefreshView.stopLoadMore();

                            }

                        }  else {
                            String desc = JsonUtils.getKeyResult(response, "desc");
                            ToastUtil.showToast(UserPageActivity.this, desc, Toast.LENGTH_SHORT);
                            if(page == 1){
                                xRefreshView.stopRefresh();
                            }else{

                                page = page-1;
                                xRefreshView.stopLoadMore();
                            }
                        }

                    }
                });

    }

    /**
     * Needs userVo from a page-1 response. The avatar URL is the fixed upload path plus
     * headImgUrl, loaded into an anonymous Target that falls back to the default face on failure.
     */
    private void updateTopView() {

        if (TextUtils.isEmpty(userVo.headImgUrl)) {
            userHead.setImageResource(R.drawable.icon_face2_0);
        } else {

            String userIconUrl = "http://files.example/zhannew/uploadfile/" + userVo.headImgUrl;
            Picasso.with(this).load(userIconUrl).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    userHead.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    userHead.setImageResource(R.drawable.icon_face2_0);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
        }

        nickName.setText(userVo.nickName);

        // An empty car name is cleared explicitly so that a value from an earlier refresh does not
        // stay on screen.
        if(TextUtils.isEmpty(userVo.carName)){
            carName.setText("");
        }else{
            carName.setText(userVo.carName);
        }

        topicNum.setText(userVo.topicNums);

    }


    /**
     * 分享弹窗
     */
    private void showSimpleBottomSheetGrid() {

        // Each item's tag is the third addItem argument (0, 1 or 2), which the click listener
        // reads back to pick the platform.
        QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(this);

            builder.addItem(R.drawable.icon_share_wechat, "微信", 0, 0);
            builder.addItem(R.drawable.icon_share_wechatquan, "朋友圈", 1, 0);
            builder.addItem(R.drawable.icon_share_qq, "QQ", 2, 0);

        builder
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        dialog.dismiss();
                        // The tag arrives as an Object and is unboxed to the index set by addItem.
                        int tag = (int) itemView.getTag();
                        switch (tag) {
                            case 0://微信
                                share(Wechat.NAME);
                                break;
                            case 1://朋友圈
                                share(WechatMoments.NAME);
                                break;
                            case 2://QQ
                                share(QQ.NAME);
                                break;
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * 执行分享
     */
    private void share(String platform) {
        // Title and text use the nickname, with generic wording when it is empty. The link comes
        // from shareUrl and the image from the upload path plus headImgUrl.
        Platform.ShareParams sp = new Platform.ShareParams();
        if (TextUtils.isEmpty(userHomePageBean.userVo.nickName))
            sp.setTitle("推荐");
        else
            sp.setTitle(userHomePageBean.userVo.nickName + "的个人主页");

        if (TextUtils.isEmpty(userHomePageBean.userVo.nickName))
            sp.setText("在充电桩聊聊你的生活");
        else
            sp.setText("快来看看" + userHomePageBean.userVo.nickName + "都在分享什么吧");

        //分享的链接
        sp.setTitleUrl(userHomePageBean.shareUrl);
        sp.setUrl(userHomePageBean.shareUrl);

        sp.setImageUrl("http://files.example/zhannew/uploadfile/" + userHomePageBean.userVo.headImgUrl);

        //分享类型为4
        sp.setShareType(4);

        // The listener is attached before share is called, so the callbacks cover this share.
        Platform p = ShareSDK.getPlatform(platform);
        p.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // A QQ completion requests points only when logged in, and only marks state so
                // that onResume shows the badge after returning. Other platforms request points at
                // once, whether or not the user is logged in.
                if(platform.getName().equalsIgnoreCase(QQ.NAME)){
                    if (MainApplication.isLogin()) {
                        shareStatus = "yes";
                        sharePlatform = "qq";
                        getShareIntegral();
                    }
                }else {
                    getShareIntegral();
                }

                ToastUtil.showToast(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                LogUtils.e(throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        p.share(sp);

    }
    /**
     * 获取分享积分
     */
    private void getShareIntegral() {
        // The user id goes in the query string. rtnCode "01" with a non-empty plusScore means
        // points were awarded: for QQ the score is stored in sharePoint, and otherwise it is shown
        // with the animation and hidden 1.5 seconds later. Errors are ignored.
        String shareIntegralUrl = MainApplication.url + "/zhannew/basic/web/index.php/member/insert-task?userid=" + MainApplication.userId;
        OkHttpUtils
                .get()
                .url(shareIntegralUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(response);
                        String status = JsonUtils.getKeyResult(response, "rtnCode");
                        if ("01".equals(status)) {
                            String plusScore = JsonUtils.getKeyResult(response, "plusScore");
                            if (!plusScore.equals("")) {
                                if(sharePlatform.equals("qq")){
                                    sharePoint = plusScore;
                                }else {
                                    tv_point.setText(plusScore);
                                    rl_point.setVisibility(View.VISIBLE);
                                    rl_point.startAnimation(animation);
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            rl_point.setVisibility(View.GONE);

                                        }
                                    }, 1500);   //1.5秒
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the deferred QQ score only when all three fields are set, then clears them so it
        // shows once. A points response that arrives after this resume waits for the next
        // onResume.
        if (shareStatus.equals("yes") && !sharePoint.equals("") && sharePlatform.equals("qq")) {
            tv_point.setText(sharePoint);
            rl_point.setVisibility(View.VISIBLE);
            rl_point.startAnimation(animation);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    rl_point.setVisibility(View.GONE);
                }
            }, 1500);   //1.5秒
            shareStatus = "";
            sharePoint = "";
            sharePlatform = "";
        }
    }
}
