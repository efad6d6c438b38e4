/*
 * Both touch entry points of the pager log an IllegalArgumentException and report the event as not
 * handled, so the view does not crash.
 */
package com.lanriro.chargingpile.widge.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager for pages of PhotoView. A pinch that ends with a finger lifted can hand the pager a
 * pointer index it no longer knows, which makes ViewPager throw IllegalArgumentException; such
 * an event is dropped here.
 */
public class ZoomingViewpager extends ViewPager {

    public ZoomingViewpager(Context context) {
        super(context);
    }

    public ZoomingViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Returning false means the pager does not intercept, so the event stays with the
            // child page.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // False tells the parent that the pager did not consume this event.
            return false;
        }
    }
}
