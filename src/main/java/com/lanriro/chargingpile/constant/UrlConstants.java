/*
 * Server endpoint addresses for the charging flow: one base host string and four endpoints, each
 * built by appending an api/charge path to it, so changing HOST_URL changes all four.
 */
package com.lanriro.chargingpile.constant;

public interface UrlConstants {
    /**
     * 服务器host
     */
    String HOST_URL = "http://charging.example/zhannew/basic/web/index.php/";
    /**
     * 检查用户
     */
    String USER_CHARGING_CHECK_URL= HOST_URL+"api/charge/check-user";
    /**
     * 开始充电
     */
    String START_CHARGING_URL= HOST_URL+"api/charge/start";
    /**
     * 停止充电
     */
    String STOP_CHARGING_URL= HOST_URL+"api/charge/close";
    /**
     * 获取充电状态
     */
    String CHARGING_STATUS_URL = HOST_URL+"api/charge/query";
}
