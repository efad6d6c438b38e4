/*
 * Draws a full grey ring as the track and, over it, a green arc whose sweep is progress times 360
 * degrees. setProgress runs a linear ValueAnimator from 0 to the target, and each frame stores the
 * value and invalidates so onDraw reads it. Only one animator is live at a time: a new call and
 * detaching from the window both cancel it.
 */
package com.lanriro.chargingpile.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring with a grey track and a green arc from the top, clockwise. setProgress(progress,
 * duration) draws the arc from empty up to progress (0..1 of the ring) over duration ms, so a call
 * each second with 1.0F and 1000 sweeps the whole ring once a second.
 */
public class CircleProgressBar extends View {

    private float progress;
    private ValueAnimator animator;
    private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public CircleProgressBar(Context context) {
        super(context);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 4 dp in pixels, e.g. 12 px at density 3. Both paints share it so the track and the arc
        // line up.
        float strokeWidth = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(0xFFE5E5E5);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xFF1BB637);
    }

    public void setProgress(float progress, int duration) {
        if (animator != null) {
            // Cancelling first keeps the old animator from writing progress alongside the new one.
            animator.cancel();
        }
        // Every call restarts from 0, not from the value now shown.
        animator = ValueAnimator.ofFloat(0f, progress);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CircleProgressBar.this.progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke so the stroke stays inside the view. For example, a
        // 100 by 80 view with a 12 px stroke gives left 16, top 6 and a 68 px square.
        float half = arcPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + half;
        float top = (getHeight() - size) / 2f + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // A start angle of -90 puts the arc's start at the top, and a positive sweep runs
        // clockwise.
        canvas.drawArc(oval, -90, 360 * progress, false, arcPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
