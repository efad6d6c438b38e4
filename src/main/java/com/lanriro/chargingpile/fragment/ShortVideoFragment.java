/*
 * Hosts a vertical pager of short videos backed by SvVideoPagerAdapter. onAttach stores the host
 * Activity, which the adapter is built with in onViewCreated. onViewCreated also registers this
 * fragment as the page-change listener and calls addGetData. addGetData sets isFirst, passes the
 * adapter an empty list and then, through getViewData, a null. onPageSelected sets isChange the
 * first time a page is selected.
 */
package com.lanriro.chargingpile.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.SvVideoPagerAdapter;
import com.lanriro.chargingpile.view.sview.VerticalViewPager;

import java.util.ArrayList;

public class ShortVideoFragment extends Fragment implements ViewPager.OnPageChangeListener{
    private VerticalViewPager pager_video;
    private SvVideoPagerAdapter viewPagerAdapter;
    private boolean isRefresh = true;
    private boolean isFirst = true;
    private boolean isChange = false;//点击滑动 和 自动滑动
    private Activity activity;
    private boolean isHidden = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_shortvideo, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager_video = (VerticalViewPager) view.findViewById(R.id.pager_video);
        // The delete callback is empty, so deletions reported by the adapter cause no action here.
        viewPagerAdapter = new SvVideoPagerAdapter(activity,new SvVideoShowView.OnDeleteVideoListener(){
            @Override
            public void onDelete() {
            }
        });
        pager_video.setAdapter(viewPagerAdapter);
        pager_video.setOnPageChangeListener(this);
        addGetData();
    }

    /**
     * 删除数据后重新获取
     */
    private void deleteGetData() {
        // Sets the adapter again, refreshes it with null, moves to page 0 and calls
        // initPlayByPostion, in that order.
        pager_video.setAdapter(viewPagerAdapter);
        viewPagerAdapter.notifyChanged(null);
        pager_video.setCurrentItem(0);
        initPlayByPostion();
    }

    /**
     * 重新获取数据
     */
    private void addGetData() {
        // isFirst is set to true on every reload.
        isFirst = true;
        // An empty list goes to the adapter before getViewData passes null.
        viewPagerAdapter.notifyChanged(new ArrayList<>());
        getViewData();
    }

    /**
     * 一开始的数据获取
     */
    private void getViewData() {
        viewPagerAdapter.notifyChanged(null);
    }

    @Override
    public void onPageSelected(int position) {
        // Turns true on the first selection and is never set back to false in this class.
        if(!isChange){
            isChange = true;
        }
    }
    private void initPlayByPostion() {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

}
