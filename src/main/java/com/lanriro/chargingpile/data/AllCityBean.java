/*
 * Serializable city record holding a name, a count, a pinyin string and a poi_jing/poi_wei pair,
 * all as strings, with plain accessors and the city name exposed as the target value the base
 * class asks for.
 */
package com.lanriro.chargingpile.data;

import java.io.Serializable;

public class AllCityBean  extends BaseIndexPinyinBean implements Serializable {
    private String city;
    /**
     * The count is kept as text; nothing here parses or checks it as a number.
     */
    private String cnt;
    private String pinyin;
    private String poi_jing;
    private String poi_wei;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPoi_jing() {
        return poi_jing;
    }

    public void setPoi_jing(String poi_jing) {
        this.poi_jing = poi_jing;
    }

    public String getPoi_wei() {
        return poi_wei;
    }

    public void setPoi_wei(String poi_wei) {
        this.poi_wei = poi_wei;
    }

    /**
     * Returns the city field, not the pinyin field, so the target is the plain city name.
     */
    @Override
    public String getTarget() {
        return city;
    }
}
