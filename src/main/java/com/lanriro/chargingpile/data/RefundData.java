/*
 * Holds one refund record as six strings with getters and setters and no logic. The amounts are
 * text, so a screen must parse refund_money and give_money before adding them, for example "50"
 * and "5" to 55.
 */
package com.lanriro.chargingpile.data;

/**
 * Refund request from refund/list.
 * The setters are for fastjson (JsonUtils), which fills a bean only through them.
 */
public class RefundData {
    private String id;
    private String time;
    private String refund_money;
    private String give_money;
    /**
     * schedule is stored as text, so any step it stands for must be matched by exact string.
     */
    private String schedule;
    /**
     * remarks stays null when never set, so check it before display.
     */
    private String remarks;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRefund_money() {
        return refund_money;
    }

    public void setRefund_money(String refund_money) {
        this.refund_money = refund_money;
    }

    public String getGive_money() {
        return give_money;
    }

    public void setGive_money(String give_money) {
        this.give_money = give_money;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
