/*
 * Bean for one charging order's live data: station name and id, pile, charge readings and money
 * amounts, plus order ids. Every value except status is kept as the text that was parsed, so
 * callers must convert current, voltage or the money fields before any arithmetic. Serializable
 * lets the whole object travel as an Intent extra, and since every field is a String or an int, it
 * serializes without extra work.
 */
package com.lanriro.chargingpile.data;

import java.io.Serializable;

/**
 * State of a charging order from api/charge/query; also handed to the order page as the
 * "charging_data" extra.
 * The setters are for fastjson (JsonUtils), which fills a bean only through them.
 */
public class ChargingBean implements Serializable {
    /**
     * The only numeric field; it stays at 0 when the reply carries no status.
     */
    private int status;
    private String zhanname;
    private String stubId;
    /**
     * The money fields keep whatever text arrived, such as "12.50"; parse them with BigDecimal
     * rather than double to keep cents exact.
     */
    private String totalMoney;
    private String current;
    private String voltage;
    /**
     * The readings current, voltage, soc, timeCharge and power are stored unvalidated; an empty or
     * non-numeric string passes through unchanged.
     */
    private String soc;
    private String timeCharge;
    private String power;
    private String redMoney;
    private String userMoney;
    /**
     * Free text; no format is enforced here.
     */
    private String endInfo;
    private String zhanID;
    private String orderId;
    private String outOrderId;
    private String serviceMoney;
    private String elecMoney;

    /**
     * Returns 0 both for an unset status and for a reply that sends 0, so 0 alone does not show
     * that the field was present.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getZhanname() {
        return zhanname;
    }

    public void setZhanname(String zhanname) {
        this.zhanname = zhanname;
    }

    public String getStubId() {
        return stubId;
    }

    public void setStubId(String stubId) {
        this.stubId = stubId;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public String getSoc() {
        return soc;
    }

    public void setSoc(String soc) {
        this.soc = soc;
    }

    public String getTimeCharge() {
        return timeCharge;
    }

    public void setTimeCharge(String timeCharge) {
        this.timeCharge = timeCharge;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getRedMoney() {
        return redMoney;
    }

    public void setRedMoney(String redMoney) {
        this.redMoney = redMoney;
    }

    public String getUserMoney() {
        return userMoney;
    }

    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }

    public String getEndInfo() {
        return endInfo;
    }

    public void setEndInfo(String endInfo) {
        this.endInfo = endInfo;
    }

    public String getZhanID() {
        return zhanID;
    }

    public void setZhanID(String zhanID) {
        this.zhanID = zhanID;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOutOrderId() {
        return outOrderId;
    }

    public void setOutOrderId(String outOrderId) {
        this.outOrderId = outOrderId;
    }

    public String getServiceMoney() {
        return serviceMoney;
    }

    public void setServiceMoney(String serviceMoney) {
        this.serviceMoney = serviceMoney;
    }

    public String getElecMoney() {
        return elecMoney;
    }

    public void setElecMoney(String elecMoney) {
        this.elecMoney = elecMoney;
    }
}
