/*
 * Getter-only bean whose three values stay strings; convert poi_jing, poi_wei and cnt before doing
 * arithmetic or placing a marker.
 */
package com.lanriro.chargingpile.data;

/**
 * City with its station count, from the socket getcity reply; coordinates are Baidu text.
 */
public class City {
    private String poi_jing;
    private String poi_wei;
    private String cnt;

    public String getPoi_jing() {
        return poi_jing;
    }

    public String getPoi_wei() {
        return poi_wei;
    }

    public String getCnt() {
        return cnt;
    }
}
