package com.lanriro.chargingpile.eventbus;

/**
 * A point picked by the user, as longitude and latitude text; both are "" when no point was
 * picked.
 */
public class PoiEvent {
    private String poi_lon;
    private String poi_lat;

    public PoiEvent(String poi_lon, String poi_lat) {
        this.poi_lon = poi_lon;
        this.poi_lat = poi_lat;
    }

    public String getPoi_lon() {
        return poi_lon;
    }

    public String getPoi_lat() {
        return poi_lat;
    }
}
