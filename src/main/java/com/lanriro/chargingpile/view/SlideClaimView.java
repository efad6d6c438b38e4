/*
 * Adds nothing to SlideAdView: both constructors pass straight through, so initData and every
 * other behaviour are inherited unchanged.
 */
package com.lanriro.chargingpile.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ad banner of the station-claim screen; it shows and opens its ads as SlideAdView does.
 */
public class SlideClaimView extends SlideAdView {

    public SlideClaimView(Context context) {
        super(context);
    }

    public SlideClaimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
