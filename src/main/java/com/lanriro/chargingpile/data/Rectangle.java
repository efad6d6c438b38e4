/*
 * Holds a box of four double bounds, fixed at construction since the class has no setters.
 */
package com.lanriro.chargingpile.data;

/**
 * Latitude/longitude box.
 */
public class Rectangle {
    private double maxLat;
    private double maxLon;
    private double minLat;
    private double minLon;

    /**
     * Arguments go max before min and latitude before longitude, as in new Rectangle(31.3, 121.6,
     * 31.1, 121.3); nothing checks that a max is not below its min.
     */
    public Rectangle(double maxLat, double maxLon, double minLat, double minLon) {
        this.maxLat = maxLat;
        this.maxLon = maxLon;
        this.minLat = minLat;
        this.minLon = minLon;
    }

    public double getMaxLat() {
        return maxLat;
    }

    public double getMaxLon() {
        return maxLon;
    }

    public double getMinLat() {
        return minLat;
    }

    public double getMinLon() {
        return minLon;
    }
}
