/*
 * Serializable record with eleven fields: an int id, plate_number, engine_number, license_img1,
 * chexing, regdate and cartype strings, int status and main values, and addTime and errmsg
 * strings. Every field has a plain getter and setter that store values as given, and toString
 * prints all eleven in declaration order.
 */
package com.lanriro.chargingpile.data;

import java.io.Serializable;

public class CarOwnerCertificateBean implements Serializable{

    /**
     * Int fields default to 0 and string fields to null when a value is never set.
     */
    private int id;
    private String plate_number;
    private String engine_number;
    private String license_img1;
    private String chexing;
    private String regdate;
    private String cartype;
    private int status; //审核状态
    /**
     * Stored as an int beside status; no code here reads or interprets it.
     */
    private int main;
    /**
     * addTime is a String here, unlike the long addTime in CommentBean and ChatRecommendBean, so
     * values from those types need converting.
     */
    private String addTime;
    /**
     * Message text kept beside status; this class never fills it in itself.
     */
    private String errmsg;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPlate_number() {
        return plate_number;
    }

    public void setPlate_number(String plate_number) {
        this.plate_number = plate_number;
    }

    public String getEngine_number() {
        return engine_number;
    }

    public void setEngine_number(String engine_number) {
        this.engine_number = engine_number;
    }

    public String getLicense_img1() {
        return license_img1;
    }

    public void setLicense_img1(String license_img1) {
        this.license_img1 = license_img1;
    }

    public String getChexing() {
        return chexing;
    }

    public void setChexing(String chexing) {
        this.chexing = chexing;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public String getCartype() {
        return cartype;
    }

    public void setCartype(String cartype) {
        this.cartype = cartype;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMain() {
        return main;
    }

    public void setMain(int main) {
        this.main = main;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    /**
     * String fields are wrapped in single quotes and a null one prints as the word null, so an
     * unset plate shows plate_number='null'; int fields print bare, so an unset id shows id=0.
     */
    @Override
    public String toString() {
        return "CarOwnerCertificateBean{" +
                "id=" + id +
                ", plate_number='" + plate_number + '\'' +
                ", engine_number='" + engine_number + '\'' +
                ", license_img1='" + license_img1 + '\'' +
                ", chexing='" + chexing + '\'' +
                ", regdate='" + regdate + '\'' +
                ", cartype='" + cartype + '\'' +
                ", status=" + status +
                ", main=" + main +
                ", addTime='" + addTime + '\'' +
                ", errmsg='" + errmsg + '\'' +
                '}';
    }
}
