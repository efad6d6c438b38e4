// Stand-in for the AMap navigation SDK (com.amap.api.navi, an online service; not used from any registry): only the members this app calls.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 导航（单例）。算路是在线服务，这里自己算：从起点经各途经点到终点连成直线段，段长按
 * AMapUtils.calculateLineDistance，时间按固定的平均车速，每个请求的策略一条路线，在主线程回调监听器。
 * 开始导航时以导航播报文字报告所选路线的全程和时间（没有 GPS 引导）。
 */
public class AMapNavi {

    /** 起点或终点缺失时算路失败的错误码 */
    private static final int ERROR_NO_POINT = 2;
    /** 平均车速，米/秒（60 公里/小时） */
    private static final double SPEED = 60 * 1000 / 3600.0;
    /** 路线坐标点的间隔，米 */
    private static final double POINT_SPACING = 50;
    /** 分段的转向图标：到达途经点、到达终点 */
    private static final int ICON_WAY_POINT = 10;
    private static final int ICON_DESTINATION = 15;

    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final HashMap<Integer, AMapNaviPath> naviPaths = new HashMap<>();
    private int selectedId = -1;
    private int nextId = 12;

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
        // Each preference sets one bit here, so the result is not one of the fixed strategy codes
        // that AMap's strategyConvert returns and that its route calculation expects.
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
     * 驾车算路。返回 true 表示已发起；结果通过监听器回调：一条路线，它的 id 在 onCalculateRouteSuccess(int[]) 里。
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
                                       int strategy) {
        naviPaths.clear();
        selectedId = -1;
        final List<AMapNaviListener> targets = new ArrayList<>(listeners);
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (AMapNaviListener listener : targets) {
                        listener.onCalculateRouteFailure(ERROR_NO_POINT);
                        listener.onCalculateRouteFailure(new AMapCalcRouteResult(ERROR_NO_POINT));
                    }
                }
            });
            return true;
        }
        List<NaviLatLng> stops = new ArrayList<>();
        stops.add(from.get(0));
        if (wayPoints != null) {
            stops.addAll(wayPoints);
        }
        stops.add(to.get(0));
        final int id = nextId++;
        naviPaths.put(id, path(stops, strategy));
        selectedId = id;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : targets) {
                    listener.onCalculateRouteSuccess(new int[]{id});
                    listener.onCalculateRouteSuccess(new AMapCalcRouteResult(0));
                }
            }
        });
        return true;
    }

    /** 依次连接各点的直线路线：每段一个分段，坐标点每 POINT_SPACING 米一个。 */
    private static AMapNaviPath path(List<NaviLatLng> stops, int strategy) {
        List<NaviLatLng> coords = new ArrayList<>();
        List<AMapNaviStep> steps = new ArrayList<>();
        int allLength = 0;
        int allTime = 0;
        coords.add(stops.get(0));
        for (int i = 1; i < stops.size(); i++) {
            NaviLatLng a = stops.get(i - 1);
            NaviLatLng b = stops.get(i);
            int length = Math.round(AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
                    new LatLng(b.getLatitude(), b.getLongitude())));
            int time = (int) Math.round(length / SPEED);
            int parts = Math.max(1, (int) Math.ceil(length / POINT_SPACING));
            for (int k = 1; k <= parts; k++) {
                double f = (double) k / parts;
                coords.add(new NaviLatLng(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f,
                        a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f));
            }
            steps.add(new AMapNaviStep(length, time, i < stops.size() - 1 ? ICON_WAY_POINT : ICON_DESTINATION));
            allLength += length;
            allTime += time;
        }
        return new AMapNaviPath(strategy, allLength, allTime, coords, steps);
    }

    /** 算好的路线，key 为路线 id */
    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return naviPaths;
    }

    /** 选中一条路线，没有这条路线时返回 false */
    public boolean selectRouteId(int id) {
        if (!naviPaths.containsKey(id)) {
            return false;
        }
        selectedId = id;
        return true;
    }

    /** 没有语音播报，不做什么 */
    public void setUseInnerVoice(boolean useInnerVoice) {
    }

    /**
     * 按选中的路线开始导航（naviType 见 NaviType）：回调 onStartNavi，并以导航播报文字报告全程和时间。
     * 没有算好的路线，返回 false。
     */
    public boolean startNavi(final int naviType) {
        final AMapNaviPath path = naviPaths.get(selectedId);
        if (path == null) {
            return false;
        }
        final String text = String.format(Locale.ROOT, "全程%.1f公里，大约需要%d分钟",
                path.getAllLength() / 1000.0, Math.round(path.getAllTime() / 60.0));
        final List<AMapNaviListener> targets = new ArrayList<>(listeners);
        // Nothing follows this post: no location, way-point or arrival callbacks come, unlike
        // AMap's emulator and GPS navigation, which keep reporting progress.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : targets) {
                    listener.onStartNavi(naviType);
                    listener.onGetNavigationText(1, text);
                }
            }
        });
        return true;
    }

    /**
     * Empty here; in AMap this ends the navigation that startNavi began.
     */
    public void stopNavi() {
    }

    /** 释放单例，监听器随之清空 */
    public void destroy() {
        synchronized (AMapNavi.class) {
            listeners.clear();
            naviPaths.clear();
            selectedId = -1;
            if (instance == this) {
                instance = null;
            }
        }
    }
}
