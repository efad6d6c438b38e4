/*
 * The constructor stores the caller's city list itself, so later edits to that list show in this
 * header, and setCityList replaces it outright. baseIndexPinyin is never set here and stays null.
 */
package com.lanriro.chargingpile.data;

import java.util.List;

/**
 * Header row of the city list holding a few cities (recently visited); the title is its target
 * and the index tag is given, not taken from pinyin.
 */
public class CityHeaderBean extends BaseIndexPinyinBean {
    private List<AllCityBean> cityList;
    private String title;

    public CityHeaderBean(List<AllCityBean> cityList, String title, String indexTag) {
        this.cityList = cityList;
        this.title = title;
        setBaseIndexTag(indexTag);
    }

    public List<AllCityBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<AllCityBean> cityList) {
        this.cityList = cityList;
    }

    @Override
    public String getTarget() {
        return title;
    }
}
