/*
 * Serializable holder for a poi_jing and poi_wei pair; both start as empty strings, so the getters
 * return "" rather than null until a setter stores something else.
 */
package com.lanriro.chargingpile.data;

import java.io.Serializable;

public class BuildZhan implements Serializable {

	private static final long serialVersionUID = 1L;

	private String poi_jing = "";
	private String poi_wei = "";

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
	
}
