/*
 * Builds and drives one full-screen card in a feed of community posts: either a playable video or
 * a swipeable, zoomable photo set, with author, topic, like, comment and share controls beneath
 * it. A host first calls addView with a container, then setInfo with a ChatRecommendBean, which
 * inflates the matching layout once, wires the controls and fills them. updateView and initAndPlay
 * then set the caption and start playback or load images. The bean held in talkRecommendBean is
 * the state every handler reads, and the like and detail requests write back into it. The host
 * must forward onResume, onStop and onDestroy so the player pauses, restarts and releases with the
 * screen.
 */
package com.lanriro.chargingpile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.LoginActivity;
import com.lanriro.chargingpile.activity.PersonalPageActivity;
import com.lanriro.chargingpile.activity.TopicDetailActivity;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.ChargingShareBean;
import com.lanriro.chargingpile.data.ChatRecommendBean;
import com.lanriro.chargingpile.util.CircleTransform;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.view.AlertDialog;
import com.lanriro.chargingpile.view.UpVideoView2;
import com.lanriro.chargingpile.view.VideoCommentDialog;
import com.lanriro.chargingpile.view.VideoPubilshDialog;
import com.lanriro.chargingpile.widge.photoview.PhotoView;
import com.lanriro.chargingpile.widge.photoview.ZoomingViewpager;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Acts as the single click listener for every bottom control. onClick dispatches by view id, so a
 * control registered in initBottom needs a matching case there to do anything.
 */
public class SvVideoShowView implements View.OnClickListener {

    /**
     * Pager adapter for photo posts. It stays null for video posts, which initAndPlay checks
     * before using it.
     */
    ImageAdapter imageAdapter;

    public interface OnDeleteVideoListener{
        void onDelete();
    }
    private OnDeleteVideoListener listener;
    /**
     * Container set by addView. setInfo does nothing until it is non-null.
     */
    private ViewGroup viewGroup;
    /**
     * Root of the inflated layout. It stays null until the first successful setInfo and, once set,
     * blocks re-inflation, so an instance shows one post layout for its whole life.
     */
    private View view;
    private TextView sv_show_tvcon;
    private View sv_show_tvcon_more;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sv_show_comment_count_ll:
            case R.id.sv_show_comment_ll:
                // The comment dialog gets the current bean and loads its own data before it is
                // shown. Both the count row and the comment row open it.
                VideoCommentDialog dialog = new VideoCommentDialog(activity, talkRecommendBean);
                dialog.getData();
                dialog.show();
                break;
            case R.id.sv_show_forward:
                // Sharing requires a session: logged-out users are sent to login and no share
                // request is made.
                if (!MainApplication.isLogin()) {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    getShareData();
                }
                break;
            case R.id.sv_show_like_img:
            case R.id.sv_show_like_ll:
                // Toggles against the current state: likeFlg 0 becomes 1 (like), and any other
                // value becomes 0 (unlike). The bean only changes after the server confirms in
                // likeRequest.
                int tag_like = talkRecommendBean.likeFlg == 0 ? 1 : 0;
                likeRequest(tag_like);
                break;
            case R.id.sv_show_topic:
                activity.startActivity(new Intent(activity, TopicDetailActivity.class).putExtra("topicId", "" + talkRecommendBean.topicId));
                break;
            case R.id.sv_show_tvcon_more:
                // The more link is visible only when updateView has truncated the caption; the
                // dialog receives the whole bean.
                VideoPubilshDialog videoPubilshDialog = new VideoPubilshDialog(activity, talkRecommendBean);
                videoPubilshDialog.show();
                break;
            case R.id.sv_show_user_avatar:
            case R.id.sv_show_user_name:
                Intent intent2 = new Intent(activity, PersonalPageActivity.class
                ).putExtra("targetUserId", "" + talkRecommendBean.addUserId);
                activity.startActivity(intent2);
                break;

            default:
                break;
        }
    }

    private Activity activity;

    /**
     * Only stores references. Nothing is inflated until addView and then setInfo are called, in
     * that order.
     */
    public SvVideoShowView(Activity activity,OnDeleteVideoListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    private TextView vd_title_tv;
    public void addView(ViewGroup viewGroup){
        this.viewGroup =viewGroup;
    }

    public void setInfo(ChatRecommendBean b) {
        if (viewGroup == null) return;
        // The bean is assigned before inflation because initZoomPhoto reads its imgUrls to build
        // the page counter.
        talkRecommendBean = b;
        int targetType = talkRecommendBean.targetType;
        // Inflation happens only on the first call. Later calls replace the bean but leave the
        // views and their text as they were.
        if (view == null) {
            if (targetType == 23) {
                view = LayoutInflater.from(activity).inflate(R.layout.view_show_view, null);
                initPlayer(view);
            } else if (targetType == 24) {
                view = LayoutInflater.from(activity).inflate(R.layout.view_show_zoom, null);
                initZoomPhoto(view);
            }
            // initBottom must run before setData, which writes into the view fields that
            // initBottom looks up.
            initBottom(view);
            viewGroup.addView(view);
            setData();
        }

    }

    /**
     * Fetches one post's detail (limit 1). On code "1000" with at least one item, it replaces the
     * bean and then refreshes the bottom bar through setData; an empty list redisplays the old
     * bean. user_id is sent only when logged in.
     */
    private void requestHeaderData(int targetType, long targetId) {

        String url = MainApplication.urlNew + "/topic/detail.do";
        Map<String, String> params = new HashMap<>();
        params.put("targetType", "" + targetType);
        params.put("targetId", "" + targetId);
        params.put("limit", "" + 1);
        if (MainApplication.isLogin()) {
            params.put("user_id", MainApplication.userId);
        }
        OkHttpUtils.get().params(params).url(url).build()
                .connTimeOut(6000).readTimeOut(6000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast(activity, "加载失败，请重试", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String s) {
                String code = JsonUtils.getKeyResult(s, "code");
                if ("1000".equals(code)) {
                    String data = JsonUtils.getKeyResult(s, "data");
                    List<ChatRecommendBean> list = JsonUtils.parseToObjectList(data, ChatRecommendBean.class);
                    if (list != null && list.size() > 0) {
                        talkRecommendBean = list.get(0);
                    }
                    setData();
                }
            }
        });


    }

    /**
     * Shortens counts for display. Below 10000 the number is printed as is, so 9999 gives "9999".
     * Otherwise it is divided by 10000 and cut, not rounded, to one decimal with a "W" suffix:
     * 12399 gives 1.2399 and then "1.2W", and 150000 gives "15W" because trailing zeros are
     * dropped. Negative values take the first branch.
     */
    private String num4(int n) {
        String s;
        if (n < 10000) {
            s = n + "";
        } else {

            // Uses the default-locale number format, so large results get locale grouping and
            // decimal signs. For example, 123456789 gives "12,345.6W" in an English locale.
            NumberFormat nf = NumberFormat.getNumberInstance();
            // 保留一位小数
            nf.setRoundingMode(RoundingMode.DOWN);
            nf.setMaximumFractionDigits(1);
            s = nf.format(n / 10000.0F) + "W";
        }
        return s;
    }

    /**
     * Copies the counts, name, time and topic from the bean into the views found by initBottom;
     * the caption is left to updateView. addTime is shown in its raw string form.
     */
    private void setData() {
        sv_show_comment_count_tv.setText(num4(talkRecommendBean.commentNums));
        sv_show_like_tv.setText(num4(talkRecommendBean.likeNums));
        sv_show_user_name.setText(talkRecommendBean.nickName);
        String time = "" + talkRecommendBean.addTime;
        sv_show_user_time.setText(time);
        String topicName = talkRecommendBean.topicName;
        // Without a topic name the topic row is hidden, so its click into TopicDetailActivity
        // cannot fire with an empty topic.
        if(TextUtils.isEmpty(topicName)){
            sv_show_topic.setVisibility(View.GONE);
        }else{
            sv_show_topic.setVisibility(View.VISIBLE);
            sv_show_topic_con.setText(topicName);
        }

        // An empty headImgUrl loads the bundled face drawable directly. Otherwise the relative
        // path is appended to a fixed image host, with the same drawable as placeholder and error
        // fallback; both paths are cropped round by CircleTransform.
        if (TextUtils.isEmpty(talkRecommendBean.headImgUrl)) {
            Picasso.with(activity).load(R.drawable.icon_face2_0).placeholder(R.drawable.icon_face2_0)
                    .error(R.drawable.icon_face2_0)
                    .transform(new CircleTransform()).into(sv_show_user_avatar);
        } else {
            Picasso.with(activity).load("http://images.example/zhannew/uploadfile/" + talkRecommendBean.headImgUrl)
                    .placeholder(R.drawable.icon_face2_0).
                    error(R.drawable.icon_face2_0)
                    .transform(new CircleTransform()).into(sv_show_user_avatar);
        }
        int likeFlg = talkRecommendBean.likeFlg;
    }

    /**
     * Sends the wanted state (1 like, 0 unlike) with the post and author ids, and totalLikeCnt
     * always 1. Local state changes only in onResponse on code "1000", so a failed request leaves
     * the flag and the count untouched.
     */
    private void likeRequest(final int likeFlag) {
        String url = MainApplication.urlNew + "/article/like";
        Map<String, String> params = new HashMap<>();
        // targetType、targetId、flag、authorId、totalLikeCnt
        params.put("targetType", "" + talkRecommendBean.targetType);
        params.put("targetId", "" + talkRecommendBean.targetId);
        params.put("flag", "" + likeFlag);
        params.put("authorId", "" + talkRecommendBean.addUserId);
        params.put("totalLikeCnt", "" + 1);
        if (MainApplication.isLogin()) {
            params.put("user_id", MainApplication.userId);
        }
        OkHttpUtils.get().params(params).url(url).build()
                .connTimeOut(6000).readTimeOut(6000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast(activity, "请求失败，请重试", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String s) {
                String code = JsonUtils.getKeyResult(s, "code");
                sv_show_like_img = (ImageView) view.findViewById(R.id.sv_show_like_img);
                ToastUtils.showLong("like没有提供图片");
                if ("1000".equals(code)) {
                    // The count is adjusted by one instead of being re-fetched: 41 becomes 42 on a
                    // like and 40 on an unlike. The label then shows plain digits, without the
                    // num4 shortening.
                    talkRecommendBean.likeFlg = likeFlag;

                    if (likeFlag == 1) {
                        talkRecommendBean.likeNums+=1;
                        sv_show_like_tv.setText("" +talkRecommendBean.likeNums);
                    } else {
                        talkRecommendBean.likeNums-=1;
                        sv_show_like_tv.setText("" +talkRecommendBean.likeNums);
                    }
                }
            }
        });


    }

    private ImageView sv_show_user_avatar;
    private TextView sv_show_user_name;
    private TextView sv_show_user_time;
    private TextView sv_show_topic_con;
    private LinearLayout sv_show_topic;

    private LinearLayout sv_show_forward;
    private LinearLayout sv_show_comment_count_ll;
    private LinearLayout sv_show_like_ll;
    private ImageView sv_show_like_img;
    private TextView sv_show_like_tv;
    private LinearLayout sv_show_comment_ll;
    private TextView sv_show_comment_count_tv;
    /**
     * Looks up every shared control in the freshly inflated root. Video and photo posts both pass
     * through here, so both layouts must contain all of these ids. All listeners point at this
     * class's onClick.
     */
    private void initBottom(View view) {
        sv_show_forward = (LinearLayout) view.findViewById(R.id.sv_show_forward);
        sv_show_comment_count_ll = (LinearLayout) view.findViewById(R.id.sv_show_comment_count_ll);
        sv_show_like_ll = (LinearLayout) view.findViewById(R.id.sv_show_like_ll);
        sv_show_like_img = (ImageView) view.findViewById(R.id.sv_show_like_img);
        sv_show_like_tv = (TextView) view.findViewById(R.id.sv_show_like_tv);
        sv_show_comment_ll = (LinearLayout) view.findViewById(R.id.sv_show_comment_ll);
        sv_show_comment_count_tv = (TextView) view.findViewById(R.id.sv_show_comment_count_tv);
        sv_show_tvcon = (TextView) view.findViewById(R.id.sv_show_tvcon);
        sv_show_tvcon_more = view.findViewById(R.id.sv_show_tvcon_more);

        sv_show_user_avatar = (ImageView) view.findViewById(R.id.sv_show_user_avatar);
        sv_show_user_name = (TextView) view.findViewById(R.id.sv_show_user_name);
        sv_show_user_time = (TextView) view.findViewById(R.id.sv_show_user_time);
        sv_show_topic_con = (TextView) view.findViewById(R.id.sv_show_topic_con);
        sv_show_topic = (LinearLayout) view.findViewById(R.id.sv_show_topic);
        sv_show_topic.setOnClickListener(this);
        sv_show_tvcon_more.setOnClickListener(this);
        sv_show_comment_count_ll.setOnClickListener(this);
        sv_show_comment_ll.setOnClickListener(this);
        sv_show_forward.setOnClickListener(this);
        sv_show_like_ll.setOnClickListener(this);
        sv_show_like_img.setOnClickListener(this);
        sv_show_user_name.setOnClickListener(this);
        sv_show_user_avatar.setOnClickListener(this);

    }

    /**
     * The post being shown. setInfo sets it and requestHeaderData may replace it; every handler
     * reads it, so none may run before setInfo.
     */
    private ChatRecommendBean talkRecommendBean;
    private UpVideoView2 upVideoView2;

    /**
     * Overlay play icon: visible when the video is paused, stopped or finished, and hidden while
     * it plays.
     */
    private ImageView playIcon;

    private void initPlayer(View view) {
        playIcon = (ImageView) view.findViewById(R.id.view_show_icon);
        upVideoView2 = (UpVideoView2) view.findViewById(R.id.view_show_video);

        // Completion shows the play icon again. onPrepared turns looping off, so this fires at the
        // end of every play-through.
        upVideoView2.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                playIcon.setVisibility(View.VISIBLE);
            }
        });
        upVideoView2.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(IMediaPlayer mp) {
                mp.setLooping(false);
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                // 竖屏视频与横屏视频使用不同的缩放方式
                if (videoHeight > videoWidth) {
                    upVideoView2.setAspectRatio(1);
                } else {
                    upVideoView2.setAspectRatio(0);
                }
            }
        });
        // Any press on the video toggles between pause and play. Returning true consumes the whole
        // gesture, not just ACTION_DOWN.
        upVideoView2.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (upVideoView2.isPlaying()) {
                        upVideoView2.pause();
                        playIcon.setVisibility(View.VISIBLE);
                    } else {
                        playIcon.setVisibility(View.GONE);
                        upVideoView2.start();
                    }
                }
                return true;
            }
        });
    }

    private void initZoomPhoto(View view) {
        // The counter starts at "1/N" from the bean's imgUrls. Pages stay empty until initAndPlay
        // fills the adapter.
        vd_title_tv = (TextView) view.findViewById(R.id.vd_title_tv);
        vd_title_tv.setText("1/" + talkRecommendBean.imgUrls.size());
        zoomingViewpager = (ZoomingViewpager) view.findViewById(R.id.view_show_zoomingphoto);
        zoomingViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The page index is zero-based, so selecting index 2 of 5 images shows "3/5".
                String temp = (i + 1) + "/" + talkRecommendBean.imgUrls.size();
                vd_title_tv.setText(temp);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        imageAdapter = new ImageAdapter();
        zoomingViewpager.setAdapter(imageAdapter);

    }
    ZoomingViewpager zoomingViewpager;
    /**
     * Returns null before the first successful setInfo.
     */
    public View getRootView() {
        return view;
    }
    public void updateView(){
        if(view == null) return;
        String content = talkRecommendBean.title;
        sv_show_tvcon_more.setVisibility(View.GONE);
        // Captions longer than 100 characters are clamped to three lines with a trailing ellipsis,
        // and the more link appears. Shorter ones allow up to 100 lines and hide the link. The
        // test counts characters, not rendered lines.
        if(content.length()> 100){
            sv_show_tvcon.setMaxLines(3);
            sv_show_tvcon.setEllipsize(TextUtils.TruncateAt.END);
            sv_show_tvcon_more.setVisibility(View.VISIBLE);
        }else{
            sv_show_tvcon_more.setVisibility(View.GONE);
            sv_show_tvcon.setMaxLines(100);
        }
        sv_show_tvcon.setText(talkRecommendBean.title);

    }

    public void initAndPlay() {
        int targetType = talkRecommendBean.targetType; //23:视频  24:图文
        // Photo posts reload the adapter from imgUrls and notify the pager. Any other post plays
        // only if a player exists and a video URL is set, so a video post without a URL stays
        // idle.
        if (targetType == 24 && imageAdapter != null && zoomingViewpager != null) {
            LogUtils.d("demo 11",talkRecommendBean.imgUrls.toString());
            imageAdapter.addData(talkRecommendBean.imgUrls);
            zoomingViewpager.getAdapter().notifyDataSetChanged();
        } else if (upVideoView2 != null && !TextUtils.isEmpty(talkRecommendBean.videoUrl)) {
            playVideo(talkRecommendBean.videoUrl);
        }
    }

    private void playVideo(final String url) {
        // The path is set before any start, so a later start from the dialog or from onResume
        // plays this source.
        upVideoView2.setVideoPath(url);
        NetworkUtils.NetworkType netType = NetworkUtils.getNetworkType();
        // On 2G, 3G or 4G the user is asked before playing over mobile data. The icon stays
        // visible, and cancel leaves the video unstarted. Every other network type, including
        // Wi-Fi and unknown, starts at once.
        switch (netType) {
            case NETWORK_2G:
            case NETWORK_3G:
            case NETWORK_4G:
                playIcon.setVisibility(View.VISIBLE);
                AlertDialog alertDialog = new AlertDialog(activity)
                        .builder().setMsg("您当前使用的是流量，是否播放视频？")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                playIcon.setVisibility(View.GONE);
                                upVideoView2.start();
                            }
                        }).setNegativeButton("取消", null);
                alertDialog.show();
                break;
            default:
                playIcon.setVisibility(View.GONE);
                upVideoView2.start();
                break;
        }
    }

    /**
     * 获取分享信息
     */
    private void getShareData() {
        // Asks the server for a share link for this post; the picker opens only after it answers.
        String url = MainApplication.urlNew + "/topic/share.do";
        Map<String, String> params = new HashMap<>();
        params.put("targetId", talkRecommendBean.targetId + "");
        params.put("targetType", talkRecommendBean.targetType + "");

        OkHttpUtils.get().params(params).url(url).build()
                .connTimeOut(6000).readTimeOut(6000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast(activity, "获取失败，请重试", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String s) {
                String code = JsonUtils.getKeyResult(s, "code");

                // The picker opens only on code "1000" with a non-empty data.url; a success with
                // an empty url does nothing. The icon and title come from the bean and the link
                // from the server.
                if ("1000".equals(code)) {
                    String data = JsonUtils.getKeyResult(s, "data");
                    String URL = JsonUtils.getKeyResult(data, "url");
                    if (!TextUtils.isEmpty(URL)) {
                        ChargingShareBean chargingShareBean = new ChargingShareBean();

                        chargingShareBean.setIcon(talkRecommendBean.coverImgUrl);
                        chargingShareBean.setTitle(talkRecommendBean.title);
                        chargingShareBean.setUrl(URL);
                        showSimpleBottomSheetGrid(chargingShareBean);

                    }
                } else {
                    ToastUtil.showToast(activity, "获取分享信息失败，请重试", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * 九宫格分享面板
     * */
    private void showSimpleBottomSheetGrid(final ChargingShareBean chargingShareBean) {
        // Item tags 0, 1 and 2 are read back in onClick to choose WeChat friends, WeChat Moments
        // or QQ.
        new QMUIBottomSheet.BottomGridSheetBuilder(activity)
                .addItem(R.drawable.icon_share_wechat, "微信", 0, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.drawable.icon_share_wechatquan, "朋友圈", 1, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.drawable.icon_share_qq, "QQ", 2, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        // The sheet is dismissed before sharing, so it is gone when the platform
                        // takes over the screen.
                        dialog.dismiss();
                        int tag = (int) itemView.getTag();
                        switch (tag) {
                            case 0:
                                share(Wechat.NAME, chargingShareBean);
                                break;
                            case 1:
                                share(WechatMoments.NAME, chargingShareBean);
                                break;
                            case 2:
                                share(QQ.NAME, chargingShareBean);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .build()
                .show();
    }

    private void share(String name, ChargingShareBean chargingShareBean) {
        // Builds a webpage-type share: the same server link is used as both title link and page
        // link, and the cover image is the thumbnail.
        Platform.ShareParams params = new Platform.ShareParams();
        params.setText(chargingShareBean.getText());
        params.setTitle(chargingShareBean.getTitle());
        //在微信底下显示的链接
        params.setTitleUrl(chargingShareBean.getUrl());
        //微信分享的url链接
        params.setUrl(chargingShareBean.getUrl());
        params.setImageUrl(chargingShareBean.getIcon());
        //网页分享
        params.setShareType(Platform.SHARE_WEBPAGE);

        Platform wechat = ShareSDK.getPlatform(name);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Points are requested only after a completed share by a logged-in user. Errors
                // are only logged and cancels are ignored.
                if (MainApplication.isLogin()) {
                    getShareIntegral();
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

                LogUtils.e(throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        wechat.share(params);
    }

    /**
     * 分享成功过后获取分享积分
     */
    private void getShareIntegral() {
        // Calls the member task endpoint on MainApplication.url, with the user id as a query
        // parameter and the library's default timeouts.
        String integralUrl = MainApplication.url + "/zhannew/basic/web/index.php/member/insert-task?userid=" + MainApplication.userId;
        OkHttpUtils.get().url(integralUrl).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                if (JsonUtils.getKeyResult(response, "rtnCode").equals("01")) {

                }
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    /**
     * Stops and then releases the player. This applies to video posts only, since photo posts
     * never create one; after this the player must not be started again.
     */
    public void onDestroy() {
        if (upVideoView2 != null) {
            upVideoView2.stopPlayback();
            upVideoView2.release(true);
        }
    }

    public void onResume() {
        // A player that exists but is not playing is restarted when the bean has a video URL. If
        // no player exists, a type-23 post with a URL goes through initAndPlay instead.
        if (upVideoView2 != null && !upVideoView2.isPlaying()) {
            if (talkRecommendBean != null && !TextUtils.isEmpty(talkRecommendBean.videoUrl))
                onResume(talkRecommendBean.videoUrl);
        } else if (upVideoView2 == null && talkRecommendBean != null && talkRecommendBean.targetType == 23 && !TextUtils.isEmpty(talkRecommendBean.videoUrl)) {
            initAndPlay();
        }
    }

    /**
     * Hides the icon and calls start on the existing player, continuing the source set earlier by
     * playVideo.
     */
    public void onResume(String vid) {
        if (upVideoView2 != null) {
            playIcon.setVisibility(View.GONE);
            upVideoView2.start();
        }
    }

    /**
     * Pauses only if playing, but always shows the icon, so a tap or the next onResume can restart
     * playback.
     */
    public void onStop() {
        if (upVideoView2 != null && upVideoView2.isPlaying()) {
            upVideoView2.pause();
        }
        if (playIcon != null) {
            playIcon.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Serves one PhotoView per image URL, loaded by Glide with fitCenter into a full-size page.
     */
    class ImageAdapter extends PagerAdapter{

        List<String> imageList;
        public ImageAdapter(){
            imageList = new ArrayList<>();
        }

        public void addData(List<String> imgUrls) {
            // Clears the list first, so repeated initAndPlay calls replace the images rather than
            // append them. A null list leaves the pager empty.
            imageList.clear();
            if(imgUrls != null ) imageList.addAll(imgUrls);
        }


        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            RequestOptions options = new RequestOptions().fitCenter();
            Glide.with(activity).load(imageList.get(position)).apply(options).into(photoView);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and rebuild every page on
            // notifyDataSetChanged. This is needed because addData swaps the list contents in
            // place.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own view, since instantiateItem returns the PhotoView it
            // added.
            return view == object;
        }
    }
}
