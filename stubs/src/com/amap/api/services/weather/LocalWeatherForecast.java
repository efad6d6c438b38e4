// Stand-in for the AMap search SDK (com.amap.api.services, an online service; not used from any registry): only the members this app calls.
package com.amap.api.services.weather;

import java.util.List;

/**
 * 一个城市的多日天气预报。
 */
public class LocalWeatherForecast {

    private final String city;
    private final List<LocalDayWeatherForecast> weatherForecast;

    public LocalWeatherForecast(String city, List<LocalDayWeatherForecast> weatherForecast) {
        this.city = city;
        this.weatherForecast = weatherForecast;
    }

    public String getCity() {
        return city;
    }

    public List<LocalDayWeatherForecast> getWeatherForecast() {
        return weatherForecast;
    }
}
