/*
 * Plain holder for an id and a poi_jing and poi_wei pair, all strings; unlike most other data
 * classes here it is not Serializable.
 */
package com.lanriro.chargingpile.data;

public class DBData {
	private String id ;
	private  String  poi_jing;
	private String poi_wei ;
	
	public String getPoi_wei() {
		return poi_wei;
	}
	public void setPoi_wei(String poi_wei) {
		this.poi_wei = poi_wei;
	}
	public String getPoi_jing() {
		return poi_jing;
	}
	public void setPoi_jing(String poi_jing) {
		this.poi_jing = poi_jing;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Sets all three fields at once; the no-argument constructor below leaves them null.
	 */
	public DBData(String id,String  poi_jing,String  poi_wei){
		this.id=id;
		this.poi_jing=poi_jing;
		this.poi_wei=poi_wei;
	}
	public DBData(){
		
	}

}
