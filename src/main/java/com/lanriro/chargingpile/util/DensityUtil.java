/*
 * Converts dp to pixels with the screen density.
 */
package com.lanriro.chargingpile.util;

import android.content.Context;

public class DensityUtil {

    //dp转px，四舍五入
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds half up for positive values: 10 dp at a density of
        // 2.75 is 27.5, which becomes 28. Negative values round toward zero instead.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Same conversion as dip2px, for whole dp values.
     */
    public static int dptopx(Context context, int dpValue) {
        return dip2px(context, dpValue);
    }
}
