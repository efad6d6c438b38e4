package com.lanriro.chargingpile.util;

import android.content.Context;

/**
 * Looks resources up by name in the app's package. init must run before the getters.
 */
public class Res {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    private static int getId(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }

    //布局id，找不到时为0
    public static int getLayoutID(String name) {
        return getId(name, "layout");
    }

    //控件id，找不到时为0
    public static int getWidgetID(String name) {
        return getId(name, "id");
    }

    //图片id，找不到时为0
    public static int getDrawableID(String name) {
        return getId(name, "drawable");
    }

    //字符串，找不到时抛出Resources.NotFoundException
    public static String getString(String name) {
        return mContext.getResources().getString(getId(name, "string"));
    }
}
