// Stand-in for the AMap navigation SDK (com.amap.api.navi, an online service; not used from any registry): only the members this app calls.
package com.amap.api.navi.enums;

/**
 * 导航方式。
 */
public class NaviType {

    /** 实时（GPS）导航 */
    public static final int GPS = 1;
    /** 模拟导航 */
    public static final int EMULATOR = 2;
}
