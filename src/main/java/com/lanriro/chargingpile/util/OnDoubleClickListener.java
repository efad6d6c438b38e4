package com.lanriro.chargingpile.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports two taps within 300 ms as a double click. It returns false, so the
 * view's own click handling still runs.
 */
public class OnDoubleClickListener implements View.OnTouchListener {

    private static final int TIMEOUT = 300;

    private int count = 0;
    private long firstClick = 0;
    private final DoubleClickCallback mCallback;

    public interface DoubleClickCallback {
        void onDoubleClick();
    }

    public OnDoubleClickListener(DoubleClickCallback callback) {
        super();
        this.mCallback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            count++;
            if (1 == count) {
                firstClick = System.currentTimeMillis();
            } else if (2 == count) {
                long secondClick = System.currentTimeMillis();
                if (secondClick - firstClick < TIMEOUT) {
                    if (mCallback != null) {
                        mCallback.onDoubleClick();
                    }
                    count = 0;
                    firstClick = 0;
                } else {
                    // too slow: the second tap starts a new pair
                    firstClick = secondClick;
                    count = 1;
                }
            }
        }
        return false;
    }
}
