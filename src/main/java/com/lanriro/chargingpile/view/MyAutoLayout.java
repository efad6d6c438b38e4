/*
 * A LinearLayout that hands its touch interception to an optional callback, so outside code
 * decides when the layout takes touch events away from its children.
 */
package com.lanriro.chargingpile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MyAutoLayout extends LinearLayout {
    private OnTouchEventListener_ mEventListener;

    public MyAutoLayout(Context context) {
        super(context);
    }

    public MyAutoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAutoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyAutoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnTouchEvent_(OnTouchEventListener_ eventListener) {
        this.mEventListener = eventListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Reading the field once means the null check and the call use the same listener. With no
        // listener set, nothing is intercepted.
        OnTouchEventListener_ eventListener = mEventListener;
        // A true result makes Android cancel the children's touch and send the rest of the gesture
        // to this layout's onTouchEvent.
        if (eventListener != null) return eventListener.onTouchEvent_(ev);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    public interface OnTouchEventListener_ {
        boolean onTouchEvent_(MotionEvent ev);
    }
    
}
