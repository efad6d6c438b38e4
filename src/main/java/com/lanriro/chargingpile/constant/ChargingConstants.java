/*
 * Six key strings whose values are the constant names in lowercase.
 */
package com.lanriro.chargingpile.constant;

public interface ChargingConstants {
    String URL = "url";
    String PWD = "pwd";
    String USERID = "userid";
    String FLAG = "flag";
    String ORDERID = "orderid";//流水订单号
    String TYPE = "type";
}
