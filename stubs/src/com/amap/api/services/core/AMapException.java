// Stand-in for the AMap search SDK (com.amap.api.services, an online service; not used from any registry): only the members this app calls.
package com.amap.api.services.core;

public class AMapException extends Exception {

    /** 查询成功的返回码 */
    public static final int CODE_AMAP_SUCCESS = 1000;
}
