/*
 * Read-only counterpart of the editor. Callers rebuild the content after clearAllLayout by calling
 * the add methods with indexes, usually getLastIndex to append. Text blocks get a fixed 15sp dark
 * grey style with 1.2 line spacing. Pictures are added straight away, and Glide fills them in
 * later.
 */
package com.lanriro.chargingpile.view.xrichtext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Read-only rich text: a column of text blocks and pictures in the order they are added. Pictures
 * (web addresses or local paths) are loaded with Glide at the full width of the view.
 */
public class RichTextView extends LinearLayout {

    public RichTextView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * The index after the last block, for appending.
     */
    public int getLastIndex() {
        return getChildCount();
    }

    public void clearAllLayout() {
        removeAllViews();
    }

    public void addTextViewAtIndex(int index, CharSequence text) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(15);
        textView.setTextColor(0xFF333333);
        textView.setLineSpacing(0, 1.2f);
        textView.setText(text);
        addView(textView, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addImageViewAtIndex(int index, String imagePath) {
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (8 * getResources().getDisplayMetrics().density);
        params.bottomMargin = params.topMargin;
        // adjustViewBounds with a full-width box gives the picture its height from its aspect
        // ratio once it is loaded.
        addView(imageView, index, params);
        // Callers pass the picture as "address&width&height".
        Glide.with(getContext()).load(imagePath.replaceAll("&[^&]*&[^&]*$", "")).into(imageView);
    }
}
