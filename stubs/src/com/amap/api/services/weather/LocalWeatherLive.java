// Stand-in for the AMap search SDK (com.amap.api.services, an online service; not used from any registry): only the members this app calls.
package com.amap.api.services.weather;

/**
 * 实时天气。
 */
public class LocalWeatherLive {

    private final String city;
    private final String weather;
    private final String temperature;

    public LocalWeatherLive(String city, String weather, String temperature) {
        this.city = city;
        this.weather = weather;
        this.temperature = temperature;
    }

    public String getCity() {
        return city;
    }

    public String getWeather() {
        return weather;
    }

    /** 温度（摄氏度） */
    public String getTemperature() {
        return temperature;
    }
}
