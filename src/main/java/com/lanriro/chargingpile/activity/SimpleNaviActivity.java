/*
 * Fills in BasicNaviActivity's beginNavi hook, starting navigation on the route already chosen,
 * either in real GPS mode or in emulator mode.
 */
package com.lanriro.chargingpile.activity;

import com.amap.api.navi.enums.NaviType;

/**
 * 路线规划页的导航：RoutePlanMapActivity 已算好并选定路线，这里直接开始导航。
 * Extra "gps": true = GPS 导航, false = 模拟导航.
 */
public class SimpleNaviActivity extends BasicNaviActivity {

    @Override
    protected void beginNavi() {
        // A missing extra defaults to true, so callers that pass nothing get real GPS navigation.
        if (getIntent().getBooleanExtra("gps", true)) {
            aMapNavi.startNavi(NaviType.GPS);
        } else {
            aMapNavi.startNavi(NaviType.EMULATOR);
        }
    }
}
