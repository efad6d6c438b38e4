// Stand-in for XRefreshView (com.huxq17.xrefreshview, not served by any registry): only the members this app calls.
package com.andview.refreshview.utils;

import android.content.Context;

public class Utils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
