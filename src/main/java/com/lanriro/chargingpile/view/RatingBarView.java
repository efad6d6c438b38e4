/*
 * Draws five stars as one custom view and turns touches into a score. onTouchEvent maps the
 * finger's x position to a star, stores it in starScore and calls invalidate. onDraw then rebuilds
 * each star with buildStar and fills it in one of two colours. The listener hears only when the
 * score changes, and setClickable(false) makes the bar display-only.
 */
package com.lanriro.chargingpile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars in a row. A tap or drag over the stars sets the score to the star under the finger
 * (1..5) and tells the listener; the stars up to the score are drawn filled.
 */
public class RatingBarView extends View {

    private static final int STAR_COUNT = 5;
    private static final int COLOR_ON = 0xFFFFB400;
    private static final int COLOR_OFF = 0xFFDDDDDD;

    /**
     * Zero fills no star; touches only ever set a value from 1 to 5.
     */
    private int starScore = 0;
    private OnRatingListener onRatingListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();

    public RatingBarView(Context context) {
        super(context);
        setClickable(true);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public interface OnRatingListener {
        /**
         * bindObject is the bar itself; RatingScore runs from 1 to 5.
         */
        void onRating(Object bindObject, int RatingScore);
    }

    public void setOnRatingListener(OnRatingListener onRatingListener) {
        this.onRatingListener = onRatingListener;
    }

    /**
     * resolveSize keeps the wanted size unless the parent fixes it or caps it lower; at density 2
     * a star is 60px, so the bar asks for 300px by 60px plus padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a fixed size, each star is 30dp square.
        int star = (int) (30 * getResources().getDisplayMetrics().density);
        int w = resolveSize(star * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(star + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / STAR_COUNT;
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The 0.45 factor leaves a gap between stars: a 300px by 60px bar without padding has 60px
        // cells, radius 27, and centres at 30, 90, 150 and so on.
        float radius = Math.min(cell, height) * 0.45f;
        float cy = getPaddingTop() + height / 2f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2f;
            buildStar(cx, cy, radius);
            paint.setColor(i < starScore ? COLOR_ON : COLOR_OFF);
            canvas.drawPath(starPath, paint);
        }
    }

    /**
     * A five-pointed star: outer points on the radius, inner points at 0.4 of it, first point up.
     */
    private void buildStar(float cx, float cy, float radius) {
        starPath.reset();
        for (int k = 0; k < 10; k++) {
            // Ten points 36 degrees apart, starting at minus 90 degrees, which points up because
            // screen y grows downward; even k are tips, odd k are inner corners.
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = (k % 2 == 0) ? radius : radius * 0.4f;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float cell = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / STAR_COUNT;
                // With 60px cells, x 130 gives 2.16, which truncates to 2, so star 3. Past the
                // right edge the result is 6 and the clamp brings it to 5; left of the padding it
                // is 0 or less and becomes 1.
                int score = (int) ((event.getX() - getPaddingLeft()) / cell) + 1;
                score = Math.max(1, Math.min(STAR_COUNT, score));
                // Checking for a change means a drag within one star reports once, not on every
                // move event.
                if (score != starScore) {
                    starScore = score;
                    invalidate();
                    if (onRatingListener != null) {
                        onRatingListener.onRating(this, starScore);
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }
}
