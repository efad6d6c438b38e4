/*
 * Contract for activities that expose their Context and look up drawables, colors and strings,
 * including formatted strings, by resource id.
 */
package com.lanriro.chargingpile.base;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface IBaseActivity {
    Context getContext();
    Drawable getResourceDrawable(int drawableId);
    int getResourceColor(int colorId);
    String getResourceString(int stringId);
    String getResourceString(int stringId, Object... formatArgs);
}
