/*
 * Turns the horizontal ViewPager into a vertical one in two halves. The page transformer draws
 * each page above or below instead of beside the current one. swapXY maps every touch so the
 * pager's horizontal drag logic reads vertical finger movement.
 */
package com.lanriro.chargingpile.view.sview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that pages up and down: each page is moved from the horizontal slot to the vertical
 * one, and touch events have x and y swapped before the pager sees them.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        // 去掉边缘的拉伸效果
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private static class VerticalPageTransformer implements PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            // position is the page's offset, in pages, from the current one; pages more than one
            // page away are hidden.
            if (position < -1 || position > 1) {
                // 不在屏幕内的页面
                view.setAlpha(0);
            } else {
                view.setAlpha(1);
                // Undo the sideways slide and move the page down by the same amount instead.
                view.setTranslationX(view.getWidth() * -position);
                // Example: at position 0.5 the pager has placed the page half a width to the
                // right. A translationX of -0.5 width cancels that, and a translationY of 0.5
                // height puts the page half a screen down.
                view.setTranslationY(position * view.getHeight());
            }
        }
    }

    /**
     * Swaps x and y, scaled to the view's size, so a vertical drag reads as a horizontal one.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        // Example: in a 1080 x 1920 view, a touch at (0, 480) becomes (270, 0), so a finger moving
        // up reads as moving left, which is the pager's cue for the next page. Applying the swap
        // twice gives back the original point, which onInterceptTouchEvent relies on.
        float width = getWidth();
        float height = getHeight();
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // 还原坐标，交给子View
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The pager's own drag and paging run on the swapped coordinates.
        return super.onTouchEvent(swapXY(ev));
    }
}
