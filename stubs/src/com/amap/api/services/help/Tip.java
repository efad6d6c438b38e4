// Stand-in for the AMap search SDK (com.amap.api.services, an online service; not used from any registry): only the members this app calls.
package com.amap.api.services.help;

/**
 * 输入提示的一条（本应用只在回调参数里见到它）。
 */
public class Tip {
}
