/*
 * Plays short videos in a full-screen vertical pager, taking the list and the start position from
 * the intent. When the adapter reports that its first view exists, playback starts at the start
 * position with that item's info set. After each swipe settles, the previous view is destroyed and
 * the view for the current item is played. videoShowView tracks the playing view, which onStop
 * stops and finish destroys.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.SvVideoPagerAdapter;
import com.lanriro.chargingpile.data.ChatRecommendBean;
import com.lanriro.chargingpile.fragment.SvVideoShowView;
import com.lanriro.chargingpile.view.sview.VerticalViewPager;

import java.lang.ref.WeakReference;
import java.util.List;

public class VideoDetaislActivity extends Activity implements View.OnClickListener {
    private VerticalViewPager pager_video;
    private SvVideoShowView videoShowView;
    private SvVideoPagerAdapter viewPagerAdapter;
    /**
     * Lets the adapter's first-view callback start playback only once.
     */
    private boolean isFirst = true;
    /**
     * Set when a page is selected and consumed when scrolling goes idle, so playback switches only
     * after a swipe settles.
     */
    private boolean isChange = false;
    /**
     * Holds the activity only through a weak reference and is used just to post the delayed
     * playback start.
     */
    private MyHandler mHandler = new MyHandler(this);
    List<ChatRecommendBean> talkRecommendBeans;
    int position = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videodetails);

        pager_video = (VerticalViewPager) findViewById(R.id.pager_video);
        viewPagerAdapter = new SvVideoPagerAdapter(VideoDetaislActivity.this, new SvVideoShowView.OnDeleteVideoListener() {
            @Override
            public void onDelete() {

            }
        });
        pager_video.setAdapter(viewPagerAdapter);
        pager_video.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (!isChange) {
                    isChange = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE && isChange) {
                    isChange = false;
                    if (videoShowView != null) {
                        videoShowView.onDestroy();
                    }
                    initPlayByPostion(talkRecommendBeans, pager_video.getCurrentItem(), false);
                }
            }
        });



        findViewById(R.id.vd_title_back).setOnClickListener(this);
        ImageView vd_title_dot = (ImageView) findViewById(R.id.vd_title_dot);
        vd_title_dot.setVisibility(View.GONE);
        vd_title_dot.setOnClickListener(this);

        addIntentInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vd_title_back:
                finish();
                break;
        }
    }

    private void addIntentInfo() {
        position = getIntent().getIntExtra("pos", 0);
        // The list arrives as a Serializable extra and is cast back to a List of
        // ChatRecommendBean.
        talkRecommendBeans = ( List<ChatRecommendBean> ) getIntent().getSerializableExtra("list");
        viewPagerAdapter.notifyChanged(talkRecommendBeans);
        pager_video.setCurrentItem(position);

        viewPagerAdapter.setInitViewListener(new SvVideoPagerAdapter.InitViewListener() {
            @Override
            public void initFirstViewAfter() {
                if (isFirst) {
                    isFirst = false;
                    initPlayByPostion(talkRecommendBeans, position, true);
                }
            }
        });
    }

    /**
     * 初始化播放
     */
    private void initPlayByPostion(final List<ChatRecommendBean> videoInfos, final int position, final boolean isNeedSet) {
        // The view is picked by position modulo getList(); for example, if getList() returns 3,
        // position 4 maps to view 1. Info is set only when isNeedSet is true, which is the first
        // start.
        videoShowView = viewPagerAdapter.getViewList(position % viewPagerAdapter.getList());
        if (videoShowView.getRootView() != null) {
            // Playback starts 100 ms later, and only when the picked view has a root view.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (isNeedSet) {
                        // Guards against an empty list or a position past its end before reading
                        // the item.
                        if (videoInfos.size() > 0 && position < videoInfos.size()) {
                            videoShowView.setInfo(videoInfos.get(position));
                        }
                    }
                    videoShowView.updateView();
                    videoShowView.initAndPlay();
                }
            }, 100);


        }
    }

    @Override
    protected void onStop() {
        // Stops the current video when the screen leaves the foreground.
        if (videoShowView != null) {
            videoShowView.onStop();
        }
        super.onStop();
    }

    @Override
    public void finish() {
        // Destroys the current video before the activity finishes.
        if (videoShowView != null) {
            videoShowView.onDestroy();
        }
        super.finish();
    }

    static class MyHandler extends Handler {

        private WeakReference<VideoDetaislActivity> mWeakReference;

        public MyHandler(VideoDetaislActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

    }
}
