/*
 * Serializable record with an int id and thirty-seven string fields: user and zhan identifiers,
 * zhan name, address and type, zhuang_type, poi_jing and poi_wei, fast, slow and total counts,
 * telephone, work_ and holiday_ open and close values, cost values with their _way companions,
 * ownership names, city, pic, distance and several state strings. Every field has a plain getter
 * and setter with no checks, so any value, including null, is stored as given. All strings start
 * as "" except authentication and submit_state, which start as "1".
 */
package com.lanriro.chargingpile.data;

import java.io.Serializable;

public class ClaimZhan implements Serializable {

	/**
	 * Serialized copies are matched against this fixed value; field changes made without updating
	 * it can make older copies fail or load with missing values.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * id is the only int field and defaults to 0; every other field is a String.
	 */
	private int id = 0;
	/**
	 * user_id and zhan_id are strings, not numbers, so compare them with equals rather than ==.
	 */
	private String user_id = "";
	private String zhan_id = "";
	private String zhan_name = "";
	private String zhan_address = "";
	private String zhan_type = "";
	private String zhuang_type = "";
	private String poi_jing = "";
	private String poi_wei = "";
	/**
	 * fast_num, slow_num and total_num are independent strings; nothing here computes total_num
	 * from the other two, so a caller changing one count has to update the total as well.
	 */
	private String fast_num = "";
	private String slow_num = "";
	private String total_num = "";
	private String telephone = "";
	private String suit_car = "";
	/**
	 * Opening and closing values for work days and holidays are kept as raw text with no format
	 * check.
	 */
	private String work_open = "";
	private String work_close = "";
	private String holiday_open = "";
	private String holiday_close = "";
	/**
	 * Each cost value sits beside a matching _way string; both are plain text and are never parsed
	 * here.
	 */
	private String charge_cost = "";
	private String charge_cost_way = "";
	private String stop_cost = "";
	private String stop_cost_way = "";
	private String other_cost = "";
	private String belong_attribute = "";
	private String company_name = "";
	private String person_name = "";
	private String city = "";
	private String pic = "";
	/**
	 * distance is set from outside; nothing here computes it from poi_jing and poi_wei.
	 */
	private String distance = "";
	private String comment = "";
	private String open_object = "";
	private String ev_card = "";
	/**
	 * Starts at "1" rather than "", so a fresh object reports "1" until a setter changes it.
	 */
	private String authentication = "1";
	/**
	 * Also starts at "1", the same default as authentication.
	 */
	private String submit_state = "1";
	private String operation_state = "";
	private String receive = "";
	private String isIinvestigate = "";
	/**
	 * status is a String here, unlike the int status in CarOwnerCertificateBean.
	 */
	private String status = "";

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsIinvestigate() {
		return isIinvestigate;
	}

	public void setIsIinvestigate(String isIinvestigate) {
		this.isIinvestigate = isIinvestigate;
	}

	public String getReceive() {
		return receive;
	}

	public void setReceive(String receive) {
		this.receive = receive;
	}

	public String getZhan_id() {
		return zhan_id;
	}

	public void setZhan_id(String zhan_id) {
		this.zhan_id = zhan_id;
	}

	public String getOperation_state() {
		return operation_state;
	}

	public void setOperation_state(String operation_state) {
		this.operation_state = operation_state;
	}

	public String getSubmit_state() {
		return submit_state;
	}

	public void setSubmit_state(String submit_state) {
		this.submit_state = submit_state;
	}

	public String getAuthentication() {
		return authentication;
	}

	public void setAuthentication(String authentication) {
		this.authentication = authentication;
	}

	public String getEv_card() {
		return ev_card;
	}

	public void setEv_card(String ev_card) {
		this.ev_card = ev_card;
	}

	public String getOpen_object() {
		return open_object;
	}

	public void setOpen_object(String open_object) {
		this.open_object = open_object;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getZhan_name() {
		return zhan_name;
	}

	public void setZhan_name(String zhan_name) {
		this.zhan_name = zhan_name;
	}

	public String getZhan_type() {
		return zhan_type;
	}

	public void setZhan_type(String zhan_type) {
		this.zhan_type = zhan_type;
	}

	public String getZhan_address() {
		return zhan_address;
	}

	public void setZhan_address(String zhan_address) {
		this.zhan_address = zhan_address;
	}

	public String getZhuang_type() {
		return zhuang_type;
	}

	public void setZhuang_type(String zhuang_type) {
		this.zhuang_type = zhuang_type;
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

	public String getFast_num() {
		return fast_num;
	}

	public void setFast_num(String fast_num) {
		this.fast_num = fast_num;
	}

	public String getSlow_num() {
		return slow_num;
	}

	public void setSlow_num(String slow_num) {
		this.slow_num = slow_num;
	}

	public String getTotal_num() {
		return total_num;
	}

	public void setTotal_num(String total_num) {
		this.total_num = total_num;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getSuit_car() {
		return suit_car;
	}

	public void setSuit_car(String suit_car) {
		this.suit_car = suit_car;
	}

	public String getWork_open() {
		return work_open;
	}

	public void setWork_open(String work_open) {
		this.work_open = work_open;
	}

	public String getWork_close() {
		return work_close;
	}

	public void setWork_close(String work_close) {
		this.work_close = work_close;
	}

	public String getHoliday_open() {
		return holiday_open;
	}

	public void setHoliday_open(String holiday_open) {
		this.holiday_open = holiday_open;
	}

	public String getHoliday_close() {
		return holiday_close;
	}

	public void setHoliday_close(String holiday_close) {
		this.holiday_close = holiday_close;
	}

	public String getCharge_cost() {
		return charge_cost;
	}

	public void setCharge_cost(String charge_cost) {
		this.charge_cost = charge_cost;
	}

	public String getCharge_cost_way() {
		return charge_cost_way;
	}

	public void setCharge_cost_way(String charge_cost_way) {
		this.charge_cost_way = charge_cost_way;
	}

	public String getStop_cost() {
		return stop_cost;
	}

	public void setStop_cost(String stop_cost) {
		this.stop_cost = stop_cost;
	}

	public String getStop_cost_way() {
		return stop_cost_way;
	}

	public void setStop_cost_way(String stop_cost_way) {
		this.stop_cost_way = stop_cost_way;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPerson_name() {
		return person_name;
	}

	public void setPerson_name(String person_name) {
		this.person_name = person_name;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getBelong_attribute() {
		return belong_attribute;
	}

	public void setBelong_attribute(String belong_attribute) {
		this.belong_attribute = belong_attribute;
	}

	public String getOther_cost() {
		return other_cost;
	}

	public void setOther_cost(String other_cost) {
		this.other_cost = other_cost;
	}
	
}
