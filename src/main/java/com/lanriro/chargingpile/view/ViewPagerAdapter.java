/*
 * Feeds a ViewPager from a caller-supplied list of views. Each page is the list entry itself: it
 * is added to the pager when needed and removed when the pager drops it.
 */
package com.lanriro.chargingpile.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of views, one view a page, e.g. the guide pages.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // A null list shows no pages.
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view doubles as the key object returned by instantiateItem, so identity is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view must leave the container before it can be added again when the user pages back,
        // since a view can have only one parent.
        container.removeView(views.get(position));
    }
}
