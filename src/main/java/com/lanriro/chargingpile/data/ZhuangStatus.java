/*
 * Holds one pile's state as eleven strings with a getter and setter each and no logic. Flags such
 * as has_gun and res_status, and numbers such as soc, power and res_fee, all stay text, so a
 * caller must parse each value, for example "7" to 7, before comparing or computing with it, and
 * must treat null as a value that was never set.
 */
package com.lanriro.chargingpile.data;

/**
 * Pile of a station from zhanlist/get-piles.
 * The setters are for fastjson (JsonUtils), which fills a bean only through them.
 */
public class ZhuangStatus {
    private String pile_id;
    private String status;
    private String soc;
    private String res_status;
    /**
     * lock_num is a String even when it holds digits, so check it with equals, not ==.
     */
    private String lock_num;
    private String nationalStandard;
    private String eleType;
    private String power;
    private String has_gun;
    /**
     * res_fee and res_timer are text; parse res_timer before comparing, since "9" sorts after "10"
     * as a string.
     */
    private String res_fee;
    private String res_timer;

    public String getPile_id() {
        return pile_id;
    }

    public void setPile_id(String pile_id) {
        this.pile_id = pile_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSoc() {
        return soc;
    }

    public void setSoc(String soc) {
        this.soc = soc;
    }

    public String getRes_status() {
        return res_status;
    }

    public void setRes_status(String res_status) {
        this.res_status = res_status;
    }

    public String getLock_num() {
        return lock_num;
    }

    public void setLock_num(String lock_num) {
        this.lock_num = lock_num;
    }

    public String getNationalStandard() {
        return nationalStandard;
    }

    public void setNationalStandard(String nationalStandard) {
        this.nationalStandard = nationalStandard;
    }

    public String getEleType() {
        return eleType;
    }

    public void setEleType(String eleType) {
        this.eleType = eleType;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getHas_gun() {
        return has_gun;
    }

    public void setHas_gun(String has_gun) {
        this.has_gun = has_gun;
    }

    public String getRes_fee() {
        return res_fee;
    }

    public void setRes_fee(String res_fee) {
        this.res_fee = res_fee;
    }

    public String getRes_timer() {
        return res_timer;
    }

    public void setRes_timer(String res_timer) {
        this.res_timer = res_timer;
    }
}
