/*
 * Draws the static letters array as equal slots down the view and maps a touch's y position to a
 * slot. The field choose holds the marked letter and is written both by touch and by setPosition,
 * so the list's scroll position and the finger share one highlight. Because letters is static,
 * assigning a new array affects every instance on its next draw and touch.
 */
package com.lanriro.chargingpile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A column of index letters at the side of a grouped list. Touching a letter shows it in the hint
 * TextView and tells the listener the letter and its index; setPosition marks the letter of the
 * group the list shows at its top.
 */
public class LetterSideView extends View {

    /**
     * The letters shown, top to bottom. Set before the view is laid out, e.g. to the initials of
     * the groups.
     */
    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchLetterChangedListener onTouchLetterChangedListener;
    private TextView textView;
    /**
     * -1 marks no letter. It is not reset when the finger lifts, so the last touched letter stays
     * marked.
     */
    private int choose = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LetterSideView(Context context) {
        super(context);
    }

    public LetterSideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTouchLetterChangedListener {
        void onTouchLetterChanged(String s);

        void onTouchLetterPosition(int letterIndex);
    }

    public void setOnTouchLetterChangedListener(OnTouchLetterChangedListener onTouchLetterChangedListener) {
        this.onTouchLetterChangedListener = onTouchLetterChangedListener;
    }

    /**
     * The TextView that shows the touched letter; it is hidden when the finger lifts.
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    /**
     * Marks the letter at the given index, e.g. the group now at the top of the list.
     */
    public void setPosition(int position) {
        // Redraws only on a change, so repeated calls with the same index cause no redraw.
        if (position != choose) {
            choose = position;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters == null || letters.length == 0) {
            return;
        }
        int width = getWidth();
        // 每个字母的高度
        float singleHeight = (float) getHeight() / letters.length;
        // The text is 70% of a slot but at most 12 sp. For example, 27 letters in 540 px give 20
        // px slots and 14 px text, which is below the 36 px cap at scaledDensity 3.
        paint.setTextSize(Math.min(singleHeight * 0.7f, 12 * getResources().getDisplayMetrics().scaledDensity));
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? 0xFF1BB637 : Color.DKGRAY);
            paint.setFakeBoldText(i == choose);
            float x = width / 2f - paint.measureText(letters[i]) / 2f;
            float y = singleHeight * i + singleHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(letters[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters == null || letters.length == 0) {
            return false;
        }
        // Finds the slot from y: y 250 of 540 px with 27 letters gives (int) 12.5 = 12. A finger
        // far enough above the view gives a negative index, and one below gives 27 or more. Unlike
        // IndexBar, these are not clamped but skipped by the range check.
        int index = (int) (event.getY() / getHeight() * letters.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The highlight stays on; only the tint and the hint go away.
                setBackgroundColor(Color.TRANSPARENT);
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
                break;
            default:
                setBackgroundColor(0x22000000);
                // A new touch always reports its letter, a drag only when the letter changes.
                boolean changed = event.getAction() == MotionEvent.ACTION_DOWN || index != choose;
                if (index >= 0 && index < letters.length && changed) {
                    choose = index;
                    if (onTouchLetterChangedListener != null) {
                        onTouchLetterChangedListener.onTouchLetterChanged(letters[index]);
                        onTouchLetterChangedListener.onTouchLetterPosition(index);
                    }
                    if (textView != null) {
                        textView.setText(letters[index]);
                        textView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        return true;
    }
}
