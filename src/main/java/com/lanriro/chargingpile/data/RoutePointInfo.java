/*
 * Holds one leg as two mutable strings filled through the setters; neither value is parsed, so
 * format and units are whatever the caller stored.
 */
package com.lanriro.chargingpile.data;

/**
 * Length and time of one leg of a route, as text.
 */
public class RoutePointInfo {
    private String routeLength;
    private String routeTime;

    public String getRouteLength() {
        return routeLength;
    }

    public void setRouteLength(String routeLength) {
        this.routeLength = routeLength;
    }

    public String getRouteTime() {
        return routeTime;
    }

    public void setRouteTime(String routeTime) {
        this.routeTime = routeTime;
    }
}
