/*
 * Decides per gesture in onInterceptTouchEvent. The down point is stored, and a move whose
 * horizontal distance passes the touch slop and exceeds the vertical distance is left to the
 * child. Every other event goes through ScrollView's own interception.
 */
package com.lanriro.chargingpile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * A ScrollView that keeps sideways drags for its children (e.g. horizontal lists or pagers) and
 * only takes a drag that is more vertical than horizontal.
 */
public class CustomScrollView extends ScrollView {

    /**
     * xDown and yDown hold the ACTION_DOWN point, and every move is measured from it, not from the
     * previous move.
     */
    private float xDown, yDown;
    private int touchSlop;

    public CustomScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDown = ev.getX();
                yDown = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - xDown);
                float dy = Math.abs(ev.getY() - yDown);
                // Returning false leaves the event with the child. For example, with a slop of 24,
                // a move of 30 px across and 10 px down is not taken.
                if (dx > touchSlop && dx > dy) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
