/*
 * Holds one row of the recently visited city list as a plain bean with no logic of its own: the
 * generated DAO fills it through the column-order constructor or the setters and reads it back
 * through the getters. Every column is a String, even the count, the coordinates and the time, so
 * a caller that sorts by cnt or computes with poi_jing and poi_wei must parse them first and cope
 * with null or non-numeric text.
 */
package com.lanriro.chargingpile.table;

/**
 * 最近访问的城市 (greenDAO entity of gen/CityRecordDao, table CITY_RECORD). city is the key;
 * the count, pinyin, coordinates and time are kept as text.
 */
public class CityRecord {
    private String city;
    /**
     * Held as text, so comparing counts as strings puts "10" before "9"; parse to a number before
     * ordering by visits.
     */
    private String cnt;
    private String pinyin;
    private String poi_jing;
    private String poi_wei;
    private String creat_time;

    /**
     * Arguments follow the column order: city, cnt, pinyin, poi_jing, poi_wei, creat_time.
     */
    public CityRecord(String city, String cnt, String pinyin, String poi_jing, String poi_wei,
            String creat_time) {
        this.city = city;
        this.cnt = cnt;
        this.pinyin = pinyin;
        this.poi_jing = poi_jing;
        this.poi_wei = poi_wei;
        this.creat_time = creat_time;
    }

    /**
     * Used when fields are filled one by one through the setters; every field starts as null until
     * set.
     */
    public CityRecord() {
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCnt() {
        return this.cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public String getPinyin() {
        return this.pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPoi_jing() {
        return this.poi_jing;
    }

    public void setPoi_jing(String poi_jing) {
        this.poi_jing = poi_jing;
    }

    public String getPoi_wei() {
        return this.poi_wei;
    }

    public void setPoi_wei(String poi_wei) {
        this.poi_wei = poi_wei;
    }

    public String getCreat_time() {
        return this.creat_time;
    }

    public void setCreat_time(String creat_time) {
        this.creat_time = creat_time;
    }
}
