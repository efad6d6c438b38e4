// Stand-in for the AMap navigation SDK (com.amap.api.navi, an online service; not used from any registry): only the members this app calls.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 导航（单例）。算路是在线服务，这里没有服务可连：算路总是在主线程以失败回调监听器，
 * 所以没有任何路线。
 */
public class AMapNavi {

    /** 没有在线服务时算路失败的错误码 */
    private static final int ERROR_NO_SERVICE = 2;

    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final HashMap<Integer, AMapNaviPath> naviPaths = new HashMap<>();

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /**
     * 由四个偏好算出算路策略：躲避拥堵、不走高速、避免收费、高速优先各占一位，
     * 多路线再加一位。
     */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
                               boolean prioritiseHighway, boolean multipleRoute) {
        int strategy = 0;
        if (avoidCongestion) {
            strategy |= 1;
        }
        if (avoidHighway) {
            strategy |= 2;
        }
        if (avoidCost) {
            strategy |= 4;
        }
        if (prioritiseHighway) {
            strategy |= 8;
        }
        if (multipleRoute) {
            strategy |= 16;
        }
        return strategy;
    }

    /**
     * 驾车算路。返回 true 表示已发起；结果通过监听器回调（这里总是失败）。
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
                                       int strategy) {
        naviPaths.clear();
        final List<AMapNaviListener> targets = new ArrayList<>(listeners);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : targets) {
                    listener.onCalculateRouteFailure(ERROR_NO_SERVICE);
                    listener.onCalculateRouteFailure(new AMapCalcRouteResult(ERROR_NO_SERVICE));
                }
            }
        });
        return true;
    }

    /** 算好的路线，key 为路线 id */
    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return naviPaths;
    }

    /** 选中一条路线，没有这条路线时返回 false */
    public boolean selectRouteId(int id) {
        return naviPaths.containsKey(id);
    }

    /** 没有语音播报，不做什么 */
    public void setUseInnerVoice(boolean useInnerVoice) {
    }

    /**
     * 按选中的路线开始导航（naviType 见 NaviType）。没有算好的路线，返回 false。
     */
    public boolean startNavi(int naviType) {
        return false;
    }

    public void stopNavi() {
    }

    /** 释放单例，监听器随之清空 */
    public void destroy() {
        synchronized (AMapNavi.class) {
            listeners.clear();
            naviPaths.clear();
            if (instance == this) {
                instance = null;
            }
        }
    }
}
