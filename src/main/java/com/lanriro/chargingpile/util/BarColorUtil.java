/*
 * Colours the status bar. It clears the translucent-status flag and asks the window to draw the
 * system bar background, then sets a colour that is darkened toward black by the given alpha.
 * initStatusBarColor applies the app colour R.color.lvse unchanged.
 */
package com.lanriro.chargingpile.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.lanriro.chargingpile.R;

/**
 * 状态栏颜色
 */
public class BarColorUtil {

    //状态栏设为应用主色(绿色)
    public static void initStatusBarColor(Activity activity) {
        setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.lvse), 0);
    }

    /**
     * statusBarAlpha (0-255) darkens the colour toward black: 0 keeps it, 255 makes it black.
     */
    public static void setStatusBarColor(Activity activity, int color, int statusBarAlpha) {
        Window window = activity.getWindow();
        // Without clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, the
        // window does not draw the colour passed to setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(calculateStatusColor(color, statusBarAlpha));
    }

    private static int calculateStatusColor(int color, int alpha) {
        // Each channel is scaled by 1 - alpha/255 and rounded. For alpha 51, a is 0.8, so a red of
        // 200 becomes (int)(160 + 0.5) = 160. Color.rgb drops the input's own alpha, so the result
        // is always opaque.
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        return Color.rgb(red, green, blue);
    }
}
