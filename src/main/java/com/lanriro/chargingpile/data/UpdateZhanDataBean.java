/*
 * Carries a subset of station fields, under the same names as in SingleZhanInfo, as strings that
 * can be serialized and printed. Each field has a plain getter and setter, and nothing is derived
 * or checked. toString writes all seventeen fields in declaration order.
 */
package com.lanriro.chargingpile.data;

import java.io.Serializable;

public class UpdateZhanDataBean  implements Serializable{
	/**
	 * A fixed value lets serialized instances still be read after compatible field changes;
	 * changing it makes reading older data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/** 运营商*/ 
    private String belong_attribute;
    /**
     * charge_cost_way, open_object, own_pay and status hold codes as text, so compare them as
     * strings.
     */
    private String charge_cost_way;
    private String city;
    /**
     * The counts are strings, and nothing keeps total_num equal to fast_num plus slow_num.
     */
    private String fast_num;
    private String id;
    private String open_object;
    private String own_pay;
    /**
     * The coordinates are text and are stored exactly as passed to their setters.
     */
    private String poi_jing;
    private String poi_wei;
    private String slow_num;
    private String status;
    private String stop_cost;
    private String suit_car;
    private String supplier;
    private String total_num;
    private String uptime;
    private String zhuang_num; 
	public String getBelong_attribute() {
		return belong_attribute;
	}
	public void setBelong_attribute(String belong_attribute) {
		this.belong_attribute = belong_attribute;
	}
	public String getCharge_cost_way() {
		return charge_cost_way;
	}
	public void setCharge_cost_way(String charge_cost_way) {
		this.charge_cost_way = charge_cost_way;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getFast_num() {
		return fast_num;
	}
	public void setFast_num(String fast_num) {
		this.fast_num = fast_num;
	}
	/**
	 * id is returned as stored; the class never generates or checks it.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOpen_object() {
		return open_object;
	}
	public void setOpen_object(String open_object) {
		this.open_object = open_object;
	}
	public String getOwn_pay() {
		return own_pay;
	}
	public void setOwn_pay(String own_pay) {
		this.own_pay = own_pay;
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
	public String getSlow_num() {
		return slow_num;
	}
	public void setSlow_num(String slow_num) {
		this.slow_num = slow_num;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStop_cost() {
		return stop_cost;
	}
	public void setStop_cost(String stop_cost) {
		this.stop_cost = stop_cost;
	}
	public String getSuit_car() {
		return suit_car;
	}
	public void setSuit_car(String suit_car) {
		this.suit_car = suit_car;
	}
	public String getSupplier() {
		return supplier;
	}
	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}
	public String getTotal_num() {
		return total_num;
	}
	public void setTotal_num(String total_num) {
		this.total_num = total_num;
	}
	public String getUptime() {
		return uptime;
	}
	public void setUptime(String uptime) {
		this.uptime = uptime;
	}
	public String getZhuang_num() {
		return zhuang_num;
	}
	public void setZhuang_num(String zhuang_num) {
		this.zhuang_num = zhuang_num;
	}
	/**
	 * Each value appears between single quotes, and an unset field prints as the word null inside
	 * them, for example city='null', so it looks the same as a field holding the string "null".
	 */
	@Override
	public String toString() {
		return "UpdateZhanDataBean{belong_attribute='" + belong_attribute + "', charge_cost_way='" + charge_cost_way
				+ "', city='" + city + "', fast_num='" + fast_num + "', id='" + id + "', open_object='" + open_object
				+ "', own_pay='" + own_pay + "', poi_jing='" + poi_jing + "', poi_wei='" + poi_wei + "', slow_num='"
				+ slow_num + "', status='" + status + "', stop_cost='" + stop_cost + "', suit_car='" + suit_car
				+ "', supplier='" + supplier + "', total_num='" + total_num + "', uptime='" + uptime + "', zhuang_num='"
				+ zhuang_num + "'}";
	}

	 
	
	 
}
