/*
 * Five string keys, three naming events and two naming an activity URL and charging data; each
 * value is its constant's name in lowercase.
 */
package com.lanriro.chargingpile.constant;

public interface BaseConstants {
    String EVENT_MOVE_CURRENT_LOCATION = "event_move_current_location";
    String EVENT_POINT_REFRESH = "event_point_refresh";
    String EVENT_SELECT_CITY = "event_select_city";
    String ACTIVITY_URL = "activity_url";
    String CHARGING_DATA = "charging_data";
}
