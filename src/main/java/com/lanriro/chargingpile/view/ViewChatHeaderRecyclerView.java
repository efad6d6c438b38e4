/*
 * A RecyclerView that, on each touch event it receives, asks its nearest ViewPager ancestor not to
 * intercept the gesture, so swipes inside the list do not switch pages.
 */
package com.lanriro.chargingpile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

public class ViewChatHeaderRecyclerView extends RecyclerView {
    private static final String TAG = "ViewChatHeaderRecyclerV";
    private boolean interceptTouch = true;

    public ViewChatHeaderRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ViewChatHeaderRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewChatHeaderRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //拦截 RecyclerView的触摸事件
        if (interceptTouch) {
            //禁掉 ViewPager 的触摸事件——切换页面
            ViewParent parent = this;
            // The loop climbs parents until it meets a ViewPager, so this view is expected to sit
            // somewhere inside one.
            do {
                parent = parent.getParent();
            } while (!(parent instanceof ViewPager));// 一直向上找，找到ViewPager 为止

            // The request passes from the ViewPager up to its own parents too; the list still
            // handles the event itself below.
            parent.requestDisallowInterceptTouchEvent(true);//禁掉 ViewPager 的触摸事件——切换页面
        }
        return super.dispatchTouchEvent(ev);//recyclerView自己处理，不受影响
    }
}
