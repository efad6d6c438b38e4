/*
 * Holds one record of seventeen text fields through plain get/set pairs, with no validation,
 * conversion or cross-field logic, and implements Serializable so a whole record can be written
 * out as one object. Every field starts as an empty string, so a getter returns "" rather than
 * null until its setter runs. A setter stores whatever it is given, null included, and later
 * getters return that.
 */
package com.lanriro.chargingpile.data;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or retyping a field makes previously serialized copies unreadable.
 */
public class HotZhan implements Serializable {
    private String id = "";
    private String zhan_id = "";
    private String zhan_name = "";
    private String stakeType = "";
    /**
     * Both coordinates are kept as text; nothing here parses them, so any numeric use must convert
     * them and handle the "" default.
     */
    private String poi_jing = "";
    private String poi_wei = "";
    private String markedMan = "";
    /**
     * markedTime is an opaque string; no date or time format is enforced here.
     */
    private String markedTime = "";
    /**
     * agreeNum and cnt are counts stored as strings; Integer.parseInt on the "" default throws
     * NumberFormatException, so callers must check before doing arithmetic.
     */
    private String agreeNum = "";
    private String remark = "";
    private String user_name = "";
    private String user_id ="";
    private String status = "";
    private String cnt = "";
    private String zhan_address="";
    private String timer="";
    private String suit_car="";
    public String getSuit_car() {
        return suit_car;
    }
    public void setSuit_car(String suit_car) {
        this.suit_car = suit_car;
    }

    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public String getZhan_address() {
        return zhan_address;
    }

    public void setZhan_address(String zhan_address) {
        this.zhan_address = zhan_address;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getZhan_id() {
        return zhan_id;
    }

    public void setZhan_id(String zhan_id) {
        this.zhan_id = zhan_id;
    }

    public String getZhan_name() {
        return zhan_name;
    }

    public void setZhan_name(String zhan_name) {
        this.zhan_name = zhan_name;
    }

    public String getStakeType() {
        return stakeType;
    }

    public void setStakeType(String stakeType) {
        this.stakeType = stakeType;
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

    public String getMarkedMan() {
        return markedMan;
    }

    public void setMarkedMan(String markedMan) {
        this.markedMan = markedMan;
    }

    public String getMarkedTime() {
        return markedTime;
    }

    public void setMarkedTime(String markedTime) {
        this.markedTime = markedTime;
    }

    public String getAgreeNum() {
        return agreeNum;
    }

    public void setAgreeNum(String agreeNum) {
        this.agreeNum = agreeNum;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
