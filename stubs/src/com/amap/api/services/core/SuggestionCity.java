// Stand-in for the AMap search SDK (com.amap.api.services, an online service; not used from any registry): only the members this app calls.
package com.amap.api.services.core;

/**
 * 关键字在本城市搜不到时建议的城市。
 */
public class SuggestionCity {

    private final String cityName;

    public SuggestionCity(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }
}
