/*
 * Installs an InputFilter that checks each inserted span of text for emoji, code point by code
 * point. On a hit it replaces the whole insertion with nothing and shows a toast.
 */
package com.lanriro.chargingpile.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that refuses emoji: typed or pasted text holding an emoji is dropped with a toast.
 */
public class ContainsEmojiEditText extends AppCompatEditText {

    public ContainsEmojiEditText(Context context) {
        super(context);
        initEditText();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEditText();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initEditText();
    }

    private void initEditText() {
        // setFilters replaces the whole filter array, including any set from XML such as a
        // maxLength filter.
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (containsEmoji(source.subSequence(start, end).toString())) {
                    Toast.makeText(getContext(), "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                    // Returning an empty string drops the whole insertion, including plain
                    // characters pasted together with the emoji. Returning null keeps the input
                    // unchanged.
                    return "";
                }
                return null;
            }
        }});
    }

    /**
     * An emoji is a code point outside the Basic Multilingual Plane or in the BMP symbol blocks
     * (U+2600..U+27BF misc symbols and dingbats).
     */
    private static boolean containsEmoji(String source) {
        int i = 0;
        while (i < source.length()) {
            // codePointAt joins a surrogate pair into one code point, and charCount steps over
            // both chars. For example, U+1F600 takes two chars, reads as 0x1F600 > 0xFFFF, and so
            // returns true.
            int codePoint = source.codePointAt(i);
            if (codePoint > 0xFFFF || (codePoint >= 0x2600 && codePoint <= 0x27BF)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }
}
