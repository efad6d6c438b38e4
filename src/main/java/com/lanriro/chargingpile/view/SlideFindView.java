/*
 * A SlideAdView under another type name; its two constructors only call the matching ones in
 * SlideAdView.
 */
package com.lanriro.chargingpile.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ad banner of the Discover screen; it shows and opens its ads as SlideAdView does.
 */
public class SlideFindView extends SlideAdView {

    public SlideFindView(Context context) {
        super(context);
    }

    public SlideFindView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
