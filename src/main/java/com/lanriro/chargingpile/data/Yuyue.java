/*
 * Holds one appointment as five read-only strings; start_time is text, so parse it before
 * comparing times.
 */
package com.lanriro.chargingpile.data;

/**
 * Charging appointment.
 */
public class Yuyue {
    private String zhuang_id;
    private String start_time;
    private String address;
    private String type;
    private String photo;

    public String getZhuang_id() {
        return zhuang_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getAddress() {
        return address;
    }

    public String getType() {
        return type;
    }

    public String getPhoto() {
        return photo;
    }
}
