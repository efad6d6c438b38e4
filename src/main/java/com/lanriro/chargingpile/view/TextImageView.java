/*
 * Centres a TextView's left picture and its text as one block. Every constructor sets start
 * gravity, so the text is always laid out right after the picture. onDraw then shifts the canvas
 * by half the spare width before the normal drawing. Without a left picture nothing is shifted,
 * and the text stays at the start.
 */
package com.lanriro.chargingpile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose left picture and text sit together in the middle of the view, instead of the
 * picture at the left edge and the text centred on its own. The text is laid out from the start
 * and the whole block is moved to the middle when drawn.
 */
public class TextImageView extends AppCompatTextView {

    public TextImageView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
    }

    public TextImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Index 0 of getCompoundDrawables is the left picture.
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            // Content width = picture + padding + text; the canvas moves so that block is centred.
            float textWidth = getPaint().measureText(getText().toString());
            float bodyWidth = left.getBounds().width() + getCompoundDrawablePadding() + textWidth;
            canvas.save();
            // Example: width 300, no padding, a 24-wide picture, drawable padding 8 and text 100
            // wide give a block of 132, so everything moves right by (300 - 132) / 2 = 84. save
            // and restore keep the shift from reaching any later drawing.
            canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth) / 2, 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
