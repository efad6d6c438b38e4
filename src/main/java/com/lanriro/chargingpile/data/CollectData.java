/*
 * Serializable summary of one zhan entry with five string fields: zhan_id, zhan_name, fast_num,
 * slow_num and zhan_address. It can be built empty and filled through setters, or filled in one
 * step by the five-argument constructor.
 */
package com.lanriro.chargingpile.data;

import java.io.Serializable;

public class CollectData implements Serializable{
	
	private String zhan_id ;
	private  String  zhan_name;
	private String fast_num ;
	private  String  slow_num;
	private  String  zhan_address;
	/**
	 * Leaves all five fields null, unlike ClaimZhan, whose strings start as "".
	 */
	public CollectData(){
		
	}
	/**
	 * All arguments are strings taken by position, so swapping fast_num and slow_num still
	 * compiles; keep the order zhan_id, zhan_name, fast_num, slow_num, zhan_address.
	 */
	public  CollectData(String zhan_id,String  zhan_name,String  fast_num,String  slow_num,String  zhan_address){
		this.zhan_id=zhan_id;
		this.zhan_name=zhan_name;
		this.fast_num=fast_num;
		this.slow_num=slow_num;
		this.zhan_address=zhan_address;
	}
	public String getFast_num() {
		return fast_num;
	}
	public void setFast_num(String fast_num) {
		this.fast_num = fast_num;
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

}
