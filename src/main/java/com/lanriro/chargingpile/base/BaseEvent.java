/*
 * Carries a code and optional coordinates, set only through the constructors because there are no
 * setters. A posted event therefore cannot be changed by one receiver before another reads it.
 */
package com.lanriro.chargingpile.base;

/**
 * Event posted on the bus: a code naming what happened (see constant/BaseConstants), plus a
 * longitude and latitude for events that carry a place. The one-argument form leaves both at 0.
 */
public class BaseEvent {
    private String code;
    private double lon;
    private double lat;

    public BaseEvent(String code) {
        this.code = code;
    }

    public BaseEvent(String code, double lon, double lat) {
        this.code = code;
        this.lon = lon;
        this.lat = lat;
    }

    public String getCode() {
        return code;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }
}
