// Stand-in for the AMap navigation SDK (com.amap.api.navi, an online service; not used from any registry): only the members this app calls.
package com.amap.api.navi.model;

import android.graphics.Bitmap;

/**
 * 路口放大图。
 */
public class AMapNaviCross {

    private final Bitmap bitmap;

    public AMapNaviCross(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
