/*
 * A plain data holder: one int id and seven String fields, each with a getter and setter that
 * store and return the value as given, with no validation, conversion or null checks.
 */
package com.lanriro.chargingpile.bean;

public class CollectData {
	private int id;
	private String zhan_name;
	private String fast_num;
	private String slow_num;
	private String zhan_address;
	private String POI_jing;
	private String POI_wei;
	private String zhan_type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getZhan_name() {
		return zhan_name;
	}

	public void setZhan_name(String zhan_name) {
		this.zhan_name = zhan_name;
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

	public String getZhan_address() {
		return zhan_address;
	}

	public void setZhan_address(String zhan_address) {
		this.zhan_address = zhan_address;
	}

	public String getPOI_jing() {
		return POI_jing;
	}

	/**
	 * The parameter differs from the field only in the case of its first letter, so the assignment
	 * reaches the field without a this prefix.
	 */
	public void setPOI_jing(String pOI_jing) {
		POI_jing = pOI_jing;
	}

	public String getPOI_wei() {
		return POI_wei;
	}

	public void setPOI_wei(String pOI_wei) {
		POI_wei = pOI_wei;
	}

	public String getZhan_type() {
		return zhan_type;
	}

	public void setZhan_type(String zhan_type) {
		this.zhan_type = zhan_type;
	}

}
