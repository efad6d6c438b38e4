/*
 * Shows chat posts as a full-screen vertical pager with one ChatContentFragment per page. The post
 * list comes from ChatBeanLab, TopicDetailBeanLab or UserPageBeanLab, chosen by the "from" extra,
 * and the "index" extra picks the starting page. Each fragment builds a video layout (targetType
 * 23) or a picture-pager layout (targetType 24) from its bean and handles like, comment, fold,
 * share and navigation taps. When a page becomes current, the activity's play finds the fragment
 * the adapter recorded for that position and either starts its video or pauses all video and sizes
 * its photo pager. Fragments read the static screen sizes that initView sets before attaching the
 * adapter, and they share the activity's Handler for toggling vertical paging.
 */
package com.lanriro.chargingpile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.ChatPhotoFragmentPagerAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.ChatBeanLab;
import com.lanriro.chargingpile.data.ChatRecommendBean;
import com.lanriro.chargingpile.data.TopicDetailBeanLab;
import com.lanriro.chargingpile.data.UserPageBeanLab;
import com.lanriro.chargingpile.fragment.ChatContentCommentListDialogFragment;
import com.lanriro.chargingpile.fragment.ChatPhotoFragment;
import com.lanriro.chargingpile.iview.ChatVerticalViewPager;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.CircleTransform;
import com.lanriro.chargingpile.util.CommonParams;
import com.lanriro.chargingpile.util.DensityUtil;
import com.lanriro.chargingpile.util.ImageDisplayUtils;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ScreenUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.util.Util;
import com.lanriro.chargingpile.video.VideoPlayer;
import com.lanriro.chargingpile.view.AlertDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.shuyu.gsyvideoplayer.GSYVideoADManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Owns the vertical pager and its adapter, and keeps full-screen mode and the global GSY video
 * managers in step with the activity lifecycle.
 */
public class ChatContentListActivity extends AppCompatActivity {

    // 交流首页
    public static final String FROM_CHAT_HOME = "from_chat_home";
    // 话题详情
    public static final String FROM_TOPIC_DETAIL = "from_topic_detail";
    // 个人首页
    public static final String FROM_USER_PAGE = "from_user_page";

    public static final int REQUEST_CODE_CHAT_HOME = 1000;
    public static final int REQUEST_CODE_TOPIC_DETAIL = 1001;
    public static final int REQUEST_CODE_USER_PAGE = 1002;

    private static final String TAG = "ChatContentListActivity";

    /**
     * The only message `what` the handler acts on; the message's obj must carry a Boolean that
     * turns vertical paging on or off.
     */
    private static final int UPDATE_VERTICAL_VIEW_PAGER_SCROLL = 1;
    /**
     * Static so the static nested fragment can read them without an activity reference; all are
     * pixels and are set in initView before any page is created.
     */
    private static int screenWidth;
    private static int screenHeight;
    private static int statusBarHeight;
    /**
     * Set in initView and cleared by the first onPageScrolled callback. The page-change listener
     * is attached after setCurrentItem(index), so the starting page gets no onPageSelected, and
     * this flag is what makes it play.
     */
    public static boolean isFirstPlay;

    /**
     * Must be non-null once the adapter is attached, because play and getCount call equals on it;
     * an intent without a "from" extra throws a NullPointerException there.
     */
    public String from;
    private int index;
    private ChatVerticalViewPager verticalViewPager;
    private ChatContentAdapter chatContentAdapter;
    /**
     * Limits the mobile-network prompt in play to once per activity instance. If the user
     * declines, later pages on mobile data neither play nor prompt, unless the confirmation was
     * saved elsewhere.
     */
    private boolean isFirstShowNetworkDialog = true;
    private int chatContentPosition;

    // 由子页面请求开启或关闭竖向翻页
    private Handler handler = new Handler() {
        // The Handler is created while the activity is constructed on the main thread, so it runs
        // handleMessage there. A fragment can send from a worker thread and the pager still
        // changes on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_VERTICAL_VIEW_PAGER_SCROLL) {
                boolean isScroll = (Boolean) msg.obj;
                // Unboxes msg.obj, so a message of this type with a null obj throws.
                verticalViewPager.setScroll(isScroll);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_content_list);
        // All view setup happens in initView, so the static fields and `from` are ready before the
        // pager creates its first fragment.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume and undone in onStop, so the full-screen and status-bar flags
        // hold only while this activity is visible.
        Util.setFullScreen(this, true);
        Util.setStatusBarVisibility(this, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback lives in the global GSY managers rather than in the fragments, so both are
        // paused here. Nothing resumes them in onResume; a page selection or a tap on the cover
        // starts video again.
        GSYVideoADManager.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Util.setFullScreen(this, false);
        Util.setStatusBarVisibility(this, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees every player held by the two managers once the pager and its fragments are gone.
        GSYVideoADManager.releaseAllVideos();
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * init view
     */
    private void initView() {
        // Reset on each creation because the static flag may still be false from an earlier
        // instance of this activity.
        isFirstPlay = true;
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);
        statusBarHeight = ScreenUtils.getStatusHeight(this);
        from = getIntent().getStringExtra("from");
        index = getIntent().getIntExtra("index", 0);
        verticalViewPager = (ChatVerticalViewPager) findViewById(R.id.verticalViewPager);
        // The adapter hands this Handler to each fragment it creates or restores, which is how
        // fragments reach verticalViewPager.
        chatContentAdapter = new ChatContentAdapter(getSupportFragmentManager(), handler);

        verticalViewPager.setAdapter(chatContentAdapter);
        // Called before the listener is attached, so jumping to the starting page fires no
        // onPageSelected; the isFirstPlay path covers that page.
        verticalViewPager.setCurrentItem(index);
        verticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only the first scroll callback triggers play; later pages are handled by
                // onPageSelected below.
                if (isFirstPlay) {
                    isFirstPlay = false;
                    play(position);
                }
                chatContentPosition = position;
            }

            @Override
            public void onPageSelected(int position) {
                play(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Gets the bean for position from the same list getCount uses, so page numbers and list
     * indexes match. It then either starts the video on that page or pauses all video and lays out
     * the picture pager.
     */
    private void play(int position) {
        // Keys are the position as a decimal string, e.g. "4". The map is filled by getItem and
        // instantiateItem, so the page at position must already have been instantiated by the
        // pager.
        final ChatContentFragment chatContentFragment = chatContentAdapter.map.get("" + position);

        ChatRecommendBean temp;

        // This three-way choice of list is repeated in getCount and in the fragment's
        // onCreateView; all three must stay the same or indexes point at different posts.
        if (from.equals(ChatContentListActivity.FROM_CHAT_HOME)) {
            // 交流首页有置顶的大图
            temp = ChatBeanLab.get(this).beansExceptTopic().get(position);
        } else if (from.equals(ChatContentListActivity.FROM_TOPIC_DETAIL)) {
            // 话题详情
            temp = TopicDetailBeanLab.get(this).beans().get(position);
        } else {
            // 个人主页
            temp = UserPageBeanLab.get(this).beans().get(position);
        }

        // No bean means nothing to play or show, and the fragment for such a position has no view
        // either.
        if (temp == null) return;

        // Video post. The network type decides whether to start at once or to require the saved
        // mobile-data confirmation first.
        if (temp.targetType == 23) {

            MobclickAgent.onEvent(getApplicationContext(), "1072");
            MobclickAgent.onEvent(getApplicationContext(), "1092");

            switch (NetworkUtils.getNetworkType()) {
                case NETWORK_2G:
                case NETWORK_3G:
                case NETWORK_4G:
                    // A previously saved confirmation lets video start on mobile data with no
                    // prompt.
                    if (ProfileManager.getInstance().getMakeSureNetworkForView(ChatContentListActivity.this)) {
                        chatContentFragment.play();

                    } else {
                        // The prompt appears at most once. If the user picks the negative button,
                        // the dialog just closes and this page stays paused.
                        if (isFirstShowNetworkDialog) {
                            isFirstShowNetworkDialog = false;
                            new AlertDialog(ChatContentListActivity.this).builder().setMsg("目前正在移动网络下，是否播放")
                                    .setPositiveButton("继续播放", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Saving the confirmation makes later mobile-network
                                            // pages take the branch above and play without
                                            // prompting.
                                            ProfileManager.getInstance().setMakeSureNetworkForView(ChatContentListActivity.this);
                                            chatContentFragment.play();

                                        }
                                    }).setNegativeButton("暂停播放", null).show();
                        }
                    }

                    break;
                case NETWORK_WIFI:
                case NETWORK_UNKNOWN:
                default:
                    // Wi-Fi, unknown and any other network type play straight away.
                    chatContentFragment.play();
                    break;
            }
        } else {
            MobclickAgent.onEvent(getApplicationContext(), "1051");
            MobclickAgent.onEvent(getApplicationContext(), "1071");
            // 图文
            GSYVideoADManager.onPause();
            GSYVideoManager.onPause();
            chatContentFragment.showPhotos();
        }

    }

    /**
     * Creates one ChatContentFragment per position and records each in map so the activity can
     * call play or showPhotos on it. Entries are overwritten when a position is instantiated
     * again, but never removed.
     */
    public class ChatContentAdapter extends FragmentStatePagerAdapter {

        /**
         * Position-to-fragment lookup used by the activity's play; a key holds the latest fragment
         * created or restored for that position.
         */
        public Map<String, ChatContentFragment> map = new HashMap<>();
        private Handler handler;

        public ChatContentAdapter(FragmentManager fm, Handler handler) {
            super(fm);
            this.handler = handler;
        }

        @Override
        public Fragment getItem(int position) {
            // Fresh pages get their position and `from` through arguments, and the shared handler
            // is set directly because a Handler cannot go into a Bundle.
            ChatContentFragment chatContentFragment = ChatContentFragment.newInstance(position, from);
            chatContentFragment.handler = this.handler;
            map.put("" + position, chatContentFragment);
            return chatContentFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Fragments restored by the framework do not pass through getItem, so they are
            // recorded here as well.
            ChatContentFragment chatContentFragment = (ChatContentFragment) super.instantiateItem(container, position);
            // Restored fragments lose their handler field, so it is assigned again here as well as
            // in getItem.
            chatContentFragment.handler = this.handler;
            map.put("" + position, chatContentFragment);
            return chatContentFragment;
        }

        @Override
        public int getCount() {
            // The page count is the size of whichever list `from` selects, so pages match the
            // lists read by play and onCreateView.
            if (from.equals(FROM_CHAT_HOME)) {
                // 交流首页有置顶的大图
                return ChatBeanLab.get(ChatContentListActivity.this).beansExceptTopic().size();
            } else if (from.equals(FROM_TOPIC_DETAIL)) {
                // 话题详情
                return TopicDetailBeanLab.get(ChatContentListActivity.this).beans().size();
            } else {
                // 个人主页
                return UserPageBeanLab.get(ChatContentListActivity.this).beans().size();
            }
        }
    }

    /**
     * One post page. It builds its view from the bean at its index and drives the video player or
     * photo pager, the like request, the comment dialog, the fold toggle and sharing with a points
     * reward. It is static, so it reads the outer static screen sizes but reaches the pager only
     * through the handler field.
     */
    public static class ChatContentFragment extends Fragment implements View.OnClickListener {

        private static final String ARG_INDEX = "index";
        private static final String ARG_FROM = "from";

        private ConstraintLayout bottomView;
        private ConstraintLayout statusBar;
        private TextView likeLabel;
        private ImageView likeIcon;
        private TextView msg;
        private ImageView fold;
        private ConstraintLayout toolBar;
        private ImageView headImage;
        private TextView nickName;
        private TextView addDate;
        private ConstraintLayout topicInfo;
        private ImageView closeUnfold;
        private TextView topicTitle;
        private ConstraintLayout userInfo;
        private TextView commentNumber;
        private ConstraintLayout transmit;

        private VideoPlayer videoPlayer;
        private ImageView playIcon;
        /**
         * Line count of the title measured after layout, before it is clamped to 3 lines. unfold
         * uses it to choose a 7-line scrolling view or an unlimited one.
         */
        private int msgLines;
        private ImageView videoIcon;
        private ProgressBar progressBar;
        private ChatRecommendBean bean;
        private String shareUrl;
        private RelativeLayout rl_point;
        private TextView tv_point;
        private Animation animation;
        /**
         * These three hold a pending QQ share reward: shareStatus "yes", sharePlatform "qq" and
         * sharePoint set to the points. onResume shows the reward once and resets all three to
         * empty strings.
         */
        private String shareStatus = "";
        private String sharePoint = "";
        private String sharePlatform = "";
        /**
         * Assigned by ChatContentAdapter after construction; it is not part of the arguments and
         * stays null for a fragment created any other way.
         */
        private Handler handler;

        private List<ChatPhotoFragment> chatPhotoFragments;
        private ChatPhotoFragmentPagerAdapter chatPhotoFragmentPagerAdapter;
        private ViewPager photoPager;
        private TextView navTitle;

        /**
         * Index and origin go into arguments so that a fragment re-created by the framework can
         * still find its bean in onCreateView.
         */
        public static ChatContentFragment newInstance(int index, String from) {

            ChatContentFragment fragment = new ChatContentFragment();

            Bundle bundle = new Bundle();
            bundle.putInt(ARG_INDEX, index);
            bundle.putString(ARG_FROM, from);

            fragment.setArguments(bundle);

            return fragment;
        }


        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            // The index is a position in the list `from` selects, so it must be within that list's
            // current size or get throws.
            int index = getArguments().getInt(ARG_INDEX, 0);
            String from = getArguments().getString(ARG_FROM, "");

            if (from.equals(FROM_CHAT_HOME)) {
                // 交流首页有置顶的大图
                bean = ChatBeanLab.get(getContext()).beansExceptTopic().get(index);
            } else if (from.equals(FROM_TOPIC_DETAIL)) {
                // 话题详情
                bean = TopicDetailBeanLab.get(getContext()).beans().get(index);
            } else {
                // 个人主页
                bean = UserPageBeanLab.get(getContext()).beans().get(index);
            }

            // Returning null gives the pager an empty page, and initListener never runs for it.
            if (bean == null) return null;

            // 23 视频帖
            if (bean.targetType == 23) {
                // Order matters: initCommonView binds userInfo, topicInfo, fold, closeUnfold and
                // transmit, which initListener then uses.
                View view = inflater.inflate(R.layout.fragment_chat_content_video, container, false);
                initCommonView(view, bean);
                initVideoView(view, bean);
                initListener(view, bean);
                return view;
            }

            // 24 图文帖
            if (bean.targetType == 24) {

                View view = inflater.inflate(R.layout.fragment_chat_content_pictures, container, false);
                initCommonView(view, bean);
                initPicturesView(view, bean);
                initListener(view, bean);
                return view;
            }

            // Any other targetType gets no view; play and showPhotos then return early because
            // videoPlayer and photoPager stay null.
            return null;
        }

        private void initVideoView(View view, ChatRecommendBean bean) {
            videoPlayer = (VideoPlayer) view.findViewById(R.id.videoPlayer);
            videoPlayer.setUp(bean.videoUrl, true, "");

            videoIcon = (ImageView) view.findViewById(R.id.videoIcon);
            playIcon = (ImageView) view.findViewById(R.id.playIcon);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

            // Only landscape covers with known size are resized; portrait, square or zero-sized
            // covers keep the layout's default constraints.
            if (bean.coverImgH != 0 && bean.coverImgW != 0) {
                if (bean.coverImgW > bean.coverImgH) {

                    int orientationHeight = DensityUtil.dip2px(getContext(), 44);

                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) videoPlayer.getLayoutParams();
                    // Scales the height so the video fills the screen width at the cover's aspect
                    // ratio, e.g. screenWidth 1080 and a 1920x1080 cover give 1080/1920*1080 = 607
                    // px.
                    layoutParams.height = (int) (((float) screenWidth / bean.coverImgW) * bean.coverImgH);
                    // Releasing the bottom constraint lets the player sit at the top margin below
                    // instead of being centred; the margin is 44dp plus the status bar plus 60dp.
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                    layoutParams.topMargin = orientationHeight + statusBarHeight + DensityUtil.dip2px(getContext(), 60);
                    videoPlayer.setLayoutParams(layoutParams);
                }
            }

            //增加封面
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageDisplayUtils.dispalyImg(getContext(),
                    bean.coverImgUrl, imageView);
            // The cover image is loaded into a new ImageView that the player shows as its
            // thumbnail until playback starts.
            videoPlayer.setThumbImageView(imageView);

            videoPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
                @Override
                public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                    // Mirrors the player's progress value into this page's progressBar.
                    progressBar.setProgress(progress);
                }
            });

            // Tapping the cover toggles playback. Unlike the activity's play, mobile data here
            // always asks, even when a confirmation is already saved, and confirming saves it
            // again.
            view.findViewById(R.id.videoPlayerCover).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (NetworkUtils.getNetworkType()) {
                        case NETWORK_2G:
                        case NETWORK_3G:
                        case NETWORK_4G:

                            new AlertDialog(getContext()).builder().setMsg("目前正在移动网络下，是否播放")
                                    .setPositiveButton("继续播放", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ProfileManager.getInstance().setMakeSureNetworkForView(getContext());
                                            playOrPause();
                                        }
                                    }).setNegativeButton("暂停播放", null).show();

                            break;
                        case NETWORK_WIFI:
                        case NETWORK_UNKNOWN:
                        default:
                            playOrPause();
                            break;
                    }
                }
            });

            setVideoAllCallBack();
        }

        /**
         * Only three events are acted on: both error callbacks show the play icon and a toast with
         * the URL, and completion restarts the video; all others are empty.
         */
        private void setVideoAllCallBack() {
            videoPlayer.setVideoAllCallBack(new VideoAllCallBack() {
                @Override
                public void onStartPrepared(String url, Object... objects) {

                }

                @Override
                public void onPrepared(String url, Object... objects) {

                }

                @Override
                public void onClickStartIcon(String url, Object... objects) {

                }

                @Override
                public void onClickStartError(String url, Object... objects) {
                    // Putting the play icon back signals that playback stopped and a tap on the
                    // cover can start it again.
                    playIcon.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(getContext(), url, Toast.LENGTH_SHORT);
                }

                @Override
                public void onClickStop(String url, Object... objects) {

                }

                @Override
                public void onClickStopFullscreen(String url, Object... objects) {

                }

                @Override
                public void onClickResume(String url, Object... objects) {

                }

                @Override
                public void onClickResumeFullscreen(String url, Object... objects) {

                }

                @Override
                public void onClickSeekbar(String url, Object... objects) {

                }

                @Override
                public void onClickSeekbarFullscreen(String url, Object... objects) {

                }

                // Restarts the video when it reaches the end: always on Wi-Fi or unknown networks,
                // and on mobile data only when the user has saved the confirmation.
                @Override
                public void onAutoComplete(String url, Object... objects) {
                    //验证网络连接
                    switch (NetworkUtils.getNetworkType()) {
                        case NETWORK_2G:
                        case NETWORK_3G:
                        case NETWORK_4G:
                            if (ProfileManager.getInstance().getMakeSureNetworkForView(getContext())) {
                                videoPlayer.startPlayLogic();
                            }
                            break;
                        case NETWORK_WIFI:
                        case NETWORK_UNKNOWN:
                        default:
                            videoPlayer.startPlayLogic();
                            break;
                    }

                    if (ProfileManager.getInstance().getMakeSureNetworkForView(getContext())) {
                        videoPlayer.startPlayLogic();
                    }

                }

                @Override
                public void onEnterFullscreen(String url, Object... objects) {

                }

                @Override
                public void onQuitFullscreen(String url, Object... objects) {

                }

                @Override
                public void onEnterSmallWidget(String url, Object... objects) {

                }

                @Override
                public void onQuitSmallWidget(String url, Object... objects) {

                }

                @Override
                public void onTouchScreenSeekVolume(String url, Object... objects) {

                }

                @Override
                public void onTouchScreenSeekPosition(String url, Object... objects) {

                }

                @Override
                public void onTouchScreenSeekLight(String url, Object... objects) {

                }

                @Override
                public void onPlayError(String url, Object... objects) {
                    playIcon.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(getContext(), url, Toast.LENGTH_SHORT);
                }

                @Override
                public void onClickStartThumb(String url, Object... objects) {

                }

                @Override
                public void onClickBlank(String url, Object... objects) {

                }

                @Override
                public void onClickBlankFullscreen(String url, Object... objects) {

                }
            });
        }

        /**
         * Relies on initCommonView having already bound userInfo, topicInfo, fold, closeUnfold and
         * transmit, and on the inflated layout containing every id used here; all taps go to
         * onClick below.
         */
        private void initListener(View view, ChatRecommendBean bean) {
            view.findViewById(R.id.like).setOnClickListener(this);
            userInfo.setOnClickListener(this);
            topicInfo.setOnClickListener(this);
            view.findViewById(R.id.backIcon).setOnClickListener(this);
            view.findViewById(R.id.moreIcon).setOnClickListener(this);
            fold.setOnClickListener(this);
            closeUnfold.setOnClickListener(this);
            view.findViewById(R.id.bottomView).setOnClickListener(this);
            view.findViewById(R.id.writeComment).setOnClickListener(this);
            view.findViewById(R.id.comment).setOnClickListener(this);
            transmit.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backIcon:
                    // Back ends the whole activity, not just this page.
                    getActivity().finish();
                    break;
                case R.id.moreIcon:
                    ToastUtil.showToast(getContext(), "more ", Toast.LENGTH_SHORT);
                    break;
                case R.id.fold:
                case R.id.closeUnfold:
                    // Both the fold icon and the close icon go through unfold, which chooses
                    // expand or collapse from the current max line count.
                    unfold();
                    break;
                case R.id.like:
                    doLike(bean);
                    break;
                case R.id.comment:
                case R.id.writeComment:

                    // Analytics events differ by post type (23 video, 24 pictures) and by which
                    // control opened the comment list.
                    if (23 == bean.targetType) {

                        if (v.getId() == R.id.comment) {
                            MobclickAgent.onEvent(getContext(), "1079");
                        } else {
                            MobclickAgent.onEvent(getContext(), "1077");
                        }
                    } else if (24 == bean.targetType) {

                        if (v.getId() == R.id.comment) {
                            MobclickAgent.onEvent(getContext(), "1058");
                        } else {
                            MobclickAgent.onEvent(getContext(), "1056");
                        }
                    }

                    ChatContentCommentListDialogFragment chatContentCommentListDialogFragment =
                            ChatContentCommentListDialogFragment.newInstance(bean);

                    // The callback ignores its commentNum argument and redraws from
                    // bean.commentNums in the same format as initCommonView: 0 shows blank, 9999
                    // shows "9999", 12345 shows "1.2W".
                    chatContentCommentListDialogFragment.setOnCommonDialogFragmentListener(new ChatContentCommentListDialogFragment.OnChatContentCommentListDialogFragmentListener() {
                        @Override
                        public void updateCommentNum(int commentNum) {

                            if (bean.commentNums == 0) {
                                commentNumber.setText("");
                            } else {
                                commentNumber.setText(bean.commentNums < 10000 ? "" + bean.commentNums :
                                        String.format("%.1fW", (float) bean.commentNums / 10000));
                            }
                        }
                    });
                    // Shown through the child fragment manager, so the dialog belongs to this page
                    // fragment.
                    chatContentCommentListDialogFragment.show(getChildFragmentManager(), "评论列表");
                    break;
                case R.id.topicInfo:
                    // The play icon is shown before leaving because the activity's onPause will
                    // pause the video.
                    if (playIcon != null) {
                        playIcon.setVisibility(View.VISIBLE);
                    }
                    Intent intent = new Intent(getContext(), TopicDetailActivity.class);
                    intent.putExtra("topicId", bean.topicId);
                    getContext().startActivity(intent);
                    break;
                case R.id.userInfo:
                    if (playIcon != null) {
                        playIcon.setVisibility(View.VISIBLE);
                    }
                    Intent intent2 = new Intent(getContext(), UserPageActivity.class);
                    // The user id is passed as a String extra built from addUserId.
                    intent2.putExtra("targetUserId", "" + bean.addUserId);
                    getContext().startActivity(intent2);

                    if (23 == bean.targetType) {

                        MobclickAgent.onEvent(getContext(), "1091");
                    } else if (24 == bean.targetType) {

                        MobclickAgent.onEvent(getContext(), "1070");
                    }
                    break;
                case R.id.transmit:
                    transmit();
                    break;
                default:
                    break;
            }
        }

        private void transmit() {
            showSimpleBottomSheetGrid();
        }

        private void showSimpleBottomSheetGrid() {
            // The third addItem argument becomes each item's tag, and the click handler maps tag
            // 0, 1 and 2 to the three share platforms.
            new QMUIBottomSheet.BottomGridSheetBuilder(getContext())
                    .addItem(R.drawable.icon_share_wechat, "微信", 0, 0)
                    .addItem(R.drawable.icon_share_wechatquan, "朋友圈", 1, 0)
                    .addItem(R.drawable.icon_share_qq, "QQ", 2, 0)
                    .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                        @Override
                        public void onClick(QMUIBottomSheet dialog, View itemView) {
                            dialog.dismiss();
                            // Casts the tag to int, so a grid item without one of the integer tags
                            // set above throws.
                            int tag = (int) itemView.getTag();
                            switch (tag) {
                                case 0:
                                    share(Wechat.NAME);
                                    break;
                                case 1:
                                    share(WechatMoments.NAME);
                                    break;
                                case 2:
                                    share(QQ.NAME);
                                    break;
                            }
                        }
                    })
                    .build().show();
        }

        /**
         * Builds a link share from the post: the title falls back to a fixed label when empty,
         * shareUrl is used as both title link and page link, and the cover image is the thumbnail.
         */
        private void share(String platformStr) {
            Platform.ShareParams sp = new Platform.ShareParams();
            if (TextUtils.isEmpty(bean.title))
                sp.setTitle("推荐");
            else
                sp.setTitle(bean.title);
            sp.setText("在充电桩聊聊你的生活");
            sp.setTitleUrl(bean.shareUrl);
            sp.setUrl(bean.shareUrl);
            sp.setImageUrl(bean.coverImgUrl);
            // 网页分享
            sp.setShareType(4);

            // 执行分享
            Platform plat = ShareSDK.getPlatform(platformStr);
            // On success, a QQ share asks for reward points only when logged in and records that
            // the reward is pending for onResume. Any other platform asks right away and shows the
            // points when the response arrives.
            plat.setPlatformActionListener(new PlatformActionListener() {
                public void onComplete(Platform platform, int action,
                                       HashMap<String, Object> arg2) {
                    if (platform.getName().equalsIgnoreCase(QQ.NAME)) {
                        if (MainApplication.isLogin()) {
                            shareStatus = "yes";
                            sharePlatform = "qq";
                            getShareIntegral();
                        }
                    } else {
                        getShareIntegral();
                    }
                    ToastUtil.showToast(getContext(), "分享成功", Toast.LENGTH_SHORT);
                }

                public void onError(Platform platform, int action,
                                    Throwable arg2) {
                    // Share failures are only logged; the user sees no message.
                    LogUtils.e(arg2.getMessage());
                }

                public void onCancel(Platform platform, int action) {
                }
            });
            plat.share(sp);
        }

        //分享完成后的积分获取
        private void getShareIntegral() {
            // The user id is appended to the query string as-is, with no encoding.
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
                            // Only rtnCode "01" with a non-empty plusScore counts as a reward; any
                            // other reply is logged and ignored.
                            if ("01".equals(rtnCode)) {
                                String plusScore = JsonUtils.getKeyResult(response, "plusScore");
                                if (!plusScore.equals("")) {
                                    // For a QQ share the points are saved for onResume; otherwise
                                    // the points badge animates in and is hidden after 1500 ms.
                                    if (sharePlatform.equals("qq")) {
                                        sharePoint = plusScore;
                                    } else {
                                        tv_point.setText(plusScore);
                                        rl_point.setVisibility(View.VISIBLE);
                                        rl_point.startAnimation(animation);
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                rl_point.setVisibility(View.GONE);
                                            }
                                        }, 1500);
                                    }
                                }

                            }
                        }
                    });
        }

        @Override
        public void onResume() {
            super.onResume();
            // Shows a pending QQ reward once. If the reward response has not come back yet,
            // sharePoint is still empty and the state is kept for a later resume.
            if (shareStatus.equals("yes")) {
                if (!sharePoint.equals("")) {
                    if (sharePlatform.equals("qq")) {
                        tv_point.setText(sharePoint);
                        rl_point.setVisibility(View.VISIBLE);
                        rl_point.startAnimation(animation);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rl_point.setVisibility(View.GONE);
                            }
                        }, 1500);

                        // Clearing all three fields stops the badge from showing again on the next
                        // resume.
                        shareStatus = "";
                        sharePoint = "";
                        sharePlatform = "";
                    }
                }
            }
        }

        /**
         * Sends the scroll toggle through the shared handler from a new thread; the handler then
         * applies it to verticalViewPager on the main thread. A null handler makes the send throw.
         */
        private void setViewPagerScroll(boolean isScroll) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = UPDATE_VERTICAL_VIEW_PAGER_SCROLL;
                    message.obj = isScroll;
                    handler.sendMessage(message);
                }
            }).start();
        }

        /**
         * Binds the views shared by both layouts and fills them from the bean. Other methods read
         * these fields, so this must run before initListener, unfold, doLike and showPhotos.
         */
        private void initCommonView(View view, ChatRecommendBean bean) {


            bottomView = (ConstraintLayout) view.findViewById(R.id.bottomView);
            statusBar = (ConstraintLayout) view.findViewById(R.id.statusBar);
            likeLabel = (TextView) view.findViewById(R.id.likeLabel);
            likeIcon = (ImageView) view.findViewById(R.id.likeIcon);
            msg = (TextView) view.findViewById(R.id.msg);
            fold = (ImageView) view.findViewById(R.id.fold);
            toolBar = (ConstraintLayout) view.findViewById(R.id.toolBar);
            headImage = (ImageView) view.findViewById(R.id.headImage);
            nickName = (TextView) view.findViewById(R.id.nickName);
            addDate = (TextView) view.findViewById(R.id.addDate);
            topicInfo = (ConstraintLayout) view.findViewById(R.id.topicInfo);
            closeUnfold = (ImageView) view.findViewById(R.id.closeUnfold);
            topicTitle = (TextView) view.findViewById(R.id.topicTitle);
            userInfo = (ConstraintLayout) view.findViewById(R.id.userInfo);
            commentNumber = (TextView) view.findViewById(R.id.commentNumber);
            transmit = (ConstraintLayout) view.findViewById(R.id.transmit);
            rl_point = (RelativeLayout) view.findViewById(R.id.rl_point);
            tv_point = (TextView) view.findViewById(R.id.tv_point);
            // Entry animation for the points badge shown after a share.
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.nn);

            ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) statusBar.getLayoutParams();

            // Sizes the top spacer to the status bar height so the content starts below it in
            // full-screen mode.
            layoutParams.height = statusBarHeight;

            statusBar.setLayoutParams(layoutParams);

            // Counts above 999 are capped in the label, e.g. 1000 shows "999+".
            likeLabel.setText(bean.likeNums > 999 ? "999+" : "" + bean.likeNums);

            if (bean.likeFlg == 1) {
                likeIcon.setImageResource(R.drawable.like_red_icon);
            } else {
                likeIcon.setImageResource(R.drawable.like_icon);
            }

            msg.setText(bean.title);
            // The line count is only known after layout, so it is read in a posted runnable.
            // Titles over 3 lines are clamped to 3 and get the fold icon.
            msg.post(new Runnable() {
                @Override
                public void run() {
                    msgLines = msg.getLineCount();
                    if (msgLines > 3) {
                        msg.setMaxLines(3);
                        fold.setVisibility(View.VISIBLE);
                    } else {
                        fold.setVisibility(View.GONE);
                    }
                }
            });

            // An empty avatar path loads the default face drawable; either way the image is
            // cropped to a circle and falls back to the same drawable on error.
            if (TextUtils.isEmpty(bean.headImgUrl)) {
                Picasso.with(getContext()).load(R.drawable.icon_face2_0)
                        .placeholder(R.drawable.icon_face2_0)
                        .error(R.drawable.icon_face2_0)
                        .transform(new CircleTransform())
                        .into(headImage);
            } else {
                Picasso.with(getContext()).load("http://images.example/zhannew/uploadfile/" + bean.headImgUrl)
                        .placeholder(R.drawable.icon_face2_0)
                        .error(R.drawable.icon_face2_0)
                        .transform(new CircleTransform())
                        .into(headImage);
            }

            if (TextUtils.isEmpty(bean.carSeriesName)) {
                nickName.setText(bean.nickName);
            } else {
                // The car series is appended to the nickname after a space only when it is
                // present.
                nickName.setText(bean.nickName + " " + bean.carSeriesName);
            }

            addDate.setText(bean.addDate);
            // topicId 0 means the post belongs to no topic, so the topic link is hidden.
            if (bean.topicId == 0) {
                topicInfo.setVisibility(View.GONE);
            } else {
                topicInfo.setVisibility(View.VISIBLE);
            }
            // Caps the topic title at the screen width minus 100dp, e.g. 1080 px minus 300 px at
            // density 3 gives 780 px.
            topicTitle.setMaxWidth(screenWidth - DensityUtil.dip2px(getContext(), 100));
            topicTitle.setText(bean.topicName);

            // Same format as the dialog callback: blank for 0, the plain number below 10000, and
            // tens of thousands with one decimal and "W" otherwise, e.g. 25000 shows "2.5W".
            if (bean.commentNums == 0) {
                commentNumber.setText("");
            } else {
                commentNumber.setText(bean.commentNums < 10000 ? "" + bean.commentNums :
                        String.format("%.1fW", (float) bean.commentNums / 10000));
            }
        }

        /**
         * Uses maxLines == 3 as the collapsed state. Expanding shows the close icon and hides the
         * toolbar; collapsing restores 3 lines with an ellipsis, resets the text and shows the
         * toolbar again.
         */
        private void unfold() {
            if (msg.getMaxLines() == 3) {
                closeUnfold.setVisibility(View.VISIBLE);
                fold.setImageResource(R.drawable.unfold_icon);

                // Long titles expand to 7 visible lines with scrolling and a visible scrollbar,
                // e.g. a 12-line title scrolls inside 7 lines, while a 5-line title is shown in
                // full.
                if (msgLines > 7) {

                    msg.setMaxLines(7);
                    msg.setMovementMethod(ScrollingMovementMethod.getInstance());
                    msg.setScrollbarFadingEnabled(false);
                } else {
                    msg.setMaxLines(Integer.MAX_VALUE);
                }

                toolBar.setVisibility(View.GONE);

                if (23 == bean.targetType) {

                    MobclickAgent.onEvent(getContext(), "1075");
                } else if (24 == bean.targetType) {

                    MobclickAgent.onEvent(getContext(), "1054");
                }
            } else {
                closeUnfold.setVisibility(View.GONE);
                fold.setImageResource(R.drawable.fold_icon);

                // The scrolling movement method is removed before clamping back to 3 lines so the
                // collapsed text cannot be scrolled.
                msg.setMovementMethod(null);
                msg.setMaxLines(3);
                msg.setScrollbarFadingEnabled(true);
                msg.setEllipsize(TextUtils.TruncateAt.END);
                msg.setText(bean.title);

                toolBar.setVisibility(View.VISIBLE);

                if (23 == bean.targetType) {

                    MobclickAgent.onEvent(getContext(), "1076");
                } else if (24 == bean.targetType) {

                    MobclickAgent.onEvent(getContext(), "1055");
                }
            }
        }

        /**
         * Likes are one-way: an already liked post returns at once and there is no unlike request.
         * The "flag" parameter is always "1".
         */
        private void doLike(final ChatRecommendBean bean) {

            if (bean.likeFlg == 1) return;

            if (23 == bean.targetType) {

                MobclickAgent.onEvent(getContext(), "1078");
            } else if (24 == bean.targetType) {

                MobclickAgent.onEvent(getContext(), "1057");
            }

            String url = MainApplication.urlNew + "/topic/like.do";

            Map<String, String> params = new HashMap<>();
            params.put("targetId", "" + bean.targetId);
            params.put("targetType", "" + bean.targetType);
            params.put("flag", "1");
            params.put("authorId", "" + bean.addUserId);
            // CommonParams adds its shared request parameters to the map before it is sent.
            CommonParams.addCommonParams(params);

            OkHttpUtils
                    .get()
                    .url(url)
                    .params(params)
                    .build()
                    .connTimeOut(6000)
                    .readTimeOut(6000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtil.showToast(getContext(), "点赞失败，请重试", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response) {
                            final String code = JsonUtils.getKeyResult(response, "code");
                            String desc = JsonUtils.getKeyResult(response, "desc");
                            // Code "1000" is success; the bean object taken from the lab list is
                            // updated in place, then the label and icon are redrawn. Any other
                            // code shows the server's desc text.
                            if ("1000".equals(code)) {
                                bean.likeFlg = 1;
                                bean.likeNums++;
                                likeLabel.setText(bean.likeNums > 999 ? "999+" : "" + bean.likeNums);

                                // likeFlg was just set to 1, so this always picks the red icon.
                                if (bean.likeFlg == 1) {
                                    likeIcon.setImageResource(R.drawable.like_red_icon);
                                } else {
                                    likeIcon.setImageResource(R.drawable.like_icon);
                                }
                            } else {
                                ToastUtil.showToast(getContext(), desc, Toast.LENGTH_SHORT);
                            }
                        }
                    });
        }

        /**
         * Tap toggle driven by the player state: state 2 (playing) pauses and shows the play icon,
         * state 5 (paused) resumes, and any other state starts playback from the beginning.
         */
        private void playOrPause() {

            switch (videoPlayer.getCurrentState()) {
                // 播放中
                case 2: {
                    playIcon.setVisibility(View.VISIBLE);
                    videoPlayer.onVideoPause();
                    break;
                }
                // 已暂停
                case 5: {
                    playIcon.setVisibility(View.GONE);
                    // Differs from the resume in play only in the boolean passed to onVideoResume.
                    videoPlayer.onVideoResume(false);
                    break;
                }
                default:
                    playIcon.setVisibility(View.GONE);
                    videoPlayer.startPlayLogic();
                    break;
            }

        }

        /**
         * Called by the activity when this page becomes current. It is a no-op for picture posts
         * or before the view exists, because videoPlayer is still null.
         */
        public void play() {
            if (videoPlayer == null) return;

            playIcon.setVisibility(View.GONE);

            switch (videoPlayer.getCurrentState()) {
                // 播放中
                case 2:
                    // Already playing, so it is left alone; only the play icon was hidden.
                    break;
                // 已暂停
                case 5: {
                    videoPlayer.onVideoResume(true);
                    break;
                }
                default:
                    videoPlayer.startPlayLogic();
                    break;
            }
        }

        /**
         * Creates one ChatPhotoFragment per image URL and shows a "current/total" counter,
         * starting at "1/N", or blank when there are no images.
         */
        private void initPicturesView(View view, final ChatRecommendBean bean) {

            photoPager = (ViewPager) view.findViewById(R.id.photoPager);
            navTitle = (TextView) view.findViewById(R.id.navTitle);

            if (bean.imgUrls != null && bean.imgUrls.size() > 0) {
                navTitle.setText("1/" + bean.imgUrls.size());
            } else {
                navTitle.setText("");
            }

            chatPhotoFragments = new ArrayList<>();
            if (bean.imgUrls != null) {
                for (String imgUrl : bean.imgUrls) {
                    ChatPhotoFragment chatPhotoFragment = ChatPhotoFragment.newInstance(imgUrl);
                    chatPhotoFragments.add(chatPhotoFragment);
                }
            }

            // Uses the child fragment manager so the photo fragments belong to this page fragment.
            chatPhotoFragmentPagerAdapter = new ChatPhotoFragmentPagerAdapter(getChildFragmentManager(), chatPhotoFragments);
            photoPager.setAdapter(chatPhotoFragmentPagerAdapter);
            photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Uses the index of the leftmost visible page. With 5 images, dragging from
                    // the first to the second shows "1/5" until the scroll settles, then "2/5".
                    navTitle.setText((position + 1) + "/" + bean.imgUrls.size());
                }

                @Override
                public void onPageSelected(int position) {
                    MobclickAgent.onEvent(getContext(), "1052");
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        /**
         * Fills the space between the top bar and the bottom panel, e.g. 1920 - 72 status bar -
         * 132 (44dp at density 3) - 300 bottom panel = 1416 px. bottomView reports 0 until it has
         * been measured, so an earlier call makes the pager taller.
         */
        private void showPhotos() {
            if (photoPager == null) return;
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) photoPager.getLayoutParams();
            layoutParams.height = screenHeight - statusBarHeight
                    - DensityUtil.dip2px(getContext(), 44)
                    - bottomView.getMeasuredHeight();
            photoPager.setLayoutParams(layoutParams);
        }

    }
}
