/*
 * Only passes its constructor arguments on to SlideAdView, so data, turning, dots and taps all
 * work exactly as there.
 */
package com.lanriro.chargingpile.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ad banner of the build-station screen; it shows and opens its ads as SlideAdView does.
 */
public class SlideBuildView extends SlideAdView {

    public SlideBuildView(Context context) {
        super(context);
    }

    public SlideBuildView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
