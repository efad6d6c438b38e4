/*
 * Pages through any number of ChatRecommendBean videos while creating only three SvVideoShowView
 * instances. The page position modulo 3 picks which view to use. That view is attached to the
 * container on first use and later only refilled with the page's data. destroyItem does nothing,
 * so all three views stay attached, and onDestory must be called to release them.
 */
package com.lanriro.chargingpile.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lanriro.chargingpile.data.ChatRecommendBean;
import com.lanriro.chargingpile.fragment.SvVideoShowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SvVideoPagerAdapter extends PagerAdapter {
    private Activity activity;
    private List<ChatRecommendBean> videoInfoList = new ArrayList<>();
    private List<SvVideoShowView> list = new ArrayList<>();
    /**
     * Records which of the three views has already been added to the container, so each view is
     * attached only once.
     */
    private Map<Integer, SvVideoShowView> vRoot = new HashMap<>(3);
    InitViewListener initViewListener;

    public SvVideoPagerAdapter(Activity activity, SvVideoShowView.OnDeleteVideoListener onDeleteVideoListener) {
        this.activity = activity;
        v1 = new SvVideoShowView(activity, onDeleteVideoListener);
        v2 = new SvVideoShowView(activity, onDeleteVideoListener);
        v3 = new SvVideoShowView(activity, onDeleteVideoListener);
        list.add(v1);
        list.add(v2);
        list.add(v3);
    }

    SvVideoShowView v1, v2, v3;

    @Override
    public int getCount() {
        return videoInfoList.size();
    }

    /**
     * A null list is ignored. Otherwise the items are copied into the adapter's own list before
     * the pager is notified.
     */
    public void notifyChanged(List<ChatRecommendBean> chatRecommendBeans) {
        if (chatRecommendBeans != null) {
            videoInfoList.clear();
            videoInfoList.addAll(chatRecommendBeans);
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the root view, so identity comparison matches a page to its
        // view.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // For example position 4 gives 4 % 3 = 1, so v2 is used, the same view as positions 1 and
        // 7.
        int totalIndex = position % list.size();
        SvVideoShowView itemView;
        if (vRoot.get(totalIndex) == null) {
            itemView = list.get(totalIndex);
            itemView.addView(container);
            vRoot.put(totalIndex, itemView);
        } else {
            itemView = vRoot.get(totalIndex);
        }
        itemView.setInfo(videoInfoList.get(position));

        if (initViewListener != null) {
            // Called after every page instantiation, not only the first one.
            initViewListener.initFirstViewAfter();
        }
        return itemView.getRootView();
    }


    public void setInitViewListener(InitViewListener initViewListener) {
        this.initViewListener = initViewListener;
    }

    /**
     * Returns the number of pooled views, always 3 as constructed.
     */
    public int getList() {
        return list.size();
    }

    public SvVideoShowView getViewList(int position) {
        return list.get(position);
    }

    public void onDestory() {
        for (SvVideoShowView svVideoShowView : list) {
            svVideoShowView.onDestroy();
        }
    }

    public interface InitViewListener {
        void initFirstViewAfter();
    }

}
