// Stand-in for the AMap location SDK (com.amap.api.location, not used from any registry): only the members this app calls.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 定位客户端。这里没有定位设备：startLocation() 之后稍等片刻，在主线程向监听器报告一次结果，
 * 经纬度和城市取自 JVM 系统属性 amap.location.lat / amap.location.lng / amap.location.city；
 * 没有设置经纬度时报告定位失败（错误码不为 0）。
 */
public class AMapLocationClient {

    /** 没有定位结果时的错误码 */
    private static final int ERROR_NO_FIX = 13;
    /** 定位结果来源：卫星定位 */
    private static final int TYPE_GPS = 1;
    /** 定位需要一点时间（毫秒），和设备上一样：页面先完成布局，再收到结果 */
    private static final long FIX_DELAY = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(readLocation());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is kept but never read: each startLocation gives one report, whereas the AMap SDK
     * keeps reporting at the option's interval unless once-location is set.
     */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        handler.removeCallbacks(report);
        handler.postDelayed(report, FIX_DELAY);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation readLocation() {
        AMapLocation location = new AMapLocation("gps");
        String lat = System.getProperty("amap.location.lat");
        String lng = System.getProperty("amap.location.lng");
        try {
            location.setLatitude(Double.parseDouble(lat));
            location.setLongitude(Double.parseDouble(lng));
        } catch (NullPointerException | NumberFormatException e) {
            location.setErrorCode(ERROR_NO_FIX);
            location.setErrorInfo("no location fix: amap.location.lat / amap.location.lng not set");
            return location;
        }
        location.setLocationType(TYPE_GPS);
        location.setTime(System.currentTimeMillis());
        location.setCity(System.getProperty("amap.location.city"));
        return location;
    }
}
