// Stand-in for the AMap map SDK (com.amap.api.maps, not used from any registry): only the members this app calls.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * 图标描述：保存图片，或图片资源 id（从资源创建时）。
 */
public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** 图片；从资源 id 创建的描述没有图片，返回 null */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** 资源 id；不是从资源创建的返回 0 */
    public int getResourceId() {
        return resourceId;
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }
}
