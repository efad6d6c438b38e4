/*
 * Serializable record of sixteen string fields, all starting as "", so the getters return ""
 * rather than null until a setter stores something else. It shares eleven field names with
 * ClaimZhan, including poi_jing, poi_wei, city, status and the three count fields, but it is a
 * separate type and neither class converts to the other.
 */
package com.lanriro.chargingpile.data;

import java.io.Serializable;

public class DataRefresh implements Serializable {
	/**
	 * Serialized copies are matched against this fixed value, so field changes made without
	 * updating it can break loading of stored copies.
	 */
	private static final long serialVersionUID = 1L;

	private String belong_attribute = "";
	private String charge_cost_way = "";
	private String city = "";
	private String fast_num = "";
	/**
	 * id is a String here, while ClaimZhan keeps id as an int, so values moved between them need
	 * explicit conversion.
	 */
	private String id = "";
	/**
	 * logid is stored separately from id and is never derived from it.
	 */
	private String logid = "";
	private String mark = "";
	private String open_object = "";
	private String own_pay = "";
	private String poi_jing = "";
	private String poi_wei = "";
	/**
	 * fast_num, slow_num and total_num are independent strings; none is computed from the others
	 * here.
	 */
	private String slow_num = "";
	private String status = "";
	private String suit_car = "";
	private String total_num = "";
	/**
	 * Declared last with the same "" default as the other fields; its accessors work the same way.
	 */
	private String supplier = "";

	public String getSupplier() {
		return supplier;
	}

	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}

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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLogid() {
		return logid;
	}

	public void setLogid(String logid) {
		this.logid = logid;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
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

	public String getSuit_car() {
		return suit_car;
	}

	public void setSuit_car(String suit_car) {
		this.suit_car = suit_car;
	}

	public String getTotal_num() {
		return total_num;
	}

	public void setTotal_num(String total_num) {
		this.total_num = total_num;
	}

}
