/*
 * Holds three Strings, sms, randstr and status, which start as empty strings rather than null; the
 * setters store whatever they are given, null included.
 */
package com.lanriro.chargingpile.data;

public class Login {
	private String sms = "";
	private String randstr = "";
	private String status = "";
	public String getSms() {
		return sms;
	}
	public void setSms(String sms) {
		this.sms = sms;
	}
	public String getRandstr() {
		return randstr;
	}
	public void setRandstr(String randstr) {
		this.randstr = randstr;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}

}
