/*
 * Holds one summary row as three strings fixed at construction, since the class has no setters.
 */
package com.lanriro.chargingpile.data;

/**
 * Row of the route summary: a place name, its type (start, name, end) and the leg length and
 * time.
 */
public class RouteInfoData {
    private String routeName;
    private String routeType;
    private String routeTime;

    /**
     * Arguments go name, type, time; all three are Strings, so a swapped pair still compiles.
     */
    public RouteInfoData(String routeName, String routeType, String routeTime) {
        this.routeName = routeName;
        this.routeType = routeType;
        this.routeTime = routeTime;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getRouteType() {
        return routeType;
    }

    public String getRouteTime() {
        return routeTime;
    }
}
