/*
 * Holds a compact station summary: id, status, coordinates, charger counts, charging mode, city,
 * owner fields, suitable cars, supplier and zhuang_num. It can be built in one step with the
 * fourteen-argument constructor, or built empty and filled by setters. toString renders it as
 * text. It is Serializable with a fixed version id.
 */
package com.lanriro.chargingpile.data;

import java.io.Serializable;

public class zhan_list implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * A boxed Long, so it is null after the no-argument constructor; assigning getId() to a long
     * primitive then throws NullPointerException through auto-unboxing.
     */
    private Long id;

    private String status;

    private String poi_jing;

    private String poi_wei;

    private String total_num;

    private String fast_num;

    private String slow_num;

    private String charge_cost_way;

    private String city;

    private String own_pay;

    private String belong_attribute;

    private String suit_car;

    private String supplier;

    private String zhuang_num;

    public String getZhuang_num() {
        return zhuang_num;
    }

    public void setZhuang_num(String zhuang_num) {
        this.zhuang_num = zhuang_num;
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public String getSuit_car() {
        return suit_car;
    }

    public void setSuit_car(String suit_car) {
        this.suit_car = suit_car;
    }

    public String getBelong_attribute() {
        return belong_attribute;
    }

    public void setBelong_attribute(String belong_attribute) {
        this.belong_attribute = belong_attribute;
    }

    public String getOwn_pay() {
        return own_pay;
    }

    public void setOwn_pay(String own_pay) {
        this.own_pay = own_pay;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }


    public String getCharge_cost_way()
    {
        return charge_cost_way;
    }

    public void setCharge_cost_way(String charge_cost_way)
    {
        this.charge_cost_way = charge_cost_way;
    }

    public String getSlow_num()
    {
        return slow_num;
    }

    public void setSlow_num(String slow_num)
    {
        this.slow_num = slow_num;
    }

    public String getFast_num()
    {
        return fast_num;
    }

    public void setFast_num(String fast_num)
    {
        this.fast_num = fast_num;
    }

    public String getTotal_num()
    {
        return total_num;
    }

    public void setTotal_num(String total_num)
    {
        this.total_num = total_num;
    }
    /**
     * Arguments are taken by position in the order the fields are declared. Since thirteen of them
     * are Strings, swapping two, such as poi_jing and poi_wei, still compiles and silently stores
     * each value in the other field.
     */
    public zhan_list(Long id, String status, String poi_jing, String poi_wei, String total_num, String fast_num, String slow_num, String charge_cost_way, String city, String own_pay, String belong_attribute, String suit_car, String supplier, String zhuang_num) {
        this.id = id;
        this.status = status;
        this.poi_jing = poi_jing;
        this.poi_wei = poi_wei;
        this.total_num = total_num;
        this.fast_num = fast_num;
        this.slow_num = slow_num;
        this.charge_cost_way = charge_cost_way;
        this.city = city;
        this.own_pay = own_pay;
        this.belong_attribute = belong_attribute;
        this.suit_car = suit_car;
        this.supplier = supplier;
        this.zhuang_num = zhuang_num;
    }

    /**
     * Leaves every field null, so each getter returns null until its setter runs.
     */
    public zhan_list()
    {

    }

    public String getPoi_jing()
    {
        return poi_jing;
    }

    public void setPoi_jing(String poi_jing)
    {
        this.poi_jing = poi_jing;
    }

    public String getPoi_wei()
    {
        return poi_wei;
    }

    public void setPoi_wei(String poi_wei)
    {
        this.poi_wei = poi_wei;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    /**
     * Builds text like zhan_list{id=5, status='1', ...} with each String field in single quotes; a
     * null String prints as 'null' inside the quotes. It covers the thirteen fields from id to
     * supplier; zhuang_num does not appear.
     */
    @Override
    public String toString()
    {
        return "zhan_list{" +
                "id=" + id +
                ", status='" + status + '\'' +
                ", poi_jing='" + poi_jing + '\'' +
                ", poi_wei='" + poi_wei + '\'' +
                ", total_num='" + total_num + '\'' +
                ", fast_num='" + fast_num + '\'' +
                ", slow_num='" + slow_num + '\'' +
                ", charge_cost_way='" + charge_cost_way + '\'' +
                ", city='" + city + '\'' +
                ", own_pay='" + own_pay + '\'' +
                ", belong_attribute='" + belong_attribute + '\'' +
                ", suit_car='" + suit_car + '\'' +
                ", supplier='" + supplier + '\'' +
                '}';
    }
}
