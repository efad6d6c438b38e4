/*
 * Draws expanding, fading rings. start() schedules a runnable on the view's handler that records a
 * start time every mSpeed ms. onDraw turns each recorded time into a radius and alpha, drops times
 * older than mDuration, and redraws every 10 ms while any ring is alive. The radii come from
 * onSizeChanged, so rings have zero size until the view has been laid out. Detaching from the
 * window stops the schedule, and start() can be called again afterwards.
 */
package com.lanriro.chargingpile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ripples spreading from the centre: after start(), a new circle begins every duration/4 ms and
 * grows from a fifth of the view's half-size to the whole of it over duration ms, fading out as
 * it goes. The interpolator shapes the growth.
 */
public class WaveView extends View {

    private float mInitialRadius;
    private float mMaxRadius;
    private long mDuration = 2000;
    /**
     * Milliseconds between rings. setDuration keeps it at a quarter of mDuration, matching the
     * defaults 2000 and 500.
     */
    private int mSpeed = 500;
    private Interpolator mInterpolator = new LinearInterpolator();
    private List<Long> mCircleStartTimes = new ArrayList<Long>();
    private boolean mIsRunning;
    private long mLastCreateTime;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Runnable mCreateCircle = new Runnable() {
        @Override
        public void run() {
            if (mIsRunning) {
                newCircle();
                postDelayed(mCreateCircle, mSpeed);
            }
        }
    };

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
        // The floor of 1 keeps the delay positive for tiny durations; for example, duration 3
        // gives 3 / 4 = 0, which is raised to 1.
        this.mSpeed = Math.max(1, duration / 4);
    }

    public void setStyle(Paint.Style style) {
        mPaint.setStyle(style);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        if (mInterpolator == null) {
            mInterpolator = new LinearInterpolator();
        }
    }

    public void start() {
        if (!mIsRunning) {
            mIsRunning = true;
            mCreateCircle.run();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMaxRadius = Math.min(w, h) / 2f;
        mInitialRadius = mMaxRadius / 5f;
    }

    private void newCircle() {
        long currentTime = System.currentTimeMillis();
        // Keeps rings at least mSpeed ms apart even if creation runs twice close together.
        if (currentTime - mLastCreateTime < mSpeed) {
            return;
        }
        mCircleStartTimes.add(currentTime);
        mLastCreateTime = currentTime;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int baseAlpha = mPaint.getAlpha();
        Iterator<Long> iterator = mCircleStartTimes.iterator();
        long now = System.currentTimeMillis();
        while (iterator.hasNext()) {
            long startTime = iterator.next();
            // Example: mDuration 2000 and 500 ms since the start give 0.25. With a linear
            // interpolator and a 200 x 100 view (max 50, initial 10), the radius is 10 + 40 * 0.25
            // = 20, and a base alpha of 255 becomes 191.
            float percent = (now - startTime) * 1.0f / mDuration;
            if (percent >= 1f) {
                iterator.remove();
                continue;
            }
            float value = mInterpolator.getInterpolation(percent);
            float radius = mInitialRadius + (mMaxRadius - mInitialRadius) * value;
            mPaint.setAlpha((int) (baseAlpha * (1f - value)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
        }
        // Putting the base alpha back keeps setColor's alpha as the level the next frame fades
        // from.
        mPaint.setAlpha(baseAlpha);
        // Once the last ring has expired, the redraw loop stops until newCircle invalidates again.
        if (!mCircleStartTimes.isEmpty()) {
            postInvalidateDelayed(10);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the flag makes any run already queued do nothing, and removeCallbacks drops the
        // pending one.
        mIsRunning = false;
        removeCallbacks(mCreateCircle);
        super.onDetachedFromWindow();
    }
}
