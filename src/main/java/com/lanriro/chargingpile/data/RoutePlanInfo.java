/*
 * Holds one route option as three mutable strings; no is kept as text, so compare it as a string,
 * or parse it before using it as an index.
 */
package com.lanriro.chargingpile.data;

/**
 * One planned route: strategy number, time and distance as text.
 */
public class RoutePlanInfo {
    private String no;
    private String time;
    private String distance;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
