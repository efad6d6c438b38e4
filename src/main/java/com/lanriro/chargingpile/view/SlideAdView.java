/*
 * Builds a ViewPager with a row of dots over it, all in code. initData fills both from a list of
 * Adin and starts turnTask, which the main-thread handler reruns every TIME_INTERVAL ms to move to
 * the next page. The pager's page listener repaints the dots after both automatic and swiped page
 * changes. Each page is an ImageView loaded by Glide whose tap goes to openAd, and detaching from
 * the window stops the turning.
 */
package com.lanriro.chargingpile.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lanriro.chargingpile.activity.AdinShowActivity;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.Adin;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad banner: one page per Adin with its picture, a row of dots, and a turn to the next page every
 * few seconds while there is more than one. A tap opens the ad's page in AdinShowActivity.
 */
public class SlideAdView extends FrameLayout {

    // 自动轮播的时间间隔
    private static final int TIME_INTERVAL = 4000;

    private ViewPager viewPager;
    private LinearLayout dotLayout;
    private List<Adin> adins = new ArrayList<Adin>();
    private List<ImageView> dots = new ArrayList<ImageView>();
    /**
     * Tied to the main looper so turnTask can change the pager, which only the UI thread may do.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (adins.size() > 1) {
                // The modulo wraps the last page round to the first: with 3 ads, page 2 goes to 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adins.size());
                // The task posts itself again, so only one chain may run; initData and
                // onDetachedFromWindow remove it first.
                handler.postDelayed(this, TIME_INTERVAL);
            }
        }
    };

    public SlideAdView(Context context) {
        this(context, null);
    }

    public SlideAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotLayout = new LinearLayout(context);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotParams.bottomMargin = dp(8);
        // Added after the pager, so the dots are drawn on top of the pictures.
        addView(dotLayout, dotParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    /**
     * Replaces the pages with the given ads and starts the turning; an empty list leaves the
     * banner empty.
     */
    public void initData(List<Adin> list) {
        // Without this, each call would start another self-posting chain and the pages would turn
        // more often.
        handler.removeCallbacks(turnTask);
        adins.clear();
        if (list != null) {
            // The items are copied into the banner's own list, so later changes to the caller's
            // list don't reach the pages.
            adins.addAll(list);
        }
        dots.clear();
        dotLayout.removeAllViews();
        for (int i = 0; i < adins.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            dotLayout.addView(dot, params);
            dots.add(dot);
        }
        // A single ad shows no dots.
        dotLayout.setVisibility(adins.size() > 1 ? View.VISIBLE : View.GONE);
        // A new adapter each time rebuilds all pages from the new list.
        viewPager.setAdapter(new AdAdapter());
        selectDot(0);
        if (adins.size() > 1) {
            handler.postDelayed(turnTask, TIME_INTERVAL);
        }
    }

    private void selectDot(int position) {
        for (int i = 0; i < dots.size(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // The selected dot is white and the rest get the dimmer colour; new drawables are made
            // on every page change.
            circle.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            dots.get(i).setImageDrawable(circle);
        }
    }

    /**
     * Opens the ad's page with the extras AdinShowActivity reads.
     */
    private void openAd(Adin adin) {
        // For an ad without a URL, the tap does nothing.
        if (adin.getUrl() == null || adin.getUrl().equals("")) {
            return;
        }
        Intent intent = new Intent(getContext(), AdinShowActivity.class);
        intent.putExtra("shareUrl", adin.getUrl());
        intent.putExtra("shareTitle", adin.getTitle());
        intent.putExtra("shareContent", adin.getContent());
        intent.putExtra("shareIcon", adin.getIcon());
        // Starting an activity from a context that isn't an Activity needs NEW_TASK, or
        // startActivity throws.
        if (!(getContext() instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }

    private int dp(int value) {
        // Adding 0.5 rounds to the nearest pixel: at density 1.5, dp(3) is 4.5 + 0.5 = 5.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    private class AdAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return adins.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's own ImageView, the object instantiateItem returns, serves as its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Adin adin = adins.get(position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // img is a file name under the upload folder, like the start-up ad's picture.
            String img = adin.getImg();
            // Full links, http or https, are used as they are; anything else gets
            // MainApplication.pic_url put in front.
            if (img != null && !img.startsWith("http")) {
                img = MainApplication.pic_url + img;
            }
            Glide.with(container.getContext()).load(img).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAd(adin);
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The pager destroys pages that scroll out of range, so their views must leave the
            // container.
            container.removeView((View) object);
        }
    }
}
