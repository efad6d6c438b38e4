// Stand-in for the AMap search SDK (com.amap.api.services, an online service; not used from any registry): only the members this app calls.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 地理编码 / 逆地理编码。这是在线服务，这里没有服务可连：查询总是在主线程
 * 以“无结果”和非成功的返回码回调监听器。
 */
public class GeocodeSearch {

    /** 高德坐标系 */
    public static final String AMAP = "autonavi";

    /** 没有在线服务时回调的返回码（不是 AMapException.CODE_AMAP_SUCCESS） */
    private static final int CODE_NO_SERVICE = 1802;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        final OnGeocodeSearchListener target = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onRegeocodeSearched(null, CODE_NO_SERVICE);
                }
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
