// Stand-in for the AMap search SDK (com.amap.api.services, an online service; not used from any registry): only the members this app calls.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceService;

import org.json.JSONObject;

/**
 * 逆地理编码：向搜索服务（PlaceService）查询一个点附近的地址和兴趣点，在主线程回调监听器；
 * 连不上服务时以 null 和非成功的返回码回调。
 */
public class GeocodeSearch {

    /** 高德坐标系 */
    public static final String AMAP = "autonavi";

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener target = listener;
        // The query's coordinate type (getLatLonType) is never sent here, so it has no effect in
        // this stub. The AMap SDK takes it into account.
        PlaceService.ask("v3/geocode/regeo", new PlaceService.Answer() {
            @Override
            public void answer(JSONObject reply) {
                if (target == null) {
                    return;
                }
                JSONObject regeocode = reply == null ? null : reply.optJSONObject("regeocode");
                if (regeocode == null) {
                    target.onRegeocodeSearched(null, PlaceService.CODE_NO_SERVICE);
                } else {
                    target.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(regeocode.optString("formatted_address"),
                            PlaceService.pois(regeocode.optJSONArray("pois")))), AMapException.CODE_AMAP_SUCCESS);
                }
            }
        }, "location", query.getPoint().getLongitude() + "," + query.getPoint().getLatitude(),
                "radius", String.valueOf(Math.round(query.getRadius())));
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
