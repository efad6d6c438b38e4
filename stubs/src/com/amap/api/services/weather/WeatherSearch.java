// Stand-in for the AMap search SDK (com.amap.api.services, an online service; not used from any registry): only the members this app calls.
package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 天气查询。这是在线服务，这里没有服务可连：查询总是在主线程按查询类型
 * 以“无结果”和非成功的返回码回调监听器。
 */
public class WeatherSearch {

    /** 没有在线服务时回调的返回码（不是 AMapException.CODE_AMAP_SUCCESS） */
    private static final int CODE_NO_SERVICE = 1802;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WeatherSearchQuery query;
    private OnWeatherSearchListener listener;

    /**
     * The context is not kept and no request is ever sent; the real WeatherSearch uses the context
     * to reach the online weather service.
     */
    public WeatherSearch(Context context) {
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    public WeatherSearchQuery getQuery() {
        return query;
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void searchWeatherAsyn() {
        final OnWeatherSearchListener target = listener;
        final boolean forecast = query != null && query.getType() == WeatherSearchQuery.WEATHER_TYPE_FORECAST;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (forecast) {
                    target.onWeatherForecastSearched(null, CODE_NO_SERVICE);
                } else {
                    target.onWeatherLiveSearched(null, CODE_NO_SERVICE);
                }
            }
        });
    }

    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }
}
