package com.lanriro.chargingpile.iview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lanriro.chargingpile.view.sview.VerticalViewPager;

/**
 * The vertical ViewPager of the chat pages. setScroll(false) stops the user from paging;
 * setCurrentItem still works.
 */
public class ChatVerticalViewPager extends VerticalViewPager {

    private boolean isScroll = true;

    public ChatVerticalViewPager(Context context) {
        super(context);
    }

    public ChatVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
